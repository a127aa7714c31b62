/*
 * Rebuilds an XsltDocumentTest from its three required keys, decoding the Base64 transformation
 * back into the bytes that XsltDocumentTestJsonComposer encoded.
 */
package com.prironix.edp.commons.massOp.documentTest.json.parser;

import com.prironix.edp.commons.massOp.documentTest.XsltDocumentTest;

import org.apache.commons.codec.binary.Base64;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class XsltDocumentTestJsonParser {
	
	public static XsltDocumentTest parse(JSONObject json) throws JSONException {
		String strDescription 						= json.getString("description");
		String strBase64EncodedTransformation 	= json.getString("xsltDocumentTransformtion");
		String strFileName 						= json.getString("xsltFileName");
		// Constructor order is transformation bytes, description, then the name stored under
		// "xsltFileName".
		return new XsltDocumentTest(Base64.decodeBase64(strBase64EncodedTransformation), strDescription, strFileName);
	}
}
