package com.prironix.edp.desktop.worklists.ui.internal.queries;

import com.prironix.commons.ui.SsyMessageDialog;
import com.prironix.commons.ui.SsyViewSettings;
import com.prironix.commons.ui.ctw.ComfortTreeWidget;
import com.prironix.commons.ui.ctw.ICTWInput;
import com.prironix.commons.ui.ctw.ICTWNode;
import com.prironix.commons.ui.ctw.ICTWUIListener;
import com.prironix.commons.ui.ctw.IToolActionManager;
import com.prironix.commons.ui.ctw.impl.CTWColumnDefinition;
import com.prironix.commons.ui.ctw.impl.CTWTextOnlyFilterProvider;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.worklists.model.IQueryListEntry;
import com.prironix.edp.commons.worklists.model.QueryListKey;
import com.prironix.edp.desktop.worklists.ui.Activator;
import com.prironix.edp.desktop.worklists.ui.Messages;
import com.prironix.edp.desktop.worklists.ui.WorklistsImageRegistry;
import com.prironix.edp.desktop.worklists.ui.internal.queries.actions.ExecuteQueriesActionContributionItem;
import com.prironix.edp.desktop.worklists.ui.internal.queries.actions.RemoveAllQueriesActionContributionItem;
import com.prironix.edp.desktop.worklists.ui.internal.queries.actions.RemoveQueriesActionContributenItem;
import com.prironix.edp.desktop.worklists.ui.internal.queries.actions.RenameQueriesActionContributionItem;
import com.prironix.edp.desktop.worklists.ui.internal.queries.actions.SaveQueriesActionContributionItem;
import com.prironix.edp.desktop.worklists.ui.internal.queries.actions.StartQueriesExportActionContributionItem;
import com.prironix.edp.desktop.worklists.ui.internal.queries.actions.StartQueriesImportActionContributionItem;
import com.prironix.edp.desktop.worklists.ui.internal.queries.provider.QueryCTWInput;
import com.prironix.edp.desktop.worklists.ui.internal.queries.provider.QueryCTWNode;
import com.prironix.edp.desktop.worklists.ui.internal.queries.provider.QueryCTWSortConfiguration;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.contexts.IContextService;
import org.eclipse.ui.part.ViewPart;

/**
 * Abstract class for presenting a list of query entries.
 *
 */
public abstract class AbstractQueryListView extends ViewPart {

	private static final Logger LOGGER = LogManager.getLogger();

	/**
	 * Prefix for the key for the {@link SsyViewSettings} for the {@link QueryCTW}.
	 */
	private static final String VIEWSETTINGSBASEKEY_QUERYCTW = "QueryCTW";

	/**
	 * Column name for the name column.
	 */
	public static final String COLUMN_NAME = "name";
	/**
	 * Column name for the querydefinition column.
	 */
	public static final String COLUMN_QUERYDEF = "querydefinition";
	/**
	 * Column name for the last-used column.
	 */
	public static final String COLUMN_LASTUSED = "lastused";
	/**
	 * Column name for the hitslastused column.
	 */
	public static final String COLUMN_HITSLASTUSED = "hitslastused";

	/**
	 * The CTW for query list entries.
	 */
	protected QueryCTW m_QueryCTW;

	/**
	 * The composite of the details viewer. Generically, the details viewer shows the listed properties of a selected
	 * list entry.
	 */
	protected Composite m_CmpDetailsView;

	/**
	 * ScrolledComposite for details view.
	 */
	protected ScrolledComposite m_ScrolledComposite;

	/**
	 * Presenter that provides the logic for list view (query list).
	 */
	protected AbstractQueryListPresenter m_presenter;

	/**
	 * Label showing the count of entries in list.
	 */
	private Label m_lblListEntryCount;

	/**
	 * The current {@link QueryCTWInput} (queries to show).
	 */
	private final QueryCTWInput m_currentQueryCtwInput;

	/**
	 * The key for Jubula componentes based on this instance.
	 */
	private final String m_strJubulaBaseKey;

