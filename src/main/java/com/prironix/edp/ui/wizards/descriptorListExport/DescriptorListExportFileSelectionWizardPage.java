/*
 * Wizard page where the user picks the export scope (active selection or everything), the export
 * format and the target file. The constructor finds or creates a persisted settings section and
 * sets the title and description. createControl builds either a single warning label, when there
 * is no selection info, or a sash of input widgets. initControls then restores the stored choices
 * and attaches listeners. Changing the format rewrites the file extension, refreshes the details
 * pane, informs the wizard and re-evaluates the buttons. The public getters and
 * persistDialogSettings are read by the wizard, and each guards against the widget-less case.
 */
package com.prironix.edp.ui.wizards.descriptorListExport;

import com.prironix.commons.sys.utils.FileUtils;
import com.prironix.commons.sys.utils.TimeUtils;
import com.prironix.commons.ui.ISsyViewSettings;
import com.prironix.commons.ui.SsyViewSettings;
import com.prironix.commons.ui.widgets.detailsViewer.DetailsViewer;
import com.prironix.commons.ui.widgets.detailsViewer.IDetailsLabelProvider;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.system.ISystemProperties;
import com.prironix.edp.ui.jubula.componentKeys.descriptorlistexport.IJubulaKeysDescriptorListExport;
import com.prironix.edp.ui.wizards.WizardMessages;

import java.io.File;
import java.nio.file.Path;
import java.util.Date;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * A wizard page where the user can choose:<br>
 * - The export file<br>
 * - If the full descriptor index or only the selection is exported<br>
 * - The export format<br>
 * 
 */
