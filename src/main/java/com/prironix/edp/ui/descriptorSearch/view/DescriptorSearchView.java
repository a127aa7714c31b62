/*
 * Eclipse workbench view that lists descriptors of one chosen search index in a virtual table and
 * lets the user filter them by status, name text and reference count. The view keeps only widget
 * state and the chosen index; each filter or index change and each accept, reject or reset request
 * is passed to a presenter created in init, which later calls resetDescriptorList with the new row
 * count. Rows are filled lazily from the shared descriptor model singleton through the content and
 * label providers. The view also acts as the site's selection provider and can push a selected
 * descriptor into the shared search model as a query element.
 */
package com.prironix.edp.ui.descriptorSearch.view;

import com.prironix.commons.ui.SsyMessageDialog;
import com.prironix.edp.clientsession.requests.implementations.descriptors.Descriptor;
import com.prironix.edp.clientsession.requests.implementations.descriptors.DescriptorStatus;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.search.ClientIndexInfo;
import com.prironix.edp.commons.search.IndexPolicy;
import com.prironix.edp.commons.search.QueryElement;
import com.prironix.edp.ui.core.UIImageRegistry;
import com.prironix.edp.ui.descriptorSearch.APSDescriptorSelection;
import com.prironix.edp.ui.descriptorSearch.DescriptorSearchMessages;
import com.prironix.edp.ui.descriptorSearch.dialogs.AddDescriptorsDialog;
import com.prironix.edp.ui.descriptorSearch.dialogs.ChooseIndexDialog;
import com.prironix.edp.ui.descriptorSearch.view.provider.DescriptorReferenceCounterFilterEntry;
import com.prironix.edp.ui.descriptorSearch.view.provider.DescriptorSearchModel;
import com.prironix.edp.ui.descriptorSearch.view.provider.DescriptorSearchPresenter;
import com.prironix.edp.ui.descriptorSearch.view.provider.DescriptorsContentProvider;
import com.prironix.edp.ui.descriptorSearch.view.provider.DescriptorsLabelProvider;
import com.prironix.edp.ui.descriptorSearch.view.provider.IDescriptorSearchView;
import com.prironix.edp.ui.search.model.ISearchModel;
import com.prironix.edp.ui.search.model.SearchModel;
import com.prironix.edp.ui.search.view.IRefinableSearch;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.contexts.IContextService;
import org.eclipse.ui.part.ViewPart;

/**
 * Runs as view part, part listener, presenter callback target, selection provider and
 * refinable-search target. init must run before createPartControl because the presenter it creates
 * is used by nearly every handler.
 */
public class DescriptorSearchView extends ViewPart implements IPartListener2, IDescriptorSearchView, ISelectionProvider, IRefinableSearch
{
	/**
	 * Compared with the closing part's id in partClosed, so the descriptor model is reset only
	 * when this view closes.
	 */
	public static final String ID = "com.prironix.edp.ui.descManagement.view.descList";
	
	/**
	 * Context activated in createPartControl, so bindings scoped to it apply while this view's
	 * site is active.
	 */
	private static final String CONTEXT = "com.prironix.edp.ui.descManagementContext";
	
	private DescriptorSearchPresenter m_presenter;

	/**
	 * Null until an index is picked in the choose-index dialog; it is passed as-is to the
	 * presenter, the query element, the selection and the add dialog.
	 */
	private ClientIndexInfo m_selectedIndex;

	private Combo m_cmbStatus;

	private Text m_txtDescFilter;

	private Combo m_cmbRefCount;

	private Table m_descTable;

	private TableColumn m_tcDescriptorName;
	private TableColumn m_tcDescriptorState;
	private TableColumn m_tcDescriptorRefCount;

	private TableViewer m_descTableViewer;

	private Button m_splitButtonIndexSelection;

	private Label m_lblHitCount;

	private Label m_lblIndexType;
	
	/**
	 * Width the state column had before it was hidden, used to restore it; stays 0 until the
	 * column is first hidden.
	 */
	private int m_iFormerStateColumnWidth;
	/**
	 * Guards hide and restore so the saved width is captured once per hide and not overwritten
	 * with 0 on a second uncontrolled index.
	 */
	private boolean m_bStateColumnVisible = true;

	/**
	 * Computed once in init from the session's index list; it is not recomputed if the session's
	 * indices change later.
	 */
	private boolean m_bHasControlledIndices;
	
	@Override
	public void init(IViewSite site) throws PartInitException
	{
		// The presenter must exist before widget creation, because handleIndexFilterSet calls it
		// during createPartControl.
		m_presenter = new DescriptorSearchPresenter(this);	
		checkForControlledIndices();
		super.init(site);
	}
	
