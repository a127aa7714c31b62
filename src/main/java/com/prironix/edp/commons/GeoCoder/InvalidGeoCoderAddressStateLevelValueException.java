/*
 * Checked exception raised when an integer matches no GeoCoderAddressState constant; the
 * no-argument form supplies a fixed message.
 */
package com.prironix.edp.commons.GeoCoder;

public class InvalidGeoCoderAddressStateLevelValueException extends Exception 
{
	private static final long serialVersionUID = 419696532190943611L;
	
	public InvalidGeoCoderAddressStateLevelValueException(String strMessage)
	{
		super (strMessage);
	}

	public InvalidGeoCoderAddressStateLevelValueException()
	{
		this("Invalid GoogleMaps GeoCoder AddressState Level. The Level can only be a from 0 to 3.");
	}
}