	/**
	 * Constructor.
	 * 
	 * @param presenter Presenter that provides the logic for query list view.
	 * @param strJubulaBaseKey The key for Jubula components.
	 */
	public AbstractQueryListView(final AbstractQueryListPresenter presenter, final String strJubulaBaseKey) {

		m_presenter = presenter;
		// The presenter gets the view before any widget exists. m_QueryCTW stays null until
		// createPartControl runs.
		m_presenter.init(this);

		// This one input instance is kept for the view's lifetime. refresh() updates it in place,
		// and the tree is given it once in createContentArea.
		m_currentQueryCtwInput = new QueryCTWInput(m_presenter);
		m_strJubulaBaseKey = strJubulaBaseKey;
	}

	@Override
	public void createPartControl(final Composite cmpParent) {

		IContextService contextService = getSite().getService(IContextService.class);
		// Activates this context id while the view's site is active, so commands bound to it
		// become available.
		contextService.activateContext("com.prironix.edp.desktop.worklists.ui.abstractQueryListView");

		cmpParent.setLayout(new GridLayout(1, false));

		createContentArea(cmpParent);
		// Settings are restored only after createContentArea has added the columns and set the
		// input, because they apply to those columns.
		restoreListUISettings();

		// Row 0 is the first row in the current sort order, because the tree is already filled and
		// sorted here.
		if (!m_currentQueryCtwInput.getRootNodes().isEmpty()) {
			m_QueryCTW.setSelectionByIndex(0);
		}

		// Binds the workbench refresh command to a RefreshAction, which clears presenter caches
		// before refreshing.
		getViewSite().getActionBars().setGlobalActionHandler(ActionFactory.REFRESH.getId(), new RefreshAction());
	}

	@Override
	public void setFocus() {
		m_QueryCTW.setFocus();
	}

	@Override
	public void dispose() {

		if (m_presenter != null) {
			m_presenter.dispose();
			// Setting the presenter to null makes a second dispose skip it.
			m_presenter = null;
		}

		super.dispose();
	}

	/**
	 * Refreshes the list viewer by updating query list and preserving current selection if possible.
	 */
	public void refresh() {

		// Redraw stays off while the tree is refreshed and reselected. The finally block turns it
		// back on even when the refresh throws.
		m_QueryCTW.setRedraw(false);

		try {
			// Selection and first row index are captured before the input refresh, because the
			// refresh may replace the nodes. Matching afterwards goes by query definition, not by
			// object identity.
			List<IQueryListEntry> selectedEntries = m_QueryCTW.getSelectedEntries();
			int iFirstSelectedEntryIndex = -1;
			if (!selectedEntries.isEmpty()) {
				iFirstSelectedEntryIndex = m_QueryCTW.getEntryRowIndex(selectedEntries.get(0));
			}
			m_currentQueryCtwInput.refresh();
			// First reselect by query definition. If none of the old definitions is still present,
			// select by the old row index instead. For example, if row 5 of 6 was selected and
			// then removed, 5 rows remain and setSelectionByIndex clamps to row 4, the new last
			// row.
			if (!m_QueryCTW.setSelectionByEntries(selectedEntries)) {
				if (iFirstSelectedEntryIndex >= 0) {
					m_QueryCTW.setSelectionByIndex(iFirstSelectedEntryIndex);
				}
			}
		} finally {
			m_QueryCTW.setRedraw(true);
		}
	}

	/**
	 * Returns all currently selected query list entries.
	 * 
	 * @return all currently selected query list entries.
	 */
	public List<IQueryListEntry> getSelectedListEntries() {
		return m_QueryCTW.getSelectedEntries();
	}

