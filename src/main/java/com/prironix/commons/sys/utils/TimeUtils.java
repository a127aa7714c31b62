package com.prironix.commons.sys.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Utility class which contains some useful methods to handle date/time.
 */
public class TimeUtils
{
    //Private constructor to avoid unusual instances of the class.
    private TimeUtils()
    {

    }


    /**
     * The regular expression for the complete(!!!) ISO 8601 date timestamp
     * (with time 'hh:mm:ss' in extended format with seconds and date in
     * extended format).
     */
    private static final String EXTENDED_ISO8601_DATETIME_REGEX = "\\d{4}-\\d{2}-\\d{2}T\\d{2}\\:\\d{2}\\:\\d{2}Z";
    /**
     * The regular expression for the complete(!!!) ISO 8601 date timestamp (with
     * time 'hhmmss' in basic format with seconds and date in basic format).
     */
    private static final String BASIC_ISO8601_DATETIME_REGEX = "\\d{4}\\d{2}\\d{2}T\\d{2}\\d{2}\\d{2}Z";


    /**
     * Identifier string of 'Coordinated Universal Time'.
     */
    public static final String UTC_TIME_ZONE_ID = "UTC";

    /**
     * 'Coordinated Universal Time' as predefined TimeZone.
     */
    public static final TimeZone UTC_TIME_ZONE  = TimeZone.getTimeZone( UTC_TIME_ZONE_ID );

    /**
     * The pattern used for handling timestamps in 'basic' ISO 8601 format.
     * @see #getTimestampAsBasicISO8601String(Date)
     */
    public static final String BASIC_ISO_8601_DATE_TIME_PATTERN = "yyyyMMdd'T'HHmmss'Z'";

    /**
     * The pattern used for handling timestamps in 'extended' ISO 8601 format.
     * @see #getTimestampAsExtendedISO8601String(Date)
     */
    public static final String EXTENDED_ISO_8601_DATE_TIME_PATTERN = "yyyy-MM-dd'T'HH:mm:ss'Z'";

    /**
     * A {@link Pattern} implementation which can be used to identify
     * timestamps in 'extended' ISO 8601 {@link String} representations.
     */
    private static final Pattern EXTENDED_ISO8601_PATTERN = Pattern.compile( EXTENDED_ISO8601_DATETIME_REGEX );

    /**
     * A {@link Pattern} implementation which can be used to identify
     * timestamps in 'basic' ISO 8601 {@link String} representations.
     */
    private static final Pattern m_BasicISO8601Pattern    = Pattern.compile( BASIC_ISO8601_DATETIME_REGEX );

    /**
     * Number of milliseconds in one second.
     *
     */
    private static long lOneSecondInMS = 1000;


    /**
     * Uses the current date if date is null.
     * @param date the {@link Date} to convert.
     * @return a {@link String} representation of the {@link Date} in
     *         'basic' ISO 8601 format.
     * @see #BASIC_ISO_8601_DATE_TIME_PATTERN
     */
    public static String getTimestampAsBasicISO8601String( Date date )
    {
        if( date == null )
        {
            date = new Date();
        }

        // SimpleDateFormat is not thread-safe, so each call builds its own instance. The UTC zone
        // is required because the pattern writes a literal 'Z'.
        SimpleDateFormat dateFormat = new SimpleDateFormat( BASIC_ISO_8601_DATE_TIME_PATTERN );
        dateFormat.setTimeZone( UTC_TIME_ZONE );
        return dateFormat.format( date );
    }


    /**
     * @param strTimestamp the timestamp string in 'basic' ISO 8601 format.
     * @return the {@link Date} or {@code null} if the string can not be handled.
     * @see #BASIC_ISO_8601_DATE_TIME_PATTERN
     */
    public static Date getBasicISO8601TimestampAsDate( String strTimestamp )
    {
        // Returns null on a ParseException. The input is not checked against the regex first,
        // unlike getISO8601UTCTimestampAsDate.
        return getUTCTimestampAsLocalFormattedDate( strTimestamp, BASIC_ISO_8601_DATE_TIME_PATTERN  );
    }


    /**
     * Uses the current date if date is null.
     * @param date the {@link Date} to convert.
     * @return a {@link String} representation of the {@link Date} in
     *         'extended' ISO 8601 format.
     * @see #EXTENDED_ISO_8601_DATE_TIME_PATTERN
     */
    public static String getTimestampAsExtendedISO8601String( Date date )
    {
        if( date == null )
        {
            date = new Date();
        }

        SimpleDateFormat dateFormat = new SimpleDateFormat( EXTENDED_ISO_8601_DATE_TIME_PATTERN );
        dateFormat.setTimeZone( UTC_TIME_ZONE );
        return dateFormat.format( date );
    }


    /**
     * @param strTimestamp the timestamp string in 'extended' ISO 8601 format.
     * @return the {@link Date} or {@code null} if the string can not be handled.
     * @see #EXTENDED_ISO_8601_DATE_TIME_PATTERN
     */
    public static Date getExtendedISO8601TimestampAsDate( String strTimestamp )
    {
        return getUTCTimestampAsLocalFormattedDate( strTimestamp, EXTENDED_ISO_8601_DATE_TIME_PATTERN  );
    }


