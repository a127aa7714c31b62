package com.prironix.aps.desktop.structuredDocumentEditor.part_new;
import com.prironix.aps.desktop.structuredDocumentEditor.part_new.Editing_new.StructuredDocumentEditingSupport_new;
import com.prironix.aps.desktop.structuredDocumentEditor.statusline.ITableSelectionProvider;
import com.prironix.commons.sys.utils.FileHashContainer;
import com.prironix.commons.ui.widgets.searching.ISearchHandler;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.edd.definition.model.DefaultAttachmentAction;
import com.prironix.edp.commons.edd.document.model.IDocumentListener;
import com.prironix.edp.commons.edd.document.model.IEDNode;
import com.prironix.edp.commons.edd.document.model.IEDPDocument;
import com.prironix.edp.commons.edd.document.model.LockStatus;
import com.prironix.edp.desktop.attachments.AttachmentActionsManager;
import com.prironix.edp.desktop.attachments.DefaultAttachmentDownloadCallback;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.util.List;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.resource.ColorRegistry;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.nebula.jface.gridviewer.GridViewerColumn;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.part.EditorPart;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;

public class StructuredDocumentEditor_new 
extends EditorPart
implements 	IDocumentListener, KeyListener, ControlListener,
			TraverseListener, MouseListener, MouseMoveListener, IPropertyChangeListener, ISelectionChangedListener,
			ISearchHandler, ITableSelectionProvider, IPartListener
{
	private Grid m_tree						= null;
	private GridViewerColumn	m_ValueColumn	= null;
	
	private StructuredDocumentEditingSupport_new	m_VESupport	= null;
	
	private boolean						m_bIsEditable;
	private boolean						m_bSameDocumentOpenInOtherEditor	= false;
	private Composite					m_cmpMessage						= null;
	private Label						m_lblMessage						= null;
	private Composite					m_NotVisibleComposite				= null;
	
	private Button						m_btnRestoreAction					= null;
	
	private static int[] $SWITCH_TABLE$com$prironix$edp$commons$edd$definition$model$DefaultAttachmentAction = $SWITCH_TABLE$com$prironix$edp$commons$edd$definition$model$DefaultAttachmentAction();

	private void updateMessageBar()
	{
		// Runs later on the UI thread because this method is also called from the worker thread of
		// the edit-attachment runnable, and SWT widgets may only be touched on the UI thread.
		Display.getDefault().asyncExec(new Runnable()
		{

			@Override
			public void run()
			{
				// The editor may have been disposed before this queued runnable runs, so every
				// widget is checked first.
				if (	(m_cmpMessage != null) &&
						!m_cmpMessage.isDisposed())
				{
					IEDPDocument	m_EDPDocument	= getMyDocument();
					GridData		gridData		= (GridData) m_cmpMessage.getLayoutData();
					boolean			bIsVisible		= true;
					
					// The restore button is hidden before each evaluation; only the old-version
					// branch can show it again.
					m_btnRestoreAction.setVisible(false);
					((GridData)m_btnRestoreAction.getLayoutData()).exclude = true;
					
					// The conditions are checked in priority order and only the first match sets
					// the message: old version, doc type permission, number range, foreign lock,
					// same document in another tab, edited attachments.
					if (m_EDPDocument.isOldVersion())
					{
						boolean	bMayRestoreDocument	= EDPSessionManager.getActiveSession().mayRestoreDocument(m_EDPDocument.getRoot().getDefinition().getDocumentDefinition(), m_EDPDocument.getDocTypeDocNumber()); 
						
						if (bMayRestoreDocument)
						{
							m_lblMessage.setText(Messages.bind(Messages.StructuredDocumentEditor_new_message_olddocumentversion, Integer.valueOf(m_EDPDocument.getDocumentVersion())));
						}
						else
						{
							m_lblMessage.setText(Messages.bind(Messages.StructuredDocumentEditor_new_message_oldfixdocumentversion, Integer.valueOf(m_EDPDocument.getDocumentVersion())));
						}
						
						m_btnRestoreAction.setVisible(bMayRestoreDocument);
						((GridData)m_btnRestoreAction.getLayoutData()).exclude = !bMayRestoreDocument;
					}
					else if (!m_EDPDocument.satisfiesEDDEditabilityRestrictions())
					{
						m_lblMessage.setText(Messages.StructuredDocumentEditor_new_message_noDocTypePermission);
					}
					else if (!m_EDPDocument.hasEditabilityNumberRangePrivilege())
					{
						m_lblMessage.setText(Messages.StructuredDocumentEditor_new_message_noNumberRangePermission);
					}
					else if (m_EDPDocument.getLockStatus() == LockStatus.lsForeignLock)
					{
						// The lock owner is compared with the current user ignoring case; a match
						// gets the own-client lock message instead of the foreign lock message.
						if (EDPSessionManager.getActiveSession().getUserID().equalsIgnoreCase(m_EDPDocument.getForeignLockOwner()))
						{
							m_lblMessage.setText(Messages.bind(Messages.StructuredDocumentEditor_new_message_clientlockeddocument, m_EDPDocument.getForeignLockOwner()));
						}
						else
						{
							m_lblMessage.setText(Messages.bind(Messages.StructuredDocumentEditor_new_message_lockeddocument, m_EDPDocument.getForeignLockOwner()));
						}
					}
					else if (m_bSameDocumentOpenInOtherEditor)
					{
						m_lblMessage.setText(Messages.StructuredDocumentEditor_new_message_documentopeninanothertab);
					}
					else if (m_EDPDocument.hasEditedAttachments())
					{
						m_lblMessage.setText(Messages.StructuredDocumentEditor_new_message_editedAttachments);
					}
					else
					{
						m_lblMessage.setText("");
						bIsVisible = false;
					}
					
					m_cmpMessage.setVisible(bIsVisible);
					// Setting exclude lets the grid layout drop the bar's space; hiding it alone
					// would leave an empty gap.
					gridData.exclude = !bIsVisible;
					m_cmpMessage.getParent().layout(true, true);
				}
				
				if (	(m_ValueColumn != null) &&
						!m_ValueColumn.getColumn().isDisposed())
				{
					// Cell editing exists only while editing support is set; null turns editing
					// off for the value column.
					if (m_bIsEditable)
					{
						m_ValueColumn.setEditingSupport(m_VESupport);
					}
					else
					{
						m_ValueColumn.setEditingSupport(null);
					}
				}
			}
		});
	}
	
	private void updateVisibility()
	{
		if (	(m_NotVisibleComposite != null) &&
				!m_NotVisibleComposite.isDisposed() &&
				(m_tree != null) &&
				!m_tree.isDisposed())
		{
			IEDPDocument 	m_EDPDocument	= getMyDocument();
			boolean			bIsVisible		= m_EDPDocument.isVisible();
			
			m_tree.setVisible(bIsVisible);
			
			m_NotVisibleComposite.setVisible(!bIsVisible);
			((GridData) m_NotVisibleComposite.getLayoutData()).exclude = bIsVisible;
			
			// Layout is recomputed from the placeholder outward, then the info row and content
			// area, so that every level picks up the changed exclude flag.
			m_NotVisibleComposite.layout();
			m_NotVisibleComposite.getParent().layout();
			m_NotVisibleComposite.getParent().getParent().layout();
			m_cmpInfoRow.layout();
			m_cmpContentArea.layout(true, true);
		}
	}

	private final ColorRegistry		m_colorRegistry;
	private Composite				m_parentComposite	= null;
	private Composite				m_cmpContentArea	= null;
	private Composite				m_cmpInfoRow		= null;
	
	public void toggleAspectDescRow(boolean bShow)
	{
		((GridData)m_cmpInfoRow.getLayoutData()).exclude = !bShow;
		m_cmpInfoRow.setVisible(bShow);
		
		m_cmpInfoRow.layout();
		m_cmpContentArea.layout(true, true);
		
		m_NotVisibleComposite.layout();
	}
	
	private GridViewerColumn	m_TechnicalNameColumn	= null;
	
	public void toggleTechnicalNameCol(boolean bShow)
	{
		m_TechnicalNameColumn.getColumn().setVisible(bShow);
		if (bShow)
		{
			m_TechnicalNameColumn.getColumn().setWidth(120);
		}
		else
		{
			m_TechnicalNameColumn.getColumn().setWidth(0);
		}

		scaleValueColumn();
	}
	
	private StructuredDocumentOutlinePage m_OutlinePage = new StructuredDocumentOutlinePage();
	
	@SuppressWarnings("rawtypes")
	@Override
	public Object getAdapter(Class adapter)
	{
	        if (adapter.equals(IContentOutlinePage.class))
	        {
	    		return m_OutlinePage;
	        }
	        return super.getAdapter(adapter);
	}

	public void partActivated(IWorkbenchPart part)
	{
		// Listeners get events for every part, so the frame color is set only when this editor is
		// the active one.
		IEditorPart activeEditor = part.getSite().getPage().getActiveEditor();
		if (activeEditor != null) 
		{
			if(activeEditor.equals(this)) 
			{
				this.m_parentComposite.setBackground(m_colorRegistry.get("com.prironix.preferences.themeElementCategory.StructuredDocEditor.ColordefFrame"));
			}
		}
	}

	public void partBroughtToTop(IWorkbenchPart part) {
		
	}

	public void partClosed(IWorkbenchPart part) {
		
	}

	public void partDeactivated(IWorkbenchPart part)
	{
		// Deactivation resets the frame without checking which part was deactivated.
		this.m_parentComposite.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
	}
	
	public void partOpened(IWorkbenchPart part) {
		
	}
	
	private void activate()
	{
		this.getSite().getPage().activate(this);
	}
	
	@SuppressWarnings("unchecked")
	public IEDNode getPreviousNode()
	{
		// Looks only among siblings with the same definition. Example: for siblings A, B, C,
		// selecting B gives A. Selecting A, a root node or a row without a node gives null.
		GridItem selItem = getSelectedItem();
		
		if (selItem == null) return null;
		
		IEDNode previousNode = null;
		
		if (selItem.getData() instanceof IEDNode)
		{
			IEDNode node = (IEDNode) selItem.getData();
			
			if (node.getParent() == null) return null;
			
			boolean bFound = false;
			
			for(IEDNode child : (List<IEDNode>) node.getParent().getChildrenByDef(node.getDefinition())) {
				if (child.equals(node))
					bFound = true;
				
				if (bFound)
					return previousNode;
				else 
					previousNode = child;
			}
		}
		return null;
	}
	
	@SuppressWarnings("unchecked")
	public IEDNode getNextNode()
	{
		// For siblings A, B, C, selecting B gives C, and selecting C gives null.
		GridItem selItem = getSelectedItem();
		
		if (selItem == null) return null;
		
		if (selItem.getData() instanceof IEDNode)
		{
			IEDNode node = (IEDNode) selItem.getData();
			
			if (node.getParent() == null) return null;
			
			boolean bFound = false;
			
			for(IEDNode child : (List<IEDNode>) node.getParent().getChildrenByDef(node.getDefinition())) {
				if (bFound)
					return child;
				
				if (child.equals(node))
					bFound = true;
			}
		}
		return null;
	}
	
	private IEDNode getFirstNodeWithSameDefinition() {
		List<IEDNode> siblings = getSiblingNodes();
		if (siblings != null) {
			return siblings.get(0);
		}
		return null;
	}

	private IEDNode getLastNodeWithSameDefinition() {
		List<IEDNode> siblings = getSiblingNodes();
		if (siblings != null) {
			return siblings.get(siblings.size() - 1);
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private List<IEDNode> getSiblingNodes() {
		IEDNode selectedNode = null;
		
		GridItem selItem = getSelectedItem();
		
		if (selItem != null) {
			if (selItem.getData() instanceof IEDNode) {
				selectedNode = (IEDNode) selItem.getData();
			}
		}

		if (selectedNode != null) {
			if (selectedNode.getParent() != null) {
				return selectedNode.getParent().getChildrenByDef(selectedNode.getDefinition());
			}
		} 
		
		return null;
	}

	
	
	public void handleCutAndAddNodeLast()
	{
		// A row must be selected. The expanded state and the target sibling are read before the
		// cut, because the cut changes the selection.
		boolean bExpanded = getSelectedItem().isExpanded();
		
		IEDNode lastNodeWithSameDef = getLastNodeWithSameDefinition();
		handleCut();
		// The node is pasted after the last sibling, and then the new last sibling, which is the
		// moved node, is selected.
		fastSelect(lastNodeWithSameDef, true, true);
		handlePasteAfterSelection();

		fastSelect(getLastNodeWithSameDefinition(), true, true);
		
		expandSelectedSubtree(bExpanded);
	}
	
	public void handleCutAndAddNodeFirst()
	{
		boolean bExpanded = getSelectedItem().isExpanded();
		
		IEDNode firstNodeWithSameDef = getFirstNodeWithSameDefinition();
		handleCut();
		// The node is pasted before the first sibling, and then selectPrevious moves the selection
		// onto the pasted node.
		fastSelect(firstNodeWithSameDef, true, true);
		handlePasteBeforeSelection();
		
		selectPrevious();
		
		expandSelectedSubtree(bExpanded);
	}
	
	public void handleCutAndAddNodeBelow()
	{
		boolean bExpanded = getSelectedItem().isExpanded();
		
		// The former next sibling is the anchor. Pasting after it moves the node one place down,
		// and its next node is the pasted one.
		IEDNode nextNode = getNextNode();
		handleCut();
		fastSelect(nextNode, true, true);
		handlePasteAfterSelection();
		
		fastSelect(getNextNode(), true, true);
		
		expandSelectedSubtree(bExpanded);
	}
	
	public void handleCutAndAddNodeAbove()
	{
		boolean expanded = getSelectedItem().isExpanded();
		
		// The former previous sibling is the anchor. Pasting before it moves the node one place
		// up, and selectPrevious lands on it.
		IEDNode previousNode = getPreviousNode();
		handleCut();
		fastSelect(previousNode, true, true);
		handlePasteBeforeSelection();
		
		selectPrevious();
		
		expandSelectedSubtree(expanded);
	}
	
	public void handleDownloadSelectedAttachment()
	{
		IEDNode attachmentNode = getPresentableAttachmentNode();
		
		if (attachmentNode != null)
		{
			// Returns without a message when the node does not allow reading.
			if (!attachmentNode.canReadExternalAttachment())
				return;
			
			// The download is refused when either flag is set, so a local change is never
			// overwritten by a server copy.
			if (	attachmentNode.hasAttachment() ||
					attachmentNode.isAttachmentEdited())
			{
				MessageDialog.openError(getSite().getShell(), Messages.StructuredDocumentEditor_new_dialogtitle_downloadAttachment, Messages.StructuredDocumentEditor_new_message_downloadAttachment_Failed_AttachmentChangedOrEdited);
				return;
			}
			
			final String	strAttachmentName	= attachmentNode.getValue();
			
			ProgressMonitorDialog monitor = new ProgressMonitorDialog(this.getSite().getShell());
			monitor.setOpenOnRun(true);
			
			try
			{
				// fork=true runs the download off the UI thread, and cancelable=true lets the user
				// abort. Cancelling ends in the InterruptedException that is ignored below.
				monitor.run(true, true, new IRunnableWithProgress()
						{
							@Override
							public void run(IProgressMonitor mon)
									throws InvocationTargetException,
									InterruptedException
							{
								AttachmentActionsManager.getInstance().downloadAttachment(strAttachmentName, new DefaultAttachmentDownloadCallback(mon));
							}
						});
			}
			catch (InvocationTargetException e)
			{
				throw new RuntimeException("Download selected attachment failed. Unknown exception occured.", e);
			}
			catch (InterruptedException e)
			{
				// ignore
			}
		}
	}
	
	public void handleOpenSelectedAttachmentExternal()
	{
		IEDNode attachmentNode = getPresentableAttachmentNode();
		
		if (attachmentNode != null)
		{
			if (!attachmentNode.canReadExternalAttachment())
				return;
			
			if (	attachmentNode.hasAttachment() ||
					attachmentNode.isAttachmentEdited())
			{
				MessageDialog.openError(getSite().getShell(), Messages.StructuredDocumentEditor_new_dialogtitle_openAttachment, Messages.StructuredDocumentEditor_new_message_openAttachment_Failed_AttachmentEdited);
				return;
			}
			
			final String strAttachmentName = attachmentNode.getValue();
			
			ProgressMonitorDialog monitor = new ProgressMonitorDialog(this.getSite().getShell());
			monitor.setOpenOnRun(true);
			
			try
			{
				monitor.run(true, true, new IRunnableWithProgress()
				{
					@Override
					public void run(IProgressMonitor mon) throws InvocationTargetException, InterruptedException
					{
						try
						{
							// The opened file is registered with the document; a null file is not
							// added.
							File openedAttachment = AttachmentActionsManager.getInstance().openAttachmentExternal(strAttachmentName, StructuredDocumentEditor_new.this.getMyDocument().getDocTypeDocNumber(), new DefaultAttachmentDownloadCallback(mon)).getFile();
							if (openedAttachment != null) StructuredDocumentEditor_new.this.getMyDocument().addOpenedAttachment(openedAttachment);
						}
						catch (Exception e)
						{
							// Any failure is shown as the temp-directory message. The dialog is
							// posted back to the UI thread because this code runs in the worker
							// thread.
							Display.getDefault().asyncExec(new Runnable() {
								
								@Override
								public void run()
								{
									MessageDialog.openError(getSite().getShell(), Messages.StructuredDocumentEditor_new_dialogtitle_openAttachment, Messages.StructuredDocumentEditor_new_message_openAttachment_Failed_CannotCreateTempDir);
								}
							});
						}
					}
				});
			}
			catch (InvocationTargetException e)
			{
				throw new RuntimeException("Open selected attachment failed. Unknown exception occured.", e);
			}
			catch (InterruptedException e)
			{
				// ignore
			}
		}
	}
	
	public void handleEditSelectedAttachmentExternal()
	{
		final IEDNode attachmentNode = getPresentableAttachmentNode();
		
		if (attachmentNode != null)
		{
			if (!attachmentNode.canEditExternalAttachment())
				return;
			
			// Only an attachment that has been changed but not edited is refused, so an attachment
			// already being edited can be opened again.
			if (	attachmentNode.hasAttachment() &&
					!attachmentNode.isAttachmentEdited())
			{
				MessageDialog.openError(getSite().getShell(), Messages.StructuredDocumentEditor_new_dialogtitle_editAttachment, Messages.StructuredDocumentEditor_new_message_editAttachment_Failed_AttachmentChanged);
				return;
			}
			
			final String strAttachmentName = attachmentNode.getValue();
			
			ProgressMonitorDialog monitor = new ProgressMonitorDialog(this.getSite().getShell());
			monitor.setOpenOnRun(true);
			
			try
			{
				monitor.run(true, true, new IRunnableWithProgress()
				{
					@Override
					public void run(IProgressMonitor mon) throws InvocationTargetException, InterruptedException
					{
						try
						{
							FileHashContainer hashContainer = AttachmentActionsManager.getInstance().openAttachmentExternal(strAttachmentName, StructuredDocumentEditor_new.this.getMyDocument().getDocTypeDocNumber(), new DefaultAttachmentDownloadCallback(mon));
							if (hashContainer != null)
							{
								// The node is pointed at the local file before the document
								// records the hash container; only after that is the bar updated
								// and the editor marked dirty.
								attachmentNode.editAttachment(hashContainer.getFile().toURI().toURL());
								StructuredDocumentEditor_new.this.getMyDocument().addOpenedEditAttachment(attachmentNode, hashContainer);
								updateMessageBar();
								StructuredDocumentEditor_new.this.setDirty(true, attachmentNode);
							}
						}
						catch (MalformedURLException e)
						{
							throw new RuntimeException("Cannot get URL for file.", e);
						}
						catch (Exception e)
						{
							Display.getDefault().asyncExec(new Runnable() {
								
								@Override
								public void run()
								{
									MessageDialog.openError(getSite().getShell(), Messages.StructuredDocumentEditor_new_dialogtitle_editAttachment, Messages.StructuredDocumentEditor_new_message_editAttachment_Failed_CannotCreateTempDir);
								}
							});
						}
						
					}
				});
			}
			catch (InvocationTargetException e)
			{
				throw new RuntimeException("Open selected attachment failed. Unknown exception occured.", e);
			}
			catch (InterruptedException e)
			{
				// ignore
			}
		}
	}
	
	public void handleOpenVisualAnnotator()
	{
		final IEDNode attachmentNode = getPresentableAttachmentNode();
		
		if (attachmentNode != null)
		{
			openDetailEditor(attachmentNode);
		}
	}
	
	public void executeDefaultAttachmentAction()
	{
		final IEDNode attachmentNode = getPresentableAttachmentNode();
		
		if (attachmentNode != null)
		{
			executeDefaultAttachmentActionCore(attachmentNode);
		}
	}
	
	private void executeDefaultAttachmentActionCore(IEDNode attachmentNode)
	{
		DefaultAttachmentAction defaultAction = attachmentNode.getAttachmentDefaultAction();
		
		// A node without its own default action uses the global default.
		if (defaultAction == null)
		{
			defaultAction = DefaultAttachmentAction.getDefault();
		}
		
		// case numbers are the values the switch table assigns to the action constants
		switch ($SWITCH_TABLE$com$prironix$edp$commons$edd$definition$model$DefaultAttachmentAction()[defaultAction.ordinal()])
		{
		case 1:
			handleOpenSelectedAttachmentExternal();
			break;
		case 2:
			handleEditSelectedAttachmentExternal();
			break;
		case 3:
			handleDownloadSelectedAttachment();
			break;
		case 4:
			openDetailEditor(attachmentNode);
			break;
		// Any action with no case here does nothing.
		default:
			break;
		}
	}
}
