/*
 * Builds a Replace from JSON with the keys replaceExactElement and replaceSearchConfig, the layout
 * ReplaceComopser writes.
 */
package com.prironix.edp.commons.massOp.handlerConfig.reviserOperation.json.parser;

import com.prironix.commons.sys.search.SearchConfiguration;
import com.prironix.edp.commons.massOp.handlerConfig.reviserOperation.Replace;
import com.prironix.edp.commons.massOp.searchConfig.SearchConfigurationJsonParser;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class ReplaceParser
{
	public static Replace parse(JSONObject json) throws JSONException
	{
		// getString throws JSONException if the key is missing; an empty string makes
		// hasExactElement false, which selects the whole-document search.
		String strExactElement = json.getString("replaceExactElement");
		SearchConfiguration searchConfig = SearchConfigurationJsonParser.parse(json.getJSONObject("replaceSearchConfig"));
		Replace replace = new Replace();
		replace.setExactElement(strExactElement);
		
		replace.setSearchConfiguration(searchConfig);
		return replace;
	}

}
