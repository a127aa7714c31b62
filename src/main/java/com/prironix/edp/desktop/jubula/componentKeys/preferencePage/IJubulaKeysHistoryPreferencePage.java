/*
 * String constants only, naming two history preference checkboxes, plus the shared
 * "TEST_COMP_NAME" key.
 */
package com.prironix.edp.desktop.jubula.componentKeys.preferencePage;

/**
 * <p>
 * Klasse: IJubulaKeysHistoryPreferencePage<br>
 * </p>
 */
@SuppressWarnings("nls")
public interface IJubulaKeysHistoryPreferencePage {

  /***************************************************************************
   * COMPONENT-NAMES
   **************************************************************************/

  public static final String JUBULA_COMP_NAME_KEY = "TEST_COMP_NAME";

  /**
   * History Preference Page component name
   */
  public static final String HISTORYPREFERENCEPAGE_CB_DOCHISTORY                    = "HistoryPreferencePage_CB_DocHistory";
  /**
   * Both values keep the HistoryPreferencePage_CB_ prefix and differ only in their last word,
   * DocHistory or SearchHistory.
   */
  public static final String HISTORYPREFERENCEPAGE_CB_SEARCHHISTORY                 = "HistoryPreferencePage_CB_SearchHistory";

}
