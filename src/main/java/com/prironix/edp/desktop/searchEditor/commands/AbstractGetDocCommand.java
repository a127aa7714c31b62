/*
 * Editor action that moves the open structured-document editor to the first, last, next or
 * previous document of the list its document came from: search results, a document-list view or
 * the draft view. setActiveEditor binds to the editor, registers for input, part and doc-list
 * changes, and computes enablement from the input's source; those listeners later re-run or drop
 * that binding. run resolves pending edits and dirty state, finds the target document from the
 * same source, loads it and swaps the editor input, then moves the list view's selection to match.
 * Each subclass constructor fixes the direction used.
 */
package com.prironix.edp.desktop.searchEditor.commands;

import com.prironix.aps.desktop.structuredDocumentEditor.part.SaveType;
import com.prironix.aps.desktop.structuredDocumentEditor.part.StructuredDocumentEditor;
import com.prironix.commons.ui.SsyMessageDialog;
import com.prironix.edp.commons.edd.document.model.DTDN;
import com.prironix.edp.commons.edd.document.model.IDTDN;
import com.prironix.edp.commons.edd.document.model.IEDNode;
import com.prironix.edp.commons.edd.document.model.IEDPDocument;
import com.prironix.edp.commons.edd.drafts.DraftInfo;
import com.prironix.edp.commons.edd.readandwrite.DocNotAvailableException;
import com.prironix.edp.commons.worklists.model.DocListKey;
import com.prironix.edp.commons.worklists.model.DocListManager;
import com.prironix.edp.commons.worklists.model.IDocListInfo;
import com.prironix.edp.desktop.draft.model.DraftModel;
import com.prironix.edp.desktop.draft.view.DraftView;
import com.prironix.edp.desktop.draft.view.IDraftView;
import com.prironix.edp.desktop.model.EDPGenericEditorInput;
import com.prironix.edp.desktop.searchresults.model.SearchResultsModel;
import com.prironix.edp.desktop.services.EditorFactoryRegistry;
import com.prironix.edp.desktop.services.IEDPDocumentFactory;
import com.prironix.edp.desktop.worklists.ui.docs.IDocumentListView;
import com.prironix.edp.ui.dialogues.WarningDialogues;
import com.prironix.edp.ui.editor.EDPDocumentSelectionSource;
import com.prironix.edp.ui.search.model.SearchModel;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IPropertyListener;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

public abstract class AbstractGetDocCommand implements IEditorActionDelegate, IPropertyListener, DocListManager.IDocListChangeListener, IPartListener {

    private static final Logger LOGGER = LogManager.getLogger();

    /**
     * Direction codes stored in m_iType and switched on for enablement, target lookup and the
     * error-dialog title.
     */
    public static final int FIRST_DOC = 0;

    public static final int LAST_DOC = 1;

    public static final int NEXT_DOC = 2;

    public static final int PREVIOUS_DOC = 3;

    /**
     * Direction of this instance, fixed at construction.
     */
    private final int m_iType;

    /**
     * Editor whose listeners are registered; null when the active editor is not a
     * StructuredDocumentEditor or after it closed.
     */
    private StructuredDocumentEditor m_editor;

    /**
     * Action from the last binding to a structured editor, reused by refreshEnablement and by
     * propertyChanged when it rebinds.
     */
    private IAction m_action;

    protected AbstractGetDocCommand(int iType) {
	m_iType = iType;
    }

    @Override
    public void setActiveEditor(IAction action, IEditorPart targetEditor) {

	// Any other editor, or none, unbinds the previous one and disables the action.
	if (!(targetEditor instanceof StructuredDocumentEditor)) {
	    if (m_editor != null) {
		removeListeners();
	    }
	    m_editor = null;
	    action.setEnabled(false);
	    return;
	}

	// Listeners of the previous binding are dropped before new ones are added, also when
	// propertyChanged rebinds the same editor, so registrations do not pile up.
	if (m_editor != null) {
	    removeListeners();
	}

	m_action = action;
	m_editor = (StructuredDocumentEditor) targetEditor;

	addListeners();

	StructuredDocumentEditor editor = (StructuredDocumentEditor) targetEditor;
	// Assumes every StructuredDocumentEditor carries an EDPGenericEditorInput; any other input
	// fails this cast.
	EDPGenericEditorInput input = (EDPGenericEditorInput) editor.getEditorInput();
	refreshEnablement(input);
    }

