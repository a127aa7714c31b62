/*
 * Describes one row of the document type translation table: a language code, whether the row shows
 * the denotation or the description, the dictionary term for that language, and the document
 * definition the term belongs to. DocTypeTranslationEditingSupport reads these rows and writes
 * edits into the term; an emptied text falls back to the definition's ID.
 */
package com.prironix.edp.desktop.eddEditor.presenter;

import com.prironix.edp.commons.edd.definition.model.DictionaryTerm;
import com.prironix.edp.commons.edd.definition.model.DocumentDefinition;
import com.prironix.edp.commons.edd.definition.model.TermUsageType;

/**
 * 
 * Hilfsklasse um Eintraege in der Dictionary zu erhalten, die zur aktuellen Sprache und
 * zum aktuellen Denotation/Description passen
 * 
 */
public class DocTypeTranslationsData
{

	private String m_strLangCode;
	private TermUsageType m_TermUsageType;
	private DictionaryTerm m_DictTerm;
	private DocumentDefinition m_DocDef;

	public DocTypeTranslationsData(String strLangCode, TermUsageType termUsageType, DictionaryTerm dictTerm, DocumentDefinition docDef)
	{
		m_strLangCode = strLangCode;
		m_TermUsageType = termUsageType;
		m_DictTerm = dictTerm;
		m_DocDef = docDef;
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

	public DocumentDefinition getDocDef()
	{
		return m_DocDef;
	}

	/**
	 * Only the term can be replaced after construction; the language, usage type and document
	 * definition stay fixed for the row.
	 */
	public void setDictTerm(DictionaryTerm term)
	{
		m_DictTerm = term;
	}
}
