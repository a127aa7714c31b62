package com.prironix.edp.commons.edd.session;

import com.prironix.edp.commons.entityidentifier.model.ICertificateExceptionCallback;
import com.prironix.edp.commons.search.ClientIndexInfo;

import java.net.MalformedURLException;
import java.net.URL;
import java.security.cert.CertificateException;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.TrustManager;

/** This class can be used for sessionless requests to an arbitrary host.<br/>
 */
public class DynamicHostSessionInfo extends AbstractSessionInfo{
    
    /**
     * This hides the base class field of the same name. getUsedServer returns this one, so
     * setUsedServer has no effect on it.
     */
    private final SimpleServerInfo m_UsedServer;
    
    private final ITrustManagerProvider m_TrustManagerProvider;
    
    /**
     * @param strBaseURL
     *            The base url of the server, the request shall be sent to like
     *            "https://server.example:8443"
     * @param trustManagerProvider
     *            The trust manager provider for establishing a secure connection or null
     */
    public DynamicHostSessionInfo(String strBaseURL, ITrustManagerProvider trustManagerProvider) {
        super();
        // A null URL throws NullPointerException when SimpleServerInfo checks its trailing slash.
        m_UsedServer = new SimpleServerInfo(strBaseURL);
        m_TrustManagerProvider = trustManagerProvider;
    }
    
    /**
     * Extended Constructor.
     * 
     * @param strBaseURL
     *            The base url of the server, the request shall be sent to like
     *            "https://server.example:8443"
     * @param trustManagerProvider
     *            The trust manager provider for establishing a secure connection or null
     * @param certExceptionCallback
     *            Will be executed, if a certificate problem occurred during requests. This enables implementers
     *            of this class/other services using it to be cert-problem aware and react on that.
     */
    public DynamicHostSessionInfo(String strBaseURL,
        ITrustManagerProvider trustManagerProvider,
        ICertificateExceptionCallback certExceptionCallback) {
        super();
        m_UsedServer = new SimpleServerInfo(strBaseURL);
        m_TrustManagerProvider = trustManagerProvider;
        m_certificateExceptionCallback = certExceptionCallback;
    }
    
    /** @return The proxy host configured in the system properties or null if none is set. */
    @Override
    public String getProxyHost() {
        // Read fresh on each call, so this reflects setProxy calls from any session. Only the http
        // property is consulted, not the https one.
        return System.getProperty(PROXY_HOST);
    }
    
    @Override
    public String getProxyPort() {
        return System.getProperty(PROXY_PORT);
    }
    
    @Override
    public List<ClientIndexInfo> getIndices() {
        return Collections.emptyList();
    }
    
    @Override
    public ClientIndexInfo getIndex(String strKey) {
        return null;
    }
    
    @Override
    public ServerInfo getUsedServer() {
        return m_UsedServer;
    }

    @Override
    protected TrustManager[] getSSLTrustManagers() throws CertificateException {
        TrustManager[] trustManagers;
        // With no provider, this behaves like the base class and returns an empty array.
        if (m_TrustManagerProvider == null) {
            trustManagers = new TrustManager[0];
        } else {
            trustManagers = m_TrustManagerProvider.getTrustManagers();
        }
        return trustManagers;
    }

    private class SimpleServerInfo implements ServerInfo {
        
        private static final String URL_PATH_SEPERATOR = "/";
        private static final String COMMAND_ROOT_URL_FORMAT = "%s" + URL_PATH_SEPERATOR + "ews" + URL_PATH_SEPERATOR;
        
        private final String m_strBaseURL;
        
        public SimpleServerInfo(String strBaseURL) {

            // Only one trailing slash is stripped, so the paths built from the base URL do not
            // contain "//".
            if (strBaseURL.endsWith(URL_PATH_SEPERATOR)) {
                this.m_strBaseURL = strBaseURL.substring(0, strBaseURL.length() - 1);
            } else {
                this.m_strBaseURL = strBaseURL;
            }
        }
        
        @Override
        public String getBaseURL() {
            return m_strBaseURL;
        }
        
        @Override
        public String getReferer() {
            return getBaseURL() + URL_PATH_SEPERATOR;
        }
        
        @Override
        public String getCommandRootURL() {
            return String.format(COMMAND_ROOT_URL_FORMAT, getBaseURL());
        }

        @Override
        public String getProtocol() {
            String strProtocol = null;
            try {
                // A malformed base URL is not detected at construction. It surfaces here as an
                // IllegalArgumentException.
                URL url = new URL(getBaseURL());
                strProtocol = url.getProtocol();
            } catch (MalformedURLException e) {
                throw new IllegalArgumentException(e);
            }
            return strProtocol;
        }

    }

}
