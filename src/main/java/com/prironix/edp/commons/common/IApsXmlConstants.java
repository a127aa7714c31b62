/*
 * Builds a single-quoted XML declaration from the XML version and windows-1252 encoding constants.
 */
package com.prironix.edp.commons.common;

public interface IApsXmlConstants
{

	public final static String XML_ENCODING = "windows-1252";
	
	public final static String XML_VERSION = "1.0";
	
	public final static String XML_HEADER = "<?xml version='" + XML_VERSION + "' encoding='" + XML_ENCODING + "' ?>";
	
}