    /**
     * @param strTimestamp the timestamp string in 'extended' or 'basic' ISO 8601 format.
     * @return the {@link Date} or {@code null} if the string can not be handled.
     * @see #EXTENDED_ISO_8601_DATE_TIME_PATTERN
     */
    public static Date getISO8601UTCTimestampAsDate( final String strTimestamp )
    {
        Date parsedDate = null;

        // strTimestamp must not be null, because Pattern.matcher throws a NullPointerException for
        // null input.
        final Matcher basicISO8601Matcher = m_BasicISO8601Pattern.matcher( strTimestamp );

        // The two regexes never match the same string, since the basic form has no '-' or ':'. The
        // order of the checks only decides which one runs first.
        if( basicISO8601Matcher.matches() )
        {
            parsedDate = getUTCTimestampAsLocalFormattedDate( strTimestamp, BASIC_ISO_8601_DATE_TIME_PATTERN  );
        }
        else
        {
            final Matcher extendedISO8601Matcher = EXTENDED_ISO8601_PATTERN.matcher( strTimestamp );
            // The regexes check only digit counts. The default lenient parser rolls values over,
            // so month 13 becomes January of the next year.
            if( extendedISO8601Matcher.matches() )
            {
                parsedDate = getUTCTimestampAsLocalFormattedDate( strTimestamp, EXTENDED_ISO_8601_DATE_TIME_PATTERN  );
            }
        }

        // Stays null unless the whole string matches one of the two forms exactly.
        return parsedDate;
    }


    /**
     * @param strTimestamp the UTC timestamp string.
     * @param strDateFormat the date format which corresponds to the specified timestamp.
     * @return the {@link Date} representation of the specified timestamp.
     *         Returns {@code null} if 'strTimestamp' could not be parsed.
     */
    public static Date getUTCTimestampAsLocalFormattedDate( final String strTimestamp, final String strDateFormat )
    {
        Date date;

        try
        {
            final SimpleDateFormat dateFormat = new SimpleDateFormat( strDateFormat );
            dateFormat.setTimeZone( UTC_TIME_ZONE );
            // DateFormat.parse(String) fails only if nothing at the start can be parsed. Trailing
            // text after a valid timestamp is ignored.
            date = dateFormat.parse( strTimestamp );
        }
        catch( final ParseException p_Ex )
        {
            // Only a ParseException is turned into null. Any other exception reaches the caller.
            date = null;
        }

        return date;
    }


    /**
     * Uses the current date if date is null.
     * @param date the {@link Date} to convert.
     * @return a {@link String} representation of the {@link Date} in the 'medium' format, as
     *         defined in 'DateFormat'.
     * @see DateFormat
     */
    public static String getFormattedDateTime( Date date )
    {
        if( date == null )
        {
            date = new Date();
        }

        // Output depends on the JVM default locale and time zone, so the same Date reads
        // differently on different machines.
        DateFormat dateFormat = DateFormat.getDateTimeInstance( DateFormat.MEDIUM, DateFormat.MEDIUM,
                                                                Locale.getDefault() );
        return dateFormat.format( date );
    }


    /**
     * Uses the current date if date is null.
     * @param date the {@link Date} to convert.
     * @return a {@link String} representation of the {@link Date} in the 'medium' format, as
     *         defined in 'DateFormat'. The time zone of the returned {@link String} is 'UTC'.
     * @see DateFormat
     * @see TimeZone
     */
    public static String getFormattedDateTimeUTC( Date date )
    {
        if( date == null )
        {
            date = new Date();
        }

        DateFormat dateFormat = DateFormat.getDateTimeInstance( DateFormat.MEDIUM, DateFormat.MEDIUM,
                                                                Locale.getDefault() );
        // Same as getFormattedDateTime except for the zone. The locale still comes from the JVM
        // default.
        dateFormat.setTimeZone( UTC_TIME_ZONE );
        return dateFormat.format( date );
    }


    /**
     * Uses the current date if date is null.
     * @param date the {@link Date} to convert.
     * @return a {@link String} representation of the {@link Date} without time in the
     *         'medium' format, as defined in 'DateFormat'.
     * @see DateFormat
     */
    public static String getFormattedDate( Date date )
    {
        if( date == null )
        {
            date = new Date();
        }

        DateFormat dateFormat = DateFormat.getDateInstance( DateFormat.MEDIUM, Locale.getDefault() );
        return dateFormat.format( date );
    }


    /**
     * Uses the current date if date is null.
     * @param date the {@link Date} to convert.
     * @return a {@link String} representation of the time in the
     *         'medium' format, as defined in 'DateFormat'.
     * @see DateFormat
     */
    public static String getFormattedTime( Date date )
    {
        if( date == null )
        {
            date = new Date();
        }

        DateFormat dateFormat = DateFormat.getTimeInstance( DateFormat.MEDIUM, Locale.getDefault() );
        return dateFormat.format( date );
    }


