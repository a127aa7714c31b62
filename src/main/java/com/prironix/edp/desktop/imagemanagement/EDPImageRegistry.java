/*
 * Keeps one application-wide table that maps string keys to icon descriptors. The constructor
 * fills the table once, and afterwards it is only read through getImage and getImageDescriptor.
 * getInstance builds the single shared object on first use, and that construction reads the
 * workbench display, so the workbench must already exist. Only descriptors are stored up front;
 * JFace's ImageRegistry creates each SWT Image on the first get for its key and returns that same
 * Image on later gets. The images belong to the registry and live until the workbench display is
 * disposed.
 */
package com.prironix.edp.desktop.imagemanagement;

import com.prironix.edp.desktop.core.Activator;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

/**
 * Provides fast access for all images which are used inside the application.
 */
public class EDPImageRegistry {

	/**
	 * Maps string keys to image descriptors. An Image is created only when a key is first
	 * requested through get, and is then cached and reused for that key.
	 */
	private final ImageRegistry m_registry;
	/**
	 * Holds the shared registry once getInstance has created it. It is null until then, and
	 * nothing in this class sets it back, so the registry and all images it has created stay alive
	 * as long as the class is loaded.
	 */
	private static EDPImageRegistry m_Instance = null;

	/**
	 * return the instance of this class
	 * @return	EDPImageRegistry
	 */
	public static EDPImageRegistry getInstance()
	{
		// Created lazily on the first call and then kept for the rest of the application's life,
		// so every caller shares one registry and one set of cached images.
		if (m_Instance == null)
			m_Instance = new EDPImageRegistry();

		// The constructor is public, so a caller can still write new EDPImageRegistry(). That
		// builds a second, independent registry with its own cached Images, which this field does
		// not see.
		return m_Instance;
	}

