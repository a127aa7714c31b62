package com.prironix.edp.desktop.rcm.wizards;

import com.prironix.commons.sys.utils.FileUtils;
import com.prironix.commons.ui.ISsyViewSettings;
import com.prironix.commons.ui.SSYWizardDialog;
import com.prironix.commons.ui.SsyMessageDialog;
import com.prironix.commons.ui.ctw.ComfortTreeWidget;
import com.prironix.commons.ui.ctw.ICTWFilterDefinition;
import com.prironix.commons.ui.ctw.ICTWNode;
import com.prironix.commons.ui.ctw.impl.AbstractCTWInput;
import com.prironix.commons.ui.ctw.impl.CTWColumnDefinition;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.edd.definition.model.DocumentDefinition;
import com.prironix.edp.commons.edd.document.model.IDocumentDefinition;
import com.prironix.edp.commons.reporting.ExtractorSetting;
import com.prironix.edp.commons.reporting.IExtractorSetting;
import com.prironix.edp.commons.reporting.IReportConfiguration;
import com.prironix.edp.commons.system.ISystemProperties;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;
import com.prironix.edp.desktop.model.EDDProvider;
import com.prironix.edp.desktop.rcm.Messages;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

/**
 * Wizard page for adding/editing a report configuration - Page for adding/changing extractor's processing type for the specified document types
 */
public class ReportConfigurationWizardPageExtractors extends WizardPage {

	private static final String WINDOW_TITLE_SUPER = Messages.getInstance().getStaticText("Wizard_Second_page");
	/**
	 * The step number in the title is fixed text and must match this page's position in the
	 * wizard.
	 */
	private static final String WINDOW_TITLE = Messages.getInstance().getStaticText("Wizard_Create_a_Report_Configuration") + " (2/6) - "
			+ Messages.getInstance().getStaticText("Document_extractors");
	private static final String WINDOW_DESCRIPTION = Messages.getInstance().getStaticText("Wizard_Add_Extractors");
	private static final String LABEL_DOCUMENTTYPE = Messages.getInstance().getStaticText("Wizard_Document_type");
	private static final String LABEL_PROCESSINGTYPE = Messages.getInstance().getStaticText("Processingtype");
	private static final String LABEL_PROCESSING = Messages.getInstance().getStaticText("Label_Processing");
	private static final String LABEL_IGNORE = Messages.getInstance().getStaticText("Label_Ignore");
	private static final String LABEL_COMPLETE = Messages.getInstance().getStaticText("Label_Complete");
	private static final String LABEL_EXTRACT = Messages.getInstance().getStaticText("Label_Extract");
	private static final String CHOOSE_TRANSFORMATION = Messages.getInstance().getStaticText("Choose_Transformation");
	private static final String LABEL_EXPORT = Messages.getInstance().getStaticText("Export_transformation");

	private static final String VIEW_SETTINGS_CTW_KEY = "ExtractionsCTW";
	private static final String DOCTYPE_COLUMN = "DocTypeColumn";
	private static final String EXTRACTOR_COLUMN = "ExtractorColumn";

	private Button m_ignoreButton;
	private Button m_completeButton;
	private Button m_extractButton;
	private Button m_searchExtractorButton;
	private Button m_exportButton;
	private Text m_extractorText;

	private ExtractionsComfortTreeWidget m_extractionsCTW;
	private Composite m_container;

	private final IReportConfiguration m_reportConfiguration;
	private final boolean m_bEditMode;
	private final ISsyViewSettings m_ViewSettings;

	public ReportConfigurationWizardPageExtractors(IReportConfiguration reportConfiguration, boolean bEditMode, ISsyViewSettings viewSettings) {
		super(WINDOW_TITLE_SUPER);

		setTitle(WINDOW_TITLE);
		setDescription(WINDOW_DESCRIPTION);

		m_reportConfiguration = reportConfiguration;
		m_bEditMode = bEditMode;
		m_ViewSettings = viewSettings;
	}

	/**
	 * Valid only after createControl has built the tree. Returns every extractor root row in tree
	 * order, including ignored ones.
	 */
	public List<MapEntryStringIExtractorSetting> getExtractionSettings() {
		return m_extractionsCTW.getExtractorSettings();
	}
	

