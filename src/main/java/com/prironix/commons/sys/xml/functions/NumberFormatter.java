/*
 * Defines an XPath extension function named formatNumberV2 that returns one string. Each call
 * expression gets a new handler, whose getFormattedValue receives the number text and formatting
 * options and passes them to SSYNumberFormatter.formatNumberV2. If a locale name is given, it is
 * first resolved against the JVM's available locales.
 */
package com.prironix.commons.sys.xml.functions;

import com.prironix.commons.sys.utils.SSYNumberFormatter;

import java.util.Locale;

import net.sf.saxon.lib.ExtensionFunctionCall;
import net.sf.saxon.value.SequenceType;

/**
 * An extension function to create a formatted number.
 */
public class NumberFormatter extends AbstractNumberFormatExtensionFunction
{
  /**
   * This is the id of this extension function version
   */
  private static final long serialVersionUID = -5130337866933300435L;

  /**
   * The name of the function
   */
  private final String FUNCTION_NAME = "formatNumberV2";
  
  @Override
  protected String getExtensionFunctionName()
  {
    return FUNCTION_NAME;
  }

  @Override
  public SequenceType getResultType(final SequenceType[] suppliedArgumentTypes)
  {
    // We are going to return a String
    return SequenceType.SINGLE_STRING;
  }

  @Override
  public ExtensionFunctionCall makeCallExpression()
  {
    return new NumberFormatterExtensionFunction();
  }
  
  /**
   * The call handler
   */
  private class NumberFormatterExtensionFunction extends AbstractNumberExtensionFunctionCall
  {
    /**
     * This is the id of this extension function version
     */
    private static final long serialVersionUID = 7588943242060005183L;

    @Override
    protected String getFormattedValue(final String strNumber, final boolean bShowNan, final boolean bShowInfinity, final int iNumDigits, final int iNumDecimalPlaces, 
                                       final int iNumDecimalPlacesScientific, final double dSmallNumberBoundary, final double dLargeNumberBoundary, 
                                       final boolean bUseDotBasedAlignment, final String strLocale)
    {
      String strFormattedValue;
      // A new formatter is built for each call, so calls never share a formatter instance.
      final SSYNumberFormatter nf = new SSYNumberFormatter();
      
      // A null locale name is passed through to the formatter as a null Locale, leaving the choice
      // of locale to SSYNumberFormatter.
      if (strLocale == null)
        strFormattedValue = nf.formatNumberV2(strNumber, bShowNan, bShowInfinity, iNumDigits, 
                                              iNumDecimalPlaces, iNumDecimalPlacesScientific, 
                                              dSmallNumberBoundary, dLargeNumberBoundary, bUseDotBasedAlignment, null);
      else
      {
        // look up the locale
        final Locale selectedLocale = getLocale(strLocale);
        
        // An unknown name does not raise an error: the message, for example "Invalid locale:
        // de-DE", becomes the function's string result and so ends up in the output.
        if (selectedLocale == null)
          strFormattedValue = String.format("Invalid locale: %s", strLocale);
        else
          strFormattedValue = nf.formatNumberV2(strNumber, bShowNan, bShowInfinity, iNumDigits, 
                                                iNumDecimalPlaces, iNumDecimalPlacesScientific, 
                                                dSmallNumberBoundary, dLargeNumberBoundary, bUseDotBasedAlignment, selectedLocale);
      }
      return strFormattedValue;
    }
    
    /**
     * Returns null when no available locale matches, which the caller turns into the
     * invalid-locale message.
     */
    private Locale getLocale(final String strLocale)
    {
      // get all supported locales
      final Locale[] list = Locale.getAvailableLocales();
      Locale selectedLocale = null;
      
      for (final Locale locale : list)
      {
        // and compare with the given one
        if (locale.toString().equals(strLocale))
        {          
          selectedLocale = locale;
          // Stops at the first match, so the first equal locale in the returned array wins.
          break;
        }  
      }
      return selectedLocale;
    }
  }
}
