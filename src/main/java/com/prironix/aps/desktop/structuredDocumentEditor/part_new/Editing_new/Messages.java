/*
 * Exposes localized strings for the editing classes as public static fields. NLS fills them from
 * the messages bundle named below when the class is first loaded. Each field name must match a key
 * in that bundle; NLS places a missing-message marker in fields whose key is absent. Callers read
 * the fields directly, for example Messages.MediaAttribCellEditor_new_dialogtitle_browsemediafile
 * as the file dialog title.
 */
package com.prironix.aps.desktop.structuredDocumentEditor.part_new.Editing_new;

import org.eclipse.osgi.util.NLS;

/**
 * Localization class for editing components. The text in the messages.properties file
 * of this package is made accessible by this class.
 *
 */
public class Messages extends NLS {
    /**
     * Base name of the properties bundle; locale-specific variants are looked up by suffix on this
     * name.
     */
    private static final String BUNDLE_NAME = "com.prironix.aps.desktop.structuredDocumentEditor.part_new.Editing_new.messages"; //$NON-NLS-1$

    public static String ChooseUsableIdentifierNamespaceDialog_ColumnPrefixTitle;

    public static String ChooseUsableIdentifierNamespaceDialog_ColumnURITitle;

    public static String ChooseUsableIdentifierNamespaceDialog_Message;

    public static String ChooseUsableIdentifierNamespaceDialog_ShellTitle;

    public static String ChooseUsableIdentifierNamespaceDialog_Title;

    public static String ChooseEntityIdentifierDialog_CancelToolItem_Text;

    public static String ChooseEntityIdentifierDialog_CancelToolItem_ToolTip;

    public static String ChooseEntityIdentifierDialog_HomePageToolItem_ToolTip;

    public static String ChooseEntityIdentifierDialog_NextPageToolItem_ToolTip;

    public static String ChooseEntityIdentifierDialog_PreviousPageToolItem_ToolTip;

    public static String ChooseEntityIdentifierDialog_ReferenceMessage;

    public static String ChooseEntityIdentifierDialog_ReferenceTitle;

    public static String ChooseEntityIdentifierDialog_ReloadPageToolItem_ToolTip;

    public static String ChooseEntityIdentifierDialog_SelectEntityIdentifierToolItem_Text;

    public static String ChooseEntityIdentifierDialog_SelectEntityIdentifierToolItem_ToolTip;

    public static String ChooseEntityIdentifierDialog_Status_ExtractIdentifierFailedMessage;

    public static String ChooseEntityIdentifierDialog_Status_OkMessage;

    public static String EntityIdentifierCellEditor_ConfirmOverwrite_message;

    public static String EntityIdentifierCellEditor_ConfirmOverwrite_title;

    public static String EntityIdentifierCellEditor_ChooseEntityIdentifier_NoAvailableNamespaceMessage;

    public static String EntityIdentifierCellEditor_ChooseEntityIdentifier_NoAvailableNamespaceTitle;

    public static String EntityIdentifierCellEditor_CreateEntityIdentifier_NoUsableNamespaceMessage;

    public static String EntityIdentifierCellEditor_CreateEntityIdentifier_NoAvailableNamespaceMessage;

    public static String EntityIdentifierCellEditor_CreateEntityIdentifier_NoUsableNamespaceTitle;

    public static String EntityIdentifierCellEditor_RequestIdentifier_title;

    /**
     * Filter name shown with the all-files pattern when a node supplies no file patterns.
     */
    public static String MediaAttribCellEditor_new_dialogfiltername_allfiles;

    /**
     * Title of the file selection dialog.
     */
    public static String MediaAttribCellEditor_new_dialogtitle_browsemediafile;

    /**
     * Title of the error dialog shown when the node's attachment is already being edited.
     */
    public static String MediaAttribCellEditor_new_dialogtitle_chooseAttachment;

    /**
     * Message of that error dialog.
     */
    public static String MediaAttribCellEditor_new_dialogmessage_attachmentEdited;

    public static String ExtendedMultilineTextCellEditor_headermessage_suffix;

    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    /**
     * Private, so the class is only used through its static fields.
     */
    private Messages() {
    }

}
