/*
 * A single wizard page where the user picks the EDD XML file to import. createControl builds one
 * row: a label, a read-only path field and a browse button. The button's listener opens a file
 * dialog that starts at the session's import path. When a file is picked, the listener shows the
 * path, passes it to the owning ImportEDDWizard and saves its parent folder as the last used
 * import path. Cancelling clears the path in both places, shows an error and marks the page
 * incomplete. If the page is built with the existing-editor flag, it starts with an error message
 * and a disabled browse button.
 */
package com.prironix.edp.desktop.wizards.eddimport;

import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.desktop.wizards.WizardMessages;

import java.io.File;

import org.eclipse.jface.dialogs.IMessageProvider;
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

public class ImportEDDWizardPage
	extends
		WizardPage {

	public static final String	PAGE_NAME			= "ImportEDDWizardPage";							//$NON-NLS-1$
	/**
	 * The extensions and FILE_DESCRIPTIONS are paired by index, so both arrays must keep the same
	 * length and order.
	 */
	public static final String	FILE_EXTENSIONS[]	= { "*.xml", "*.*" };							//$NON-NLS-1$ //$NON-NLS-2$
	/**
	 * These labels are looked up once, when the class is initialised, not each time the dialog
	 * opens.
	 */
	public static final String	FILE_DESCRIPTIONS[]	= {
			WizardMessages.getInstance()
					.getStaticText("ImportEDDWizardPage_filedialog_filetypelabel_xml"),
			WizardMessages.getInstance()
					.getStaticText("ImportEDDWizardPage_filedialog_filetypelabel_all") };

	private Text				m_xmlPathText;
	private Button				m_chooseXmlFileFileButton;
	/**
	 * Set once in the constructor; it decides whether the browse button is enabled.
	 */
	boolean						m_bEditorExisting;

	public ImportEDDWizardPage(boolean bExistingEditor) {
		super(PAGE_NAME);
		setTitle(WizardMessages.getInstance().getStaticText("ImportEDDWizardPage_wizardpagetitle"));							   	// //$NON-NLS-1$
		setDescription(WizardMessages.getInstance().getStaticText("ImportEDDWizardPage_wizardpagedescription")); 					// //$NON-NLS-1$
		m_bEditorExisting = bExistingEditor;
		// Setting the message in the constructor makes the error visible as soon as the page first
		// appears.
		if (bExistingEditor) setMessage(
				WizardMessages.getInstance().getStaticText("ImportError_ExistingEditor"), 	//$NON-NLS-1$
				IMessageProvider.ERROR);
	}

	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		// Three columns hold the label, path field and button that createBrowseXmlFileRow adds in
		// that order.
		gridLayout.numColumns = 3;
		container.setLayout(gridLayout);
		setControl(container);

		createBrowseXmlFileRow(container);
	}

	private class BrowseXmlFileSelectionListener
		implements
			SelectionListener {

			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				FileDialog fd = new FileDialog(getShell());
				fd.setText(WizardMessages.getInstance()
						.getStaticText("ImportEDDWizardPage_filedialogtitle"));									// //$NON-NLS-1$
				fd.setFilterExtensions(FILE_EXTENSIONS);
				fd.setFilterNames(FILE_DESCRIPTIONS);

				fd.setFilterPath(EDPSessionManager.getActiveSession()
						.getImportPath());

				// Returns null when the user cancels the dialog.
				String strPath =fd.open();
				if (strPath != null) {
					m_xmlPathText.setText(strPath);
					// The wizard keeps its own copy of the path, because canFinish and
					// performFinish read it from there.
					getImportEDDWizard().setEDDFileName(strPath);
					// Saves the folder holding the file, for example "/data" for "/data/edd.xml",
					// as the last used import path.
					EDPSessionManager.getActiveSession()
							.setLastUsedImportPath(new File(strPath)
									.getParent());

					setMessage(null);
					setPageComplete(true);
				} else {
					// Cancelling also clears any earlier choice, so the wizard cannot finish with
					// a stale path.
					m_xmlPathText.setText(""); //$NON-NLS-1$
					getImportEDDWizard().setEDDFileName(""); //$NON-NLS-1$
					setMessage(
							WizardMessages
									.getInstance()
									.getStaticText("ImportEDDWizardPage_wizardpagemessage_warninvalidsourcefile"), 	//$NON-NLS-1$
							IMessageProvider.ERROR);
					setPageComplete(false);
				}

			}

	}

	private ImportEDDWizard getImportEDDWizard() {
		// Yields null when the page is hosted by a wizard of another type.
		IWizard wiz =super.getWizard();
		ImportEDDWizard impWiz = null;
		if (wiz instanceof ImportEDDWizard)
			impWiz = (ImportEDDWizard) wiz;

		return impWiz;
	}

	private void createBrowseXmlFileRow(Composite container) {
		// Label for Xml File
		Label xmlFileLabel =new Label(container, SWT.NONE);
		xmlFileLabel.setText(WizardMessages.getInstance()
				.getStaticText("ImportEDDWizardPage_label_sourcefile")); 	//$NON-NLS-1$

		// String field for Xml Path
		m_xmlPathText = new Text(container, SWT.BORDER);
		m_xmlPathText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		// The field is read-only, so the path can only change through the dialog, which keeps the
		// field and the wizard's file name in step.
		m_xmlPathText.setEditable(false);

		// Button for popping up the Xml File chooser dialog
		SelectionListener browseXmlFileSelectionListener = new BrowseXmlFileSelectionListener();
		m_chooseXmlFileFileButton = new Button(container, SWT.NONE);
		m_chooseXmlFileFileButton.setText(WizardMessages.getInstance()
				.getStaticText("ImportEDDWizardPage_buttonlabel_choosesourcefile")); 		//$NON-NLS-1$
		m_chooseXmlFileFileButton
				.addSelectionListener(browseXmlFileSelectionListener);
		// Disabled while an EDD editor is open, so no file can be chosen and finishing stays
		// blocked.
		m_chooseXmlFileFileButton.setEnabled(!m_bEditorExisting);

	}

}
