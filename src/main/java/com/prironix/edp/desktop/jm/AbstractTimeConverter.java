package com.prironix.edp.desktop.jm;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Converts times into the form the server reads in job requests: ISO 8601 in GMT, to the second,
 * with a literal Z (yyyy-MM-ddTHH:mm:ssZ).
 */
public abstract class AbstractTimeConverter
{
	private static final String DATETIMEFORMAT_ISO8601 = "yyyy-MM-dd'T'HH:mm:ss'Z'"; //$NON-NLS-1$

	/**
	 * A new SimpleDateFormat is created per call because the class is not thread-safe.
	 *
	 * @param date the time to convert
	 * @return the time as ISO 8601 string in GMT
	 */
	public static String getTimeAsISO8601String(Date date)
	{
		SimpleDateFormat sdf = new SimpleDateFormat(DATETIMEFORMAT_ISO8601);
		sdf.setTimeZone(TimeZone.getTimeZone("GMT")); //$NON-NLS-1$
		sdf.setLenient(false);
		return sdf.format(date);
	}
}
