/*
 * Holds one saved query: its definition string, an optional display name, last-use time, hit count
 * of the last run and whether it comes from a predefined list. Dates are copied on the way in and
 * out, so callers never share the stored Date. Identity rests on the query definition alone, which
 * lets createUpdatedEntry merge a fresh run into an existing entry with the same definition while
 * keeping that entry's name and predefined flag.
 */
package com.prironix.edp.commons.worklists.model;

import java.util.Date;
import java.util.Objects;

public class QueryListEntry implements IQueryListEntry
{
	private String		m_strQueryDefinition;
	private String 		m_strName;
	private Date 		m_lastUsedTime;
	private Integer 	m_intTotalHits;
	private boolean 	m_bPredefined;

	/**
	 * Entries built this way are user entries, never predefined.
	 */
	public QueryListEntry(String strQueryDefinition, String strName, Date lastUsed, Integer intTotalHits)
	{
		this(strQueryDefinition, strName, lastUsed, intTotalHits, false);
	}

	/**
	 * Leaves last-use time and total hits null.
	 */
	public QueryListEntry(String strQueryDefinition, String strName, boolean bPredefined)
	{
		this(strQueryDefinition, strName, null, null, bPredefined);
	}

	public QueryListEntry(String strQueryDefinition, String strName, Date lastUsedTime, Integer intTotalHits, boolean bPredefined)
	{
		super();
		// Fails with NullPointerException before any field is set when the definition is null.
		Objects.requireNonNull(strQueryDefinition, "Argument \"strQueryDefinition\" must not be -null-");
		m_strQueryDefinition = strQueryDefinition;
		m_strName = strName;
		// Copying the timestamp keeps later changes to the caller's Date out of this entry.
		m_lastUsedTime = lastUsedTime == null ? null : new Date(lastUsedTime.getTime());
		m_intTotalHits = intTotalHits;
		m_bPredefined = bPredefined;
	}

	@Override
	public String getQueryDefinition()
	{
		return m_strQueryDefinition;
	}

	@Override
	public void setQueryDefinition(String strQueryDefinition)
	{
		m_strQueryDefinition = strQueryDefinition;
	}

	@Override
	public String getName()
	{
		return m_strName;
	}

	@Override
	public void setName(String strName)
	{
		m_strName = strName;
	}

	@Override
	public Date getLastUsed()
	{
		// Returns a copy, so mutating the result does not alter the entry.
		if(m_lastUsedTime != null)
		{
			return new Date(m_lastUsedTime.getTime());
		}
		return null;
	}

	@Override
	public Integer getTotalHits()
	{
		return m_intTotalHits;
	}

	@Override
	public void setTotalHits(Integer intTotalHits)
	{
		m_intTotalHits = intTotalHits;
	}

	@Override
	public String toString()
	{
		// Falls back to the query definition when no name is set.
		if (m_strName != null)
		{
			return m_strName;
		}
		return m_strQueryDefinition;
	}

	@Override
	public void updateDate()
	{
		final Date date = new Date();
		m_lastUsedTime = new Date(date.getTime());
		
	}

	@Override
	public int hashCode()
	{
		// Hashes only the definition, matching equals so entries with equal definitions land in
		// the same hash bucket.
		return Objects.hash(m_strQueryDefinition);
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
		{
			return true;
		}

		if (!(obj instanceof QueryListEntry))
		{
			return false;
		}
		final QueryListEntry other = (QueryListEntry) obj;

		// Name, dates, hits and predefined flag are ignored: two entries with the same definition
		// but different names are equal.
		return Objects.equals(m_strQueryDefinition, other.m_strQueryDefinition);
	}

	@Override
	public void setLastUsed(Date date)
	{
		if(date != null)
		{
			m_lastUsedTime = new Date(date.getTime());
		}
	}

	@Override
	public boolean isPredefined()
	{
		return m_bPredefined;
	}

	@Override
	public void setPredefined(boolean bPredefined)
	{
		m_bPredefined = bPredefined;
	}
	
	/**
	 * Creates a new query list entry object based on the given existing entry and values from the new entry.
     *
     * @param existingEntry An existing query list entry. Might be -null-.
     * @param newEntry An entry that holds updated values. Will not be -null-.
     * @return The newly created entry for the list. Will not be -null-.
	 */
	public static QueryListEntry createUpdatedEntry(IQueryListEntry existingEntry, IQueryListEntry newEntry)
	{
		// Without an existing entry, every value comes from newEntry. Otherwise the existing entry
		// keeps definition, name and predefined flag while newEntry supplies last-use time and
		// hits; for example existing "Q1", name "Mine", predefined true plus new hits 42 gives
		// "Q1", "Mine", hits 42, predefined true.
		if (existingEntry == null)
		{
			return new QueryListEntry(
					newEntry.getQueryDefinition(), 
					newEntry.getName(), 
					newEntry.getLastUsed(), 
					newEntry.getTotalHits(), 
					newEntry.isPredefined());
		}
		else
		{
			return new QueryListEntry(
					existingEntry.getQueryDefinition(),
					existingEntry.getName(),
					newEntry.getLastUsed(),
					newEntry.getTotalHits(),
					existingEntry.isPredefined());
		}
	}
}
