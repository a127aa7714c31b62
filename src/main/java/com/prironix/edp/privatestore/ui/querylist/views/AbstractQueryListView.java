/*
 * Base for workbench views that show one named query list as a virtual two-column tree (name and
 * hits) and pass user actions on to a QueryListPresenter. init fetches the private-store manager
 * from the OSGi service registry and builds the presenter. createPartControl then builds the tree,
 * the entry-count label, the context menu and the listeners, and dispose releases the presenter
 * and the service. Refreshes run later on the display thread: they record the selected item and
 * the expanded group IDs, then rebuild the content. The presenter's root-elements callback
 * restores the expansion, and showSelection reselects the remembered definition. Subclasses only
 * supply the initial list name.
 */
package com.prironix.edp.privatestore.ui.querylist.views;

import com.prironix.edp.privatestore.common.Group;
import com.prironix.edp.privatestore.common.ListGroupCriterion;
import com.prironix.edp.privatestore.manager.IPrivatestoreManager;
import com.prironix.edp.privatestore.querylist.QueryDefinition;
import com.prironix.edp.privatestore.querylist.QueryElement;
import com.prironix.edp.privatestore.querylist.QueryListSortKey;
import com.prironix.edp.privatestore.ui.Messages;
import com.prironix.edp.privatestore.ui.doclist.presenter.IRootElementsAvailableListener;
import com.prironix.edp.privatestore.ui.querylist.presenter.IQueryListView;
import com.prironix.edp.privatestore.ui.querylist.presenter.QueryListPresenter;
import com.prironix.edp.privatestore.ui.querylist.presenter.QueryListProvider;

import java.util.List;
import java.util.Vector;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.ViewPart;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.ServiceReference;

public abstract class AbstractQueryListView extends ViewPart implements IQueryListView, MouseListener, KeyListener, ControlListener, IRootElementsAvailableListener {
	
	
	/**
	 * Singular and plural words for the entry-count label; the singular one is used only when the
	 * count is exactly 1, so 0 entries also reads as plural.
	 */
	private static final String		ELEMENT									= Messages.AbstractQueryListView_entry;
	private static final String		ELEMENTS								= Messages.AbstractQueryListView_entries;
	
	private static final String		CONFIRMTITLE_REMOVEQUERYDEFINITIONS		= Messages.AbstractQueryListView_confirmtitle_removequerydefinitions;
	private static final String		CONFIRMMESSAGE_REMOVEQUERYDEFINITIONS	= Messages.AbstractQueryListView_confirmmessage_removequerydefinitions;

	private static final String		CONFIRMTITLE_REMOVEALLQUERYDEFINITIONS	= Messages.AbstractQueryListView_confirmtitle_removeallquerydefinitions;
	private static final String		CONFIRMMESSAGE_REMOVEALLQUERYDEFINITIONS= Messages.AbstractQueryListView_confirmmessage_removeallquerydefinitions;

	/**
	 * Column indices in creation order: the name column is created first in createPartControl, so
	 * it is index 0, which is also the column QueryListEditingSupport.editElement edits.
	 */
	public static final int			TREE_COLUMN_NAME						= 0;
	public static final int			TREE_COLUMN_HITS						= 1;

	/**
	 * Created in init, so it exists before createPartControl and is available to every handler;
	 * list data, sorting, grouping, execution and removal all go through it.
	 */
	private QueryListPresenter 		m_Presenter;
	
	private TreeViewer				m_QueryViewer;
	private TreeViewerColumn		m_ColName;
	private TreeViewerColumn		m_ColHits;
	
	private QueryListEditingSupport	m_EditingSupport;
	
	/**
	 * Held for the IQueryListView contract; changeSorting and changeGroup store a value here
	 * before they notify the presenter.
	 */
	private QueryListSortKey		m_SortKey;
	private Group					m_Group;
	private Label					m_LblElements;
	
	/**
	 * Filled by refreshQueryList with the IDs of expanded top-level group items, and consumed once
	 * by rootElementsAvailable, which sets it back to null.
	 */
	private Vector<String>			m_ExpandedElements;
	/**
	 * Data of the first selected item as recorded by refreshQueryList; showSelection uses it to
	 * find the same definition again after a rebuild.
	 */
	private Object					m_SelectedData;
	
