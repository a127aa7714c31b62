/*
 * Reads the four option flags written by OptionsJsonComposer back into an Options; a missing key
 * raises JSONException.
 */
package com.prironix.edp.commons.massOp.searchConfig;

import com.prironix.commons.sys.search.Options;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class OptionsJsonParser {
	public static Options parse( JSONObject json ) throws JSONException {
		boolean bCaseSensitive = json.getBoolean("searchConfigOptionsCaseSensitive");
		boolean bWholeWord = json.getBoolean("searchConfigMatchWholeWord");
		boolean bWholeExpression = json.getBoolean("searchConfigOptionsMatchWholeExpression");
		boolean bUseDescriptorAsRegex = json.getBoolean("searchConfigUseDescriptorAsRegex");
		// The constructor takes whole expression before whole word, the reverse of the order of
		// the reads above; swapping these two arguments would silently exchange the flags.
		return new Options(bCaseSensitive, bWholeExpression, bWholeWord, bUseDescriptorAsRegex);
	}
}
