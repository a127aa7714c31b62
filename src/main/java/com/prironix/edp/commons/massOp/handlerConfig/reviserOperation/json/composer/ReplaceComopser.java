/*
 * Writes a Replace as a JSON object with the keys replaceExactElement and replaceSearchConfig, the
 * same keys ReplaceParser reads.
 */
package com.prironix.edp.commons.massOp.handlerConfig.reviserOperation.json.composer;

import com.prironix.edp.commons.massOp.handlerConfig.reviserOperation.Replace;
import com.prironix.edp.commons.massOp.searchConfig.SearchConfigurationJsonComposer;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class ReplaceComopser
{
	public static JSONObject compose(Replace replace) throws JSONException
	{
		JSONObject json = new JSONObject();
		json.put("replaceExactElement", replace.getExactElement());
		// The search configuration is nested as its own JSON object.
		json.put("replaceSearchConfig", SearchConfigurationJsonComposer.compose(replace.getSearchConfiguration()));
		return json;
	}
}
