/*
 * Holds a profile ID and a map of string parameters. getParams returns a new HashMap copy in every
 * case, so callers cannot change the profile through the returned map. Changes go through
 * addParameter, removeParameter or setParams, and setParams stores the given map itself.
 */
package com.prironix.edp.commons.reporting;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Implementation of IParameterProfile as a simple dto.
 */
public class ParameterProfile implements IParameterProfile
{
	// internal Implementation

	private Map<String, String> m_params;
	private String              m_profileID;

	/**
	 * Api
	 */

	public ParameterProfile(final String strProfileID)
	{
		m_profileID = strProfileID;
		m_params = new TreeMap<String, String>();
	}

	public void setParams(final Map<String, String> params)
	{
		// The caller's map is kept, not copied, so the caller's later changes show up here; with a
		// null map, getParams returns an empty map.
		m_params = params;
	}

	@Override
	public String getProfileID()
	{
		return m_profileID;
	}

	@Override
	public Map<String, String> getParams()
	{
		if (m_params != null)
		{
			return new HashMap<String, String>(m_params);
		}
		else
		{
			return new HashMap<String, String>();
		}
	}

	@Override
	public boolean equals(final Object obj)
	{
		if (obj instanceof ParameterProfile)
		{
			final ParameterProfile profile = (ParameterProfile) obj;
			// Equal sizes plus containment of every entry of this map mean both maps hold exactly
			// the same entries.
			if (profile.getProfileID().equals(m_profileID)
			            && profile.getParams().size() == m_params.size()
			            && profile.getParams().entrySet().containsAll(m_params.entrySet()))
			{
				return true;
			}
		}
		return false;
	}

	@Override
	public int hashCode()
	{
		int hash = 5;
		hash = 89 * hash + (m_profileID != null ? m_profileID.hashCode() : 0);
		hash = 89 * hash + (m_params != null ? m_params.hashCode() : 0);
		return hash;
	}

	@Override
	public void setID(final String strID)
	{
		m_profileID = strID;
	}

	@Override
	public void addParameter(final String strParamKey, final String strParamValue)
	{
		m_params.put(strParamKey, strParamValue);
	}

	@Override
	public void removeParameter(final String strParamKey)
	{
		m_params.remove(strParamKey);
	}
}
