/*
 * Shows the hits of the current search as an Eclipse view: a virtual SWT table with three columns,
 * a hit-count label and a context menu of document actions. createPartControl builds the widgets,
 * sizes the table from SearchModel's total hits and binds the viewer to SearchResultsModel. It
 * also registers the view as a search listener, so that after each search modelChanged resets the
 * row count and the label. The column listeners and setColSizes share the
 * m_bTitleColResizeUserAction flag to tell user resizes of the title column from automatic ones,
 * so the title column fills the width left over. An OSGi event subscription selects the row of the
 * document opened in an editor, and dispose removes both the listener and the subscription. The
 * remaining methods turn the selection or the whole result into DocRef lists for reports and
 * favourites, and refreshSearchResults re-runs the query of the first history entry while trying
 * to keep the same document selected.
 */
package com.prironix.edp.desktop.searchresults.view;

import com.prironix.edp.clientsession.requests.implementations.login.SortOption;
import com.prironix.edp.clientsession.requests.implementations.results.QueryResult;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.common.IModelChangedListener;
import com.prironix.edp.commons.common.ModelChangeEvent;
import com.prironix.edp.commons.edd.document.model.DTDN;
import com.prironix.edp.commons.edd.document.model.IDTDN;
import com.prironix.edp.commons.edd.document.model.IDocInfo;
import com.prironix.edp.commons.errorhandling.UserCancellationException;
import com.prironix.edp.commons.jobs.IJobDefinitionManager;
import com.prironix.edp.commons.jobs.JobDefinition;
import com.prironix.edp.commons.worklists.model.IDocListInfo;
import com.prironix.edp.desktop.documents.DocUIManager;
import com.prironix.edp.desktop.osgi.EventBrokerManager;
import com.prironix.edp.desktop.searchresults.SearchResultMessages;
import com.prironix.edp.desktop.searchresults.SearchResultsImageRegistry;
import com.prironix.edp.desktop.searchresults.model.SearchResultsModel;
import com.prironix.edp.desktop.worklists.ui.docs.DocListUIManager;
import com.prironix.edp.privatestore.doclist.DocRef;
import com.prironix.edp.privatestore.doclist.DocRefList;
import com.prironix.edp.privatestore.doclist.IBODocRefList;
import com.prironix.edp.privatestore.manager.IPrivatestoreManager;
import com.prironix.edp.ui.core.Activator;
import com.prironix.edp.ui.editor.EDPDocumentSelection;
import com.prironix.edp.ui.editor.EDPDocumentSelectionSource;
import com.prironix.edp.ui.search.model.QueryInfoSnapshot;
import com.prironix.edp.ui.search.model.SearchChangedEvent;
import com.prironix.edp.ui.search.model.SearchModel;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.contexts.IContextService;
import org.eclipse.ui.internal.WorkbenchImages;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.ServiceRegistration;
import org.osgi.service.event.EventHandler;

/**
 * View showing the results of the active search in a virtual table.
 */