    /**
     * Requires m_action to be set. When the input has an original doc number, the lookup key pairs
     * the loaded document's type with that number; otherwise the loaded document's own type/number
     * pair is used.
     */
    private void refreshEnablement(EDPGenericEditorInput input) {

	DTDN dtdn;

	if (input.hasOriginalDocnumber()) {
	    dtdn = new DTDN(input.getDocument().getDocTypeDocNumber().getDocType(), input.getOriginalDocnumber());
	} else {
	    dtdn = input.getDocument().getDocTypeDocNumber();
	}

	m_action.setEnabled(canExecCommand(input.getEditorSource(), dtdn));
    }

    /**
     * Sources other than search results, doc lists and drafts leave the action disabled.
     */
    private boolean canExecCommand(EDPDocumentSelectionSource editorSource, IDTDN dtdn) {

	// Enabled for search results
	if (editorSource == EDPDocumentSelectionSource.SEARCH_RESULTS) {
	    return canExecCommandForSearchResults(dtdn);
	}

	// Enabled for doclists
	if (EDPDocumentSelectionSource.getAllDoclistSources().contains(editorSource)) {
	    return canExecCommandForDocList(editorSource, dtdn);
	}

	// Enable for drafts
	if (editorSource == EDPDocumentSelectionSource.DRAFT) {
	    return canExecCommandForDraftList(dtdn);
	}

	return false;
    }

    /**
     * With no draft view open, every direction is disabled. First and last need a visible entry
     * that is not the current document; next only needs a successor; previous also needs the
     * predecessor to differ from the current document.
     */
    private boolean canExecCommandForDraftList(IDTDN editorDoc) {

	// The draft view
	final DraftView draftView = findDraftView();
	if (draftView == null) {
	    return false;
	}

	// Check based on clicked item
	switch (m_iType) {
	case FIRST_DOC:
	    final DraftInfo firstDoc = draftView.getFirstVisibleDoc();
	    if (firstDoc != null && !IDTDN.equals(firstDoc.getDocTypeDocNumber(), editorDoc)) {
		return true;
	    }
	    break;
	case LAST_DOC:
	    final DraftInfo lastDoc = draftView.getLastVisibleDoc();
	    if (lastDoc != null && !IDTDN.equals(lastDoc.getDocTypeDocNumber(), editorDoc)) {
		return true;
	    }
	    break;
	case NEXT_DOC:
	    final DraftInfo nextDoc = draftView.getNextVisibleDoc(editorDoc);
	    if (nextDoc != null) {
		return true;
	    }
	    break;
	case PREVIOUS_DOC:
	    final DraftInfo prevDoc = draftView.getPreviousVisibleDoc(editorDoc);
	    if (prevDoc != null && !IDTDN.equals(prevDoc.getDocTypeDocNumber(), editorDoc)) {
		return true;
	    }
	    break;
	}

	return false;
    }

    private boolean canExecCommandForSearchResults(IDTDN dtdn) {

	// The model's position is shifted down by one, so a result of 0 becomes -1 and counts as not
	// found. Example with 5 total hits: position 1 gives index 0, disabling first and previous;
	// position 5 gives index 4 = 5 - 1, disabling last and next.
	final int iIndex = SearchResultsModel.getInstance().getDocIndexByDocNumDocTyp(dtdn) - 1;
	final int iTotalDocCount = SearchModel.getInstance().getTotalHits();
	boolean bEnabled = iIndex != -1 && iTotalDocCount > 1;

	if (m_iType == FIRST_DOC || m_iType == PREVIOUS_DOC) {
	    bEnabled = bEnabled && iIndex != 0;
	} else if (m_iType == LAST_DOC || m_iType == NEXT_DOC) {
	    bEnabled = bEnabled && iIndex != iTotalDocCount - 1;
	}

	return bEnabled;
    }

