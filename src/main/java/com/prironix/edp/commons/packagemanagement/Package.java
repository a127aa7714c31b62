/*
 * Holds the data of one named package: a fixed name plus a type, state, info bytes, creation and
 * update dates and a dictionary, each of which can be replaced. The constructor sets type and
 * state from the enum defaults (Unknown and ACTIVE) and creates an empty Dictionary, so those
 * three start non-null. The info bytes and both dates stay null until they are set.
 */
package com.prironix.edp.commons.packagemanagement;

import com.prironix.edp.commons.messages.Dictionary;

import java.util.Date;

/**
 * Bean with Package individual data
 */
public class Package
{
	// internal Implementation

	private final String m_strName;
	private PackageType  m_Type;
	private PackageState m_State;
	/**
	 * The array is stored and returned by reference, with no copy made.
	 */
	private byte[]       m_Info;
	private Date         m_Created;
	private Date         m_Updated;
	private Dictionary   m_Dict;

	/**
	 * Api
	 */

	public Package(final String strName)
	{
		// The name is final and cannot change after construction.
		m_strName = strName;
		setType(PackageType.getDefaultPackageType());
		setState(PackageState.getDefaultPackageState());
		setDictionary(new Dictionary());
	}

	public String getName()
	{
		return m_strName;
	}

	public PackageType getType()
	{
		return m_Type;
	}

	public void setType(final PackageType Type)
	{
		m_Type = Type;
	}

	public PackageState getState()
	{
		return m_State;
	}

	public void setState(final PackageState State)
	{
		m_State = State;
	}

	public byte[] getInfo()
	{
		return m_Info;
	}

	public void setInfo(final byte[] Info)
	{
		m_Info = Info;
	}

	public Date getCreated()
	{
		return m_Created;
	}

	public void setCreated(final Date Created)
	{
		m_Created = Created;
	}

	public Date getUpdated()
	{
		return m_Updated;
	}

	public void setUpdated(final Date Updated)
	{
		m_Updated = Updated;
	}

	public Dictionary getDictionary()
	{
		return m_Dict;
	}

	public void setDictionary(final Dictionary Dict)
	{
		m_Dict = Dict;
	}
}
