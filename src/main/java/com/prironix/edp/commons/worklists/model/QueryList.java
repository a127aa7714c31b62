/*
 * Query list that stores its key, subject, modification time and entry count through QueryListInfo
 * and holds its own copy of the entries.
 */
package com.prironix.edp.commons.worklists.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class QueryList extends QueryListInfo implements IQueryList
{
	private final List<IQueryListEntry> m_queryListEntries;

	public QueryList(QueryListKey listKey, String strSubjectName, Date lastModification, Collection<IQueryListEntry> queryListEntries)
	{
		// The count must be computed inside the super call, which has to come first; a null
		// collection yields 0 here and then fails the check below.
		super(listKey, strSubjectName, lastModification, queryListEntries == null ? 0 : queryListEntries.size());
		
		if (queryListEntries == null)
		{
			throw new IllegalArgumentException("Query list entries must not be null");
		}
		
		m_queryListEntries = new ArrayList<>(queryListEntries);
	}
	

	@Override
	public List<IQueryListEntry> getQueryListEntries() 
	{
		// Each call returns a new list, so callers' additions or removals never reach the stored
		// entries.
		List<IQueryListEntry> listofEntry = new ArrayList<>();
		listofEntry.addAll(m_queryListEntries);
		return listofEntry;
	}

	@Override
	public int hashCode()
	{
		return super.hashCode();
	}

	/**
	 * Equality is inherited: only key and subject count, never the entries.
	 */
	@Override
	public boolean equals(Object obj)
	{
		return super.equals(obj);
	}
}
