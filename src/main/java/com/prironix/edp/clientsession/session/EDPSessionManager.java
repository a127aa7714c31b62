/*
 * Keeps one EDPSessionInfo per database key in a static map and tracks which key is active; all
 * map access and key changes go through synchronized methods. Sessions are created lazily on
 * lookup with the shared trust manager provider and the current certificate callback.
 * setCertificateExceptionCallback also pushes the callback into every session already created.
 * createTemporarySessionInfo logs in a separate session using the active session's credentials,
 * server and proxy.
 */
package com.prironix.edp.clientsession.session;

import com.prironix.edp.clientsession.requests.EdpsRequester;
import com.prironix.edp.clientsession.requests.implementations.login.EDPClient;
import com.prironix.edp.clientsession.requests.implementations.login.LoginRequest;
import com.prironix.edp.clientsession.requests.implementations.login.LogoutRequest;
import com.prironix.edp.commons.edd.session.SessionInitializationException;
import com.prironix.edp.commons.entityidentifier.model.ICertificateExceptionCallback;
import com.prironix.edp.commons.entityidentifier.model.IdentifierSourcesManagement;

import java.util.HashMap;
import java.util.Map;

public class EDPSessionManager
{
  /**
   * Used by getActiveSession until setActiveDb is called; a lookup under this key creates a
   * session like any other key.
   */
  private static String s_strActiveDb = "emptyKey";
  private static Map<String, EDPSessionInfo> s_Sessions = new HashMap<>();
  
  private static ICertificateExceptionCallback m_certificateExceptionCallback;
  
  public static synchronized void setActiveDb(String strDbKey)
  {
    s_strActiveDb = strDbKey;
  }

  public static synchronized void setCertificateExceptionCallback(ICertificateExceptionCallback callback)
  {
    m_certificateExceptionCallback = callback;
    // Sessions asked for before get it too: the keep-alive manager asks at bundle start, before
    // the application sets the callback.
    for (EDPSessionInfo sInfo : s_Sessions.values())
      sInfo.setCertificateExceptionCallback(callback);
  }

  public static synchronized EDPSessionInfo getActiveSession()
  {
    return getSession(s_strActiveDb);
  }
  
  /**
   * Never returns null: a missing key creates and stores a new session, and a failure there
   * surfaces as SessionInitializationException. Repeated calls with the same key return the same
   * instance.
   */
  public static synchronized EDPSessionInfo getSession(String strDbKey)
  {
    EDPSessionInfo sInfo = s_Sessions.get(strDbKey);
    if (sInfo == null)
      sInfo = createSession(strDbKey);
    return sInfo;
  }
  
  /**
   * Runs only under getSession's class lock. The session is stored only if construction succeeds,
   * and any exception, including one from EDPTrustManagerProvider.getInstance, is wrapped with the
   * key in the message.
   */
  private static EDPSessionInfo createSession(String strDbKey)
  {
    EDPSessionInfo sInfo = null;
    try
    {
      sInfo = new EDPSessionInfo(EDPTrustManagerProvider.getInstance(), m_certificateExceptionCallback);
      s_Sessions.put(strDbKey, sInfo);
    }
    catch (Exception e)
    {
      throw new SessionInitializationException("Failed to init session for dbkey: " + strDbKey, e);
    }
        
    return sInfo;
  }
  
  /**
   * An active session that is not initialized stays in the map. The logout result is ignored, so
   * an initialized entry is removed even if logout fails, and the identifier sources cache is
   * reset in every case.
   */
  public static synchronized void removeActiveSession()
  {
    EDPSessionInfo activeSession = s_Sessions.get(s_strActiveDb);
    if (activeSession != null && activeSession.isInitialized())
    {
      logoutSession(activeSession);
      s_Sessions.remove(s_strActiveDb);
    }
    IdentifierSourcesManagement.getInstance().resetCache();
  }
  
  /**
   * Creates a new EDPSession with same boUser/Password/AuthServer/Proxy settings as the 
   * already logged in EDPSession, may throw an EDPCertificateTrustException or a
   * EDPCertificateValidityException.
   */
  public static EDPSessionInfo createTemporarySessionInfo() throws Exception
  {
    EDPSessionInfo temorarySessionInfo = null;
    
    EDPSessionInfo activeSession = getActiveSession();
    if (activeSession != null)
    {
      // authenticate
      EdpsRequester<LoginRequest> sessionRequester = new EdpsRequester<LoginRequest>();
      LoginRequest loginReq = new LoginRequest(activeSession.getUsedServer().getBaseURL(),
                                               activeSession.getUserID(), 
                                               activeSession.getUserPassword(), 
                                               false, 
                                               EDPClient.EDPDESKTOP,
                                               activeSession);
      boolean bSuccess = sessionRequester.syncSendRequest(loginReq);
      // If the request fails or the result is not authenticated, the method returns null instead
      // of throwing.
      if (bSuccess && loginReq.getResult().isAuthenticated())  // login was OK, session credentials
      {
        temorarySessionInfo = new EDPSessionInfo(EDPTrustManagerProvider.getInstance(), 
                                                 m_certificateExceptionCallback);
        // The new session is initialized from the login result and then given the active session's
        // server; proxy settings are copied only when the active session has its proxy enabled.
        temorarySessionInfo.init(loginReq.getResult());
        temorarySessionInfo.setDatabaseServerInfo(activeSession.getUsedServer());
        
        if (activeSession.isProxyEnabled())
        {
          temorarySessionInfo.setProxy(activeSession.getProxyHost(), activeSession.getProxyPort());
        }
      }
    }
    
    return temorarySessionInfo;
  }

  /**
   * Sends the logout synchronously and returns the requester's success flag; the manager's map is
   * not touched here.
   */
  public static boolean logoutSession(EDPSessionInfo sessionInfo)
  {
    LogoutRequest logoutRequest = new LogoutRequest(sessionInfo);
    EdpsRequester<LogoutRequest> logoutRequester = new EdpsRequester<LogoutRequest>();
    return logoutRequester.syncSendRequest(logoutRequest);
  }

}
