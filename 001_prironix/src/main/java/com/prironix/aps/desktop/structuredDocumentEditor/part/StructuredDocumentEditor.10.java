package com.prironix.aps.desktop.structuredDocumentEditor.part;
import com.prironix.aps.desktop.structuredDocumentEditor.part.Editing.StructuredDocumentEditingSupport;
import com.prironix.aps.desktop.structuredDocumentEditor.statusline.ITableSelectionProvider;
import com.prironix.commons.sys.search.ReplaceAllResult;
import com.prironix.commons.sys.search.ReplaceResult;
import com.prironix.commons.sys.search.SearchConfiguration;
import com.prironix.commons.ui.SsyMessageDialog;
import com.prironix.commons.ui.notification.ITrayNotificationCallbackHandler;
import com.prironix.commons.ui.notification.TrayTooltipNotification;
import com.prironix.commons.ui.util.ClipboardUtils;
import com.prironix.commons.ui.widgets.searching.ISearchHandler;
import com.prironix.edp.clientsession.session.EDPSessionInfo;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.edd.document.filter.RegexNodeFilter;
import com.prironix.edp.commons.edd.document.model.DTDN;
import com.prironix.edp.commons.edd.document.model.EDPDocument;
import com.prironix.edp.commons.edd.document.model.IDocumentListener;
import com.prironix.edp.commons.edd.document.model.IEDNode;
import com.prironix.edp.commons.edd.document.model.IEDPDocument;
import com.prironix.edp.commons.edd.document.model.PasteStrategy;
import com.prironix.edp.commons.worklists.model.DocListManager;
import com.prironix.edp.desktop.osgi.EventBrokerManager;
import com.prironix.edp.desktop.services.EditorFactoryRegistry;
import com.prironix.edp.desktop.services.IEDPDocumentFactory;
import com.prironix.edp.desktop.uploadJob.UploadMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.window.ApplicationWindow;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IPropertyListener;
import org.eclipse.ui.internal.WorkbenchPlugin;
import org.eclipse.ui.part.EditorPart;

/**
 * Editor part showing a structured document in a Grid tree, with a clipboard shared across
 * instances, search and replace, several paste strategies, and refresh handling for changes made
 * on the server.
 */
