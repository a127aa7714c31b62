/*
 * Registers formatDateTimeLocal, which parses a timestamp string through TimeUtils and returns it
 * as a formatted date-time string.
 */
package com.prironix.commons.sys.xml.functions;

import com.prironix.commons.sys.utils.TimeUtils;

import java.util.Date;

import net.sf.saxon.lib.ExtensionFunctionCall;

/**
 * Takes a timestamp string and returns a date time
 */
public class DateTimeFormatter extends AbstractTimestampFormatExtensionFunctionDefinition {
	
	private static final long serialVersionUID = 3268430942036763687L;
	private final String FUNCTION_NAME = "formatDateTimeLocal";
	
	@Override
	protected String getExtensionFunctionName() {
		return FUNCTION_NAME;
	}

	@Override
	public ExtensionFunctionCall makeCallExpression() {
		return new DateTimeFormatterExtensionFunction();
	}

	private class DateTimeFormatterExtensionFunction extends AbstractTimestampExtensionFunctionCall {
		
		private static final long serialVersionUID = 6699386302902745397L;
		
		@Override
		protected String getFormattedValue(final String strTimestamp, final String strTimestampFormat) {
			Date parsedDate = null;
			// Whether a format is present decides which TimeUtils parser runs: the ISO 8601 one
			// without a format, or the pattern-based one with it.
			if (strTimestampFormat == null) {
				parsedDate = TimeUtils.getISO8601UTCTimestampAsDate(strTimestamp);
			}
			else {
				parsedDate = TimeUtils.getUTCTimestampAsLocalFormattedDate(strTimestamp, strTimestampFormat);
			}
			String strFormattedValue = null;
			// A failed parse does not raise an error; input "abc" returns the string "Invalid
			// format: abc", so the message appears in the output.
			if (parsedDate == null) {
				strFormattedValue = String.format(ERROR_INVALID_DATETIME_FORMAT, strTimestamp);
			}
			else {
				strFormattedValue = TimeUtils.getFormattedDateTime(parsedDate);
			}
			return strFormattedValue;	
		}
	}
}
