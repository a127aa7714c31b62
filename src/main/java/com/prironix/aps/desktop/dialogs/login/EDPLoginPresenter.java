/*
 * Connects the login dialog (seen only through IEDPLoginDialog) to an EDPLoginModel and the
 * desktop preference store. The constructor builds the model and shuts the dialog if that fails.
 * handleSelectResourceAction records the chosen resource key. The save, login and user-name
 * methods look up their DbDescriptor by that key, so a selection must come first. Logins are
 * routed by the resource's LoginMode, and each failure is mapped to a dialog message with the
 * controls re-enabled. Certificate problems ask the user, change the active session's trust
 * settings and then retry the login.
 */
package com.prironix.aps.desktop.dialogs.login;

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
import com.prironix.edp.ui.search.model.ISearchModel;
import com.prironix.edp.ui.search.model.SearchModel;

import java.security.cert.CertificateException;
import java.util.Collection;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Handles the interaction between the model and the view.
 */
public class EDPLoginPresenter
{
    /**
     * Empty description shown whenever no valid resource is selected.
     */
    private static final String              DESCRIPTION_DEFAULT                  = "";
    private static final String              TITLE_NOSELECTEDRESOURCES            = Messages.EDPDesktopSplashPresenter_title_noselectedresources;

    /**
     * The view; every piece of user feedback and every credential read goes through it.
     */
    private final IEDPLoginDialog            m_Splash;
    /**
     * Stays null if the constructor's model creation throws, in which case the dialog has already
     * been closed.
     */
    private EDPLoginModel                    m_Model;
    /**
     * Key of the resource picked most recently, null until handleSelectResourceAction runs; all
     * descriptor lookups below use it.
     */
    private String                           m_strSelectedResource;
    /**
     * Preference singleton holding the last used database and, per database base URL, the recent
     * user IDs and saved login data.
     */
    private final EDPDesktopPreferenceStore  m_edpStore                           = EDPDesktopPreferenceStore.getInstance();

    protected final static Logger            LOGGER                               = Logger.getLogger(EDPLoginPresenter.class);

    public EDPLoginPresenter(IEDPLoginDialog splash, final String strLoginId)
    {
        this.m_Splash = splash;
        // Starts with nothing selected, so the save and login handlers do nothing until a resource
        // is chosen.
        m_strSelectedResource = null;

        try
        {
            m_Model = new EDPLoginModel(strLoginId);
            // Resources with errors only produce a warning; the dialog stays open and the rest
            // stay usable.
            if (m_Model.hasErrorResources())
            {
                m_Splash.showHasErrorDatabases();
            }
        }
        catch (Exception e)
        {
            // Any failure while building the model is fatal for the dialog: the user is told and
            // the dialog closes.
            m_Splash.showInitDatabasesFailed();
            m_Splash.close();
        }
    }

    public boolean isUseDefaultResource()
    {
        return m_Model.isUseDefaultResource();
    }

    public void loginDefault()
    {
        try
        {
            // Credentials are read from the dialog only when the model says the default database
            // needs them.
            if(m_Model.isDefaultDatabaseLoginDataRequired())
            {
                m_Model.loginDefault(m_Splash.getUsername(), m_Splash.getPassword());
            }
            else
            {
                m_Model.loginDefault();
            }
        }
        catch (RequestException ex)
        {
            // Each failure branch re-enables the controls so the user can change input and try
            // again.
            m_Splash.enableControls();
            final EDPSessionInfo session = EDPSessionManager.getActiveSession();
            // second chance - proxy enabled?
            if (session.isProxyEnabled())
            {
                // YES -> look out for real error
                m_Splash.showConnectionFailed(session.getProxyHost(), session.getProxyPort());
            }
            else
            {
                // NO -> dialog hint to enable proxy settings
                m_Splash.showConnectionFailed();
            }
        }
        catch (BusinessException e)
        {
            m_Splash.enableControls();
            // A BusinessException carries the server's result code, which lets the dialog show a
            // specific reason.
            m_Splash.showLoginFailed(e.getResultCode());
        }
        catch (Exception e)
        {
            m_Splash.enableControls();
            m_Splash.showLoginFailed();
        }
    }

