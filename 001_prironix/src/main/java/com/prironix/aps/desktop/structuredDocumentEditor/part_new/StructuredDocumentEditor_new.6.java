package com.prironix.aps.desktop.structuredDocumentEditor.part_new;
import com.prironix.aps.desktop.structuredDocumentEditor.part_new.Editing_new.StructuredDocumentEditingSupport_new;
import com.prironix.aps.desktop.structuredDocumentEditor.statusline.ITableSelectionProvider;
import com.prironix.commons.sys.search.SearchConfiguration;
import com.prironix.commons.ui.widgets.searching.IFilterCallback;
import com.prironix.commons.ui.widgets.searching.ISearchHandler;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.edd.document.filter.RegexNodeFilter;
import com.prironix.edp.commons.edd.document.model.EDPDocument;
import com.prironix.edp.commons.edd.document.model.IDocumentListener;
import com.prironix.edp.commons.edd.document.model.IEDNode;
import com.prironix.edp.commons.edd.document.model.IEDPDocument;
import com.prironix.edp.desktop.services.EditorFactoryRegistry;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Pattern;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.nebula.jface.gridviewer.GridViewerColumn;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IPropertyListener;
import org.eclipse.ui.part.EditorPart;

/**
 * Editor for structured documents.
 */
public class StructuredDocumentEditor_new extends EditorPart implements IDocumentListener , KeyListener, ControlListener, TraverseListener, MouseListener, MouseMoveListener, IPropertyChangeListener, ISelectionChangedListener, ISearchHandler, ITableSelectionProvider, IPartListener
{
	private StructuredDocumentOutlinePage m_OutlinePage = new StructuredDocumentOutlinePage();

	// Actions for the Toolbar /////////////////////////////////////////////////
	private Action m_RefreshAction = null;
	private Action m_CopyAction = null;
	private Action m_PasteAction = null;
	private Action m_CutAction = null;
	private Action m_DuplicateDocAction = null;
	private Action m_SaveAsDraftAction = null;
	private Action m_SaveAsTmplAction = null;
	private Action m_DeleteAction = null;
	
	private Action m_FindReplaceAction = null;
	
	private Grid m_tree = null;
	private CustomGridTreeViewer m_viewer = null;
	
	private GridViewerColumn m_AttributeColumn = null;
	
	// In Place Editing
	private StructuredDocumentEditingSupport_new m_VESupport = null;
	
	// Defines the label provider which draws the elements graphically. This one is
	// used for the label column, which is specified to draw strings
	private StructuredDocumentLabelColumnLabelProvider_new m_LabelColumnLabelProvider; 

	// Defines the label provider which draws the elements graphically. This one is
	// used for the element technical names column.
	private  StructuredDocumentTechnicalNamesColumnLabelProvider_new m_TechnameColumnLabelProvider;
	
	// Defines the label provider which draws the elements graphically.
	// This label provider is used for the icon column which is attached to the
	// left side of the edp grid tree view
	private StructuredDocumentIconColumnLabelProvider_new m_IconColumnLabelProvider;
	
	// Defines the label provider which draws the elements graphically.
	// This label provider is used for the value column which contains all
	// values of the document tree
	private StructuredDocumentValueColumnLabelProvider_new m_ValueColumnLabelProvider;

	// Defines the label provider which draws the problem icon marker. This controlled by 
	// the structured document validator
	private StructuredDocumentProblemsColumnLabelProvider_new m_ProblemsColumnLabelProvider;
	
	private boolean m_bIsEditable;
	private IFilterCallback m_FilterCallback = null;
	private SearchConfiguration m_searchConfiguration = null;

	
	public class SaveAsDraftAction extends Action implements IPropertyListener
	{
	    /** Action id */
        public static final String ID = "com.prironix.aps.desktop.structuredDocumentEditor.actions.SaveAsDraftAction";
		
		public SaveAsDraftAction()
		{
			// Action has no addPropertyListener of its own, so this unqualified call inside the
			// inner class goes to the enclosing editor. The action therefore hears every property
			// change the editor fires.
			addPropertyListener(this);
		}