    private boolean canExecCommandForDocList(EDPDocumentSelectionSource editorSource, IDTDN editorDoc) {
	// The view is matched by comparing its active list key name with the source's enum name.
	final IDocumentListView docsView = findDocsViewForListKey(editorSource.name());

	if (docsView == null) {
	    return false;
	}

	// The history list sorted by the "lastused" column disables all four directions.
	if (editorSource.name().equals(DocListKey.DOCLIST_HISTORY.name()) && docsView.getSortColumnName().equals("lastused")) {
	    return false;
	}

	// Same rules as for drafts, except previous only needs a predecessor to exist.
	switch (m_iType) {
	case FIRST_DOC:
	    final IDTDN firstDoc = docsView.getFirstVisibleDoc();
	    if (firstDoc != null && !IDTDN.equals(firstDoc, editorDoc)) {
		return true;
	    }
	    break;
	case LAST_DOC:
	    final IDTDN lastDoc = docsView.getLastVisibleDoc();
	    if (lastDoc != null && !IDTDN.equals(lastDoc, editorDoc)) {
		return true;
	    }
	    break;
	case NEXT_DOC:
	    final IDTDN nextDoc = docsView.getNextVisibleDoc(editorDoc);
	    if (nextDoc != null) {
		return true;
	    }
	    break;
	case PREVIOUS_DOC:
	    final IDTDN previousDoc = docsView.getPreviousVisibleDoc(editorDoc);
	    if (previousDoc != null) {
		return true;
	    }
	    break;
	}

	return false;
    }

    @Override
    public void run(final IAction action) {

	if (m_editor == null) {
	    return;
	}

	boolean bSwitchDoc = true;

	// The input is read before any editing is cancelled, so the current key comes from the
	// document shown when the action fired.
	final EDPGenericEditorInput oldInput = (EDPGenericEditorInput) m_editor.getEditorInput();

	m_editor.cancelEditing(true, false);

	// Open linked detail editors abort the switch; the editor handles that case itself.
	if (m_editor.hasOpenLinkedDetailEditors(true)) {
	    m_editor.handleDirtyOpenLinkedDetailEditorsEncountered();
	    return;
	}

	// For a dirty editor the dialog decides: Cancel aborts, Yes saves first, No discards changes.
	if (m_editor.isDirty()) {
	    bSwitchDoc = handleDirtyEditor();
	}

	if (!bSwitchDoc) {
	    return;
	}

	// Get the current doc type doc number
	DTDN curDTDN;
	if (oldInput.hasOriginalDocnumber()) {
	    curDTDN = new DTDN(oldInput.getDocument().getDocTypeDocNumber().getDocType(), oldInput.getOriginalDocnumber());
	} else {
	    curDTDN = oldInput.getDocument().getDocTypeDocNumber();
	}

	final EDPDocumentSelectionSource source = oldInput.getEditorSource();

	// Only the view matching the source is looked up; the other stays null, which later tells
	// handleNewEditorInput which view to update.
	IDocumentListView docsView = null;
	if (EDPDocumentSelectionSource.getAllDoclistSources().contains(source)) {
	    docsView = findDocsViewForListKey(source.name());
	}
	DraftView draftView = null;
	if (EDPDocumentSelectionSource.DRAFT == source) {
	    draftView = findDraftView();
	}

	final IDTDN newDTDN = getNewDTDN(curDTDN, source, docsView, draftView);

	// A null target, for example no next document, leaves the editor unchanged.
	if (newDTDN != null) {
	    try {
		handleNewEditorInput(newDTDN, source, docsView, draftView);
	    } catch (final Exception e) {
		// Exceptions from loading or swapping land here; the message names the current document,
		// not the target.
		final Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor().getSite()
			.getShell();
		final String strMsg = Messages.getInstance().getStaticText("GetDocCommand_dialogmessage_requestdoc_error", //$NON-NLS-1$
			curDTDN.getDocType(), curDTDN.getDocNumber());

		SsyMessageDialog.openWarning(shell, getErrorTitle(), strMsg);
	    }
	}
    }

    @Override
    public void selectionChanged(final IAction action, final ISelection selection) {
    }

