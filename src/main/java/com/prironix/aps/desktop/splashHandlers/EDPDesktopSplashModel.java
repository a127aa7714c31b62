/*
 * Finds database descriptors in a common folder and a user folder, keeps them sorted, and logs
 * into a chosen one through the active session. The constructor only copies proxy settings from
 * the preference store into the active session; the descriptor list stays empty until
 * getDescriptors(true) clears it and scans again. getDbDescriptor resolves a key against that
 * list, and login sends a blocking LoginRequest. A certificate problem, a failed request or a
 * refused login is turned into an exception; a successful login fills the session and records the
 * database as last used.
 */
package com.prironix.aps.desktop.splashHandlers;

import com.prironix.edp.clientsession.requests.EDPRequestInfo;
import com.prironix.edp.clientsession.requests.EDPRequester;
import com.prironix.edp.clientsession.requests.implementations.login.EDPClient;
import com.prironix.edp.clientsession.requests.implementations.login.LoginRequest;
import com.prironix.edp.clientsession.requests.implementations.login.LoginResult;
import com.prironix.edp.clientsession.server.DbDescriptor;
import com.prironix.edp.clientsession.server.DbDescriptorReader;
import com.prironix.edp.clientsession.server.LoginMode;
import com.prironix.edp.clientsession.session.EDPSessionInfo;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.errorhandling.RequestException;
import com.prironix.edp.desktop.exception.BusinessException;
import com.prironix.edp.desktop.preferences.EDPDesktopPreferenceStore;

import java.io.File;
import java.security.cert.CertificateException;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

public class EDPDesktopSplashModel {
	
	/**
	 * Filled only by initDescriptors and sorted after each scan; getDescriptors hands out this
	 * same list, so callers see later rescans.
	 */
	private final List<DbDescriptor>			m_DbDescriptors;

	/**
	 * Reflects only the most recent login result and stays false until login is called.
	 */
	private boolean 							m_bAuthenticated;
	/**
	 * True when the last scan found the default resource folder; only that one descriptor is then
	 * loaded.
	 */
	private boolean								m_bHasDefault;
	/**
	 * Set when any folder in the full scan failed to parse; those folders are left out of the
	 * list.
	 */
	private boolean 							m_bErrorResources;
	
	/**
	 * Folder name and key of the default database; when empty, initDescriptors always does the
	 * full scan.
	 */
	private final String						m_strDefaultResource;
	private final EDPDesktopPreferenceStore		m_edpStore;

	public EDPDesktopSplashModel(String strDefaultResource_p) throws Exception{
		super();
		
		m_edpStore 		= EDPDesktopPreferenceStore.getInstance();
		m_DbDescriptors = new Vector<DbDescriptor>();
		m_bAuthenticated= false;
		m_bHasDefault	= false;
		m_strDefaultResource = strDefaultResource_p;
		m_bErrorResources = false;
		
		// Only proxy setup happens here; no descriptors are read.
		initSession();
	}
	
	/**
	 * Linear search on getDbKey, first match wins; a null key or a key with no match, such as one
	 * from an older preference, returns null.
	 */
	public DbDescriptor getDbDescriptor(final String strDatabaseKey_p){
		DbDescriptor resultDescriptor = null;
		int i=0;
		
		if (strDatabaseKey_p != null) {
			while (resultDescriptor == null && i < m_DbDescriptors.size()) {
				DbDescriptor testDescriptor = m_DbDescriptors.get(i);
				
				if (strDatabaseKey_p.equals(testDescriptor.getDbKey()))
					resultDescriptor = testDescriptor;
				
				i++;
			}
		}
		return resultDescriptor;
	}
	
	/**
	 * With false this returns the current contents, which are empty until the first call with
	 * true.
	 */
	public Collection<DbDescriptor> getDescriptors(boolean bUpdate_p) throws Exception{
		if (bUpdate_p)
			updateDescriptors();
		
		return m_DbDescriptors;
	}
	
	public boolean isAuthenticated() {
		return m_bAuthenticated;
	}
	
	public boolean isUseDefaultResource() {
		return m_bHasDefault; 
	}
	
	/**
	 * False when no descriptor with the default key is loaded; otherwise true only for
	 * lmUserLogin.
	 */
	public boolean isDefaultDatabaseLoginDataRequired() {
		DbDescriptor dbDescriptor 	= getDbDescriptor(m_strDefaultResource);
		boolean 	 bResult 		= false;
		
		if (dbDescriptor != null) {
			bResult = LoginMode.lmUserLogin == dbDescriptor.getLoginMode(); 
		}
		
		return bResult;
	}
	
	public void loginDefault() throws Exception {
		login(m_strDefaultResource);
	}
	
	public void loginDefault(String strUsername_p, String strPasswd_p) throws Exception{ 
		login(m_strDefaultResource, strUsername_p, strPasswd_p, false);
	}
	
	public void login(String strResource_p) throws Exception{
		// guest login with empty password
		login(strResource_p, "guest", "", true);
	}

