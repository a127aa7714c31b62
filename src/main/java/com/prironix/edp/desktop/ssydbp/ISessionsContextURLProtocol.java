package com.prironix.edp.desktop.ssydbp;

/**
 * Sessions specific context and detail definition for the ssydbp:// URL protocol
 */
public interface ISessionsContextURLProtocol {
	/**
	 * Compared with the URL's context part, ignoring case.
	 */
	String CONTEXT_SESSIONS = "sessions";

	String CONTEXT_URL = "ssydbp://aps/v2/sessions/";

	// ssydbp://aps/v2/sessions/ACTIVE
	String DETAIL_ACTIVE = "ACTIVE";
}