public class ResultsView extends ViewPart implements
		ControlListener,
		IModelChangedListener
{
    /**
     * The same string also serves as the context id that createPartControl activates for this
     * view's site.
     */
    public final static String ID = "com.prironix.edp.desktop.searchresults.view.ResultsView";

    /**
     * These match the order in which createPartControl creates the columns: doc type/number,
     * sorted value, then title.
     */
    public static final int COLUMN_INDEX_DTDN = 0;
    public static final int COLUMN_INDEX_SORTEDVALUE = 1;
    public static final int COLUMN_INDEX_INFOVALUE = 2;

    /**
     * Width floor in pixels. The doc number and sorted value columns snap back to it, and the
     * title column is never auto-sized below it.
     */
    public static final int COLUMN_MIN_WIDTH = 100;
    
    private TableViewer m_ViewerResults;

    private Table m_vtblResults;
    
    private TableViewerColumn m_ViewerColumnDTDN;
    private TableColumn m_colDocNum;

    private TableViewerColumn m_ViewerColumnSortedValue;
    private TableColumn m_colSortedValue;

    private TableViewerColumn m_ViewerColumnTitle;
    private TableColumn m_colTitle;
    
    private Label m_LblHits;
    
    /**
     * Last width the user gave the title column. Automatic sizing in setColSizes never makes the
     * title narrower than this.
     */
    private int m_iTitleColUserSize = COLUMN_MIN_WIDTH;
	/**
	 * True means a title column resize came from the user. setColSizes sets it to false during its
	 * own resize, so the title listener does not store the automatic width as the user size.
	 */
	boolean m_bTitleColResizeUserAction = true;
	
	/**
	 * Subscription to the editor input-change topic, created in initListener and unregistered in
	 * dispose.
	 */
	private ServiceRegistration<?> m_EvtRegistration;
	
    /**
     * @see org.eclipse.ui.part.WorkbenchPart#createPartControl(org.eclipse.swt.widgets.Composite)
     */
    @Override
	public void createPartControl(Composite parent)
    {
		IContextService contextService =getSite().getService(IContextService.class);
		contextService.activateContext(ID);
		
		// Registered as the global REFRESH handler, so the workbench refresh command re-runs the
		// search while this view is the active part.
		IAction refreshAction = new Action()
		{
			@Override
			public void run()
			{
				refreshSearchResults();
			}
		};
		
		//register refresh action as global handler
		getViewSite().getActionBars().setGlobalActionHandler(ActionFactory.REFRESH.getId(), refreshAction);
		
		//Layout: Parent Composite
		GridLayout layout = new GridLayout();
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        layout.verticalSpacing = 0;
        parent.setLayout(layout);
        
        //Layout: cmpResultTable Composite
        Composite cmpResultTable = new Composite(parent,SWT.NONE);
        GridLayout glResultTable = new GridLayout();
        glResultTable.marginHeight = 0;
        glResultTable.marginWidth = 0;
        glResultTable.verticalSpacing = 0;
        cmpResultTable.setLayout(glResultTable);
        cmpResultTable.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        cmpResultTable.setBackground(getSite().getShell().getDisplay().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
        
        //Context Menu
        MenuManager menuManager = new MenuManager("#ViewerMenu");
        // The menu is emptied before every showing and rebuilt by fillContextMenu. This is why
        // privilege checks, the report job lookup and enabled states are evaluated anew each time
        // it opens.
        menuManager.setRemoveAllWhenShown(true);
      
		menuManager.addMenuListener(new IMenuListener()
		{
			@Override
			public void menuAboutToShow(IMenuManager menuManager)
			{
				fillContextMenu(menuManager);
			}
		});
		
       //Table
       m_vtblResults = new Table (cmpResultTable,
    				SWT.VIRTUAL |
    				SWT.MULTI |
    				SWT.BORDER |
    				SWT.FULL_SELECTION);
       m_vtblResults.setData("TEST_COMP_NAME",
       "ResultView_Table_Results");
	   m_vtblResults.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
	    
	    //setze Anzahl der Rows im Ergebnis
	    int iItemCount = SearchModel.getInstance().getTotalHits();
	    // With SWT.VIRTUAL only the row count is set here, and row contents are requested lazily
	    // as rows become visible.
	    m_vtblResults.setItemCount(iItemCount);
	    m_vtblResults.setHeaderVisible(true);
	    
	    //Context Menu
	    Menu menu = menuManager.createContextMenu(m_vtblResults);
	    m_vtblResults.setMenu(menu);
	   
	    //Viewer
	    m_ViewerResults = new TableViewer (m_vtblResults);
	    
	    //DocNum Column
	    m_ViewerColumnDTDN = new TableViewerColumn (m_ViewerResults,SWT.NONE);
	    m_colDocNum = m_ViewerColumnDTDN.getColumn();
	    m_colDocNum.setResizable(true);
	    m_colDocNum.setWidth(COLUMN_MIN_WIDTH);
	    m_colDocNum.setText(SearchResultMessages.getInstance().getStaticText("ResultsView_columntitle_doctypedocnum"));
	    
	    //sorted value column
	    m_ViewerColumnSortedValue = new TableViewerColumn (m_ViewerResults,SWT.NONE);
	    m_colSortedValue = m_ViewerColumnSortedValue.getColumn();
	    m_colSortedValue.setResizable(true);
	    m_colSortedValue.setWidth(COLUMN_MIN_WIDTH);
	    // The header names the current sort option, and handleSortOptionSelected replaces it when
	    // the sort changes.
	    m_colSortedValue.setText(SearchModel.getInstance().getSortOption().getLabel());

	    //title column
	    m_ViewerColumnTitle = new TableViewerColumn (m_ViewerResults,SWT.NONE);
	    m_colTitle = m_ViewerColumnTitle.getColumn();
	    m_colTitle.setResizable(true);
	    m_colTitle.setWidth(COLUMN_MIN_WIDTH);
	    m_colTitle.setText(SearchResultMessages.getInstance().getStaticText("ResultsView_columntitle_doctitle"));
	    
	    //Content Provider
	    m_ViewerResults.setContentProvider(new ResultsViewContentProvider());
	    
	    //Label Provider
	    m_ViewerResults.setLabelProvider(new ResultsViewLabelProvider());
	    
	    //Construct HashLookup
	    m_ViewerResults.setUseHashlookup(true);
	    
	    //Set Daten Collection
	    m_ViewerResults.setInput(SearchResultsModel.getInstance());
	    
	    //Composite fuer Summe
	    Composite labelContainer = new Composite(parent, SWT.NONE);
	    FillLayout lblLayout = new FillLayout ();
	    lblLayout.marginHeight = 5;
	    lblLayout.marginWidth = 5;
	    labelContainer.setLayout(lblLayout);
	    // The label row sits at the bottom and grabs no vertical space, so the result table takes
	    // all remaining height.
	    labelContainer.setLayoutData(new GridData(SWT.FILL, SWT.END, true, false));
	    labelContainer.setBackground(parent.getBackground());
	    
	    //Summen Label
	    m_LblHits = new Label(labelContainer,SWT.NONE);
	    m_LblHits.setBackground(parent.getBackground());
	    // The hit count starts at the model's total (0 before any search); search events update it.
	    String strMsg = SearchResultMessages.getInstance().getStaticText("ResultsView_label_totalhits",new Object[] {String.valueOf(Math.max(SearchModel.getInstance().getTotalHits(), 0))});
	   	m_LblHits.setText(strMsg);
	    
	   	//set Column Sizes
	   	setColSizes();
	   	
	   	//SelectionProvider
	   	getSite().setSelectionProvider(new ResultsViewSelectionProvider(m_ViewerResults,
	   	EDPDocumentSelectionSource.SEARCH_RESULTS));
	   	
	   	//init listeners
	   	initListener();
	   	
	   	//add listener on model 
	    SearchModel.getInstance().addSearchDefineCompletedListener(this);
    }
	
	private boolean isDelecteDocumentsVisible ()
	{
		// The delete action is offered only if the active session holds this privilege.
		return EDPSessionManager.getActiveSession().hasPrivilege("system.dm.delete.document");
	}
	
	private boolean isReportDocumentsVisible ()
	{
		// The report action is offered only if the ad-hoc job definitions contain an entry under
		// the key "Adhoc Report"; its contents are not inspected.
		IJobDefinitionManager jobDefsManager =
		Activator.getDefault().getService(IJobDefinitionManager.class);
		
		JobDefinition reportJobDef = jobDefsManager.getAdHocJobDefinitions().get("Adhoc Report");
		
		if(reportJobDef != null)
		{
			return true;
		}
		
		return false;
	}
	
	private boolean isExecMassOpForDocumentsVisible ()
	{
		// Mass operations require the job definition admin privilege.
		return EDPSessionManager.getActiveSession().hasPrivilege("system.jm.jobdef.admin");
	}
	
    /**
     * @param menuManager
     */
    private void fillContextMenu(IMenuManager menuManager)
    {
    	// Added first, so anything contributed to the additions group appears above the view's own
    	// actions.
    	menuManager.add(new GroupMarker("additions"));
		
		//OPEN DOCUMENT ACTION
    	menuManager.add(new Action ()
		{
			{
				setImageDescriptor(SearchResultsImageRegistry.getInstance().getImageDescriptor("opendocument16"));
				setText(SearchResultMessages.getInstance().getStaticText("ResultsView_OpenDocumentAction_Text") +
						convertAccelerator(SWT.MOD1 | 'O'));
				setToolTipText(SearchResultMessages.getInstance().getStaticText("ResultsView_OpenDocumentAction_Tooltip"));
				// Enabled only with a non-empty selection. Because the menu is rebuilt on each
				// showing, this reflects the selection at the moment the menu opens.
				setEnabled(!m_ViewerResults.getSelection().isEmpty());
			}
			
			/**
			 * @see Action
			 */
			@Override
			public void run()
			{
				DocUIManager.getInstance().openEditorsForActiveSelection();
			}
		});
    	
    	//DELETE DOCUMENT ACTION
		if (isDelecteDocumentsVisible())
		{
	    	menuManager.add(new Action ()
			{
				{
					setImageDescriptor(SearchResultsImageRegistry.getInstance().getImageDescriptor("deletedocument16"));
					setText(SearchResultMessages.getInstance().getStaticText("ResultsView_DeleteDocumentAction_Text") +
							convertAccelerator(SWT.DEL));
					setToolTipText(SearchResultMessages.getInstance().getStaticText("ResultsView_DeleteDocumentAction_Tooltip"));
					setEnabled(!m_ViewerResults.getSelection().isEmpty());
				}
				
				/**
				 * @see Action
				 */
				@Override
				public void run()
				{
					DocUIManager.getInstance().deleteDocumentsActiveSelection();
				}
			});
		}
		
		//REPORT DOCUMENT ACTION
		if (isReportDocumentsVisible())
		{
	    	menuManager.add(new Action ()
			{
				{
					setImageDescriptor(SearchResultsImageRegistry.getInstance().getImageDescriptor("reportdocument16"));
					setText(SearchResultMessages.getInstance().getStaticText("ResultsView_CreateReportAction_Text") +
							convertAccelerator(SWT.MOD1 | 'R'));
					setToolTipText(SearchResultMessages.getInstance().getStaticText("ResultsView_CreateReportAction_Tooltip"));
					// Report, mass operation and export are enabled whenever the search has hits,
					// with or without a selection, because getDocRefsCount returns the total hits
					// and not the selection size.
					setEnabled(getDocRefsCount()>0);
				}
				
				/**
				 * @see Action
				 */
				@Override
				public void run()
				{
					DocUIManager.getInstance().reportDocumentsActiveSelection();
				}
			});
		}
		
		//MASS OP ACTION
		if (isExecMassOpForDocumentsVisible())
		{
	    	menuManager.add(new Action ()
			{
				{
					setImageDescriptor(SearchResultsImageRegistry.getInstance().getImageDescriptor("massopdocument16"));
					setText(SearchResultMessages.getInstance().getStaticText("ResultsView_ExecMassOpAction_Text") +
							convertAccelerator(SWT.MOD1 | 'M'));
					setToolTipText(SearchResultMessages.getInstance().getStaticText("ResultsView_ExecMassOpAction_Tooltip"));
					setEnabled(getDocRefsCount()>0);
				}
				
				/**
				 * @see Action
				 */
				@Override
				public void run()
				{
					DocUIManager.getInstance().execMassOperationForActiveSelection();
				}
			});
		}
		
		//EXPORT DOCLIST ACTION
    	menuManager.add(new Action ()
		{
			{
				setImageDescriptor(WorkbenchImages.getImageDescriptor("IMG_ETOOL_EXPORT_WIZ"));
				setText(SearchResultMessages.getInstance().getStaticText("ResultsView_ExportDocListAction_Text") +
						convertAccelerator(SWT.MOD1 | 'E'));
				setToolTipText(SearchResultMessages.getInstance().getStaticText("ResultsView_ExportDocListAction_Tooltip"));
				setEnabled(getDocRefsCount()>0);
			}
			
			/**
			 * @see Action
			 */
			@Override
			public void run()
			{
				DocUIManager.getInstance().exportDocumentListActiveSelection();
			}
		});

    	//MENU SEPARATOR
		menuManager.add(new Separator());

    	//COPY ENTRIES ITEMS SUBMENU ACTION
		menuManager.add(new MenuManager ()
		{
			{
				setImageDescriptor(SearchResultsImageRegistry.getInstance().getImageDescriptor("adddoclistentries16"));
				setMenuText(SearchResultMessages.getInstance().getStaticText("ResultsView_CopyEntriesMenu_Text"));
				// The submenu is likewise rebuilt on each showing, so the list of target document
				// lists is read again every time.
				setRemoveAllWhenShown(true);
				addMenuListener (new IMenuListener()
				{
					@Override
					public void menuAboutToShow(IMenuManager copyToSubMenu)
					{
						fillCopySelectionToSubMenu(copyToSubMenu);
					}
				}
				);
			}
		} 
		);

    	//ADD ALL ITEMS SUBMENU ACTION
		menuManager.add(new MenuManager ()
		{
			{
				setImageDescriptor(SearchResultsImageRegistry.getInstance().getImageDescriptor("adddoclistentries16"));
				setMenuText(SearchResultMessages.getInstance().getStaticText("ResultsView_CopyAllEntriesMenu_Text"));
				setRemoveAllWhenShown(true);
				addMenuListener (new IMenuListener()
				{
					@Override
					public void menuAboutToShow(IMenuManager copyToSubMenu)
					{
						fillCopyAllToSubMenu(copyToSubMenu);
					}
				}
				);
			}
		} 
		);
    }
    
    /**
     * Sub Menu Action: CopyAll
     */
    final void fillCopyAllToSubMenu(IMenuManager copyToSubMenu)
    {
		// One item per target list; if getListsToAddEntries returns an empty list, the submenu has
		// no items.
		for (final IDocListInfo curInfo : DocListUIManager.getInstance().getListsToAddEntries())
		{
			//COPY ALL ITEMS SUBMENU ITEM ACTION
			copyToSubMenu.add(new Action ()
			{
				{
					setImageDescriptor(SearchResultsImageRegistry.getInstance().getListIcon16AsImageDescriptor(curInfo));
					setText(curInfo.getName());
					setToolTipText(SearchResultMessages.getInstance().getStaticText("ResultsView_CopyAllEntriesMenuEntry_Tooltip",
							new Object[] {curInfo.getName()}));
					// Copying all entries needs only hits in the result. The copy-selection
					// variant below instead requires a non-empty selection.
					setEnabled(getDocRefsCount()>0);
				}
				
				/**
				 * @see Action
				 */
				@Override
				public void run()
				{
					DocListUIManager.getInstance().addAllDocumentsActiveSelection(curInfo);
				}
			}
			);
		}
    }
    
    /**
     * Sub Menu Action: CopySelection 
     */
    final void fillCopySelectionToSubMenu(IMenuManager copyToSubMenu)
    {
		for (final IDocListInfo curInfo : DocListUIManager.getInstance().getListsToAddEntries())
		{
			//COPY ENTRIES ITEMS SUBMENU ITEM ACTION
			copyToSubMenu.add(new Action ()
			{
				{
					setImageDescriptor(SearchResultsImageRegistry.getInstance().getListIcon16AsImageDescriptor(curInfo));
					setText(curInfo.getName());
					setToolTipText(SearchResultMessages.getInstance().getStaticText("ResultsView_CopyEntriesMenuEntry_Tooltip",
							new Object[] {curInfo.getName()}));
					setEnabled(!m_ViewerResults.getSelection().isEmpty());
				}
				
				/**
				 * @see Action
				 */
				@Override
				public void run()
				{
					DocListUIManager.getInstance().addSelectedDocumentsActiveSelection(curInfo);
				}
			}
			);
		}
    }
    
    /**
     * In the user branch the title column only grows into spare space. Example: client width 600,
     * the other columns 100 each and title 150 leaves 250 spare, so title becomes 400; with title
     * 500 nothing changes. In the automatic branch the title becomes max(available minus the
     * others, user size). Example: client width 600 with the others at 200 and user size 300 gives
     * 400; shrinking the client width to 400 gives max(200, 300) = 300, so the table then scrolls
     * horizontally.
     */
    private void resizeTitleColumnIfNecessary ()
	{
		Rectangle area = m_vtblResults.getClientArea();
		int iAvailableWidth = area.width;
		
		int iDocNumWidth = m_colDocNum.getWidth();
		int iSortedValueWidth = m_colSortedValue.getWidth();
		
		if (m_bTitleColResizeUserAction)
		{
			int iTitleWidth = m_colTitle.getWidth();
	
			if (iAvailableWidth - iDocNumWidth -  iSortedValueWidth - iTitleWidth > 0)
			{
				int iCalculatedSize = iAvailableWidth -  iDocNumWidth - iSortedValueWidth;
				m_colTitle.setWidth((iCalculatedSize > COLUMN_MIN_WIDTH)?iCalculatedSize:COLUMN_MIN_WIDTH);
			}
		}
		else
		{
			int iCalculatedSize = iAvailableWidth -  iDocNumWidth - iSortedValueWidth;
			m_colTitle.setWidth((iCalculatedSize > m_iTitleColUserSize)?iCalculatedSize:m_iTitleColUserSize);
		}
	}

	/**
     * Init Listeners
     */
    private void initListener ()
    {
    	//if the column got below 100, set to 100
    	m_colDocNum.addControlListener(new ControlAdapter ()
    	{
			/**
			 * @see org.eclipse.swt.events.ControlAdapter#controlResized(org.eclipse.swt.events.ControlEvent)
			 */
			@Override
			public void controlResized(ControlEvent e)
			{	
				// A drag below the minimum is undone, then the title column is adjusted to the new
				// leftover width.
				int iColWidth = m_colDocNum.getWidth();
				
				if (iColWidth < COLUMN_MIN_WIDTH)
				{
					m_colDocNum.setWidth(COLUMN_MIN_WIDTH);
				}
				
				//resize if possible or necessary
				resizeTitleColumnIfNecessary();
			}
    	});
    	
    	//if the column got below 100, set to 100
    	m_colSortedValue.addControlListener(new ControlAdapter ()
    	{
			/**
			 * @see org.eclipse.swt.events.ControlAdapter#controlResized(org.eclipse.swt.events.ControlEvent)
			 */
			@Override
			public void controlResized(ControlEvent e)
			{
				int iColWidth = m_colSortedValue.getWidth();
				
				if (iColWidth < COLUMN_MIN_WIDTH)
				{
					m_colSortedValue.setWidth(COLUMN_MIN_WIDTH);
				}
	
				//resize if possible or necessary
				resizeTitleColumnIfNecessary();
			}
    	});
    	
    	//if the user resizes this column by hand, remember the size
    	//as minimum for the automatic size calculation
    	m_colTitle.addControlListener(new ControlAdapter ()
    	{
			/**
			 * @see org.eclipse.swt.events.ControlAdapter#controlResized(org.eclipse.swt.events.ControlEvent)
			 */
			@Override
			public void controlResized(ControlEvent e)
			{
				// Skipped while setColSizes resizes the title itself. For a user drag, the title
				// first grows into any spare space and the result becomes the new user size. A
				// user who narrows the title below the free space therefore sees it widened back.
				if (m_bTitleColResizeUserAction)
				{	
					//resize hand by user
					resizeTitleColumnIfNecessary();
					
					//save user size
					m_iTitleColUserSize = m_colTitle.getWidth();
				}
			}
    	});
    	    	
    	//Double Click Ereignis
    	m_vtblResults.addListener(SWT.MouseDoubleClick, new Listener()
		{
			@Override
			public void handleEvent(Event event)
			{
				handleTableDoubleClick();
			}
		});
    	
    	//Mausklick Ereignis
    	m_vtblResults.addListener(SWT.MouseDown, new Listener()
    	{
			/**
			 * Beim Einfachklick muss die View wieder aktiviert werden
			 * 
			 */
    		@Override
			public void handleEvent(Event event)
			{
				// Clicking makes this view the active part, for example after focus was in an
				// editor, so the view's global refresh handler applies again.
				getSite().getPage().activate(ResultsView.this);
			}
    	});
    	
		m_vtblResults.addTraverseListener(new TraverseListener ()
		{
			@Override
			public void keyTraversed(TraverseEvent e)
			{
				// Enter in the table opens the selected documents, like a double click.
				if(e.detail == SWT.TRAVERSE_RETURN)
				{
					handleTableDoubleClick();
				}
			}
		});
		
		// Resizing the table itself recomputes the title width via controlResized and setColSizes.
		m_vtblResults.addControlListener(this);
		
		//select the result item of the document shown in the editor
		final EventHandler evtHandler = new EventHandler()
		{			
			@Override
			public void handleEvent(final org.osgi.service.event.Event evt)
			{

				String strTopic = evt.getTopic();
				
				if (strTopic.equals("com/prironix/aps/desktop/structuredDocumentEditor/part/inputChange"))
				{
					// OSGi events can arrive on any thread, but SWT widgets may only be touched on
					// the UI thread. By the time the runnable runs the table may also be disposed,
					// hence the check inside.
					Display.getDefault().syncExec(new Runnable()
					{
						@Override
						public void run()
						{
							if (m_vtblResults != null &&
								!m_vtblResults.isDisposed())
							{
					    		Object objDTDNProperty = evt.getProperty("dtdn");
					    		
						    	if (objDTDNProperty instanceof DTDN)
						    	{
						    		DTDN dtdn = (DTDN)objDTDNProperty;

						    		SearchResultsModel searchResutlsModel = SearchResultsModel.getInstance();
						    		
						    		// The model index is one-based, so subtracting 1 gives the
						    		// table row. A returned value of 0 or less leaves the
						    		// selection unchanged.
						    		int iIndex = searchResutlsModel.getDocIndexByDocNumDocTyp(dtdn) - 1;
						    		
						    		if(iIndex >= 0)
						    		{
						    			m_vtblResults.setSelection(iIndex);
						    		}
						    	}
							}
						}
					});
				}
			}
		};
		
		// The registration is kept in a field so dispose can end the subscription.
		m_EvtRegistration = EventBrokerManager.getInstance().getEventBroker().subscribe("com/prironix/aps/desktop/structuredDocumentEditor/part/inputChange",evtHandler);
    }
    
    /**
     * These action gives the possibility to open the current selected Document 
     */
    private void handleTableDoubleClick()
    {
    	DocUIManager.getInstance().openEditorsForActiveSelection();
    }
    
    /**
     * This is the handler method for changed sort option
     * on the active list of search results
     * 
     * @param sortOpt possibly null for default
     */
    public void handleSortOptionSelected (final SortOption sortOpt)
    {
    	// setSortOption runs synchronously on the UI thread while a busy cursor is shown.
    	BusyIndicator.showWhile(getSite().getShell().getDisplay(), new Runnable ()
    	{
    		@Override
    		public void run()
    		{
    	    	SortOption newSortOpt = sortOpt;
    	    	if (newSortOpt == null)
    	    	{
    	    		// A null option falls back to modified-ascending, and the header label follows
    	    		// the option actually applied.
    	    		newSortOpt = SearchModel.SORT_MODIFIED_ASC;
    	    	}
    	    	m_colSortedValue.setText(newSortOpt.getLabel());
    	    	SearchModel.getInstance().setSortOption(newSortOpt);
    		}
    	}
    	);
    }

	/**
	 * @see org.eclipse.ui.part.WorkbenchPart#setFocus()
	 */
   @Override
public void setFocus()
	{
		m_vtblResults.setFocus();
	}
   
   /**
    * Unregister from search model
    */
   @Override
public void dispose() 
   {
	   // Detaches from the search model and the event broker before the part is disposed, so no
	   // late event reaches disposed widgets.
	   SearchModel.getInstance().removeSearchDefineCompletedListener(this);
	   if (m_EvtRegistration != null)
	   {
		   m_EvtRegistration.unregister();
		   m_EvtRegistration = null;
	   }
	   super.dispose();
   }

/**
 * @see org.eclipse.swt.events.ControlListener#controlMoved(org.eclipse.swt.events.ControlEvent)
 */
@Override
public void controlMoved(ControlEvent e)
{
	//Nothing to do
}
   
   @Override
public void controlResized(ControlEvent e)
   {
	   setColSizes();
   }

/**
 * Returns early while the client area is no taller than the header, for example before layout,
 * when the height is 0. Clearing the flag around the call makes resizeTitleColumnIfNecessary take
 * its automatic branch, and makes the title listener skip storing the width.
 */
private synchronized void setColSizes ()
   {
	   //get Available Width
	   Rectangle area = m_vtblResults.getClientArea();
	   
	   if(area.height <= m_vtblResults.getHeaderHeight())
	   {
		   return;
	   }
	   
	   //mark the following title col resize as automatic
	   m_bTitleColResizeUserAction = false;
		
	   //resize possible and necessary
	   resizeTitleColumnIfNecessary();
	   
	   //remember result col resize as user action again
	   m_bTitleColResizeUserAction = true;
   }
   
   //#####################################################
   //IMPLEMENTATION OF I_MODEL_CHANGED_LISTENER INTERFACE
   //#####################################################
   @Override
public void modelChanged (ModelChangeEvent e)
   {
	   // Only search-changed events are handled; any other model event is ignored.
	   if ((Object)e instanceof SearchChangedEvent)
	   {
		   modelChangedCore(e);
	   }
   }
   
   private void modelChangedCore(ModelChangeEvent e)
   {
	   SearchChangedEvent searchEvent = (SearchChangedEvent)(Object)e;
	   
	   if (!m_LblHits.isDisposed())
	   {
		   String strMsg;
		   // A total of -1 is shown as 0 hits in the label.
		   if(searchEvent.getTotalHits() == -1)
		   {
			   strMsg = SearchResultMessages.getInstance().getStaticText("ResultsView_label_totalhits", new Object[]{String.valueOf(0)});
		   } else
		   {
			   strMsg = SearchResultMessages.getInstance().getStaticText("ResultsView_label_totalhits", new Object[]{String.valueOf(searchEvent.getTotalHits())});
		   }
		   
		   m_LblHits.setText(strMsg);
	   }
	   
	   if (!m_vtblResults.isDisposed())
	   {
		   // Dropping the count to 0 and clearing all items discards every cached row. The virtual
		   // table then requests all rows afresh for the new count; SWT treats a negative count
		   // such as -1 as zero.
		   m_vtblResults.setItemCount(0);
		   m_vtblResults.clearAll();
		   m_vtblResults.setItemCount(searchEvent.getTotalHits());
		   // Setting the viewer's own selection again makes it fire a selection change, so
		   // listeners see the selection after the rows were replaced.
		   m_ViewerResults.setSelection(m_ViewerResults.getSelection());
	   }
	   
	   //set Sizes
	   setColSizes();
   }
   
   /**
    * @return current number of doc refs (might be 0 as well)
    */
   public int getDocRefsCount ()
   {
	   // This is the model's total hits, not the table row count, so it may be negative (see the
	   // -1 handling in modelChangedCore). Callers test it with > 0.
	   return SearchModel.getInstance().getTotalHits();
   }
   
   /**
    * @return current number of selected doc refs (might be 0 as well)
    */
   public int getSelectedDocRefsCount ()
   {
	   // Counts selected table rows, which may be fewer than the selected documents the selection
	   // provider reports only if the two diverge.
	   return m_vtblResults.getSelectionCount();
   }
   
   /**
    * @return the selected documents as document references for an ad-hoc report
    */
   public List<DocRef> getSelectedDocRefsForReport()
   {
	   // Any selection that is not an EDPDocumentSelection yields an empty list.
	   if (getSite().getSelectionProvider().getSelection() instanceof EDPDocumentSelection selection)
	   {
		   return toDocRefs(selection.toList());
	   }
	   return new ArrayList<DocRef>();
   }

   /**
    * @return all documents of the search result as document references for an ad-hoc report
    */
   public List<DocRef> getAllDocRefsForReport()
   {
	   if (getSite().getSelectionProvider().getSelection() instanceof EDPDocumentSelection selection)
	   {
		   try
		   {
			   // Loads every document of the result on the calling thread with no progress UI,
			   // unlike addAllToFavorite.
			   return toDocRefs(selection.getAllDocumentsFromSource(new NullProgressMonitor()));
		   }
		   catch (UserCancellationException e)
		   {
			   // a null monitor is never cancelled
		   }
	   }
	   return new ArrayList<DocRef>();
   }

   /**
    * Adds the selected documents to the favourites list of the private store.
    */
   public void addSelectionsToFavorite()
   {
	   addToFavorites(getSelectedDocRefsForReport());
   }

   /**
    * Adds all documents of the search result to the favourites list of the private store. The
    * documents are loaded page by page under a cancelable progress dialog.
    */
   public void addAllToFavorite()
   {
	   if (!(getSite().getSelectionProvider().getSelection() instanceof EDPDocumentSelection selection))
	   {
		   return;
	   }
	   final List<IDTDN> documents = new ArrayList<IDTDN>();
	   try
	   {
		   // fork=true runs the loader in a background thread, and cancelable=true lets the user
		   // stop it from the progress dialog. The list is filled there and read only after run
		   // returns.
		   PlatformUI.getWorkbench().getProgressService().run(true, true, monitor -> {
			   try
			   {
				   documents.addAll(selection.getAllDocumentsFromSource(monitor));
			   }
			   catch (UserCancellationException e)
			   {
				   // The progress service treats InterruptedException as a cancellation, which is
				   // then caught below so that nothing is added.
				   throw new InterruptedException();
			   }
		   });
	   }
	   catch (InvocationTargetException | InterruptedException e)
	   {
		   // cancelled or failed: nothing is added
		   return;
	   }
	   addToFavorites(toDocRefs(documents));
   }

   /**
    * Copies type and number of each document. The title is set only when the document also
    * implements IDocInfo; otherwise it stays unset. A null list gives an empty result.
    */
   private static List<DocRef> toDocRefs(List<? extends IDTDN> documents)
   {
	   final List<DocRef> docRefs = new ArrayList<DocRef>();
	   // a cancelled provider may hand back null
	   if (documents != null)
	   {
		   for (IDTDN document : documents)
		   {
			   final DocRef docRef = new DocRef();
			   docRef.setDocType(document.getDocType());
			   docRef.setDocNumber(document.getDocNumber());
			   if (document instanceof IDocInfo)
			   {
				   docRef.setDocTitle(((IDocInfo)document).getTitle());
			   }
			   docRefs.add(docRef);
		   }
	   }
	   return docRefs;
   }

   private void addToFavorites(List<DocRef> docRefs)
   {
	   // The private store manager is looked up through the OSGi bundle context. ungetService in
	   // the finally block releases the service obtained by getService, even if adding fails.
	   final BundleContext context = FrameworkUtil.getBundle(IPrivatestoreManager.class).getBundleContext();
	   final ServiceReference<IPrivatestoreManager> reference = context.getServiceReference(IPrivatestoreManager.class);
	   try
	   {
	   final IBODocRefList boDocRefList = context.getService(reference).getBODocRefList();
	   // Target is the private store's list registered under the favourites name constant.
	   final DocRefList favorites = boDocRefList.getDocRefList(IBODocRefList.NAME_LIST_FAVORITES);
	   final List<DocRef> newDocRefs = new ArrayList<DocRef>();
	   for (DocRef docRef : docRefs)
	   {
		   // documents already in the favourites are not added twice
		   if (!boDocRefList.hasDocRef(favorites, docRef.getDocType(), docRef.getDocNumber()))
		   {
			   newDocRefs.add(docRef);
		   }
	   }
	   // Nothing is written when every given document is already a favourite or the list is empty.
	   if (!newDocRefs.isEmpty())
	   {
		   boDocRefList.addDocRefsToDocRefList(newDocRefs, favorites, false);
	   }
	   }
	   finally
	   {
		   context.ungetService(reference);
	   }
   }

   public void refreshSearchResults () 
   {
	   final List<QueryInfoSnapshot> history = SearchModel.getInstance().getHistory();
		 		      
	   // switch off if we have no result to refresh
	   if (history.isEmpty()) return;
		  
	   // save the current selection index
	   int iRowIndex = m_ViewerResults.getTable().getSelectionIndex();
		  	   
	   // save the document type and number
	   TableItem[] sel = m_ViewerResults.getTable().getSelection(); 
	   String strDocType = null; 
	   String strDocNum = null;
	   if (sel.length > 0)
	   {
		   // Type and number of the first selected row are saved, to find the same document again
		   // after the query runs.
		   strDocType = ((QueryResult)sel[0].getData()).getDocType();	
		   strDocNum = ((QueryResult)sel[0].getData()).getDocNumber();
	   }
		   
	   //re-execute the last query while showing the busy indicator
	   BusyIndicator.showWhile(Display.getDefault(),new Runnable()
	   {
		   @Override
		   public void run()
		   { 
		   // The rows are read right after this call returns, without waiting for any further
		   // event.
		   SearchModel.getInstance().setQuery(history.get(0).getElements());
		   }
	   });

	   // If the new result is shorter, the last row is used. Example: old row 80 with 50 new rows
	   // gives row 49; an empty result gives -1 and ends the method.
	   int length = m_ViewerResults.getTable().getItems().length;
	   if (length <= iRowIndex)
	   {
		   iRowIndex = m_ViewerResults.getTable().getItems().length -1;
	   }
	   if (iRowIndex == -1 )
	   {
		   return;
	   }
	   m_ViewerResults.getTable().select(iRowIndex);
	   // The table is virtual: a row's data may not be set yet, so the result is read from the
	   // model (one-based, as in the content provider).
	   QueryResult oldDoc = SearchResultsModel.getInstance().getQueryResultDetails(iRowIndex + 1);
	   // Compares the document now at the old row with the saved one; a mismatch triggers the
	   // window search below.
	   if (!strDocType.equals(oldDoc.getDocType()) || 
		   !strDocNum.equals(oldDoc.getDocNumber())) 

	   {
		   m_ViewerResults.getTable().deselect(iRowIndex);

			// If the row no longer holds the same document, rows from 50 before it up to 200
			// further on are searched. Example: a previous row of 30 gives rows 0..200, and a
			// previous row of 500 gives rows 450..650. The end is clamped to the last row.
			int iStartIndex = iRowIndex - 50;
			if (iStartIndex < 0) iStartIndex = 0;
			int iEndIndex = iStartIndex + 200;
			if (iEndIndex > m_ViewerResults.getTable().getItems().length -1) iEndIndex = m_ViewerResults.getTable().getItems().length -1;
			for (int i= iStartIndex; i<= iEndIndex; i++)
			{
				// Each row is selected while checked and deselected again if it does not match, so
				// at most the matching row stays selected. If no row matches, nothing is selected.
				m_ViewerResults.getTable().select(i);
				QueryResult otherDoc = SearchResultsModel.getInstance().getQueryResultDetails(i + 1);
				if (strDocType.equals(otherDoc.getDocType()) && 
					strDocNum.equals(otherDoc.getDocNumber()))
				{
					m_ViewerResults.getTable().select(i);
					// Scrolls the table so the found row is visible, then stops the search.
					m_ViewerResults.getTable().showSelection();
					return;
				}
				m_ViewerResults.getTable().deselect(i);
			}
	   }
	   else
	   {
		   // The same document is still at the old row, so it stays selected and is scrolled into
		   // view.
		   m_ViewerResults.getTable().select(iRowIndex);
		   m_ViewerResults.getTable().showSelection();
	   }
   }
}
