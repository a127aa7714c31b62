/*
 * Serializes an XSLT document test to JSON: its description, the value of getXslt under
 * "xsltFileName", and the transformation bytes as a Base64 string. XsltDocumentTestJsonParser
 * reads these three keys and decodes the bytes back.
 */
package com.prironix.edp.commons.massOp.documentTest.json.composer;

import com.prironix.edp.commons.massOp.documentTest.IDocumentTest;
import com.prironix.edp.commons.massOp.documentTest.XsltDocumentTest;
import com.prironix.edp.commons.massOp.streamUtil.StreamUtil;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.codec.binary.Base64;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class XsltDocumentTestJsonComposer {

	public static void compose(IDocumentTest documentTest, OutputStream out) throws JSONException, IOException{
		JSONObject json = compose(documentTest);
		StreamUtil.writeJsonToOutputStream(json, out);
	}
	
	public static JSONObject compose(IDocumentTest documentTest) throws JSONException {
		XsltDocumentTest xsltTest = (XsltDocumentTest) documentTest;

		JSONObject json = new JSONObject();
		json.put("description", xsltTest.getDescription());
		// "xsltFileName" is also what tells DocumentTestJsonParser that the object is an XSLT
		// test.
		json.put("xsltFileName", xsltTest.getXslt());
		json.put("description", xsltTest.getDescription());
		// Base64 keeps the binary transformation valid inside a JSON string; the key must match
		// the parser's spelling exactly.
		json.put("xsltDocumentTransformtion", Base64.encodeBase64String(xsltTest.getTransformation()));
		
		return json;
	}
}
