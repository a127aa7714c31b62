/*
 * Rebuilds a delete operation from its element path and an optional nested element condition
 * parsed by DocumentTestJsonParser.
 */
package com.prironix.edp.commons.massOp.handlerConfig.reviserOperation.json.parser;

import com.prironix.edp.commons.massOp.documentTest.json.parser.DocumentTestJsonParser;
import com.prironix.edp.commons.massOp.handlerConfig.reviserOperation.DeleteOperation;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class DeleteOperationParser {
	public static DeleteOperation parse(final JSONObject json) throws JSONException
	{
		DeleteOperation deleteOperation = new DeleteOperation();
		
		// The key deleteElementName holds the element path, and a missing key makes getString
		// throw JSONException.
		deleteOperation.setElementPath(json.getString("deleteElementName"));
		if (json.has("deleteElementCondition"))
		{
			deleteOperation.setElementCondition(DocumentTestJsonParser.parse(json.getJSONObject("deleteElementCondition")));
		}				
		return deleteOperation;
	}
}
