/*
 * Mutable row model for the translations table: one language code and usage with its term. Only
 * the term can change after construction, through the cell editor, and null means no term exists
 * for that language.
 */
package com.prironix.edp.desktop.um.presenter;

import com.prironix.edp.desktop.um.model.Usage;

public class UserTermData 
{
	private String m_strLangCode;
	private Usage m_Usage;
	private String m_strTerm;
	
	public UserTermData(String strLangCode, Usage usage, String strTerm) {
		m_strLangCode = strLangCode;
		m_Usage = usage;
		m_strTerm = strTerm;
	}

	public String getLanguageCode() {
		return m_strLangCode;
	}

	public Usage getUsage() {
		return m_Usage;
	}

	public String getTerm() {
		return m_strTerm;
	}
	
	public void setTerm(String strTerm) {
		m_strTerm = strTerm;
	}
}
