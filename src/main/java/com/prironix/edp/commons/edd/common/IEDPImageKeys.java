/*
 * Declares only string constants, grouped by screen area or action, that act as image keys. There
 * are no methods. Fields declared in an interface are implicitly public, static and final, so any
 * class can read them as IEDPImageKeys.NAME, and a class that implements the interface can use
 * them without qualification. Each group keeps its own naming style, and a key matches only when
 * its string is identical to the one used where the image is stored.
 */
package com.prironix.edp.commons.edd.common;

/**
 * The image keys used at these modules and plugins are defined here.
 */
public interface IEDPImageKeys {		
	/**
	 * These are compile-time constants, so their values are copied into every class that uses
	 * them. A changed value only reaches those classes once they are recompiled. The //$NON-NLS$
	 * markers keep the Eclipse externalize-strings check from flagging these literals as
	 * translatable text.
	 */
	public static final String STATUSLINE_CONNECTED_ICON = "statuslineConnectedIcon"; //$NON-NLS-1$
	/**
	 * The four statusline keys share the camelCase form "statusline" plus a state word plus
	 * "Icon"; a new status key should keep that form.
	 */
	public static final String STATUSLINE_CONNECTIONPROBLEM_ICON = "statuslineConnectionProblemIcon"; //$NON-NLS-1$
	public static final String STATUSLINE_NOTCONNECTED_ICON = "statuslineNotConnectedIcon"; //$NON-NLS-1$
	public static final String STATUSLINE_SSLCONNECTION_ICON = "statuslineSSLConnectionIcon"; //$NON-NLS-1$
	
	/**
	 * The string value, not the constant name, is the key. Casing styles differ between groups
	 * (camelCase, PascalCase, dotted, snake_case), so each value must be written exactly as it is
	 * stored.
	 */
	public static final String ACTION_PROTOCOL_ICON = "actionProtocolIcon"; //$NON-NLS-1$
	public static final String ACTION_EXPORT_PROTOCOL_ICON = "actionExportProtocolIcon"; //$NON-NLS-2$
	public static final String ACTION_DELETE_PROTOCOL_ICON = "actionDeleteProtocolIcon"; //$NON-NLS-3$
	public static final String ACTION_EDIT_ICON = "actionEditIcon"; //$NON-NLS-4$
	/**
	 * The small and large keys differ only in the size word, so each size is a separate key; code
	 * that can ask for either size needs both registered.
	 */
	public static final String ACTION_CREATE_SELECTION_SMALL_ICON = "actionCreateSelectionSmallIcon"; //$NON-NLS-5$
	public static final String ACTION_CREATE_SELECTION_LARGE_ICON = "actionCreateSelectionLargeIcon"; //$NON-NLS-5$
	/**
	 * This value does not follow the constant name: it reads "RefreshJobActions". Search by value
	 * when tracing where an image is registered.
	 */
	public static final String ACTION_REFRESH_JOBS="RefreshJobActions"; //$NON-NLS-5$
	/**
	 * Like the key above, this value is PascalCase and drops the "action" prefix, so it cannot be
	 * found by searching for the constant's words.
	 */
	public static final String ACTION_OPEN_DELETED_DOC_HISTORY_DIALOG="OpenDeletedDocsHistoryDialog"; //$NON-NLS-5$
	public static final String ACTION_VIEW_ICON="actionViewIcon";

