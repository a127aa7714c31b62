/*
 * Describes the view the presenter drives. The presenter reads the entered username, password and
 * save-login choice, switches controls, title, description and login visibility, and shows error
 * messages. Both certificate dialogs return true when the user accepts, and the presenter then
 * trusts the certificate, or allows expired ones, and retries the login.
 */
package com.prironix.aps.desktop.splashHandlers;

import com.prironix.edp.clientsession.requests.implementations.login.ResultCode;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

public interface IEDPDesktopSplash {
	public void showHasErrorDatabases();
	public void showInitDatabasesFailed();
	
	public void setTitle(String strTitle_p);
	/**
	 * Receives the descriptor's description, or an empty string when nothing is selected.
	 */
	public void setDescription(String strHref_p);
	
	public String getUsername();
	public String getPassword();
	public boolean isSaveLoginData();
	
	public void enableControls();
	public void disableControls();
	
	public void showConnectionFailed();
	public void showConnectionFailed(CertificateException e);
	public void showConnectionFailed(String strProxy);
	public void showLoginFailed(ResultCode resultCode_p);
	public void showLoginFailed();
	
	public boolean showAcceptCertificateDialog(X509Certificate x509Cert_p,
											   String strResource_p);
	
	public boolean showAcceptOutDatedCertificateDialog(X509Certificate x509Cert_p,
											   		   String strResource_p);

	public void setStartEnabled(boolean bEnabled_p);
	public void setLoginVisible(boolean bVisible_p);
	
	public void close();
	
}
