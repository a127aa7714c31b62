/*
 * Registers formatMessage, which fills a java.text.MessageFormat pattern from the first argument
 * with the string values of the items in the second argument.
 */
package com.prironix.commons.sys.xml.functions;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import net.sf.saxon.expr.XPathContext;
import net.sf.saxon.lib.ExtensionFunctionCall;
import net.sf.saxon.om.Item;
import net.sf.saxon.om.SequenceIterator;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.value.SequenceType;

public class MessageFormatter extends CommonsSysAbstractExtensionFunctionDefinition {

	private static final long serialVersionUID = -9007448219087527485L;
	private final String FUNCTION_NAME = "formatMessage";
	
	@Override
	protected String getExtensionFunctionName() {
		return FUNCTION_NAME;
	}

	@Override
	public SequenceType[] getArgumentTypes() {
		// The second argument accepts any sequence, so there may be zero or more bindings of any
		// item type.
		return new SequenceType[]{SequenceType.SINGLE_STRING, SequenceType.ANY_SEQUENCE};
	}

	@Override
	public ExtensionFunctionCall makeCallExpression() {
		return new MessageFormatterExtensionFunction();
	}

	private class MessageFormatterExtensionFunction extends SequenceIteratorExtensionFunctionCall {

		private static final long serialVersionUID = 2449846671072294140L;

		@Override
		public SequenceIterator call(final SequenceIterator[] arguments, final XPathContext context) throws XPathException {
			final String strMessage = arguments[0].next().getStringValue();
			final SequenceIterator bindingIterator = arguments[1];
			final List<String> bindings = new ArrayList<String>();
			// Bindings are passed as strings in item order. With pattern "{0} of {1}" and items 3
			// and 5, the result is "3 of 5". A placeholder with no matching item, such as "{2}",
			// stays as written.
			for (Item item = bindingIterator.next(); item != null; item = bindingIterator.next()) {
				bindings.add(item.getStringValue());
			}
			// The pattern follows MessageFormat syntax, so a single apostrophe starts quoted text
			// and a malformed pattern throws IllegalArgumentException.
			final MessageFormat msgFormat = new MessageFormat(strMessage);		
			return getSequenceIteratorValue(msgFormat.format(bindings.toArray()));
		}
	}
}
