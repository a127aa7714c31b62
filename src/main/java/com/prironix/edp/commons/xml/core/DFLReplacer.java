package com.prironix.edp.commons.xml.core;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DFLReplacer {
	
	// ========
	// Attributes
	// ========
	
	/**
	 * Contains the search pattern
	 */
	private Pattern m_Pattern = null;

	public DFLReplacer(final String strPattern) {
		// An invalid pattern throws PatternSyntaxException here, at construction, rather than on
		// the first replace call.
		m_Pattern = Pattern.compile(strPattern);
	}
	
	// ========
	// Methods
	// ========
	
	public Pattern getPattern() {
		return m_Pattern;
	}
	
	/**
	 * Null or empty text, and text with no match, are returned unchanged; strReplace follows
	 * Matcher replacement syntax, with $ and \ treated as special.
	 */
	public String replace(final String strText, final String strReplace, final boolean bGlobalReplace) {
		// Set up the result string
		String strRes = strText;

		// Do we have text to process?
		if ((strText != null) && !strText.isEmpty()) {

			// Build the matcher.
			Matcher matcher = m_Pattern.matcher(strText);

			// Find a match?
			if (matcher.find()) {
			 
				// Let's replace all matches with the replacement or the first match only ...
				if (bGlobalReplace)
				    strRes = matcher.replaceAll(strReplace);
				else
					strRes = matcher.replaceFirst(strReplace);
				
			} // END: if
		} // END: if
		
		// Return the result.
		return strRes;
	}
	
}
