/*
 * String constants only, with no methods or state, naming the login dialog's parts and the
 * add-database dialog's parts; JUBULA_COMP_NAME_KEY holds the same "TEST_COMP_NAME" text as in the
 * other key interfaces.
 */
package com.prironix.edp.desktop.jubula.componentKeys.login;

/**
 * <p>
 * Klasse:IJubulaKeysLogin<br>
 * </p>
 */
@SuppressWarnings("nls")
public interface IJubulaKeysLogin {

  /***************************************************************************
   * COMPONENT-NAMES
   **************************************************************************/

  public static final String JUBULA_COMP_NAME_KEY = "TEST_COMP_NAME";

  /**
   * Login-Dialog component name
   */
  public static final String LOGINDIALOG_SHELL             = "LoginDialog_Shell";
  /**
   * Each value repeats its constant name in mixed case; for example, LOGINDIALOG_COMBO_USERNAME
   * becomes LoginDialog_Combo_Username.
   */
  public static final String LOGINDIALOG_COMBO_USERNAME    = "LoginDialog_Combo_Username";
  public static final String LOGINDIALOG_TEXT_PASSWORD     = "LoginDialog_Text_Password";
  /**
   * This value drops the BASEKEY part of the constant name and names no widget type; it ends at
   * LoginDialog_Databases.
   */
  public static final String LOGINDIALOG_DATABASES_BASEKEY = "LoginDialog_Databases";
  public static final String LOGINDIALOG_BUTTON_LOGIN      = "LoginDialog_Button_Login";
  public static final String LOGINDIALOG_BUTTON_EXPAND     = "LoginDialog_Button_Expand";
  public static final String LOGINDIALOG_BUTTON_SAVELOGINDATA     = "LoginDialog_Button_SaveLoginData";
  public static final String LOGINDIALOG_BUTTON_PROXYSETTINGS     = "LoginDialog_Button_ProxySettings";

  /**
   * Add Database Dialog component name
   */
  public static final String ADDDATABASEDIALOG_SHELL = "AddDatabaseDialog_Shell";
  /**
   * The value shares the AddDatabaseDialog_ prefix with the shell constant above, which keeps it
   * apart from the LoginDialog_ values.
   */
  public static final String ADDDATABASEDIALOG_TEXT_URL      = "AddDatabaseDialog_Text_URL";

}
