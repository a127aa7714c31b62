/*
 * Registers the XPath extension function "addMacro" through AbstractEDPSaxonExtension. Each call
 * reads four string arguments into fields of its call object and passes them as type, macro,
 * prefix and suffix to add on the DFLTargetFormats instance. It then returns an empty string, so
 * the function is called for its effect on that shared registry.
 */
package com.prironix.edp.commons.xml.core;

import com.prironix.edp.commons.xml.AbstractEDPSaxonExtension;

import net.sf.saxon.expr.XPathContext;
import net.sf.saxon.om.Sequence;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.value.SequenceType;
import net.sf.saxon.value.StringValue;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DFLAddMacroExtension extends AbstractEDPSaxonExtension {
	private static final Logger LOGGER = LogManager.getLogger(DFLAddMacroExtension.class);
	
	private static final long serialVersionUID = -561637823344322044L;
	private static final String FUNCTION_NAME = "addMacro";

	/**
	 * The minimum matches the four single-string types declared below, one for each field of the
	 * call object.
	 */
	public int getMinimumNumberOfArguments() { return 4; }

	public SequenceType[] getArgumentTypes() {
		return new SequenceType[] { SequenceType.SINGLE_STRING, SequenceType.SINGLE_STRING, SequenceType.SINGLE_STRING, SequenceType.SINGLE_STRING }; 			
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
		return new DFLAddMacroExtensionCall();
	}
		
	private class DFLAddMacroExtensionCall extends AbstractEDPSaxonExtensionCall {
		private static final long serialVersionUID = -6971277700543120643L;

		private String m_strType;
		private String m_strMacro;
		private String m_strPrefix;
		private String m_strSuffix;
		
		public Sequence call(XPathContext context, Sequence[] arguments) throws XPathException {
			// Must run first: the add call reads the fields it sets, and those fields keep the
			// values of the previous call until overwritten.
			catchParameters(arguments);
						
			DFLTargetFormats markos = DFLTargetFormats.getInstance();
			markos.add(m_strType, m_strMacro, m_strPrefix, m_strSuffix);
			return new StringValue("");
		}

		private void catchParameters(Sequence[] arguments) throws XPathException {
			try {
				m_strType = arguments[0].head().getStringValue();
				m_strMacro = arguments[1].head().getStringValue();
				m_strPrefix = arguments[2].head().getStringValue();
				m_strSuffix = arguments[3].head().getStringValue();
			} catch (XPathException e) {
				LOGGER.error("Error parsing params!", e);
				throw e;
			}
		}
	}
}
