/*
 * Two package states, with ACTIVE as the default; getParamValue gives the lower-case constant
 * name.
 */
package com.prironix.edp.commons.packagemanagement;

public enum PackageState
{
	// internal Implementation

	/**
	 * Api
	 */

	ACTIVE,
	INACTIVE;

	public static PackageState getDefaultPackageState()
	{
		return ACTIVE;
	}

	public static PackageState parsePackageState(final String strPackageStateValue)
	{
		PackageState packageState;
		try
		{
			// Upper-casing first lets "inactive" or "Inactive" match INACTIVE, while text such as
			// "paused" goes to the catch and yields ACTIVE.
			packageState = PackageState.valueOf(strPackageStateValue.toUpperCase());
		}
		catch (final IllegalArgumentException e)
		{
			packageState = PackageState.getDefaultPackageState();
		}
		return packageState;
	}

	public final String getParamValue()
	{
		return name().toLowerCase();
	}
}