	/**
	 * Object node keys follow "objectNode" plus a variant word plus "Icon".
	 */
	public static final String OBJECT_NODE_NORMAL_ICON = "objectNodeNormalIcon"; //$NON-NLS-1$
	public static final String OBJECT_NODE_HASCHILDREN_ICON = "objectNodeHaschildrenIcon"; //$NON-NLS-2$
	public static final String OBJECT_NODE_LIST_ICON = "objectNodeListIcon"; //$NON-NLS-3$
	public static final String OBJECT_NODE_SUGGEST_ICON = "objectNodeSuggestIcon"; //$NON-NLS-4$
	public static final String OBJECT_NODE_ATTACHMENT_ICON = "objectNodeAttachmentIcon"; //$NON-NLS-2$
	public static final String OBJECT_NODE_DOCNUM_ICON = "objectNodeDocnumIcon"; //$NON-NLS-2$
	public static final String OBJECT_NODE_HYPERLINK_ICON = "objectNodeHyperlinkIcon"; //$NON-NLS-2$
	/**
	 * The value shortens the constant's DOCUMENTLINK to "Doclink", so a search on the value's text
	 * is the reliable way to find its uses.
	 */
	public static final String OBJECT_NODE_DOCUMENTLINK_ICON = "objectNodeDoclinkIcon"; //$NON-NLS-2$
	
	/**
	 * A file format is appended after "Icon", as in "wizardExportIconXml", rather than placed
	 * before it.
	 */
	public static final String WIZARD_EXPORT_ICON = "wizardExportIcon"; //$NON-NLS-1$
	public static final String WIZARD_EXPORT_ICON_XML = "wizardExportIconXml"; //$NON-NLS-2$
	public static final String WIZARD_IMPORT_ICON = "wizardImportIcon"; //$NON-NLS-3$
	public static final String WIZARD_IMPORT_ICON_XML = "wizardImportIconXml"; //$NON-NLS-4$
	public static final String WIZARD_IMPORT_ICON_CSV = "wizardImportIconCsv"; //$NON-NLS-5$
	/**
	 * Unlike the other wizard keys, this value has no "Icon" word and inserts "Xml" before
	 * "ImportTrans".
	 */
	public static final String WIZARD_IMPORT_IMPORTTRANS="wizardImportXmlImportTrans"; //$NON-NLS-6$

	/**
	 * This group switches to PascalCase values starting with an upper-case letter.
	 */
	public static final String CREATE_ICON = "CreateIcon"; //$NON-NLS-1$
	public static final String DUPLICATE_ICON = "DuplicateIcon"; //$NON-NLS-1$
	public static final String DELETE_ICON = "DeleteIcon"; //$NON-NLS-1$
	/**
	 * The value's spelling differs from the constant name, and lookups must use the value exactly
	 * as written.
	 */
	public static final String GENERATE_TEMPLATE_TYPE_ICON = "GenerateTemaplateType"; //$NON-NLS-1$
	/**
	 * The six arrow keys cover the four directions plus first and last.
	 */
	public static final String ARROW_LEFT_ICON = "ArrowLeftIcon"; //$NON-NLS-1$
	public static final String ARROW_RIGHT_ICON = "ArrowRightIcon"; //$NON-NLS-1$
	public static final String ARROW_UP_ICON = "ArrowUpIcon"; //$NON-NLS-1$
	public static final String ARROW_DOWN_ICON = "ArrowDownIcon"; //$NON-NLS-1$
	public static final String ARROW_FIRST_ICON = "ArrowFirstIcon"; //$NON-NLS-1$
	public static final String ARROW_LAST_ICON = "ArrowLastIcon"; //$NON-NLS-1$
	
	/**
	 * The big variant appends "Big" to the base key instead of using a "Large" suffix like other
	 * groups.
	 */
	public static final String ELEMENT_ICON = "ElementIcon"; //$NON-NLS-1$
	public static final String ELEMENT_ICON_BIG = "ElementIconBig"; //$NON-NLS-1$
	public static final String ATTRIBUTE_ICON = "AttributeIcon"; //$NON-NLS-2$
	public static final String REFERENCE_ICON = "ReferenceIcon"; //$NON-NLS-3$
	
