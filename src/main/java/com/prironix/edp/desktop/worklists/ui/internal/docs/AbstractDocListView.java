package com.prironix.edp.desktop.worklists.ui.internal.docs;

import com.prironix.commons.ui.SsyViewSettings;
import com.prironix.commons.ui.ctw.ComfortTreeWidget;
import com.prironix.commons.ui.ctw.ICTWInput;
import com.prironix.commons.ui.ctw.ICTWNode;
import com.prironix.commons.ui.ctw.ICTWUIListener;
import com.prironix.commons.ui.ctw.IToolActionManager;
import com.prironix.commons.ui.ctw.impl.CTWColumnDefinition;
import com.prironix.commons.ui.ctw.impl.CTWStringValueColumnDefinition;
import com.prironix.commons.ui.ctw.impl.CTWTextOnlyFilterProvider;
import com.prironix.edp.clientsession.requests.implementations.login.ClientComputedColumnDataType;
import com.prironix.edp.clientsession.requests.implementations.login.ClientComputedColumnInfo;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.edd.document.model.IDTDN;
import com.prironix.edp.commons.worklists.model.DocListKey;
import com.prironix.edp.commons.worklists.model.DocListManager;
import com.prironix.edp.commons.worklists.model.IDocList;
import com.prironix.edp.commons.worklists.model.IDocListEntry;
import com.prironix.edp.commons.worklists.model.IDocListInfo;
import com.prironix.edp.desktop.worklists.ui.Activator;
import com.prironix.edp.desktop.worklists.ui.Messages;
import com.prironix.edp.desktop.worklists.ui.WorklistsImageRegistry;
import com.prironix.edp.desktop.worklists.ui.docs.DocListUIManager;
import com.prironix.edp.desktop.worklists.ui.docs.IDocumentListView;
import com.prironix.edp.desktop.worklists.ui.internal.docs.provider.DocListEDPDocumentSelectionProvider;
import com.prironix.edp.desktop.worklists.ui.internal.docs.provider.DocsCTWInput;
import com.prironix.edp.desktop.worklists.ui.internal.docs.provider.DocsCTWNode;
import com.prironix.edp.ui.editor.EDPDocumentSelectionSource;
import com.prironix.edp.ui.util.ProvidedExportableInformation;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.ColumnLayoutData;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.contexts.IContextService;
import org.eclipse.ui.internal.WorkbenchImages;
import org.eclipse.ui.part.ViewPart;

/**
 * Shows one document list at a time in a DocsCTW. Column layout and sort are saved per server host
 * and list, and the selection is remembered per list in DocListUIManager.
 */
public abstract class AbstractDocListView extends ViewPart implements IDocumentListView
{
	/**
	 * The globally consistent base key for making persistent settings of {@link DocsCTW}.
	 */
	private static final String VIEWSETTINGSBASEKEY_DOCSCTW		= "DocsCTW"; //$NON-NLS-1$

	private static final String CONTEXT_VIEW_ID					= "com.prironix.edp.desktop.worklists.abstractDocListView"; //$NON-NLS-1$

	protected DocsCTW m_ctwDocs;

	protected AbstractDocListPresenter m_Presenter;

	private Label m_lblListEntryCount;

	private DocsCTWInput m_currentDocsCtwInput;

	/**
	 * True only while showListContent adjusts the selection.
	 */
	private boolean m_bSuppressSelectionCaching;

	public AbstractDocListView(AbstractDocListPresenter presenter)
	{
		m_Presenter = presenter;
		// The presenter is handed the view here, before createPartControl has built any widgets.
		// handleViewInitialized signals when they exist.
		m_Presenter.init(this);
	}

	/**
	 * Returns the CTW belonging to this UI
	 * @return the CTW (DocsCTW or subclasses)
	 */
	public DocsCTW getCTW()
	{
		return m_ctwDocs;
	}

	public AbstractDocListPresenter getPresenter()
	{
		return m_Presenter;
	}

	@Override
	public void createPartControl(Composite cmpParent)
	{
		activateContext();

		cmpParent.setLayout(new GridLayout(1, false));

		createContentArea(cmpParent);

		// Behavior is wired after the content area so the CTW exists. The presenter is told only
		// after both steps.
		initBehavior();

		// Tell presenter we're done
		m_Presenter.handleViewInitialized();

		// The workbench's Refresh command runs RefreshAction while this view is active.
		getViewSite().getActionBars().setGlobalActionHandler(ActionFactory.REFRESH.getId(), new RefreshAction());
	}

	protected void activateContext()
	{
		IContextService contextService = getSite().getService(IContextService.class);
		// Activated through the site's service, so bindings in this context apply only while this
		// view is active.
		contextService.activateContext(CONTEXT_VIEW_ID);
	}

	/**
	 * Instructs the CTW to select the node which is cached above in variable 'm_cachedNodeForSelection'.
	 *
	 * @see DocsCTW#selectCachedNode()
	 */
	public void selectCachedNode()
	{
		m_ctwDocs.selectCachedNode();
	}

	public void setFocus()
	{
		m_ctwDocs.setFocus();
	}

	@Override
	public void dispose()
	{
		// The presenter is disposed and dropped before the part itself, so any later call that
		// reaches m_Presenter fails.
		m_Presenter.dispose();
		m_Presenter = null;
		super.dispose();
	}

	public List<IDocListEntry> getSelectedListEntries()
	{
		return m_ctwDocs.getSelectedListEntries();
	}

	/**
	 * Shows the given list's content in the CTW.
	 * If the given list differs from the one currently shown, input (list) will be switched.
	 * If the given list equals the one currently shown, the list's content will be refreshed.
	 *
	 * @param list the {@link IDocList} to show, or <code>null<code> if the CTW is intended to remain empty
	 */
	public void showListContent(IDocList list)
	{
		// Redraw stays off and selection caching stays suppressed for the whole switch. The
		// finally block turns both back on even if loading throws; otherwise the tree would stay
		// frozen and the cache would never be updated again.
		m_ctwDocs.setRedraw(false);
		// prevent selection caching triggered by the selection adjustments below
		m_bSuppressSelectionCaching = true;
		// A list with the same key as the current input only gets its data swapped. Sort, filter
		// and column settings stay as they are, and nothing is persisted or restored.
		try
		{
			// same list?
			if (list != null && m_currentDocsCtwInput != null	&& m_currentDocsCtwInput.getUnderlyingList().getListKey().equals(list.getListKey()))
			{
				// yes -> only refresh content
				m_currentDocsCtwInput.setList(list);
			}
			else
				// no -> a totally new list -> switch input
			{
				// The old list's settings must be written while the CTW still shows that list,
				// because persistListUISettings reads the active list from the current input.
				// Restoring after setDocsCtwInput then loads the new list's settings under its own
				// key.
				persistListUISettings();
				setDocsCtwInput(list);
				restoreListUISettings();
			}

			updateSelectionProvider();

			// Selection is restored only for a list that has entries. Because caching is
			// suppressed here, the selections made below do not reach the cache through the
			// listener.
			if (list != null && !list.getDocListEntries().isEmpty())
			{
				List<IDTDN> cachedSelections = DocListUIManager.getInstance().getCachedSelectedDTDNByListInfo(list);
				selectDocumentByDTDN(cachedSelections);
			}
		}
		finally
		{
			m_ctwDocs.setRedraw(true);
			m_bSuppressSelectionCaching = false;
		}
	}

