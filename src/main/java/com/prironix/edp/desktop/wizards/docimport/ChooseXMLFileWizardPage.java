/*
 * Builds the first import step, where the user picks the source XML file, chooses single or
 * multi-document import with a split level, and selects an import mode. Each control's listener
 * writes its value straight into the owning ImportXmlWizard. A file choice also updates the label
 * on ChooseTransformationWizardPage when that page comes next. The page stays incomplete until a
 * file has been chosen through the dialog. The import mode's list index is read from the view
 * settings when the combo is built and written back by persistViewSettings, so both depend on the
 * same list order.
 */
package com.prironix.edp.desktop.wizards.docimport;

import com.prironix.commons.ui.ISsyViewSettings;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.desktop.wizards.WizardMessages;
import com.prironix.edp.desktop.wizards.docimport.importer.DocumentImportMode;

import java.io.File;
import java.util.List;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;

public class ChooseXMLFileWizardPage extends AbstractImportXmlWizardPage
{
	/**
	 * The page name
	 */
	public static final String PAGE_NAME = "ChooseXMLFileWizardPage";
	
	/**
	 * The control, which shows the path of the xml file.
	 */
	private Text m_xmlPathText;
	private Button m_chooseXmlFileFileButton;

	/**
	 * Singledoc- or Multidoc-Import.
	 */
	private Button m_SingleDocImportRadioButton;
	/**
	 * Shares a parent with the single-doc button, so SWT keeps only one of the two radios
	 * selected.
	 */
	private Button m_MultiDocImportRadioButton;

	/**
	 * Enabled together with the spinner, and only in multi-document mode.
	 */
	private Label m_SplitLevelLabel;
	/**
	 * Split level determination
	 */
	private Spinner  m_SplitLevelSpinner;
	/**
	 * Lists the three DocumentImportMode values. Its selection index is what gets persisted.
	 */
	private ComboViewer m_ImportModeComboViewer;

	/**
	 * Parallel to FILE_DESCRIPTIONS: FileDialog pairs filters and names by index, so entry 0 is
	 * the XML filter and entry 1 matches all files.
	 */
	public static final String[] FILE_EXTENSIONS = {"*.xml", "*.*"};
	/**
	 * Resolved once when the class loads, not each time a dialog opens.
	 */
	public static final String[] FILE_DESCRIPTIONS = {
		WizardMessages.getInstance().getStaticText("ChooseXMLFileWizardPage_filedialog_filetypelabel_xml"),
		WizardMessages.getInstance().getStaticText("ChooseXMLFileWizardPage_filedialog_filetypelabel_all")
	};
	
	/**
	 * Settings key for the import mode combo's selection index. It is read in createImportModeRow
	 * and written in persistViewSettings.
	 */
	private static final String PROPKEY_IMPORTMODE_INDEX = "ImportModeIndex";
	private final ISsyViewSettings m_ViewSettings;
	
	/**
	 * Constructor.
	 */
	public ChooseXMLFileWizardPage(ISsyViewSettings viewSettings)
	{
		super(PAGE_NAME);
		
		super.setTitle(WizardMessages.getInstance().getStaticText("ChooseXMLFileWizardPage_wizardpagetitle"));
		super.setDescription(WizardMessages.getInstance().getStaticText("ChooseXmlFileWizardPage_wizardpagedescription"));
		
		// disable Finish button, but don't set an error message at this time
		super.setPageComplete(false);

		// Kept so the import mode index can be restored when the combo is built and stored again
		// in persistViewSettings.
		m_ViewSettings = viewSettings;
	}
	
