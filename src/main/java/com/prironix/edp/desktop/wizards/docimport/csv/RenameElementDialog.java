/*
 * Shows a dialog with a CSV column name as a fixed label and an editable element name, so the user
 * can rename the element mapped to that column. createDialogArea builds the two rows and only then
 * adds a key listener, so the text field exists before checkInput can run. Each key release and
 * each OK press re-run checkInput, which tests the text against IEDDNode.XML_LOCALNAME_PATTERN and
 * enables or disables OK. okPressed stores the trimmed text in m_strElementName and closes only
 * while OK stays enabled; getElementName returns that stored value.
 */
package com.prironix.edp.desktop.wizards.docimport.csv;

import com.prironix.commons.ui.SsyTitleAreaDialog;
import com.prironix.edp.commons.edd.document.model.IEDDNode;
import com.prironix.edp.desktop.wizards.WizardMessages;

import java.util.regex.Matcher;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
* Dialog to make the user able to rename the node name of a configured node
*  
*/
public class RenameElementDialog extends SsyTitleAreaDialog {

	private static final String DIALOG_MESSAGE = WizardMessages.RenameElementDialog_dialog_msg;
	private static final String DIALOG_TITLE = WizardMessages.RenameElementDialog_dialog_title;

	/**
	 * Shown as a label only; the dialog never changes it.
	 */
	private final String m_strCsvColumn;
	/**
	 * Holds the name passed to the constructor until okPressed overwrites it with the trimmed
	 * field text.
	 */
	private String m_strElementName;
	private Text m_txtElementName;

	/**
	 * Constructs the dialog
	 * @param parentShell
	 * @param strCsvColumn
	 * @param strElementName
	 */
	public RenameElementDialog(Shell parentShell, String strCsvColumn,
			String strElementName) {
		super(parentShell);
		m_strCsvColumn = strCsvColumn;
		m_strElementName = strElementName;		
	}

	@Override
	protected Point getInitialSize() {
		// Sizes are in dialog units, so the pixel size scales with the dialog font.
		final int WIDTH = 340;
		final int HEIGHT = 150;
		int iPixelHorizontal = this.convertHorizontalDLUsToPixels(WIDTH);
		int iPixelVertical = this.convertVerticalDLUsToPixels(HEIGHT);

		return new Point(iPixelHorizontal, iPixelVertical);
	}

	@Override
	protected void okPressed() {
		// Saving comes before checking, so the trimmed text is stored even when validation then
		// keeps the dialog open.
		saveInput();
		checkInput();			

		// checkInput disables OK on invalid input, so this test keeps the dialog open and showing
		// the error message.
		if (this.getButton(IDialogConstants.OK_ID).isEnabled()) {
			super.okPressed();
		}
	}

	private void saveInput() {
		m_strElementName = m_txtElementName.getText().trim();
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(DIALOG_TITLE);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		setTitle(DIALOG_TITLE);
		setMessage(DIALOG_MESSAGE);

		Composite cpDialogArea = new Composite(parent, SWT.NONE);
		// Two columns: each row is a label followed by its value.
		cpDialogArea.setLayout(new GridLayout(2, false));
		cpDialogArea.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		createCsvColumnRow(cpDialogArea);
		createElementNameRow(cpDialogArea);
		// Must follow createElementNameRow, because the listener attaches to the text field that
		// method creates.
		createUIListeners();

		return cpDialogArea;
	}

	private void checkInput() {
		// Validates the raw field text, including any surrounding spaces, although the stored name
		// is trimmed.
		Matcher m = IEDDNode.XML_LOCALNAME_PATTERN.matcher(m_txtElementName
				.getText());
		if (!m.matches() && m_txtElementName.getEnabled()) {
			setMessage(WizardMessages.RenameElementDialog_error_elementname_notvalid,
					IMessageProvider.ERROR);
			this.getButton(IDialogConstants.OK_ID).setEnabled(false);
		} else if (m_txtElementName.getText().length() == 0
				&& m_txtElementName.getEnabled()) {
			setMessage(WizardMessages.RenameElementDialog_error_elementname_length_zero,
					IMessageProvider.ERROR);
			this.getButton(IDialogConstants.OK_ID).setEnabled(false);
		} else {
			setMessage(null);
			this.getButton(IDialogConstants.OK_ID).setEnabled(true);
		}
	}

	private void createUIListeners() {
		m_txtElementName.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				checkInput();
			}
		});
	}

	private void createElementNameRow(Composite cpDialogArea) {
		Label lblElementName = new Label(cpDialogArea, SWT.NONE);
		lblElementName.setText(WizardMessages.RenameElementDialog_elment_label);
		lblElementName.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false,
				false));

		m_txtElementName = new Text(cpDialogArea, SWT.BORDER);
		m_txtElementName.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
				false));
		m_txtElementName.setEditable(true);
		m_txtElementName.setText(m_strElementName);
	}

	private void createCsvColumnRow(Composite cpDialogArea) {
		Label lblCsvCol = new Label(cpDialogArea, SWT.NONE);
		lblCsvCol
				.setText(WizardMessages.RenameElementDialog_tablerow_csv_column);
		lblCsvCol.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false,
				false));

		Label txtCsvCol = new Label(cpDialogArea, SWT.NONE);
		txtCsvCol.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		txtCsvCol.setText(m_strCsvColumn);
	}

	/**
	 * Gets the new element name
	 * @return element name
	 */
	public String getElementName() {
		// Before OK is pressed, this returns the constructor's name, trimmed.
		return m_strElementName.trim();
	}
}
