package com.prironix.edp.commons.entityidentifier.comparser;

/**
 * interface for constants (used in parser and composer) that are used to create the xml for an StaticURLs list
 */
public interface IListStaticURLsComParser {

	/**
	 * the XML encoding
	 */
	String XML_ENCODING = "UTF-8";

	/**
	 * the XML version
	 */
	String XML_VERSION = "1.0";

	/**
	 * element name for StaticURLs
	 */
	String ELEMENT_STATICURLS = "StaticURLs";

	/**
	 * element name for contains more
	 */
	String ELEMENT_CONTAINSMORE = "ContainsMore";

	/**
	 * element name for StaticURL
	 */
	String ELEMENT_STATICURL = "StaticURL";

	/**
	 * element name for old URL
	 */
	String ELEMENT_OLDURL = "OldURL";

	/**
	 * element name for new URL
	 */
	String ELEMENT_NEWURL = "NewURL";

	/**
	 * element name for revision
	 */
	String ELEMENT_REVISION = "Revision";

	/**
	 * element name for date
	 */
	String ELEMENT_DATE = "Date";
}
