package com.prironix.edp.clientsession.requests.implementations.common;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.xml.sax.Attributes;

/**
 * Helper that reads the attribute values.
 */
public class XMLAttributeHandler {

	/**
	 * The date format. 
	 */
	private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'";
	
	/**
	 * Common default time zone.
	 */
	private static final String DEFULT_TIME_ZONE = "GMT";
	
	/**
	 * Constructor.
	 */
	public XMLAttributeHandler() {
	}

	/**
	 * Gets the attributes value.
	 * @param attributes the attributes.
	 * @param strAttribName the attribute name.
	 * @return the attribute value, if it exists, or the default value otherwise.
	 */
	public static String getAttributeStringValue(
		final Attributes attributes, 
		final String strAttribName,
		final String strDefaultValue)
	{
		String strValue = attributes.getValue(strAttribName);
		if (strValue == null) {
			strValue = strDefaultValue;
		}
		return strValue;
	}
	
	/**
	 * Gets the attributes integer value.
	 * @param attributes the attributes.
	 * @param strAttribName the attribute name.
	 * @return the attribute value, if it exists, or the default value otherwise.
	 */
	public static int getAttributeIntValue(
		final Attributes attributes, 
		final String strAttribName,
		final int iDefaultValue)
	{
		final int iValue;
		final String strValue = attributes.getValue(strAttribName);
		if (strValue == null) {
			iValue = iDefaultValue;
		} else {
			int iTemp;
			try {
				// Unparsable text such as "12a", an empty string or a value beyond int range falls
				// back to the default instead of throwing.
				iTemp = Integer.parseInt(strValue);
			} catch (final NumberFormatException e) {
				iTemp = iDefaultValue;
			}
			iValue = iTemp;
		}
		return iValue;
	}
	
	/**
	 * Gets the attributes long value.
	 * @param attributes the attributes.
	 * @param strAttribName the attribute name.
	 * @return the attribute value, if it exists, or the default value otherwise.
	 */
	public static long getAttributeLongValue(
		final Attributes attributes, 
		final String strAttribName,
		final long lDefaultValue)
	{
		final long lValue;
		final String strValue = attributes.getValue(strAttribName);
		if (strValue == null) {
			lValue = lDefaultValue;
		} else {
			long lTemp;
			try {
				// Same fallback as the int variant, over the long range.
				lTemp = Long.parseLong(strValue);
			} catch (final NumberFormatException e) {
				lTemp = lDefaultValue;
			}
			lValue = lTemp;
		}
		return lValue;
	}
	
	/**
	 * Gets the attributes boolean value.
	 * @param attributes the attributes.
	 * @param strAttribName the attribute name.
	 * @return the attribute value, if it exists, or the default value otherwise.
	 */
	public static boolean getAttributeBooleanValue(
		final Attributes attributes, 
		final String strAttribName,
		final boolean bDefaultValue)
	{
		final boolean bValue;
		final String strValue = attributes.getValue(strAttribName);
		if (strValue == null) {
			bValue = bDefaultValue;
		} else {
			// Any text other than "true" in any letter case, including "yes" or "1", yields false.
			// The default applies only when the attribute is absent.
			bValue = Boolean.parseBoolean(strValue);
		}
		return bValue;
	}
	
	/**
	 * Gets the attributes date value.
	 * @param attributes the attributes.
	 * @param strAttribName the attribute name.
	 * @return the attribute value, if it exists and can be parsed, or the default value otherwise.
	 */
	public static Date getAttributeDateValue(
		final Attributes attributes, 
		final String strAttribName,
		final Date dafaultValue)
	{
		Date value = null;
		final String strValue = attributes.getValue(strAttribName);
		if (strValue == null) {
			value = dafaultValue;
		} else {
			try {
				// A new formatter per call, since SimpleDateFormat is not thread-safe and this
				// method is static.
				final DateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);
				// The trailing Z in the pattern is a quoted literal, not a zone offset, so this
				// GMT setting alone decides how the time is read.
				dateFormat.setTimeZone(TimeZone.getTimeZone(DEFULT_TIME_ZONE));
				// parse reads from the start of the text and may ignore trailing characters. Text
				// that does not match the pattern falls back to the default.
				value = dateFormat.parse(strValue);
			} catch (final ParseException e) {
				value = dafaultValue;
			}
		}
		return value;
	}

}