	/**
	 * Creates the content area.
	 *
	 * @param cmpParent Parent composite.
	 */
	protected void createContentArea(final Composite cmpParent) {

		SashForm sashForm = new SashForm(cmpParent, SWT.VERTICAL);
		GridLayout glSlashForm = new GridLayout();
		glSlashForm.marginHeight = 0;
		glSlashForm.marginWidth = 0;
		sashForm.setLayout(glSlashForm);
		sashForm.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		Composite cmpView = new Composite(sashForm, SWT.NONE);
		cmpView.setLayout(new GridLayout());

		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		cmpView.setLayoutData(gridData);

		Composite cmpContentArea = new Composite(cmpView, SWT.NONE);
		gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		cmpContentArea.setLayoutData(gridData);
		cmpContentArea.setLayout(new FillLayout());

		// The abstract getInitialSortConfiguration, getEmptyMessage and getCtwColumnDefintions are
		// called from createPartControl, not from the constructor, so subclass fields are
		// initialised by then.
		m_QueryCTW = new QueryCTW(cmpContentArea, m_presenter, getInitialSortConfiguration(), m_strJubulaBaseKey);
		m_QueryCTW.setEmptyInputMessage(getEmptyMessage());

		List<CTWColumnDefinition> ctwColumnDefinitions = getCtwColumnDefintions();

		for (CTWColumnDefinition ctwColumnDefinition : ctwColumnDefinitions) {
			m_QueryCTW.addColumn(ctwColumnDefinition);
		}

		createFooterArea(cmpView);
		createDetailsViewArea(sashForm);

		// The weights match the sash children in creation order: 80 for the list with its footer,
		// 20 for the details area. SWT rejects an array whose length differs from the child count.
		sashForm.setWeights(new int[] { 80, 20 });

		// The footer label is written only by these callbacks, so it stays empty until the widget
		// reports one of these events.
		m_QueryCTW.addListener(new ICTWUIListener() {

			@Override
			public void visibleContentChanged() {
				updateFooter();
			}

			@Override
			public void inputChanged(ICTWInput newInput) {
				updateFooter();
			}

			@Override
			public void dataChanged() {
				updateFooter();
			}
		});

		m_QueryCTW.setInput(m_currentQueryCtwInput);
	}

	/**
	 * Creates the composite holding information for the current selected searchDefinitionEntry.
	 *
	 * @param cmpParent Parent composite.
	 */
	protected void createDetailsViewArea(final Composite cmpParent) {

		m_ScrolledComposite = new ScrolledComposite(cmpParent, SWT.BORDER | SWT.V_SCROLL);
		m_ScrolledComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		m_CmpDetailsView = new Composite(m_ScrolledComposite, SWT.NONE);
		GridLayout detailsViewLayout = new GridLayout(1, false);
		m_CmpDetailsView.setLayout(detailsViewLayout);

		GridData yellowBoxData = new GridData(SWT.FILL, SWT.FILL, false, false);
		m_CmpDetailsView.setLayoutData(yellowBoxData);
		m_CmpDetailsView.setBackground(getSite().getShell().getDisplay().getSystemColor(SWT.COLOR_INFO_BACKGROUND));

		// Shows the nothing-selected message at first. fillDetailsView also sets the minimum size
		// on m_ScrolledComposite, so that field must already be assigned.
		fillDetailsView(Collections.emptyList());

		m_CmpDetailsView.layout(true, true);

		m_ScrolledComposite.setContent(m_CmpDetailsView);
		// Together with the minimum size set in fillDetailsView, this makes the vertical scrollbar
		// appear only when the labels are taller than the area.
		m_ScrolledComposite.setExpandVertical(true);
		m_ScrolledComposite.setExpandHorizontal(true);
		m_ScrolledComposite.layout(true, true);
	}

	/**
	 * Creates the composite for the footer area.
	 *
	 * @param cmpParent Parent composite.
	 */
	protected void createFooterArea(final Composite cmpParent) {

		Composite cmpFooterArea = new Composite(cmpParent, SWT.NONE);
		cmpFooterArea.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		GridLayout glFooterArea = new GridLayout(1, false);
		glFooterArea.marginWidth = 0;
		glFooterArea.marginHeight = 0;
		cmpFooterArea.setLayout(glFooterArea);

		m_lblListEntryCount = new Label(cmpFooterArea, SWT.NONE);
		m_lblListEntryCount.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
	}

	/**
	 * Show the confirmation dialog to avoid accidental deletion of search definitions.
	 * 
	 * @param queryListEntries The list query entries to delete, <code>null</code> for deletion of all entries.
	 * 
	 * @return <code>true</code> if the user acknowledged the dialog with "yes"
	 */
	protected boolean showDeleteQueriesConfirmationDialog(final List<IQueryListEntry> queryListEntries) {

		String strMessage;
		String strQueryListLabel = m_presenter.getQueryListLabel();

		// Null means all entries, the same rule as for removeQueries(null) and
		// isRemoveQueriesEnabled(null). An empty list still gets the selected-entries message.
		if (queryListEntries == null) {
			strMessage = getDeleteAllQueriesConfirmationMessage(strQueryListLabel);
		} else {
			strMessage = getDeleteSelectedQueriesConfirmationMessage(strQueryListLabel);
		}

		return SsyMessageDialog.openQuestion(Display.getDefault().getActiveShell(),
				Messages.getInstance().getStaticText("QueryHistoryView_Context"), strMessage);
	}

