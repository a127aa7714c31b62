/*
 * Turns an add operation into a JSON object holding its target path and value, and nests the
 * element condition only when one is set; AddOperationParser reads the same keys back.
 */
package com.prironix.edp.commons.massOp.handlerConfig.reviserOperation.json.composer;

import com.prironix.edp.commons.massOp.documentTest.json.composer.DocumentTestJsonComposer;
import com.prironix.edp.commons.massOp.handlerConfig.reviserOperation.AddOperation;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class AddOperationComposer {
	public static JSONObject compose(final AddOperation operation) throws JSONException
	{
		JSONObject json = new JSONObject();
		json.put("addElementExactPath", operation.getExactElementXPath());
		json.put("addElementValue", operation.getElementValue());
		// The condition key is left out when there is no condition, so the parser's has() check
		// leaves the element condition unset.
		if (operation.hasElementCondition())
		{
			json.put("addElementCondition", DocumentTestJsonComposer.compose(operation.getElementCondition()));
		}
		return json;
	}
}
