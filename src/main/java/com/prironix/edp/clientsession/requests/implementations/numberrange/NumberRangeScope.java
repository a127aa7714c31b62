package com.prironix.edp.clientsession.requests.implementations.numberrange;

/**
 * Class to determine the scope of the number ranges that should be returned from the server.
 */
public enum NumberRangeScope
{
	/**
	 * Only the number ranges the user has permissions for should be returned.
	 */
	user,
	/**
	 * All number ranges should be returned.
	 */
	all;

	//--------------------------------------------------------------------------------------------

	/**
	 * Common method to retrieve the default NumberRangeScope.
	 * 
	 * @return The scope to determine which number ranges should be returned from the server.
	 */
	public static NumberRangeScope getDefaultNumberRangeScope()
	{
		// Also the fallback of parseNumberRangeUsage for unknown strings.
		return user;
	}

	//--------------------------------------------------------------------------------------------

	/**
	 * Converts a NumberRangeScope String to this enum type.
	 * 
	 * @param valueToParse
	 *            Must be one of the following: user or all.
	 * @return The NumberRangeScope. If the String is no valid scope entry,
	 * the default NumberRangeScope is returned.
	 */
	public static NumberRangeScope parseNumberRangeUsage(String valueToParse)
	{
		NumberRangeScope value;

		try
		{
			// Matching is case-sensitive, so "User" falls back to the default. A null argument
			// makes valueOf throw NullPointerException, which is not caught.
			value = valueOf(valueToParse);
		}
		catch (IllegalArgumentException ex)
		{
			value = getDefaultNumberRangeScope();
		}

		return value;
	}

	//--------------------------------------------------------------------------------------------

	/**
	 * Converts this enum type to a valid parameter value.
	 * 
	 * @return This NumberRangeScope as a String.
	 */
	public final String getParamValue()
	{
		// Returns the constant as declared, so the value parses back to the same scope.
		return name();
	}
	
	//--------------------------------------------------------------------------------------------
}