		public void run()
		{
			handleSaveAsDraft();
		}
		
		/**
		 * The event is ignored, so the action behaves the same from menu, toolbar or key binding.
		 */
		public void runWithEvent(Event e)
		{
			run();
		}

		public void propertyChanged(Object source, int propId)
		{
			// Any editor property change re-enables the action, whatever the property id is.
			// Nothing in this class ever disables it again.
			setEnabled(true);
		}

	}
	
	private static class RegexMarkedElementFilter implements  IMarkedElementFilter
	{
		/** Defines the pattern of the nodes which should be displayed */
		private final Pattern m_MarkedNodePattern;
		
		public RegexMarkedElementFilter(Pattern markedNodePattern)
		{
			m_MarkedNodePattern = markedNodePattern;
		}

		public boolean markElement(Object element)
		{
			// Elements that are not IEDNode are never marked.
			if (element instanceof IEDNode)
			{
				return ((IEDNode)element).matchesPattern(m_MarkedNodePattern);
			}
			
			return false;
		}
	}
	
	private static class NodeMarkedElementFilter implements IMarkedElementFilter
	{
		/** Defines the node which should be marked */
		private final  IEDNode m_MarkedNode;
		
		public NodeMarkedElementFilter(IEDNode markedNode)
		{
			m_MarkedNode = markedNode;
			
		}

		public boolean markElement(Object element)
		{
			// Identity comparison: only this exact node instance is marked, not an equal one.
			if(element == m_MarkedNode)
			{
				return true;
			}
			return false;
		}
	}
	
	/**
	 * Job to retrieve the selected element from the display thread
	 */
	private class GetSelectedElementJob implements Runnable
	{
		/**
		 * Written on the display thread in run() and read by the calling thread only after
		 * syncExec has returned.
		 */
		private IEDNode m_SelectedNode;
		
		public GetSelectedElementJob()
		{
			// nothing to do
		}

		public void run()
		{
			m_SelectedNode = getSelectedElementCore();
		}

		public IEDNode getSelectedNode()
		{
			return m_SelectedNode;
		}
	}
	
	public GridItem getSelectedItem()
	{
		// Returns the first item of a multi-selection, or null when nothing is selected or the
		// grid is disposed.
		GridItem item = null;
		if (m_tree != null && !m_tree.isDisposed())
		{
			GridItem[] selectedItems = m_tree.getSelection();
			if (selectedItems != null && selectedItems.length > 0)
			{
				item = selectedItems[0];
			}
		}
		return item;
	}
	
	/**
	 * Returns the selected node. When called from another thread, the selection is
	 * read synchronously on the display thread.
	 */
	public IEDNode getSelectedElement()
	{
		// SWT widgets may only be touched on the display thread. syncExec blocks the caller until
		// the job has run there, so the job's field is filled before it is read below.
		if (Thread.currentThread() != Display.getDefault().getThread())
		{
			GetSelectedElementJob job = new GetSelectedElementJob();
			Display.getDefault().syncExec(job);
			return job.getSelectedNode();
		}
		else
		{
			return getSelectedElementCore();
		}
	}

	private IEDNode getSelectedElementCore()
	{
		IEDNode currentlySelectedEDNode = null;
		
		GridItem selectedItem = getSelectedItem();
		if (selectedItem != null)
		{
			// Assumes every grid item carries an IEDNode as its data; any other data type would
			// fail this cast.
			currentlySelectedEDNode = (IEDNode)selectedItem.getData();
		}
		
		return currentlySelectedEDNode;
	}
	
