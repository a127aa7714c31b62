package com.prironix.commons.sys.utils;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

/**
 * Formats numbers given as strings for display, e.g. by the XSL functions formatNumberV2,
 * formatNumberV3 and formatNumberPercentV2. Numbers are rounded half up. Numbers very close to zero
 * or very large are shown in scientific notation, e.g. 1.23E-5.
 */
public class SSYNumberFormatter
{
    private static final String NAN = "NaN";

    private static final String POSITIVE_INFINITY = "INF";

    private static final String NEGATIVE_INFINITY = "-INF";

    /** Stands for a missing fraction digit when the decimal separators are aligned. */
    private static final char FIGURE_SPACE = '\u2007';

    /** Stands for a missing decimal separator when the decimal separators are aligned. */
    private static final char PUNCTUATION_SPACE = '\u2008';

    /**
     * Formats with the default options of {@link SSYNumberFormatterOptions}.
     */
    public String formatNumberV2( final String strNumber )
    {
        return formatNumberV3( strNumber, new SSYNumberFormatterOptions() );
    }

    /**
     * @param locale gives the decimal separator; null for the default locale
     */
    public String formatNumberV2( final String strNumber, final boolean bShowNan, final boolean bShowInfinity,
                                  final int iNumDigits, final int iNumDecimalPlaces, final int iNumDecimalPlacesScientific,
                                  final double dSmallNumberBoundary, final double dLargeNumberBoundary,
                                  final boolean bUseDotBasedAlignment, final Locale locale )
    {
        final SSYNumberFormatterOptions options = new SSYNumberFormatterOptions();
        options.setShowNan( bShowNan );
        options.setShowInf( bShowInfinity );
        options.setNumDigits( iNumDigits );
        options.setNumDecimalPlaces( iNumDecimalPlaces );
        options.setNumScientificDecimalPlaces( iNumDecimalPlacesScientific );
        options.setSmallNumberBoundary( dSmallNumberBoundary );
        options.setLargeNumberBoundary( dLargeNumberBoundary );
        options.setUseDotBasedAlignment( bUseDotBasedAlignment );
        return format( strNumber, options, locale );
    }

    /**
     * Formats with the given options in the default locale.
     */
    public String formatNumberV3( final String strNumber, final SSYNumberFormatterOptions options )
    {
        return format( strNumber, options, null );
    }

    /**
     * @param bMultiplyWith100 true if the number is a fraction, e.g. 0.5 for 50 %
     * @return the number rounded to the decimal places, e.g. "50.0%"; text that is no number is
     *         returned as it is
     */
    public String formatNumberPercentV2( final String strNumber, final boolean bMultiplyWith100,
                                         final boolean bAppendPercentSign, final int iNumDecimalPlaces )
    {
        BigDecimal value = parse( strNumber );
        if( value == null )
        {
            return strNumber;
        }
        if( bMultiplyWith100 )
        {
            value = value.movePointRight( 2 );
        }
        final String strRes = toPlainString( value.setScale( Math.max( iNumDecimalPlaces, 0 ), RoundingMode.HALF_UP ),
                                             getSymbols( null ) );
        return bAppendPercentSign ? strRes + "%" : strRes;
    }

    /**
     * @return true if at least one of the values is a number, so that formatting it changes the
     *         output; empty values and text need none
     */
    public boolean isFormattingRequired( final List<String> numbers )
    {
        for( final String strNumber : numbers )
        {
            if( parse( strNumber ) != null )
            {
                return true;
            }
        }
        return false;
    }

