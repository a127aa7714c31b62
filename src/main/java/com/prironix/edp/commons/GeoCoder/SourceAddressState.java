/*
 * Lifecycle states of a source address, tied to the integers -1 to 2.
 */
package com.prironix.edp.commons.GeoCoder;

public enum SourceAddressState
{
	asMissing(-1),
	asUnknown(0),
	asNew(1),
	asConfirmed(2);
	
	private int m_iNumericRepresentation;
	
	
	private SourceAddressState(int iNumericRepresentation)
	{
		m_iNumericRepresentation = iNumericRepresentation;
	}
	
	public int getNumericRepresentation()
	{
		return m_iNumericRepresentation;
	}
	
	
	/**
	 * Returns the first constant with a matching number and falls back to asUnknown instead of
	 * throwing, so 7 gives asUnknown.
	 */
	public static SourceAddressState getStateByNumericRepresentation(int iNumericRepresentation)
	{
		
		for(int i = 0; i < values().length; i++)
		{
			if(values()[i].getNumericRepresentation() == iNumericRepresentation)
			{
				return values()[i];
			}
		}
		return asUnknown;
	}
	
}