	///////////////////////////////////////////////////////////////////////
	public void fastSelect(IEDNode toBeSelectedElement, boolean activate, boolean bScrollToTop)
	{
		// Returns silently when the tree is disposed or empty; the caller gets no sign that
		// nothing was selected.
		if(m_tree == null || m_tree.isDisposed() || m_tree.getRootItemCount() == 0)
		{
			return;
		}
		
		// folgende Befehle synchronisieren Baum mit Daten
		m_viewer.reveal(toBeSelectedElement);

		StructuredSelection structuredSelection = new StructuredSelection(toBeSelectedElement);
		m_viewer.setSelection(structuredSelection);

		// Looked up after reveal and setSelection so that the node's grid item has been created.
		// It can still be null; then focus and scrolling are skipped, but the selection stays.
		GridItem itemElem = m_viewer.getCachedItem(toBeSelectedElement);
		if(itemElem != null)
		{
			m_tree.setFocusItem(itemElem);
		}
		
		// Ensure that the item to be selected will be at the top of current display
		if (bScrollToTop)
		{
			if (itemElem != null)
			{
				int iIndex = m_tree.indexOf(itemElem);
				// The item's row index becomes the first visible row.
				m_tree.setTopIndex(iIndex);
			}
		}

		// Only with activate set does the editor take part focus, refresh the viewer and notify
		// its property listeners, which include the actions registered on this editor. find()
		// passes false, so a find step neither activates the editor nor refreshes the whole
		// viewer.
		if( activate )
		{
			// activate the selected editors
			getSite().getPage().activate(this);
			// Refresh the view
			m_viewer.refresh();
			// Fire the property which forces the update (refresh) on the staus line
			firePropertyChange(258);
		}
	}
	
	/**
	 * Has the ability to mark elements by coloring the background of the 
	 * element. The Label provider objects of this editor delegate the
	 * drawing of the element (by the paint background).  
	 * @param filter Defines the filter object which defines the element which should be marked.
	 */
	private void setMarkedElementFilter(IMarkedElementFilter filter)
	{
		// All five column providers get the same filter, so a marked row is highlighted in every
		// column; null clears the marks. The providers must already exist here.
		m_LabelColumnLabelProvider.setMarkedElementFilter(filter);
		m_TechnameColumnLabelProvider.setMarkedElementFilter(filter);
		m_IconColumnLabelProvider.setMarkedElementFilter(filter);
		m_ValueColumnLabelProvider.setMarkedElementFilter(filter);
		m_ProblemsColumnLabelProvider.setMarkedElementFilter(filter);		
	}
	
	/**
	 * Will clear the marked elements filter.
	 * @see #setMarkedElementFilter
	 */
	private void clearMarkedElementFilter()
	{
		setMarkedElementFilter(null);
	}

    public int count(final SearchConfiguration searchConfiguration) 
    {
		m_searchConfiguration = searchConfiguration;
		
		// Set view to tree, otherwise search will not work !
		if (getActivePartView() != StructuredDocumentEditorView.CONTENT)
		{
			handleSwitchBodyAreaView();
		}
		
		// The default search result
		int count = 0;
		
		// Get the nodes which match this 
		final List<IEDNode> matchingNodes = this.getMyDocument().getNodes(new RegexNodeFilter(searchConfiguration.getFindPattern()));
		count = matchingNodes.size();
		
		// ...and mark them in the view
		RegexMarkedElementFilter markedElementFilter = new RegexMarkedElementFilter(searchConfiguration.getFindPattern());
		setMarkedElementFilter(markedElementFilter);
		m_viewer.refresh();
		
		// Show the search results marked in the outline
		m_OutlinePage.setMarkedElementFilter(markedElementFilter, true);
		
		// Restricted search is only intended for some, elements.
		// Warn, if to much element were identified !
		boolean bOkToGo = true;
		// The prompt appears only for more than 1000 matches, so exactly 1000 pass without asking.
		// Marking and the outline update have already happened, so declining skips only the
		// expansion. The full count is still returned.
		if (matchingNodes.size() > 1000)
		{
			String sDialogMessage = Messages.bind(Messages.StructuredDocumentEditor_new_dialogmessage_markelements_warnmanyelements, String.valueOf(count));
			bOkToGo = MessageDialog.openQuestion(getSite().getShell(), Messages.StructuredDocumentEditor_new_dialogtitle_markelements_warnmanyelements, sDialogMessage);
		}
		
		// Expand the paths to the matching nodes
		if (bOkToGo)
		{
			// setExpandedElements replaces the whole expansion state rather than adding to it.
			// Nodes that were open before the search collapse unless they lie on a path to a
			// match.
			BusyIndicator.showWhile(Display.getDefault(), new Runnable()
			{
				public void run()
				{
					HashSet<IEDNode> nodesToShow = new HashSet<IEDNode>();
					
					// Each match adds only its ancestors, because the node itself is removed from
					// its path and so is not expanded. The HashSet drops shared ancestors: three
					// matches under one parent add that parent once.
					for (IEDNode edNode : matchingNodes)
					{
						// Get the path (from the root to the leaf)
						List<IEDNode> pathList = edNode.getAbsolutePath();
						// enable it for expanding (which will be done in the next step)
						pathList.remove(edNode);
						nodesToShow.addAll(pathList);
					}
					
					// Expand this complete tree
					m_viewer.setExpandedElements(nodesToShow.toArray());
					
					// If there were no matching nodes, expand the root (to avoid an empty body
					if (matchingNodes.size() == 0)
					{
						// With no matches the call above got an empty set and collapsed
						// everything. This second call leaves exactly the root open.
						Object expandedRoot[] = new Object[1] ;
						expandedRoot[0] = getMyDocument().getRoot();
						
						m_viewer.setExpandedElements(expandedRoot);
					}
				}
			});
		}
		
		// resulting count is the number of possible results!
		return count;
	}
	
