/*
 * Shared base for number-formatting extension functions: the result is always one string, and a
 * call may pass from one argument up to as many as the subclass declares in getArgumentTypes.
 * Calls built on it can turn a locale name into an installed Locale.
 */
package com.prironix.commons.sys.xml.functions;

import java.util.Locale;

import net.sf.saxon.value.SequenceType;

public abstract class AbstractNumberFormatExtensionFunction
extends CommonsSysAbstractExtensionFunctionDefinition {	

	private static final long serialVersionUID = 1827467405246290116L;
	
	private static final int MINIUMUM_NUMBER_OF_ARGUMENTS = 1;
	
	@Override
	public int getMaximumNumberOfArguments() {
		// A subclass that declares ten argument types allows up to ten arguments.
		return getArgumentTypes().length;
	}
	
	@Override
	public int getMinimumNumberOfArguments() {
		return MINIUMUM_NUMBER_OF_ARGUMENTS;
	}
	
	@Override
	public SequenceType getResultType(final SequenceType[] suppliedArgumentTypes) {
		return SequenceType.SINGLE_STRING;
	}
	
	protected abstract class AbstractNumberExtensionFunctionCall extends SequenceIteratorExtensionFunctionCall {
		
		private static final long serialVersionUID = 490684568176633151L;
		protected static final String ERROR_INVALID_LOCALE = "Invalid locale: %s";
		protected static final String ERROR_INVALID_NUMBER_OF_ARGUMENTS = "Invalid number of arguments: %s";
		
		/**
		 * Compares the text exactly with each available Locale's toString, so "de_DE" can match
		 * but "de-DE" never does; with no match the result is null, which callers must check.
		 */
		protected Locale getLocale(final String strLocale) {
			final Locale[] list = Locale.getAvailableLocales();
			Locale selectedLocale = null;
			for (final Locale locale : list) {
				if (locale.toString().equals(strLocale)) {
					selectedLocale = locale;
					break;
				}
			}
			return selectedLocale;
		}
	}
}
