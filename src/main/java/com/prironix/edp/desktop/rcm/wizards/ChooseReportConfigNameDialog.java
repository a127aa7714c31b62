/*
 * Asks the user for a new report configuration name in a modal title-area dialog, optionally
 * pre-filled with a suggested name. The name is only accepted when OK is pressed, and only after
 * it passes two checks: it is not empty and its lower-cased form is not in the supplied list of
 * existing names. A failed check shows an error message in the title area and leaves the dialog
 * open. The caller reads the result through getName after the dialog closes.
 */
package com.prironix.edp.desktop.rcm.wizards;

import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;
import com.prironix.edp.desktop.rcm.Messages;

import java.util.List;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class ChooseReportConfigNameDialog extends TitleAreaDialog {
	private static final String DIALOG_TITLE = Messages.CreateReportConfigurationDialog_Report_Configuration_Dialog_Title;
	private static final String DIALOG_MESSAGE = Messages.CreateReportConfigurationDialog_Report_Configuration_Dialog_Message;
	private static final String REPORT_CONFIGURATION_NAME_ALREADY_EXISTS_MESSAGE = Messages.CreateReportConfigurationDialog_Name_Already_exists_Message;
	private static final String REPORT_CONFIGURATION_NAME_EMPTY_MESSAGE = Messages.CreateReportConfigurationDialog_Empty_ReportConfiguration_Name;
	/**
	 * The colon is appended here so the translated message itself carries only the bare label
	 * text.
	 */
	private static final String REPORT_CONFIGURATION_NAME_LABEL = Messages.CreateReportConfigurationDialog_ReportConfiguration_Name_Label + ":"; //$NON-NLS-1$

	private Text m_txtName;
	private String m_strName;
	private final String m_strSuggestedName;
	/**
	 * Compared against the lower-cased input in okPressed, so this list must hold lower-case names
	 * for a duplicate to be caught.
	 */
	private final List<String> m_existingNames;

	public ChooseReportConfigNameDialog(Shell shell, List<String> existingNames, String suggestedName) {
		super(shell);
		m_strSuggestedName = suggestedName;
		m_existingNames = existingNames;
		setTitleImage(EDPImageRegistry.getInstance().getImage("reportConfiguration")); //$NON-NLS-1$
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.TitleAreaDialog#createDialogArea(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		// The parent's layout is set by TitleAreaDialog, so the separators are added directly to
		// the parent, above and below the two-column form.
		Label separator = new Label(parent, SWT.SEPARATOR | SWT.HORIZONTAL);
		GridData separatorLayoutData = new GridData(GridData.FILL, SWT.NONE, true, false);
		separatorLayoutData.horizontalSpan = 2;
		separator.setLayoutData(separatorLayoutData);

		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout gridLayout = new GridLayout(2, false);
		composite.setLayout(gridLayout);
		composite.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));

		Label lblName = new Label(composite, SWT.NONE);
		lblName.setText(REPORT_CONFIGURATION_NAME_LABEL);
		m_txtName = new Text(composite, SWT.SINGLE | SWT.BORDER);
		m_txtName.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, false));
		// Without a suggestion the field starts empty, and OK then triggers the empty-name
		// message.
		if (m_strSuggestedName != null) {
			m_txtName.setText(m_strSuggestedName);
		}

		getShell().setText(DIALOG_TITLE);
		setTitle(DIALOG_TITLE);
		setMessage(DIALOG_MESSAGE);

		separator = new Label(parent, SWT.SEPARATOR | SWT.HORIZONTAL);
		separatorLayoutData = new GridData(GridData.FILL, SWT.NONE, true, false);
		separatorLayoutData.horizontalSpan = 2;
		separator.setLayoutData(separatorLayoutData);

		// The parent is returned rather than the inner composite, so the caller receives the whole
		// area with both separators.
		return parent;
	}

	/**
	 * @return Den Namen, der im Dialog vergeben wurde.
	 */
	public String getName() {
		// Stays null unless okPressed accepted a name, so a cancelled dialog yields null.
		return m_strName;
	}

	@Override
	protected void okPressed() {
		String txt = m_txtName.getText();
		// Only a zero-length string counts as empty here, so a name of just spaces passes this
		// check.
		if (txt.isEmpty()) {
			showEmptyNameMessage();
		} else if (m_existingNames.contains(txt.toLowerCase())) {
			showNameAlreadyExistsMessage();
		} else {
			this.m_strName = txt;
			// The name is stored before super.okPressed closes the dialog, so it is set by the
			// time open() returns.
			super.okPressed();
		}
	}

	private void showNameAlreadyExistsMessage() {
		setMessage(REPORT_CONFIGURATION_NAME_ALREADY_EXISTS_MESSAGE, IMessageProvider.ERROR);
	}

	private void showEmptyNameMessage() {
		setMessage(REPORT_CONFIGURATION_NAME_EMPTY_MESSAGE, IMessageProvider.ERROR);
	}
}