	private void initDocumentSelectionCacheBehavior()
	{
		m_ctwDocs.getSelectionProvider().addSelectionChangedListener(event ->
		{
			// Selection events fired while showListContent adjusts the selection are ignored, so a
			// list switch cannot overwrite the list's cached selection.
			if (m_bSuppressSelectionCaching)
				return;

			IDocList activeList = getActiveList();
			if (activeList == null)
				return;

			List<IDocListEntry> selectedEntries = getSelectedListEntries();
			// An empty selection leaves the cache untouched, so clearing the selection keeps the
			// last remembered documents.
			if (selectedEntries.isEmpty())
				return;

			// cache selected documents in the UI manager
			List<IDTDN> selectedDTDNs = new ArrayList<>(selectedEntries);
			// The entries are copied into a new list, so later changes to the CTW selection do not
			// alter what is cached. The copy compiles only because every IDocListEntry is an
			// IDTDN.
			DocListUIManager.getInstance().cacheSelectedDTDNByListInfo(activeList, selectedDTDNs);
		});
	}

	private void selectDocumentByDTDN(List<IDTDN> cachedDTDNs)
	{
		List<ICTWNode> nodes = new ArrayList<>();
		// Cached documents that are no longer in the list are skipped. All that remain are
		// selected together.
		for (IDTDN cachedDTDN : cachedDTDNs)
		{
			// DTDNs to ICTWNode
			ICTWNode node = m_ctwDocs.getNodeForDTDN(cachedDTDN);
			if (node != null)
			{
				nodes.add(node);
			}
		}

		if (!nodes.isEmpty())
		{
			// nodes were found -> select them
			m_ctwDocs.setSelection(nodes);
			return;
		}

		// nothing found -> fallback -> select the first doc and update the cache
		IDTDN firstVisibleDocument = getFirstVisibleDoc();
		// Fallback when none of the cached documents is present: the first top-level item is
		// selected and cached explicitly, since the selection listener is suppressed at this
		// point.
		if (firstVisibleDocument != null)
		{
			nodes.add(m_ctwDocs.getNodeForDTDN(firstVisibleDocument));
			m_ctwDocs.setSelection(nodes);

			// cache first document
			IDocList activeList = getActiveList();
			if (activeList != null)
			{
				DocListUIManager.getInstance().cacheSelectedDTDNByListInfo(activeList, List.of(firstVisibleDocument));
			}
		}
	}

	private void setDocsCtwInput(IDocList list)
	{
		// switch input
		m_currentDocsCtwInput = list == null ? null : new DocsCTWInput(list, m_Presenter.getComputedColumnInfos());
		// A null list gives a null input, which leaves the CTW empty. The input is built with the
		// same computed column infos that defined the columns in createDocumentListCtwArea.
		m_ctwDocs.setInput(m_currentDocsCtwInput);
	}

	private void updateSelectionProvider()
	{
		ISelectionProvider selectionProvider = m_ctwDocs.getSelectionProvider();

		// include our selection provider in the selection service accessible by other views and the editor area
		if (m_currentDocsCtwInput == null)
		{
			// Without an input the bare viewer is registered. Otherwise the viewer is wrapped
			// together with the list's exportable columns, source and label.
			getSite().setSelectionProvider(selectionProvider);
		}
		else
		{
			IDocList docList = m_currentDocsCtwInput.getUnderlyingList();
			// The list key's name must match a constant of EDPDocumentSelectionSource, otherwise
			// valueOf throws for that key.
			EDPDocumentSelectionSource source = EDPDocumentSelectionSource.valueOf(docList.getListKey().name());
			getSite().setSelectionProvider(new DocListEDPDocumentSelectionProvider(selectionProvider, getAvailableDocumentInfoColumns(),
					source, DocListUIManager.getInstance().getDocumentListLabel(docList)));
		}
	}

	/**
	 * Creates and returns a list of {@link ProvidedExportableInformation} containing objects
	 * describing the columns for document element export (in details) provided by this document list.
	 *
	 * @return a list of {@link ProvidedExportableInformation}
	 */
	private List<ProvidedExportableInformation> getAvailableDocumentInfoColumns()
	{
		// The fixed index and descriptor columns come first and are flagged true. The computed
		// columns follow in the presenter's order and are flagged false.
		List<ProvidedExportableInformation> availableDocumentInfoColumns = new ArrayList<>();
		availableDocumentInfoColumns.add(new ProvidedExportableInformation("index", //$NON-NLS-1$
				Messages.getInstance().getStaticText("AbstractDocListView_ProvidedExportableInformation_Index"), true)); //$NON-NLS-1$
		availableDocumentInfoColumns.add(new ProvidedExportableInformation("descriptor", //$NON-NLS-1$
				Messages.getInstance().getStaticText("AbstractDocListView_ProvidedExportableInformation_Descriptor"), true)); //$NON-NLS-1$
		for (ClientComputedColumnInfo ccInfo : m_Presenter.getComputedColumnInfos())
		{
			availableDocumentInfoColumns.add(new ProvidedExportableInformation(ccInfo.getName(), ccInfo.getLabel(), false));
		}
		return availableDocumentInfoColumns;
	}

	protected void persistListUISettings()
	{
		IDocListInfo activeList = getActiveList();
		if (activeList != null)
		{
			// Settings are stored per server host and list, so the same list keeps a separate
			// column layout on each server.
			SsyViewSettings listOptions = new SsyViewSettings(getDbAndListSpecificKey(activeList.getListKey()), Activator.getDefault());
			m_ctwDocs.persistViewSettings(listOptions, VIEWSETTINGSBASEKEY_DOCSCTW);
		}
	}

	protected void restoreListUISettings()
	{
		IDocListInfo activeList = getActiveList();
		if (activeList != null)
		{
			SsyViewSettings listOptions = new SsyViewSettings(getDbAndListSpecificKey(activeList.getListKey()), Activator.getDefault());
			m_ctwDocs.restoreViewSettings(listOptions, VIEWSETTINGSBASEKEY_DOCSCTW);
		}
	}

	/**
	 * Builds a settings key specific to the host of the active session's server and the given list.
	 *
	 * @param listKey the list's key
	 * @return the key in the form host_listkey
	 */
	protected String getDbAndListSpecificKey(DocListKey listKey)
	{
		String strHost;
		try
		{
			// Only the host part of the base URL is used, so servers that differ only in port or
			// path share settings.
			URL serverURL = new URL(EDPSessionManager.getActiveSession().getUsedServer().getBaseURL());
			strHost = serverURL.getHost();
		}
		catch (MalformedURLException e)
		{
			// An unparsable base URL falls back to "unknown", so all such servers share one set of
			// settings per list.
			strHost = "unknown"; //$NON-NLS-1$
		}
		return strHost + "_" + listKey.name(); //$NON-NLS-1$
	}

