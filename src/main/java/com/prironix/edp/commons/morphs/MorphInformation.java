/*
 * Holds one morph's settings as an immutable record: app key, morph name, a VFS XSL filename, two
 * flags, and who last changed it and when. The constructor rejects null for every reference field,
 * so no getter returns null. getID joins the app key and morph name into one identifier.
 */
package com.prironix.edp.commons.morphs;

import com.prironix.edp.commons.common.InvalidArgumentException;

import java.sql.Timestamp;

public class MorphInformation
{
	private final String m_strAppKey;
	private final String m_strMorphName;
	private final String m_strVfsXslFilename;
	private final boolean m_bIsDocBasedMorph;
	private final Timestamp m_lastUpdatedTimestamp;
	private final String m_strUpdatedBy;
	private final boolean m_bUseDocNumAsDocID;
	
	public MorphInformation(String strAppKey, String strMorphName,
			String strVfsXslFilename, boolean bIsDocBasedMorph,
			Timestamp lastUpdatedTS, String strUpdatedBy, boolean bUseDocNumAsDocID)
	throws InvalidArgumentException
	{
		// Each of the five reference arguments is checked before any field is assigned, so a
		// failed check never yields a partly built object; the two boolean flags need no check.
		if(strAppKey == null)
			throw new InvalidArgumentException("AppKey must not be null");
		
		if(strMorphName == null)
			throw new InvalidArgumentException("MorphName must not be null");
		
		if(strVfsXslFilename == null)
			throw new InvalidArgumentException("VfsXslFilename must not be null");
		
		if(lastUpdatedTS == null)
			throw new InvalidArgumentException("LastUpdatedTimestamp must not be null");
		
		if(strUpdatedBy == null)
			throw new InvalidArgumentException("updatedBy must not be null");
	
		
		m_strAppKey = strAppKey;
		m_strMorphName = strMorphName;
		m_strVfsXslFilename = strVfsXslFilename;
		m_bIsDocBasedMorph = bIsDocBasedMorph;
		m_lastUpdatedTimestamp = lastUpdatedTS;
		m_strUpdatedBy = strUpdatedBy;
		m_bUseDocNumAsDocID = bUseDocNumAsDocID;
	}
	
	public String getID()
	{
		// Plain concatenation with no separator, so app key "ab" with morph "c" and app key "a"
		// with morph "bc" both give "abc".
		return m_strAppKey + m_strMorphName;
	}
	
	public String getAppKey()
	{
		return m_strAppKey;
	}
	
	
	public String getMorphName()
	{
		return m_strMorphName;
	}
	
	
	public String getVfsXslFilename()
	{
		return m_strVfsXslFilename;
	}
	
	
	public boolean isDocBasedMorph()
	{
		return m_bIsDocBasedMorph;
	}
	
	
	public Timestamp getLastUpdatedTimestamp()
	{
		return m_lastUpdatedTimestamp;
	}
	
	
	public String getUpdatedBy()
	{
		return m_strUpdatedBy;
	}
	
	public boolean isDocNumUsedAsDocID()
	{
		return m_bUseDocNumAsDocID;
	}
}
