package com.prironix.edp.commons.entityidentifier.comparser;

/**
 * interface for constants (used in parser and composer) that are used to create the xml for an identifier
 */
public interface IIdentifierComParser {

	/**
	 * the name of the element for update identifier mapping
	 */
	String ELEMENT_UPDATEIDENTIFIERMAPPINGS = "UpdateIdentifierMappings";

	/**
	 * the name of the element for document identifier
	 */
	String ELEMENT_DOCUMENTIDENTIFIER = "DocumentIdentifier";

	/**
	 * the name of the element for primary identifier
	 */
	String ELEMENT_PRIMARY_IDENTIFIER = "PrimaryIdentifier";

	/**
	 * the name of the element for primary identifier id
	 */
	String ELEMENT_PRIMARY_IDENTIFIER_ID = "ID";

	/**
	 * the name of the element for alternative identifier
	 */
	String ELEMENT_ALTERNATIVEIDENTIFIER = "AlternativeIdentifier";

	/**
	 * the name of the format attribute
	 */
	String ATTRIBUTE_ENTITY_IDENTIFIER_FORMAT = "format";

	/**
	 * the name of the element for alternative identifier id
	 */
	String ELEMENT_ALTERNATIVEIDENTIFIER_ID = "ID";

	/**
	 * the name of the element for namespace uri
	 */
	String ELEMENT_NAMESPACE_URI = "NamespaceURI";

	/**
	 * the name of the element for updated
	 */
	String ELEMENT_UPDATED = "Updated";

	/**
	 * the XML encoding
	 */
	String XML_ENCODING = "UTF-8";

	/**
	 * the XML version
	 */
	String XML_VERSION = "1.0";

	/**
	 * the name of the entity identifier element (used for compose and parse)
	 */
	String ELEMENT_ENTITYIDENTIFIER = "EntityID";
}
