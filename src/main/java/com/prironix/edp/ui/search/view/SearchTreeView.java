/*
 * Eclipse view that shows a search category tree above a one-line status label, with a presenter
 * supplying content and acting on user input. The workbench calls init before createPartControl,
 * so the presenter built in init is ready when the provider and the viewer input are set up.
 * Selecting a tree entry asks the presenter to navigate, while a double click or Enter asks it to
 * commit the path. A resize fits the single column to the tree, and the global Refresh action
 * rebuilds the tree. The title image and the tree node search command's elements follow the
 * refined or ordinary search mode.
 */
package com.prironix.edp.ui.search.view;

import com.prironix.edp.clientsession.requests.implementations.searchtree.TreeNode;
import com.prironix.edp.ui.core.UIImageRegistry;
import com.prironix.edp.ui.search.model.SearchModel;
import com.prironix.edp.ui.search.model.SearchTreeModel;
import com.prironix.edp.ui.search.presenter.ISearchTreeView;
import com.prironix.edp.ui.search.presenter.SearchCategoryProvider;
import com.prironix.edp.ui.search.presenter.SearchTreePresenter;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.contexts.IContextService;
import org.eclipse.ui.part.ViewPart;

public class SearchTreeView 
extends ViewPart 
implements ISearchTreeView, 
		   ControlListener, 
		   SelectionListener, 
		   MouseListener, 
		   KeyListener,
		   IRefinableSearch
{
	public static final String ID = "com.prironix.edp.ui.search.view.searchtreeview";
	
	/**
	 * Context activated through this view's site when its controls are created.
	 */
	private static final String CONTEXT = "com.prironix.edp.ui.searchTreeViewContext";
	
	/**
	 * Created in init and passed to the content provider in createPartControl, so it must exist
	 * before the controls are built; disposed together with the view.
	 */
	private SearchTreePresenter m_Presenter;
	
	private TreeViewer m_CategoryViewer;
	
	/**
	 * The only column; its width is set again on every resize of the tree.
	 */
	private TreeViewerColumn m_ColCategory;
	
	/**
	 * Status row below the tree; it gets its text and tooltip through setInfo.
	 */
	private Label m_LblInfo;
	
	// ****************************************************************************
	// * Public View Methods
	// ****************************************************************************
	
	public void createPartControl(Composite parent) 
	{
		// activate the context of this view
	    IContextService contextService = getSite().getService(IContextService.class);
	    contextService.activateContext(CONTEXT);
	    
		// Create the compositeContainer
		GridLayout layout = new GridLayout();
		// Zero margins and spacing let the tree and the status row sit flush against the view's
		// edges.
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.verticalSpacing = 0;
		parent.setLayout(layout);
		// The label container and the label copy this background, so the status row blends into
		// the view.
		parent.setBackground(getSite().getShell().getDisplay().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		
		// Create the tree
		Tree treeCategories = new Tree(parent, SWT.FULL_SELECTION | SWT.BORDER);
		treeCategories.setHeaderVisible(false);
		treeCategories.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		m_CategoryViewer = new TreeViewer(treeCategories);
		// One provider built on the presenter serves as both the content and the label provider.
		SearchCategoryProvider provider  = new SearchCategoryProvider(m_Presenter);
		m_CategoryViewer.setContentProvider(provider);
		
		// Create columns
		m_ColCategory = new TreeViewerColumn(m_CategoryViewer, SWT.LEFT);
		m_ColCategory.getColumn().setResizable(false);
		// A starting width only; the first resize replaces it through setColSizes.
		m_ColCategory.getColumn().setWidth(120);
		
		m_CategoryViewer.setLabelProvider(provider);									
		m_CategoryViewer.setInput(m_Presenter.getInput());
		
		// creates label container
		Composite labelContainer = new Composite(parent, SWT.NONE);
		FillLayout lblLayout = new FillLayout();
		lblLayout.marginHeight = 5;
		lblLayout.marginWidth = 5;
		labelContainer.setLayout(lblLayout);
		// Fills horizontally at the bottom without taking extra height, so the tree gets all the
		// remaining space.
		labelContainer.setLayoutData(new GridData(SWT.FILL, SWT.END, true, false));
		labelContainer.setBackground(parent.getBackground());
		
		// Create the status row
		m_LblInfo = new Label(labelContainer, SWT.NONE);
		m_LblInfo.setBackground(parent.getBackground());
		
		// Title image and command elements start in the model's current refined state.
		setUseRefinedSearch(SearchModel.getInstance().isImprovedSearch());
		
		// Publishes the tree selection to the workbench, for example for the enablement checked in
		// canExecuteTreeNodeSearch.
		getSite().setSelectionProvider(m_CategoryViewer);
		
		// Listeners go on last, once the viewer and the label exist.
		initListeners();
	}
	
	public void setFocus() {

		m_CategoryViewer.getTree().setFocus();
	}

	// ****************************************************************************
	// * Event Handling
	// ****************************************************************************
	
	public void controlMoved(ControlEvent evt) { }
	
	public void controlResized(ControlEvent evt) {
		setColSizes();;	
	}
	
	public void widgetDefaultSelected(SelectionEvent evt) { }

	public void widgetSelected(SelectionEvent evt) 
	{
		// showWhile runs the navigation on the UI thread with a busy cursor; the first selected
		// element is null when nothing is selected.
		BusyIndicator.showWhile(getSite().getShell().getDisplay(), 
										new Runnable() {	
											@Override
											public void run() {
												m_Presenter.handleNavigate(m_CategoryViewer.getStructuredSelection().getFirstElement());
											}}
										);
	}

	public void mouseDoubleClick(MouseEvent evt) 
	{
		handleTreeNodeSearch();		
	}

	public void mouseDown(MouseEvent evt) { }

	public void mouseUp(MouseEvent evt) { }
	
	public void keyPressed(KeyEvent evt) { }

	public void keyReleased(KeyEvent evt) 
	{
		// Enter on the main keyboard or the keypad starts the same search as a double click.
		if (SWT.CR == evt.keyCode || SWT.KEYPAD_CR == evt.keyCode) {
		    handleTreeNodeSearch();
		}		
	}

	// ****************************************************************************
	// * Implementation of Interface com.prironix.edp.ui.search.presenter.ISearchTreeView
	// ****************************************************************************	
	
	@Override
	public Object getSelectedItem() {
		
		// Callers must make sure something is selected; the data of the first selected item is
		// returned.
		TreeItem[] selectedItems = m_CategoryViewer.getTree().getSelection();
		return selectedItems[0].getData();
	}
	
	@Override
	public void setInfo(String strInfo) {
		
		m_LblInfo.setText(strInfo);
		// The tooltip repeats the text so that it stays readable when the label cuts it off.
		m_LblInfo.setToolTipText(strInfo);
	}

	@Override
	public void rebuild()
	{
		// The presenter's elements are cleared before the refresh, so the viewer reads them anew;
		// then navigation runs on the current selection, which may be null.
		m_Presenter.clearElements();
		m_CategoryViewer.refresh();
		m_Presenter.handleNavigate(m_CategoryViewer.getStructuredSelection().getFirstElement());
	}
	
	@Override
	public void init(IViewSite site) throws PartInitException 
	{
		super.init(site);
		
		// Built on this view and the shared tree model, before createPartControl needs it.
		m_Presenter = new SearchTreePresenter(this, SearchTreeModel.getInstance());
	}
	
	@Override
	public void dispose() {
		// The presenter is released first, while the view is still intact.
		m_Presenter.dispose();
		super.dispose();
	}

	// ****************************************************************************
	// * Interface com.prironix.edp.ui.search.view.IRefinableSearch
	// ****************************************************************************	
	
	@Override
	public void setUseRefinedSearch(boolean bUse) 
	{
		if(bUse) {
			setTitleImage(UIImageRegistry.getInstance().getImage("view.searchTree.refined.icon"));
		}else {
			setTitleImage(UIImageRegistry.getInstance().getImage("view.searchTree.icon"));
		}
		
		// makes sure that all elements driven by the tree node search command
		// (like buttons) reflect the current search mode
		ICommandService commandService = getSite().getWorkbenchWindow().getService(ICommandService.class);
		if (commandService != null) {
			// A null filter refreshes every element bound to the tree node search command, such as
			// toolbar buttons.
			commandService.refreshElements("com.prironix.edp.ui.searchtree.treeNodeSearch", null);
		}
	}
	
	public void handleTreeNodeSearch()
	{
		BusyIndicator.showWhile(getSite().getShell().getDisplay(), 
				new Runnable() {	
					@Override
					public void run() {
						// Commits the first selected element as the search path, with a busy
						// cursor while it runs.
						m_Presenter.handleCommitPath(m_CategoryViewer.getStructuredSelection().getFirstElement());
					}}
		);
	}
	
	/**
	 * Allows to execute the TreeNodeSearch command
	 * 
	 * @return true if the selected element is a tree node
	 */
	public boolean canExecuteTreeNodeSearch()
	{
		// Also false when the selection is empty, since null is never an instance of TreeNode.
		return m_CategoryViewer.getStructuredSelection().getFirstElement() instanceof TreeNode;
	}
	
	// ****************************************************************************
	// * Help Methods
	// ****************************************************************************	
	
	private void initListeners() 
	{
		// This view is the single listener for resize, selection, mouse and key events of the
		// tree.
		m_CategoryViewer.getTree().addControlListener(this);
		m_CategoryViewer.getTree().addSelectionListener(this);
		m_CategoryViewer.getTree().addMouseListener(this);
		m_CategoryViewer.getTree().addKeyListener(this);
	    
		// The workbench's global Refresh action rebuilds the tree.
		getViewSite().getActionBars().setGlobalActionHandler(ActionFactory.REFRESH.getId(), new Action() {
			@Override public void run() { rebuild(); }}
		);
	}
	
	private void setColSizes()
	{
		Tree treeCategories = m_CategoryViewer.getTree();
		
	    Rectangle area = treeCategories.getClientArea();
		// Nothing to fit while the client area is no taller than the header, for example before
		// the first layout.
		if(area.height <= treeCategories.getHeaderHeight()) return;
	    
	    int iWidth = area.width;
	    
	    Point preferredSize = treeCategories.computeSize(SWT.DEFAULT, SWT.DEFAULT);
	    // When the tree's preferred height exceeds the client height plus the header, the column
	    // leaves room for the vertical scrollbar. For example, a client width of 200 and a bar
	    // width of 17 give a column of 183.
	    if (preferredSize.y > area.height + treeCategories.getHeaderHeight()) {
	      Point vBarSize = treeCategories.getVerticalBar().getSize();
	      m_ColCategory.getColumn().setWidth(iWidth - vBarSize.x);
	    }
	    else{
	    	// Without a vertical scrollbar the column takes the whole client width, for example
	    	// 200.
	    	m_ColCategory.getColumn().setWidth(iWidth);
	    }
	}
}
