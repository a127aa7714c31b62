package com.prironix.aps.desktop.structuredDocumentEditor.part;
import com.prironix.aps.desktop.structuredDocumentEditor.actions.AbstractEditorAction;
import com.prironix.aps.desktop.structuredDocumentEditor.statusline.ITableSelectionProvider;
import com.prironix.commons.ui.SsyMessageDialog;
import com.prironix.commons.ui.widgets.searching.ISearchHandler;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.edd.document.model.IDTDN;
import com.prironix.edp.commons.edd.document.model.IDocumentListener;
import com.prironix.edp.commons.edd.document.model.IEDNode;
import com.prironix.edp.commons.edd.document.model.IEDPDocument;
import com.prironix.edp.commons.errorhandling.RequestException;
import com.prironix.edp.commons.worklists.model.DocListKey;
import com.prironix.edp.commons.worklists.model.DocListManager;
import com.prironix.edp.commons.worklists.model.IDocListInfo;
import com.prironix.edp.desktop.attachments.AttachmentActionsManager;
import com.prironix.edp.desktop.attachments.DefaultAttachmentDownloadCallback;
import com.prironix.edp.desktop.model.EDPGenericEditorInput;
import com.prironix.edp.desktop.preferences.EDPDesktopPreferenceStore;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.resource.ColorRegistry;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.EditorPart;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;

/**
 * Editor part for a structured document that listens to its own workbench page, doc list changes
 * and viewer events, and serves as its own selection provider by exposing the document's type and
 * number.
 */