	public boolean find(SearchConfiguration searchConfiguration) 
	{
		// The default find result
		boolean foundNode = false;
		
		// Set view to tree, otherwise search will not work !
		if (getActivePartView() != StructuredDocumentEditorView.CONTENT)
		{
			handleSwitchBodyAreaView();
		}
		
		// Default search node is the currently selected element, or the document root element
		IEDNode startNode = getSelectedElement();
		// With no selection the search starts at the document root. The direction decides forward
		// or backward and whether the search wraps around.
		if (startNode == null)
		{
			startNode = getMyDocument().getRoot();
		}
		
		IEDNode nextNode = this.getMyDocument().findNextNode(startNode, searchConfiguration.getFindPattern(), searchConfiguration.getDirection().searchForward(), searchConfiguration.getDirection().wrapSearch());
		if (nextNode != null)
		{
			// ...and mark them in the view
			NodeMarkedElementFilter markedElementFilter = new NodeMarkedElementFilter(nextNode);
			setMarkedElementFilter(markedElementFilter);
			
			// Show the search results marked in the outline
			m_OutlinePage.setMarkedElementFilter(markedElementFilter, true);

			// Select the found node in the view and set the focus to it
			fastSelect(nextNode, false, true);
			
			// True, the element was found
			foundNode = true;
		}
		else
		{
			// Clear any element filter
			clearMarkedElementFilter();
			// With no further match the highlight of the previous hit is cleared in both tree and
			// outline. The selection is left where it was.
			m_viewer.refresh();

			// Clear any outline element filter
			m_OutlinePage.clearMarkedElementsFilter(true);
		}
 				
		return foundNode;
	}

	/**
	 * Uses the filter to hide the relevant elements of the active view. This include the outline
	 * view. 
	 * @param searchConfiguration Defines the configuration of the search.
	 * @param filterCallback The object which will be called back after the filter has been removed.
	 */
    public void filter(SearchConfiguration searchConfiguration, IFilterCallback filterCallback) 
    {
	    // Remember the filter callback, which will be used via
	    // 'cancelFiltering()' to update the filter state.
	    m_FilterCallback = filterCallback;
	    
	    // Set view to tree, otherwise search will not work !
	    if (getActivePartView() != StructuredDocumentEditorView.CONTENT)
	    {
		    handleSwitchBodyAreaView();
	    }
	    
	    // Mark the matching elements
	    RegexMarkedElementFilter markedElementFilter = new RegexMarkedElementFilter(searchConfiguration.getFindPattern());
	    // Only nodes that match are marked. Ancestors that the viewer filter keeps visible just to
	    // show the path stay unmarked.
	    setMarkedElementFilter(markedElementFilter);
	    
	    // Set the filter for the outline page.
	    m_OutlinePage.setMarkedElementFilter(markedElementFilter, false);
	    
	    // Fold all elements before the filter is applied
	    setExpanded(false);

	    // Introduce a new regular expression filter to the tree and the attached outline page.
	    ViewerFilter filters[] = new ViewerFilter[1];
	    // One filter array is shared by the tree viewer and the outline page, so both hide the
	    // same nodes.
	    filters[0] = new CustomViewerFilter(searchConfiguration.getFindPattern());
	    m_viewer.setFilters(filters);
	    m_OutlinePage.setFilters(filters);
	    
	    // Expand again
	    setExpanded(true);

	    // Indicate the filtering by a change in the body header
	    m_AttributeColumn.getColumn().setText(Messages.StructuredDocumentEditor_new_columnname_label_filtered);

	    // Fire a selection change so that dependent views are updated
	    m_viewer.forceSelectionChangeEvent();
    }

