/*
 * Rebuilds a RegexDocumentTest from the JSON that RegexDocumentTestJsonComposer writes.
 * Description, type and search configuration are always read, then one extra field is chosen by
 * type, and fields the type does not use are passed as empty strings.
 */
package com.prironix.edp.commons.massOp.documentTest.json.parser;

import com.prironix.commons.sys.search.SearchConfiguration;
import com.prironix.edp.commons.massOp.documentTest.IDocumentTest;
import com.prironix.edp.commons.massOp.documentTest.RegExDocumentTestType;
import com.prironix.edp.commons.massOp.documentTest.RegexDocumentTest;
import com.prironix.edp.commons.massOp.searchConfig.SearchConfigurationJsonParser;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class RegexDocumentTestJsonParser {
	
	public static IDocumentTest parse(JSONObject json) throws JSONException {
		String strDescription = json.getString("description");
		// valueOf throws IllegalArgumentException for a name that is not a RegExDocumentTestType
		// constant, and getString throws JSONException when a key is missing.
		RegExDocumentTestType regexType = RegExDocumentTestType.valueOf(json.getString("regexTestType"));
		SearchConfiguration searchConfig = SearchConfigurationJsonParser.parse(json.getJSONObject("regexDocumentTestSearchConfig"));
		
		String strExactElement = "";
		String strDescLangCode = "";
		String strDenoLangCode = "";
		
		if(regexType == RegExDocumentTestType.EXACT_ELEMENT){
			strExactElement = json.getString("regexTestExactElement");
		}else if(regexType == RegExDocumentTestType.ELEMENT_DENOTATION){
			strDenoLangCode = json.getString("regexTestDenotationLanguageCode");
		}else if(regexType == RegExDocumentTestType.ELEMENT_DESCRIPTION){
			strDescLangCode = json.getString("regexTestLanguageCode");
		}else if(regexType == RegExDocumentTestType.ELEMENT_NAME){
			strExactElement = json.getString("regexTestExactElement");
		}
		
		// The language codes go in description-then-denotation order here; swapping them would
		// silently mix the two.
		return new RegexDocumentTest(strDescription, regexType, searchConfig, strExactElement, strDescLangCode, strDenoLangCode);
	}
}
