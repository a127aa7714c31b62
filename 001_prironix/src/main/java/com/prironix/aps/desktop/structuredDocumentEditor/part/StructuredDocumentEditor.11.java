package com.prironix.aps.desktop.structuredDocumentEditor.part;
import com.prironix.aps.desktop.structuredDocumentEditor.actions.AbstractEditorAction;
import com.prironix.aps.desktop.structuredDocumentEditor.dialogues.PasteStrategyDialog;
import com.prironix.aps.desktop.structuredDocumentEditor.part.Editing.IEditingSupportStrategy;
import com.prironix.aps.desktop.structuredDocumentEditor.part.Editing.StructuredDocumentEditingSupport;
import com.prironix.aps.desktop.structuredDocumentEditor.statusline.ITableSelectionProvider;
import com.prironix.commons.ui.SsyMessageDialog;
import com.prironix.commons.ui.widgets.searching.ISearchHandler;
import com.prironix.commons.ui.widgets.searching.SearchDialog;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.edd.document.filter.RepeatableElementsAwareNodePathFilter;
import com.prironix.edp.commons.edd.document.model.DTDN;
import com.prironix.edp.commons.edd.document.model.EDPDocument;
import com.prironix.edp.commons.edd.document.model.IDTDN;
import com.prironix.edp.commons.edd.document.model.IDocumentListener;
import com.prironix.edp.commons.edd.document.model.IEDNode;
import com.prironix.edp.commons.edd.document.model.IEDPDocument;
import com.prironix.edp.commons.edd.document.model.PasteStrategy;
import com.prironix.edp.commons.worklists.model.DocListManager;
import com.prironix.edp.desktop.detaileditor.DetailEditorFactoryInfo;
import com.prironix.edp.desktop.model.EDPGenericEditorInput;
import com.prironix.edp.desktop.osgi.EventBrokerManager;
import com.prironix.edp.desktop.services.EditorFactoryRegistry;
import com.prironix.edp.desktop.services.IEDPDocumentFactory;
import com.prironix.edp.ui.editor.EDPDocumentSelectionSource;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.nebula.jface.gridviewer.GridViewerColumn;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.nebula.widgets.grid.GridColumn;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.part.EditorPart;