	public void createControl(Composite parent)
	{
		Composite container = new Composite(parent, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		// Three columns. Each row method fills three cells, one per control or through horizontal
		// spans, so the rows line up.
		gridLayout.numColumns = 3;
		container.setLayout(gridLayout);
		setControl(container);
		
		createBrowseXmlFileRow(container);
		createEmptyRow(container);
		// The single-doc row must come before the multi-doc row, which builds the split level
		// controls. The single-doc listener refreshes those controls, and they read the multi-doc
		// button's state when they are created.
		createChooseImportSingleDocRow(container);
		createChooseImportMultiDocRow(container);
		createEmptyRow(container);
		createImportModeRow(container);
	}
	
	public void persistViewSettings()
	{
		// createControl must have run first. getSelectionIndex gives -1 when nothing is selected;
		// that value fails the range check in createImportModeRow on the next load, which then
		// falls back to the default mode.
		m_ViewSettings.putInt(PROPKEY_IMPORTMODE_INDEX, m_ImportModeComboViewer.getCombo().getSelectionIndex());
	}
	
////// Private methods //////////////////////////////////////////////////////////////////////////////////////////
	
	/**
	 * This class implements a selection adapter for the choose xml file button
	 */
	private class BrowseXmlFileSelectionListener extends SelectionAdapter
	{
		@Override
		public void widgetSelected(SelectionEvent e)
		{
			// open a system file chooser dialog.
			FileDialog fd = new FileDialog(getShell());
			fd.setText(WizardMessages.getInstance().getStaticText("ChooseXMLFileWizardPage_filedialogtitle"));
			fd.setFilterExtensions(FILE_EXTENSIONS);
			fd.setFilterNames(FILE_DESCRIPTIONS);
			// The dialog opens in the session's import path.
			fd.setFilterPath(EDPSessionManager.getActiveSession().getImportPath());
			// open returns null when the user cancels the dialog.
			String strPath = fd.open();
			if (strPath != null)
			{
				// show the chosen path
				m_xmlPathText.setText(strPath);
				
				// remember the parent directory to preset it in the next open dialog
				EDPSessionManager.getActiveSession().setLastUsedImportPath(new File(strPath).getParent());
				
				// pass the path to the wizard class
				getImportXmlWizard().setXmlFileName(strPath);
				
				// if next page is transformation choose page, update its label
				if (getNextPage() instanceof ChooseTransformationWizardPage)
				{
					// The label is only updated when the transformation page directly follows this
					// one.
					ChooseTransformationWizardPage trafoPage = (ChooseTransformationWizardPage)getNextPage();
					trafoPage.updateXmlFileLabel(strPath);
				}
				
				// in case there was an errormessage displayed, clear it
				setMessage(null);
				
				// enable the Finish button
				setPageComplete(true);
			}
			else
			{
				// tell the wizard, that no xml file was chosen
				m_xmlPathText.setText("");
				// Cancelling also discards a file chosen earlier, so the page becomes incomplete
				// again even after a valid pick.
				getImportXmlWizard().setXmlFileName("");
				
				// display an error message and disable the Finish button
				setMessage(WizardMessages.getInstance().getStaticText("ChooseXMLFileWizardPage_wizardpagemessage_errorinvalidsourcefile"), IMessageProvider.ERROR);
				setPageComplete(false);
			}
		}
	}
	
	/**
	 * Create row1: a button for choosing the xml file and corresponding label.
	 * @param container
	 */
	private void createBrowseXmlFileRow(Composite container)
	{
		Label xmlFileLabel = new Label(container, SWT.NONE); 
		xmlFileLabel.setText(WizardMessages.getInstance().getStaticText("ChooseXMLFIleWizardPage_label_sourcefile"));
		
		m_xmlPathText = new Text(container, SWT.BORDER);
		// The path field takes the spare width between the label and the button. It is read-only,
		// so a path can only arrive through the dialog.
		m_xmlPathText.setLayoutData(new GridData (SWT.FILL, SWT.CENTER, true, false));
		m_xmlPathText.setEditable(false);
		
		SelectionListener browseXmlFileSelectionListener = new BrowseXmlFileSelectionListener();

		m_chooseXmlFileFileButton = new Button(container, SWT.NONE);
		// Tags the button with an identifier under the key TEST_COMP_NAME, the same key used on
		// the radios and the combo.
		m_chooseXmlFileFileButton.setData("TEST_COMP_NAME", "ChooseXMLFileWizardPage_Button_ChooseFile");
		m_chooseXmlFileFileButton.setText(WizardMessages.getInstance().getStaticText("ChooseXMLFileWizardPage_buttontext_choosesourcefile"));
		m_chooseXmlFileFileButton.addSelectionListener(browseXmlFileSelectionListener);
	}
	
	/**
	 * Create a row: options label and radiobutton for single document import.
	 * @param container
	 */
	private void createChooseImportSingleDocRow(Composite container)
	{
		Label importTypeDescLabel = new Label(container, SWT.NONE);
		importTypeDescLabel.setText(WizardMessages.getInstance().getStaticText("ChooseXMLFileWizardPage_label_options"));

		m_SingleDocImportRadioButton = new Button(container, SWT.RADIO);
		m_SingleDocImportRadioButton.setData("TEST_COMP_NAME", "ChooseXMLFileWizardPage_RadioButton_SingleDoc");
		GridData gdSingleDocImport = new GridData(SWT.FILL, SWT.FILL, true, false);
		gdSingleDocImport.horizontalSpan = 2;
		m_SingleDocImportRadioButton.setLayoutData(gdSingleDocImport);
		m_SingleDocImportRadioButton.setText(WizardMessages.getInstance().getStaticText("ChooseXMLFileWizardPage_radiobuttonlabel_singledoc"));
		// Single-document import is the initial choice. The wizard's multi-document flag is not
		// set here, only when a radio button fires.
		m_SingleDocImportRadioButton.setSelection(true);
		m_SingleDocImportRadioButton.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				ImportXmlWizard wizard = getImportXmlWizard();
				// SWT fires a selection event on both the radio being unchecked and the one being
				// checked, so both listeners run. Each derives the multi-doc flag from its own
				// button, so both write the same value.
				wizard.setIsMultiDocImport(!m_SingleDocImportRadioButton.getSelection());
				refreshSplitLevelEnablement();
			}
		});
	}

	private void refreshSplitLevelEnablement()
	{
		// Both controls follow the multi-doc radio, so the split level can only be edited in
		// multi-document mode.
		m_SplitLevelLabel.setEnabled(m_MultiDocImportRadioButton.getSelection());
		m_SplitLevelSpinner.setEnabled(m_MultiDocImportRadioButton.getSelection());		
	}

	/**
	 * Create a row: radiobutton for multi document import, followed by the split level row.
	 * @param container
	 */
	private void createChooseImportMultiDocRow(Composite container)
	{
		// A blank first cell lines this radio up under the single-doc radio in the second column.
		new Label(container, SWT.NONE);

		m_MultiDocImportRadioButton = new Button(container, SWT.RADIO);
		m_MultiDocImportRadioButton.setData("TEST_COMP_NAME", "ChooseXMLFileWizardPage_RadioButton_MultipleDocs");
		GridData gdMultiDocImport = new GridData(SWT.FILL, SWT.FILL, true, false);
		gdMultiDocImport.horizontalSpan = 2;
		m_MultiDocImportRadioButton.setLayoutData(gdMultiDocImport);
		m_MultiDocImportRadioButton.setText(WizardMessages.getInstance().getStaticText("ChooseXMLFileWizardPage_radiobuttonlabel_massdoc"));
		m_MultiDocImportRadioButton.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				ImportXmlWizard wizard = getImportXmlWizard();
				wizard.setIsMultiDocImport(m_MultiDocImportRadioButton.getSelection());
				refreshSplitLevelEnablement();
			}
		});
		
		createSplitLevelRow(container);
	}
	
	private void createSplitLevelRow(Composite container)
	{
		new Label(container, SWT.NONE);

		Composite splitLevelComposite = new Composite(container, SWT.NONE);
		GridLayout glSplitLevel = new GridLayout(2, false);
		// Zero margins keep the nested label and spinner aligned with the radio buttons above.
		glSplitLevel.marginHeight = 0;
		glSplitLevel.marginWidth = 0;
		splitLevelComposite.setLayout(glSplitLevel);
		
		GridData gdSplitLevel = new GridData(SWT.FILL, SWT.FILL, true, false);
		gdSplitLevel.horizontalSpan = 2;
		splitLevelComposite.setLayoutData(gdSplitLevel);

		m_SplitLevelLabel = new Label(splitLevelComposite, SWT.NONE);
		m_SplitLevelLabel.setText(WizardMessages.getInstance().getStaticText("ChooseXMLFileWizardPage_label_splitlevel"));			
		// Reads the multi-doc button, so this row must be built after it. At creation single-doc
		// is selected, so the label and spinner both start disabled.
		m_SplitLevelLabel.setEnabled(m_MultiDocImportRadioButton.getSelection());
		
		m_SplitLevelSpinner = new Spinner(splitLevelComposite, SWT.BORDER);
		m_SplitLevelSpinner.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		
		// always start with split level 2
		m_SplitLevelSpinner.setMinimum(2);
		// Split levels run from 2 up to Integer.MAX_VALUE, so 0 and 1 cannot be entered.
		m_SplitLevelSpinner.setMaximum(Integer.MAX_VALUE);
		m_SplitLevelSpinner.setSelection(2);
		m_SplitLevelSpinner.setEnabled(m_MultiDocImportRadioButton.getSelection());
		// Only changes are forwarded; this page does not push the starting value of 2 to the
		// wizard.
		m_SplitLevelSpinner.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				ImportXmlWizard wizard = getImportXmlWizard();
				wizard.setSplitLevel(m_SplitLevelSpinner.getSelection());
			}
		});
	}
	
	/**
	 * Create a row: import mode.
	 * @param container
	 */
	private void createImportModeRow(Composite container)
	{
		Label importModeLabel = new Label(container, SWT.NONE);
		importModeLabel.setText(WizardMessages.getInstance().getStaticText("ChooseXMLFileWizardPage_label_mode"));
				
		// Order matters because the persisted index refers to positions in this list. For example,
		// a stored index of 1 makes the combo show EDDAUGMENT_ONLY.
		List<DocumentImportMode> documentImportModes = List.of(
				DocumentImportMode.DOCUMENTSIMPORT_ADD_EDDAUGMENT, 
				DocumentImportMode.EDDAUGMENT_ONLY, 
				DocumentImportMode.DOCUMENTSIMPORT_ONLY);
		
		// combo
		m_ImportModeComboViewer = new ComboViewer(container, SWT.DROP_DOWN | SWT.READ_ONLY);
		m_ImportModeComboViewer.getCombo().setData("TEST_COMP_NAME", "ChooseXMLFileWizardPage_Combo_ImportMode");
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, false, false);
		gridData.horizontalSpan = 2;
		m_ImportModeComboViewer.getCombo().setLayoutData(gridData);
		m_ImportModeComboViewer.setContentProvider(new DocumentImportModeContentProvider());
		m_ImportModeComboViewer.setLabelProvider(new DocumentImportModeLabelProvider());
		m_ImportModeComboViewer.setInput(documentImportModes);
		m_ImportModeComboViewer.getCombo().setToolTipText(WizardMessages.getInstance().getStaticText("ChooseXMLFileWizardPage_combotooltip_importmode"));
		m_ImportModeComboViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent e)
			{
				// Passes the first selected element to the wizard. JFace also fires this listener
				// for the setSelection calls below, so the wizard receives the initial mode too.
				getImportXmlWizard().setImportMode((DocumentImportMode) m_ImportModeComboViewer.getStructuredSelection().getFirstElement());
			}
		});
		
		// Missing settings give index 0. A stored 2 selects DOCUMENTSIMPORT_ONLY, while a stored
		// -1 (nothing selected when saved) or 3 falls to the else branch.
		int iDocumentImportModeSelectionIndex = m_ViewSettings.getInt(PROPKEY_IMPORTMODE_INDEX, 0);
		final int iDocumentImportModesCount = documentImportModes.size();
		if ( iDocumentImportModeSelectionIndex > -1 && iDocumentImportModeSelectionIndex < iDocumentImportModesCount)
		{
			m_ImportModeComboViewer.setSelection(new StructuredSelection(documentImportModes.get(iDocumentImportModeSelectionIndex)), true);
		}
		else
		{
			// The same mode as index 0 of the list.
			m_ImportModeComboViewer.setSelection(new StructuredSelection(DocumentImportMode.DOCUMENTSIMPORT_ADD_EDDAUGMENT), true);
		}
	}

	/**
	 * Creates an empty row
	 * @param container
	 */
	private void createEmptyRow(Composite container)
	{
		Label blankLabel = new Label(container, SWT.NONE);
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
		// One label spanning all three columns.
		gridData.horizontalSpan = 3;
		blankLabel.setLayoutData(gridData);
	}

}