	/**
	 * strResource_p must be the key of a loaded descriptor, because getBaseURL is called on the
	 * lookup result.
	 */
	public void login(String strResource_p, 
					  String strUsername_p,
					  String strPasswd_p, 
					  boolean bAsGuest_p) throws Exception{
		
		LoginRequest	loginRequest;
		LoginResult		loginResult;
		EDPRequester 	requester;
		EDPSessionInfo 	session;
		DbDescriptor	dbDescriptor;
			
		session 		= EDPSessionManager.getActiveSession();
		requester 		= new EDPRequester();
		
		dbDescriptor 	= getDbDescriptor(strResource_p);
		loginRequest 	= new LoginRequest(dbDescriptor.getBaseURL(),// strBaseURL
										   strUsername_p, 			// strUsername 
										   strPasswd_p,   			// strPasswd
										   bAsGuest_p,   			// bAsGuest
										   EDPClient.EDPDESKTOP, 	// client 
										   session);     			// session
		
		// Blocks until the request finishes, so the checks below can read its state.
		requester.syncSendRequest(loginRequest);
		
		// The certificate problem is checked before the request errors, so it reaches the caller
		// as a CertificateException and not as a RequestException.
		CertificateException certException = loginRequest.getInsecureCertificationProblem();
		
		if (certException != null) {
			throw certException;
		}
		
		// Any request info that carries an exception becomes a bare RequestException; the original
		// cause is not passed on.
		for(EDPRequestInfo requestInfo : loginRequest.getRequestInfos()){
			if (requestInfo.getException() != null ) {
				throw new RequestException();
			}
		}
			
		loginResult	= loginRequest.getResult();
			
		m_bAuthenticated = loginResult.isAuthenticated();
		
		// The session is changed only on success, and then it also keeps the password that was
		// entered.
		if (m_bAuthenticated) {
			session.init(loginResult);
			session.setUserID(strUsername_p);
			session.setUserPassword(strPasswd_p);
			session.setDbDescriptor(dbDescriptor);
			session.setDatabaseTitle(dbDescriptor.getTitle());
			m_edpStore.updateLastUsedDatabase(dbDescriptor.getDbKey());
		}else{
			// A refused login carries the server's result code, which the presenter passes to
			// showLoginFailed.
			throw new BusinessException(loginResult.getResultCode());
		}
	}
	
	public boolean hasErrorResources() {
		return m_bErrorResources;
	}
	
	//-- helper ------------------------------------------------
	
	private void updateDescriptors() throws Exception{ 
		// Flags and list are reset first, so they describe only this scan.
		m_bHasDefault = false;
		m_bErrorResources = false;
		m_DbDescriptors.clear();
		initDescriptors();
	}
	
	private void initSession(){
		EDPSessionInfo 	session = EDPSessionManager.getActiveSession();
		String strHost; 
		String strPort;
		
		strHost = m_edpStore.getProxyAddress();
		strPort	= m_edpStore.getProxyPort(); 

		if (strHost != null && strPort != null){
			session.setProxy(strHost, strPort);
		}
	}
	
	private void initDescriptors() throws Exception{
		File 				commonRoot;
		File 				userRoot;
		DbDescriptorReader	dbDescriptorReader;
		DbDescriptor		dbDescriptor;
		
		commonRoot 	 = new File(EDPSessionInfo.getCommonDescriptorsRoot());
		userRoot	 = new File(EDPSessionInfo.getUserDescriptorsRoot());

		dbDescriptorReader = new DbDescriptorReader();
		
		// The default is looked for in the common root and then in the user root. If it is found,
		// only it is loaded, and a parse error here propagates instead of being recorded.
		if (m_strDefaultResource.length() > 0) {
			try {
				File defaultDatabaseFolder = new File(commonRoot, m_strDefaultResource);
				
				if (defaultDatabaseFolder.isDirectory()) {
					dbDescriptor = dbDescriptorReader.parseDbDirectory(defaultDatabaseFolder, true);
					m_DbDescriptors.add(dbDescriptor);
					m_bHasDefault = true;
				}else{
					defaultDatabaseFolder = new File(userRoot, m_strDefaultResource);
					if (defaultDatabaseFolder.isDirectory()) {
						dbDescriptor = dbDescriptorReader.parseDbDirectory(defaultDatabaseFolder, true);
						m_DbDescriptors.add(dbDescriptor);
						m_bHasDefault = true;
					}
				}
			} catch (Exception e) {
				throw e;
			}
		}
		
		if (!m_bHasDefault) {
			// listFiles returns null when the root is missing or not a directory, and that root is
			// then skipped.
			File[] commonDatabaseFolders = commonRoot.listFiles();
			 
			if (commonDatabaseFolders != null) {
				for (File databaseFolder : commonDatabaseFolders) {
					try {
						if (databaseFolder.isDirectory()) {
							dbDescriptor = dbDescriptorReader.parseDbDirectory(databaseFolder, true);
							m_DbDescriptors.add(dbDescriptor);
						}
					} catch (Exception e) {
						// A bad folder is skipped and flagged, and the scan goes on with the next
						// one.
						m_bErrorResources = true;
					}
				}
			}
			
			File[] userDatabaseFolders = userRoot.listFiles();

			if (userDatabaseFolders != null) {
				for (File databaseFolder : userDatabaseFolders) {
					try {
						if (databaseFolder.isDirectory()) {
							dbDescriptor = dbDescriptorReader.parseDbDirectory(databaseFolder, true);
							
							m_DbDescriptors.add(dbDescriptor);
						}
					} catch (Exception e) {
						m_bErrorResources = true;
					}
				}
			}
		}
		
		// Sorts by DbDescriptor's natural order, which is the order getDescriptors returns.
		Collections.sort(m_DbDescriptors);
	}
}
