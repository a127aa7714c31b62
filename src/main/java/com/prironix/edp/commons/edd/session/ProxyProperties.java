/*
 * Captures the HTTP and HTTPS proxy host and port from the JVM system properties once, when the
 * object is built. It then exposes the HTTP pair and reports whether a proxy counts as configured.
 */
package com.prironix.edp.commons.edd.session;

import java.util.Properties;

/**
 * Klasse kapselt alle Proxy Property Definitionen
 *
 */
public class ProxyProperties {

	private static final String PROXY_HOST = "http.proxyHost";
    private static final String PROXY_PORT = "http.proxyPort";

	private static final String PROXY_HOST_HTTPS = "https.proxyHost";
    private static final String PROXY_PORT_HTTPS = "https.proxyPort";

    private final String m_strProxyHost;
    private final String m_strProxyPort;

   	private final String m_strProxyHostHttps;
    private final String m_strProxyPortHttps;

    /**
     * The values are read only once, so later changes to the system properties are not seen by
     * this instance. Any property that is not set leaves its field null.
     */
    public ProxyProperties() {
    	Properties properties = System.getProperties();
        m_strProxyHost	    = properties.getProperty(PROXY_HOST);
        m_strProxyPort	    = properties.getProperty(PROXY_PORT);

        m_strProxyHostHttps = properties.getProperty(PROXY_HOST_HTTPS);
        m_strProxyPortHttps = properties.getProperty(PROXY_PORT_HTTPS);
    }

    public String getProxyHost() {
        return m_strProxyHost;
    }

    public String getProxyPort() {
        return m_strProxyPort;
    }

	public static String getProxyHostHttps() {
		return PROXY_HOST_HTTPS;
	}

	public static String getProxyPortHttps() {
		return PROXY_PORT_HTTPS;
	}

    /**
     * Returns true only when all four values are present and non-empty. For example, an HTTP host
     * and port with no https.proxyPort set gives false.
     */
    public boolean isProxyEnabled() {
        return (((m_strProxyHost != null) && (!m_strProxyHost.isEmpty())) &&
                (((m_strProxyPort != null) && (!m_strProxyPort.isEmpty())) &&
                 (((m_strProxyHostHttps != null) && (!m_strProxyHostHttps.isEmpty())) &&
                  ((m_strProxyPortHttps != null) && (!m_strProxyPortHttps.isEmpty())))));
    }

}
