/*
 * Runs the document actions a user starts from the desktop workbench: opening documents in the
 * structured editor, deleting them, exporting or importing document lists, and starting ad hoc
 * reports or mass operations as jobs. Most actions begin by reading the active window's selection
 * through getSelectedDocs or getActiveWorkbenchSelection and return early on empty input. They
 * then ask for confirmation or run a wizard, and hand the work to the "edp.singledoc" document
 * factory or to the job definition manager. Reports and mass operations both write the chosen
 * documents into a CSV descriptor list with one row per document and embed it in
 * BulkOperationExecutorParams. Most actions catch failures, log them and show an error dialog
 * instead of throwing.
 */
package com.prironix.edp.desktop.documents;

import com.prironix.commons.sys.utils.Pair;
import com.prironix.commons.sys.utils.TimeUtils;
import com.prironix.commons.ui.SSYWizardDialog;
import com.prironix.commons.ui.SsyMessageDialog;
import com.prironix.edp.clientsession.requests.implementations.doc.DocumentInfo;
import com.prironix.edp.clientsession.requests.implementations.doc.GetDocumentInfoRequest;
import com.prironix.edp.clientsession.session.EDPSessionInfo;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.descriptorlist.ApsDescriptorListConstants;
import com.prironix.edp.commons.edd.definition.model.DocumentDefinition;
import com.prironix.edp.commons.edd.document.model.DTDN;
import com.prironix.edp.commons.edd.document.model.IDTDN;
import com.prironix.edp.commons.edd.document.model.IEDPDocument;
import com.prironix.edp.commons.edd.drafts.DraftInfo;
import com.prironix.edp.commons.edd.readandwrite.DocNotAvailableException;
import com.prironix.edp.commons.errorhandling.RequestException;
import com.prironix.edp.commons.errorhandling.UserCancellationException;
import com.prironix.edp.commons.jobs.IJobDefinitionManager;
import com.prironix.edp.commons.jobs.JobDefinition;
import com.prironix.edp.commons.massOp.bulkOperationExecutorParams.BulkOperationExecutorParams;
import com.prironix.edp.commons.massOp.bulkOperationExecutorParams.BulkOperationExecutorparamsFactory;
import com.prironix.edp.commons.massOp.collectorConfig.CollectorConfig;
import com.prironix.edp.commons.massOp.collectorConfig.SelectionMode;
import com.prironix.edp.commons.massOp.handlerConfig.HandlerConfig;
import com.prironix.edp.commons.massOp.handlerConfig.bulkOperation.BulkOperation;
import com.prironix.edp.commons.numberranges.NumberRangeCache;
import com.prironix.edp.commons.reporting.IReportConfigurationInfo;
import com.prironix.edp.desktop.core.Activator;
import com.prironix.edp.desktop.draft.model.DraftModel;
import com.prironix.edp.desktop.draft.view.IDraftView;
import com.prironix.edp.desktop.massOp.DocRefListOperationWizard;
import com.prironix.edp.desktop.model.EDDProvider;
import com.prironix.edp.desktop.model.EDPGenericEditorInput;
import com.prironix.edp.desktop.osgi.EventBrokerManager;
import com.prironix.edp.desktop.reporting.AdHocReportJobDialog;
import com.prironix.edp.desktop.services.EditorFactoryRegistry;
import com.prironix.edp.desktop.services.IEDPDocumentFactory;
import com.prironix.edp.desktop.wizards.doclistexport.DocumentListExportWizard;
import com.prironix.edp.desktop.wizards.doclistimport.DocumentListImportWizard;
import com.prironix.edp.ui.dialogues.ErrorDialogues;
import com.prironix.edp.ui.dialogues.WarningDialogues;
import com.prironix.edp.ui.editor.EDPDocumentSelection;
import com.prironix.edp.ui.editor.EDPDocumentSelectionSource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeoutException;
import java.util.stream.Collectors;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVPrinter;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.codehaus.jettison.json.JSONException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * Apart from the lazily created singleton the class holds no mutable state. Every method reads the
 * current workbench state and opens SWT dialogs directly, so callers are expected to be on the UI
 * thread.
 */
public final class DocUIManager {
	/**
	 * Event topic sent through the event broker just before each document is deleted; the property
	 * map carries the deleted IDTDN under EVENTPARAM_DTDN.
	 */
	public static final String EVENT_DOCUMENT_DELETED = "com/prironix/edp/desktop/documents/deleted";
	public static final String EVENTPARAM_DTDN = "documents/dtdn";

	private static final Logger LOGGER = LogManager.getLogger();

	/**
	 * Opening this many selected documents or more asks for confirmation first: 9 documents open
	 * directly, 10 show the dialog.
	 */
	private static final int AMOUNT_CONFIRMATIONREQUIRED_OPENEDITORS = 10;

	/**
	 * Volatile so the double-checked locking in getInstance never hands out a reference to an
	 * instance that is not fully constructed.
	 */
	private static volatile DocUIManager s_Instance;

	private DocUIManager() {
	}

	/**
	 * Looks only at the active page of the active window and returns the first structured document
	 * editor showing the current version of dtdn, or null if there is none.
	 */
	public IEditorReference getOpenEditor(DTDN dtdn) {
		IEditorReference[] openEditors = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
				.getEditorReferences();
		for (IEditorReference curEditorRef : openEditors) {
			// Editors with any other ID are skipped, even if their input is an EDP document.
			if (!curEditorRef.getId()
					.equals("com.prironix.aps.desktop.structuredDocumentEditor.part.StructuredDocumentEditor")) {
				continue;
			}
			// An input that cannot be restored comes back as null and fails the instanceof check,
			// so that editor is simply skipped.
			IEditorInput input = safeGetInput(curEditorRef);
			if (input instanceof EDPGenericEditorInput) {
				EDPGenericEditorInput edpInput = (EDPGenericEditorInput) input;
				IEDPDocument edpDoc = edpInput.getDocument();
				if (isInputOfDocument(edpDoc, dtdn)) {
					return curEditorRef;
				}
			}
		}
		return null;
	}

	/**
	 * The only test is whether DraftModel holds draft info for this type and number; the draft
	 * content itself is not loaded.
	 */
	public boolean isDocumentAsDraftAvailable(IDTDN dtdn) {
		if (DraftModel.getInstance().getDraftInfoForDTDN(dtdn) != null) {
			return true;
		}
		return false;
	}

