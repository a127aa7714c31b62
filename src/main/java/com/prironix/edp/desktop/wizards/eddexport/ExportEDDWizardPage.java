/*
 * Single page of the EDD export wizard: a non-editable path field plus a button that opens a save
 * dialog for XML files. A chosen path is shown, passed to ExportEDDWizard.setEDDFileName and
 * recorded as the session's last export folder, and the page becomes complete. Cancelling clears
 * both the field and the wizard's file name, shows an error and marks the page incomplete. The
 * wizard calls showSaveFailed to report a failed write on this page.
 */
package com.prironix.edp.desktop.wizards.eddexport;

import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.desktop.wizards.WizardMessages;

import java.io.File;

import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class ExportEDDWizardPage extends WizardPage {

	private static final String PAGE_NAME = "ExportEDDWizardPage";
	private static final String[] FILE_EXTENSIONS = new String[] { "*.xml" };
	/**
	 * The label is read from WizardMessages once, when the class is loaded.
	 */
	private static final String[] FILE_DESCRIPTIONS = new String[] { WizardMessages.getInstance().getStaticText("ExportEDDWizardPage_filedialog_filetypelabel_xml") };

	private Text m_xmlPathText;

	private Button m_chooseXmlFileFileButton;

	public ExportEDDWizardPage() {
		super(PAGE_NAME);
	}

	public void createControl(Composite parent) {
		setTitle(WizardMessages.getInstance().getStaticText("ExportEDDWizardPage_wizardpagetitle"));
		setDescription(WizardMessages.getInstance().getStaticText("ExportEDDWizardPage_wizardpagedescription"));

		Composite container = new Composite(parent, SWT.NULL);

		GridLayout gridLayout = new GridLayout();
		// Three columns hold the label, the path field and the browse button.
		gridLayout.numColumns = 3;
		container.setLayout(gridLayout);
		setControl(container);

		createBrowseXmlFileRow(container);
		createEmptyRow(container);
	}

	private class BrowseXmlFileSelectionListener implements SelectionListener {

		public void widgetDefaultSelected(SelectionEvent e) {
		}

		public void widgetSelected(SelectionEvent e) {
			// SWT.SAVE makes this a save dialog, so the user can name a file that does not exist
			// yet.
			FileDialog fd = new FileDialog(getShell(), SWT.SAVE);

			fd.setText(WizardMessages.getInstance().getStaticText("ExportEDDWizardPage_filedialogtitle"));
			fd.setFilterExtensions(FILE_EXTENSIONS);
			fd.setFilterNames(FILE_DESCRIPTIONS);

			// The dialog starts in the session's export path even if a path was already chosen on
			// this page.
			fd.setFilterPath(EDPSessionManager.getActiveSession().getExportPath());

			String strPath = fd.open();
			if (strPath != null) {
				m_xmlPathText.setText(strPath);
				getExportEDDWizard().setEDDFileName(strPath);

		        EDPSessionManager.getActiveSession().setLastUsedExportPath(new File(strPath).getParent());

				setMessage(null);
				setPageComplete(true);
			}
			else {
				// Cancelling also discards an earlier choice, so the wizard cannot finish until a
				// file is picked again.
				m_xmlPathText.setText("");
				getExportEDDWizard().setEDDFileName("");

				setMessage(WizardMessages.getInstance().getStaticText("ExportEDDWizardPage_wizardpagemessage_warninvalidtargetfile"), ERROR);
				setPageComplete(false);
			}
		}
	}

	/**
	 * Returns the owning wizard as ExportEDDWizard, or null when the page belongs to another
	 * wizard.
	 */
	private ExportEDDWizard getExportEDDWizard() { 
		IWizard wiz = super.getWizard();

		ExportEDDWizard expWiz = null;
		if (wiz instanceof ExportEDDWizard)
			expWiz = (ExportEDDWizard)wiz;

		return expWiz;
	}

	private void createBrowseXmlFileRow(Composite container) {

		Label xmlFileLabel = new Label(container, SWT.NONE);
		xmlFileLabel.setText(WizardMessages.getInstance().getStaticText("ExportEDDWizardPage_label_targetfile"));

		m_xmlPathText = new Text(container, SWT.BORDER);
		m_xmlPathText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		// Not editable, so the file name reaches the wizard only through the browse button.
		m_xmlPathText.setEditable(false);

		SelectionListener browseXmlFileSelectionListener = new BrowseXmlFileSelectionListener();

		m_chooseXmlFileFileButton = new Button(container, SWT.NONE);
		m_chooseXmlFileFileButton.setText(WizardMessages.getInstance().getStaticText("ExportEDDWizardPage_buttonlabel_choosetargetfile"));
		m_chooseXmlFileFileButton.addSelectionListener(browseXmlFileSelectionListener);
	}

	/**
	 * Fills one full row of the three-column grid with empty labels as spacing below the file row.
	 */
	private void createEmptyRow(Composite container) {
		new Label(container, SWT.NONE);
		new Label(container, SWT.NONE);
		new Label(container, SWT.NONE);
	}

	/**
	 * ExportEDDWizard.performFinish calls this when writing the file throws.
	 */
	public void showSaveFailed() {
		setMessage(WizardMessages.getInstance().getStaticText("ExportEDDWizardPage_wizardpagemessage_errorexportfailed"), ERROR);
	}

}
