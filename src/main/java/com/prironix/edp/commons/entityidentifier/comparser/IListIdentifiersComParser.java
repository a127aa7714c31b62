package com.prironix.edp.commons.entityidentifier.comparser;

/**
 * interface for constants (used in parser and composer) that are used to create the xml for an identifiers list
 */
public interface IListIdentifiersComParser {

	/**
	 * the XML encoding
	 */
	String XML_ENCODING = "UTF-8";

	/**
	 * the XML version
	 */
	String XML_VERSION = "1.0";

	/**
	 * element name for identifiers
	 */
	String ELEMENT_IDENTIFIERS = "Identifiers";

	/**
	 * element name for contains more
	 */
	String ELEMENT_CONTAINSMORE = "ContainsMore";

	/**
	 * element name identifier
	 */
	String ELEMENT_IDENTIFIER = "Identifier";

	/**
	 * element name for identifier name
	 */
	String ELEMENT_IDENTIFIERNAME = "IdentifierName";

	/**
	 * element name for namespace
	 */
	String ELEMENT_NAMESPACE = "Namespace";

	/**
	 * element name for state
	 */
	String ELEMENT_STATE = "State";

	/**
	 * element name for substitute
	 */
	String ELEMENT_SUBSTITUTE = "Substitute";

	/**
	 * element name for documents
	 */
	String ELEMENT_DOCUMENTS = "Documents";

	/**
	 * element name for document
	 */
	String ELEMENT_DOCUMENT = "Document";
}