	/**
	 * Editors showing an older version never match, so getOpenEditor only finds the editor of the
	 * current version.
	 */
	private boolean isInputOfDocument(IEDPDocument edpDoc, DTDN dtdn) {
		if (edpDoc.isOldVersion()) {
			return false;
		}
		if (edpDoc.getDocTypeDocNumber().equals(dtdn)) {
			return true;
		}
		return false;
	}

	/**
	 * A PartInitException while restoring the input is logged at debug level and turned into null,
	 * so the caller's loop goes on with the next editor.
	 */
	private IEditorInput safeGetInput(IEditorReference editorRef) {
		try {
			return editorRef.getEditorInput();
		} catch (PartInitException e) {
			LOGGER.debug("Failed to init the editor input", e);
			return null;
		}
	}

	/**
	 * A null or blank type or number returns false without a server call. Otherwise a
	 * GetDocumentInfoRequest runs synchronously on the active session. Any exception is logged and
	 * also gives false, so a failed request cannot be told apart from a missing document.
	 */
	public boolean isDocumentInDatabase(IDTDN dtdn) {
		if (dtdn.getDocType() == null || dtdn.getDocType().isBlank() || dtdn.getDocNumber() == null
				|| dtdn.getDocNumber().isBlank()) {
			return false;
		}
		EDPSessionInfo sessionInfo = EDPSessionManager.getActiveSession();
		GetDocumentInfoRequest getDocumentInfoRequest = new GetDocumentInfoRequest(sessionInfo);
		getDocumentInfoRequest.setDocTypeDocNumber(dtdn.getDocType(), dtdn.getDocNumber());
		try {
			getDocumentInfoRequest.run();
			DocumentInfo docInfo = getDocumentInfoRequest.getDocumentInfo();
			if (docInfo == null) {
				return false;
			}
			// The answer counts only if it names the requested document, compared ignoring case: a
			// request for "inv"/"a1" matches a response of "INV"/"A1".
			if (!dtdn.getDocType().equalsIgnoreCase(docInfo.getDocType())
					|| !dtdn.getDocNumber().equalsIgnoreCase(docInfo.getDocNumber())) {
				return false;
			}
			return true;
		} catch (Exception e) {
			LOGGER.error("Failed to request document info ", e);
			return false;
		}
	}

	/**
	 * Unlike getOpenEditor, this uses the first page of the active window and includes editors
	 * showing old versions. It returns null, not an empty list, when there is no active window or
	 * no page, so callers must check for null.
	 */
	public List<IEDPDocument> getOpenDocumentEditors() {
		List<IEDPDocument> openDocuments = new ArrayList<>();
		IWorkbenchWindow activeWorkbenchWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		if (activeWorkbenchWindow == null) {
			return null;
		}
		IWorkbenchPage[] pages = activeWorkbenchWindow.getPages();
		if (pages == null || pages.length == 0) {
			return null;
		}
		IEditorReference[] openEditors = pages[0].getEditorReferences();
		for (IEditorReference curEditorRef : openEditors) {
			if (!curEditorRef.getId()
					.equals("com.prironix.aps.desktop.structuredDocumentEditor.part.StructuredDocumentEditor")) {
				continue;
			}
			IEditorInput input = safeGetInput(curEditorRef);
			if (input instanceof EDPGenericEditorInput) {
				EDPGenericEditorInput edpInput = (EDPGenericEditorInput) input;
				openDocuments.add(edpInput.getDocument());
			}
		}
		return openDocuments;
	}

