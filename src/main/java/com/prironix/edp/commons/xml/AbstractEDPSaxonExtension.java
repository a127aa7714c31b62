/*
 * Base for Saxon extension functions in the edpf namespace: a subclass supplies only a local name
 * and a call object, and the final overrides build the qualified name and give Saxon whatever
 * createNewEDPExtensionCall returns.
 */
package com.prironix.edp.commons.xml;

import net.sf.saxon.lib.ExtensionFunctionCall;
import net.sf.saxon.lib.ExtensionFunctionDefinition;
import net.sf.saxon.om.StructuredQName;

public abstract class AbstractEDPSaxonExtension extends ExtensionFunctionDefinition {

	private static final long serialVersionUID = 2501656767006990632L;

	@Override
	public final StructuredQName getFunctionQName() {
		return new StructuredQName(IWellknownEDPNamespaces.EDPF_NAMESPACE_PREFIX, IWellknownEDPNamespaces.EDPF_NAMESPACE_URI, getFunctionName());
	}

	@Override
	public final ExtensionFunctionCall makeCallExpression() {
		return createNewEDPExtensionCall();
	}

	protected abstract String getFunctionName();
	protected abstract AbstractEDPSaxonExtensionCall createNewEDPExtensionCall();

	/**
	 * An inner, non-static class, so each call instance holds a reference to the extension that
	 * created it.
	 */
	protected abstract class AbstractEDPSaxonExtensionCall extends ExtensionFunctionCall {

		private static final long serialVersionUID = -4523169734287101001L;
	}

}
