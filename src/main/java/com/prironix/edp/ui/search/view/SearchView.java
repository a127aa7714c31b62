/*
 * Provides a search panel in which the user picks a search index, types a term and builds a chain
 * of query elements in the shared SearchModel singleton. The chain is shown as a breadcrumb with
 * hit counts, next to a collapsible help panel that explains the search syntax. createPartControl
 * builds the widgets in a fixed order, restores the saved index and search mode, and then wires
 * all listeners in initListeners. Enter in the search field or the search action calls
 * addQueryElement, which hands the combo's query elements to the model; the model reports back
 * through modelChanged, which rebuilds the breadcrumb on the UI thread. Index and mode are written
 * to view settings when the part closes, while the help panel's expanded state is saved to Java
 * preferences on every toggle.
 */
package com.prironix.edp.ui.search.view;

import com.prironix.commons.ui.ISsyViewSettings;
import com.prironix.commons.ui.SsyMessageDialog;
import com.prironix.commons.ui.SsyViewSettings;
import com.prironix.commons.ui.util.BundleResourceManager;
import com.prironix.commons.ui.util.ClipboardUtils;
import com.prironix.commons.ui.util.IdentifiableActionContributionItem;
import com.prironix.commons.ui.widgets.DropDownRadioMenuAction;
import com.prironix.commons.ui.widgets.SSYToolBarManager;
import com.prironix.edp.clientsession.requests.implementations.search.SpecifyTerm;
import com.prironix.edp.clientsession.session.EDPSessionInfo;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.common.IModelChangedListener;
import com.prironix.edp.commons.common.ModelChangeEvent;
import com.prironix.edp.commons.search.ClientIndexInfo;
import com.prironix.edp.commons.search.QueryElement;
import com.prironix.edp.privatestore.querylist.QueryDefinition;
import com.prironix.edp.privatestore.querylist.workflow.QueryWorkflowManager;
import com.prironix.edp.ui.core.Activator;
import com.prironix.edp.ui.core.UIImageRegistry;
import com.prironix.edp.ui.search.SearchviewMessages;
import com.prironix.edp.ui.search.actions.ChangeSearchModeAction;
import com.prironix.edp.ui.search.actions.SearchAction;
import com.prironix.edp.ui.search.combo.EDPSearchTextCombo;
import com.prironix.edp.ui.search.combo.IExtendQueryProvider;
import com.prironix.edp.ui.search.model.ISearchIndicesListener;
import com.prironix.edp.ui.search.model.SearchChangedEvent;
import com.prironix.edp.ui.search.model.SearchIndexEntry;
import com.prironix.edp.ui.search.model.SearchIndicesManager;
import com.prironix.edp.ui.search.model.SearchModel;
import com.prironix.edp.ui.search.presenter.SearchIndexContentProvider;
import com.prironix.edp.ui.search.presenter.SearchIndexLabelProvider;
import com.prironix.edp.ui.search.presenter.SearchViewSelectionProvider;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Vector;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.layout.PixelConverter;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.nebula.jface.tablecomboviewer.TableComboViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.contexts.IContextService;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.events.IHyperlinkListener;
import org.eclipse.ui.forms.widgets.Hyperlink;
import org.eclipse.ui.part.ViewPart;

/**
 * Sucht nach Dokumenten oder/und Seiten.
 */