public class StructuredDocumentEditor extends EditorPart implements IDocumentListener, KeyListener, ControlListener,
		TraverseListener, MouseListener, MouseMoveListener, IPropertyChangeListener, ISelectionChangedListener, ISearchHandler,
		ITableSelectionProvider, IPartListener2, DocListManager.IDocListChangeListener, ISelectionProvider {

	private static final Logger LOGGER = LogManager.getLogger();

	private StructuredDocumentOutlinePage m_OutlinePage = new StructuredDocumentOutlinePage();

	private final EDPDesktopPreferenceStore m_edpStore = EDPDesktopPreferenceStore.getInstance();
	private final ColorRegistry m_colorRegistry;

	private AbstractEditorAction m_ShowTechnicalNameColAction;
	private AbstractEditorAction m_ShowAspectDescAction;
	private AbstractEditorAction m_ShowActionLabelsAction;

	private CustomGridTreeViewer m_viewer = null;

	private ActionContributionItem m_itmEditSwitch;
	private ActionContributionItem m_itmDocListA;
	private ActionContributionItem m_itmDocListB;
	private ActionContributionItem m_itmDocListC;
	private ActionContributionItem m_itmDocListD;
	private ActionContributionItem m_itmDocListE;
	private ToolBarManager m_tbmBanner;

	private Composite m_parentComposite;

	private CheckDocumentChangedMonitorThread m_DocumentChangeMonitorThread;

	private final Map<DocListKey, Boolean> m_docListStates;

	@SuppressWarnings("unchecked")
	@Override
	public Object getAdapter(Class adapter) {
		// The outline view always receives the same page instance that was created with this
		// editor.
		if (adapter.equals(IContentOutlinePage.class))
			return m_OutlinePage;

		return super.getAdapter(adapter);
	}

	/**
	 * A thread that has already ended cannot be restarted, so a dead monitor is replaced by a new
	 * one. A live monitor is left running, so calling this twice never starts a second thread.
	 */
	private void startCheckDocumentChangedMonitor() {
		if (m_edpStore.getBackgroundDocumentChangeCheckEnabled()
				&& (m_DocumentChangeMonitorThread == null || !m_DocumentChangeMonitorThread.isAlive())) {
			m_DocumentChangeMonitorThread = new CheckDocumentChangedMonitorThread();
			m_DocumentChangeMonitorThread.start();
		}
	}

	/**
	 * The field is cleared after cancelling so that the next start creates a fresh thread instead
	 * of seeing the old one.
	 */
	private void stopCheckDocumentChangedMonitor() {
        if (m_DocumentChangeMonitorThread != null) {
    		m_DocumentChangeMonitorThread.cancel();
    		m_DocumentChangeMonitorThread = null;
    	}
    }

	/*****************************
	 * Begin - part listener
	 *****************************/

	@Override
	public void partVisible(IWorkbenchPartReference partRef) {
	}

	@Override
	public void partOpened(IWorkbenchPartReference partRef) {
		// The page reports events for every part on it, so only the opening of this editor itself
		// is handled.
		if (partRef.getPart(false) == this) {
			activate();
			
			// The background change check runs only for the current version of a document loaded
			// from the database.
			if(!getMyDocument().isOldVersion() && m_edpStore.getBackgroundDocumentChangeCheckEnabled() && getMyDocument().hasDatabaseOrigin())
        		startCheckDocumentChangedMonitor();
		}
	}

	@Override
	public void partInputChanged(IWorkbenchPartReference partRef) {
		if (partRef.getPart(false) == this) {
			try {
				checkForOpenEditorsWithSameInput(getEditorInput());
			} catch (PartInitException e) {
				LOGGER.error("Failed to determine other opened editors", e);
			}
			// The monitor is stopped before restarting because start keeps a still-alive thread,
			// which would otherwise go on watching the old input.
			stopCheckDocumentChangedMonitor();
			if(!getMyDocument().isOldVersion())
				startCheckDocumentChangedMonitor();
		}
	}

	@Override
	public void partHidden(IWorkbenchPartReference partRef) {
		tryRememberEditorView(partRef);
	}

	@Override
	public void partDeactivated(IWorkbenchPartReference partRef) {
		m_parentComposite.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		tryRememberEditorView(partRef);
	}

	@Override
	public void partClosed(IWorkbenchPartReference partRef) {
		// Closing this editor ends its monitor. When any other part closes, editability and the
		// message bar of this editor are recomputed.
		if (partRef.getPart(false) == this) {
			stopCheckDocumentChangedMonitor();
		} else {
			updateEditability();
			updateMessageBar();
		}
	}

	@Override
	public void partBroughtToTop(IWorkbenchPartReference partRef) {
	}

	@Override
	public void partActivated(IWorkbenchPartReference partRef) {
		// Every editor with this id is notified, so isActiveEditor limits the restyling to the
		// instance that is actually active. The visibility toggles are reapplied from the shared
		// store because another instance may have changed them.
		if (partRef.getId().equals("com.prironix.aps.desktop.structuredDocumentEditor.part.StructuredDocumentEditor")
				&& isActiveEditor()) {
			m_parentComposite.setBackground(
					m_colorRegistry.get("com.prironix.preferences.themeElementCategory.StructuredDocEditor.ColordefFrame"));

			updateTechnicalNameColumnVisibility();
			updateEditorFooterVisibility();
			updateActionLabelVisibility();
		}
	}

	/**
	 * Runs on both hide and deactivate, so the content-mode switch is saved whenever the user
	 * leaves this editor.
	 */
	private void tryRememberEditorView(IWorkbenchPartReference partRef) {
		if (partRef.getId().equals("com.prironix.aps.desktop.structuredDocumentEditor.part.StructuredDocumentEditor")
				&& partRef.getPart(false) instanceof IEditorPart) {
			IEditorPart part = (IEditorPart) partRef.getPart(false);
			// Since the same editor could have been opened multiple times but with
			// the different inputs, it must be ensured to save the state only for
			// the one which refers to this editor's input.
			if (getEditorInput().equals(part.getEditorInput())) {
				m_edpStore.setEditorIsContentMode(m_itmEditSwitch.getAction().isChecked());
			}
		}
	}

	/*****************************
	 * End - part listener
	 *****************************/

	private void updateTechnicalNameColumnVisibility() {
		boolean bIsElementNameShown = m_edpStore.getShowEditorElementName();
		toggleTechnicalNameCol(bIsElementNameShown);
		m_ShowTechnicalNameColAction.setChecked(bIsElementNameShown);
	}

	private void updateEditorFooterVisibility() {
		boolean bIsEditorFooterShown = m_edpStore.getShowEditorFooter();
		toggleAspectDescRow(bIsEditorFooterShown);
		m_ShowAspectDescAction.setChecked(bIsEditorFooterShown);
	}

	private void updateActionLabelVisibility() {
		boolean bIsActionLabelsShown = m_edpStore.getShowActionLabels();
		toggleActionLabels(bIsActionLabelsShown);
		m_ShowActionLabelsAction.setChecked(bIsActionLabelsShown);
	}

	/*****************************
	 * Begin - Banner actions
	 *****************************/

	@Override
	public void docListChanged(IDocListInfo changedListInfo) {
		// Changes to the history list are ignored. The states are refreshed on the calling thread,
		// and only the toolbar work is posted to the display thread.
		if (!(changedListInfo.getListKey() == DocListKey.DOCLIST_HISTORY)) {
			refreshDocListStates();

			Display.getDefault().asyncExec(new Runnable() {
				@Override
				public void run() {
					updateBannerToolbar();
				}
			});
		}
	}

	/**
	 * For inputs of another type the map stays unchanged. A failed request keeps the previous
	 * state for that key and does not stop the remaining keys.
	 */
	private void refreshDocListStates() {
		IEditorInput input = getEditorInput();
		if (!(input instanceof EDPGenericEditorInput)) {
			return;
		}
		IDTDN doc = ((EDPGenericEditorInput) input).getDocument().getDocTypeDocNumber();

		for (DocListKey key : DocListKey.values()) {
			if (key != DocListKey.DOCLIST_HISTORY) {
				try {
					boolean bIsInList = DocListManager.getInstance().isDocumentInList(
							EDPSessionManager.getActiveSession(), doc, key);
					m_docListStates.put(key, bIsInList);
				} catch (RequestException e) {
					LOGGER.error("Failed to request doclist " + key.name(), e);
				}
			}
		}
	}

	/**
	 * All doc list toggle items are shown or hidden together.
	 */
	private void updateBannerToolbar() {
		boolean bShowDocListItems = canAddDocumentToDocumentList();
		for (IContributionItem item : m_tbmBanner.getItems()) {
			if (item instanceof ActionContributionItem &&
				(((ActionContributionItem) item).getAction() instanceof ToggleDocListAction)) {

				item.setVisible(bShowDocListItems);
			}
		}
		// This update has to run before tagging, because the test names are set on the tool item
		// widgets that it creates.
		m_tbmBanner.update(true);
		
		if (bShowDocListItems) {
			m_itmDocListA.getWidget().setData("TEST_COMP_NAME", "StructuredDocumentEditor_ToolItem_Banner_DocListA");
			m_itmDocListB.getWidget().setData("TEST_COMP_NAME", "StructuredDocumentEditor_ToolItem_Banner_DocListB");
			m_itmDocListC.getWidget().setData("TEST_COMP_NAME", "StructuredDocumentEditor_ToolItem_Banner_DocListC");
			m_itmDocListD.getWidget().setData("TEST_COMP_NAME", "StructuredDocumentEditor_ToolItem_Banner_DocListD");
			m_itmDocListE.getWidget().setData("TEST_COMP_NAME", "StructuredDocumentEditor_ToolItem_Banner_DocListE");
		}

		if (EDPSessionManager.getActiveSession()
				.isEnableHTMLView(getMyDocument().getDocTypeDocNumber().getDocType())) {
			m_itmEditSwitch.getWidget().setData("TEST_COMP_NAME", "StructuredDocumentEditor_ToolItem_Banner_Edit");
		}
	}

	/**
	 * Requires a document from the database that is not an old version and whose number is not
	 * blank. A number of "  " also counts as blank.
	 */
	private boolean canAddDocumentToDocumentList() {
		IEditorInput input = getEditorInput();
		if (input instanceof EDPGenericEditorInput) {
			IEDPDocument document = ((EDPGenericEditorInput) input).getDocument();
			IDTDN dtdn = document.getDocTypeDocNumber();
			if(document.hasDatabaseOrigin() && !document.isOldVersion() && !dtdn.getDocNumber().isBlank()) {
				return true;
			}
			return false;
		}
		return false;
	}

	/*****************************
	 * End - Banner actions
	 *****************************/

	@Override
	public ISelection getSelection() {
		IEditorInput input = getEditorInput();
		if (input instanceof EDPGenericEditorInput) {
			IEDPDocument document = ((EDPGenericEditorInput) input).getDocument();
			IDTDN dtdn = document.getDocTypeDocNumber();
			if(document.hasDatabaseOrigin() && !document.isOldVersion() && !dtdn.getDocNumber().isBlank()) {
				return new StructuredSelection(dtdn);
			}
		}
		return StructuredSelection.EMPTY;
	}

	@Override
	public void setSelection(ISelection selection) {
		// Selection is derived only from the editor input, so external requests to change it have
		// no effect.
		return;
	}

	private void activate() {
		getSite().getPage().activate(this);
	}

	/**
	 * Only siblings with the same definition are searched. For siblings [a, b, c], current b gives
	 * a, while current a gives null. It also returns null for no selection, non-node data, a root
	 * node, or a node not among its siblings.
	 */
	public IEDNode getPreviousNode() {
			GridItem curGI = getSelectedItem();
			if (curGI == null)
				return null;
			IEDNode curNode = null;
			if (curGI.getData() instanceof IEDNode) {
				curNode = (IEDNode) curGI.getData();
				if (curNode.getParent() == null) {
					return null;
				}

				List<IEDNode> siblings = curNode.getParent().getChildrenByDef(curNode.getDefinition());
				
				boolean bWasPrevious = false;
				IEDNode previousNode = null;

				for (Iterator<IEDNode> iterator = siblings.iterator(); iterator.hasNext();) {
					IEDNode sibling = iterator.next();

					if(sibling.equals(curNode))
						bWasPrevious = true;
					
					if(bWasPrevious)
						return previousNode;

					previousNode = sibling;
				}
			} else {
				return null;
			}
			return null;
		}
	
	/**
	 * For siblings [a, b, c], current b gives c, while current c gives null. The same null cases
	 * apply as for getPreviousNode.
	 */
	public IEDNode getNextNode() {
		GridItem curGI = getSelectedItem();
		if (curGI == null)
			return null;
		IEDNode curNode = null;
		if (curGI.getData() instanceof IEDNode) {
			curNode = (IEDNode) curGI.getData();
			if (curNode.getParent() == null) {
				return null;
			}
					
			List<IEDNode> siblings = curNode.getParent().getChildrenByDef(curNode.getDefinition());
			boolean bIsNext = false;

			for (Iterator<IEDNode> iterator = siblings.iterator(); iterator.hasNext();) {
				IEDNode sibling = iterator.next();
				
				if(bIsNext) {
					return sibling;
				}
				
				if(sibling.equals(curNode))
					bIsNext = true;
			}
		} else {
			return null;
		}

		return null;
	}
	
	private IEDNode getFirstNodeWithSameDefinition() {
		List<IEDNode> siblings = getSiblingNodes();
							
		if(siblings != null)
			return siblings.get(0);
		else
			return null;
	}

	private IEDNode getLastNodeWithSameDefinition() {
		List<IEDNode> siblings = getSiblingNodes();
		if(siblings != null)
			return siblings.get(siblings.size()-1);
		else
			return null;
	}

	/**
	 * Returns null when nothing is selected, the selected data is not a node, or the node is a
	 * root.
	 */
	private List<IEDNode> getSiblingNodes(){
		IEDNode curNode = null;
		
		GridItem curGI = getSelectedItem();
		if(curGI != null && curGI.getData() instanceof IEDNode)
			curNode = (IEDNode) curGI.getData();
		
		if (curNode != null && curNode.getParent() != null) {
			return curNode.getParent().getChildrenByDef(curNode.getDefinition());
		} else {
			return null;
		}
	}

	/**
	 * The expansion state and the target node are captured before the cut, because the cut removes
	 * the selected item. The node is then pasted after the last sibling with the same definition.
	 */
	public void handleCutAndAddNodeLast() {
		GridItem selectedItem = getSelectedItem();
		if (selectedItem == null)
			return;
		
		boolean bIsExpanded = selectedItem.isExpanded();
		IEDNode lastNode = getLastNodeWithSameDefinition();
		if (lastNode == null)
			return;
		
		handleCut();
		fastSelect(lastNode, false, false);
		IEDNode pastedNode = handlePasteAfterSelection();
		selectNodeWithRefresh(pastedNode, bIsExpanded);
	}

	public void handleCutAndAddNodeFirst() {
		GridItem selectedItem = getSelectedItem();
		if (selectedItem == null)
			return;
		
		boolean bIsExpanded = selectedItem.isExpanded();
		IEDNode firstNode = getFirstNodeWithSameDefinition();
		if (firstNode == null)
			return;
		
		// The order matters: cut, select the target without refresh, paste relative to it, then
		// reselect the pasted node.
		handleCut();
		fastSelect(firstNode, false, false);
		IEDNode pastedNode = handlePasteBeforeSelection();
		selectNodeWithRefresh(pastedNode, bIsExpanded);
	}

	/**
	 * Moves the node one place down by pasting it after its next sibling. Nothing happens when the
	 * node is already last.
	 */
	public void handleCutAndAddNodeBelow() {
		GridItem selectedItem = getSelectedItem();
		if (selectedItem == null)
			return;

		boolean bIsExpanded = selectedItem.isExpanded();
		IEDNode nextNode = getNextNode();
		if (nextNode == null)
			return;
		
		handleCut();
		fastSelect(nextNode, false, false);
		IEDNode pastedNode = handlePasteAfterSelection();
		selectNodeWithRefresh(pastedNode, bIsExpanded);
	}

	/**
	 * Moves the node one place up by pasting it before its previous sibling. Nothing happens when
	 * the node is already first.
	 */
	public void handleCutAndAddNodeAbove() {
		GridItem selectedItem = getSelectedItem();
		if (selectedItem == null)
			return;

		boolean bIsExpanded = selectedItem.isExpanded();
		IEDNode previousNode = getPreviousNode();
		if (previousNode == null)
			return;
		
		handleCut();
		fastSelect(previousNode, false, false);
		IEDNode pastedNode = handlePasteBeforeSelection();
		selectNodeWithRefresh(pastedNode, bIsExpanded);
	}

	/**
	 * Only the parent's subtree is refreshed when the viewer already holds an item for it.
	 * Otherwise the whole tree is refreshed. After that the pasted node is selected and its
	 * previous expansion is restored.
	 */
	private void selectNodeWithRefresh(IEDNode node, boolean bExpanded) {
		
		if(node == null)
			return;

		IEDNode parentNode = node.getParent();
		if(parentNode != null && m_viewer.getCachedItem(parentNode) != null) 
			m_viewer.refresh(parentNode);	 
		else
			m_viewer.refresh();

		fastSelect(node, true, false);
		
		expandSelectedSubtree(bExpanded);
	}

	/**
	 * Nothing happens without a presentable node or without read permission. A node whose
	 * attachment has been changed or edited gets an error dialog instead of a download.
	 */
	public void handleDownloadSelectedAttachment() {
		IEDNode attachmentNode = getPresentableAttachmentNode();

		if (attachmentNode != null) {
			if (!attachmentNode.canReadExternalAttachment()) {
				return;
			}

			if (attachmentNode.hasAttachment() || attachmentNode.isAttachmentEdited()) {
				SsyMessageDialog.openError(getSite().getShell(),
						Messages.getInstance()
								.getStaticText("StructuredDocumentEditor_dialogtitle_downloadAttachment"),
						Messages.getInstance()
								.getStaticText("StructuredDocumentEditor_message_downloadAttachment_Failed_AttachmentChangedOrEdited"));
				return;
			}

			final String strAttachmentName = attachmentNode.getValue();

			ProgressMonitorDialog progressDialog = new ProgressMonitorDialog(getSite().getShell());
			progressDialog.setOpenOnRun(true);
			try {
				// Runs forked and cancelable. A failure inside the runnable is rethrown as a
				// RuntimeException, while cancellation ends quietly.
				progressDialog.run(true, true, new IRunnableWithProgress() {
					@Override
					public void run(IProgressMonitor monitor)
							throws InvocationTargetException, InterruptedException {
						AttachmentActionsManager.getInstance().downloadAttachment(strAttachmentName,
								new DefaultAttachmentDownloadCallback(monitor));
					}
				});
			} catch (InvocationTargetException e) {
				throw new RuntimeException("Download selected attachment failed. Unknown exception occured.", e);
			} catch (InterruptedException e) {
			}
		}
	}

	public void handleOpenSelectedAttachmentExternal() {
		IEDNode attachmentNode = getPresentableAttachmentNode();

		if (attachmentNode != null) {
			if (!attachmentNode.canReadExternalAttachment()) {
				return;
			}

			if (attachmentNode.hasAttachment() || attachmentNode.isAttachmentEdited()) {
				SsyMessageDialog.openError(getSite().getShell(),
						Messages.getInstance().getStaticText("StructuredDocumentEditor_dialogtitle_openAttachment"),
						Messages.getInstance()
								.getStaticText("StructuredDocumentEditor_message_openAttachment_Failed_AttachmentEdited"));
				return;
			}

			final String strAttachmentName = attachmentNode.getValue();

			ProgressMonitorDialog progressDialog = new ProgressMonitorDialog(getSite().getShell());
			progressDialog.setOpenOnRun(true);
			try {
				progressDialog.run(true, true, new IRunnableWithProgress() {
					@Override
					public void run(IProgressMonitor monitor)
							throws InvocationTargetException, InterruptedException {
						// The runnable runs on a forked thread, so the error dialog is posted to
						// the display thread with asyncExec rather than opened directly.
						try {
							File openedFile = AttachmentActionsManager.getInstance()
									.openAttachmentExternal(strAttachmentName, getMyDocument().getDocTypeDocNumber(),
											new DefaultAttachmentDownloadCallback(monitor))
									.getFile();
							// The temporary file is recorded on the document only when one was
							// actually produced.
							if (openedFile != null) {
								// add the temporary saved attachment
								getMyDocument().addOpenedAttachment(openedFile);
							}
						} catch (IOException e) {
							Display.getDefault().asyncExec(new Runnable() {
								@Override
								public void run() {
									SsyMessageDialog.openError(getSite().getShell(),
											Messages.getInstance().getStaticText(
													"StructuredDocumentEditor_dialogtitle_openAttachment"),
											Messages.getInstance().getStaticText(
													"StructuredDocumentEditor_message_openAttachment_Failed_CannotCreateTempDir"));
								}
							});
							LOGGER.debug("The attachment could not be opened because it could not be downloaded.", e);
						}
					}
				});
			} catch (InvocationTargetException e) {
				throw new RuntimeException("Open selected attachment failed. Unknown exception occured.", e);
			} catch (InterruptedException e) {
			}
		}
	}
}