    public boolean isAuthenticated()
    {
        return m_Model.isAuthenticated();
    }

    public DbDescriptor getLeastUsedDatabase()
    {
        // Maps the database key remembered in preferences to its descriptor in the model.
        return m_Model.getDbDescriptor(m_edpStore.getLastUsedDatabase());
    }

    public void handleSelectResourceAction(final String strSelectedResource)
    {
        // Stored even when null or unknown, so later actions see the same state as the view.
        m_strSelectedResource = strSelectedResource;

        final DbDescriptor descriptor = m_Model.getDbDescriptor(m_strSelectedResource);
        // Both checks are needed: a non-null key may still have no descriptor in the model.
        if ((m_strSelectedResource != null) && (null != descriptor))
        {
            // Only user-login resources show the user-name and password fields; other modes hide
            // them and enable start at once.
            if (LoginMode.lmUserLogin == descriptor.getLoginMode())
            {
                m_Splash.setLoginVisible(true);
            }
            else
            {
                m_Splash.setLoginVisible(false);
                m_Splash.setStartEnabled(true);
            }

            m_Splash.setTitle(descriptor.getTitle());
            m_Splash.setDescription(descriptor.getDescription());
        }
        else
        {
            m_Splash.setLoginVisible(false);
            m_Splash.setTitle(TITLE_NOSELECTEDRESOURCES);
            m_Splash.setDescription(DESCRIPTION_DEFAULT);
        }
    }

    public void handleSaveLoginData()
    {
        // Only clears saved data when the save option is unchecked; saving itself happens after a
        // login in handleLoginResourceAction.
        if (m_strSelectedResource != null && !m_Splash.isSaveLoginData())
        {
            final DbDescriptor selectedDb = m_Model.getDbDescriptor(m_strSelectedResource);
            if (selectedDb != null)
            {
                m_edpStore.clearSavedLoginData(selectedDb.getBaseURL());
            }
        }
    }