	/**
	 * constructor, register all icons to the
	 * imageregistry
	 */
	public EDPImageRegistry()
	{
		// PlatformUI.getWorkbench() throws IllegalStateException when no workbench is running, so
		// getInstance() may only be called after the workbench has been created.
		Display display = PlatformUI.getWorkbench().getDisplay();
		// Binding the registry to the workbench display means the images it creates are disposed
		// when that display is disposed. Callers therefore never dispose images obtained from this
		// class.
		m_registry = new ImageRegistry(display);

		// Every key is registered here, before the instance is handed out. JFace's
		// ImageRegistry.put rejects a key whose image has already been created, so adding keys
		// after images have been requested can throw IllegalArgumentException. Keys are matched
		// exactly, including case, by getImage and getImageDescriptor.
		m_registry.put("statuslineConnectedIcon",					Activator.getImageDescriptor("/icons/statusline/connected_n.png"));
		// Getting a key a second time returns the Image already made for it. So a status line that
		// switches among these four connection keys needs at most four Images in total, however
		// often the state changes.
		m_registry.put("statuslineConnectionProblemIcon",			Activator.getImageDescriptor("/icons/statusline/connectionProblem_n.png"));
		m_registry.put("statuslineNotConnectedIcon",				Activator.getImageDescriptor("/icons/statusline/notConnected_n.png"));
		m_registry.put("statuslineSSLConnectionIcon",				Activator.getImageDescriptor("/icons/statusline/sslConnection_n.png"));

		// Keys here are grouped by the icon folder their file lives in. The grouping only aids
		// reading; lookup depends on nothing but the key string.
		m_registry.put("actionProtocolIcon",  						Activator.getImageDescriptor("/icons/actions/protocol.png"));
		// Protocol, export protocol and delete protocol are three separate keys with three
		// separate files. Calling getImageDescriptor on any of them returns the descriptor stored
		// here and does not create an Image.
		m_registry.put("actionExportProtocolIcon",					Activator.getImageDescriptor("/icons/actions/export_protocol.png"));
		m_registry.put("actionDeleteProtocolIcon",					Activator.getImageDescriptor("/icons/actions/delete_protocol.png"));
		m_registry.put("actionEditIcon",							Activator.getImageDescriptor("/icons/actions/edit.png"));
		// The small and large selection keys point to the _16 and _48 files. The registry does no
		// scaling, so a caller chooses the size only by choosing the key.
		m_registry.put("actionCreateSelectionSmallIcon",			Activator.getImageDescriptor("/icons/actions/create_selection_16.png"));
		m_registry.put("actionCreateSelectionLargeIcon",			Activator.getImageDescriptor("/icons/actions/create_selection_48.png"));
		m_registry.put("RefreshJobActions",							Activator.getImageDescriptor("/icons/actions/refreshJobActions_16e.png"));
		m_registry.put("OpenDeletedDocsHistoryDialog",    			Activator.getImageDescriptor("/icons/actions/openDeletedDocumentsHistoryAction_16e.png"));
		m_registry.put("actionViewIcon",							Activator.getImageDescriptor("icons/actions/view.png"));

		// The eight objectNode keys each read their own file from the obj folder. Which of them a
		// tree node shows is decided by the caller; the registry only resolves the string.
		m_registry.put("objectNodeNormalIcon",						Activator.getImageDescriptor("/icons/obj/attrib_obj.png"));
		m_registry.put("objectNodeHaschildrenIcon",					Activator.getImageDescriptor("/icons/obj/group_obj.png"));
		m_registry.put("objectNodeListIcon",						Activator.getImageDescriptor("/icons/obj/list_obj.png"));
		m_registry.put("objectNodeSuggestIcon",						Activator.getImageDescriptor("/icons/obj/suggest_obj.png"));
		m_registry.put("objectNodeAttachmentIcon",					Activator.getImageDescriptor("/icons/obj/media_obj.png"));
		m_registry.put("objectNodeDocnumIcon",						Activator.getImageDescriptor("/icons/obj/docnum_obj.png"));
		m_registry.put("objectNodeHyperlinkIcon",					Activator.getImageDescriptor("/icons/obj/Hyperlink_obj.png"));
		m_registry.put("objectNodeDoclinkIcon",						Activator.getImageDescriptor("/icons/obj/Documentlink_obj.png"));

		m_registry.put("wizardExportIcon",							Activator.getImageDescriptor("/icons/wizards/Export_big.png"));
		// The same file is registered under a second key further down. Each key gets its own
		// entry, so requesting both keys creates two separate Image instances of the same picture.
		m_registry.put("wizardExportIconXml",						Activator.getImageDescriptor("/icons/wizards/Wizard_XML.png"));
		// wizardImportIcon pairs with wizardExportIcon above. Each reads its own _big file, so the
		// import and export wizards get different Images even though their XML variants share a
		// file.
		m_registry.put("wizardImportIcon",							Activator.getImageDescriptor("/icons/wizards/Import_big.png"));
		m_registry.put("wizardImportIconXml",						Activator.getImageDescriptor("/icons/wizards/Wizard_XML.png"));
		m_registry.put("wizardImportIconCsv",						Activator.getImageDescriptor("/icons/wizards/Wizard_CSV.png"));
		// This entry reads a GIF while most entries read PNG. The registry stores the descriptor
		// no matter what the file format is. The file is decoded only when the first get for this
		// key creates the Image.
		m_registry.put("wizardImportXmlImportTrans",				Activator.getImageDescriptor("/icons/wizards/importTrans.gif"));

		m_registry.put("reportConfiguration",						Activator.getImageDescriptor("/icons/wizards/RC.png"));
		// adhochReport is the only key read from the AdHocReportJobDialog folder. Like every key,
		// it must be passed exactly as spelled here, because lookup compares the key string and
		// never the file name.
		m_registry.put("adhochReport",								Activator.getImageDescriptor("/icons/AdHocReportJobDialog/ReportIcon.png"));

		// CreateIcon, DuplicateIcon and DeleteIcon sit beside more specific keys such as
		// document_editor_duplicateElement and document_editor_deleteElement. The two sets point
		// to different files, so swapping one key for the other changes the picture shown.
		m_registry.put("CreateIcon",								Activator.getImageDescriptor("/icons/eddeditor/create.png"));
		m_registry.put("DuplicateIcon",								Activator.getImageDescriptor("/icons/eddeditor/duplicate.gif"));
		m_registry.put("DeleteIcon",								Activator.getImageDescriptor("/icons/eddeditor/delete.png"));

		// Callers must use GenerateTemaplateType exactly as written. Lookup never looks at the
		// file name generateTemplateType.png, so a key spelled like the file would find nothing.
		m_registry.put("GenerateTemaplateType",						Activator.getImageDescriptor("/icons/eddeditor/generateTemplateType.png"));

		// ArrowLeftIcon and ArrowRightIcon read from the toolbar folder, while the Up, Down, First
		// and Last arrows read from genericDocEditor. The six arrow keys therefore do not all
		// share one folder.
		m_registry.put("ArrowLeftIcon",								Activator.getImageDescriptor("icons/toolbar/Back16n_p.png"));
		m_registry.put("ArrowRightIcon",							Activator.getImageDescriptor("icons/toolbar/Forward16n_p.png"));
		m_registry.put("ArrowUpIcon",	  					        Activator.getImageDescriptor("icons/genericDocEditor/SelectPreviousAttachment16n_p.png"));
		m_registry.put("ArrowDownIcon",								Activator.getImageDescriptor("icons/genericDocEditor/SelectNextAttachment16n_p.png"));
		m_registry.put("ArrowFirstIcon",							Activator.getImageDescriptor("icons/genericDocEditor/SelectFirstAttachment16n_p.png"));
		m_registry.put("ArrowLastIcon",								Activator.getImageDescriptor("icons/genericDocEditor/SelectLastAttachment16n_p.png"));

		// ElementIcon and ElementIconBig give two sizes of the element picture under two keys. As
		// with the selection keys, the caller selects the size by picking the key.
		m_registry.put("ElementIcon", 								Activator.getImageDescriptor("/icons/eddeditor/element.png"));
		m_registry.put("ElementIconBig", 							Activator.getImageDescriptor("/icons/eddeditor/element_big.png"));
		m_registry.put("AttributeIcon", 							Activator.getImageDescriptor("/icons/eddeditor/attribute.gif"));
		m_registry.put("ReferenceIcon", 							Activator.getImageDescriptor("/icons/eddeditor/reference.png"));

		// These nine status keys each map to a distinct file in the view folder. No two of them
		// share an Image, and getting one does not create any of the others.
		m_registry.put("ReadyIcon",									Activator.getImageDescriptor("/icons/view/ready.png"));
		m_registry.put("EnqueuedIcon",								Activator.getImageDescriptor("/icons/view/enqueued.png"));
		m_registry.put("RunningIcon",								Activator.getImageDescriptor("/icons/view/running.png"));
		m_registry.put("SuccessIcon",								Activator.getImageDescriptor("/icons/view/success.png"));
		m_registry.put("InfoIcon",									Activator.getImageDescriptor("icons/view/info.png"));
		m_registry.put("WarnIcon",									Activator.getImageDescriptor("/icons/view/warn.png"));
		m_registry.put("ErrorIcon",									Activator.getImageDescriptor("/icons/view/error.png"));
		m_registry.put("DebugIcon",									Activator.getImageDescriptor("/icons/view/bug.png"));
		m_registry.put("ProgressIcon",								Activator.getImageDescriptor("/icons/view/progress.png"));

		// Five filter keys whose files all carry the _n_16 suffix. userContraintIcon must be
		// passed with exactly this spelling for lookup to find it.
		m_registry.put("stateAllIcon",								Activator.getImageDescriptor("icons/view/state_n_16.png"));
		m_registry.put("periodIcon",								Activator.getImageDescriptor("icons/view/period_n_16.png"));
		m_registry.put("userContraintIcon",							Activator.getImageDescriptor("icons/view/userConstraint_n_16.png"));
		m_registry.put("messageIcon",								Activator.getImageDescriptor("icons/view/message_n_16.png"));
		m_registry.put("sourceIcon",								Activator.getImageDescriptor("icons/view/source_n_16.png"));

		// ShowDescRow, ShowTechnicalNameCol and ShowActionLabels are single keys. Unlike the
		// three-key toolbar controls registered below, they have no hover or _d variant.
		m_registry.put("ShowDescRow",								Activator.getImageDescriptor("/icons/genericDocEditor/showAspectDescRowN.png"));

		m_registry.put("ShowTechnicalNameCol",						Activator.getImageDescriptor("/icons/genericDocEditor/ShowTechnicalNameColN.png"));

		m_registry.put("ShowActionLabels",							Activator.getImageDescriptor("/icons/genericDocEditor/ShowActionLabels16n_p.png"));

		// Each toolbar control uses three keys: the plain one for the normal state, "Dispose" for
		// the _d file and "Hover" for the _h file. A new control of this kind needs all three
		// registered.
		m_registry.put("expandAllIcon",		 						Activator.getImageDescriptor("/icons/genericDocEditor/expandAllEditor_n.png"));
		m_registry.put("expandAllDisposeIcon",		 				Activator.getImageDescriptor("/icons/genericDocEditor/expandAllEditor_d.png"));
		m_registry.put("expandAllHoverIcon",		 				Activator.getImageDescriptor("/icons/genericDocEditor/expandAllEditor_h.png"));

		m_registry.put("collapseAllIcon",		 					Activator.getImageDescriptor("/icons/genericDocEditor/collapseAllEditor.png"));
		m_registry.put("collapseAllDisposeIcon",		 			Activator.getImageDescriptor("/icons/genericDocEditor/collapseAllEditor_d.png"));
		m_registry.put("collapseAllHoverIcon",		 				Activator.getImageDescriptor("/icons/genericDocEditor/collapseAllEditor_h.png"));

		// containerIcon follows the same three-key pattern as expandAll and collapseAll. Its
		// files, however, come from the view folder instead of genericDocEditor.
		m_registry.put("containerIcon",		 						Activator.getImageDescriptor("/icons/view/container_n.png"));
		m_registry.put("containerDisposeIcon",		 				Activator.getImageDescriptor("/icons/view/container_d.png"));
		m_registry.put("containerHoverIcon",		 				Activator.getImageDescriptor("/icons/view/container_h.png"));

		m_registry.put("document_editor_addElement",		 		Activator.getImageDescriptor("/icons/genericDocEditor/addGroup.png"));
		m_registry.put("document_editor_addChildElements",		 	Activator.getImageDescriptor("/icons/genericDocEditor/CreateEmptyElements16n_p.png"));
		m_registry.put("document_editor_addChildElementsRecursive", Activator.getImageDescriptor("/icons/genericDocEditor/RecursiveCreateEmptyElements16n_p.png"));
		m_registry.put("document_editor_duplicateElement",		 	Activator.getImageDescriptor("/icons/genericDocEditor/repeatGroup.png"));
		m_registry.put("document_editor_deleteElement",		 		Activator.getImageDescriptor("/icons/genericDocEditor/deleteGroup.png"));
		m_registry.put("document_editor_deleteEmptyElements",		Activator.getImageDescriptor("/icons/genericDocEditor/RemoveEmptyElements16n_p.png"));
		// Moving an element uses five separate keys: move, up, down, first and last. Each has its
		// own file and is created independently, so fetching one direction does not load the
		// others.
		m_registry.put("document_editor_moveElement",		 		Activator.getImageDescriptor("/icons/genericDocEditor/MoveElement16n_p.png"));
		m_registry.put("document_editor_moveElementUp",		 		Activator.getImageDescriptor("/icons/genericDocEditor/MoveElementUp16n_p.png"));
		m_registry.put("document_editor_moveElementDown",		 	Activator.getImageDescriptor("/icons/genericDocEditor/MoveElementDown16n_p.png"));
		m_registry.put("document_editor_moveElementFirst",		 	Activator.getImageDescriptor("/icons/genericDocEditor/MoveElementFirst16n_p.png"));
		m_registry.put("document_editor_moveElementLast",    		Activator.getImageDescriptor("/icons/genericDocEditor/MoveElementLast16n_p.png"));
		m_registry.put("document_editor_resetFilter",				Activator.getImageDescriptor("/icons/genericDocEditor/ResetFilter16n_p.png"));
		m_registry.put("document_editor_attachment",				Activator.getImageDescriptor("/icons/genericDocEditor/Attachment16n_p.png"));

		// Edit, open and download for attachments are three keys. They are distinct from
		// document_editor_attachment above, which has its own file.
		m_registry.put("document_editor_editAttachmentExternal",    Activator.getImageDescriptor("/icons/genericDocEditor/editAttachment_16n.png"));
		m_registry.put("document_editor_openAttachmentExternal",    Activator.getImageDescriptor("/icons/genericDocEditor/viewAttachment_16n.png"));
		m_registry.put("document_editor_downloadAttachment",        Activator.getImageDescriptor("/icons/genericDocEditor/downloadAttachment_16n.png"));
		m_registry.put("document_editor_viewOptions",        		Activator.getImageDescriptor("/icons/genericDocEditor/ViewOptions16n_p.png"));
		m_registry.put("document_editor_copyValue",         		Activator.getImageDescriptor("/icons/genericDocEditor/CopyValue16n_p.png"));
		// This call registers the picture for adding elements in a batch under its own key.
		m_registry.put("document_editor_batchAddElement",   		Activator.getImageDescriptor("/icons/genericDocEditor/BatchAddElement_16e.png"));

		// The massOp keys contain dots, but the dot means nothing to ImageRegistry. It treats
		// massOp.addItem as one plain string with no grouping or hierarchy.
		m_registry.put("massOp.addItem",								Activator.getImageDescriptor("/icons/MassOperation/AddItem_16e.png"));
		m_registry.put("massOp.removeItem",								Activator.getImageDescriptor("/icons/MassOperation/RemoveItem_16e.png"));
		m_registry.put("massOp.editItem",								Activator.getImageDescriptor("/icons/MassOperation/EditItem_16e.png"));
		m_registry.put("massOp.moveItemUp",								Activator.getImageDescriptor("/icons/MassOperation/MoveItemUp_16e.png"));
		m_registry.put("massOp.moveItemDown",							Activator.getImageDescriptor("/icons/MassOperation/MoveItemDown_16e.png"));
		m_registry.put("massOp.warning",								Activator.getImageDescriptor("/icons/MassOperation/Warning_16e.png"));
		m_registry.put("massOp.actionIcon",  							Activator.getImageDescriptor("/icons/MassOperation/MassOpManagement_16e.png"));
		// actionIcon and wizardIcon read the _16e and _75e files of the same picture name. This
		// gives a small and a large size under two keys, each with its own Image.
		m_registry.put("massOp.wizardIcon",								Activator.getImageDescriptor("/icons/MassOperation/MassOpManagement_75e.png"));

		m_registry.put("view.inbox.info",								Activator.getImageDescriptor("/icons/inboxView/Info_16e.png"));
		m_registry.put("view.inbox.node.file",							Activator.getImageDescriptor("/icons/inboxView/File_16e.png"));
		m_registry.put("view.inbox.node.folder",						Activator.getImageDescriptor("/icons/inboxView/Folder_16e.png"));
		m_registry.put("view.inbox.question",							Activator.getImageDescriptor("/icons/inboxView/Question_16e.png"));
		// view.inbox.warning reads a _32e file, while the other inbox keys read _16e files.
		m_registry.put("view.inbox.warning",							Activator.getImageDescriptor("/icons/inboxView/Warning_32e.png"));

		m_registry.put("linked.browser.editor.accept",					Activator.getImageDescriptor("icons/view/browsereditor/linkedBrowserGoTo16n_p.png"));
		m_registry.put("linked.browser.editor.back",					Activator.getImageDescriptor("icons/view/browsereditor/linkedBrowserBack_n.png"));
		m_registry.put("linked.browser.editor.forward",					Activator.getImageDescriptor("icons/view/browsereditor/linkedBrowserForward_n.png"));

		// These rceditor entries read .ico files. They share key names like importIcon and
		// exportIcon, which differ from the importIconLarge and exportIconLarge keys registered
		// further down with their own PNG files.
		m_registry.put("importIcon",                       				Activator.getImageDescriptor("/icons/rceditor/Import.ico"));
		m_registry.put("exportIcon",                       				Activator.getImageDescriptor("/icons/rceditor/Export.ico"));
		m_registry.put("toggleIcon",                       				Activator.getImageDescriptor("/icons/rceditor/SwitchRed.ico"));
		m_registry.put("newFolderIcon",                   				Activator.getImageDescriptor("/icons/rceditor/OpenFolder_Add.ico"));
		m_registry.put("folderIcon",                       				Activator.getImageDescriptor("/icons/rceditor/OpenFolder.ico"));
		m_registry.put("documentIcon",                     				Activator.getImageDescriptor("/icons/rceditor/BlankDocument.ico"));

		m_registry.put("versionOpen",                     				Activator.getImageDescriptor("/icons/version/NumberedListDocument-Checkmark16hp.png"));
		
		// The titleAreaImage key reads a _75e file, while the rest of this dialog's keys read _16e
		// files.
		m_registry.put("deletedDocumentsDialog.titleAreaImage",			Activator.getImageDescriptor("/icons/deletedDocumentsDialog/DeletedDocumentsTitleAreaImage_75e.png"));
		m_registry.put("deletedDocumentsDialog.delete",					Activator.getImageDescriptor("/icons/deletedDocumentsDialog/DeleteDocument_16e.png"));
		m_registry.put("deletedDocumentsDialog.open",					Activator.getImageDescriptor("/icons/deletedDocumentsDialog/OpenDocumentInEditor_16e.png"));
		// deletedDocumentsDialog.delete.all is a key of its own, separate from
		// deletedDocumentsDialog.delete. The longer string is not treated as a child of the
		// shorter one, and each has a different file.
		m_registry.put("deletedDocumentsDialog.delete.all",				Activator.getImageDescriptor("/icons/deletedDocumentsDialog/DeleteDocuments_16e.png"));
		m_registry.put("deletedDocumentsDialog.restore",				Activator.getImageDescriptor("/icons/deletedDocumentsDialog/RestoreDocument_16e.png"));
		m_registry.put("deletedDocumentsDialog.sorting",				Activator.getImageDescriptor("/icons/deletedDocumentsDialog/Sorting_16e.png"));
		m_registry.put("deletedDocumentsDialog.refresh",				Activator.getImageDescriptor("/icons/deletedDocumentsDialog/Refresh_16e.png"));

		m_registry.put("addElementsDialog.titleAreaImage",				Activator.getImageDescriptor("/icons/AddElements/AddElements_TitleArea_Image_75e.png"));

		// The batch add dialog has two keys, a _16e shell image and a _75e title area image, each
		// fetched on its own.
		m_registry.put("batchAddElementsDialog.shellImage",				Activator.getImageDescriptor("/icons/BatchAddElements/BatchAddElements_Shell_Image_16e.png"));
		m_registry.put("batchAddElementsDialog.titleAreaImage",			Activator.getImageDescriptor("/icons/BatchAddElements/BatchAddElements_TitleArea_Image_75e.png"));

		m_registry.put("jm.icon_big",		 							Activator.getImageDescriptor("/icons/jm/CalendarEdit48hp.png"));
        // These lowercase editor keys read from the eddeditor folder, like CreateIcon and
        // DeleteIcon above. Their files are different, so the two naming styles are not
        // interchangeable.
        m_registry.put("metainformation_new",                           Activator.getImageDescriptor("/icons/eddeditor/metainformation_new.png"));
        m_registry.put("metainformation_edit",                          Activator.getImageDescriptor("/icons/eddeditor/metainformation_edit.png"));
        m_registry.put("language_add",                                  Activator.getImageDescriptor("/icons/eddeditor/language_add.png"));
        m_registry.put("doctype_new",                                   Activator.getImageDescriptor("/icons/eddeditor/doctype_new.png"));
        m_registry.put("datatype_new",                                  Activator.getImageDescriptor("/icons/eddeditor/datatype_new.png"));
        m_registry.put("datatypetest_new",                              Activator.getImageDescriptor("/icons/eddeditor/datatypetest_new.png"));
        m_registry.put("namespace_new",                                 Activator.getImageDescriptor("/icons/eddeditor/namespace_new.png"));
        m_registry.put("item_new",                                      Activator.getImageDescriptor("/icons/eddeditor/item_new.png"));
        m_registry.put("predicate_new",                                 Activator.getImageDescriptor("/icons/eddeditor/predicate_new.png"));
        m_registry.put("predicate_test_new",                            Activator.getImageDescriptor("/icons/eddeditor/predicate_test_new.png"));
        // search_next and search_previous are two independent keys. A caller that shows both
        // triggers two separate Image creations, one on the first get of each key.
        m_registry.put("search_next",                                   Activator.getImageDescriptor("/icons/eddeditor/SearchNext16n_p.png"));
        m_registry.put("search_previous",                               Activator.getImageDescriptor("/icons/eddeditor/SearchPrevious16n_p.png"));

		// The user-management keys read from the um folder. myAccount.titleImage uses a dotted
		// name, while the keys after it use underscores, so each must be matched as written.
		m_registry.put("myAccount.titleImage",							Activator.getImageDescriptor("/icons/um/myAccount_75e.png"));
        m_registry.put("privilege_add",                                 Activator.getImageDescriptor("/icons/um/privilege_add.png"));
        m_registry.put("folder_add",                                    Activator.getImageDescriptor("/icons/um/folder_add.png"));
        m_registry.put("add_group_to_directory",                        Activator.getImageDescriptor("/icons/um/folder_add_group.png"));
        m_registry.put("create_group",                                  Activator.getImageDescriptor("/icons/um/create_group.png"));
        m_registry.put("add_member_to_group",                           Activator.getImageDescriptor("/icons/um/group_add_member.png"));
        m_registry.put("create_user",                                   Activator.getImageDescriptor("/icons/um/create_user.png"));
        m_registry.put("change_password",                               Activator.getImageDescriptor("/icons/um/change_password.png"));

        // Each save key has a _disabled partner with its own file. ImageRegistry does not produce
        // greyed versions, so showing a disabled save state means fetching the _disabled key.
        m_registry.put("save_icon_new",                                 Activator.getImageDescriptor("/icons/actions/save_new.png"));
        m_registry.put("save_icon_new_disabled",                        Activator.getImageDescriptor("/icons/actions/save_new_disabled.png"));

        m_registry.put("save_all_icon_new",                             Activator.getImageDescriptor("/icons/actions/save_all_new.png"));
        m_registry.put("save_all_icon_new_disabled",                    Activator.getImageDescriptor("/icons/actions/save_all_new_disabled.png"));

        // refreshAction is a different key and file from RefreshJobActions and
        // deletedDocumentsDialog.refresh. The three refresh keys give three different Images.
        m_registry.put("refreshAction",                                 Activator.getImageDescriptor("/icons/actions/refreshAction_16e.png"));
        m_registry.put("exit",                                          Activator.getImageDescriptor("/icons/actions/exit_16e.png"));
        m_registry.put("findfilterAction",                              Activator.getImageDescriptor("/icons/actions/findfilterAction_16e.png"));
        m_registry.put("preferences",                                   Activator.getImageDescriptor("/icons/actions/preferences_16e.png"));

        // The identifierEditor keys give Large and Small versions under separate names. Each size
        // is its own entry and its own Image.
        m_registry.put("importIconLarge",                               Activator.getImageDescriptor("/icons/identifierEditor/Import_Large.png"));
        m_registry.put("exportIconLarge",                               Activator.getImageDescriptor("/icons/identifierEditor/Export_Large.png"));
        m_registry.put("revisionsIconSmall",                            Activator.getImageDescriptor("/icons/identifierEditor/Revisions_Small.png"));
        m_registry.put("revisionsIconLarge",                            Activator.getImageDescriptor("/icons/identifierEditor/Revisions_Large.png"));
        
        // The document editor keys share the "document_editor" prefix. Callers build or compare
        // these strings, so renaming a key here also means changing every place it is used.
        m_registry.put("document_editor",                               Activator.getImageDescriptor("/icons/view/strucdoc_editor.gif"));
        m_registry.put("document_editor_searchResults",                 Activator.getImageDescriptor("/icons/view/editor_searchresults.png"));
        m_registry.put("document_editor_docList_history",               Activator.getImageDescriptor("/icons/view/editor_doclist_history.png"));
        // The five docList keys a to e each point to their own _16 file. Because each is a
        // separate entry, another variant would need another put here.
        m_registry.put("document_editor_docList_a",                     Activator.getImageDescriptor("/icons/view/editor_doclist_a_16.png"));
        m_registry.put("document_editor_docList_b",                     Activator.getImageDescriptor("/icons/view/editor_doclist_b_16.png"));
        m_registry.put("document_editor_docList_c",                     Activator.getImageDescriptor("/icons/view/editor_doclist_c_16.png"));
        m_registry.put("document_editor_docList_d",                     Activator.getImageDescriptor("/icons/view/editor_doclist_d_16.png"));
        m_registry.put("document_editor_docList_e",                     Activator.getImageDescriptor("/icons/view/editor_doclist_e_16.png"));
        m_registry.put("document_editor_draft",                         Activator.getImageDescriptor("/icons/view/editor_draft_16.png"));
        m_registry.put("document_editor_template",                      Activator.getImageDescriptor("/icons/view/Template16n_p.png"));
        m_registry.put("document_editor_mergedoc",                      Activator.getImageDescriptor("/icons/view/MergeDoc_16.png"));

        // These draft icons are read from the res folder, not from icons.
        m_registry.put("draft_action_edit",                             Activator.getImageDescriptor("/res/draft_edit.png"));
        m_registry.put("draft_action_delete",                           Activator.getImageDescriptor("/res/draft_delete.png"));
        // This is the last put in the constructor. Once it returns, getInstance hands the object
        // out, and from then on the table is only read.
        m_registry.put("draft_action_saveDB",                           Activator.getImageDescriptor("/res/draft_saveAsDoc.png"));

	}

	/**
	 * Return a image by its given key.
	 * @param strImgKey	Key of the image
	 */
	public Image getImage(String strImgKey) {
		// ImageRegistry.get creates the Image from the stored descriptor on the first call for a
		// key and returns that same object afterwards. For a key that was never put here, it
		// returns null rather than throwing, so callers must handle a null result, for example
		// when a key is mistyped.
		return m_registry.get(strImgKey);
	}

	/**
	 * Return a imagedescriptor by its given key.
	 * @param	strImgKey Key of the image
	 */
	public ImageDescriptor getImageDescriptor(String strImgKey) {
		// Returns the descriptor stored by put and never creates an Image, so the registry's cache
		// is left untouched. For an unknown key it returns null. An Image that a caller builds
		// from this descriptor belongs to that caller, and the registry does not dispose it.
		return m_registry.getDescriptor(strImgKey);
	}
}