	/**
	 * These PascalCase keys all end in "Icon" and need nothing more than the value itself to
	 * match.
	 */
	public static final String READY_ICON = "ReadyIcon";
	public static final String ENQUEUED_ICON = "EnqueuedIcon"; 
	public static final String RUNNING_ICON = "RunningIcon"; 
	public static final String SUCCESS_ICON = "SuccessIcon"; 
	public static final String INFO_ICON = "InfoIcon"; 
	public static final String WARN_ICON = "WarnIcon"; 
	public static final String ERROR_ICON = "ErrorIcon"; 
	public static final String DEBUG_ICON = "DebugIcon"; 
	public static final String PROGRESS_ICON = "ProgressIcon"; 
	
	public static final String STATEALL_ICON = "stateAllIcon"; 
	public static final String PERIOD_ICON = "periodIcon";
	/**
	 * The value is spelled differently from the constant name; matching goes by the value's
	 * spelling.
	 */
	public static final String USERCONSTRAINT_ICON = "userContraintIcon"; 
	public static final String MESSAGE_ICON = "messageIcon"; 

	public static final String SOURCE_ICON="sourceIcon";
	
	//  new graphic concept
	public static final String SHOW_DESC_ROW = "ShowDescRow";
	/**
	 * The value spells out "Technical", whereas the constant name abbreviates it.
	 */
	public static final String SHOW_TECH_NAME_COL = "ShowTechnicalNameCol";
	public static final String SHOW_ACTION_LABELS= "ShowActionLabels";
	
	/**
	 * Each of these controls has three keys: a plain, a dispose and a hover variant. Adding a
	 * control of this kind means adding all three.
	 */
	public static final String EXPAND_ALL_ICON = "expandAllIcon";
	/**
	 * The dispose and hover variants insert their word between the base name and "Icon", as in
	 * "expandAllHoverIcon".
	 */
	public static final String EXPAND_ALL_DISPOSE_ICON = "expandAllDisposeIcon";
	public static final String EXPAND_ALL_HOVER_ICON = "expandAllHoverIcon";
	public static final String COLLAPSE_ALL_ICON = "collapseAllIcon";
	public static final String COLLAPSE_ALL_DISPOSE_ICON = "collapseAllDisposeIcon";
	public static final String COLLAPSE_ALL_HOVER_ICON = "collapseAllHoverIcon";
	
	/**
	 * The container trio follows the same base, Dispose and Hover pattern as the expand and
	 * collapse keys.
	 */
	public static final String CONTAINER_ICON = "containerIcon";
	public static final String CONTAINER_DISPOSE_ICON = "containerDisposeIcon";
	public static final String CONTAINER_HOVER_ICON = "containerHoverIcon";
	
	/**
	 * A dotted prefix groups keys by area, as here with "massOp." and below with "view.inbox.",
	 * "linked.browser.editor." and "deletedDocumentsDialog.". A new key belongs under the prefix
	 * of its area.
	 */
	public static final String MASSOP_ADDITEM = "massOp.addItem"; 
	/**
	 * The part after "massOp." is a camelCase verb phrase naming the item operation.
	 */
	public static final String MASSOP_REMOVEITEM = "massOp.removeItem"; 
	public static final String MASSOP_EDITITEM = "massOp.editItem";
	public static final String MASSOP_MOVEITEMUP = "massOp.moveItemUp"; 
	public static final String MASSOP_MOVEITEMDOWN = "massOp.moveItemDown";
	public static final String MASSOP_WARNING = "massOp.warning";
	/**
	 * The action and wizard icons sit under the same "massOp." prefix as the item operations.
	 */
	public static final String MASSOP_ACTION_ICON = "massOp.actionIcon";
	public static final String MASSOP_WIZARD_ICON = "massOp.wizardIcon";
	
	/**
	 * The constant names start with IMAGE_INBOX, while the values start with "view.inbox.".
	 */
	public static final String IMAGE_INBOX_VIEW_INFO = "view.inbox.info"; //$NON-NLS-1$
	/**
	 * Folder and file keys add a further "node." level under "view.inbox.", so a match on the
	 * prefix "view.inbox.node." selects only these two.
	 */
	public static final String IMAGE_INBOX_VIEW_FOLDER = "view.inbox.node.folder"; //$NON-NLS-1$
	public static final String IMAGE_INBOX_VIEW_FILE = "view.inbox.node.file"; //$NON-NLS-1$
	public static final String IMAGE_INBOX_QUESTION = "view.inbox.question"; //$NON-NLS-1$
	
