package com.prironix.aps.desktop.dialogs.login;

import com.prironix.edp.clientsession.requests.implementations.login.ResultCode;

import java.net.URI;

/**
 * View side of the login dialog. The tree widget calls removeCachedDatabaseImage for every added
 * or removed URI, even when no node exists for it. It also uses isLoginEnabled to decide whether a
 * double-click starts a login. The tree node checks through the presenter whether the dialog is
 * closed before notifying the view.
 */
public interface ILoginDialog
{
	/**
	 * Diese Methode liefert den neuen Datenbank URI.
	 * 
	 * @return URI - Der neue Datenbank URI.
	 */
	public URI getNewDatabaseURI();
	
	/**
	 * Diese Methode liefert den selektierten Datenbank URI.
	 * 
	 * @return URI - Der selektierte Datenbank URI.
	 */
	public URI getSelectedDatabaseURI();
	
	/**
	 * Diese Methode aktualisiert die Details des Logins.
	 * 
	 * @param databaseURI - Der Datenbank URI.
	 */
	public void updateDetails(final URI databaseURI);

	/**
	 * Diese Methode liefert den User name.
	 * 
	 * @return String - Der Username des Datenbank.
	 */
	public String getUserName();
	
	/**
	 * Diese Methode liefert das User password.
	 * 
	 * @return String - Das Passwort des Datenbank.
	 */
	public String getUserPassword();
	
	/**
	 * Diese Methode liefert, ob der Login gespeichert werden soll.
	 * 
	 * @return boolean - <code>true</code>, wenn der Login gespeichert werden soll.
	 */
	public boolean isSaveLoginData();
	
	/**
	 * Diese Methode entfernt das gecachte Bild der Datenbank.
	 * 
	 * @param databaseUri - Der Datenbank URI.
	 */
	public void removeCachedDatabaseImage(final URI databaseUri);
	
	/**
	 * Diese Methode oeffnet die Proxy-Einstellungen.
	 */
	public void openProxySettings();

	/**
	 * Diese Methode setzt das Laden beim hinzufuegen der Datenbank auf indikatieren.
	 * 
	 * @param databaseURI - Der Datenbank URI.
	 */
	public void indicateBusyAddDatabase(final URI databaseURI);	
	
	/**
	 * Diese Methode zeigt die allgemeine Fehlermeldung...
	 * Es gab einen Fehler beim hinzufuegen der neuen Datenbank.
	 */
	public void showAddDatabaseFailedErrorMessage();
	
	/**
	 * 
	 * Diese Methode zeigt die allgemeine Fehlermeldung...
	 * Es gab einen Fehler beim hinzufuegen der neuen Datenbank.
	 * 
	 * @param dbLabel - Das Datenbanklabel.
	 * @param dbRevision - Die Datenbank-Revision.
	 */
	public void showAddDatabaseFailedErrorMessage(final String dbLabel, final String dbRevision);
	
	/**
	 * Diese Methode zeigt die Fehlermeldung, wenn die Authentifizierung des Benutzers fehl geschlagen ist.
	 * 
	 * @param resultCode - Der Result-Code.
	 */
	public void showLoginAuthenticationFailedErrorMessage(final ResultCode resultCode);
	
	/**
	 * Diese Methode zeigt die Fehlermeldung, wenn die Verbindung mit dem Server fehl geschlagen ist.
	 */
	public void showLoginConnectionFailedErrorMessage();
	
	/**
	 * Diese Methode zeigt die Fehlermeldung, wenn die Verbindung mit dem Server fehl geschlagen ist.
	 * 
	 * @param dbLabel - Das Datenbanklabel.
	 * @param dbRevision - Die Datenbank-Revision.
	 */
	public void showLoginConnectionFailedErrorMessage(final String dbLabel, final String dbRevision);
	
	/**
	 * Diese Methode schliesst den Dialog.
	 * 
	 * @param bResult - <code>true</code>, wenn das Ergebnis vorhanden ist.
	 */
	public void closeDialog(final boolean bResult);
	
	/**
	 * Diese Methode liefert, ob der Login-Dialog geschlossen ist.
	 * 
	 * @return boolean - <code>true</code>, wenn der Login-Dialog geschlossen ist.
	 */
	boolean isClosed();
	
	/**
	 * Diese Methode liefert, ob der Login moeglich ist.
	 * 
	 * @return boolean - <code>true</code>, wenn der Login moeglich ist.
	 */
	boolean isLoginEnabled();
}
