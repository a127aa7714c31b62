/*
 * Query-list kinds, each bound to a fixed maximum entry count returned by getEntryLimit.
 */
package com.prironix.edp.commons.worklists.model;

public enum QueryListKey
{ 
	QUERYLIST_HISTORY (50),
	QUERYLIST_CUSTOM (1000);
	
	private int m_iEntryLimit;
	
	private QueryListKey(int iEntryLimit)
	{	
		m_iEntryLimit = iEntryLimit;
	}
	public int getEntryLimit() 
	{		
		return m_iEntryLimit;	
	}
}
