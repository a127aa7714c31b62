/*
 * Maps geocoder accuracy levels to the integers stored with them, from WILDCARD at -1 up to
 * POINT_OF_INTEREST_ACCURACY at 9, and converts those integers back into constants.
 */
package com.prironix.edp.commons.GeoCoder;

public enum GeoCoderAccuracy
{
	WILDCARD(-1),
	UNKNOWN_LOCATION(0),
	COUNTRY_LEVEL_ACCURACY(1),
	REGION_LEVEL_ACCURACY(2),
	SUBREGION_LEVEL_ACCURACY(3),
	TOWN_LEVEL_ACCURACY(4),
	POST_CODE_LEVEL_ACCURACY(5),
	STREET_LEVEL_ACCURACY(6),
	INTERSECTION_LEVEL_ACCURACY(7),
	ADDRESS_LEVEL_ACCURACY(8),
	POINT_OF_INTEREST_ACCURACY(9);

	private int m_iNumericValue;	
	
	private GeoCoderAccuracy(int iNumericValue)
	{
		m_iNumericValue = iNumericValue;		
	}
	
	public int getNumericValue()
	{
		return m_iNumericValue;
	}
	
	@Override
	public String toString()
	{
		return super.toString() + "(" + getNumericValue() + ")";
	}
	
	/**
	 * Scans values() in declaration order and stops at the first constant whose number equals the
	 * argument, so 5 gives POST_CODE_LEVEL_ACCURACY; a number with no constant, such as 10,
	 * throws.
	 */
	public static GeoCoderAccuracy getGeoCoderAccuracyByValue(int iNumericValue) throws InvalidGeoCoderAccuracyLevelValueException
	{
		GeoCoderAccuracy requiredAccuracy = null;		
		for(int i = 0; i < values().length && requiredAccuracy == null; i++)
		{
			if(values()[i].getNumericValue() == iNumericValue)
			{
				requiredAccuracy = values()[i];
			}
		}
		
		if(requiredAccuracy == null)
		{
			//should not be null
			throw new InvalidGeoCoderAccuracyLevelValueException();
		}		
		return requiredAccuracy;
	}
}
