package com.prironix.edp.commons.common;

/**
 * This interface defines all fields which are managed through system. Values
 * in/for those fields cannot be covered by meta-definitions - they are managed
 * separately.
 * 
 * 
 */
public interface IEDPSystemFields
{
	public static final String DOCUMENT_VERSION_LOCALNAME = "version";
	/**
	 * Each QNAME is the edp prefix, a colon and the local name, e.g. "edp:version". It only
	 * matches where edp is bound to EDP_NAMESPACE_URI.
	 */
	public static final String DOCUMENT_VERSION_QNAME = IEDPNamespace.EDP_NAMESPACE_PREFIX + ":"
			+ DOCUMENT_VERSION_LOCALNAME; //$NON-NLS-1$
	public static final String DOCUMENT_UPDATED_LOCALNAME = "updated";
	public static final String DOCUMENT_UPDATED_QNAME = IEDPNamespace.EDP_NAMESPACE_PREFIX + ":"
			+ DOCUMENT_UPDATED_LOCALNAME; //$NON-NLS-1$
	public static final String DOCUMENT_UPDATEDBY_LOCALNAME = "updatedBy";
	public static final String DOCUMENT_UPDATEDBY_QNAME = IEDPNamespace.EDP_NAMESPACE_PREFIX + ":"
			+ DOCUMENT_UPDATEDBY_LOCALNAME; //$NON-NLS-1$
	public static final String DOCUMENT_CREATED_LOCALNAME = "created";
	public static final String DOCUMENT_CREATED_QNAME = IEDPNamespace.EDP_NAMESPACE_PREFIX + ":"
			+ DOCUMENT_CREATED_LOCALNAME; //$NON-NLS-1$
	public static final String DOCUMENT_CREATEDBY_LOCALNAME = "createdBy";
	public static final String DOCUMENT_CREATEDBY_QNAME = IEDPNamespace.EDP_NAMESPACE_PREFIX + ":"
			+ DOCUMENT_CREATEDBY_LOCALNAME; //$NON-NLS-1$	
	
	public static final String DOCNUM_DEFAULT_LOCALNAME = "docnum";
	/**
	 * Yields "edp:docnum".
	 */
	public static final String DOCNUM_DEFAULT_QNAME = IEDPNamespace.EDP_NAMESPACE_PREFIX + ":" + DOCNUM_DEFAULT_LOCALNAME; //$NON-NLS-1$	
}
