/*
 * Declares string keys that tests use to find widgets in a descriptor search view and an index
 * selection dialog. Every value is a plain literal, so each field is a compile-time constant that
 * other classes copy in when they are compiled.
 */
package com.prironix.edp.ui.jubula.componentKeys.descriptorSearch;

/**
 * Component keys used to identify widgets in Jubula tests.
 */

public interface IJubulaKeysDescriptorSearch
{
  /**
   * Holds the same literal as the name key in the descriptor list export interface.
   */
  String JUBULA_COMP_NAME_KEY = "TEST_COMP_NAME"; //$NON-NLS-1$  

  /**
   * Each view key below starts with this value and an underscore, but is written out in full
   * rather than built from it, so changing the base alone leaves them unchanged.
   */
  String DESCRIPTORSEARCHVIEW_BASEKEY = "DescriptorSearchView"; //$NON-NLS-1$  

  String DESCRIPTORSEARCHVIEW_BUTTON_INDEX = "DescriptorSearchView_Button_Index"; //$NON-NLS-1$

  String DESCRIPTORSEARCHVIEW_COMBO_STATUS = "DescriptorSearchView_Combo_Status"; //$NON-NLS-1$

  String DESCRIPTORSEARCHVIEW_TEXT_DESCRIPTORFILTER = "DescriptorSearchView_Text_DescriptorFilter"; //$NON-NLS-1$

  String DESCRIPTORSEARCHVIEW_COMBO_REFERENCECOUNT = "DescriptorSearchView_Combo_ReferenceCount"; //$NON-NLS-1$

  String DESCRIPTORSEARCHVIEW_TABLE_DESCRIPTORS = "DescriptorSearchView_Table_Descriptors"; //$NON-NLS-1$

  String DESCRIPTORSEARCHVIEW_LABEL_HINTCOUNT = "DescriptorSearchView_Label_HintCount"; //$NON-NLS-1$

  String DESCRIPTORSEARCHVIEW_LABEL_INDEXTYPE = "DescriptorSearchView_Label_IndexType"; //$NON-NLS-1$

  String CHOOSEINDEXDIALOG_BASEKEY ="ChooseIndexDialog";  //$NON-NLS-1$
  
  String CHOOSEINDEXDIALOG_SHELL = "ChooseIndexDialog_Shell"; //$NON-NLS-1$

  String CHOOSEINDEXDIALOG_BUTTON_OK = "ChooseIndexDialog_Button_Ok"; //$NON-NLS-1$

  String CHOOSEINDEXDIALOG_BUTTON_CANCEL = "ChooseIndexDialog_Button_Cancel"; //$NON-NLS-1$

}