    public void handleLoginResourceAction()
    {
        if (m_strSelectedResource != null)
        {
            final DbDescriptor selectedDb = m_Model.getDbDescriptor(m_strSelectedResource);
            try
            {
                // Controls are disabled for the request, and every error branch below enables them
                // again.
                m_Splash.disableControls();

                //set some necessary parameters to our searchmodel singleton
                ISearchModel searchModel = SearchModel.getInstance();
                // The search model gets the database URL and current user name before the login
                // request, whatever the login mode.
                searchModel.setDbUrlAndUsername(selectedDb.getBaseURL(), m_Splash.getUsername());
                searchModel.initSortOption();
                
                if (LoginMode.lmUserLogin == selectedDb.getLoginMode())
                {
                    m_Model.login(m_strSelectedResource, m_Splash.getUsername(), m_Splash.getPassword(), false);
                    // Runs only after login returns without throwing, so only user IDs that got
                    // past the login call are recorded for this URL.
                    m_edpStore.upateLeastUsedUserID(selectedDb.getBaseURL(), m_Splash.getUsername());
                    // Save login data?
                    if (m_Splash.isSaveLoginData())
                    {
                        // The save option decides per base URL whether the credentials are stored
                        // or any stored ones removed.
                        m_edpStore.updateSavedLoginData(selectedDb.getBaseURL(), m_Splash.getUsername(), m_Splash
                                .getPassword());

                    }
                    else
                    {
                        m_edpStore.clearSavedLoginData(selectedDb.getBaseURL());
                    }
                }
                else
                {
                    // Non-user-login modes authenticate with the resource key alone.
                    m_Model.login(m_strSelectedResource);
                }
                // The dialog closes only once the model reports an authenticated session.
                if (m_Model.isAuthenticated())
                {
                    m_Splash.close();
                }
            }
            catch (CertificateException certx)
            {
                // is this instanceof EDPCertificateException?
                if (certx instanceof EDPCertificateException)
                {
                    final EDPCertificateException certException = (EDPCertificateException) certx;
                    // If the user accepts the unknown certificate, it is added to the active
                    // session's trusted certificates and this method runs again, re-reading the
                    // selection and disabling the controls anew.
                    if (m_Splash.showAcceptCertificateDialog(certException.getCausingCertificate(), selectedDb.getDbKey()))
                    {
                        try
                        {
                            // now trust this certificate
                            EDPSessionManager.getActiveSession().addTrustedCert(certException.getCausingCertificate(),
                                    true);

                            // ...and try again
                            handleLoginResourceAction();
                        }
                        catch (Exception e1)
                        {
                            LOGGER.error(e1);
                            m_Splash.enableControls();
                            m_Splash.showLoginFailed();
                        }
                    }
                    else
                    {
                        m_Splash.enableControls();
                    }
                }
                else if (certx instanceof EDPCertificateValidityException)
                {
                    final EDPCertificateValidityException certException = (EDPCertificateValidityException) certx;
                    // Accepting an outdated certificate makes the active session allow expired
                    // certificates, then the login is retried the same way.
                    boolean acceptanceGiven = m_Splash.showAcceptOutDatedCertificateDialog(
                            certException.getCausingCert(), selectedDb.getDbKey());
                    if (acceptanceGiven)
                    {
                        EDPSessionManager.getActiveSession().setAllowExpiredCertificates(acceptanceGiven);
                        // and try again
                        handleLoginResourceAction();
                    }
                    else
                    {
                        m_Splash.enableControls();
                    }
                }
                else if (certx instanceof EDPSSLHandshakeException)
                {
                    // A handshake failure is shown as a connection failure carrying the exception.
                    m_Splash.enableControls();
                    m_Splash.showConnectionFailed(certx);
                }
            }
            catch (RequestException ex)
            {
                m_Splash.enableControls();
                final EDPSessionInfo session = EDPSessionManager.getActiveSession();
                // second chance - proxy enabled?
                if (session.isProxyEnabled())
                {
                    // YES -> look out for real error
                    m_Splash.showConnectionFailed(session.getProxyHost(), session.getProxyPort(), ex);
                }
                else
                {
                    // NO -> dialog hint to enable proxy settings
                    m_Splash.showConnectionFailed(ex);
                }
            }
            catch (BusinessException e)
            {
                m_Splash.enableControls();
                m_Splash.showLoginFailed(e.getResultCode());
            }
            catch (Exception e)
            {
                m_Splash.enableControls();
                m_Splash.showLoginFailed();
            }
        }
    }
    
    public void handlePerformCloseAction()
    {
        m_Splash.exit();
    }

    public Collection<DbDescriptor> getDescriptors(boolean isAsynchronusRequest) throws Exception
    {
        return m_Model.getDescriptors(isAsynchronusRequest);
    }

    public String[] getUsernames()
    {
        // Returns the user IDs stored for the selected database's base URL; it needs a selected
        // resource with a known descriptor.
        final DbDescriptor selectedDb = m_Model.getDbDescriptor(m_strSelectedResource);
        List<String> usernames = m_edpStore.getLeastUsedUserIDs(selectedDb.getBaseURL());
        return (String[]) usernames.toArray(new String[usernames.size()]);
    }

    public String getUsername()
    {
        final DbDescriptor selectedDb = m_Model.getDbDescriptor(m_strSelectedResource);
        List<String> usernames = m_edpStore.getLeastUsedUserIDs(selectedDb.getBaseURL());
        // The first stored user ID, or an empty string when none is stored yet.
        return (usernames.isEmpty()) ? "" : usernames.get(0);
    }

    public boolean isLoginSaved()
    {
        final DbDescriptor selectedDb = m_Model.getDbDescriptor(m_strSelectedResource);
        return m_edpStore.getLoginSaved(selectedDb.getBaseURL());
    }

    public String getSavedPassword()
    {
        final DbDescriptor selectedDb = m_Model.getDbDescriptor(m_strSelectedResource);
        String saved = "";
        // Any failure reading the saved password is ignored, and an empty string is returned.
        try
        {
            saved = m_edpStore.getSavedLoginPw(selectedDb.getBaseURL());
        }
        catch (Exception e)
        {
            // ignore
        }
        return saved;
    }
}
