/*
 * Writes one query element as JSON, nesting its index through IndexComposer and adding the
 * descriptor, hit count and exclude flag beside it.
 */
package com.prironix.edp.commons.massOp.collectorConfig.json.composer;

import com.prironix.edp.commons.search.ClientIndexInfo;
import com.prironix.edp.commons.search.QueryElement;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class QueryElementComposer {
	
	public static JSONObject compose(final QueryElement queryElement) throws JSONException {
		final JSONObject json = new JSONObject();
		
		final ClientIndexInfo index = queryElement.getIndex();
		final String strDesc = queryElement.getDescriptor();
		final int iHits = queryElement.getHits();
		final boolean bExclude = queryElement.isExclude();
		
		json.put("index", IndexComposer.compose(index));
		json.put("desc", strDesc);
		json.put("hits", iHits);
		json.put("exclude", bExclude);
		
		return json;
	}
}
