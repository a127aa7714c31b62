/*
 * Wraps a reviser operation's list of operations in a JSON object under the single key operations,
 * building the array through OperationJsonArrayComposer; ReviserOperationParser reads the same key
 * back. The stream overload writes that object with StreamUtil.
 */
package com.prironix.edp.commons.massOp.handlerConfig.reviserOperation.json.composer;

import com.prironix.edp.commons.massOp.handlerConfig.reviserOperation.IOperation;
import com.prironix.edp.commons.massOp.handlerConfig.reviserOperation.ReviserOperation;
import com.prironix.edp.commons.massOp.streamUtil.StreamUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class ReviserOperationComposer {
	public static void compose(final ReviserOperation config, final OutputStream out) throws JSONException, IOException
	{
		JSONObject json = compose(config);
		StreamUtil.writeJsonToOutputStream(json, out);
	}	
	public static JSONObject compose(final ReviserOperation config) throws JSONException
	{
		JSONObject json = new JSONObject();				
		JSONArray jsonArray = null;
		List<IOperation> operations = config.getOperations();
		// The array keeps the list's order, and the parser keeps that order when it rebuilds the
		// operations.
		jsonArray = OperationJsonArrayComposer.compose(operations);
		json.put("operations", jsonArray);
		
		return json;
		
	}
}
