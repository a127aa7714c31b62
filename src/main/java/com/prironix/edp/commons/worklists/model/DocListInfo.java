/*
 * Summary of a document list: key, subject, name, description, last modification time and entry
 * count. Key and subject are required and together form the identity for equality and hash. Name
 * and description fall back to the key's defaults, and a missing modification time becomes the
 * current time.
 */
package com.prironix.edp.commons.worklists.model;

import java.util.Date;
import java.util.Objects;

public class DocListInfo implements IDocListInfo
{
	protected final DocListKey m_listKey;
	protected final String m_strSubjectName;
	protected final String m_strName;
	protected final String m_strDescription;
	protected final Date m_LastModification;
	protected final int m_iEntryCount;
		
	public DocListInfo(DocListKey listKey, String strSubjectName, String strName,
			String strDescription, Date lastModification, int iEntryCount)
	{
		if(listKey == null)
			throw new IllegalArgumentException("List key must not be null");
		if(strSubjectName == null)
			throw new IllegalArgumentException("Subject name must not be null");
		m_listKey = listKey;
		m_strSubjectName = strSubjectName;
		// Example: a null name with DOCLIST_CUSTOM_A becomes "Document List A".
		m_strName = strName != null ? strName : listKey.getDefaultName();
		m_strDescription = strDescription != null ? strDescription : listKey.getDefaultDescription();
		m_LastModification = lastModification != null ? lastModification : new Date();
		m_iEntryCount = iEntryCount;
	}
	
	public DocListInfo(IDocListInfo oldInfo, String strNewName, String strNewDescription)
	{
		// Keeps key, subject, time and count from the old info. A null new name or description
		// falls back to the key's default, not to the old value.
		this(oldInfo.getListKey(), oldInfo.getSubjectName(), strNewName, strNewDescription, oldInfo.getLastModification(), oldInfo.getEntryCount());
	}
	
	@Override
	public DocListKey getListKey()
	{
		return m_listKey;
	}
	
	@Override
	public String getSubjectName()
	{
		return m_strSubjectName;
	}
	
	@Override
	public String getName()
	{
		return m_strName;
	}
	
	@Override
	public String getDescription()
	{
		return m_strDescription;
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
	public String toString()
	{
		return m_strName + " [" + m_listKey.name() + "]";
	}
	
	@Override
	public int compareTo(IDocListInfo other)
	{
		// order by list key declaration order
		return this.getListKey().compareTo(other.getListKey());
	}
	
	@Override
	public int hashCode()
	{
		return Objects.hash(m_listKey, m_strSubjectName);
	}
	
	@Override
	public boolean equals(Object obj)
	{
		if(this == obj)
			return true;
		// The instanceof test lets a DocList and a DocListInfo with the same key and subject
		// compare equal.
		if(!(obj instanceof DocListInfo))
			return false;
		DocListInfo other = (DocListInfo) obj;
		if(Objects.equals(m_listKey, other.m_listKey) &&
				Objects.equals(m_strSubjectName, other.m_strSubjectName))
			return true;
		return false;
	}
}
