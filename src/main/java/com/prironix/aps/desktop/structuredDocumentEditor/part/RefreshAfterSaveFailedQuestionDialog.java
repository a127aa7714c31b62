/*
 * Asks the user how to continue after a failed save and reports the choice as the dialog's return
 * code. The constructor gives MessageDialog an empty label list, and createButtonsForButtonBar
 * builds the three buttons itself with ids 30, 31 and 32. buttonPressed stores the pressed id and
 * closes the dialog, so open() returns that id to the caller. The shell is forced to be modal for
 * the whole application.
 */
package com.prironix.aps.desktop.structuredDocumentEditor.part;

import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * QuestionDialog that gets displayed after a save failed, offering to repeat the save,
 * close the document or save it as draft.
 */
public class RefreshAfterSaveFailedQuestionDialog extends MessageDialog
{
  /**
   * These ids are also the return codes of open(), because buttonPressed passes them through
   * unchanged, so callers compare the result against these constants.
   */
  public static final int BUTTON_ID_REPEAT_SAVE             = 30;
  public static final int BUTTON_ID_CLOSE_DOC               = 31;
  public static final int BUTTON_ID_SAVE_AS_DRAFT           = 32;


  /**
   * Creates the dialog.
   * @param parentShell the parent shell
   */
  public RefreshAfterSaveFailedQuestionDialog(Shell parentShell)
  {
    // The title image is looked up by key in the shared registry. The empty label array leaves
    // button creation to createButtonsForButtonBar, and QUESTION sets the dialog's kind.
    super(parentShell,
        Messages.getInstance().getStaticText("RefreshAfterSaveFailedQuestionDialog_dialogtitle"),
        EDPImageRegistry.getInstance().getImage("metainformation_new"),
        Messages.getInstance().getStaticText("RefreshAfterSaveFailedQuestionDialog_dialogmessage"),
        QUESTION,
        new String[] {},
        BUTTON_ID_REPEAT_SAVE);
  }


  /*
   * (non-JavaDoc)
   * Method declared in Window.
   */
  @Override
  protected void setShellStyle(int newShellStyle)
  {
    // The requested style is ignored. The shell always blocks the whole application and has a
    // title bar, but no SWT.CLOSE, so no close box is added.
    super.setShellStyle(SWT.APPLICATION_MODAL | SWT.TITLE);
  }


  /*
   * (non-Javadoc)
   * Method declared on Window.
   */
  @Override
  protected void configureShell(Shell shell)
  {
    super.configureShell(shell);
    // Tags the shell with a fixed name under the TEST_COMP_NAME key; each button gets a matching
    // tag below.
    shell.setData("TEST_COMP_NAME", "RefreshAfterSaveFailedQuestionDialog_Shell");
  }


  /*
   * (non-Javadoc)
   * Method declared on Dialog.
   */
  @Override
  protected void createButtonsForButtonBar(Composite cmpParent)
  {
    // Repeat save is created as the default button (last argument true), so pressing Enter picks
    // it; the other two are ordinary buttons.
    final Button  btnRepeatSave = createButton(cmpParent,
                                              BUTTON_ID_REPEAT_SAVE,
                                              Messages.getInstance().getStaticText("RefreshAfterSaveFailedQuestionDialog_buttonlabel_repeatSave"),
                                              true);

    final Button  btnCloseDoc = createButton(cmpParent,
                                              BUTTON_ID_CLOSE_DOC,
                                              Messages.getInstance().getStaticText("RefreshAfterSaveFailedQuestionDialog_buttonlabel_closeDoc"),
                                              false);

    final Button  btnSaveAsDraft  = createButton(cmpParent,
                                                BUTTON_ID_SAVE_AS_DRAFT,
                                                Messages.getInstance().getStaticText("RefreshAfterSaveFailedQuestionDialog_buttonlabel_saveAsDraft"),
                                                false);

    btnRepeatSave.setData("TEST_COMP_NAME", "RefreshAfterSaveFailedQuestionDialog_Button_RepeatSave");
    btnCloseDoc.setData("TEST_COMP_NAME", "RefreshAfterSaveFailedQuestionDialog_Button_CloseDocument");
    btnSaveAsDraft.setData("TEST_COMP_NAME", "RefreshAfterSaveFailedQuestionDialog_Button_SaveAsDraft");
  }


  @Override
  protected void buttonPressed(int iButtonId)
  {
    // Storing the id right before closing makes open() return 30, 31 or 32 for the three buttons
    // created above.
    setReturnCode(iButtonId);
    close();
  }
}
