/*
 * Base for functions that take a timestamp string and an optional format string and return one
 * formatted string. Its call reads the first item of each argument and hands both strings to the
 * subclass's getFormattedValue. The string that comes back is wrapped again as a one-item
 * sequence.
 */
package com.prironix.commons.sys.xml.functions;

import net.sf.saxon.expr.XPathContext;
import net.sf.saxon.om.Item;
import net.sf.saxon.om.SequenceIterator;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.value.SequenceType;

/**
 * Format a timestamp according to the passed format. 
 * If no format is supplied, the subclass decides how the timestamp is parsed. 
 */
public abstract class AbstractTimestampFormatExtensionFunctionDefinition
extends CommonsSysAbstractExtensionFunctionDefinition {	
	
	private static final long serialVersionUID = -4459574885784656290L;

	@Override
	public SequenceType[] getArgumentTypes() {
		return new SequenceType[]{SequenceType.SINGLE_STRING, SequenceType.OPTIONAL_STRING};
	}

	@Override
	public SequenceType getResultType(final SequenceType[] suppliedArgumentTypes) {
		return SequenceType.SINGLE_STRING;
	}
	@Override
	public int getMinimumNumberOfArguments() {
		return 1;
	}

	@Override
	public int getMaximumNumberOfArguments() {
		return 2;
	}

	
	protected abstract class AbstractTimestampExtensionFunctionCall extends SequenceIteratorExtensionFunctionCall {

		private static final long serialVersionUID = -4817258711590392892L;
		protected static final String ERROR_INVALID_DATETIME_FORMAT = "Invalid format: %s";
		
		@Override
		public SequenceIterator call(final SequenceIterator[] arguments, final XPathContext context) throws XPathException {		
			// Only the first item of the first argument is read; any further items are ignored.
			final String strTimestamp = arguments[0].next().getStringValue();
			String strTimestampFormat = null;
			// The format stays null when only one argument is passed or when the second argument
			// is the empty sequence. A null format tells the subclass to fall back to its own
			// default parsing.
			if (arguments.length > 1) {
				final Item formatItem = arguments[1].next();
				if (formatItem != null) {
					strTimestampFormat = formatItem.getStringValue();
				}
			}
			return getSequenceIteratorValue(getFormattedValue(strTimestamp, strTimestampFormat));
			
		}

		protected abstract String getFormattedValue(String strTimestamp, String strTimestampFormat);
	}	
}
