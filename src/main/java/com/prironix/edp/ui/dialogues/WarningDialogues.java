/*
 * Static helpers that open warning message boxes about an unavailable document and about export,
 * import, modification or management-editor opening that is not allowed. Every box is parented on
 * the display's active shell. Texts come from DialogMessages by key, with document type and number
 * filled into the pattern where given; one method takes its title from the caller instead.
 */
package com.prironix.edp.ui.dialogues;

import com.prironix.commons.ui.SsyMessageDialog;

import org.eclipse.swt.widgets.Display;

/**
 * Contains multiple dialogues, whose warn the user
 *
 * 
 */
public class WarningDialogues {

  /**
   * Arguments fill the message pattern in order, with the type first and the number second.
   */
  public static void showDocNotAvailable(String strDocType, String strDocNumber) {

    SsyMessageDialog.openWarning(Display.getDefault().getActiveShell(),
      DialogMessages.getInstance().getStaticText("WarningDialogues_dialogtitle_warndocnotavailable"), //$NON-NLS-1$
      DialogMessages.getInstance().getStaticText("WarningDialogues_dialogmessage_warndocnotavailable", new Object[]{strDocType, strDocNumber})); //$NON-NLS-1$
  }


  public static void showExportNotAllowed() {

    SsyMessageDialog.openWarning(Display.getDefault().getActiveShell(),
      DialogMessages.getInstance().getStaticText("WarningDialogues_dialogtitle_warnexportnotallowed"), //$NON-NLS-1$
      DialogMessages.getInstance().getStaticText("WarningDialogues_dialogmessage_warnexportnotallowed")); //$NON-NLS-1$
  }


  public static void showImportNotAllowed() {

    SsyMessageDialog.openWarning(Display.getDefault().getActiveShell(),
      DialogMessages.getInstance().getStaticText("WarningDialogues_dialogtitle_warnimportnotallowed"), //$NON-NLS-1$
      DialogMessages.getInstance().getStaticText("WarningDialogues_dialogmessage_warnimportnotallowed")); //$NON-NLS-1$
  }


  /**
   * The title is used exactly as the caller passes it; only the message is looked up, and it takes
   * no arguments.
   */
  public static void showEDDModificationNotAllowed(String strTitle) {

    SsyMessageDialog.openWarning(Display.getDefault().getActiveShell(), strTitle, DialogMessages.getInstance().getStaticText("WarningDialogues_dialogmessage_warneddmodificationnotallowed")); //$NON-NLS-1$
  }


  public static void showManagementEditorOpeningNotAllowed() {

    SsyMessageDialog.openWarning(Display.getDefault().getActiveShell(),
      DialogMessages.getInstance().getStaticText("WarningDialogues_dialogtitle_warnopenmanagementeditornotallowed"), //$NON-NLS-1$
      DialogMessages.getInstance().getStaticText("WarningDialogues_dialogmessage_warnopenmanagementeditornotallowed")); //$NON-NLS-1$
  }
}
