/*
 * Registers formatNumberV2, which formats a number string through SSYNumberFormatter, either with
 * its defaults or with nine explicit settings plus an optional locale name. The call reads the
 * arguments it needs and picks the path by argument count. It returns the formatter's string, or
 * an error text, as the single result.
 */
package com.prironix.commons.sys.xml.functions;

import com.prironix.commons.sys.utils.SSYNumberFormatter;

import java.util.Locale;

import net.sf.saxon.expr.XPathContext;
import net.sf.saxon.lib.ExtensionFunctionCall;
import net.sf.saxon.om.SequenceIterator;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.value.SequenceType;

public class NumberFormatterV2 extends AbstractNumberFormatExtensionFunction {

	private static final long serialVersionUID = -5130337866933300435L;
	private final String FUNCTION_NAME = "formatNumberV2";

	@Override
	protected String getExtensionFunctionName() {
		return FUNCTION_NAME;
	}
	
	@Override
	public SequenceType[] getArgumentTypes() {
		// Ten types are declared, so the inherited maximum is ten and the minimum is one; only
		// counts of 1, 9 and 10 reach the formatter.
		return new SequenceType[]{SequenceType.SINGLE_STRING, SequenceType.OPTIONAL_BOOLEAN, SequenceType.OPTIONAL_BOOLEAN, 
								  SequenceType.OPTIONAL_INTEGER, SequenceType.OPTIONAL_INTEGER, SequenceType.OPTIONAL_INTEGER, 
								  SequenceType.OPTIONAL_DOUBLE, SequenceType.OPTIONAL_DOUBLE, 
								  SequenceType.OPTIONAL_BOOLEAN, SequenceType.OPTIONAL_STRING};
	}
	
	@Override
	public SequenceType getResultType(final SequenceType[] suppliedArgumentTypes) {
		return SequenceType.SINGLE_STRING;
	}

	@Override
	public ExtensionFunctionCall makeCallExpression() {
		return new NumberFormatterExtensionFunction();
	}

	private class NumberFormatterExtensionFunction extends AbstractNumberExtensionFunctionCall {

		private static final long serialVersionUID = 7588943242060005183L;
		/**
		 * One formatter instance is held per call object and is reused by both getFormattedValue
		 * overloads.
		 */
		private final SSYNumberFormatter m_nf = new SSYNumberFormatter();

		@Override
		public SequenceIterator call(final SequenceIterator[] arguments, final XPathContext context) throws XPathException {
			boolean bShowNan = false;
			boolean bShowInf = false;
			int iNumDigits = 0;
			int iNumDecimalPlaces = 0;
			int iNumDecimalPlacesScientific = 0;
			double dSmallNumberBoundary = 0;
			double dLargeNumberBoundary = 0;
			boolean bUseDotBasedAlignment = false;
			String strLocale = null;

			final int iArgumentsLength = arguments.length;
			final String strNumber = arguments[0].next().getStringValue();
			// The nine settings are parsed only when at least nine arguments are given. Each comes
			// from the string value of its argument's first item: xs:integer 3 reads as "3" and
			// parseInt gives 3, and xs:double 0.5 reads as "0.5" and Double.valueOf gives 0.5.
			if (iArgumentsLength >= 9) {
				bShowNan = Boolean.valueOf(arguments[1].next().getStringValue());
				bShowInf = Boolean.valueOf(arguments[2].next().getStringValue());
				iNumDigits = Integer.parseInt(arguments[3].next().getStringValue());
				iNumDecimalPlaces = Integer.parseInt(arguments[4].next().getStringValue());
				iNumDecimalPlacesScientific = Integer.parseInt(arguments[5].next().getStringValue());
				dSmallNumberBoundary = Double.valueOf(arguments[6].next().getStringValue());
				dLargeNumberBoundary = Double.valueOf(arguments[7].next().getStringValue());
				bUseDotBasedAlignment = Boolean.valueOf(arguments[8].next().getStringValue());
				// The locale name is read only when exactly ten arguments are given; with nine it
				// stays null.
				if (iArgumentsLength == 10) {
					strLocale = arguments[9].next().getStringValue();
				}
			}

			if (iArgumentsLength == 1) {
				return getSequenceIteratorValue(getFormattedValue(strNumber));
			}
			else if (iArgumentsLength >= 9) {
				return getSequenceIteratorValue(getFormattedValue(strNumber, bShowNan, bShowInf, iNumDigits, iNumDecimalPlaces, iNumDecimalPlacesScientific, dSmallNumberBoundary, dLargeNumberBoundary, bUseDotBasedAlignment, strLocale));
			}

			// Counts from 2 to 8 skip all parsing and return an error text instead; five arguments
			// give "Invalid number of arguments: 5".
			return getSequenceIteratorValue(String.format(ERROR_INVALID_NUMBER_OF_ARGUMENTS, iArgumentsLength));
		}

		private String getFormattedValue(final String strNumber) {
			return  m_nf.formatNumberV2(strNumber);
		}

		private String getFormattedValue(final String strNumber, final boolean bShowNan, final boolean bShowInfinity, final int iNumDigits, final int iNumDecimalPlaces, final int iNumDecimalPlacesScientific, final double dSmallNumberBoundary, final double dLargeNumberBoundary, final boolean bUseDotBasedAlignment, final String strLocale) {			
			String strFormattedValue = null;
			// A missing locale name is passed on as a null Locale, leaving the choice to
			// SSYNumberFormatter.
			if (strLocale == null) {
				strFormattedValue = m_nf.formatNumberV2(strNumber, bShowNan, bShowInfinity, iNumDigits, iNumDecimalPlaces, iNumDecimalPlacesScientific, dSmallNumberBoundary, dLargeNumberBoundary, bUseDotBasedAlignment, null);

			}
			else {
				Locale selectedLocale = getLocale(strLocale);
				// A name that matches no Locale.toString, such as "de-DE", returns "Invalid
				// locale: de-DE" in place of a formatted number.
				if (selectedLocale == null) {
					strFormattedValue = String.format(ERROR_INVALID_LOCALE, strLocale);
				}
				else {
					strFormattedValue = m_nf.formatNumberV2(strNumber, bShowNan, bShowInfinity, iNumDigits, iNumDecimalPlaces, iNumDecimalPlacesScientific, dSmallNumberBoundary, dLargeNumberBoundary, bUseDotBasedAlignment, selectedLocale);		
				}
			}
			return strFormattedValue;
		}
	}
}
