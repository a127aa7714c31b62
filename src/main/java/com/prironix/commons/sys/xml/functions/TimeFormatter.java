package com.prironix.commons.sys.xml.functions;

import com.prironix.commons.sys.utils.TimeUtils;

import java.util.Date;

import net.sf.saxon.lib.ExtensionFunctionCall;

/**
 * <p>
 * the "formatTime" extension function definition
 * </p>
 *
 */
public class TimeFormatter extends AbstractTimestampFormatExtensionFunctionDefinition {

    private static final long serialVersionUID = 8245755532424700015L;

    /**
     * the name of the extension function
     */
    private final String FUNCTION_NAME = "formatTime";
    
    /* (non-Javadoc)
     * @see com.prironix.commons.sys.xml.functions.AbstractTimestampFormatExtensionFunctionDefinition#getExtensionFunctionName()
     */
    @Override
    protected String getExtensionFunctionName() {
        return FUNCTION_NAME;
    }

    /*
     * (non-Javadoc)
     * 
     * @see net.sf.saxon.lib.ExtensionFunctionDefinition#makeCallExpression()
     */
    @Override
    public ExtensionFunctionCall makeCallExpression() {
        return new TimeFormatterExtensionFunction();
    }

    /**
     * <p>
     * the TimeFormatter extension call
     * </p>
     */
    private class TimeFormatterExtensionFunction extends AbstractTimestampExtensionFunctionCall {

        private static final long serialVersionUID = 983061408717800969L;

        /**
         * the default UTC time format used when none is given
         */
        private static final String UTC_DATE_FORMAT = "HH:mm:ss'Z'";

        /**
         * <p>
         * a private constructor as this class can not be instantiated alone
         * </p>
         */
        private TimeFormatterExtensionFunction() {
            super();
        }

	/* (non-Javadoc)
	 * @see com.prironix.commons.sys.xml.functions.AbstractTimestampFormatExtensionFunctionDefinition.AbstractTimestampExtensionFunctionCall#getFormattedValue(java.lang.String, java.lang.String)
	 */
	@Override
	protected String getFormattedValue(String strTimestamp, String strTimestampFormat) {
            Date parsedDate = null;
            // When no format is passed, the UTC_DATE_FORMAT pattern is used in its place.
            if (strTimestampFormat == null) {
                strTimestampFormat = UTC_DATE_FORMAT;
            }

	    // The format steers only how the timestamp is parsed. The output is built by
	    // getFormattedTime from the Date alone.
	    parsedDate = TimeUtils.getUTCTimestampAsLocalFormattedDate(strTimestamp, strTimestampFormat);
            String strFormattedValue = null;
            // An unparsable timestamp raises no error. Instead, the result is the text "Invalid
            // format: " followed by the input, for example "Invalid format: 12:xx".
            if (parsedDate == null) {
                strFormattedValue = String.format("Invalid format: %s", strTimestamp);
            } else {
		strFormattedValue = TimeUtils.getFormattedTime(parsedDate);
            }
            return strFormattedValue;
	}
    }
}
