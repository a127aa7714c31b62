/*
 * Serializes a regex document test to JSON: its type name, one type-specific field, its search
 * configuration and its description. RegexDocumentTestJsonParser reads the same keys back and
 * picks the extra field with the same type branches, so keys and branches here must stay in step
 * with it.
 */
package com.prironix.edp.commons.massOp.documentTest.json.composer;

import com.prironix.edp.commons.massOp.documentTest.IDocumentTest;
import com.prironix.edp.commons.massOp.documentTest.RegExDocumentTestType;
import com.prironix.edp.commons.massOp.documentTest.RegexDocumentTest;
import com.prironix.edp.commons.massOp.searchConfig.SearchConfigurationJsonComposer;
import com.prironix.edp.commons.massOp.streamUtil.StreamUtil;

import java.io.IOException;
import java.io.OutputStream;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class RegexDocumentTestJsonComposer {

	public static void compose(IDocumentTest documentTest, OutputStream out) throws JSONException, IOException{
		JSONObject json = compose(documentTest);
		StreamUtil.writeJsonToOutputStream(json, out);
	}
	
	/**
	 * Writes the "description" itself, as the other type composers do.
	 * RegexDocumentTestJsonParser requires that key.
	 */
	public static JSONObject compose(IDocumentTest documentTest) throws JSONException {

		RegexDocumentTest regexTest = (RegexDocumentTest) documentTest;
		RegExDocumentTestType regexType = regexTest.getRegExDocumentTestType();
		JSONObject json = new JSONObject();
		// Stored by enum name so the parser can restore it with RegExDocumentTestType.valueOf; a
		// null type throws NullPointerException here.
		json.put("regexTestType", regexType.name());
		
		// EXACT_ELEMENT and ELEMENT_NAME share the "regexTestExactElement" key, and any other type
		// writes no extra field. For example, ELEMENT_DENOTATION with code "de" adds only
		// "regexTestDenotationLanguageCode":"de".
		if(regexType == RegExDocumentTestType.EXACT_ELEMENT){
					json.put("regexTestExactElement", regexTest.getExactElement());
		}else if(regexType == RegExDocumentTestType.ELEMENT_DENOTATION){
			json.put("regexTestDenotationLanguageCode", regexTest.getDenoLangCode());
		}else if(regexType == RegExDocumentTestType.ELEMENT_DESCRIPTION){
			json.put("regexTestLanguageCode", regexTest.getDescLangCode());
		}else if(regexType == RegExDocumentTestType.ELEMENT_NAME){
			json.put("regexTestExactElement", regexTest.getExactElement());
		}
		
		json.put("regexDocumentTestSearchConfig", SearchConfigurationJsonComposer.compose(regexTest.getSearchConfiguration()));
		json.put("description", regexTest.getDescription());
		return json;
	}
}
