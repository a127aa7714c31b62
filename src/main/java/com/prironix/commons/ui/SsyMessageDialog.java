package com.prironix.commons.ui;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;

/**
 * Message dialog of all parts: a JFace {@link MessageDialog} whose static open methods create
 * this class, so a subclass or a later change of look applies to every message of the client.
 * The return values are those of {@link MessageDialog}: the index of the button pressed for
 * {@link #open()}, true for OK/Yes for the static question methods.
 */
public class SsyMessageDialog extends MessageDialog {

	/**
	 * Constructs this object.
	 *
	 * @param parentShell     the parent shell
	 * @param strTitle        title of the dialog
	 * @param titleImage      image of the shell, may be null
	 * @param strMessage      message to show
	 * @param iKind           kind of the dialog (MessageDialog.ERROR, WARNING, QUESTION, ...)
	 * @param buttonLabels    labels of the buttons, from left to right
	 * @param iDefaultIndex   index of the default button
	 */
	public SsyMessageDialog(Shell parentShell, String strTitle, Image titleImage, String strMessage, int iKind,
			String[] buttonLabels, int iDefaultIndex) {
		super(parentShell, strTitle, titleImage, strMessage, iKind, buttonLabels, iDefaultIndex);
	}

	/**
	 * Constructs this object with the labels given last.
	 */
	public SsyMessageDialog(Shell parentShell, String strTitle, Image titleImage, String strMessage, int iKind,
			int iDefaultIndex, String... buttonLabels) {
		super(parentShell, strTitle, titleImage, strMessage, iKind, iDefaultIndex, buttonLabels);
	}

	/**
	 * Opens a message dialog of the given kind with the default buttons of this kind.
	 *
	 * @param iKind    kind of the dialog (MessageDialog.ERROR ... QUESTION_WITH_CANCEL)
	 * @param parent   the parent shell
	 * @param strTitle the title
	 * @param strMsg   the message
	 * @param iStyle   SWT style of the dialog, e.g. SWT.SHEET; SWT.NONE or -1 for the default
	 * @return true if the user pressed OK or Yes, false otherwise
	 */
	public static boolean open(int iKind, Shell parent, String strTitle, String strMsg, int iStyle) {
		final SsyMessageDialog dialog = new SsyMessageDialog(parent, strTitle, null, strMsg, iKind, 0,
				getButtonLabels(iKind));
		if (iStyle != -1) {
			dialog.setShellStyle(dialog.getShellStyle() | (iStyle & SWT.SHEET));
		}
		return dialog.open() == 0;
	}

	/** Opens an error dialog with an OK button. */
	public static void openError(Shell parent, String strTitle, String strMsg) {
		open(ERROR, parent, strTitle, strMsg, SWT.NONE);
	}

	/** Opens a warning dialog with an OK button. */
	public static void openWarning(Shell parent, String strTitle, String strMsg) {
		open(WARNING, parent, strTitle, strMsg, SWT.NONE);
	}

	/** Opens an information dialog with an OK button. */
	public static void openInformation(Shell parent, String strTitle, String strMsg) {
		open(INFORMATION, parent, strTitle, strMsg, SWT.NONE);
	}

	/** @return true if the user pressed Yes */
	public static boolean openQuestion(Shell parent, String strTitle, String strMsg) {
		return open(QUESTION, parent, strTitle, strMsg, SWT.NONE);
	}

	/** @return true if the user pressed OK */
	public static boolean openConfirm(Shell parent, String strTitle, String strMsg) {
		return open(CONFIRM, parent, strTitle, strMsg, SWT.NONE);
	}

	/**
	 * Asks a question with the buttons Yes, No and Cancel.
	 *
	 * @param parent          the parent shell
	 * @param strTitle        the title
	 * @param strMsg          the question
	 * @param bDefaultIsCancel true to make Cancel the default button, false for Yes
	 * @return true only if the user pressed Yes; No, Cancel and closing return false
	 */
	public static boolean openQuestionWithCancel(Shell parent, String strTitle, String strMsg,
			boolean bDefaultIsCancel) {
		final SsyMessageDialog dialog = new SsyMessageDialog(parent, strTitle, null, strMsg, QUESTION_WITH_CANCEL,
				bDefaultIsCancel ? 2 : 0, IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL,
				IDialogConstants.CANCEL_LABEL);
		return dialog.open() == 0;
	}

	/**
	 * @return the default button labels of the given kind
	 */
	static String[] getButtonLabels(int iKind) {
		switch (iKind) {
		case CONFIRM:
			return new String[] { IDialogConstants.OK_LABEL, IDialogConstants.CANCEL_LABEL };
		case QUESTION:
			return new String[] { IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL };
		case QUESTION_WITH_CANCEL:
			return new String[] { IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL,
					IDialogConstants.CANCEL_LABEL };
		default:
			return new String[] { IDialogConstants.OK_LABEL };
		}
	}
}
