/*
 * Collects the settings for an ad-hoc report job over the documents of a list: a report
 * configuration with its parameter profile and configuration document, the scope (selected or all
 * documents), and where results go (inbox root, an inbox subfolder or an archive). A presenter
 * holds the chosen configuration, profile and document. Widget listeners push each choice into the
 * presenter, and updateControls reads it back to enable the combos and the OK button and to set
 * the error text. The result container names are generated from the document count, list name and
 * configuration title until the user types into a name field; m_bIsAutomaticChange tells
 * programmatic setText calls apart from typing. On OK, okPressed packs everything into
 * BulkOperationExecutorParams, which the caller reads with getBulkOperation, isAllDocs and
 * getSelectionLabel after the dialog closes.
 */
package com.prironix.aps.desktop.dialogs.docreflist;

import com.prironix.aps.desktop.dialogs.Messages;
import com.prironix.commons.sys.utils.FileUtils;
import com.prironix.commons.ui.SsyTitleAreaDialog;
import com.prironix.edp.clientsession.session.EDPSessionInfo;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.errorhandling.RequestException;
import com.prironix.edp.commons.massOp.bulkOperationExecutorParams.BulkOperationExecutorParams;
import com.prironix.edp.commons.massOp.handlerConfig.HandlerConfig;
import com.prironix.edp.commons.massOp.handlerConfig.bulkOperation.BulkOperation;
import com.prironix.edp.commons.massOp.handlerConfig.bulkOperation.BulkOperationResultDeploymentMethod;
import com.prironix.edp.commons.reporting.IParameterProfile;
import com.prironix.edp.commons.reporting.IReportConfigurationInfo;
import com.prironix.edp.commons.reporting.ReportConfigurationManager;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;
import com.prironix.edp.ui.reporting.ChooseReportConfigurationDialog;

import java.util.List;
import java.util.Set;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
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

public class AdHocReportJobDialog extends SsyTitleAreaDialog {
	
	/**
	 * Single holder of the chosen configuration, profile and configuration document; the combos
	 * and the name field only mirror its state.
	 */
	private final AdHocReportJobPresenter m_presenter = new AdHocReportJobPresenter();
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
	 * Stays null until okPressed finishes, so a cancelled dialog yields null from
	 * getBulkOperation.
	 */
	private BulkOperationExecutorParams m_bulkOperation;
	/**
	 * Feeds {0} of the generated names; a value below 1 disables the selected-documents radio.
	 */
	private final int m_iSelectedDocsCount;
	private final int m_iAllDocsCount;
	private Combo m_cmbReportConfigProfile;
	private Combo m_cmbReportConfigDoc;
	
	/**
	 * Used to filter configurations when the selected scope is active and when the last session
	 * choice is restored; m_allDocTypes is only handed to the chooser dialog.
	 */
	private final Set<String> m_selectDocTypes;
	private final Set<String> m_allDocTypes;
	private final String m_strListName;
	/**
	 * Written by getContainerName and okPressed from whichever scope radio is selected at that
	 * moment.
	 */
	private boolean m_bIsAllDocs;
	private String m_strSelectionLabel;
	
	/**
	 * While true, changes to the name fields are not counted as manual edits; createContents,
	 * handleScopeChanged and the listeners set it back to false once their programmatic updates
	 * are done.
	 */
	protected boolean m_bIsAutomaticChange;
	/**
	 * Once true, getContainerName returns the subfolder field's current text instead of a
	 * generated name; no code here sets it back to false.
	 */
	protected boolean m_bIsSubFolderNameManualyChanged;
	protected boolean m_bIsArchiveNameManualyChanged;
	
	/**
	 * Tells getContainerName which field's name to build; null means the name of the selected
	 * deployment target is wanted.
	 */
	private enum DistributionOption {
		archive, subfolder
	};
	
	private static final String EMPTY_STRING = "";
	
	/**
	 * Only stores the arguments; no widgets exist until the dialog is opened.
	 */
	public AdHocReportJobDialog(int iAllDocsCount, int iSelectedDocsCount, Set<String> selectDocs, 
			Set<String> allDocs, final Shell parentShell, String strListName) {
		super(parentShell);
		
		m_iAllDocsCount = iAllDocsCount;
		m_iSelectedDocsCount = iSelectedDocsCount;
		m_strListName = strListName;
		m_selectDocTypes = selectDocs;
		m_allDocTypes = allDocs;
	}
	