    /**
     * Removes the filter to hide the relevant elements of the active view. This include the outline
     * view. 
     */
    public void cancelFiltering() 
    {
      // Set view to tree, otherwise search will not work !
      if (getActivePartView() != StructuredDocumentEditorView.CONTENT)
      {
    	  handleSwitchBodyAreaView();
      }

      // reset the label column filter
      m_LabelColumnLabelProvider.setMarkedElementFilter(null);
      m_TechnameColumnLabelProvider.setMarkedElementFilter(null);
      m_IconColumnLabelProvider.setMarkedElementFilter(null);
      m_ValueColumnLabelProvider.setMarkedElementFilter(null);
      m_ProblemsColumnLabelProvider.setMarkedElementFilter(null);
      // reset the outline page filter       
      m_OutlinePage.clearMarkedElementsFilter(false);

      // Show ALL its contents
      ViewerFilter filters[] = new ViewerFilter[0];
      m_viewer.setFilters(filters);
      m_OutlinePage.clearFilters();
      
      // Indicate the filtering by a change in the body header
      m_AttributeColumn.getColumn().setText(Messages.StructuredDocumentEditor_new_columnname_label);

      // Trigger the callback to act on the filter state
      if (m_FilterCallback != null)
      {
    	  // Called after the filters and the column title have been reset, so a callback that asks
    	  // isFiltered() gets false. The callback reference is kept, so a later cancel calls it
    	  // again.
    	  m_FilterCallback.filterModified(this);
      }
      
      // Fire a selection change so that dependent views are updated
      m_viewer.forceSelectionChangeEvent();
    }

    /**
     * Will retrieve the filter state of the active editor.
     * @return TRUE when the viewer has at least one filter set.
     */
    public boolean isFiltered()
    {
    	boolean bFiltered = false;
    	
    	if (m_viewer != null)
    	{
        	// Any viewer filter counts, not only the search filter. With no viewer yet the answer
        	// is false.
        	ViewerFilter viewerFilters[] = m_viewer.getFilters();
        	
        	if (viewerFilters.length > 0)
        	{
        		bFiltered = true;
        	}
    	}
    	
    	return bFiltered;
    }

    public boolean selectNext()
    {
        boolean bSelectionWasPerformed = false;
        
        GridItem gridItem = getSelectedItem();
        if (gridItem == null)
        {
            return false;
        }
        
        // Returns false at the last visible row and leaves the selection unchanged. The grid is
        // changed directly below, and the viewer does not report that. Re-applying the viewer's
        // own selection afterwards makes it notify its selection listeners.
        gridItem = m_tree.getNextVisibleItem(gridItem);
        if (gridItem == null)
        {
            return false;
        }
        
        // Move Focus to the new element
        m_tree.setFocusItem(gridItem);
        
        // Make it selected
        m_tree.setSelection(new GridItem[] {gridItem});
        
        // Make it visible...
        m_tree.showItem(gridItem);
        
        // ...and fire event
        m_viewer.setSelection(m_viewer.getSelection());
        
        bSelectionWasPerformed = true;
        
        return bSelectionWasPerformed;
    }