	/**
	 * Kept so dispose can unget the manager service obtained in init; it is set to null after
	 * release, so a second dispose skips the ungetService call.
	 */
	private ServiceReference		m_ServiceReference;
	
	public AbstractQueryListView() {
		super();
	}
	
	/**
	 * Name of the query list the presenter is created with; it is called from init, before any
	 * widget exists.
	 */
	protected abstract String getInitialQueryListName();
	
	/* (non-Javadoc)
	 * @see org.eclipse.ui.IViewPart#init(org.eclipse.ui.IViewSite)
	 */
	@Override
	public void init(IViewSite site) throws PartInitException {
		super.init(site);

		// Looks up the manager service through the bundle that defines IPrivatestoreManager; the
		// reference is stored so that ungetService in dispose balances this getService.
		Bundle psBundle = FrameworkUtil.getBundle(IPrivatestoreManager.class);
        BundleContext context = psBundle.getBundleContext();
        ServiceReference serviceReference = context.getServiceReference(IPrivatestoreManager.class);
        
        Bundle dataBundle = FrameworkUtil.getBundle(IPrivatestoreManager.class);
        BundleContext contextData = dataBundle.getBundleContext();
        IPrivatestoreManager manager = (IPrivatestoreManager)contextData.getService(serviceReference);
        m_ServiceReference = serviceReference;

        // The presenter receives the view itself as callback target, the manager's query list
        // object and the subclass's initial list name.
        m_Presenter = new QueryListPresenter(this, manager.getBOQueryList(), getInitialQueryListName());
		
		// Applies the default sort key at startup; this runs before createPartControl, so the
		// presenter is told about the sorting while no tree exists yet.
		changeSorting(QueryListSortKey.getDefault());
				
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.ui.IWorkbenchPart#dispose()
	 */
	@Override
	public void dispose() {

		// Unregisters the view before the presenter is disposed, then releases the service, and
		// only after that lets the base class dispose the part.
		m_Presenter.removeRootElementsAvailableListener(this);
		
		m_Presenter.dispose();

		if (m_ServiceReference != null) {
			FrameworkUtil.getBundle(IPrivatestoreManager.class).getBundleContext().ungetService(m_ServiceReference);
			m_ServiceReference = null;
		}

		super.dispose();
		
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.ui.part.WorkbenchPart#createPartControl(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	public void createPartControl(Composite parent) {

		GridLayout gl = new GridLayout();
		gl.marginHeight = 0;
		gl.marginWidth = 0;
		gl.verticalSpacing = 0;

		parent.setLayout(gl);
		parent.setBackground(getSite().getShell().getDisplay().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		
		// VIRTUAL makes the tree create rows on demand from the item count set after setInput;
		// MULTI lets getSelectedQueryDefinitions see several rows at once.
		Tree tree = new Tree(parent, SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION | SWT.VIRTUAL);

		tree.setHeaderVisible(true);

		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		tree.setLayoutData(gd);

		m_QueryViewer = new TreeViewer(tree);
		// Starts with zero items so no rows are requested before the content provider and input
		// are in place.
		m_QueryViewer.getTree().setItemCount(0);

		// One provider object serves as both content and label provider, so both read the same
		// presenter data.
		QueryListProvider provider = new QueryListProvider(m_Presenter);
		m_QueryViewer.setContentProvider(provider);
		
		m_ColName = new TreeViewerColumn(m_QueryViewer, SWT.LEFT);
		m_ColName.getColumn().setText(COLUMNLABEL_NAME);
		m_ColName.getColumn().setResizable(true);
		m_ColName.getColumn().setWidth(120);

		m_ColHits = new TreeViewerColumn(m_QueryViewer, SWT.RIGHT);
		m_ColHits.getColumn().setText(COLUMNLABEL_HITS);
		m_ColHits.getColumn().setResizable(false);
		m_ColHits.getColumn().setWidth(50);

		m_QueryViewer.setLabelProvider(provider);
				
		// Editing is attached only to the name column; the hits column stays read-only.
		m_EditingSupport = new QueryListEditingSupport(m_QueryViewer, m_Presenter);
		m_ColName.setEditingSupport(m_EditingSupport);
		
		// Hash lookup lets the viewer find the item for an element directly, which selecting and
		// editing by element use.
		m_QueryViewer.setUseHashlookup(true);
				
		m_QueryViewer.setInput(m_Presenter.getInput());
		
		// The count is read from the provider only after setInput, so it reflects the presenter's
		// current input.
		m_QueryViewer.getTree().setItemCount(provider.getItemCount());
		
		// Label showing the number of entries
		Composite cmpLabel = new Composite(parent, SWT.NONE);
		FillLayout fl = new FillLayout();
		fl.marginHeight = 5;
		fl.marginWidth = 5;
		cmpLabel.setLayout(fl);
		cmpLabel.setLayoutData(new GridData(SWT.FILL, SWT.END, true, false));
		cmpLabel.setBackground(parent.getBackground());
		
		m_LblElements = new Label(cmpLabel, SWT.NONE);
		m_LblElements.setBackground(parent.getBackground());
		
		// Example: a count of 1 shows "1 " followed by the singular word, while 0 or 3 use the
		// plural word.
		int numQueryDefs = m_Presenter.getNumQueryDefs();
		if(numQueryDefs == 1) {
			m_LblElements.setText(String.valueOf(numQueryDefs) + " " + ELEMENT);
		}
		else {
			m_LblElements.setText(String.valueOf(numQueryDefs) + " " + ELEMENTS);
		}

		// These run last because each needs the viewer: it becomes the site's selection provider
		// and gets its context menu and listeners.
		initSelectionProvider();
		initContextMenu();
		initListeners();
		
	}

	public void setQueryListName(String queryListName) {

		m_Presenter.setQueryListName(queryListName);
		m_QueryViewer.setInput(m_Presenter.getInput());
		// Rebuilds the virtual tree's item count and the entry count label for the new list.
		refreshQueryList();
		
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.part.WorkbenchPart#setFocus()
	 */
	@Override
	public void setFocus() {

		// Focus may be requested after the widget is gone, so it is only set while the tree is
		// alive.
		if (m_QueryViewer.getTree().isDisposed()==false) {
			m_QueryViewer.getTree().setFocus();
		}
		
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.swt.events.MouseListener#mouseDoubleClick(org.eclipse.swt.events.MouseEvent)
	 */
	@Override
	public void mouseDoubleClick(MouseEvent e) {
		
		// A double-click anywhere in the tree asks the presenter to execute, which works on the
		// current selection rather than on the clicked point.
		m_Presenter.handleExecuteQueryDefinitionFromQueryList();
		
	}

	/* (non-Javadoc)
	 * @see org.eclipse.swt.events.MouseListener#mouseDown(org.eclipse.swt.events.MouseEvent)
	 */
	@Override
	public void mouseDown(MouseEvent e) {
		
		// Any mouse press in the tree makes this view the active part of its page.
		getSite().getPage().activate(this);
		
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.swt.events.MouseListener#mouseUp(org.eclipse.swt.events.MouseEvent)
	 */
	@Override
	public void mouseUp(MouseEvent e) {
		
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.swt.events.KeyListener#keyPressed(org.eclipse.swt.events.KeyEvent)
	 */
	@Override
	public void keyPressed(KeyEvent e) {

		// F2 starts a rename only when the selection resolves to exactly one definition; a
		// selected child element counts as its parent definition.
		if (SWT.F2 == e.keyCode) {
			List<QueryDefinition> selectedQDs = getSelectedQueryDefinitions();
			if(selectedQDs.size() == 1) {				
				m_EditingSupport.editElement(selectedQDs.get(0));
			}
		}
		
	}

	/* (non-Javadoc)
	 * @see org.eclipse.swt.events.KeyListener#keyReleased(org.eclipse.swt.events.KeyEvent)
	 */
	@Override
	public void keyReleased(KeyEvent e) {

		// Removal reacts on key release while rename reacts on key press; what is removed, and
		// whether the user is asked first, is left to the presenter.
		if(SWT.DEL == e.keyCode) {
			m_Presenter.handleRemoveQueryDefinitionFromQueryList();
		}

	}

	/* (non-Javadoc)
	 * @see org.eclipse.swt.events.ControlListener#controlMoved(org.eclipse.swt.events.ControlEvent)
	 */
	@Override
	public void controlMoved(ControlEvent e) {
		
	}

	/* (non-Javadoc)
	 * @see org.eclipse.swt.events.ControlListener#controlResized(org.eclipse.swt.events.ControlEvent)
	 */
	@Override
	public void controlResized(ControlEvent e) {
		
		// Column widths are recomputed on every resize of the tree.
		setColSizes();
		
	}
	
	/* (non-Javadoc)
	 * @see com.prironix.edp.privatestore.ui.querylist.presenter.IQueryListView#changeSorting(com.prironix.edp.privatestore.querylist.QueryListSortKey)
	 */
	@Override
	public void changeSorting(QueryListSortKey key) {
		
		// The key is stored first because the presenter is notified right after and can only
		// obtain it through getSortKey.
		setSortKey(key);

		m_Presenter.handleSetSortOption();
		
	}
	
	/* (non-Javadoc)
	 * @see com.prironix.edp.privatestore.ui.querylist.presenter.IQueryListView#changeGroup(com.prironix.edp.privatestore.common.Group)
	 */
	@Override
	public void changeGroup(Group group) {
		
		setGroup(group);

		m_Presenter.handleSetGroup();
		
	}

	/* (non-Javadoc)
	 * @see com.prironix.edp.privatestore.ui.querylist.presenter.IQueryListView#setSortKey(com.prironix.edp.privatestore.querylist.QueryListSortKey)
	 */
	@Override
	public void setSortKey(QueryListSortKey key) {

		m_SortKey = key;
		
	}

	/* (non-Javadoc)
	 * @see com.prironix.edp.privatestore.ui.querylist.presenter.IQueryListView#getSortKey()
	 */
	@Override
	public QueryListSortKey getSortKey() {

		return m_SortKey;
		
	}
	
	/* (non-Javadoc)
	 * @see com.prironix.edp.privatestore.ui.querylist.presenter.IQueryListView#setGroup(com.prironix.edp.privatestore.common.Group)
	 */
	@Override
	public void setGroup(Group group) {

		m_Group = group;
		
	}
	
	/* (non-Javadoc)
	 * @see com.prironix.edp.privatestore.ui.querylist.presenter.IQueryListView#getGroup()
	 */
	@Override
	public Group getGroup() {
		
		return m_Group;
		
	}
	
	/* (non-Javadoc)
	 * @see com.prironix.edp.privatestore.ui.querylist.presenter.IQueryListView#performExcuteQueryDefinition()
	 */
	@Override
	public void performExcuteQueryDefinition() {
		
		m_Presenter.handleExecuteQueryDefinitionFromQueryList();
		
	}
	
	/* (non-Javadoc)
	 * @see com.prironix.edp.privatestore.ui.querylist.presenter.IQueryListView#performRemoveQueryDefinitions()
	 */
	@Override
	public void performRemoveQueryDefinitions() {
		
		m_Presenter.handleRemoveQueryDefinitionFromQueryList();
		
	}
	
	/* (non-Javadoc)
	 * @see com.prironix.edp.privatestore.ui.querylist.presenter.IQueryListView#confirmRemoveQueryDefinitions()
	 */
	@Override
	public boolean confirmRemoveQueryDefinitions() {

		// Returns true only when the user confirms the dialog.
		return MessageDialog.openConfirm(getSite().getShell(), CONFIRMTITLE_REMOVEQUERYDEFINITIONS, CONFIRMMESSAGE_REMOVEQUERYDEFINITIONS);
		
	}

	/* (non-Javadoc)
	 * @see com.prironix.edp.privatestore.ui.querylist.presenter.IQueryListView#getSelectedQueryDefinitions()
	 */
	@Override
	public List<QueryDefinition> getSelectedQueryDefinitions() {
		
		// Maps each selected row to a query definition: a definition row adds itself, a child
		// QueryElement row adds its parent definition only if it is not already listed, and other
		// rows are ignored. Example: selecting two children of one definition yields a list of
		// one.
		TreeItem[] items = m_QueryViewer.getTree().getSelection();
		List<QueryDefinition> selectedQDs = new Vector<QueryDefinition>();
		
		for(int i=0; i<items.length; i++) {
			TreeItem item = items[i];
			Object data = item.getData();
			
			if(data instanceof QueryDefinition) {
				selectedQDs.add((QueryDefinition)data);
			}
			else if(data instanceof QueryElement) {
				TreeItem parentItem = item.getParentItem();
				
				if(parentItem != null) {
					data = parentItem.getData();

					if(data instanceof QueryDefinition) {
						QueryDefinition parentQD = (QueryDefinition)data;
						if(!selectedQDs.contains(parentQD)) {
							selectedQDs.add(parentQD);
						}
					}
				}
			}
		}
		
		return selectedQDs;
		
	}

	/* (non-Javadoc)
	 * @see com.prironix.edp.privatestore.ui.querylist.presenter.IQueryListView#refreshQueryList()
	 */
	@Override
	public void refreshQueryList() {
		
		// Deferred to the UI thread, so it can be called from any thread; the body does nothing if
		// the tree was disposed in the meantime.
		getSite().getShell().getDisplay().asyncExec(new Runnable() {
			
            @Override
            public void run() {
            	
            	if (m_QueryViewer.getTree().isDisposed()==false) {

	            	// Only the first selected row's data is remembered; with no selection the
	            	// memory is cleared.
	            	TreeItem[] items = m_QueryViewer.getTree().getSelection();
	            	if (items.length>0) {
	            		m_SelectedData = items[0].getData();
	            	}
					else {
						m_SelectedData = null;
					}
	
	            	m_ExpandedElements = new Vector<String>();
	            	 
            		// Only top-level items are checked, and only group criteria are recorded by
            		// their ID, because the items themselves are recreated below.
            		items = m_QueryViewer.getTree().getItems();
            		for (TreeItem item: items) {
            			if (item.getExpanded()) {
            				Object data = item.getData();
            				if (data instanceof ListGroupCriterion) {
            					m_ExpandedElements.add(((ListGroupCriterion)data).getID());
            				}
            			}
            		}
            		
					// Clearing the count first drops the old virtual rows before a fresh provider
					// and input are installed; the new count then comes from that provider.
					m_QueryViewer.getTree().setItemCount(0);
					QueryListProvider provider = new QueryListProvider(m_Presenter);
					m_QueryViewer.setContentProvider(provider);
					m_QueryViewer.setInput(m_Presenter.getInput());
					
					final int tmpNumQueryDefs = provider.getItemCount();
					m_QueryViewer.getTree().setItemCount(tmpNumQueryDefs);
					
			   		int numQueryDefs = m_Presenter.getNumQueryDefs();
			   		if(numQueryDefs == 1) 
			   			m_LblElements.setText(String.valueOf(numQueryDefs) + " " + ELEMENT);
			   		else
			   			m_LblElements.setText(String.valueOf(numQueryDefs) + " " + ELEMENTS);
			   		
			   		// Applying the viewer's current selection again notifies selection listeners
			   		// after the rebuild.
			   		m_QueryViewer.setSelection(m_QueryViewer.getSelection());
            	}
            }
		});
		
	}
	
	/* (non-Javadoc)
	 * @see com.prironix.edp.privatestore.ui.querylist.presenter.IQueryListView#isGroupByStateEnabled()
	 */
	@Override
	public boolean isGroupByStateEnabled() {
		
		return m_Presenter.isGroupByStateEnabled();
		
	}
	
	/* (non-Javadoc)
	 * @see com.prironix.edp.privatestore.ui.querylist.presenter.IQueryListView#confirmRemoveAllQueryDefinitions()
	 */
	@Override
	public boolean confirmRemoveAllQueryDefinitions() {
		
		return MessageDialog.openConfirm(getSite().getShell(), CONFIRMTITLE_REMOVEALLQUERYDEFINITIONS, CONFIRMMESSAGE_REMOVEALLQUERYDEFINITIONS);
		
	}
	
	/* (non-Javadoc)
	 * @see com.prironix.edp.privatestore.ui.querylist.presenter.IQueryListView#performRemoveAllQueryDefinitions()
	 */
	@Override
	public void performRemoveAllQueryDefinitions() {
		
		m_Presenter.handleRemoveAllQueryDefinitionsFromQueryList();
		
	}
	
	/*(non-Javadoc)
	 * @see com.prironix.edp.privatestore.ui.querylist.presenter.IQueryListView#performRenameQueryDefinition()
	 */
	@Override
	public void performRenameQueryDefinition() {

		List<QueryDefinition> selectedQDs = getSelectedQueryDefinitions();
		if(selectedQDs.size() == 1) { 			
			m_EditingSupport.editElement(selectedQDs.get(0));
		}
		
	}
	
	/* (non-Javadoc)
	 * @see com.prironix.edp.privatestore.ui.doclist.presenter.IRootElementsAvailableListener#rootElementsAvailable()
	 */
	@Override
	public void rootElementsAvailable() {
		
		// Acts only after a refresh has recorded expansion state: top-level group items whose ID
		// was recorded are expanded, then the list is cleared, so later callbacks expand nothing.
		if (m_ExpandedElements != null) {
    		TreeItem[] items = m_QueryViewer.getTree().getItems();
    		for (TreeItem item: items) {
    			Object data = item.getData();
    			if (data != null) {
	    			if (data instanceof ListGroupCriterion) {
	    				if (m_ExpandedElements.contains(((ListGroupCriterion)data).getID())) {
	    					item.setExpanded(true);
	    				}
	    			}
    			}
    		}
    		
    		m_ExpandedElements = null;
		}
		
	}
	
	/* (non-Javadoc)
	 * @see com.prironix.edp.privatestore.ui.querylist.presenter.IQueryListView#showSelection()
	 */
	@Override
	public void showSelection() {
		
		// Runs later on the UI thread like refreshQueryList; it searches only top-level items and
		// stops at the first definition whose QDID equals the remembered one. Nothing is selected
		// when the remembered data is not a definition.
		getSite().getShell().getDisplay().asyncExec(new Runnable() {

			@Override
			public void run() {
            	
            	if (m_QueryViewer.getTree().isDisposed()==false) {
            		QueryDefinition qdSelected;
            		if (m_SelectedData instanceof QueryDefinition) {
            			qdSelected = (QueryDefinition)m_SelectedData;
            		}
            		else {
            			qdSelected = null;
            		}

					boolean found = false;
					TreeItem[] items = m_QueryViewer.getTree().getItems();
        			for (int n=0; found==false && n<items.length; n++) {
        				Object data = items[n].getData();
        				if (qdSelected != null && data instanceof QueryDefinition) {
        					QueryDefinition qd = (QueryDefinition)data;
        					if (qdSelected.getQDID()==qd.getQDID()) {
        						found = true;
		        				m_QueryViewer.setSelection(new StructuredSelection(data));
        					}
        				}
        			}
            	}
            }
		});
		
	}
	
	private void initSelectionProvider() {
		
		getSite().setSelectionProvider(m_QueryViewer);
		
	}

	private void initContextMenu() {
		
		MenuManager menuManager = new MenuManager();
		Menu contextMenu = menuManager.createContextMenu(m_QueryViewer.getTree());
	    m_QueryViewer.getControl().setMenu(contextMenu);
	    // Registering the menu manager with the site lets workbench contributions add entries to
	    // this tree's context menu.
	    getSite().registerContextMenu(menuManager, m_QueryViewer);

	}
	
	private void initListeners() {
		
	    // The view handles mouse, key and resize events itself; the presenter listener drives the
	    // restoring of expanded groups after a refresh.
	    m_QueryViewer.getTree().addMouseListener(this);
	    m_QueryViewer.getTree().addKeyListener(this);
	    
	    m_QueryViewer.getTree().addControlListener(this);
	    
	    m_Presenter.addRootElementsAvailableListener(this);

	}
	
	/**
	 * Fits the name column into the remaining width, leaving room for the vertical scrollbar if shown.
	 */
	private void setColSizes() {
		
		Tree tree = m_QueryViewer.getTree();
		Rectangle area = tree.getClientArea();
		
		// Space left for the name column once the fixed hits column is taken off the client width.
		int ax = area.width - m_ColHits.getColumn().getWidth(); 
		
		// The vertical bar is taken as visible when the tree's outer height exceeds its client
		// height plus header height. Example: client width 300 and hits width 50 give 250, and
		// with a 17-pixel bar the name column gets 233.
		if (tree.getSize().y > (area.height + tree.getHeaderHeight())) {
	        Point vBarSize = tree.getVerticalBar().getSize();
	        m_ColName.getColumn().setWidth(ax - vBarSize.x);
		}
		else {
			m_ColName.getColumn().setWidth(ax);
		}
		
	}	
	
}
