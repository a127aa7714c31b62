/*
 * Serializes a whole SearchConfiguration into one JSON object. Scope, descriptor and replacement
 * text are stored as plain values, while direction and options are nested objects built by their
 * own composers, and SearchConfigurationJsonParser reads this shape back.
 */
package com.prironix.edp.commons.massOp.searchConfig;

import com.prironix.commons.sys.search.SearchConfiguration;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class SearchConfigurationJsonComposer {
	public static JSONObject compose(SearchConfiguration searchConfig) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("searchConfigScope", searchConfig.getScope());
		json.put("searchConfigDescriptor", searchConfig.getDescriptor());
		json.put("searchConfigDirection", DirectionJsonComposer.compose(searchConfig.getDirection()));
		json.put("searchConfigOptions", OptionsJsonComposer.compose(searchConfig.getOptions()));
		json.put("searchConfigReplace", searchConfig.getReplace());
		return json;
	}
}
