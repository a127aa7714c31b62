package com.prironix.edp.clientsession.requests.implementations.db;

import com.prironix.edp.commons.edd.session.ServerInfo;

import java.net.MalformedURLException;
import java.net.URI;

/**
 * Simple server information implementation for a simple base URL.
 */
public class SimpleServerInfo implements ServerInfo {

	/**
	 * The root of the command URL.
	 */
	public static final String COMMAND_ROOT_URL_PATH_SUFFIX = "/ews/";
	
	/**
	 * The base url.
	 */
	private final URI m_DatabaseURI;

	
	/**
	 * Constructor.
	 * @param databaseURI the mandatory database URI.
	 */
	public SimpleServerInfo(final URI databaseURI) {
		m_DatabaseURI = databaseURI;
	}
	
	@Override
	public String getBaseURL() {
		return m_DatabaseURI.toString();
	}
	
	@Override
	public String getReferer() {
		return m_DatabaseURI.toString() + "/";
	}
	
	@Override
	public String getCommandRootURL() {
		// The suffix is appended to the URI text unchanged, e.g. a base ending in /db gives
		// /db/ews/.
		return m_DatabaseURI.toString() + COMMAND_ROOT_URL_PATH_SUFFIX;
	}

	@Override
	public String getProtocol() {
		try {
			// A relative URI makes toURL throw IllegalArgumentException directly. A scheme with no
			// URL handler gives MalformedURLException, which is rethrown unchecked.
			return m_DatabaseURI.toURL().getProtocol();
		} catch (MalformedURLException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
