/*
 * Describes one row of the data type translation table: a language code, whether the row shows the
 * denotation or the description, the dictionary term for that language, and the data type the term
 * belongs to. Rows are built by DataTypeTranslationsProvider and edited through
 * DataTypeTranslationEditingSupport.
 */
package com.prironix.edp.desktop.eddEditor.presenter;

import com.prironix.edp.commons.edd.definition.datatypes.AbstractDataType;
import com.prironix.edp.commons.edd.definition.model.DictionaryTerm;
import com.prironix.edp.commons.edd.definition.model.TermUsageType;

/**
 * 
 * Hilfsklasse um Eintraege in der Dictionary zu erhalten, die zur aktuellen Sprache und
 * zum aktuellen Denotation/Description passen
 * 
 */
public class DataTypeTranslationsData
{

	private String m_strLangCode;
	private TermUsageType m_TermUsageType;
	private DictionaryTerm m_DictTerm;
	private AbstractDataType m_DataType;

	public DataTypeTranslationsData(String strLangCode, TermUsageType termUsageType, DictionaryTerm dictTerm, AbstractDataType dataType)
	{
		m_strLangCode = strLangCode;
		m_TermUsageType = termUsageType;
		m_DictTerm = dictTerm;
		m_DataType = dataType;
	}

	public String getLangCode()
	{
		return m_strLangCode;
	}

	public TermUsageType getTermUsageType()
	{
		return m_TermUsageType;
	}

	public DictionaryTerm getDictTerm()
	{
		return m_DictTerm;
	}

	public AbstractDataType getDataType()
	{
		return m_DataType;
	}

	/**
	 * Only the term can be replaced after construction; the language, usage type and data type
	 * stay fixed for the row's lifetime.
	 */
	public void setDictTerm(DictionaryTerm term)
	{
		m_DictTerm = term;
	}
}
