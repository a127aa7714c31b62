/*
 * String constants only, naming the import and export text fields and their directory-choice
 * buttons, plus the shared "TEST_COMP_NAME" key.
 */
package com.prironix.edp.desktop.jubula.componentKeys.preferencePage;

/**
 * <p>
 * Klasse: IJubulaKeyPathsPreferencePage<br>
 * </p>
 */
@SuppressWarnings("nls")
public interface IJubulaKeyPathsPreferencePage {

  /***************************************************************************
   * COMPONENT-NAMES
   **************************************************************************/

  public static final String JUBULA_COMP_NAME_KEY = "TEST_COMP_NAME";

  /**
   * Paths Preference Page component name
   */
  public static final String PATHSPREFERENCEPAGE_TEXT_IMPORT                    = "PreferencePage_Text_Import";
  public static final String PATHSPREFERENCEPAGE_TEXT_EXPORT                    = "PreferencePage_Text_Export";
  /**
   * As with the text fields, the values start with PreferencePage_ and drop the Paths part that
   * the constant names carry, so the import and export pairs differ only in their last word.
   */
  public static final String PATHSPREFERENCEPAGE_BUTTON_CHOOSEDIRECTORYIMPORT   = "PreferencePage_Button_ChooseDirectoryImport";
  public static final String PATHSPREFERENCEPAGE_BUTTON_CHOOSEDIRECTORYEXPORT   = "PreferencePage_Button_ChooseDirectoryExport";

}
