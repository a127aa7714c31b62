package com.prironix.edp.commons.reporting;

/**
 * Data type of the report parameter
 */
public enum DataType
{
	// internal Implementation

	/**
	 * Api
	 */

    INTEGER,
    STRING,
    DOUBLE,
    BOOLEAN;

	public String serialize()
	{
		return name();
	}

	/**
	 * The name must match exactly, case included. Null or unknown text gives STRING.
	 */
	public static DataType deserialize(final String str)
	{
		for (final DataType t : DataType.values())
		{
			if (t.name().equals(str))
			{
				return t;
			}
		}
		return STRING;
	}
}
