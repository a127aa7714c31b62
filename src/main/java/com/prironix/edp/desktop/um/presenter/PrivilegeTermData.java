package com.prironix.edp.desktop.um.presenter;

import com.prironix.edp.desktop.um.model.Usage;

/**
 * Container for a single term of a privilege.
 *
 */
public class PrivilegeTermData {
		
	/** The container's dynamic data. */
	private String m_strLangCode, m_strTerm;
	/**
	 * The usage decides whether setPrivilegeDetailsAction writes the term as the title or as the
	 * description.
	 */
	private Usage m_Usage;

	/**
	 * Initializes the container with the data to be stored.
	 * 
	 * @param strLangCode
	 *            the language code
	 * @param usage
	 *            the usage
	 * @param strTerm
	 *            the term
	 */
	public PrivilegeTermData(final String strLangCode, final Usage usage, final String strTerm) {
	    
	    m_strLangCode = strLangCode;
		m_Usage = usage;
		m_strTerm = strTerm;
	}
	
	/**
	 * Returns the language code.
	 * 
	 * @return the language code
	 */
	public String getLanguageCode() {
		return m_strLangCode;
	}
	
	/**
	 * Returns the usage.
	 * 
	 * @return the usage
	 */
	public Usage getUsage() {
		return m_Usage;
	}
	
	/**
	 * Returns the term.
	 * 
	 * @return the term
	 */
	public String getTerm() {
		return m_strTerm;
	}
	
	/**
	 * Sets the term.
	 * 
	 * @param strTerm
	 *            the new term text
	 */
	public void setTerm(final String strTerm) {
		// Only the term is mutable. A null term means no translation exists for this language and
		// usage.
		m_strTerm = strTerm;
	}
}
