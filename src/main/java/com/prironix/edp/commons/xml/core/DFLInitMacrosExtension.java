/*
 * Registers the XPath extension function "initMacros" through AbstractEDPSaxonExtension. It takes
 * no required arguments, runs initMacros on the shared DFLTargetFormats instance and returns an
 * empty string, so it is called for its effect on the macro registry that addMacro and formatDFL
 * also use.
 */
package com.prironix.edp.commons.xml.core;

import com.prironix.edp.commons.xml.AbstractEDPSaxonExtension;

import net.sf.saxon.expr.XPathContext;
import net.sf.saxon.om.Sequence;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.value.SequenceType;
import net.sf.saxon.value.StringValue;

public class DFLInitMacrosExtension extends AbstractEDPSaxonExtension {

	private static final long serialVersionUID = -7036659276287475834L;
	private static final String FUNCTION_NAME = "initMacros";
	
	public int getMinimumNumberOfArguments() { return 0; }

	public SequenceType[] getArgumentTypes() {
		return new SequenceType[] { SequenceType.EMPTY_SEQUENCE }; 			
	}

	public SequenceType getResultType(SequenceType[] suppliedArgumentTypes) {
		return SequenceType.SINGLE_STRING;
	}
	
	@Override
	protected String getFunctionName() {
		return FUNCTION_NAME;
	}

	@Override
	protected AbstractEDPSaxonExtensionCall createNewEDPExtensionCall() {
		return new DFLInitMacrosExtensionCall();
	}

	
	private class DFLInitMacrosExtensionCall extends AbstractEDPSaxonExtensionCall {

		private static final long serialVersionUID = -5801992778811280216L;

		@Override
		public Sequence call(XPathContext xpContext, Sequence[] seqIterators) throws XPathException {
			DFLTargetFormats m = DFLTargetFormats.getInstance();
			// getInstance gives the same registry that addMacro writes to and formatDFL reads
			// macros from.
			m.initMacros();
			return new StringValue("");
		}
	}
}
