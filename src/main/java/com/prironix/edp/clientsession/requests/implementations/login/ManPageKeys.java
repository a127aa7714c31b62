package com.prironix.edp.clientsession.requests.implementations.login;

/**
 * Keys for looking up man pages in LoginResult.getManPages(). The lookup is a plain map get, so
 * keys must match exactly, including case.
 */
public interface ManPageKeys {

	/**
	 * texts to be shown when no results were received
	 */
	public static final String NO_RESULTS = "no_results";
	/**
	 * texts to be shown when a system error occurred
	 */
	public static final String SYS_ERROR = "sys_error";
	/**
	 * texts to be shown for perspective = directory search
	 */
	public static final String PERSPECTIVE_DIRECTORYSEARCH = "com.prironix.edp.viewer.perspective.directorySearch";
	/**
	 * texts to be shown for perspective = advanced search
	 */
	public static final String PERSPECTIVE_ADVANCEDSEARCH = "com.prironix.edp.viewer.perspective.advancedSearch";
	/**
	 * texts to be shown for perspective = expert search
	 */
	public static final String PERSPECTIVE_EXPERTSEARCH = "com.prironix.edp.viewer.perspective.expertSearch";

}
