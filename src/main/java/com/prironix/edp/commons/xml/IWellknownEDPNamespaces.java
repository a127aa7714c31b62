/*
 * Holds the five prefix and URI pairs used in EDP XML and exposes them as one namespace context.
 * getAllNamespaces builds a NameSpaceCtx declaring every pair, and
 * registerAllNamespacesInSaxonUtils passes that context to SaxonUtilsProvider so XPath expressions
 * evaluated there can use these prefixes.
 */
package com.prironix.edp.commons.xml;

import com.prironix.commons.sys.xml.NameSpaceCtx;
import com.prironix.commons.sys.xml.SaxonUtilsProvider;

public interface IWellknownEDPNamespaces {

	public static final String EDP_NAMESPACE_URI = "http://www.prironix.com/2009/edp";
	public static final String EDP_NAMESPACE_PREFIX = "edp";

	public static final String EDPM_NAMESPACE_URI = "http://www.prironix.com/2009/edp-meta";
	public static final String EDPM_NAMESPACE_PREFIX = "edpm";

	public static final String EDPF_NAMESPACE_URI = "http://www.prironix.com/2009/edp-function";
	public static final String EDPF_NAMESPACE_PREFIX = "edpf";

	public static final String EDPT_NAMESPACE_URI = "http://www.prironix.com/2009/edp-tools";
	public static final String EDPT_NAMESPACE_PREFIX = "edpt";

	public static final String ED3_NAMESPACE_URI = "http://www.prironix.com/2009/edd-dom";
	public static final String ED3_NAMESPACE_PREFIX = "ed3";

	/**
	 * Builds a new context on every call, so each caller gets its own instance.
	 */
	public static NameSpaceCtx getAllNamespaces() {

		NameSpaceCtx ret = new NameSpaceCtx();
		ret.declareNamespace(EDP_NAMESPACE_PREFIX, EDP_NAMESPACE_URI);
		ret.declareNamespace(EDPM_NAMESPACE_PREFIX, EDPM_NAMESPACE_URI);
		ret.declareNamespace(EDPF_NAMESPACE_PREFIX, EDPF_NAMESPACE_URI);
		ret.declareNamespace(EDPT_NAMESPACE_PREFIX, EDPT_NAMESPACE_URI);
		ret.declareNamespace(ED3_NAMESPACE_PREFIX, ED3_NAMESPACE_URI);

		return ret;

	}

	public static void registerAllNamespacesInSaxonUtils() {
		SaxonUtilsProvider.registerAdditionalNamespaceContextForXPathes(getAllNamespaces());
	}
}