	/**
	 * Return the {@link CTWColumnDefinition}s to define the columns of the list.
	 * 
	 * @return The {@link CTWColumnDefinition}s to define the columns of the list.
	 */
	protected abstract List<CTWColumnDefinition> getCtwColumnDefintions();

	/**
	 * Return the {@link QueryCTWSortConfiguration} for initial sort options.
	 * 
	 * @return The {@link QueryCTWSortConfiguration} for initial sort options.
	 */
	protected abstract QueryCTWSortConfiguration getInitialSortConfiguration();

	/**
	 * Returns the empty list message with specific translation.
	 * 
	 * @return the empty list message with specific translation.
	 */
	protected abstract String getEmptyMessage();

	/**
	 * Get the (specific) delete selected queries confirmation message.
	 * 
	 * @param strQueryListLabel The label of the (specific) query list.
	 * 
	 * @return The (specific) delete selected queries confirmation message.
	 */
	protected abstract String getDeleteSelectedQueriesConfirmationMessage(final String strQueryListLabel);

	/**
	 * Get the (specific) delete all queries confirmation message.
	 * 
	 * @param strQueryListLabel The label of the (specific) query list.
	 * 
	 * @return The (specific) delete all queries confirmation message.
	 */
	protected abstract String getDeleteAllQueriesConfirmationMessage(final String strQueryListLabel);

	/**
	 * Fills the details viewer with data from given entry.
	 *
	 * @param selectedQueryListEntries The selected list entries the details view should fill with data. Called with
	 *        empty list, if nothing is selected, or multiple entries are selected.
	 */
	private void fillDetailsView(final List<IQueryListEntry> selectedQueryListEntries) {

		// Old labels are disposed on every call so they do not pile up across selection changes.
		for (Control child : m_CmpDetailsView.getChildren()) {
			child.dispose();
		}

		int iSelectedEntriesCount = selectedQueryListEntries.size();
		if (iSelectedEntriesCount > 1) { // multiple items selected

			Label lblMultipleMessage = new Label(m_CmpDetailsView, SWT.NONE);
			lblMultipleMessage.setText(Messages.getInstance().getStaticText(
					"AbstractQueryListView_MultipleSelected_Message", iSelectedEntriesCount));
			lblMultipleMessage.setBackground(m_CmpDetailsView.getBackground());

		} else if (iSelectedEntriesCount == 1) { // one item selected

			// One label per display element of the single selected entry. An empty element list
			// leaves the area blank.
			List<String> displayQueryElements = m_presenter
					.getDisplayQueryDefinition(selectedQueryListEntries.get(0)).getElements();

			for (String strDisplayQueryElement : displayQueryElements) {
				Label lblSearchDefinitionPart = new Label(m_CmpDetailsView, SWT.NONE);
				lblSearchDefinitionPart.setText(strDisplayQueryElement);
				lblSearchDefinitionPart.setBackground(m_CmpDetailsView.getBackground());
			}

		} else { // nothing selected

			Label lblEmptyMessage = new Label(m_CmpDetailsView, SWT.NONE);
			lblEmptyMessage
					.setText(Messages.getInstance().getStaticText("AbstractQueryListView_NothingSelected_Message"));
			lblEmptyMessage.setBackground(m_CmpDetailsView.getBackground());
		}

		m_CmpDetailsView.layout();
		// The minimum size is recomputed after the labels change so the scroll range fits the new
		// content.
		m_ScrolledComposite.setMinSize(m_CmpDetailsView.computeSize(SWT.DEFAULT, SWT.DEFAULT));
	}

	/**
	 * Checks if this view is active.
	 *
	 * @return true if this view is active, otherwise false.
	 */
	private boolean checkIsViewActive() {

		// The identity check limits keyboard handling to the moment this view instance is the
		// active part.
		if (PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart() == this) {

			return true;
		}

		return false;
	}

