/*
 * Writes the four search option flags as boolean JSON keys: case sensitivity, whole expression,
 * descriptor as regex and whole word. OptionsJsonParser expects exactly these key names, so
 * renaming one here breaks reading.
 */
package com.prironix.edp.commons.massOp.searchConfig;

import com.prironix.commons.sys.search.Options;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class OptionsJsonComposer {
	public static JSONObject compose( Options options ) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("searchConfigOptionsCaseSensitive", options.isCaseSensitive());
		json.put("searchConfigOptionsMatchWholeExpression", options.matchWholeExpression());
		json.put("searchConfigUseDescriptorAsRegex", options.useDescriptorAsRegex());
		json.put("searchConfigMatchWholeWord", options.matchWholeWord());
		return json;
	}
}
