package com.prironix.aps.desktop.structuredDocumentEditor.part;
import com.prironix.aps.desktop.structuredDocumentEditor.statusline.ITableSelectionProvider;
import com.prironix.commons.ui.SsyMessageDialog;
import com.prironix.commons.ui.widgets.searching.ISearchHandler;
import com.prironix.edp.commons.edd.document.model.EDPDocument;
import com.prironix.edp.commons.edd.document.model.IDocumentListener;
import com.prironix.edp.commons.edd.document.model.IEDNode;
import com.prironix.edp.commons.edd.document.model.IEDPDocument;
import com.prironix.edp.commons.worklists.model.DocListManager;
import com.prironix.edp.desktop.core.Activator;
import com.prironix.edp.desktop.detaileditor.DetailEditorFactoryInfo;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;
import com.prironix.edp.desktop.model.EDPGenericEditorInput;
import com.prironix.edp.desktop.preferences.EDPDesktopPreferenceStore;
import com.prironix.edp.desktop.services.EditorFactoryRegistry;
import com.prironix.edp.desktop.uploadJob.UploadMode;
import com.prironix.edp.ui.editor.EDPDocumentSelectionSource;
import com.prironix.edp.ui.util.ProvidedExportableInformation;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.internal.WorkbenchPlugin;
import org.eclipse.ui.part.EditorPart;
import org.eclipse.ui.services.IEvaluationService;

/**
 * Editor to view/manipulate the structure of documents.
 */
