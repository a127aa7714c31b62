/*
 * Holds the string keys that identify the widgets of the mass operation wizard pages and dialogs
 * for Jubula GUI testing. Every constant is a compile-time String, so code that refers to a widget
 * by these names must use the exact same text, and changing a value changes the identifier for
 * that widget. Most values join an owner name, a widget kind and a descriptive part with
 * underscores, while each BASEKEY constant holds only the owner name. There are no methods and no
 * mutable state, so no call order applies.
 */
package com.prironix.edp.desktop.jm.jubula.componentKeys.massop;

/**
 * Fields declared in an interface are implicitly public, static and final, so the modifiers
 * written on each constant change nothing, and any class implementing this interface can use the
 * names without qualification.
 */
public interface IJubulaKeysMassop {
    /**
     * Unlike every other constant here, this value has no page or dialog prefix and no widget kind
     * segment.
     */
    public static final String JUBULA_COMP_NAME_KEY = "TEST_COMP_NAME";
    // DescriptionWizardPage
    public static final String DESCRIPTIONWIZARDPAGE_TEXT_MASSOPERATIONNAME = "DescriptionWizardPage_Text_MassoperationName";
    public static final String DESCRIPTIONWIZARDPAGE_TEXT_MASSOPERATIONDESCRIPTION = "DescriptionWizardPage_Text_MassoperationDescription";
    public static final String DESCRIPTIONWIZARDPAGE_TEXT_CATEGORY = "DescriptionWizardPage_Text_Category";
    /**
     * The two mode buttons get separate keys, so each choice can be addressed on its own rather
     * than through a shared group key.
     */
    public static final String DESCRIPTIONWIZARDPAGE_BUTTON_MODEBULK = "DescriptionWizardPage_Button_ModeBulk";
    public static final String DESCRIPTIONWIZARDPAGE_BUTTON_MODEREVISER = "DescriptionWizardPage_Button_ModeReviser";
    // DefineBasicSetPage
    public static final String DEFINEBASICSETPAGE_BASEKEY = "DefineBasicSetPage";
    // DefineSelectionAndDescriptorPage
    public static final String DEFINESELECTIONANDDESCRIPTORPAGE_BASEKEY = "DefineSelectionAndDescriptorPage";
    /**
     * Each value starts with the owner name held in the matching BASEKEY constant plus an
     * underscore, e.g. "DefineSelectionAndDescriptorPage" followed by "_Button_UseNone"; new keys
     * for this page should keep that prefix so they stay unique across pages.
     */
    public static final String DEFINESELECTIONANDDESCRIPTORPAGE_BUTTON_USENONE = "DefineSelectionAndDescriptorPage_Button_UseNone";
    public static final String DEFINESELECTIONANDDESCRIPTORPAGE_BUTTON_USELDESCRIPTORSLIST = "DefineSelectionAndDescriptorPage_Button_UseDescriptorsList";
    public static final String DEFINESELECTIONANDDESCRIPTORPAGE_TEXT_DESCRIPTORSLISTNAME = "DefineSelectionAndDescriptorPage_Text_DescriptorsListName";
    public static final String DEFINESELECTIONANDDESCRIPTORPAGE_BUTTON_CHOOSEDESCRIPTORSLISTFILE = "DefineSelectionAndDescriptorPage_Button_ChooseDescriptorsListFile";
    public static final String DEFINESELECTIONANDDESCRIPTORPAGE_BUTTON_USEQUERY = "DefineSelectionAndDescriptorPage_Button_UseQuery";
    // DefineFilterPage
    public static final String DEFINEFILTERPAGE_BASEKEY = "DefineFilterPage";
    // DefineWholeOperationPage
    public static final String DEFINEWHOLEOPERATIONPAGE_BUTTON_EXPORTCOMBINEDFILE = "DefineWholeOperationPage_Button_ExportCombinedFile";
    public static final String DEFINEWHOLEOPERATIONPAGE_BUTTON_EXPORTDESCRIPTORLIST = "DefineWholeOperationPage_Button_ExportDescriptorList";
    public static final String DEFINEWHOLEOPERATIONPAGE_BUTTON_CREATEREPORT = "DefineWholeOperationPage_Button_CreateReport";
    public static final String DEFINEWHOLEOPERATIONPAGE_TEXT_REPORTCONFIGURATIONNAME = "DefineWholeOperationPage_Text_CreateReportConfigurationName";
    public static final String DEFINEWHOLEOPERATIONPAGE_BUTTON_CHOOSEREPORTCONFIGURATION = "DefineWholeOperationPage_Button_ChooseReportConfiguration";
    /**
     * Combo boxes use "Combo" as the middle segment, just as buttons use "Button" and text fields
     * use "Text".
     */
    public static final String DEFINEWHOLEOPERATIONPAGE_COMBO_REPORTCONFIGURATIONPROFILE = "DefineWholeOperationPage_Combo_ReportConfigurationProfile";
    public static final String DEFINEWHOLEOPERATIONPAGE_COMBO_REPORTCONTROLDOCUMENT = "DefineWholeOperationPage_Combo_ReportControlDocument";
    public static final String DEFINEWHOLEOPERATIONPAGE_BUTTON_DELETEALLDOCUMENTS = "DefineWholeOperationPage_Button_DeleteAllDocuments";
    /**
     * The inbox options need five keys: one button each for root, subfolder and archive, plus a
     * text key for the subfolder name and one for the archive name.
     */
    public static final String DEFINEWHOLEOPERATIONPAGE_BUTTON_INBOXROOT = "DefineWholeOperationPage_Button_InboxRoot";
    public static final String DEFINEWHOLEOPERATIONPAGE_BUTTON_INBOXSUBFOLDER = "DefineWholeOperationPage_Button_InboxSubFolder";
    public static final String DEFINEWHOLEOPERATIONPAGE_TEXT_INBOXSUBFOLDERNAME = "DefineWholeOperationPage_Text_InboxSubFolderName";
    public static final String DEFINEWHOLEOPERATIONPAGE_BUTTON_INBOXARCHIVE = "DefineWholeOperationPage_Button_InboxArchive";
    public static final String DEFINEWHOLEOPERATIONPAGE_TEXT_INBOXARCHIVENAME = "DefineWholeOperationPage_Text_InboxArchiveName";
    public static final String DEFINEWHOLEOPERATIONPAGE_BUTTON_SERVERDIRECTORY = "DefineWholeOperationPage_Button_ServerDirectory";
    // DefineSingleOperationPage
    public static final String DEFINESINGLEOPERATIONPLAGE_BASEKEY = "DefineSingleOperationPage";
    // DefineExecutionPlanPage
    public static final String DEFINEEXECUTIONPLANPAGE_BUTTON_DEFERRED = "DefineExecutionPlanPage_Button_Deferred";
    public static final String DEFINEEXECUTIONPLANPAGE_BUTTON_MANUALEXECUTION = "DefineExecutionPlanPage_Button_ManualExecution";
    public static final String DEFINEEXECUTIONPLANPAGE_BUTTON_MANUALEXECUTIONCREATEMENUENTRY = "DefineExecutionPlanPage_Button_ManualExecutionCreateMenuEntry";
    public static final String DEFINEEXECUTIONPLANPAGE_BUTTON_MANUALEXECUTIONAFTERCREATION = "DefineExecutionPlanPage_Button_ManualExecutionAfterCreation";
    public static final String DEFINEEXECUTIONPLANPAGE_BUTTON_AUTOMATICEXECUTION = "DefineExecutionPlanPage_Button_AutomaticExecution";
    /**
     * The middle segment here is "CDateTime", so the widget kind segment names the actual control
     * type rather than a fixed set of kinds.
     */
    public static final String DEFINEEXECUTIONPLANPAGE_CDATETIME_AUTOMATICEXECUTIONTIMING = "DefineExecutionPlanPage_CDateTime_AutomaticExecutionTiming";
    public static final String DEFINEEXECUTIONPLANPAGE_BUTTON_AUTOMATICEXECUTIONREPEATALLXHOURS = "DefineExecutionPlanPage_Button_AutomaticExecutionRepeatAllXHours";
    /**
     * This key and the Button key above end in the same descriptive part,
     * "AutomaticExecutionRepeatAllXHours"; only the widget kind segment keeps the two values
     * distinct.
     */
    public static final String DEFINEEXECUTIONPLANPAGE_TEXT_AUTOMATICEXECUTIONREPEATALLXHOURS = "DefineExecutionPlanPage_Text_AutomaticExecutionRepeatAllXHours";
    // AssignExecutionPrivilegePage
    public static final String ASSIGNEXECUTIONPRIVILEGEPAGE_BASEKEY = "AssignExecutionPrivilegePage";
    // SummaryPage
    public static final String SUMMARYPAGE_STYLEDTEXT_SUMMARY = "SummaryPage_StyledText_Summary";
    // AssignExecutionPrivilegeDialog
    public static final String ASSIGNEXECUTIONPRIVILEGEDIALOG_BASEKEY = "AssignExecutionPrivilegeDialog";
    /**
     * Each dialog has a "Shell" key with no widget kind segment, identifying the dialog window
     * itself alongside its controls.
     */
    public static final String ASSIGNEXECUTIONPRIVILEGEDIALOG_SHELL = "AssignExecutionPrivilegeDialog_Shell";
    /**
     * OK and Cancel keys repeat for each dialog, and the dialog name prefix is what keeps, for
     * example, "AssignExecutionPrivilegeDialog_Button_Ok" apart from
     * "DefineSingleOperationDialog_Button_Ok".
     */
    public static final String ASSIGNEXECUTIONPRIVILEGEDIALOG_BUTTON_OK = "AssignExecutionPrivilegeDialog_Button_Ok";
    public static final String ASSIGNEXECUTIONPRIVILEGEDIALOG_BUTTON_CANCEL = "AssignExecutionPrivilegeDialog_Button_Cancel";
    // DefineSingleOperationDialog
    public static final String DEFINESINGLEOPERATIONDIALOG_SHELL = "DefineSingleOperationDialog_Shell";
    public static final String DEFINESINGLEOPERATIONDIALOG_TEXT_DESCRIPTION = "DefineSingleOperationDialog_Text_Description";
    /**
     * The two combo keys in this dialog, operation type and document type, share their prefix and
     * widget kind and differ only in the last segment.
     */
    public static final String DEFINESINGLEOPERATIONDIALOG_COMBO_OPERATIONTYPE = "DefineSingleOperationDialog_Combo_OperationType";
    public static final String DEFINESINGLEOPERATIONDIALOG_BUTTON_USECONDITION = "DefineSingleOperationDialog_Button_UseCondition";
    public static final String DEFINESINGLEOPERATIONDIALOG_BUTTON_DEFINECONDITION = "DefineSingleOperationDialog_Button_DefineCondition";
    public static final String DEFINESINGLEOPERATIONDIALOG_COMBO_DOCUMENTTYPE = "DefineSingleOperationDialog_Combo_DocumentType";
    public static final String DEFINESINGLEOPERATIONDIALOG_BUTTON_OK = "DefineSingleOperationDialog_Button_Ok";
    public static final String DEFINESINGLEOPERATIONDIALOG_BUTTON_CANCEL = "DefineSingleOperationDialog_Button_Cancel";
    // MassOpManagementDialog
    public static final String MASSOPMANAGEMENTDIALOG_BASEKEY = "MassOpManagementDialog";
    /**
     * This dialog has a base key, a shell key and two button keys, following the same layout as
     * the privilege dialog above.
     */
    public static final String MASSOPMANAGEMENTDIALOG_SHELL = "MassOpManagementDialog_Shell";
    public static final String MASSOPMANAGEMENTDIALOG_BUTTON_EXECUTE = "MassOpManagementDialog_Button_Execute";
    public static final String MASSOPMANAGEMENTDIALOG_BUTTON_CLOSE = "MassOpManagementDialog_Button_Close";
    
    
} // end of interface IJubulaKeysMassop
