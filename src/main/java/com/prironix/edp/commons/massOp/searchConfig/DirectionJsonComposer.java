/*
 * Writes a search Direction as a JSON object with two boolean keys, one for forward and one for
 * wrap, which DirectionJsonParser reads back.
 */
package com.prironix.edp.commons.massOp.searchConfig;

import com.prironix.commons.sys.search.Direction;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class DirectionJsonComposer {
	public static final JSONObject compose( Direction direction ) throws JSONException {
		JSONObject json = new JSONObject();
		json.put( "searchConfigDirectionForward", direction.searchForward() );
		json.put( "searchConfigDirectionWrap", direction.wrapSearch() );
		return json;
	}	
}
