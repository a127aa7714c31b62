/*
 * Rebuilds a DocumentTestContainer from JSON by handing each "IDocumentTests" entry to
 * DocumentTestJsonParser, which recurses back here for nested containers.
 */
package com.prironix.edp.commons.massOp.documentTest.json.parser;

import com.prironix.edp.commons.massOp.documentTest.DocumentTestContainer;
import com.prironix.edp.commons.massOp.documentTest.IDocumentTest;

import java.util.Vector;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class DocumentTestContainerJsonParser {
	
	public static IDocumentTest parse(JSONObject json) throws JSONException{
		
		// An empty object gives a default container; a non-empty one must hold "IDocumentTests",
		// or getJSONArray throws JSONException.
		if(json.length() >0){
			JSONArray jsonArray = json.getJSONArray("IDocumentTests");
			
			Vector<IDocumentTest> documentTests 
				= new Vector<IDocumentTest>();
			
			for(int i=0; i< jsonArray.length();i++){
				if(jsonArray.get(i) != null){
					// An entry of no known type is added as null, because DocumentTestJsonParser
					// returns null for it.
					documentTests.add(DocumentTestJsonParser.parse(jsonArray.getJSONObject(i)));
				}
			}
			
			return new DocumentTestContainer (documentTests, "");
		}else{
			return new DocumentTestContainer();
		}
	}
}
