/*
 * Copies the seven properties of a ClientIndexInfo into one flat JSON object. QueryElementComposer
 * uses it for the index of each query element.
 */
package com.prironix.edp.commons.massOp.collectorConfig.json.composer;

import com.prironix.edp.commons.search.ClientIndexInfo;
import com.prironix.edp.commons.search.IndexClass;
import com.prironix.edp.commons.search.IndexComparator;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class IndexComposer {
	
	public static JSONObject compose(final ClientIndexInfo index) throws JSONException {
		final JSONObject json = new JSONObject();
		
		final String strKey = index.getKey();
		final String strDisplayName = index.getDisplayName();
		final boolean bExact = index.isExact();
		final boolean bHidden = index.isHidden();
		final boolean bTreeIndex = index.isTreeIndex();
		final IndexClass indexClass = index.getIndexClass();
		final IndexComparator indexComparator = index.getIndexComparator();
		
		json.put("key", strKey);
		json.put("displayName", strDisplayName);
		json.put("exact", bExact);
		json.put("hidden", bHidden);
		json.put("treeIndex", bTreeIndex);
		// Index class and comparator are stored as the objects themselves and are not turned into
		// text here.
		json.put("indexClass", indexClass);
		json.put("indexComparator", indexComparator);
		
		return json;
	}
}
