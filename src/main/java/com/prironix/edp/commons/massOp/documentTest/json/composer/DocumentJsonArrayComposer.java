/*
 * Builds a JSON array with one entry per document test, each from DocumentTestJsonComposer, in
 * list order; an empty list gives an empty array.
 */
package com.prironix.edp.commons.massOp.documentTest.json.composer;

import com.prironix.edp.commons.massOp.documentTest.IDocumentTest;

import java.util.List;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;

public class DocumentJsonArrayComposer
{
	public static JSONArray compose(List<IDocumentTest> docTests)
			throws JSONException
	{
		JSONArray jsonArray = new JSONArray();
		for(IDocumentTest documentTest : docTests)
		{
			jsonArray.put(DocumentTestJsonComposer.compose(documentTest));
		}
		return jsonArray;
	}
}
