package com.prironix.edp.commons.edd.definition.datatypes;

import com.prironix.edp.commons.edd.definition.model.Behaviour;
import com.prironix.edp.commons.edd.definition.model.DocDefDictionaryManager;
import com.prironix.edp.commons.edd.definition.model.Protocol;

/**
 * A datatype defining a link to any foreign document or location.
 */
public class HyperlinkDataType extends AbstractDataType
{
	/**
	 * Defines the communication protocol to be used to get access to the document or location referenced by
	 * the link.
	 */
	private Protocol m_Protocol = Protocol.getDefaultValue();
	
	
	/** the charset configured for the link URL */
	private String m_strURLCharset;
	
	
	/**
	 * Defines a regular expression to be matched against the user input at (document-)generation time.
	 */
	private String m_strGenMatch = "";
	
	/**
	 * The substitute for the specified {@link #setGenerateMatch(String) regular expression} for the user input at (document-)generation time.
	 */
	private String m_strGenSubstitute = "";
	
	
	/**
	 * Defines a regular expression to be matched against the user input at (document-)analysis time.
	 */
	private String m_strAnaMatch = "";
	
	/**
	 * The substitute for the specified {@link #setAnalysisMatch(String) regular expression} for the user input at (document-)analysis time.
	 */
	private String m_strAnaSubstitute = "";
	
	
	
	/**
	 * URL charset stays null until set, while the match and substitute expressions start as empty
	 * strings.
	 */
	public HyperlinkDataType(String strID, DocDefDictionaryManager dict)
	{
		super(strID,dict);
	}


	public void setProtocol(Protocol protocol) {
		m_Protocol = protocol;
	}

	public void setURLCharset(String strURLCharset) {
		m_strURLCharset = strURLCharset;
	}
	
	/**
	 * Stored as given, without compiling or checking the expression.
	 */
	public void setGenerateMatch(String strGenMatch) {
		m_strGenMatch = strGenMatch;
	}
	
	public void setGenerateSubstitute(String strGenSubstitute) {
		m_strGenSubstitute = strGenSubstitute;
	}
	

	public void setAnalysisMatch(String strAnaMatch) {
		m_strAnaMatch = strAnaMatch;
	}
	
	public void setAnalysisSubstitute(String strAnaSubstitute) {
		m_strAnaSubstitute = strAnaSubstitute;
	}


	@Override
	public String getIndex() {
		return null;
	}
	
	
	/* ================================================================================================= *
	 * AbstractDataType                                                                                  *
	 * ================================================================================================= */
	@Override
	public Behaviour getBehaviour() {
		return Behaviour.HYPERLINK;
	}

	@Override
	public boolean isAutonumbered() {
		return false;
	}

	@Override
	public boolean isDocnum() {
		return false;
	}

	@Override
	public String getAutonumber() {
		return null;
	}

	/**
	 * The link carries no value of its own, yet isValueEditable still reports true.
	 */
	@Override
	public boolean hasValue() {
		return false;
	}

	@Override
	public boolean isAttachment() {
		return false;
	}

	@Override
	public boolean isValueEditable() {
		return true;
	}

	@Override
	public boolean isIndexed() {
		return false;
	}

	@Override
	public boolean isList() {
		return false;
	}

	@Override
	public boolean isHyperlink() {
		return true;
	}
	

	/**
	 * Returns the protocol default until setProtocol is called.
	 */
	@Override
	public Protocol getProtocol() {
		return m_Protocol;
	}
	
	@Override
	public String getURLCharset() {
		return m_strURLCharset;
	}

	@Override
	public String getGenerateMatch() {
		return m_strGenMatch;
	}

	@Override
	public String getGenerateSubstitute() {
		return m_strGenSubstitute;
	}

	
	@Override
	public String getAnalysisMatch() {
		return m_strAnaMatch;
	}

	@Override
	public String getAnalysisSubstitute() {
		return m_strAnaSubstitute;
	}

	
	@Override
	public boolean isReference() {
		return false;
	}

}
