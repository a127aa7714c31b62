package com.prironix.edp.ui.search.view;

import com.prironix.edp.commons.common.IModelChangedListener;
import com.prironix.edp.commons.common.ModelChangeEvent;
import com.prironix.edp.commons.search.QueryElement;
import com.prironix.edp.ui.search.SearchviewMessages;
import com.prironix.edp.ui.search.model.QueryInfoSnapshot;
import com.prironix.edp.ui.search.model.SearchChangedEvent;
import com.prironix.edp.ui.search.model.SearchModel;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.nebula.widgets.pshelf.PShelf;
import org.eclipse.nebula.widgets.pshelf.PShelfItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.part.ViewPart;

/**
 * The search history view provides a list of the query history.
 *
 * @deprecated
 */
@Deprecated
public class SearchHistoryView extends ViewPart implements IModelChangedListener
{
    /**
     * The ID of the view.
     */
    public static final String ID = "com.prironix.edp.ui.search.view.searchhistoryview"; //$NON-NLS-1$
    
    /**
     * The label shown, if no search history is available.
     */
    private static final String ITEMLABEL_EMPTYHISTORY = SearchviewMessages.getInstance().getStaticText("SearchHistoryView_itemlabel_emptyhistory");
    
    /**
     * The text used for the index-column of the query elements view.
     */
    private static final String COLUMNNAME_INDEX = SearchviewMessages.getInstance().getStaticText("SearchHistoryView_columnname_index");
    
    /**
     * The text used for the search-text-column of the query elements view.
     */
    private static final String COLUMNNAME_SEARCHTEXT = SearchviewMessages.getInstance().getStaticText("SearchHistoryView_columnname_searchtext");
    
    /**
     * The text used for the hits-column of the query elements view.
     */
    private static final String COLUMNNAME_HITS = SearchviewMessages.getInstance().getStaticText("SearchHistoryView_columnname_hits");
    
    /**
     * The message shown, if a queryelement is part of a query, but the index could not be retrieved from the
     * cabinet.
     */
    private static final String MESSAGE_UNKNOWNINDEX	= SearchviewMessages.getInstance().getStaticText("SearchHistoryView_message_unknownindex");
    
    /**
     * The maximum number of items which will be shown in the history.
     */
    private static final int SHELFITEMS_MAXNUM = 10;
    
    /**
     * The width of the index-column of the search history view.
     */
    private static final int COLUMNWIDTH_INDEX = 65;
    
    /**
     * The width of the search-text-column of the search history view.
     */
    private static final int COLUMNWIDTH_TEXT = 70;
    
    /**
     * The width of the hits-column of the search history view.
     */
    private static final int COLUMNWIDTH_HITS = 55;
    
    /**
     * The column index / position of the index-column in the query elements view.
     */
    private static final int COLUMNINDEX_INDEX = 0;
    
    /**
     * The column index / position of the value-column in the query elements view.
     */
    private static final int COLUMNINDEX_VALUE = 1;
    
    /**
     * The column index / position of the hits-column in the query elements view.
     */
    private static final int COLUMNINDEX_HITS = 2;
    
    /**
     * The shelf object of the search history view.
     */
    private PShelf m_PShelf;
    
    /**
     * The shelf item shown, if the search history is empty.
     */
    private PShelfItem m_EmptyHistoryItem;
    
    /**
     * Vector of the ShelfItem objects displayed in the View.
     */
    private final List<ShelfItemController> m_ShelfItems; 
    
    /**
     * Constructs a search history view without a workbench site beneath.
     * 
     * @deprecated
     * @see org.eclipse.ui.part.ViewPart#ViewPart()
     */
    @Deprecated
    public SearchHistoryView()
    {
    	super();
        // Filled and emptied only by organizeShelf; each controller in it owns one shelf item.
        m_ShelfItems = new Vector<ShelfItemController>();
    }

