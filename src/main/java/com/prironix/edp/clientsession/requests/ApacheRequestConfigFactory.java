/*
 * Builds Apache HttpClient RequestConfig objects with fixed timeouts: 1000 ms to lease a pooled
 * connection and 10000 ms to connect. The socket (read) timeout defaults to 620000 ms, or callers
 * can pass their own. A proxy is set only when the session supplies both a non-empty host and a
 * non-empty port. A null session, or any missing part, gets the same timeouts without a proxy.
 */
package com.prironix.edp.clientsession.requests;

import com.prironix.edp.commons.edd.session.AbstractSessionInfo;

import org.apache.http.HttpHost;
import org.apache.http.client.config.RequestConfig;

public class ApacheRequestConfigFactory{
		
	private static final int CONNECTION_REQUEST_TIMEOUT = 1000;
	private static final int CONNECTION_TIMEOUT = 10000;
	private static final int SOCKET_TIMEOUT = 620000;
	
	/**
	 * Same as the two-argument form, using the 620000 ms socket timeout.
	 */
	public static RequestConfig getConfig(AbstractSessionInfo p_sessionInfo) {
		return getConfig(p_sessionInfo, SOCKET_TIMEOUT);
	}
	
	public static RequestConfig getConfig(AbstractSessionInfo p_sessionInfo, int p_iConnectionSocketTimeout) {
		if(p_sessionInfo != null){
			String strProxyHost = p_sessionInfo.getProxyHost();
			String strProxyPort = p_sessionInfo.getProxyPort();
			if(strProxyHost != null && strProxyPort != null && !strProxyHost.isEmpty() && !strProxyPort.isEmpty()) {
				// Integer.parseInt throws NumberFormatException for a non-numeric port such as
				// "80a". It is not caught here, so it reaches the caller.
				HttpHost proxy = new HttpHost(strProxyHost, Integer.parseInt(strProxyPort));
				return RequestConfig.custom().setProxy(proxy).setConnectionRequestTimeout(CONNECTION_REQUEST_TIMEOUT)
																				.setConnectTimeout(CONNECTION_TIMEOUT)
																				.setSocketTimeout(p_iConnectionSocketTimeout).build();
			}else {
				return getDefaultConfig(p_iConnectionSocketTimeout);
			}
		}
		return getDefaultConfig(p_iConnectionSocketTimeout);
	}
	
	private static RequestConfig getDefaultConfig(int p_iConnectionSocketTimeout){
		return RequestConfig.custom().setConnectionRequestTimeout(CONNECTION_REQUEST_TIMEOUT)
				.setConnectTimeout(CONNECTION_TIMEOUT)
				.setSocketTimeout(p_iConnectionSocketTimeout).build();
	}

}
