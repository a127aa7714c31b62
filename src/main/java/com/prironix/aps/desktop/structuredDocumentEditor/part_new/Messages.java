/*
 * Holds the localized user-facing strings of the structured document editor package as public
 * static fields, which Eclipse NLS fills from a properties bundle when the class is first loaded.
 * Callers read a field directly for fixed text, or pass it with arguments to Messages.bind when
 * the text contains {0}-style placeholders, as the reference handler does with a document
 * descriptor. Each field name is also its bundle key. Renaming a field without renaming its key in
 * every locale file breaks the lookup for that text.
 */
package com.prironix.aps.desktop.structuredDocumentEditor.part_new;

import org.eclipse.osgi.util.NLS;

/**
 * Extends NLS to inherit bind and the initialization machinery. It is never instantiated, because
 * every member used is static.
 */
public class Messages extends NLS {
    /**
     * Base name of the properties files, resolved on the classpath as messages.properties in this
     * package plus locale-suffixed variants. The NON-NLS marker stops Eclipse's string
     * externalization tooling from flagging this literal as text to translate.
     */
    private static final String BUNDLE_NAME = "com.prironix.aps.desktop.structuredDocumentEditor.part_new.messages"; //$NON-NLS-1$

    /**
     * Texts for the reference-opening handler in this package: a title and message for a lookup
     * that returns no documents, and a pair for a found document that cannot be loaded. Both
     * messages are bound with the reference descriptor as argument {0}.
     */
    public static String OpenDocumentReferencesHandler_dialogmessage_opendocref_errornodocs;
    public static String OpenDocumentReferencesHandler_dialogmessage_opendocref_failedloaddoc;
    public static String OpenDocumentReferencesHandler_dialogtitle_opendocref_errornodocs;
    public static String OpenDocumentReferencesHandler_dialogtitle_opendocref_failedloaddoc;
    
    /**
     * Title, message and three button labels for the question dialog shown after a failed save.
     * The labels go on the buttons whose ids that dialog returns from open.
     */
    public static String RefreshAfterSaveFailedQuestionDialog_dialogtitle;
    public static String RefreshAfterSaveFailedQuestionDialog_dialogmessage;
    public static String RefreshAfterSaveFailedQuestionDialog_buttonlabel_repeatSave;
    public static String RefreshAfterSaveFailedQuestionDialog_buttonlabel_closeDoc;
    public static String RefreshAfterSaveFailedQuestionDialog_buttonlabel_saveAsDraft;
    
