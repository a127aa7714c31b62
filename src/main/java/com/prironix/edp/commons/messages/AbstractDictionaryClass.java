/*
 * Implements the IDict title and description on top of a Dictionary. The Dictionary must be
 * supplied through setDictionary before any other call, because m_Dict is null until then. The
 * getters look up the term for the JVM's default locale language and fall back to "en" when that
 * language has none.
 */
package com.prironix.edp.commons.messages;

import java.util.Locale;

public class AbstractDictionaryClass implements IDict
{
	/**
	 * Language keys are compared exactly in the map, so this fallback reads the entry stored under
	 * "en".
	 */
	protected static final String LANG_DEFAULT = "en";
	
	protected Dictionary    m_Dict;
	
	@Override
	public String getTitle()
    {
		String strTitle;
		// For example, with a German default locale "de" is tried first, then "en"; if neither
		// holds a title, the result is null.
		strTitle = m_Dict.getTerm( Locale.getDefault().getLanguage(), Dictionary.USAGE_TITLE );
		if( strTitle == null ) strTitle = m_Dict.getTerm( LANG_DEFAULT,  Dictionary.USAGE_TITLE );
		return strTitle;
	}
	
	@Override
	public String getDescription()
    {
		String strDescription;
		strDescription = m_Dict.getTerm( Locale.getDefault().getLanguage(), Dictionary.USAGE_DESCRIPTION );
		if( strDescription == null ) strDescription = m_Dict.getTerm( LANG_DEFAULT, Dictionary.USAGE_DESCRIPTION );
		return strDescription;
	}
	
	@Override
	public void setTitle(final String strLang, final String strTitle) 
	{
	    // Dictionary.setTerm creates the language entry on first use, so any language code can be
	    // added here.
	    m_Dict.setTerm( strLang, Dictionary.USAGE_TITLE, strTitle);	
	}
	
	@Override
	public void setDescription(final String strLang, final String strDescr) 
	{
	    m_Dict.setTerm( strLang, Dictionary.USAGE_DESCRIPTION, strDescr);
	}
	
	@Override
	public void setDictionary(final Dictionary dict) 
	{
	    m_Dict = dict;
	}
	
	@Override
	public Dictionary getDict() 
	{
	    return m_Dict;
	}
}