	/**
	 * The warning key is a direct child of "view.inbox.", at the same level as info and question.
	 */
	public static final String IMAGE_INBOX_WARNING = "view.inbox.warning"; //$NON-NLS-1$
	
	/**
	 * Back, forward and accept share the "linked.browser.editor." prefix.
	 */
	public static final String IMAGE_LINKED_BROWSER_EDITOR_BACK = "linked.browser.editor.back"; //$NON-NLS-1$
	public static final String IMAGE_LINKED_BROWSER_EDITOR_FORWARD = "linked.browser.editor.forward"; //$NON-NLS-1$
	public static final String IMAGE_LINKED_BROWSER_EDITOR_ACCEPT = "linked.browser.editor.accept"; //$NON-NLS-1$
	
	/**
	 * These general camelCase keys are separate from the wizard import and export keys above; the
	 * large variants further down append "Large".
	 */
	public static final String IMPORT_ICON = "importIcon"; //$NON-NLS-1$
	public static final String EXPORT_ICON = "exportIcon"; //$NON-NLS-1$
	public static final String TOGGLE_ICON = "toggleIcon"; //$NON-NLS-1$
	public static final String NEW_FOLDER_ICON = "newFolderIcon"; //$NON-NLS-1$
	public static final String FOLDER_ICON = "folderIcon"; //$NON-NLS-1$
	public static final String DOCUMENT_ICON = "documentIcon"; //$NON-NLS-1$
	
	/**
	 * The value lacks the "wizard" word that the constant name carries.
	 */
	public static final String WIZARD_REPORTCONFIGURATION="reportConfiguration"; //$NON-NLS-1$
	/**
	 * The value's spelling differs from the constant name; it must be used exactly as written.
	 */
	public static final String ADHOC_REPORT="adhochReport";
	
	public static final String VERSION_OPEN_ICON="versionOpen";
	
	// Deleted Documents History Dialog
	public static final String DELETED_DOCUMENTS_DIALOG_TITLE_AREA_IMAGE="deletedDocumentsDialog.titleAreaImage";
	/**
	 * Every key under "deletedDocumentsDialog." names one dialog control or the title area image.
	 */
	public static final String DELETED_DOCUMENTS_DIALOG_OPEN="deletedDocumentsDialog.open";
	public static final String DELETED_DOCUMENTS_DIALOG_RESTORE="deletedDocumentsDialog.restore";
	public static final String DELETED_DOCUMENTS_DIALOG_DELETE="deletedDocumentsDialog.delete";
	/**
	 * This key extends the delete key with ".all", so a prefix match on
	 * "deletedDocumentsDialog.delete" returns both keys.
	 */
	public static final String DELETED_DOCUMENTS_DIALOG_DELETE_ALL="deletedDocumentsDialog.delete.all";
	public static final String DELETED_DOCUMENTS_DIALOG_REFRESH="deletedDocumentsDialog.refresh";
	public static final String DELETED_DOCUMENTS_DIALOG_SORTING="deletedDocumentsDialog.sorting";
	
	// Add Elements Dialog
	public static final String ADD_ELEMENTS_DIALOG_TITLE_AREA_IMAGE="addElementsDialog.titleAreaImage";
	
	// Batch Add Elements Dialog
	public static final String BATCH_ADD_ELEMENTS_DIALOG_SHELL_IMAGE="batchAddElementsDialog.shellImage";
	/**
	 * The batch dialog has two keys, one for the shell image and one for the title area image.
	 */
	public static final String BATCH_ADD_ELEMENTS_DIALOG_TITLE_AREA_IMAGE="batchAddElementsDialog.titleAreaImage";

