/*
 * Rebuilds a replace operation from its exact element string and a nested search configuration
 * parsed by SearchConfigurationJsonParser.
 */
package com.prironix.edp.commons.massOp.handlerConfig.reviserOperation.json.parser;

import com.prironix.commons.sys.search.SearchConfiguration;
import com.prironix.edp.commons.massOp.handlerConfig.reviserOperation.ReplaceOperation;
import com.prironix.edp.commons.massOp.searchConfig.SearchConfigurationJsonParser;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class ReplaceOperationParser {
	public static ReplaceOperation parse(final JSONObject json) throws JSONException
	{
		// Both keys are required, and if either is missing the get call throws JSONException
		// before the operation is created.
		String strExactElement = json.getString("replaceExactElement");
		SearchConfiguration searchConfig = SearchConfigurationJsonParser.parse(json.getJSONObject("replaceSearchConfig"));
		ReplaceOperation replace = new ReplaceOperation();
		replace.setExactElement(strExactElement);
		replace.setSearchConfiguration(searchConfig);
		return replace;
	}
}
