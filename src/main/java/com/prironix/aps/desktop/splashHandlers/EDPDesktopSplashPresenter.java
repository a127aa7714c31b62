/*
 * Links the splash view to the model. It builds the model, turns view actions such as selecting,
 * logging in, toggling saved login data and closing into model calls, and maps each exception type
 * to a view message. m_strSelectedResource holds the key chosen in handleSelectResourceAction, and
 * the login and stored-credential methods look up its descriptor. handleLoginResourceAction
 * disables the view controls first and enables them again on every failure. After a certificate
 * dialog the user accepts, it calls itself again to retry.
 */
package com.prironix.aps.desktop.splashHandlers;

import com.prironix.edp.clientsession.exceptions.EDPCertificateException;
import com.prironix.edp.clientsession.exceptions.EDPCertificateValidityException;
import com.prironix.edp.clientsession.exceptions.EDPSSLHandshakeException;
import com.prironix.edp.clientsession.server.DbDescriptor;
import com.prironix.edp.clientsession.server.LoginMode;
import com.prironix.edp.clientsession.session.EDPSessionInfo;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.errorhandling.RequestException;
import com.prironix.edp.desktop.exception.BusinessException;
import com.prironix.edp.desktop.preferences.EDPDesktopPreferenceStore;

import java.util.Collection;
import java.util.List;

public class EDPDesktopSplashPresenter {
	private static final String	TITLE_NOSELECTEDRESOURCES 		= Messages
																		.EDPDesktopSplashPresenter_title_noselectedresources;
	private static final String	DESCRIPTION_DEFAULT 			= "";
	
	private final IEDPDesktopSplash				m_Splash;
	private final EDPDesktopPreferenceStore		m_edpStore;
	/**
	 * Not final because it is set inside the try; if construction throws it stays null and the
	 * view is closed.
	 */
	private EDPDesktopSplashModel				m_Model;
	/**
	 * Null until a resource is selected; selecting null sets it back to null.
	 */
	private String								m_strSelectedResource;
		
	public EDPDesktopSplashPresenter(IEDPDesktopSplash 	splash_p, String strDefaultResource_p){
		super();
		m_edpStore 		= EDPDesktopPreferenceStore.getInstance();
		m_Splash 		= splash_p;
		
		m_strSelectedResource = null;
		try {
			m_Model 	= new EDPDesktopSplashModel(strDefaultResource_p);

			if (m_Model.hasErrorResources()) {
				m_Splash.showHasErrorDatabases();
			}
		} catch (Exception e) {
			// Any failure while building the model shows the error and closes the splash.
			m_Splash.showInitDatabasesFailed();
			m_Splash.close();
		}
	}
	
	public boolean isUseDefaultResource(){
		return m_Model.isUseDefaultResource();
	}
	
	public void loginDefault() {
		try {
			// User-login databases are sent the entered credentials; all other login modes log in
			// as guest.
			if (m_Model.isDefaultDatabaseLoginDataRequired()) {
				m_Model.loginDefault(m_Splash.getUsername(), m_Splash.getPassword());
			}else{
				m_Model.loginDefault(); 
			}
		} catch (RequestException e) {
			m_Splash.enableControls();
			EDPSessionInfo session = EDPSessionManager.getActiveSession();
			if (session.isProxyEnabled())
				m_Splash.showConnectionFailed(session.getProxyHost() + ":" + session.getProxyPort());
			else
			m_Splash.showConnectionFailed();
		} catch (BusinessException e) {
			m_Splash.enableControls();
			m_Splash.showLoginFailed(e.getResultCode());
		} catch (Exception e) {
			m_Splash.enableControls();
			m_Splash.showLoginFailed();
		}
	}
	
	public boolean isAuthenticated(){
		return m_Model.isAuthenticated();
	}
	
	/**
	 * Resolves the last used key stored in the preferences; returns null when none is stored or it
	 * is no longer loaded.
	 */
	public DbDescriptor getLeastUsedDatabase() {
		return m_Model.getDbDescriptor(m_edpStore.getLastUsedDatabase());
	}
	
	/**
	 * User-login databases show the login fields; other modes hide them and enable start. A null
	 * or unknown key hides the login and shows the placeholder title with an empty description.
	 */
	public void handleSelectResourceAction(String strData_p) {
		m_strSelectedResource	= strData_p;
		DbDescriptor descriptor = m_Model.getDbDescriptor(m_strSelectedResource);
		
		if (m_strSelectedResource != null && descriptor != null) {
			if (LoginMode.lmUserLogin == descriptor.getLoginMode()) {
				m_Splash.setLoginVisible(true);
			} else {
				m_Splash.setLoginVisible(false);
				m_Splash.setStartEnabled(true);
			}

			m_Splash.setTitle(descriptor.getTitle());
			m_Splash.setDescription(descriptor.getDescription());
		} else {
			m_Splash.setLoginVisible(false);
			m_Splash.setTitle(TITLE_NOSELECTEDRESOURCES);
			m_Splash.setDescription(DESCRIPTION_DEFAULT);
		}
	}
	
	/**
	 * Nothing is saved here; stored credentials for the selected database's base URL are only
	 * cleared when the save box is unchecked.
	 */
	public void handleSaveLoginData() {
		if (m_strSelectedResource != null && !m_Splash.isSaveLoginData()) {
			DbDescriptor dbDescriptor = m_Model.getDbDescriptor(m_strSelectedResource);
			if (dbDescriptor != null) {
				m_edpStore.clearSavedLoginData(dbDescriptor.getBaseURL());
			}
		}
	}
	
