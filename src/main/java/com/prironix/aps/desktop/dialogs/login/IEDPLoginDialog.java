/*
 * Operations the login presenter calls on its dialog: showing status and error messages, reading
 * the entered credentials and save option, toggling controls and login fields, and closing or
 * exiting. Messages come in several forms, so the presenter can pass a result code, proxy details
 * or the causing exception when it has them.
 */
package com.prironix.aps.desktop.dialogs.login;

import com.prironix.edp.clientsession.requests.implementations.login.ResultCode;
import com.prironix.edp.commons.errorhandling.RequestException;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

public interface IEDPLoginDialog
{
    public void showHasErrorDatabases();
    
    public void showInitDatabasesFailed();
    
    public void setTitle(String title);
    
    public void setDescription(String description);
    
    public String getUsername();
    
    public String getPassword();
    
    public boolean isSaveLoginData();
    
    public void enableControls();
    
    /**
     * Called before a login request; enableControls is called on every failure path afterwards.
     */
    public void disableControls();
    
    public void showConnectionFailed();
    
    public void showConnectionFailed(String proxyHost, String proxyPort);
    
    public void showConnectionFailed(CertificateException certException);
    
    public void showLoginFailed(ResultCode errorCode);
    
    public void showLoginFailed();
    
    /**
     * Returns true when the user accepts the certificate; the presenter then trusts it and retries
     * the login.
     */
    public boolean showAcceptCertificateDialog(final X509Certificate cert, final String dbKey);
    
    public boolean showAcceptOutDatedCertificateDialog(final X509Certificate cert, final String dbKey);
    
    public void setStartEnabled(boolean isEnabled);
    
    public void setLoginVisible(boolean isVisible);

    public boolean close();

    public void exit();

    public void showConnectionFailed(String proxyHost, String proxyPort, RequestException ex);

    public void showConnectionFailed(RequestException ex);

}