    /**
     * Creates the SWT control for this view. Thereby a shelf with one shelf-item per 
     * query history entry is created. For each history entry a shelfitem is created, 
     * containing a table of all query elements associated with the entry. For each of 
     * these queryelements a table item displays the query element's name, the descriptor
     * and the number of hits found by executing the element as sub-query.
     * 
     * @param p_Parent The composite serving as the parent of the view.
     * @see org.eclipse.ui.part.ViewPart#createPartControl(Composite)
     */
    public void createPartControl(Composite p_Parent)
    {
        p_Parent.setLayout(new FillLayout());
        m_PShelf = new PShelf(p_Parent, SWT.NONE);
        
        // The shelf exists before the listener is added, so a history change cannot queue a
        // rebuild against a null shelf.
        organizeShelf(SearchModel.getInstance().getHistory());
           
        initListener();
    }
    
    /**
     * Organizes the shelf based on the contents the passed list of query information snapshots.
     * Duplicate snapshots and snapshots without query elements are not displayed in the shelf,
     * and at most SHELFITEMS_MAXNUM snapshots are shown.
     * 
     * @param p_Input the list of query information snapshots which are used to build the shelf
     */
    private void organizeShelf(List<QueryInfoSnapshot> p_Input)
    {
        if(m_PShelf.isDisposed())
        {
        	return;
        }
        // Kept hidden while items are disposed and re-created, and shown again after the new items
        // exist.
        m_PShelf.setVisible(false);
        for (ShelfItemController item : m_ShelfItems) 
        {
        	// Each controller disposes its own shelf item, so the old items are gone before new
        	// ones are added.
        	item.dispose();
        }
        m_ShelfItems.clear();
        // The placeholder exists only while no history item is shown, so it is removed before
        // every rebuild.
        if(m_EmptyHistoryItem != null)
        {
        	m_EmptyHistoryItem.dispose();
        	m_EmptyHistoryItem = null;
        }
        // A separate list, so the caller's history list is never changed here.
        List<QueryInfoSnapshot> uniqueQISs = new Vector<QueryInfoSnapshot>();
        QueryInfoSnapshot curQIS;
        // Input order is kept, and scanning stops at 10 kept entries: 15 distinct snapshots show
        // only the first 10. contains() goes by QueryInfoSnapshot.equals, so what counts as a
        // duplicate depends on that method.
        for(int i = 0; i < p_Input.size() && uniqueQISs.size() < SHELFITEMS_MAXNUM; i++)
        {
        	curQIS = p_Input.get(i);
        	// Snapshots without query elements are skipped, so a history holding only empty
        	// queries shows the placeholder.
        	if(!uniqueQISs.contains(curQIS)
        	   && !curQIS.getElements().isEmpty())
        	{
        		uniqueQISs.add(p_Input.get(i));
        	}
        }
        Iterator<QueryInfoSnapshot> queryIter = uniqueQISs.iterator();
        QueryInfoSnapshot curQueryInfo;
        while(queryIter.hasNext())
        {
        	curQueryInfo = queryIter.next();
        	createShelfItem(curQueryInfo);
        }
        if(m_ShelfItems.isEmpty())
        {
        	createEmptyHistoryShelfItem();
        }
        m_PShelf.setVisible(true);
        // Viewers are refreshed and bodies laid out only after the shelf is visible again.
        for (ShelfItemController item : m_ShelfItems) 
        {
            item.refresh();
            item.redraw();
        }
        if(m_PShelf != null
           && !m_PShelf.isDisposed())
        {
        	m_PShelf.redraw();
        	m_PShelf.update();
        }
    }
    
    /**
     * Creates an "empty history shelf item"
     */
    private void createEmptyHistoryShelfItem()
    {
    	// Created only when no history item was added, so it is then the sole item in the shelf.
    	m_EmptyHistoryItem = new PShelfItem(m_PShelf, SWT.NONE);
    	m_EmptyHistoryItem.setText(ITEMLABEL_EMPTYHISTORY);		   
    }
    
