/*
 * Turns a delete operation into a JSON object with its element path and, when present, its nested
 * element condition, under the keys DeleteOperationParser expects.
 */
package com.prironix.edp.commons.massOp.handlerConfig.reviserOperation.json.composer;

import com.prironix.edp.commons.massOp.documentTest.json.composer.DocumentTestJsonComposer;
import com.prironix.edp.commons.massOp.handlerConfig.reviserOperation.DeleteOperation;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class DeleteOperationComposer {
	public static JSONObject compose(final DeleteOperation deleteOperation) throws JSONException
	{
		JSONObject json = new JSONObject();
		json.put("deleteElementName", deleteOperation.getElementPath());
		// Leaving the key out when there is no condition lets the parser tell the two cases apart
		// with has().
		if (deleteOperation.hasElementCondition())
		{
			json.put("deleteElementCondition", DocumentTestJsonComposer.compose(deleteOperation.getElementCondition()));
		}
		return json;
	}
}