    public boolean selectPrevious()
    {
        boolean bSelectionWasPerformed = false;
        
        GridItem gridItem = getSelectedItem();
        if (gridItem == null)
        {
            return false;
        }
        
        gridItem = m_tree.getPreviousVisibleItem(gridItem);
        if (gridItem == null)
        {
            return false;
        }
        
        // Move Focus to the new element
        m_tree.setFocusItem(gridItem);
        
        // Make it selected
        m_tree.setSelection(new GridItem[] {gridItem});
        
        // Make it visible...
        m_tree.showItem(gridItem);
        
        // ...and fire event
        m_viewer.setSelection(m_viewer.getSelection());
        
        bSelectionWasPerformed = true;
        
        return bSelectionWasPerformed;
    }

    public boolean selectNextGroup()
    {
        boolean bSelectionWasPerformed = false;
        
        GridItem gridItem = getSelectedItem();
        if (gridItem == null)
        {
            return false;
        }

        // First collapse the grid item...
        gridItem.setExpanded(false);
        // ...and go to the next entry
        gridItem = m_tree.getNextVisibleItem(gridItem);
        // Collapsing first makes the next visible item the one after this item's whole subtree, so
        // the step skips its children. If nothing follows, the item stays collapsed and selected,
        // and false is returned.
        if (gridItem == null)
        {
            return false;
        }
        
        // Move Focus to the new element
        m_tree.setFocusItem(gridItem);
        
        // Make it selected
        m_tree.setSelection(new GridItem[] {gridItem});
        
        // Make it visible...
        m_tree.showItem(gridItem);
        
        // ...and fire event
        m_viewer.setSelection(m_viewer.getSelection());
        
        bSelectionWasPerformed = true;
       
        return bSelectionWasPerformed;
    }

    public boolean selectPreviousGroup()
    {
        boolean bSelectionWasPerformed = false;
        
        GridItem gridItem = getSelectedItem();
        if (gridItem == null)
        {
            return false;
        }

        // First collapse the grid item...
        gridItem.setExpanded(false);
        // ...and go to the previous entry
        gridItem = m_tree.getPreviousVisibleItem(gridItem);
        // Collapsing the current item does not change what precedes it. The step lands on the
        // previous visible row, which may be a child of an expanded earlier sibling. At the first
        // row the item stays collapsed and false is returned.
        if (gridItem == null)
        {
            return false;
        }
        
        // Move Focus to the new element
        m_tree.setFocusItem(gridItem);
        
        // Make it selected
        m_tree.setSelection(new GridItem[] {gridItem});
        
        // Make it visible...
        m_tree.showItem(gridItem);
        
        // ...and fire event
        m_viewer.setSelection(m_viewer.getSelection());
        
        bSelectionWasPerformed = true;
       
        return bSelectionWasPerformed;
    }

    public boolean isEditable()
    {
        return m_bIsEditable;
    }
    
    private void destroyGlobalActions()
    {
        // Only the references are dropped here; the actions themselves are not disposed.
        m_CutAction = null;
        m_CopyAction = null;
        m_PasteAction = null;
        
        m_RefreshAction = null;
        
        m_FindReplaceAction = null;
        
        m_DuplicateDocAction = null;
        m_SaveAsDraftAction = null;
        m_SaveAsTmplAction = null;
        
        m_DeleteAction = null;
    }
    