    /**
     * Creates a single shelf item for the passed query information snapshot. The descriptors
     * of the query elements and the total number of hits are displayed as item text and a
     * table provides the index, descriptor and number of hits of each query element.
     * 
     * @param p_CurQueryInfo The query information snapshot which is used to create the shelf item.
     */
    private void createShelfItem(QueryInfoSnapshot p_CurQueryInfo)
    {
		
    	PShelfItem item = new PShelfItem(m_PShelf, SWT.NONE);
		item.setText(getShelfLabel(p_CurQueryInfo));
		
		Composite itemBody = item.getBody();

		itemBody.setLayout(new FillLayout());
		TableViewer viewer = new TableViewer(itemBody);
		viewer.setContentProvider(new HistoryItemContentProvider());

		viewer.setLabelProvider(new HistoryItemLabelProvider());
		viewer.setInput(p_CurQueryInfo);
		Table table = viewer.getTable();
		
		table.getVerticalBar().setVisible(false);
		table.setLinesVisible(true);
		table.setHeaderVisible(true);
		GridData gridData = new GridData(GridData.VERTICAL_ALIGN_FILL
				| GridData.GRAB_VERTICAL | GridData.HORIZONTAL_ALIGN_FILL
				| GridData.GRAB_HORIZONTAL);
		table.setLayoutData(gridData);
		// Columns must be created in the order given by COLUMNINDEX_INDEX, COLUMNINDEX_VALUE and
		// COLUMNINDEX_HITS, because the label provider maps column numbers that way.
		TableColumn colIndex = new TableColumn(table, SWT.NONE);
		colIndex.setWidth(COLUMNWIDTH_INDEX);
		colIndex.setText(COLUMNNAME_INDEX);

		TableColumn colSearchText = new TableColumn(table, SWT.NONE);
		// The user cannot resize this column; scaleColumns sets its width from the other two.
		colSearchText.setResizable(false);
		colSearchText.setWidth(COLUMNWIDTH_TEXT);	
		colSearchText.setText(COLUMNNAME_SEARCHTEXT);

		TableColumn colHits = new TableColumn(table, SWT.NONE);
		colHits.setWidth(COLUMNWIDTH_HITS);
		colHits.setText(COLUMNNAME_HITS);
		
		// Created after all three columns exist, because the controller's constructor sizes the
		// search-text column at once.
		m_ShelfItems.add(new ShelfItemController(p_CurQueryInfo, item, viewer, colIndex, colSearchText, colHits));
    }
    
    /**
     * Evaluates the text to show as shelf item label (title), based on the passed
     * query information snapshot.
     * 
     * @param p_QInfo The query information snapshot for which the shelf item label is to be determined.
     * @return The text for the shelf item label.
     */
    private String getShelfLabel(QueryInfoSnapshot p_QInfo)
    {
    	StringBuilder label = new StringBuilder();
    	
    	List<QueryElement> elements = p_QInfo.getElements();
    	QueryElement currentElement;
    	for(int i = 0; i < elements.size(); i++)
    	{
    		currentElement = elements.get(i);
    		label.append(currentElement.getDescriptor());
    		// Example: descriptors A and B with 12 total hits give "A > B (12)"; the last element
    		// gets no separator.
    		if(i < elements.size() -1) label.append(" > "); //$NON-NLS-1$
    	}
    	label.append(new StringBuilder(" (").append(p_QInfo.getTotalHits()).append(")"));
    	
    	return label.toString();
    }
    
    /**
     * Inserts listeners to the model.
     */
    private void initListener()
    {
        // Paired with removeHistoryChangedListener in dispose().
        SearchModel.getInstance().addHistoryChangedListener(this);   	
    }
    
    /**
     * Helper class to control each of the shelf items displayed in the page (view).
     */
    private class ShelfItemController extends ControlAdapter
    {
        /**
         * Kept so that Delete and Use-as-search act on the snapshot this item was built from.
         */
        private final QueryInfoSnapshot m_Input;
        private final PShelfItem m_Item;
        private final TableViewer m_Viewer;
        private final TableColumn m_IndexCol;
        private final TableColumn m_DescCol;
        private final TableColumn m_HitsCol;

