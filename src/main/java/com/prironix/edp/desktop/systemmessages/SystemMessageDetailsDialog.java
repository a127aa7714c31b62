/*
 * Resizable dialog that shows one ISystemMessage. A read-only field holds its details message, and
 * a scrollable read-only area holds its full details. The button bar has a default close button
 * and a copy button. buttonPressed copies the details text for the copy id, then hands every id to
 * the base dialog.
 */
package com.prironix.edp.desktop.systemmessages;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class SystemMessageDetailsDialog extends Dialog
{
	/**
	 * Custom id for the copy button; buttonPressed compares against it to pick out copy clicks.
	 */
	private static final int COPY_BUTTON_ID = 9999;

	private final ISystemMessage m_SystemMessage;

	private Text m_TextDetails;
	private Text m_TextDetailMessage;

	public SystemMessageDetailsDialog(Shell parentShell, ISystemMessage systemMessage)
	{
		super(parentShell);
		m_SystemMessage = systemMessage;
	}

	@Override
	protected Control createDialogArea(Composite parent)
	{
		// The base dialog area is a Composite with a grid layout, which is why the children below
		// use GridData.
		Composite composite = (Composite)super.createDialogArea(parent);

		Label labelDetailsMessage = new Label(composite, SWT.WRAP);
		labelDetailsMessage.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		labelDetailsMessage.setText(SystemMessageViewMessages.SystemMessageDetailsDialog_label_detailsmessage);

		m_TextDetailMessage = new Text(composite, SWT.MULTI | SWT.BORDER);
		m_TextDetailMessage.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		// getDetailsMessage and getDetails must not return null here, because SWT Text.setText
		// rejects null.
		m_TextDetailMessage.setText(m_SystemMessage.getDetailsMessage());
		m_TextDetailMessage.setEditable(false);

		Label labelDetails = new Label(composite, SWT.NONE);
		labelDetails.setText(SystemMessageViewMessages.SystemMessageDetailsDialog_label_details);

		m_TextDetails = new Text(composite, SWT.MULTI | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		// Only this area grabs extra space both ways, so resizing the dialog grows the details
		// text while the message field keeps its height.
		m_TextDetails.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		m_TextDetails.setText(m_SystemMessage.getDetails());
		m_TextDetails.setEditable(false);

		return composite;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent)
	{
		Button okButton = createButton(parent, IDialogConstants.OK_ID, SystemMessageViewMessages.SystemMessageDetailsDialog_buttonlabel_closedialog, true);
		okButton.setToolTipText(SystemMessageViewMessages.SystemMessageDetailsDialog_buttontooltip_closedialog);

		Button copyButton = createButton(parent, COPY_BUTTON_ID, SystemMessageViewMessages.SystemMessageDetailsDialog_buttonlabel_copydetailstoclipboard, false);
		copyButton.setToolTipText(SystemMessageViewMessages.SystemMessageDetailsDialog_buttontooltip_copydetailstoclipboard);
	}

	@Override
	protected Point getInitialSize()
	{
		// Dialog units scale with the dialog font, so 340 by 225 DLUs gives a starting size that
		// follows the system font.
		int initialWidth = convertHorizontalDLUsToPixels(340);
		int initialHeigth = convertVerticalDLUsToPixels(225);

		return new Point(initialWidth, initialHeigth);
	}

	@Override
	protected void configureShell(Shell newShell)
	{
		super.configureShell(newShell);
		newShell.setText(SystemMessageViewMessages.SystemMessageDetailsDialog_shelltitle);
	}

	@Override
	protected void okPressed()
	{
		super.okPressed();
	}

	@Override
	protected void buttonPressed(int buttonId)
	{
		// Selecting all, copying and then clearing the selection puts the whole details text on
		// the clipboard without leaving it highlighted. The base class only reacts to the OK and
		// Cancel ids, so the dialog stays open after a copy.
		if (buttonId == COPY_BUTTON_ID)
		{
			m_TextDetails.selectAll();
			m_TextDetails.copy();
			m_TextDetails.clearSelection();
		}
		super.buttonPressed(buttonId);
	}

	@Override
	protected boolean isResizable()
	{
		return true;
	}
}
