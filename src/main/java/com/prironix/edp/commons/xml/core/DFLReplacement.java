package com.prironix.edp.commons.xml.core;

public class DFLReplacement extends DFLReplacer {
	
	// ========
	// Attributes
	// ========
	
	/**
	 * Contains the replacement pattern
	 */
	private String m_strReplace = null;
	
	/**
	 * Contains the control flag for replacing all found tokens or
	 * replacing the first token only.
	 */
	private final boolean m_bGlobalReplace;
	
	public DFLReplacement(final String strPattern, final String strReplacement) {
		// Global replacement is the default, so every match is replaced unless the three-argument
		// constructor says otherwise.
		this(strPattern, strReplacement, true);
	}

	public DFLReplacement(final String strPattern, final String strReplacement, final boolean bGlobalReplace) {
		super(strPattern);
		m_strReplace = strReplacement;
		m_bGlobalReplace = bGlobalReplace;
	}
	
	// ========
	// Methods
	// ========
	public String getReplacement() {
		return m_strReplace;
	}
	
	/**
	 *
	 * this method simply calls {@link #replace(String, String, boolean)}
	 */
	public String replace(final String strText) {
		// The stored replacement follows Matcher syntax, so "$1" refers to a group and a literal
		// "$" or "\" must be escaped.
		return replace(strText, m_strReplace, m_bGlobalReplace);
	}
}
