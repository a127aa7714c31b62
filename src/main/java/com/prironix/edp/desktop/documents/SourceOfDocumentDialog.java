/*
 * Asks whether a document should be opened from the database or from a draft, offering three
 * buttons whose ids become the dialog's return code. The convenience constructor picks the message
 * text by bFromDraft and puts the title into it. Buttons are built in createButtonsForButtonBar
 * rather than from labels, and the buttons, message label and shell each get a TEST_COMP_NAME tag.
 */
package com.prironix.edp.desktop.documents;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class SourceOfDocumentDialog extends MessageDialog {
	
	/**
	 * Return codes for the two choices; the cancel button returns 256.
	 */
	public static final int BUTTON_ID_FROMDB = 55;
	public static final int BUTTON_ID_DRAFT = 56;

	public SourceOfDocumentDialog(Shell parentShell, String dialogTitle, Image dialogTitleImage, String dialogMessage,
			int dialogImageType, int defaultIndex, String[] dialogButtonLabels) {
		super(parentShell, dialogTitle, dialogTitleImage, dialogMessage, dialogImageType, defaultIndex,
				dialogButtonLabels);
	}

	/**
	 * The empty label array leaves button creation entirely to createButtonsForButtonBar.
	 */
	public SourceOfDocumentDialog(Shell parentShell, String strTitle, boolean bFromDraft) {
		this(parentShell, Messages.getInstance().getStaticText("SourceOfDocumentDialog_Title"), null, bFromDraft
						? Messages.getInstance().getStaticText("SourceOfDocumentDialog_MessageFromDraft", new Object[] { strTitle })
						: Messages.getInstance().getStaticText("SourceOfDocumentDilaog_Message", new Object[] { strTitle }),
				MessageDialog.QUESTION, 0, new String[] {});		
	}

	@Override
	protected void createButtonsForButtonBar(Composite cmpParent) {
		// The database button is the default, so pressing Enter picks it.
		Button btnFromDB = createButton(cmpParent, BUTTON_ID_FROMDB, Messages.getInstance().getStaticText("SourceOfDocumentDialog_Label_Button_openFromDB"), true);
		btnFromDB.setData("TEST_COMP_NAME", "SourceOfDocDialog_Button_FromDB");
		Button btnFromDraft = createButton(cmpParent, BUTTON_ID_DRAFT, Messages.getInstance().getStaticText("SourceOfDocumentDialog_Label_Button_openDraft"), false);
		btnFromDraft.setData("TEST_COMP_NAME", "SourceOfDocDialog_Button_FromDraft");
		Button btnCancel = createButton(cmpParent, 256, IDialogConstants.CANCEL_LABEL, false);
		btnCancel.setData("TEST_COMP_NAME", "SourceOfDocDialog_Button_Cancel");
	}
	
	@Override
	protected Control createMessageArea(Composite composite) {
		/* Set "TEST_COMP_NAME" */
		Control messageControl = super.createMessageArea(composite);
		// Guarded because messageLabel can be null after the superclass builds the area.
		if(messageLabel != null)
			messageLabel.setData("TEST_COMP_NAME", "SourceOfDocDialog_Label_Message");
		return messageControl;
	}
	
	@Override
    protected void buttonPressed(int iButtonId) {
        // Any button id, including cancel's 256, becomes the return code, so open() yields 55, 56
        // or 256 when a button closes the dialog.
        setReturnCode(iButtonId);
        close();
    }
	
	@Override
	public void create() {
		// The shell exists only after super.create(), so tagging it must follow.
		super.create();
		/* Set "TEST_COMP_NAME" */
		getShell().setData("TEST_COMP_NAME", "SourceOfDocDialog_SHELL");
	}
}