    private void initGlobalActions()
    {
        m_CutAction = new Action()
        {
            public void run()
            {
                handleCut();
            }
            public void runWithEvent(Event e)
            {
                run();
            }
        };
        // Cut and paste start disabled and copy starts enabled; updateGlobalActions later sets all
        // three from the selection.
        m_CutAction.setEnabled(false);
        
        m_CopyAction = new Action()
        {
            public void run()
            {
                handleCopy();
            }
            public void runWithEvent(Event e)
            {
                run();
            }
        };
        m_PasteAction = new Action()
        {
            public void run()
            {
                handlePasteAsChild(false/*bPasteAsChild*/);
            }
            public void runWithEvent(Event e)
            {
                run();
            }
        };
        m_PasteAction.setEnabled(false);
        
        m_RefreshAction = new Action()
        {
            public void run()
            {
                handleRefresh();
            }
            public void runWithEvent(Event e)
            {
                run();
            }
        };
        
        m_FindReplaceAction = new Action()
        {
        	public void run()
            {
                handleFindReplace();
            }
            public void runWithEvent(Event e)
            {
                run();
            }
        };
        
        m_DuplicateDocAction = new DuplicateDocumentAction();
        m_SaveAsDraftAction = new SaveAsDraftAction();
        m_SaveAsTmplAction = new CreateAsTemplateAction();
        m_DeleteAction = new DeleteAction();
    }
    
    private void updateGlobalActions()
    {
    	// In any view other than CONTENT, find/replace and all clipboard actions are disabled.
    	switch(getActivePartView())
    	{
	    	case CONTENT:
	    	{
	    		IEDNode selectedNodeElement = getSelectedElement();
		        
	    		m_FindReplaceAction.setEnabled(true);
	    		
	        	// Ist Clipboard verfügbar?
		        if(selectedNodeElement == null)
		        {
		            m_CopyAction.setEnabled(false);
		            m_CutAction.setEnabled(false);
		            m_PasteAction.setEnabled(false);
		            
		            // With nothing selected, cut, copy and paste are disabled, while find/replace
		            // stays enabled.
		            return;
		        }
		        
		        // Nun wird die Selektion bearbeitet
		        m_CopyAction.setEnabled(true);
		        
		        // Die Root-Node darf nicht ausgeschnitten und eingefuegt werden
		        if(	selectedNodeElement.getParent() != null)
		        {
		            m_CutAction.setEnabled(true);
		            m_PasteAction.setEnabled(true);
		        }
		        else
		        {
		            m_CutAction.setEnabled(false);
		            m_PasteAction.setEnabled(false);
		        }
		        
	        	break;
	        }
	    	default:
	    	{
	    		m_FindReplaceAction.setEnabled(false);
	    		
	    		m_CopyAction.setEnabled(false);
		        m_CutAction.setEnabled(false);
		        m_PasteAction.setEnabled(false);
		        
		        break;
	        }
        }
    }
    
    /**
     * Create and activate the duplicate document action 
     */
    public class DuplicateDocumentAction extends Action implements IPropertyListener
    {
        /** Action id */
        public static final String ID = "com.prironix.aps.desktop.structuredDocumentEditor.actions.DuplicateDocumentAction";
		
		public DuplicateDocumentAction()
		{
			addPropertyListener(this);
		}
		
		public void run()
		{
			handleDuplicate();
		}
		
		public void runWithEvent(Event e)
		{
			run();
		}
		
		public void propertyChanged(Object source, int propId)
		{
			// This runs again on each property change of the enclosing editor, which the
			// constructor subscribed to. The enabled state thus tracks whether the session still
			// allows creating this document.
			setEnabled(canDuplicate());
		}
    }

    /**
     * Called when the user triggers the duplicate document action
     */
    private void handleDuplicate()
    {
    	// The duplication is accomplished by kicking the document factory
    	// Get the document factory service and duplicate the document
		try
		{
			// Any exception from the factory lookup or from the duplication ends in an error
			// dialog. The exception's details are not shown.
			EditorFactoryRegistry.getInstance().getDocumentFactory("edp.singledoc").duplicateDocument(getMyDocument(), "user");
		}
		catch (Exception e)
		{
			MessageDialog.openError(getSite().getShell(), Messages.StructuredDocumentEditor_new_dialogtitle_duplicatefailed, Messages.StructuredDocumentEditor_new_dialogtitle_duplicatefailed);
		}
    }
    
