/*
 * Holds the XML declaration values and the element and attribute names of a package document as
 * constants. Interface fields are implicitly public static final, so implementing classes can use
 * them unqualified.
 */
package com.prironix.edp.commons.packagemanagement;

public interface IPackageComParser {

	static final String XML_ENCODING = "UTF-8";
	static final String XML_VERSION = "1.0";
	
	static final String ELEMENT_PACKAGE = "Package";
	static final String ATTRIBUTE_NAME = "name";
	static final String ATTRIBUTE_TYPE = "type";	
	static final String ATTRIBUTE_STATE = "state";
	static final String ATTRIBUTE_CREATED = "created";	
	static final String ATTRIBUTE_UPDATED = "updated";
	
	static final String ELEMENT_INFO = "Info";
	
	static final String ELEMENT_TERMS = "Terms";
	static final String ATTRIBUTE_LANG = "lang";
	static final String ELEMENT_TERM = "Term";
	static final String ATTRIBUTE_USAGE = "usage";
	
}
