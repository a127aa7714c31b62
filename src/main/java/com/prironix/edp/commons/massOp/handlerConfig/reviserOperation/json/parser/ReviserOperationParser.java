/*
 * Reads a reviser operation from a stream or a JSON object by taking the operations array and
 * parsing each entry into an operation list.
 */
package com.prironix.edp.commons.massOp.handlerConfig.reviserOperation.json.parser;

import com.prironix.edp.commons.massOp.handlerConfig.reviserOperation.ReviserOperation;
import com.prironix.edp.commons.massOp.streamUtil.StreamUtil;

import java.io.IOException;
import java.io.InputStream;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class ReviserOperationParser {
	
	public static ReviserOperation parse(final InputStream in) throws IOException, JSONException
	{
		String strInput = StreamUtil.readInputIntoString(in);
		JSONObject json = new JSONObject(strInput);
		return parse(json);
	}
	public static ReviserOperation parse(final JSONObject json) throws JSONException
	{		
		// The operations key is required and getJSONArray throws JSONException without it, while
		// an empty array yields a reviser with no operations.
		JSONArray jsonArray = json.getJSONArray("operations");	
		return new ReviserOperation(new OperationJsonArrayParser().parse(jsonArray));
	}
}
