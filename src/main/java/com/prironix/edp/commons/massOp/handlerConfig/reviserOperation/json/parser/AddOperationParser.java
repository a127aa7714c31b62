/*
 * Rebuilds an add operation from the keys AddOperationComposer writes, requiring the path and
 * value and reading the element condition only when it is present.
 */
package com.prironix.edp.commons.massOp.handlerConfig.reviserOperation.json.parser;

import com.prironix.edp.commons.massOp.documentTest.json.parser.DocumentTestJsonParser;
import com.prironix.edp.commons.massOp.handlerConfig.reviserOperation.AddOperation;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class AddOperationParser {
	public static AddOperation parse(final JSONObject json) throws JSONException
	{
		AddOperation addOperation = new AddOperation();
		
		// getString throws JSONException when addElementExactPath or addElementValue is missing,
		// so both keys are required.
		addOperation.setExactElementXPath(json.getString("addElementExactPath"));
		addOperation.setElementValue(json.getString("addElementValue"));
		if (json.has("addElementCondition"))
		{
			addOperation.setElementConditio(DocumentTestJsonParser.parse(json.getJSONObject("addElementCondition")));
		}
		
		return addOperation;
	}
}
