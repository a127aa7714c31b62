/*
 * String constants only, naming three index lists and the four buttons that move entries between
 * them, plus the shared "TEST_COMP_NAME" key.
 */
package com.prironix.edp.desktop.jubula.componentKeys.preferencePage;

/**
 * <p>
 * Klasse: IJubulaKeysSearchPreferencePage<br>
 * </p>
 */
@SuppressWarnings("nls")
public interface IJubulaKeysSearchPreferencePage {

  /***************************************************************************
   * COMPONENT-NAMES
   **************************************************************************/

  public static final String JUBULA_COMP_NAME_KEY = "TEST_COMP_NAME";

  /**
   * Search Preference Page component name
   */
  public static final String SEARCHPREFERENCEPAGE_INDICES_BASEKEY                          = "SearchPreferencePage_Indices";
  /**
   * This button and the next move entries in opposite directions between the Indices and
   * FavoriteIndices lists, which the constants just above and just below name.
   */
  public static final String SEARCHPREFERENCEPAGE_BUTTON_MOVEINDICESTOFAVORITEINDICES      = "SearchPreferencePage_Button_MoveIndicesToFavoriteIndices";
  public static final String SEARCHPREFERENCEPAGE_BUTTON_MOVEFAVORITEINDICESTOINDICES      = "SearchPreferencePage_Button_MoveFavoriteIndicesToIndices";
  /**
   * As with the other two BASEKEY constants, the value drops the BASEKEY part and ends at the list
   * name.
   */
  public static final String SEARCHPREFERENCEPAGE_FAVORITEINDICES_BASEKEY                  = "SearchPreferencePage_FavoriteIndices";
  /**
   * HideIndices and ShowIndices form a second pair, like the move buttons above, and the
   * HiddenIndices constant below names their target list.
   */
  public static final String SEARCHPREFERENCEPAGE_BUTTON_HIDEINDICES                       = "SearchPreferencePage_Button_HideIndices";
  public static final String SEARCHPREFERENCEPAGE_BUTTON_SHOWINDICES                       = "SearchPreferencePage_Button_ShowIndices";
  public static final String SEARCHPREFERENCEPAGE_HIDDENINDICES_BASEKEY                    = "SearchPreferencePage_HiddenIndices";

}
