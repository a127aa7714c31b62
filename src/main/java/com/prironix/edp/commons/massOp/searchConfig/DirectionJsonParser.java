/*
 * Rebuilds a Direction from the two boolean keys that DirectionJsonComposer writes; getBoolean
 * throws JSONException when a key is missing or cannot be read as a boolean.
 */
package com.prironix.edp.commons.massOp.searchConfig;

import com.prironix.commons.sys.search.Direction;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class DirectionJsonParser {
	public static Direction parse( JSONObject json ) throws JSONException {
		boolean bForward = json.getBoolean( "searchConfigDirectionForward" );
		boolean bWrapSearch = json.getBoolean( "searchConfigDirectionWrap" );
		return new Direction(bForward, bWrapSearch);
	}
}