	/**
	 * Updates the information in the footer. I.e. the information how many query entries are visible / filtered.
	 */
	private void updateFooter() {

		// Both branches show the visible root item count; only the message key differs. The parent
		// is laid out again so the label resizes to the new text.
		if (m_QueryCTW.isCustomFiltered()) {
			m_lblListEntryCount.setText(Messages.getInstance().getStaticText(
					"AbstractDocListView_LabelEntryCountFiltered_Text", m_QueryCTW.getVisibleRootItemCount()));
			m_lblListEntryCount.getParent().layout(); // update footer
		} else {
			m_lblListEntryCount.setText(Messages.getInstance()
					.getStaticText("AbstractDocListView_LabelEntryCount_Text", m_QueryCTW.getVisibleRootItemCount()));
			m_lblListEntryCount.getParent().layout();
		}
	}

	/**
	 * Persists UI settings for current query list type into db key for persisting view settings.
	 */
	private void persistListUISettings() {

		// The same key is used for restoring, so settings are kept separately per server host and
		// per query list.
		SsyViewSettings listOptions = new SsyViewSettings(getDbKeyAndListSpecificKey(m_presenter.getQueryListKey()),
				Activator.getDefault());
		m_QueryCTW.persistViewSettings(listOptions, AbstractQueryListView.VIEWSETTINGSBASEKEY_QUERYCTW);
	}

	/**
	 * Restore the columns of the list.
	 */
	private void restoreListUISettings() {

		SsyViewSettings listOptions = new SsyViewSettings(getDbKeyAndListSpecificKey(m_presenter.getQueryListKey()),
				Activator.getDefault());
		m_QueryCTW.restoreViewSettings(listOptions, AbstractQueryListView.VIEWSETTINGSBASEKEY_QUERYCTW);
	}

	/**
	 * Computes DB key for persisting UI settings including current server and given specificKey.
	 * 
	 * @param listKey The list key the DB key is computed for.
	 * 
	 * @return DB key for persisting UI settings including current server and given specificKey.
	 */
	private String getDbKeyAndListSpecificKey(final QueryListKey listKey) {

		String strHost;
		try {
			// Only the host of the server base URL goes into the key, so port and path do not
			// split settings. For example, a base URL with host "srv01" and list key name
			// "HISTORY" gives "srv01_HISTORY".
			URI uri = new URI(EDPSessionManager.getActiveSession().getUsedServer().getBaseURL());
			URL serverURL = uri.toURL();
			strHost = serverURL.getHost();
		} catch (MalformedURLException e) {
			LOGGER.error(e);
			// If the base URL cannot be parsed, all such servers share the "unknown" prefix and
			// therefore share settings.
			strHost = "unknown";
		} catch (URISyntaxException e) {
			LOGGER.error(e);
			strHost = "unknown";
		}

		return strHost + "_" + listKey.name();
	}

	/**
	 * {@link ComfortTreeWidget} implementation for {@link IQueryListEntry}.
	 */
	public class QueryCTW extends ComfortTreeWidget {

		/**
		 * Presenter that provides on methods related to UI.
		 */
		private final AbstractQueryListPresenter m_presenter;

		/**
		 * The sort configuration the table should be sorted by at startup.
		 */
		private QueryCTWSortConfiguration m_queryCtwSortConfiguration;

		/**
		 * Constructor.
		 * 
		 * @param cmpParent The parent composite.
		 * @param presenter The presenter that provides the logic for the list view (query list) an the UI.
		 * @param queryctwsortconfiguration The {@link QueryCTWSortConfiguration} that specifies initial sorting.
		 * @param strJubulaComponentBaseKey The JUBULA key for components based on this UI.
		 */
		public QueryCTW(final Composite cmpParent, final AbstractQueryListPresenter presenter,
				final QueryCTWSortConfiguration queryctwsortconfiguration, final String strJubulaComponentBaseKey) {
			super(cmpParent, SWT.NONE, new QueryCTWToolActionManager(), true, new CTWTextOnlyFilterProvider(),
					strJubulaComponentBaseKey);
			// This field shadows the view's m_presenter and is final, so the widget keeps its
			// presenter even after the view's dispose sets its own field to null.
			m_presenter = presenter;
			m_queryCtwSortConfiguration = queryctwsortconfiguration;
		}