    /**
     * Marks the availability of the menu item for the user.
     * 
     * @return TRUE when the user may execute the menu entry, FALSE in any other case.
     */
    private boolean canDuplicate()
    {
    	boolean bCanDuplicate = false; 
    	
    	// The status can be decided by looking at the document
    	IEDPDocument currentDocument = getMyDocument();
    	// Process only, if we deal with EDD documents
    	if (currentDocument instanceof EDPDocument)
    	{
          	// Only EDPDocument instances can be duplicated. The decision comes from the active
          	// session's number range model for the document's definition.
          	EDPDocument eddDocument = (EDPDocument)currentDocument;
          	
          	// Ask the session, if the document could be created...
          	bCanDuplicate = EDPSessionManager.getActiveSession().getNumberRangeModel().isDocumentCreateable(eddDocument.getMyDefinition());
    	}
    	
    	return bCanDuplicate;
    }

    /**
     * Creates a template from the current document by the document factory.
     */
    private void handleCreateAsTemplate()
    {
    	// Get the document factory service and create as template
		try
		{
			// Same handling as duplication: any exception ends in an error dialog without its
			// details.
			EditorFactoryRegistry.getInstance().getDocumentFactory("edp.singledoc").createAsTemplate(getMyDocument(), "user");
		}
		catch (Exception e)
		{
			MessageDialog.openError(getSite().getShell(), Messages.StructuredDocumentEditor_new_dialogtitle_createastemplate, Messages.StructuredDocumentEditor_new_dialogmessage_createastemplate);
		}
	}
	
	private void handleSaveAsDraft()
	{
		doDraftSave();
	}

	/**
	 * This static class only displays the nodes which matche the search rule, but also the complete path
	 * to this node. This ensures the tree integrity. Otherwise it it would not be easy to select
	 * and, more important, edit these nodes.
	 */
	private static class CustomViewerFilter extends ViewerFilter
	{
		/**
		 * The search patterns which identifies the elements which should be displayed. The elements must 
		 * match the search pattern or must be an parent node to a matching element. 
		 */
		private final Pattern m_MyPattern;
		
		/**
		 * Ctor.
		 * @param pattern The pattern searched in the nodes.
		 */
		public CustomViewerFilter(Pattern pattern)
		{
			m_MyPattern = pattern;
		}

		/** @see ViewerFilter#select */
		public boolean select(Viewer viewer, Object parentElement, Object element) 
		{
			// Elements that are not IEDNode are always hidden.
			if (element instanceof IEDNode)
			{
				IEDNode selectedElement = (IEDNode)element;
				// A node stays visible if it matches or has at least one matching descendant, so
				// every shown match keeps its full path to the root. Each non-matching node runs a
				// descendant search when it is checked, and the cost grows with its subtree size.
				if (selectedElement.matchesPattern(m_MyPattern))
				{
					return true;
				}
				else
				{
					List<IEDNode> descendants = selectedElement.internalGetDescendants(new RegexNodeFilter(m_MyPattern));
					
					if (!descendants.isEmpty())
					{
						// If we find at least one node which matches filter, display the element
						return true;
					}
				}
			}
			
			// Dismiss all elements which does not match the pattern
			return false;
		}
	}
	
    private void handleCopy()
    {
        IEDNode selectedNodeElement = getSelectedElement();
        if(selectedNodeElement == null)
        {
            return;
        }
        
        // check on which widget the ctrl+c was pressed, to distinguish between 'element copy' and 'cell copy'
        Control focusControl = getSite().getShell().getDisplay().getFocusControl();
        // With the tree focused, Ctrl+C copies the node's whole subtree. With focus in another
        // control, only the in-place editing support handles it, and nothing happens if that
        // support is absent.
        if( focusControl == m_tree )
        {
        	// element copy
            // operation is not allowed if document is filtered
    		if(isFiltered())
    		{
    			MessageDialog.openInformation(getSite().getShell(), Messages.StructuredDocumentEditor_new_dialogtitle_copy_errordocfiltered, Messages.StructuredDocumentEditor_new_dialogmessage_copy_errordocfiltered);
	            return;
			}
    		
			copySubTree(selectedNodeElement);
    	}
    	else if( m_VESupport != null )
    	{
    		m_VESupport.handleCopyOccured(selectedNodeElement);
    	}
    }
    
}
