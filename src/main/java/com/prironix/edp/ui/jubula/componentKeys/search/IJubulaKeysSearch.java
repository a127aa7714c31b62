package com.prironix.edp.ui.jubula.componentKeys.search;

/**
 * Component keys used to identify widgets in Jubula tests.
 */

public interface IJubulaKeysSearch
{
  String JUBULA_COMP_NAME_KEY = "TEST_COMP_NAME"; //$NON-NLS-1$   

  /**
   * This interface has no base key. Each value carries its SearchView prefix literally, so a new
   * key must spell it out too.
   */
  String SEARCHVIEW_TABLECOMBO_INDEX="SearchView_TableCombo_Index"; //$NON-NLS-1$
  
  String SEARCHVIEW_SEARCHTEXTCOMBO_DESCRIPTOR="SearchView_SearchTextCombo_Descriptor"; //$NON-NLS-1$
  
  String SEARCHVIEW_TOOLITEM_SEARCH="SearchView_ToolItem_Search"; //$NON-NLS-1$
  
  String SEARCHVIEW_TOOLITEM_SEARCHMODE="SearchView_ToolItem_SearchMode"; //$NON-NLS-1$
  
  String SEARCHVIEW_BREADCRUMB_LABEL_COPYSEARCHTERM="SearchView_Breadcrumb_Label_CopySearchTerm"; //$NON-NLS-1$
  
  String SEARCHVIEW_BREADCRUMB_HYPERLINK_COPYSEARCHTERM="SearchView_Breadcrumb_Hyperlink_CopySearchTerm"; //$NON-NLS-1$
}
