package com.prironix.edp.commons.entityidentifier.comparser;

/**
 * interface for constants (used in parser and composer) that are used to create the xml for systeminformation
 */
public interface ISystemInformationComParser {

	/**
	 * the XML encoding
	 */
	String XML_ENCODING = "UTF-8";

	/**
	 * the XML version
	 */
	String XML_VERSION = "1.0";

	/**
	 * element name for SystemInformation
	 */
	String ELEMENT_SYSTEMINFORMATION = "SystemInformation";

	/**
	 * element name for functions
	 */
	String ELEMENT_FUNCTIONS = "Functions";

	/**
	 * element name for IdentifierManagement
	 */
	String ELEMENT_IDENTIFIERMANAGEMENT = "IdentifierManagement";

	/**
	 * element name for IdentifierResolver
	 */
	String ELEMENT_IDENTIFIERRESOLVER = "IdentifierResolver";

	/**
	 * element name for DocumentsProvider
	 */
	String ELEMENT_DOCUMENTSPROVIDER = "DocumentsProvider";

	/**
	 * attribute name for version
	 */
	String ATTRIBUTE_VERSION = "version";
}