	/**
	 * Sets the flag to true as soon as any index has a policy other than isFree and stops
	 * scanning; an empty list or all-free indices leave it false.
	 */
	private void checkForControlledIndices()
	{
		List<ClientIndexInfo> indices = EDPSessionManager.getActiveSession().getIndices();
		
		for (ClientIndexInfo curIndex : indices)
		{
			if (curIndex.getIndexPolicy() != IndexPolicy.isFree)
			{
				m_bHasControlledIndices = true;
				return;
			}
		}
		
		m_bHasControlledIndices = false;
	}
	
	@Override
	public void partVisible(IWorkbenchPartReference partRef)
	{
		// nothing to do
	}

	@Override
	public void partOpened(IWorkbenchPartReference partRef)
	{
		// nothing to do
	}

	@Override
	public void partInputChanged(IWorkbenchPartReference partRef)
	{
		// nothing to do
	}

	@Override
	public void partHidden(IWorkbenchPartReference partRef)
	{
		// nothing to do
	}

	@Override
	public void partDeactivated(IWorkbenchPartReference partRef)
	{
		// nothing to do
	}

	@Override
	public void partClosed(IWorkbenchPartReference partRef)
	{
		// The listener is registered on the whole page, so it is notified for every part; only
		// this view's own close clears the shared model.
		if (partRef.getId().equals(ID))
		{
			DescriptorSearchModel.getInstance().resetModel();
		}
	}

	@Override
	public void partBroughtToTop(IWorkbenchPartReference partRef)
	{
		// nothing to do
	}

	@Override
	public void partActivated(IWorkbenchPartReference partRef)
	{
		// nothing to do
	}

	/**
	 * Activates the context, then builds the filter row above the table in a one-column grid.
	 * controlsInitialized comes last because it wires listeners and data into widgets that must
	 * already exist.
	 */
	public void createPartControl(Composite cmpParent)
	{
		IContextService contextService = getSite().getService(IContextService.class);
		
		contextService.activateContext(CONTEXT);
		
		GridLayout glMainLayout = new GridLayout();
		glMainLayout.marginWidth = 0;
		glMainLayout.marginHeight = 0;
		cmpParent.setLayout(glMainLayout);
		
		createFilterSection(cmpParent);
		createTableSection(cmpParent);
		
		controlsInitialized();
	}

	@Override
	public void setFocus()
	{
		// nothing to do	
	}
	
	/**
	 * Disposes the presenter and removes the part listener that initControlListener added to the
	 * page before the base class tears the part down.
	 */
	public void dispose()
	{
		m_presenter.dispose();
		m_presenter = null;
		
		getSite().getPage().removePartListener(this);
		
		super.dispose();
	}

	@Override
	public void resetDescriptorList(int iNewCount)
	{
		// The presenter may call back after the widget is gone, so a disposed table is left
		// untouched.
		if (!m_descTable.isDisposed())
		{
			// Row indices are saved rather than elements, because the virtual table's items are
			// discarded below and recreated lazily.
			int[] iSelectionIndex = m_descTable.getSelectionIndices();
			
			
			// Clears the viewer selection first so no stale element is reported while the rows are
			// being rebuilt.
			m_descTableViewer.setSelection(StructuredSelection.EMPTY);
			
			// Dropping to 0 items and clearing all forces SWT.VIRTUAL to ask the providers for
			// every row again, instead of reusing cached item data at the same positions.
			m_descTable.setItemCount(0);
			m_descTable.clearAll();
			m_descTable.setItemCount(iNewCount);

			m_lblHitCount.setText(DescriptorSearchMessages.getInstance().getStaticText("DescriptorSearchView_DescCount", new Object[] { iNewCount }));

			// SWT ignores indices beyond the new item count, so after a shrink from 50 to 10 rows
			// a saved index 30 is simply dropped.
			m_descTable.setSelection(iSelectionIndex);
			// Re-applying the viewer's own selection makes listeners get a selection-changed event
			// for the restored rows.
			m_descTableViewer.setSelection(m_descTableViewer.getSelection());
		}
	}
	
