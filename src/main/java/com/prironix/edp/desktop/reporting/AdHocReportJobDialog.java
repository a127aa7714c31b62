/*
 * Shows a modal dialog where the user picks an ad hoc report configuration, with its parameter
 * profile and control document, the document scope (selected or all documents of a list) and where
 * the result goes in the inbox. On OK it packs these choices into a BulkOperation, which callers
 * read through the public getters after the dialog closes. The chosen configuration, profile and
 * control document live in an AdHocReportJobPresenter, and the widgets are refreshed from it
 * through updateSettings and updateControls after each change. Widgets are built and listeners
 * attached in createDialogArea, which then preselects the last used configuration. The OK button
 * only exists once createContents has finished, and updateControls runs after that point. A set of
 * boolean fields tracks whether the suggested container names were typed over by the user or set
 * by the code.
 */
package com.prironix.edp.desktop.reporting;

import com.prironix.commons.sys.utils.FileUtils;
import com.prironix.commons.ui.ISsyViewSettings;
import com.prironix.commons.ui.SsyTitleAreaDialog;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.errorhandling.RequestException;
import com.prironix.edp.commons.massOp.handlerConfig.bulkOperation.BulkOperation;
import com.prironix.edp.commons.massOp.handlerConfig.bulkOperation.BulkOperationResultDeploymentMethod;
import com.prironix.edp.commons.reporting.IParameterProfile;
import com.prironix.edp.commons.reporting.IReportConfigurationInfo;
import com.prironix.edp.commons.reporting.ReportConfigurationManager;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;
import com.prironix.edp.desktop.preferences.EDPDesktopPreferenceStore;
import com.prironix.edp.ui.reporting.ChooseReportConfigurationDialog;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * User Interface for definition of adhoc report jobs with following settings:<br>
 * - The report configuration for the report generation<br>
 * - The scope of documents<br>
 * - Where the generated report shall be stored
 */
public class AdHocReportJobDialog extends SsyTitleAreaDialog
{
	/**
	 * Compared against the report configuration text field to tell whether any configuration is
	 * currently shown.
	 */
	public final static String EMPTY_STRING = "";

	/**
	 * Separates the configuration ID, profile name and optional control document DTDN in the
	 * last-used preference string that initContent splits.
	 */
	public static final String REPORT_CONFIG_SEPARATOR = "::";

	/**
	 * Selects which generated container name getContainerName builds: the archive name or the
	 * subfolder name.
	 */
	private enum DistributionOption {
		archive, subfolder;
	}

	private static final Logger LOGGER = LogManager.getLogger(AdHocReportJobDialog.class);

	/**
	 * Holds the chosen report configuration, profile and control document. The widgets only mirror
	 * its state, and okPressed reads the final values from it.
	 */
	private final AdHocReportJobPresenter m_presenter = new AdHocReportJobPresenter();

	/**
	 * Key under which the chosen deployment method's enum name is saved and restored across dialog
	 * sessions.
	 */
	private static final String PROPKEY_INBOX_DEPLOYMENT = "InboxDeployment";

	// controls of the dialog
	private Button m_btnAllDocs;
	private Button m_btnSelectedDocs;
	private Button m_btnChooseReportConfig;

	private Button m_btnInboxSubFolder;
	private Button m_btnInboxRoot;
	private Button m_btnInboxArchive;

	private Text m_txtReportConfigName;
	private Text m_txtArchiveName;
	private Text m_txtSubFolderName;
	private Label m_lblArchiveName;
	private Label m_lblSubFolderName;
	private Label m_lblDeployment;

	/**
	 * Document counts for the two scopes. They feed the radio labels, the generated container
	 * names and the 200-document filter limit in the configuration chooser.
	 */
	private final int m_iSelectedDocsCount;

	private final int m_iAllDocsCount;

	private Combo m_cmbReportConfigProfile;
	private Combo m_cmbReportConfigDoc;

	private final String m_strListName;

	// temporary information for screen control
	protected boolean m_bIsAutomaticChange;
	/**
	 * Set to true when a name field is changed while m_bIsAutomaticChange is false, meaning the
	 * user typed it. From then on getContainerName returns the typed text instead of generating a
	 * name for that field.
	 */
	protected boolean m_bIsSubFolderNameManualyChanged;
	protected boolean m_bIsArchiveNameManualyChanged;

	/**
	 * Document types of each scope, passed to the configuration lookup and to the chooser dialog
	 * as a filter.
	 */
	private final Set<String> m_selectDocTypes;
	private final Set<String> m_allDocTypes;
	/**
	 * Used as the preference key, both for loading the last used configuration and for saving it
	 * when OK is pressed, depending on the current scope.
	 */
	private final String m_strMostSelectedDocType;
	private final String m_strMostAllDocType;

	// the information about the selected report configuration
	private IReportConfigurationInfo m_reportConfigInfo;

	// the data of the bulk operation that shall be used afterwards
	private BulkOperation m_bulkOperation;

	/**
	 * True while the report should cover only the selected documents. It is kept in sync with the
	 * scope radio buttons by handleScopeChanged.
	 */
	private boolean m_bScopeSelectedDocuments;

	/**
	 * Lazily filled list of active ad hoc configurations for the selected document types. It stays
	 * null until first requested, and only the selected-documents scope is cached.
	 */
	private List<IReportConfigurationInfo> m_reportConfigurationsForSelectedDocTypesCache;

