package com.prironix.edp.desktop.jm.wizards.massOp.view.wizard.pages;

import com.prironix.commons.sys.utils.FileUtils;
import com.prironix.commons.ui.wizards.IModelbasedPage;
import com.prironix.edp.clientsession.session.EDPSessionInfo;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.errorhandling.RequestException;
import com.prironix.edp.commons.massOp.bulkOperationExecutorParams.BulkOperationExecutorParams;
import com.prironix.edp.commons.massOp.handlerConfig.bulkOperation.BulkOperationResultDeploymentMethod;
import com.prironix.edp.commons.reporting.IParameterProfile;
import com.prironix.edp.commons.reporting.IReportConfigurationInfo;
import com.prironix.edp.commons.reporting.ReportConfigurationManager;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;
import com.prironix.edp.desktop.jm.wizards.common.ValidationState;
import com.prironix.edp.desktop.jm.wizards.massOp.Messages;
import com.prironix.edp.desktop.jm.wizards.massOp.view.wizard.presenter.DefineWholeOperationPagePresenter;
import com.prironix.edp.ui.reporting.ChooseReportConfigurationDialog;

import java.util.List;

import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Page for choosing the whole operation to execute for all result items<br />
 * of the query.
 *
 */
public class DefineWholeOperationPage extends WizardPage implements IDefineWholeOperationPage,
        IModelbasedPage
{
    /**
     * Constant for using as IReportConfigurationInfo data
     * hold by the {@code m_txtReportConfigName} type of {@code Text} object
     */
    private static final String REPORT_CONFIG = "config";
    /**
     * Button to set, that the operation should be a bulk export
     */
    private Button m_btnExport;
    /**
     * Button to set, that the operation should export a descriptor list
     */
    private Button m_btnExportDescList;
    /**
     * Button to set, that the operation should be a bulk delete
     */
    private Button m_btnDelete;
    /**
     * Presenter instance for the wizard page
     */
    private final DefineWholeOperationPagePresenter m_presenter;
    /**
     * Label to describe the delete operation
     */
    private Label m_lblDelete;
    /**
     * Label to describe the export operation option
     */
    private Label m_lblExport;
    /**
     * Label to describe the export descriptor list operation option
     */
    private Label m_lblExportDescList;
    /**
     * Label to describe the warning for the delete option
     */
    private Label m_lblDeleteWarning;
    /**
     * Button to set, that the operation should be a bulk report
     */
    private Button m_btnReport;
    /**
     * Label to describe the report operation option
     */
    private Label m_lblReport;
    /**
     * Read only text box with the information of the choosed
     * report configuration as title
     */
    private Text m_txtReportConfigName;
    /**
     * Button to choose the report configuration.<br />
     * Starts a {@code ChooseReportConfigurationDialog} to choose a report configuration.
     */
    private Button m_btnChooseReportConfig;
    /**
     * Label to describe the choose report configuration option
     */
    private Label m_lblReportConfig;
    /**
     * Label to describe the choose report configuration profile option
     */
    private Label m_lblReportConfigProfile;
    /**
     * Combo widget to select the parameter profile to use
     */
    private Combo m_cmbReportConfigProfile;
    /**
     * Label to describe the choose report configuration control document option
     */
    private Label m_lblReportControlDocument;
    /**
     * Combo widget to select the control document for the used report configuration
     */
    private Combo m_cmbReportControlDocument;
    /**
     * The {@code EDPSessionInfo} of the user
     */
    private final EDPSessionInfo m_edpSessionInfo;
    /**
     * Text field for the subfolder name that is used to deploy the zip file
     */
    private Text m_txtSubFolderName;
    /**
     * Label for subfolder name
     */
    private Label m_lblSubFolderName;
    /**
     * Choice option to deploy the zip file to the web client response inbox
     */
    private Button m_btnInboxRoot;
    /**
     * Label to describe the deployment mode inbox root
     */
    private Label m_lblInboxRoot;
    /**
     * Choice option to deploy the zip file to a subfolder of the web client response inbox
     */
    private Button m_btnInboxSubFolder;
    /**
     * Label to describe the deployment mode inbox subfolder
     */
    private Label m_lblInboxSubFolder;
    /**
     * Label to describe the server directory export mode
     */
    private Label m_lblServerDirectory;
    /**
     * Choice option to use the server export directory to write the zip file
     */
    private Button m_btnServerDirectory;
    /**
     * Text field for the archive name that is used to deploy the zip file
     */
    private Text m_txtArchiveName;
    /**
     * Label for archive name
     */
    private Label m_lblArchiveName;
    /**
     * Label to describe the deployment option inbox archive
     */
    private Label m_lblInboxArchive;
    /**
     * Choice option to deploy the zip file to the web client response inbox as zip files
     */
    private Button m_btnInboxArchive;
    /**
     * Label to describe the deployment group
     */
    private Label m_lblDeployment;
    /**
     * ComboViewer for the report profile combo
     */
    private ComboViewer m_cmbvReportConfigProfile;

    /**
     * Constructor
     *
     * @param bulkOperation the bulk operation parameters object
     *
     * @param bEditMode if the view should be in edit mode
     */
    public DefineWholeOperationPage(BulkOperationExecutorParams bulkOperation,
            boolean bEditMode)
    {
        super("");
        this.m_presenter = new DefineWholeOperationPagePresenter(bulkOperation, this, bEditMode);
        // The session is fixed here. setReportConfigID uses it for its later server request.
        this.m_edpSessionInfo = EDPSessionManager.getActiveSession();
    } //End Constructor

    /*
     * (non-Javadoc)
     *
     * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
     */
    @Override
    public void createControl(Composite parent)
    {
        final Composite cmpMain = new Composite(parent, SWT.NONE);
        final GridLayout glMain = new GridLayout();
        glMain.verticalSpacing = 10;
        cmpMain.setLayout(glMain);
        cmpMain.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        //Export composite
        final Composite cmpExport = new Composite(cmpMain, SWT.NONE);
        final GridLayout glExportOptions = new GridLayout(2, false);
        cmpExport.setLayout(glExportOptions);
        final GridData gdExportOptions = new GridData(SWT.FILL, SWT.TOP, true, false);
        cmpExport.setLayoutData(gdExportOptions);

        this.m_btnExport = new Button(cmpExport, SWT.CHECK);
        this.m_btnExport.setData("TEST_COMP_NAME",
                "DefineWholeOperationPage_Button_ExportCombinedFile");
        this.m_lblExport = new Label(cmpExport, SWT.NONE);
        this.m_lblExport.setText(Messages.getInstance().getStaticText(
                "MassOperation_DefineWholeOperationPage_ExportLabel")); //$NON-NLS-1$
        this.m_lblExport.setToolTipText(Messages.getInstance().getStaticText(
                "MassOperation_DefineWholeOperationPage_ExportUserHint")); //$NON-NLS-1$

        // Create the export descriptor list composite
        final Composite cmpExportDescList = new Composite(cmpMain, SWT.NONE);
        final GridLayout glExportDescList = new GridLayout(2, false);
        cmpExportDescList.setLayout(glExportDescList);
        final GridData gdExportDescList = new GridData(SWT.FILL, SWT.TOP, true, false);
        cmpExportDescList.setLayoutData(gdExportDescList);
        this.m_btnExportDescList = new Button(cmpExportDescList, SWT.CHECK);
        this.m_btnExportDescList.setData("TEST_COMP_NAME",
                "DefineWholeOperationPage_Button_ExportDescriptorList");
        this.m_lblExportDescList = new Label(cmpExportDescList, SWT.NONE);
        this.m_lblExportDescList.setText(Messages.getInstance().getStaticText(
                "MassOperation_DefineWholeOperationPage_ExportDescListLabel")); //$NON-NLS-1$
        this.m_lblExportDescList.setToolTipText(Messages.getInstance().getStaticText(
                "MassOperation_DefineWholeOperationPage_ExportDescListUserHint")); //$NON-NLS-1$

        // Report composite
        final Composite cmpReport = new Composite(cmpMain, SWT.NONE);
        final GridLayout glReport = new GridLayout(3, false);
        cmpReport.setLayout(glReport);
        final GridData gdReport = new GridData(SWT.FILL, SWT.FILL, true, false);
        cmpReport.setLayoutData(gdReport);

        this.m_btnReport = new Button(cmpReport, SWT.CHECK);
        this.m_btnReport.setData("TEST_COMP_NAME",
                "DefineWholeOperationPage_Button_CreateReport");
        this.m_lblReport = new Label(cmpReport, SWT.NONE);
        this.m_lblReport.setText(Messages.getInstance().getStaticText(
                "MassOperation_DefineWholeOperationPage_ReportLabel")); //$NON-NLS-1$
        this.m_lblReport.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 2, 1));
        this.m_lblReport.setToolTipText(Messages.getInstance().getStaticText(
                "MassOperation_DefineWholeOperationPage_ReportUserHint")); //$NON-NLS-1$

        final Composite cmpReportOptions = new Composite(cmpReport, SWT.NONE);
        final GridLayout glReportOptions = new GridLayout(3, false);
        cmpReportOptions.setLayout(glReportOptions);
        final GridData gdReportOptions = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
        cmpReportOptions.setLayoutData(gdReportOptions);

        this.m_lblReportConfig = new Label(cmpReportOptions, SWT.NONE);
        this.m_lblReportConfig.setText(Messages.getInstance().getStaticText(
                "MassOperation_DefineWholeOperationPage_ReportConfigLabel")); //$NON-NLS-1$
        // The report option controls start disabled. Only updateReportConfigEnablement turns them
        // on.
        this.m_lblReportConfig.setEnabled(false);
        this.m_txtReportConfigName = new Text(cmpReportOptions, SWT.BORDER | SWT.READ_ONLY);
        this.m_txtReportConfigName.setData("TEST_COMP_NAME",
                "DefineWholeOperationPage_Text_CreateReportConfigurationName");
        this.m_txtReportConfigName.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        this.m_txtReportConfigName.setMessage(Messages.getInstance().getStaticText(
                "MassOperation_DefineWholeOperationPage_ReportConfigNameHint")); //$NON-NLS-1$
        this.m_txtReportConfigName.setEnabled(false);
        this.m_btnChooseReportConfig = new Button(cmpReportOptions, SWT.NONE);
        this.m_btnChooseReportConfig.setData("TEST_COMP_NAME",
                "DefineWholeOperationPage_Button_ChooseReportConfiguration");
        this.m_btnChooseReportConfig.setText("..."); //$NON-NLS-1$
        this.m_btnChooseReportConfig.setEnabled(false);
        this.m_lblReportConfigProfile = new Label(cmpReportOptions, SWT.NONE);
        this.m_lblReportConfigProfile.setText(Messages.getInstance().getStaticText(
                "MassOperation_DefineWholeOperationPage_ReportConfigProfile")); //$NON-NLS-1$
        this.m_lblReportConfigProfile.setEnabled(false);
        this.m_cmbReportConfigProfile = new Combo(cmpReportOptions, SWT.READ_ONLY);
        this.m_cmbReportConfigProfile.setData("TEST_COMP_NAME",
                "DefineWholeOperationPage_Combo_ReportConfigurationProfile");
        this.m_cmbReportConfigProfile.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));
        this.m_cmbReportConfigProfile.setEnabled(false);
        // The viewer maps combo indexes back to IParameterProfile objects; the combo itself holds
        // only the profile IDs.
        this.m_cmbvReportConfigProfile = new ComboViewer(this.m_cmbReportConfigProfile);
        this.m_cmbvReportConfigProfile.setContentProvider(new ProfileContentProvider());
        this.m_cmbvReportConfigProfile.setLabelProvider(new ProfileLabelProvider());
        this.m_lblReportControlDocument = new Label(cmpReportOptions, SWT.NONE);
        this.m_lblReportControlDocument.setText(Messages.getInstance().getStaticText(
                "MassOperation_DefineWholeOperationPage_ConfigDocLabel")); //$NON-NLS-1$
        this.m_lblReportControlDocument.setEnabled(false);
        this.m_cmbReportControlDocument = new Combo(cmpReportOptions, SWT.READ_ONLY);
        this.m_cmbReportControlDocument.setData("TEST_COMP_NAME",
                "DefineWholeOperationPage_Combo_ReportControlDocument");
        final GridData gdReportConfigDoc = new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1);
        this.m_cmbReportControlDocument.setLayoutData(gdReportConfigDoc);
        this.m_cmbReportControlDocument.setVisibleItemCount(10);
        this.m_cmbReportControlDocument.setEnabled(false);

        // Deletion composite
        final Composite cmpDelete = new Composite(cmpMain, SWT.NONE);
        final GridLayout glDeleteOptions = new GridLayout(3, false);
        cmpDelete.setLayout(glDeleteOptions);
        final GridData gdDeleteOptions = new GridData(SWT.FILL, SWT.TOP, true, true);
        cmpDelete.setLayoutData(gdDeleteOptions);

        this.m_btnDelete = new Button(cmpDelete, SWT.CHECK);
        this.m_btnDelete.setData("TEST_COMP_NAME",
                "DefineWholeOperationPage_Button_DeleteAllDocuments");
        this.m_lblDelete = new Label(cmpDelete, SWT.NONE);
        this.m_lblDelete.setText(Messages.getInstance().getStaticText(
                "MassOperation_DefineWholeOperationPage_DeleteLabel")); //$NON-NLS-1$
        this.m_lblDelete.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
        this.m_lblDelete.setToolTipText(Messages.getInstance().getStaticText(
                "MassOperation_DefineWholeOperationPage_DeleteUserHint")); //$NON-NLS-1$
        this.m_lblDeleteWarning = new Label(cmpDelete, SWT.NONE);
        this.m_lblDeleteWarning.setImage(EDPImageRegistry.getInstance().getImage(
                "massOp.warning")); //$NON-NLS-1$

        // Define Deployment Method Composite
        final Composite cmpDeploymentMethod = new Composite(cmpMain, SWT.NONE);
        // Every row fills four columns. The first row holds the group label, a radio, and its
        // label spanning two cells. Each later radio row starts with one filler. Each name row
        // starts with two fillers before its label and text. This keeps the radios in column two
        // and puts the name fields under the radio labels in columns three and four.
        final GridLayout glDeploymentMethod = new GridLayout(4, false);
        cmpDeploymentMethod.setLayout(glDeploymentMethod);
        final GridData gdDeploymentMethod = new GridData(SWT.FILL, SWT.TOP, true, true);
        cmpDeploymentMethod.setLayoutData(gdDeploymentMethod);

        this.m_lblDeployment = new Label(cmpDeploymentMethod, SWT.NONE);
        this.m_lblDeployment.setText(Messages.getInstance().getStaticText(
                "MassOperation_DefineWholeOperationPage_DeploymentLabel")); //$NON-NLS-1$

        this.m_btnInboxRoot = new Button(cmpDeploymentMethod, SWT.RADIO);
        this.m_btnInboxRoot.setData("TEST_COMP_NAME",
                "DefineWholeOperationPage_Button_InboxRoot");
        // InboxRoot starts selected, matching the default that setDeploymentMethod applies for
        // null.
        this.m_btnInboxRoot.setSelection(true);
        this.m_lblInboxRoot = new Label(cmpDeploymentMethod, SWT.NONE);
        this.m_lblInboxRoot.setLayoutData(
                new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));
        this.m_lblInboxRoot.setText(Messages.getInstance().getStaticText(
                "MassOperation_DefineWholeOperationPage_DeploymentInboxRootLabel")); //$NON-NLS-1$

        // One filler keeps this radio in column two, below the first radio.
        new Label(cmpDeploymentMethod, SWT.NONE); // just for grid alignment

        this.m_btnInboxSubFolder = new Button(cmpDeploymentMethod, SWT.RADIO);
        this.m_btnInboxSubFolder.setData("TEST_COMP_NAME",
                "DefineWholeOperationPage_Button_InboxSubFolder");
        this.m_lblInboxSubFolder = new Label(cmpDeploymentMethod, SWT.NONE);
        this.m_lblInboxSubFolder.setLayoutData(
                new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));
        this.m_lblInboxSubFolder.setText(Messages.getInstance().getStaticText(
                "MassOperation_DefineWholeOperationPage_DeploymentInboxSubfolder")); //$NON-NLS-1$

        // Two fillers push the subfolder name label and field into columns three and four.
        new Label(cmpDeploymentMethod, SWT.NONE); // just for grid alignment
        new Label(cmpDeploymentMethod, SWT.NONE); // just for grid alignment

        this.m_lblSubFolderName = new Label(cmpDeploymentMethod, SWT.NONE);
        this.m_lblSubFolderName.setText(Messages.getInstance().getStaticText(
                "MassOperation_DefineWholeOperationPage_DeploymentSubfolderName")); //$NON-NLS-1$
        // The name fields start disabled, since only InboxRoot is selected at first.
        this.m_lblSubFolderName.setEnabled(false);
        this.m_txtSubFolderName = new Text(cmpDeploymentMethod, SWT.BORDER);
        this.m_txtSubFolderName.setData("TEST_COMP_NAME",
                "DefineWholeOperationPage_Text_InboxSubFolderName");
        this.m_txtSubFolderName.setEnabled(false);
        this.m_txtSubFolderName.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

        new Label(cmpDeploymentMethod, SWT.NONE); // just for grid alignment

        this.m_btnInboxArchive = new Button(cmpDeploymentMethod, SWT.RADIO);
        this.m_btnInboxArchive.setData("TEST_COMP_NAME",
                "DefineWholeOperationPage_Button_InboxArchive");
        this.m_lblInboxArchive = new Label(cmpDeploymentMethod, SWT.NONE);
        this.m_lblInboxArchive.setLayoutData(
                new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));
        this.m_lblInboxArchive.setText(Messages.getInstance().getStaticText(
                "MassOperation_DefineWholeOperationPage_DeploymentInboxArchive")); //$NON-NLS-1$

        new Label(cmpDeploymentMethod, SWT.NONE); // just for grid alignment
        new Label(cmpDeploymentMethod, SWT.NONE); // just for grid alignment

        this.m_lblArchiveName = new Label(cmpDeploymentMethod, SWT.NONE);
        this.m_lblArchiveName.setText(Messages.getInstance().getStaticText(
                "MassOperation_DefineWholeOperationPage_DeploymentArchiveName")); //$NON-NLS-1$
        this.m_lblArchiveName.setEnabled(false);
        this.m_txtArchiveName = new Text(cmpDeploymentMethod, SWT.BORDER);
        this.m_txtArchiveName.setData("TEST_COMP_NAME",
                "DefineWholeOperationPage_Text_InboxArchiveName");
        this.m_txtArchiveName.setEnabled(false);
        this.m_txtArchiveName.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

        new Label(cmpDeploymentMethod, SWT.NONE); // just for grid alignment

        this.m_btnServerDirectory = new Button(cmpDeploymentMethod, SWT.RADIO);
        this.m_btnServerDirectory.setData("TEST_COMP_NAME",
                "DefineWholeOperationPage_Button_ServerDirectory");
        this.m_lblServerDirectory = new Label(cmpDeploymentMethod, SWT.NONE);
        this.m_lblServerDirectory.setLayoutData(
                new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));
        this.m_lblServerDirectory.setText(Messages.getInstance().getStaticText(
                "MassOperation_DefineWholeOperationPage_DeploymentServerDirecotry")); //$NON-NLS-1$

        // Create listeners for the UI components
        this.initListener();
        setControl(cmpMain);
    } //End createControl

    /**
     * Helper method to initialize the listeners
     */
    private void initListener()
    {
        // Listener to pass the selected control document to the presenter
        this.m_cmbReportControlDocument.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent evt)
            {
                // Passes the displayed title, the same form the presenter receives from
                // updateReportControlDocuments.
                DefineWholeOperationPage.this.m_presenter
                    .setReportConfigDoc(
                            DefineWholeOperationPage.this.m_cmbReportControlDocument.getText());
            } //End widgetSelected
        });

        this.m_cmbvReportConfigProfile.addSelectionChangedListener(new ISelectionChangedListener()
        {
            public void selectionChanged(SelectionChangedEvent evt)
            {
                // Same order as in setReportConfigProfiles: presenter first, then the document
                // list, then enablement, which reads the presenter's view of the new profile.
                DefineWholeOperationPage.this.takeSelectedReportProfile();
                DefineWholeOperationPage.this.updateReportConfigEnablement();
            } //End selectionChanged
        });

        // Listener for pressing on a label
        final MouseAdapter mouseListener = new MouseAdapter()
        {
            @Override
            public void mouseDown(MouseEvent event)
            {
                DefineWholeOperationPage.this.enableSelections(event);
                DefineWholeOperationPage.this.setPageComplete(
                        DefineWholeOperationPage.this.checkPageComplete());
            } //End mouseDown
        };

        final MouseAdapter deploymentMouseAdapter = new MouseAdapter()
        {
            @Override
            public void mouseDown(MouseEvent e)
            {
                // Labels are not part of the radio group, so clicking one deselects nothing. Each
                // radio is set explicitly, so only the one matching the clicked label stays
                // selected.
                DefineWholeOperationPage.this.m_btnInboxArchive
                    .setSelection(e.widget == DefineWholeOperationPage.this.m_lblInboxArchive);
                DefineWholeOperationPage.this.m_btnInboxRoot
                    .setSelection(e.widget == DefineWholeOperationPage.this.m_lblInboxRoot);
                DefineWholeOperationPage.this.m_btnInboxSubFolder
                    .setSelection(e.widget == DefineWholeOperationPage.this.m_lblInboxSubFolder);
                DefineWholeOperationPage.this.m_btnServerDirectory
                    .setSelection(e.widget == DefineWholeOperationPage.this.m_lblServerDirectory);
                // setSelection fires no selection event, so deploymentSelectionListener never runs
                // for label clicks. The name fields' enablement and the page completeness are
                // refreshed here by hand.
                DefineWholeOperationPage.this.m_lblArchiveName
                    .setEnabled(DefineWholeOperationPage.this.m_btnInboxArchive.getSelection());
                DefineWholeOperationPage.this.m_txtArchiveName
                    .setEnabled(DefineWholeOperationPage.this.m_btnInboxArchive.getSelection());
                DefineWholeOperationPage.this.m_lblSubFolderName.setEnabled(
                        DefineWholeOperationPage.this.m_btnInboxSubFolder.getSelection());
                DefineWholeOperationPage.this.m_txtSubFolderName
                    .setEnabled(DefineWholeOperationPage.this.m_btnInboxSubFolder.getSelection());
                DefineWholeOperationPage.this.setPageComplete(
                        DefineWholeOperationPage.this.checkPageComplete());
            } //End mouseDown
        };

        // Listener for selecting the button
        final SelectionListener selectionListener = new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                super.widgetSelected(e);
                if (e.widget == DefineWholeOperationPage.this.m_btnReport)
                {
                    DefineWholeOperationPage.this.updateReportConfigEnablement();
                } //End if
                else if (e.widget == DefineWholeOperationPage.this.m_btnChooseReportConfig)
                {
                    final ChooseReportConfigurationDialog crcd = new ChooseReportConfigurationDialog(
                            DefineWholeOperationPage.this.getShell(), false, null);
                    final int iResult = crcd.open();

                    // Only OK applies the choice. Cancelling keeps the previously chosen
                    // configuration and its profiles.
                    if (iResult == Window.OK)
                    {
                        DefineWholeOperationPage.this.setReportConfig(crcd.getReportConfigInfo());
                    } //End if
                } //End else
                DefineWholeOperationPage.this.updateReportConfigEnablement();
                // Deployment enablement depends on all three output checkboxes, so it is refreshed
                // for every source of this listener, delete included.
                DefineWholeOperationPage.this.updateDeploymentEnablement();
                DefineWholeOperationPage.this.setPageComplete(
                        DefineWholeOperationPage.this.checkPageComplete());
            } //End widgetSelected
        };

        final SelectionListener deploymentSelectionListener = new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                DefineWholeOperationPage.this.updateDeploymentEnablement();
                DefineWholeOperationPage.this.setPageComplete(
                        DefineWholeOperationPage.this.checkPageComplete());
            } //End widgetSelected
        };

        // Text typed into either name field can change validity, so completeness is recomputed on
        // every change.
        final ModifyListener modifyListener = new ModifyListener()
        {
            public void modifyText(ModifyEvent e)
            {
                DefineWholeOperationPage.this
                    .setPageComplete(DefineWholeOperationPage.this.checkPageComplete());
            } //End modifyText
        };

        final VerifyListener verifyListener = new VerifyListener()
        {
            public void verifyText(VerifyEvent e)
            {
                // Editing keys and a typed space are accepted without any check. Every other
                // insertion is checked against file name rules for the archive field and folder
                // name rules for the subfolder field. Pasted or programmatically set text comes
                // with no matching key code, so the whole inserted string is checked at once.
                switch (e.keyCode)
                {
                    case SWT.BS:                // Backspace
                    case SWT.DEL:               // Delete
                    case SWT.HOME:              // Home
                    case SWT.END:               // End
                    case SWT.ARROW_LEFT:        // Left arrow
                    case SWT.ARROW_RIGHT:       // Right arrow
                    case ' ':                   // Space
                        return;
                    default:
                        if (e.widget == DefineWholeOperationPage.this.m_txtArchiveName)
                        {
                            e.doit = FileUtils.isFilenameValid(e.text);
                        } //End if
                        else
                        {
                            e.doit = FileUtils.isFoldernameValid(e.text);
                        } //End else
                } //End switch
            } //End verifyText
        };

        this.m_btnDelete.addSelectionListener(selectionListener);
        this.m_btnExport.addSelectionListener(selectionListener);
        this.m_btnExportDescList.addSelectionListener(selectionListener);
        this.m_btnReport.addSelectionListener(selectionListener);
        this.m_btnChooseReportConfig.addSelectionListener(selectionListener);
        this.m_lblDelete.addMouseListener(mouseListener);
        this.m_lblExport.addMouseListener(mouseListener);
        this.m_lblExportDescList.addMouseListener(mouseListener);
        this.m_lblReport.addMouseListener(mouseListener);
        this.m_btnInboxArchive.addSelectionListener(deploymentSelectionListener);
        this.m_btnInboxRoot.addSelectionListener(deploymentSelectionListener);
        this.m_btnInboxSubFolder.addSelectionListener(deploymentSelectionListener);
        this.m_btnServerDirectory.addSelectionListener(deploymentSelectionListener);
        this.m_lblInboxArchive.addMouseListener(deploymentMouseAdapter);
        this.m_lblInboxRoot.addMouseListener(deploymentMouseAdapter);
        this.m_lblInboxSubFolder.addMouseListener(deploymentMouseAdapter);
        this.m_lblServerDirectory.addMouseListener(deploymentMouseAdapter);
        this.m_txtSubFolderName.addModifyListener(modifyListener);
        this.m_txtArchiveName.addModifyListener(modifyListener);
        // Setting text from code also passes through the verify listener. A name given to
        // setReportContainerName that the file or folder check rejects is therefore dropped, and
        // the field keeps its old text.
        this.m_txtSubFolderName.addVerifyListener(verifyListener);
        this.m_txtArchiveName.addVerifyListener(verifyListener);
    } //End initListener

    /**
     * Updates the enablement of deployment selection method.
     */
    protected void updateDeploymentEnablement()
    {
        // Only export, descriptor list and report turn the deployment choice on. Delete alone
        // leaves the whole group disabled.
        final boolean bIsEnabled = this.m_btnExport.getSelection()
                || this.m_btnExportDescList.getSelection()
                || this.m_btnReport.getSelection();
        this.m_btnInboxArchive.setEnabled(bIsEnabled);
        this.m_lblInboxArchive.setEnabled(bIsEnabled);
        this.m_btnInboxSubFolder.setEnabled(bIsEnabled);
        this.m_lblInboxSubFolder.setEnabled(bIsEnabled);
        this.m_btnInboxRoot.setEnabled(bIsEnabled);
        this.m_lblInboxRoot.setEnabled(bIsEnabled);
        this.m_btnServerDirectory.setEnabled(bIsEnabled);
        this.m_lblServerDirectory.setEnabled(bIsEnabled);

        // Each name field follows only its own radio's selection, independent of bIsEnabled above.
        this.m_lblArchiveName.setEnabled(this.m_btnInboxArchive.getSelection());
        this.m_txtArchiveName.setEnabled(this.m_btnInboxArchive.getSelection());
        this.m_lblSubFolderName.setEnabled(this.m_btnInboxSubFolder.getSelection());
        this.m_txtSubFolderName.setEnabled(this.m_btnInboxSubFolder.getSelection());
    } //End updateDeploymentEnablement

    /**
     * Enables a selection for the widget, which clicked the given mouse event
     *
     * @param event the {@code MouseEvent}
     */
    private void enableSelections(MouseEvent event)
    {
        // Just elements of else-if statement possible, because the widget property of event has to
        // be compared with one of these elements
        if (event.widget == this.m_lblDelete)
        {
            // A label click toggles its checkbox as a click on the box would. setSelection fires
            // no event, so the follow-up updates are made here and in the mouse listener.
            this.m_btnDelete.setSelection(!this.m_btnDelete.getSelection());
        } // End if
        else if (event.widget == this.m_lblExport)
        {
            this.m_btnExport.setSelection(!this.m_btnExport.getSelection());
        } // End else if
        else if (event.widget == this.m_lblExportDescList)
        {
            this.m_btnExportDescList
                    .setSelection(!this.m_btnExportDescList.getSelection());
        } // End else if
        else if (event.widget == this.m_lblReport)
        {
            this.m_btnReport.setSelection(!this.m_btnReport.getSelection());
            // Only the report label needs the report controls refreshed before the deployment
            // group.
            updateReportConfigEnablement();
        } // End else if
        updateDeploymentEnablement();
    } //End enableSelections

    /**
     * Updates the enablement status for the report configuration view components
     * depending on the selected report configuration
     */
    private void updateReportConfigEnablement()
    {
        final boolean bEnabled = this.m_btnReport.getSelection();
        this.m_lblReportConfig.setEnabled(bEnabled);
        this.m_btnChooseReportConfig.setEnabled(bEnabled);
        this.m_txtReportConfigName.setEnabled(bEnabled);
        // The profile controls need both the report checkbox and a configuration stored under
        // REPORT_CONFIG. Until one has been chosen they stay disabled.
        this.m_lblReportConfigProfile
                .setEnabled(bEnabled && this.m_txtReportConfigName.getData(REPORT_CONFIG) != null);
        this.m_cmbReportConfigProfile
                .setEnabled(bEnabled && this.m_txtReportConfigName.getData(REPORT_CONFIG) != null);
        if (bEnabled)
        {
            // The control document combo also needs at least one profile item and a profile the
            // presenter accepts for control documents.
            if (this.m_cmbReportConfigProfile.getItemCount() > 0
                    && this.m_presenter.isReportProfileQualifiedForControlDocument())
            {
                this.m_lblReportControlDocument.setEnabled(true);
                this.m_cmbReportControlDocument.setEnabled(true);
            } // End if
            else
            {
                this.m_lblReportControlDocument.setEnabled(false);
                this.m_cmbReportControlDocument.setEnabled(false);
            } // End else
        } // End if
        else
        {
            this.m_lblReportControlDocument.setEnabled(false);
            this.m_cmbReportControlDocument.setEnabled(false);
        } // End else
    } //End updateReportConfigEnablement

    @Override
    public boolean isExport()
    {
        return this.m_btnExport.getSelection();
    } //End isExport

    @Override
    public boolean isDelete()
    {
        return this.m_btnDelete.getSelection();
    } //End isDelete

    @Override
    public boolean isReport()
    {
        return this.m_btnReport.getSelection();
    } //End isReport

    @Override
    public void setExport(boolean bBulkExport)
    {
        this.m_btnExport.setSelection(bBulkExport);
    } //End setExport

    @Override
    public void setDelete(boolean bBulkDelete)
    {
        this.m_btnDelete.setSelection(bBulkDelete);
    } //End setDelete

    @Override
    public void updateModelFromView()
    {
        this.m_presenter.updateModelFromView();
    } //End updateModelFromView

    @Override
    public void updateViewFromModel()
    {
        this.m_presenter.updateViewFromModel();
        // Widgets filled from the model through setSelection send no events, so completeness is
        // recomputed here.
        this.setPageComplete(this.checkPageComplete());
    } //End updateViewFromModel

    /**
     * Checks if the page is complete for the end button
     *
     * @return true, if the page can be finished, false otherwise
     */
    private boolean checkPageComplete()
    {
        final ValidationState validationState = this.m_presenter.isPageValid();
        // Only status 1 counts as valid. Any other status puts the state's message into the page's
        // error line, and a valid state clears it.
        final boolean bValid = validationState.getStatus() == ValidationState.STATUS_OK;
        if (bValid)
        {
            this.setErrorMessage(null);
        } //End if
        else
        {
            this.setErrorMessage(validationState.getMessage());
        } //End else
        return bValid;
    } //End checkPageComplete

    @Override
    public boolean canFlipToNextPage()
    {
        // Validates on every call instead of reading the stored complete flag, so the error
        // message also refreshes whenever the wizard asks whether Next is allowed.
        return this.checkPageComplete();
    } //End canFlipToNextPage

    @Override
    public boolean isExportDescList()
    {
        return this.m_btnExportDescList.getSelection();
    } //End isExportDescList

    @Override
    public void setExportDescList(boolean bBulkExportDescList)
    {
        this.m_btnExportDescList.setSelection(bBulkExportDescList);
    } //End setExportDescList

    @Override
    public void setReport(boolean bBulkReport)
    {
        this.m_btnReport.setSelection(bBulkReport);
        this.updateReportConfigEnablement();
    } //End setReport

    @Override
    public String getReportConfigID()
    {
        // "-1" is returned when the report option is off or no configuration has been chosen.
        String strID = "-1"; //$NON-NLS-1$
        if (this.m_btnReport.getSelection())
        {
            final Object config = this.m_txtReportConfigName.getData(REPORT_CONFIG);
            if (config != null && config instanceof IReportConfigurationInfo)
            {
                strID = ((IReportConfigurationInfo) config).getNameID();
            } //End if
        } //End if
        return strID;
    } //End getReportConfigID

    /**
     * Sets the report configuration object
     *
     * @param reportConfigurationInfo the report configuration information object
     */
    public void setReportConfig(IReportConfigurationInfo reportConfigurationInfo)
    {
        // The configuration is stored as widget data before the profiles are loaded.
        // updateReportConfigEnablement, reached through setReportConfigProfiles, enables the
        // profile controls only when this data is non-null. The argument must not be null, because
        // getTitle is called on it next.
        this.m_txtReportConfigName.setData(REPORT_CONFIG, reportConfigurationInfo);
        this.m_txtReportConfigName.setText(reportConfigurationInfo.getTitle());
        // The presenter holds the new configuration before it receives the first profile of that
        // configuration below.
        this.m_presenter.setSelectedReportConfiguration(reportConfigurationInfo);
        this.setReportConfigProfiles(reportConfigurationInfo.getParameterProfiles());
    } //End setReportConfig

    /**
     * Sets the given profiles to the combo, selects the first one and passes
     * the selected profile to the presenter.
     *
     * @param profiles a list of parameter profiles
     */
    private void setReportConfigProfiles(List<IParameterProfile> profiles)
    {
        this.m_cmbvReportConfigProfile.setInput(profiles);
        // Combo.select fires no selection event, so the viewer's listener does not run, and the
        // presenter is told of the selection explicitly. With an empty profile list the index is
        // out of range and ignored, so null is passed as the selected profile.
        this.m_cmbReportConfigProfile.select(0);
        this.takeSelectedReportProfile();
        // Enablement comes last, since it depends on the item count and on whether the presenter
        // qualifies the profile.
        this.updateReportConfigEnablement();
    } //End setReportConfigProfiles

    /**
     * Passes the profile selected in the combo to the presenter, then rebuilds the document list.
     * The list comes after the presenter has the new profile, because the offered documents are
     * read from the presenter.
     */
    private void takeSelectedReportProfile()
    {
        this.m_presenter.setSelectedReportProfile((IParameterProfile)
                this.m_cmbvReportConfigProfile
                    .getStructuredSelection().getFirstElement());
        this.updateReportControlDocuments();
    } //End takeSelectedReportProfile

    /**
     * Update the report control document list
     */
    private void updateReportControlDocuments()
    {
        // When the configuration profile contains a predefined document,
        // the configuration document cannot change and has to be set explicitly.
        if (this.m_presenter.isReportConfigDocSetByReportConfigProfile())
        {
            final String strSetConfigDoc = this.m_presenter.getSetConfigDocTitle();
            if (strSetConfigDoc == null)
            {
                // The items are emptied so getReportConfigDoc returns null. The text only informs
                // the user, and the presenter's document is not updated in this branch.
                m_cmbReportControlDocument.setItems(new String[] {});
                m_cmbReportControlDocument.setText(Messages.getInstance()
                    .getStaticText("MassOperation_DefineWholeOperationPage_CouldNotLoadConfigurationDocument")); //$NON-NLS-1$
            } // End if
            else
            {
                this.m_cmbReportControlDocument.setItems(new String[] {strSetConfigDoc});
                this.m_cmbReportControlDocument.select(0);
                // select fires no event, so the single predefined title is passed to the presenter
                // directly.
                this.m_presenter.setReportConfigDoc(this.m_cmbReportControlDocument.getText());
            } // End else
        } // End if
        else
        {
            try
            {
                final String[] availableDocTitles = this.m_presenter.getAvailableReportConfigDocTitle();
                this.m_cmbReportControlDocument.setItems(availableDocTitles);
                if (availableDocTitles.length == 0)
                {
                    m_cmbReportControlDocument.setItems(new String[] {});
                    m_cmbReportControlDocument.setText(Messages.getInstance()
                        .getStaticText("MassOperation_DefineWholeOperationPage_NoControlDocumentsAvailable")); //$NON-NLS-1$
                } // End if
                else
                {
                    m_cmbReportControlDocument.select(0);
                    this.m_presenter.setReportConfigDoc(this.m_cmbReportControlDocument.getText());
                } // End else
            } // End try
            catch (final Exception e)
            {
                m_cmbReportControlDocument.setItems(new String[] {});
                m_cmbReportControlDocument.setText(Messages.getInstance()
                        .getStaticText("MassOperation_DefineWholeOperationPage_NoControlDocumentsAvailable")); //$NON-NLS-1$
            } // End Catch
        } // End else
    } //End updateReportControlDocuments

    @Override
    public void setReportConfigID(String strReportConfigID)
    {
        try
        {
            // Load all report configuration info for the whole edp and search the correct info by
            // id.
            // Using this method we can synchronize the report configuration title and a profile from
            // the server
            final List<IReportConfigurationInfo> reportConfigs = ReportConfigurationManager
                    .getInstance().getAllReportConfigurationInfos(this.m_edpSessionInfo);
            for (IReportConfigurationInfo reportConfigInfo : reportConfigs)
            {
                // There is no break. If several configurations share this ID, each is applied in
                // turn and the last one wins. With no match the previously chosen configuration
                // stays. A null ID (a new bulk operation) matches none.
                if (strReportConfigID != null && strReportConfigID.equals(reportConfigInfo.getNameID()))
                {
                    this.setReportConfig(reportConfigInfo);
                } // End if
            } // End for each
            this.updateReportConfigEnablement();
        } // End try
        catch (final RequestException e)
        {
            // report configurations could not be loaded, keep the current state
        } // End Catch
    } //End setReportConfigID

    @Override
    public String getReportConfigProfileID()
    {
        // The visible text is the selected profile's ID, as produced by ProfileLabelProvider.
        return this.m_cmbReportConfigProfile.getText();
    } //End getReportConfigProfileID

    @Override
    public void setReportConfigProfileID(String strReportConfigProfileID)
    {
        // The items are profile IDs, as produced by ProfileLabelProvider. With duplicate IDs the
        // last match is selected. With no match, select(-1) is ignored as out of range and the
        // current selection stays.
        int iSelectedProfileIndex = -1;
        final String[] profiles = this.m_cmbReportConfigProfile.getItems();
        for (int i = 0; i < profiles.length; i++)
        {
            if (profiles[i].equals(strReportConfigProfileID))
            {
                iSelectedProfileIndex = i;
            } //End if
        } //End for
        this.m_cmbReportConfigProfile.select(iSelectedProfileIndex);
        if (iSelectedProfileIndex >= 0)
        {
            // select fires no event, so the presenter and the document list are updated here.
            this.takeSelectedReportProfile();
        } //End if
        this.updateReportConfigEnablement();
    } //End setReportConfigProfileID

    @Override
    public String getContainerName()
    {
        String strContainerName;
        if (this.m_btnInboxArchive.getSelection())
        {
            strContainerName = this.m_txtArchiveName.getText();
        } //End if
        else if (this.m_btnInboxSubFolder.getSelection())
        {
            strContainerName = this.m_txtSubFolderName.getText();
        } //End if
        else // m_btnInboxRoot or m_btnServerDirectory is selected
        {
            strContainerName = null;
        } //End else if
        return strContainerName;
    } //End getContainerName

    @Override
    public void setReportContainerName(String strContainerName)
    {
        // Writes only into the field of the currently selected mode, so setDeploymentMethod must
        // run first. For inbox root or server directory the name is dropped. SWT's Text.setText
        // rejects null with an exception.
        if (this.m_btnInboxArchive.getSelection())
        {
            this.m_txtArchiveName.setText(strContainerName);
        } //End if
        else if (this.m_btnInboxSubFolder.getSelection())
        {
            this.m_txtSubFolderName.setText(strContainerName);
        } //End if
    } //End setReportContainerName

    @Override
    public BulkOperationResultDeploymentMethod getDeploymentMethod()
    {
        BulkOperationResultDeploymentMethod method;
        // ServerArchive is the fallback. It is returned whenever none of the other three radios is
        // selected, including when no radio is selected at all.
        if (this.m_btnInboxArchive.getSelection())
        {
            method = BulkOperationResultDeploymentMethod.InboxArchive;
        } //End if
        else if (this.m_btnInboxRoot.getSelection())
        {
            method = BulkOperationResultDeploymentMethod.InboxRoot;
        } //End if
        else if (this.m_btnInboxSubFolder.getSelection())
        {
            method = BulkOperationResultDeploymentMethod.InboxSub;
        } //End if
        else // m_btnServerDirecotry is selected
        {
            method = BulkOperationResultDeploymentMethod.ServerArchive;
        } //End else if
        return method;
    } //End getDeploymentMethod

    /*
     * (non-Javadoc)
     *
     * @see com.prironix.edp.desktop.jm.wizards.massOp.view.wizard.pages.IDefineWholeOperationPage#setDeploymentMethod(com.prironix.edp.commons.massOp.handlerConfig.bulkOperation.BulkOperationResultDeploymentMethod)
     */
    @Override
    public void setDeploymentMethod(
            BulkOperationResultDeploymentMethod bulkResultDeploymentMethod)
    {
        this.m_btnInboxArchive.setSelection(
                bulkResultDeploymentMethod == BulkOperationResultDeploymentMethod.InboxArchive);
        this.m_btnInboxRoot.setSelection(
                bulkResultDeploymentMethod == BulkOperationResultDeploymentMethod.InboxRoot);
        this.m_btnInboxSubFolder.setSelection(
                bulkResultDeploymentMethod == BulkOperationResultDeploymentMethod.InboxSub);
        this.m_btnServerDirectory.setSelection(
                bulkResultDeploymentMethod == BulkOperationResultDeploymentMethod.ServerArchive);
        // If no deployment method is set, select InboxRoot by default
        if (bulkResultDeploymentMethod == null)
        {
            this.m_btnInboxRoot.setSelection(true);
        } // End if
        // setSelection fires no event, so the name fields' enablement is synced here with the mode
        // just set.
        this.updateDeploymentEnablement();
    } //End setDeploymentMethod

    @Override
    public void setReportConfigDoc(String strConfigDoc)
    {
        // The presenter maps the argument to a title. A null or empty title, or a title that is
        // not among the combo items, leaves both the selection and the presenter unchanged.
        final String strTitle = this.m_presenter.getTitleForAvailableDTDN(strConfigDoc);
        if (strTitle == null || strTitle.isEmpty())
        {
            return;
        } //End if

        final String[] items = this.m_cmbReportControlDocument.getItems();
        for (int i = 0; i < items.length; ++i)
        {
            if (items[i].equals(strTitle))
            {
                this.m_cmbReportControlDocument.select(i);
                this.m_cmbReportControlDocument.setText(strTitle);
                // The presenter receives the title, not the argument, which is the same form the
                // combo listener passes.
                this.m_presenter.setReportConfigDoc(strTitle);
                return;
            } //End if
        } //End for
    } //End setReportConfigDoc

    @Override
    public String getReportConfigDoc()
    {
        // With no items the combo may still show an informational text from
        // updateReportControlDocuments. Returning null keeps that text from being reported as a
        // control document.
        if (this.m_cmbReportControlDocument.getItemCount() == 0)
        {
            return null;
        } //End if
        return this.m_cmbReportControlDocument.getText();
    } //End getReportConfigDoc

    /**
     * Content provider for profile combo
     *
     */
    private class ProfileContentProvider implements IStructuredContentProvider
    {
        /**
         * Private member variable to hold profile list temporarily
         */
        IParameterProfile[] m_profiles = new IParameterProfile[0];

        /**
         * Constructor
         */
        public ProfileContentProvider()
        {
            //empty on purpose
        } //End Constructor

        @Override
        public void dispose()
        {
            //empty on purpose
        } //End dispose

        @SuppressWarnings("unchecked")
        @Override
        public void inputChanged(Viewer viewer, Object objOldInput, Object objNewInput)
        {
            // A null input keeps the previous array. The input must be a List of
            // IParameterProfile. It is copied into an array, so later changes to that list show
            // only after another setInput.
            if (objNewInput != null)
            {
                final List<IParameterProfile> profiles = (List<IParameterProfile>) objNewInput;
                this.m_profiles = profiles.toArray(new IParameterProfile[0]);
            } //End if
        } //End inputChanged

        @Override
        public Object[] getElements(Object objInputElement)
        {
            return this.m_profiles;
        } //End getElements

    } //End ProfileContentProvider

    /**
     * Private class to provide labels for profile combo
     */
    private class ProfileLabelProvider implements ILabelProvider
    {
        @Override
        public void addListener(ILabelProviderListener listener)
        {
        } //End addListener

        @Override
        public void dispose()
        {
        } //End dispose

        @Override
        public boolean isLabelProperty(Object objElement, String strProperty)
        {
            return false;
        } //End isLabelProperty

        @Override
        public void removeListener(ILabelProviderListener objListener)
        {
        } //End removeListener

        @Override
        public Image getImage(Object objElement)
        {
            return null;
        } //End getImage

        @Override
        public String getText(Object objElement)
        {
            // This ID is the combo text that getReportConfigProfileID returns and
            // setReportConfigProfileID matches against. Every element must be an
            // IParameterProfile.
            return ((IParameterProfile) objElement).getProfileID();
        } //End getText
    } //End ProfileLabelProvider

} //End DefineWholeOperationPage
