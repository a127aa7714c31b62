/*
 * Asks the user how to continue after a failed save, offering three choices: repeat save, close
 * document or save as draft. open returns the id of the pressed button, 30, 31 or 32, which
 * callers compare with the constants below.
 */
package com.prironix.aps.desktop.structuredDocumentEditor.part_new;

import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public class RefreshAfterSaveFailedQuestionDialog extends MessageDialog {

    public static final int BUTTON_ID_REPEAT_SAVE = 30;
    public static final int BUTTON_ID_CLOSE_DOC = 31;
    public static final int BUTTON_ID_SAVE_AS_DRAFT = 32;

    public RefreshAfterSaveFailedQuestionDialog(Shell shell) {
        super(
                shell,
                Messages.RefreshAfterSaveFailedQuestionDialog_dialogtitle,
                EDPImageRegistry.getInstance().getImage("metainformation_new"),
                Messages.RefreshAfterSaveFailedQuestionDialog_dialogmessage,
                MessageDialog.QUESTION,
                new String[] {},
                30);
    }
    
    @Override
    protected void setShellStyle(int newShellStyle) {
        // Ignores the requested style and forces an application-modal shell with only a title bar,
        // so the window has no close or resize trim and the buttons are the way out.
        newShellStyle = SWT.APPLICATION_MODAL | SWT.TITLE;
        super.setShellStyle(newShellStyle);
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        // Repeat save is created as the default button, so Enter selects it.
        createButton(parent, BUTTON_ID_REPEAT_SAVE, Messages.RefreshAfterSaveFailedQuestionDialog_buttonlabel_repeatSave, true);
        createButton(parent, BUTTON_ID_CLOSE_DOC, Messages.RefreshAfterSaveFailedQuestionDialog_buttonlabel_closeDoc, false);
        createButton(parent, BUTTON_ID_SAVE_AS_DRAFT, Messages.RefreshAfterSaveFailedQuestionDialog_buttonlabel_saveAsDraft, false);
    }
    
	@Override
	protected void buttonPressed(int buttonId) {
		// The return code becomes the pressed button's id, not OK or CANCEL.
		setReturnCode(buttonId);
		close();
	}
}
