/*
 * Checked exception raised when an integer matches no GeoCoderAccuracy constant; the no-argument
 * form supplies a fixed message.
 */
package com.prironix.edp.commons.GeoCoder;

public class InvalidGeoCoderAccuracyLevelValueException extends Exception 
{
	private static final long serialVersionUID = -2357404430023259382L;

	public InvalidGeoCoderAccuracyLevelValueException(String strMessage)
	{
		super (strMessage);
	}

	
	public InvalidGeoCoderAccuracyLevelValueException()
	{
		this("Invalid GoogleMaps GeoCoder Accuracy Level. The Level can only be a from 0 to 8.");
	}
}
