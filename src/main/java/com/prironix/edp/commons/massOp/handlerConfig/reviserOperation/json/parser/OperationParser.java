/*
 * Reads a single operation from JSON, taken either from a stream read fully into a string or from
 * an already parsed object. The type is found by probing for a marker key in a fixed order, and
 * the matching parser builds the operation. The shared condition, document type filter and
 * description are then applied to it.
 */
package com.prironix.edp.commons.massOp.handlerConfig.reviserOperation.json.parser;

import com.prironix.edp.commons.massOp.documentTest.json.parser.DocumentTestJsonParser;
import com.prironix.edp.commons.massOp.handlerConfig.reviserOperation.AbstractOperation;
import com.prironix.edp.commons.massOp.handlerConfig.reviserOperation.IOperation;
import com.prironix.edp.commons.massOp.streamUtil.StreamUtil;

import java.io.IOException;
import java.io.InputStream;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class OperationParser {
	public static IOperation parse(final InputStream in) throws JSONException, IOException
	{
		String strInput = StreamUtil.readInputIntoString(in);
		JSONObject json = new JSONObject(strInput);
		return parse(json);
	}
	public static IOperation parse(final JSONObject json) throws JSONException
	{
		// Probe order settles overlaps: an object with both transformation and addElementExactPath
		// becomes a transform operation, and one with no marker key becomes an export operation.
		AbstractOperation operation = null;
		// the operation type is derived from the keys present in the JSON object
		if (json.has("transformation"))
		{
			operation = TransformationParser.parse(json);
		}else
		if (json.has("regex"))
		{
			// Both regex and replaceSearchConfig lead to ReplaceOperationParser, which needs both
			// replaceExactElement and replaceSearchConfig.
			operation = ReplaceOperationParser.parse(json);
		}else
		if (json.has("addElementExactPath"))
		{
			operation = AddOperationParser.parse(json);
		}else 
		if (json.has("deleteElementName"))
		{
			operation = DeleteOperationParser.parse(json);
		}else
		if (json.has("replaceSearchConfig"))
		{
			operation = ReplaceOperationParser.parse(json);
		}else
		if (json.has("documentTestOperationStatus"))
		{
			operation = DocumentTestOperationParser.parse(json);
		}else 
		{
			operation = ExportOperationParser.parse(json);
		}
		
		if (operation != null)
		{
			if (json.has("condition"))
			{
				operation.setCondition(DocumentTestJsonParser.parse(json.getJSONObject("condition")));
			}
			
			if (json.has("docTypeFilter"))
			{
				operation.setDocType(json.getString("docTypeFilter"));
			}
			
			// description is required and getString throws JSONException without it, while
			// condition and docTypeFilter are optional.
			operation.setDescription(json.getString("description"));
		}		
		
		return operation;
		
	}
}