@SuppressWarnings("restriction")
public class StructuredDocumentEditor extends EditorPart
		implements IDocumentListener, KeyListener, ControlListener, TraverseListener, MouseListener, MouseMoveListener,
		IPropertyChangeListener, ISelectionChangedListener, ISearchHandler, ITableSelectionProvider,
		IPartListener2, DocListManager.IDocListChangeListener, ISelectionProvider {

	/**
	 * The Logger
	 */
	private static final Logger LOGGER = LogManager.getLogger();

	// A factory cache to avoid the expensive creation of IDetailEditor objects
	private Map<String, DetailEditorFactoryInfo> m_DetailEditorFactoryCache;

	// Desktop preference store
	private final EDPDesktopPreferenceStore m_edpStore = EDPDesktopPreferenceStore.getInstance();

	private boolean m_bIsEditable;
	private boolean m_bAutoRefresh = true;
	/**
	 * Milliseconds slept before each reload attempt; replaced from preferences in init.
	 */
	private int m_iRefreshDelay = 4000;
	/**
	 * Number of reload attempts per refresh; replaced from preferences in init.
	 */
	private int m_iMaxTries = 2;

	private CountDownLatch m_cntDownLatchUpload;

	/**
	 * Flag to indicate if the current document is reloaded by this document editor
	 * right now.
	 */
	private boolean m_bIsReloadingDoc;

	private void saveProcessDependingOnSaveType(SaveType saveType, IEDPDocument myDoc) throws Exception {
		// the cases follow the declaration order of SaveType
		switch (saveType.ordinal()) {
		// Cases are matched by ordinal, so reordering or inserting SaveType constants changes
		// which save runs. Only final saves add the document to history, and only cases 1 and 2
		// switch the selection source.
		case 0:
			if (myDoc.hasDraftOrigin()) {
				EditorFactoryRegistry.getInstance().getDocumentFactory(myDoc.getFactoryID()).saveAsDraft(myDoc);
			} else {
				EditorFactoryRegistry.getInstance().getDocumentFactory(myDoc.getFactoryID()).saveAsFinal(myDoc, UploadMode.USER);
				addDocumentToHistory();
			}
			break;
		case 1:
			EditorFactoryRegistry.getInstance().getDocumentFactory(myDoc.getFactoryID()).saveAsFinal(myDoc, UploadMode.USER);
			addDocumentToHistory();

			changeSelectionSourceFromEditor(saveType);
			break;
		case 2:
			EditorFactoryRegistry.getInstance().getDocumentFactory(myDoc.getFactoryID()).saveAsDraft(myDoc);
			changeSelectionSourceFromEditor(saveType);
			break;
		case 3:
			EditorFactoryRegistry.getInstance().getDocumentFactory(myDoc.getFactoryID()).saveAsFinal(myDoc, UploadMode.USER);
			addDocumentToHistory();
			break;
		default:
			break;
		}

		// update status of the refresh action after each save. If
		// the save process results in a new document DID then the
		// action should be disabled
		updateRefreshAction();
	}

	/**
	 * Changes the selection source in the representing EDPGenericEditorInput
	 *
	 * @param saveType The save type that was used
	 */
	private void changeSelectionSourceFromEditor(SaveType saveType) {
		IEditorInput input = getEditorInput();
		if (input instanceof EDPGenericEditorInput) {
			final EDPGenericEditorInput edpInput = (EDPGenericEditorInput) input;

			// Draft saves mark the input as DRAFT and re-evaluate the draft visibility tester.
			// Every other save type marks it OTHER. The title change event makes getTitleImage run
			// again, because the image follows the editor source.
			if (saveType == SaveType.SAVE_DRAFT) {
				edpInput.setEditorSource(EDPDocumentSelectionSource.DRAFT);

				firePropertyChange(PROP_TITLE);

				final IEvaluationService evaluationService = getSite().getService(IEvaluationService.class);

				evaluationService.requestEvaluation("com.prironix.edp.desktop.SaveAsDraftVisibleTester.test"); //$NON-NLS-1$

			} else {
				edpInput.setEditorSource(EDPDocumentSelectionSource.OTHER);

				firePropertyChange(PROP_TITLE);
			}
		}
	}

	/**
	 * Saves the document with the generic save type.
	 */
	public void forceSave() {
		doSave(null, true, SaveType.GENERIC_SAVE);
	}

	// The given monitor is not used; a progress dialog is opened instead.
	@Override
	public void doSave(IProgressMonitor monitor) {
		doSave(null, true, SaveType.GENERIC_SAVE);
	}

	/**
	 * Saves this {@link IEditorPart}
	 *
	 * @param monitor
	 *                           The IProgressMonitor, or <code>null</code> to show
	 *                           a progress dialog
	 *
	 * @param bRefreshAfterSave
	 *                           Flag to indicate if a refresh should be done after
	 *                           the save process
	 *
	 * @param saveType
	 *                           The type of the save process
	 *
	 * @return true if the document was saved
	 */
	public boolean doSave(IProgressMonitor monitor, boolean bRefreshAfterSave, SaveType saveType) {
		// If the document is not editable we can't save anything !!!
		if (!isEditable()) {
			return false;
		}

		ProgressMonitorDialog pmd = null;
		final IProgressMonitor doSaveMonitor;

		// Without a caller monitor a progress dialog supplies one. If the workbench runs
		// operations in the background, the dialog is only created, not shown.
		if (monitor == null) {
			pmd = new ProgressMonitorDialog(getEditorSite().getShell());
			if (WorkbenchPlugin.getDefault().getPreferenceStore().getBoolean("RUN_IN_BACKGROUND")) { //$NON-NLS-1$
				pmd.create();
			} else {
				pmd.open();
			}

			doSaveMonitor = pmd.getProgressMonitor();
		} else {
			doSaveMonitor = monitor;
		}

		boolean bSaved = false;
		doSaveMonitor.beginTask(Messages.getInstance().getStaticText("StructuredDocumentEditor_progressmonitor_dosave"), //$NON-NLS-1$
				IProgressMonitor.UNKNOWN);

		try {
			// apply the value of the cell currently being edited
			cancelEditing(true);

			// If there are still any linked open (dirty) detail editors
			// we must not save
			if (hasOpenLinkedDetailEditors(true)) {
				// Only a caller-supplied monitor is canceled; the progress dialog's own monitor is
				// not.
				if (monitor != null) {
					monitor.setCanceled(true);
				}
				handleDirtyOpenLinkedDetailEditorsEncountered();
				return false;
			}

			// Get document and check DID
			EDPGenericEditorInput editorInput = (EDPGenericEditorInput) getEditorInput();
			// A changed DID is only handled for documents with a database origin. The handler's
			// answer decides whether saving goes on.
			if (editorInput.checkDIDChanged() && getMyDocument().hasDatabaseOrigin()) {
				final boolean bContinue = handleDocumentChangedOnServerSave();
				if (!bContinue) {
					return false;
				}
			}

			// Activates this editor before saving
			getSite().getWorkbenchWindow().getActivePage().activate(this);

			// Save with respect to the current state
			if (getMyDocument().isValid()) {
				bSaved = handleSaveValidDocument(bRefreshAfterSave, saveType);
			} else {
				// The invalid branch receives the original monitor, which may be null, so a cancel
				// there never reaches the progress dialog.
				bSaved = handleSaveInvalidDocument(monitor, saveType);
			}
		} finally {
			// done and close run on every exit, including the early returns for open detail
			// editors, a refused DID check and a failed save.
			doSaveMonitor.done();
			if (pmd != null) {
				pmd.close();
			}
		}

		return bSaved;
	}

	/**
	 * Handles the save of a valid document
	 *
	 * @param bRefreshAfterSave
	 * @param saveType
	 * @return
	 */
	private boolean handleSaveValidDocument(final boolean bRefreshAfterSave, final SaveType saveType) {
		boolean bSaved = save(true, saveType);

		// Only do the following actions, if the document has been saved successfully
		if (bSaved) {
			// A new latch with count 1 is created for each successful save. It is counted down
			// only if the editor stayed open, a refresh was requested and the document number is
			// non-empty; otherwise it stays at 1.
			m_cntDownLatchUpload = new CountDownLatch(1);

			boolean bClosed = false;

			if (getMyDocument().closeEditorOnSave()) {
				// Passing false closes without a save prompt. The returned flag is false if the
				// close did not happen, and the refresh branch then still applies.
				bClosed = this.getSite().getPage().closeEditor(this, false);
			}

			if (!bClosed && bRefreshAfterSave) {
				if (!getMyDocument().getDocTypeDocNumber().getDocNumber().isEmpty()) {
					m_cntDownLatchUpload.countDown();
				}
			}
		}

		return bSaved;
	}

	/**
	 * Handles the save of an invalid document
	 *
	 * @param monitor
	 * @param saveType
	 * @return
	 */
	private boolean handleSaveInvalidDocument(final IProgressMonitor monitor, final SaveType saveType) {
		// the cases follow the declaration order of SaveType
		switch (saveType.ordinal()) {
		// Cases 0 and 3 save draft-origin documents straight back as draft, refuse merge documents
		// and ask the user about all others. Case 1 refuses draft-origin documents. Case 2 saves
		// as draft without asking.
		case 0:
		case 3:
			if (getMyDocument().hasDraftOrigin()) {
				return save(false, SaveType.SAVE_DRAFT);
			} else {
				// merge docs cannot be saved as draft
				if (isMergeDoc()) {
					SsyMessageDialog.openWarning(Display.getDefault().getActiveShell(),
							Messages.getInstance().getStaticText("StructuredDocumentEditor_dialogtitle_cannotsaveinvaliddoc"), //$NON-NLS-1$
							Messages.getInstance().getStaticText("StructuredDocumentEditor_dialogmessage_cannotsaveinvalidmergeddoc")); //$NON-NLS-1$

					return false;
				} else {
					return confirmSaveDocumentAsDraft(monitor);
				}
			}

		case 1:
			if (getMyDocument().hasDraftOrigin()) {
				SsyMessageDialog.openWarning(Display.getDefault().getActiveShell(),
						Messages.getInstance().getStaticText("StructuredDocumentEditor_dialogtitle_cannotsaveinvaliddoc"), //$NON-NLS-1$
						Messages.getInstance().getStaticText("StructuredDocumentEditor_dialogmessage_cannotsaveinvaliddraft")); //$NON-NLS-1$
				return false;
			} else {
				return confirmSaveDocumentAsDraft(monitor);
			}

		case 2:
			return save(false, SaveType.SAVE_DRAFT);

		default:
			StructuredDocumentEditor.LOGGER.error("Unbekannter Speichertyp: " + saveType.name()); //$NON-NLS-1$
			return false;
		}
	}

	/**
	 * Method to check, if the document was created by the merge doc factory
	 *
	 * @return
	 */
	private boolean isMergeDoc() {
		// Case-insensitive, so any capitalization of the merge factory ID counts.
		if (getMyDocument().getFactoryID().equalsIgnoreCase("aps.mergedoc")) { //$NON-NLS-1$
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Asks the user whether this file should be saved as draft
	 *
	 * @param monitor
	 * @return
	 */
	private boolean confirmSaveDocumentAsDraft(final IProgressMonitor monitor) {
		SaveDocumentAsDraftdDialog dialog = new SaveDocumentAsDraftdDialog(Display.getDefault().getActiveShell());
		dialog.open();

		// Only code 0 saves. Code 3 is the only non-saving result that leaves a passed monitor
		// uncanceled; every other code, including 2, behaves like cancel.
		switch (dialog.getReturnCode()) {
		case 0:
			// save as draft
			return save(false, SaveType.SAVE_DRAFT);
		case 1:
			// cancel: a passed monitor is canceled as well
			if (monitor != null) {
				monitor.setCanceled(true);
			}
			return false;
		case 3:
			// finish without saving
			return false;
		default:
			if (monitor != null) {
				monitor.setCanceled(true);
			}

			return false;
		}
	}

	/**
	 * Automatic refresh after save. Refreshes the document and restores the
	 * selection and the expanded states on success.
	 */
	private void refreshDocAndRestoreSelectionAndExpandedStatesOnSuccess() {
		// Selection and expanded nodes are captured before the reload replaces the tree. They are
		// restored only when autoRefreshDoc returns true, which means the root DID changed, not
		// merely that the reload worked.
		final IEDNode selectedElement = getSelectedElement();
		final IEDNode[] expandedElements = getExpandedElements();

		final boolean bAutoRefreshSuccessful = autoRefreshDoc();

		// Only if refresh was successful, restore selection and expanded states
		if (bAutoRefreshSuccessful) {
			restoreExpandedStatesAndSelection(selectedElement, expandedElements);
		}
	}

	/**
	 * Determines if there are linked open detail editors.
	 *
	 * @param bJustDirty If set to false all open linked detail editors are
	 *                   considered. If set to true only dirty detail editors are
	 *                   taken into account.
	 *
	 * @return
	 */
	public boolean hasOpenLinkedDetailEditors(boolean bJustDirty) {
		// getPart(true) instantiates editors that have not been restored yet, so this check may
		// create them. With bJustDirty false the first linked editor found decides; otherwise only
		// a dirty one does.
		IEditorReference[] partRefs = getSite().getPage().getEditorReferences();
		for (IEditorReference curPartRef : partRefs) {
			IWorkbenchPart curPart = curPartRef.getPart(true);
			if (curPart instanceof ILinkEditor) {
				ILinkEditor linkEditor = (ILinkEditor) curPart;
				if (linkEditor.isLinkEditor(this)) {
					if (!bJustDirty) {
						return true;
					}

					if (linkEditor.isDirty()) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Closes all linked opened detail editors.
	 */
	public void closeLinkedDetailEditors() {
		IWorkbenchPage page = getSite().getPage();
		if (page == null) {
			return;
		}

		IEditorReference[] partRefs = page.getEditorReferences();
		for (IEditorReference curPartRef : partRefs) {
			IWorkbenchPart curPart = curPartRef.getPart(true);
			if (curPart instanceof ILinkEditor) {
				ILinkEditor linkEditor = (ILinkEditor) curPart;
				if (linkEditor.isLinkEditor(this)) {
					// Linked editors are closed without a save prompt, so their unsaved changes
					// are discarded. autoRefreshDoc calls this before each reload.
					getSite().getPage().closeEditor(curPartRef.getEditor(false), false);
				}
			}
		}
	}

	/**
	 * Handles the detection of open dirty detail editors showing a user prompt.
	 */
	public void handleDirtyOpenLinkedDetailEditorsEncountered() {
		SsyMessageDialog.openWarning(getSite().getShell(),
				Messages.getInstance().getStaticText("StructuredDocumentEditor_dialogtitle_opendetaileditors"), //$NON-NLS-1$
				Messages.getInstance().getStaticText("StructuredDocumentEditor_dialogmessage_opendetaileditors")); //$NON-NLS-1$
		getSite().getPage().activate(getFirstOpenLinkedDetailEditor());
	}

	/**
	 * @return The first open linked detail editor, if found.
	 */
	private IEditorPart getFirstOpenLinkedDetailEditor() {
		IEditorPart detailEditor = null;

		IEditorReference[] partRefs = getSite().getPage().getEditorReferences();
		// The loop stops at the first linked editor, in the page's reference order.
		for (int iIndex = 0; detailEditor == null && iIndex < partRefs.length; iIndex++) {
			IEditorReference curPartRef = partRefs[iIndex];
			IWorkbenchPart curPart = curPartRef.getPart(true);
			if (curPart instanceof ILinkEditor) {
				ILinkEditor linkEditor = (ILinkEditor) curPart;
				if (linkEditor.isLinkEditor(this)) {
					detailEditor = (IEditorPart) linkEditor;
				}
			}
		}

		return detailEditor;
	}

	@Override
	public void doSaveAs() {
		// does nothing
	}

	/**
	 * Automatic refresh of the edited document by loading the document from
	 * backend. If the last try fails, a dialog asks the user whether to retry,
	 * close the editor or save the document as draft.
	 *
	 * @return true if the document DID changed
	 */
	private boolean autoRefreshDoc() {
		IEDPDocument doc = getMyDocument();

		if (doc == null) {
			return false;
		}

		String strOldDID = doc.getRootDID();

		boolean bChanged = false;

		if (m_bAutoRefresh) {
			m_bIsReloadingDoc = true;
			// The loop runs until the root DID differs or m_iMaxTries attempts are used. A reload
			// that succeeds but keeps the same DID counts as a failed attempt: with the defaults
			// of 2 tries and 4000 ms, such a reload still sleeps twice, about 8 seconds. With
			// m_iMaxTries at 0 or below nothing is reloaded and false is returned.
			for (int iTries = 1; !bChanged && iTries <= m_iMaxTries; iTries++) {
				this.showBusyRefreshing();

				// Close linked editors before refreshing the document
				this.closeLinkedDetailEditors();

				boolean bUpdateSuccessful = this.updateMyDocument(false, true);
				boolean bMyDocumentStillAvailable = this.getMyDocument() != null;
				if (!bUpdateSuccessful) {
					// The question dialog appears only on the last attempt and only while a
					// document is still loaded. If the failed update left no document, no question
					// is asked.
					if (bMyDocumentStillAvailable) {
						// Here we have to decide how to handle the issue
						if (iTries >= m_iMaxTries) {
							RefreshAfterSaveFailedQuestionDialog saveFailedDialog = new RefreshAfterSaveFailedQuestionDialog(
									getEditorSite().getShell());

							int iReturnCode = saveFailedDialog.open();
							switch (iReturnCode) {
							// Retry and any unknown code step the counter back, so the last
							// attempt repeats for as long as the user keeps choosing it. Close and
							// Save as Draft let the counter pass m_iMaxTries, which ends the loop.
							case 30:
								// "Retry" was selected
								iTries--;
								break;
							case 31:
								// "Close" was selected
								this.closeEditor(false);
								break;
							case 32:
								// "Save as Draft" was selected
								save(false, SaveType.SAVE_DRAFT);
								break;
							default:
								// Really weird, but lets make another try counter
								iTries--;
							}
						}
					}
				}

				if (bUpdateSuccessful) {
					bChanged = this.documentChangeSuccessful(strOldDID);

					if (m_edpStore.getBackgroundDocumentChangeCheckEnabled() && getMyDocument().hasDatabaseOrigin()) {
						// Only start document change monitoring if we have a db
						// representation for our doc
						this.startCheckDocumentChangedMonitor();
					}
				}
			}

			m_bIsReloadingDoc = false;
		}

		return bChanged;
	}

	/*
	 * Returns true if the current document has a different DID than the given one.
	 */
	private boolean documentChangeSuccessful(String strOldDID) {
		IEDPDocument curDoc = getMyDocument();
		if (curDoc != null) {
			String strCurDID = curDoc.getRootDID();
			// The DID comparison ignores case. A missing current document counts as unchanged.
			if (!strOldDID.equalsIgnoreCase(strCurDID)) {
				return true;
			}
		}
		return false;
	}

	private void showBusyRefreshing() {
		// Display.getCurrent() ties this to the UI thread, which stays blocked for m_iRefreshDelay
		// milliseconds under a busy cursor. An interruption just ends the wait early.
		BusyIndicator.showWhile(Display.getCurrent(), new Runnable() {
			@Override
			public void run() {
				try {
					// lets wait for a configurable time before refreshing the new document
					Thread.sleep(m_iRefreshDelay);
				} catch (Exception e) {
					// ignore
				}
			}
		});
	}

	/**
	 * Checks if the input is opened in more than one editor. In that case the
	 * editor is switched to read-only mode.
	 *
	 * @param input
	 * @throws PartInitException
	 */
	private void checkForOpenEditorsWithSameInput(IEditorInput input) throws PartInitException {
		int iExisting = 0;

		// count the editors with the same input
		IEditorReference[] editors = Activator.getDefault().getWorkbench().getActiveWorkbenchWindow()
				.getActivePage().getEditorReferences();
		for (int i = 0; i < editors.length; i++) {
			// Editors are matched by the identical input object, not by equals. A count of one is
			// not treated as a second editor.
			if (editors[i].getEditorInput() == input) {
				iExisting++;
			}
		}

		// alert the user
		if (iExisting > 1) {
			SsyMessageDialog.openInformation(Display.getCurrent().getActiveShell(),
					Messages.getInstance().getStaticText("StructuredDocumentEditor_dialogtitle_readonlymode"), //$NON-NLS-1$
					Messages.getInstance().getStaticText("StructuredDocumentEditor_dialogmessage_readonlymode")); //$NON-NLS-1$
			// A second editor on the same input is marked read-only and not dirty.
			m_bIsEditable = false;
			setDirty(false, null);
		} else {
			// editor is dirty if the document has neither a database nor a draft origin
			boolean bDatabaseDoc = getMyDocument().hasDatabaseOrigin();
			boolean bDraftDoc = getMyDocument().hasDraftOrigin();

			// A document with neither database nor draft origin starts dirty so it can be saved.
			// Any other document keeps its current dirty state.
			setDirty(!bDatabaseDoc && !bDraftDoc ? true : isDirty(), null);
		}

		refreshControls();
	}

	/**
	 * Initializes the editor with the given site and input.
	 */
	@Override
	public void init(IEditorSite site, final IEditorInput input) throws PartInitException {
		// set site and input
		this.setSite(site);
		// Site and input must be set first because the same-input check and getMyDocument read
		// them. initPreferenceSettings replaces the field defaults for delay, auto refresh and
		// tries before any refresh can run.
		setInput(input);

		// initialize global actions and preference settings
		initGlobalActions();
		initPreferenceSettings();

		// Fill Factory Cache with detail editor factory information
		m_DetailEditorFactoryCache = new HashMap<>();

		// check for other editors with the same input
		checkForOpenEditorsWithSameInput(input);

		setPartName(input.getName());

		// Refresh all DocLists
		this.refreshDocListStates();

		StructuredDocumentEditorSelectionProvider selectionProvider = new StructuredDocumentEditorSelectionProvider(this,
				getAvailableDocumentInfos(), EDPDocumentSelectionSource.EDITOR,
				Messages.getInstance().getStaticText("StructuredDocumentEditor_selectionsource_label")); //$NON-NLS-1$
		// The selection provider is registered last, with EDITOR as its source.
		site.setSelectionProvider(selectionProvider);
	}

	/**
	 * Returns the available document information this editor provides.
	 *
	 * @return list of available document information
	 */
	private List<ProvidedExportableInformation> getAvailableDocumentInfos() {
		List<ProvidedExportableInformation> availableDocumentInfos = new ArrayList<>();
		availableDocumentInfos
				.add(new ProvidedExportableInformation("index", //$NON-NLS-1$
						Messages.getInstance().getStaticText("StructuredDocumentEditor_ProvidedExportableInformation_Index"), //$NON-NLS-1$
						true));
		availableDocumentInfos
				.add(new ProvidedExportableInformation("descriptor", //$NON-NLS-1$
						Messages.getInstance().getStaticText("StructuredDocumentEditor_ProvidedExportableInformation_Descriptor"), //$NON-NLS-1$
						true));
		return availableDocumentInfos;
	}

	@Override
	public Image getTitleImage() {

		final IEDPDocument edpDoc = getMyDocument();

		// The merge factory ID is compared case-insensitively and takes precedence over the editor
		// source. For merge documents and plain EDPDocument inputs, a template definition always
		// gives the template image.
		if (edpDoc.getFactoryID().equalsIgnoreCase("aps.mergedoc")) { //$NON-NLS-1$
			if (edpDoc.getMyDefinition().isTemplateDocDef()) {
				return EDPImageRegistry.getInstance().getImage("document_editor_template");//$NON-NLS-1$
			} else {
				return EDPImageRegistry.getInstance().getImage("document_editor_mergedoc");//$NON-NLS-1$
			}
		} else if (edpDoc instanceof EDPDocument) {
			EDPDocument edpDocument = (EDPDocument) edpDoc;
			if (edpDocument.getMyDefinition().isTemplateDocDef()) {
				return EDPImageRegistry.getInstance().getImage("document_editor_template");//$NON-NLS-1$
			}
		}

		// Inputs other than EDPGenericEditorInput, and sources without a case here such as OTHER,
		// yield no image.
		IEditorInput input = getEditorInput();
		if (input instanceof EDPGenericEditorInput) {
			switch (((EDPGenericEditorInput) input).getEditorSource()) {
			case DRAFT:
				return EDPImageRegistry.getInstance().getImage("document_editor_draft");//$NON-NLS-1$
			case DOCLIST_A:
				return EDPImageRegistry.getInstance().getImage("document_editor_docList_a");//$NON-NLS-1$
			case DOCLIST_B:
				return EDPImageRegistry.getInstance().getImage("document_editor_docList_b");//$NON-NLS-1$
			case DOCLIST_C:
				return EDPImageRegistry.getInstance().getImage("document_editor_docList_c");//$NON-NLS-1$
			case DOCLIST_D:
				return EDPImageRegistry.getInstance().getImage("document_editor_docList_d");//$NON-NLS-1$
			case DOCLIST_E:
				return EDPImageRegistry.getInstance().getImage("document_editor_docList_e");//$NON-NLS-1$
			case EDITOR:
				return EDPImageRegistry.getInstance().getImage("document_editor");//$NON-NLS-1$
			case HISTORY:
				return EDPImageRegistry.getInstance().getImage("document_editor_docList_history");//$NON-NLS-1$
			case SEARCH_RESULT:
				return EDPImageRegistry.getInstance().getImage("document_editor_searchResults");//$NON-NLS-1$
			default:
				break;
			}
		}

		return null;
	}

	/**
	 * Initializes all preference configured values.
	 */
	private void initPreferenceSettings() {

		// read preferences
		m_iRefreshDelay = m_edpStore.getEditorRefreshDelay();
		m_bAutoRefresh = m_edpStore.getEditorAutorefresh();
		m_iMaxTries = m_edpStore.getEditorMaxRefreshTries();

		this.updateDocumentChangeMonitorSleepInterval();
	}

	/**
	 * Refreshes the editor's controls.
	 */
	private void refreshControls() {
		updateEditability();
		refreshBannerArea();
		refreshHTMLView();
		updateMessageBar();

		// fire property changed events
		firePropertyChange(Integer.MAX_VALUE);
	}

}
