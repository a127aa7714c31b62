package com.prironix.edp.commons.common;

/** 
 * This interface provides all NameSpaces for external systems
 * 
 *
 */
public interface IExternalNamespace
{

	//NS for XMLSchema values
	public static final String XMLSCHEMA_NAMESPACE_URI = "http://www.w3.org/2001/XMLSchema"; //$NON-NLS-1$
	/**
	 * URIs must match the W3C strings exactly, including the year; the prefixes are only the usual
	 * conventions.
	 */
	public static final String XMLSCHEMA_NAMESPACE_PREFIX = "xs"; //$NON-NLS-1$
	
	//NS for XPath-functions
	public static final String XPATH_FUNCTIONS_NAMESPACE_URI = "http://www.w3.org/2005/xpath-functions"; //$NON-NLS-1$
	public static final String XPATH_FUNCTIONS_NAMESPACE_PREFIX = "fn"; //$NON-NLS-1$	
	
	public static final String XSL_TRANSFORM_NAMESPACE_URI = "http://www.w3.org/1999/XSL/Transform"; //$NON-NLS-1$
	public static final String XSL_TRANSFORM_NAMESPACE_PREFIX = "xsl"; //$NON-NLS-1$
	
	public static final String SAXON_NAMESPACE_URI = "http://saxon.sf.net"; //$NON-NLS-1$
	public static final String SAXON_NAMESPACE_PREFIX = "saxon"; //$NON-NLS-1$
}
