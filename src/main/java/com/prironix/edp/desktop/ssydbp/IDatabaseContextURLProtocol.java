package com.prironix.edp.desktop.ssydbp;

/**
 * Database specific context and detail definition for the ssydbp:// URL protocol
 */
public interface IDatabaseContextURLProtocol {
	/**
	 * Compared with the URL's context part, ignoring case.
	 */
	String CONTEXT_DATABASE = "database";

	/**
	 * Ends with a slash so a detail can be appended directly.
	 */
	String CONTEXT_URL = "ssydbp://aps/v2/database/";

	// ssydbp://aps/v2/database/DASHBOARD
	String DETAIL_DASHBOARD = "DASHBOARD";
	
	// ssydbp://aps/v2/database/META
	String DETAIL_META = "META";

}