        /**
         * Constructs a shelf item controller for the indicated input (the query information
         * snapshot the shelf item is responsible for) with all necessary other references
         * (composite, viewer, ...). 
         * 
         * @param p_Input The query information snapshot associated (displayed) with the shelf item.
         * @param p_Item The shelf item the controller is responsible for.
         * @param p_Viewer The viewer for the shelf item.
         * @param p_IndexCol The index-column of the viewer.
         * @param p_DescCol The query element descriptor column of the viewer.
         * @param p_HitsCol The hits-column of the viewer.
         */
        public ShelfItemController(QueryInfoSnapshot p_Input, PShelfItem p_Item, TableViewer p_Viewer, TableColumn p_IndexCol, TableColumn p_DescCol, TableColumn p_HitsCol)
        {
            m_Input = p_Input;
        	m_Item = p_Item;
            m_Viewer = p_Viewer;
            m_IndexCol = p_IndexCol;
            m_DescCol = p_DescCol;
            m_HitsCol = p_HitsCol;
            // The table and the two fixed columns trigger rescaling. The search-text column is not
            // listened to, so setting its width in scaleColumns does not re-enter controlResized.
            m_Viewer.getTable().addControlListener(this);
            m_IndexCol.addControlListener(this);
            m_HitsCol.addControlListener(this);

            // Initial sizing. Passing null is allowed because controlResized never reads the
            // event.
            controlResized(null);
        }
        
        /**
         * Gets the query information snapshot the shelf item is associated (linked) with
         * 
         * @return The query information snapshot object used to create the shelf item represented by this controller
         */
        public QueryInfoSnapshot getInput()
        {
        	return m_Input;
        }
        
        /**
         * Disposes the shelf item controller and resources held by the controller
         */
        public void dispose()
        {
        	// Listeners are removed only while the table exists; disposing a table also disposes
        	// its columns.
        	if(m_Viewer != null
        	   && !m_Viewer.getTable().isDisposed())
        	{
        		m_Viewer.getTable().removeControlListener(this);
        		m_IndexCol.removeControlListener(this);
        		m_HitsCol.removeControlListener(this);
        	}
        	if(m_Item != null)
        	{
        		m_Item.dispose();
        	}
        }
        
        /**
         * Redraws the shelf item
         */
        public void redraw()
        {
        	if(m_Item != null
               && !m_Item.isDisposed())
        	{
        		m_Item.getBody().redraw();
        		m_Item.getBody().layout();
        		m_Item.getBody().update();
        	}
        }
        
        /**
         * Refreshes the viewer owned by the shelf item
         */
        public void refresh()
        {
        	if(m_Viewer != null)
        	{
        		m_Viewer.refresh();
        	}
        }
        
        /**
         * Checks if the shelf item controller is responsible for the passed shelf item.
         * 
         * @param p_Item The shelf item which is to be checked against the controller
         * @return True, if the shelf item controller is controlling the passed shelf item, otherwise false  
         */
        public boolean isControllerFor(PShelfItem p_Item)
        {
        	// Identity comparison, so it matches only the item instance this controller created.
        	if(m_Item == p_Item) return true;
        	return false;
        }
        
        /**
         * Determines and sets the widths of all columns to fit into the pshelf viewer container, 
         * if necessary (resize of viewer).
         */
        private void scaleColumns()
        {
        	if(m_Viewer != null
               && !m_Viewer.getTable().isDisposed())
            {
        		// The search-text column takes the width left over. Example: a client width of 300
        		// with index 65 and hits 55 gives 180. A client narrower than 120 gives a negative
        		// value.
        		m_DescCol.setWidth(m_Viewer.getTable().getClientArea().width - (m_HitsCol.getWidth() + m_IndexCol.getWidth()));
            }
        }
        
        /**
         * When the shelf item is resized due to changed in shell or view size, it is reorganized.
         * 
         * @see org.eclipse.swt.events.ControlAdapter#controlResized(org.eclipse.swt.events.ControlEvent)
         */
        public void controlResized(ControlEvent e)
        {
            try
            {
                // Any exception from scaling is swallowed here, so a failed resize keeps the
                // current widths and never reaches the caller.
                scaleColumns();
            }
            catch (Exception ex)
            {
            	// Failures while scaling the columns are ignored
            }
        }
    }

    /**
     * Content provider for the table displaying the query elements associated with a
     * history entry (query information snapshot).
     */
    private class HistoryItemContentProvider implements IStructuredContentProvider
    {
        /**
         * @see org.eclipse.jface.viewers.IStructuredContentProvider#getElements(java.lang.Object)
         */
        public Object[] getElements(Object p_InputElement)
        {
        	// Input that is not a snapshot gives an empty table rather than an exception.
        	Object[] objRes = new Object[0];
        	
        	if(p_InputElement instanceof QueryInfoSnapshot) {
        		QueryInfoSnapshot qInfo = (QueryInfoSnapshot) p_InputElement;
        		List<QueryElement> elements = qInfo.getElements();
        		objRes = elements.toArray();
        	}
        	
            return objRes;
        }

