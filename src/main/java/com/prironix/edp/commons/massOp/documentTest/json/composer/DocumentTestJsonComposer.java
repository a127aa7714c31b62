/*
 * Picks the composer for a document test by its runtime class, trying regex, XPath, XSLT and
 * container in that order. The JSONObject path then sets "description" itself, while the stream
 * path leaves that to each type's composer. Container composition calls back into this class for
 * every child, so the two recurse together.
 */
package com.prironix.edp.commons.massOp.documentTest.json.composer;

import com.prironix.edp.commons.massOp.documentTest.DocumentTestContainer;
import com.prironix.edp.commons.massOp.documentTest.IDocumentTest;
import com.prironix.edp.commons.massOp.documentTest.RegexDocumentTest;
import com.prironix.edp.commons.massOp.documentTest.XPathDocumentTest;
import com.prironix.edp.commons.massOp.documentTest.XsltDocumentTest;

import java.io.IOException;
import java.io.OutputStream;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class DocumentTestJsonComposer {
	
	/**
	 * Same key that the type composers write as a literal and that the parsers read.
	 */
	public static final  String DOCUMENT_TEST_DESCRIPTION = "description"; 

	public static JSONObject compose(IDocumentTest documentTest) throws JSONException {
		// Stays null when the test matches none of the four types, so the method returns null and
		// sets no description.
		JSONObject json = null;
		if(documentTest instanceof RegexDocumentTest){
			json = RegexDocumentTestJsonComposer.compose(documentTest);
		}else if(documentTest instanceof XPathDocumentTest){
			json = XPathDocumentTestJsonComposer.compose(documentTest);
		}else if(documentTest instanceof XsltDocumentTest){
			json = XsltDocumentTestJsonComposer.compose(documentTest);
		}else if(documentTest instanceof DocumentTestContainer){
			json = DocumentTestContainerJsonComposer.compose(documentTest);
		}
		
		if(json != null){
			// Overwrites the "description" every type composer has already written, using the same
			// getter.
			json.put(DOCUMENT_TEST_DESCRIPTION, documentTest.getDescription());
		}
		
		return json;
	}

	/**
	 * Writes what each type's composer writes, each with its own description. Unrecognized types
	 * write nothing to the stream.
	 */
	public static void compose(IDocumentTest documentTest, OutputStream out) throws JSONException, IOException {
		if(documentTest instanceof RegexDocumentTest){
			RegexDocumentTestJsonComposer.compose(documentTest, out);
		}else if(documentTest instanceof XPathDocumentTest){
			XPathDocumentTestJsonComposer.compose(documentTest, out);
		}else if(documentTest instanceof XsltDocumentTest){
			XsltDocumentTestJsonComposer.compose(documentTest, out);
		}else if(documentTest instanceof DocumentTestContainer){
			DocumentTestContainerJsonComposer.compose(documentTest, out);
		}
	}
}
