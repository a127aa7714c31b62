/*
 * Registers formatNumberPercentV2, which reads a number string, two flags and a count of decimal
 * places, and returns the percentage string that SSYNumberFormatter builds from them.
 */
package com.prironix.commons.sys.xml.functions;

import com.prironix.commons.sys.utils.SSYNumberFormatter;

import net.sf.saxon.expr.XPathContext;
import net.sf.saxon.lib.ExtensionFunctionCall;
import net.sf.saxon.om.SequenceIterator;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.value.SequenceType;

/**
 * Generates a String representing the value of a percentage.
 */
public class NumberFormatterPercentV2
extends CommonsSysAbstractExtensionFunctionDefinition {
	
	private static final long serialVersionUID = -1966469620070697146L;
	private final String FUNCTION_NAME = "formatNumberPercentV2";
	
	@Override
	public SequenceType[] getArgumentTypes() {
		// All four arguments are required and single-valued. They are the number as text, the
		// flags passed on as the multiply-by-100 and append-percent-sign parameters, and the
		// decimal count.
		return new SequenceType[]{SequenceType.SINGLE_STRING, SequenceType.SINGLE_BOOLEAN, SequenceType.SINGLE_BOOLEAN, SequenceType.SINGLE_INTEGER};
	}
	
	@Override
	protected String getExtensionFunctionName() {
		return FUNCTION_NAME;
	}
	
	@Override
	public SequenceType getResultType(final SequenceType[] suppliedArgumentTypes) {
		return SequenceType.SINGLE_STRING;
	}
	
	@Override
	public ExtensionFunctionCall makeCallExpression() {
		return new NumberFormatterPercentV2ExtensionFunction();
	}
	
	private class NumberFormatterPercentV2ExtensionFunction extends SequenceIteratorExtensionFunctionCall {
		
		private static final long serialVersionUID = 995029550995270435L;

		@Override
		public SequenceIterator call(final SequenceIterator[] arguments, final XPathContext context) throws XPathException {
			final SSYNumberFormatter nf = new SSYNumberFormatter();
			final String strNumber = arguments[0].next().getStringValue();
			// Each value is read back from the string value of its argument's first item. An
			// xs:boolean true reads as "true", which Boolean.valueOf maps to true; any other text
			// maps to false.
			final boolean bMultiplyWith100 = Boolean.valueOf(arguments[1].next().getStringValue());
			final boolean bAppendPercentSign = Boolean.valueOf(arguments[2].next().getStringValue());
			// An integer argument of 2 reads as "2" and becomes 2. A value outside int range makes
			// Integer.valueOf throw NumberFormatException.
			final int iNumDecimalPlaces = Integer.valueOf(arguments[3].next().getStringValue());	
			final String strFormattedValue = nf.formatNumberPercentV2(strNumber, bMultiplyWith100, bAppendPercentSign, iNumDecimalPlaces);
			return getSequenceIteratorValue(strFormattedValue);
		}	

	}
	
}
