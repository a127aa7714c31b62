package com.prironix.edp.desktop.eddEditor.presenter;

import com.prironix.edp.commons.edd.definition.model.AbstractDocDefNode;
import com.prironix.edp.commons.edd.definition.model.DictionaryTerm;
import com.prironix.edp.commons.edd.definition.model.TermUsageType;

/**
 * Item holding the dictionary term of an EDD node for one language code and one term usage type.
 */
public class NodeTranslationsData
{
	/**
	 * Language code, usage type and node are fixed once constructed; only the dictionary term can
	 * be replaced.
	 */
	private String m_strLangCode;
	private TermUsageType m_TermUsageType;
	private DictionaryTerm m_DictTerm;
	private AbstractDocDefNode m_Node;
	
	/**
	 * Constructor.
	 * 
	 * @param strLangCode Language code to be associated with this item.
	 * @param termUsageType Term usage type (i.e. "denotation") to be associated with this item.
	 * @param dictTerm Dictionary term to be displayed.
	 * @param node Related EDD node.
	 */
	public NodeTranslationsData(String strLangCode, TermUsageType termUsageType, DictionaryTerm dictTerm, AbstractDocDefNode node)
	{
		m_strLangCode = strLangCode;
		m_TermUsageType = termUsageType;
		// The provider passes the same DictionaryTerm to the denotation row and the description
		// row of one language, so both rows edit one object.
		m_DictTerm = dictTerm;
		m_Node = node;
	}
	
	/**
	 * @return Associated language code. 
	 */
	public String getLangCode() { return m_strLangCode; }
	
	/**
	 * @return Associated term usage type (i.e. "denotation").
	 */
	public TermUsageType getTermUsageType() { return m_TermUsageType; }

	/**
	 * @return Dictionary term which is currently displayed.
	 */
	public DictionaryTerm getDictTerm() { return m_DictTerm; }

	/**
	 * @return Related EDD node.
	 */
	public AbstractDocDefNode getNode() { return m_Node; }
	
	/**
	 * Sets the associated EDD dictionary term.
	 *  
	 * @param dictTerm EDD dictionary term to be associated.
	 */
	public void setDictTerm(DictionaryTerm dictTerm)
	{
		// Replaces the term for this row only; the sibling row of the same language keeps its old
		// reference.
		m_DictTerm = dictTerm;
	}
	
}
