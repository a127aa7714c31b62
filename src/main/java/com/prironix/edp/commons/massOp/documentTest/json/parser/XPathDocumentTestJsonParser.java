/*
 * Rebuilds an XPathDocumentTest from the "xPath" and "description" keys, both required; the
 * constructor takes the XPath before the description.
 */
package com.prironix.edp.commons.massOp.documentTest.json.parser;

import com.prironix.edp.commons.massOp.documentTest.IDocumentTest;
import com.prironix.edp.commons.massOp.documentTest.XPathDocumentTest;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class XPathDocumentTestJsonParser {
	
	public static IDocumentTest parse(JSONObject json) throws JSONException {
		String strXpath = json.getString("xPath");
		String strDescription = json.getString("description");
		return new XPathDocumentTest(strXpath, strDescription);
	}
}