public class StructuredDocumentEditor extends EditorPart implements
		IDocumentListener, KeyListener, ControlListener, TraverseListener,
		MouseListener, MouseMoveListener, IPropertyChangeListener,
		ISelectionChangedListener, ISearchHandler, ITableSelectionProvider,
		IPartListener2, DocListManager.IDocListChangeListener, ISelectionProvider {

	/** node to paste after a copy operation */
	private static IEDNode s_ClipboardNode = null;

	/** the outliner page instance */
	private StructuredDocumentOutlinePage m_OutlinePage = new StructuredDocumentOutlinePage();

	private Action m_RefreshAction;

	private Action m_DuplicateDocAction;

	private Action m_SaveAsTmplAction;

	private Action m_SaveAndOpenNewAction;

	private Grid m_tree = null;
	private CustomGridTreeViewer m_viewer = null;
	private StructuredDocumentEditingSupport m_VESupport = null;
	private boolean m_bIsEditable = false;

	/** flag to control whether document is automatically refreshed in case of new version on server */
	private boolean m_bAutoRefresh = true;

	private boolean m_bDisposed = false;

	/**
	 * Class to show marked elements
	 */
	private static class MultiNodeMarkedElementFilter implements
			IMarkedElementFilter {

		private final List<com.prironix.edp.commons.edd.document.model.IEDNode> m_MarkedNodes;

		@Override
		public boolean markElement(Object objElement) {

			if (objElement instanceof IEDNode) {
				// This is a linear lookup in the list, done for every element the label provider
				// asks about.
				return m_MarkedNodes.contains(objElement);
			}
			return false;
		}

		public MultiNodeMarkedElementFilter(
				List<com.prironix.edp.commons.edd.document.model.IEDNode> markedNodes) {
			// The list is copied so that later changes to the caller's list do not alter which
			// nodes are marked.
			this.m_MarkedNodes = new ArrayList<IEDNode>(markedNodes);
		}
	}

	/**
	 * Duplicate document action
	 */
	public class DuplicateDocumentAction extends Action implements
			IPropertyListener {

		public static final String ID = "com.prironix.aps.desktop.structuredDocumentEditor.actions.DuplicateDocumentAction"; //$NON-NLS-1$

		/**
		 * The action listens to its own property changes, so its enabled state is recomputed from
		 * canDuplicate each time one fires.
		 */
		public DuplicateDocumentAction() {
			addPropertyListener(this);
		}

		@Override
		public void run() {
			handleDuplicate();
		}

		@Override
		public void propertyChanged(Object source, int propId) {
			setEnabled(canDuplicate());
		}
	}

	public ReplaceResult replace(SearchConfiguration config) {
		// The view is switched to content first so that the selected element is taken from the
		// content tree.
		if (getActivePartView() != StructuredDocumentEditorView.CONTENT) {
			handleSwitchBodyAreaView();
		}
		// Get Next Node
		IEDNode foundNode = getSelectedElement();
		// Replace String
		return SDEUtils.replaceStringValueOfNode(foundNode, config);
	}

	public ReplaceAllResult replaceAll(final SearchConfiguration config) {
		// Matches are collected before anything is replaced. The expansion below and the 1000
		// threshold therefore refer to the nodes that matched the pattern, not to the nodes left
		// after replacing.
		List<com.prironix.edp.commons.edd.document.model.IEDNode> matchingNodes = this
				.getMyDocument()
				.getNodes(
						new RegexNodeFilter(
								config.getFindPattern(), config.getScope()));

		if (getActivePartView() != StructuredDocumentEditorView.CONTENT) {
			handleSwitchBodyAreaView();
		}

		// Replace All in node Tree and Elements of SDE
		SDEUtils.SDEReplaceAllResult replaceAllResult = SDEUtils
				.replaceAllNodes(this.getMyDocument(), getSelectedElement(),
						matchingNodes.size(), config);

		// Mark the replaced nodes in the SDE
		List<com.prironix.edp.commons.edd.document.model.IEDNode> replacedNodes = replaceAllResult
				.getReplacedNodes();
		// Marking and expansion happen only when something was replaced; the viewer is refreshed
		// either way.
		if (replacedNodes != null && !replacedNodes.isEmpty()) {
			IMarkedElementFilter labelProvFilter = new MultiNodeMarkedElementFilter(
					replacedNodes);
			setMarkedElementFilter(labelProvFilter);
			m_viewer.refresh();
			m_OutlinePage.setMarkedElementFilter(labelProvFilter, true);
			// Expand all found nodes; ask the user first if there are more than 1000
			boolean bExpand = true;
			// The threshold counts the matches found before replacing, while the question shows
			// the node count reported by the replace itself.
			if (matchingNodes.size() > 1000) {
				String strDialogMsg = Messages
						.getInstance()
						.getStaticText(
								"StructuredDocumentEditor_dialogmessage_markelements_warnmanyelements",
								new Object[] { String.valueOf(replaceAllResult.getNodeCount()) });
				// Answering no keeps the marking but leaves the tree expansion as it is.
				bExpand = SsyMessageDialog
						.openQuestion(
								this.getSite().getShell(),
								Messages.getInstance()
										.getStaticText(
												"StructuredDocumentEditor_dialogtitle_markelements_warnmanyelements"),
								strDialogMsg);
			}
			final boolean finalWarning = bExpand;
			if (finalWarning) {
				// Expand elements
				BusyIndicator.showWhile(Display.getDefault(), new Runnable() {
					@Override
					public void run() {
						// A set is used because matches share ancestors; for two matches under the
						// same parent, that parent is added once.
						HashSet<com.prironix.edp.commons.edd.document.model.IEDNode> expandedNodes = new HashSet<IEDNode>();
						for (IEDNode curNode : matchingNodes) {
							java.util.List<com.prironix.edp.commons.edd.document.model.IEDNode> path = curNode
									.getAbsolutePath();
							// The matched node is dropped from its path, so only its ancestors are
							// expanded. The match becomes visible, but its own children stay
							// collapsed.
							path.remove(curNode);
							expandedNodes.addAll(path);
						}
						m_viewer.setExpandedElements(expandedNodes.toArray());
						// With no matches, only the root is expanded instead.
						if (matchingNodes.size() == 0) {
							Object[] rootNode = { getMyDocument().getRoot() };
							m_viewer.setExpandedElements(rootNode);
						}
					}
				});
			}
		}
		m_viewer.refresh();
		return new ReplaceAllResult(replaceAllResult.getReplaceCount(),
				replaceAllResult.getNodeCount());
	}

	/**
	 * Returns false, with the selection unchanged, when nothing is selected or the selected item
	 * is the last visible one.
	 */
	public boolean selectNext() {
		GridItem curGI = getSelectedItem();
		if (curGI == null) {
			return false;
		}
		GridItem nextGI = m_tree.getNextVisibleItem(curGI);
		if (nextGI == null) {
			return false;
		}
		m_tree.setFocusItem(nextGI);
		m_tree.setSelection(new GridItem[] { nextGI });
		m_tree.showItem(nextGI);
		// Setting the Grid selection directly on the widget does not notify the viewer's
		// listeners. Passing the viewer's own selection back through setSelection makes them see
		// the new item. The three methods below do the same.
		m_viewer.setSelection(m_viewer.getSelection());
		return true;
	}

	/**
	 * Returns false, with the selection unchanged, when nothing is selected or the selected item
	 * is the first visible one.
	 */
	public boolean selectPrevious() {
		GridItem curGI = getSelectedItem();
		if (curGI == null) {
			return false;
		}
		GridItem nextGI = m_tree.getPreviousVisibleItem(curGI);
		if (nextGI == null) {
			return false;
		}
		m_tree.setFocusItem(nextGI);
		m_tree.setSelection(new GridItem[] { nextGI });
		m_tree.showItem(nextGI);
		m_viewer.setSelection(m_viewer.getSelection());
		return true;
	}

	/**
	 * The current item is collapsed first, so the next visible item is whatever follows the whole
	 * group, not its first child. It stays collapsed even when there is no next item and false is
	 * returned.
	 */
	public boolean selectNextGroup() {
		GridItem curGI = getSelectedItem();
		if (curGI == null) {
			return false;
		}
		// Close Current roll up
		curGI.setExpanded(false);
		// Move to next
		GridItem gi = m_tree.getNextVisibleItem(curGI);
		if (gi == null) {
			return false;
		}
		m_tree.setFocusItem(gi);
		m_tree.setSelection(new GridItem[] { gi });
		m_tree.showItem(gi);
		m_viewer.setSelection(m_viewer.getSelection());
		return true;
	}

	/**
	 * The current item is collapsed before moving up; it stays collapsed even when there is no
	 * previous item and false is returned.
	 */
	public boolean selectPreviousGroup() {
		GridItem curGI = getSelectedItem();
		if (curGI == null) {
			return false;
		}
		// Close Current roll up
		curGI.setExpanded(false);
		// Move to previous
		GridItem gi = m_tree.getPreviousVisibleItem(curGI);
		if (gi == null) {
			return false;
		}
		m_tree.setFocusItem(gi);
		m_tree.setSelection(new GridItem[] { gi });
		m_tree.showItem(gi);
		m_viewer.setSelection(m_viewer.getSelection());
		return true;
	}

	/**
	 * Returns whether this document editor is currently in edit mode.
	 * 
	 * @return the flag indicating whether this editor is editable
	 */
	public boolean isEditable() {
		return m_bIsEditable;
	}

	/**
	 * The clipboard node is static, so a node copied in one editor instance is what every instance
	 * pastes.
	 */
	public static com.prironix.edp.commons.edd.document.model.IEDNode getClipboardNode() {
		return s_ClipboardNode;
	}

	/**
	 * updateRefreshAction dereferences m_RefreshAction, so after this call initGlobalActions must
	 * run again before it is used.
	 */
	private void destroyGlobalActions() {
		m_RefreshAction = null;
		m_DuplicateDocAction = null;
		m_SaveAsTmplAction = null;
		m_SaveAndOpenNewAction = null;
	}

	/**
	 * Creates the global editor actions (independent of current
	 * selection).
	 */
	private void initGlobalActions() {
		// Refresh action, enabled only for documents loaded from the database
		m_RefreshAction = new Action() {
			@Override
			public void run() {
				handleRefresh();
			}
		};
		// The same condition is computed in updateRefreshAction; both must stay in step.
		boolean bEnableRefresh = getMyDocument().hasDatabaseOrigin()
				&& !getMyDocument().hasNewOrigin();
		m_RefreshAction.setEnabled(bEnableRefresh);
		// The actions to register globally
		m_DuplicateDocAction = new DuplicateDocumentAction();
		m_SaveAsTmplAction = new CreateAsTemplateAction();
		m_SaveAndOpenNewAction = new SaveCloseAndOpenNewDocumentAction();
	}

	/**
	 * Updates the refresh action based on the current state.
	 */
	private void updateRefreshAction() {
		boolean bEnableRefresh = getMyDocument().hasDatabaseOrigin()
				&& !getMyDocument().hasNewOrigin();
		m_RefreshAction.setEnabled(bEnableRefresh);
		// The action bars are updated so menus and toolbars show the new enabled state.
		getEditorSite().getActionBars().updateActionBars();
	}

	/**
	 * Duplicates this editor's document.
	 */
	private void handleDuplicate() {
		// Any exception from the factory is reported in an error dialog and otherwise swallowed.
		try {
			IEDPDocumentFactory fac = EditorFactoryRegistry.getInstance()
					.getDocumentFactory("edp.singledoc");
			fac.duplicateDocument(getMyDocument(), UploadMode.USER);
		} catch (Exception e) {
			SsyMessageDialog
					.openError(
							this.getSite().getShell(),
							Messages.getInstance()
									.getStaticText(
											"StructuredDocumentEditor_dialogtitle_duplicatefailed"),
							Messages.getInstance()
									.getStaticText(
											"StructuredDocumentEditor_dialogtitle_duplicatefailed"));
		}
	}

	/**
	 * Only EDPDocument instances can be duplicated. Whether one can is decided by the active
	 * session's number range cache for the document's definition.
	 */
	private boolean canDuplicate() {
		boolean bCanDuplicate = false;
		IEDPDocument myDoc = this.getMyDocument();
		if (myDoc instanceof EDPDocument) {
			EDPDocument singleDoc = (EDPDocument) myDoc;
			EDPSessionInfo sessionInfo = EDPSessionManager.getActiveSession();
			bCanDuplicate = sessionInfo.getNumberRangeCache().canCreateDoc(
					sessionInfo, singleDoc.getMyDefinition(), null);
		}
		return bCanDuplicate;
	}

	/**
	 * This editor is activated first so the save applies to it. With the RUN_IN_BACKGROUND
	 * preference the progress dialog is only created, not shown. In both cases the save runs on
	 * the calling thread and the dialog is closed afterwards.
	 */
	public void handleSaveAsDraft() {
		// enforce activation of document to be saved
		this.getSite().getWorkbenchWindow().getActivePage().activate(this);
		ProgressMonitorDialog monitorDialog = new ProgressMonitorDialog(
				getEditorSite().getShell());
		// check for preference to run in background
		if (WorkbenchPlugin.getDefault().getPreferenceStore()
				.getBoolean("RUN_IN_BACKGROUND")) { //$NON-NLS-1$
			monitorDialog.create();
		} else {
			monitorDialog.open();
		}
		IProgressMonitor monitor = monitorDialog.getProgressMonitor();

		monitor.beginTask(
				Messages.getInstance().getStaticText(
						"StructuredDocumentEditor_progressmonitor_dosave"), //$NON-NLS-1$
				IProgressMonitor.UNKNOWN);
		save(false, SaveType.SAVE_DRAFT);
		monitor.done();
		monitorDialog.close();
	}

	public void handleSaveInDB() {
		// The auto-refresh flag is passed on to the save.
		doSave(null, m_bAutoRefresh, SaveType.SAVE_DB);
	}

	/**
	 * Saves this editor's document as template. Shows an error if this fails.
	 */
	private void handleCreateAsTemplate() {
		try {
			IEDPDocumentFactory fac = EditorFactoryRegistry.getInstance()
					.getDocumentFactory("edp.singledoc");
			fac.createAsTemplate(getMyDocument(), UploadMode.USER);
		} catch (Exception e) {
			SsyMessageDialog
					.openError(
							this.getSite().getShell(),
							Messages.getInstance()
									.getStaticText(
											"StructuredDocumentEditor_dialogtitle_createastemplate"),
							Messages.getInstance()
									.getStaticText(
											"StructuredDocumentEditor_dialogmessage_createastemplate"));
		}
	}

	/**
	 * The copy action was executed, handle with according action
	 */
	public void handleCopy() {
		// Without a selection nothing happens. With the tree focused, the subtree is copied unless
		// the tree is filtered. With focus elsewhere, the event goes to the value editing support,
		// if any.
		IEDNode selectedElement = getSelectedElement();
		if (selectedElement == null) {
			return;
		}
		// Copy selection to clipboard or pass event to ValueEditor
		if (getSite().getShell().getDisplay().getFocusControl() == m_tree) {
			if (isFiltered()) {
				SsyMessageDialog
						.openInformation(
								getSite().getShell(),
								Messages.getInstance()
										.getStaticText(
												"StructuredDocumentEditor_dialogtitle_copy_errordocfiltered"),
								Messages.getInstance()
										.getStaticText(
												"StructuredDocumentEditor_dialogmessage_copy_errordocfiltered"));
			} else {
				copySubTree(selectedElement);
				// The editor actions are updated so that the paste actions reflect the new
				// clipboard node.
				updateEditorActions();
			}
		} else if (m_VESupport != null) {
			m_VESupport.handleCopyOccured(selectedElement);
		}
	}

	/**
	 * The copy value action was executed, handle with according
	 * action
	 */
	public void handleCopyValue() {
		IEDNode selectedElement = getSelectedElement();
		if (selectedElement == null) {
			return;
		}
		// Copy value to clipboard or pass event to ValueEditor
		if (getSite().getShell().getDisplay().getFocusControl() == m_tree) {
			// Only the value text goes to the system clipboard; the clipboard node used for
			// subtree pastes is left unchanged.
			ClipboardUtils.transferStringToClipboard(selectedElement.getValue());
			updateEditorActions();
		} else if (m_VESupport != null) {
			m_VESupport.handleCopyOccured(selectedElement);
		}
	}

	/**
	 * The paste action was executed, handle with according action
	 * This is only a default paste operation
	 */
	public void handlePaste() {
		// Only this tree path pastes with retry on other strategies; the explicit paste methods
		// below each use one fixed strategy.
		if (getSite().getShell().getDisplay().getFocusControl() == m_tree) {
			handlePasteCore(PasteStrategy.AS_CHILD, true);
		} else {
			IEDNode selectedElement = getSelectedElement();
			if (selectedElement != null && m_VESupport != null) {
				m_VESupport.handlePasteOccured(selectedElement);
			}
		}
	}

	/**
	 * Pastes the current clipboard contents as child of the selected node.
	 */
	public com.prironix.edp.commons.edd.document.model.IEDNode handlePasteAsChild() {
		return handlePasteCore(PasteStrategy.AS_CHILD, false);
	}

	/**
	 * Pastes the current clipboard contents before the selected node.
	 */
	public com.prironix.edp.commons.edd.document.model.IEDNode handlePasteBeforeSelection() {
		return handlePasteCore(PasteStrategy.BEFORE_TARGET, false);
	}

	/**
	 * Pastes the current clipboard contents after the selected node.
	 */
	public com.prironix.edp.commons.edd.document.model.IEDNode handlePasteAfterSelection() {
		return handlePasteCore(PasteStrategy.AFTER_TARGET, false);
	}

	/**
	 * Replaces the selected node with the current clipboard contents.
	 */
	public com.prironix.edp.commons.edd.document.model.IEDNode handlePasteAndReplace() {
		return handlePasteCore(PasteStrategy.REPLACE, false);
	}

	/**
	 * Implements the core of paste handling, with a given fixed paste strategy.
	 * 
	 * @param pasteStrategy
	 *            {@link PasteStrategy} to use for this paste operation
	 * @param bRetryWithAnotherStrategy
	 *            flag whether to retry pasting with other strategies in case the
	 *            given one results in an error
	 * @return the root node of the created subtree, or <code>null</code>
	 */
	private com.prironix.edp.commons.edd.document.model.IEDNode handlePasteCore(
			PasteStrategy pasteStrategy, boolean bRetryWithAnotherStrategy) {
		// Returns null when nothing is selected, when the clipboard node is empty or when the tree
		// is filtered. In the last two cases the user is told why.
		IEDNode selectedElement = getSelectedElement();
		if (selectedElement == null) {
			return null;
		}
		// Check if there is a node valid for pasting a sub tree
		if (s_ClipboardNode != null) {
			if (!isFiltered()) {
				return pasteSubTree(s_ClipboardNode, selectedElement,
						pasteStrategy, bRetryWithAnotherStrategy);
			} else {
				SsyMessageDialog
						.openInformation(
								getSite().getShell(),
								Messages.getInstance()
										.getStaticText(
												"StructuredDocumentEditor_dialogtitle_pastefailed"),
								Messages.getInstance()
										.getStaticText(
												"StructuredDocumentEditor_dialogmessage_paste_errordocfiltered"));
			}
		} else {
			SsyMessageDialog
					.openInformation(
							getSite().getShell(),
							Messages.getInstance()
									.getStaticText(
											"StructuredDocumentEditor_dialogtitle_pastefailed"),
							Messages.getInstance()
									.getStaticText(
											"StructuredDocumentEditor_dialogmessage_paste_erroremptyclipboard"));
		}
		return null;
	}

	/**
	 * The cut action was executed, handle with according action
	 */
	public void handleCut() {
		IEDNode selectedElement = getSelectedElement();
		if (selectedElement == null) {
			return;
		}
		// Cut selection to clipboard or pass event to ValueEditor
		if (getSite().getShell().getDisplay().getFocusControl() == m_tree) {
			if (isFiltered()) {
				SsyMessageDialog
						.openInformation(
								getSite().getShell(),
								Messages.getInstance()
										.getStaticText(
												"StructuredDocumentEditor_dialogtitle_cutfailed"),
								Messages.getInstance()
										.getStaticText(
												"StructuredDocumentEditor_dialogmessage_cut_errordocfiltered"));
			} else {
				cutSubTree(selectedElement);
			}
		} else if (m_VESupport != null) {
			m_VESupport.handleCutOccured(selectedElement);
		}
	}

	/**
	 * This method performs a document refresh for the currently displayed document in the editor.
	 * It does not record the currently selected element nor the set of expanded elements.
	 */
	private void handleRefreshCore() {
		// Does nothing before the viewer exists. In edit mode, a dirty document or open linked
		// detail editors make the user choose: 0 saves, 1 reloads, anything else cancels the whole
		// refresh, including the refreshed event.
		if (m_viewer != null) {
			if (isEditable()) {
				if (isDirty() || hasOpenLinkedDetailEditors(true)) {
					//open dialog to user to save, reload or cancel
					int iResultCode = openConfirmRefreshDialog();
					//check user's response
					if (iResultCode == 0) {
						//save
						doSave(null);
					} else if (iResultCode == 1) {
						//reload
						closeLinkedDetailEditors();
						updateMyDocument(true, false);
					} else {
						return;
					}
				} else {
					closeLinkedDetailEditors();
					updateMyDocument(true, false);
				}
				//set expanded elements to document's root and preselect first element
				expandRootAndPreSelectFirstElementInDoc();
			} else {
				// In read-only mode only the latest database version is reloaded. For any other
				// version the document is left untouched, but the controls are still refreshed and
				// the event is sent.
				final IEDPDocument myDoc = getMyDocument();
				DTDN myDTDN = myDoc.getDocTypeDocNumber();
				if (isLatestDatabaseDocument()) {
					try {
						IEDPDocumentFactory fac = EditorFactoryRegistry
								.getInstance()
								.getDocumentFactory("edp.singledoc");
						final IEDPDocument doc = fac.getDocument(
								myDTDN.getDocType(), myDTDN.getDocNumber(),
								true);
						// Only the lock fields are taken from the freshly fetched document; the
						// content is reloaded by updateMyDocument below. If fetching fails, the
						// old lock information is kept and the reload still runs.
						myDoc.setForeignLockOwner(doc.getForeignLockOwner());
						myDoc.setClientID(doc.getClientID());
						myDoc.setLockStatus(doc.getLockStatus());
					} catch (Exception e) {
						// lock information stays unchanged
					}
					// Update document. Error is already shown.
					updateMyDocument(true, false);
				}
			}
			refreshControls();
			// Sent with an empty property map after every refresh that was not cancelled.
			EventBrokerManager.getInstance()
					.getEventBroker()
					.sendEvent(
							"com/prironix/aps/desktop/structuredDocumentEditor/part/refreshed",
							new HashMap<Object, Object>());
		}
	}

	/**
	 * This method performs a document refresh for the currently displayed document in the editor.
	 * It also re-selects and re-expands the set of previously selected and expanded elements in the tree.
	 */
	private void handleRefresh() {
		// Selection and expansion are recorded before the refresh, since handleRefreshCore
		// restores neither.
		IEDNode selectedElement = getSelectedElementCore();
		IEDNode[] expandedElements = getExpandedElements();
		handleRefreshCore();
		restoreExpandedStatesAndSelection(selectedElement, expandedElements);
	}
	
	/**
	 * This method performs either an auto-refresh or notifies the user in case of
	 * a dirty document that there is a newer version available.
	 */
	private void handleDocumentChangedOnServer() {
		// Ignored once the editor is disposed or when it has no document.
		if (!m_bDisposed) {
			if (getMyDocument() != null) {
				IEDNode selectedElement = getSelectedElementCore();
				IEDNode[] expandedElements = getExpandedElements();
				boolean bDocumentReloaded = handleDocumentChangedOnServerCore();
				// Restored only after an actual reload; ignoring the change or opening the newer
				// version elsewhere leaves the tree as it is.
				if (bDocumentReloaded) {
					restoreExpandedStatesAndSelection(selectedElement, expandedElements);
				}
				return;
			}
		}
	}
	
	/**
	 * Helper method to factor commonalities in the code of the handleDocumentChangedOnServer methods
	 * @return flag stating whether the document was refreshed, or not
	 */
	private boolean handleDocumentChangedOnServerCore() {
		// Returns true only when this editor's document was actually reloaded. Open linked detail
		// editors block any automatic refresh, and the user is only informed.
		boolean bDocumentReloaded = false;

		if (hasOpenLinkedDetailEditors(false)) {
			SsyMessageDialog.openInformation(getSite().getShell(), Messages.getInstance().getStaticText("StructuredDocumentEditor_dialogtitle_autorefresh_dirtyDetailEditors"), Messages.getInstance().getStaticText("StructuredDocumentEditor_dialogmessage_autorefresh_dirtyDetailEditors"));
			return false;
		} else {
			if (isDirty()) {
				// alert the user about the newer document available on the server - offer
				// several options
				SsyMessageDialog dialog = new SsyMessageDialog(getEditorSite()
						.getShell(), Messages
						.getInstance()
						.getStaticText(
								"StructuredDocumentEditor_dialogtitle_warnrefreshdirtydocument"), null,
						Messages.getInstance().getStaticText(
								"StructuredDocumentEditor_dirtyeditor_newerversionavailable_message"),
						3, new String[] {
								Messages.getInstance().getStaticText(
										"StructuredDocumentEditor_dirtyeditor_newerversionavailable_ignore"),
								Messages.getInstance().getStaticText(
										"StructuredDocumentEditor_dirtyeditor_newerversionavailable_reload"),
								Messages.getInstance()
										.getStaticText(
												"StructuredDocumentEditor_dirtyeditor_newerversionavailable_shownewversion") }, 2);
				// Button indices follow the label array: 0 ignores, 1 reloads, 2 opens the newer
				// version in another editor. Index 2 is also the default button. Any other result
				// leaves the document as it is.
				int iRes = dialog.open();
				if (iRes == 0) {
					//do nothing
				} else if (iRes == 1) {
					//reload
					updateMyDocument(true, false);
					bDocumentReloaded = true;
				} else if (iRes == 2) {
					// open new version in new editor
					openNewerDocumentVersionInOtherEditor();
				}
			} else {
				// A clean document is reloaded without asking. The tray notification appears only
				// if updateMyDocument reports an update.
				boolean bUpdated = updateMyDocument(true, false);
				if (bUpdated) {
					TrayTooltipNotification notification = new TrayTooltipNotification(
							ApplicationWindow.getDefaultImage());
					notification
							.show(Messages
									.getInstance()
									.getStaticText(
											"StructuredDocumentEditor_traynotification_documentreloaded_title"),
									Messages.getInstance()
											.getStaticText(
													"StructuredDocumentEditor_traynotification_documentreloaded_message",
													new Object[] {
															getMyDocument()
																	.getDocTypeDocNumber()
																	.getDocType(),
															getMyDocument()
																	.getDocTypeDocNumber()
																	.getDocNumber() }),
									new ITrayNotificationCallbackHandler() {
										@Override
										public void tooltipSelected() {
											// do nothing
										}
									});
				}
				bDocumentReloaded = bUpdated; 
			}	
		}
		return bDocumentReloaded;
	}
}
