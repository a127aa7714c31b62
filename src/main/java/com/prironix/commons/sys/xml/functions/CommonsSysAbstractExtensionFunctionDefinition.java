package com.prironix.commons.sys.xml.functions;

import net.sf.saxon.expr.XPathContext;
import net.sf.saxon.lib.ExtensionFunctionCall;
import net.sf.saxon.om.Sequence;
import net.sf.saxon.om.SequenceIterator;
import net.sf.saxon.om.SequenceTool;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.value.SequenceType;
import net.sf.saxon.value.StringValue;

/**
 * <p>
 * This abstract class implements the vendor specific namespace additions of
 * {@link AbstractExtensionFunctionDefinition}.
 * </p>
 * <p>
 * Subclasses only need to implement the abstract method
 * <ul>
 *   <li>{@link #getExtensionFunctionName()} 
 * </ul>
 * or override base functionality 
 * </p>
 */
public abstract class CommonsSysAbstractExtensionFunctionDefinition extends AbstractExtensionFunctionDefinition {

	private static final long serialVersionUID = 1657604681564420399L;

	/**
	 * These are per-instance fields, not static ones. Every function in this package is published
	 * under this prefix and URI, so changing the URI renames all of them for XPath callers.
	 */
	protected final String NAMESPACE_PREFIX = "ssyxf";
	protected final String NAMESPACE = "http://prironix.com/xml/functions/v1";
	
	@Override
	protected String getNamespace() {
		return NAMESPACE;
	}

	@Override
	protected String getNamespacePrefix() {
		return NAMESPACE_PREFIX;
	}
	
	@Override
	public SequenceType[] getArgumentTypes() {
		 // By default a function takes one required string. Functions with other arguments
		 // override this.
		 return new SequenceType[] {SequenceType.SINGLE_STRING};
	}
	
	@Override
	public SequenceType getResultType(final SequenceType[] suppliedArgumentTypes) {
		return SequenceType.SINGLE_STRING;
	}
	
	/**
	 * This reads only the first item of the first argument. It needs at least one argument with at
	 * least one item.
	 */
	protected String getStringParameter(final SequenceIterator[] arguments) throws XPathException {
		final SequenceIterator argument = arguments[0];
		return argument.next().getStringValue();
	}
	
	protected SequenceIterator getSequenceIteratorValue(final String strValue) throws XPathException{
		// This wraps the value as a one-item string sequence, which is the result form every
		// function here returns.
		return StringValue.makeStringValue(strValue).iterate();
	}
	
	/**
	 * The calls of the functions here read their arguments item by item through iterators and
	 * return an iterator. This base hands Saxon's argument sequences to them as iterators and
	 * gives their result back as a sequence.
	 */
	protected abstract static class SequenceIteratorExtensionFunctionCall extends ExtensionFunctionCall {

		@Override
		public Sequence call(final XPathContext context, final Sequence[] arguments) throws XPathException {
			final SequenceIterator[] iterators = new SequenceIterator[arguments.length];
			for (int i = 0; i < arguments.length; i++) {
				iterators[i] = arguments[i].iterate();
			}
			return SequenceTool.toGroundedValue(call(iterators, context));
		}

		public abstract SequenceIterator call(SequenceIterator[] arguments, XPathContext context) throws XPathException;
	}

	/**
	 * Return the (local part of the) function name. The function's namespace is
	 * provided by {@link #getNamespace()}
	 * 
	 * @return The function name.
	 */
	@Override
	protected abstract String getExtensionFunctionName();
	
}
