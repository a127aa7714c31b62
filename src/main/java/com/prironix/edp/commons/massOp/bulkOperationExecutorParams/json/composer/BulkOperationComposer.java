/*
 * Turns bulk operation parameters into a JSON object holding only the name and description, either
 * returning it or writing it to an output stream through the JSON-building overload.
 */
package com.prironix.edp.commons.massOp.bulkOperationExecutorParams.json.composer;

import com.prironix.edp.commons.massOp.bulkOperationExecutorParams.BulkOperationExecutorParams;
import com.prironix.edp.commons.massOp.streamUtil.StreamUtil;

import java.io.IOException;
import java.io.OutputStream;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class BulkOperationComposer {

	public static void compose(BulkOperationExecutorParams bulkOperation, OutputStream out)
			throws JSONException, IOException {
		JSONObject json = BulkOperationComposer.compose(bulkOperation);
		StreamUtil.writeJsonToOutputStream(json, out);
	}

	public static JSONObject compose(BulkOperationExecutorParams bulkOperation) throws JSONException {
		JSONObject json = new JSONObject();
		// These key names must match the ones BulkOperationParser reads with getString.
		json.put("bulkOperationName", bulkOperation.getName());
		json.put("bulkOperationDescription", bulkOperation.getDescription());
		return json;
	}

}
