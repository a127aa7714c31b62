/*
 * Pairs an address key with an optional numeric ID and a fixed SourceAddressState decoded from an
 * int, where unknown codes become asUnknown.
 */
package com.prironix.edp.commons.GeoCoder;

public class SourceAddress
{
	private Integer m_iSAID;
	private final String m_strKey;
	private final SourceAddressState m_State;
	
	public SourceAddress(Integer iSAID, String strKey, int iState)
	{
		m_iSAID = iSAID;
		m_strKey = strKey;
		m_State = SourceAddressState.getStateByNumericRepresentation(iState);
	}
	
	public void setSAID(int iSAID)
	{
		m_iSAID = iSAID;
	}
	public Integer getSAID()
	{
		return m_iSAID;
	}
	
	public String getKey()
	{
		return m_strKey;
	}
	
	public SourceAddressState getState()
	{
		return m_State;
	}
}
