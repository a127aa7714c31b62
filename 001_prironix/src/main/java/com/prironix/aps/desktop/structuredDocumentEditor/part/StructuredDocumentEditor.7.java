package com.prironix.aps.desktop.structuredDocumentEditor.part;
import com.prironix.aps.desktop.structuredDocumentEditor.actions.AbstractEditorAction;
import com.prironix.aps.desktop.structuredDocumentEditor.actions.DropDownMenuAction;
import com.prironix.aps.desktop.structuredDocumentEditor.actions.OpenDetailEditorAction;
import com.prironix.aps.desktop.structuredDocumentEditor.htmlview.StructuredDocumentHTMLView;
import com.prironix.aps.desktop.structuredDocumentEditor.part.Editing.StructuredDocumentEditingSupport;
import com.prironix.aps.desktop.structuredDocumentEditor.statusline.ITableSelectionProvider;
import com.prironix.commons.sys.search.SearchConfiguration;
import com.prironix.commons.ui.SsyMessageDialog;
import com.prironix.commons.ui.widgets.searching.ISearchHandler;
import com.prironix.commons.ui.widgets.searching.SearchDialog;
import com.prironix.edp.clientsession.session.EDPSessionInfo;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.edd.document.model.DTDN;
import com.prironix.edp.commons.edd.document.model.IDocumentListener;
import com.prironix.edp.commons.edd.document.model.IEDNode;
import com.prironix.edp.commons.worklists.model.DocListEntry;
import com.prironix.edp.commons.worklists.model.DocListKey;
import com.prironix.edp.commons.worklists.model.DocListManager;
import com.prironix.edp.commons.worklists.model.IDocList;
import com.prironix.edp.desktop.detaileditor.DetailEditorFactoryInfo;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;
import com.prironix.edp.desktop.keepalive.KeepAliveManager;
import com.prironix.edp.desktop.model.EDPGenericEditorInput;
import com.prironix.edp.desktop.osgi.EventBrokerManager;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.part.EditorPart;