	/**
	 * Custom column definition that sorts by the date the document was last used.
	 */
	private static final class CTWLastUsedColumnDefinition extends CTWColumnDefinition
	{
		private static final class CustomValueComparator implements Comparator<ICTWNode>, Serializable
		{
			private static final long	serialVersionUID	= 855584611801731683L;

			@Override
			public int compare(ICTWNode node1, ICTWNode node2)
			{
				// Sorts by the natural order of the last-used value. Every node in the tree must
				// be a DocsCTWNode, or the cast fails.
				return ((DocsCTWNode) node1).getUnderlyingListEntry().getLastUsed().compareTo(((DocsCTWNode) node2).getUnderlyingListEntry().getLastUsed());
			}
		}

		public CTWLastUsedColumnDefinition(String strName, String strLabel, ColumnLayoutData layoutData)
		{
			super(strName, strLabel, layoutData);
			setValueComparator(new CustomValueComparator());
		}
	}

	/**
	 * Custom column definition that chooses the sort behavior based on the computed column's
	 * data type: numeric columns are compared numerically, all others case-insensitively.
	 */
	private static final class CTWComputedColumnColumnDefinition extends CTWColumnDefinition
	{
		private static final class CCValueComparator implements Comparator<ICTWNode>, Serializable
		{
			private static final long	serialVersionUID	= 2731313852968493114L;

			private final String m_strColName;

			private CCValueComparator(String strColName)
			{
				m_strColName = strColName;
			}

			@Override
			public int compare(ICTWNode n1, ICTWNode n2)
			{
				// get node
				DocsCTWNode node1 = (DocsCTWNode) n1;
				DocsCTWNode node2 = (DocsCTWNode) n2;

				// extract values from cc for node and compared node
				String strVal1 = node1.getCCValue(m_strColName);
				String strVal2 = node2.getCCValue(m_strColName);

				// decide by the column's data type
				ClientComputedColumnInfo ccInfo = node1.getCCInfo(m_strColName);
				// The data type is read from the first node only, so both nodes are assumed to
				// share that column type.
				if (ccInfo != null && ccInfo.getDataType() == ClientComputedColumnDataType.NUMBER)
				{
					// try to parse both
					double dVal1 = safeParseDouble(strVal1);
					// Example in ascending order: "2", "10", "abc" and null sort as 2, 10, then
					// the two unparsable values, which compare equal to each other. "NaN" parses,
					// and Double.compare places it after even those.
					double dVal2 = safeParseDouble(strVal2);
					return Double.compare(dVal1, dVal2);
				}
				else
				{
					// fallback for all others -> lowercase compare
					strVal1 = (strVal1 != null) ? strVal1.toLowerCase() : ""; //$NON-NLS-1$
					// Values are lowercased before collation, so case never decides the order. A
					// missing value sorts like an empty string, before any text.
					strVal2 = (strVal2 != null) ? strVal2.toLowerCase() : ""; //$NON-NLS-1$
					// Collator.getInstance uses the default locale, so text order follows the
					// user's locale rather than raw character codes.
					return Collator.getInstance().compare(strVal1, strVal2);
				}
			}

			/**
			 * Tries to parse the given double and returns its double value.
			 * If values cannot be parsed, <code>Double.MAX_VALUE<code> is returned.
			 *
			 * @param strRawVal the raw value string
			 * @return the parsed or fallback double value
			 */
			private double safeParseDouble(String strRawVal)
			{
				// Missing and unparsable values both become Double.MAX_VALUE. In ascending order
				// they follow every real number, except a value that is itself MAX_VALUE or NaN.
				if (strRawVal == null)
				{
					return Double.MAX_VALUE; // push nulls to end
				}

				try
				{
					// parseDouble ignores leading and trailing whitespace and accepts forms such
					// as "1e3" or "NaN".
					return Double.parseDouble(strRawVal);
				}
				catch (NumberFormatException e)
				{
					// push non-numerics to end
					return Double.MAX_VALUE;
				}
			}
		}

		public CTWComputedColumnColumnDefinition(String strName, String strLabel, ColumnLayoutData layoutData)
		{
			super(strName, strLabel, layoutData);
			// The column name doubles as the computed column key used to look up the node's cc
			// value and cc info.
			setValueComparator(new CCValueComparator(strName));
		}
	}

	/**
	 * @return a sort configuation object regarding which column/direction the list should be sorted
	 *         after opening
	 */
	protected abstract DocsCTWSortConfiguration getInitialListSortConfiguration();

	protected abstract void createContentArea(Composite cmpParent);

	protected abstract void initBehavior();

	/**
	 * After last used column, custom computed column columns are added. This method needs to be called from
	 * subclasses.
	 *
	 * @param cmpParent the parent composite
	 * @param strLastUsedColumnLabel the label of the last used column
	 * @param strJubulaBaseKey the base key passed to the CTW as its component base key
	 */
	protected void createDocumentListCtwArea(Composite cmpParent, String strLastUsedColumnLabel, String strJubulaBaseKey)
	{
		Composite cmpContentArea = new Composite(cmpParent, SWT.NONE);
		cmpContentArea.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		cmpContentArea.setLayout(new FillLayout());

		// create ctw
		m_ctwDocs = new DocsCTW(
									cmpContentArea,
									new DocsCTWToolActionManager(),
									// not the sub class specific presenter -> presentation only
									m_Presenter,
									getInitialListSortConfiguration(),
									new CTWViewSettingsNotifier(),
									strJubulaBaseKey);
		// Must run after m_ctwDocs is assigned, as it registers on the CTW's viewer.
		initDocumentSelectionCacheBehavior();

		// add view columns
		m_ctwDocs.addColumn(new CTWStringValueColumnDefinition("id", Messages.getInstance().getStaticText("AbstractDocListView_CTWColumnLabel_ID"), new ColumnWeightData(10, true))); //$NON-NLS-1$ //$NON-NLS-2$
		// Column order is fixed: id, then last used, then one column per computed column. The
		// weights are relative widths: 10 for id and 8 for each other column.
		m_ctwDocs.addColumn(new CTWLastUsedColumnDefinition("lastused", strLastUsedColumnLabel, new ColumnWeightData(8, true))); //$NON-NLS-1$

		// add all available cc columns
		for (ClientComputedColumnInfo curCCInfo : m_Presenter.getComputedColumnInfos())
		{
			m_ctwDocs.addColumn(new CTWComputedColumnColumnDefinition(curCCInfo.getName(), curCCInfo.getLabel(), new ColumnWeightData(8, true)));
		}
	}

