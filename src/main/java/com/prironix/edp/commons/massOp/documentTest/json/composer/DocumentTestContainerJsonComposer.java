/*
 * Turns a container of document tests into JSON with its description and an "IDocumentTests"
 * array, the key DocumentTestJsonParser uses to recognize a container. Children go through
 * DocumentTestJsonArrayComposer and back into DocumentTestJsonComposer, so nested containers are
 * composed recursively.
 */
package com.prironix.edp.commons.massOp.documentTest.json.composer;

import com.prironix.edp.commons.massOp.documentTest.DocumentTestContainer;
import com.prironix.edp.commons.massOp.documentTest.IDocumentTest;
import com.prironix.edp.commons.massOp.streamUtil.StreamUtil;

import java.io.IOException;
import java.io.OutputStream;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class DocumentTestContainerJsonComposer {

	public static void compose(IDocumentTest documentTest, OutputStream out) throws JSONException, IOException{
		JSONObject json = compose(documentTest);
		StreamUtil.writeJsonToOutputStream(json, out);
	}
	
	public static JSONObject compose(IDocumentTest documentTest) throws JSONException {
		JSONObject json = new JSONObject();
		// Throws ClassCastException for any other IDocumentTest type; DocumentTestJsonComposer
		// routes here only after an instanceof check.
		DocumentTestContainer docTestContainer = (DocumentTestContainer) documentTest;
		JSONArray jsonArray = DocumentTestJsonArrayComposer.compose(docTestContainer.getDocTests());
		
		json.put("description", docTestContainer.getDescription());
		json.put("IDocumentTests", jsonArray);
		return json;
	}
}
