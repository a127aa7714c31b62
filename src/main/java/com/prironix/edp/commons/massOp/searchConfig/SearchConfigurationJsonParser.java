/*
 * Reverses SearchConfigurationJsonComposer: it reads the nested direction and options through
 * their parsers, then the scope, descriptor and replacement text, and builds a
 * SearchConfiguration. Every key is read with a throwing getter, so a stored configuration missing
 * any of the five keys fails with JSONException.
 */
package com.prironix.edp.commons.massOp.searchConfig;

import com.prironix.commons.sys.search.Direction;
import com.prironix.commons.sys.search.Options;
import com.prironix.commons.sys.search.SearchConfiguration;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class SearchConfigurationJsonParser {
	public static SearchConfiguration parse( JSONObject json ) throws JSONException {
		Direction direction = DirectionJsonParser.parse(json.getJSONObject("searchConfigDirection"));
		int iScope = json.getInt("searchConfigScope");
		Options options = OptionsJsonParser.parse(json.getJSONObject("searchConfigOptions"));
		String strDescriptor = json.getString("searchConfigDescriptor");
		String strReplace = json.getString("searchConfigReplace");
		// Arguments follow the constructor's order, not the order of the JSON keys.
		return new SearchConfiguration(direction, iScope, options, strDescriptor, strReplace);
	}
}
