/*
 * Serializes an XPath document test as a JSON object holding only "description" and "xPath"; the
 * stream variant composes that object and passes it to StreamUtil for writing.
 */
package com.prironix.edp.commons.massOp.documentTest.json.composer;

import com.prironix.edp.commons.massOp.documentTest.IDocumentTest;
import com.prironix.edp.commons.massOp.documentTest.XPathDocumentTest;
import com.prironix.edp.commons.massOp.streamUtil.StreamUtil;

import java.io.IOException;
import java.io.OutputStream;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class XPathDocumentTestJsonComposer {

	public static void compose(IDocumentTest documentTest, OutputStream out) throws JSONException, IOException{
		JSONObject json = compose(documentTest);
		StreamUtil.writeJsonToOutputStream(json, out);
	}
	
	public static JSONObject compose(IDocumentTest documentTest) throws JSONException {
		XPathDocumentTest xPathTest = (XPathDocumentTest) documentTest;
		
		JSONObject json = new JSONObject();
		json.put("description", xPathTest.getDescription());
		// "xPath" is the key DocumentTestJsonParser checks to route an object to
		// XPathDocumentTestJsonParser, so renaming it stops the object from being recognized.
		json.put("xPath", xPathTest.getXPath());
		
		return json;
	}
}
