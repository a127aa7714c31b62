/*
 * Lists the states a geocoded address can be in, each tied to a stored integer: -1 to 2 for
 * lifecycle states and 10 to 12 for resolution failures. Constants can be looked up by number or
 * by name.
 */
package com.prironix.edp.commons.GeoCoder;

public enum GeoCoderAddressState 
{
	asMissing(-1),
	UNKNOWN_STATE(0),
	asNew(1),
	asConfirmed(2),
	
	generalError(10),		//e.g. service not reachable
	missingDetails(11),		//e.g. address is to ambiguous - no unique GeoPosition can be calculated 
	notResolvableAccuracy(12);	//e.g. address is only on region or higher resolvable	

	private int m_iNumericValue = 0;
	private GeoCoderAddressState(int iNumericValue)
	{
		m_iNumericValue = iNumericValue;
	}
	
	public int getNumericValue()
	{
		return m_iNumericValue;
	}

	
	/**
	 * Uses the same first-match scan as the accuracy lookup, so the error codes 10 to 12 resolve
	 * as well, while an unused number such as 5 throws.
	 */
	public static GeoCoderAddressState getGeoCoderAddressStateByValue(int iNumericValue) throws InvalidGeoCoderAddressStateLevelValueException
	{
		GeoCoderAddressState requiredAddressState = null;		
		for(int i = 0; i < values().length && requiredAddressState == null; i++)
		{
			if(values()[i].getNumericValue() == iNumericValue)
			{
				requiredAddressState = values()[i];
			}
		}
		
		if(requiredAddressState == null)
		{
			//should not be null
			throw new InvalidGeoCoderAddressStateLevelValueException();
		}		
		return requiredAddressState;
	}
	
	/**
	 * This is an instance method, and it recognizes only the names asNew and asConfirmed,
	 * case-sensitively. Any other string gives null, and a null argument throws
	 * NullPointerException.
	 */
	public GeoCoderAddressState getGeoCoderStateByStringRepresentation(String strStringRepresantationOfState)
	{
		GeoCoderAddressState requiredAddressState = null;
		if(strStringRepresantationOfState.equals(GeoCoderAddressState.asNew.toString()))
		{
			requiredAddressState = GeoCoderAddressState.asNew;
		}
		else if(strStringRepresantationOfState.equals(GeoCoderAddressState.asConfirmed.toString()))
		{
			requiredAddressState = GeoCoderAddressState.asConfirmed;
		}
		
		return requiredAddressState;
	}
}