	/**
	 * Builds the parameter grid, the deployment grid and the info box, then attaches listeners and
	 * restores the last session choice. Both name fields are filled before any listener is
	 * attached, so their first texts are never counted as manual edits.
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		// create container
		Composite container = (Composite)super.createDialogArea(parent);
		
		// composite for job parameters
		Composite cmpParams = new Composite(container, SWT.NONE);
		cmpParams.setLayout(new GridLayout(2, false));
		cmpParams.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		
		Label lblReportConfig = new Label(cmpParams, SWT.NONE);
		lblReportConfig.setText(Messages.getInstance().getStaticText("AdHocReportJobDialog_ReportConfigurationLabel"));
		GridData gdLblReportConfig = new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1);
		gdLblReportConfig.verticalIndent = 5;
		lblReportConfig.setLayoutData(gdLblReportConfig);
		
		// Read-only; its text changes only through updateSettings or resetChosenReportConfig,
		// reached through the "..." button or a scope change.
		m_txtReportConfigName = new Text(cmpParams, SWT.BORDER
				| SWT.READ_ONLY);
		m_txtReportConfigName.setMessage(Messages.getInstance().getStaticText("AdHocReportJobDialog_ReportReportConfigNameHint"));
		GridData gdtxtReportConfigName = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gdtxtReportConfigName.horizontalIndent = 15;
		m_txtReportConfigName.setLayoutData(gdtxtReportConfigName);
		
		m_btnChooseReportConfig = new Button(cmpParams, SWT.NONE);
		m_btnChooseReportConfig.setText("..."); //$NON-NLS-1$

		// Starts with one placeholder item and disabled; updateControls enables it only when the
		// configuration offers more than one profile.
		m_cmbReportConfigProfile = new Combo(cmpParams, SWT.READ_ONLY);
		GridData gdCmbReportConfigProfile = new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1);
		gdCmbReportConfigProfile.horizontalIndent = 15;
		m_cmbReportConfigProfile.setLayoutData(gdCmbReportConfigProfile);
		m_cmbReportConfigProfile.setItems(new String[] {Messages.getInstance().getStaticText("AdHocReportJobDialog_NoProfileSelected")});
		m_cmbReportConfigProfile.select(0);
		m_cmbReportConfigProfile.setEnabled(false);
		
		m_cmbReportConfigDoc = new Combo(cmpParams, SWT.READ_ONLY);
		GridData gdCmbReportConfigDoc = new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1);
		gdCmbReportConfigDoc.horizontalIndent = 15;
		m_cmbReportConfigDoc.setLayoutData(gdCmbReportConfigDoc);
		m_cmbReportConfigDoc.setVisibleItemCount(10);
		m_cmbReportConfigDoc.setEnabled(false);
		
		Label lblGenerateReport = new Label(cmpParams, SWT.NONE);
		lblGenerateReport.setText(Messages.getInstance().getStaticText("AdHocReportJobDialog_GenerateReportLabel"));
		GridData gdLblGenerateReport = new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1);
		gdLblGenerateReport.verticalIndent = 5;
		lblGenerateReport.setLayoutData(gdLblGenerateReport);
		
		m_btnSelectedDocs = new Button(cmpParams, SWT.RADIO);
		m_btnSelectedDocs.setText(NLS.bind(Messages.getInstance().getStaticText("AdHocReportJobDialog_SelectdDocsButtonLabel"), m_strListName));
		// With no selected documents the selected-documents radio is disabled and all documents
		// becomes the default; otherwise selected documents is the default, so exactly one scope
		// radio starts selected.
		if(m_iSelectedDocsCount < 1) {
			m_btnSelectedDocs.setEnabled(false);
		} else {
			m_btnSelectedDocs.setSelection(true);
		}
		GridData gdOption0 = new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1);
		gdOption0.horizontalIndent = 15;
		m_btnSelectedDocs.setLayoutData(gdOption0);
		
		m_btnAllDocs = new Button(cmpParams, SWT.RADIO);
		if(m_iSelectedDocsCount < 1) {
			m_btnAllDocs.setSelection(true);
		}
		m_btnAllDocs.setText(NLS.bind(Messages.getInstance().getStaticText("AdHocReportJobDialog_AllDocsButtonLabel"), m_strListName));
		GridData gdOption1 = new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1);
		gdOption1.horizontalIndent = 15;
		m_btnAllDocs.setLayoutData(gdOption1);
		
		// result deployment composite
		Composite cmpDeployment = new Composite(container, SWT.NONE);
		cmpDeployment.setLayout(new GridLayout(2, false));
		cmpDeployment.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		
		m_lblDeployment = new Label(cmpDeployment, SWT.NONE);
		m_lblDeployment.setText(Messages.getInstance().getStaticText("AdHocReportJobDialog_DeploymentLabel"));
		GridData gdLblDeployment = new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1);
		gdLblDeployment.verticalIndent = 5;
		m_lblDeployment.setLayoutData(gdLblDeployment);
		
		// Inbox root is the default target; the subfolder and archive fields start disabled and
		// updateDeploymentEnablement toggles them.
		m_btnInboxRoot = new Button(cmpDeployment, SWT.RADIO);
		m_btnInboxRoot.setSelection(true);
		m_btnInboxRoot.setText(Messages.getInstance().getStaticText("AdHocReportJobDialog_DeploymentInboxRootLabel"));
		GridData gdOption0_1 = new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1);
		gdOption0_1.horizontalIndent = 15;
		m_btnInboxRoot.setLayoutData(gdOption0_1);
		
		m_btnInboxSubFolder = new Button(cmpDeployment, SWT.RADIO);
		m_btnInboxSubFolder.setText(Messages.getInstance().getStaticText("AdHocReportJobDialog_DeploymentInboxSubfolder"));
		GridData gdOption1_1 = new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1);
		gdOption1_1.horizontalIndent = 15;
		m_btnInboxSubFolder.setLayoutData(gdOption1_1);
		
		m_lblSubFolderName = new Label(cmpDeployment, SWT.NONE);
		m_lblSubFolderName.setText(Messages.getInstance().getStaticText("AdHocReportJobDialog_DeploymentSubfolderName"));
		m_lblSubFolderName.setEnabled(false);
		GridData gdLblSubFolderName = new GridData(SWT.LEFT, SWT.CENTER, false, false);
		gdLblSubFolderName.horizontalIndent = 31;
		m_lblSubFolderName.setLayoutData(gdLblSubFolderName);

		m_txtSubFolderName = new Text(cmpDeployment, SWT.BORDER);
		m_txtSubFolderName.setEnabled(false);
		m_txtSubFolderName.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		// Must come after both scope radios exist, because getContainerName reads them. No
		// configuration is chosen yet, so {2} is bound to an empty string here.
		m_txtSubFolderName.setText(getContainerName(DistributionOption.subfolder));
		
		m_btnInboxArchive = new Button(cmpDeployment, SWT.RADIO);
		m_btnInboxArchive.setText(Messages.getInstance().getStaticText("AdHocReportJobDialog_DeploymentInboxArchive"));
		GridData gdOption2 = new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1);
		gdOption2.horizontalIndent = 15;
		m_btnInboxArchive.setLayoutData(gdOption2);
		
		m_lblArchiveName = new Label(cmpDeployment, SWT.NONE);
		m_lblArchiveName.setText(Messages.getInstance().getStaticText("AdHocReportJobDialog_DeploymentArchiveName"));
		m_lblArchiveName.setEnabled(false);
		GridData gdl__lblArchiveName = new GridData(SWT.LEFT, SWT.CENTER, false, false);
		gdl__lblArchiveName.horizontalIndent = 31;
		m_lblArchiveName.setLayoutData(gdl__lblArchiveName);
	
		m_txtArchiveName = new Text(cmpDeployment, SWT.BORDER);
		m_txtArchiveName.setEnabled(false);
		m_txtArchiveName.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		m_txtArchiveName.setText(getContainerName(DistributionOption.archive));
		
		setTitle(Messages.getInstance().getStaticText("AdHocReportJobDialog_DialogTitle"));
		setMessage(Messages.getInstance().getStaticText("AdHocReportJobDialog_DialogMessage"));
		setTitleImage(EDPImageRegistry.getInstance().getImage("adhochReport"));
		
		// The info box is added to the dialog container below the deployment grid.
		createInfoSection(container);
		
		// Listeners are attached before initContent, but Combo.select does not send selection
		// events, so the restore below drives the presenter directly.
		initListener();
		initContent();
		
		return cmpParams;
	}
	
	/**
	 * Restores the last configuration, profile and document stored in the session. The
	 * configuration is taken only if its NameID is among the active ad-hoc configurations for the
	 * selected document types, and a RequestException leaves all fields empty. The OK button does
	 * not exist yet, so updateControls is not called here.
	 */
	private void initContent() {
		EDPSessionInfo session = EDPSessionManager.getActiveSession();
		String strLastReportConfigId = session.getLastUsedReportConfigurationID();
		// A null ID means nothing was remembered, and the dialog opens with no configuration.
		if(strLastReportConfigId != null) {
			try {
				// only choose previous used report config, if report config still accessible for user
				List<IReportConfigurationInfo> reportConfigs = ReportConfigurationManager.getInstance()
						.getAllActiveAdhocReportConfigurationInfosForDocTypes(session, m_selectDocTypes);
				
				IReportConfigurationInfo preSelectionReportConfig = null;
				for(IReportConfigurationInfo config : reportConfigs) {
					// Matches by NameID; the first match wins.
					if(config.getNameID().equals(strLastReportConfigId)) {
						preSelectionReportConfig = config;
						break;
					}
				}
				
				if(preSelectionReportConfig != null) {
					m_presenter.setReportConfigInfo(preSelectionReportConfig);
					// Fills the name field and profile combo and selects the first profile and
					// first document as defaults, which the following steps override where
					// possible.
					updateSettings();
					String strLastReportConfigProfileId = session.getLastUsedReportConfigProfileName();
					if(strLastReportConfigProfileId != null) {
						// If the stored profile is no longer listed, indexOf gives -1, select
						// ignores it, and the first profile stays selected; getText then passes
						// that profile to the presenter.
						m_cmbReportConfigProfile.select(m_cmbReportConfigProfile.indexOf(strLastReportConfigProfileId));
						m_presenter.setProfile(m_cmbReportConfigProfile.getText());
						// Rebuilds the document list for the restored profile, defaulting to its
						// first entry.
						updateConfigDocCombo();
						String strLastReportConfigDocId = session.getLastUsedReportConfigDocument();
						if(strLastReportConfigDocId != null && !strLastReportConfigDocId.isEmpty()) {
							
							// fetch actiual title for available documents
							String strLastReportConfigDocTitle = m_presenter.getTitleForAvailableDTDN(strLastReportConfigDocId);
							
							if(strLastReportConfigDocTitle != null && !strLastReportConfigDocTitle.isEmpty()) {
								// extract correct index for config doc combo
								final String[] docItems = m_cmbReportConfigDoc.getItems();
								// If the title is not among the combo items, the default first
								// document chosen by updateConfigDocCombo remains.
								for (int i = 0; i < docItems.length; i++) {
									if (docItems[i].equals(strLastReportConfigDocTitle)) {
										m_cmbReportConfigDoc.select(i);
										m_cmbReportConfigDoc.setText(strLastReportConfigDocTitle);
										m_presenter.setReportConfigDoc(strLastReportConfigDocTitle);
										break;
									}
								}
				
								// select the last used profile in the config profile combo
								m_cmbReportConfigProfile.select(m_cmbReportConfigProfile.indexOf(strLastReportConfigProfileId));
							}
						} else {
							// select the last used profile in the config profile combo
							m_cmbReportConfigProfile.select(m_cmbReportConfigProfile.indexOf(strLastReportConfigProfileId));
						}
					}
				}
			} catch (RequestException e) {
				// in case of questionable available report Configs, the dialog can be initialized as before 
				// without prefilling the fields
			}
		}
	}

