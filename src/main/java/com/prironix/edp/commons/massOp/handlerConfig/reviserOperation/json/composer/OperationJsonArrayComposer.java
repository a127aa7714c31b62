/*
 * Serializes a list of operations into a JSON array, one element per operation in list order, and
 * can write that array to a stream as UTF-8 text.
 */
package com.prironix.edp.commons.massOp.handlerConfig.reviserOperation.json.composer;

import com.prironix.edp.commons.massOp.handlerConfig.reviserOperation.IOperation;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;

public class OperationJsonArrayComposer {
	public static void compose(final List<IOperation> operations, final OutputStream out) throws JSONException, IOException
	{
		JSONArray jsonArray = compose(operations);
		// Writes the bytes directly instead of going through StreamUtil, and neither flushes nor
		// closes the stream.
		out.write(jsonArray.toString().getBytes("UTF-8"));
	}	
	public static JSONArray compose(final List<IOperation> operations) throws JSONException
	{
		JSONArray jsonArray = new JSONArray();
		for(IOperation operation : operations)
		{
			jsonArray.put(OperationComposer.compose(operation));
		}
		return jsonArray;
	}
}
