package com.prironix.edp.desktop.eddEditor.presenter;

import com.prironix.edp.commons.edd.definition.model.DictionaryTerm;
import com.prironix.edp.commons.edd.definition.model.TermUsageType;
import com.prironix.edp.commons.edd.definition.predicates.NamedPredicateWrapper;

/**
 * Structure of data for a message in the messages page.
 *
 */
public class NamedPredicateData {
	
	// The language code
	private final String m_strLangCode;
	
	// The usage of the term
	private final TermUsageType m_TermUsageType;
	
	// The dictionary term
	private DictionaryTerm m_DictTerm;
	
	// The named predicate
	private final NamedPredicateWrapper m_NamedPredicateWrapper;
	
	/**
	 * Constructor
	 * 
	 * @param strLangCode the language code of the message
	 * @param termUsageType the usage of the message
	 * @param dictTerm the term for the message
	 * @param namedPredicateWrapper the named predicate where the message is used
	 */
	public NamedPredicateData(String strLangCode, TermUsageType termUsageType,
			DictionaryTerm dictTerm, NamedPredicateWrapper namedPredicateWrapper) {
		// Only the term can change after construction, through setDictTerm; the other fields are
		// final.
		m_strLangCode = strLangCode;
		m_TermUsageType = termUsageType;
		m_DictTerm = dictTerm;
		m_NamedPredicateWrapper = namedPredicateWrapper;
	}
	
	/**
	 * Returns the language code
	 * 
	 * @return	the language code
	 */
	public String getLangCode() {
		return m_strLangCode;
	}
	
	/**
	 * Returns the usage type
	 * 
	 * @return	the usage type
	 */
	public TermUsageType getTermUsageType() {
		return m_TermUsageType;
	}
	
	/**
	 * Returns the dictionary term
	 * 
	 * @return	the dictionary term
	 */
	public DictionaryTerm getDictTerm() {
		return m_DictTerm;
	}
	
	/**
	 * Returns the name of the named predicate
	 * 
	 * @return	the name
	 */
	public String getNamedPredicateName() {
		// Requires a non-null wrapper; the name is read from it on each call.
		return m_NamedPredicateWrapper.getName();
	}
	
	/**
	 * Sets the dictionary term
	 * 
	 * @param dictTerm the dictionary term
	 */
	public void setDictTerm(DictionaryTerm dictTerm) {
		// Column text reads the term at display time, so a replaced term shows after the viewer
		// refreshes.
		m_DictTerm = dictTerm;
	}

}