	/**
	 * Runs after the dialog area and button bar are built, so getButton(OK) exists for
	 * updateControls. The flag is cleared because updateControls regenerated the names through
	 * getContainerName, which left it true.
	 */
	@Override
	protected Control createContents(Composite parent) {
		final Control contents = super.createContents(parent);		
		
		updateDeploymentEnablement();
		updateControls();
		m_bIsAutomaticChange = false;
		
		return contents;
	}

	/**
	 * Puts a hint box with info background and icon at the bottom centre of the dialog area.
	 */
	private void createInfoSection(Composite parent) {
		Composite cmpWrapper = new Composite(parent, SWT.NONE);
		cmpWrapper.setLayout(new GridLayout());
		cmpWrapper.setLayoutData(new GridData(GridData.FILL_BOTH));

		Composite cmpInfo = new Composite(cmpWrapper, SWT.NONE);
		cmpInfo.setLayout(new GridLayout(2, false));
		cmpInfo.setLayoutData(new GridData(SWT.CENTER, SWT.BOTTOM, true, true));
		cmpInfo.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		
		Label lblInfoIcon = new Label(cmpInfo, SWT.NONE);
		lblInfoIcon.setLayoutData(new GridData(SWT.CENTER, SWT.TOP, false, false, 1, 2));
		lblInfoIcon.setImage(EDPImageRegistry.getInstance().getImage("view.inbox.info"));
		lblInfoIcon.setBackground(cmpInfo.getBackground());
		
		Label lblHint = new Label(cmpInfo, SWT.WRAP);
		lblHint.setText(Messages.getInstance().getStaticText("AdHocReportJobDialog_DeploymentInfo"));
		lblHint.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true));
		lblHint.setBackground(cmpInfo.getBackground());
	}

	private void initListener() {
		// Radio selection events arrive both for the button that becomes selected and for the one
		// that loses it, so enablement is simply reread from all three radios.
		SelectionAdapter deploymentOptionsListener = new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				updateDeploymentEnablement();
			};
		};
		
		// Any change to a name field while the flag is false marks that field as manually edited,
		// which stops further generated names for it.
		ModifyListener targetFolderModifyListener = new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				if (!m_bIsAutomaticChange) {
					if (e.widget == m_txtSubFolderName) {
						m_bIsSubFolderNameManualyChanged = true;
					} else if (e.widget == m_txtArchiveName) {
						m_bIsArchiveNameManualyChanged = true;
					}
				}
			}
		};
		
		// Navigation and delete keys always pass; any other change is allowed only if
		// FileUtils.isFoldernameValid accepts the inserted text. A pasted string is checked as a
		// whole, and Text.setText also sends a verify event with keyCode 0, so generated names are
		// checked here too.
		VerifyListener targetFolderVerifyListener = new VerifyListener() {

			@Override
			public void verifyText(VerifyEvent e) {
				switch (e.keyCode) {
				// allow deleting and navigation with keys
				case SWT.BS:
				case SWT.DEL:
				case SWT.ARROW_LEFT:
				case SWT.ARROW_RIGHT:
				case SWT.HOME:
				case SWT.END:
					break;
				default:
					e.doit = FileUtils.isFoldernameValid(e.text);
					break;
				}
			}
		};
		
		// Validity is judged by title, so any active configuration with the same title as the name
		// field counts. A RequestException leaves reportConfigValid false, which drops the current
		// configuration.
		SelectionAdapter selectedDocsListener = new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Any selection change, by mouse or keyboard: a selected button here means the
				// scope has switched from all documents to selected documents. The current
				// configuration is kept only if its title matches an active ad-hoc configuration
				// for the selected document types.
				if(m_btnSelectedDocs.getSelection()) {
					// if now the focus leaves "allDocs" (which is the only button that can change all the time)
					boolean reportConfigValid = false;
					try {
						List<IReportConfigurationInfo> reportConfigs = ReportConfigurationManager.getInstance()
								.getAllActiveAdhocReportConfigurationInfosForDocTypes(EDPSessionManager.getActiveSession(), m_selectDocTypes);
				
						// The loop does not stop at a match; one matching title is enough.
						for(IReportConfigurationInfo config: reportConfigs) {
							if(config.getTitle().equals(m_txtReportConfigName.getText())) {
								reportConfigValid = true;
							}
						}
					} catch (RequestException e1) {
						// ignored, the chosen report configuration is then treated as not valid
					}
					
					handleScopeChanged(reportConfigValid);
				}
			}
		};
		
		// Switching to all documents never drops the configuration; only the names are regenerated
		// with the new count.
		SelectionAdapter allDocsListener = new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (m_btnAllDocs.getSelection()) {
					handleScopeChanged(true);
				}
			}
		};

		// The presenter gets the profile first because updateConfigDocCombo and updateControls
		// read the document list from it.
		SelectionAdapter reportConfigProfileListener = new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				m_presenter.setProfile(m_cmbReportConfigProfile.getText());
				updateConfigDocCombo();
				updateControls();
				m_bIsAutomaticChange = false;
			}
		};
		
		// Chooses the document-type filter for the chooser from the scope: selected documents use
		// their types, all documents use all types while the count is at most 200, and above that
		// null is passed, e.g. 201 documents gives null.
		SelectionAdapter reportConfigChooseButtonListener = new SelectionAdapter() {
			public void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {
				Set<String> docTypes;
				if(m_btnAllDocs.getSelection()){
					if(m_iAllDocsCount <= 200) {
						docTypes = m_allDocTypes;
					} else {
						docTypes = null;
					}
				}
				else {
					docTypes = m_selectDocTypes;
				}
				final ChooseReportConfigurationDialog chooseDialog = new ChooseReportConfigurationDialog(getShell(), true, docTypes);
				// On cancel the presenter keeps its configuration, but updateControls still runs
				// and regenerates the names.
				if(chooseDialog.open() == Dialog.OK){
					m_presenter.setReportConfigInfo(chooseDialog.getReportConfigInfo());
					updateSettings();
				}
				updateControls();
				m_bIsAutomaticChange = false;
            }
		};

		SelectionAdapter reportConfigDocComboListener = new SelectionAdapter() {
			public void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {
				// Passes the chosen title to the presenter; the combo lists titles only.
				m_presenter.setReportConfigDoc(m_cmbReportConfigDoc.getText());
				updateControls();
				m_bIsAutomaticChange = false;
			}
		};
		
		m_cmbReportConfigDoc.addSelectionListener(reportConfigDocComboListener);
		m_btnChooseReportConfig.addSelectionListener(reportConfigChooseButtonListener);
		m_cmbReportConfigProfile.addSelectionListener(reportConfigProfileListener);
		m_btnSelectedDocs.addSelectionListener(selectedDocsListener);
		m_btnAllDocs.addSelectionListener(allDocsListener);
		
		// Both name fields share the same listeners; the modify listener tells them apart by
		// e.widget.
		m_txtArchiveName.addModifyListener(targetFolderModifyListener);
		m_txtSubFolderName.addModifyListener(targetFolderModifyListener);
		m_txtArchiveName.addVerifyListener(targetFolderVerifyListener);
		m_txtSubFolderName.addVerifyListener(targetFolderVerifyListener);

		m_btnInboxArchive.addSelectionListener(deploymentOptionsListener);
		m_btnInboxRoot.addSelectionListener(deploymentOptionsListener);
		m_btnInboxSubFolder.addSelectionListener(deploymentOptionsListener);
	}

	/**
	 * Fills the document combo from one of two sources. If the profile fixes the document, its
	 * single title is listed and selected, or the list is emptied with an error text when the
	 * title is null. Otherwise all available titles are listed with the first selected, and an
	 * exception or empty result leaves an empty list with a notice. The presenter is told the
	 * document only when an item is selected.
	 */
	private void updateConfigDocCombo() {
		if(m_presenter.isReportConfigDocSetByReportConfigProfile()) {
			
			String strTitle = m_presenter.getSetConfigDocTitle();
			if(strTitle == null) {
				m_cmbReportConfigDoc.setItems(new String[] {});
				m_cmbReportConfigDoc.setText(Messages.getInstance().getStaticText("AdHocReportJobDialog_CouldNotLoadConfigurationDocument"));
			} else {
				m_cmbReportConfigDoc.setItems(new String[] { strTitle });
				m_cmbReportConfigDoc.select(0);
				m_presenter.setReportConfigDoc(m_cmbReportConfigDoc.getText());
			}
			
		} else {
			try {
				final String[] configDocs = m_presenter.getAvailableReportConfigDocTitle();
				// Items are set before the length check; for zero results the list is emptied
				// again and given the notice text.
				m_cmbReportConfigDoc.setItems(configDocs);
				if(configDocs.length == 0) {
					m_cmbReportConfigDoc.setItems(new String[] {});
					m_cmbReportConfigDoc.setText(Messages.getInstance().getStaticText("AdHocReportJobDialog_NoConfiugrationDocumentAvailable"));
				} else {
					m_cmbReportConfigDoc.select(0);
					m_presenter.setReportConfigDoc(m_cmbReportConfigDoc.getText());
				}
			} catch(Exception e) {
				m_cmbReportConfigDoc.setItems(new String[] {});
				m_cmbReportConfigDoc.setText(Messages.getInstance().getStaticText("AdHocReportJobDialog_NoConfiugrationDocumentAvailable"));
			}
		}
	}
	
	/**
	 * Each name label and field is enabled only while its own radio is selected; inbox root has no
	 * field.
	 */
	protected void updateDeploymentEnablement() {
		m_lblArchiveName.setEnabled(m_btnInboxArchive.getSelection());
		m_txtArchiveName.setEnabled(m_btnInboxArchive.getSelection());
		
		m_lblSubFolderName.setEnabled(m_btnInboxSubFolder.getSelection());
		m_txtSubFolderName.setEnabled(m_btnInboxSubFolder.getSelection());
	}
	
	/**
	 * Checks run in order, and the first one that decides returns early: no configuration disables
	 * both combos and OK with an error; no profiles disables the document combo and OK without a
	 * message; a profile-fixed document enables OK; otherwise the count of available documents
	 * decides. For example, 3 profiles and 2 free documents enable both combos and OK.
	 */
	private void updateControls() {
		// always clean up error message before really checking
		setErrorMessage(null);
		
		// Names are refreshed first so they carry the current configuration title even when a
		// later check returns early; this leaves m_bIsAutomaticChange true for the caller to
		// clear.
		m_txtArchiveName.setText(getContainerName(DistributionOption.archive));
		m_txtSubFolderName.setText(getContainerName(DistributionOption.subfolder));
		
		if(m_presenter.getReportConfigurationTitle().isEmpty()) {
			m_cmbReportConfigProfile.setEnabled(false);
			m_cmbReportConfigDoc.setEnabled(false);
		    setErrorMessage(Messages.getInstance().getStaticText("AdHocReportJobDialog_Error_NoConfigurationSelected"));
			getButton(OK).setEnabled(false);
			return;
		}
		
		if(m_presenter.getAvailableProfiles().isEmpty()) {
			m_cmbReportConfigDoc.setEnabled(false);
			getButton(OK).setEnabled(false);
			return;
		}
		// One profile leaves the combo disabled, since there is nothing to choose.
		m_cmbReportConfigProfile.setEnabled(m_presenter.getAvailableProfiles().size() > 1);
		
		if(m_presenter.isReportConfigDocSetByReportConfigProfile()) {
			m_cmbReportConfigDoc.setEnabled(false);
			getButton(OK).setEnabled(true);
			return;
		}
		if(m_presenter.isQualifiedForReportConfigDocs()) {
			try {
				// The titles are fetched again rather than read from the combo, and a failure here
				// disables OK with its own error, whereas updateConfigDocCombo only changes the
				// combo text.
				final String[] configDocs = m_presenter.getAvailableReportConfigDocTitle();			
				
				if(configDocs.length == 0) {
					m_cmbReportConfigDoc.setEnabled(false);
				    setErrorMessage(Messages.getInstance().getStaticText("AdHocReportJobDialog_Error_NoConfigurationDocumentAvailable"));
				    getButton(OK).setEnabled(false);
				} else if(configDocs.length == 1) {
					m_cmbReportConfigDoc.setEnabled(false);
				    getButton(OK).setEnabled(true);
				} else {
					m_cmbReportConfigDoc.setEnabled(true);
				    getButton(OK).setEnabled(true);
				}
			} catch(Exception e) {
				 setErrorMessage(Messages.getInstance().getStaticText("AdHocReportJobDialog_Error_CouldNotReceiveControlDocuments"));
				 getButton(OK).setEnabled(false);
			}
		} else {
			m_cmbReportConfigDoc.setEnabled(false);
		    getButton(OK).setEnabled(true);			
		}
	}
	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(Messages.getInstance().getStaticText("AdHocReportJobDialog_ShellTitle"));
	}
	
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// OK starts disabled so the dialog cannot be confirmed before createContents runs
		// updateControls.
		createButton(parent, OK, IDialogConstants.OK_LABEL, false).setEnabled(false);
		createButton(parent, CANCEL, IDialogConstants.CANCEL_LABEL, false);
	}
	
	/**
	 * Drops the chosen configuration, returns its fields to their initial empty state and disables
	 * OK.
	 */
	private void resetChosenReportConfig() {
		m_presenter.setReportConfigInfo(null);
		m_txtReportConfigName.setText(EMPTY_STRING);

		// Restores the same placeholder item that createDialogArea installs.
		m_cmbReportConfigProfile.setItems(new String[] { Messages.getInstance().getStaticText("AdHocReportJobDialog_NoProfileSelected") });
		m_cmbReportConfigProfile.select(0);
		m_cmbReportConfigProfile.setEnabled(false);
		m_cmbReportConfigDoc.setEnabled(false);

		getButton(OK).setEnabled(false);
	}
	
	@Override
	protected void okPressed() {
		final BulkOperationExecutorParams bulkOp = new BulkOperationExecutorParams();
		final IReportConfigurationInfo reportConfig = m_presenter.getConfiguration();		
		// Returning without super.okPressed keeps the dialog open.
		if(reportConfig == null){
			return; //button should not be enabled
		}
		
		Object[] args = new Object[3];
		
		if(m_btnAllDocs.getSelection()) {
			args[0] = m_iAllDocsCount;
			m_bIsAllDocs = true;
		} else {
			args[0] = m_iSelectedDocsCount;
			m_bIsAllDocs = false;
		}
		args[1] = m_strListName;
		
		args[2] = reportConfig.getTitle();
		
		HandlerConfig hcfg = new HandlerConfig();
		hcfg.setBulkMode(true);
		
		BulkOperation bOp = new BulkOperation();

		bOp.setBulkReport(true);
		bOp.setBulkReportConfigID(reportConfig.getNameID());
		bOp.setBulkReportConfigProfileID(m_presenter.getProfileID());
		bOp.setBulkReportConfigDocDTDN(m_presenter.getConfigDocDTDN());
		// With a null option getContainerName always takes its text branch: the archive field's
		// text if archive is selected, otherwise the subfolder field's text, including when inbox
		// root is selected.
		bOp.setBulkResultContainerName(getContainerName(null));  // no option: take the name from the text fields
		
		hcfg.setBulkOperation(bOp);
		bulkOp.setHandlerConfig(hcfg);
		
		// A scope holding exactly one document switches to the single-document name message.
		if((m_btnAllDocs.getSelection() && m_iAllDocsCount == 1) || 
				(m_btnSelectedDocs.getSelection() && m_iSelectedDocsCount == 1)) {
			bulkOp.setName(NLS.bind(Messages.getInstance().getStaticText("BulkOperationExecutorParamsSingleDocumentName"), args));
		} else {
			bulkOp.setName(NLS.bind(Messages.getInstance().getStaticText("BulkOperationExecutorParamsName"), args));	
		}
		
		// The description binds only the list name as {0}.
		bulkOp.setDescription(NLS.bind(Messages.getInstance().getStaticText("BulkOperationExecutorParamsDescription"), m_strListName));
		
		BulkOperationResultDeploymentMethod deploymentMethod;
		// Checked in the order archive, root, subfolder; ServerArchive is used only when none of
		// the three radios is selected.
		if (m_btnInboxArchive.getSelection()) {
			deploymentMethod = BulkOperationResultDeploymentMethod.InboxArchive;
		} else if (m_btnInboxRoot.getSelection()) {
			deploymentMethod = BulkOperationResultDeploymentMethod.InboxRoot;
		} else if (m_btnInboxSubFolder.getSelection()) {
			deploymentMethod = BulkOperationResultDeploymentMethod.InboxSub;
		} else {
			deploymentMethod = BulkOperationResultDeploymentMethod.ServerArchive;
		}
		bOp.setBulkResultDeploymentMethod(deploymentMethod);
		
		// Stored before super.okPressed closes the dialog, so callers read it after open returns.
		m_bulkOperation = bulkOp;
		
		if(m_btnAllDocs.getSelection()) {
			// The label is the radio's bound text, which already includes the list name.
			m_strSelectionLabel = m_btnAllDocs.getText();
		} else {
			m_strSelectionLabel = m_btnSelectedDocs.getText();
		}
		
		// The presenter is notified before the dialog closes.
		m_presenter.handleDialogClose();
		super.okPressed();
		
	}
	
	/**
	 * Builds the default result container name from {0} = document count of the active scope, {1}
	 * = list name and {2} = report configuration title. For example, 5 selected documents in list
	 * "Orders" with configuration "Monthly" are bound into BulkOperationExecutorParamsName; a
	 * count of exactly 1 uses the single-document message instead. A name the user typed is kept
	 * and not regenerated. This method also sets m_bIsAutomaticChange, so the caller's following
	 * setText is not taken as a manual edit; it is cleared again once the names are set. It also
	 * updates m_bIsAllDocs as a side effect.
	 */
	private String getContainerName(final DistributionOption option) {
		String ret = null;
		m_bIsAutomaticChange = true;
		// A name is generated only for a field that has not been edited by hand; a null option
		// never matches here and goes to the text branch.
		if ((m_bIsSubFolderNameManualyChanged == false && option == DistributionOption.subfolder)
				|| (m_bIsArchiveNameManualyChanged == false && option == DistributionOption.archive)) {
			final IReportConfigurationInfo reportConfig = m_presenter.getConfiguration();		
			
			Object[] args = new Object[3];
			
			if(m_btnAllDocs.getSelection()) {
				args[0] = m_iAllDocsCount;
				m_bIsAllDocs = true;
			} else {
				args[0] = m_iSelectedDocsCount;
				m_bIsAllDocs = false;
			}
			args[1] = m_strListName;

			// Before a configuration is chosen the title argument is empty.
			if (reportConfig != null) {
				args[2] = reportConfig.getTitle();
			} else {
				args[2] = EMPTY_STRING;
			}

			if ((m_btnAllDocs.getSelection() && m_iAllDocsCount == 1)
					|| (m_btnSelectedDocs.getSelection() && m_iSelectedDocsCount == 1)) {
				ret = NLS.bind(Messages.getInstance().getStaticText("BulkOperationExecutorParamsSingleDocumentName"), args);
			} else {
				ret = NLS.bind(Messages.getInstance().getStaticText("BulkOperationExecutorParamsName"), args);
			}
		} else {
			// Archive, or null with the archive radio selected, reads the archive field; every
			// other case reads the subfolder field.
			if (option == DistributionOption.archive || (option == null && m_btnInboxArchive.getSelection())) {
				ret = m_txtArchiveName.getText();
			} else {
				ret = m_txtSubFolderName.getText();
			}		
		}
		
		return ret;
	}
	
	/**
	 * Null unless the dialog was confirmed with OK.
	 */
	public BulkOperationExecutorParams getBulkOperation() {
		return m_bulkOperation;
	}

	/**
	 * Mirrors the presenter's configuration title in the read-only field, then repopulates the
	 * profile combo from the presenter.
	 */
	private void updateSettings() {
		m_txtReportConfigName.setText(m_presenter.getReportConfigurationTitle());
		final List<IParameterProfile> profiles = m_presenter.getAvailableProfiles();
		setReportConfigProfiles(profiles);
	}
	
	/**
	 * Lists profile IDs, selects the first and passes it to the presenter before rebuilding the
	 * document list. With an empty list nothing is selected, and updateControls then disables OK
	 * because the presenter has no profiles.
	 */
	private void setReportConfigProfiles(List<IParameterProfile> profiles) {
		String [] profileIds = new String[profiles.size()];
		for(int i = 0; i < profiles.size(); i++){
			profileIds[i] = profiles.get(i).getProfileID();
		}
		m_cmbReportConfigProfile.setItems(profileIds);
		m_cmbReportConfigProfile.select(0);
		m_presenter.setProfile(m_cmbReportConfigProfile.getText());
		updateConfigDocCombo();
	}
	
	@Override
	protected Point getInitialSize() {
	    // 340 by 320 dialog units, converted to pixels for the dialog's font.
	    final int width = convertHorizontalDLUsToPixels(340);
	    final int height = convertVerticalDLUsToPixels(320);
	    return new Point(width, height);
	}
	
	/**
	 * Reflects the scope as of the last getContainerName or okPressed call; after OK it matches
	 * the confirmed scope.
	 */
	public boolean isAllDocs() {
		return m_bIsAllDocs;
	}
	
	/**
	 * Null unless OK was pressed.
	 */
	public String getSelectionLabel() {
		return m_strSelectionLabel;
	}
	
	private void handleScopeChanged(boolean reportConfigValid) {
		// Called after the radios have flipped, so that the names below count the documents of
		// the new scope.
		if (m_txtReportConfigName.getText() != EMPTY_STRING && reportConfigValid == false) {
			// Drops the configuration when it does not fit the new scope; OK is disabled until
			// another is chosen.
			resetChosenReportConfig();
		}

		// Regenerates both names with the new count, e.g. switching from 5 selected to 120
		// documents changes {0} from 5 to 120, unless the field was edited by hand.
		m_txtArchiveName.setText(getContainerName(DistributionOption.archive));
		m_txtSubFolderName.setText(getContainerName(DistributionOption.subfolder));

		// Cleared only after both setText calls, so neither regenerated name is counted as a
		// manual edit.
		m_bIsAutomaticChange = false;
	}
}