        /**
         * @see org.eclipse.jface.viewers.IContentProvider#dispose()
         */
        public void dispose()
        {
        	// Method not implemented
        }

        /**
         * @see org.eclipse.jface.viewers.IContentProvider#inputChanged(org.eclipse.jface.viewers.Viewer, java.lang.Object, java.lang.Object)
         */
        public void inputChanged(
            Viewer p_Viewer,
            Object p_OldInput,
            Object p_NewInput)
        {
        	// Method not implemented            
        }

    }

    /**
     * Label provider for the table displaying the query elements associated with a
     * history entry (query information snapshot).
     */
    private class HistoryItemLabelProvider implements ITableLabelProvider
    {

        /**
         * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnText(java.lang.Object, int)
         */
        public String getColumnText(Object p_Element, int p_ColumnIndex)
        {
            // Rows that are not QueryElements and unknown column numbers get an empty cell.
            String strRes = ""; //$NON-NLS-1$
            
            if(p_Element instanceof QueryElement)
            {
            	QueryElement qE = (QueryElement) p_Element;
            	switch(p_ColumnIndex)
            	{
	            	case COLUMNINDEX_INDEX: 
	            		if(qE.getIndex() != null)
	            		{
	            			strRes = qE.getIndex().getDisplayName();
	            		}
	            		else
	            		{
	            			strRes = MESSAGE_UNKNOWNINDEX;
	            		}
	            		break;
	            	case COLUMNINDEX_VALUE: 
	            		strRes = qE.getDescriptor(); 
	            		break;
	            	case COLUMNINDEX_HITS: 
	            		// A hit count of -1 leaves the cell empty; any other value is printed as
	            		// it is.
	            		if(qE.getHits() != -1)
	            		{
	            			strRes = String.valueOf(qE.getHits());
	            		}
            	}	            	
            }
            
            return strRes;
        }

        /**
         * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnImage(java.lang.Object, int)
         */
        public Image getColumnImage(Object p_Element, int p_ColumnIndex)
        {
        	// Method not implemented
            return null;
        }

        /**
         * @see org.eclipse.jface.viewers.IBaseLabelProvider#addListener(org.eclipse.jface.viewers.ILabelProviderListener)
         */
        public void addListener(ILabelProviderListener p_Listener)
        {
        	// Method not implemented
        }

        /**
         * @see org.eclipse.jface.viewers.IBaseLabelProvider#dispose()
         */
        public void dispose()
        {
        	// Method not implemented
        }

        /**
         * @see org.eclipse.jface.viewers.IBaseLabelProvider#isLabelProperty(java.lang.Object, java.lang.String)
         */
        public boolean isLabelProperty(Object p_Element, String p_Property)
        {
        	// Method not implemented
            return false;
        }

        /**
         * @see org.eclipse.jface.viewers.IBaseLabelProvider#removeListener(org.eclipse.jface.viewers.ILabelProviderListener)
         */
        public void removeListener(ILabelProviderListener p_Listener)
        {
        	// Method not implemented
        }
    }
    
    /**
     * Gets the ShelfItemController for a shelf item (if there is one) 
     * 
     * @param item The shelf item for which a shelf item controller is to be found
     * @return The shelf item controller for the passed shelf item. If there is no controller
     * knowing that item, null is returned
     */
    public ShelfItemController getControllerForItem(PShelfItem item)
    {
    	ShelfItemController res = null;
    	
    	// Returns the first match. The result is null when nothing is selected or the selection is
    	// the empty-history placeholder, because no controller holds those.
    	for(ShelfItemController ctrl : m_ShelfItems)
    	{
    		if(ctrl.isControllerFor(item))
    		{
    			res = ctrl;
    			break;
    		}
    	}
    	
    	return res;
    }
    