public class StructuredDocumentEditor extends EditorPart implements IDocumentListener, KeyListener, ControlListener, TraverseListener, MouseListener, MouseMoveListener, IPropertyChangeListener, ISelectionChangedListener,
		ISearchHandler, ITableSelectionProvider, IPartListener2, DocListManager.IDocListChangeListener, ISelectionProvider {

	/* ### STATIC VARIABLES ### */

	private static final Logger LOGGER = LogManager.getLogger();

	/* ### INSTANCE VARIABLES ################################### */

	/** The expandable outline page (for the outline view) */
	private StructuredDocumentOutlinePage m_OutlinePage = new StructuredDocumentOutlinePage();

	/** Toolbar buttons */
	private DropDownMenuAction m_AddDropDownAction, m_DeleteDropDownAction, m_MoveDropDownAction, m_PasteDropDownAction, m_FindFilterDropDownAction, m_AttachmentDropDownAction,
			m_ViewOptionsDropDownAction;

	/** Editor-Actions */
	private AbstractEditorAction m_AddElementAction, m_CreateEmptyAction, m_RecursiveCreateEmptyAction, m_BatchAddElementAction, m_AddSelectedElementAction, m_DeleteSelectedGroupAction, m_RemoveEmptyAction, m_CutAction, m_CopyAction, m_CopyValueAction, m_PasteAction, m_PasteElementAsChildAction, m_PasteElementAfterAction, m_PasteElementBeforeAction, m_PasteElementReplaceAction, m_CutAndAddNodeAboveAction, m_CutAndAddNodeBelowAction, m_CutAndAddNodeFirstAction, m_CutAndAddNodeLastAction, m_FindFilterAction, m_CancelFilterAction, m_EditAttachmentExternalAction, m_OpenAttachmentExternalAction, m_DownloadAttachmentAction;
	private OpenDetailEditorAction m_OpenDetailEditorAction;
	private AbstractEditorAction m_ExpandAllAction, m_CollapseAllAction, m_ShowTechnicalNameColAction, m_ShowAspectDescAction, m_ShowActionLabelsAction;

	/** SWT Controls */
	private Grid m_tree = null;
	private CustomGridTreeViewer m_viewer = null;

	/** Inline Editing support */
	private StructuredDocumentEditingSupport m_VESupport = null;

	/** Was the initially loaded document editable or not? */
	private boolean m_bIsEditable;

	/** Does this document contains the initial outgoing document (i.e. the document that was loaded when this editor was instantiated)? */
	private boolean m_bIsContainsInitialDoc;

	/** The HTML view controller */
	private StructuredDocumentHTMLView m_HTMLView;

	/** Indicates if this editor has been disposed */
	private boolean m_bDisposed = false;

	/** Current search configuration */
	private SearchConfiguration m_searchConfiguration;

	private void createTreePopup() {
		// Create context menu
		MenuManager mm = new MenuManager();
		// The menu is emptied before each display and rebuilt by the listener, so its entries
		// always match the current selection.
		mm.setRemoveAllWhenShown(true);
		mm.addMenuListener(new IMenuListener() {
			@Override
			public void menuAboutToShow(IMenuManager manager) {
				// Sub menu
				MenuManager mmAdd = new MenuManager();
				mmAdd.setMenuText(Messages.getInstance().getStaticText("StructuredDocumentEditor_toolbar_add_label"));
				mmAdd.setImageDescriptor(EDPImageRegistry.getInstance().getImageDescriptor("document_editor_addElement"));
				mmAdd.add(m_AddElementAction);
				mmAdd.add(m_CreateEmptyAction);
				mmAdd.add(m_RecursiveCreateEmptyAction);
				mmAdd.add(m_BatchAddElementAction);
				mm.add(mmAdd);
				mm.add(m_AddSelectedElementAction);
				mm.add(m_DeleteSelectedGroupAction);
				mm.add(new Separator());
				mm.add(m_CutAction);
				mm.add(m_CopyAction);
				mm.add(m_CopyValueAction);
				MenuManager mmPaste = new MenuManager();
				// The paste submenu takes its label and icon from the workbench's standard paste
				// action.
				mmPaste.setMenuText(ActionFactory.PASTE.create(getSite().getWorkbenchWindow()).getText());
				mmPaste.setImageDescriptor(ActionFactory.PASTE.create(getSite().getWorkbenchWindow()).getImageDescriptor());
				mmPaste.add(m_PasteElementAsChildAction);
				mmPaste.add(m_PasteElementAfterAction);
				mmPaste.add(m_PasteElementBeforeAction);
				mmPaste.add(m_PasteElementReplaceAction);
				mm.add(mmPaste);
				MenuManager mmMove = new MenuManager();
				mmMove.setMenuText(Messages.getInstance().getStaticText("StructuredDocumentEditor_toolbar_move_label"));
				mmMove.setImageDescriptor(EDPImageRegistry.getInstance().getImageDescriptor("document_editor_moveElement"));
				mmMove.add(m_CutAndAddNodeAboveAction);
				mmMove.add(m_CutAndAddNodeBelowAction);
				mmMove.add(m_CutAndAddNodeFirstAction);
				mmMove.add(m_CutAndAddNodeLastAction);
				mm.add(mmMove);

				// The attachment submenu appears only when the selected node is an attachment. The
				// detail editor entry is added only while that action is enabled.
				IEDNode curNode = getSelectedElement();
				if (curNode != null && curNode.isAttachment()) {
					mm.add(new Separator());
					MenuManager mmAttachment = new MenuManager();
					mmAttachment.setMenuText(Messages.getInstance().getStaticText("StructuredDocumentEditor_toolbar_attachment_label"));
					mmAttachment.setImageDescriptor(EDPImageRegistry.getInstance().getImageDescriptor("document_editor_attachment"));
					mmAttachment.add(m_EditAttachmentExternalAction);
					mmAttachment.add(m_OpenAttachmentExternalAction);
					mmAttachment.add(m_DownloadAttachmentAction);
					if (m_OpenDetailEditorAction.isEnabled()) {
						mmAttachment.add(m_OpenDetailEditorAction);
					}
					mm.add(mmAttachment);
				}

				mm.add(new Separator());
				mm.add(m_ExpandAllAction);
				mm.add(m_CollapseAllAction);
			}
		});
		Menu popup = mm.createContextMenu(m_tree);
		m_tree.setMenu(popup);
	}

	@Override
	public void setFocus() {
		StructuredDocumentEditorView activePartView = getActivePartView();
		switch (activePartView) {
		case TREE:
			m_tree.setFocus();
			break;
		case HTML:
			m_HTMLView.setFocus();
			break;
		// Any view other than the tree or the HTML view gets no focus; it is only logged.
		default:
			LOGGER.error("Cannot set the focus for view: " + activePartView); //$NON-NLS-1$
			break;
		}

	}

	// private: Baut den Listener auf das aktuelle Dokument auf.
	private void attachDocListener() {
		IEditorInput input = getEditorInput();
		if (input != null && input instanceof EDPGenericEditorInput) {
			EDPGenericEditorInput absInput = (EDPGenericEditorInput) input;
			absInput.getDocument().addDocumentListener(this);
		}
	}

	private void detachDocListener() {
		IEditorInput input = getEditorInput();
		if (input != null && input instanceof EDPGenericEditorInput) {
			EDPGenericEditorInput absInput = (EDPGenericEditorInput) input;
			absInput.getDocument().removeDocumentListener(this);
		}
	}

	/**
	 * Detaching before super.setInput removes this editor from the old document's listeners, and
	 * attaching afterwards registers it with the new one. If the order were changed, the previous
	 * document would keep sending change events to this editor. Only EDPGenericEditorInput
	 * documents get a listener.
	 */
	@Override
	protected void setInput(IEditorInput input) {
		detachDocListener();
		super.setInput(input);
		attachDocListener();

		// m_bIsContainsInitialDoc is only ever set to true here and is never cleared on a later
		// input.
		addDocumentToHistory();
		if (getMyDocument().hasNewOrigin()) {
			m_bIsContainsInitialDoc = true;
		}

		refreshControls();
	}

	/**
	 * Adds the current document to the EDO document history.
	 */
	private void addDocumentToHistory() {
		// Add document to history if it may be added to document lists.
		if (canAddDocumentToDocumentList()) {
			try {
				EDPSessionInfo activeSession = EDPSessionManager.getActiveSession();
				IDocList dlHistory = DocListManager.getInstance().getList(activeSession, DocListKey.DOCLIST_HISTORY.name());
				if (dlHistory == null) {
					SsyMessageDialog.openError(getSite().getShell(), Messages.getInstance().getStaticText("StructuredDocumentEditor_dialogtitle_addDocumentToHistoryFailed"), //$NON-NLS-1$
							Messages.getInstance().getStaticText("StructuredDocumentEditor_dialogmessage_addDocumentToHistoryFailed")); //$NON-NLS-1$
				} else {
					DTDN dtdn = getMyDocument().getDocTypeDocNumber();
					DocListManager.getInstance().addEntries(activeSession, dlHistory, List.of(new DocListEntry(dtdn.getDocType(), dtdn.getDocNumber())));
				}
			} catch (DocListManager.ListLimitExceededException listLimitExceededException) {
				LOGGER.error("Failed to add document to history document list", listLimitExceededException);
			} catch (Exception e) {
				SsyMessageDialog.openError(getSite().getShell(), Messages.getInstance().getStaticText("StructuredDocumentEditor_dialogtitle_addDocumentToHistoryFailed"), //$NON-NLS-1$
						Messages.getInstance().getStaticText("StructuredDocumentEditor_dialogmessage_addDocumentToHistoryFailed")); //$NON-NLS-1$
			}
		}
	}

	private void updateEditorActions() {
		// The detail editor factory for the current selection must be set before updateEnablement
		// runs, so that the detail editor action's enablement reflects the selected node.
		IEDNode selectedNode = getSelectedElement();
		DetailEditorFactoryInfo factoryInfo = getEDPDetailFactory(selectedNode);
		m_OpenDetailEditorAction.setDetailEditorFactoryInfo(factoryInfo);

		m_AddElementAction.updateEnablement();
		m_CreateEmptyAction.updateEnablement();
		m_RecursiveCreateEmptyAction.updateEnablement();
		m_BatchAddElementAction.updateEnablement();
		m_AddSelectedElementAction.updateEnablement();
		m_DeleteSelectedGroupAction.updateEnablement();
		m_RemoveEmptyAction.updateEnablement();
		m_CutAction.updateEnablement();
		m_CopyAction.updateEnablement();
		m_CopyValueAction.updateEnablement();
		m_PasteAction.updateEnablement();
		m_PasteElementAsChildAction.updateEnablement();
		m_PasteElementAfterAction.updateEnablement();
		m_PasteElementBeforeAction.updateEnablement();
		m_PasteElementReplaceAction.updateEnablement();
		m_CutAndAddNodeAboveAction.updateEnablement();
		m_CutAndAddNodeBelowAction.updateEnablement();
		m_CutAndAddNodeFirstAction.updateEnablement();
		m_CutAndAddNodeLastAction.updateEnablement();
		m_FindFilterAction.updateEnablement();
		m_CancelFilterAction.updateEnablement();
		m_EditAttachmentExternalAction.updateEnablement();
		m_OpenAttachmentExternalAction.updateEnablement();
		m_DownloadAttachmentAction.updateEnablement();
		m_OpenDetailEditorAction.updateEnablement();
		m_ExpandAllAction.updateEnablement();
		m_CollapseAllAction.updateEnablement();
		m_ShowTechnicalNameColAction.updateEnablement();
		m_ShowAspectDescAction.updateEnablement();
		m_ShowActionLabelsAction.updateEnablement();
		m_AddDropDownAction.updateEnablement();
		m_DeleteDropDownAction.updateEnablement();
		m_MoveDropDownAction.updateEnablement();
		m_PasteDropDownAction.updateEnablement();
		m_FindFilterDropDownAction.updateEnablement();
		m_AttachmentDropDownAction.updateEnablement();
		m_ViewOptionsDropDownAction.updateEnablement();
	}

	@Override
	public void documentChanged() {
		// A null node means the change applies to the whole document. In that case no attachment
		// listeners are notified.
		documentChanged(null);
	}

	@Override
	public void changeEditorInput(IEditorInput input) {
		// check for linked open detail editors
		if (hasOpenLinkedDetailEditors(false)) {
			if (hasOpenLinkedDetailEditors(true)) {
				handleDirtyOpenLinkedDetailEditorsEncountered();
				return;
			}
			closeLinkedDetailEditors();
		}

		setInput(input);
		// Transfer Input of the Part to the Tree View
		m_viewer.setInput(((EDPGenericEditorInput) getEditorInput()).getDocument());
		// Set Editor part name
		setPartName(getEditorInput().getName());

		refreshControls();

		// Run the keep alive core.
		KeepAliveManager.getInstance().runKeepAliveCore();

		updateVisibility();

		m_viewer.refresh();
		// The dirty flag is cleared only after the refresh, so that loading a new document never
		// leaves the editor dirty.
		setDirty(false, null);
		firePropertyChange(IEditorPart.PROP_INPUT);

		// When filters are active, every node is expanded so all matches are visible. Without
		// filters, only the root is expanded and the first element is selected.
		if (m_viewer.getFilters().length > 0) {
			setExpanded(true);
		} else {
			expandRootAndPreSelectFirstElementInDoc();
		}

		// Outline-Page aktualisieren
		m_OutlinePage.changeDocument();

		// Send change input event
		notifyEditorInputChange();

		// Show search results
		if (m_searchConfiguration != null) {
			int iCount = count(m_searchConfiguration);
			SearchDialog.showResults(iCount);
		}
	}

	@Override
	public void changeEditorInput(IEditorInput input, boolean bReselectNode, boolean bRefresh) {
		IEDNode nodeToReselect = null;
		IEDNode[] expandedElements = null;

		// The selection and expanded nodes must be captured before the input changes, because
		// changeEditorInput resets expansion and selection.
		if (bReselectNode) {
			nodeToReselect = getSelectedElement();
			expandedElements = getExpandedElements();
		}

		if (bRefresh) {
			handleRefreshCore();
		}

		changeEditorInput(input);

		if (bReselectNode) {
			restoreExpandedStatesAndSelection(nodeToReselect, expandedElements);
		}
	}

	/**
	 * Sends an editor input change event to all subscribers.
	 */
	private void notifyEditorInputChange() {
		// Subscribers receive the new document's DTDN under the key "dtdn". IEventBroker.sendEvent
		// delivers the event synchronously.
		Map<String, Object> inputChangeProperties = new HashMap<>();
		inputChangeProperties.put("dtdn", getMyDocument().getDocTypeDocNumber());
		EventBrokerManager.getInstance().getEventBroker().sendEvent("com/prironix/aps/desktop/structuredDocumentEditor/part/inputChange", inputChangeProperties);
	}

	/**
	 * syncExec blocks the notifying thread until the UI thread has handled the change. Events
	 * arriving after dispose are ignored. A document that was not editable when loaded is never
	 * marked dirty here.
	 */
	@Override
	public void documentChanged(final IEDNode changedNode) {
		getSite().getShell().getDisplay().syncExec(new Runnable() {
			@Override
			public void run() {
				if (!m_bDisposed) {
					if (m_bIsEditable) {
						// While an inline cell editor is active, the change is handled later on a
						// separate thread, so that refreshing the viewer does not disrupt the edit
						// in progress.
						if (m_VESupport != null && m_VESupport.isInEditing()) {
							new DelayedHandleDocContentChangedThread(changedNode).start();
						} else {
							// calling the core method directly
							handleDocContentChangedCore(changedNode);
							if (changedNode != null && changedNode.isAttachment()) {
								notifyAttachmentNodeModifiedListeners(changedNode);
							}
						}
					}
				}
				updateMessageBar();
			}
		});
	}

	/**
	 * Setting the editor dirty and updating the name and banner happen at once. The viewer refresh
	 * is queued with asyncExec and runs after the current UI event has finished. The viewer may be
	 * null by that time, so it is checked.
	 */
	private void handleDocContentChangedCore(IEDNode changedNode) {
		setDirty(true, changedNode);

		setPartName(getEditorInput().getName());
		refreshBannerArea();

		Display.getDefault().asyncExec(() -> {
			if (m_viewer != null) {
				m_viewer.refresh();
			}
		});
	}
}
