/*
 * Holds the data behind one message entry: a language code, whether it edits a term's denotation
 * or description, the dictionary term itself and the data type test it belongs to.
 */
package com.prironix.edp.desktop.eddEditor.presenter;

import com.prironix.edp.commons.edd.definition.datatypes.AbstractDataTypeTest;
import com.prironix.edp.commons.edd.definition.model.DictionaryTerm;
import com.prironix.edp.commons.edd.definition.model.TermUsageType;

public class MessagesData {
	private String m_strLangCode;
	private TermUsageType m_TermUsageType;
	private DictionaryTerm m_DictTerm;
	private AbstractDataTypeTest m_DataTypePattern;

	public MessagesData(String strLangCode, TermUsageType termUsageType, DictionaryTerm dictTerm, AbstractDataTypeTest pattern) {
		m_strLangCode = strLangCode;
		m_TermUsageType = termUsageType;
		m_DictTerm = dictTerm;
		m_DataTypePattern = pattern;
	}

	public String getLangCode() {
		return m_strLangCode;
	}

	public TermUsageType getTermUsageType() {
		return m_TermUsageType;
	}

	public DictionaryTerm getDictTerm() {
		return m_DictTerm;
	}

	public AbstractDataTypeTest getDataTypePattern() {
		return m_DataTypePattern;
	}
	
	/**
	 * The dictionary term is the only field that can be replaced after construction; the rest keep
	 * their constructor values.
	 */
	public void setDictTerm(DictionaryTerm dictTerm) {
		m_DictTerm = dictTerm;
	}
}
