/*
 * Document list that adds its entries to the summary fields of DocListInfo, with the entry count
 * taken from the list size at construction.
 */
package com.prironix.edp.commons.worklists.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class DocList extends DocListInfo implements IDocList
{
	private final List<IDocListEntry> m_docListEntries;

	public DocList(DocListKey listKey, String strSubjectName, String strName,
			String strDescription, Date lastModification, List<IDocListEntry> docListEntries)
	{
		// The super call must come first, so a null list is passed on as count 0 here and rejected
		// just after.
		super(listKey, strSubjectName, strName, strDescription, lastModification, docListEntries == null ? 0 : docListEntries.size());
		if(docListEntries == null)
			throw new IllegalArgumentException("DocRef list must not be null");
		m_docListEntries = new ArrayList<>(docListEntries);
	}
	
	@Override
	public List<IDocListEntry> getDocListEntries()
	{
		return Collections.unmodifiableList(m_docListEntries);
	}
	
	/**
	 * Equality and hash come from DocListInfo, so entries play no part.
	 */
	@Override
	public int hashCode()
	{
		return super.hashCode();
	}
	
	@Override
	public boolean equals(Object obj)
	{
		return super.equals(obj);
	}
}
