/*
 * Reads bulk operation parameters from JSON: the stream overload reads all input into a string,
 * parses it and delegates to the JSONObject overload, which copies the name and description into a
 * new instance with default configs.
 */
package com.prironix.edp.commons.massOp.bulkOperationExecutorParams.json.parser;

import com.prironix.edp.commons.massOp.bulkOperationExecutorParams.BulkOperationExecutorParams;
import com.prironix.edp.commons.massOp.streamUtil.StreamUtil;

import java.io.IOException;
import java.io.InputStream;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class BulkOperationParser {

	public BulkOperationExecutorParams parse(InputStream in) throws JSONException, IOException {
		String strInput = StreamUtil.readInputIntoString(in);
		JSONObject json = new JSONObject(strInput);
		return parse(json);
	}

	public BulkOperationExecutorParams parse(JSONObject json) throws JSONException {
		BulkOperationExecutorParams bulkOperation = new BulkOperationExecutorParams();
		// getString throws JSONException when either key is absent.
		bulkOperation.setName(json.getString("bulkOperationName"));
		bulkOperation.setDescription(json.getString("bulkOperationDescription"));
		return bulkOperation;
	}

}