	/**
	 * A null list from getOpenDocumentEditors counts as no open editors; the match uses equals on
	 * the type and number, so old-version editors count too.
	 */
	public boolean areEditorsOpenForDTDN(IDTDN dtdn) {
		List<IEDPDocument> openEditors = getOpenDocumentEditors();
		if (openEditors == null) {
			return false;
		}
		for (IEDPDocument edpDoc : openEditors) {
			if (edpDoc.getDocTypeDocNumber().equals(dtdn)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Opens one editor per selected document or draft. Any exception stops the loop, so documents
	 * opened before the failure stay open and the rest are skipped, and one generic error dialog
	 * is shown.
	 */
	public void openEditorsForActiveSelection() {
		Pair<EDPDocumentSelectionSource, List<? extends IDTDN>> selectedDocuments = getSelectedDocs();
		if (selectedDocuments.getValue2().isEmpty()) {
			return;
		}
		try {
			IEDPDocumentFactory fac = EditorFactoryRegistry.getInstance()
					.getDocumentFactory("edp.singledoc");
			if (fac == null) {
				throw new IllegalStateException("DocumentFactory not available!");
			}
			// The count is checked before any editor opens, so declining opens nothing.
			if (selectedDocuments.getValue2().size() >= AMOUNT_CONFIRMATIONREQUIRED_OPENEDITORS) {
				boolean bSure = SsyMessageDialog.openConfirm(Display.getDefault().getActiveShell(),
						Messages.getInstance().getStaticText("DocUIManager_title_selectionsizecritical_open"),
						Messages.getInstance().getStaticText("DocUIManager_message_selectionsizecritical_open",
								new Object[] { selectedDocuments.getValue2().size() }));
				if (!bSure) {
					return;
				}
			}
			for (IDTDN curDoc : selectedDocuments.getValue2()) {
				openSingleEditorCore(fac, curDoc, selectedDocuments.getValue1());
			}
		} catch (Exception e) {
			LOGGER.error("Failed to open active workbench selection documents!", e);
			// Logs the whole source and document pair to help trace which selection failed.
			LOGGER.error(selectedDocuments);
			SsyMessageDialog.openError(Display.getDefault().getActiveShell(),
					Messages.getInstance().getStaticText("DocUIManager_errortitle_failedopeneditor"),
					Messages.getInstance().getStaticText("DocUIManager_errormessage_failedopeneditor"));
			return;
		}
	}

	/**
	 * Same factory lookup and error dialog as the selection case, but for one given document and
	 * source.
	 */
	public void openEditor(IDTDN dtdn, EDPDocumentSelectionSource source) {
		try {
			IEDPDocumentFactory fac = EditorFactoryRegistry.getInstance()
					.getDocumentFactory("edp.singledoc");
			if (fac == null) {
				throw new IllegalStateException("DocumentFactory not available!");
			}
			openSingleEditorCore(fac, dtdn, source);
		} catch (Exception e) {
			LOGGER.error("Failed to open document [" + dtdn + "]!", e);
			SsyMessageDialog.openError(Display.getDefault().getActiveShell(),
					Messages.getInstance().getStaticText("DocUIManager_errortitle_failedopeneditor"),
					Messages.getInstance().getStaticText("DocUIManager_errormessage_failedopeneditor"));
			return;
		}
	}

	/**
	 * A draft exists and no editor is open for this document yet: the user may have to choose
	 * between the draft and the stored copy. The choice dialog appears only when the other source
	 * also exists. In every other case the source alone decides: DRAFT loads the draft, anything
	 * else loads from the database.
	 */
	private void openSingleEditorCore(IEDPDocumentFactory fac, IDTDN dtdn, EDPDocumentSelectionSource source)
			throws PartInitException {
		DraftInfo draftInfo = DraftModel.getInstance().getDraftInfoForDTDN(dtdn);
		if (draftInfo != null && !areEditorsOpenForDTDN(dtdn)) {
			if (isSourceofDocDialogRequired(dtdn, source)) {
				// The flag tells the dialog whether the request came from the draft view; the
				// draft's visible name is shown as its title.
				int iResult = openSourceOfDocDialog(source == EDPDocumentSelectionSource.DRAFT,
						draftInfo.getVisibleName());
				// FROMDB loads the database copy and keeps the caller's source, DRAFT loads the
				// draft. Any other result, such as closing the dialog, opens nothing.
				switch (iResult) {
					case SourceOfDocumentDialog.BUTTON_ID_FROMDB:
						openEditorFromSpecificSource(fac, dtdn, draftInfo, source, false);
						break;
					case SourceOfDocumentDialog.BUTTON_ID_DRAFT:
						openEditorFromSpecificSource(fac, dtdn, draftInfo, EDPDocumentSelectionSource.DRAFT, true);
						break;
					default:
						break;
				}
			} else {
				if (source == EDPDocumentSelectionSource.DRAFT) {
					openEditorFromSpecificSource(fac, dtdn, draftInfo, source, true);
				} else {
					openEditorFromSpecificSource(fac, dtdn, draftInfo, source, false);
				}
			}
		} else {
			if (source == EDPDocumentSelectionSource.DRAFT) {
				openEditorFromSpecificSource(fac, dtdn, draftInfo, source, true);
			} else {
				openEditorFromSpecificSource(fac, dtdn, draftInfo, source, false);
			}
		}
	}

	/**
	 * A choice is needed only if the document exists in the other source too. From the draft view
	 * that means a database copy, which costs a server round trip through isDocumentInDatabase.
	 * From anywhere else it means a stored draft.
	 */
	private boolean isSourceofDocDialogRequired(IDTDN dtdn, EDPDocumentSelectionSource source) {
		if (source == EDPDocumentSelectionSource.DRAFT && isDocumentInDatabase(dtdn)) {
			return true;
		} else if (source != EDPDocumentSelectionSource.DRAFT && isDocumentAsDraftAvailable(dtdn)) {
			return true;
		}
		return false;
	}

	/**
	 * With bOpenDraft the draft is loaded and always opened with the DRAFT source. Otherwise the
	 * database copy is loaded, and a DRAFT source is passed on as OTHER because the content did
	 * not come from the draft. A null document means loading failed and a warning was already
	 * shown, so nothing is opened.
	 */
	private void openEditorFromSpecificSource(IEDPDocumentFactory fac, IDTDN dtdn, DraftInfo draftInfo,
			EDPDocumentSelectionSource source, boolean bOpenDraft) throws PartInitException {
		if (bOpenDraft) {
			IEDPDocument doc = getDocument(fac, dtdn, draftInfo, bOpenDraft);
			if (doc != null) {
				fac.openEditor(doc, EDPDocumentSelectionSource.DRAFT);
			}
		} else if (!bOpenDraft) {
			IEDPDocument doc = getDocument(fac, dtdn, draftInfo, bOpenDraft);
			if (doc != null) {
				if (EDPDocumentSelectionSource.DRAFT == source) {
					fac.openEditor(doc, EDPDocumentSelectionSource.OTHER);
				} else {
					fac.openEditor(doc, source);
				}
			}
		}
	}

	/**
	 * Returns the dialog's open() result unchanged; the caller compares it with the
	 * SourceOfDocumentDialog button IDs.
	 */
	private int openSourceOfDocDialog(boolean bFromDraft, String strTitleDraftDoc) {
		SourceOfDocumentDialog sourceOfDocumentDialog = new SourceOfDocumentDialog(
				Display.getDefault().getActiveShell(), strTitleDraftDoc, bFromDraft);
		return sourceOfDocumentDialog.open();
	}

	/**
	 * Both branches show the not-available warning and return null on failure. The draft branch
	 * catches every exception and logs it at debug level. The database branch catches only
	 * DocNotAvailableException, so any other failure reaches the caller's generic error dialog.
	 */
	private IEDPDocument getDocument(IEDPDocumentFactory fac, IDTDN dtdn, DraftInfo draftInfoForDTDN,
			boolean bFromDraft) {
		if (bFromDraft) {
			try {
				return fac.getDocumentFromDraft(draftInfoForDTDN);
			} catch (Exception e) {
				WarningDialogues.showDocNotAvailable(dtdn.getDocType(), dtdn.getDocNumber());
				LOGGER.debug("Failed to Open document from Draft", e);
				return null;
			}
		} else {
			try {
				return fac.getDocument(dtdn.getDocType(), dtdn.getDocNumber(), true);
			} catch (DocNotAvailableException e) {
				WarningDialogues.showDocNotAvailable(dtdn.getDocType(), dtdn.getDocNumber());
				return null;
			}
		}
	}

	/**
	 * An empty selection or a missing "system.dm.delete.document" privilege ends silently, with no
	 * message. All documents must pass the number-range check before anything is deleted, and a
	 * single failure cancels the whole batch with an information dialog. After one confirmation
	 * the documents are deleted in order; an exception stops the remaining deletions, and earlier
	 * ones stay deleted.
	 */
	public void deleteDocumentsActiveSelection() {
		List<? extends IDTDN> selectedDocuments = this.getSelectedDocs().getValue2();
		if (selectedDocuments.isEmpty()) {
			return;
		}
		EDPSessionInfo sessionInfo = EDPSessionManager.getActiveSession();
		if (!sessionInfo.hasPrivilege("system.dm.delete.document")) {
			return;
		}
		// Checks on each document if deletion is allowed by its number range.
		NumberRangeCache numberrangeModel = EDPSessionManager.getActiveSession().getNumberRangeCache();
		for (IDTDN curDoc : selectedDocuments) {
			// The document definition is looked up by each document's own type, because a
			// selection can mix types with different number ranges.
			DocumentDefinition curDocDef = EDDProvider.getInstance().getEDD().getDocDefManager()
					.getDocDefByDocType(curDoc.getDocType());
			if (!numberrangeModel.canDeleteDoc(sessionInfo, curDocDef, curDoc.getDocNumber())) {
				showMissingNumberRangeDeletionPrivilegeFeedback(selectedDocuments);
				return;
			}
		}
		if (!confirmDelete(selectedDocuments)) {
			return;
		}
		try {
			for (IDTDN curDoc : selectedDocuments) {
				deleteSingleDocCore(curDoc);
			}
		} catch (TimeoutException e) {
			LOGGER.error("Failed to delete active workbench selection documents!", e);
			LOGGER.error(selectedDocuments);
			ErrorDialogues.showUnableToDeleteDocumentsDueToLowDiscSpace();
		} catch (Exception e) {
			LOGGER.error("Failed to delete active workbench selection documents!", e);
			LOGGER.error(selectedDocuments);
			SsyMessageDialog.openError(Display.getDefault().getActiveShell(),
					Messages.getInstance().getStaticText("DocUIManager_errortitle_failedopeneditor"),
					Messages.getInstance().getStaticText("DocUIManager_errormessage_failedopeneditor"));
			return;
		}
	}

	/**
	 * One document is named in the message; for several, only their count is shown.
	 */
	private void showMissingNumberRangeDeletionPrivilegeFeedback(List<? extends IDTDN> docs) {
		if (docs.size() == 1) {
			showMissingNumberRangeDeletionPrivilegeFeedbackForSingleDoc(docs.get(0));
		} else {
			showMissingNumberRangeDeletionPrivilegeFeedbackForMultipleDocs(docs);
		}
	}

	private void showMissingNumberRangeDeletionPrivilegeFeedbackForSingleDoc(IDTDN doc) {
		String strMsg = Messages.getInstance().getStaticText("DocUIManager_message_missingnumberrangeprivilege_delete",
				new Object[] { IDTDN.toString(doc) });
		SsyMessageDialog.openInformation(Display.getDefault().getActiveShell(),
				Messages.getInstance().getStaticText("DocUIManager_title_missingnumberrangeprivilege_delete"), strMsg);
	}

	private void showMissingNumberRangeDeletionPrivilegeFeedbackForMultipleDocs(List<? extends IDTDN> docs) {
		String strMsg = Messages.getInstance().getStaticText(
				"DocUIManager_message_missingnumberrangeprivilege_deletemultiple",
				new Object[] { docs.size() });
		SsyMessageDialog.openInformation(Display.getDefault().getActiveShell(),
				Messages.getInstance().getStaticText("DocUIManager_title_missingnumberrangeprivilege_deletemultiple"),
				strMsg);
	}

	/**
	 * The deletion event goes out before fac.delete runs, so listeners are notified even if the
	 * delete call then throws.
	 */
	private void deleteSingleDocCore(IDTDN doc) throws Exception {
		Map<String, Object> props = new HashMap<>();
		props.put(EVENTPARAM_DTDN, doc);
		EventBrokerManager.getInstance().getEventBroker().sendEvent(EVENT_DOCUMENT_DELETED, props);

		IEDPDocumentFactory fac = EditorFactoryRegistry.getInstance().getDocumentFactory("edp.singledoc");
		fac.delete(doc);
	}

	/**
	 * A single document is named in the question, several are given as a count. The caller has
	 * already returned on an empty list.
	 */
	private boolean confirmDelete(List<? extends IDTDN> docs) {
		if (docs.size() == 1) {
			return confirmDeleteForSingleDoc(docs.get(0));
		}
		return confirmDeleteForMultipleDocs(docs);
	}

	private boolean confirmDeleteForSingleDoc(IDTDN doc) {
		String strMsg = Messages.getInstance().getStaticText("DocUIManager_message_confirmation_delete",
				new Object[] { IDTDN.toString(doc) });
		return SsyMessageDialog.openQuestion(Display.getDefault().getActiveShell(),
				Messages.getInstance().getStaticText("DocUIManager_title_confirmation_delete"), strMsg);
	}

	private boolean confirmDeleteForMultipleDocs(List<? extends IDTDN> docs) {
		String strMsg = Messages.getInstance().getStaticText("DocUIManager_message_confirmation_deletemultiple",
				new Object[] { docs.size() });
		return SsyMessageDialog.openQuestion(Display.getDefault().getActiveShell(),
				Messages.getInstance().getStaticText("DocUIManager_title_confirmation_deletemultiple"), strMsg);
	}

	/**
	 * The wizard opens when at least one document is selected or the selection's source holds any
	 * documents, and it receives the whole selection object.
	 */
	public void exportDocumentListActiveSelection() {
		EDPDocumentSelection activeSelection = getActiveWorkbenchSelection();
		if (activeSelection == null) {
			return;
		}
		if (activeSelection.isEmpty() && activeSelection.getAllDocumentsFromSourceSize() == 0) {
			return;
		}
		DocumentListExportWizard documentListExportWizard = new DocumentListExportWizard();
		documentListExportWizard.init(PlatformUI.getWorkbench(), activeSelection);
		SSYWizardDialog wizardDialog = new SSYWizardDialog(Display.getDefault().getActiveShell(),
				documentListExportWizard);
		wizardDialog.open();
	}

	/**
	 * Import has no selection check: the wizard opens even without a selection and then receives
	 * null.
	 */
	public void importDocumentListActiveSelection() {
		EDPDocumentSelection activeSelection = getActiveWorkbenchSelection();

		DocumentListImportWizard documentListimportWizard = new DocumentListImportWizard();
		documentListimportWizard.init(PlatformUI.getWorkbench(), activeSelection);
		SSYWizardDialog wizardDialog = new SSYWizardDialog(Display.getDefault().getActiveShell(),
				documentListimportWizard);
		wizardDialog.open();
	}

	/**
	 * Writes each inner list as one CSV record in the given charset and format. A path without a
	 * parent, such as a bare "list.csv", throws IllegalArgumentException before any I/O. Missing
	 * directories are created and an existing file is overwritten from the start. I/O failures are
	 * logged and shown in an error dialog instead of thrown.
	 */
	public void exportDocumentList(Path exportPath, List<List<String>> documentInfos, Charset encoding,
			CSVFormat csvFormat) {
		Path exportDirectory = exportPath.getParent();
		if (exportDirectory == null) {
			throw new IllegalArgumentException(
					"Export path does not have a valid directory: " + exportPath.toString());
		}
		try {
			Files.createDirectories(exportDirectory);
			try (OutputStream outputStream = Files.newOutputStream(exportPath, StandardOpenOption.CREATE, // Create if it does not exist
					StandardOpenOption.WRITE, // Open for writing
					StandardOpenOption.TRUNCATE_EXISTING)) // Truncate the file if it already exists
			{
				// The PrintStream encodes characters with the requested charset. The printer is
				// closed before the outer stream, so the printed text reaches the file first.
				try (CSVPrinter csvPrinter = new CSVPrinter(new PrintStream(outputStream, false, encoding), csvFormat)) {
					writeDocumentList(documentInfos, csvPrinter);
				}
			}
		} catch (IOException ioException) {
			LOGGER.error(String.format("Failed to export document list to \"%s\"", exportPath.toAbsolutePath()),
					ioException);
			SsyMessageDialog.openError(
					Display.getDefault().getActiveShell(), Messages.getInstance()
							.getStaticText("DocUIManager_errortitle_faileddoclistexport"),
					Messages.getInstance().getStaticText("DocUIManager_errormessage_faileddoclistexport"));
		}
	}

	/**
	 * Writes no header; every inner list becomes exactly one record, in list order.
	 */
	private void writeDocumentList(List<List<String>> documentInfos, CSVPrinter csvPrinter) throws IOException {
		for (List<String> documentInfo : documentInfos) {
			csvPrinter.printRecord(documentInfo);
		}
	}

	/**
	 * A missing report job definition gets its own message; it was already logged in
	 * reportDocuments. Any other exception is logged here and shown as a generic report error.
	 */
	public void reportDocumentsActiveSelection() {
		try {
			reportDocumentsActiveSelectionCore();
		} catch (MissingAdHocReportJobDefException e) {
			SsyMessageDialog.openError(Display.getCurrent().getActiveShell(),
					Messages.getInstance().getStaticText("DocUIManager_title_missingadhocreportjobdef"),
					Messages.getInstance().getStaticText("DocUIManager_message_missingadhocreportjobdef"));
		} catch (Exception e) {
			LOGGER.error("Failed to create reports for documents!", e);
			SsyMessageDialog.openError(Display.getCurrent().getActiveShell(),
					Messages.getInstance().getStaticText("DocUIManager_errortitle_failedreport"),
					Messages.getInstance().getStaticText("DocUIManager_errormessage_failedreport"));
		}
	}

	/**
	 * Collects the selected and all-source counts, the document types of each with their most
	 * frequent type, and shows AdHocReportJobDialog. On OK it builds the document list the user
	 * chose and submits the report job.
	 */
	private void reportDocumentsActiveSelectionCore()
			throws IOException, RequestException, JSONException, MissingAdHocReportJobDefException {
		EDPDocumentSelection activeSelection = getActiveWorkbenchSelection();
		if (activeSelection == null) {
			return;
		}
		int iAllDocsCount = activeSelection.getAllDocumentsFromSourceSize();
		int iSelectedDocsCount = activeSelection.size();
		if (iAllDocsCount == 0 && iSelectedDocsCount == 0) {
			return;
		}
		Map<String, Integer> selectedDocTypesWithCount = getDocTypesWithCount(activeSelection.toList());
		Set<String> selectedDocTypes = null;
		String strMostSelectedDocType = "";
		if (selectedDocTypesWithCount != null && !selectedDocTypesWithCount.isEmpty()) {
			selectedDocTypes = selectedDocTypesWithCount.keySet();
			// Picks the type with the highest count: {A=3, B=5} gives "B". On a tie, the first
			// maximal entry in HashMap iteration order wins, and that order is not defined.
			strMostSelectedDocType = Collections.max(selectedDocTypesWithCount.entrySet(), Map.Entry.comparingByValue())
					.getKey();
		}
		// Can be null for large search results, which leaves allDocTypes null and the most
		// frequent type "".
		Map<String, Integer> allDocTypesWithCount = getDocTypesForAllDocsWithCount(activeSelection);
		Set<String> allDocTypes = null;
		String strMostAllDocType = "";
		if (allDocTypesWithCount != null && !allDocTypesWithCount.isEmpty()) {
			allDocTypes = allDocTypesWithCount.keySet();
			strMostAllDocType = Collections.max(allDocTypesWithCount.entrySet(), Map.Entry.comparingByValue()).getKey();
		}
		AdHocReportJobDialog arjd = new AdHocReportJobDialog(iSelectedDocsCount, iAllDocsCount, selectedDocTypes,
				allDocTypes, strMostSelectedDocType, strMostAllDocType, Display.getCurrent().getActiveShell(),
				activeSelection.getSourceLabel());
		int iRes = arjd.open();
		// Any result other than 0 (OK) is treated as a cancel and starts no report.
		if (iRes != 0) {
			return;
		}
		IReportConfigurationInfo reportConfigInfo = arjd.getReportConfigInfo();
		BulkOperation reportBulkOp = arjd.getBulkOperation();
		boolean bProcessAllDocsFromSource = arjd.isAllDocs();
		List<? extends IDTDN> docsToReport;
		if (bProcessAllDocsFromSource) {
			// All documents are fetched again under a progress dialog. If the user cancels there,
			// the list is empty, reportDocuments throws IllegalArgumentException, and the generic
			// report error appears.
			docsToReport = getAllDocsFromSelection(activeSelection).getValue2();
		} else {
			docsToReport = activeSelection.toList();
		}

		reportDocuments(docsToReport, reportBulkOp, reportConfigInfo, activeSelection.getSourceLabel(),
				bProcessAllDocsFromSource);
	}

	/**
	 * Fetches the ad hoc job definition named "Adhoc Report" and checks the inputs. It then
	 * serializes the executor parameters with BulkOperationExecutorparamsFactory.compose, stores
	 * the bytes as the definition's ad hoc details, and runs the definition through the job
	 * definition manager.
	 */
	private void reportDocuments(List<? extends IDTDN> docsToReport, BulkOperation reportBulkOp,
			IReportConfigurationInfo reportconfigInfo, String strSourceLabel, boolean bAllDocsFromSource)
			throws IOException, RequestException, JSONException, MissingAdHocReportJobDefException {
		IJobDefinitionManager jobDefsManager = Activator.getDefault().getService(IJobDefinitionManager.class);
		JobDefinition reportJobDef = jobDefsManager.getAdHocJobDefinitions().get("Adhoc Report");
		if (docsToReport == null || docsToReport.isEmpty()) {
			throw new IllegalArgumentException("Empty list of documents!");
		}
		if (reportBulkOp == null) {
			throw new IllegalArgumentException("Missing Report-BulkOperation!");
		}
		if (reportJobDef == null) {
			LOGGER.error("Failed to create report due to missing AdHoc-Report-Jobdef!");
			throw new MissingAdHocReportJobDefException();
		}
		BulkOperationExecutorParams bulkOperationExecutorParams = createReportMassOpExecutorParams(docsToReport,
				reportconfigInfo, reportBulkOp, strSourceLabel, bAllDocsFromSource);
		try (ByteArrayOutputStream byteOut = new ByteArrayOutputStream();) {
			BulkOperationExecutorparamsFactory.compose(bulkOperationExecutorParams, byteOut);
			byteOut.flush();
			reportJobDef.setAdHocDetails(byteOut.toByteArray());
		}
		jobDefsManager.execJobDef(reportJobDef);
	}

	/**
	 * Counts documents per type in a single pass: types "INV", "INV", "ORD" give {INV=2, ORD=1}. A
	 * null type becomes a null key, which HashMap allows.
	 */
	private Map<String, Integer> getDocTypesWithCount(List<? extends IDTDN> docs) {
		Map<String, Integer> docTypesWithCount = new HashMap<>();
		for (IDTDN idtdn : docs) {
			String strDocType = idtdn.getDocType();
			int iCount = 0;
			Integer counter = docTypesWithCount.get(strDocType);
			if (counter != null) {
				iCount = counter.intValue();
			}
			++iCount;
			docTypesWithCount.put(strDocType, Integer.valueOf(iCount));
		}
		return docTypesWithCount;
	}

	/**
	 * Search results with more than 200 documents are not counted and give null, so no full fetch
	 * runs for them; exactly 200 are still fetched. Every other source is always fetched under a
	 * progress dialog.
	 */
	private Map<String, Integer> getDocTypesForAllDocsWithCount(EDPDocumentSelection docSelection) {
		Map<String, Integer> allDocTypesWithCount;
		if (docSelection.getSource() == EDPDocumentSelectionSource.SEARCH_RESULTS
				&& docSelection.getAllDocumentsFromSourceSize() > 200) {
			allDocTypesWithCount = null;
		} else {
			allDocTypesWithCount = getDocTypesWithCount(getAllDocsFromSelection(docSelection).getValue2());
		}
		return allDocTypesWithCount;
	}

	/**
	 * Builds report job parameters: a handler in bulk mode with the chosen bulk operation, and the
	 * same text for name and description, built from one shared timestamp. A collector config
	 * holds the CSV descriptor list in the descriptor-list encoding and format, with selection
	 * mode Descriptor.
	 */
	private BulkOperationExecutorParams createReportMassOpExecutorParams(List<? extends IDTDN> docsToReport,
			IReportConfigurationInfo reportConfigInfo, BulkOperation reportBulkOp, String strSourceLabel,
			boolean bAllDocsFromSource) throws IOException {
		BulkOperationExecutorParams bulkOperationExecutorParams = new BulkOperationExecutorParams();
		Date dtTimestamp = new Date();
		HandlerConfig handlerConfig = new HandlerConfig();
		handlerConfig.setBulkMode(true);
		handlerConfig.setBulkOperation(reportBulkOp);
		bulkOperationExecutorParams.setHandlerConfig(handlerConfig);
		bulkOperationExecutorParams.setName(getReportDescription(bAllDocsFromSource, strSourceLabel, dtTimestamp,
				docsToReport.size(), reportConfigInfo.getTitle()));
		bulkOperationExecutorParams.setDescription(getReportDescription(bAllDocsFromSource, strSourceLabel, dtTimestamp,
				docsToReport.size(), reportConfigInfo.getTitle()));
		try (ByteArrayOutputStream bosList = new ByteArrayOutputStream();) {
			try (CSVPrinter csvPrinter = new CSVPrinter(
					new PrintStream(bosList, false, ApsDescriptorListConstants.ENCODING),
					ApsDescriptorListConstants.getCSVFormat())) {
				writeDocumentList(transferDTDNToDocumentInfos(docsToReport), csvPrinter);
				CollectorConfig collectorConfig = new CollectorConfig();
				collectorConfig.setDescriptorListName(getCollectorConfigDescription(bAllDocsFromSource, strSourceLabel,
						dtTimestamp, docsToReport.size()));
				collectorConfig.setDescriptorList(bosList.toByteArray());
				collectorConfig.setSelectionMode(SelectionMode.Descriptor);
				bulkOperationExecutorParams.setCollectorConfig(collectorConfig);
			}
		}
		return bulkOperationExecutorParams;
	}

	/**
	 * Each document becomes a two-column row: the literal "xdbdtdn", then type and number joined
	 * by one space. Type "INV" with number "1001" gives ["xdbdtdn", "INV 1001"].
	 */
	private List<List<String>> transferDTDNToDocumentInfos(List<? extends IDTDN> dtdns) {
		List<List<String>> documentInfos = new ArrayList<>();
		for (IDTDN dtdn : dtdns) {
			documentInfos.add(List.of("xdbdtdn", dtdn.getDocType() + " " + dtdn.getDocNumber()));
		}
		return documentInfos;
	}

	/**
	 * Chooses the "all" or "selected" text key; both take the source label, the localized
	 * timestamp, the document count as a string and the report configuration title.
	 */
	private String getReportDescription(boolean bAllFromSource, String strSourceLabel, Date dtTimestamp, int iDocsCount,
			String strReportConfigLabel) {
		String strFormattedTimestamp = TimeUtils.formatToLocalized(dtTimestamp);
		if (bAllFromSource) {
			return Messages
					.getInstance().getStaticText(
							"DocUIManager_report_description_all", new Object[] { strSourceLabel, strFormattedTimestamp,
									String.valueOf(iDocsCount), strReportConfigLabel });
		} else {
			return Messages.getInstance()
					.getStaticText("DocUIManager_report_description_selected", new Object[] { strSourceLabel,
							strFormattedTimestamp, String.valueOf(iDocsCount), strReportConfigLabel });
		}
	}

	/**
	 * Every exception from the mass operation flow is logged and shown as one generic error
	 * dialog.
	 */
	public void execMassOperationForActiveSelection() {
		try {
			execMassOperationForActiveSelectionCore();
		} catch (Exception e) {
			LOGGER.error("Failed to exec massop for documents!", e);
			SsyMessageDialog.openError(Display.getCurrent().getActiveShell(),
					Messages.getInstance().getStaticText("DocUIManager_errortitle_failedmassop"),
					Messages.getInstance().getStaticText("DocUIManager_errormessage_failedmassop"));
		}
	}

	/**
	 * Returns silently when there is no selection, when the selection and its source are both
	 * empty, or when "system.jm.jobdef.admin" is missing. The DocRefListOperationWizard decides
	 * between all documents and selected ones. An empty result stops here; otherwise the built
	 * parameters go to the job manager's mass operation wizard.
	 */
	private void execMassOperationForActiveSelectionCore() throws IOException {
		IJobDefinitionManager jobDefsManager = Activator.getDefault().getService(IJobDefinitionManager.class);

		EDPDocumentSelection activeSelection = getActiveWorkbenchSelection();
		if (activeSelection == null) {
			return;
		}
		if (activeSelection.isEmpty() && activeSelection.getAllDocumentsFromSourceSize() == 0) {
			return;
		}
		if (!EDPSessionManager.getActiveSession().hasPrivilege("system.jm.jobdef.admin")) {
			return;
		}
		DocRefListOperationWizard wizard = new DocRefListOperationWizard(activeSelection);
		SSYWizardDialog dialog = new SSYWizardDialog(Display.getDefault().getActiveShell(), wizard);
		int iRes = dialog.open();
		if (iRes != 0) {
			return;
		}
		List<? extends IDTDN> docsToProcess;
		if (wizard.isAllDocsSelected()) {
			docsToProcess = getAllDocsFromSelection(activeSelection).getValue2();
		} else {
			docsToProcess = activeSelection.toList();
		}
		if (docsToProcess.isEmpty()) {
			return;
		}
		jobDefsManager.openMassOpWizard(
				createMassOpExecutorParams(docsToProcess, activeSelection.getSourceLabel(), wizard.isAllDocsSelected()),
				null, false, true);
	}

	/**
	 * Same layout as the report parameters, but the handler gets no bulk operation and no name is
	 * set. The description uses the mass operation texts, sharing one timestamp with the collector
	 * config name.
	 */
	private BulkOperationExecutorParams createMassOpExecutorParams(List<? extends IDTDN> docsToProcess,
			String strSourceLabel, boolean bAllDocsFromSource) throws IOException {
		Date dtTimestamp = new Date();
		BulkOperationExecutorParams bulkOperationExecutorParams = new BulkOperationExecutorParams();
		HandlerConfig handlerConfig = new HandlerConfig();
		handlerConfig.setBulkMode(true);
		bulkOperationExecutorParams.setHandlerConfig(handlerConfig);
		try (ByteArrayOutputStream bosList = new ByteArrayOutputStream();) {
			try (CSVPrinter csvPrinter = new CSVPrinter(
					new PrintStream(bosList, false, ApsDescriptorListConstants.ENCODING),
					ApsDescriptorListConstants.getCSVFormat())) {
				writeDocumentList(transferDTDNToDocumentInfos(docsToProcess), csvPrinter);
				CollectorConfig collectorConfig = new CollectorConfig();
				collectorConfig.setDescriptorListName(getCollectorConfigDescription(bAllDocsFromSource, strSourceLabel,
						dtTimestamp, docsToProcess.size()));
				collectorConfig.setDescriptorList(bosList.toByteArray());
				collectorConfig.setSelectionMode(SelectionMode.Descriptor);
				bulkOperationExecutorParams.setCollectorConfig(collectorConfig);
				bulkOperationExecutorParams
						.setDescription(getMassOpDescription(bAllDocsFromSource, strSourceLabel, dtTimestamp, docsToProcess.size()));
			}
		}
		return bulkOperationExecutorParams;
	}

	private String getMassOpDescription(boolean bAllFromSource, String strSourceLabel, Date dtTimestamp,
			int iDocsCount) {
		String strFormattedTimestamp = TimeUtils.formatToLocalized(dtTimestamp);
		if (bAllFromSource) {
			return Messages.getInstance().getStaticText("DocUIManager_massop_description_all",
					new Object[] { strSourceLabel, strFormattedTimestamp, String.valueOf(iDocsCount) });
		}
		return Messages.getInstance().getStaticText("DocUIManager_massop_description_selected",
				new Object[] { strSourceLabel, strFormattedTimestamp, String.valueOf(iDocsCount) });
	}

	/**
	 * Name given to the embedded descriptor list; it takes the same arguments as the mass
	 * operation description but uses the collector config text keys.
	 */
	private String getCollectorConfigDescription(boolean bAllFromSource, String strSourceLabel, Date dtTimestamp,
			int iDocsCount) {
		String strFormattedTimestamp = TimeUtils.formatToLocalized(dtTimestamp);
		if (bAllFromSource) {
			return Messages.getInstance().getStaticText("DocUIManager_collectorconfig_description_all",
					new Object[] { strSourceLabel, strFormattedTimestamp, String.valueOf(iDocsCount) });
		}
		return Messages.getInstance().getStaticText("DocUIManager_collectorconfig_description_selected",
				new Object[] { strSourceLabel, strFormattedTimestamp, String.valueOf(iDocsCount) });
	}

	/**
	 * A null selection gives an empty pair without a dialog. Otherwise the fetch runs through the
	 * workbench progress service in a forked, cancelable context, and the call blocks until it
	 * ends. Invocation failures or interruption are logged and also give an empty pair.
	 */
	private Pair<EDPDocumentSelectionSource, List<? extends IDTDN>> getAllDocsFromSelection(EDPDocumentSelection documentSelection) {
		if (documentSelection == null) {
			return new Pair<>(null, Collections.emptyList());
		}
		DefaultGetAllDocumentsRunnable defaultAllSelectedDocumentsRunnable = new DefaultGetAllDocumentsRunnable(
				documentSelection);
		try {
			PlatformUI.getWorkbench().getProgressService().run(true, true, defaultAllSelectedDocumentsRunnable);
		} catch (InvocationTargetException | InterruptedException e) {
			LOGGER.error("Failed to fetch all documents from the selection source!", e);
			return new Pair<>(null, Collections.emptyList());
		}
		return defaultAllSelectedDocumentsRunnable.getAllDocuments();
	}

	/**
	 * In the draft view the selected drafts are used with source DRAFT; elsewhere the workbench
	 * selection is used only if it is an EDPDocumentSelection. When neither applies, the pair has
	 * a null source and an empty list.
	 */
	private Pair<EDPDocumentSelectionSource, List<? extends IDTDN>> getSelectedDocs() {
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();

		if ( window == null ) {
			return new Pair<>(null, Collections.emptyList());
		}
		
		if ("com.prironix.edp.desktop.draft.view.draftview".equals(getActivePartID(window))) {
			return getSelectedDrafts(window);
		} else {
			EDPDocumentSelection documentSelection = getActiveWorkbenchSelection();

			if (documentSelection == null) {
				return new Pair<>(null, Collections.emptyList());
			}
			return new Pair<>(documentSelection.getSource(), documentSelection.toList());
		}
	}

	/**
	 * Returns the site ID of the active part; getSelectedDocs compares it with the draft view ID.
	 */
	private String getActivePartID(IWorkbenchWindow window) {
		IWorkbenchPart part = window.getActivePage().getActivePart();
		return part.getSite().getId();
	}

	/**
	 * The cast relies on getSelectedDocs having matched the draft view ID first; each selected
	 * DraftInfo is reduced to its type and number.
	 */
	private Pair<EDPDocumentSelectionSource, List<? extends IDTDN>> getSelectedDrafts(IWorkbenchWindow window) {
		IDraftView draftView = (IDraftView) window.getActivePage().getActivePart();
		List<IDTDN> dtDns = draftView.getSelectedDrafts().stream().map(DraftInfo::getDocTypeDocNumber)
				.collect(Collectors.toList());
		return new Pair<EDPDocumentSelectionSource, List<? extends IDTDN>>(EDPDocumentSelectionSource.DRAFT, dtDns);
	}

	/**
	 * Any selection that is not an EDPDocumentSelection, such as a text selection, gives null,
	 * just like a missing active window.
	 */
	private EDPDocumentSelection getActiveWorkbenchSelection() {
		IWorkbenchWindow activeWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		if (activeWindow == null) {
			return null;
		}
		ISelection activeSelection = activeWindow.getSelectionService().getSelection();
		if (!(activeSelection instanceof EDPDocumentSelection)) {
			return null;
		}
		return (EDPDocumentSelection) activeSelection;
	}

	/**
	 * Double-checked locking: only the first caller takes the lock and creates the instance, and
	 * later calls return it without locking.
	 */
	public static DocUIManager getInstance() {
		if (s_Instance == null) {
			synchronized (DocUIManager.class) {
				if (s_Instance == null) {
					s_Instance = new DocUIManager();
				}
			}
		}
		return s_Instance;
	}

	/**
	 * Carries the full-source fetch into the progress service. run stores the result in a field,
	 * and getAllDocuments reads it after the service returns.
	 */
	private final static class DefaultGetAllDocumentsRunnable implements IRunnableWithProgress {
		private final EDPDocumentSelection m_edpDocumentSelection;
		private Pair<EDPDocumentSelectionSource, List<? extends IDTDN>> m_documentSelection;

		public DefaultGetAllDocumentsRunnable(EDPDocumentSelection edpDocumentSelection) {
			m_documentSelection = null;
			m_edpDocumentSelection = edpDocumentSelection;
		}

		/**
		 * Before run has completed, or after the user cancelled, this returns a pair with a null
		 * source and an empty list, never null.
		 */
		public Pair<EDPDocumentSelectionSource, List<? extends IDTDN>> getAllDocuments() {
			if (m_documentSelection == null) {
				return new Pair<>(null, Collections.emptyList());
			}
			return m_documentSelection;
		}

		/**
		 * A UserCancellationException leaves the result unset, so a cancel gives the empty pair
		 * rather than an error.
		 */
		@Override
		public void run(IProgressMonitor progressMonitor) throws InvocationTargetException, InterruptedException {
			try {
				m_documentSelection = new Pair<>(m_edpDocumentSelection.getSource(),
						m_edpDocumentSelection.getAllDocumentsFromSource(progressMonitor));
			} catch (UserCancellationException e) {
				// cancelled by the user, the result stays empty
			}
		}
	}

	/**
	 * Checked exception thrown when the "Adhoc Report" job definition is missing, so
	 * reportDocumentsActiveSelection can show a specific message instead of the generic report
	 * error.
	 */
	private final static class MissingAdHocReportJobDefException extends Exception {
		private static final long serialVersionUID = -91335936310221535L;
	}
}
