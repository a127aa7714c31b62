/*
 * Modal title-area dialog that shows a CSV column name read-only and lets the user edit the
 * element name for it. The name is checked against IEDDNode.XML_LOCALNAME_PATTERN on each key
 * release and again on OK, which enables or disables the OK button and sets the error message.
 * okPressed closes the dialog only if OK stays enabled. The trimmed name is kept in
 * m_strElementName and returned by getElementName.
 */
package com.prironix.edp.desktop.wizards.docimport.csv;

import com.prironix.commons.ui.ISsyViewSettings;
import com.prironix.commons.ui.SsyTitleAreaDialog;
import com.prironix.edp.commons.edd.document.model.IEDDNode;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;
import com.prironix.edp.desktop.wizards.WizardMessages;

import java.util.regex.Matcher;

import org.eclipse.jface.dialogs.IDialogConstants;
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

public class ChooseNewElementNameDialog extends SsyTitleAreaDialog {


	private static final String DIALOG_MESSAGE = WizardMessages.getInstance().getStaticText("RenameElementDialog_dialog_msg");
	
	private static final String DIALOG_TITLE = WizardMessages.getInstance().getStaticText("RenameElementDialog_dialog_title");

	private final String m_strCsvColumn;
	
	private String m_strElementName;
	
	private Text m_txtElementName;

	
	public ChooseNewElementNameDialog(Shell parentShell, String strCsvColumn, String strElementName) 
	{
		super(parentShell);
		m_strCsvColumn=strCsvColumn;
		m_strElementName = strElementName;
	}

	protected Point getInitialSize() 
	{
		// The size is given in dialog units, so the initial 340 by 150 DLU size scales with the
		// dialog font rather than being fixed pixels.
		int iPixelHorizontal = convertHorizontalDLUsToPixels(340);
		int iPixelVertical = convertVerticalDLUsToPixels(150);
		
		return new Point(iPixelHorizontal, iPixelVertical);
	}
	
	@Override
	protected void okPressed() 
	{
		// The trimmed text is stored before validation, so m_strElementName already holds the new
		// value even when OK is refused.
		saveInput();
		checkInput();
		
		// checkInput leaves the OK button disabled on an invalid name, and that keeps the dialog
		// open here.
		if (getButton(IDialogConstants.OK_ID).isEnabled()) {
			super.okPressed();
		}
	}

	private void saveInput() 
	{
		m_strElementName=m_txtElementName.getText().trim();
	}
	
	protected void configureShell(Shell newShell) 
	{
		super.configureShell(newShell);
		newShell.setText(DIALOG_TITLE);
	}

	protected Control createDialogArea(Composite parent) 
	{
		Composite cpDialogArea = new Composite(parent, SWT.NONE);
		cpDialogArea.setLayout(new GridLayout(2, false));
		cpDialogArea.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
		createCsvColumnRow(cpDialogArea);
		createElementNameRow(cpDialogArea);
		
		createUIListeners();
		
		return cpDialogArea;
	}
	
	protected Control createContents(Composite cmpParent) 
	{
		// super.createContents builds the title area that setTitle, setMessage and setTitleImage
		// write into, so those calls must follow it.
		Control c = super.createContents(cmpParent);
		setTitle(DIALOG_TITLE);
		setMessage(DIALOG_MESSAGE);
		setTitleImage(EDPImageRegistry.getInstance().getImage("wizardImportIconCsv"));
		
		return c;
	}
	
	protected void restoreDialogState(ISsyViewSettings ssyDialogSettings) {
	}
	
	protected void persistDialogState(ISsyViewSettings ssyDialogSettings) {
	}
	
	private void checkInput() {
		// The pattern is matched against the untrimmed text, so a name with leading or trailing
		// spaces is rejected here even though saveInput and getElementName trim it.
		Matcher m = IEDDNode.XML_LOCALNAME_PATTERN.matcher(m_txtElementName.getText());
		// A disabled name field bypasses validation and always leaves OK enabled.
		if(m.matches()||!m_txtElementName.getEnabled()) {
			setErrorMessage(null);
			getButton(IDialogConstants.OK_ID).setEnabled(true);
		} else {
			setErrorMessage(WizardMessages.getInstance().getStaticText("RenameElementDialog_error_elementname_notvalid"));
			getButton(IDialogConstants.OK_ID).setEnabled(false);			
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

	private void createElementNameRow(Composite cpDialogArea) 
	{
		Label lblElementName = new Label(cpDialogArea, SWT.NONE);
		lblElementName.setText(WizardMessages.getInstance().getStaticText("RenameElementDialog_elment_label"));
		lblElementName.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, false, false));
		
		m_txtElementName = new Text(cpDialogArea, SWT.BORDER);
		m_txtElementName.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, false));		
		m_txtElementName.setEditable(true);
		// The field is prefilled with the name passed to the constructor. Unless OK is pressed,
		// getElementName returns that name unchanged apart from trimming.
		m_txtElementName.setText(m_strElementName);
	}

	private void createCsvColumnRow(Composite cpDialogArea) 
	{
		Label lblCsvCol = new Label(cpDialogArea, SWT.NONE);
		lblCsvCol.setText(WizardMessages.getInstance().getStaticText("RenameElementDialog_tablerow_csv_column"));
		lblCsvCol.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, false, false));
		
		Label txtCsvCol = new Label(cpDialogArea, SWT.NONE);
		txtCsvCol.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, false));		
		txtCsvCol.setText(m_strCsvColumn);
	}

	public String getElementName() 
	{
		return m_strElementName.trim();
	}
	
}
