/*
 * Fixed set of document list kinds, each carrying a default name, a default description and an
 * entry limit: 200 for the history list and 10000 for each custom list.
 */
package com.prironix.edp.commons.worklists.model;

public enum DocListKey
{
	/**
	 * Declaration order is the sort order used by DocListInfo.compareTo, so the history list sorts
	 * first.
	 */
	DOCLIST_HISTORY("History Document List", "Contains last used documents", 200),
	DOCLIST_CUSTOM_A("Document List A", "Contains a custom collection of documents", 10000),
	DOCLIST_CUSTOM_B("Document List B", "Contains a custom collection of documents", 10000),
	DOCLIST_CUSTOM_C("Document List C", "Contains a custom collection of documents", 10000),
	DOCLIST_CUSTOM_D("Document List D", "Contains a custom collection of documents", 10000),
	DOCLIST_CUSTOM_E("Document List E", "Contains a custom collection of documents", 10000);

	private String m_strDefaultName;
	private String m_strDefaultDescription;
	private int m_iEntryLimit;
	
	private DocListKey(String strDefaultName, String strDefaultDescription, int iEntryLimit)
	{
		this.m_strDefaultName = strDefaultName;
		this.m_strDefaultDescription = strDefaultDescription;
		this.m_iEntryLimit = iEntryLimit;
	}
	
	public String getDefaultName()
	{
		return m_strDefaultName;
	}
	
	public String getDefaultDescription()
	{
		return m_strDefaultDescription;
	}
	
	public int getEntryLimit()
	{
		return m_iEntryLimit;
	}
}
