/*
 * Reconstructs a document test from JSON by choosing the parser according to which key the object
 * holds: "regexTestType", "xPath", "xsltFileName" or "IDocumentTests". The keys are tested in that
 * order, so the first one present wins, and an object with none of them yields null.
 */
package com.prironix.edp.commons.massOp.documentTest.json.parser;

import com.prironix.edp.commons.massOp.documentTest.IDocumentTest;
import com.prironix.edp.commons.massOp.streamUtil.StreamUtil;

import java.io.IOException;
import java.io.InputStream;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class DocumentTestJsonParser {

	public static IDocumentTest parse(InputStream in) throws JSONException, IOException{
		// The whole stream is read into one string before parsing; malformed text makes the
		// JSONObject constructor throw JSONException.
		String strInput = StreamUtil.readInputIntoString(in);
		JSONObject json = new JSONObject(strInput);
		return parse(json);
	}
	
	public static IDocumentTest parse(JSONObject json) throws JSONException{

		IDocumentTest docTest;
		if(json.has("regexTestType")){
			docTest = RegexDocumentTestJsonParser.parse(json);
		}else if(json.has("xPath")){
			docTest = XPathDocumentTestJsonParser.parse(json);
		}else if(json.has("xsltFileName")){
			docTest = XsltDocumentTestJsonParser.parse(json);
		}else if(json.has("IDocumentTests")){
			docTest = DocumentTestContainerJsonParser.parse(json);
		}else{
			return null;
		}
		return docTest;
	}
}