	/**
	 * The value mixes a dotted prefix with a snake_case suffix.
	 */
	public static final String JM_ICON_BIG="jm.icon_big";
	
	/**
	 * This block uses lower-case snake_case values, mostly an object name followed by "new", "add"
	 * or "edit", or a verb followed by its object.
	 */
	public static final String WIZARD_METAINFORMATION_NEW = "metainformation_new";
	public static final String WIZARD_METAINFORMATION_EDIT = "metainformation_edit";
	public static final String WIZARD_LANGUAGE_ADD = "language_add";
	public static final String PRIVILEGE_ADD = "privilege_add";	
	public static final String DOCTYPE_NEW = "doctype_new";
	public static final String DATATYPE_NEW = "datatype_new";
	public static final String DATATYPETEST_NEW = "datatypetest_new";
	public static final String NAMESPACE_NEW = "namespace_new";	
	public static final String ITEM_NEW = "item_new";
	public static final String PREDICATE_NEW = "predicate_new";
	public static final String PREDICATE_TEST_NEW = "predicate_test_new";
	public static final String FOLDER_ADD = "folder_add";
	public static final String ADD_GROUP_TO_DIRECTORY = "add_group_to_directory";
	public static final String CREATE_GROUP = "create_group";
	public static final String ADD_MEMBER_TO_GROUP = "add_member_to_group";
	public static final String CREATE_USER = "create_user";
	public static final String CHANGE_PASSWORD = "change_password";
	/**
	 * Each save key has a twin with a "_disabled" suffix, so adding a save key means adding both.
	 */
	public static final String SAVE_ICON_NEW = "save_icon_new";
	public static final String SAVE_ICON_NEW_DISABLED = "save_icon_new_disabled";
	public static final String SAVE_ALL_ICON_NEW = "save_all_icon_new";
	public static final String SAVE_ALL_ICON_NEW_DISABLED = "save_all_icon_new_disabled";
	/**
	 * The value differs from the constant name ("refreshAction"), as it also does for EXIT_ICON
	 * and FINDFILTER_ICON.
	 */
	public static final String REFRESH_ICON = "refreshAction";
	/**
	 * The value is the single word "exit", with no "Icon" suffix.
	 */
	public static final String EXIT_ICON = "exit";
	/**
	 * The value ends in "Action" rather than "Icon", as the refresh key does.
	 */
	public static final String FINDFILTER_ICON = "findfilterAction";
	public static final String PREFERENCES_ICON ="preferences";

	/**
	 * The next and previous keys form a pair in the snake_case form "search_" plus a direction.
	 */
	public static final String SEARCH_NEXT ="search_next";
	public static final String SEARCH_PREVIOUS ="search_previous";
	
	/**
	 * The value uses the dotted form "myAccount.titleImage".
	 */
	public static final String MY_ACCOUNT_TITLE_IMAGE = "myAccount.titleImage";

	/**
	 * The large variants append "Large" to the plain import and export values.
	 */
	public static final String IMPORT_ICON_LARGE = "importIconLarge";
	public static final String EXPORT_ICON_LARGE = "exportIconLarge";

	/**
	 * The revision keys put the size after "Icon", in the form "revisionsIcon" plus "Small" or
	 * "Large".
	 */
	public static final String REVISIONS_SMALL = "revisionsIconSmall";
	public static final String REVISIONS_LARGE = "revisionsIconLarge";
	