    private String format( final String strNumber, final SSYNumberFormatterOptions options, final Locale locale )
    {
        final BigDecimal value = parse( strNumber );
        if( value == null )
        {
            final Double infinity = parseInfinity( strNumber );
            if( infinity != null )
            {
                return options.isShowInf() ? ( infinity > 0 ? POSITIVE_INFINITY : NEGATIVE_INFINITY ) : "";
            }
            return options.isShowNan() ? NAN : "";
        }
        final DecimalFormatSymbols symbols = getSymbols( locale );
        if( useScientificNotation( value.abs(), options ) )
        {
            return toScientificString( value, options.getNumScientificDecimalPlaces(), symbols );
        }
        final BigDecimal rounded;
        if( options.getNumDigits() > 0 )
        {
            rounded = value.round( new MathContext( options.getNumDigits(), RoundingMode.HALF_UP ) );
        }
        else
        {
            rounded = value.setScale( Math.max( options.getNumDecimalPlaces(), 0 ), RoundingMode.HALF_UP );
        }
        // Rounding to significant digits may leave an exponent, e.g. 123456 to 2 digits is 1.2E+5.
        String strRes = toPlainString( rounded.scale() < 0 ? rounded.setScale( 0 ) : rounded, symbols );
        if( options.isUseDotBasedAlignment() )
        {
            strRes = alignAtDecimalSeparator( strRes, rounded.scale() < 0 ? 0 : rounded.scale(), options.getNumDecimalPlaces() );
        }
        return strRes;
    }

    private boolean useScientificNotation( final BigDecimal absValue, final SSYNumberFormatterOptions options )
    {
        if( absValue.signum() == 0 )
        {
            return false;
        }
        final double dLarge = options.getLargeNumberBoundary();
        if( ( dLarge > 0 ) && ( absValue.compareTo( BigDecimal.valueOf( dLarge ) ) >= 0 ) )
        {
            return true;
        }
        final double dSmall = options.getSmallNumberBoundary();
        return options.isUseENotationSmallNumbers() && ( dSmall > 0 )
               && ( absValue.compareTo( BigDecimal.valueOf( dSmall ) ) < 0 );
    }

    /**
     * Pads the fraction with figure spaces up to the given number of places, so that right-aligned
     * numbers line up at their decimal separator.
     */
    private static String alignAtDecimalSeparator( final String strNumber, final int iFractionDigits, final int iAlignedPlaces )
    {
        final StringBuilder sb = new StringBuilder( strNumber );
        if( ( iFractionDigits == 0 ) && ( iAlignedPlaces > 0 ) )
        {
            sb.append( PUNCTUATION_SPACE );
        }
        for( int i = iFractionDigits; i < iAlignedPlaces; i++ )
        {
            sb.append( FIGURE_SPACE );
        }
        return sb.toString();
    }

    private static String toScientificString( final BigDecimal value, final int iDecimalPlaces, final DecimalFormatSymbols symbols )
    {
        final StringBuilder sbPattern = new StringBuilder( "0" );
        if( iDecimalPlaces > 0 )
        {
            sbPattern.append( '.' );
            for( int i = 0; i < iDecimalPlaces; i++ )
            {
                sbPattern.append( '0' );
            }
        }
        sbPattern.append( "E0" );
        final DecimalFormat df = new DecimalFormat( sbPattern.toString(), symbols );
        df.setRoundingMode( RoundingMode.HALF_UP );
        return df.format( value );
    }

    private static String toPlainString( final BigDecimal value, final DecimalFormatSymbols symbols )
    {
        return value.toPlainString().replace( '.', symbols.getDecimalSeparator() );
    }

    private static DecimalFormatSymbols getSymbols( final Locale locale )
    {
        return DecimalFormatSymbols.getInstance( locale == null ? Locale.getDefault() : locale );
    }

    /**
     * @return the number, or null if the text is empty, no number, NaN or infinite
     */
    private static BigDecimal parse( final String strNumber )
    {
        if( strNumber == null )
        {
            return null;
        }
        try
        {
            return new BigDecimal( strNumber.trim() );
        }
        catch( final NumberFormatException e )
        {
            return null;
        }
    }

    /**
     * @return +1 or -1 for the infinities of XPath ("INF", "-INF") and Java ("Infinity"), else null
     */
    private static Double parseInfinity( final String strNumber )
    {
        if( strNumber == null )
        {
            return null;
        }
        final String strTrimmed = strNumber.trim();
        if( POSITIVE_INFINITY.equals( strTrimmed ) || "+INF".equals( strTrimmed ) || "Infinity".equals( strTrimmed ) || "+Infinity".equals( strTrimmed ) )
        {
            return 1.0;
        }
        if( NEGATIVE_INFINITY.equals( strTrimmed ) || "-Infinity".equals( strTrimmed ) )
        {
            return -1.0;
        }
        return null;
    }
}