	/**
	 * Main editor texts, grouped by the part after the StructuredDocumentEditor_new prefix:
	 * actiontext, dialogtitle and dialogmessage, columnname, message and subtitledetails. Titles
	 * and messages that belong together share a suffix, for example dialogtitle_savefailed and
	 * dialogmessage_savefailed.
	 */
	public static String StructuredDocumentEditor_new_editbutton_text;
	public static String StructuredDocumentEditor_new_editbutton_tooltip;
	public static String StructuredDocumentEditor_new_mailclient_error_title;
	public static String StructuredDocumentEditor_new_mailclient_error_message;
	public static String StructuredDocumentEditor_new_actiontext_cancelfilter;
	public static String StructuredDocumentEditor_new_actiontext_pasteafter;
	public static String StructuredDocumentEditor_new_actiontext_pasteaschild;
	public static String StructuredDocumentEditor_new_actiontext_pastebefore;
	public static String StructuredDocumentEditor_new_actiontext_pastereplace;
	public static String StructuredDocumentEditor_new_actiontext_downloadAttachment;
	public static String StructuredDocumentEditor_new_actiontext_openAttachmentExternal;
	public static String StructuredDocumentEditor_new_actiontext_editAttachmentExternal;
	public static String StructuredDocumentEditor_new_buttonlabel_warnrefreshdirtydocumentdialog_discard;
	public static String StructuredDocumentEditor_new_buttonlabel_warnrefreshdirtydocumentdialog_save;
	public static String StructuredDocumentEditor_new_columnname_label;
	public static String StructuredDocumentEditor_new_columnname_label_filtered;
	public static String StructuredDocumentEditor_new_columnname_technicalname;
	public static String StructuredDocumentEditor_new_columnname_value;
	public static String StructuredDocumentEditor_new_dialogmessage_cannotdeletenewdoc;
	public static String StructuredDocumentEditor_new_dialogmessage_cannotsaveinvaliddoc;
	public static String StructuredDocumentEditor_new_dialogmessage_confirmdeletedoc;
	public static String StructuredDocumentEditor_new_dialogmessage_confirmremoveemptyelements;
	public static String StructuredDocumentEditor_new_dialogmessage_copy_errordocfiltered;
	public static String StructuredDocumentEditor_new_dialogmessage_cut_cannotremoveelement;
	public static String StructuredDocumentEditor_new_dialogmessage_cut_errordocfiltered;
	public static String StructuredDocumentEditor_new_dialogmessage_cutfailed;
	public static String StructuredDocumentEditor_new_dialogmessage_duplicatefailed;
	public static String StructuredDocumentEditor_new_dialogmessage_failedopeningdetaileditor;
	public static String StructuredDocumentEditor_new_dialogmessage_failedopeningdetaileditor2;
	public static String StructuredDocumentEditor_new_dialogmessage_failedtodeletedoc;
	public static String StructuredDocumentEditor_new_dialogmessage_markelements_warnmanyelements;
	public static String StructuredDocumentEditor_new_dialogmessage_openbrowser_malformedurl;
	public static String StructuredDocumentEditor_new_dialogmessage_opendetaileditors;
	public static String StructuredDocumentEditor_new_dialogmessage_opendocref_errornodocs;
	public static String StructuredDocumentEditor_new_dialogmessage_opendocref_failedloaddoc;
	public static String StructuredDocumentEditor_new_dialogmessage_opendocreffailed;
	public static String StructuredDocumentEditor_new_dialogmessage_paste_errordocfiltered;
	public static String StructuredDocumentEditor_new_dialogmessage_paste_erroremptyclipboard;
	public static String StructuredDocumentEditor_new_dialogmessage_paste_invalidposition;
	public static String StructuredDocumentEditor_new_dialogmessage_paste_invalidposition2;
	public static String StructuredDocumentEditor_new_dialogmessage_pasteafter_errordocfiltered;
	public static String StructuredDocumentEditor_new_dialogmessage_pastebefore_errordocfiltered;
	public static String StructuredDocumentEditor_new_dialogmessage_pastefailed;
	public static String StructuredDocumentEditor_new_dialogmessage_pastereplace_errordocfiltered;
	public static String StructuredDocumentEditor_new_dialogmessage_readonlymode;
	public static String StructuredDocumentEditor_new_dialogmessage_reloaddocfailed;
	public static String StructuredDocumentEditor_new_dialogmessage_createastemplate;
	public static String StructuredDocumentEditor_new_dialogmessage_savefailed;
	public static String StructuredDocumentEditor_new_dialogmessage_savefailed_openAttachments;
	public static String StructuredDocumentEditor_new_dialogmessage_savefailedbylock;
	public static String StructuredDocumentEditor_new_dialogmessage_serialdocsaved;
	public static String StructuredDocumentEditor_new_dialogmessage_unabletocreateemptyelements;
	public static String StructuredDocumentEditor_new_dialogmessage_warnlostlock;
	public static String StructuredDocumentEditor_new_dialogmessage_warnrefreshdirtydocument;
	public static String StructuredDocumentEditor_new_dialogtitle_cannotdeletenewdoc;
	public static String StructuredDocumentEditor_new_dialogtitle_cannotsaveinvaliddoc;
	public static String StructuredDocumentEditor_new_dialogtitle_confirmdeletedoc;
	public static String StructuredDocumentEditor_new_dialogtitle_confirmremoveemptyelements;
	public static String StructuredDocumentEditor_new_dialogtitle_copy_errordocfiltered;
	public static String StructuredDocumentEditor_new_dialogtitle_cutfailed;
	public static String StructuredDocumentEditor_new_dialogtitle_duplicatefailed;
	public static String StructuredDocumentEditor_new_dialogtitle_failedopeningdetaileditor;
	public static String StructuredDocumentEditor_new_dialogtitle_failedopeningdetaileditor2;
	public static String StructuredDocumentEditor_new_dialogtitle_failedtodeletedoc;
	public static String StructuredDocumentEditor_new_dialogtitle_markelements_warnmanyelements;
	public static String StructuredDocumentEditor_new_dialogtitle_openbrowser_malformedurl;
	public static String StructuredDocumentEditor_new_dialogtitle_opendetaileditors;
	public static String StructuredDocumentEditor_new_dialogtitle_opendocref_errornodocs;
	public static String StructuredDocumentEditor_new_dialogtitle_opendocref_failedloaddoc;
	public static String StructuredDocumentEditor_new_dialogtitle_opendocreffailed;
	public static String StructuredDocumentEditor_new_dialogtitle_pastefailed;
	public static String StructuredDocumentEditor_new_dialogtitle_readonlymode;
	public static String StructuredDocumentEditor_new_dialogtitle_reloaddocfailed;
	public static String StructuredDocumentEditor_new_dialogtitle_createastemplate;
	public static String StructuredDocumentEditor_new_dialogtitle_savefailed;
	public static String StructuredDocumentEditor_new_dialogtitle_savefailedbylock;
	public static String StructuredDocumentEditor_new_dialogtitle_serialdocsaved;
	public static String StructuredDocumentEditor_new_dialogtitle_unabletocreateemptyelements;
	public static String StructuredDocumentEditor_new_dialogtitle_warnlostlock;
	public static String StructuredDocumentEditor_new_dialogtitle_warnrefreshdirtydocument;
	/**
	 * Restore texts come as title and message pairs for three suffixes: editorDirty, error and
	 * pending.
	 */
	public static String StructuredDocumentEditor_new_dialogtitle_restore_editorDirty;
	public static String StructuredDocumentEditor_new_dialogmessage_restore_editorDirty;
	public static String StructuredDocumentEditor_new_dialogtitle_restore_error;
	public static String StructuredDocumentEditor_new_dialogmessage_restore_error;
	public static String StructuredDocumentEditor_new_dialogtitle_restore_pending;
	public static String StructuredDocumentEditor_new_dialogmessage_restore_pending;
	public static String StructuredDocumentEditor_new_label_missingprivilege;
	public static String StructuredDocumentEditor_new_message_clientlockeddocument;
	public static String StructuredDocumentEditor_new_message_documentopeninanothertab;
	public static String StructuredDocumentEditor_new_message_editedAttachments;
	public static String StructuredDocumentEditor_new_message_lockeddocument;
	public static String StructuredDocumentEditor_new_message_olddocumentversion;
	public static String StructuredDocumentEditor_new_message_oldfixdocumentversion;
	public static String StructuredDocumentEditor_new_action_restore;
	public static String StructuredDocumentEditor_new_dialogtitle_openAttachment;
	public static String StructuredDocumentEditor_new_message_openAttachment_Failed_AttachmentEdited;
	public static String StructuredDocumentEditor_new_dialogtitle_editAttachment;
	public static String StructuredDocumentEditor_new_message_editAttachment_Failed_AttachmentChanged;
	public static String StructuredDocumentEditor_new_message_editAttachment_Failed_CannotCreateTempDir;
	public static String StructuredDocumentEditor_new_message_openAttachment_Failed_CannotCreateTempDir;
	public static String StructuredDocumentEditor_new_dialogtitle_downloadAttachment;
	public static String StructuredDocumentEditor_new_message_downloadAttachment_Failed_AttachmentChangedOrEdited;

