package com.prironix.edp.clientsession.requests.implementations.numberrange;

/**
 * Class to determine the usage of a number range.
 */
public enum NumberRangeUsage
{
	/**
	 * Range filtering by key treats attachment and attachment_no_check alike, as anything that is
	 * not document.
	 */
	document,
	attachment,
	attachment_no_check;
	//--------------------------------------------------------------------------------------------

	/**
	 * Common method to retrieve the default NumberRangeUsage.
	 * 
	 * @return The default usage of a number range.
	 */
	public static NumberRangeUsage getDefaultNumberRangeUsage()
	{
		// Unknown usage strings parse as document.
		return document;
	}
	
	//--------------------------------------------------------------------------------------------

	/**
	 * Converts a NumberRangeUsage String to this enum type.
	 * 
	 * @param valueToParse
	 *            Must be one of the following: document, attachment or attachment_no_check.
	 * @return The NumberRangeUsage. If the String is no valid usage entry,
	 * the default NumberRangeUsage is returned.
	 */
	public static NumberRangeUsage parseNumberRangeUsage(String valueToParse)
	{
		NumberRangeUsage value;

		try
		{
			// Case-sensitive. A null argument makes valueOf throw NullPointerException, which is
			// not caught.
			value = valueOf(valueToParse);
		}
		catch (IllegalArgumentException ex)
		{
			value = getDefaultNumberRangeUsage();
		}

		return value;
	}

	//--------------------------------------------------------------------------------------------

	/**
	 * Converts this enum type to a valid parameter value.
	 * 
	 * @return This NumberRangeUsage as a String.
	 */
	public final String getParamValue()
	{
		return name();
	}
}