	/**
	 * Does nothing when no resource is selected.
	 */
	public void handleLoginResourceAction() {
		if (m_strSelectedResource != null) {
			DbDescriptor dbDescriptor = m_Model.getDbDescriptor(m_strSelectedResource);
			try {
				m_Splash.disableControls();
				if (LoginMode.lmUserLogin == dbDescriptor.getLoginMode()) {
					m_Model.login(m_strSelectedResource, 
								  m_Splash.getUsername(), 
								  m_Splash.getPassword(),
								  false);
					
					// Reached only when login did not throw; it records the username and then
					// saves or clears the credentials depending on the checkbox.
					m_edpStore.upateLeastUsedUserID(dbDescriptor.getBaseURL(), 
													m_Splash.getUsername());
					
					if (m_Splash.isSaveLoginData()) {
						m_edpStore.updateSavedLoginData(dbDescriptor.getBaseURL(), 
														m_Splash.getUsername(), 
														m_Splash.getPassword());
					} else {
						m_edpStore.clearSavedLoginData(dbDescriptor.getBaseURL());
					}
				} else {
					m_Model.login(m_strSelectedResource);
				}
			} catch (EDPCertificateException e) {
				// Accepting trusts the certificate for the session and retries. An error while
				// adding it ends the attempt and is reported.
				boolean bOutDated = m_Splash.showAcceptCertificateDialog(e.getCausingCertificate(),
																  		 dbDescriptor.getDbKey());
				// When the user accepts, the certificate is added to the active session's trusted
				// certificates and the whole action runs again from the start; if adding fails,
				// the attempt ends.
				if(bOutDated){
					try {
						EDPSessionManager.getActiveSession().addTrustedCert(e.getCausingCertificate(), 
																			true);
					} catch (Exception e1) {
						m_Splash.enableControls();
						m_Splash.showLoginFailed();
						return;
					}
					handleLoginResourceAction();
				}else{
					m_Splash.enableControls();
				}
				
			} catch(EDPCertificateValidityException eCertEx){
				// When the user accepts, the session is allowed to use expired certificates and
				// the login is retried; otherwise the controls are enabled again.
				boolean bOutDated = m_Splash.showAcceptOutDatedCertificateDialog(eCertEx.getCausingCert(), dbDescriptor.getDbKey());
				if(bOutDated){
					EDPSessionManager.getActiveSession().setAllowExpiredCertificates(bOutDated);
					handleLoginResourceAction();
				}else{
					m_Splash.enableControls();
				}
				
			} catch (EDPSSLHandshakeException e) {
				m_Splash.enableControls();
				m_Splash.showConnectionFailed(e);
			} catch (RequestException e) {
				m_Splash.enableControls();
				EDPSessionInfo session = EDPSessionManager.getActiveSession();
				if (session.isProxyEnabled()) {
					m_Splash.showConnectionFailed(session.getProxyHost() + ":" + session.getProxyPort());
				}else{
					m_Splash.showConnectionFailed();
				}
			} catch (BusinessException e) {
				m_Splash.enableControls();
				m_Splash.showLoginFailed(e.getResultCode());
			} catch (Exception e) {
				m_Splash.enableControls();
				m_Splash.showLoginFailed();
			}
		}
	}
	
	public void handlePerformCloseAction() {
		m_Splash.close();
	}
	
	public Collection<DbDescriptor> getDescriptors(boolean bUpdate_p) throws Exception {
		return m_Model.getDescriptors(bUpdate_p);
	}

	/**
	 * Needs a selected resource whose descriptor is loaded; returns the stored user IDs for its
	 * base URL in the order the store gives them.
	 */
	public String[] getUsernames() {
		DbDescriptor 	dbDescriptor = m_Model.getDbDescriptor(m_strSelectedResource);
		List<String> 	lstUserIDs	 = m_edpStore.getLeastUsedUserIDs(dbDescriptor.getBaseURL());
		
		return lstUserIDs.toArray(new String[lstUserIDs.size()]);
	}
	
	/**
	 * Returns the first stored user ID for the selected database, or "" when there is none.
	 */
	public String getUsername() {
		DbDescriptor 	dbDescriptor = m_Model.getDbDescriptor(m_strSelectedResource);
		String			strResult	 = "";

		List<String> 	lstUserIDs = m_edpStore.getLeastUsedUserIDs(dbDescriptor.getBaseURL());
		
		if (!lstUserIDs.isEmpty()) {
			strResult = lstUserIDs.get(0);
		}
		
		return strResult;
	}
	
	public boolean isLoginSaved() {
		DbDescriptor dbDescriptor = m_Model.getDbDescriptor(m_strSelectedResource);
		
		return m_edpStore.getLoginSaved(dbDescriptor.getBaseURL());
	}
	
	/**
	 * Returns "" when the store throws while reading the password.
	 */
	public String getSavedPassword() {
		DbDescriptor 	dbDescriptor = m_Model.getDbDescriptor(m_strSelectedResource);
		String 			strResult	 = "";

		try {
			strResult = m_edpStore.getSavedLoginPw(dbDescriptor.getBaseURL());
		} catch (Exception e) {}
		return strResult;
	}
}