    @Override
    public void propertyChanged(final Object source, final int propId) {
	// When the editor's input is replaced, including by run itself, rebinding recomputes
	// enablement for the new document.
	if (propId == IEditorPart.PROP_INPUT) {
	    setActiveEditor(m_action, (IEditorPart) source);
	}
    }

    @Override
    public void docListChanged(final IDocListInfo changedListInfo) {

	// Doc-list notifications may come from other threads; syncExec runs the refresh on the display
	// thread and blocks the caller until it finishes.
	if (Thread.currentThread() != Display.getDefault().getThread()) {
	    Display.getDefault().syncExec(() -> docListChangedCore(changedListInfo));
	} else {
	    docListChangedCore(changedListInfo);
	}
    }

    @Override
    public void partActivated(final IWorkbenchPart part) {
    }

    @Override
    public void partBroughtToTop(final IWorkbenchPart part) {
    }

    @Override
    public void partClosed(final IWorkbenchPart part) {
	// Closing the bound editor unregisters every listener; the action's enabled state is left
	// unchanged.
	if (part == m_editor) {
	    removeListeners();
	    m_editor = null;
	}
    }

    @Override
    public void partDeactivated(final IWorkbenchPart part) {
    }

    @Override
    public void partOpened(final IWorkbenchPart part) {
    }

    private void addListeners() {
	m_editor.addPropertyListener(this);
	m_editor.getSite().getPage().addPartListener(this);
	DocListManager.getInstance().addListener(this);
    }

    private void removeListeners() {
	m_editor.removePropertyListener(this);
	m_editor.getSite().getPage().removePartListener(this);
	DocListManager.getInstance().removeListener(this);
    }

    /**
     * Returns true when the switch should go on. Closing the dialog without a button keeps its
     * Cancel default, so the switch is aborted.
     */
    private boolean handleDirtyEditor() {
	final DocHasBeenChangedDialog dialog = new DocHasBeenChangedDialog(Display.getDefault().getActiveShell());

	dialog.open();

	final int iReturnCode = dialog.getReturnCode();

	switch (iReturnCode) {
	case DocHasBeenChangedDialog.BUTTON_OK_ID:
	    m_editor.doSave(null, false, SaveType.GENERIC_SAVE);
	    break;
	case DocHasBeenChangedDialog.BUTTON_CANCEL_ID:
	    return false;
	case DocHasBeenChangedDialog.BUTTON_NO_ID:
	    m_editor.setDirty(false, null);
	    break;
	}

	return true;
    }

    /**
     * Maps the source to its lookup; any other source yields null and run does nothing.
     */
    private IDTDN getNewDTDN(IDTDN curDTDN, EDPDocumentSelectionSource source, IDocumentListView docsView, IDraftView draftView) {

	switch (source) {
	case SEARCH_RESULTS:
	    return getNewDTDNFromSearchResults(curDTDN);
	case DOCLIST_HISTORY:
	case DOCLIST_CUSTOM_A:
	case DOCLIST_CUSTOM_B:
	case DOCLIST_CUSTOM_C:
	case DOCLIST_CUSTOM_D:
	case DOCLIST_CUSTOM_E:
	    return getNewDTDNFromDocList(curDTDN, docsView);
	case DRAFT:
	    return getNewDTDNFromDraftList(curDTDN, draftView);
	default:
	    break;
	}

	return null;
    }

    private IDTDN getNewDTDNFromSearchResults(IDTDN curDTDN) {

	final SearchResultsModel model = SearchResultsModel.getInstance();

	switch (m_iType) {
	case FIRST_DOC:
	    return model.getFirstDoc();
	case LAST_DOC:
	    return model.getLastDoc();
	case NEXT_DOC:
	    return model.getNextDoc(curDTDN);
	case PREVIOUS_DOC:
	    return model.getPreviousDoc(curDTDN);
	}

	return null;
    }

    private IDTDN getNewDTDNFromDocList(IDTDN curDTDN, IDocumentListView docsView) {

	if (docsView != null) {

	    switch (m_iType) {
	    case FIRST_DOC:
		return docsView.getFirstVisibleDoc();
	    case LAST_DOC:
		return docsView.getLastVisibleDoc();
	    case NEXT_DOC:
		return docsView.getNextVisibleDoc(curDTDN);
	    case PREVIOUS_DOC:
		return docsView.getPreviousVisibleDoc(curDTDN);
	    }
	}

	return null;
    }

