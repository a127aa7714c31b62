/*
 * String constants only, naming the new-document dialog's shell, its document-type key and its two
 * buttons, plus the shared "TEST_COMP_NAME" key.
 */
package com.prironix.edp.desktop.jubula.componentKeys.newdocument;

/**
 * <p>
 * Klasse: IJubulaKeysNewDocument<br>
 * </p>
 */
@SuppressWarnings("nls")
public interface IJubulaKeysNewDocument {

  /***************************************************************************
   * COMPONENT-NAMES
   **************************************************************************/

  public static final String JUBULA_COMP_NAME_KEY = "TEST_COMP_NAME";

  /**
   * New Document Dialog component name
   */
  public static final String NEWDOCUMENTDIALOG_SHELL             = "NewDocumentDialog_Shell";
  /**
   * Unlike the other values, this one starts with NewDocument_ rather than NewDocumentDialog_ and
   * ends in _Key.
   */
  public static final String NEWDOCUMENTDIALOG_DOCTYPES_BASEKEY = "NewDocument_DocumentTypes_Key";
  /**
   * The value ends in OK, not Create, so the text to match is NewDocumentDialog_Button_OK.
   */
  public static final String NEWDOCUMENTDIALOG_BUTTON_CREATE     = "NewDocumentDialog_Button_OK";
  public static final String NEWDOCUMENTDIALOG_BUTTON_CANCEL     = "NewDocumentDialog_Button_Cancel";

}
