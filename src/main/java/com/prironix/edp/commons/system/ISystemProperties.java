package com.prironix.edp.commons.system;

import java.text.DecimalFormatSymbols;

/**
 * Values of the running system that file paths, texts and exports depend on.
 */
public interface ISystemProperties
{
	public static final String FILE_SEPARATOR = System.getProperty("file.separator");

	public static final String LINE_SEPARATOR = System.getProperty("line.separator");

	public static final String USER_HOME = System.getProperty("user.home");

	/**
	 * The list separator of the user's region: ";" where the decimal separator is a comma, else ",".
	 */
	public static final String LIST_SEPARATOR = DecimalFormatSymbols.getInstance().getDecimalSeparator() == ',' ? ";" : ",";
}
