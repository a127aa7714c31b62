/*
 * Registers formatDate, which parses a timestamp string through TimeUtils and returns it as a date
 * string. When no format is given, it parses with a fixed UTC date pattern.
 */
package com.prironix.commons.sys.xml.functions;

import com.prironix.commons.sys.utils.TimeUtils;

import java.util.Date;

import net.sf.saxon.lib.ExtensionFunctionCall;

/**
 * Takes a UTC timestamp and returns a date
 */
public class DateFormatter extends AbstractTimestampFormatExtensionFunctionDefinition {

	private static final long serialVersionUID = 1222952309344540890L;
	private final String FUNCTION_NAME = "formatDate";
	
	@Override
	protected String getExtensionFunctionName() {
		return FUNCTION_NAME;
	}

	@Override
	public ExtensionFunctionCall makeCallExpression() {
		return new DateFormatterExtensionFunction();
	}

	private class DateFormatterExtensionFunction extends AbstractTimestampExtensionFunctionCall {

		private static final long serialVersionUID = 7283406968508199058L;		
		private static final String UTC_DATE_FORMAT = "yyyy-MM-dd'Z'";

		@Override
		protected String getFormattedValue(final String strTimestamp, String strTimestampFormat) {
			Date parsedDate = null;
			if (strTimestampFormat == null) {
				// Without a format, the timestamp must be a date followed by a literal Z.
				strTimestampFormat = UTC_DATE_FORMAT;
			}
			parsedDate = TimeUtils.getUTCTimestampAsLocalFormattedDate(strTimestamp, strTimestampFormat);
			String strFormattedValue = null;
			// A null parse result gives a message that names the timestamp, not the format: input
			// "abc" returns "Invalid format: abc". This comes back as the function's result rather
			// than as an XPath error.
			if (parsedDate == null) {
				strFormattedValue = String.format(ERROR_INVALID_DATETIME_FORMAT, strTimestamp);
			}
			else {
				strFormattedValue = TimeUtils.getFormattedDate(parsedDate);
			}
			return strFormattedValue;	
		}
	}
}
