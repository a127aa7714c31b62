package com.prironix.edp.clientsession.preferences;

import java.net.URI;
import java.util.Date;
import java.util.Set;

/**
 * Preference access for client login: database URIs, per-URI saved users and passwords, proxy
 * settings, history clearing and import/export paths.
 */
public interface IEDPPreferenceStore
{
  
  /**
   * Used when no stored value exists for expanding the databases area.
   */
  public static boolean DEFAULTVALUE_EXPANDDATABASESAREA = true;
  /**
   * Returned as the password when login data was not saved for the user; see
   * getSavedLoginUserPassword.
   */
  public static String DEFAULTVALUE_SAVEDUSERPASSWORD = "";
  
  /**
   * Returns all defined database URIs
   * @return
   */
  public Set<URI> getDatabaseURIs();
  
  /**
   * Set the database URIs to the preferences store. Existing entries will be removed
   * @param dbUris
   */
  public void setDatabaseURIs(Set<URI> dbUris);
  
  /**
   * Returns the last connection date for the given database URI.<br/>
   * Could be {@code null} if dbURI was never used before.
   * @param dbURI
   * @return
   */
  public Date getDatabaseLastConnection(URI dbURI);
  
  /**
   * Returns {@code null} if uris file could not read or empty
   * @return
   */
  public URI getLastUsedDatabaseURI();
  
  public String getLastUsedUserName(URI dbURI);
  
  public boolean isExpandDatabasesArea();
  
  public void setExpandDatabaseArea(boolean bExpand);
  
  /**
   * Tells whether user names and passwords are kept for this database URI; setSaveLoginData
   * switches it and adds missing entries.
   */
  public boolean isSaveLoginData(URI dbURI);
  
  /**
   * Returns the saved user names (if available) for
   * the given database uri.
   * 
   * @param dbURI
   * @return
   */
  public Set<String> getSavedLoginUserNames(URI dbURI);
  
  /**
   * Returns the saved user password 
   * (or {@link #DEFAULTVALUE_SAVEDUSERPASSWORD} if bSaveUserData for 
   * such user was not set true before)
   * @param dbURI
   * @return
   */
  public String getSavedLoginUserPassword(URI dbURI, String strUser);
  
  public void setLastUsedUser(
      URI dbURI,
      String strUser);
  
  /**
   * Sets (if necessary) to hold this connection's user data.
   * Non existing entries will be added
   * 
   * @param dbURI
   * @param bSaveUserData
   */
  public void setSaveLoginData(
      URI dbURI,
      boolean bSaveUserData);
  
  public void updateSavedLoginData(URI dbURI, String strUser, String strPassword);
  
  public void clearSavedLoginData(URI dbURI);
  
  /**
   * Updates the proxy settings, everything will be overwritten.
   *
   * - if bActive then proxyAddress and proxyPort must be set, if not, they will be reset
   * - if not bActive, then all values will be reset
   *  
   * @param bActive
   * @param proxyAddress
   * @param proxyPort
   */
  public void updateProxySettings(boolean bActive, String proxyAddress, String proxyPort);
  
  /**
   * Returns true if proxy is enabled
   * @return
   */
  public boolean isProxySettingsActive();
  
  public String getProxyAddress();
  
  public String getProxyPort();
  
  public String getClientID();
  
  public void savePreferences();
  
  public boolean getClearSearchHistoryOnLogout();
  
  public boolean getClearDocumentHistoryOnLogout();
  
  public String getExportPath();
  
  public String getImportPath();
  
  /**
   * Most entries the local document history keeps; older ones are dropped.
   */
  public default int getDocumentHistoryMaxCount()
  {
    return 200;
  }
  
  /**
   * Most entries the local search history keeps; older ones are dropped.
   */
  public default int getSearchHistoryMaxCount()
  {
    return 200;
  }
  
}