	/**
	 * Constructor
	 * @param iSelectedDocsCount		amount of selected documents
	 * @param iAllDocsCount				amount of all documents
	 * @param selectedDocTypes			the document types of the selected documents
	 * @param allDocTypes				the document types of all documents
	 * @param strMostSelectedDocType	the most used document type of the selected documents
	 * @param strMostAllDocType			the most used document type of all documents
	 * @param parentShell				the parent shell
	 * @param strListName				the name of the list/document source
	 */
	public AdHocReportJobDialog(int iSelectedDocsCount, int iAllDocsCount, Set<String> selectedDocTypes, Set<String> allDocTypes, String strMostSelectedDocType, String strMostAllDocType, Shell parentShell, String strListName)
	{
		super(parentShell);
		m_iAllDocsCount = iAllDocsCount;
		m_iSelectedDocsCount = iSelectedDocsCount;
		m_strListName = strListName;
		m_selectDocTypes = selectedDocTypes;
		m_allDocTypes = allDocTypes;
		m_strMostSelectedDocType = strMostSelectedDocType;
		m_strMostAllDocType = strMostAllDocType;

		// The scope starts at selected documents only when some are selected. With 0 selected it
		// starts at all documents, and the selected-documents radio is disabled.
		m_bScopeSelectedDocuments = (iSelectedDocsCount > 0);
		m_reportConfigurationsForSelectedDocTypesCache = null;
	}

