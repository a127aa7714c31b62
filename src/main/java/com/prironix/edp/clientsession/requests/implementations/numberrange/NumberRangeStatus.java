package com.prironix.edp.clientsession.requests.implementations.numberrange;

/**
 * Status of a number range as sent by the server.
 */
public enum NumberRangeStatus
{
	valid,
	exhausted;
	
	//--------------------------------------------------------------------------------------------
	
	/**
	 * Common method to retrieve the default NumberRangeStatus.
	 * 
	 * @return The Status of the number range
	 */
	public static NumberRangeStatus getDefaultNumberRangeStatus()
	{
		// Unknown status strings parse as exhausted. hasValidDocumentNumberRanges therefore treats
		// such ranges as not valid.
		return exhausted;
	}

	//--------------------------------------------------------------------------------------------

	/**
	 * Converts a NumberRangeStatus String to this enum type.
	 * 
	 * @param valueToParse
	 *            Must be one of the following: valid or exhausted.
	 * @return The NumberRangeStatus. If the String is no valid status entry,
	 * the default NumberRangeStatus is returned.
	 */
	public static NumberRangeStatus parseNumberRangeStatus(String valueToParse)
	{
		NumberRangeStatus value;

		try
		{
			// Case-sensitive. A null argument makes valueOf throw NullPointerException, which is
			// not caught.
			value = valueOf(valueToParse);
		}
		catch (IllegalArgumentException ex)
		{
			value = getDefaultNumberRangeStatus();
		}

		return value;
	}

	//--------------------------------------------------------------------------------------------

	/**
	 * Converts this enum type to a valid parameter value.
	 * 
	 * @return This NumberRangeStatus as a String.
	 */
	public final String getParamValue()
	{
		return name();
	}
	
	//--------------------------------------------------------------------------------------------
}
