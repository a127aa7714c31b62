/*
 * First page of the XML import wizard. It lays out a three-column grid holding a read-only path
 * field with a browse button, a single/multiple document radio pair and an import mode combo. Each
 * choice is pushed into the owning wizard through getImportXmlWizard. The page starts incomplete
 * and becomes complete only when the file dialog returns a path. Cancelling the dialog clears the
 * path and shows an error instead.
 */
package com.prironix.edp.desktop.wizards.docimport;

import com.prironix.edp.desktop.wizards.WizardMessages;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class ImportXmlWizardPage1 extends AbstractImportXmlWizardPage {

	public final static String PAGE_NAME = "ImportXmlWizardPage1"; //$NON-NLS-1$

	/** Variable: Text field for sourefile's path */
	private Text m_xmlPathText;

	/** Variable: Button to open local explorer for choosing source file */
	private Button m_chooseXmlFileFileButton;

	/** Variable: Button for selecting a single document import */
	private Button m_SingleDocImportRadioButton;

	/** Variable: Button for selecting a multiple document import */
	private Button m_MultiDocImportRadioButton;

	/** Variable: Import mode combo */
	private Combo m_ImportModeCombo;

	/**
	 * Parallel to FILE_DESCRIPTIONS, where index 0 is the XML filter and index 1 is all files, so
	 * both arrays must keep the same length and order.
	 */
	public static final String[] FILE_EXTENSIONS = {"*.xml", //$NON-NLS-1$
			"*.*" //$NON-NLS-1$
	};
	public static final String[] FILE_DESCRIPTIONS = {
			WizardMessages.ImportXmlWizardPage1_filedialog_filetypelabel_xml,
			WizardMessages.ImportXmlWizardPage1_filedialog_filetypelabel_all };

	/**
	 * Constructor
	 */
	public ImportXmlWizardPage1() {
		super(PAGE_NAME);
		super.setTitle(WizardMessages.ImportXmlWizardPage1_wizardpagetitle);
		super
				.setDescription(WizardMessages.ImportXmlWizardPage1_wizardpagedescription);
		// Stays incomplete until the browse dialog returns a file.
		super.setPageComplete(false);
	}

	/**
	 * @see org.eclipse.jface.dialogs.IDialogPage#createControl(Composite)
	 */
	@Override
	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		// Each create*Row method fills exactly three cells, so every row stays aligned with these
		// columns.
		gridLayout.numColumns = 3;
		container.setLayout(gridLayout);
		setControl(container);

		createBrowseXmlFileRow(container);
		createEmptyRow(container);
		createChooseImportSingleDocRow(container);
		createChooseImportMultiDocRow(container);
		createEmptyRow(container);
		createImportModeRow(container);
	}

	/**
	 * Drives page completeness: the dialog result decides both the stored file name and whether
	 * the user may continue.
	 */
	private class BrowseXmlFileSelectionListener implements SelectionListener {

		@Override
		public void widgetDefaultSelected(SelectionEvent e) {

		}

		@Override
		public void widgetSelected(SelectionEvent e) {
			FileDialog fd = new FileDialog(getShell());

			String strPath = null;

			fd.setText(WizardMessages.ImportXmlWizardPage1_filedialogtitle);
			fd.setFilterExtensions(FILE_EXTENSIONS);
			fd.setFilterNames(FILE_DESCRIPTIONS);
			// FileDialog.open returns null when the user cancels.
			strPath = fd.open();
			if (strPath != null) {
				m_xmlPathText.setText(strPath);
				getImportXmlWizard().setXmlFileName(strPath);
				ImportXmlWizardPage1.this.setMessage(null);
				ImportXmlWizardPage1.this.setPageComplete(true);
			} else {
				// A cancel also wipes an earlier choice. For example, picking a file and then
				// reopening and cancelling leaves an empty path, an error message and an
				// incomplete page.
				m_xmlPathText.setText(""); //$NON-NLS-1$
				getImportXmlWizard().setXmlFileName(""); //$NON-NLS-1$
				setMessage(
						WizardMessages.ImportXmlWizardPage1_wizardpagemessage_errorinvalidsourcefile,
						IMessageProvider.ERROR);
				ImportXmlWizardPage1.this.setPageComplete(false);
			}
		}

	};

	private void createBrowseXmlFileRow(Composite container) {
		Label xmlFileLabel = new Label(container, SWT.NONE);
		xmlFileLabel
				.setText(WizardMessages.ImportXmlWizardPage1_label_sourcefile);

		m_xmlPathText = new Text(container, SWT.BORDER);
		m_xmlPathText.setLayoutData(new GridData(SWT.FILL,
				SWT.CENTER, true, false));
		// Read-only, so the path can only come from the dialog and the field always matches the
		// wizard's file name.
		m_xmlPathText.setEditable(false);

		SelectionListener browseXmlFileSelectionListener = new BrowseXmlFileSelectionListener();

		m_chooseXmlFileFileButton = new Button(container, SWT.NONE);
		m_chooseXmlFileFileButton
				.setText(WizardMessages.ImportXmlWizardPage1_buttontext_choosesourcefile);
		m_chooseXmlFileFileButton
				.addSelectionListener(browseXmlFileSelectionListener);

	}

	private void createChooseImportSingleDocRow(Composite container) {
		Label importTypeDescLabel = new Label(container, SWT.NONE);
		importTypeDescLabel
				.setText(WizardMessages.ImportXmlWizardPage1_label_options);

		m_SingleDocImportRadioButton = new Button(container, SWT.RADIO);
		m_SingleDocImportRadioButton
				.setText(WizardMessages.ImportXmlWizardPage1_radiobuttonlabel_singledoc);
		// Setting the selection in code sends no SWT selection event, so this listener does not
		// run for the default.
		m_SingleDocImportRadioButton.setSelection(true);
		m_SingleDocImportRadioButton.addSelectionListener(
				new SelectionListener() {

					@Override
					public void widgetDefaultSelected(SelectionEvent e) {
						widgetSelected(e);
					}

					@Override
					public void widgetSelected(SelectionEvent e) {
						// Both radios share a parent, so SWT deselects one when the other is
						// picked and fires events on both. Each listener therefore derives the
						// same multi-document flag.
						getImportXmlWizard().setIsMultiDocImport(
								!m_SingleDocImportRadioButton.getSelection());
					}

				}
		);
		// Filler for the third cell of this row.
		new Label(container, SWT.NONE); // Filler
	}

	private void createChooseImportMultiDocRow(Composite container) {
		// Filler for the first cell, since the options label sits in the previous row.
		new Label(container, SWT.NONE); // Filler
		m_MultiDocImportRadioButton = new Button(container, SWT.RADIO);
		m_MultiDocImportRadioButton
				.setText(WizardMessages.ImportXmlWizardPage1_radiobuttonlabel_massdoc);
		m_MultiDocImportRadioButton.addSelectionListener(
				new SelectionListener() {

					@Override
					public void widgetDefaultSelected(SelectionEvent e) {
						widgetSelected(e);
					}

					@Override
					public void widgetSelected(SelectionEvent e) {
						getImportXmlWizard().setIsMultiDocImport(
								m_MultiDocImportRadioButton.getSelection());
					}

				}
		);
		new Label(container, SWT.NONE); // Filler
	}
	
	private void createImportModeRow(Composite container) {
		Label l = new Label(container, SWT.NONE);
		l.setText(WizardMessages.ImportXmlWizardPage1_label_mode);
		// Read-only, so the only possible selections are the three items added below or none.
		m_ImportModeCombo = new Combo(container, SWT.READ_ONLY | SWT.DROP_DOWN);
		
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, false, false);
		// Spanning two columns lets label plus combo fill all three cells of the row.
		gridData.horizontalSpan = 2;
		m_ImportModeCombo.setLayoutData(gridData);
		m_ImportModeCombo.add(WizardMessages.ImportXmlWizardPage1_combolabel_expandAndUpload);
		m_ImportModeCombo.add(WizardMessages.ImportXmlWizardPage1_combolabel_expandOnly);
		m_ImportModeCombo.add(WizardMessages.ImportXmlWizardPage1_combolabel_uploadOnly);
		m_ImportModeCombo.setToolTipText(WizardMessages.ImportXmlWizardPage1_combotooltip_importmode);
		m_ImportModeCombo.addSelectionListener(
				new SelectionListener() {
					
					@Override
					public void widgetSelected(SelectionEvent e) {
						int idx = m_ImportModeCombo.getSelectionIndex();
						
						// Index 0 (expand and upload) sets complex true and analyze false. Index 1
						// (expand only) sets complex true and analyze true. Index 2 (upload only)
						// sets both false. Index -1 (no selection) falls to default and changes
						// nothing.
						switch (idx) {
						case 0:
							getImportXmlWizard().setIsComplexImport(true);
							getImportXmlWizard().setAnalyzeOnly(false);
							break;
						case 1:
							getImportXmlWizard().setIsComplexImport(true);
							getImportXmlWizard().setAnalyzeOnly(true);
							break;
						case 2:
							getImportXmlWizard().setIsComplexImport(false);
							getImportXmlWizard().setAnalyzeOnly(false);
							break;
						default:
							break;
						}
					}
					
					@Override
					public void widgetDefaultSelected(SelectionEvent e) {
						widgetSelected(e);
					}
				});
		// Only shows the first mode: select sends no selection event, so the wizard's flags are
		// untouched until the user picks a mode.
		m_ImportModeCombo.select(0);
	}

	/**
	 * Three empty labels fill one whole row as vertical spacing.
	 */
	private void createEmptyRow(Composite container) {
		new Label(container, SWT.NONE);
		new Label(container, SWT.NONE);
		new Label(container, SWT.NONE);
	}
}