    /**
     * Draft entries are converted to their type/number pair.
     */
    private IDTDN getNewDTDNFromDraftList(final IDTDN curDTDN, final IDraftView draftView) {

	if (draftView != null) {

	    switch (m_iType) {
	    case FIRST_DOC:
		return draftView.getFirstVisibleDoc().getDocTypeDocNumber();
	    case LAST_DOC:
		return draftView.getLastVisibleDoc().getDocTypeDocNumber();
	    case NEXT_DOC:
		return draftView.getNextVisibleDoc(curDTDN).getDocTypeDocNumber();
	    case PREVIOUS_DOC:
		return draftView.getPreviousVisibleDoc(curDTDN).getDocTypeDocNumber();
	    }
	}

	return null;
    }

    private void handleNewEditorInput(IDTDN newDTDN, EDPDocumentSelectionSource source, IDocumentListView docsView, DraftView draftView)
	    throws ClassNotFoundException, InstantiationException, IllegalAccessException, IOException, CoreException {
	// Documents come from the factory registered under "edp.singledoc".
	final IEDPDocumentFactory fac = EditorFactoryRegistry.getInstance().getDocumentFactory("edp.singledoc");

	// Get the document
	IEDPDocument doc = null;
	try {
	    // Drafts are rebuilt from their DraftModel record; all other sources load by type and
	    // number.
	    if (source != EDPDocumentSelectionSource.DRAFT) {
		doc = fac.getDocument(newDTDN.getDocType(), newDTDN.getDocNumber(), true);
	    } else {
		doc = fac.getDocumentFromDraft(DraftModel.getInstance().getDraftInfoForDTDN(newDTDN));
	    }
	} catch (final DocNotAvailableException e) {
	    WarningDialogues.showDocNotAvailable(newDTDN.getDocType(), newDTDN.getDocNumber());
	} catch (final Exception e) {
	    WarningDialogues.showDocNotAvailable(newDTDN.getDocType(), newDTDN.getDocNumber());
	    LOGGER.debug("Doc is not available", e);
	}

	if (doc != null) {
	    final EDPGenericEditorInput newInput = new EDPGenericEditorInput(doc, source, newDTDN.getDocNumber());

	    final IEDNode selectedElement = m_editor.getSelectedElement();

	    // With nothing selected, the new document opens with its root expanded and first element
	    // preselected; otherwise the current selection is reapplied before the input swap.
	    if (selectedElement == null) {
		m_editor.changeEditorInput(newInput);
		m_editor.expandRootAndPreSelectFirstElementInDoc();
	    } else {
		m_editor.fastSelect(selectedElement, false, true);
		m_editor.changeEditorInput(newInput, true, false);
	    }

	    // Keeps the source view's selection on the document now shown.
	    if (docsView != null) {
		docsView.selectDoc(newDTDN);
	    }

	    if (draftView != null) {
		draftView.selectDraft(newDTDN);
	    }
	}
    }

    /**
     * Returns null for a direction outside the four codes.
     */
    private String getErrorTitle() {

	switch (m_iType) {
	case FIRST_DOC:
	    return Messages.getInstance().getStaticText("GetDocCommand_dialogtitle_requestdoc_error_firstdoc"); //$NON-NLS-1$
	case LAST_DOC:
	    return Messages.getInstance().getStaticText("GetDocCommand_dialogtitle_requestdoc_error_lastdoc"); //$NON-NLS-1$
	case NEXT_DOC:
	    return Messages.getInstance().getStaticText("GetDocCommand_dialogtitle_requestdoc_error_nextdoc"); //$NON-NLS-1$
	case PREVIOUS_DOC:
	    return Messages.getInstance().getStaticText("GetDocCommand_dialogtitle_requestdoc_error_previousdoc"); //$NON-NLS-1$
	}

	return null;
    }

