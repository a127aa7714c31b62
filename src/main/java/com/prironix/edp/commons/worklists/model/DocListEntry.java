/*
 * One document in a document list, identified by doc type and number and carrying a last-use time
 * and a map of computed column values. Constructors reject null parts and copy the date and the
 * map. Getters hand out a copy of the date and a read-only view of the map.
 */
package com.prironix.edp.commons.worklists.model;

import com.prironix.edp.commons.edd.document.model.IDTDN;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class DocListEntry implements IDocListEntry
{
	private final String m_strDocType;
	private final String m_strDocNumber;
	private final Date m_lastUsed;
	private final Map<String, String> m_computedColumnValues;

	public DocListEntry(IDTDN docTypeDocNumber)
	{
		this(docTypeDocNumber.getDocType(), docTypeDocNumber.getDocNumber());
	}
	
	public DocListEntry(String strDocType, String strDocNumber)
	{
		// Stamps the entry with the current time and no computed columns.
		this(strDocType, strDocNumber, new Date(), Collections.emptyMap());
	}
	
	public DocListEntry(String strDocType, String strDocNumber, Date lastUsed, Map<String, String> computedColumnValues)
	{
		if (strDocType == null)
			throw new IllegalArgumentException("DocType must not be null");
		if (strDocNumber == null)
			throw new IllegalArgumentException("DocNumber must not be null");
		if (lastUsed == null)
			throw new IllegalArgumentException("Date of last use must not be null");
		if (computedColumnValues == null)
			throw new IllegalArgumentException("ComputedColumn values must not be null");
		
		m_strDocType = strDocType;
		m_strDocNumber = strDocNumber;
		// Copying the date and the map keeps later changes by the caller out of this entry.
		m_lastUsed = new Date(lastUsed.getTime());
		m_computedColumnValues = new HashMap<>(computedColumnValues);
	}
	
	@Override
	public String getDocType()
	{
		return m_strDocType;
	}
	
	@Override
	public String getDocNumber()
	{
		return m_strDocNumber;
	}
	
	@Override
	public String getTitle()
	{
		// Null when the computed columns have no edptitle value.
		return m_computedColumnValues.get("edptitle");
	}
	
	@Override
	public Date getLastUsed()
	{
		if (m_lastUsed != null)
			return new Date(m_lastUsed.getTime());
		return null;
	}
	
	@Override
	public Map<String, String> getComputedColumnValues()
	{
		return Collections.unmodifiableMap(m_computedColumnValues);
	}
	
	@Override
	public String toString()
	{
		return m_strDocType + " " + m_strDocNumber;
	}
	
	@Override
	public int hashCode()
	{
		// Only type and number count for hash and equality, so two entries for the same document
		// with different last-use times or columns are equal.
		return Objects.hash(m_strDocNumber, m_strDocType);
	}
	
	@Override
	public boolean equals(Object obj)
	{
		if(this == obj)
			return true;
		if(!(obj instanceof DocListEntry))
			return false;
		DocListEntry other = (DocListEntry)obj;
		if(Objects.equals(m_strDocNumber, other.m_strDocNumber) && Objects.equals(m_strDocType, other.m_strDocType))
			return true;
		return false;
	}
}
