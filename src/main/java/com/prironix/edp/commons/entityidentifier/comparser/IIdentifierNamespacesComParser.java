package com.prironix.edp.commons.entityidentifier.comparser;

/**
 * interface for constants (used in parser and composer) that are used to create the xml for namespace management
 */
public interface IIdentifierNamespacesComParser {

	/**
	 * the XML encoding
	 */
	String XML_ENCODING = "UTF-8";

	/**
	 * the XML version
	 */
	String XML_VERSION = "1.0";

	/**
	 * element name for namespaces
	 */
	String ELEMENT_NAMESPACES = "Namespaces";

	/**
	 * element name for modified namespace
	 */
	String ELEMENT_MODIFIEDNAMESPACE = "ModifiedNamespace";

	/**
	 * element name for prefix
	 */
	String ELEMENT_PREFIX = "Prefix";

	/**
	 * element name for uri
	 */
	String ELEMENT_URI = "URI";

	/**
	 * element name for namespace
	 */
	String ELEMENT_NAMESPACE = "Namespace";

	/**
	 * element name for mode
	 */
	String ELEMENT_MODE = "Mode";

	/**
	 * element name for local to entity identifier extraction
	 */
	String ELEMENT_LOCALIDTOENTITYIDEXTRACTION = "LocalIDToEntityIDExtraction";

	/**
	 * element name for local to entity identifier composition
	 */
	String ELEMENT_LOCALIDTOENTITYIDCOMPOSITION = "LocalIDToEntityIDComposition";

	/**
	 * element name for local to search url extraction
	 */
	String ELEMENT_LOCALIDTOSEARCHURLEXTRACTION = "LocalIDToSearchURLExtraction";

	/**
	 * element name for local to search url composition
	 */
	String ELEMENT_LOCALIDTOSEARCHURLCOMPOSITION = "LocalIDToSearchURLComposition";

	/**
	 * element name for entity identifier to local identifier extraction
	 */
	String ELEMENT_ENTITYIDTOLOCALIDEXTRACTION = "EntityIDToLocalIDExtraction";

	/**
	 * element name for entity identifier to local identifier composition
	 */
	String ELEMENT_ENTITYIDTOLOCALIDCOMPOSITION = "EntityIDToLocalIDComposition";

	/**
	 * element name for search url to local identifier extraction
	 */
	String ELEMENT_SEARCHURLTOLOCALIDEXTRACTION = "SearchURLToLocalIDExtraction";

	/**
	 * element name for search url to local identifier composition
	 */
	String ELEMENT_SEARCHURLTOLOCALIDCOMPOSITION = "SearchURLToLocalIDComposition";

	/**
	 * element name for local id generator
	 */
	String ELEMENT_LOCALIDGENERATOR = "LocalIDGenerator";

	/**
	 * element name for padding width
	 */
	String ELEMENT_PADDINGWIDTH = "PaddingWidth";

	/**
	 * element name for suffix
	 */
	String ELEMENT_SUFFIX = "Suffix";

	/**
	 * element name for counter extraction
	 */
	String ELEMENT_COUNTEREXTRACTION = "CounterExtraction";

	/**
	 * element name for minimum value
	 */
	String ELEMENT_MINVALUE = "MinValue";

	/**
	 * element name for maximum value
	 */
	String ELEMENT_MAXVALUE = "MaxValue";

	/**
	 * attribute name for oldNamespaceURI
	 */
	String ATTRIBUTE_OLDNAMESPACEURI = "oldNamespaceURI";

	/**
	 * attribute name for namespaceURI
	 */
	String ATTRIBUTE_NAMESPACEURI = "namespaceURI";

	/**
	 * element name for terms
	 */
	String ELEMENT_TERMS = "Terms";

	/**
	 * attribute name for the lang attribute
	 */
	String ATTRIBUTE_LANG = "lang";

	/**
	 * element name for term
	 */
	String ELEMENT_TERM = "Term";

	/**
	 * attribute name for the usage attribute
	 */
	String ATTRIBUTE_USAGE = "usage";
}
