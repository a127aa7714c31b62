/*
 * Adapts the ISSYCommonsSLF4JLogCallback interface to a Log4j Logger: every callback method adds
 * the fixed prefix to the message and sends it to the matching Log4j level, and the two-argument
 * error also passes the exception on.
 */
package com.prironix.edp.commons.logging;

import com.prironix.commons.sys.utils.logging.ISSYCommonsSLF4JLogCallback;

import org.apache.logging.log4j.Logger;

public class SSYCommonsLogCallbackLog4jImpl implements ISSYCommonsSLF4JLogCallback {

	private final Logger m_Logger;
	/**
	 * Joined by plain string concatenation before the call, so a null prefix appears as the text
	 * null; e.g. prefix "[sync] " and message "done" log "[sync] done".
	 */
	private final String m_strMessagePrefix;
	
	public SSYCommonsLogCallbackLog4jImpl(Logger logger, String strMessagePrefix) {		
		this.m_Logger = logger;
		this.m_strMessagePrefix = strMessagePrefix;
	}

	@Override
	public void trace(final String strMessage) {
		this.m_Logger.trace(this.m_strMessagePrefix + strMessage);
	}

	@Override
	public void debug(final String strMessage) {
		this.m_Logger.debug(this.m_strMessagePrefix + strMessage);
	}

	@Override
	public void info(final String strMessage) {
		this.m_Logger.info(this.m_strMessagePrefix + strMessage);
	}

	@Override
	public void warn(final String strMessage) {
		this.m_Logger.warn(this.m_strMessagePrefix + strMessage);
	}

	@Override
	public void error(final String strMessage) {
		this.m_Logger.error(this.m_strMessagePrefix + strMessage);
	}

	@Override
	public void error(final String strMessage, final Exception e) {
		this.m_Logger.error(this.m_strMessagePrefix + strMessage, e);
	}
	
}