public class StructuredDocumentEditor extends EditorPart
		implements IDocumentListener, KeyListener, ControlListener, TraverseListener, MouseListener, MouseMoveListener,
		IPropertyChangeListener, ISelectionChangedListener, ISearchHandler, ITableSelectionProvider, IPartListener2,
		DocListManager.IDocListChangeListener, ISelectionProvider {

	private static final Logger LOGGER = LogManager.getLogger();

	/**
	 * Type used to represent the different clipboard operations.
	 */
	private enum ClipBoardOperationType {
		CUT, COPY
	}

	private static final String MAILCLIENT_ERROR_TITLE = com.prironix.aps.desktop.structuredDocumentEditor.part.Messages
			.getInstance().getStaticText("StructuredDocumentEditor_mailclient_error_title");

	private static final String MAILCLIENT_ERROR_MESSAGE = com.prironix.aps.desktop.structuredDocumentEditor.part.Messages
			.getInstance().getStaticText("StructuredDocumentEditor_mailclient_error_message");

	private StructuredDocumentOutlinePage m_OutlinePage = new StructuredDocumentOutlinePage();

	/**
	 * Shared by all editor instances, so cut or copy in one editor can be pasted in another; both
	 * fields stay null until the first cut or copy.
	 */
	private static IEDNode s_ClipboardNode = null;
	private static ClipBoardOperationType s_ClipboardOperationType = null;

	private Action m_RefreshAction;
	private Action m_DuplicateDocAction;
	private Action m_SaveAsTmplAction;

	private Action m_SaveAndOpenNewAction;
	private AbstractEditorAction m_CutAction;
	private AbstractEditorAction m_CopyAction;
	private AbstractEditorAction m_CopyValueAction;

	private AbstractEditorAction m_PasteAction;
	private AbstractEditorAction m_FindFilterAction;

	private Grid m_tree = null;

	private CustomGridTreeViewer m_viewer = null;

	private GridViewerColumn m_ValueColumn = null;
	private StructuredDocumentEditingSupport m_VESupport = null;

	private boolean m_bIsEditable;

	/**
	 * Asks the user how to handle a newer version of the document on the server,
	 * and returns <b>true</b> if the user selects to save anyway.
	 * 
	 * @return <b>true</b> to save anyway, <b>false</b> to not save at all
	 */
	private boolean handleDocumentChangedOnServerSave() {
		SsyMessageDialog dialog = new SsyMessageDialog(getEditorSite().getShell(),
				com.prironix.aps.desktop.structuredDocumentEditor.part.Messages.getInstance()
						.getStaticText("StructuredDocumentEditor_dialogtitle_warnrefreshdirtydocument"),
				null,
				com.prironix.aps.desktop.structuredDocumentEditor.part.Messages.getInstance()
						.getStaticText("StructuredDocumentEditor_save_newerversionavailable_message"),
				3,
				new String[] {
						com.prironix.aps.desktop.structuredDocumentEditor.part.Messages.getInstance()
								.getStaticText("StructuredDocumentEditor_save_newerversionavailable_saveanyway"),
						com.prironix.aps.desktop.structuredDocumentEditor.part.Messages.getInstance()
								.getStaticText("StructuredDocumentEditor_save_newerversionavailable_shownewversion"), },
				1 // default index
		);
		int iRes = dialog.open();
		// Button 0 saves anyway, button 1 opens the server version next to this one and skips the
		// save, and closing the dialog also skips it.
		if (iRes == 0) {
			return true;
		}
		if (iRes == 1) {
			openNewerDocumentVersionInOtherEditor();
			return false;
		}
		return false;
	}

	/**
	 * Opens a newer version of THIS document in the active workbench page.
	 */
	private void openNewerDocumentVersionInOtherEditor() {
		try {
			IEDPDocumentFactory fac = EditorFactoryRegistry.getInstance().getDocumentFactory("edp.singledoc");
			DTDN dtdn = getMyDocument().getDocTypeDocNumber();
			EDPGenericEditorInput editorInput = new EDPGenericEditorInput(
					fac.getDocument(dtdn.getDocType(), dtdn.getDocNumber(), false), EDPDocumentSelectionSource.OTHER);
			IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
			// MATCH_NONE opens a second editor even if one for the same document is already open,
			// so the newer version appears beside the unsaved one.
			page.openEditor(editorInput,
					"com.prironix.aps.desktop.structuredDocumentEditor.part.StructuredDocumentEditor", true,
					IWorkbenchPage.MATCH_NONE);
		} catch (Exception e) {
			LOGGER.error("Failed to open newer version of document.", e);

			SsyMessageDialog.openError(getEditorSite().getShell(),
					com.prironix.aps.desktop.structuredDocumentEditor.part.Messages.getInstance()
							.getStaticText("StructuredDocumentEditor_open_newer_version_failed_title"),
					com.prironix.aps.desktop.structuredDocumentEditor.part.Messages.getInstance()
							.getStaticText("StructuredDocumentEditor_open_newer_version_failed_message"));
		}
	}

	private void restoreExpandedStatesAndSelection(IEDNode selectedElement, IEDNode[] expandedElements) {
		// Redraw stays off while expanding and selecting so the grid repaints once.
		m_tree.setRedraw(false);
		// Nodes are looked up again by their repeatable-element-aware path because after a reload
		// the old node objects no longer belong to the document; paths with no match are skipped,
		// and only the first match is used.
		if (expandedElements != null && expandedElements.length > 0) {
			List<Object> nodesToExpand = new ArrayList<Object>();
			for (IEDNode node : expandedElements) {
				List<IEDNode> filteredNodes = getMyDocument()
						.getNodes(new RepeatableElementsAwareNodePathFilter(node.getRepeateableElementAwareAbsolutePath()));
				if (!filteredNodes.isEmpty()) {
					nodesToExpand.add(filteredNodes.get(0));
				}
			}
			m_viewer.setExpandedElements(nodesToExpand.toArray());
		}
		if (selectedElement != null) {
			List<IEDNode> filteredNodes = getMyDocument().getNodes(
					new RepeatableElementsAwareNodePathFilter(selectedElement.getRepeateableElementAwareAbsolutePath()));
			if (!filteredNodes.isEmpty()) {
				fastSelect(filteredNodes.get(0), false, false);
			}
		}
		m_tree.setRedraw(true);
	}

	public void handleFindReplace() {
		SearchDialog searchDialog = new SearchDialog(getEditorSite().getShell(),
				new ActiveSearchHandlerProviderImpl(getSite().getPage()), true);
		searchDialog.open();
	}

	private boolean updateMyDocumentCore(boolean bCheckDID) {
		boolean bSuccess = false;
		if (bCheckDID) {
			bSuccess = ((EDPGenericEditorInput) getEditorInput()).updateDocumentWithDIDCheck();
		} else {
			bSuccess = ((EDPGenericEditorInput) getEditorInput()).updateDocument();
		}
		return bSuccess;
	}

	/**
	 * Updates the document with a new one from server.
	 * 
	 * @param bShowError if <b>true</b>, use modal dialogs to prompt user
	 * @return <b>true</b> if successful
	 */
	private boolean updateMyDocument(boolean bShowError, boolean bCheckDID) {
		boolean bSuccess = false;
		bSuccess = updateMyDocumentCore(bCheckDID);
		if (bSuccess) {
			// The listener is detached while the new input is set and the dirty flag cleared, so
			// those steps are not handled as user edits; it is attached again afterwards.
			detachDocListener();
			m_viewer.setInput(getMyDocument());
			setDirty(false, null);
			setPartName(getMyDocument().getTitle());
			refreshControls();
			attachDocListener();

			// update outline page
			m_OutlinePage.changeDocument();

			// Broadcast event of reloaded document.
			EventBrokerManager.getInstance().getEventBroker().postEvent(
					"com/prironix/aps/desktop/structuredDocumentEditor/docReloaded", new HashMap<String, Object>());
		} else if (bShowError) {
			boolean bTryAgain = (SsyMessageDialog.openQuestion(getEditorSite().getShell(),
					com.prironix.aps.desktop.structuredDocumentEditor.part.Messages.getInstance()
							.getStaticText("StructuredDocumentEditor_dialogtitle_reloaddocfailed"),
					com.prironix.aps.desktop.structuredDocumentEditor.part.Messages.getInstance()
							.getStaticText("StructuredDocumentEditor_dialogmessage_reloaddocfailed")));
			if (bTryAgain) {
				// Each retry recurses, and it repeats as long as the user keeps choosing to try
				// again.
				bSuccess = updateMyDocument(true, bCheckDID);
			}
		}
		if (bSuccess) {
			// Only runs after a successful reload.
			DocListManager.getInstance().handleDocumentChangedOnServer(EDPSessionManager.getActiveSession(),
					getMyDocument().getDocTypeDocNumber());
		}
		return bSuccess;
	}

	private int openConfirmRefreshDialog() {
		SsyMessageDialog dialog = new SsyMessageDialog(getEditorSite().getShell(),
				com.prironix.aps.desktop.structuredDocumentEditor.part.Messages.getInstance()
						.getStaticText("StructuredDocumentEditor_dialogtitle_warnrefreshdirtydocument"),
				null,
				com.prironix.aps.desktop.structuredDocumentEditor.part.Messages.getInstance()
						.getStaticText("StructuredDocumentEditor_dialogmessage_warnrefreshdirtydocument"),
				3,
				new String[] {
						com.prironix.aps.desktop.structuredDocumentEditor.part.Messages.getInstance()
								.getStaticText(
										"StructuredDocumentEditor_buttonlabel_warnrefreshdirtydocumentdialog_save"),
						com.prironix.aps.desktop.structuredDocumentEditor.part.Messages.getInstance()
								.getStaticText(
										"StructuredDocumentEditor_buttonlabel_warnrefreshdirtydocumentdialog_discard"),
						IDialogConstants.CANCEL_LABEL },
				0 // default index
		);
		// Returns the index of the pressed button: 0 save, 1 discard, 2 cancel.
		return dialog.open();
	}

	private void copySubTree(IEDNode subtreeRoot) {
		s_ClipboardNode = subtreeRoot;
		s_ClipboardOperationType = ClipBoardOperationType.COPY;
	}

	private IEDNode pasteSubTree(IEDNode sourceNode, IEDNode targetNode, PasteStrategy pasteStrategy,
			boolean bRetryWitAnotherStrategy) {

		try {
			// The clipboard node is cloned on every paste, so it stays unchanged and can be pasted
			// several times.
			IEDNode newSourceNode = (IEDNode) sourceNode.clone(null);

			// A copy gets its identifying values reset; a cut keeps them because the original node
			// was deleted.
			boolean bResetIdentifingValues = s_ClipboardOperationType == ClipBoardOperationType.COPY;
			boolean bAddedSuccessufully = getMyDocument().adoptNode(newSourceNode, targetNode, pasteStrategy,
					bResetIdentifingValues);

			// If successful, then handle clipboard operation type and return
			if (bAddedSuccessufully) {
				// assure that no more cut operations will take place with this node
				s_ClipboardOperationType = ClipBoardOperationType.COPY;

				return newSourceNode;
			}
			// Paste failed
			else {
				// If paste as child failed, let the user choose another strategy
				if (bRetryWitAnotherStrategy && pasteStrategy == PasteStrategy.AS_CHILD) {
					return handlePasteAsChildFailed(newSourceNode, targetNode);
				}
				// No strategy retry. Show message to advise the user to select
				// another node to paste the node into.
				else {
					SsyMessageDialog.openError(getSite().getShell(),
							Messages.getInstance()
									.getStaticText("StructuredDocumentEditor_dialogtitle_pastefailed"),
							Messages.getInstance().getStaticText(
									"StructuredDocumentEditor_dialogmessage_paste_invalidposition"));
				}
			}
		} catch (Exception e) {
			SsyMessageDialog.openError(getSite().getShell(),
					Messages.getInstance()
							.getStaticText("StructuredDocumentEditor_dialogtitle_pastefailed"),
					Messages.getInstance().getStaticText(
							"StructuredDocumentEditor_dialogmessage_pastefailed"));
		}
		return null;
	}

	private IEDNode handlePasteAsChildFailed(IEDNode sourceNode, IEDNode targetNode) {
		// Another strategy is only offered if the definition to paste is the
		// same as the definition of the target
		if (sourceNode.getDefinition().equals(targetNode.getDefinition())) {
			// ask user if he wants another strategy
			PasteStrategyDialog dialog = new PasteStrategyDialog(getSite().getShell(), sourceNode, targetNode);
			if (dialog.open() == Dialog.OK) {
				int iStrategy = dialog.getStrategy();

				// 0 pastes after, 1 before, 2 replaces the selection; any other value falls
				// through and returns null.
				switch (iStrategy) {
					case 0:
						return handlePasteAfterSelection();
					case 1:
						return handlePasteBeforeSelection();
					case 2:
						return handlePasteAndReplace();
				}
			}
		}
		// Definitions differ - show message.
		else {
			SsyMessageDialog.openError(getSite().getShell(),
					Messages.getInstance()
							.getStaticText("StructuredDocumentEditor_dialogtitle_pastefailed"),
					Messages.getInstance().getStaticText(
							"StructuredDocumentEditor_dialogmessage_paste_invalidposition2"));
		}
		return null;
	}

	public void handleSaveCloseAndOpenNew() {

		// Only EDPDocument instances support this; for others the action does nothing.
		if (!(getMyDocument() instanceof EDPDocument)) {
			return;
		}

		// Nothing is closed or opened when the save fails.
		boolean bSaveSuccessful = doSave(null, false, SaveType.SAVE_CLOSE_OPEN_NEWEDITOR);

		if (!bSaveSuccessful) {
			return;
		}

		// The document and its template are read before the editor closes.
		IEDPDocument curDoc = getMyDocument();
		IDTDN template = curDoc.getTemplateDTDN();

		closeEditor(false);

		try {
			IEDPDocumentFactory fac = EditorFactoryRegistry.getInstance().getDocumentFactory("edp.singledoc");
			IEDPDocument newDoc;

			// Without a template, the new document is built from the document definition of the
			// current root.
			if (template != null) {
				newDoc = fac.getNewDocumentFromTemplate(template.getDocType(), template.getDocNumber());
			} else {
				newDoc = fac.getNewDocument(curDoc.getRoot().getDefinition().getDocumentDefinition());
			}

			if (newDoc != null) {
				fac.openEditor(newDoc, EDPDocumentSelectionSource.OTHER);
			}
		} catch (Exception e) {
			LOGGER.error("Failed to save and open new document: " + e.getLocalizedMessage());
			SsyMessageDialog.openError(getSite().getShell(),
					com.prironix.aps.desktop.structuredDocumentEditor.part.Messages.getInstance()
							.getStaticText("StructuredDocumentEditor_dialogtitle_SaveAndOpenNewDocument_ShellTitle"),
					com.prironix.aps.desktop.structuredDocumentEditor.part.Messages.getInstance()
							.getStaticText("StructuredDocumentEditor_dialogtitle_SaveAndOpenNewDocument_Message"));
		}
	}

	private void cutSubTree(IEDNode subtreeRoot) {
		try {
			if (subtreeRoot.isDeletable()) {
				// create copy of node to cut in clipboard
				IEDNode newSubtreeRoot = (IEDNode) subtreeRoot.clone(null);
				s_ClipboardNode = newSubtreeRoot;
				s_ClipboardOperationType = ClipBoardOperationType.CUT;

				// select the next group (or the previous one if the current one was the last
				// one)
				if (!selectNextGroup()) {
					selectPreviousGroup();
				}
				subtreeRoot.delete();
			} else {
				SsyMessageDialog.openError(getSite().getShell(),
						Messages.getInstance()
								.getStaticText("StructuredDocumentEditor_dialogtitle_cutfailed"),
						Messages.getInstance().getStaticText(
								"StructuredDocumentEditor_dialogmessage_cut_cannotremoveelement"));
			}
		} catch (Exception e) {
			SsyMessageDialog.openError(getSite().getShell(),
					Messages.getInstance()
							.getStaticText("StructuredDocumentEditor_dialogtitle_cutfailed"),
					Messages.getInstance().getStaticText(
							"StructuredDocumentEditor_dialogmessage_cutfailed"));
		}
	}

	private boolean isLatestDatabaseDocument() {

		IEDPDocument doc = getMyDocument();

		if (doc != null) {
			// True only for a document of database origin with a non-empty document number and a
			// document version of -1.
			if (!doc.hasDatabaseOrigin() || (doc.getDocTypeDocNumber().getDocNumber().isEmpty())
					|| (doc.getDocumentVersion() != -1)) {
				return false;
			} else {
				return true;
			}
		} else {
			return false;
		}
	}

	@Override
	public void keyTraversed(TraverseEvent e) {
		String strTmp = String.valueOf(e.character);

		// TRAVERSE_TAB_NEXT
		if (e.detail == 16) {
			// Cancelling the traversal keeps focus in the grid and moves the selection to the next
			// element instead.
			e.doit = false;
			e.detail = SWT.TRAVERSE_NONE;
			selectNext();
		}
		// TRAVERSE_TAB_PREVIOUS
		else if ((strTmp != null) && e.detail == 8 && strTmp.compareToIgnoreCase("\t") == 0) {
			e.doit = false;
			e.detail = SWT.TRAVERSE_NONE;
			selectPrevious();
		}
	}

	/**
	 * @return the presentable attachment of the selected node, of its subtree or
	 *         of the subtree of one of its ancestors.
	 */
	public IEDNode getPresentableAttachmentNode() {
		IEDNode presentableAttachment = null;
		IEDNode selectedNode = getSelectedElement();
		if (selectedNode == null) {
			return null;
		}

		if (selectedNode.isAttachment()) {
			presentableAttachment = selectedNode;
		}

		if (presentableAttachment == null) {
			presentableAttachment = selectedNode.getPresentableDescendant();
		}

		// otherwise search the subtrees of the ancestors
		if (presentableAttachment == null) {
			IEDNode curNode = selectedNode.getParent();
			while (presentableAttachment == null && curNode != null) {
				presentableAttachment = curNode.getPresentableDescendant();
				curNode = curNode.getParent();
			}
		}

		return presentableAttachment;
	}

	/**
	 * @return true iff the detail editor associated with node can be opened.
	 */
	public boolean canOpenDetailEditor(IEDNode node) {
		// True only if a detail editor factory exists for the node and the node is an attachment.
		DetailEditorFactoryInfo factoryInfo = getEDPDetailFactory(node);
		if (factoryInfo == null) {
			return false;
		}

		if (node == null || !node.isAttachment()) {
			return false;
		}

		return true;
	}

	/**
	 * Returns null for unknown IDs; strID must not be null.
	 */
	public IAction getGlobalActionByID(String strID) {
		IAction result = null;
		if (strID.equals(ActionFactory.COPY.getId())) {
			result = m_CopyAction;
		} else if (strID.equals(ActionFactory.CUT.getId())) {
			result = m_CutAction;
		} else if (strID.equals(ActionFactory.PASTE.getId())) {
			result = m_PasteAction;
		} else if (strID.equals(ActionFactory.REFRESH.getId())) {
			result = m_RefreshAction;
		} else if (strID.equals(ActionFactory.FIND.getId())) {
			result = m_FindFilterAction;
		} else if (strID
				.equals("com.prironix.aps.desktop.structuredDocumentEditor.actions.CreateAsTemplateAction")) {
			result = m_SaveAsTmplAction;
		} else if (strID
				.equals("com.prironix.aps.desktop.structuredDocumentEditor.actions.DuplicateDocumentAction")) {
			result = m_DuplicateDocAction;
		} else if (strID
				.equals("com.prironix.aps.desktop.structuredDocumentEditor.actions.CopyValue")) {
			result = m_CopyValueAction;
		} else if (strID
				.equals("com.prironix.aps.desktop.structuredDocumentEditor.actions.SaveCloseAndOpenNewAction")) {
			result = m_SaveAndOpenNewAction;
		}

		return result;
	}

	@Override
	public void mouseDoubleClick(MouseEvent e) {
		// not used
	}

	@Override
	public void mouseDown(MouseEvent e) {
		// not used
	}

	@Override
	public void mouseUp(MouseEvent e) {
		GridColumn col = m_tree.getColumn(new Point(e.x, e.y));
		GridItem item = m_tree.getItem(new Point(e.x, e.y));

		// Clicks outside a column or a row are ignored.
		if (col == null || item == null) {
			return;
		}

		IEDNode node = (IEDNode) item.getData();

		// Order matters: hyperlinks, non-empty attachments, references and entity identifiers in
		// the value column open their targets, so such nodes never start inline editing on click.
		// The action also only runs when the click lands in the cell's text area.
		if (col == m_ValueColumn.getColumn() && node.isHyperlink()) {
			if (isInTextArea(e, item)) {
				// Holding Ctrl opens the target externally.
				openLink(node, (e.stateMask & SWT.CTRL) == SWT.CTRL);
			}
		} else if (col == m_ValueColumn.getColumn() && node.isNonEmptyAttachment()) {
			if (isInTextArea(e, item)) {
				executeDefaultAttachmentActionCore(node);
			}
		} else if (col == m_ValueColumn.getColumn() && node.isReference()) {
			if (isInTextArea(e, item)) {
				openReferenceEditor(node);
			}
		} else if (col == m_ValueColumn.getColumn() && node.isLinkEntityIdentifier()) {
			if (isInTextArea(e, item)) {
				openEntityEditor(node, (e.stateMask & SWT.CTRL) == SWT.CTRL);
			}
		} else if (col == m_ValueColumn.getColumn() && m_VESupport != null && m_bIsEditable
				&& !m_VESupport.isInEditing()) {
			m_VESupport.editElement(node);
			IEditingSupportStrategy ess = m_VESupport.getESS(node);
			// Selecting from 0 to the value's length makes typing replace the whole value.
			ess.setCellEditorSelection(0, ess.getCellEditorValue().length()); // select the whole contents
		}
	}

	/**
	 * Opens the current link, internally or externally
	 */
	private void openLink(IEDNode node, boolean bOpenExternally) {
		String strValueAsURL = node.getValueAsURL();
		// mailto links go to the system's mail handler whatever the Ctrl state; launch returning
		// false means no program could be started.
		if (strValueAsURL.startsWith("mailto:")) {
			if (!Program.launch(strValueAsURL)) {
				SsyMessageDialog.openError(Display.getDefault().getActiveShell(), MAILCLIENT_ERROR_TITLE,
						MAILCLIENT_ERROR_MESSAGE);
			}
		} else {
			if (bOpenExternally) {
				openLinkExternally(node.getValueAsURL());
			} else {
				openLinkedBrowser(node);
			}
		}
	}

}
