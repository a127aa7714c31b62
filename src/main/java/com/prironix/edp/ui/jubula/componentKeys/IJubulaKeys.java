package com.prironix.edp.ui.jubula.componentKeys;

/**
 * Component keys used to identify widgets in Jubula tests.
 */

public interface IJubulaKeys
{
  /**
   * The same value is declared in every key interface. A class implementing two of them must
   * qualify this name, or the reference is ambiguous.
   */
  String JUBULA_COMP_NAME_KEY = "TEST_COMP_NAME"; //$NON-NLS-1$   

  String MESSAGEERRORDIALOG_SHELL = "MessageErrorDialog_Shell"; //$NON-NLS-1$  

  String MESSAGEERRORDIALOG_BUTTON_OK = "MessageErrorDialog_Button_Ok"; //$NON-NLS-1$

  String MESSAGEERRORDIALOG_BUTTON_EXTEND = "MessageErrorDialog_Button_Extend"; //$NON-NLS-1$

  String PROXYSETTINGSDIALOG_SHELL = "ProxySettingsDialog_Shell"; //$NON-NLS-1$

  String PROXYSETTINGSDIALOG_BUTTON_USEPROXY = "ProxySettingsDialog_Button_UseProxy"; //$NON-NLS-1$

  String PROXYSETTINGSDIALOG_TEXT_PROXYADDRESS = "ProxySettingsDialog_Text_ProxyAddress"; //$NON-NLS-1$

  String PROXYSETTINGSDIALOG_TEXT_PROXYPORT = "ProxySettingsDialog_Text_ProxyPort"; //$NON-NLS-1$

  String PROXYSETTINGSDIALOG_BUTTON_TESTPROXY = "ProxySettingsDialog_Button_TestProxy"; //$NON-NLS-1$

}
