package com.prironix.aps.desktop.structuredDocumentEditor.part_new;
import com.prironix.aps.desktop.structuredDocumentEditor.statusline.ITableSelectionProvider;
import com.prironix.commons.sys.search.SearchConfiguration;
import com.prironix.commons.ui.util.BundleResourceManager;
import com.prironix.commons.ui.widgets.searching.ISearchHandler;
import com.prironix.commons.ui.widgets.searching.SearchDialog;
import com.prironix.edp.commons.edd.document.filter.NodeAbsolutePathFilter;
import com.prironix.edp.commons.edd.document.model.DTDN;
import com.prironix.edp.commons.edd.document.model.IDocumentListener;
import com.prironix.edp.commons.edd.document.model.IEDNode;
import com.prironix.edp.commons.edd.document.model.PasteStrategy;
import com.prironix.edp.desktop.attachments.AttachmentActionsManager;
import com.prironix.edp.desktop.detaileditor.DetailEditorFactoryInfo;
import com.prironix.edp.desktop.keepalive.KeepAliveManager;
import com.prironix.edp.desktop.model.EDPGenericEditorInput;
import com.prironix.edp.desktop.osgi.EventBrokerManager;
import com.prironix.edp.privatestore.doclist.workflow.DocWorkflowManager;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.part.EditorPart;

