/*
 * Holds string constants for XML lock information: the encoding, the version and the element
 * names.
 */
package com.prironix.edp.commons.edd.requests;

public interface IEDDLockComparser 
{
	/**
	 * Interface fields are implicitly public, static and final, so implementers share them.
	 */
	static final String XML_ENCODING       =     "UTF-8";
	static final String XML_VERSION        =     "1.0";
	static final String ELEMENT_LOCK_OWNER = "LOCK_OWNER";
	static final String ELEMENT_DB_KEY     =     "DB_KEY";
	static final String ELEMENT_LOCK_INFO  =  "LOCK_INFO";
}
