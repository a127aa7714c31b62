package com.prironix.edp.commons.common;

/** 
 * This interface provides all NameSpaces used in whole EDP-Framework
 * 
 *
 */
public interface IEDPNamespace
{
	//NS for internals like date or whatever...
	public static final String EDPF_NAMESPACE_URI = "http://www.prironix.com/2009/edp-function"; //$NON-NLS-1$
	/**
	 * XML matching compares URIs, not prefixes; changing a URI string breaks every document or
	 * stylesheet that uses it, while a prefix only matters where it is declared.
	 */
	public static final String EDPF_NAMESPACE_PREFIX = "edpf"; //$NON-NLS-1$
	
	//NS for EDD-content
	public static final String EDP_NAMESPACE_URI = "http://www.prironix.com/2009/edp"; //$NON-NLS-1$
	public static final String EDP_NAMESPACE_PREFIX = "edp"; //$NON-NLS-1$
	
	//NS for EDD-meta-content
	public static final String EDPM_NAMESPACE_URI = "http://www.prironix.com/2009/edp-meta"; //$NON-NLS-1$
	public static final String EDPM_NAMESPACE_PREFIX = "edpm"; //$NON-NLS-1$	
	
	public static final String EDPT_NAMESPACE_URI = "http://www.prironix.com/2009/edp-tools"; //$NON-NLS-1$
	public static final String EDPT_NAMESPACE_PREFIX = "edpt"; //$NON-NLS-1$
	
	//NS for EDD-content
	public static final String ED3_NAMESPACE_URI = "http://www.prironix.com/2009/edd-dom"; //$NON-NLS-1$
	public static final String ED3_NAMESPACE_PREFIX = "ed3"; //$NON-NLS-1$
}