	protected void createFooterArea(Composite cmpParent)
	{
		// Two-column footer: the entry count sits on the left, and setLabelLastModification must
		// add its widgets to this composite for the right column.
		Composite cmpFooterArea = new Composite(cmpParent, SWT.NONE);
		cmpFooterArea.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		GridLayout glFooterArea = new GridLayout(2, false);
		glFooterArea.marginWidth = 0;
		glFooterArea.marginHeight = 0;
		cmpFooterArea.setLayout(glFooterArea);

		// create entry count label (left)
		m_lblListEntryCount = new Label(cmpFooterArea, SWT.NONE);
		m_lblListEntryCount.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, false, false));

		// create label with last modofications in list (right)
		setLabelLastModification(cmpFooterArea);
	}

	/**
	 * Provides the position of the node in the CTW which should be removed from the list.
	 *
	 * @param strDocType the doctype of the node
	 * @param strDocNumber the docnumber of the node
	 * @return the node's position in the CTW
	 * @see #m_ctwDocs
	 */
	public int getPosOfNodeToRemove(String strDocType, String strDocNumber)
	{
		return m_ctwDocs.getPosOfNodeToRemove(strDocType, strDocNumber);
	}

	/**
	 * Creates and sets a text with the number of last modification in list.
	 *
	 * @param cmpParent the parent
	 */
	public abstract void setLabelLastModification(Composite cmpParent);

	protected void initDocumentListCtwAreaBehavior()
	{
		m_ctwDocs.addListener(new ICTWUIListener()
		{
			@Override
			public void visibleContentChanged()
			{
				updateFooter();
			}

			@Override
			public void inputChanged(ICTWInput newInput)
			{
				updateFooter();
			}

			@Override
			public void dataChanged()
			{
				updateFooter();
			}

			private void updateFooter()
			{
				// The count is the number of visible root items. An active custom filter switches
				// to the filtered message text.
				if (m_ctwDocs.isCustomFiltered())
				{
					m_lblListEntryCount.setText(Messages.getInstance().getStaticText(
							"AbstractDocListView_LabelEntryCountFiltered_Text", new Object[] { m_ctwDocs.getVisibleRootItemCount() })); //$NON-NLS-1$
					// Relayout so the label takes the width of its new text.
					m_lblListEntryCount.getParent().layout();
				}
				else
				{
					m_lblListEntryCount.setText(Messages.getInstance().getStaticText(
							"AbstractDocListView_LabelEntryCount_Text", new Object[] { m_ctwDocs.getVisibleRootItemCount() })); //$NON-NLS-1$
					m_lblListEntryCount.getParent().layout();
				}
			}
		});
	}

	/**
	 * Prepares the node which should be selected after the selection is lost.
	 *
	 * @param iPosOfFirstNodeToRemove the node's position of the first of the selected nodes in the CTW
	 * @param iPosOfLastNodeToRemove the node's position of the last of the selected nodes in the CTW
	 * @see #m_ctwDocs
	 */
	public void setNodeAfterSelectionLost(int iPosOfFirstNodeToRemove, int iPosOfLastNodeToRemove)
	{
		m_ctwDocs.setNodeAfterSelectionLost(iPosOfFirstNodeToRemove, iPosOfLastNodeToRemove);
	}

	/**
	 * Simple data holder class for docs CTW columns' sort configuration.
	 */
	public static class DocsCTWSortConfiguration
	{
		private final String m_strSortColumnName;
		private final int m_iSortDirection;

		public DocsCTWSortConfiguration(String strSortColumnName, int iSortDirection)
		{
			m_strSortColumnName = strSortColumnName;
			m_iSortDirection = iSortDirection;
		}

		public String getSortColumnName()
		{
			return m_strSortColumnName;
		}

		public int getSortDirection()
		{
			return m_iSortDirection;
		}
	}

	/**
	 * Delegates persisting of changed view settings to
	 * {@link AbstractDocListView#persistListUISettings()}, which does it list specific.
	 */
	private final class CTWViewSettingsNotifier
	{
		/**
		 * Persists under the key of whichever list is active when the CTW reports the change.
		 */
		public void handleCTWViewSettingsChanged()
		{
			persistListUISettings();
		}
	}

	/**
	 * This base class controls the content of a document list. If you inherit
	 * from this base class, you won't have to implement view settings which are
	 * list-specific.
	 */
	public class DocsCTW extends ComfortTreeWidget
	{
		AbstractDocListPresenter				m_presenter;
		private DocsCTWSortConfiguration		m_docsCtwSortConfiguation;
		private CTWViewSettingsNotifier			m_ViewSettingsNotifier;
		/** Cached node which should be selected by the CTW. */
		private DocsCTWNode						m_cachedNodeForSelection;

		public DocsCTW(Composite cmpParent, IToolActionManager toolActionManager, AbstractDocListPresenter presenter,
						DocsCTWSortConfiguration docsCtwSortConfiguration, CTWViewSettingsNotifier notifier, String strJubulaComponentBaseKey)
		{
			super(cmpParent,
					SWT.NONE,
					toolActionManager,
					true,
					new CTWTextOnlyFilterProvider(),
					strJubulaComponentBaseKey);

			m_presenter = presenter;
			m_docsCtwSortConfiguation = docsCtwSortConfiguration;
			m_ViewSettingsNotifier = notifier;
		}

		public ISelectionProvider getSelectionProvider()
		{
			return m_Viewer;
		}

		public TreeItem[] getItems()
		{
			return m_Viewer.getTree().getItems();
		}

		/**
		 * Provides the node's position in the CTW which should be removed.
		 *
		 * @param strDocType the node's doctype
		 * @param strDocNumber the node's docnumber
		 * @return the node's position in the CTW, unless code was not found, in which case -1 is returned
		 */
		private int getPosOfNodeToRemove(String strDocType, String strDocNumber)
		{
			// Only top-level items are searched, in displayed order. Doc type and number match
			// ignoring case.
			TreeItem[] arrTreeItem = getItems();

			for (int i = 0; i < arrTreeItem.length; i++)
			{
				Object object = arrTreeItem[i].getData();

				if (object instanceof DocsCTWNode)
				{
					DocsCTWNode node = (DocsCTWNode) object;

					String strCurrDocType = node.getUnderlyingListEntry().getDocType();
					String strCurrDocNumber = node.getUnderlyingListEntry().getDocNumber();

					if (strCurrDocType.equalsIgnoreCase(strDocType) && strCurrDocNumber.equalsIgnoreCase(strDocNumber))
					{
						return i;
					}
				}
			}

			return -1;
		}

		/**
		 * Selects the cached node. If no node is cached, the node at
		 * position 0 is selected instead.
		 */
		public void selectCachedNode()
		{
			// The cached node is kept after it is selected, so later calls select it again until
			// another node is cached.
			TreeItem[] arrTreeItem = getItems();

			if (m_cachedNodeForSelection != null)
			{
				select(m_cachedNodeForSelection);
			}
			else if (arrTreeItem.length > 0)
			{
				Object object = arrTreeItem[0].getData();

				if (object instanceof DocsCTWNode)
				{
					// select first node
					select((DocsCTWNode) object);
				}
			}
		}

		/**
		 * Sets the cached node for selection in a document list after the current selection is lost.
		 *
		 * @param iPosOfFirstNodeToRemove the node's position of the first node to be removed in the CTW
		 * @param iPosOfLastNodeToRemove the node's position of the last node to be removed in the CTW
		 */
		private void setNodeAfterSelectionLost(int iPosOfFirstNodeToRemove, int iPosOfLastNodeToRemove)
		{
			// A negative position means the node was not found. The cached node is then left as it
			// is.
			if (iPosOfFirstNodeToRemove < 0)
			{
				return;
			}

			TreeItem[] arrTreeItem = getItems();

			// Example with items 0 to 4: removing 2 to 3 caches item 1, and removing 0 to 1 caches
			// item 2. Removing 0 to 4 caches nothing and keeps any earlier cached node.
			if (iPosOfFirstNodeToRemove != 0)
			{
				// select preceding node (if exists)
				if (arrTreeItem[iPosOfFirstNodeToRemove - 1].getData() != null)
				{
					Object object = arrTreeItem[iPosOfFirstNodeToRemove - 1].getData();

					if (object instanceof DocsCTWNode)
					{
						m_cachedNodeForSelection = (DocsCTWNode) object;
					}
				}
			}
			else
			// if there isn't a preceding node, but there's a following one, then
			// select the next one after deletion
			{
				// The length check keeps the following index inside the array when the removed
				// range ends at the last item.
				if (arrTreeItem.length - 1 > iPosOfLastNodeToRemove && arrTreeItem[iPosOfLastNodeToRemove + 1].getData() != null)
				{
					Object object = arrTreeItem[iPosOfLastNodeToRemove + 1].getData();

					if (object instanceof DocsCTWNode)
					{
						m_cachedNodeForSelection = (DocsCTWNode) object;
					}
				}
			}
		}

		/**
		 * Searches the CTW for item with the given DTDN and returns the corresponding {@link ICTWNode}.
		 * 
		 * @param dtdn the {@link IDTDN} to look for
		 * @return the corresponding {@link ICTWNode} or <code>null</code> if not found
		 */
		public ICTWNode getNodeForDTDN(IDTDN dtdn)
		{
			// Searches the input's root nodes rather than the tree items, and matches
			// case-sensitively, unlike getPosOfNodeToRemove. An input must be set.
			List<? extends ICTWNode> nodes = getInput().getRootNodes();
			for (ICTWNode node : nodes)
			{
				if (node instanceof DocsCTWNode)
				{
					DocsCTWNode docNode = (DocsCTWNode) node;
					if (docNode.getDocType().equals(dtdn.getDocType()) && docNode.getDocNumber().equals(dtdn.getDocNumber()))
					{
						return docNode;
					}
				}
			}
			return null;
		}

		@Override
		public void setRedraw(boolean bRedraw)
		{
			super.setRedraw(bRedraw);
		}

		@Override
		protected int getInitialSortColumnDirection()
		{
			return getInitialListSortConfiguration().getSortDirection();
		}

		@Override
		protected String getInitialSortColumnName()
		{
			return getInitialListSortConfiguration().getSortColumnName();
		}

		/**
		 * SWT.MOD2 is Shift. Shift+Del passes null, meaning all entries, while plain Del removes
		 * only the selection.
		 */
		@Override
		protected void handleCustomKeyPressed(KeyEvent evt)
		{
			// check if shift is pressed
			if ((evt.stateMask & SWT.MOD2) == SWT.MOD2)
			{
				// remove all
	
				if (evt.character == SWT.DEL)
				{
					m_presenter.removeEntries(null);
				}
			}
			else
			{
				// remove selected
	
				if (evt.character == SWT.DEL)
				{
					m_presenter.removeEntries(getSelectedListEntries());
				}
			}
		}

		@Override
		protected int getTreeStyle()
		{
			// MULTI lets several entries be selected for remove, copy and move. FULL_SELECTION
			// highlights the whole row.
			return SWT.MULTI | SWT.FULL_SELECTION | SWT.V_SCROLL;
		}

		@Override
		protected void handleFilterUpdated()
		{
			super.handleFilterUpdated();
			// Notifies the UI listeners so the footer entry count follows the filter.
			notifyVisibleContentChanged();
		}



		@Override
		protected void handleViewSettingsChanged()
		{
			// The notifier is null once disposeAdditionalResources has run.
			if (m_ViewSettingsNotifier != null)
			{
				m_ViewSettingsNotifier.handleCTWViewSettingsChanged();
			}
		}

		@Override
		protected void disposeAdditionalResources()
		{
			super.disposeAdditionalResources();

			// After this, handlers that use m_presenter, such as double click, keys and menu
			// actions, must not run.
			m_presenter = null;
			m_docsCtwSortConfiguation = null;
			m_ViewSettingsNotifier = null;
		}

		@Override
		protected void handleDoubleClick(DoubleClickEvent evt)
		{
			m_presenter.openSelectedDocuments();
		}

		@Override
		protected void handleFillContextMenu(IMenuManager mm, ICTWNode selectedNode)
		{
			super.handleFillContextMenu(mm, selectedNode);
			// Whether the extra action appears depends on the workbench's active part, not on
			// which view owns this CTW.
			IWorkbenchPart activePart = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart();
			if (activePart.getSite().getId().equals("com.prironix.edp.desktop.worklists.docsview"))
			{
				mm.add(new Action(Messages.getInstance().getStaticText("AbstractDocListView_OpenAdditionalDocsView_Text")) { //$NON-NLS-1$
					{
						setImageDescriptor(WorklistsImageRegistry.getInstance().getImageDescriptor("OpenAdditionalDocsView16")); //$NON-NLS-1$
						setToolTipText(Messages.getInstance().getStaticText("AbstractDocListView_OpenAdditionalDocsView_Tooltip")); //$NON-NLS-1$
					}

					@Override
					public void run()
					{
						m_presenter.openAdditionalDocsView();
					}
				});
			}
		}

		@Override
		protected void handleCustomFillContextMenu(IMenuManager mm, ICTWNode selectedNode)
		{
			// The accelerator is appended to the text for display only; Del itself is handled in
			// handleCustomKeyPressed. 127 is the value of SWT.DEL.
			mm.add(new Action(Messages.getInstance().getStaticText("AbstractDocListView_OpenDocumentAction_Text") + Action.convertAccelerator(SWT.MOD1 | 'O')) //$NON-NLS-1$
			{
				{
					setImageDescriptor(WorklistsImageRegistry.getInstance().getImageDescriptor("opendocument16")); //$NON-NLS-1$
					setToolTipText(Messages.getInstance().getStaticText("AbstractDocListView_OpenDocumentAction_Tooltip")); //$NON-NLS-1$
					setEnabled(selectedNode != null);
				}

				@Override
				public void run()
				{
					m_presenter.openSelectedDocuments();
				}
			});
			if (m_presenter.isDeleteSelectedDocumentsVisible())
				mm.add(new Action(Messages.getInstance().getStaticText("AbstractDocListView_DeleteDocumentAction_Text") + Action.convertAccelerator(SWT.MOD1 | 127)) //$NON-NLS-1$
				{
					{
						setImageDescriptor(WorklistsImageRegistry.getInstance().getImageDescriptor("deletedocument16")); //$NON-NLS-1$
						setToolTipText(Messages.getInstance().getStaticText("AbstractDocListView_DeleteDocumentAction_Tooltip")); //$NON-NLS-1$
						setEnabled(selectedNode != null);
					}

					@Override
					public void run()
					{
						m_presenter.deleteSelectedDocuments();
					}
				});
			if (m_presenter.isReportDocumentsVisible())
				mm.add(new Action(Messages.getInstance().getStaticText("AbstractDocListView_CreateReportAction_Text") + Action.convertAccelerator(SWT.MOD1 | 'R')) //$NON-NLS-1$
				{
					{
						setImageDescriptor(WorklistsImageRegistry.getInstance().getImageDescriptor("reportdocument16")); //$NON-NLS-1$
						setToolTipText(Messages.getInstance().getStaticText("AbstractDocListView_CreateReportAction_Tooltip")); //$NON-NLS-1$
						// These enablements read the list input, so the menu expects an input to
						// be set.
						setEnabled(!getListInput().getDocListEntries().isEmpty());
					}

					@Override
					public void run()
					{
						m_presenter.reportDocuments();
					}
				});
			if (m_presenter.isExecMassOpForDocumentsVisible())
				mm.add(new Action(Messages.getInstance().getStaticText("AbstractDocListView_ExecMassOpAction_Text") + Action.convertAccelerator(SWT.MOD1 | 'M')) //$NON-NLS-1$
				{
					{
						setImageDescriptor(WorklistsImageRegistry.getInstance().getImageDescriptor("massopdocument16")); //$NON-NLS-1$
						setToolTipText(Messages.getInstance().getStaticText("AbstractDocListView_ExecMassOpAction_Tooltip")); //$NON-NLS-1$
						setEnabled(!getListInput().getDocListEntries().isEmpty());
					}

					@Override
					public void run()
					{
						m_presenter.execMassOpForDocuments();
					}
				});
			mm.add(new Action(Messages.getInstance().getStaticText("AbstractDocListView_ExportDocListAction_Text") + Action.convertAccelerator(SWT.MOD1 | 'E')) //$NON-NLS-1$
			{
				{
					setImageDescriptor(WorkbenchImages.getImageDescriptor("IMG_ETOOL_EXPORT_WIZ")); //$NON-NLS-1$
					setToolTipText(Messages.getInstance().getStaticText("AbstractDocListView_ExportDocListAction_Tooltip")); //$NON-NLS-1$
					setEnabled(!getListInput().getDocListEntries().isEmpty());
				}

				@Override
				public void run()
				{
					m_presenter.exportDocumentList();
				}
			});
			// Import is offered only for the five custom lists.
			boolean bImportVisable = java.util.Set.of(DocListKey.DOCLIST_CUSTOM_A, DocListKey.DOCLIST_CUSTOM_B, DocListKey.DOCLIST_CUSTOM_C, DocListKey.DOCLIST_CUSTOM_D, DocListKey.DOCLIST_CUSTOM_E).contains(getListInput().getListKey());
			if (bImportVisable)
				mm.add(new Action(Messages.getInstance().getStaticText("AbstractDocListView_ImportDocListAction_Text") + Action.convertAccelerator(SWT.MOD1 | 'I')) //$NON-NLS-1$
				{
					{
						setImageDescriptor(WorkbenchImages.getImageDescriptor("IMG_ETOOL_IMPORT_WIZ")); //$NON-NLS-1$
						setToolTipText(Messages.getInstance().getStaticText("AbstractDocListView_ImportDocListAction_Tooltip")); //$NON-NLS-1$
					}

					@Override
					public void run()
					{
						m_presenter.importDocumentList();
					}
				});
			mm.add(new Separator( ));
			// Each submenu is emptied and refilled every time it opens, so its targets and
			// enablement match the current selection.
			mm.add(new MenuManager()
			{
				{
					setImageDescriptor(WorklistsImageRegistry.getInstance().getImageDescriptor("adddoclistentries16")); //$NON-NLS-1$
					setMenuText(Messages.getInstance().getStaticText("AbstractDocListView_CopyEntriesMenu_Text")); //$NON-NLS-1$
					setRemoveAllWhenShown(true);
					addMenuListener(new IMenuListener()
					{
						@Override
						public void menuAboutToShow(IMenuManager copyToSubMenu)
						{
							fillCopySelectionToSubMenu(copyToSubMenu);
						}
					});
				}
			});
			mm.add(new MenuManager()
			{
				{
					setImageDescriptor(WorklistsImageRegistry.getInstance().getImageDescriptor("adddoclistentries16")); //$NON-NLS-1$
					setMenuText(Messages.getInstance().getStaticText("AbstractDocListView_CopyAllEntriesMenu_Text")); //$NON-NLS-1$
					setRemoveAllWhenShown(true);
					addMenuListener(new IMenuListener()
					{
						@Override
						public void menuAboutToShow(IMenuManager copyToSubMenu)
						{
							fillCopyAllToSubMenu(copyToSubMenu);
						}
					});
				}
			});
			mm.add(new MenuManager()
			{
				{
					setImageDescriptor(WorklistsImageRegistry.getInstance().getImageDescriptor("adddoclistentries16")); //$NON-NLS-1$
					setMenuText(Messages.getInstance().getStaticText("AbstractDocListView_MoveEntriesMenu_Text")); //$NON-NLS-1$
					setRemoveAllWhenShown(true);
					addMenuListener(new IMenuListener()
					{
						@Override
						public void menuAboutToShow(IMenuManager copyToSubMenu)
						{
							fillMoveSelectionToSubMenu(copyToSubMenu);
						}
					});
				}
			});
			mm.add(new MenuManager()
			{
				{
					setImageDescriptor(WorklistsImageRegistry.getInstance().getImageDescriptor("adddoclistentries16")); //$NON-NLS-1$
					setMenuText(Messages.getInstance().getStaticText("AbstractDocListView_MoveAllEntriesMenu_Text")); //$NON-NLS-1$
					setRemoveAllWhenShown(true);
					addMenuListener(new IMenuListener()
					{
						@Override
						public void menuAboutToShow(IMenuManager copyToSubMenu)
						{
							fillMoveAllToSubMenu(copyToSubMenu);
						}
					});
				}
			});
			mm.add(new Action(Messages.getInstance().getStaticText("AbstractDocListView_RemoveEntriesAction_Text") + Action.convertAccelerator(SWT.DEL)) //$NON-NLS-1$
			{
				{
					setImageDescriptor(WorklistsImageRegistry.getInstance().getImageDescriptor("removedoclistentry16")); //$NON-NLS-1$
					setToolTipText(Messages.getInstance().getStaticText("AbstractDocListView_RemoveEntriesAction_Tooltip")); //$NON-NLS-1$
					setEnabled(m_presenter.canRemoveEntries(getSelectedListEntries()));
				}

				@Override
				public void run()
				{
					m_presenter.removeEntries(getSelectedListEntries());
				}
			});
			mm.add(new Action(Messages.getInstance().getStaticText("AbstractDocListView_RemoveAllEntriesAction_Text") + Action.convertAccelerator(SWT.MOD2 | 127)) //$NON-NLS-1$
			{
				{
					setImageDescriptor(WorklistsImageRegistry.getInstance().getImageDescriptor("removealldoclistentries16")); //$NON-NLS-1$
					setToolTipText(Messages.getInstance().getStaticText("AbstractDocListView_RemoveAllEntriesAction_Tooltip")); //$NON-NLS-1$
					// Null stands for all entries in canRemoveEntries and removeEntries, as in the
					// key handler.
					setEnabled(m_presenter.canRemoveEntries(null));
				}

				@Override
				public void run()
				{
					m_presenter.removeEntries(null);
				}
			});
		}

		/**
		 * Fills the copy to part of the context menu. This might be reused by
		 * subclasses to add the copy-to part at the right place in the context
		 * menu.
		 *
		 * @param copyToSubMenu
		 */
		final void fillCopyAllToSubMenu(IMenuManager copyToSubMenu)
		{
			// Null entries mean all entries. Enablement is computed once, when the submenu is
			// filled.
			for (final IDocListInfo curInfo : m_presenter.getPossibleCopyTargets())
			{
				copyToSubMenu.add(new Action(curInfo.getName())
				{
					{
						setImageDescriptor(WorklistsImageRegistry.getInstance().getListIcon16AsImageDescriptor(curInfo));
						setToolTipText(Messages.getInstance().getStaticText("AbstractDocListView_CopyAllEntriesMenuEntry_Tooltip", new Object[] { curInfo.getName() })); //$NON-NLS-1$
						setEnabled(m_presenter.canCopyEntriesToList(curInfo, null));
					}

					@Override
					public void run()
					{
						// copy all
						m_presenter.copyEntriesToList(curInfo, null);
					}
				});
			}
		}

		/**
		 * Fills the copy to part of the context menu. This might be reused by
		 * subclasses to add the copy-to part at the right place in the context
		 * menu.
		 *
		 * @param copyToSubMenu
		 */
		final void fillCopySelectionToSubMenu(IMenuManager copyToSubMenu)
		{
			for (final IDocListInfo curInfo : m_presenter.getPossibleCopyTargets())
			{
				copyToSubMenu.add(new Action(curInfo.getName())
				{
					{
						setImageDescriptor(WorklistsImageRegistry.getInstance().getListIcon16AsImageDescriptor(curInfo));
						setToolTipText(Messages.getInstance().getStaticText("AbstractDocListView_CopyEntriesMenuEntry_Tooltip", new Object[] { curInfo.getName() })); //$NON-NLS-1$
						setEnabled(m_presenter.canCopyEntriesToList(curInfo, getSelectedListEntries()));
					}

					@Override
					public void run()
					{
						// copy selection
						m_presenter.copyEntriesToList(curInfo, getSelectedListEntries());
					}
				});
			}
		}

		/**
		 * Fills the move to part of the context menu. This might be reused by
		 * subclasses to add the move-to part at the right place in the context
		 * menu.
		 *
		 * @param moveToSubMenu
		 */
		final void fillMoveAllToSubMenu(IMenuManager moveToSubMenu)
		{
			for (final IDocListInfo curInfo : m_presenter.getPossibleMoveTargets())
			{
				moveToSubMenu.add(new Action(curInfo.getName())
				{
					{
						setImageDescriptor(WorklistsImageRegistry.getInstance().getListIcon16AsImageDescriptor(curInfo));
						setToolTipText(Messages.getInstance().getStaticText("AbstractDocListView_MoveAllEntriesMenuEntry_Tooltip", new Object[] { curInfo.getName() })); //$NON-NLS-1$
						setEnabled(m_presenter.canMoveEntriesToList(curInfo, null));
					}

					@Override
					public void run()
					{
						// move all
						m_presenter.moveEntriesToList(curInfo, null);
					}
				});
			}
		}

		/**
		 * Fills the move to part of the context menu. This might be reused by
		 * subclasses to add the move-to part at the right place in the context
		 * menu.
		 *
		 * @param moveToSubMenu
		 */
		final void fillMoveSelectionToSubMenu(IMenuManager moveToSubMenu)
		{
			for (final IDocListInfo curInfo : m_presenter.getPossibleMoveTargets())
			{
				moveToSubMenu.add(new Action(curInfo.getName())
				{
					{
						setImageDescriptor(WorklistsImageRegistry.getInstance().getListIcon16AsImageDescriptor(curInfo));
						setToolTipText(Messages.getInstance().getStaticText("AbstractDocListView_MoveEntriesMenuEntry_Tooltip", new Object[] { curInfo.getName() })); //$NON-NLS-1$
						setEnabled(m_presenter.canMoveEntriesToList(curInfo, getSelectedListEntries()));
					}

					@Override
					public void run()
					{
						// move selection
						m_presenter.moveEntriesToList(curInfo, getSelectedListEntries());
					}
				});
			}
		}

		/**
		 * Convenience method to get the {@link IDocList} of the CTW's input.
		 * The input is always set to an {@link IDocList}.
		 * 
		 * @return the {@link IDocList} or <code>null</code> if CTW's input is not set
		 */
		public IDocList getListInput()
		{
			ICTWInput input = getInput();
			if (input == null)
				return null;
			// Any input other than a DocsCTWInput would fail this cast.
			return ((DocsCTWInput) input).getUnderlyingList();
		}

		/**
		 * Convenience method to get all selected {@link IDocListEntry}s
		 * Similar to {@link DocsCTW#getSelections()} but casts all selected {@link ICTWNode}s to {@link IDocListEntry}s
		 * 
		 * @return a {@link List} of all selected {@link IDocListEntry}s
		 */
		public List<IDocListEntry> getSelectedListEntries()
		{
			// Returns a fresh list in selection order, empty when nothing is selected.
			List<IDocListEntry> sel = new ArrayList<IDocListEntry>();
			for (ICTWNode curNode : getSelections())
			{
				sel.add(((DocsCTWNode) curNode).getUnderlyingListEntry());
			}
			return sel;
		}
	}

	/**
	 * Manages the tool actions for document's list content menu
	 */
	private final class DocsCTWToolActionManager implements IToolActionManager
	{
		public static final String	ACTION_REMOVE			= "Remove"; //$NON-NLS-1$
		public static final String	ACTION_REMOVEALL		= "RemoveAll"; //$NON-NLS-1$

		@Override
		public List<String> getToolActionNames()
		{
			return List.of(ACTION_REMOVE,
							ACTION_REMOVEALL);
		}

		@Override
		public int getStyle(String strName)
		{
			return 8;
		}

		@Override
		public String getLabel(String strName)
		{
			// no label
			switch (strName)
			{
				// Empty labels make the two tool buttons icon-only. Any other name falls back to
				// the name itself.
				case ACTION_REMOVE:			return "";  //$NON-NLS-1$
				case ACTION_REMOVEALL:		return "";  //$NON-NLS-1$
			}
			return strName;
		}

		@Override
		public Image getImage(String strName)
		{
			switch (strName)
			{
				case ACTION_REMOVE:			return WorklistsImageRegistry.getInstance().getImage("removedoclistentry16");  //$NON-NLS-1$
				case ACTION_REMOVEALL:		return WorklistsImageRegistry.getInstance().getImage("removealldoclistentries16");  //$NON-NLS-1$
			}
			return null;
		}

		@Override
		public String getTooltip(String strName)
		{
			switch (strName)
			{
				// The tooltips show the same shortcuts as the matching context menu entries.
				case ACTION_REMOVE:			return Messages.getInstance().getStaticText("AbstractDocListView_RemoveEntriesAction_Tooltip") + " (" + Action.convertAccelerator(SWT.DEL) + ")";  //$NON-NLS-1$
				case ACTION_REMOVEALL:		return Messages.getInstance().getStaticText("AbstractDocListView_RemoveAllEntriesAction_Tooltip")  + " (" + Action.convertAccelerator(SWT.MOD2 | 127) + ")";  //$NON-NLS-1$
			}
			return strName;
		}

		@Override
		public boolean isSelected(String strName, ICTWNode selectedNode)
		{
			return false; // no push button
		}

		@Override
		public boolean isEnabled(String strName, ICTWNode selectedNode)
		{
			// This manager is passed to the DocsCTW constructor before m_ctwDocs is assigned, so
			// enablement may be asked for while the field is still null.
			if (m_ctwDocs == null)
				return false; // no extra action if already disposed

			switch (strName)
			{
				case ACTION_REMOVE:			return m_Presenter.canRemoveEntries(getSelectedListEntries());
				case ACTION_REMOVEALL:		return m_Presenter.canRemoveEntries(null);
			}

			// Action names other than the two defined here are always enabled.
			return true;
		}

		@Override
		public void run(String strName, ICTWNode selectedNode)
		{
			switch (strName)
			{
				case ACTION_REMOVE:			m_Presenter.removeEntries(getSelectedListEntries()); break;
				case ACTION_REMOVEALL:		m_Presenter.removeEntries(null); break;
			}
		}
	}

	/**
	 * Refresh action
	 *
	 */
	private final class RefreshAction extends Action
	{
		@Override
		public void run()
		{
			// The cached copy of the list, if one is shown, is dropped before the presenter is told
			// the active list changed.
			IDocList activeList = getActiveList();
			if (activeList != null)
				DocListManager.getInstance().resetCachedList(activeList.getListKey().name());
			m_Presenter.handleActiveListChanged();
		}
	}

	@Override
	public IDocList getActiveList()
	{
		// get list from CTW
		return m_ctwDocs.getListInput();
	}

	@Override
	public IDTDN getFirstVisibleDoc()
	{
		return getVisibleDocForIndex(0);
	}

	@Override
	public IDTDN getLastVisibleDoc()
	{
		// Relies on the visible root item count agreeing with the tree's item array for the index
		// to be valid.
		return getVisibleDocForIndex(m_ctwDocs.getVisibleRootItemCount()-1);
	}

	@Override
	public IDTDN getNextVisibleDoc(IDTDN curDTDN)
	{
		TreeItem[] items = m_ctwDocs.getItems();
		int iCurDocNodeIndex = getDocNodeIndex(curDTDN);
		// Returns null when the document is not shown or is the last item.
		if (iCurDocNodeIndex > -1 && iCurDocNodeIndex < (items.length - 1))
		{
			Object nextNode = items[iCurDocNodeIndex + 1].getData();
			if (nextNode instanceof DocsCTWNode)
			{
				return (DocsCTWNode) nextNode;
			}
		}
		return null;
	}

	@Override
	public IDTDN getPreviousVisibleDoc(IDTDN curDTDN)
	{
		int iCurDocNodeIndex = getDocNodeIndex(curDTDN);
		// Returns null for the first item and for documents that are not shown.
		if (iCurDocNodeIndex > 0)
		{
			TreeItem[] items = m_ctwDocs.getItems();
			Object prevNode = items[iCurDocNodeIndex - 1].getData();
			if (prevNode instanceof DocsCTWNode)
			{
				return (DocsCTWNode) prevNode;
			}
		}
		return null;
	}

	/**
	 * Fetches the corresponding DTDN for the given index or null if the data is not available
	 * @param iIndex the index
	 * @return the {@link IDTDN}for the given index or <code>null</code>
	 */
	private IDTDN getVisibleDocForIndex(int iIndex)
	{
		TreeItem[] items = m_ctwDocs.getItems();
		// Only an empty tree is guarded, so the index must lie within the top-level items.
		if (items.length > 0)
		{
			Object lastNode = items[iIndex].getData();
			if (lastNode instanceof DocsCTWNode)
			{
				return (DocsCTWNode) lastNode;
			}
		}
		return null;
	}

	/**
	 * Gets the index of the DocsCTWNode entry containing the given DTDN
	 * @param curDTDN the {@link IDTDN} of the doc to search
	 * @return index of the DocsCTWNode if it was found, -1 otherwise
	 * @see {@link DocsCTWNode#getDocType()} and {@link DocsCTWNode#getDocNumber()} respectively
	 *      Note: The values of the Strings 'docTypes' and 'docNumber' of the DTDN and the DocsCTWNode entry must match!
	 */
	private int getDocNodeIndex(IDTDN curDTDN)
	{
		TreeItem[] items = m_ctwDocs.getItems();
		// The index is among the top-level tree items in displayed order. Doc type and number must
		// match exactly, including case.
		for (int i = 0; i < items.length; i++)
		{
			Object node = items[i].getData();
			if (node instanceof DocsCTWNode)
			{
				DocsCTWNode docNode = (DocsCTWNode) node;
				if (docNode.getDocType().equals(curDTDN.getDocType()) && docNode.getDocNumber().equals(curDTDN.getDocNumber()))
				{
					return i;
				}
			}
		}
		return -1;
	}

	@Override
	public void selectDoc(IDTDN dtdn)
	{
		m_ctwDocs.select(m_ctwDocs.getNodeForDTDN(dtdn));
	}

	@Override
	public String getSortColumnName()
	{
		return m_ctwDocs.getSortColumnName();
	}
}
