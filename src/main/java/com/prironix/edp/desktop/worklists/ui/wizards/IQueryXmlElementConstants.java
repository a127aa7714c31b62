package com.prironix.edp.desktop.worklists.ui.wizards;

/**
 * The xml tags for the query.xml exchange format.
 */
public interface IQueryXmlElementConstants {

	String QUERIES = "queries";
	
	/**
	 * Each ATT constant names an attribute of the element named by its prefix.
	 */
	String QUERY = "query";
	String QUERY_ATT_NAME = "name";
	
	String QUERYELEMENT = "queryElement";
	String QUERYELEMENT_ATT_INDEX = "index";
	String QUERYELEMENT_ATT_EXCLUDE = "exclude";
}
