/*
 * Holds the client-side state of one server session (credentials, session and client IDs, local
 * host identity, privileges, groups, proxy settings and the chosen server) and builds Apache
 * HttpClient instances for it. getClient takes its trust managers and redirect strategy from
 * overridable hooks, so subclasses such as DynamicHostSessionInfo change TLS and redirect
 * behaviour without touching client construction. Certificate failures from requests go through
 * tryHandleCertificateException to an optional callback, and timeouts or connection problems go to
 * an optional problem handler. Subclasses must supply getIndices and getIndex.
 */
package com.prironix.edp.commons.edd.session;

import com.prironix.edp.commons.entityidentifier.model.ICertificateExceptionCallback;
import com.prironix.edp.commons.search.ClientIndexInfo;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.client.RedirectStrategy;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.DefaultServiceUnavailableRetryStrategy;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.LaxRedirectStrategy;
import org.apache.http.impl.client.WinHttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public abstract class AbstractSessionInfo {
    
    private final static Logger LOGGER = LogManager.getLogger();
    
    /**
     * Standard JVM networking property names; setProxy and disableProxy write them into the
     * process-wide system properties, not into this object alone.
     */
    protected static final String PROXY_HOST = "http.proxyHost";
    protected static final String PROXY_PORT = "http.proxyPort";
    protected static final String PROXY_HOST_HTTPS = "https.proxyHost";
    protected static final String PROXY_PORT_HTTPS = "https.proxyPort";
    
    /**
     * Protocol name passed to SSLContext.getInstance; a new context is created on every getClient
     * call, so trust manager changes take effect for clients built afterwards.
     */
    protected static final String SSLCONTEXT_PROTOCOL = "TLS";
    
    private String m_strUserID;
    private String m_strUserPassword;
    
    /** Key: The privilege key
     * Value: The privilege itself.
     */
    protected final Map<String, Privilege> m_UserPrivileges;
    
    /**
     * Not final because setGroupAssignment swaps in a new set instead of clearing this one.
     */
    private Set<GroupInfo> m_AssignedGroups;
    
    private String m_strIPAdress;
    private String m_strStation;
    
    private String m_strSessionID;

    private String m_strClientID;
    
    private String m_strProxyHost = null;
    private String m_strProxyPort = null;
    
    private ServerInfo m_UsedServer;
    
    private ISessionProblemHandler m_ProblemHandler;
    
    /**
     * Null unless a subclass sets it, as the extended DynamicHostSessionInfo constructor does;
     * with null, certificate problems are only logged.
     */
    protected ICertificateExceptionCallback m_certificateExceptionCallback = null;
    
    /**
     * Calls the overridable initHostInfo from the constructor, so an override runs before subclass
     * fields are initialised; an unresolvable local host aborts construction with
     * SessionInitializationException.
     */
    public AbstractSessionInfo(){
        m_UserPrivileges = new HashMap<>();
        m_AssignedGroups = new HashSet<>();
        initHostInfo();
    }
    
    /** Call this to obtain a prepared client for use with this session.
     * This is necessary, as the session's trust managers and redirect strategy come into play here.
     * You can freely modify the client as you like (different user, etc.) after you obtained it.
     * @throws NoSuchAlgorithmException
     * @throws KeyManagementException */
    public CloseableHttpClient getClient() throws KeyManagementException, NoSuchAlgorithmException, CertificateException {
        // Null means "no override", so the redirect strategy comes from getRedirectStrategy.
        return getClient(null);
    }

    /** Call this to obtain a prepared client for use with this session.
     * This is necessary, as the session's trust managers and redirect strategy come into play here.
     * You can freely modify the client as you like (different user, etc.) after you obtained it.
     * @throws KeyManagementException
     * @throws NoSuchAlgorithmException */
    public CloseableHttpClient getClient(RedirectStrategy overwriteRedirectStrategy)
        throws KeyManagementException,
        NoSuchAlgorithmException,
        CertificateException {
        SSLContext sslContext = SSLContext.getInstance(SSLCONTEXT_PROTOCOL);

        // Null key managers and null SecureRandom select the JSSE defaults; only the trust
        // managers come from this session via the subclass hook.
        sslContext.init(null, getSSLTrustManagers(), null);
        SSLConnectionSocketFactory sslsf = new SSLConnectionSocketFactory(sslContext);

        // Both schemes must be registered; a request to a scheme missing from the registry cannot
        // get a connection from the pool.
        Registry<ConnectionSocketFactory> socketFactoryRegistry = RegistryBuilder.<ConnectionSocketFactory>create()
            .register("http", new PlainConnectionSocketFactory())
            .register("https", sslsf)
            .build();
        
        // Each call builds its own connection pool, so every returned client is independent and
        // closing one does not affect clients from earlier calls.
        PoolingHttpClientConnectionManager connectionManager = new PoolingHttpClientConnectionManager(socketFactoryRegistry);
        
        HttpClientBuilder builder = WinHttpClients.custom()
            .setConnectionManager(connectionManager);
        
        // Retries a request once, after 1000 ms, when the server answers 503 Service Unavailable.
        builder.setServiceUnavailableRetryStrategy(new DefaultServiceUnavailableRetryStrategy(1,1000));

        // An explicit override always wins; otherwise a null from getRedirectStrategy leaves the
        // builder's default redirect handling in place.
        if (overwriteRedirectStrategy == null) {
            RedirectStrategy redirectStrat = getRedirectStrategy();
            if (redirectStrat != null) {
                builder = builder.setRedirectStrategy( redirectStrat );
            }
        } else {
            builder = builder.setRedirectStrategy(overwriteRedirectStrategy);
        }
        
        CloseableHttpClient client = builder.build();
        
        return client;
    }

    /**
     * Default hook returning an empty array; DynamicHostSessionInfo overrides it to take trust
     * managers from its provider.
     */
    protected TrustManager[] getSSLTrustManagers() throws CertificateException {
        return new TrustManager[0];
    }
    
    public ICertificateExceptionCallback getCertificateExceptionCallback() {
        return m_certificateExceptionCallback;
    }
    
    /**
     * Returns false when t holds no CertificateException anywhere in its cause chain, or when no
     * callback is set (logged as an error); otherwise returns whatever the callback decides.
     */
    public boolean tryHandleCertificateException(Throwable t, String strUrl, boolean bForce) throws Exception {
        CertificateException certException = extractCertificateException(t);
        if(certException == null){
            return false;
        }
        if(getCertificateExceptionCallback() == null){
            LOGGER.error("Certificate problem encountered during request " + strUrl + " but could not be resolved.", certException);
            return false;
        }
        return getCertificateExceptionCallback().handleCertificateException(certException, strUrl, bForce);
    }
    
    /** @param t A throwable or null
     * @return null if there is no cert exception in t or its cause hierarchy */
    private CertificateException extractCertificateException(Throwable t){
        if(t == null){
            return null;
        } else if(t instanceof CertificateException){
            return (CertificateException)t;
        } else if((t.getCause() != null) &&
                  !t.getCause().equals(t)){
            // Walks down the cause chain; the self-cause check stops the recursion for a throwable
            // whose cause is itself.
            return extractCertificateException(t.getCause());
        }
        return null;
    }

    /**
     * LaxRedirectStrategy also follows redirects for POST and DELETE, not just GET and HEAD.
     */
    protected RedirectStrategy getRedirectStrategy() {
        return new LaxRedirectStrategy();
    }

    protected void initHostInfo(){
        try {
            InetAddress thisComputer = InetAddress.getLocalHost();
            setIPAdress(thisComputer.getHostAddress());
            setStation(thisComputer.getHostName());
        } catch (UnknownHostException e) {
            // Unchecked, so it propagates straight out of the constructor of any subclass.
            throw new SessionInitializationException("Unable to identify computer", e);
        }
    }
    
    protected void setIPAdress(String strIPAdress){
        m_strIPAdress = strIPAdress;
    }
    
    protected void setStation(String strStation){
        m_strStation = strStation;
    }

    public final void setUserID(String userID){
        m_strUserID = userID;
    }
    
    public String getUserID(){
        return m_strUserID;
    }
    
    public final void setSessionID(String strSessionID){
        m_strSessionID = strSessionID;
    }
    
    public String getSessionID(){
        return m_strSessionID;
    }
    
    public final void setClientID(String strClientID){
        m_strClientID = strClientID;
    }
    
    public String getClientID(){
        return m_strClientID;
    }
    
    public final void setUserPassword(String password){
        m_strUserPassword = password;
    }
    
    public String getUserPassword(){
        return m_strUserPassword;
    }
    
    public final void setUsedServer(ServerInfo server){
        m_UsedServer = server;
    }
    
    /** This method sets the proxy settings for all subsequent http requests.
     *
     * @param strProxyHost The proxy host like "127.0.0.1" or "proxy.example"
     * @param strProxyPort The proxy port like "3128" or "8080"
     */
    public void setProxy(String strProxyHost, String strProxyPort){

        m_strProxyHost = strProxyHost;
        m_strProxyPort = strProxyPort;

        // System properties are shared by the whole JVM, so this changes proxy settings for every
        // session and other code in the process. Properties rejects null values, so both arguments
        // must be non-null or this throws NullPointerException after the fields are already set.
        Properties properties = System.getProperties();

        properties.put(PROXY_HOST, m_strProxyHost);
        properties.put(PROXY_PORT, m_strProxyPort);
        
        properties.put(PROXY_HOST_HTTPS, m_strProxyHost);
        properties.put(PROXY_PORT_HTTPS, m_strProxyPort);
    }

    /** This clears the proxy settings, so no further proxy requests are made. */
    public void disableProxy(){
        m_strProxyHost = null;
        m_strProxyPort = null;

        Properties properties = System.getProperties();
        // Sets empty strings rather than removing the keys, so System.getProperty returns "" and
        // not null afterwards, which matters for DynamicHostSessionInfo whose getProxyHost reads
        // these properties.
        properties.put(PROXY_HOST, "");
        properties.put(PROXY_PORT, "");

        properties.put(PROXY_HOST_HTTPS, "");
        properties.put(PROXY_PORT_HTTPS, "");
    }
    
    public String getProxyHost(){
        return m_strProxyHost;
    }
    
    public String getProxyPort(){
        return m_strProxyPort;
    }
    
    public boolean isProxyEnabled(){
        // Checks only this object's fields, not the system properties, so a proxy set elsewhere in
        // the JVM is not reported here.
        if(m_strProxyHost == null || m_strProxyPort == null) {
            return false;
        }
        else {
            return true;
        }
    }
    
    public ServerInfo getUsedServer(){
        return m_UsedServer;
    }
    
    public String getStation(){
        return m_strStation;
    }
    
    public String getIPAdresse(){
        return m_strIPAdress;
    }
    
    public List<Privilege> getPrivileges(){
        // Returns a new list, so callers cannot change the session's privileges through it; order
        // follows the HashMap and is not fixed.
        return new ArrayList<>(m_UserPrivileges.values());
    }
    
    public boolean hasPrivilege(String strPrivKey){
        return m_UserPrivileges.containsKey(strPrivKey);
    }
    
    public void addPrivilege(Privilege priv){
        // A privilege with an existing key replaces the old entry instead of adding a second one.
        m_UserPrivileges.put(priv.getKey(), priv);
    }
    
    public final void setPrivileges(List<Privilege> privileges){
        // The map is cleared before iterating, so a null list empties the privileges and then
        // throws; with duplicate keys the last entry wins.
        m_UserPrivileges.clear();
        for (Privilege curPriv : privileges) {
            m_UserPrivileges.put(curPriv.getKey(), curPriv);
        }
    }
    
    public Set<GroupInfo> getAssignedGroups(){
        // Returns a copy; use addAssignedGroup or setGroupAssignment to change membership.
        return new HashSet<>(m_AssignedGroups);
    }
    
    public void addAssignedGroup(GroupInfo group){
        m_AssignedGroups.add(group);
    }
    
    public boolean isMemberOfGroup(String strGroupID){
        boolean bIsMemberOf = false;
        if(strGroupID != null &&
           !strGroupID.isEmpty()){
            // Lookup relies on GroupInfo's case-insensitive equals and hashCode, so "Admins"
            // matches an assigned "admins"; null or empty IDs return false without a lookup.
            GroupInfo groupLookup = new GroupInfo(strGroupID);
            bIsMemberOf = m_AssignedGroups.contains(groupLookup);
        }
        return bIsMemberOf;
    }
    
    /**
     * Takes over the given collection of groups as the user's assigned <tt>GroupInfo</tt> objects removing
     * all old assigned groups.
     * @param assignedCollection the collection of groups the user shall be assigned to
     */
    public final void setGroupAssignment(Collection<GroupInfo> assignedCollection) {
        // Copies the collection, so later changes to the caller's collection do not affect this
        // session; IDs differing only in case collapse to one entry.
        m_AssignedGroups = new HashSet<>(assignedCollection);
    }
    
    /**
     * @return the list of indices the current client/service can access.
     */
    public abstract List<ClientIndexInfo> getIndices();
    
    /**
     * @return the index specified access by the client/service or null if unknown.
     */
    public abstract ClientIndexInfo getIndex(String strKey);
    
    public void setSessionProblemHandler(ISessionProblemHandler handler){
        m_ProblemHandler = handler;
    }
    
    public void notifySessionTimeout(){
        // With no handler registered, timeout and connection notifications are dropped silently.
        if(m_ProblemHandler != null){
            m_ProblemHandler.sessionTimedOut();
        }
    }
    
    public void notifyConnectionProblem(){
        if(m_ProblemHandler != null){
            m_ProblemHandler.connectionProblemOccured();
        }
    }
}