public final class DescriptorListExportFileSelectionWizardPage
	extends AbstractDescriptorListExportWizardPage {

	/**
	 * Section name under the parent view settings; the two keys below are stored inside it, so
	 * choices survive between wizard openings.
	 */
	private static final String VIEW_SETTINGS_SECTION = "DescriptorListExportWizardPage"; //$NON-NLS-1$
	private static final String VIEW_SETTING_ONLY_SELECTED_DESCRIPTORS = "onlySelectedDescriptors"; //$NON-NLS-1$
	private static final String VIEW_SETTINGS_SELECTED_FORMAT = "exportFormat"; //$NON-NLS-1$

	/**
	 * Wraps this page's own settings section; it is written by persistDialogSettings and read back
	 * in initControls.
	 */
	private final ISsyViewSettings m_viewSettings;

	/**
	 * May be null, in which case createControl builds no input widgets and every widget field
	 * below stays null.
	 */
	private final DescriptorSelectionInfo m_SelectionInfo;

	/**
	 * Exactly one of these two radio buttons is selected after initControls; the selected button
	 * decides getExportOnlySelectedDocuments.
	 */
	private Button m_btnExportSelectedDescriptors;
	private Button m_btnExportAllDescriptors;

	private ComboViewer m_cmbvwrFormatSelection;

	private Text m_txtFileName;
	private Button m_btnChooseFile;

	private DetailsViewer m_FormatDetailsViewer;

	/**
	 * Creates a new object of type
	 * {@linkplain DescriptorListExportFileSelectionWizardPage}.
	 */
	protected DescriptorListExportFileSelectionWizardPage(final DescriptorSelectionInfo selection,
		final ISsyViewSettings parentViewSettings) {
		super(DescriptorListExportFileSelectionWizardPage.class.getSimpleName(), selection);

		m_SelectionInfo = selection;

		// Reuse the existing section if present; otherwise create it, so getSection returning null
		// on the first run never reaches SsyViewSettings.
		IDialogSettings dialogSettings =
			parentViewSettings.getSection(VIEW_SETTINGS_SECTION);
		if (dialogSettings == null) {
			dialogSettings = parentViewSettings.addNewSection(VIEW_SETTINGS_SECTION);
		}
		m_viewSettings = new SsyViewSettings(dialogSettings);

		// Title and description are picked per case: no selection info, a document list, or a
		// descriptor list.
		if (selection == null) {
			setTitle(WizardMessages.getInstance().getStaticText("DescriptorListExportWizardPage_Empty_Title")); //$NON-NLS-1$
			setDescription(WizardMessages.getInstance().getStaticText("DescriptorListExportWizardPage_Empty_Message")); //$NON-NLS-1$
		} else if (selection.isDocumentList()) {
			setTitle(WizardMessages.getInstance().getStaticText("DescriptorListExportWizardPage_DocumentList_Title")); //$NON-NLS-1$
			setDescription(WizardMessages.getInstance().getStaticText("DescriptorListExportWizardPage_DocumentList_Message")); //$NON-NLS-1$
		} else {
			setTitle(WizardMessages.getInstance().getStaticText("DescriptorListExportWizardPage_DescriptorList_Title")); //$NON-NLS-1$
			setDescription(WizardMessages.getInstance().getStaticText("DescriptorListExportWizardPage_DescriptorList_Message")); //$NON-NLS-1$
		}
		// by default, assume the display is complete
		setPageComplete(true);
	}

	@Override
	public void createControl(final Composite cmpParent) {
		// Without selection info only a warning label is built, and initControls is never called;
		// the getters compensate by checking m_SelectionInfo or the null combo.
		if (m_SelectionInfo == null) {
			setMessage(WizardMessages.getInstance().getStaticText("DescriptorListExportWizardPage_EmptyMessage"), IMessageProvider.WARNING); //$NON-NLS-1$

			final Label lblNoDescriptorsAvailable = new Label(cmpParent, SWT.NONE);
			lblNoDescriptorsAvailable.setText(WizardMessages.getInstance().getStaticText("DescriptorListExportWizardPage_NoDescriptorSearch_Text")); //$NON-NLS-1$
			lblNoDescriptorsAvailable.setLayoutData(new GridData(SWT.FILL, SWT.DEFAULT, true, false));

			setControl(lblNoDescriptorsAvailable);
		} else {

			// Upper pane holds the inputs and lower pane the format description; setWeights
			// further down gives them 60% and 40% of the height.
			final SashForm sashForm = new SashForm(cmpParent, SWT.VERTICAL);
			sashForm.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true));

			final Composite cmpMain = new Composite(sashForm, SWT.NONE);
			// Three columns: label, a wide control, and a button; the radio buttons and combo span
			// two columns to fill the row.
			cmpMain.setLayout(new GridLayout(3, false));

			final Label lblChooseFile = new Label(cmpMain, SWT.NONE);
			lblChooseFile.setText(WizardMessages.getInstance()
				.getStaticText("DescriptorListExportWizardPage_LabelDocSelection_Text")); //$NON-NLS-1$

			m_btnExportSelectedDescriptors = new Button(cmpMain, SWT.RADIO);
			m_btnExportSelectedDescriptors.setData("TEST_COMP_NAME", //$NON-NLS-1$
				IJubulaKeysDescriptorListExport.DESCRIPTORLISTEXPORTWIZARDPAGE_BUTTON_EXPORTSELECTEDDESCRIPTORS);
			m_btnExportSelectedDescriptors
				.setLayoutData(new GridData(SWT.DEFAULT, SWT.DEFAULT, false, false, 2, 1));

			// Empty filler label keeps the second radio button in columns two and three, under the
			// first one.
			new Label(cmpMain, SWT.NONE);
			m_btnExportAllDescriptors = new Button(cmpMain, SWT.RADIO);
			m_btnExportAllDescriptors.setData("TEST_COMP_NAME", //$NON-NLS-1$
				IJubulaKeysDescriptorListExport.DESCRIPTORLISTEXPORTWIZARDPAGE_BUTTON_EXPORTALLDESCRIPTORS);
			m_btnExportAllDescriptors
				.setLayoutData(new GridData(SWT.DEFAULT, SWT.DEFAULT, false, false, 2, 1));

			final Label lblFormat = new Label(cmpMain, SWT.NONE);
			lblFormat.setText(WizardMessages.getInstance()
				.getStaticText("DescriptorListExportFileSelectionWizardPage_Format_Label")); //$NON-NLS-1$

			m_cmbvwrFormatSelection = new ComboViewer(cmpMain, SWT.BORDER | SWT.READ_ONLY);
			m_cmbvwrFormatSelection.getCombo()
				.setLayoutData(new GridData(SWT.FILL, SWT.DEFAULT, true, false, 2, 1));
			m_cmbvwrFormatSelection.getCombo().setData("TEST_COMP_NAME", //$NON-NLS-1$
				IJubulaKeysDescriptorListExport.DESCRIPTORLISTEXPORTWIZARDPAGE_COMBO_FORMAT);

			final Label lblTargetFile = new Label(cmpMain, SWT.NONE);
			lblTargetFile.setText(WizardMessages.getInstance()
				.getStaticText("DescriptorListExportWizardPage_LabelTargetFile_Text")); //$NON-NLS-1$

			// Read-only, so the path changes only through selectFile, the initial path or the
			// extension rewrite in selectedFormatChanged.
			m_txtFileName = new Text(cmpMain, SWT.SINGLE | SWT.READ_ONLY);
			m_txtFileName.setData("TEST_COMP_NAME", //$NON-NLS-1$
				IJubulaKeysDescriptorListExport.DESCRIPTORLISTEXPORTWIZARDPAGE_TEXT_FILENAME);
			m_txtFileName.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

			m_btnChooseFile = new Button(cmpMain, SWT.NONE);
			m_btnChooseFile.setData("TEST_COMP_NAME", //$NON-NLS-1$
				IJubulaKeysDescriptorListExport.DESCRIPTORLISTEXPORTWIZARDPAGE_BUTTON_CHOOSEFILE);
			m_btnChooseFile.setText(WizardMessages.getInstance()
				.getStaticText("DescriptorListExportWizardPage_ButtonTargetFile_Text")); //$NON-NLS-1$

			final Composite cmpDetails = new Composite(sashForm, SWT.NONE);
			cmpDetails.setLayout(new FillLayout());

			m_FormatDetailsViewer = new DetailsViewer(cmpDetails, SWT.NONE, "DescriptorListExportFileSelectionWizardPage");
			m_FormatDetailsViewer.setBackgroundColor(m_BundleResourceManager.getColor(SWT.COLOR_INFO_BACKGROUND));

			sashForm.setWeights(new int[] { 60, 40 });

			setControl(sashForm);

			// Must run after all widgets exist, because it dereferences each of them.
			initControls();
		}
	}

	/**
	 * The APS formats finish the wizard on this page; any other format, or no format at all (null
	 * when the combo was never built), falls through to the wizard's normal page order.
	 */
	@Override
	public IWizardPage getNextPage() {
		final DescriptorListExportFormat format = getSelectedFormat();
		if (format == DescriptorListExportFormat.APS_DESCRIPTOR_LIST
			|| format == DescriptorListExportFormat.APS_DOCUMENT_LIST) {
			// don't provide further pages if one of
			// the APS formats is selected
			return null;
		}

		return super.getNextPage();
	}

	/**
	 * Mirrors getNextPage so the Next button is disabled for the APS formats;
	 * selectedFormatChanged calls updateButtons so this is re-read when the format changes.
	 */
	@Override
	public boolean canFlipToNextPage() {
		final DescriptorListExportFormat format = getSelectedFormat();
		if (format == DescriptorListExportFormat.APS_DESCRIPTOR_LIST
			|| format == DescriptorListExportFormat.APS_DOCUMENT_LIST) {
			// don't provide further pages if one of
			// the APS formats is selected
			return false;
		}

		return true;
	}

	private void initControls() {
		// The stored flag alone cannot be trusted, because the current call may have no active
		// selection.
		final boolean bIsExportOnlySelectedDocuments = m_viewSettings.getBoolean(VIEW_SETTING_ONLY_SELECTED_DESCRIPTORS);

		// in any case, never select both export options.
		// if the export only selection option is set, but we don't have a selection, disable it and reversly
		m_btnExportSelectedDescriptors.setSelection(bIsExportOnlySelectedDocuments && m_SelectionInfo.hasActiveSelection());
		// This is the negation of the expression above, so exactly one radio is set. Example:
		// stored true and no active selection gives selected=false, all=true; stored true with a
		// selection gives selected=true, all=false; stored false always gives all=true.
		m_btnExportAllDescriptors.setSelection(!bIsExportOnlySelectedDocuments || !m_SelectionInfo.hasActiveSelection());

		// Without an active selection the option is disabled and its text explains why, instead of
		// showing a count of zero.
		if (!m_SelectionInfo.hasActiveSelection()) {
			m_btnExportSelectedDescriptors.setEnabled(false);

			if (m_SelectionInfo.isDocumentList()) { // if no descriptor selection is active, display it to the user.
				m_btnExportSelectedDescriptors.setText(WizardMessages.getInstance()
					.getStaticText("DescriptorListExportWizardPage_ButtonExportSelection_NoDocumentSelection_Text")); //$NON-NLS-1$
			} else {
				m_btnExportSelectedDescriptors.setText(WizardMessages.getInstance()
					.getStaticText("DescriptorListExportWizardPage_ButtonExportSelection_NoDescriptorSelection_Text")); //$NON-NLS-1$
			}
		} else if (m_SelectionInfo.isDocumentList()) {
			m_btnExportSelectedDescriptors.setText(WizardMessages.getInstance()
				.getStaticText("DescriptorListExportWizardPage_ButtonExportSelectedDocuments_Text", m_SelectionInfo.getSourceName(), //$NON-NLS-1$
					m_SelectionInfo.getSelectionCount()));
		} else {
			m_btnExportSelectedDescriptors.setText(WizardMessages.getInstance()
				.getStaticText("DescriptorListExportWizardPage_ButtonExportSelectedDescriptors_Text",	//$NON-NLS-1$
					m_SelectionInfo.getSelectionCount()));
		}

		if (m_SelectionInfo.isDocumentList()) {
			m_btnExportAllDescriptors.setText(WizardMessages.getInstance()
				.getStaticText("DescriptorListExportWizardPage_ButtonExportAllDocuments_Text", m_SelectionInfo.getSourceName(), //$NON-NLS-1$
					m_SelectionInfo.getTotalDescCount()));
		} else {
			m_btnExportAllDescriptors.setText(WizardMessages.getInstance()
				.getStaticText("DescriptorListExportWizardPage_ButtonExportAllDescriptors_Text",	//$NON-NLS-1$
					m_SelectionInfo.getTotalDescCount()));
		}

		// The content provider ignores the input, so a dummy object is enough to make the viewer
		// call getElements.
		m_cmbvwrFormatSelection.setContentProvider(new FormatContentProvider());
		m_cmbvwrFormatSelection.setLabelProvider(new FormatLabelProvider());
		m_cmbvwrFormatSelection.setInput(new Object());

		final String strRestoredFormat = m_viewSettings.get(VIEW_SETTINGS_SELECTED_FORMAT);
		final DescriptorListExportFormat restoredFormat = DescriptorListExportFormat.fromString(strRestoredFormat);
		// Nothing stored, or a stored name fromString cannot map, falls back to the first combo
		// entry: APS_DOCUMENT_LIST for document lists, otherwise APS_DESCRIPTOR_LIST.
		if (restoredFormat == null) {
			// restore the default selection (the first one in the combo box)
			m_cmbvwrFormatSelection
				.setSelection(new StructuredSelection(m_cmbvwrFormatSelection.getElementAt(0)));
		} else {
			// restore the restored selection
			m_cmbvwrFormatSelection.setSelection(new StructuredSelection(restoredFormat));
		}

		// Listeners are attached only after the restored selection is set, so restoring does not
		// trigger selectedFormatChanged during page creation.
		m_cmbvwrFormatSelection.addSelectionChangedListener(new ISelectionChangedListener() {

			@Override
			public void selectionChanged(final SelectionChangedEvent event) {
				selectedFormatChanged();
			}
		});

		m_btnChooseFile.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(final SelectionEvent e) {
				selectFile();
			}
		});

		// Must come after the format is selected, because the initial file name takes its
		// extension from the selected format.
		m_txtFileName.setText(getInitialFilePath());

		m_FormatDetailsViewer.setLabelProvider(new FormatDetailsLabelProvider());
		// Set directly because the selection listener did not fire for the restored format.
		m_FormatDetailsViewer.setInput(getSelectedFormat());
	}

	/**
	 * Opens a save dialog filtered to the selected format's extension and copies the chosen path
	 * into the read-only text field.
	 */
	private void selectFile() {
		final DescriptorListExportFormat selectedFormat = getSelectedFormat();
		if (selectedFormat == null) {
			// nothing is selected. only the div object has been
			// initialized. no button could have been pushed.
			return;
		}

		final FileDialog fileDialog = new FileDialog(getShell(), SWT.SAVE);
		fileDialog.setText(WizardMessages.getInstance().getStaticText("DocumentListExportWizard_ShellTitle")); //$NON-NLS-1$
		// A single filter such as "*.ext", built from the format's extension; the matching filter
		// name is chosen in the switch below.
		fileDialog.setFilterExtensions(new String[] { "*." + selectedFormat.getFileExtension() }); //$NON-NLS-1$
		switch (selectedFormat) {
			case APS_DESCRIPTOR_LIST:
				fileDialog.setFilterNames(new String[] { WizardMessages.getInstance()
					.getStaticText("DescriptorListExportWizardPage_FileDialogFilterName_DESCL") }); //$NON-NLS-1$
				break;
			case APS_DOCUMENT_LIST:
				fileDialog.setFilterNames(new String[] { WizardMessages.getInstance()
					.getStaticText("DescriptorListExportWizardPage_FileDialogFilterName_DOCL") }); //$NON-NLS-1$
				break;
			// Covers EXCEL and CUSTOM, which share the CSV filter name.
			default:
				fileDialog.setFilterNames(new String[] { WizardMessages.getInstance()
					.getStaticText("DescriptorListExportWizardPage_FileDialogFilterName_CSV") }); //$NON-NLS-1$
				break;
		}
		// With overwrite set to true, SWT asks the user to confirm before an existing file is
		// chosen.
		fileDialog.setOverwrite(true);

		// With a current path, the dialog opens in that file's folder with its name prefilled;
		// otherwise it uses a default name in the session's export path.
		if (m_txtFileName.getText() != null && !m_txtFileName.getText().isEmpty()) {
			final File f = new File(m_txtFileName.getText());
			fileDialog.setFilterPath(f.getParent());
			fileDialog.setFileName(f.getName());
		} else {
			fileDialog.setFileName("descriptorList"); //$NON-NLS-1$
			fileDialog.setFilterPath(EDPSessionManager.getActiveSession().getExportPath());
		}

		final String strFilePath = fileDialog.open();
		// open returns null when the user cancels, leaving the field and the stored export path
		// unchanged.
		if (strFilePath != null) {
			m_txtFileName.setText(strFilePath);
			// Remembers the chosen folder in the session for later exports.
			EDPSessionManager.getActiveSession().setLastUsedExportPath(new File(strFilePath).getParent());
		}
	}

	/**
	 * Builds the default target path from the session's export path, falling back to the user home
	 * when that path is null or blank.
	 */
	private String getInitialFilePath() {
		String strLastUsedPath = EDPSessionManager.getActiveSession().getExportPath();
		if (strLastUsedPath == null || strLastUsedPath.isBlank()) {
			// no path is available. set a default one.
			strLastUsedPath = ISystemProperties.USER_HOME;
		}
		// Example: export path "/data/out" and file name "export_T.ext" give
		// "/data/out/export_T.ext", made absolute.
		return new File(strLastUsedPath, getInitialFileName()).getAbsolutePath();
	}

	/**
	 * Returns "export_" plus the current time serialized by TimeUtils, a dot and the selected
	 * format's extension; it is empty when no format is selected.
	 */
	private String getInitialFileName() {
		final DescriptorListExportFormat selectedFormat = getSelectedFormat();
		if (selectedFormat == null) {
			// nothing is selected. only the div object has been
			// initialized. no button could have been pushed.
			return ""; //$NON-NLS-1$
		}

		String exportFileName = "export_"; //$NON-NLS-1$
		exportFileName += TimeUtils.serializeToBasicISO8601UTC(new Date());
		exportFileName += "."; //$NON-NLS-1$
		exportFileName += selectedFormat.getFileExtension();
		return exportFileName;
	}

	/**
	 * Runs on every combo change; it keeps the file name's extension, the details pane and the
	 * wizard's format in step with the combo.
	 */
	private void selectedFormatChanged() {
		final DescriptorListExportFormat selectedFormat = getSelectedFormat();
		if (selectedFormat == null) {
			// nothing is selected. only the div object has been
			// initialized. no button could have been pushed.
			return;
		}

		// Strips the extension(s) from the current path and appends the new one. For example,
		// "/out/export_T.old" becomes "/out/export_T.new" when the new format's extension is
		// "new".
		final String strFileNameWithoutExtension =
			FileUtils.getFilenameWithoutExtensions(m_txtFileName.getText());

		m_txtFileName.setText(strFileNameWithoutExtension + "." //$NON-NLS-1$
			+ selectedFormat.getFileExtension());

		m_FormatDetailsViewer.setInput(selectedFormat);

		((AbstractDescriptorListExportWizard) getWizard()).updateSelectedFormat(selectedFormat);
		// Makes the container re-query canFlipToNextPage, so Next toggles when switching to or
		// from an APS format.
		getContainer().updateButtons();
	}

	/**
	 * Returns null when no widgets were built or the field is blank; otherwise returns the path
	 * text as shown.
	 */
	public Path getExportFilePath() {
		if (m_SelectionInfo == null) {
			// we have no information, there is no export
			return null;
		}

		final String strFilePath = m_txtFileName.getText();
		if (strFilePath.isBlank()) {
			// nothing is given, there is no path
			return null;
		}

		return Path.of(strFilePath);
	}

	public boolean getExportOnlySelectedDocuments() {
		// The null check comes first because the radio button exists only when selection info is
		// present.
		if (m_SelectionInfo != null && m_btnExportSelectedDescriptors.getSelection()) {
			return true;
		}
		return false;
	}

	/**
	 * Stores the scope flag and the format's enum name, which initControls hands to fromString on
	 * the next opening.
	 */
	public void persistDialogSettings() {
		final DescriptorListExportFormat selectedFormat = getSelectedFormat();
		// A null format means the combo was never built, so the radio button does not exist either
		// and nothing can be stored.
		if (selectedFormat == null) {
			// no format can be selected. Nothing to
			// store.
			return;
		}

		m_viewSettings.putBoolean(VIEW_SETTING_ONLY_SELECTED_DESCRIPTORS,
			m_btnExportSelectedDescriptors.getSelection());
		m_viewSettings.put(VIEW_SETTINGS_SELECTED_FORMAT,
			selectedFormat.name());
	}

	/**
	 * Returns null before createControl, when no selection info was given, or when the combo has
	 * an empty selection.
	 */
	public DescriptorListExportFormat getSelectedFormat() {
		if (m_cmbvwrFormatSelection == null) {
			return null;
		}

		return (DescriptorListExportFormat) m_cmbvwrFormatSelection
			.getStructuredSelection()
			.getFirstElement();
	}

	@Override
	public void dispose() {
		// Releases the resources this page took from the bundle resource manager, such as the info
		// background colour and the details icon, before the base disposal.
		m_BundleResourceManager.dispose();

		super.dispose();
	}

	/**
	 * Static because it reads no page state; it returns an empty string for objects that are not
	 * formats.
	 */
	private static final class FormatLabelProvider
		extends LabelProvider {

		@Override
		public String getText(final Object objElement) {
			if (objElement instanceof DescriptorListExportFormat) {
				switch ((DescriptorListExportFormat) objElement) {
					case APS_DESCRIPTOR_LIST:
						return WizardMessages.getInstance()
							.getStaticText("DescriptorListExportFileSelectionWizardPage_Format_APSDescriptorList"); //$NON-NLS-1$
					case APS_DOCUMENT_LIST:
						return WizardMessages.getInstance()
							.getStaticText("DescriptorListExportFileSelectionWizardPage_Format_APSDocumentList"); //$NON-NLS-1$
					case EXCEL:
						return WizardMessages.getInstance()
							.getStaticText("DescriptorListExportFileSelectionWizardPage_Format_Excel"); //$NON-NLS-1$
					case CUSTOM:
						return WizardMessages.getInstance()
							.getStaticText("DescriptorListExportFileSelectionWizardPage_Format_Custom"); //$NON-NLS-1$
				}
			}
			return ""; //$NON-NLS-1$
		}
	}

	/**
	 * Inner, non-static class because the offered formats depend on m_SelectionInfo. It offers
	 * three entries, and only the APS variant differs between document lists and descriptor lists.
	 */
	private final class FormatContentProvider
		implements IStructuredContentProvider {

		@Override
		public Object[] getElements(final Object inputElement) {
			if (m_SelectionInfo.isDocumentList()) {
				// put the APS document list first, since its the main
				// purpose of this view
				return new DescriptorListExportFormat[] { DescriptorListExportFormat.APS_DOCUMENT_LIST,
					DescriptorListExportFormat.EXCEL, DescriptorListExportFormat.CUSTOM };
			}

			return new DescriptorListExportFormat[] { DescriptorListExportFormat.APS_DESCRIPTOR_LIST,
				DescriptorListExportFormat.EXCEL, DescriptorListExportFormat.CUSTOM };
		}
	}

	/**
	 * Feeds the details pane; each headline reuses the combo label text, and each message is that
	 * format's description.
	 */
	private final class FormatDetailsLabelProvider
		implements IDetailsLabelProvider {

		@Override
		public String getHeadline(final Object objElement) {
			if (objElement instanceof DescriptorListExportFormat) {
				switch ((DescriptorListExportFormat) objElement) {
					case APS_DESCRIPTOR_LIST:
						return WizardMessages.getInstance()
							.getStaticText("DescriptorListExportFileSelectionWizardPage_Format_APSDescriptorList"); //$NON-NLS-1$
					case APS_DOCUMENT_LIST:
						return WizardMessages.getInstance()
							.getStaticText("DescriptorListExportFileSelectionWizardPage_Format_APSDocumentList"); //$NON-NLS-1$
					case EXCEL:
						return WizardMessages.getInstance()
							.getStaticText("DescriptorListExportFileSelectionWizardPage_Format_Excel"); //$NON-NLS-1$
					case CUSTOM:
						return WizardMessages.getInstance()
							.getStaticText("DescriptorListExportFileSelectionWizardPage_Format_Custom"); //$NON-NLS-1$
				}
			}
			// Null headline and message for anything that is not a format.
			return null;
		}

		@Override
		public String getMessage(final Object objElement) {
			if (objElement instanceof DescriptorListExportFormat) {
				switch ((DescriptorListExportFormat) objElement) {
					case APS_DESCRIPTOR_LIST:
						return WizardMessages.getInstance()
							.getStaticText("DescriptorListExportFileSelectionWizardPage_Format_APSDescriptorList_Description"); //$NON-NLS-1$
					case APS_DOCUMENT_LIST:
						return WizardMessages.getInstance()
							.getStaticText("DescriptorListExportFileSelectionWizardPage_Format_APSDocumentList_Description"); //$NON-NLS-1$
					case EXCEL:
						return WizardMessages.getInstance()
							.getStaticText("DescriptorListExportFileSelectionWizardPage_Format_Excel_Description"); //$NON-NLS-1$
					case CUSTOM:
						return WizardMessages.getInstance()
							.getStaticText("DescriptorListExportFileSelectionWizardPage_Format_Custom_Description"); //$NON-NLS-1$
				}
			}
			return null;
		}

		@Override
		public Image getIcon(final Object objElement) {
			// Every format gets the same info icon, which comes from the page's resource manager.
			return m_BundleResourceManager.getBundleImage("icons/wizards/Info_16e.png"); //$NON-NLS-1$
		}

		@Override
		public List<Image> getStateImages(final Object objElement) {
			return null;
		}

		/**
		 * The icon belongs to m_BundleResourceManager, which the page disposes, so there is
		 * nothing to release here.
		 */
		@Override
		public void dispose() {
			// do nothing
		}
	}
}