    /**
     * Handling of button click events (for the "Delete" button) by removing the selected
     * history entry from the history.
     */
    public void handleDeleteSelectedClicked()
    {
    	if(m_PShelf != null
           && !m_PShelf.isDisposed())
    	{
    		PShelfItem selectedItem = m_PShelf.getSelection();
    		ShelfItemController controller = getControllerForItem(selectedItem);
    		if(controller != null)
    		{
    			// Only the model is changed here; the shelf itself is rebuilt in modelChanged.
    			SearchModel.getInstance().deleteFromHistory(controller.getInput());
    		}
    	}
    }
    
    
    /**
     * Handling of button click events (for the "Delete all" button) by removing all
     * entries from the history.
     */
    public void handleDeleteAllClicked()
    {
    	// Needs neither a selection nor the shelf, so it acts even before createPartControl has
    	// run.
    	SearchModel.getInstance().clearHistory();
    }
    
    /**
     * Sets the query associated with the selected query information snapshot as 
     * the current search.
     */
    public void handleUseSelectedAsSearchClicked()
    {
    	if(m_PShelf != null
           && !m_PShelf.isDisposed())
    	{
    		PShelfItem selectedItem = m_PShelf.getSelection();
    		ShelfItemController controller = getControllerForItem(selectedItem);
    		if(controller != null)
    		{
    			// Passes the snapshot's element list as returned; no copy is made here.
    			Runnable run = new UseAsCurrentSearchJob(controller.getInput().getElements());
    			// showWhile runs the job on the calling thread and shows the busy cursor until it
    			// returns.
    			BusyIndicator.showWhile(Display.getDefault(), run);
    		}
    	}
    }

    /**
     * @see org.eclipse.ui.IWorkbenchPart#setFocus()
     */
    public void setFocus()
    {
    	// Method not implemented
    }
    
    /**
     * @see com.prironix.edp.commons.edd.common.IModelChangedListener#modelChanged(com.prironix.edp.commons.edd.common.ModelChangeEvent)
     */
	public void modelChanged(ModelChangeEvent p_Event)
	{
		// Other event types are ignored.
		if(p_Event instanceof SearchChangedEvent)
		{
			SearchChangedEvent searchChangeEvent = (SearchChangedEvent) p_Event;
			// Organizing the shelf has to be done in the user interface thread
	        Runnable run = new OrganizeShelfJob(searchChangeEvent.getHistory());
	        // Returns at once. The rebuild later uses the history list carried by this event, not
	        // a fresh read from the model.
	        Display.getDefault().asyncExec(run);
		}
		
	}
	
	/**
	 * Disposes the history view
	 * @see org.eclipse.ui.part.WorkbenchPart#dispose()
	 */
	@Override
	public void dispose()
	{
		// Unregistered before the part is disposed, matching initListener.
		SearchModel.getInstance().removeHistoryChangedListener(this);
		super.dispose();
	}
	
	/**
	 * Runnable class reorganizing the history shelf
	 */
	private class OrganizeShelfJob implements Runnable
	{
		/**
		 * Holds the list from the event by reference; it is read only when the job runs.
		 */
		private final List<QueryInfoSnapshot> m_History;
		
		/**
		 * Constructs an OrganizeShelfJob
		 * 
		 * @param p_History The history representing the new data of the history shelf
		 */
		public OrganizeShelfJob(List<QueryInfoSnapshot> p_History)
		{
			m_History = p_History;
		}
		
		/**
		 * Performs the job
		 * 
		 * @see java.lang.Runnable#run()
		 */
		public void run()
		{
			// Runs on the UI thread, because organizeShelf creates and disposes widgets.
			organizeShelf(m_History);
		}
	}
	
	/**
	 * Runnable class for using the selected query history entry as current search
	 */
	private class UseAsCurrentSearchJob implements Runnable
	{
		private final List<QueryElement> m_Elements;
		
		/**
		 * Constructs a UseAsCurrentSearchJob
		 * 
		 * @param p_Elements The query element list which is used as current search
		 */
		public UseAsCurrentSearchJob(List<QueryElement> p_Elements)
		{
			m_Elements = p_Elements;
		}
		
		/**
		 * Performs the job
		 * 
		 * @see java.lang.Runnable#run()
		 */
		public void run()
		{
			SearchModel.getInstance().setQuery(m_Elements);
		}
	}
}