		/**
		 * Returns the shell the CTW is placed in.
		 * 
		 * @return The shell the CTW is placed in.
		 */
		public Shell getShell() {
			return getRootComposite().getShell();
		}

		/**
		 * Returns row index of given {@link IQueryListEntry} in current list entries.
		 * 
		 * @param queryListEntry The {@link IQueryListEntry} for which the index is returned.
		 * @return row index of given {@link IQueryListEntry} in current list entries, -1 if entry does not exist in
		 *         current list of entries.
		 */
		public int getEntryRowIndex(final IQueryListEntry queryListEntry) {
			// Only top-level tree items are scanned. The first item whose query definition equals
			// the given one wins.
			TreeItem[] items = m_Viewer.getTree().getItems();

			for (int iCounter = 0; iCounter < items.length; iCounter++) {
				Object data = items[iCounter].getData();
				if (data instanceof QueryCTWNode queryCtwNode) {
					if (queryCtwNode.getUnderlyingListEntry().getQueryDefinition()
							.equals(queryListEntry.getQueryDefinition())) {
						return iCounter;
					}
				}
			}
			return -1;
		}

		/**
		 * Sets selection in list viewer by given query entries defined by query definition. Matching entries with query
		 * definition will be re-set (selected).
		 * 
		 * @param queryListEntries The query entries to select.
		 * 
		 * @return <code>true</code> if selection was set successfully.
		 */
		public boolean setSelectionByEntries(final List<IQueryListEntry> queryListEntries) {
			// Every row whose definition occurs in the list is selected, so duplicates in the tree
			// are all selected.
			List<String> queryDefinitions = queryListEntries.stream()
					.map(IQueryListEntry::getQueryDefinition)
					.toList();

			List<ICTWNode> ctwNodesToSelect = new ArrayList<ICTWNode>();
			TreeItem[] items = m_Viewer.getTree().getItems();

			for (int iCounter = 0; iCounter < items.length; iCounter++) {
				Object data = items[iCounter].getData();
				if (data instanceof QueryCTWNode queryCtwNode) {
					if (queryDefinitions.contains(queryCtwNode.getUnderlyingListEntry().getQueryDefinition())) {
						ctwNodesToSelect.add(queryCtwNode);
					}
				}
			}

			// False when nothing matches, including for an empty input list. refresh() then falls
			// back to selecting by index.
			if (ctwNodesToSelect.isEmpty()) {
				return false;
			}

			setSelection(ctwNodesToSelect);

			return true;
		}

		/**
		 * Selects the entry with the given index. If the doesn't exist, the last entry will be selected.
		 * 
		 * @param iEntryIndex The index of the entry that should be selected.
		 */
		public void setSelectionByIndex(final int iEntryIndex) {
			Tree tree = m_Viewer.getTree();
			TreeItem[] items = tree.getItems();

			if (items.length == 0) {
				return;
			}

			// An index at or past the end selects the last row instead.
			if (iEntryIndex < items.length) {
				tree.setSelection(items[iEntryIndex]);
			} else {
				tree.setSelection(items[items.length - 1]);
			}
		}

		@Override
		public void setRedraw(final boolean bRedraw) {
			super.setRedraw(bRedraw);
		}

		@Override
		protected void handleDoubleClick(final DoubleClickEvent doubleClickEvent) {
			List<IQueryListEntry> queryListEntries = getSelectedEntries();

			if (m_presenter.isExecuteQueriesEnabled(queryListEntries)) {
				// The selection is captured before the busy indicator runs, so executeQueries gets
				// exactly the entries that were double-clicked. The work runs on the UI thread
				// under a busy cursor.
				BusyIndicator.showWhile(getShell().getDisplay(), () -> m_presenter.executeQueries(queryListEntries));
			}
		}

		@Override
		protected int getInitialSortColumnDirection() {
			return getInitialSortConfiguration().getSortDirection();
		}

		@Override
		protected String getInitialSortColumnName() {
			return getInitialSortConfiguration().getSortColumnName();
		}

		@Override
		protected void disposeAdditionalResources() {
			super.disposeAdditionalResources();

			// The sort configuration is dropped on dispose, so the initial sort getters must not
			// run afterwards.
			m_queryCtwSortConfiguration = null;
		}