	/**
	 * Persist the ctw view settings.
	 * 
	 */
	public void persistViewSettings() {

		// Requires createControl to have run, like getExtractionSettings.
		m_extractionsCTW.persistViewSettings(m_ViewSettings, VIEW_SETTINGS_CTW_KEY);
	}


	/**
	 * Reads the content of the extractor file.
	 * 
	 * @param strPath The extractor file
	 */
	public byte[] getExtractorFileContent(String strPath) {

		// strPath must not be null, since isEmpty would throw. An empty path gives an empty array,
		// a failed read gives null after a warning dialog.
		if (strPath.isEmpty() || strPath.equals("")) {
			return new byte[0];
		}
		try (FileInputStream fileInputStream = new FileInputStream(strPath)) {
			return fileInputStream.readAllBytes();
		} catch (IOException e) {

			SsyMessageDialog.openWarning(Display.getDefault().getActiveShell(), e.getClass().getName(), e.getLocalizedMessage());
			return null;
		}
	}

	@Override
	public void createControl(Composite parent) {

		m_container = new Composite(parent, SWT.NONE);
		// Three-column grid: the tree and the export button span all three columns, the processing
		// label takes one, and the radio composite takes the other two.
		GridLayout layout = new GridLayout();
		layout.numColumns = 3;
		m_container.setLayout(layout);

		m_extractionsCTW = new ExtractionsComfortTreeWidget(m_container);

		m_extractionsCTW.addColumn(new CTWColumnDefinition(DOCTYPE_COLUMN, LABEL_DOCUMENTTYPE, new ColumnWeightData(30)));
		m_extractionsCTW.addColumn(new CTWColumnDefinition(EXTRACTOR_COLUMN, LABEL_PROCESSINGTYPE, new ColumnWeightData(70)));

		m_extractionsCTW.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1));

		// CTW restore view settings
		m_extractionsCTW.restoreViewSettings(m_ViewSettings, VIEW_SETTINGS_CTW_KEY);

		EDPImageRegistry registry = EDPImageRegistry.getInstance();

		m_exportButton = new Button(m_container, SWT.PUSH);
		m_exportButton.setImage(registry.getImage("exportIcon"));
		m_exportButton.setToolTipText(LABEL_EXPORT);
		GridData exportData = new GridData();
		exportData.horizontalSpan = 3;
		m_exportButton.setLayoutData(exportData);
		// Disabled until handleSelectionChanged finds a row selected with extract processing.
		m_exportButton.setEnabled(false);
		m_exportButton.addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(Event event) {

				ExportWizard exportWiz = new ExportWizard();
				SSYWizardDialog exportDialog = new SSYWizardDialog(Display.getDefault().getActiveShell(), exportWiz);
				if (exportDialog.open() == Window.OK) {
					// export transformation
					// into
					// file
					String strPath = exportWiz.getPath();
					// Backslashes become the platform separator before the extractor's file name
					// is appended to the chosen folder.
					strPath = strPath.replace("\\", ISystemProperties.FILE_SEPARATOR);
					// Only the single current selection is exported, and nothing is written unless
					// it is an extractor row.
					ICTWNode sel = m_extractionsCTW.getSelection();
					if (sel instanceof ExtractionsCTWNode) {
						MapEntryStringIExtractorSetting entry = ((ExtractionsCTWNode) sel).getExtractorSetting();
						File f = new File(strPath + ISystemProperties.FILE_SEPARATOR + entry.getValue().getFileName());
						byte[] resBytes = entry.getValue().getTransformation();

						// FileOutputStream truncates an existing file of the same name.
						try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(f))) {
							bos.write(resBytes);
						} catch (IOException e) {

							SsyMessageDialog.openWarning(Display.getDefault().getActiveShell(), e.getClass().getName(), e.getLocalizedMessage());
						}
					}
				}
			}
		});

		Label processingLabel = new Label(m_container, SWT.NONE);
		processingLabel.setText(LABEL_PROCESSING);
		processingLabel.setLayoutData(new GridData(SWT.NONE, SWT.TOP, false, false));

		Composite processingComposite = new Composite(m_container, SWT.NONE);
		GridData processingData = new GridData();
		processingData.horizontalSpan = 2;
		processingData.grabExcessHorizontalSpace = true;
		processingData.horizontalAlignment = GridData.FILL;
		processingComposite.setLayoutData(processingData);
		GridLayout processingLayout = new GridLayout(2, false);
		processingLayout.marginHeight = 0;
		processingComposite.setLayout(processingLayout);

		m_ignoreButton = new Button(processingComposite, SWT.RADIO);
		m_ignoreButton.setText(LABEL_IGNORE);
		GridData ignoreData = new GridData();
		ignoreData.horizontalSpan = 2;
		m_ignoreButton.setLayoutData(ignoreData);
		// All radios start disabled and are enabled by handleSelectionChanged once a row is
		// selected.
		m_ignoreButton.setEnabled(false);
		// Ignore is stored as a null file name and a null transformation on every selected row.
		// The column text reads the null name, and handleSelectionChanged reads the null bytes.
		m_ignoreButton.addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(Event event) {

				m_searchExtractorButton.setEnabled(false);
				m_exportButton.setEnabled(false);

				for (ICTWNode node : m_extractionsCTW.getSelections()) {
					if (node instanceof ExtractionsCTWNode) {
						MapEntryStringIExtractorSetting entry = ((ExtractionsCTWNode) node).getExtractorSetting();
						entry.getValue().setFileName(null);
						entry.getValue().setTransformation(null);
						m_extractionsCTW.valueChange(node);
					}
				}
				m_extractorText.setText("");
			}
		});

		m_completeButton = new Button(processingComposite, SWT.RADIO);
		m_completeButton.setText(LABEL_COMPLETE);
		GridData completeData = new GridData();
		completeData.horizontalSpan = 2;
		m_completeButton.setLayoutData(completeData);
		m_completeButton.setEnabled(false);
		// Complete is stored as an empty file name and an empty transformation. The empty array is
		// what handleSelectionChanged recognises, and the empty name is what the column text
		// shows.
		m_completeButton.addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(Event event) {

				m_searchExtractorButton.setEnabled(false);
				m_exportButton.setEnabled(false);

				for (ICTWNode node : m_extractionsCTW.getSelections()) {
					if (node instanceof ExtractionsCTWNode) {
						MapEntryStringIExtractorSetting entry = ((ExtractionsCTWNode) node).getExtractorSetting();
						entry.getValue().setFileName("");
						entry.getValue().setTransformation(new byte[0]);
						m_extractionsCTW.valueChange(node);
					}
				}
				m_extractorText.setText("");
			}
		});

		m_extractButton = new Button(processingComposite, SWT.RADIO);
		m_extractButton.setText(LABEL_EXTRACT);
		GridData extractData = new GridData();
		extractData.horizontalSpan = 2;
		m_extractButton.setLayoutData(extractData);
		m_extractButton.setEnabled(false);
		// Choosing extract changes no setting. The rows change only once a file is picked with the
		// search button. If no file is shown yet, the field gets the prompt text and export stays
		// disabled.
		m_extractButton.addListener(SWT.Selection, new Listener() {

			@Override
			public void handleEvent(Event event) {
				m_searchExtractorButton.setEnabled(true);
				if (m_extractorText.getText().equals("")) {
					m_extractorText.setText(CHOOSE_TRANSFORMATION);
					m_exportButton.setEnabled(false);
				}
			}
		});

		Composite extractComposite = new Composite(processingComposite, SWT.NONE);
		GridLayout extractLayout = new GridLayout(2, false);
		extractLayout.marginHeight = 0;
		extractLayout.marginWidth = 0;
		extractLayout.marginLeft = 15;
		extractLayout.marginRight = 0;
		extractComposite.setLayout(extractLayout);
		GridData extractCompData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		extractCompData.horizontalSpan = 2;
		extractComposite.setLayoutData(extractCompData);

		m_extractorText = new Text(extractComposite, SWT.SINGLE | SWT.READ_ONLY);
		m_extractorText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		m_searchExtractorButton = new Button(extractComposite, SWT.PUSH);
		m_searchExtractorButton.setText("...");
		m_searchExtractorButton.setEnabled(false);
		m_searchExtractorButton.addListener(SWT.Selection, new Listener() {

			@Override
			public void handleEvent(Event event) {

				FileDialog dialog = new FileDialog(getShell());
				String[] filterExt = { "*.xsl" };
				dialog.setFilterExtensions(filterExt);
				dialog.setFilterPath(EDPSessionManager.getActiveSession().getImportPath());

				String strPath = dialog.open();
				// The dialog returns null when cancelled, and then all settings stay untouched.
				if (strPath != null) {
					EDPSessionManager.getActiveSession().setLastUsedImportPath(new File(strPath).getParent());

					String strNewFileName = FileUtils.getFilenameWithoutPath(strPath);
					// Returns null, after a warning, if the file cannot be read.
					byte[] newExtractorFileContent = getExtractorFileContent(strPath);
					if (newExtractorFileContent == null) {
						return;
					}
					m_extractorText.setText(strPath);

					// The user has selected a new extractor file. Write the new extractor file name and content for each selected extractor.
					List<ICTWNode> selectedNodes = m_extractionsCTW.getSelections();
					for (ICTWNode node : selectedNodes) {
						MapEntryStringIExtractorSetting entry = ((ExtractionsCTWNode) node).getExtractorSetting();
						entry.getValue().setFileName(strNewFileName);
						entry.getValue().setTransformation(newExtractorFileContent);
						m_extractionsCTW.valueChange(node);
					}

					// In addition, the same extractor might be used for other document types within the same tree.
					// For these document types, do not change the file name, but all affected extractors' file content.
					// Loop through the unselected nodes to check if there are additional extractors with the same name but different content.
					// Collect the document types of each additional extractor for the information dialog later.
					List<String> automaticallyUpdated = new ArrayList<>();

					List<ExtractionsCTWNode> unselectedNodes = m_extractionsCTW.getUnselectedNodes();
					for (ExtractionsCTWNode node : unselectedNodes) {
						MapEntryStringIExtractorSetting entry = node.getExtractorSetting();
						// Rows that are not selected keep their file name and only receive the new
						// bytes. The names match ignoring case, and a row is counted only if its
						// bytes actually differ.
						if (isSameExtractorFileWithChangedContent(entry.getValue(), strNewFileName, newExtractorFileContent)) {
							entry.getValue().setTransformation(newExtractorFileContent);
							m_extractionsCTW.valueChange(node);
							automaticallyUpdated.add(entry.getValue().getDocType());
						}
					}

					m_exportButton.setEnabled(true);

					// The information dialog lists the doc types of the rows changed by name
					// match, joined by ", ".
					if (!automaticallyUpdated.isEmpty()) {
						Object[] bindings = { String.join(", ", automaticallyUpdated) };
						String strDialogTitle = Messages.getInstance().getStaticText("ReportConfigurationWizardPageExtractors_ExtractorFile_AutomaticChanged_DialogTitle");
						String strDialogMessage = Messages.getInstance().getStaticText("ReportConfigurationWizardPageExtractors_ExtractorFile_AutomaticChanged_DialogMessage", bindings);
						MessageDialog.openInformation(getShell(), strDialogTitle, strDialogMessage);
					}
				}
			}
		});

		// In each extractor tree, all different document definitions must have
		// different labels.
		Set<String> usedLabels = new TreeSet<>();

		// We want to display all different document types once. The label is used as key, but additional measures must be taken to prevent
		// document types with the same label from replacing each other in this map. This way, all document types are present when displaying
		// the extractors.
		Map<String, IDocumentDefinition> mappedDocDefs = new HashMap<>();

		// Read all document definitions from EDD
		List<DocumentDefinition> documentTypes = EDDProvider.getInstance().getEDD().getDocDefManager().getDocDefs();
		Iterator<DocumentDefinition> iterator = documentTypes.iterator();

		while (iterator.hasNext()) {
			DocumentDefinition documentDefinition = iterator.next();
			handleAddDocDefinition(mappedDocDefs, documentDefinition, usedLabels);
		}

		if (m_bEditMode) {
			// A TreeSet without a comparator needs MapEntryStringIExtractorSetting to be
			// comparable. Rows appear in that ordering, and entries that compare equal are kept
			// once.
			Set<MapEntryStringIExtractorSetting> extractionSettings = new TreeSet<>();
			Set<Entry<String, IExtractorSetting>> extractorSet = m_reportConfiguration.getExtractionXSLs().entrySet();
			for (Entry<String, IExtractorSetting> entry : extractorSet) {
				extractionSettings.add(new MapEntryStringIExtractorSetting(entry.getKey(), entry.getValue()));
			}

			// Check document types in EDD. If any cannot be found in the
			// report configuration, add them to the view without an extractor.
			for (Map.Entry<String, IDocumentDefinition> docTypeEntry : mappedDocDefs.entrySet()) {
				String strUniqueLabel = docTypeEntry.getKey();
				String strDocType = docTypeEntry.getValue().getDocType();

				boolean bCanAdd = true;

				for (Entry<String, IExtractorSetting> entry : extractorSet) {

					// We do not want any duplicate entries.
					String strEntryDocType = entry.getValue().getDocType();

					// The match is by doc type, not by label, so a configuration entry under any
					// label keeps the EDD row for that doc type from being added.
					if (strEntryDocType.equals(strDocType)) {
						bCanAdd = false;
						break;
					}
				}

				if (bCanAdd) {
					// EDD document types missing from the configuration start as ignored, with a
					// null file name and transformation.
					extractionSettings.add(new MapEntryStringIExtractorSetting(strUniqueLabel, new ExtractorSetting(strDocType, null, null)));
				}
			}

			m_extractionsCTW.setInput(new ExtractionsCTWInput(extractionSettings));
		} else {
			// Check document definitions read from EDD
			Set<MapEntryStringIExtractorSetting> extractionSettings = new TreeSet<>();
			for (Map.Entry<String, IDocumentDefinition> docTypeEntry : mappedDocDefs.entrySet()) {
				String strUniqueLabel = docTypeEntry.getKey();
				String strDocDef = docTypeEntry.getValue().getDocType();

				// In create mode every document type starts as ignored.
				MapEntryStringIExtractorSetting entry = new MapEntryStringIExtractorSetting(strUniqueLabel, new ExtractorSetting(strDocDef, null, null));
				extractionSettings.add(entry);
			}

			m_extractionsCTW.setInput(new ExtractionsCTWInput(extractionSettings));
		}
		setControl(m_container);
		// The page is always complete, and this page performs no check on the chosen settings.
		setPageComplete(true);
	}

	/**
	 * Checks whether the extraction setting is using the same extractor file, but with different content. Two extractor files are the same, if the file
	 * name is identical, ignoring case.
	 *
	 * @param currentExtractor - the extractor to test
	 * @param strExtractorName - the other extractor's name
	 * @param newFileContent   - the other extractor's file content
	 * @return whether both extractors use the same file with different content
	 */
	private boolean isSameExtractorFileWithChangedContent(IExtractorSetting currentExtractor, String strExtractorName, byte[] newFileContent) {

		String strCurrentFileName = currentExtractor.getFileName();

		// A null file name, as on ignored rows, never matches. Arrays.equals treats two nulls as
		// equal and null versus empty as different.
		if (strCurrentFileName != null && strCurrentFileName.equalsIgnoreCase(strExtractorName)) {
			return !Arrays.equals(currentExtractor.getTransformation(), newFileContent);
		}

		return false;
	}

	/**
	 * Keys the map by label and keeps every definition. Example: "Invoice" with ID 7 is stored as
	 * "Invoice", and the label goes into usedLabels. A second "Invoice" with ID 9 finds it, so the
	 * map then holds "Invoice (7)" and "Invoice (9)". A third with ID 12 finds no "Invoice" key,
	 * but usedLabels does, so it becomes "Invoice (12)".
	 */
	private void handleAddDocDefinition(Map<String, IDocumentDefinition> mappedDocDefs, IDocumentDefinition docDef, Set<String> usedLabels) {

		// Check the map for a document definition with the same label
		IDocumentDefinition existingTypeInformation = mappedDocDefs.get(docDef.getLabel());
		if (existingTypeInformation != null) {
			// If there is a document type with the same label, the existing
			// map entry must be removed and re-inserted with
			// a new label.

			mappedDocDefs.remove(docDef.getLabel());
			String strExistingUniqueLabel = getUniqueDocTypeLabel(existingTypeInformation);
			mappedDocDefs.put(strExistingUniqueLabel, existingTypeInformation);
			String strNewUniqueLabel = getUniqueDocTypeLabel(docDef);
			mappedDocDefs.put(strNewUniqueLabel, docDef);
		} else {
			// If the label is not in the map, it might still have been used before and been replaced by unique labels,
			// e.g. when a third document type with the same label is added.

			String strNewUniqueLabel = docDef.getLabel();
			if (usedLabels.contains(strNewUniqueLabel)) {

				// If the label is used, the document type cannot simply be
				// added, but must be added with a new label.
				strNewUniqueLabel = getUniqueDocTypeLabel(docDef);
				mappedDocDefs.put(strNewUniqueLabel, docDef);
			} else {

				// If the label is not yet present, it can safely be added.
				mappedDocDefs.put(strNewUniqueLabel, docDef);
				// usedLabels is filled only here, so it records each plain label the first time it
				// is seen, even after that key was replaced by unique labels.
				usedLabels.add(strNewUniqueLabel);
			}
		}
	}

	private String getUniqueDocTypeLabel(IDocumentDefinition docDef) {
		// Example: label "Invoice" with ID 7 gives "Invoice (7)".
		return docDef.getLabel() + " (" + docDef.getID() + ")";
	}

	/**
	 * Brings the radio buttons, the search and export buttons and the file text in line with the
	 * current selection. With no selection, everything is cleared and disabled. Otherwise all
	 * three radios are enabled, but one is checked only when every selected row holds the same
	 * transformation bytes.
	 */
	private void handleSelectionChanged() {

		List<ICTWNode> sel = m_extractionsCTW.getSelections();

		if (sel.isEmpty()) {
			m_ignoreButton.setSelection(false);
			m_ignoreButton.setEnabled(false);
			m_completeButton.setSelection(false);
			m_completeButton.setEnabled(false);
			m_extractButton.setSelection(false);
			m_extractButton.setEnabled(false);
			m_searchExtractorButton.setEnabled(false);
			m_exportButton.setEnabled(false);
			m_extractorText.setText("");
			return;
		}

		// Check whether all selected document types are using the same
		// extractor or the same processing type
		boolean bAllIgnore = false;
		boolean bAllComplete = false;
		boolean bAllExtract = false;
		String strTransformationText = "";

		boolean bAllEqualTransformations = true;
		ICTWNode firstNode = sel.get(0);
		IExtractorSetting firstExtractorSetting = null;
		byte[] firstTrans = null;

		// The transformation is null for ignored and empty for completely processed extractors, which decides the
		// radio button to activate. Retrieve the transformation of the first extractor in the list...
		if (firstNode instanceof ExtractionsCTWNode) {
			firstExtractorSetting = ((ExtractionsCTWNode) firstNode).getExtractorSetting().getValue();
			firstTrans = firstExtractorSetting.getTransformation();

			// ... and check it for every other extractor
			for (ICTWNode node : sel) {
				if (node != firstNode && node instanceof ExtractionsCTWNode) {
					byte[] trans = ((ExtractionsCTWNode) node).getExtractorSetting().getValue().getTransformation();
					if (!Arrays.equals(firstTrans, trans)) {
						bAllEqualTransformations = false;
					}
				}
			}
		}

		// When the selected rows hold different transformations, no radio is checked and the file
		// text stays empty. Picking a type then applies it to all selected rows.
		if (bAllEqualTransformations) {
			if (firstTrans == null) {
				bAllIgnore = true;
			} else if (Arrays.equals(new byte[0], firstTrans)) {
				bAllComplete = true;
			} else {
				bAllExtract = true;
				// Shown only when all selected rows have identical bytes, so the first row's file
				// name stands for all of them.
				strTransformationText = firstExtractorSetting.getFileName();
			}
		}

		m_ignoreButton.setSelection(bAllIgnore);
		m_ignoreButton.setEnabled(true);
		m_completeButton.setSelection(bAllComplete);
		m_completeButton.setEnabled(true);
		m_extractButton.setSelection(bAllExtract);
		m_extractButton.setEnabled(true);
		m_searchExtractorButton.setEnabled(bAllExtract);
		m_exportButton.setEnabled(bAllExtract);
		m_extractorText.setText(strTransformationText);

	}

	private final class ExtractionsComfortTreeWidget extends ComfortTreeWidget {

		private ExtractionsComfortTreeWidget(Composite cmp) {
			super(cmp, SWT.NONE, null, false, null, "ReportConfigurationWizardPageExtractors");
		}

		private List<MapEntryStringIExtractorSetting> getExtractorSettings() {

			List<MapEntryStringIExtractorSetting> extractorSettings = new ArrayList<>();
			for (ICTWNode node : getInput().getRootNodes()) {
				if (node instanceof ExtractionsCTWNode) {
					extractorSettings.add(((ExtractionsCTWNode) node).getExtractorSetting());
				}
			}

			return extractorSettings;
		}

		/**
		 * Retrieve the list of unselected nodes
		 * 
		 * @return unselected nodes
		 */
		private List<ExtractionsCTWNode> getUnselectedNodes() {
			List<ICTWNode> selectedNodes = m_extractionsCTW.getSelections();
			List<ExtractionsCTWNode> extractorNodes = new ArrayList<>();

			for (ICTWNode node : getInput().getRootNodes()) {
				// List.contains relies on equals. The node class does not override it, so this
				// compares node identity.
				if (node instanceof ExtractionsCTWNode && !selectedNodes.contains(node)) {
					extractorNodes.add((ExtractionsCTWNode) node);
				}
			}

			return extractorNodes;
		}

		@Override
		protected void handleCustomSelectionChange(SelectionChangedEvent e) {
			handleSelectionChanged();
		}

		@Override
		protected int getTreeStyle() {
			// SWT.MULTI allows several rows to be selected, and the radio handlers and the search
			// button then write to all of them.
			return SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION;
		}
	}

	private static final class ExtractionsCTWInput extends AbstractCTWInput {
		private final List<ExtractionsCTWNode> m_rootNodes = new ArrayList<ExtractionsCTWNode>();

		private ExtractionsCTWInput(Set<MapEntryStringIExtractorSetting> extractionSettings) {
			for (MapEntryStringIExtractorSetting extractionSetting : extractionSettings) {
				m_rootNodes.add(new ExtractionsCTWNode(extractionSetting));
			}
		}

		@Override
		public List<? extends ICTWNode> getRootNodes() {
			// A read-only view, so callers cannot add or remove rows through it.
			return Collections.unmodifiableList(m_rootNodes);
		}
	}

	private static final class ExtractionsCTWNode implements ICTWNode {

		private final MapEntryStringIExtractorSetting m_extractorSetting;

		private ExtractionsCTWNode(MapEntryStringIExtractorSetting extractorSetting) {
			m_extractorSetting = extractorSetting;
		}

		private MapEntryStringIExtractorSetting getExtractorSetting() {
			return m_extractorSetting;
		}

		@Override
		public String getStringValue(String strColumn) {
			if (strColumn.equals(DOCTYPE_COLUMN)) {
				return m_extractorSetting.getKey();
			} else if (strColumn.equals(EXTRACTOR_COLUMN)) {
				String strFileName = m_extractorSetting.getValue().getFileName();
				// The column text depends only on the file name: null shows ignore, empty shows
				// complete, and any other name shows extract with that name.
				if (strFileName == null) {
					return LABEL_IGNORE;
				} else if (strFileName.isEmpty()) {
					return LABEL_COMPLETE;
				} else {
					return LABEL_EXTRACT + " (" + strFileName + ")";
				}
			}

			return ""; //$NON-NLS-1$
		}

		@Override
		public Image getImage(String strColumn) {
			return null;
		}

		@Override
		public ICTWNode getParent() {
			return null;
		}

		@Override
		public List<? extends ICTWNode> getChildren() {
			return Collections.emptyList();
		}

		@Override
		public boolean matchesFilterDefinition(ICTWFilterDefinition filterDefinition) {

			return true;
		}

		@Override
		public String getTooltip(String strColumn) {
			return null;
		}

	}
}
