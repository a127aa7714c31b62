/*
 * Basic query-list summary: key and subject are required, a missing modification date becomes the
 * creation time, and the entry count is stored as given. Equality and hashing use key and subject
 * only, while ordering follows the key alone.
 */
package com.prironix.edp.commons.worklists.model;

import java.util.Date;
import java.util.Objects;

public class QueryListInfo implements IQueryListInfo
{
	protected final QueryListKey m_listKey;
	protected final String m_strSubjectName;
	protected final Date m_LastModification;
	protected final int m_iEntryCount;
	
	public QueryListInfo(QueryListKey listKey, String strSubjectName, Date lastModification, int iEntryCount)
	{
		super();
		if (listKey == null)
		{
			throw new IllegalArgumentException("List key must not be null");
		}
		
		if (strSubjectName == null)
		{
			throw new IllegalArgumentException("Subject name must not be null");
		}

		m_listKey = listKey;
		m_strSubjectName = strSubjectName;
		// A null date is replaced by the current time, so getLastModification never returns null.
		m_LastModification = lastModification != null ? lastModification : new Date();
		m_iEntryCount = iEntryCount;
	}

	@Override
	public QueryListKey getListKey()
	{
		return m_listKey;
	}

	@Override
	public String getSubjectName()
	{
		return m_strSubjectName;
	}

	@Override
	public Date getLastModification()
	{
		return m_LastModification;
	}

	@Override
	public int getEntryCount()
	{
		return m_iEntryCount;
	}

	@Override
	public int compareTo(IQueryListInfo other)
	{
		// Enum order decides: QUERYLIST_HISTORY sorts before QUERYLIST_CUSTOM, and infos with the
		// same key but different subjects compare as 0.
		return getListKey().compareTo(other.getListKey());
	}

	@Override
	public int hashCode()
	{
		// Uses the same two fields as equals, keeping the hashCode contract.
		return Objects.hash(m_listKey, m_strSubjectName);
	}

	@Override
	public boolean equals(Object obj)
	{
		if(this == obj)
		{
			return true;
		}
		if(!(obj instanceof QueryListInfo))
		{
			return false;
		}
		
		final QueryListInfo other = (QueryListInfo) obj;
		
		// Modification date and entry count do not affect equality.
		if ( Objects.equals(m_listKey, other.m_listKey) && 
			 Objects.equals(m_strSubjectName, other.m_strSubjectName))
		{
			return true;
		}
		return false;
	}
	
}
