/*
 * Asks the user how to handle a file that already exists. It shows a warning icon, a message with
 * the file's absolute path, a checkbox to apply the choice to all following files, and Overwrite,
 * Skip and Abort buttons. Each of the three buttons turns its id and the checkbox state into an
 * InboxSaveProblemSolveOption and then closes the dialog with OK. The caller opens the dialog and
 * reads getSolveOption() afterwards.
 */
package com.prironix.edp.desktop.inbox;

import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;

import java.io.File;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.window.ApplicationWindow;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class FileExistingSolveDialog extends TrayDialog {

	/**
	 * Own button ids, passed to createButton and matched in buttonPressed; any id other than
	 * overwrite or skip ends as ABORT.
	 */
	private static final int BUTTON_ID_OVERWRITE = 30;
	private static final int BUTTON_ID_SKIP = 31;
	private static final int BUTTON_ID_ABORT = 32;
	
	private Button m_btnDoForAllFollowing;

	/**
	 * Only buttonPressed changes this, so it stays ABORT when the dialog is closed without one of
	 * the three buttons, for example through the shell's close control.
	 */
	private InboxSaveProblemSolveOption m_selectedSolveOption = InboxSaveProblemSolveOption.ABORT;

	private final File m_ExistingFile;

	/**
	 * Create a new dialog
	 *
	 * @param parentShell
	 *            the parent shell
	 * @param existingFile
	 *            the file that already exists
	 */
	public FileExistingSolveDialog(Shell parentShell, File existingFile) {
		super(parentShell);
		m_ExistingFile = existingFile;
	}

	@Override
	protected void setShellStyle(final int newShellStyle) {
		super.setShellStyle(newShellStyle);
	}

	@Override
	protected void configureShell(final Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(Messages.getInstance().getStaticText(
				"File_Existing_Solve_Dialog_Shell_Title"));

		// Uses the window default image so the dialog carries the same icon as other application
		// windows.
		newShell.setImage(ApplicationWindow.getDefaultImage());
	}

	@Override
	protected Control createDialogArea(final Composite cmpParent) {

		Composite cmpContent = new Composite(cmpParent, SWT.NONE);
		// Two columns: the icon sits beside the message, and the checkbox below spans both.
		cmpContent.setLayout(new GridLayout(2, false));
		cmpContent.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		Label lblImage = new Label(cmpContent, SWT.NONE);
		lblImage.setImage(EDPImageRegistry.getInstance().getImage("view.inbox.warning"));
		lblImage.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false));
		
		Label lblMessage = new Label(cmpContent, SWT.WRAP);
		lblMessage.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		lblMessage.setText(Messages.getInstance().getStaticText("File_Existing_Solve_Dialog_Message", m_ExistingFile.getAbsoluteFile()));
		
		m_btnDoForAllFollowing = new Button(cmpContent, SWT.CHECK);
		m_btnDoForAllFollowing.setText(Messages.getInstance().getStaticText("File_Existing_Solve_Dialog_Do_For_All"));
		m_btnDoForAllFollowing.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		
		return cmpContent;
	}

	@Override
	protected Point getInitialSize() {
		// 300 by 120 dialog units, converted with the dialog font so the size follows the font.
		final int iPixelHorizontal = convertHorizontalDLUsToPixels(300);
		final int iPixelVertical = convertVerticalDLUsToPixels(120);
		return new Point(iPixelHorizontal, iPixelVertical);
	}

	
	@Override
	protected void createButtonsForButtonBar(Composite cmpParent) {
		createButton(cmpParent, BUTTON_ID_OVERWRITE, Messages.getInstance()
				.getStaticText("File_Existing_Solve_Dialog_Overwrite"), false);
		createButton(cmpParent, BUTTON_ID_SKIP, Messages.getInstance()
				.getStaticText("File_Existing_Solve_Dialog_Skip"), false);
		// Abort is the default button, so pressing Enter gives ABORT.
		createButton(cmpParent, BUTTON_ID_ABORT, Messages.getInstance()
				.getStaticText("File_Existing_Solve_Dialog_Abort"), true);
	}
	
	@Override
	protected void buttonPressed(final int iButtonId) {
		switch (iButtonId) {
		case BUTTON_ID_OVERWRITE: {
				// A ticked checkbox turns OVERWRITE into OVERWRITE_ALL, just as it turns SKIP into
				// SKIP_ALL below.
				if (m_btnDoForAllFollowing.getSelection()) {
					m_selectedSolveOption = InboxSaveProblemSolveOption.OVERWRITE_ALL;
				} else {
					m_selectedSolveOption = InboxSaveProblemSolveOption.OVERWRITE;
				}
				break;
			}
		case BUTTON_ID_SKIP: {
				if (m_btnDoForAllFollowing.getSelection()) {
					m_selectedSolveOption = InboxSaveProblemSolveOption.SKIP_ALL;
				} else {
					m_selectedSolveOption = InboxSaveProblemSolveOption.SKIP;
				}
				break;
			}
		default: {
				m_selectedSolveOption = InboxSaveProblemSolveOption.ABORT;
				break;
			}
		}
		
		// every choice closes the dialog; the caller reads getSolveOption()
		super.buttonPressed(IDialogConstants.OK_ID);
	}
	
	/**
	 * Reads only the stored field, so it can be called after the dialog's widgets are disposed.
	 */
	public InboxSaveProblemSolveOption getSolveOption() {
		return m_selectedSolveOption;
	}
}
