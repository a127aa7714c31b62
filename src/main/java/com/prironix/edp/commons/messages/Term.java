/*
 * Holds a message template with its key, context, usage and language, and fills it in with
 * MessageFormat from detail values. The details travel as one string joined by "|", in which a
 * literal "|" inside a value is escaped as "\|". composeDetails builds that string and
 * parseDetails splits it back into values.
 */
package com.prironix.edp.commons.messages;

import java.text.MessageFormat;

public class Term {
	
	/**
	 * Splits on a "|" that is not preceded by a backslash, so an escaped "\|" inside a value
	 * survives the split.
	 */
	private static final String DETAILS_SEPARATOR = "(?<!\\\\)\\|";
	public static final String DETAILS_SEPARATOR_CHARACTER_ESCAPED = "\\|";
	public static final String DETAILS_SEPARATOR_CHARACTER = "|";

	private final String m_strKey;
	private final String m_strContext;
	private final String m_strUsage;
	private final String m_strLang;
	
	private final String m_strRawMsg;

	public Term( 
			final String strKey,
			final String strContext,
			final String strUsage,
			final String strLang,
			final String strRawMsg ) {
		
		m_strKey = strKey;
		m_strContext = strContext;
		m_strUsage = strUsage;
		m_strLang = strLang;
		m_strRawMsg = strRawMsg;
	}
	
	public String getKey() {
		return m_strKey;
	}

	public String getContext() {
		return m_strContext;
	}
	
	public String getUsage() {
		return m_strUsage;
	}
	
	public String getLang() {
		return m_strLang;
	}
	
	public String getRawMsg() {
		return m_strRawMsg;
	}
	
	public String getMessage( final String strDetails ) {
		return getMessage( parseDetails(strDetails) );
	}
	
	public String getMessage( final String[] details ) {
		// Placeholders take details by index. For example, "File {0} in {1}" with details "a|b"
		// gives "File a in b".
		MessageFormat msgFormat = new MessageFormat( m_strRawMsg );
		return msgFormat.format(details);
	}
	
	public static String[] parseDetails( final String strDetails ) {
		// A null string yields no details, but an empty string yields one empty detail.
		if( strDetails == null ) return new String[0];
		String[] details = strDetails.split( Term.DETAILS_SEPARATOR );
		for( int i=0; i<details.length; i++ ) {
			// Escapes are undone after the split, so "a\|b|c" becomes "a|b" and "c".
			details[i] = details[i].replace( Term.DETAILS_SEPARATOR_CHARACTER_ESCAPED, Term.DETAILS_SEPARATOR_CHARACTER );
		}
		return details;
	}
	
	public static String composeDetails( final String[] details ) {
		StringBuilder sb = new StringBuilder();
		boolean bFirst = true;
		for(String strCur : details) {
			if( !bFirst ) sb.append( DETAILS_SEPARATOR_CHARACTER );
			// A null value becomes an empty segment, so ["x", null, "y"] composes to "x||y" and
			// parses back with "" in place of null. Trailing empty values are lost, because split
			// drops trailing empty strings: ["x", ""] gives "x|", which parses back to ["x"].
			if( strCur != null ) {
				sb.append( strCur.replace( DETAILS_SEPARATOR_CHARACTER, Term.DETAILS_SEPARATOR_CHARACTER_ESCAPED ) );
			}
			bFirst = false;
		}
		return sb.toString();
	}
}