		@Override
		protected ComfortTreeWidget.CTWViewerComparator createCTWViewerComparator() {

			return new CTWQueryViewerComparator();
		}

		@Override
		protected void handleFillContextMenu(final IMenuManager mm, final ICTWNode selectedNode) {

			// Menu entries appear in the order added, and this view's actions come before the base
			// widget's entries.
			mm.add(new ExecuteQueriesActionContributionItem(this, m_presenter));
			mm.add(new SaveQueriesActionContributionItem(this, m_presenter));
			mm.add(new RemoveQueriesActionContributenItem(this, m_presenter));
			mm.add(new RemoveAllQueriesActionContributionItem(this, m_presenter));
			mm.add(new StartQueriesExportActionContributionItem(m_presenter));
			mm.add(new StartQueriesImportActionContributionItem(m_presenter));
			mm.add(new RenameQueriesActionContributionItem(this, m_presenter));

			super.handleFillContextMenu(mm, selectedNode);
		}

		@Override
		protected void handleCustomSelectionChange(final SelectionChangedEvent event) {
			fillDetailsView(getSelectedEntries());
		}

		@Override
		protected void handleF2Pressed(final KeyEvent keyEvent) {

			if (checkIsViewActive()) {
				List<IQueryListEntry> selectedEntries = getSelectedEntries();
				if (m_presenter.isRenameQueriesEnabled(selectedEntries)) {
					m_presenter.renameQueries(getSelectedEntries());
				}
			}
		}

		@Override
		protected void handleCustomKeyPressed(final KeyEvent evt) {
			if (checkIsViewActive()) {
				if (evt.character == SWT.DEL) {
					// Shift+Del passes null, which removes all entries. Plain Del passes the
					// current selection.
					if ((evt.stateMask & SWT.MOD2) == SWT.MOD2) { // shift
						m_presenter.removeQueries(null);
					} else {
						m_presenter.removeQueries(getSelectedEntries());
					}
				}
			}
		}

		@Override
		protected void handleFilterUpdated() {
			super.handleFilterUpdated();

			// This notification drives visibleContentChanged, which updates the filtered count in
			// the footer.
			notifyVisibleContentChanged();
		}

		@Override
		protected void handleViewSettingsChanged() {
			// Writes the settings each time the widget reports a change, under the same host and
			// list key used for restoring.
			persistListUISettings();
		}

		@Override
		protected int getTreeStyle() {
			// SWT.MULTI allows multi-selection, which feeds the count message in the details view
			// and the batch actions.
			return SWT.MULTI | SWT.V_SCROLL | SWT.FULL_SELECTION;
		}

		/**
		 * Returns selected query list entries.
		 * 
		 * @return selected query list entries. Returns empty list if nothing is selected.
		 */
		public List<IQueryListEntry> getSelectedEntries() {

			List<IQueryListEntry> selection = new ArrayList<IQueryListEntry>();
			for (ICTWNode curNode : getSelections()) {
				// The cast holds only while the input supplies QueryCTWNode nodes.
				selection.add(((QueryCTWNode) curNode).getUnderlyingListEntry());
			}

			return selection;
		}

		/**
		 * {@link CTWViewerComparator} for {@link QueryCTW}.
		 */
		protected class CTWQueryViewerComparator extends ComfortTreeWidget.CTWViewerComparator {

			/**
			 * Constructor.
			 */
			protected CTWQueryViewerComparator() {
				super(QueryCTW.this);
			}

			@Override
			@SuppressWarnings("unchecked")
			public int compare(final Viewer viewer, final Object objElement1, final Object objElement2) {

				int iCompare = 0;

				boolean bIsAdminNode1 = ((QueryCTWNode) objElement1).getUnderlyingListEntry().isPredefined();
				boolean bIsAdminNode2 = ((QueryCTWNode) objElement2).getUnderlyingListEntry().isPredefined();

				// With no sort column every pair compares equal, so rows keep input order and
				// predefined entries are not moved to the top either.
				if (getColumnName() == null) {
					return iCompare;
				}

				// The admin nodes must always be first
				if (bIsAdminNode1 && !bIsAdminNode2) {
					return -1;
				} else if (!bIsAdminNode1 && bIsAdminNode2) {
					return 1;
				}

				Comparator<? extends ICTWNode> valueComparator = getMapOfValueComparators().get(getColumnName());
				if (valueComparator == null) {
					return iCompare;
				}

				iCompare = compareNodes(valueComparator, (QueryCTWNode) objElement1, (QueryCTWNode) objElement2);

				if (QueryCTW.this.getSortColumnDirection() == SWT.DOWN) {
					iCompare = -iCompare;
				}

				return iCompare;
			}