    /**
     * @param controlDate the control date.
     * @param testDate the date to test.
     * @return {@code true} if both dates represent the same date without
     *         time stamp, otherwise {@code false}.
     */
    public static boolean isSameDateWithoutTime( Date controlDate, Date testDate )
    {
        // Both days are taken in UTC, not the local zone. 23:30 and 00:30 local time on one local
        // day can fall on two UTC days. Null dates fail in setTime.
        final GregorianCalendar controlCalendar = new GregorianCalendar( UTC_TIME_ZONE );
        final GregorianCalendar testCalendar = new GregorianCalendar( UTC_TIME_ZONE );

        controlCalendar.setTime( controlDate );
        testCalendar.setTime( testDate );

        if( ( controlCalendar.get( Calendar.YEAR ) == testCalendar.get( Calendar.YEAR ) ) &&
            ( controlCalendar.get( Calendar.MONTH ) == testCalendar.get( Calendar.MONTH ) ) &&
            ( controlCalendar.get( Calendar.DAY_OF_MONTH ) == testCalendar.get( Calendar.DAY_OF_MONTH ) ) )
        {
            return true;
        }

        return false;
    }


    /**
     * @param lMilliSeconds the milliseconds of the date/time to test.
     * @param lMilliSecoundsToCompareWith the milliseconds of the date/time to compare with.
     * @return {@code true} if both dates represent the same ISO 8601 extended date/time,
     *         otherwise {@code false}.
     */
    public static boolean isSameISO8601ExtendedTimestamp( final long lMilliSeconds,
                                                          final long lMilliSecoundsToCompareWith )
    {
        // Compares whole seconds only, because the extended format has no milliseconds. 1000 and
        // 1999 match; 999 and 1000 do not.
        if( convertToISO8601ExtendedAccuracy( lMilliSeconds ) ==
            convertToISO8601ExtendedAccuracy( lMilliSecoundsToCompareWith ) )
        {
            return true;
        }

        return false;
    }


    /**
     * @param lMilliSeconds the value which has to be converted to ISO 8601
     *                      extended accuracy.
     * @return {@code lMilliSeconds} converted to ISO 8601 extended accuracy.
     */
    public static long convertToISO8601ExtendedAccuracy( final long lMilliSeconds )
    {
        // The remainder takes the sign of the value. 1500 gives 1000, but -1500 gives -1000, which
        // rounds toward zero, not down.
        return lMilliSeconds - ( lMilliSeconds % lOneSecondInMS );
    }

    /**
     * The SSY default timestamp format is the 'extended' ISO 8601 format in UTC.
     * @param date the {@link Date} to convert, the current date if null.
     * @return the timestamp in the SSY default format.
     */
    public static String serializeToSSYDefault( final Date date )
    {
        return serializeToExtendedISO8601UTC( date );
    }


    /**
     * @param strTimestamp a timestamp in the SSY default format.
     * @return the parsed {@link Date}.
     * @throws TimeStampParserException if the string is no timestamp in that format.
     * @see #serializeToSSYDefault(Date)
     */
    public static Date parseFromSSYDefaultAsDate( final String strTimestamp ) throws TimeStampParserException
    {
        return parseFromExtendedISO8601UTCAsDate( strTimestamp );
    }


    /**
     * @param date the {@link Date} to convert, the current date if null.
     * @return the timestamp in 'extended' ISO 8601 format in UTC.
     */
    public static String serializeToExtendedISO8601UTC( final Date date )
    {
        return getTimestampAsExtendedISO8601String( date );
    }


    /**
     * @param date the {@link Date} to convert, the current date if null.
     * @return the timestamp in 'basic' ISO 8601 format in UTC.
     */
    public static String serializeToBasicISO8601UTC( final Date date )
    {
        return getTimestampAsBasicISO8601String( date );
    }


    /**
     * @param strTimestamp a timestamp in 'extended' ISO 8601 format in UTC.
     * @return the parsed {@link Date}.
     * @throws TimeStampParserException if the whole string is no timestamp in that format.
     */
    public static Date parseFromExtendedISO8601UTCAsDate( final String strTimestamp ) throws TimeStampParserException
    {
        Date date = null;
        if( ( strTimestamp != null ) && EXTENDED_ISO8601_PATTERN.matcher( strTimestamp ).matches() )
        {
            date = getExtendedISO8601TimestampAsDate( strTimestamp );
        }
        if( date == null )
        {
            throw new TimeStampParserException( "Invalid ISO 8601 extended UTC timestamp: '" + strTimestamp + "'" );
        }
        return date;
    }


    /**
     * @param date the {@link Date} to format, the current date if null.
     * @return date and time in the default locale's 'medium' format.
     */
    public static String formatToLocalized( final Date date )
    {
        return getFormattedDateTime( date );
    }


    /**
     * @param date the {@link Date} to format, the current date if null.
     * @return the date without time in the default locale's 'medium' format.
     */
    public static String formatToLocalizedDateOnly( final Date date )
    {
        return getFormattedDate( date );
    }


    /**
     * @param date the {@link Date} to format, the current date if null.
     * @return the time without date in the default locale's 'medium' format.
     */
    public static String formatToLocalizedTimeOnly( final Date date )
    {
        return getFormattedTime( date );
    }

}
