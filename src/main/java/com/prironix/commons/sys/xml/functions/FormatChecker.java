/*
 * Registers isFormattingRequired, which takes a sequence of nodes and collects the string value of
 * every node into a list. It returns the string form of SSYNumberFormatter's answer for that list.
 */
package com.prironix.commons.sys.xml.functions;

import com.prironix.commons.sys.utils.SSYNumberFormatter;

import java.util.ArrayList;
import java.util.List;

import net.sf.saxon.expr.XPathContext;
import net.sf.saxon.lib.ExtensionFunctionCall;
import net.sf.saxon.om.Item;
import net.sf.saxon.om.SequenceIterator;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.value.SequenceType;

public class FormatChecker
extends CommonsSysAbstractExtensionFunctionDefinition {
	
	private static final long serialVersionUID = -1357787825600251153L;
	private final String FUNCTION_NAME = "isFormattingRequired";
	
	@Override
	protected String getExtensionFunctionName() {
		return FUNCTION_NAME;
	}
	
	@Override
	public SequenceType[] getArgumentTypes() {
		// Declaring a node sequence lets one call pass any number of nodes, including none.
		return new SequenceType[]{SequenceType.NODE_SEQUENCE};
	}
	
	@Override
	public SequenceType getResultType(final SequenceType[] suppliedArgumentTypes) {
		return SequenceType.SINGLE_STRING;
	}
	
	@Override
	public ExtensionFunctionCall makeCallExpression() {
		return new TestFormattingExtensionFunction();
	}
	
	private class TestFormattingExtensionFunction extends SequenceIteratorExtensionFunctionCall {
		
		private static final long serialVersionUID = 3905702113638962530L;
		
		@Override
		public SequenceIterator call(final SequenceIterator[] arguments, final XPathContext context) throws XPathException {
			// The formatter and the list are created anew for each evaluation, so nothing carries
			// over between calls.
			final SSYNumberFormatter nf = new SSYNumberFormatter();
			final List<String> numbersList = new ArrayList<String>();
			// The code takes every item of each argument, one string per item.
			for (int i = 0; i < arguments.length; i++) {
				Item item;
				while ((item = arguments[i].next()) != null) {
					numbersList.add(item.getStringValue());
				}
			}
			// String.valueOf turns the answer into text, so a boolean true comes back as the
			// string "true", not as an xs:boolean. An empty node sequence still reaches the check,
			// as an empty list.
			final String strResult = String.valueOf(nf.isFormattingRequired(numbersList));
			return getSequenceIteratorValue(strResult);
		}
	}
}