			private <N extends ICTWNode> int compareNodes(Comparator<N> comparator, ICTWNode node1, ICTWNode node2) {
				// Unchecked casts: the column's value comparator is assumed to accept
				// QueryCTWNode.
				return comparator.compare((N) node1, (N) node2);
			}
		}
	}

	/**
	 * {@link IToolActionManager} for tool actions in tool bar.
	 */
	public final class QueryCTWToolActionManager implements IToolActionManager {

		private static final String ACTION_REMOVEALL = "RemoveAll";

		private static final String ACTION_REMOVE = "Remove";

		@Override
		public List<String> getToolActionNames() {
			return List.of(ACTION_REMOVE, ACTION_REMOVEALL);
		}

		@Override
		public int getStyle(final String strName) {
			return SWT.PUSH;
		}

		@Override
		public String getLabel(final String strName) {
			switch (strName) {
			case ACTION_REMOVE:
				// Empty labels leave only the image on the button; the tooltip carries the text.
				return "";
			case ACTION_REMOVEALL:
				return "";

			default:
				return strName;
			}
		}

		@Override
		public Image getImage(final String strName) {
			switch (strName) {
			case ACTION_REMOVE:
				return WorklistsImageRegistry.getInstance().getImage("removequerylistentry16");
			case ACTION_REMOVEALL:
				return WorklistsImageRegistry.getInstance().getImage("removeallquerylistentries16");
			default:
				return null;
			}
		}

		@Override
		public String getTooltip(final String strName) {
			switch (strName) {
			case ACTION_REMOVE:
				return Messages.getInstance().getStaticText(
						"AbstractQueryListView_RemoveQueryListEntryAction_Tooltip") + " ("
						+ Action.convertAccelerator(SWT.MOD1 | SWT.DEL) + ")";
			case ACTION_REMOVEALL:
				return Messages.getInstance().getStaticText(
						"AbstractQueryListView_RemoveAllQueryListEntriesAction_Tooltip") + " ("
						+ Action.convertAccelerator(SWT.MOD1 | SWT.MOD2 | SWT.DEL) + ")";
			default:
				return strName;
			}
		}

		@Override
		public boolean isSelected(final String strName, final ICTWNode selectedNode) {
			return false;
		}

		@Override
		public boolean isEnabled(final String strName, final ICTWNode selectedNode) {

			// QueryCTWToolActionManager is created inside the QueryCTW constructor call, before
			// the view's m_QueryCTW is assigned, so the manager may be asked while the field is
			// still null.
			if (m_QueryCTW == null) {
				return false;
			}

			switch (strName) {
			case ACTION_REMOVE:
				return m_presenter.isRemoveQueriesEnabled(m_QueryCTW.getSelectedEntries());
			case ACTION_REMOVEALL:
				// Null asks whether removing all entries is allowed, which matches
				// removeQueries(null) in run.
				return m_presenter.isRemoveQueriesEnabled(null);
			default:
				// Unknown action names count as enabled, but run ignores them.
				return true;
			}
		}

		@Override
		public void run(final String strName, final ICTWNode selectedNode) {
			switch (strName) {
			case ACTION_REMOVE:
				m_presenter.removeQueries(m_QueryCTW.getSelectedEntries());
				break;
			case ACTION_REMOVEALL:
				m_presenter.removeQueries(null);
				break;

			default:
				break;
			}

		}
	}

	/**
	 * Private inner class refresh action.
	 *
	 */
	private final class RefreshAction extends Action {
		/**
		 * Constructor.
		 */
		private RefreshAction() {
			super();
		}

		@Override
		public void run() {

			// Caches are cleared first so the following refresh does not reuse cached results.
			m_presenter.clearCaches();
			refresh();
		}
	}
}