	/**
	 * Builds two grid sections and the info box, then attaches listeners and loads the last used
	 * configuration. The OK button does not exist yet here, so the enablement logic that needs it
	 * runs later from createContents.
	 */
	@Override
	protected Control createDialogArea(Composite parent)
	{
		Composite area = (Composite) super.createDialogArea(parent);
		// Choose the report configuration
		Composite cmpMain = new Composite(area, SWT.NONE);
		GridLayout glMain = new GridLayout(2, false);
		cmpMain.setLayout(glMain);
		GridData gdMain = new GridData(SWT.FILL, SWT.FILL, true, false);
		cmpMain.setLayoutData(gdMain);
		// Label
		Label lblReportConfig = new Label(cmpMain, SWT.NONE);
		lblReportConfig.setText(ReportingMessages.getInstance().getStaticText("AdHocReportJobDialog_ReportConfigurationLabel")); 
		GridData gd_reportConfig = new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1);
		gd_reportConfig.verticalIndent = 5;
		lblReportConfig.setLayoutData(gd_reportConfig);
		// Report Configuration
		m_txtReportConfigName = new Text(cmpMain, SWT.READ_ONLY | SWT.BORDER);
		m_txtReportConfigName.setData("TEST_COMP_NAME", "AdHocReportJobDialog_Text_ReportConfigurationName");
		m_txtReportConfigName.setMessage(ReportingMessages.getInstance().getStaticText("AdHocReportJobDialog_ReportReportConfigNameHint")); 
		GridData gd_chosenReportConfig = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gd_chosenReportConfig.horizontalIndent = 15;
		m_txtReportConfigName.setLayoutData(gd_chosenReportConfig);
		// Change Report Configuration Button
		m_btnChooseReportConfig = new Button(cmpMain, SWT.NONE);
		m_btnChooseReportConfig.setData("TEST_COMP_NAME", "AdHocReportJobDialog_Button_ChooseReportConfiguration");
		m_btnChooseReportConfig.setText("..."); 
		// Report config profile choosing
		m_cmbReportConfigProfile = new Combo(cmpMain, SWT.READ_ONLY);
		m_cmbReportConfigProfile.setData("TEST_COMP_NAME", "AdHocReportJobDialog_Button_ReportConfigurationProfile");
		GridData gd_profile = new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1);
		gd_profile.horizontalIndent = 15;
		m_cmbReportConfigProfile.setLayoutData(gd_profile);
		// Until a configuration with profiles is loaded, the profile combo shows a single
		// placeholder entry and stays disabled.
		m_cmbReportConfigProfile.setItems(new String[] { ReportingMessages.getInstance().getStaticText("AdHocReportJobDialog_NoProfileSelected") }); 
		m_cmbReportConfigProfile.select(0);
		m_cmbReportConfigProfile.setEnabled(false);
		// Report config Selection
		m_cmbReportConfigDoc = new Combo(cmpMain, SWT.READ_ONLY);
		m_cmbReportConfigDoc.setData("TEST_COMP_NAME", "AdHocReportJobDialog_Button_ReportConfigurationDocument");
		GridData gdReportConfigDoc = new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1);
		gdReportConfigDoc.horizontalIndent = 15;
		m_cmbReportConfigDoc.setLayoutData(gdReportConfigDoc);
		// The control-document combo stays disabled until updateControls finds more than one
		// document to choose from.
		m_cmbReportConfigDoc.setVisibleItemCount(10);
		m_cmbReportConfigDoc.setEnabled(false);

		// Choose the documents to generate the report on
		Label lblGenerateReport = new Label(cmpMain, SWT.NONE);
		lblGenerateReport.setText(ReportingMessages.getInstance().getStaticText("AdHocReportJobDialog_GenerateReportLabel")); 
		GridData gd_generateReport = new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1);
		gd_generateReport.verticalIndent = 5;
		lblGenerateReport.setLayoutData(gd_generateReport);
		// Selected Documets Option Button
		m_btnSelectedDocs = new Button(cmpMain, SWT.RADIO);
		m_btnSelectedDocs.setData("TEST_COMP_NAME", "AdHocReportJobDialog_Button_SelectedDocument");
		m_btnSelectedDocs.setText(ReportingMessages.getInstance().getStaticText("AdHocReportJobDialog_SelectdDocsButtonLabel", 
				new Object[] { m_strListName, m_iSelectedDocsCount }));
		// With no selected documents the selected-documents radio cannot be chosen, which matches
		// the all-documents default set in the constructor.
		m_btnSelectedDocs.setEnabled(m_iSelectedDocsCount > 0);
		m_btnSelectedDocs.setSelection(m_bScopeSelectedDocuments);
		GridData gd_selectedDocs = new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1);
		gd_selectedDocs.horizontalIndent = 15;
		m_btnSelectedDocs.setLayoutData(gd_selectedDocs);
		// All Document Option Button
		m_btnAllDocs = new Button(cmpMain, SWT.RADIO);
		m_btnAllDocs.setData("TEST_COMP_NAME", "AdHocReportJobDialog_Button_AllDocuments");
		m_btnAllDocs.setSelection(!m_bScopeSelectedDocuments);
		m_btnAllDocs.setText(ReportingMessages.getInstance().getStaticText("AdHocReportJobDialog_AllDocsButtonLabel", 
				new Object[] { m_strListName, m_iAllDocsCount }));
		GridData gd_allDocs = new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1);
		gd_allDocs.horizontalIndent = 15;
		m_btnAllDocs.setLayoutData(gd_allDocs);

		// Set the report distribution
		Composite cmpDep = new Composite(area, SWT.NONE);
		GridLayout glDep = new GridLayout(2, false);
		cmpDep.setLayout(glDep);
		GridData gdDep = new GridData(SWT.FILL, SWT.FILL, true, false);
		cmpDep.setLayoutData(gdDep);
		// Label
		m_lblDeployment = new Label(cmpDep, SWT.NONE);
		m_lblDeployment.setText(ReportingMessages.getInstance().getStaticText("AdHocReportJobDialog_DeploymentLabel")); 
		GridData gd_deployment = new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1);
		gd_deployment.verticalIndent = 5;
		m_lblDeployment.setLayoutData(gd_deployment);
		// Option Button Inbox root
		m_btnInboxRoot = new Button(cmpDep, SWT.RADIO);
		m_btnInboxRoot.setData("TEST_COMP_NAME", "AdHocReportJobDialog_Button_InboxRoot");
		// Inbox root is the default deployment. restoreDialogState may replace it with the last
		// saved choice.
		m_btnInboxRoot.setSelection(true);
		m_btnInboxRoot.setText(ReportingMessages.getInstance().getStaticText("AdHocReportJobDialog_DeploymentInboxRootLabel")); 
		GridData gd_root = new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1);
		gd_root.horizontalIndent = 15;
		m_btnInboxRoot.setLayoutData(gd_root);
		// Option button subfolder
		m_btnInboxSubFolder = new Button(cmpDep, SWT.RADIO);
		m_btnInboxSubFolder.setData("TEST_COMP_NAME", "AdHocReportJobDialog_Button_InboxSubFolder");
		m_btnInboxSubFolder.setText(ReportingMessages.getInstance().getStaticText("AdHocReportJobDialog_DeploymentInboxSubfolder")); 
		GridData gd_subFolder = new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1);
		gd_subFolder.horizontalIndent = 15;
		m_btnInboxSubFolder.setLayoutData(gd_subFolder);
		// Label Subfolder name
		m_lblSubFolderName = new Label(cmpDep, SWT.NONE);
		m_lblSubFolderName.setText(ReportingMessages.getInstance().getStaticText("AdHocReportJobDialog_DeploymentSubfolderName")); 
		m_lblSubFolderName.setEnabled(false);
		GridData gd_subFolderName = new GridData(SWT.LEFT, SWT.CENTER, false, false);
		gd_subFolderName.horizontalIndent = 31;
		m_lblSubFolderName.setLayoutData(gd_subFolderName);
		// Text subfolder name
		m_txtSubFolderName = new Text(cmpDep, SWT.BORDER);
		m_txtSubFolderName.setData("TEST_COMP_NAME", "AdHocReportJobDialog_Text_InboxSubFolderName");
		m_txtSubFolderName.setEnabled(false);
		m_txtSubFolderName.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		// The suggested name is set before initListener attaches the modify listener, so this
		// first value is never counted as a manual edit.
		m_txtSubFolderName.setText(getContainerName(DistributionOption.subfolder));
		// Option button archive
		m_btnInboxArchive = new Button(cmpDep, SWT.RADIO);
		m_btnInboxArchive.setData("TEST_COMP_NAME", "AdHocReportJobDialog_Button_InboxArchive");
		m_btnInboxArchive.setText(ReportingMessages.getInstance().getStaticText("AdHocReportJobDialog_DeploymentInboxArchive")); 
		GridData gd_inboxArchive = new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1);
		gd_inboxArchive.horizontalIndent = 15;
		m_btnInboxArchive.setLayoutData(gd_inboxArchive);
		// Label Archive name
		m_lblArchiveName = new Label(cmpDep, SWT.NONE);
		m_lblArchiveName.setText(ReportingMessages.getInstance().getStaticText("AdHocReportJobDialog_DeploymentArchiveName")); 
		m_lblArchiveName.setEnabled(false);
		GridData gd_archiveName = new GridData(SWT.LEFT, SWT.CENTER, false, false);
		gd_archiveName.horizontalIndent = 31;
		m_lblArchiveName.setLayoutData(gd_archiveName);
		// Text Archive name
		m_txtArchiveName = new Text(cmpDep, SWT.BORDER);
		m_txtArchiveName.setData("TEST_COMP_NAME", "AdHocReportJobDialog_Text_InboxArchiveName");
		m_txtArchiveName.setEnabled(false);
		m_txtArchiveName.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		m_txtArchiveName.setText(getContainerName(DistributionOption.archive));

		setTitle(ReportingMessages.getInstance().getStaticText("AdHocReportJobDialog_DialogTitle")); 
		setMessage(ReportingMessages.getInstance().getStaticText("AdHocReportJobDialog_DialogMessage")); 
		setTitleImage(EDPImageRegistry.getInstance().getImage("adhochReport"));

		// Order matters. The widgets must exist before listeners are attached, and initContent
		// must run after the listeners are in place.
		createInfoSection(area);
		
		initListener();
		
		initContent();

		return cmpMain;
	}

	/**
	 * Runs only when the scope really changes. It may drop a configuration that does not fit the
	 * new scope, refreshes the settings, and regenerates both suggested container names.
	 */
	private void handleScopeChanged(boolean bNewScopeSelectedDocuments) {
		if(bNewScopeSelectedDocuments != m_bScopeSelectedDocuments) {
			m_bScopeSelectedDocuments = bNewScopeSelectedDocuments;
			if(m_bScopeSelectedDocuments) {
				// The fit check runs only when switching to selected documents and only if a
				// configuration is shown. Switching to all documents keeps the current
				// configuration.
				if(!m_txtReportConfigName.getText().equals(EMPTY_STRING)) {
					// check if the current selection fits the current scope
					boolean bResetReportConfiguration = true;
					
					List<IReportConfigurationInfo> availableReportConfigurations = getAvailableReportConfigurationsForDocuments(m_bScopeSelectedDocuments);
					for (Iterator<IReportConfigurationInfo> iterator = availableReportConfigurations.iterator(); iterator.hasNext();) {
						IReportConfigurationInfo reportConfigurationInfo = iterator.next();
						// Matching is by title, not by ID, and the loop scans the whole list. If
						// the lookup failed and returned an empty list, the configuration is
						// always reset.
						if(reportConfigurationInfo.getTitle().equals(m_txtReportConfigName.getText())) {
							bResetReportConfiguration = false;
						}
					}
					
					if(bResetReportConfiguration) {
						resetChosenReportConfig();
					}
				}
			}
			// The name fields are set while getContainerName has m_bIsAutomaticChange set to true,
			// so the modify listener does not mark them as manual. The flag is cleared afterwards
			// so that later typing counts as manual.
			updateSettings();
			m_txtArchiveName.setText(getContainerName(DistributionOption.archive));
			m_txtSubFolderName.setText(getContainerName(DistributionOption.subfolder));
			m_bIsAutomaticChange = false;
		}
	}
	
	/**
	 * Initialize the content of the dialog based on the last used report configuration for the document type.
	 */
	private void initContent() {
		// Looks up the last used configuration for the most common document type of the current
		// scope. It reapplies that configuration only if it is still among the active ones for the
		// scope's document types.
		String strDocType = m_bScopeSelectedDocuments ? m_strMostSelectedDocType : m_strMostAllDocType;
		// A stored value "A::B::C" splits into configuration ID A, profile name B and control
		// document DTDN C. The third part is optional and is read only when the split gives
		// exactly three parts.
		String[] reportConfig = EDPDesktopPreferenceStore.getInstance().getLastUsedReportConfig(strDocType).split(REPORT_CONFIG_SEPARATOR);
		String strRCID = reportConfig[0];
		if (strRCID != null) {

			IReportConfigurationInfo lastUsedReportConfiguration = null;
			List<IReportConfigurationInfo> availableReportConfigurations = getAvailableReportConfigurationsForDocuments(m_bScopeSelectedDocuments);

			for (IReportConfigurationInfo reportConfigurationInfo : availableReportConfigurations) {
				if (reportConfigurationInfo.getNameID().equals(strRCID)) {
					lastUsedReportConfiguration = reportConfigurationInfo;
					break;
				}
			}
			if (lastUsedReportConfiguration != null) {
				m_presenter.setReportConfigInfo(lastUsedReportConfiguration);
				updateSettings();

				String strRCProfileName = reportConfig[1];
				String strControlDocDTDN = (reportConfig.length == 3) ? reportConfig[2] : null;
				if (strRCProfileName != null) {
					// The profile combo items are profile IDs. If the stored name is not among
					// them, indexOf returns -1, SWT ignores the select call, and the first profile
					// set by updateSettings stays active.
					m_cmbReportConfigProfile.select(m_cmbReportConfigProfile.indexOf(strRCProfileName));
					m_presenter.setProfile(m_cmbReportConfigProfile.getText());
					updateConfigDocCombo();
					if (strControlDocDTDN != null && !strControlDocDTDN.isEmpty()) {
						// The stored DTDN is turned into a display title through the presenter.
						// That title is then looked up in the combo items, so a control document
						// that is no longer offered is silently skipped.
						String strTitle = m_presenter.getTitleForAvailableDTDN(strControlDocDTDN);
						if (strTitle != null && !strTitle.isEmpty()) {
							String[] items = m_cmbReportConfigDoc.getItems();
							for (int i = 0; i < items.length; i++) {
								if (items[i].equals(strTitle)) {
									m_cmbReportConfigDoc.select(i);
									m_cmbReportConfigDoc.setText(strTitle);
									m_presenter.setReportConfigDoc(strTitle);
									break;
								}
							}
						}
					}

				}
			}
		}
	}
	
	/**
	 * super.createContents builds the dialog area and then the button bar. updateControls is
	 * called afterwards so that getButton(OK) returns a button to enable or disable.
	 */
	@Override
	protected Control createContents(Composite parent) {
		Control content = super.createContents(parent);
		updateControls();
		return content;
	}

	@Override
	protected void restoreDialogState(ISsyViewSettings ssyDialogSettings)
	{
		// A missing setting defaults to InboxRoot. An unrecognized value matches no branch and
		// leaves the radio selection as built.
		String strInboxDeployment = ssyDialogSettings.getString(PROPKEY_INBOX_DEPLOYMENT, BulkOperationResultDeploymentMethod.InboxRoot.name());
		if (strInboxDeployment.equals(BulkOperationResultDeploymentMethod.InboxRoot.name()))
		{
			m_btnInboxRoot.setSelection(true);
			m_btnInboxSubFolder.setSelection(false);
			m_btnInboxArchive.setSelection(false);
		}
		else if (strInboxDeployment.equals(BulkOperationResultDeploymentMethod.InboxSub.name()))
		{
			m_btnInboxRoot.setSelection(false);
			m_btnInboxSubFolder.setSelection(true);
			m_btnInboxArchive.setSelection(false);
		}
		else if (strInboxDeployment.equals(BulkOperationResultDeploymentMethod.InboxArchive.name()))
		{
			m_btnInboxRoot.setSelection(false);
			m_btnInboxSubFolder.setSelection(false);
			m_btnInboxArchive.setSelection(true);
		}
		
		// Keeps the name labels and fields enabled in step with the restored radio selection,
		// because setSelection does not send selection events to the listener.
		updateDeploymentEnablement();
	}
	
	@Override
	protected void persistDialogState(ISsyViewSettings ssyDialogSettings)
	{
		// Saves the enum name so that restoreDialogState can compare it against the name() values.
		ssyDialogSettings.putString(PROPKEY_INBOX_DEPLOYMENT, getReportDeploymentMethode().name());
	}

	/**
	 * Create the section showing the deployment info box.
	 * 
	 * @param cmpParent The parent for the composite to be created
	 */
	private void createInfoSection(Composite cmpParent)
	{
		// The inner info box is centered at the bottom of a container that fills the remaining
		// space, so it sits below the deployment options.
		Composite cmpInfoContainer = new Composite(cmpParent, SWT.NONE);
		cmpInfoContainer.setLayout(new GridLayout());
		cmpInfoContainer.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		Composite cmpInfoSection = new Composite(cmpInfoContainer, SWT.NONE);
		GridLayout glCmpInfoSection = new GridLayout(2, false);
		cmpInfoSection.setLayout(glCmpInfoSection);
		GridData gridCmpInfoSection = new GridData(SWT.CENTER, SWT.BOTTOM, true, true);
		cmpInfoSection.setLayoutData(gridCmpInfoSection);
		cmpInfoSection.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		
		Label lblInfoIcon = new Label(cmpInfoSection, SWT.NONE);
		lblInfoIcon.setLayoutData(new GridData(SWT.CENTER, SWT.TOP, false, false, 1, 2));
		lblInfoIcon.setImage(EDPImageRegistry.getInstance().getImage("view.inbox.info"));
		lblInfoIcon.setBackground(cmpInfoSection.getBackground());

		Label lblDeploymentInfo = new Label(cmpInfoSection, SWT.WRAP);
		lblDeploymentInfo.setText(ReportingMessages.getInstance().getStaticText("AdHocReportJobDialog_DeploymentInfo"));
		lblDeploymentInfo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true));
		lblDeploymentInfo.setBackground(cmpInfoSection.getBackground());
	}
	
	/**
	 * Wires every interactive control. Scope radios go to handleScopeChanged, configuration,
	 * profile and document choices go to the presenter followed by a refresh, and the name fields
	 * are watched for manual edits and invalid folder characters.
	 */
	private void initListener() {
		SelectionListener deploymentSelectionListener = new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				updateDeploymentEnablement();
			}
		};
		
		ModifyListener modifyListener = new ModifyListener()
		{
			@Override
			public void modifyText(ModifyEvent e)
			{
				// Changes made while m_bIsAutomaticChange is true come from getContainerName
				// callers and must not lock the field against regeneration.
				if (!m_bIsAutomaticChange)
				{
					if (e.widget == m_txtSubFolderName)
						m_bIsSubFolderNameManualyChanged = true;
					else if (e.widget == m_txtArchiveName)
						m_bIsArchiveNameManualyChanged = true;
				}
			}
		};
		
		VerifyListener verifyListener = new VerifyListener()
		{
			@Override
			public void verifyText(VerifyEvent e)
			{
				// Navigation and deletion keys are always let through. Any other inserted text is
				// accepted only if FileUtils judges it a valid folder name, so rejected input
				// leaves the field unchanged.
				switch (e.keyCode)
				{
					// allow delete (DEL, BACKSPACE, LEFT, RIGHT, HOME, END)
					case SWT.BS:
					case SWT.DEL:
					case SWT.ARROW_LEFT:
					case SWT.ARROW_RIGHT:
					case SWT.HOME:
					case SWT.END:
						break;
					default:
						// only allow valid characters
						e.doit = FileUtils.isFoldernameValid(e.text);
						break;
				}
			}
		};
		
		SelectionAdapter selectedDocsListener = new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent selectionEvent) {
				// Acts on any selection change, by mouse or keyboard, and only if this radio is
				// selected afterwards, so deselecting it does not call handleScopeChanged.
				if(m_btnSelectedDocs.getSelection()) {
					handleScopeChanged(true);
				}
			}
		};
		
		SelectionAdapter allDocsListener = new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent selectionEvent) {
				if(m_btnAllDocs.getSelection()) {
					handleScopeChanged(false);
				}
			}
		};
		
		// A new profile can change which control documents apply, so the document combo is rebuilt
		// before the controls are re-evaluated.
		SelectionAdapter profileAdapter = new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e) {
				m_presenter.setProfile(m_cmbReportConfigProfile.getText());
				updateConfigDocCombo();
				updateControls();
			}
		};
		
		SelectionAdapter configAdapter = new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				// Builds the document-type filter for the chooser from the current scope. Example:
				// all documents with 150 documents passes m_allDocTypes, while 250 documents
				// passes null, meaning no document type filter.
				final Set<String> selectDocTypes;
				if (m_btnAllDocs.getSelection())
				{
					// for more than 200 documents no document type filter is passed
					if (m_iAllDocsCount <= 200)
					{
						selectDocTypes = m_allDocTypes;
					}
					else
					{
						selectDocTypes = null;
					}
				}
				else
				{
					selectDocTypes = m_selectDocTypes;
				}
				
				ChooseReportConfigurationDialog crcd = new ChooseReportConfigurationDialog(getShell(), true, selectDocTypes);
				int iResult = crcd.open();
				// Only OK replaces the presenter's configuration, but the settings and controls
				// are refreshed on cancel as well.
				if(iResult == Window.OK) {
					m_presenter.setReportConfigInfo(crcd.getReportConfigInfo());
				}
				updateSettings();
				updateControls();
				m_bIsAutomaticChange = false;
			}
		};
		
		// Picking a control document only updates the presenter and re-evaluates the OK button.
		// The profile and configuration stay untouched.
		m_cmbReportConfigDoc.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent evt)
			{
				m_presenter.setReportConfigDoc(m_cmbReportConfigDoc.getText());
				updateControls();
			}
		});

		// Both name fields share one modify listener and one verify listener, and the listeners
		// tell the fields apart by e.widget.
		m_btnChooseReportConfig.addSelectionListener(configAdapter);
		m_cmbReportConfigProfile.addSelectionListener(profileAdapter);
		m_btnSelectedDocs.addSelectionListener(selectedDocsListener);
		m_btnAllDocs.addSelectionListener(allDocsListener);
		m_txtArchiveName.addModifyListener(modifyListener);
		m_txtSubFolderName.addModifyListener(modifyListener);
		m_txtArchiveName.addVerifyListener(verifyListener);
		m_txtSubFolderName.addVerifyListener(verifyListener);
		
		m_btnInboxArchive.addSelectionListener(deploymentSelectionListener);
		m_btnInboxRoot.addSelectionListener(deploymentSelectionListener);
		m_btnInboxSubFolder.addSelectionListener(deploymentSelectionListener);
	}
	
	/**
	 * Fills the control-document combo from the presenter. If the profile fixes the document, that
	 * single document is shown, or a load-failure text if it cannot be resolved. Otherwise all
	 * available titles are listed and the first one is chosen. Whenever a real item is selected,
	 * its title is written back to the presenter.
	 */
	private void updateConfigDocCombo() {
		if (m_presenter.isReportConfigDocSetByReportConfigProfile()) {
			String strSetConfigDoc = m_presenter.getSetConfigDocTitle();
			if (strSetConfigDoc == null) {
				m_cmbReportConfigDoc.setItems(new String[0]);
				m_cmbReportConfigDoc.setText(ReportingMessages.getInstance().getStaticText("AdHocReportJobDialog_CouldNotLoadConfigurationDocument")); 
			} else {
				m_cmbReportConfigDoc.setItems(new String[] { strSetConfigDoc });
				m_cmbReportConfigDoc.select(0);
				m_presenter.setReportConfigDoc(m_cmbReportConfigDoc.getText());
			}
		} else {
			try {
				String[] availableDocTitles = m_presenter.getAvailableReportConfigDocTitle();
				m_cmbReportConfigDoc.setItems(availableDocTitles);
				// For an empty result the items are cleared and a hint text is shown in place of a
				// selection, so no document is passed to the presenter.
				if (availableDocTitles.length == 0) {
					m_cmbReportConfigDoc.setItems(new String[0]);
					m_cmbReportConfigDoc.setText(ReportingMessages.getInstance().getStaticText("AdHocReportJobDialog_NoConfiugrationDocumentAvailable")); 
				} else {
					m_cmbReportConfigDoc.select(0);
					m_presenter.setReportConfigDoc(m_cmbReportConfigDoc.getText());
				}
			} catch (Exception e) {
				// catch exception to not fail the dialog creation
				m_cmbReportConfigDoc.setItems(new String[0]);
				m_cmbReportConfigDoc.setText(ReportingMessages.getInstance().getStaticText("AdHocReportJobDialog_NoConfiugrationDocumentAvailable")); 
			}
		}
	}
	
	/**
	 * Each name label and field is enabled only while its own deployment radio is selected. Inbox
	 * root needs no name.
	 */
	protected void updateDeploymentEnablement()
	{
		m_lblArchiveName.setEnabled(m_btnInboxArchive.getSelection());
		m_txtArchiveName.setEnabled(m_btnInboxArchive.getSelection());
		m_lblSubFolderName.setEnabled(m_btnInboxSubFolder.getSelection());
		m_txtSubFolderName.setEnabled(m_btnInboxSubFolder.getSelection());
	}

	/**
	 * Clears the error, regenerates the suggested names, then decides the enablement of the
	 * profile combo, the document combo and OK. A missing configuration shows an error and
	 * disables OK. No profiles disables OK without a message. Otherwise OK is disabled only when
	 * no control document is available or loading fails.
	 */
	private void updateControls() {
		this.setErrorMessage(null);
		m_txtArchiveName.setText(getContainerName(DistributionOption.archive));
		m_txtSubFolderName.setText(getContainerName(DistributionOption.subfolder));
		m_bIsAutomaticChange = false;

		// An empty title means no configuration is chosen, and the early return skips all later
		// checks.
		if (m_presenter.getReportConfigurationTitle().isEmpty()) {
			m_cmbReportConfigProfile.setEnabled(false);
			m_cmbReportConfigDoc.setEnabled(false);
			this.setErrorMessage(ReportingMessages.getInstance().getStaticText("AdHocReportJobDialog_Error_NoConfigurationSelected"));
			getButton(Dialog.OK).setEnabled(false);
			return;
		} else if (m_presenter.getAvailableProfiles().isEmpty()) {
			m_cmbReportConfigDoc.setEnabled(false);
			getButton(Dialog.OK).setEnabled(false);
			return;
		}
		// The profile combo is enabled only with at least two profiles. This overrides the
		// unconditional enable in updateReportConfigurationProfiles.
		m_cmbReportConfigProfile.setEnabled(m_presenter.getAvailableProfiles().size() > 1);
		
		// A document fixed by the profile leaves nothing to choose, so the combo is disabled and
		// OK is allowed.
		if (m_presenter.isReportConfigDocSetByReportConfigProfile()) {
			m_cmbReportConfigDoc.setEnabled(false);
			getButton(Dialog.OK).setEnabled(true);
		} else if (m_presenter.isQualifiedForReportConfigDocs()) {
			try {
				String[] availableDocs = m_presenter.getAvailableReportConfigDocTitle();
				if (availableDocs.length == 0) {
					m_cmbReportConfigDoc.setEnabled(false);
					this.setErrorMessage(ReportingMessages.getInstance().getStaticText("AdHocReportJobDialog_Error_NoConfigurationDocumentAvailable"));
					getButton(Dialog.OK).setEnabled(false);
				} else if (availableDocs.length == 1) {
					m_cmbReportConfigDoc.setEnabled(false);
					getButton(Dialog.OK).setEnabled(true);
				} else {
					m_cmbReportConfigDoc.setEnabled(true);
					getButton(Dialog.OK).setEnabled(true);
				}
			} catch (Exception e) {
				this.setErrorMessage(ReportingMessages.getInstance().getStaticText("AdHocReportJobDialog_Error_CouldNotReceiveControlDocuments"));
				getButton(Dialog.OK).setEnabled(false);
			}
		} else {
			m_cmbReportConfigDoc.setEnabled(false);
			getButton(Dialog.OK).setEnabled(true);
		}
	}

	@Override
	protected void configureShell(Shell newShell)
	{
		super.configureShell(newShell);
		newShell.setData("TEST_COMP_NAME", "AdHocReportJobDialog_Shell");
		newShell.setText(ReportingMessages.getInstance().getStaticText("AdHocReportJobDialog_ShellTitle")); 
	}
	
	/**
	 * Clearing the configuration in the presenter empties its title, which updateSettings and
	 * updateControls then show as nothing selected.
	 */
	private void resetChosenReportConfig() {
		m_presenter.setReportConfigInfo(null);
	}

	/**
	 * Reads all results before super.okPressed closes the dialog, because
	 * createReportBulkOperation still needs the radio and text widgets. It also records the
	 * scope's most common document type for the last-used preference.
	 */
	@Override
	protected void okPressed()
	{
		IReportConfigurationInfo reportConfigInfo = m_presenter.getConfiguration();
		// Returning without calling super keeps the dialog open, so OK does nothing while no
		// configuration is chosen.
		if (reportConfigInfo == null) {
			// dialog is invalid
			return;
		}

		m_reportConfigInfo = reportConfigInfo;
		m_bulkOperation = createReportBulkOperation(reportConfigInfo);
		
		if (m_bScopeSelectedDocuments) {
			// remember the most used document type of the chosen scope
			m_presenter.setDocTypeToSave(m_strMostSelectedDocType);
		} else {
			m_presenter.setDocTypeToSave(m_strMostAllDocType);
		}

		// Called after setDocTypeToSave, so the presenter has the document type to store under
		// before the dialog closes.
		m_presenter.handleDialogClose();
		super.okPressed();
	}

	/**
	 * Copies the configuration ID, the presenter's profile ID and control document DTDN, the
	 * container name and the deployment method into a new BulkOperation flagged as a bulk report.
	 */
	private BulkOperation createReportBulkOperation(IReportConfigurationInfo reportConfigInfo) {
		// create the bulk operation settings
		BulkOperation bulkOperation = new BulkOperation();
		bulkOperation.setBulkReport(true);
		bulkOperation.setBulkReportConfigID(reportConfigInfo.getNameID());
		bulkOperation.setBulkReportConfigProfileID(m_presenter.getProfileID());
		bulkOperation.setBulkReportConfigDocDTDN(m_presenter.getConfigDocDTDN());
		// Passing null always takes getContainerName's else branch, so this is the archive field
		// text if archive is selected and otherwise the subfolder field text, including for inbox
		// root.
		bulkOperation.setBulkResultContainerName(getContainerName(null));
		bulkOperation.setBulkResultDeploymentMethod(getReportDeploymentMethode());
		return bulkOperation;
	}
	
	/**
	 * Maps the deployment radios to the enum, checking archive, then root, then subfolder.
	 */
	private BulkOperationResultDeploymentMethod getReportDeploymentMethode() {
		BulkOperationResultDeploymentMethod deploymentMethod;
		if (m_btnInboxArchive.getSelection()) {
			deploymentMethod = BulkOperationResultDeploymentMethod.InboxArchive;
		} else if (m_btnInboxRoot.getSelection()) {
			deploymentMethod = BulkOperationResultDeploymentMethod.InboxRoot;
		} else if (m_btnInboxSubFolder.getSelection()) {
			deploymentMethod = BulkOperationResultDeploymentMethod.InboxSub;
		} else {
			// ServerArchive is returned only when none of the three inbox radios is selected.
			deploymentMethod = BulkOperationResultDeploymentMethod.ServerArchive;
		}
		
		return deploymentMethod;
	}

	/**
	 * Get the name of the container to be used as archive name, or as subfolder name.
	 * 
	 * @param distOption the option for which the name should be provided or null to use the name entered for the selected deployment.
	 * @return the container name for the report operation
	 */
	private String getContainerName(DistributionOption distOption)
	{
		// Set before returning so that the caller's following setText is treated as automatic.
		// Callers that set text clear it again afterwards.
		m_bIsAutomaticChange = true;
		// A name is generated only for the requested option and only while the user has not edited
		// that field. Example: scope of 3 selected documents gives the
		// BulkOperationExecutorParamsName text with {3, list name, configuration title}, while
		// exactly 1 document uses the single-document message key instead.
		if ((!m_bIsSubFolderNameManualyChanged && distOption == DistributionOption.subfolder) || (!m_bIsArchiveNameManualyChanged && distOption == DistributionOption.archive))
		{
			IReportConfigurationInfo reportConfigInfo = m_presenter.getConfiguration();

			int iDocCount = m_bScopeSelectedDocuments ? m_iSelectedDocsCount : m_iAllDocsCount;
			String strTitle = (reportConfigInfo == null) ? EMPTY_STRING : reportConfigInfo.getTitle();

			if (iDocCount == 1)
				return ReportingMessages.getInstance().getStaticText("BulkOperationExecutorParamsSingleDocumentName", new Object[] { iDocCount, m_strListName, strTitle });
			else
				return ReportingMessages.getInstance().getStaticText("BulkOperationExecutorParamsName", new Object[] { iDocCount, m_strListName, strTitle });
		}
		else
		{
			// For an edited field, or for a null option, the current text of the archive field is
			// returned when archive is selected, and otherwise the text of the subfolder field.
			if(m_btnInboxArchive.getSelection()) {
				return m_txtArchiveName.getText();
			} else {
				return m_txtSubFolderName.getText();
			}
		}
	}
	
	/**
	 * Pushes the presenter's configuration to the widgets in dependency order. The title comes
	 * first, then profiles, which set the presenter's profile, then control documents for that
	 * profile.
	 */
	private void updateSettings() {
		m_txtReportConfigName.setText(m_presenter.getReportConfigurationTitle());
		updateReportConfigurationProfiles();
		updateConfigDocCombo();
	}

	/**
	 * With no profiles, the placeholder is restored and OK is disabled. The null check is needed
	 * because this also runs from initContent before the button bar exists.
	 */
	private void updateReportConfigurationProfiles() {
		List<IParameterProfile> availableProfiles = m_presenter.getAvailableProfiles();
		if(availableProfiles.isEmpty()) {
			m_cmbReportConfigProfile.setItems(new String[] { ReportingMessages.getInstance().getStaticText("AdHocReportJobDialog_NoProfileSelected") }); 
			m_cmbReportConfigProfile.select(0);
			m_cmbReportConfigProfile.setEnabled(false);
			if (getButton(Dialog.OK) != null) {
				getButton(Dialog.OK).setEnabled(false);
			}
		} else {
			// The combo shows profile IDs, and the first one becomes the presenter's active
			// profile.
			String[] profilesArray = availableProfiles.stream().map(IParameterProfile::getProfileID).toArray(String[]::new);
			m_cmbReportConfigProfile.setItems(profilesArray);
			m_cmbReportConfigProfile.select(0);
			m_cmbReportConfigProfile.setEnabled(true);
			m_presenter.setProfile(m_cmbReportConfigProfile.getText());
		}
	}

	/**
	 * Returns the active ad hoc configurations for the document types of the requested scope. On a
	 * RequestException it logs the error and returns an empty list, which callers treat as no
	 * matching configuration.
	 */
	private List<IReportConfigurationInfo> getAvailableReportConfigurationsForDocuments(boolean bScopeSelectedDocuments) {
		try {
			if(bScopeSelectedDocuments) {
				// The selected document types never change during the dialog's life, so the first
				// answer is reused. The all-documents list is requested again on each call.
				if(m_reportConfigurationsForSelectedDocTypesCache == null) {
					m_reportConfigurationsForSelectedDocTypesCache = ReportConfigurationManager.getInstance().getAllActiveAdhocReportConfigurationInfosForDocTypes(EDPSessionManager.getActiveSession(), m_selectDocTypes); 
				}
				return m_reportConfigurationsForSelectedDocTypesCache;
			}
			return ReportConfigurationManager.getInstance().getAllActiveAdhocReportConfigurationInfosForDocTypes(EDPSessionManager.getActiveSession(), m_allDocTypes);
		} catch (RequestException requestException) {
			LOGGER.atError().withThrowable(requestException).log("Failed to request available report configurations (scopeSelectedDocuments: {})", bScopeSelectedDocuments); 
			return Collections.emptyList();
		}
	}

	/**
	 * OK starts disabled and is enabled only by updateControls once a valid configuration is
	 * chosen.
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		Button btnOk = createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, false);
		Button btnCancel = createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
		btnOk.setData("TEST_COMP_NAME", "AdHocReportJobDialog_Button_OK");
		btnOk.setEnabled(false);
		btnCancel.setData("TEST_COMP_NAME", "AdHocReportJobDialog_Button_Cancel");
	}

	@Override
	protected Point getInitialSize()
	{
		// Dialog units scale with the dialog font, so the initial size follows the font size
		// instead of using fixed pixels.
		int iPixelHorizontal = convertHorizontalDLUsToPixels(340);
		int iPixelVertical = convertVerticalDLUsToPixels(320);
		return new Point(iPixelHorizontal, iPixelVertical);
	}

	/**
	 * Get the report configuration information for the generation of the report result.
	 * 
	 * @return the report configuration information
	 */
	public IReportConfigurationInfo getReportConfigInfo()
	{
		// Null unless the dialog was closed with OK.
		return m_reportConfigInfo;
	}

	/**
	 * Get the data for the bulk operation that shall be executed to generate the adhoc report result documents.
	 * 
	 * @return the data of the bulk operation. This may be used directly afterwards.
	 */
	public BulkOperation getBulkOperation()
	{
		// Null unless the dialog was closed with OK, in which case it holds the values captured in
		// okPressed.
		return m_bulkOperation;
	}

	/**
	 * Check if the operation shall be executed on all documents.
	 * 
	 * @return true if all documents chosen shall be used for the report operation, false if only the selected ones shall be respected.
	 */
	public boolean isAllDocs()
	{
		// Reflects the scope chosen when the dialog closed, and the initial scope if the radios
		// were never changed.
		return !m_bScopeSelectedDocuments;
	}
}