    /**
     * Only changes to a list that feeds the current input trigger a refresh.
     */
    private void docListChangedCore(IDocListInfo changedListInfo) {

	// The editor may be null
	if (m_editor == null || !(m_editor.getEditorInput() instanceof EDPGenericEditorInput)) {
	    return;
	}

	EDPGenericEditorInput input = (EDPGenericEditorInput) m_editor.getEditorInput();

	// Check if the list should trigger a refresh for enablement
	if (input.getEditorSource().isSourceForDoclist(changedListInfo.getListKey())) {
	    // Refresh if the doclist is a source for the current open editorinput
	    refreshEnablement(input);
	}
    }

    /**
     * Scans the active page only. getView(false) does not restore views, so views not yet created
     * are skipped. The first view whose active list matches is returned.
     */
    private IDocumentListView findDocsViewForListKey(final String strListKey) {

	for (IViewReference viewRef : PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getViewReferences()) {
	    IViewPart view = viewRef.getView(false);
	    if (view instanceof IDocumentListView) {
		if (((IDocumentListView) view).getActiveList().getListKey().name().equals(strListKey)) {
		    return (IDocumentListView) view;
		}
	    }
	}

	return null;
    }

    /**
     * Returns the first DraftView found on the active page, or null.
     */
    private DraftView findDraftView() {

	for (IViewReference viewRef : PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getViewReferences()) {
	    IViewPart view = viewRef.getView(false);
	    if (view instanceof DraftView) {
		return (DraftView) view;
	    }
	}

	return null;
    }

    /**
     * Yes/No/Cancel prompt for a dirty editor. The Yes and Cancel ids equal JFace's OK and Cancel
     * ids, so the base Dialog closes on them.
     */
    private class DocHasBeenChangedDialog extends Dialog {

	public static final int BUTTON_OK_ID = 0;

	public static final int BUTTON_NO_ID = 3;

	public static final int BUTTON_CANCEL_ID = 1;

	/**
	 * Defaults to Cancel so a window closed without a button counts as Cancel.
	 */
	private int m_iReturnCode = BUTTON_CANCEL_ID;

	public DocHasBeenChangedDialog(Shell parentShell) {
	    super(parentShell);
	}

	@Override
	protected Control createDialogArea(Composite parent) {

	    final Composite container = (Composite) super.createDialogArea(parent);
	    final Label label = new Label(container, SWT.WRAP);
	    final GridData gd_label = new GridData(GridData.FILL, GridData.FILL, true, false);

	    label.setLayoutData(gd_label);
	    label.setText(Messages.getInstance().getStaticText("GetDocCommand_dialoglabel_docchanged_warndirtydoc")); //$NON-NLS-1$

	    return container;
	}

	@Override
	protected void createButtonsForButtonBar(final Composite parent) {
	    // Yes is the default button.
	    createButton(parent, BUTTON_OK_ID, IDialogConstants.YES_LABEL, true);
	    createButton(parent, BUTTON_NO_ID, IDialogConstants.NO_LABEL, false);
	    createButton(parent, BUTTON_CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
	}

	@Override
	protected Point getInitialSize() {

	    // The size is given in dialog units, 340 by 90, and converted to pixels using the dialog's
	    // font.
	    final int iPixelHorizontal = convertHorizontalDLUsToPixels(340);
	    final int iPixelVertical = convertVerticalDLUsToPixels(90);

	    return new Point(iPixelHorizontal, iPixelVertical);
	}

	@Override
	protected void configureShell(final Shell newShell) {
	    super.configureShell(newShell);
	    newShell.setText(Messages.getInstance().getStaticText("GetDocCommand_dialogshelltitle")); //$NON-NLS-1$
	}

	@Override
	protected void buttonPressed(int buttonId) {

	    // The pressed id is recorded before remapping; No is passed on as Cancel because the base
	    // Dialog only closes itself for OK and Cancel.
	    m_iReturnCode = buttonId;

	    if (buttonId == BUTTON_NO_ID) {
		buttonId = BUTTON_CANCEL_ID;
	    }

	    super.buttonPressed(buttonId);
	}

	/**
	 * Overrides Window.getReturnCode to report which of the three buttons was pressed instead of
	 * the window's OK/Cancel status.
	 */
	public int getReturnCode() {
	    return m_iReturnCode;
	}
    }
}