	/**
	 * create the filter section
	 * @param cmpParent
	 */
	private void createFilterSection(Composite cmpParent)
	{
		// Two-column grid: the index button and status combo share the first row, the name text
		// and reference-count combo the second.
		Composite cmpFilter = new Composite(cmpParent, SWT.NONE);
		GridLayout glFilter = new GridLayout(2, false);
		glFilter.marginWidth = 0;
		glFilter.marginHeight = 0;
		cmpFilter.setLayout(glFilter);
		cmpFilter.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		
		// create selection button for the index
		m_splitButtonIndexSelection = new Button(cmpFilter, SWT.PUSH);
		m_splitButtonIndexSelection.setData("TEST_COMP_NAME", "DescriptorSearchView_Button_Index");
		m_splitButtonIndexSelection.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		m_splitButtonIndexSelection.setAlignment(SWT.LEFT);
		
		// create a filter for the descriptor status
		m_cmbStatus = new Combo(cmpFilter, SWT.DROP_DOWN | SWT.READ_ONLY);
		m_cmbStatus.setData("TEST_COMP_NAME", "DescriptorSearchView_Combo_Status");
		m_cmbStatus.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		
		// create a filter field for the descriptor name
		m_txtDescFilter = new Text(cmpFilter, SWT.BORDER | SWT.SINGLE);
		m_txtDescFilter.setData("TEST_COMP_NAME", "DescriptorSearchView_Text_DescriptorFilter");
		m_txtDescFilter.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true));
		
		// create a filter for the reference count
		m_cmbRefCount = new Combo(cmpFilter, SWT.DROP_DOWN | SWT.READ_ONLY);
		m_cmbRefCount.setData("TEST_COMP_NAME", "DescriptorSearchView_Combo_ReferenceCount");
		m_cmbRefCount.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true));
	}
	
	/**
	 * create the table and the table infos section
	 * @param cmpParent - the parent control
	 */
	private void createTableSection(Composite cmpParent)
	{
		Composite cmpTableSection = new Composite(cmpParent, SWT.NONE);
		cmpTableSection.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		GridLayout glTableSection = new GridLayout();
		glTableSection.marginWidth = 0;
		glTableSection.marginHeight = 0;
		glTableSection.verticalSpacing = 0;
		cmpTableSection.setLayout(glTableSection);
		
		// create the composite for the table
		Composite cmpTable = new Composite(cmpTableSection, SWT.NONE);
		TableColumnLayout tclDescTable = new TableColumnLayout();
		cmpTable.setLayout(tclDescTable);
		cmpTable.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		// SWT.VIRTUAL creates row items on demand, which is why resetDescriptorList only sets an
		// item count; SWT.MULTI allows the multi-row accept, reject and reset operations.
		m_descTable = new Table(cmpTable, SWT.BORDER | SWT.MULTI | SWT.VIRTUAL | SWT.FULL_SELECTION);
		m_descTable.setData("TEST_COMP_NAME", "DescriptorSearchView_Table_Descriptors");
		m_descTable.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		m_descTable.setHeaderVisible(true);
		
		m_descTableViewer = new TableViewer(m_descTable);
		
		// create descriptor column
		TableViewerColumn tvcDescriptorName = new TableViewerColumn(m_descTableViewer, SWT.NONE);
		m_tcDescriptorName = tvcDescriptorName.getColumn();
		m_tcDescriptorName.setText(DescriptorSearchMessages.getInstance().getStaticText("DescriptorSearchView_Column_Descriptor"));
		m_tcDescriptorName.setResizable(true);
		// The weights 60, 20 and 20 split the available width; with 500 pixels the name column
		// gets about 300 and each other column about 100.
		tclDescTable.setColumnData(m_tcDescriptorName, new ColumnWeightData(60));
		
		// create state column
		TableViewerColumn tvcDescriptorState = new TableViewerColumn(m_descTableViewer, SWT.NONE);
		m_tcDescriptorState = tvcDescriptorState.getColumn();
		m_tcDescriptorState.setText(DescriptorSearchMessages.getInstance().getStaticText("DescriptorSearchView_Column_Status"));
		m_tcDescriptorState.setResizable(true);
		tclDescTable.setColumnData(m_tcDescriptorState, new ColumnWeightData(20));
		
		// create reference counter column
		TableViewerColumn tvcDescriptorRefCount = new TableViewerColumn(m_descTableViewer, SWT.NONE);
		m_tcDescriptorRefCount = tvcDescriptorRefCount.getColumn();
		m_tcDescriptorRefCount.setText(DescriptorSearchMessages.getInstance().getStaticText("DescriptorSearchView_Column_RefCount"));
		m_tcDescriptorRefCount.setResizable(true);
		tclDescTable.setColumnData(m_tcDescriptorRefCount, new ColumnWeightData(20));

		m_descTableViewer.setContentProvider(new DescriptorsContentProvider());
		m_descTableViewer.setLabelProvider(new DescriptorsLabelProvider());
		// Hash lookup lets the viewer map model elements to rows without a linear scan of the
		// table items.
		m_descTableViewer.setUseHashlookup(true);
		
		createTableInfosSection(cmpTableSection);
	}
	
	/**
	 * create the table info section (hit count and index type labels)
	 * @param cmpParent - the parent control
	 */
	private void createTableInfosSection(Composite cmpParent)
	{
		Composite cmpHitCount = new Composite(cmpParent, SWT.NONE);
		// The info strip uses the system tooltip background color, and both labels copy it so they
		// do not show the default background.
		cmpHitCount.setBackground(getSite().getShell().getDisplay().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		cmpHitCount.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		GridLayout glHitCount = new GridLayout(2, false);
		glHitCount.marginWidth = 5;
		glHitCount.marginHeight = 5;
		cmpHitCount.setLayout(glHitCount);
		
		m_lblHitCount = new Label(cmpHitCount, SWT.NONE);
		m_lblHitCount.setData("TEST_COMP_NAME", "DescriptorSearchView_Label_HintCount");
		m_lblHitCount.setBackground(cmpHitCount.getBackground());
		// Starts at a count of 0 until the presenter reports a real count through
		// resetDescriptorList.
		m_lblHitCount.setText(DescriptorSearchMessages.getInstance().getStaticText("DescriptorSearchView_DescCount", new Object[] { 0 }));
		m_lblHitCount.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		
		m_lblIndexType = new Label(cmpHitCount, SWT.NONE);
		m_lblIndexType.setData("TEST_COMP_NAME", "DescriptorSearchView_Label_IndexType");
		m_lblIndexType.setBackground(cmpHitCount.getBackground());
		m_lblIndexType.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true, false));
	}
	
	/**
	 * Combos are filled before listeners are attached, so the initial select(0) calls and the
	 * first handleIndexFilterSet run do not fire the selection listeners.
	 */
	private void controlsInitialized()
	{
		initContextMenu();
		
		// fill the text field for the ENTER hint
		m_txtDescFilter.setMessage(DescriptorSearchMessages.getInstance().getStaticText("DescriptorSearchView_Suggest_UserHint"));
		
		setupStateFilterCombo();
		setupRefCountFilterCombo();
		setupIndexFilter();
		

		initControlListener();
		
		// The model singleton is the viewer input; the content provider reads rows from it.
		m_descTableViewer.setInput(DescriptorSearchModel.getInstance());
		
		// Sets the title icon and command state from the search model's current mode.
		setUseRefinedSearch(SearchModel.getInstance().isImprovedSearch());
		
		// register as selection provider
		getSite().setSelectionProvider(this);
		
		// register refresh action
		getViewSite().getActionBars().setGlobalActionHandler(ActionFactory.REFRESH.getId(), new RefreshAction());
	}
	
	/**
	 * Installed as the global Refresh handler for this view and delegates the reload to the
	 * presenter.
	 */
	private class RefreshAction extends Action
	{
		public void run() 
		{
			m_presenter.handleRefresh();
		}
	};
	
	/**
	 * The menu manager starts empty; registering it with the site lets menu contributions for this
	 * viewer add the entries.
	 */
	private void initContextMenu()
	{
		MenuManager manager = new MenuManager();
		Menu menu = manager.createContextMenu(m_descTableViewer.getTable());
		m_descTableViewer.getControl().setMenu(menu); 
		getSite().registerContextMenu(manager, m_descTableViewer);
	}

	private void setupIndexFilter()
	{
		// No index is chosen yet, so the button shows a hint prefixed with a space, matching the
		// label set after a choice.
		m_splitButtonIndexSelection.setText(" " + DescriptorSearchMessages.getInstance().getStaticText("DescriptorSearchView_ChooseIndexHint"));
		
		// Called here while m_selectedIndex is still null, so all filters end up cleared and
		// disabled until an index is chosen.
		handleIndexFilterSet(m_selectedIndex);
	}
	
	/**
	 * Resets all three filters to their first entries and tells the presenter about the status and
	 * reference-count resets. It then enables only the filters that make sense for the index and
	 * shows or hides the state column.
	 */
	private void handleIndexFilterSet(ClientIndexInfo index)
	{
		// reset the status filter to ALL
		m_cmbStatus.select(0);
		// Status stays disabled with no index and is re-enabled below only for an index whose
		// policy is not isFree.
		m_cmbStatus.setEnabled(false);
		
		// apply the reset status filter
		m_presenter.handleDescStatusFilterChanged(getSelectedFilterDescStatus());
		
		// clear descriptor filter
		m_txtDescFilter.setText("");
		// The text is cleared without calling the presenter; the presenter hears of the name
		// filter only when Enter is pressed in the field.
		m_txtDescFilter.setEnabled(index != null);
		
		// clear ref count filter
		m_cmbRefCount.select(0);
		m_cmbRefCount.setEnabled(index != null);
		m_presenter.handleRefCountFilterChanged(getRefCountFilter());
		
		if (index != null)
		{
			// For an uncontrolled (isFree) index the status filter stays disabled at ALL, and its
			// column is hidden below.
			m_cmbStatus.setEnabled(index.getIndexPolicy() != IndexPolicy.isFree);
			
			if (index.getIndexPolicy() == IndexPolicy.isFree)
			{
				if (m_bStateColumnVisible)
				{
					m_bStateColumnVisible = false;
					m_iFormerStateColumnWidth = m_tcDescriptorState.getWidth();
					// Width 0 plus a zero-weight, non-resizable layout entry keeps the column
					// collapsed, since the column layout would otherwise resize it back on the
					// next relayout.
					m_tcDescriptorState.setWidth(0);
					((TableColumnLayout) m_descTable.getParent().getLayout()).setColumnData(m_tcDescriptorState, new ColumnWeightData(0, 0, false));
					m_tcDescriptorState.setResizable(false);
				}
			}
			else
			{
				if (!m_bStateColumnVisible)
				{
					m_bStateColumnVisible = true;
					((TableColumnLayout) m_descTable.getParent().getLayout()).setColumnData(m_tcDescriptorState, new ColumnWeightData(20));
					m_tcDescriptorState.setWidth(m_iFormerStateColumnWidth);
					m_tcDescriptorState.setResizable(true);
				}
			}
			
			// select the 1st item
			m_descTable.setSelection(0);
			
			// show the selection
			m_descTable.showSelection();
		}
	}
	/**
	 * setup the state combo
	 */
	private void setupStateFilterCombo()
	{
		// Each entry's display text is also the data key that maps back to its status value;
		// getSelectedFilterDescStatus looks it up by the combo's current text. The first entry,
		// ALL, is the one every reset selects with select(0).
		m_cmbStatus.add(DescriptorSearchMessages.getInstance().getStaticText("DescriptorSearchView_Status_Filter_All"));
		m_cmbStatus.setData(DescriptorSearchMessages.getInstance().getStaticText("DescriptorSearchView_Status_Filter_All"), DescriptorStatus.ALL);
		
		m_cmbStatus.add(DescriptorSearchMessages.getInstance().getStaticText("DescriptorSearchView_Status_Filter_Accepted"));
		m_cmbStatus.setData(DescriptorSearchMessages.getInstance().getStaticText("DescriptorSearchView_Status_Filter_Accepted"), DescriptorStatus.ACCEPTED);
		
		m_cmbStatus.add(DescriptorSearchMessages.getInstance().getStaticText("DescriptorSearchView_Status_Filter_Rejected"));
		m_cmbStatus.setData(DescriptorSearchMessages.getInstance().getStaticText("DescriptorSearchView_Status_Filter_Rejected"), DescriptorStatus.REJECTED);
		
		m_cmbStatus.add(DescriptorSearchMessages.getInstance().getStaticText("DescriptorSearchView_Status_Filter_New"));
		m_cmbStatus.setData(DescriptorSearchMessages.getInstance().getStaticText("DescriptorSearchView_Status_Filter_New"), DescriptorStatus.NEW);
		
		m_cmbStatus.select(0);
	}
	
	/**
	 * setup the reference counter combo
	 */
	private void setupRefCountFilterCombo()
	{
		// Same text-keyed mapping as the status combo. Entry order matters, since every reset
		// selects index 0 to mean ALL.
		m_cmbRefCount.add(DescriptorSearchMessages.getInstance().getStaticText("DescriptorSearchView_RefCount_Filter_All"));
		m_cmbRefCount.setData(DescriptorSearchMessages.getInstance().getStaticText("DescriptorSearchView_RefCount_Filter_All"), DescriptorReferenceCounterFilterEntry.ALL);
		
		m_cmbRefCount.add(DescriptorSearchMessages.getInstance().getStaticText("DescriptorSearchView_RefCount_Filter_0"));
		m_cmbRefCount.setData(DescriptorSearchMessages.getInstance().getStaticText("DescriptorSearchView_RefCount_Filter_0"), DescriptorReferenceCounterFilterEntry.ZERO);
		
		m_cmbRefCount.add(DescriptorSearchMessages.getInstance().getStaticText("DescriptorSearchView_RefCount_Filter_1"));
		m_cmbRefCount.setData(DescriptorSearchMessages.getInstance().getStaticText("DescriptorSearchView_RefCount_Filter_1"), DescriptorReferenceCounterFilterEntry.ONE);

		m_cmbRefCount.add(DescriptorSearchMessages.getInstance().getStaticText("DescriptorSearchView_RefCount_Filter_5_or_Less"));
		m_cmbRefCount.setData(DescriptorSearchMessages.getInstance().getStaticText("DescriptorSearchView_RefCount_Filter_5_or_Less"), DescriptorReferenceCounterFilterEntry.FIVE_OR_LESS);
		
		m_cmbRefCount.add(DescriptorSearchMessages.getInstance().getStaticText("DescriptorSearchView_RefCount_Filter_10_or_Less"));
		m_cmbRefCount.setData(DescriptorSearchMessages.getInstance().getStaticText("DescriptorSearchView_RefCount_Filter_10_or_Less"), DescriptorReferenceCounterFilterEntry.TEN_OR_LESS);
		
		m_cmbRefCount.add(DescriptorSearchMessages.getInstance().getStaticText("DescriptorSearchView_RefCount_Filter_2_or_more"));
		m_cmbRefCount.setData(DescriptorSearchMessages.getInstance().getStaticText("DescriptorSearchView_RefCount_Filter_2_or_more"), DescriptorReferenceCounterFilterEntry.TWO_OR_MORE);
		
		m_cmbRefCount.select(0);
	}
	
	
	/**
	 * open the index filter dialog and, if an index was chosen, apply it
	 */
	private void openIndexFilterDialog()
	{
		// The dialog starts from the current index; Cancel or an OK without a choice leaves the
		// view unchanged.
		ChooseIndexDialog dia = new ChooseIndexDialog(Display.getDefault().getActiveShell(), m_selectedIndex);
		int iRes = dia.open();
		if (iRes == Window.OK)
		{
			ClientIndexInfo selectedIndex = dia.getSelectedIndex();
			if (selectedIndex != null)
			{
				handleIndexFilterChanged(selectedIndex);
			}
		}
	}
	
	/**
	 * init control listener
	 */
	private void initControlListener() 
	{
		m_txtDescFilter.addKeyListener(new KeyAdapter() 
		{
			@Override
			public void keyReleased(KeyEvent e) 
			{
				// Only Enter in either the main or keypad form applies the name filter, so typing
				// alone does not trigger a new query.
				if ((e.keyCode == SWT.CR) || (e.keyCode == SWT.KEYPAD_CR))
				{
					m_presenter.handleDescTextFilterChanged(m_txtDescFilter.getText());
				}
			}
		});
		
		m_splitButtonIndexSelection.addSelectionListener(new SelectionAdapter() 
		{
			@Override
			public void widgetSelected(SelectionEvent e) 
			{
				openIndexFilterDialog();
			}
		});
			
		m_cmbStatus.addSelectionListener(new SelectionAdapter() 
		{
			@Override
			public void widgetSelected(SelectionEvent event) 
			{
				m_presenter.handleDescStatusFilterChanged(getSelectedFilterDescStatus());
			}
		});
		
		m_cmbRefCount.addSelectionListener(new SelectionAdapter() 
		{
			@Override
			public void widgetSelected(SelectionEvent event) 
			{
				m_presenter.handleRefCountFilterChanged(getRefCountFilter());
			}
		});
		
		// Double-clicking a row does the same as the descriptor-search command: it adds that
		// descriptor to the search query.
		m_descTableViewer.addDoubleClickListener(new IDoubleClickListener()
		{
			@Override
			public void doubleClick(DoubleClickEvent event)
			{
				handleDescriptorSearch();
			}
		});
		
		// Removed again in dispose; partClosed relies on this registration.
		getSite().getPage().addPartListener(this);
	}

	/**
	 * get the reference counter filter
	 * @return - the filter
	 */
	private DescriptorReferenceCounterFilterEntry getRefCountFilter()
	{
		// Looks up the entry by the combo's current text; if nothing is mapped it falls back to
		// ALL.
		String strComboText = m_cmbRefCount.getText();
		Object objData = m_cmbRefCount.getData(strComboText);
		if (objData instanceof DescriptorReferenceCounterFilterEntry)
		{
			return (DescriptorReferenceCounterFilterEntry)objData;
		}
		return DescriptorReferenceCounterFilterEntry.ALL;
	}
	
	/**
	 * get the descriptor status filter 
	 * @return - the status filter
	 */
	private DescriptorStatus getSelectedFilterDescStatus()
	{
		// Unlike the reference-count getter, this returns null when the current text has no mapped
		// status.
		String strComboText = m_cmbStatus.getText();
		Object objData = m_cmbStatus.getData(strComboText);
		if (objData instanceof DescriptorStatus)
		{
			return (DescriptorStatus)objData;
		}
		return null;
	}

	private void handleIndexFilterChanged(final ClientIndexInfo selectedIndex)
	{
		// Shows a busy cursor while the labels update, the filters reset and the presenter reloads
		// for the new index.
		BusyIndicator.showWhile(Display.getDefault(), new Runnable()
		{
			@Override
			public void run()
			{
				// The field is set first because the presenter call at the end and later handlers
				// read it.
				m_selectedIndex = selectedIndex;
				m_splitButtonIndexSelection.setText(" " + selectedIndex.getDisplayName() + " ...");
				
				if (selectedIndex.getIndexPolicy() == IndexPolicy.isFree)
				{
					m_lblIndexType.setText(DescriptorSearchMessages.getInstance().getStaticText("DescriptorSearchView_UncontrolledIndex_Label"));
				}
				else
				{
					m_lblIndexType.setText(DescriptorSearchMessages.getInstance().getStaticText("DescriptorSearchView_ControlledIndex_Label"));
				}

				// The index-type label text length changes, so the strip is laid out again so the
				// new text is not clipped.
				m_lblIndexType.getParent().layout();
				
				// Filters are reset and the presenter is told about them before it gets the new
				// index, so the reload uses cleared filters.
				handleIndexFilterSet(selectedIndex);
				
				m_presenter.handleIndexFilterChanged(m_selectedIndex);
			}
		});
	}
	
	/**
	 * get the selected descriptors
	 * @return - returns the names of all selected descriptors
	 */
	private Set<String> getSelectedDescriptor()
	{
		// Collects descriptor names from the selected table items; virtual items whose data is not
		// yet a Descriptor are skipped, and the set removes duplicate names.
		Set<String> selectedDescriptors = new HashSet<>();
		
		TableItem[] tis = m_descTable.getSelection();
		Object objData;
		for (int i = 0; i < tis.length; i++)
		{
			objData = tis[i].getData();
			if (objData instanceof Descriptor)
			{
				selectedDescriptors.add(((Descriptor)objData).getDescriptor());
			}
		}
		return selectedDescriptors;
	}
	
	private void acceptSelectedDescriptorCore()
	{
		Set<String> descs = getSelectedDescriptor();
		// An empty selection sends nothing to the presenter.
		if ((descs != null) && !descs.isEmpty())
		{
			m_presenter.acceptDescriptors(m_selectedIndex, descs);
		}
	}
	
	/**
	 * reject the selected descriptor
	 */
	private void rejectSelectedDescriptorCore() 
	{
		Set<String> descs = getSelectedDescriptor();
		if ((descs != null) && !descs.isEmpty())
		{
			m_presenter.rejectDescriptors(m_selectedIndex, descs);
		}		
	}

	/**
	 * reset the selected descriptor
	 */
	private void resetSelectedDescriptorCore()
	{
		Set<String> descs = getSelectedDescriptor();
		if ((descs != null) && !descs.isEmpty())
		{
			m_presenter.resetDescriptorStates(m_selectedIndex, descs);
		}		
	}

	/**
	 * accept all descriptors
	 */
	public void acceptAllDescriptors() 
	{
		// Whole-list operations run only after the user confirms the question dialog; declining
		// does nothing.
		if (getUserConfirmationMassOp())
		{
			m_presenter.acceptAllDescriptors();
		}
	}

	/**
	 * reject all descriptors
	 */
	public void rejectAllDescriptors() 
	{
		if (getUserConfirmationMassOp())
		{
			m_presenter.rejectAllDescriptors();
		}
	}

	/**
	 * reset all descriptors
	 */
	public void resetAllDescriptors() 
	{
		if (getUserConfirmationMassOp())
		{
			m_presenter.resetAllDescriptors();
		}
	}

	/**
	 * open a user dialog to confirm mass operation
	 * @return - true = user wants to continue
	 */
	private boolean getUserConfirmationMassOp()
	{
		return SsyMessageDialog.openQuestion(Display.getDefault().getActiveShell(), 
										DescriptorSearchMessages.getInstance().getStaticText("DescriptorSearchView_MassOperationHint_Title"), 
										DescriptorSearchMessages.getInstance().getStaticText("DescriptorSearchView_MassOperationHint_Message"));
	}

	/**
	 * resets the view to default settings
	 */
	public void resetView()
	{
		// Resets the widgets and the model's filter settings directly without going through the
		// presenter.
		m_txtDescFilter.setText("");
		m_cmbStatus.select(0);
		m_cmbRefCount.select(0);
		DescriptorSearchModel.getInstance().clearFilterSettings();
	}

	/**
	 * handle a descriptor search
	 */
	public void handleDescriptorSearch()
	{
		Object obj = m_descTableViewer.getStructuredSelection().getFirstElement();
		
		// Only the first selected element is used; any other selection type is ignored.
		if (obj instanceof Descriptor selectedDescriptor)
		{
			List<QueryElement> qel = new ArrayList<QueryElement>();
			// Builds a single query element from the current index and the descriptor name.
			qel.add(new QueryElement(m_selectedIndex, selectedDescriptor.getDescriptor(), 0, false));
			
			ISearchModel searchModel = SearchModel.getInstance();
			// In plain search mode the existing query is cleared so the descriptor replaces it; in
			// improved mode it is added to refine the current query.
			if (!searchModel.isImprovedSearch())
			{
				searchModel.clearQueryElements(false);
			}
			
			searchModel.addQueryElements(qel);
		}
	}

	public void handleAcceptSelectedDescriptor()
	{
		// Each selected-row operation runs under a busy cursor on the display thread while the
		// presenter works.
		BusyIndicator.showWhile(Display.getDefault(), new Runnable()
		{
			@Override
			public void run()
			{
				acceptSelectedDescriptorCore();
			}
		});
	}

	public void handleRejectSelectedDescriptor()
	{
		BusyIndicator.showWhile(Display.getDefault(), new Runnable()
		{
			@Override
			public void run()
			{
				rejectSelectedDescriptorCore();
			}
		});
	}

	public void handleResetSelectedDescriptor()
	{
		BusyIndicator.showWhile(Display.getDefault(), new Runnable()
		{
			@Override
			public void run()
			{
				resetSelectedDescriptorCore();
			}
		});
	}
	
	public boolean isSelectedIndexControlled()
	{
		// No index chosen counts as not controlled, so only a chosen index with a policy other
		// than isFree returns true.
		if (m_selectedIndex != null)
		{
			if (m_selectedIndex.getIndexPolicy() != IndexPolicy.isFree)
			{
				return true;
			}
		}
		return false;
	}
	

	public void openAddDescriptorsDialog()
	{
		// syncExec runs the dialog on the UI thread and blocks the calling thread until it closes;
		// the index may still be null.
		Display.getDefault().syncExec(new Runnable()
		{
			@Override
			public void run()
			{
				AddDescriptorsDialog dia = new AddDescriptorsDialog(Display.getDefault().getActiveShell(), m_selectedIndex);
				dia.open();
			}
		});
	}

	public boolean hasControlledIndices()
	{
		return m_bHasControlledIndices;
	}

	@Override
	public void setUseRefinedSearch(boolean bUse)
	{
		// The refined icon marks improved-search mode in the view title.
		if (bUse)
		{
			setTitleImage(UIImageRegistry.getInstance().getImage("view.descList.refined.icon"));
		}
		else
		{
			setTitleImage(UIImageRegistry.getInstance().getImage("view.descList.icon"));
		}

		// refresh the handler activations
		ICommandService commandService = getSite().getWorkbenchWindow().getService(ICommandService.class);
		if (commandService != null)
		{
			// Asks UI elements bound to the descriptor-search command to refresh their state after
			// the mode changes.
			commandService.refreshElements("com.prironix.edp.ui.descList.command.descriptorSearch", null);
		}
	}
	
	public boolean canExecuteDescriptorSearch()
	{
		// The search command is enabled only when exactly one row is selected, matching
		// handleDescriptorSearch, which uses just the first element.
		if (m_descTableViewer.getStructuredSelection().size()==1)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	
	/*
	 ***********************************************************************************************************
	 * ISelectionProvider
	 ***********************************************************************************************************
	 */

	@Override
	public void addSelectionChangedListener(ISelectionChangedListener listener)
	{
		// Listeners attach directly to the table viewer, so they get its raw events, while
		// getSelection returns the wrapped form.
		m_descTableViewer.addSelectionChangedListener(listener);	
	}

	@Override
	public ISelection getSelection()
	{
		// Builds a fresh selection on each call: only Descriptor elements are kept, in viewer
		// order, wrapped together with the current index.
		IStructuredSelection selection = m_descTableViewer.getStructuredSelection();
		
		if (selection == null)
		{
			return null;
		}
		
		List<Descriptor> selectedDescriptors = new ArrayList<Descriptor>();
		Object obj;
		for (Object o : selection.toArray())
		{
			obj = o;
			
			if (obj instanceof Descriptor)
			{
				selectedDescriptors.add((Descriptor)obj);
			}
		}
		
		return new APSDescriptorSelection(m_selectedIndex, selectedDescriptors);
	}

	@Override
	public void removeSelectionChangedListener(ISelectionChangedListener listener)
	{
		m_descTableViewer.removeSelectionChangedListener(listener);	
	}

	@Override
	public void setSelection(ISelection selection)
	{
		// Passed straight to the viewer, so callers must supply elements the content provider
		// knows, not the wrapped selection type returned above.
		m_descTableViewer.setSelection(selection);
	}
}