public class StructuredDocumentEditor_new extends EditorPart implements IDocumentListener, 
		KeyListener, ControlListener, TraverseListener, MouseListener, MouseMoveListener, IPropertyChangeListener, ISelectionChangedListener,
		ISearchHandler, ITableSelectionProvider, IPartListener
{
	/**
	 * Static, so one clipboard node is shared by every editor instance. A node cut or copied in
	 * one editor enables the paste entries in all of them. Null means there is nothing to paste.
	 */
	private static IEDNode s_ClipboardNode = null;

	private final BundleResourceManager m_BndlRsrcManager;
	private StructuredDocumentOutlinePage m_OutlinePage = new StructuredDocumentOutlinePage();


	private Grid m_tree = null;

	private CustomGridTreeViewer m_viewer = null;
	
	private boolean m_bIsEditable;
	private SearchConfiguration m_searchConfiguration;


	private void createTreePopup() {
		
		MenuManager mmContext = new MenuManager();
		// The menu is emptied and rebuilt on every showing. This is why the attachment and
		// detail-editor entries can follow the current selection without piling up duplicates.
		mmContext.setRemoveAllWhenShown(true);
        mmContext.addMenuListener(new IMenuListener()
        {
            @Override
			public void menuAboutToShow(IMenuManager mgr)
            {
		        mgr.add(new Action() {
		        	@Override
		        	public ImageDescriptor getImageDescriptor() {
		        		// Borrows the workbench's standard Cut label and icon, so this entry looks
		        		// like the global Cut command.
		        		return ActionFactory.CUT.create(getSite().getWorkbenchWindow()).getImageDescriptor();
		        	}
		        	@Override
		        	public String getText() {
		        		return ActionFactory.CUT.create(getSite().getWorkbenchWindow()).getText();
		            }
		            @Override
		            public void run() {
		            	handleCut();
		            }
		            @Override
					public void runWithEvent(Event p_Event) {
		            	run();
		            }
		            
		            @Override
					public boolean isEnabled() {
		            	IEDNode selectedNode = getSelectedElement();
		            	// Cutting removes the node, so it needs an editable document, a deletable
		            	// node and no active filter.
		            	return m_bIsEditable && selectedNode != null && selectedNode.isDeletable() && !isFiltered();
		            }
		          });

		        mgr.add(new Action() {
		        	@Override
		        	public ImageDescriptor getImageDescriptor() {
		        		return ActionFactory.COPY.create(getSite().getWorkbenchWindow()).getImageDescriptor();
		        	}
		        	@Override
		        	public String getText() {
		        		return ActionFactory.COPY.create(getSite().getWorkbenchWindow()).getText();
		            }
		            @Override
		            public void run() {
		            	handleCopy();
		            }
		            @Override
					public void runWithEvent(Event p_Event) {
		            	run();
		            }
		            
		            @Override
					public boolean isEnabled() {
		            	
		            	// Copy leaves the document unchanged, so it is allowed on read-only
		            	// documents too; only a selection and no active filter are needed.
		            	return getSelectedElement() != null && !isFiltered();
		            }
		          });
		        mgr.add(new Action() {
		        	@Override
		        	public String getText() {
		        		return Messages.StructuredDocumentEditor_new_actiontext_cutAndAddNodeAbove;
		            }
		            @Override
		            public void run() {
		            	handleCutAndAddNodeAbove();
		            }
		            @Override
		            public void runWithEvent(Event p_Event) {
		            	run();
		            }
		            @Override
		            public boolean isEnabled() {

						// Enabled only when a previous node exists and the selection is not the
						// first node of its definition, the same rule as "cut and add first".
						return getPreviousNode() != null && !getSelectedElement().equals(getFirstNodeWithSameDefinition());
		            }
		          });
		        mgr.add(new Action() {
		        	@Override
		        	public String getText() {
		        		return Messages.StructuredDocumentEditor_new_actiontext_cutAndAddNodeBelow;
		            }
		            @Override
		            public void run() {
		            	handleCutAndAddNodeBelow();
		            }
		            @Override
		            public void runWithEvent(Event p_Event) {
		            	run();
		            }
		            @Override
		            public boolean isEnabled() {
		            	//not last node of same definition
						return getNextNode() != null && ! getSelectedElement().equals(getLastNodeWithSameDefinition());
		            }
		          });
		        mgr.add(new Action() {
		        	@Override
		        	public String getText() {
		        		return Messages.StructuredDocumentEditor_new_actiontext_cutAndAddNodeFirst;
		            }
		            @Override
		            public void run() {
		            	handleCutAndAddNodeFirst();
		            }
		            @Override
		            public void runWithEvent(Event p_Event) {
		            	run();
		            }
		            @Override
		            public boolean isEnabled() {
		            	//not first node of same definition
						return getPreviousNode() != null && ! getSelectedElement().equals(getFirstNodeWithSameDefinition());
		            }
		          });
		        mgr.add(new Action() {
		        	@Override
		        	public String getText() {
		        		return Messages.StructuredDocumentEditor_new_actiontext_cutAndAddNodeLast;
		            }
		            @Override
		            public void run() {
		            	handleCutAndAddNodeLast();
		            }
		            @Override
		            public void runWithEvent(Event p_Event) {
		            	run();
		            }
		            @Override
		            public boolean isEnabled() {
		            	//not last node of same definition
						return getNextNode() != null && ! getSelectedElement().equals(getLastNodeWithSameDefinition());
		            }
		          });
		        mgr.add(new Action() {
		        	@Override
		        	public String getText() {
		        		return Messages.StructuredDocumentEditor_new_actiontext_pasteaschild;
		            }
		            @Override
		            public void run() {
		            	handlePasteAsChild(true);
		            }
		            @Override
		            public void runWithEvent(Event p_Event) {
		            	run();
		            }
		            @Override
		            public boolean isEnabled() {
		            	IEDNode selectedNode = getSelectedElement();
		            	// The paste entries differ only in the PasteStrategy passed to canPaste.
		            	// The clipboard node decides whether it fits at that position relative to
		            	// the selection.
		            	return m_bIsEditable && s_ClipboardNode != null && selectedNode != null && !isFiltered() && 
		            		   s_ClipboardNode.canPaste(selectedNode, PasteStrategy.AS_CHILD);
		            }
		          });
		        mgr.add(new Action() {
		        	@Override
		        	public String getText() {
		        		return Messages.StructuredDocumentEditor_new_actiontext_pasteafter;
		            }
		            @Override
		            public void run() {
		            	handlePasteAfterSelection();
		            }
		            @Override
		            public void runWithEvent(Event p_Event) {
		            	run();
		            }
		            @Override
		            public boolean isEnabled() {
		            	IEDNode selectedNode = getSelectedElement();
		            	return m_bIsEditable && s_ClipboardNode != null && selectedNode != null && !isFiltered() && 
		            		   s_ClipboardNode.canPaste(selectedNode, PasteStrategy.AFTER_TARGET);
		            }
		          });
		        mgr.add(new Action() {
		        	@Override
		        	public String getText() {
		        		return Messages.StructuredDocumentEditor_new_actiontext_pastebefore;
		            }
		            @Override
		            public void run() {
		            	handlePasteBeforeSelection();
		            }
		            @Override
		            public void runWithEvent(Event p_Event) {
		            	run();
		            }
		            @Override
		            public boolean isEnabled() {
		            	IEDNode selectedNode = getSelectedElement();
		            	return m_bIsEditable && s_ClipboardNode != null && selectedNode != null && !isFiltered() && 
		            		   s_ClipboardNode.canPaste(selectedNode, PasteStrategy.BEFORE_TARGET);
		            }
		          });
		        mgr.add(new Action() {
		        	@Override
		        	public String getText() {
		        		return Messages.StructuredDocumentEditor_new_actiontext_pastereplace;
		            }
		            @Override
		            public void run() {
		            	handlePasteAndReplace();
		            }
		            @Override
		            public void runWithEvent(Event p_Event) {
		            	run();
		            }
		            @Override
		            public boolean isEnabled() {
		            	boolean bCanPaste = false;
		            	IEDNode selectedNode = getSelectedElement();
		            	// With no selection, replace stays disabled.
		            	if(selectedNode != null) {
			            	//don't allow paste-replace to root
		            		boolean isRootNode = selectedNode.getParent() == null;
			            	bCanPaste = m_bIsEditable && s_ClipboardNode != null && !isFiltered() && !isRootNode && s_ClipboardNode.canPaste(selectedNode, PasteStrategy.REPLACE);
		            	}
		            	return bCanPaste;
		            }
		          });
		        mgr.add(new Action() {
		        	@Override
		        	public String getText() {
		        		return Messages.StructuredDocumentEditor_new_actiontext_cancelfilter;
		            }
		            @Override
		            public void run() {
		            	cancelFiltering();
		            }
		            @Override
		            public void runWithEvent(Event p_Event) {
		            	run();
		            }
		            @Override
		            public boolean isEnabled() {
		            	return isFiltered();
		            }
		          });
		        
		        // Attachment entries are added only when the selection at show time is an
		        // attachment.
		        IEDNode elem = getSelectedElement();
		        if(elem != null && elem.isAttachment()) {
		        	//Attachment Contextmenu
		        	addAttachmentMenuActions(mgr);
		        }
            }
        });

        Menu menu = mmContext.createContextMenu(m_tree);
        m_tree.setMenu(menu);
	}

	/**
	 * Adds a separator, then edit, open and download entries for the selected attachment, then the
	 * detail-editor entry when a factory exists for it.
	 */
	private void addAttachmentMenuActions(IMenuManager mgr) {
		mgr.add(new Separator());
		mgr.add(new Action() {
        	@Override
        	public String getText() {
        		return Messages.StructuredDocumentEditor_new_actiontext_editAttachmentExternal;
            }
			@Override
			public ImageDescriptor getImageDescriptor() {
				return m_BndlRsrcManager.getImageDescriptor("icons/genericDocEditor/editAttachment_16n.png");
			}
            @Override
            public void run() {
            	handleEditSelectedAttachmentExternal();
            }
            @Override
            public void runWithEvent(Event p_Event) {
            	run();
            }
            @Override
            public boolean isEnabled() {
            	// External editing requires an editable document. Opening and downloading below
            	// only need read access to the attachment.
            	if(m_bIsEditable) {
                	IEDNode selectedNode = getSelectedElement();
                	if(selectedNode != null && selectedNode.isAttachment()) {
                		return selectedNode.canEditExternalAttachment();
                	}            		
            	}
            	return false;
            }
          });
		mgr.add(new Action() {
        	@Override
        	public String getText() {
        		return Messages.StructuredDocumentEditor_new_actiontext_openAttachmentExternal;
            }
			@Override
			public ImageDescriptor getImageDescriptor() {
				return m_BndlRsrcManager.getImageDescriptor("icons/genericDocEditor/viewAttachment_16n.png");
			}
            @Override
            public void run() {
            	handleOpenSelectedAttachmentExternal();
            }
            @Override
            public void runWithEvent(Event p_Event) {
            	run();
            }
            @Override
            public boolean isEnabled() {
            	IEDNode selectedNode = getSelectedElement();
            	if(selectedNode != null && selectedNode.isAttachment()) {
            		return selectedNode.canReadExternalAttachment();
            	}
            	return false;
            }
          });

		mgr.add(new Action() {
        	@Override
        	public String getText() {
        		return Messages.StructuredDocumentEditor_new_actiontext_downloadAttachment;
            }
			@Override
			public ImageDescriptor getImageDescriptor() {
				return m_BndlRsrcManager.getImageDescriptor("icons/genericDocEditor/downloadAttachment_16n.png");
			}
            @Override
            public void run() {
            	handleDownloadSelectedAttachment();
            }
            @Override
            public void runWithEvent(Event p_Event) {
            	run();
            }
            @Override
            public boolean isEnabled() {
            	IEDNode selectedNode = getSelectedElement();
            	if(selectedNode != null && selectedNode.isAttachment()) {
            		return selectedNode.canReadExternalAttachment();
            	}
            	return false;
            }
          });
		
		addDetailEditorMenuAction(mgr);
	}
	
	private void addDetailEditorMenuAction(IMenuManager mgr) {
		// The node is captured once, when the menu is built. run() opens the detail editor for
		// this captured node, while isEnabled() reads the selection again.
		final IEDNode selectedNode = getSelectedElement();
		final DetailEditorFactoryInfo factoryInfo = getEDPDetailFactory(selectedNode);
		// Without a detail editor factory for the node, neither the separator nor the entry is
		// added.
		if(factoryInfo != null) {
			mgr.add(new Separator());
			mgr.add(new Action() {
	        	@Override
	        	public String getText() {
	        		return factoryInfo.getDisplayActionLabel();
	            }
	        	@Override
	        	public String getToolTipText() {
	        		return factoryInfo.getDisplayActionTooltip();
	            }
				@Override
				public ImageDescriptor getImageDescriptor() {
					return factoryInfo.getDisplayActionImage();
				}
	            @Override
	            public void run() {
	            	openDetailEditor(selectedNode);
	            }
	            @Override
	            public void runWithEvent(Event p_Event) {
	            	run();
	            }
	            @Override
	            public boolean isEnabled() {
	            	if(m_bIsEditable) {
	                	// This local hides the captured node, so enablement follows the live
	                	// selection rather than the node that run() will open.
	                	IEDNode selectedNode = getSelectedElement();
	                	if(selectedNode != null && selectedNode.isAttachment()) {
	                		return true;
	                	}            		
	            	}
	            	return false;
	            }
	          });
		}
	}
	

	public void setFocus()
	{
		m_tree.setFocus();
	}
	
	/**
	 * Only EDPGenericEditorInput documents are observed; other input types get no document
	 * listener.
	 */
	private void attachDocListener() {
		IEditorInput input = getEditorInput();
		if (input != null && input instanceof EDPGenericEditorInput) {
			((EDPGenericEditorInput) input).getDocument().addDocumentListener(this);
		}
	}

	private void detachDocListener() {
		IEditorInput input = getEditorInput();
		if (input != null && input instanceof EDPGenericEditorInput) {
			((EDPGenericEditorInput) input).getDocument().removeDocumentListener(this);
		}
	}
	
    /**
     * Order matters: the listener must be detached while getEditorInput() still returns the old
     * input, and attached only after super.setInput() has replaced it. Otherwise the old document
     * keeps notifying this editor and the new one never does.
     */
    @Override
    protected void setInput(IEditorInput input) {
    	detachDocListener();
		super.setInput(input);
		attachDocListener();
		deleteExistingDownloadedAttachments();
		notifyDocOpened();
    }
	
	private void deleteExistingDownloadedAttachments() {
		// Downloaded attachments are deleted only for current documents, never for old versions.
		if(!getMyDocument().isOldVersion()) {
			AttachmentActionsManager.getInstance().deleteOpenedAttachments(getMyDocument().getDocTypeDocNumber());	
		}
	}

	private void notifyDocOpened() {
		// Any failure of the workflow notification is only reported in a dialog; it never stops
		// the input change.
		try {
			DTDN docTypeDocNumber = getMyDocument().getDocTypeDocNumber();
			DocWorkflowManager.getInstance().docOpened(docTypeDocNumber.getDocType(), docTypeDocNumber.getDocNumber(), getMyDocument().getTitle());
		} catch (Exception e) {
			MessageDialog.openError(getSite().getShell(), "Fehler", "Dokumenten-Workflow konnte nicht aktualisiert werden!");
		}
	}

	private void notifyDocFinalSave() {
		try {
			DTDN docTypeDocNumber = getMyDocument().getDocTypeDocNumber();
			DocWorkflowManager.getInstance().docSaved(docTypeDocNumber.getDocType(), docTypeDocNumber.getDocNumber(), getMyDocument().getTitle());
		} catch (Exception e) {
			MessageDialog.openError(getSite().getShell(), "Fehler", "Dokumenten-Workflow konnte nicht aktualisiert werden!");
		}
	}
	
	/**
	 * Passes null, the form used when no particular change is named.
	 */
	public void documentChanged() {
		documentChanged(null);
	}

	
	public void changeEditorInput(IEditorInput p_NewEditorInput)
	{

		// While linked detail editors are open, the input is not changed at all. The first of
		// those editors is brought to front instead.
		if(hasOpenLinkedDetailEditors()) {
			
			MessageDialog.openWarning(getSite().getShell(), Messages.StructuredDocumentEditor_new_dialogtitle_opendetaileditors
					, Messages.StructuredDocumentEditor_new_dialogmessage_opendetaileditors);
			getSite().getPage().activate(getFirstOpenLinkedDetailEditor());
			return;
		}
		
		setInput(p_NewEditorInput);
		
		// The new input must be an EDPGenericEditorInput; any other type fails this cast.
		m_viewer.setInput(((EDPGenericEditorInput) getEditorInput()).getDocument());
		setPartName(getEditorInput().getName());
		
		handleDocumentChanged();
		
		KeepAliveManager.getInstance().runKeepAliveCore();
				
		updateVisibility();
		
		m_viewer.refresh();
		
		// A freshly loaded input always starts clean, so the dirty state from the previous
		// document is dropped.
		setDirty(false, null);
		firePropertyChange(PROP_INPUT);

		// With filters active, the whole tree is expanded so every match is visible. Without
		// filters, only the root is expanded and the first element is preselected.
		if(m_viewer.getFilters().length > 0) {
			setExpanded(true);
		}
		else {
			expandRootAndPreSelectFirstElementInDoc();
		}

		//update outline
		m_OutlinePage.changeDocument();

		notifyEditorInputChange();
		
		// The stored search is counted again against the new document, so the result count in an
		// open search dialog matches what is shown. If no dialog is open, nothing is shown.
		if(m_searchConfiguration != null) {
			int iCount = count(m_searchConfiguration);
			if(SearchDialog.getInstance() != null) {
				SearchDialog.getInstance().showResults(iCount);
			}
		}
	}
	
	/**
	 * Nodes of the old document cannot be reused after the input changes, so the selection is
	 * found again by absolute path. Only the first match is selected. If no node matches, the
	 * selection that changeEditorInput chose stays.
	 */
	public void changeEditorInput(IEditorInput p_NewEditorInput, boolean preserveSelection)
	{
		// Read before the input changes, while the old node is still selected.
		IEDNode lastSelectedNode = null;
		if(preserveSelection) {
			lastSelectedNode = getSelectedElement();
		}
		changeEditorInput(p_NewEditorInput);
		//after change the editor input, try to select last selected node if it still exists
		if(preserveSelection && lastSelectedNode != null) {
			List<IEDNode> nodes = getMyDocument().getNodes(new NodeAbsolutePathFilter(lastSelectedNode.getAbsolutePathAsString()));
			if(!nodes.isEmpty()) {
				fastSelect(nodes.get(0), false, true);
			}
		}
	}
	
	private void notifyEditorInputChange() {
		// Event payload: the key "dtdn" holds the document type and number of the new input.
		Map<String, DTDN> dtdnMap = new HashMap<String, DTDN>();
		dtdnMap.put("dtdn", getMyDocument().getDocTypeDocNumber());
		EventBrokerManager.getInstance().getEventBroker().sendEvent("com/prironix/aps/desktop/structuredDocumentEditor/part_new/inputChange", dtdnMap);
	}	
}
