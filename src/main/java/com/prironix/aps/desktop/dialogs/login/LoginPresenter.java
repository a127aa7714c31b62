/*
 * Connects a login dialog to a LoginModel that holds the known databases, saved user names,
 * passwords and preferences. Most queries and actions first get the dialog from a weak reference.
 * If it is gone they return a neutral default (empty string, false, empty set) or do nothing.
 * Otherwise they resolve the database from the dialog's current selection and forward to the
 * model. A successful login or a close action clears the reference, so afterwards the presenter
 * acts as if no dialog exists. Login failures are unwrapped from BusinessException and routed to
 * an authentication message, a connection message or no message.
 */
package com.prironix.aps.desktop.dialogs.login;

import com.prironix.edp.clientsession.requests.implementations.login.ResultCode;
import com.prironix.edp.clientsession.session.EDPSessionInfo;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.common.IModelChangedListener;
import com.prironix.edp.commons.errorhandling.RequestException;
import com.prironix.edp.desktop.exception.BusinessException;

import java.lang.ref.WeakReference;
import java.net.URI;
import java.security.cert.CertificateException;
import java.util.Collections;
import java.util.Date;
import java.util.Set;
import java.util.TreeSet;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class LoginPresenter {

    private static final Logger LOGGER = LogManager.getLogger();

    /**
     * Returned as the user name when there is no dialog or no database to look up.
     */
    private static final String DEFAULT_USERNAME = "";
    /**
     * Returned as the password under the same conditions as the default user name.
     */
    private static final String DEFAULT_USERPASSWORD = "";
    /**
     * Held weakly so the presenter does not keep the dialog alive. Clearing it on successful login
     * or close makes every later get() return null.
     */
    private final WeakReference<ILoginDialog> m_DlgRef;
    private final LoginModel m_Model;

    /**
     * Each presenter creates and owns its own model, so the listeners, URIs and saved data reached
     * through it belong to this instance.
     */
    protected LoginPresenter(ILoginDialog dlg) {
        this.m_DlgRef = new WeakReference<>(dlg);
        this.m_Model = new LoginModel();
    }

    public void addModelChangedListener(String strType, IModelChangedListener listener) {
        this.m_Model.addModelChangedListener(strType, listener);
    }

    public void removeModelChangedListener(String strType, IModelChangedListener listener) {
        this.m_Model.removeModelChangedListener(strType, listener);
    }

    public Set<URI> getDatabaseURIs() {
        return this.m_Model.getDatabaseURIs();
    }

    public DatabaseEntry getDatabaseEntry(URI databaseURI) {
        return this.m_Model.getDatabaseEntry(databaseURI);
    }

    public Date getDatabaseLastConnection(URI databaseURI) {
        return this.m_Model.getDatabaseLastConnection(databaseURI);
    }

    public byte[] getDatabaseImage(URI databaseURI) {
        return this.m_Model.getDatabaseImage(databaseURI);
    }

    public URI getLastUsedDatabaseURI() {
        return this.m_Model.getLastUsedDatabaseURI();
    }

    /**
     * A non-null dbURI is used directly and the dialog's selection is ignored. Even then, a
     * missing dialog still yields the default. A null dbURI falls back to the selected database.
     */
    public String getLastUsedUserName(URI dbURI) {
        ILoginDialog dlg = this.m_DlgRef.get();
        if (dlg == null) {
            return DEFAULT_USERNAME;
        }
        if (dbURI != null) {
            return this.m_Model.getLastUsedUserName(dbURI);
        } else {
            URI selectedDbUri = dlg.getSelectedDatabaseURI();
            if (selectedDbUri != null) {
                return this.m_Model.getLastUsedUserName(selectedDbUri);
            } else {
                return DEFAULT_USERNAME;
            }
        }
    }

    /**
     * False when there is no dialog or no selected database. Otherwise the flag stored in the
     * model for the selected database is returned.
     */
    public boolean isSaveLoginData() {
        ILoginDialog dlg = this.m_DlgRef.get();
        if (dlg == null) {
            return false;
        }
        URI selectedDatabseURI = dlg.getSelectedDatabaseURI();
        if (selectedDatabseURI == null) {
            return false;
        }
        return this.m_Model.isSaveLoginData(selectedDatabseURI);
    }

    public Set<String> getSavedUserNames() {
        ILoginDialog dlg = this.m_DlgRef.get();
        if (dlg == null) {
            return Collections.emptySet();
        }
        URI selectedDatabseURI = dlg.getSelectedDatabaseURI();
        if (selectedDatabseURI == null) {
            return Collections.emptySet();
        }
        // The copy is sorted ignoring case, and names differing only by case collapse into one
        // entry. For example, "admin" and "Admin" yield a single element, namely whichever the
        // model's set gives first.
        Set<String> savedUserNames = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
        savedUserNames.addAll(this.m_Model.getSavedUserNames(selectedDatabseURI));
        return savedUserNames;
    }

    public String getSavedUserPassword() {
        ILoginDialog dlg = this.m_DlgRef.get();
        if (dlg == null) {
            return DEFAULT_USERPASSWORD;
        }
        URI selectedDatabseURI = dlg.getSelectedDatabaseURI();
        if (selectedDatabseURI == null) {
            return DEFAULT_USERPASSWORD;
        }
        // The user name is the one currently entered in the dialog, not a stored last-used name.
        return this.m_Model.getSavedUserPassword(selectedDatabseURI, dlg.getUserName());
    }

    /**
     * Resolves the database with the same fallback rules as getLastUsedUserName, but takes the
     * user name from the caller.
     */
    public String getSavedUserPassword(URI dbURI, String strUsername) {
        ILoginDialog dlg = this.m_DlgRef.get();
        if (dlg == null) {
            return DEFAULT_USERPASSWORD;
        }
        if (dbURI != null) {
            return this.m_Model.getSavedUserPassword(dbURI, strUsername);
        } else {
            URI selectedDatabseURI = dlg.getSelectedDatabaseURI();
            if (selectedDatabseURI != null) {
                return this.m_Model.getSavedUserPassword(selectedDatabseURI, strUsername);
            } else {
                return DEFAULT_USERPASSWORD;
            }
        }
    }

    /**
     * Enabled exactly when a dialog exists and has a database selected; the reload check below
     * uses the same rule.
     */
    public boolean isRemoveDatabaseEnabled() {
        ILoginDialog dlg = this.m_DlgRef.get();
        if (dlg == null) {
            return false;
        }
        if (dlg.getSelectedDatabaseURI() != null) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isReloadDatabaseEnabled() {
        ILoginDialog dlg = this.m_DlgRef.get();
        if (dlg == null) {
            return false;
        }
        if (dlg.getSelectedDatabaseURI() != null) {
            return true;
        } else {
            return false;
        }
    }

    public void performSelectDatabase() {
        ILoginDialog dlg = this.m_DlgRef.get();
        if (dlg != null) {
            dlg.updateDetails(dlg.getSelectedDatabaseURI());
        }
    }

    /**
     * Leaves the model untouched and only asks the dialog to show the busy state for the new URI.
     * The model is changed only in addDatabaseURI.
     */
    public void performAddDatabaseAction() {
        ILoginDialog dlg = this.m_DlgRef.get();
        if (dlg != null) {
            URI databaseURI = dlg.getNewDatabaseURI();
            if (databaseURI != null) {
                incidateBusyAddDatabaseURI(dlg, databaseURI);
            }
        }
    }

    private void incidateBusyAddDatabaseURI(ILoginDialog dlg, final URI databaseURI) {
        dlg.indicateBusyAddDatabase(databaseURI);
    }

    /**
     * Never throws a BusinessException to the caller; the failure is logged instead. The error
     * message is shown only if the dialog still exists. When the active session uses a proxy, the
     * message carries its host and port.
     */
    public void addDatabaseURI(final URI databaseURI) {
        try {
            this.m_Model.addDatabaseURI(databaseURI);
        } catch (BusinessException e) {
            LOGGER.error("Problem while adding database", e);
            ILoginDialog dlg = this.m_DlgRef.get();
            if (dlg != null) {
                EDPSessionInfo sessionInfo = EDPSessionManager.getActiveSession();
                if (sessionInfo.isProxyEnabled()) {
                    dlg.showAddDatabaseFailedErrorMessage(sessionInfo.getProxyHost(), sessionInfo.getProxyPort());
                } else {
                    dlg.showAddDatabaseFailedErrorMessage();
                }
            }
        }
    }

    /**
     * Ignored when nothing is selected.
     */
    public void performRemoveDatabaseAction() {
        ILoginDialog dlg = this.m_DlgRef.get();
        if (dlg != null) {
            URI selectedDataseURI = dlg.getSelectedDatabaseURI();
            if (selectedDataseURI != null) {
                this.m_Model.removeDatabaseURI(selectedDataseURI);
            }
        }
    }

    /**
     * The model is refreshed only while a dialog is still referenced.
     */
    public void performRefreshDatabaseAction() {
        ILoginDialog dlg = this.m_DlgRef.get();
        if (dlg != null) {
            this.m_Model.refreshDatabases();
        }
    }

    public void perfomProxySettingsAction() {
        ILoginDialog dlg = this.m_DlgRef.get();
        if (dlg != null) {
            dlg.openProxySettings();
        }
    }

    /**
     * Reads the selected database, user name, password and save flag from the dialog at call time.
     */
    public boolean performLoginAction() {
        ILoginDialog dlg = this.m_DlgRef.get();
        if (dlg != null) {
            return performLoginAction(dlg, dlg.getSelectedDatabaseURI());
        }
        return false;
	}

    private boolean performLoginAction(ILoginDialog dlg, URI databaseURI) {
        return performLoginAction(dlg, databaseURI, dlg.getUserName(), dlg.getUserPassword(), dlg.isSaveLoginData());
	}

    /**
     * A null databaseURI returns false without showing any message. On success the reference is
     * cleared before the dialog closes, so queries made during closing already see no dialog.
     */
    public boolean performLoginAction(ILoginDialog dlg, URI databaseURI, String strUserName, String strPassword, boolean bIsSaveLoginData) {
        if (databaseURI != null) {
            try {
                this.m_Model.loginDatabase(databaseURI, strUserName, strPassword, bIsSaveLoginData);
                this.m_DlgRef.clear();
                dlg.closeDialog(false);
                return true;
            } catch (BusinessException e) {
                handleLoginFailed(dlg, e);
                return false;
            } catch (CertificateException e) {
                // Nothing to do here
                return false;
            }
        }
        return false;
    }

    /**
     * A BusinessException without a cause is reported by its result code. One with a cause is
     * routed by the type of that cause.
     */
    private void handleLoginFailed(ILoginDialog dlg, BusinessException e) {
        Throwable cause = e.getCause();
        if (cause == null) {
            handleLoginFailed(dlg, e.getResultCode());
        } else {
            handleLoginFailed(dlg, cause);
        }
    }

    /**
     * A missing result code is shown as the generic EDP_RESULT_LOGIN_FAILED code.
     */
    private void handleLoginFailed(ILoginDialog dlg, ResultCode resultCode) {
        if (resultCode == null) {
            dlg.showLoginAuthenticationFailedErrorMessage(ResultCode.EDP_RESULT_LOGIN_FAILED);
        } else {
            dlg.showLoginAuthenticationFailedErrorMessage(resultCode);
        }
    }

    /**
     * A certificate cause produces no message. A RequestException and any other cause both end in
     * the connection-failed message, differing only in what gets logged.
     */
    private void handleLoginFailed(ILoginDialog dlg, Throwable cause) {
        if (cause instanceof CertificateException) {
            // Nothing to do here
        } else {
            if (cause instanceof RequestException) {
                handleLoginRequestException(dlg, (RequestException) cause);
            } else {
                LOGGER.error("Login connection failed", cause);
                handleLoginException(dlg);
            }
        }
    }

    /**
     * Logs the request exception's inner cause rather than the request exception itself.
     */
    private void handleLoginRequestException(ILoginDialog dlg, RequestException requestException) {
        Throwable cause = requestException.getCause();
        LOGGER.error("Login Request failed", cause);
        EDPSessionInfo sessionInfo = EDPSessionManager.getActiveSession();
        if (sessionInfo.isProxyEnabled()) {
            dlg.showLoginConnectionFailedErrorMessage(sessionInfo.getProxyHost(), sessionInfo.getProxyPort());
        } else {
            dlg.showLoginConnectionFailedErrorMessage();
        }
    }

    private void handleLoginException(ILoginDialog dlg) {
        EDPSessionInfo sessionInfo = EDPSessionManager.getActiveSession();
        if (sessionInfo.isProxyEnabled()) {
            dlg.showLoginConnectionFailedErrorMessage(sessionInfo.getProxyHost(), sessionInfo.getProxyPort());
        } else {
            dlg.showLoginConnectionFailedErrorMessage();
        }
    }

    /**
     * Copies the dialog's current save checkbox state into the model for the selected database
     * only.
     */
    public void performSwitchSaveLoginDataAction() {
        ILoginDialog dlg = this.m_DlgRef.get();
        if (dlg != null) {
            URI selectedDatabaseURI = dlg.getSelectedDatabaseURI();
            if (selectedDatabaseURI != null) {
                this.m_Model.setSaveLoginData(selectedDatabaseURI, dlg.isSaveLoginData());
            }
        }
    }

    /**
     * Preferences are saved only while the dialog is still referenced. After a successful login
     * has cleared the reference, this does nothing.
     */
    public void performCloseAction() {
        ILoginDialog dlg = this.m_DlgRef.get();
        if (dlg != null) {
            this.m_Model.savePreferences();
            this.m_DlgRef.clear();
        }
    }

    /**
     * A cleared or collected reference counts as closed, regardless of the dialog's own state.
     */
    public boolean isLoginDialogClosed() {
        ILoginDialog dlg = this.m_DlgRef.get();
        if (dlg == null) {
            return true;
        }
        return dlg.isClosed();
    }
}