public class SearchView extends ViewPart
	implements IPartListener, IModelChangedListener, IHyperlinkListener, IRefinableSearch {
	
	// Id
	/** ID der View */
	public static final String DEFAULT_ID = "com.prironix.edp.ui.search.view.searchview";
	
	// Context of the search views: there the favourite index keys that the platform binds itself
	// (Ctrl+F4, F6, F7, F8) select their index.
	private static final String CONTEXT = "com.prironix.edp.ui.searchViewContext"; //$NON-NLS-1$
	// static text
	private static final String LABEL_NOSUGGESTS = SearchviewMessages.getInstance().getStaticText("SearchView_label_nosuggests");
	/**
	 * Used in setBreadCrumb only when the total hit count is exactly 1; every other count,
	 * including 0 and -1, takes the plural LABEL_DOCUMENTS.
	 */
	private static final String LABEL_DOCUMENT = SearchviewMessages.getInstance().getStaticText("SearchView_label_document");
	private static final String LABEL_DOCUMENTS = SearchviewMessages.getInstance().getStaticText("SearchView_label_documents");
	/**
	 * Per-element counterpart of the document labels: an element with 1 hit shows "1 " plus
	 * LABEL_HIT, any other count shows the number plus LABEL_HITS.
	 */
	private static final String LABEL_HIT = SearchviewMessages.getInstance().getStaticText("SearchView_label_hit");
	private static final String LABEL_HITS = SearchviewMessages.getInstance().getStaticText("SearchView_label_hits");
	/**
	 * Bold prefix label that setBreadCrumb places first in the breadcrumb row, before any query
	 * element.
	 */
	private static final String LABEL_BREADCRUMB = SearchviewMessages.getInstance().getStaticText("SearchView_label_breadcrump");
	/**
	 * Shown alone when the query is empty and the total hit count is -1; otherwise an empty query
	 * shows LABEL_NOSEARCH followed by the document count.
	 */
	private static final String LABEL_NEWSEARCH = SearchviewMessages.getInstance().getStaticText("SearchView_label_newsearch");
	private static final String LABEL_NOSEARCH = SearchviewMessages.getInstance().getStaticText("SearchView_label_nosearch");
	/**
	 * Serves two roles: the hint text of the empty search combo and a sentinel, since
	 * executeSearch and the Enter handler ignore a search text equal to it.
	 */
	private static final String LABEL_DEFAULTSEARCHTEXT = SearchviewMessages.getInstance().getStaticText("SearchView_label_defaultsearchtext");
	/**
	 * Menu labels for the three search modes, handed out through getSearchModeData together with
	 * the matching key, tooltip and image.
	 */
	private static final String LABEL_MULTIPLETERM = SearchviewMessages.getInstance().getStaticText("SearchView_label_multipleterm");
	private static final String LABEL_WHOLETERM = SearchviewMessages.getInstance().getStaticText("SearchView_label_wholeterm");
	private static final String LABEL_EXCLUDETERM = SearchviewMessages.getInstance().getStaticText("SearchView_label_excludeterm");
	/**
	 * Tooltip of the search mode drop-down; the one matching the mode active at creation is set on
	 * the drop-down action.
	 */
	private static final String TOOLTIP_MULTIPLETERM = SearchviewMessages.getInstance().getStaticText(
			"SearchView_tooltip_multipleterm");
	private static final String TOOLTIP_WHOLETERM = SearchviewMessages.getInstance().getStaticText(
			"SearchView_tooltip_wholeterm");
	private static final String TOOLTIP_EXCLUDETERM = SearchviewMessages.getInstance().getStaticText(
			"SearchView_tooltip_excludeterm");
	/**
	 * setHelpHeading picks one of these headings per search mode, taking the _REFINE variant
	 * whenever the model is in improved search.
	 */
	private static final String HELP_HEADING_DEFAULT = SearchviewMessages.getInstance().getStaticText(
			"SearchView_help_heading_default");
	private static final String HELP_HEADING_MULTIPLE_REFINE = SearchviewMessages.getInstance().getStaticText(
			"SearchView_help_heading_multiple_refine");
	private static final String HELP_HEADING_WHOLE_REFINE = SearchviewMessages.getInstance().getStaticText(
			"SearchView_help_heading_whole_refine");
	private static final String HELP_HEADING_WHOLE = SearchviewMessages.getInstance().getStaticText(
			"SearchView_help_heading_whole");
	private static final String HELP_HEADING_EXCLUDE_REFINE = SearchviewMessages.getInstance().getStaticText(
			"SearchView_help_heading_exclude_refine");
	private static final String HELP_HEADING_EXCLUDE = SearchviewMessages.getInstance().getStaticText(
			"SearchView_help_heading_exclude");
	/**
	 * Texts of the bold header row of the syntax help table: left column syntax, right column
	 * description.
	 */
	private static final String HELP_SYNTAX = SearchviewMessages.getInstance().getStaticText("SearchView_help_syntax");
	private static final String HELP_DESCRIPTION = SearchviewMessages.getInstance().getStaticText(
			"SearchView_help_description");
	/**
	 * The *_SYNTAX strings are shown literally in the left help column and never change; only the
	 * description labels beside them are switched per search mode.
	 */
	private static final String SINGLE_TERM_SYNTAX = "a";
	private static final String SINGLE_TERM_DESCRIPTION = SearchviewMessages.getInstance().getStaticText(
			"SearchView_help_singleterm");
	/**
	 * Read from the same message key as NOT_DESCRIPTION, so both show the same text.
	 */
	private static final String SINGLE_TERM_NOT_DESCRIPTION = SearchviewMessages.getInstance().getStaticText(
			"SearchView_help_not");
	private static final String WILDCARD_AFTER_SYNTAX = "a*";
	private static final String WILDCARD_AFTER_DESCRIPTION = SearchviewMessages.getInstance().getStaticText(
			"SearchView_help_wildcard_after");
	private static final String WILDCARD_AFTER_NOT_DESCRIPTION = SearchviewMessages.getInstance().getStaticText(
			"SearchView_help_wildcard_after_not");
	private static final String WILDCARD_BETWEEN_SYNTAX = "*a*";
	private static final String WILDCARD_BETWEEN_DESCRIPTION = SearchviewMessages.getInstance().getStaticText(
			"SearchView_help_wildcard_between");
	private static final String WILDCARD_BETWEEN_NOT_DESCRIPTION = SearchviewMessages.getInstance().getStaticText(
			"SearchView_help_wildcard_between_not");
	private static final String WILDCARD_BEFORE_SYNTAX = "*a";
	private static final String WILDCARD_BEFORE_DESCRIPTION = SearchviewMessages.getInstance().getStaticText(
			"SearchView_help_wildcard_before");
	private static final String WILDCARD_BEFORE_NOT_DESCRIPTION = SearchviewMessages.getInstance().getStaticText(
			"SearchView_help_wildcard_before_not");
	/**
	 * A space between terms; in MULTIPLE mode its description depends on whether improved search
	 * is active.
	 */
	private static final String AND_SYNTAX = "a b";
	private static final String AND_DESCRIPTION = SearchviewMessages.getInstance().getStaticText("SearchView_help_and");
	private static final String AND_REFINE_DESCRIPTION = SearchviewMessages.getInstance().getStaticText(
			"SearchView_help_and_refine");
	private static final String AND_NOT_DESCRIPTION = SearchviewMessages.getInstance().getStaticText(
			"SearchView_help_and_not");
	private static final String AND_WHOLE_DESCRIPTION = SearchviewMessages.getInstance().getStaticText(
			"SearchView_help_and_whole");
	/**
	 * The vertical bar between two terms; its description has separate texts for the exclude and
	 * whole-term modes.
	 */
	private static final String OR_SYNTAX = "a|b";
	private static final String OR_DESCRIPTION = SearchviewMessages.getInstance().getStaticText("SearchView_help_or");
	private static final String OR_NOT_DESCRIPTION = SearchviewMessages.getInstance().getStaticText(
			"SearchView_help_or_not");
	private static final String OR_WHOLE_DESCRIPTION = SearchviewMessages.getInstance().getStaticText(
			"SearchView_help_or_whole");
	/**
	 * The tilde between two terms; like the other rows it has one description per search mode.
	 */
	private static final String RANGE_SYNTAX = "a~c";
	private static final String RANGE_DESCRIPTION = SearchviewMessages.getInstance().getStaticText("SearchView_help_range");
	private static final String RANGE_NOT_DESCRIPTION = SearchviewMessages.getInstance().getStaticText(
			"SearchView_help_range_not");
	private static final String RANGE_WHOLE_DESCRIPTION = SearchviewMessages.getInstance().getStaticText(
			"SearchView_help_range_whole");
	private static final String NOT_SYNTAX = "!a";
	private static final String NOT_DESCRIPTION = SearchviewMessages.getInstance().getStaticText("SearchView_help_not");
	private static final String NOT_NOT_DESCRIPTION = SearchviewMessages.getInstance().getStaticText(
			"SearchView_help_not_not");
	private static final String NOT_WHOLE_DESCRIPTION = SearchviewMessages.getInstance().getStaticText(
			"SearchView_help_not_whole");
	/**
	 * Quoted pair of terms; the row describing it gets a different text for each of the three
	 * modes.
	 */
	private static final String WHOLE_SYNTAX = "\"a b\"";
	private static final String WHOLE_DESCRIPTION = SearchviewMessages.getInstance().getStaticText(
			"SearchView_help_whole");
	private static final String WHOLE_WHOLE_DESCRIPTION = SearchviewMessages.getInstance().getStaticText(
			"SearchView_help_whole_active");
	/**
	 * Used to clear the search text and as the text of the separator before the first breadcrumb
	 * element.
	 */
	private static final String EMPTY = "";
	/**
	 * Heading above the syntax table; setHelpHeading swaps it for the refine variant in improved
	 * search.
	 */
	private static final String HELP_TABLE_HEADING_DEFAULT = SearchviewMessages.getInstance().getStaticText(
			"SearchView_help_table_heading_default");
	private static final String HELP_TABLE_HEADING_REFINE = SearchviewMessages.getInstance().getStaticText(
			"SearchView_help_table_heading_refine");
	private static final String WHOLE_NOT_DESCRIPTION = SearchviewMessages.getInstance().getStaticText(
			"SearchView_help_whole_not");
	/**
	 * Boolean preference in the user node of this class's package; true means the help table is
	 * expanded, and true is also the default when nothing is stored.
	 */
	private static final String SHOW_SEARCH_HELP = "ShowSearchHelp";
	/**
	 * Title and message of the error dialog shown when flushing the help preference fails.
	 */
	private static final String PREFERENCE_EXCEPTION_TITLE = SearchviewMessages.getInstance().getStaticText(
			"SearchView_error_preferences_title");
	private static final String PREFERENCE_EXCEPTION_MESSAGE = SearchviewMessages.getInstance().getStaticText(
			"SearchView_error_preferences_message");

	/**
	 * Label of the single action in the context menu of each breadcrumb entry, which copies that
	 * element's copy descriptor to the clipboard.
	 */
	private static final String SEARCHTERM_ACTION_LABEL_COPY = SearchviewMessages.getInstance().getStaticText(
			"SearchView_searchterm_action_label_copy");
	
	// own ids
	private static final String KEY_MULTIPLETERM = "multiple";
	/**
	 * Mode keys carried in SearchModeData, one per search mode.
	 */
	private static final String KEY_WHOLETERM = "whole";
	private static final String KEY_EXCLUDETERM = "exclude";

	/**
	 * Node name under which SsyViewSettings stores this view's settings; PROPKEY_SEARCH_MODE holds
	 * the enum constant name of the search mode.
	 */
	private static final String VIEW_SETTINGS_KEY = "SearchView";
	private static final String PROPKEY_SEARCH_MODE = "SearchMode";
	/**
	 * Only a suffix: getDbSpecificViewSettingsIndexKey prefixes it with the server host, so each
	 * server keeps its own saved index.
	 */
	private static final String PROPKEY_SEARCH_INDEX = "SearchIndex";

	/**
	 * Minimum pixel width of the help composite; the scrolled composite's resize handler never
	 * sizes it narrower, so narrower views scroll horizontally.
	 */
	private static final int SEARCHHELP_WIDTH = 420;

	/**
	 * Creates the bold font and the copy icon descriptor; it is disposed in dispose, so neither
	 * may be used after the view is closed.
	 */
	private final BundleResourceManager m_bundleResourceManager;

	// help
	private final int m_iCalculatedSearchHelpHeightCollapsed;
	/**
	 * Pixel heights from the system font: collapsed help is one text line plus 4, expanded help 35
	 * lines plus 4, and the breadcrumb's minimum height is 5 lines.
	 */
	private final int m_iCalculatedSearchHelpHeightRisen;
	private final int m_iCalculatedHeightBreadcrumb;

	/**
	 * Scrolls m_cmpHelp, which is set as its content at the end of createPartControl.
	 */
	private ScrolledComposite m_scrolledComposite;
	private Composite m_cmpHelpTable;
	/**
	 * Holds the help heading, the collapse and expand arrows and the help table; its size is set
	 * explicitly, not by the layout.
	 */
	private Composite m_cmpHelp;
	/**
	 * Breadcrumb row; its children are fully disposed and recreated on every model change.
	 */
	private Composite m_CmpBreadcrumb;
	/**
	 * Holds the index combo and the search field; initListeners switches its grid between one and
	 * two columns depending on its width.
	 */
	private Composite m_CmpSearchComponents;

	/**
	 * Index chooser; its selected SearchIndexEntry is the index used for suggestions and for new
	 * query elements.
	 */
	private TableComboViewer m_tblCmbVwrIndex;
	private EDPSearchTextCombo m_SearchTextCombo;
	private SSYToolBarManager m_searchTbm;
	/**
	 * Exactly one of the expand and collapse arrows is visible and laid out at a time; the other
	 * is hidden and excluded from the grid.
	 */
	private Button m_btnExpand;
	private Button m_btnCollapse;
	// help text
	private Label m_lblHelpHeading;
	/**
	 * Description labels of the help table, stored so setHelpHeading can rewrite their text when
	 * the search mode changes.
	 */
	private Label m_lblWholeTermDescription;
	private Label m_lblHelpTableHeading;
	private Label m_lblNotTermDescription;
	private Label m_lblMultipleTermsDescription;
	private Label m_lblSingleTermDescription;
	private Label m_lblOrDescription;
	private Label m_lblWildcardAfterDescription;
	private Label m_lblWildcardBeforeDescription;
	private Label m_lblWildcardBetweenDescription;
	private Label m_lblRangeDescription;

	/**
	 * Its exclude flag decides whether the help table takes space in the grid; the arrow handlers
	 * flip it together with the table's visibility.
	 */
	private GridData m_helpTableLayoutData;

	/**
	 * Layout data of the expand arrow, excluded while the help is expanded.
	 */
	private GridData m_expandData;

	/**
	 * Layout data of the collapse arrow, excluded while the help is collapsed.
	 */
	private GridData m_collapseData;

	// Links des Breadcrumbs
	private final List<Hyperlink> m_Breadcrump;

	// Zuletzt getipptes Zeichen für die Index-Auswahl per Tastatur
	private char m_cLastTypedChar;
	/**
	 * Position of the last entry the type-ahead matched; -1 together with a zero character means
	 * no match has happened yet.
	 */
	private int m_iLastTypedCharsIndexPosition;

	/**
	 * Bold variant of the default font, owned by m_bundleResourceManager and shared by all bold
	 * labels and links.
	 */
	private final Font m_BoldFont;

	/**
	 * Session that is active when the view is constructed; only its default index key is read, and
	 * it is used when no index is saved.
	 */
	private final EDPSessionInfo m_Session;
	/**
	 * Persists the search mode and the host-specific index key between sessions of the view.
	 */
	private final ISsyViewSettings m_ViewSettings;

	/**
	 * Kept in a field so the same instance registered in initListeners can be removed in dispose.
	 */
	private final SearchIndicesListener m_searchIndicesListener;

	/**
	 * Computes all pixel heights from the default display's system font before any widget exists,
	 * and captures the active session and the view settings.
	 */
	public SearchView() {
		// Breadcrumb links in on-screen order; position i always belongs to query element i, which
		// linkActivated relies on.
		m_Breadcrump = new Vector<Hyperlink>();
		m_cLastTypedChar = 0x00;
		m_iLastTypedCharsIndexPosition = -1;
		m_bundleResourceManager = new BundleResourceManager("com.prironix.edp.ui");

		// For example, if one character line is 15 pixels high, collapsed help is 15 + 4 = 19
		// pixels and expanded help 35 * 15 + 4 = 529 pixels.
		m_iCalculatedSearchHelpHeightCollapsed = new PixelConverter(Display.getDefault().getSystemFont())
				.convertHeightInCharsToPixels(1) + 4;
		m_iCalculatedSearchHelpHeightRisen = new PixelConverter(Display.getDefault().getSystemFont())
				.convertHeightInCharsToPixels(35) + 4;
		m_iCalculatedHeightBreadcrumb = new PixelConverter(Display.getDefault().getSystemFont())
				.convertHeightInCharsToPixels(5);

		// Created through the resource manager so the font is freed when the view is disposed.
		m_BoldFont = m_bundleResourceManager.createFont(SWT.BOLD);
		m_Session = EDPSessionManager.getActiveSession();
		m_ViewSettings = new SsyViewSettings(VIEW_SETTINGS_KEY, Activator.getDefault());
		m_searchIndicesListener = new SearchIndicesListener();
	}

	/**
	 * Implementierung der Suchaktion.
	 */
	public void executeSearch() {
		// Aktuelle Daten sichern
		String strText = m_SearchTextCombo.getText();

		// Wenn ein Suchtext angegeben ist, der nicht der leere bzw. Default-Suchtext ist, dann eine neue Suchgleichung
		// hinzufügen.
		if(!strText.isEmpty() && !strText.equals(LABEL_DEFAULTSEARCHTEXT))
			addQueryElement();
	}

	/**
	 * Empties the model's query, passing true (clearQueryElements is called with false in
	 * addQueryElement), then clears the text field and puts the cursor back into it.
	 */
	public void resetSearch() {
		// Suchgleichung löschen
		SearchModel.getInstance().clearQueryElements(true);

		// Suchtext löschen und Fokus auf das Feld setzen
		clearSearchBox();
		m_SearchTextCombo.setFocus();
	}

	/**
	 * Adds the current search to the local query favorites. An empty search is not added.
	 */
	public void handleSaveQueryDefFavoriteClicked() {
		// Builds the definition from the model's current query at the time of the click and hands
		// it to the workflow manager.
		QueryWorkflowManager.getInstance().queryAdded(getCurrentQueryDefinition());
	}

	/**
	 * The current search of the model as a query definition of the private store.
	 */
	public static QueryDefinition getCurrentQueryDefinition() {
		// Converts each model element, in order, into a private-store element with index key,
		// descriptor, hit count and exclude flag, then copies the model's total hit count; an
		// empty model gives a definition without elements.
		QueryDefinition qryDef = new QueryDefinition();
		for(QueryElement qe : SearchModel.getInstance().getQueryElements())
			qryDef.addQueryElement(new com.prironix.edp.privatestore.querylist.QueryElement(qe.getIndex().getKey(),
					qe.getDescriptor(), qe.getHits(), qe.isExclude()));
		qryDef.setTotalHits(SearchModel.getInstance().getTotalHits());
		return qryDef;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setUseRefinedSearch(boolean bUse) {
		// With refined search on, the combo gets a provider that returns the model's live query on
		// each call, so new terms extend the existing query; null removes that link.
		m_SearchTextCombo.setFocus();
		if(bUse) {
			m_SearchTextCombo.setExtendQuery(new SearchModelExtendQueryProvider());
			// The title icon shows which mode is active: the refined icon while refined search is
			// on.
			setTitleImage(UIImageRegistry.getInstance().getImage("view.search.refined.icon"));
		} else {
			m_SearchTextCombo.setExtendQuery(null);
			setTitleImage(UIImageRegistry.getInstance().getImage("view.search.icon"));
		}
		// The toolbar and help headings are refreshed because both depend on the refined-search
		// state, and the breadcrumb children are given the breadcrumb's background again.
		m_searchTbm.update(true);
		setHelpHeading();
		for(Control child : m_CmpBreadcrumb.getChildren())
			child.setBackground(m_CmpBreadcrumb.getBackground());
	}

	/**
	 * Selektiert den gegebenen Index und setzt den Fokus auf das Suchfeld.
	 *
	 * @param indexEntry Zu selektierender Index. Darf nicht null sein.
	 */
	public void selectIndexEntry(SearchIndexEntry indexEntry) {
		// The text is read before the suggestions are cleared so it can be selected again once the
		// new index is chosen.
		String strSearchText = m_SearchTextCombo.getText();
		// Vorschläge leeren und Index selektieren
		m_SearchTextCombo.clearSuggests();
		m_tblCmbVwrIndex.setSelection(new StructuredSelection(indexEntry));
		// Selecting all existing text lets the next keystroke replace it; for empty text the
		// selection is the empty range 0..0.
		m_SearchTextCombo.setFocus();
		// Darauf achten, dass der bis dahin evtl. eingegebene Suchtext selektiert ist, damit man direkt loseingeben kann
		if(strSearchText.isEmpty())
			m_SearchTextCombo.setSelection(new Point(0, 0));
		else
			m_SearchTextCombo.setSelection(new Point(0, strSearchText.length()));
	}

	/**
	 * Rewrites the help labels for the combo's current search mode: each mode has its own set of
	 * descriptions and heading, and improved search switches the headings to their refine
	 * variants.
	 */
	private void setHelpHeading() {
		boolean bImprovedSearch = SearchModel.getInstance().isImprovedSearch();
		// In MULTIPLE mode, unlike the other modes, the description of the multiple-terms row also
		// depends on improved search.
		switch(m_SearchTextCombo.getSpecifyTerm()) {
			case MULTIPLE :
				m_lblWholeTermDescription.setText(WHOLE_DESCRIPTION);
				m_lblNotTermDescription.setText(NOT_DESCRIPTION);
				m_lblSingleTermDescription.setText(SINGLE_TERM_DESCRIPTION);
				m_lblOrDescription.setText(OR_DESCRIPTION);
				m_lblWildcardAfterDescription.setText(WILDCARD_AFTER_DESCRIPTION);
				m_lblWildcardBetweenDescription.setText(WILDCARD_BETWEEN_DESCRIPTION);
				m_lblWildcardBeforeDescription.setText(WILDCARD_BEFORE_DESCRIPTION);
				m_lblRangeDescription.setText(RANGE_DESCRIPTION);

				if(bImprovedSearch) {
					m_lblHelpHeading.setText(HELP_HEADING_MULTIPLE_REFINE);
					m_lblHelpTableHeading.setText(HELP_TABLE_HEADING_REFINE);
					m_lblMultipleTermsDescription.setText(AND_REFINE_DESCRIPTION);
				} else {
					m_lblHelpHeading.setText(HELP_HEADING_DEFAULT);
					m_lblHelpTableHeading.setText(HELP_TABLE_HEADING_DEFAULT);
					m_lblMultipleTermsDescription.setText(AND_DESCRIPTION);
				}
				break;

			case WHOLE :
				// Whole-term mode: most rows get their _WHOLE text, while the single-term and
				// wildcard rows keep their default descriptions.
				m_lblWholeTermDescription.setText(WHOLE_WHOLE_DESCRIPTION);
				m_lblNotTermDescription.setText(NOT_WHOLE_DESCRIPTION);
				m_lblSingleTermDescription.setText(SINGLE_TERM_DESCRIPTION);
				m_lblMultipleTermsDescription.setText(AND_WHOLE_DESCRIPTION);
				m_lblOrDescription.setText(OR_WHOLE_DESCRIPTION);
				m_lblWildcardAfterDescription.setText(WILDCARD_AFTER_DESCRIPTION);
				m_lblWildcardBetweenDescription.setText(WILDCARD_BETWEEN_DESCRIPTION);
				m_lblWildcardBeforeDescription.setText(WILDCARD_BEFORE_DESCRIPTION);
				m_lblRangeDescription.setText(RANGE_WHOLE_DESCRIPTION);

				if(bImprovedSearch) {
					m_lblHelpHeading.setText(HELP_HEADING_WHOLE_REFINE);
					m_lblHelpTableHeading.setText(HELP_TABLE_HEADING_REFINE);
				} else {
					m_lblHelpHeading.setText(HELP_HEADING_WHOLE);
					m_lblHelpTableHeading.setText(HELP_TABLE_HEADING_DEFAULT);
				}
				break;

			case EXCLUDE :

				// Exclude mode: every description switches to its _NOT variant.
				m_lblWholeTermDescription.setText(WHOLE_NOT_DESCRIPTION);
				m_lblNotTermDescription.setText(NOT_NOT_DESCRIPTION);
				m_lblSingleTermDescription.setText(SINGLE_TERM_NOT_DESCRIPTION);
				m_lblMultipleTermsDescription.setText(AND_NOT_DESCRIPTION);
				m_lblOrDescription.setText(OR_NOT_DESCRIPTION);
				m_lblWildcardAfterDescription.setText(WILDCARD_AFTER_NOT_DESCRIPTION);
				m_lblWildcardBetweenDescription.setText(WILDCARD_BETWEEN_NOT_DESCRIPTION);
				m_lblWildcardBeforeDescription.setText(WILDCARD_BEFORE_NOT_DESCRIPTION);
				m_lblRangeDescription.setText(RANGE_NOT_DESCRIPTION);

				if(bImprovedSearch) {
					m_lblHelpHeading.setText(HELP_HEADING_EXCLUDE_REFINE);
					m_lblHelpTableHeading.setText(HELP_TABLE_HEADING_REFINE);
				} else {
					m_lblHelpHeading.setText(HELP_HEADING_EXCLUDE);
					m_lblHelpTableHeading.setText(HELP_TABLE_HEADING_DEFAULT);
				}
				break;

			// Any other mode leaves all labels unchanged; the layout below still runs.
			default :
		}
		// Help-Kompositum neu auslegen.
		m_cmpHelp.getParent().layout(true, true);
	}

	/**
	 * Gibt die Suchgrammatik zurück.
	 * 
	 * @return die Suchgrammatik.
	 */
	public SpecifyTerm getSpecifyTerm() {
		// Reads the mode from the combo, which holds the actual state; the view keeps no copy of
		// it.
		return m_SearchTextCombo.getSpecifyTerm();
	}

	/**
	 * Setzt die Suchgrammatik
	 * 
	 * @param specifyTerm Die einzusetzende Suchgrammatik. Darf nicht null sein.
	 */
	public void setSpecifyTerm(final SpecifyTerm specifyTerm) {
		// View aktivieren
		getSite().getPage().activate(this);
		// The page is activated before the mode changes, and setHelpHeading then shows the help
		// texts of the new mode.
		m_SearchTextCombo.setSpecifyTerm(specifyTerm);
		setHelpHeading();
	}

	/**
	 * WHOLE and EXCLUDE get their own key, label, tooltip and image; MULTIPLE and any other
	 * constant fall through to the multiple-term data.
	 */
	public SearchModeData getSearchModeData(final SpecifyTerm searchMode) {
		UIImageRegistry registry = UIImageRegistry.getInstance();
		switch(searchMode) {
			case WHOLE :
				return new SearchModeData(KEY_WHOLETERM, LABEL_WHOLETERM, TOOLTIP_WHOLETERM,
						registry.getImageDescriptor("viewsearchwholetermstate"));
			case EXCLUDE :
				return new SearchModeData(KEY_EXCLUDETERM, LABEL_EXCLUDETERM, TOOLTIP_EXCLUDETERM,
						registry.getImageDescriptor("viewsearchexcludetermstate"));
			default :
				break;
		}
		return new SearchModeData(KEY_MULTIPLETERM, LABEL_MULTIPLETERM, TOOLTIP_MULTIPLETERM,
				registry.getImageDescriptor("viewsearchmultipletermstate"));
	}

	/**
	 * Widgets must be created in this order because later steps read earlier fields: the combo
	 * needs the selected index, the toolbar needs the combo's mode, and setUseRefinedSearch needs
	 * the toolbar and help labels.
	 */
	@Override
	public void createPartControl(Composite parent) {
		// Activates the view's key-binding context so the bindings defined for it take effect
		// while this part is active.
		getSite().getService(IContextService.class).activateContext(CONTEXT);

		// Outer container with no margins or spacing; it stacks the search row, optional subclass
		// items and the help area vertically.
		Composite container = new Composite(parent, SWT.NONE);
		final GridLayout containerLayout = new GridLayout();
		containerLayout.horizontalSpacing = 0;
		containerLayout.verticalSpacing = 0;
		containerLayout.marginWidth = 0;
		containerLayout.marginHeight = 0;
		container.setLayout(containerLayout);
		// Such-Komponenten
		m_CmpSearchComponents = new Composite(container, SWT.NONE);
		// Two columns put the index combo and the search field side by side; the resize listener
		// drops this to one column on narrow widths.
		GridLayout indexSearchLayout = new GridLayout(2, false);
		m_CmpSearchComponents.setLayout(indexSearchLayout);
		m_CmpSearchComponents.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, false));

		// Index-Auswahl
		Composite tableComboBorderComposite = new Composite(m_CmpSearchComponents, SWT.BORDER);
		tableComboBorderComposite.setLayout(new FillLayout());
		tableComboBorderComposite.setLayoutData(new GridData(SWT.LEFT, GridData.FILL, false, false));

		final SearchIndicesManager searchIndicesUIProvider = SearchIndicesManager.getInstance();
		// Read-only index chooser with three table columns, of which column 0 is shown in the
		// closed combo.
		m_tblCmbVwrIndex = new TableComboViewer(tableComboBorderComposite, SWT.READ_ONLY | SWT.DROP_DOWN);
		// Tags the widget with a fixed name under the data key TEST_COMP_NAME, as is done for the
		// search combo.
		m_tblCmbVwrIndex.getTableCombo().setData("TEST_COMP_NAME", "SearchView_TableCombo_Index");
		m_tblCmbVwrIndex.getTableCombo().defineColumns(3);
		m_tblCmbVwrIndex.getTableCombo().setDisplayColumnIndex(0);
		m_tblCmbVwrIndex.setContentProvider(new SearchIndexContentProvider());
		m_tblCmbVwrIndex.setLabelProvider(new SearchIndexLabelProvider());
		m_tblCmbVwrIndex.setInput(searchIndicesUIProvider);

		// Looks up the host-specific saved key, falling back to the session's default index key;
		// if neither resolves to an entry, the first table item is chosen, and with an empty table
		// nothing is selected.
		String strIndexKey = m_ViewSettings.getString(getDbSpecificViewSettingsIndexKey(), m_Session.getDefaultIndexKey());
		SearchIndexEntry indexEntry = searchIndicesUIProvider.getIndexEntry(strIndexKey);
		if(indexEntry == null) {
			if(m_tblCmbVwrIndex.getTableCombo().getItemCount() > 0)
				m_tblCmbVwrIndex.setSelection(new StructuredSelection(m_tblCmbVwrIndex.getElementAt(0)));
		} else {
			m_tblCmbVwrIndex.setSelection(new StructuredSelection(indexEntry));
		}

		// Suche
		Composite compositeSearch = new Composite(m_CmpSearchComponents, SWT.NONE);
		GridLayout searchLayout = new GridLayout(2, false);
		searchLayout.marginHeight = 0;
		searchLayout.marginWidth = 0;
		compositeSearch.setLayout(searchLayout);
		compositeSearch.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, false));

		// Search field with a suggestion list; the suggestion list uses the same info background
		// as the help area.
		m_SearchTextCombo = new EDPSearchTextCombo(compositeSearch, SWT.BORDER);
		m_SearchTextCombo.setData("TEST_COMP_NAME", "SearchView_SearchTextCombo_Descriptor");
		m_SearchTextCombo.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, false));
		// Für die Suchliste
		m_SearchTextCombo.setListBackground(getSite().getShell().getDisplay().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		// The hint shown in the empty field is LABEL_DEFAULTSEARCHTEXT, which is why the search
		// paths treat that text as no input.
		m_SearchTextCombo.setEmptySearchtextUserhint(LABEL_DEFAULTSEARCHTEXT);
		m_SearchTextCombo.setNoSuggestsUserhint(LABEL_NOSUGGESTS);
		// Ausgewählten Index übernehmen
		m_SearchTextCombo.setIndex(getSelectedIndex());

		// Suchmodus
		String strSearchMode = m_ViewSettings.getString(PROPKEY_SEARCH_MODE,
				SpecifyTerm.getDefaultValue().name());
		// The stored mode is the enum constant name written in partClosed; valueOf throws
		// IllegalArgumentException for a name that is no SpecifyTerm constant.
		m_SearchTextCombo.setSpecifyTerm(SpecifyTerm.valueOf(strSearchMode));

		// Such-Symbolleiste
		ToolBar searchTb = new ToolBar(compositeSearch, SWT.RIGHT | SWT.HORIZONTAL);

		// The toolbar holds the search button and the mode drop-down, in that order.
		m_searchTbm = new SSYToolBarManager(searchTb);
		// Such-Schaltfläche
		IdentifiableActionContributionItem itemSearch = new IdentifiableActionContributionItem(new SearchAction(this),
				"SearchView_ToolItem_Search");
		m_searchTbm.add(itemSearch);

		// Suchmodus-Schaltfläche
		MenuManager mmSearchMode = new MenuManager();
		// The menu behind the drop-down arrow lists one radio action per search mode.
		mmSearchMode.createContextMenu(searchTb);
		// The drop-down starts with the tooltip and image of the restored mode.
		DropDownRadioMenuAction searchModeDropDownAction = new DropDownRadioMenuAction(mmSearchMode);
		SearchModeData searchModeData = getSearchModeData(m_SearchTextCombo.getSpecifyTerm());
		searchModeDropDownAction.setToolTipText(searchModeData.getTooltip());
		searchModeDropDownAction.setImageDescriptor(searchModeData.getImageDescriptor());
		IdentifiableActionContributionItem itemSearchMode = new IdentifiableActionContributionItem(
				searchModeDropDownAction, "SearchView_ToolItem_SearchMode");
		m_searchTbm.add(itemSearchMode);

		// Suchmodus-Aktionen hinzufügen
		for(SpecifyTerm curSearchMode : SpecifyTerm.values()) {
			// Creates one action per SpecifyTerm constant; only the one equal to the combo's mode
			// starts checked.
			final ChangeSearchModeAction searchModeAction = new ChangeSearchModeAction(this, curSearchMode,
					searchModeDropDownAction);
			mmSearchMode.add(searchModeAction);
			if(curSearchMode == m_SearchTextCombo.getSpecifyTerm())
				searchModeAction.setChecked(true);
		}

		// Forces the toolbar to create and lay out its items.
		m_searchTbm.update(true);

		// Hook for subclasses; items they add appear between the search row and the help area.
		createStandAloneItems(container);

		// Gelbe Box
		Composite cmpYellowBox = new Composite(container, SWT.NONE);
		// Info-colored area that grabs the remaining space and holds the breadcrumb above the
		// help.
		GridLayout yellowBoxLayout = new GridLayout();
		yellowBoxLayout.marginHeight = 0;
		yellowBoxLayout.marginWidth = 0;
		cmpYellowBox.setLayout(yellowBoxLayout);
		GridData yellowBoxData = new GridData(SWT.FILL, SWT.FILL, true, true);
		cmpYellowBox.setLayoutData(yellowBoxData);
		cmpYellowBox.setBackground(getSite().getShell().getDisplay().getSystemColor(SWT.COLOR_INFO_BACKGROUND));

		// Breadcrumb
		m_CmpBreadcrumb = new Composite(cmpYellowBox, SWT.BORDER);
		// The row wraps, so a long query continues on further lines instead of widening the view.
		RowLayout breadcrumbLayout = new RowLayout();
		breadcrumbLayout.marginTop = 5;
		breadcrumbLayout.spacing = 2;
		breadcrumbLayout.wrap = true;
		m_CmpBreadcrumb.setLayout(breadcrumbLayout);
		GridData breadcrumbData = new GridData(SWT.FILL, SWT.FILL, true, true);
		// Keeps at least five text lines of breadcrumb height even when the query is short.
		breadcrumbData.minimumHeight = m_iCalculatedHeightBreadcrumb;
		m_CmpBreadcrumb.setLayoutData(breadcrumbData);
		m_CmpBreadcrumb.setBackground(getSite().getShell().getDisplay().getSystemColor(SWT.COLOR_WHITE));
		// Default-Eintrag anlegen
		final Label lblDefault = new Label(m_CmpBreadcrumb, SWT.WRAP);
		// Empty bold placeholder; it stays as the first breadcrumb child until the first model
		// change disposes all children.
		lblDefault.setFont(m_BoldFont);
		lblDefault.setBackground(m_CmpBreadcrumb.getBackground());

		// Hilfe
		m_scrolledComposite = new ScrolledComposite(cmpYellowBox, SWT.H_SCROLL | SWT.V_SCROLL);
		// Scrolls the help when the view is smaller than the help composite's fixed size.
		m_scrolledComposite.setBackground(cmpYellowBox.getBackground());
		GridLayout scrolledLayout = new GridLayout();
		scrolledLayout.marginHeight = 0;
		m_scrolledComposite.setLayout(scrolledLayout);

		// Two-column grid: the heading and the active arrow share the first row, and the help
		// table fills the rows below.
		m_cmpHelp = new Composite(m_scrolledComposite, SWT.NONE);
		GridLayout helpLayout = new GridLayout(2, false);
		helpLayout.marginHeight = 0;
		m_cmpHelp.setLayout(helpLayout);
		GridData helpData = new GridData(GridData.FILL, SWT.BOTTOM, true, false);
		m_cmpHelp.setLayoutData(helpData);
		m_cmpHelp.setBackground(cmpYellowBox.getBackground());
		m_lblHelpHeading = new Label(m_cmpHelp, SWT.NONE);
		m_lblHelpHeading.setBackground(cmpYellowBox.getBackground());
		m_lblHelpHeading.setText(HELP_HEADING_DEFAULT);
		m_lblHelpHeading.setFont(m_BoldFont);
		GridData helpHeadingData = new GridData(GridData.FILL, GridData.CENTER, true, false);
		m_lblHelpHeading.setLayoutData(helpHeadingData);

		// Hilfe ein- oder ausblenden
		Preferences prefs = Preferences.userNodeForPackage(getClass());
		// Reads the saved help state once; the expand and collapse handlers write it back.
		boolean bShowHelp = prefs.getBoolean(SHOW_SEARCH_HELP, true);
		// Expanded help gets the tall height and lets the scrolled area grab vertical space;
		// collapsed help is one line high and the scrolled area does not grab.
		if(bShowHelp) {
			m_cmpHelp.setSize(SEARCHHELP_WIDTH, m_iCalculatedSearchHelpHeightRisen);
			// Optische Änderung, um das Scroll-Kompositum zu vergrößern
			GridData scrolledData = new GridData(GridData.FILL, GridData.FILL, true, true);
			m_scrolledComposite.setLayoutData(scrolledData);
		} else {
			m_cmpHelp.setSize(SEARCHHELP_WIDTH, m_iCalculatedSearchHelpHeightCollapsed);
			// Optische Änderung, um das Scroll-Kompositum zu verkleinern
			GridData scrolledData = new GridData(GridData.FILL, GridData.FILL, true, false);
			m_scrolledComposite.setLayoutData(scrolledData);
		}

		// Down arrow collapses the help; it is visible and laid out only while the help is
		// expanded.
		m_btnCollapse = new Button(m_cmpHelp, SWT.ARROW | SWT.DOWN);
		m_btnCollapse.setBackground(m_btnCollapse.getParent().getBackground());
		m_btnCollapse.setVisible(bShowHelp);
		m_collapseData = new GridData();
		m_collapseData.horizontalAlignment = GridData.END;
		m_collapseData.verticalAlignment = SWT.TOP;
		m_collapseData.exclude = !bShowHelp;
		m_btnCollapse.setLayoutData(m_collapseData);

		// Collapses the help: the scrolled area stops grabbing height, the table is hidden and
		// excluded, the arrows swap, and the composite shrinks to one line.
		m_btnCollapse.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent evt) {
				// Optische Änderung, um das Scroll-Kompositum zu verkleinern
				setScrolledCompositeLayoutData(false);
				// The exclude flags are flipped rather than set, which keeps them consistent only
				// because this handler runs while the help is expanded.
				m_helpTableLayoutData.exclude = !m_helpTableLayoutData.exclude;
				m_cmpHelpTable.setVisible(!m_helpTableLayoutData.exclude);
				m_btnCollapse.setVisible(false);
				m_collapseData.exclude = !m_collapseData.exclude;
				m_expandData.exclude = !m_expandData.exclude;
				m_btnExpand.setVisible(true);
				m_cmpHelp.setSize(SEARCHHELP_WIDTH, m_iCalculatedSearchHelpHeightCollapsed);
				// The yellow box is laid out again so the breadcrumb takes the space the help gave
				// up.
				m_CmpBreadcrumb.getParent().layout();
				// Einstellung speichern
				Preferences prefs = Preferences.userNodeForPackage(getClass());
				// Saved and flushed at once; if the flush fails an error dialog appears but the
				// collapsed state stays on screen.
				prefs.putBoolean(SHOW_SEARCH_HELP, false);
				try {
					prefs.flush();
				}
				catch(BackingStoreException e) {
					SsyMessageDialog.openError(getSite().getShell(), PREFERENCE_EXCEPTION_TITLE,
							PREFERENCE_EXCEPTION_MESSAGE);
				}
			}
		});

		// Up arrow expands the help; it is visible and laid out only while the help is collapsed.
		m_btnExpand = new Button(m_cmpHelp, SWT.ARROW | SWT.UP);
		m_btnExpand.setVisible(!bShowHelp);
		m_btnExpand.setBackground(m_btnExpand.getParent().getBackground());
		m_expandData = new GridData();
		m_expandData.horizontalAlignment = GridData.END;
		m_expandData.verticalAlignment = SWT.TOP;
		m_expandData.exclude = bShowHelp;
		m_btnExpand.setLayoutData(m_expandData);
		// Mirror of the collapse handler: restores the vertical grab, shows the table, swaps the
		// arrows and sets the tall height.
		m_btnExpand.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent evt) {
				// Optische Änderung, um das Scroll-Kompositum zu vergrößern
				setScrolledCompositeLayoutData(true);
				m_helpTableLayoutData.exclude = !m_helpTableLayoutData.exclude;
				m_cmpHelpTable.setVisible(!m_helpTableLayoutData.exclude);
				m_btnExpand.setVisible(false);
				m_expandData.exclude = !m_expandData.exclude;
				m_collapseData.exclude = !m_collapseData.exclude;
				m_btnCollapse.setVisible(true);
				m_cmpHelp.setSize(SEARCHHELP_WIDTH, m_iCalculatedSearchHelpHeightRisen);
				m_CmpBreadcrumb.getParent().layout();
				// Einstellung speichern
				Preferences prefs = Preferences.userNodeForPackage(getClass());
				// Saved and flushed at once, with the same error dialog on failure.
				prefs.putBoolean(SHOW_SEARCH_HELP, true);
				try {
					prefs.flush();
				}
				catch(BackingStoreException e) {
					SsyMessageDialog.openError(getSite().getShell(), PREFERENCE_EXCEPTION_TITLE,
							PREFERENCE_EXCEPTION_MESSAGE);
				}
			}
		});

		// Holds the syntax rows and the placeholder rows in one two-column grid, so their columns
		// line up.
		m_cmpHelpTable = new Composite(m_cmpHelp, SWT.NONE);
		GridLayout helpTableLayout = new GridLayout(2, false);
		helpTableLayout.marginHeight = 0;
		helpTableLayout.marginWidth = 0;
		helpTableLayout.horizontalSpacing = 20;
		m_cmpHelpTable.setLayout(helpTableLayout);
		// Set to span three columns in the help grid.
		m_helpTableLayoutData = new GridData(GridData.FILL, GridData.FILL, true, true, 3, 1);
		m_cmpHelpTable.setLayoutData(m_helpTableLayoutData);
		m_cmpHelpTable.setBackground(m_cmpHelpTable.getParent().getBackground());
		m_cmpHelpTable.setVisible(bShowHelp);
		// Starts hidden and excluded when the saved state is collapsed.
		m_helpTableLayoutData.exclude = !bShowHelp;

		// The syntax table comes first so its heading and description labels exist before
		// setHelpHeading changes them.
		createSearchSyntaxHelpTable(m_cmpHelpTable);
		createMagicSyntaxHelpSection(m_cmpHelpTable);
		// Lays out the yellow box once the help content exists.
		m_CmpBreadcrumb.getParent().layout();

		// Registers this view's selection provider with its site.
		getSite().setSelectionProvider(new SearchViewSelectionProvider());

		// Listeners are added before the breadcrumb is built, so model changes from then on reach
		// modelChanged.
		initListeners();
		// Builds the first breadcrumb from the model's current query and total hits.
		setBreadCrumb(
				SearchModel.getInstance().getQueryElements(),
				SearchModel.getInstance().getTotalHits());
		// Applies the model's refined-search state, which also sets the title icon, the toolbar
		// and the help texts.
		setUseRefinedSearch(SearchModel.getInstance().isImprovedSearch());

		// Scrolled-Composite einstellen
		m_scrolledComposite.setContent(m_cmpHelp);
		
		// Der View soll der Fokus gegeben werden
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().activate(this);
	}

	/**
	 * Adds one grid row of two labels, syntax and description, and returns the description label
	 * so callers can change its text later; header rows are set in bold.
	 */
	private Label createHelpRow(Composite cmpParent, final String strKey, final String strValue, final boolean bHeader) {
		Label lblKey = new Label(cmpParent, SWT.NONE);
		lblKey.setText(strKey);
		lblKey.setBackground(cmpParent.getBackground());

		Label lblValue = new Label(cmpParent, SWT.NONE);
		lblValue.setText(strValue);
		lblValue.setLayoutData(new GridData());
		lblValue.setBackground(cmpParent.getBackground());

		if(bHeader) {
			lblKey.setFont(m_BoldFont);
			lblValue.setFont(m_BoldFont);
		}

		return lblValue;
	}

	/**
	 * Plain, non-bold row.
	 */
	private Label createHelpRow(Composite cmpParent, final String strKey, final String strValue) {
		return createHelpRow(cmpParent, strKey, strValue, false);
	}

	/**
	 * Writes a heading that spans both columns, a bold header row, and nine syntax rows; the
	 * description labels are kept in fields for setHelpHeading.
	 */
	private void createSearchSyntaxHelpTable(Composite cmpParent) {
		m_lblHelpTableHeading = new Label(cmpParent, SWT.NONE);
		m_lblHelpTableHeading.setText(HELP_TABLE_HEADING_DEFAULT);
		m_lblHelpTableHeading.setFont(m_BoldFont);
		GridData helpTableHeadingData = new GridData();
		helpTableHeadingData.horizontalSpan = 2;
		m_lblHelpTableHeading.setLayoutData(helpTableHeadingData);
		m_lblHelpTableHeading.setBackground(cmpParent.getBackground());

		createHelpRow(cmpParent, HELP_SYNTAX, HELP_DESCRIPTION, true);
		m_lblSingleTermDescription = createHelpRow(cmpParent, SINGLE_TERM_SYNTAX, SINGLE_TERM_DESCRIPTION);
		m_lblNotTermDescription = createHelpRow(cmpParent, NOT_SYNTAX, NOT_DESCRIPTION);
		m_lblMultipleTermsDescription = createHelpRow(cmpParent, AND_SYNTAX, AND_DESCRIPTION);
		m_lblOrDescription = createHelpRow(cmpParent, OR_SYNTAX, OR_DESCRIPTION);
		m_lblWholeTermDescription = createHelpRow(cmpParent, WHOLE_SYNTAX, WHOLE_DESCRIPTION);
		m_lblRangeDescription = createHelpRow(cmpParent, RANGE_SYNTAX, RANGE_DESCRIPTION);
		m_lblWildcardAfterDescription = createHelpRow(cmpParent, WILDCARD_AFTER_SYNTAX, WILDCARD_AFTER_DESCRIPTION);
		m_lblWildcardBeforeDescription = createHelpRow(cmpParent, WILDCARD_BEFORE_SYNTAX, WILDCARD_BEFORE_DESCRIPTION);
		m_lblWildcardBetweenDescription = createHelpRow(cmpParent, WILDCARD_BETWEEN_SYNTAX, WILDCARD_BETWEEN_DESCRIPTION);
	}
	
	/**
	 * Lists the fixed double-brace placeholders with their descriptions; these labels are not
	 * kept, so search mode changes never alter them.
	 */
	private void createMagicSyntaxHelpSection(Composite cmpParent) {
		// Erklärung
		Label lblMagicExplanation = new Label(cmpParent, SWT.NONE);
		lblMagicExplanation.setText(SearchviewMessages.getInstance().getStaticText("SearchView_help_magic_explanation"));
		lblMagicExplanation.setFont(m_BoldFont);
		lblMagicExplanation.setBackground(cmpParent.getBackground());
		GridData gdMagicExplanation = new GridData();
		gdMagicExplanation.horizontalSpan = 2;
		// Ten pixels of space separate this section from the syntax table above.
		gdMagicExplanation.verticalIndent = 10;
		lblMagicExplanation.setLayoutData(gdMagicExplanation);
		
		// Header
		createHelpRow(cmpParent, SearchviewMessages.getInstance().getStaticText("SearchView_help_magic_syntax"),
				SearchviewMessages.getInstance().getStaticText("SearchView_help_magic_description"), true);		
		
		// Variablen
		createHelpRow(cmpParent, "{{Username}}", SearchviewMessages.getInstance().getStaticText("SearchView_help_magic_username"));
		createHelpRow(cmpParent, "{{Today}}", SearchviewMessages.getInstance().getStaticText("SearchView_help_magic_today"));
		createHelpRow(cmpParent, "{{Yesterday}}", SearchviewMessages.getInstance().getStaticText("SearchView_help_magic_yesterday"));
		createHelpRow(cmpParent, "{{ThisHour}}", SearchviewMessages.getInstance().getStaticText("SearchView_help_magic_thishour"));
		createHelpRow(cmpParent, "{{LastHour}}", SearchviewMessages.getInstance().getStaticText("SearchView_help_magic_lasthour"));
		createHelpRow(cmpParent, "{{ThisWeek}}", SearchviewMessages.getInstance().getStaticText("SearchView_help_magic_thisweek"));
		createHelpRow(cmpParent, "{{LastWeek}}", SearchviewMessages.getInstance().getStaticText("SearchView_help_magic_lastweek"));
		createHelpRow(cmpParent, "{{ThisMonth}}", SearchviewMessages.getInstance().getStaticText("SearchView_help_magic_thismonth"));
		createHelpRow(cmpParent, "{{LastMonth}}", SearchviewMessages.getInstance().getStaticText("SearchView_help_magic_lastmonth"));
		createHelpRow(cmpParent, "{{ThisYear}}", SearchviewMessages.getInstance().getStaticText("SearchView_help_magic_thisyear"));
		createHelpRow(cmpParent, "{{LastYear}}", SearchviewMessages.getInstance().getStaticText("SearchView_help_magic_lastyear"));  
	}

	/**
	 * Replaces the scrolled area's layout data; true makes it grab excess vertical space, false
	 * keeps it at its preferred height.
	 */
	private void setScrolledCompositeLayoutData(boolean bExpandVertically) {
		GridData scrolledData = new GridData(GridData.FILL, GridData.FILL, true, bExpandVertically);
		m_scrolledComposite.setLayoutData(scrolledData);
	}

	/**
	 * Subklassen können weitere Elemente ergänzen, die im Suchview unterhalb der Such-Komponenten stehen sollen.
	 * 
	 * Die Implementierung in {@code SearchView} tut nichts.
	 * 
	 * @param parent Der Parent-Container.
	 */
	protected void createStandAloneItems(Composite parent) {
		// Default: tun nichts
	}

	/**
	 * Registers every listener; dispose removes the indices, page and model listeners, while
	 * widget listeners go away with their widgets.
	 */
	private void initListeners() {
		// Index list changes go to SearchIndicesListener, which reloads the combo and keeps the
		// selection if possible.
		SearchIndicesManager.getInstance().addSearchIndicesListener(m_searchIndicesListener);

		// Below 500 pixels the search row uses one column, so the search field moves under the
		// index combo.
		m_CmpSearchComponents.addControlListener(new ControlListener() {

			@Override
			public void controlResized(final ControlEvent evt) {
				final GridLayout layout = (GridLayout) m_CmpSearchComponents.getLayout();
				// For example, a client width of 480 gives one column, and 620 gives two.
				if(m_CmpSearchComponents.getClientArea().width < 500) {
					layout.numColumns = 1;
				} else {
					layout.numColumns = 2;
				}
				// The parent is laid out because a changed column count changes the row's height.
				m_CmpSearchComponents.getParent().layout(true, true);
			}

			@Override
			public void controlMoved(final ControlEvent evt) {}
		});

		// A resized breadcrumb changes how much height is left for the help, so the yellow box is
		// laid out again.
		m_CmpBreadcrumb.addControlListener(new ControlListener() {

			@Override
			public void controlResized(final ControlEvent evt) {
				m_CmpBreadcrumb.getParent().layout(true, true);
			}

			@Override
			public void controlMoved(final ControlEvent evt) {}
		});

		// Lays out the scrolled composite again when the help composite changes size.
		m_cmpHelp.addControlListener(new ControlListener() {

			@Override
			public void controlResized(final ControlEvent evt) {
				m_cmpHelp.getParent().layout(true, true);
			}

			@Override
			public void controlMoved(final ControlEvent evt) {}
		});

		// Sizes the help composite to fit the scrolled area, never narrower than SEARCHHELP_WIDTH:
		// a 300-pixel-wide area keeps 420 and scrolls, a 600-pixel area uses 600.
		m_scrolledComposite.addControlListener(new ControlListener() {

			@Override
			public void controlResized(ControlEvent evt) {
				Rectangle area = m_scrolledComposite.getClientArea();
				int iAreaWidth = area.width;
				int iAreaHeigth = area.height;
				int iRealWidth = SEARCHHELP_WIDTH;
				if(iAreaWidth < SEARCHHELP_WIDTH) {
					iRealWidth = SEARCHHELP_WIDTH;
				} else {
					iRealWidth = iAreaWidth;
				}
				// The height stays at one line unless the collapse arrow is visible, meaning the
				// help is expanded.
				int iRealHeight = m_iCalculatedSearchHelpHeightCollapsed;
				if(m_btnCollapse.isVisible()) {
					// When expanded and the area is no taller than the expanded height, the
					// vertical bar is forced visible over 0 to 100 at position 50, and the area is
					// set to grab vertical space.
					if(iAreaHeigth <= m_iCalculatedSearchHelpHeightRisen) {
						ScrollBar vBar = m_scrolledComposite.getVerticalBar();
						vBar.setVisible(true);
						vBar.setMaximum(100);
						vBar.setMinimum(0);
						vBar.setSelection(50);
						setScrolledCompositeLayoutData(true);
					}
					iRealHeight = m_iCalculatedSearchHelpHeightRisen;
				}
				m_cmpHelp.setSize(iRealWidth, iRealHeight);
			}

			@Override
			public void controlMoved(ControlEvent e) {
				// Nicht implementiert
			}
		});

		// Each selection change hands the new index, or null, to the search combo, so suggestions
		// and new query elements use it.
		m_tblCmbVwrIndex.addSelectionChangedListener(evt -> m_SearchTextCombo.setIndex(getSelectedIndex()));
		// When the drop-down table opens, focus goes back to the table combo so the type-ahead key
		// listener keeps receiving keys.
		m_tblCmbVwrIndex.getTableCombo().getTable()
				.addListener(SWT.Show, event -> m_tblCmbVwrIndex.getTableCombo().setFocus());

		// Type-ahead by first letter, ignoring case: with entries Alpha, Beta, Apple, typing a
		// selects Alpha, a again searches from position 1 and selects Apple, a once more wraps
		// around to Alpha, and b selects Beta.
		m_tblCmbVwrIndex.getTableCombo().addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(final KeyEvent e) {
				// Nur druckbare Zeichen berücksichtigen
				if(e.character == 0x00 || Character.isISOControl(e.character)) {
					// nicht interessant
					return;
				}
				// Non-printable and control characters are ignored; if no display name matches,
				// the selection and the remembered character stay unchanged.
				final char cLower = Character.toLowerCase(e.character);
				final int iCount = m_tblCmbVwrIndex.getTableCombo().getItemCount();
				// Beim erneuten Tippen desselben Zeichens ab dem nächsten Eintrag weitersuchen
				final int iStart = (cLower == m_cLastTypedChar ? (m_iLastTypedCharsIndexPosition + 1) % iCount : 0);
				for(int iOffset = 0; iOffset < iCount; iOffset++) {
					final int i = (iStart + iOffset) % iCount;
					final Object objElement = m_tblCmbVwrIndex.getElementAt(i);
					if(objElement instanceof SearchIndexEntry) {
						final String strDisplayName = ((SearchIndexEntry) objElement).getIndex().getDisplayName();
						if(strDisplayName != null && !strDisplayName.isEmpty()) {
							if(Character.toLowerCase(strDisplayName.charAt(0)) == cLower) {
								m_tblCmbVwrIndex.setSelection(new StructuredSelection(objElement));
								m_cLastTypedChar = cLower;
								m_iLastTypedCharsIndexPosition = i;
								return;
							}
						}
					}
				}
			}
		});
		// Enter in the index combo moves focus to the search field; a selection made with the left
		// mouse button and without Ctrl or Alt does the same, while other selections, such as with
		// the arrow keys, keep focus in the combo.
		m_tblCmbVwrIndex.getTableCombo().addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetDefaultSelected(final SelectionEvent e) {
				// Fokus ins Suchfeld setzen
				m_SearchTextCombo.setFocus();
			}

			@Override
			public void widgetSelected(final SelectionEvent e) {
				// Der Fokus soll nur dann gesetzt werden, wenn kein Control oder Alt, aber die erste Maustaste gedrückt ist!
				if((e.stateMask & (SWT.CTRL | SWT.ALT)) == 0 && (e.stateMask & SWT.BUTTON1) != 0) {
					// Fokus ins Suchfeld setzen
					m_SearchTextCombo.setFocus();
				}
			}
		});

		// Enter in the search field adds a query element unless Ctrl or Alt is held, using the
		// same empty and hint-text check as executeSearch.
		m_SearchTextCombo.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetDefaultSelected(final SelectionEvent e) {
				// Nur ohne gedrückte Control- oder Alt-Taste suchen
				if((e.stateMask & (SWT.CTRL | SWT.ALT)) == 0) {
					String strText = m_SearchTextCombo.getText();
					if(!strText.isEmpty() && !strText.equals(LABEL_DEFAULTSEARCHTEXT))
						addQueryElement();
				}
			}
		});
		// Registers this view as a part listener and as a listener for completed search
		// definitions; dispose removes both.
		getSite().getPage().addPartListener(this);
		SearchModel.getInstance().addSearchDefineCompletedListener(this);
	}

	@Override
	public void setFocus() {}

	/**
	 * Returns the raw combo text, which may still be the hint text; callers check for that.
	 */
	private String getCurrentSearchText() {
		return m_SearchTextCombo.getText();
	}

	/**
	 * Returns null when nothing, or something that is not an index entry, is selected.
	 */
	private ClientIndexInfo getSelectedIndex() {
		SearchIndexEntry selectedIndexEntry = getSelectedIndexEntry();
		if(selectedIndexEntry == null)
			return null;
		return selectedIndexEntry.getIndex();
	}

	/**
	 * Returns the first selected element only if it is a SearchIndexEntry, otherwise null.
	 */
	private SearchIndexEntry getSelectedIndexEntry() {
		Object objFirstElement = m_tblCmbVwrIndex.getStructuredSelection().getFirstElement();
		if(objFirstElement instanceof SearchIndexEntry)
			return (SearchIndexEntry) objFirstElement;
		return null;
	}

	/**
	 * Skipped once the combo is disposed; otherwise both the text and the combo's items are
	 * removed.
	 */
	private void clearSearchBox() {
		if(!m_SearchTextCombo.isDisposed()) {
			m_SearchTextCombo.setText(EMPTY);
			m_SearchTextCombo.removeAll();
		}
	}

	/**
	 * Needs both non-empty text and a selected index, otherwise it does nothing; without refined
	 * search the model's query is cleared first, so the new elements replace the old query instead
	 * of extending it.
	 */
	private void addQueryElement() {
		String strSearchValue = getCurrentSearchText();
		final ClientIndexInfo selectedIndex = getSelectedIndex();

		// Nur wenn ein Suchtext und ein Suchindex angebeben wurden, wird die Suche gestartet.
		if(strSearchValue == null || selectedIndex == null || strSearchValue.length() == 0)
			return;

		// Ohne verfeinerte Suche die bisherige Suchgleichung verwerfen
		if(!SearchModel.getInstance().isImprovedSearch())
			SearchModel.getInstance().clearQueryElements(false);

		// Suchvorschläge entfernen
		m_SearchTextCombo.clearSuggests();

		// Die Suche soll im BusyIndicator ausgeführt werden.
		final Runnable run = new AddQueryElementsJob(m_SearchTextCombo.getQueryElements());
		BusyIndicator.showWhile(getSite().getShell().getDisplay(), run);
	}

	/**
	 * Builds the index settings key from the active session's server host, read at call time: a
	 * base URL with host srv1 gives srv1_SearchIndex, and a malformed URL gives
	 * unknown_SearchIndex.
	 */
	private String getDbSpecificViewSettingsIndexKey() {
		// Host zurückgeben, damit die ViewSettings für unterschiedliche DBs im selben Client gespeichert werden.
		String strHost;
		try {
			URL serverURL = new URL(EDPSessionManager.getActiveSession().getUsedServer().getBaseURL());
			strHost = serverURL.getHost();
		}
		catch(MalformedURLException eMalformed) {
			strHost = "unknown";
		}
		return strHost + "_" + PROPKEY_SEARCH_INDEX;
	}

	/**
	 * Unregisters from the model, the indices manager and the page before freeing the font and
	 * images, then lets the superclass release the part.
	 */
	@Override
	public void dispose() {
		SearchModel.getInstance().removeSearchResultChangedListener(this);
		SearchIndicesManager.getInstance().removeSearchIndicesListener(m_searchIndicesListener);
		getSite().getPage().removePartListener(this);
		SearchModel.getInstance().removeSearchDefineCompletedListener(this);
		m_bundleResourceManager.dispose();
		super.dispose();
	}

	@Override
	public void partActivated(IWorkbenchPart part) {
	// Nicht implementiert
	}

	@Override
	public void partBroughtToTop(IWorkbenchPart part) {
	// Nicht implementiert
	}

	/**
	 * Runs only for this view's own close: it saves the mode by constant name and the current
	 * index key under the host-specific key, storing null when no index is set.
	 */
	@Override
	public void partClosed(IWorkbenchPart part) {
		if(part == this) {
			ClientIndexInfo index = m_SearchTextCombo.getIndex();
			m_ViewSettings.putString(PROPKEY_SEARCH_MODE, m_SearchTextCombo.getSpecifyTerm().name());
			if(index == null) {
				m_ViewSettings.putString(getDbSpecificViewSettingsIndexKey(), null);
			} else {
				m_ViewSettings.putString(getDbSpecificViewSettingsIndexKey(), index.getKey());
			}
		}
	}

	/**
	 * Fires for every deactivated part; it hides the suggestion list, but only while the combo
	 * exists and is not disposed.
	 */
	@Override
	public void partDeactivated(IWorkbenchPart part) {
		if(m_SearchTextCombo != null && !m_SearchTextCombo.isDisposed()) {
			// Liste ausblenden, damit sie nicht im Vordergrund stehen bleibt
			m_SearchTextCombo.setListVisible(false);
		}
	}

	@Override
	public void partOpened(IWorkbenchPart part) {}

	/**
	 * Reacts only to SearchChangedEvent, and rebuilds the breadcrumb asynchronously on the UI
	 * thread from the event's elements and total hits.
	 */
	@Override
	public void modelChanged(final ModelChangeEvent event) {
		if(event instanceof SearchChangedEvent)
			getSite().getShell().getDisplay().asyncExec(new Runnable() {
				@Override
				public void run() {
					// Nach dem Schließen der View nichts mehr tun
					if(m_CmpBreadcrumb.isDisposed())
						return;
					// Suchbox leeren
					clearSearchBox();
					// Listener und Links entfernen
					for(Hyperlink link : m_Breadcrump)
						link.removeHyperlinkListener(SearchView.this);
					m_Breadcrump.clear();
					// Neu zeichnen
					for(Control child : m_CmpBreadcrumb.getChildren())
						child.dispose();
					SearchChangedEvent se = (SearchChangedEvent) event;
					List<QueryElement> elements = se.getQueryElements();
					int iTotalHits = se.getTotalHits();
					setBreadCrumb(elements, iTotalHits);
				}
			});
	}

	@Override
	public void linkEntered(final HyperlinkEvent evt) {
		// wird nicht implementiert
	}

	@Override
	public void linkExited(final HyperlinkEvent evt) {
		// wird nicht implementiert
	}

	/**
	 * Cuts the query back to the clicked element: with elements a, b, c, links exist for a and b;
	 * clicking b finds position 1, so a and b become the new query in the model.
	 */
	@Override
	public void linkActivated(final HyperlinkEvent evt) {
		Object src = evt.getSource();
		if(!(src instanceof Hyperlink))
			return;
		Hyperlink link = (Hyperlink) src;
		// ermittle die Position des Hyperlinks im Vektor Breadcrump, um die gewünschte neue Query zu ermitteln,
		// da wir die Queryelemente bis einschließlich des Eintrags, der gedrückt wurde, einsetzen müssen
		int iPos = 0;
		boolean bFind = false;
		// Compares with equals against each stored link in order and stops at the first match.
		while(iPos < m_Breadcrump.size() && !bFind) {
			if(link.equals(m_Breadcrump.get(iPos)))
				bFind = true;
			else
				iPos++;
		}
		// neue QueryElements zusammenstellen
		List<QueryElement> curElements = SearchModel.getInstance().getQueryElements();
		List<QueryElement> elements = new Vector<QueryElement>();
		// Copies model elements 0 through iPos inclusive; setQuery then triggers a model change
		// that rebuilds the breadcrumb.
		for(int iIndex = 0; iIndex <= iPos; iIndex++)
			elements.add(curElements.get(iIndex));
		// neue Suche setzen
		SearchModel.getInstance().setQuery(elements);
	}

	private void setBreadCrumb(List<QueryElement> elements, int iTotalHits) {
		final String strDocs;
		if(1 == iTotalHits)
			strDocs = iTotalHits + " " + LABEL_DOCUMENT;
		else
			strDocs = iTotalHits + " " + LABEL_DOCUMENTS;

		Label lbl = new Label(m_CmpBreadcrumb, SWT.NONE);
		lbl.setFont(m_BoldFont);
		lbl.setBackground(m_CmpBreadcrumb.getBackground());
		lbl.setText(LABEL_BREADCRUMB);
		int iCount = elements.size();
		for(int iIndex = 0; iIndex < iCount; iIndex++) {
			Label sep = new Label(m_CmpBreadcrumb, SWT.WRAP);
			sep.setFont(m_BoldFont);
			sep.setBackground(m_CmpBreadcrumb.getBackground());
			// The first element gets an empty separator and every later element gets ">", so
			// separators appear only between elements.
			if(iIndex == 0)
				sep.setText(EMPTY);
			else
				sep.setText(">");
			QueryElement element = elements.get(iIndex);
			int iHits = element.getHits();
			final String strHits;
			if(1 == iHits)
				strHits = "1 " + LABEL_HIT;
			else
				strHits = iHits + " " + LABEL_HITS;
			String strText = element.getDisplayDescriptor() + " (" + strHits + ")";
			// The last element is plain bold text followed by the document count; only the
			// elements before it become links.
			if(iIndex == iCount - 1) {
				Label lastElement = new Label(m_CmpBreadcrumb, SWT.WRAP);
				lastElement.setFont(m_BoldFont);
				lastElement.setBackground(m_CmpBreadcrumb.getBackground());
				lastElement.setText(element.getDisplayDescriptor());
				// The tooltip adds the index display name and hit count to the descriptor shown in
				// the row.
				lastElement.setToolTipText(element.getIndex().getDisplayName() + ": " + strText);
				lastElement.setMenu(createCopySearchQueryMenuManager(element, "SearchView_Breadcrumb_Label_CopySearchTerm")
						.createContextMenu(lastElement));
				Label lblEnd = new Label(m_CmpBreadcrumb, SWT.WRAP);
				lblEnd.setFont(m_BoldFont);
				lblEnd.setBackground(m_CmpBreadcrumb.getBackground());
				lblEnd.setText(" (" + strDocs + ")");
			} else {
				// Blue, not underlined, and listened to by this view, so clicking it reaches
				// linkActivated.
				Hyperlink link = new Hyperlink(m_CmpBreadcrumb, SWT.WRAP);
				link.setFont(m_BoldFont);
				link.setUnderlined(false);
				link.setBackground(m_CmpBreadcrumb.getBackground());
				link.setText(element.getDisplayDescriptor());
				link.setToolTipText(element.getIndex().getDisplayName() + ": " + strText);
				link.setForeground(getSite().getShell().getDisplay().getSystemColor(SWT.COLOR_BLUE));
				link.addHyperlinkListener(this);
				link.setMenu(createCopySearchQueryMenuManager(element, "SearchView_Breadcrumb_Hyperlink_CopySearchTerm")
						.createContextMenu(link));
				// Links are added in element order, so link i matches element i.
				m_Breadcrump.add(link);
			}
		}
		// With an empty query, -1 total hits means no search has run yet; any other count is shown
		// as the result of the empty query.
		if(iCount == 0) {
			// default ausweisen
			Label lblDefault = new Label(m_CmpBreadcrumb, SWT.WRAP);
			lblDefault.setFont(m_BoldFont);
			lblDefault.setBackground(m_CmpBreadcrumb.getBackground());
			if(iTotalHits == -1)
				lblDefault.setText(LABEL_NEWSEARCH);
			else
				lblDefault.setText(LABEL_NOSEARCH + " (" + strDocs + ")");
		}
		// Lays out the breadcrumb so the newly created labels are placed and wrapped.
		m_CmpBreadcrumb.layout();
	}

	/**
	 * Builds a one-item context menu that copies the element's copy descriptor, which may differ
	 * from the text shown, to the clipboard; the key string identifies the item.
	 */
	private MenuManager createCopySearchQueryMenuManager(final QueryElement element, String strJubulaComponentKey) {
		final MenuManager menuManager = new MenuManager();
		menuManager.add(new IdentifiableActionContributionItem(new Action(SEARCHTERM_ACTION_LABEL_COPY) {
			@Override
			public ImageDescriptor getImageDescriptor() {
				return m_bundleResourceManager.getImageDescriptor("icons/view/searchview/copySearchTerm_16e.png");
			}

			@Override
			public void run() {
				// Captures the element given to this menu, so each breadcrumb entry copies its own
				// term.
				ClipboardUtils.transferStringToClipboard(element.getCopyDescriptor());
			}
		}, strJubulaComponentKey));
		return menuManager;
	}

	/* Inner classes */

	private class SearchModelExtendQueryProvider implements IExtendQueryProvider {

		public SearchModelExtendQueryProvider() {
			// Nothing to do
		}

		@Override
		public List<QueryElement> getQuery() {
			// Returns the model's query on every call, so the combo always extends the current
			// chain.
			return SearchModel.getInstance().getQueryElements();
		}

	}

	/**
	 * Runnable that holds the elements built by the combo and passes them to the model when
	 * BusyIndicator runs it on the UI thread.
	 */
	private class AddQueryElementsJob implements Runnable {

		private final List<QueryElement> m_QryElements;

		public AddQueryElementsJob(final List<QueryElement> elements) {
			m_QryElements = elements;
		}

		@Override
		public void run() {
			SearchModel.getInstance().addQueryElements(m_QryElements);
		}
	}

	/**
	 * Reloads the index combo when the set of indices changes, keeping the selected index when its
	 * key still exists.
	 */
	private final class SearchIndicesListener implements ISearchIndicesListener {

		@Override
		public void handleIndexSettingsChanged() {
			// Does nothing once the combo is disposed; otherwise runs synchronously on the default
			// display and blocks the caller until it is done.
			if(!m_tblCmbVwrIndex.getTableCombo().isDisposed()) {
				Display.getDefault().syncExec(() -> {
					// Selektion prüfen
					final SearchIndicesManager searchIndicesUIProvider = SearchIndicesManager.getInstance();
					// The current selection is resolved by key before the input is reset, so the
					// same index stays selected if the manager still knows it.
					final ClientIndexInfo selectedIndex = getSelectedIndex();
					final SearchIndexEntry indexEntry = selectedIndex == null ? null :
							searchIndicesUIProvider.getIndexEntry(selectedIndex.getKey());
					m_tblCmbVwrIndex.setInput(searchIndicesUIProvider);
					// If the old index is gone, the first entry is selected, or an empty selection
					// if no entries remain; the selection listener then passes the new index to
					// the search combo.
					if(indexEntry == null) {
						if(m_tblCmbVwrIndex.getTableCombo().getItemCount() > 0)
							m_tblCmbVwrIndex.setSelection(new StructuredSelection(m_tblCmbVwrIndex.getElementAt(0)));
						else
							m_tblCmbVwrIndex.setSelection(new StructuredSelection());
					} else {
						m_tblCmbVwrIndex.setSelection(new StructuredSelection(indexEntry));
					}
					// Layout neu bestimmen
					m_CmpSearchComponents.layout(true, true);
				});
			}
		}
	}
}
