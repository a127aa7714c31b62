/*
 * Static helpers that open error message boxes about document saves and deletes that failed, each
 * parented on the display's active shell, with title and text taken from DialogMessages by key.
 * Single-document variants fill the document type and number into the message pattern, and the
 * exception variant adds the exception message as a third argument; plural variants show fixed
 * text.
 */
package com.prironix.edp.ui.dialogues;

import com.prironix.commons.ui.SsyMessageDialog;

import org.eclipse.swt.widgets.Display;

/**
 * Contains multiple dialogues, whose informs the user, that there happen an
 * error
 *
 * 
 */
public final class ErrorDialogues {

  /**
   * The class only holds static methods, so it is never instantiated.
   */
  private ErrorDialogues() {

  }

  /**
   * e must not be null, since its message is read to fill the third argument of the message
   * pattern.
   */
  public static void showUnableToSaveDocumentDueToException(String strDocType, String strDocNumber, Exception e) {

    // getActiveShell returns null when no shell of this display is active, so which window the
    // dialog belongs to depends on focus at call time.
    SsyMessageDialog.openError(Display.getDefault().getActiveShell(),
      DialogMessages.getInstance().getStaticText("ErrorDialogues_dialogtitle_errorunabletosavedocumentduetoexception"), //$NON-NLS-1$
      DialogMessages.getInstance().getStaticText("ErrorDialogues_dialogmessage_errorunabletosavedocumentduetoexception", new Object[]{strDocType, strDocNumber, e.getMessage()})); //$NON-NLS-1$
  }


  public static void showUnableToSaveDocumentDueToLowDiscSpace(String strDocType, String strDocNumber) {

    SsyMessageDialog.openError(Display.getDefault().getActiveShell(),
      DialogMessages.getInstance().getStaticText("ErrorDialogues_dialogtitle_errorunabletosavedocumentduetolowdiscspace"), //$NON-NLS-1$
      DialogMessages.getInstance().getStaticText("ErrorDialogues_dialogmessage_errorunabletosavedocumentduetolowdiscspace", new Object[]{strDocType, strDocNumber})); //$NON-NLS-1$
  }


  /**
   * Plural variant for batch saves: it passes no arguments, so the message cannot name the
   * affected documents.
   */
  public static void showUnableToSaveDocumentsDueToLowDiscSpace() {

    SsyMessageDialog.openError(Display.getDefault().getActiveShell(),
      DialogMessages.getInstance().getStaticText("ErrorDialogues_dialogtitle_errorunabletosavedocumentsduetolowdiscspace"), //$NON-NLS-1$
      DialogMessages.getInstance().getStaticText("ErrorDialogues_dialogmessage_errorunabletosavedocumentsduetolowdiscspace")); //$NON-NLS-1$
  }


  /**
   * Same pattern as the save variant, with type first and number second, but with the delete keys.
   */
  public static void showUnableToDeleteDocumentDueToLowDiscSpace(String strDocType, String strDocNumber) {

    SsyMessageDialog.openError(Display.getDefault().getActiveShell(),
      DialogMessages.getInstance().getStaticText("ErrorDialogues_dialogtitle_errorunabletodeletedocumentduetolowdiscspace"), //$NON-NLS-1$
      DialogMessages.getInstance().getStaticText("ErrorDialogues_dialogmessage_errorunabletodeletedocumentduetolowdiscspace", new Object[]{strDocType, strDocNumber})); //$NON-NLS-1$
  }


  public static void showUnableToDeleteDocumentsDueToLowDiscSpace() {

    SsyMessageDialog.openError(Display.getDefault().getActiveShell(),
      DialogMessages.getInstance().getStaticText("ErrorDialogues_dialogtitle_errorunabletodeletedocumentsduetolowdiscspace"), //$NON-NLS-1$
      DialogMessages.getInstance().getStaticText("ErrorDialogues_dialogmessage_errorunabletodeletedocumentsduetolowdiscspace")); //$NON-NLS-1$
  }
}
