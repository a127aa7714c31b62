/*
 * Writes a replace operation's exact element and its search configuration, which
 * SearchConfigurationJsonComposer turns into a nested object.
 */
package com.prironix.edp.commons.massOp.handlerConfig.reviserOperation.json.composer;

import com.prironix.edp.commons.massOp.handlerConfig.reviserOperation.ReplaceOperation;
import com.prironix.edp.commons.massOp.searchConfig.SearchConfigurationJsonComposer;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class ReplaceOperationComopser {
	public static JSONObject compose(final ReplaceOperation replace) throws JSONException
	{
		JSONObject json = new JSONObject();
		json.put("replaceExactElement", replace.getExactElement());
		// OperationParser recognises a replace operation by this replaceSearchConfig key.
		json.put("replaceSearchConfig", SearchConfigurationJsonComposer.compose(replace.getSearchConfiguration()));
		return json;
	}
}
