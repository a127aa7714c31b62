package com.prironix.edp.commons.entityidentifier.comparser;

/**
 * interface for constants (used in parser and composer) that are used to create the xml for static URL revisions
 */
public interface IGetStaticURLRevisionsComParser {

	/**
	 * the XML encoding
	 */
	String XML_ENCODING = "UTF-8";

	/**
	 * the XML version
	 */
	String XML_VERSION = "1.0";

	/**
	 * element name for revisions
	 */
	String ELEMENT_REVISIONS = "Revisions";

	/**
	 * element name for revision
	 */
	String ELEMENT_REVISION = "Revision";

	/**
	 * attribute name for active flag
	 */
	String ATTRIBUTE_ACTIVE = "active";

	/**
	 * attribute name for date of revision
	 */
	String ATTRIBUTE_DATE = "date";
}
