/*
 * Parses each element of a JSON array as an operation through OperationParser and collects the
 * results, in array order, into a new Vector.
 */
package com.prironix.edp.commons.massOp.handlerConfig.reviserOperation.json.parser;

import com.prironix.edp.commons.massOp.handlerConfig.reviserOperation.IOperation;

import java.util.Vector;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;

public class OperationJsonArrayParser {
	public Vector<IOperation> parse(final JSONArray jsonArray) throws JSONException
	{
		Vector<IOperation> operations = new Vector<IOperation>();
		// An empty array yields an empty Vector, and an element that is not an object makes
		// getJSONObject throw.
		for(int i = 0; i < jsonArray.length(); i++)
		{
			operations.add(OperationParser.parse(jsonArray.getJSONObject(i)));
		}		
		return operations;
	}
}