    /**
     * Tooltips for the icon column, one per node kind. The icon label provider in this package
     * picks exactly one of them for each node and falls back to the default text when no other
     * kind matches.
     */
    public static String StructuredDocumentIconColumnLabelProvider_new_columntooltip_attachment;
    public static String StructuredDocumentIconColumnLabelProvider_new_columntooltip_default;
    public static String StructuredDocumentIconColumnLabelProvider_new_columntooltip_docnum;
    public static String StructuredDocumentIconColumnLabelProvider_new_columntooltip_entityidentifier;
    public static String StructuredDocumentIconColumnLabelProvider_new_columntooltip_group;
    public static String StructuredDocumentIconColumnLabelProvider_new_columntooltip_hyperlink;
    public static String StructuredDocumentIconColumnLabelProvider_new_columntooltip_list;
    public static String StructuredDocumentIconColumnLabelProvider_new_columntooltip_reference;
    public static String StructuredDocumentIconColumnLabelProvider_new_columntooltip_suggest;
    
    /**
     * Permission messages, restore choice texts and the subtitle labels for version and
     * last-modified details. Like every field here, each needs a bundle key of the same name, or
     * NLS reports it as missing.
     */
    public static String StructuredDocumentEditor_new_message_noDocTypePermission;
    public static String StructuredDocumentEditor_new_message_noNumberRangePermission;
    public static String StructuredDocumentEditor_new_dialogtitle_restore_yes;
    public static String StructuredDocumentEditor_new_dialogtitle_restore_no;
    public static String StructuredDocumentEditor_new_dialogtitle_restore_cancel;
    public static String StructuredDocumentEditor_new_subtitledetails_currentversion;
    public static String StructuredDocumentEditor_new_subtitledetails_lastModified_desc;
    public static String StructuredDocumentEditor_new_subtitledetails_lastModifiedBy_desc;
    public static String StructuredDocumentEditor_new_subtitledetails_version;
    // dialog
	public static String Confirmdialog_title;
	/**
	 * These keys have no editor prefix, so their property entries must be named exactly
	 * Confirmdialog_title and Confirmdialog_message.
	 */
	public static String Confirmdialog_message;
	public static String StructuredDocumentEditor_new_dialogbuttons_confirmdialog_Yes;
	public static String StructuredDocumentEditor_new_dialogbuttons_confirmdialog_No;
	public static String StructuredDocumentEditor_new_dialogbuttons_confirmdialog_Cancel;
	
	/**
	 * Labels for the four cut-and-add actions, named after the position where the node is added:
	 * above, below, last or first.
	 */
	public static String StructuredDocumentEditor_new_actiontext_cutAndAddNodeAbove;
	public static String StructuredDocumentEditor_new_actiontext_cutAndAddNodeBelow;
	public static String StructuredDocumentEditor_new_actiontext_cutAndAddNodeLast;
	public static String StructuredDocumentEditor_new_actiontext_cutAndAddNodeFirst;
	/**
	 * Task name shown by the progress monitor while saving.
	 */
	public static String StructuredDocumentEditor_new_progressmonitor_dosave;
	
    
    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    /**
     * The private constructor prevents instances. The static initializer above runs once, on first
     * access to any field, so every field is filled before it is read. A key missing from the
     * bundle leaves its field holding an NLS placeholder text rather than null, and NLS reports
     * the mismatch.
     */
    private Messages() {
    }
}
