package com.prironix.edp.commons.entityidentifier.comparser;

/**
 * interface for constants (used in parser and composer) that are used to create the xml for namespace providers
 */
public interface IIdentifierNamespaceProvidersComParser {

	/**
	 * the XML encoding
	 */
	String XML_ENCODING = "UTF-8";

	/**
	 * the XML version
	 */
	String XML_VERSION = "1.0";

	/**
	 * element name for namespace providers
	 */
	String ELEMENT_NAMESPACEPROVIDERS = "NamespaceProviders";

	/**
	 * element name for namespace provider
	 */
	String ELEMENT_NAMESPACEPROVIDER = "NamespaceProvider";

	/**
	 * element name for name
	 */
	String ELEMENT_NAME = "Name";

	/**
	 * element name for the type
	 */
	String ELEMENT_TYPE = "Type";

	/**
	 * the name for the Properties element
	 */
	String ELEMENT_PROPERTIES = "Properties";

	/**
	 * element name for localEDSDatabase
	 */
	String ELEMENT_LOCALEDSDATABASE = "LocalEDSDatabase";

	/**
	 * element name for identifierManagement
	 */
	String ELEMENT_IDENTIFIERMANAGEMENT = "IdentifierManagement";

	/**
	 * element name for identifierResolver
	 */
	String ELEMENT_IDENTIFIERRESOLVER = "IdentifierResolver";

	/**
	 * element name for documentsProvider
	 */
	String ELEMENT_DOCUMENTSPROVIDER = "DocumentsProvider";

	/**
	 * element name for remoteEDSDatabase
	 */
	String ELEMENT_REMOTEEDSDATABASE = "RemoteEDSDatabase";

	/**
	 * element name for a generic system
	 */
	String ELEMENT_GENERICSYSTEM = "GenericSystem";

	/**
	 * element name for url
	 */
	String ELEMENT_URL = "URL";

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
