package com.prironix.edp.ui.jubula.componentKeys.reporting;

/**
 * Component keys used to identify widgets in Jubula tests.
 */

public interface IJubulaKeysReporting
{
  String JUBULA_COMP_NAME_KEY = "TEST_COMP_NAME"; //$NON-NLS-1$
  
  /**
   * The keys below repeat this base key as a literal prefix, so changing it alone does not rename
   * them.
   */
  String CHOOSEREPORTCONFIGURATIONDIALOG_BASEKEY = "ChooseReportConfigurationDialog";  //$NON-NLS-1$
  
  String CHOOSEREPORTCONFIGURATIONDIALOG_SHELL = "ChooseReportConfigurationDialog_Shell"; //$NON-NLS-1$

  String CHOOSEREPORTCONFIGURATIONDIALOG_BUTTON_OK = "ChooseReportConfigurationDialog_Button_OK"; //$NON-NLS-1$

  String CHOOSEREPORTCONFIGURATIONDIALOG_BUTTON_CANCEL = "ChooseReportConfigurationDialog_Button_Cancel"; //$NON-NLS-1$
  
}
