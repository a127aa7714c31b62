/*
 * Post-processing kinds, serialized by exact constant name; deserialize returns NONE for any
 * string that matches no constant, including null.
 */
package com.prironix.edp.commons.reporting;

/**
 * Type of post processing transformation.
 */
public enum PostProcessType {

	// internal Implementation

    /**
	 * Api
	 */

    FO2PDF,
    TEX2PDF,
    EXTERNAL,
    FO2RTF,
    NONE;

	public String serialize()
	{
		return name();
	}

	public static PostProcessType deserialize(final String str)
	{
		for (final PostProcessType t : PostProcessType.values())
		{
			if (t.name().equals(str))
			{
				return t;
			}
		}
		return NONE;
	}
}
