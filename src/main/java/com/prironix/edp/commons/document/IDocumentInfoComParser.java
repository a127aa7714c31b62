package com.prironix.edp.commons.document;

import java.nio.charset.StandardCharsets;

/**
 * Constants for parsing XML documents containing document info.
 */
public interface IDocumentInfoComParser {
	
	/** XML encoding */
	public static final String XML_ENCODING = StandardCharsets.UTF_8.name();
	/** XML version */
	public static final String XML_VERSION = "1.0";
	
	/** 
	 * request element:
	 * DocInfo
	 */
	public static final String ELEMENT_DOC_INFO = "DocInfo";
	
	/**
	 * request element:
	 * DocType
	 */
	public static final String ELEMENT_DOCTYPE = "DocType";
	
	/**
	 * request element:
	 * DocNumber
	 */
	public static final String ELEMENT_DOCNUMBER = "DocNumber";
	
	/**
	 * request element:
	 * Version
	 */
	public static final String ELEMENT_VERSION = "Version";
	
	/**
	 * request element:
	 * DID
	 */
	public static final String ELEMENT_DID = "DID";
	
	/**
	 * request element:
	 * Created
	 */
	public static final String ELEMENT_CREATED = "Created";
	
	/**
	 * request element:
	 * CreatedBy
	 */
	public static final String ELEMENT_CREATED_BY = "CreatedBy";
	
	/**
	 * request element:
	 * Updated
	 */
	public static final String ELEMENT_UPDATED = "Updated";
	
	/**
	 * request element:
	 * UpdatedBy
	 */
	public static final String ELEMENT_UPDATED_BY = "UpdatedBy";
	
	/**
	 * request element:
	 * DocState
	 */
	public static final String ELEMENT_DOC_STATE = "DocState";
	
	/**
	 * request element:
	 * TransitionTime
	 */
	public static final String ELEMENT_TRANSITION_TIME = "TransitionTime";
}
