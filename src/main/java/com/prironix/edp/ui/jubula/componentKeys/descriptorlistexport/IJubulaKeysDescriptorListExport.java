/*
 * Declares string keys that tests use to find widgets on the wizard pages for exporting a
 * descriptor list, including a CSV configuration page. Three base keys are plain literals. Each
 * widget key is computed once, when the interface is initialized, by passing one base key and a
 * widget suffix to the key builder.
 */
package com.prironix.edp.ui.jubula.componentKeys.descriptorlistexport;

import com.prironix.commons.ui.jubula.keybuilder.JubulaKeyBuilder;

/**
 * Component keys used to identify widgets in Jubula tests.
 */

public interface IJubulaKeysDescriptorListExport
{
  String JUBULA_COMP_NAME_KEY = "TEST_COMP_NAME"; //$NON-NLS-1$   
  
  /**
   * The base keys must stay above the fields that read them, because an initializer that reads a
   * field by its simple name before that field is declared does not compile.
   */
  String DESCRIPTORLISTEXPORTFILESELECTIONWIZARDPAGE_BASE_KEY="DescriptorListExportFileSelectionWizardPage"; //$NON-NLS-1$ 

  String DESCRIPTORLISTEXPORTSELECTCONTENTWIZARDPAGE_BASE_KEY="DescriptorListExportSelectContentWizardPage"; //$NON-NLS-1$ 
  
  String CSVCONFIGURATIONWIZARDPAGE_BASE_KEY = "CSVConfigurationWizardPage"; //$NON-NLS-1$

  /**
   * These initializers call a method, so the fields are not compile-time constants. Other classes
   * read their values at run time, and the fields cannot be used as case labels or annotation
   * values.
   */
  String DESCRIPTORLISTEXPORTWIZARDPAGE_TEXT_FILENAME = JubulaKeyBuilder.getComponentKey(DESCRIPTORLISTEXPORTFILESELECTIONWIZARDPAGE_BASE_KEY, "Text_FileName"); //$NON-NLS-1$ 

  String DESCRIPTORLISTEXPORTWIZARDPAGE_BUTTON_CHOOSEFILE = JubulaKeyBuilder.getComponentKey(DESCRIPTORLISTEXPORTFILESELECTIONWIZARDPAGE_BASE_KEY, "Button_ChooseFile"); //$NON-NLS-1$ 

  String DESCRIPTORLISTEXPORTWIZARDPAGE_BUTTON_EXPORTSELECTEDDESCRIPTORS = JubulaKeyBuilder.getComponentKey(DESCRIPTORLISTEXPORTFILESELECTIONWIZARDPAGE_BASE_KEY, "Button_ExportSelectedDescriptors"); //$NON-NLS-1$ 

  String DESCRIPTORLISTEXPORTWIZARDPAGE_BUTTON_EXPORTALLDESCRIPTORS = JubulaKeyBuilder.getComponentKey(DESCRIPTORLISTEXPORTFILESELECTIONWIZARDPAGE_BASE_KEY, "Button_ExportAllDescriptors"); //$NON-NLS-1$ 

  String DESCRIPTORLISTEXPORTWIZARDPAGE_COMBO_FORMAT = JubulaKeyBuilder.getComponentKey(DESCRIPTORLISTEXPORTFILESELECTIONWIZARDPAGE_BASE_KEY, "Combo_Format"); //$NON-NLS-1$ 

  /**
   * Both format-details keys use a suffix that starts with DetailsViewer, under the file-selection
   * base key.
   */
  String DESCRIPTORLISTEXPORTWIZARDPAGE_LABEL_FORMAT_DETAILS_HEADLINE = JubulaKeyBuilder.getComponentKey(DESCRIPTORLISTEXPORTFILESELECTIONWIZARDPAGE_BASE_KEY, "DetailsViewer_Label_Headline"); //$NON-NLS-1$ 

  String DESCRIPTORLISTEXPORTWIZARDPAGE_LABEL_FORMAT_DETAILS_MESSAGE = JubulaKeyBuilder.getComponentKey(DESCRIPTORLISTEXPORTFILESELECTIONWIZARDPAGE_BASE_KEY, "DetailsViewer_Label_Message"); //$NON-NLS-1$ 
  
  /**
   * Despite its name, this key is built on the select-content base key, not on the file-selection
   * base key.
   */
  String DESCRIPTORLISTEXPORTFILESELECTIONWIZARDPAGE_TABLE_EXPORTABLEINFORMATION = JubulaKeyBuilder.getComponentKey(DESCRIPTORLISTEXPORTSELECTCONTENTWIZARDPAGE_BASE_KEY, "Table_ExportableInformation"); //$NON-NLS-1$ 

  /**
   * Each CSV key suffix starts with CsvConfigurationWidget and is placed under the CSV page base
   * key.
   */
  String CSVCONFIGURATIONWIZARDPAGE_COMBO_ENCODING = JubulaKeyBuilder.getComponentKey(CSVCONFIGURATIONWIZARDPAGE_BASE_KEY, "CsvConfigurationWidget_Combo_Encoding"); //$NON-NLS-1$ 

  String CSVCONFIGURATIONWIZARDPAGE_COMBO_DELIMITER = JubulaKeyBuilder.getComponentKey(CSVCONFIGURATIONWIZARDPAGE_BASE_KEY, "CsvConfigurationWidget_Combo_Delimiter"); //$NON-NLS-1$ 

  String CSVCONFIGURATIONWIZARDPAGE_COMBO_QUOTEMODE = JubulaKeyBuilder.getComponentKey(CSVCONFIGURATIONWIZARDPAGE_BASE_KEY, "CsvConfigurationWidget_Combo_QuoteMode"); //$NON-NLS-1$ 

  String CSVCONFIGURATIONWIZARDPAGE_COMBO_QUOTE = JubulaKeyBuilder.getComponentKey(CSVCONFIGURATIONWIZARDPAGE_BASE_KEY, "CsvConfigurationWidget_Combo_Quote"); //$NON-NLS-1$

  String CSVCONFIGURATIONWIZARDPAGE_COMBO_LINESEPARATOR = JubulaKeyBuilder.getComponentKey(CSVCONFIGURATIONWIZARDPAGE_BASE_KEY, "CsvConfigurationWidget_Combo_LineSeparator"); //$NON-NLS-1$

  String CSVCONFIGURATIONWIZARDPAGE_TEXT_ESCAPE = JubulaKeyBuilder.getComponentKey(CSVCONFIGURATIONWIZARDPAGE_BASE_KEY, "CsvConfigurationWidget_Text_Escape");  //$NON-NLS-1$

  String CSVCONFIGURATIONWIZARDPAGE_BUTTON_HASHEADER = JubulaKeyBuilder.getComponentKey(CSVCONFIGURATIONWIZARDPAGE_BASE_KEY, "CsvConfigurationWidget_Button_HasHeader"); //$NON-NLS-1$

}
