/*
 * Package kinds, with Unknown as the default; getParamValue returns the exact constant name.
 */
package com.prironix.edp.commons.packagemanagement;

public enum PackageType
{
	// internal Implementation

	/**
	 * Api
	 */

	ReportConfiguration,
	Unknown;

	public static PackageType getDefaultPackageType()
	{
		return Unknown;
	}

	public static PackageType parsePackageType(final String strPackageTypeValue)
	{
		PackageType packageType;
		try
		{
			// No case folding here, so "reportconfiguration" does not match ReportConfiguration
			// and yields Unknown.
			packageType = PackageType.valueOf(strPackageTypeValue);
		}
		catch (final IllegalArgumentException e)
		{
			packageType = PackageType.getDefaultPackageType();
		}
		return packageType;
	}

	public final String getParamValue()
	{
		return name();
	}
}