	/**
	 * Document editor keys share the snake_case prefix "document_editor_" followed by a camelCase
	 * suffix. New editor keys should follow the same pattern.
	 */
	public static final String DOCUMENT_EDITOR = "document_editor";
	/**
	 * The base key "document_editor" is itself a prefix of every following editor key.
	 */
	public static final String DOCUMENT_EDITOR_SEARCHRESULTS = "document_editor_searchResults";
	public static final String DOCUMENT_EDITOR_DOCLIST_HISTORY = "document_editor_docList_history";
	/**
	 * The five document list keys differ only in their last letter, a to e.
	 */
	public static final String DOCUMENT_EDITOR_DOCLIST_A = "document_editor_docList_a";
	public static final String DOCUMENT_EDITOR_DOCLIST_B = "document_editor_docList_b";
	public static final String DOCUMENT_EDITOR_DOCLIST_C = "document_editor_docList_c";
	public static final String DOCUMENT_EDITOR_DOCLIST_D = "document_editor_docList_d";
	public static final String DOCUMENT_EDITOR_DOCLIST_E = "document_editor_docList_e";
	public static final String DOCUMENT_EDITOR_DRAFT = "document_editor_draft";
	public static final String DOCUMENT_EDITOR_TEMPLATE = "document_editor_template";
	public static final String DOCUMENT_EDITOR_MERGEDOC = "document_editor_mergedoc";
	public static final String DOCUMENT_EDITOR_ADD_ELEMENT = "document_editor_addElement";
	public static final String DOCUMENT_EDITOR_ADD_CHILD_ELEMENTS = "document_editor_addChildElements";
	public static final String DOCUMENT_EDITOR_ADD_CHILD_ELEMENTS_RECURSIVE = "document_editor_addChildElementsRecursive";
	public static final String DOCUMENT_EDITOR_DUPLICATE_ELEMENT = "document_editor_duplicateElement";
	public static final String DOCUMENT_EDITOR_DELETE_ELEMENT = "document_editor_deleteElement";
	public static final String DOCUMENT_EDITOR_DELETE_EMPTY_ELEMENTS = "document_editor_deleteEmptyElements";
	public static final String DOCUMENT_EDITOR_MOVE_ELEMENT = "document_editor_moveElement";
	/**
	 * The move keys cover up, down, first and last, each appended in camelCase after
	 * "moveElement".
	 */
	public static final String DOCUMENT_EDITOR_MOVE_ELEMENT_UP = "document_editor_moveElementUp";
	public static final String DOCUMENT_EDITOR_MOVE_ELEMENT_DOWN = "document_editor_moveElementDown";
	public static final String DOCUMENT_EDITOR_MOVE_ELEMENT_FIRST = "document_editor_moveElementFirst";
	public static final String DOCUMENT_EDITOR_MOVE_ELEMENT_LAST = "document_editor_moveElementLast";
	public static final String DOCUMENT_EDITOR_RESETFILTER = "document_editor_resetFilter";
	
	/**
	 * The attachment keys share "document_editor_" plus a camelCase verb ending in "Attachment" or
	 * "AttachmentExternal".
	 */
	public static final String DOCUMENT_EDITOR_ATTACHMENT = "document_editor_attachment";
	public static final String DOCUMENT_EDITOR_EDIT_ATTACHMENT_EXTERNAL = "document_editor_editAttachmentExternal";
	public static final String DOCUMENT_EDITOR_OPEN_ATTACHMENT_EXTERNAL = "document_editor_openAttachmentExternal";
	public static final String DOCUMENT_EDITOR_DOWNLOAD_ATTACHMENT = "document_editor_downloadAttachment";
	
	public static final String DOCUMENT_EDITOR_VIEW_OPTIONS = "document_editor_viewOptions";
	
	/**
	 * The copy and add keys use a camelCase verb plus "Value" or "Values".
	 */
	public static final String DOCUMENT_EDITOR_COPY_VALUE = "document_editor_copyValue";
	public static final String DOCUMENT_EDITOR_ADD_VALUES = "document_editor_addValues";
	
	/**
	 * The draft actions use the prefix "draft_action_" instead of "document_editor_".
	 */
	public static final String DRAFT_ACTION_EDIT = "draft_action_edit";
	public static final String DRAFT_ACTION_DELETE = "draft_action_delete";
	/**
	 * The value ends in "saveDB", with "DB" upper-case, and must be matched with that exact
	 * casing.
	 */
	public static final String DRAFT_ACTION_SAVEDB = "draft_action_saveDB";
	
}
