/*
 * Builds a tree table on SWT and JFace with a header row (tool-action toolbar, text filter, pop-up
 * filter buttons), a separator, the tree itself and an area that shows a message when the tree has
 * no rows. An ICTWInput supplies root ICTWNode objects through the content provider, and each
 * column reads its text, image and tooltip from the nodes by column name. Clicking a sortable
 * header re-sorts through the shared CTWViewerComparator. The filter text and the checked filter
 * options are combined into one CustomViewerFilter that keeps a node when it or any descendant
 * matches. Every filter change goes through updateFilter, which also refreshes the empty-result
 * area and the reset button. The widget listens to its input, turns property, value and structural
 * changes into viewer updates on the UI thread, and notifies registered ICTWUIListeners; sort
 * state, column weights and checked options can be stored to and restored from view settings.
 */
package com.prironix.commons.ui.ctw;

import com.prironix.commons.ui.ctw.impl.CTWColumnDefinition;
import com.prironix.commons.ui.ctw.impl.CTWFilterDefinition;
import com.prironix.commons.ui.ctw.impl.CTWMessages;
import com.prironix.commons.ui.ctw.impl.CTWNoFilterFilterProvider;
import com.prironix.commons.ui.ctw.impl.CTWStringValueColumnDefinition;
import com.prironix.commons.ui.ctw.impl.CTWTextOnlyFilterProvider;
import com.prironix.commons.ui.ctw.impl.PopUpFilterDialog;
import com.prironix.commons.ui.ISsyViewSettings;
import com.prironix.commons.ui.jubula.keybuilder.CtwJubulaKeyBuilder;
import com.prironix.commons.ui.util.BundleResourceManager;
import com.prironix.commons.ui.widgetfactory.SWTWidgetFactory;
import com.prironix.commons.ui.widgets.SSYAbstractWidget;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.layout.TreeColumnLayout;
import org.eclipse.jface.viewers.AbstractTreeViewer;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnLayoutData;
import org.eclipse.jface.viewers.ColumnPixelData;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Widget;

@SuppressWarnings ( "deprecation" )
public class ComfortTreeWidget extends SSYAbstractWidget implements ICTWListener {

	// widget data of a tree column that holds the name of its column definition
	private static final String COLUMN_NAME_KEY = "ctw.columnName";

	// key suffixes of the view settings
	private static final String VIEWSETTINGS_SORTCOLUMN = ".sortColumn";
	private static final String VIEWSETTINGS_SORTDIRECTION = ".sortDirection";
	private static final String VIEWSETTINGS_COLUMNWEIGHTS = ".columnWeights";
	private static final String VIEWSETTINGS_FILTEROPTIONS = ".filterOptions";

	// Base for the test component names stored as TEST_COMP_NAME data on the filter text, the tool
	// items, the tree and the empty-result text; the short constructor passes null.
	private final String m_strJubulaComponentBaseKey;

	// Loads the pop-up filter icons from the bundle; it is disposed in disposeAdditionalResources.
	private final BundleResourceManager m_bndlRsrcMngr;

	// Layout data given through setLayoutData, kept so it can be applied to the root composite;
	// createPartControl applies it too when it is already set.
	private Object m_LayoutData;
	
	// area top
	private Composite m_cmpTopArea;
	protected ToolBar m_Toolbar;
	protected Text m_txtFilter;
	protected ToolItem m_tiPopUpFilter;
	protected ToolItem m_tiResetFilter;
	
	// area separator
	private Label m_lblSeparator;
	
	// area tree
	private Composite m_CmpTreeArea;
	// Protected so subclasses can reach the viewer; CustomTreeViewer exposes findItem and the
	// viewer-filtered children of a node.
	protected CustomTreeViewer m_Viewer;
	private Tree m_Tree;
	private TreeColumnLayout m_TreeLayout;
	// Holds sort column and direction; it comes from createCTWViewerComparator so a subclass can
	// supply its own.
	private CTWViewerComparator m_ViewerComparator;

	// area empty result info
	private Composite m_CmpEmptyResultInfoArea;

	// Current input. The widget registers itself as its ICTWListener in setInput and unregisters
	// when a new input arrives or on dispose.
	private ICTWInput m_Input;

	private IToolActionManager m_ToolActionMngr = null;

	// Set once the tool items exist, so updateToolbar builds them only on its first run with
	// actions shown and a manager present.
	protected boolean m_bToolActionsInitialized = false;

	protected boolean m_bShowToolActions = false;

	// Whether the text filter is shown and used; while false, updateFilter ignores any text in the
	// field.
	private boolean m_bShowFilter;

	// Not null after the constructor: it falls back to a CTWNoFilterFilterProvider when none is
	// given.
	private ICTWFilterProvider m_filterProvider = null;

	// Guarded by synchronizing on the list itself in addListener, removeListener and the notify
	// methods; created last in the constructor.
	private final List<ICTWUIListener> m_RegisteredListener;

	// Message set through setEmptyInputMessage; when not null it takes priority over
	// getEmptyResultMessage in handleResultChange.
	private String m_strEmptyMessage;

	private Text m_txtEmptyResultInfo;

	// Options checked at present. The field starts as the provider's default checked options and
	// the reset button restores them; a set unequal to the defaults counts as a custom filter.
	private Set<ICTWFilterOption> m_advancedFilters = new HashSet<>();

	public ComfortTreeWidget ( final Composite cmpParent, final int iStyle, final IToolActionManager toolActionMngr,
							   final boolean bShowToolActions, final ICTWFilterProvider filterProvider,
							   final String strJubulaComponentBaseKey ) {

		super ( cmpParent, iStyle );

		m_strJubulaComponentBaseKey = strJubulaComponentBaseKey;

		m_bndlRsrcMngr = new BundleResourceManager ( "com.prironix.commons.ui" );

		// FilterProvider
		if ( filterProvider != null ) {

			m_filterProvider = filterProvider;
		} else {

			m_filterProvider = new CTWNoFilterFilterProvider ();
		}

		// createPartControl below reads the provider, these defaults and m_bShowFilter, so they
		// must be set first; the reset button and isCustomFiltered ask the provider for the
		// defaults again later.
		m_advancedFilters = m_filterProvider.getDefaultCheckedFilterOptions ();

		m_bShowFilter = m_filterProvider.useTextFilter ();

		// Create Widget
		createPartControl ();

		// Register ToolActionManager
		m_ToolActionMngr = toolActionMngr;

		// Runs after createPartControl because it needs the toolbar and tree; with actions shown
		// and a manager present it builds the tool items now.
		setShowToolActions ( bShowToolActions );

		// Liste der Listener
		m_RegisteredListener = new ArrayList<> ();
	}

	/**
	 * Constructs a widget without filter options, with or without the text filter, and without a
	 * component key.
	 */
	public ComfortTreeWidget ( final Composite cmpParent, final int iStyle, final IToolActionManager toolActionMngr,
							   final boolean bShowToolActions, final boolean bShowTextFilter ) {

		// Chooses the provider by the flag and passes a null component key on.
		this ( cmpParent, iStyle, toolActionMngr, bShowToolActions,
			   bShowTextFilter ? new CTWTextOnlyFilterProvider () : new CTWNoFilterFilterProvider (), null );
	}

	/**
	 * Create the presentation.
	 */
	private void createPartControl () {
		
		// One column: top area, separator, tree area and empty-result area stack in creation
		// order, with no margins or spacing between them.
		final GridLayout gl = new GridLayout ( 1, true );
		gl.marginWidth  = 0;
		gl.marginHeight = 0;
		gl.verticalSpacing = 0;
		
		getRootComposite ().setLayout ( gl );
		
		if ( m_LayoutData != null ) {
			
			getRootComposite ().setLayoutData ( m_LayoutData );
		}
		
		// area top
		createTopArea ( getRootComposite () );
		
		// area separator
		createSeparator ( getRootComposite () );
			
		// area tree
		createTreeArea ( getRootComposite () );
		
		// area empty result info
		createEmptyResultInfoArea ( getRootComposite () );
	}


	private void createTopArea ( final Composite cmpParent ) {

		// Area top
		m_cmpTopArea = new Composite ( cmpParent, SWT.NONE );

		// Fills the width but takes only the height its children need.
		final GridData layoutDataTop = new GridData ( SWT.FILL, SWT.CENTER, true, false );
		m_cmpTopArea.setLayoutData ( layoutDataTop );

		// Layout
		final GridLayout layoutTop = new GridLayout ( 3, false );
		// Three columns: tool-action toolbar, filter text and the toolbar with the pop-up filter
		// buttons.
		layoutTop.marginWidth  = 0;
		layoutTop.marginHeight = 0;

		m_cmpTopArea.setLayout ( layoutTop );

		//------------------------------
		// Toolbar
		m_Toolbar = new ToolBar ( m_cmpTopArea, SWT.HORIZONTAL | SWT.WRAP | SWT.RIGHT );
		
		// Only the toolbar grabs extra width, so the filter field and the pop-up buttons sit at
		// the right edge.
		final GridData toolbarData = new GridData ( SWT.FILL, SWT.CENTER, true, false );
		m_Toolbar.setLayoutData ( toolbarData );

		//------------------------------
		// Filter
		m_txtFilter = SWTWidgetFactory.getInstance ().createText (
															m_cmpTopArea,
															SWT.SEARCH | SWT.BORDER | SWT.ICON_SEARCH );

		// Key that UI test tooling reads to identify the control; the tool items, tree and
		// empty-result text get one the same way.
		m_txtFilter.setData ( "TEST_COMP_NAME",
							  CtwJubulaKeyBuilder.getFilterKey ( m_strJubulaComponentBaseKey ) );

		final GridData layoutDataFilter = new GridData ( SWT.FILL, SWT.CENTER, false, false );
		// Excluded from the layout when the provider has no text filter, so it takes no space;
		// widthHint fixes its width at 150 pixels.
		layoutDataFilter.exclude = !m_bShowFilter;
		layoutDataFilter.widthHint = 150;

		m_txtFilter.setLayoutData ( layoutDataFilter );

		// Hint shown while the field is empty; getFilterText also treats text equal to this
		// message as empty.
		m_txtFilter.setMessage ( getFilterMessage () );

		//------------------------------
		// PopUpFilter
		final ToolBar tbPopUpFilter = new ToolBar ( m_cmpTopArea, SWT.HORIZONTAL | SWT.RIGHT );
		// The pop-up filter and reset buttons share this toolbar, which is hidden and excluded
		// from the layout when the provider offers no root filter options.
		tbPopUpFilter.setVisible ( !m_filterProvider.getRootFilterOptions ().isEmpty () );

		final GridData layoutDataPopUpFilter = new GridData ( SWT.FILL, SWT.CENTER, false, false );
		layoutDataPopUpFilter.exclude = m_filterProvider.getRootFilterOptions ().isEmpty ();

		tbPopUpFilter.setLayoutData ( layoutDataPopUpFilter );

		m_tiPopUpFilter = new ToolItem ( tbPopUpFilter, SWT.PUSH );
		m_tiPopUpFilter.setImage ( m_bndlRsrcMngr.getBundleImage ( "icons/misc/ComfortTreeWidget_PopUpFilter_16e.png" ) );
		// set Test ComponentName
		m_tiPopUpFilter.setData ( "TEST_COMP_NAME",
								  CtwJubulaKeyBuilder.getToolItemKey ( m_strJubulaComponentBaseKey,
								  										"ComfortTreeWidget_ToolItem_PopUpFilter" ) );

		// Reset starts disabled in setUpFilterResetBehaviour; handleFilterUpdated enables it only
		// while a custom filter is active.
		m_tiResetFilter = new ToolItem ( tbPopUpFilter, SWT.PUSH );
		m_tiResetFilter.setImage ( m_bndlRsrcMngr.getBundleImage ( "icons/misc/ComfortTreeWidget_PopUpFilterReset_16e.png" ) );
		// set Test ComponentName
		m_tiResetFilter.setData ( "TEST_COMP_NAME",
								  CtwJubulaKeyBuilder.getToolItemKey ( m_strJubulaComponentBaseKey,
																		"ComfortTreeWidget_ToolItem_ResetFilter" ) );

		//------------------------------
		// Take action
		setupToolbarBehaviors ( m_Toolbar );
		// Listeners are wired after all controls exist, because the reset listener uses
		// m_txtFilter and m_filterProvider.
		setupTextFilterBehaviors ( m_txtFilter );
		setupPopUpFilterBehaviors ( m_tiPopUpFilter );
		setUpFilterResetBehaviour ( m_tiResetFilter );
	}
	
	private void createSeparator ( final Composite cmpParent ) {
		
		// Area separator
		m_lblSeparator = new Label ( cmpParent, SWT.HORIZONTAL | SWT.SEPARATOR | SWT.SHADOW_NONE );
		
		final GridData layoutDataSeparator = new GridData ( SWT.FILL, SWT.CENTER, true, false );
		m_lblSeparator.setLayoutData ( layoutDataSeparator );		
	}
	
	private void createTreeArea ( final Composite cmpParent ) {
		
		// Area tree
		m_CmpTreeArea = new Composite ( cmpParent, SWT.NONE );
		// Grabs all spare space; handleResultChange swaps this layout data so the empty-result
		// area gets the space when there are no rows.
		m_CmpTreeArea.setLayoutData ( new GridData ( SWT.FILL, SWT.FILL, true, true ) );
		
		// TreeColumnLayout sizes the tree, the only child of this composite, and spreads column
		// widths from the ColumnLayoutData set in addColumn, setVisibleColumns and
		// restoreViewSettings.
		m_TreeLayout = new TreeColumnLayout ();
		m_CmpTreeArea.setLayout ( m_TreeLayout );

		// Viewer
		m_Viewer = new CustomTreeViewer ( m_CmpTreeArea, getTreeStyle () );

		// Tree
		m_Tree = m_Viewer.getTree ();
		m_Tree.setLayoutData ( new GridData ( SWT.FILL, SWT.FILL, true, true ) );
		m_Tree.setData ( "TEST_COMP_NAME",
						 CtwJubulaKeyBuilder.getTreeKey ( m_strJubulaComponentBaseKey ) );

		// setupTreeOccurrence can be overridden; the behaviour and menu setup each end in
		// overridable custom hooks.
		setupTreeOccurrence ( m_Tree );
		setupTreeBehaviors ( m_Tree );
		setupTreeMenus ( m_Tree );

		//------------------------------
		// Viewer
		setupViewerBehaviors ( m_Viewer );

		// Enable Tooltips
		ColumnViewerToolTipSupport.enableFor ( m_Viewer );

		// Enable Content
		m_Viewer.setContentProvider ( new CTWContentProvider () );

		//------------------------------
		// Enable Sort
		m_ViewerComparator = createCTWViewerComparator ();
		// Set before any column exists; addColumn later registers each column's value comparator
		// in this same instance.
		m_Viewer.setComparator ( m_ViewerComparator );

		// A subclass may name an initial sort column. setColumn on a fresh comparator takes that
		// column with direction UP, and the next step applies the subclass direction. Only the
		// comparator changes here; the header's sort arrow is set on a header click or in
		// restoreViewSettings.
		final String strInitialSortColName = getInitialSortColumnName ();
		if ( strInitialSortColName != null ) {

			m_ViewerComparator.setColumn ( strInitialSortColName );
		}

		m_ViewerComparator.setDirection ( getInitialSortColumnDirection () );
	}
	
	/**
	 * @return the comparator that sorts the tree by the chosen column
	 */
	protected CTWViewerComparator createCTWViewerComparator () {

		// Called once while the tree area is built; override to supply a subclass.
		return new CTWViewerComparator ( this );
	}

	/**
	 * Called when the user changed the view settings (sort column or direction, column widths),
	 * e.g. to persist them at once.
	 */
	protected void handleViewSettingsChanged () {
	}

	protected String getInitialSortColumnName () {
		
		// Null means no initial sort, so rows keep the order the input gives.
		return null;
	}
	
	protected int getInitialSortColumnDirection () {
		
		// Only has an effect together with an initial column: a header click on a different column
		// resets the direction to UP.
		return SWT.UP;
	}

	private void createEmptyResultInfoArea ( final Composite cmpParent ) {

		// Area empty result info
		m_CmpEmptyResultInfoArea = new Composite ( cmpParent, SWT.NONE );
		// Uses the list background colour, which the message text copies below.
		m_CmpEmptyResultInfoArea.setBackground ( cmpParent.getDisplay ().getSystemColor ( SWT.COLOR_LIST_BACKGROUND ) );

		final GridData emptyResultInfoData = new GridData ( SWT.FILL, SWT.FILL, true, false );
		// Height 0 keeps the area collapsed until handleResultChange finds the tree without rows.
		emptyResultInfoData.heightHint = 0;
		m_CmpEmptyResultInfoArea.setLayoutData ( emptyResultInfoData );
		final GridLayout emptyResultInfoLayout = new GridLayout ();
		emptyResultInfoLayout.marginHeight = 0;
		emptyResultInfoLayout.marginWidth = 0;
		m_CmpEmptyResultInfoArea.setLayout ( emptyResultInfoLayout );

		// Wired like the tree's menu: the menu is emptied and filled again each time it opens,
		// using the node selected in the tree.
		final MenuManager mm = new MenuManager ();
		mm.setRemoveAllWhenShown ( true );
		mm.addMenuListener ( new IMenuListener () {

			@Override
			public void menuAboutToShow ( final IMenuManager manager ) {

				handleFillContextMenu ( manager, getSelectedCTWN () );
			}
		} );

		final Menu popup = mm.createContextMenu ( m_CmpEmptyResultInfoArea );
		m_CmpEmptyResultInfoArea.setMenu ( popup );

		// Read-only, wrapping and centred, drawn in the inactive title colour.
		m_txtEmptyResultInfo = new Text ( m_CmpEmptyResultInfoArea, SWT.CENTER | SWT.WRAP | SWT.READ_ONLY | SWT.MULTI );
		m_txtEmptyResultInfo.setForeground ( m_CmpEmptyResultInfoArea.getDisplay ().getSystemColor ( SWT.COLOR_TITLE_INACTIVE_FOREGROUND ) );
		m_txtEmptyResultInfo.setBackground ( m_CmpEmptyResultInfoArea.getBackground () );
		m_txtEmptyResultInfo.setLayoutData ( new GridData ( SWT.CENTER, SWT.TOP, true, true ) );
		m_txtEmptyResultInfo.setData ( "TEST_COMP_NAME",
									   CtwJubulaKeyBuilder.getEmptyResultKey ( m_strJubulaComponentBaseKey ) );

		// m_strEmptyMessage is only set by setEmptyInputMessage, so unless a subclass overrides
		// getEmptyResultMessage this is null during construction and the text stays empty.
		final String strEmptyResultMsg = getEmptyResultMessage ( false );
		if ( strEmptyResultMsg != null ) {

			m_txtEmptyResultInfo.setText ( strEmptyResultMsg );
		}

		setupEmptyResultInfoBehaviors ( m_CmpEmptyResultInfoArea, m_txtEmptyResultInfo );
	}

	private void setupEmptyResultInfoBehaviors ( final Composite cmpParent, final Text txt ) {

		// Hook your custom ToolActions here
		// Use ToolActionManager is recommended
		setupCustomEmptyResultInfoBehaviors ( cmpParent, txt );
	}

	protected void setupCustomEmptyResultInfoBehaviors ( final Composite cmpParent, final Text txt ) {

		// Empty
	}

	protected int getTreeStyle () {
		
		// Without SWT.MULTI the tree allows one selected row; FULL_SELECTION highlights the whole
		// row. A subclass adds SWT.MULTI for getSelections to return more than one node.
		return SWT.V_SCROLL | SWT.FULL_SELECTION;
	}
	
	protected void setupTreeOccurrence ( final Tree tree ) {
		
		tree.setHeaderVisible ( true );
		tree.setLinesVisible ( false );		
	}

	private void setupToolbarBehaviors ( final ToolBar tb ) {

		// Empty
	}

	private void setupTextFilterBehaviors ( final Text txt ) {

		// Enter reaches updateFilter through handleTextFilterEnterPressed, so in this class the
		// filter applies on Enter and not on each keystroke.
		txt.addKeyListener ( new KeyListener () {

			public void keyReleased ( final KeyEvent e) {

				handleTextFilterKeyReleased ( e );
			}

			public void keyPressed ( final KeyEvent e) {

				handleTextFilterKeyPressed ( e );
			}
		} );

		// Set up custom behaviors
		setupCustomTextFilterBehavior ( txt );

		// Show / Hide
		setShowTextFilter ( m_bShowFilter );
	}

	private void setupPopUpFilterBehaviors ( final ToolItem tiPopUpFilter ) {

		tiPopUpFilter.addSelectionListener ( new SelectionAdapter () {

			public void widgetSelected( final SelectionEvent e ) {

				handlePopUpFilterSelected ( e );
			}
		} );

		// Set up custom behaviors
		setupCustomPopUpFilterBehavior ( tiPopUpFilter );
	}

	private void setUpFilterResetBehaviour ( final ToolItem tiFilterReset ) {

		tiFilterReset.addSelectionListener ( new SelectionAdapter () {

			public void widgetSelected ( final SelectionEvent e ) {

				// Restores the default options and clears the text; if the provider returns equal
				// default sets, updateFilter then finds isCustomFiltered false and disables this
				// button again.
				m_advancedFilters = m_filterProvider.getDefaultCheckedFilterOptions ();
				m_txtFilter.setText ( "" );
				updateFilter ();
			}
		} );
		// Disabled until a custom filter is active.
		tiFilterReset.setEnabled ( false );
	}

	private void handleTextFilterKeyPressed ( final KeyEvent e ) {

		// SWT.CR is the main Enter key and SWT.KEYPAD_CR the one on the numeric keypad; both apply
		// the filter.
		if ( e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR ) {

			handleTextFilterEnterPressed ( e );
		} else {

			handleTextFilterCustomKeyPressed ( e );
		}
	}

	protected void handleTextFilterEnterPressed ( final KeyEvent e ) {

		updateFilter ();
	}

	protected void updateFilter () {

		// Rebuilds the viewer's filters from scratch: one CustomViewerFilter or none, and none
		// clears filtering. setFilters makes the viewer refresh, so this call also re-reads the
		// rows after a filter change.
		final List<ViewerFilter> filters = new ArrayList<> ();
		String strDescr;
		// While the field is hidden its text is ignored, so leftover text in a hidden field
		// filters nothing.
		if ( m_bShowFilter ) {

			strDescr = m_txtFilter.getText ().trim ();
		} else {

			strDescr = "";
		}
		// Example: text "  abc " with no checked options installs one filter on "abc"; empty text
		// with no options installs none, so every node shows.
		if ( !strDescr.isEmpty () || !m_advancedFilters.isEmpty () ) {

			// Defaultmäßig Filterung anhand der Beschreibung
			filters.add ( new CustomViewerFilter ( strDescr, m_advancedFilters ) );
		}

		final ViewerFilter[] viewerFilters = new ViewerFilter[filters.size ()];
		m_Viewer.setFilters ( filters.toArray ( viewerFilters ) );

		// Only the checked options decide the flag passed on: a text filter alone passes false, so
		// the unfiltered empty-result message is chosen.
		if ( m_advancedFilters.equals (
							m_filterProvider.getDefaultCheckedFilterOptions () ) ) {

			handleResultChange ( false );
		} else {

			handleResultChange ( true );
		}

		handleFilterUpdated ();
	}

	protected void handleFilterUpdated () {

		// CustomFilterState change

		if ( isCustomFiltered () ) {

			// Expands the whole tree so that matches below collapsed parents become visible.
			setExpanded ( true );

			m_tiResetFilter.setEnabled ( true );
		} else {

			m_tiResetFilter.setEnabled ( false );
		}
	}

	protected void setupCustomTextFilterBehavior ( final Text filterTxt ) {

		// Empty
	}

	protected void handleTextFilterCustomKeyPressed ( final KeyEvent e ) {

		// Empty
	}

	private void handleTextFilterKeyReleased ( final KeyEvent e ) {

		// Custom reactions
		handleTextFilterCustomKeyReleased ( e );
	}

	protected void handleTextFilterCustomKeyReleased ( final KeyEvent e ) {

		// Empty
	}

	protected void setupCustomPopUpFilterBehavior ( final ToolItem tiPopUpFilter ) {

		// Empty
	}

	private void handlePopUpFilterSelected ( final SelectionEvent e ) {

		if ( m_tiPopUpFilter.getSelection () ) {

			closePopUpFilter ( e );
		} else {

			openPopUpFilter ();
		}
	}

	private void closePopUpFilter ( final SelectionEvent e ) {

		handleCustomClosePopUpFilter ( e );
	}

	private void openPopUpFilter () {

		// Open Filter
		final PopUpFilterDialog filterDlg = new PopUpFilterDialog (
																		m_tiPopUpFilter.getParent (),
																		m_tiPopUpFilter.getBounds (),
																		m_filterProvider,
																		m_advancedFilters
		);

		// Blocks until the dialog closes. Only return code 30 takes over the dialog's checked
		// options; any other code leaves the filter unchanged.
		final int iReturnCode = filterDlg.open ();
		if ( iReturnCode == 30 ) {

			m_advancedFilters = filterDlg.getCheckedFilterElements();
			updateFilter ();
		}
	}

	protected void handleCustomClosePopUpFilter ( final SelectionEvent e ) {

		// Empty
	}

	protected String getFilterMessage () {

		// Localized hint text looked up by key; used as the field's message and compared in
		// getFilterText.
		return CTWMessages.getInstance ().getStaticText (
															"S_ComfortTreeWidget_FilterMessage" );
	}

	protected String getEmptyResultMessage ( final boolean bFiltered ) {

		// Ignores bFiltered here; subclasses can return different texts for the filtered and
		// unfiltered case, and handleResultChange asks for them only while no message was set.
		return m_strEmptyMessage;
	}

	public void setEmptyInputMessage ( final String strEmptyResultMessage ) {

		// Stored so handleResultChange keeps showing it after later result changes; null clears
		// the stored message but leaves the current text as it is.
		m_strEmptyMessage = strEmptyResultMessage;

		if ( strEmptyResultMessage != null ) {

			m_txtEmptyResultInfo.setText ( strEmptyResultMessage );
		}
	}

	private void setupTreeMenus ( final Tree tree ) {

		// setRemoveAllWhenShown empties the menu before each showing, so handleFillContextMenu
		// fills it again for the current selection.
		final MenuManager mm = new MenuManager ();
		mm.setRemoveAllWhenShown ( true );
		mm.addMenuListener ( new IMenuListener () {

			@Override
			public void menuAboutToShow ( final IMenuManager manager ) {

				handleFillContextMenu ( manager, getSelectedCTWN() );
			}
		} );

		final Menu popup = mm.createContextMenu ( m_Tree );
		m_Tree.setMenu ( popup );
	}

	/**
	 * @eventType context menü about to show
	 */
	protected void handleFillContextMenu ( final IMenuManager manager, final ICTWNode selectedNode ) {

		// Hook your ContextMenu items here
		// Use ToolActionManager is recommended
		handleCustomFillContextMenu ( manager, selectedNode );
	}

	protected void handleCustomFillContextMenu ( final IMenuManager manager, final ICTWNode selectedNode ) {

		// Empty
	}

	private void setupTreeBehaviors ( final Tree tree ) {

		tree.addTraverseListener ( new TraverseListener () {

			@Override
			public void keyTraversed ( final TraverseEvent e ) {

				handleTraversal ( e );
			}
		} );

		tree.addKeyListener ( new KeyListener () {

			@Override
			public void keyReleased ( final KeyEvent e ) {

				handleKeyReleased ( e );
			}

			@Override
			public void keyPressed ( final KeyEvent e ) {

				handleKeyPressed ( e );
			}
		} );

		// Hook your custom ToolActions here
		// Use ToolActionManager is recommended
		setupCustomTreeBehaviors ( tree );
	}

	protected void setupCustomTreeBehaviors ( final Tree tree ) {

		// Empty
	}

	/**
	 * @param e
	 */
	protected void handleTraversal ( final TraverseEvent e ) {

		// Only Tab, Shift+Tab and the arrow traversals are dispatched; other traversal kinds keep
		// SWT's default handling.
		if ( e.detail == SWT.TRAVERSE_TAB_NEXT ) {
			// Tab

			handleTraverseTabNext ( e );
		} else if ( e.detail == SWT.TRAVERSE_TAB_PREVIOUS ) {
			// Shift+Tab

			handleTraverseTabPrevious ( e );
		} else if ( e.detail == SWT.TRAVERSE_ARROW_NEXT ) {
			// Arrow next

			handleTraverseArrowNext ( e );
		} else if ( e.detail == SWT.TRAVERSE_ARROW_PREVIOUS ) {
			// Arrow previous

			handleTraverseArrowPrevious ( e );
		}
	}

	protected void handleTraverseTabNext ( final TraverseEvent e ) {

		// doit false together with detail NONE cancels the traversal, so Tab does not move the
		// focus out of the tree; selectNext is then called instead.
		e.doit = false;
		e.detail = SWT.TRAVERSE_NONE;
		selectNext ();
	}

	protected void handleTraverseTabPrevious ( final TraverseEvent e ) {

		e.doit = false;
		e.detail = SWT.TRAVERSE_NONE;
		selectPrevious ();
	}

	protected void handleTraverseArrowNext ( final TraverseEvent e ) {

		// Empty
	}

	protected void handleTraverseArrowPrevious ( final TraverseEvent e ) {

		// Empty
	}

	/**
	 * @param e
	 */
	private void handleKeyPressed ( final KeyEvent e ) {

		// MOD1 is Ctrl, or Command on macOS. With it, + and - act on the whole subtree of the
		// first selected node, and any other key goes to the custom hook.
		if ( ( e.stateMask & SWT.MOD1 ) == SWT.MOD1 ) {

			if ( e.character == '+' ) {

				handleSelectedElementExpandAll ();
			} else if ( e.character == '-' ) {

				handleSelectedElementCollapseAll ();
			} else {

				handleCustomKeyPressed ( e );
			}

		} else if ( e.keyCode == SWT.F2 ) {
			// F2

			handleF2Pressed ( e );
		} else if ( e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR ) {
			// Enter

			handleEnterPressed ( e );
		} else {

			handleCustomKeyPressed ( e );
		}
	}

	protected final void handleSelectedElementExpandAll () {

		// Uses only the first selected element; an empty selection or a node without children does
		// nothing. ALL_LEVELS expands every descendant too.
		final StructuredSelection sel = (StructuredSelection)m_Viewer.getSelection ();
		final Object objFirstElement = sel.getFirstElement ();
		if ( objFirstElement != null ) {
			if ( m_Viewer.isExpandable ( objFirstElement ) ) {

				m_Viewer.expandToLevel ( objFirstElement, AbstractTreeViewer.ALL_LEVELS );
			}
		}
	}

	protected final void handleSelectedElementCollapseAll () {

		// Same rule as expand-all: first selected element only, collapsing it together with all
		// its descendants.
		final StructuredSelection sel = (StructuredSelection)m_Viewer.getSelection ();
		final Object objFirstElement = sel.getFirstElement ();
		if ( objFirstElement != null ) {
			if ( m_Viewer.isExpandable ( objFirstElement ) ) {

				m_Viewer.collapseToLevel ( objFirstElement, AbstractTreeViewer.ALL_LEVELS );
			}
		}
	}

	/**
	 * @param e
	 */
	protected void handleF2Pressed ( final KeyEvent e ) {

		// Empty
	}

	/**
	 * @param e
	 */
	protected void handleEnterPressed ( final KeyEvent e ) {

		// Empty
	}

	/**
	 * @param e
	 */
	private void handleKeyReleased ( final KeyEvent e ) {

		handleCustomKeyReleased ( e );
	}

	/**
	 * @param e
	 */
	protected void handleCustomKeyPressed ( final KeyEvent e ) {

		// Empty
	}

	/**
	 * @param e
	 */
	protected void handleCustomKeyReleased ( final KeyEvent e ) {

		// Empty
	}

	private void setupViewerBehaviors ( final TreeViewer viewer ) {

		viewer.addSelectionChangedListener ( new ISelectionChangedListener () {

			/**
			 * @eventType selection change
			 */
			@Override
			public void selectionChanged ( final SelectionChangedEvent e ) {

				// Each selection change first re-syncs the tool items' enabled and checked states
				// with the newly selected node, then runs the custom hook.
				handleSelectionChange ( e );
			}
		} );

		viewer.addDoubleClickListener ( new IDoubleClickListener () {

			public void doubleClick ( final DoubleClickEvent e ) {

				handleDoubleClick ( e );
			}
		} );

		setupCustomViewerBehaviors ( viewer );

	}

	protected void setupCustomViewerBehaviors ( final TreeViewer viewer ) {

		// Empty
	}

	/**
	 * @param e
	 * @eventType selection change
	 */
	protected void handleSelectionChange ( final SelectionChangedEvent e ) {

		// Update ToolBar
		updateToolbar ();

		// Custom reactions
		handleCustomSelectionChange ( e );
	}

	protected void handleCustomSelectionChange ( final SelectionChangedEvent e ) {

		// Empty
	}

	/**
	 * @param e
	 * @eventType double click
	 */
	protected void handleDoubleClick ( final DoubleClickEvent e ) {

		// Empty
	}

	public void addListener ( final ICTWUIListener listener ) {

		// Synchronized on the list, like removeListener and the notify methods. A listener already
		// present is not added twice, so it hears each event once.
		synchronized ( m_RegisteredListener ) {

			if ( !m_RegisteredListener.contains ( listener ) ) {

				m_RegisteredListener.add ( listener );
			}
		}
	}

	public void removeListener ( final ICTWUIListener listener ) {

		synchronized ( m_RegisteredListener ) {

			// Removing a listener that was never added changes nothing.
			m_RegisteredListener.remove ( listener );
		}
	} 

	public void setLayoutData ( final Object objLayoutData ) {
		
		// Stored even when the tree is gone or not yet created, and applied to the root composite
		// only when it exists.
		m_LayoutData = objLayoutData;
		
		if ( !checkWidget () ) return;
		
		if ( getRootComposite () != null ) {
		
			getRootComposite ().setLayoutData ( m_LayoutData );
		}
	}

	public void setBackground ( final Color color ) {

		if ( !checkWidget () ) return;

		getRootComposite ().setBackground ( color );
	}

	@Deprecated ( since = "4.2.0" )
	/**
	 * 
	 * @param strName Logical value on which BackingCollectionNodes can access the desired data from their underlying BusinessObjects
	 * @param strLabel UI text shown in the column header
	 * @param initialLayoutData
	 * @deprecated since 4.2.0, use addColumn(CTWColumnDefinition colDef)
	 */
	public void addColumn ( final String strName,
							final String strLabel,
							final ColumnWeightData initialLayoutData ) {

		addColumn ( strName, strLabel, initialLayoutData, false );
	}

	@Deprecated ( since = "4.2.0" )
	/**
	 * 
	 * @param strName  Logical value on which BackingCollectionNodes can access the desired data from their underlying BusinessObjects
	 * @param strLabel UI text shown in the column header
	 * @param initialLayoutData
	 * @param mayBeEditable
	 * @deprecated since 4.2.0, use addColumn(CTWColumnDefinition colDef)
	 */
	public void addColumn ( final String strName,
							final String strLabel,
							final ColumnWeightData initialLayoutData,
							final boolean mayBeEditable ) {

		addColumn ( strName, strLabel, initialLayoutData, mayBeEditable, false );
	}

	@Deprecated ( since = "4.2.0" )
	/**
	 * 
	 * @param strName  Logical value on which BackingCollectionNodes can access the desired data from their underlying BusinessObjects
	 * @param strLabel UI text shown in the column header
	 * @param initialLayoutData
	 * @param mayBeEditable
	 * @param isSortable present the column as an CTWStringValueColumn
	 * @deprecated since 4.2.0, use addColumn(CTWColumnDefinition colDef)
	 */
	public void addColumn ( final String strName,
							final String strLabel,
							final ColumnWeightData initialLayoutData,
							final boolean mayBeEditable,
							final boolean isSortable ) {


		// Rejects a null name or null layout data before any column is created.
		if ( strName == null ) {

			throw new IllegalArgumentException ( "-null- is not a valid argument for name!" );
		}

		if ( initialLayoutData == null ) {

			throw new IllegalArgumentException ( "-null- is not a valid argument for layoutData!" );
		}
		
		final CTWColumnDefinition colDef;
		// A sortable column is modelled as a CTWStringValueColumnDefinition, otherwise as a plain
		// CTWColumnDefinition; whether sorting works then depends on the value comparator the
		// definition returns.
		if ( isSortable ) {

			colDef = new CTWStringValueColumnDefinition ( strName, strLabel, initialLayoutData );
		} else {
			
			colDef = new CTWColumnDefinition ( strName, strLabel, initialLayoutData );
		}
		
		colDef.setEditable ( mayBeEditable );
		
		addColumn ( colDef );
	}
	
	public void addColumn ( final CTWColumnDefinition colDef ) {

		// Does nothing on a disposed tree or before the tree exists.
		if ( !checkWidget () ) return;

		final String    strName          = colDef.getName ();
		final ColumnLayoutData   layoutData = colDef.getLayoutData ();
		// Columns are appended in call order; persistViewSettings and restoreViewSettings pair
		// weights with columns in this order.
		final TreeViewerColumn   viewerCol  = new TreeViewerColumn ( m_Viewer, colDef.getValueAlignment () );
		final Comparator<? extends ICTWNode> valueComparator = colDef.getValueComparator ();
		
		// Defaults
		viewerCol.getColumn ().setText ( colDef.getLabel () );
		// The name stored here lets setVisibleColumns and restoreViewSettings find the column by
		// its definition name.
		viewerCol.getColumn ().setData ( COLUMN_NAME_KEY, strName );
		viewerCol.getColumn ().addListener ( SWT.Resize, e -> {
			// only a resize by the user, not one of the layout while the widget is built
			if ( m_Tree.isVisible () && m_Tree.getDisplay ().getCursorControl () == m_Tree ) {

				handleViewSettingsChanged ();
			}
		} );
		viewerCol.getColumn ().setResizable ( layoutData.resizable );
		
		// LabelProvider
		viewerCol.setLabelProvider ( getCTWLabelProvider ( strName ) );

		//------------------------------
		// Set Layout
		m_TreeLayout.setColumnData ( viewerCol.getColumn (), layoutData );

		// Editing is enabled per column; SimpleEditingSupport still edits only rows whose node is
		// an IEditableCTWNode.
		if ( colDef.isEditable () ) {

			viewerCol.setEditingSupport ( new SimpleEditingSupport ( m_Viewer, strName ) );
		}

		// Enable Sort
		if ( valueComparator != null ) {
			
			// Without a value comparator no click listener is added, so clicks on this header do
			// nothing and the column is never the sort column.
			m_ViewerComparator.assignComparatorToColumn (strName, valueComparator);
						 
			// Each click calls setColumn, which toggles the direction on the current sort column
			// and starts at UP on another.
			viewerCol.getColumn ().addSelectionListener ( 
										getCTWSelectionAdapter ( viewerCol, strName ) );
		}
	}

	public void setInput ( final ICTWInput ctwInput ) {

		// Detaches from the old input first, so it no longer sends its changes to this widget.
		if ( m_Input != null ) {

			m_Input.removeListener ( this );
		}

		m_Input = ctwInput;

		// The new input is stored even on a disposed widget, but then it is neither shown nor
		// listened to.
		if ( !checkWidget () ) return;

		// Order matters: the viewer gets the input, the tool items follow the selection,
		// updateFilter applies filters and sizes the empty-result area, and only then is the
		// initial selection picked among the visible roots.
		m_Viewer.setInput ( m_Input );

		updateToolbar ();

		updateFilter ();

		if ( m_Input != null ) {

			setInitialSelection ();

			// Listening starts only once the viewer shows the new input.
			m_Input.addListener ( this );
		}

		// Also runs for a null input: it refreshes the empty-result area and tells listeners that
		// the input is now null.
		notifyInputChanged ();
	}
	
	public void setFocus() {

		if ( !checkWidget () ) return;

		m_Tree.setFocus();
	}

	public void setShowToolActions ( final boolean bShowToolActions ) {

		m_bShowToolActions = bShowToolActions;

		if ( !checkWidget () ) return;

		updateToolbar ();

		// Making the toolbar invisible alone keeps its space; updateHeaderLayout also excludes the
		// top area and separator when nothing in them is shown.
		m_Toolbar.setVisible ( m_bShowToolActions );

		updateHeaderLayout ();

		getRootComposite ().layout ();
	}

	public void setShowTextFilter ( final boolean bShowFilter ) {

		m_bShowFilter = bShowFilter;

		if ( !checkWidget () ) return;

		m_txtFilter.setVisible ( bShowFilter );
		((GridData)m_txtFilter.getLayoutData ()).exclude = !bShowFilter;

		updateHeaderLayout ();

		getRootComposite ().layout ();

		// Re-applies the filter, because the text counts only while the field is shown.
		updateFilter ();
	}

	public void setAdvancedFilter ( final Set<String> filterIds ) {

		// Ids are matched against every option of the provider's tree at any depth; unknown ids
		// are dropped, and an empty set unchecks all options.
		final Set<ICTWFilterOption> filterFos = new HashSet<> ();

		for ( final ICTWFilterOption curFilterOptions : getAvailableFilterOptions () ) {

			if ( filterIds.contains ( curFilterOptions.getID () ) ) {

				filterFos.add ( curFilterOptions );
			}
		}

		m_advancedFilters = filterFos;

		updateFilter ();
	}

	private List<ICTWFilterOption> getAvailableFilterOptions () {

		final List<ICTWFilterOption> availableFilterOptions = new ArrayList<> ();

		addFilterOptions ( m_filterProvider.getRootFilterOptions (), availableFilterOptions );

		return availableFilterOptions;
	}

	// Depth-first walk that adds an option's children before the option itself. Example: root A
	// with children A1 and A2, then root B, gives A1, A2, A, B.
	private void addFilterOptions (
									final List<ICTWFilterOption> parentFilterOptions,
									final List<ICTWFilterOption> targetFilterOptions ) {

		for ( final ICTWFilterOption curParentFilterOption : parentFilterOptions ) {

			if ( curParentFilterOption.hasChildren () ) {

				addFilterOptions ( curParentFilterOption.getChildren (), targetFilterOptions );
			}

			targetFilterOptions.add ( curParentFilterOption );
		}
	}

	protected String getFilterText () {

		String strFilterText = m_txtFilter.getText ();

		// Text equal to the localized hint counts as no filter text.
		if ( strFilterText.equals ( getFilterMessage () ) ) {

			strFilterText = "";
		}

		return strFilterText;
	}

	private void updateHeaderLayout () {
		
		// The header disappears only when no tool actions are shown, there is no text filter and
		// the provider has no pop-up options; the separator goes with it.
		if ( !m_bShowToolActions  &&  !m_bShowFilter  &&
			 m_filterProvider.getRootFilterOptions ().isEmpty () ) {
			
			((GridData)m_cmpTopArea.getLayoutData ()).exclude = true;
			((GridData)m_lblSeparator.getLayoutData ()).exclude = true;
		}
		else {
			
			((GridData)m_cmpTopArea.getLayoutData ()).exclude = false;
			((GridData)m_lblSeparator.getLayoutData ()).exclude = false;
		}
	}

	public void setEnabled ( final boolean bEnabled ) {

		if ( !checkWidget () ) return;

		getRootComposite ().setEnabled ( bEnabled );
		m_Toolbar.setEnabled ( bEnabled );
		m_Tree.setEnabled ( bEnabled );
		m_txtFilter.setEnabled ( bEnabled );
		m_Tree.layout ();
	}

	public void setExpanded ( final boolean bExpanded ) {

		if ( !checkWidget () ) return;

		if ( bExpanded ) {

			m_Viewer.expandAll ();
		} else {

			m_Viewer.collapseAll ();
		}
	}

	public List<ICTWNode> getExpandedElements () {
		
		// Only ICTWNode elements are returned, in a new list.
		final List<ICTWNode> expandedNodes = new ArrayList<> ();
		
		for ( final Object objExpandedElement : m_Viewer.getExpandedElements () ) {
			
			if ( objExpandedElement instanceof ICTWNode ) {
				
				expandedNodes.add ( (ICTWNode)objExpandedElement );
			}
		}
		
		return expandedNodes;
	}

	public void setExpandedElements ( final List<ICTWNode> expandedNodes ) {

		if ( !checkWidget () ) return;

		m_Viewer.setExpandedElements ( expandedNodes.toArray () );
	}

	public void revealNodes ( final List<ICTWNode> nodes ) {

		if ( !checkWidget () ) return;

		final HashSet<ICTWNode> expandedNodes = new HashSet<> ();

		for ( final ICTWNode curNode : nodes ) {

			// getAbsolutePath runs from the node up to its root. Removing the node leaves only its
			// ancestors, so the node becomes visible without being expanded itself. Shared
			// ancestors are kept once by the set.
			final List<ICTWNode> path = getAbsolutePath ( curNode );
			path.remove ( curNode );

			expandedNodes.addAll ( path );
		}

		m_Viewer.setExpandedElements ( expandedNodes.toArray () );
	}

	public ICTWNode getSelection () {

		// Null on a disposed widget as well as with nothing selected; with several selected rows,
		// the node of the first item.
		if ( !checkWidget () ) return null;

		return getSelectedCTWN ();
	}
	
	public List<ICTWNode> getSelections () {
		
		if ( !checkWidget () ) return null;
		
		return getSelectedCTWNs ();
	}
	
	public void select ( 	final ICTWNode ctwn ) {
		
		select ( ctwn, false );
	}
	
	public void select ( 	final ICTWNode ctwn, 
							final boolean bBringSCNToTop ) {

		if ( !checkWidget () ) return;

		// reveal=true scrolls to the node and expands its parents so that it becomes visible.
		m_Viewer.setSelection ( new StructuredSelection ( ctwn ), true );

		if ( bBringSCNToTop ) {

			// findItem only finds nodes that already have a tree item, such as one just revealed
			// above; without an item, the top row stays as it is.
			final TreeItem selectedItem = m_Viewer.getCachedItem ( ctwn );

			if ( selectedItem != null ) {

				m_Tree.setTopItem ( selectedItem );
			}
		}
	}

	public boolean isCustomFiltered () {

		// Custom means the checked options differ from the provider defaults, or the filter field
		// holds text other than its hint.
		boolean bIsAdvancedFilteringActive = !m_advancedFilters.equals (
											m_filterProvider.getDefaultCheckedFilterOptions () );

		boolean bIsTextFilteringActive = !getFilterText ().equals ( "" );

		if ( bIsAdvancedFilteringActive || bIsTextFilteringActive ) {

			return true;
		} else {

			return false;
		}
	}

	final protected void notifyInputChanged () {

		synchronized ( m_RegisteredListener ) {

            // Runs under the listener lock, so the empty-result area and selection are updated
            // before any listener hears of the new input.
            handleResultChange ( false );

            for ( final ICTWUIListener curListener : m_RegisteredListener ) {

				curListener.inputChanged ( m_Input );
			}
		}
	}
	
	final protected void notifyDataChanged () {

		synchronized ( m_RegisteredListener ) {

			// The ICTWListener callbacks below call these notifiers only on the UI thread, so
			// listeners run there.
			for ( final ICTWUIListener curListener : m_RegisteredListener ) {

				curListener.dataChanged ();
			}
		}
	}
	
	final protected void notifyVisibleContentChanged () {

		synchronized ( m_RegisteredListener ) {

			for ( final ICTWUIListener curListener : m_RegisteredListener ) {

				curListener.visibleContentChanged ();
			}
		}
	}

	@Override
    protected void disposeAdditionalResources() {

	    if ( m_Input != null ) {

	        // Unregisters so the input no longer calls this widget's listener methods after
	        // dispose.
	        m_Input.removeListener ( this );
	    }

	    m_bndlRsrcMngr.dispose();
	}

	final protected boolean checkWidget () {

		// False before the constructor has created the tree and after the tree is disposed; the
		// public methods return quietly in both cases.
		if ( m_Tree == null || m_Tree.isDisposed () ) {

			return false;
		} else {

			return true;
		}
	}

	protected void setInitialSelection () {

		// Uses the same text and options as the viewer filter to find visible rows. Example: one
		// root with visible children c1 and c2 selects c1; one root with no visible child selects
		// the root; roots r1 and r2 select r1; no visible root selects nothing.
		final List<? extends ICTWNode> roots = getFilteredRootNodes ();
		if ( !roots.isEmpty () ) {
			if ( roots.size () == 1 ) {

				final ICTWNode rootSCN = roots.get ( 0 );
				final List<? extends ICTWNode> children = getFilteredChildNodes ( rootSCN );
				if ( children.isEmpty () ) {// single root without visible children

					select ( rootSCN );
				} else {// single root: select its first visible child

					select ( children.get ( 0 ) );
				}
			} else {

				select ( roots.get ( 0 ) );
			}
		}
	}

	/**
	 * If the caller did not set all tool actions himself, the UpdateMechanism
	 * gets activated. Set new Tool Actions has to be carried out before the
	 * update process.
	 */
	protected void updateToolbar () {

		// Nothing is built or updated while tool actions are hidden or no manager is set.
		if ( !m_bShowToolActions ) return;
		if ( m_ToolActionMngr == null ) return;

		if ( !m_bToolActionsInitialized ) {

			// The items are built once, from the names the manager lists at that moment; names the
			// manager adds later get no item.
			m_bToolActionsInitialized = true;

			final List<String> toolActionNames = m_ToolActionMngr.getToolActionNames ();
			for ( final String strCurToolActionName : toolActionNames ) {

				// Each item keeps its action name as plain data; the update loop below and
				// ToolActionSelectionListener use it to ask the manager.
				final ToolItem ti = new ToolItem ( m_Toolbar, m_ToolActionMngr.getStyle ( strCurToolActionName ) );
				// Text
				ti.setText ( m_ToolActionMngr.getLabel ( strCurToolActionName ) );
				// Image
				ti.setImage ( m_ToolActionMngr.getImage ( strCurToolActionName ) );
				// Tooltip
				ti.setToolTipText ( m_ToolActionMngr.getTooltip ( strCurToolActionName ) );
				// Set ActionData
				ti.setData ( strCurToolActionName );
				// set TestComponent Name
				ti.setData ( "TEST_COMP_NAME",
							 CtwJubulaKeyBuilder.getToolItemKey ( m_strJubulaComponentBaseKey, strCurToolActionName ) );

				// Set Listener
				ti.addSelectionListener ( new ToolActionSelectionListener ( strCurToolActionName ) );
			}
		}

		// Get Selection
		final ICTWNode selectedNode = getSelectedCTWN ();

		// Update ToolBar
		for ( final ToolItem curItem : m_Toolbar.getItems () ) {

			// Items are matched to actions by the name stored as data; both states follow the
			// first selected node, which may be null.
			curItem.setSelection ( m_ToolActionMngr.isSelected ( (String)curItem.getData (), selectedNode ) );
			curItem.setEnabled ( m_ToolActionMngr.isEnabled ( (String)curItem.getData (), selectedNode ) );
		}
	}

	final protected List<ICTWNode> getAbsolutePath ( final ICTWNode node ) {

		// Holds the node first, then each parent up to the root. Example: leaf L under P under
		// root R gives L, P, R; a null node gives an empty list.
		final ArrayList<ICTWNode> path = new ArrayList<> ();

		ICTWNode currentNode = node;
		while ( currentNode != null ) {

			path.add ( currentNode );

			currentNode = currentNode.getParent ();
		}

		return path;
	}

	protected final ICTWInput getInput () {

		return m_Input;
	}

	final protected boolean selectPrevious () {

		final boolean bDone = false;

		return bDone;
	}

	final protected boolean selectNext () {

		final boolean bDone = false;

		return bDone;
	}

	final protected void setSelection ( final TreeItem gi ) {

		if ( !checkWidget () ) return;

		if ( gi != null ) {
			if ( gi.getData () != null ) {

				// Selects through the item's data, which is the node it shows; an item without
				// data selects nothing.
				m_Viewer.setSelection ( new StructuredSelection ( gi.getData () ) );
			}
		}
	}

	final protected void setSelections ( final List<TreeItem> gis ) {

		if ( !checkWidget () ) return;

		final List<Object> selections = new ArrayList<> ();

		for ( final TreeItem gi : gis ) {

			selections.add ( gi.getData () );
		}

		m_Viewer.setSelection ( new StructuredSelection ( selections ) );
	}

	final protected TreeItem getSelectedItem () {

		TreeItem selection = null;

		final TreeItem[] selections = m_Tree.getSelection ();

		if ( selections != null  &&  selections.length > 0 ) {

			selection = selections[0];
		}

		return selection;
	}

	/**
	 * Returns the currently selected tree items.
	 *
	 * @return
	 */
	final protected List<TreeItem> getSelectedItems () {

		final List<TreeItem> selectionItems = new ArrayList<> ();

		final TreeItem[] selections = m_Tree.getSelection ();
		if ( selections != null ) {

			Collections.addAll ( selectionItems, selections );
		}

		return selectionItems;
	}

	final protected ICTWNode getSelectedCTWN () {

		ICTWNode selectedSCN = null;

		final TreeItem selection = getSelectedItem ();
		if ( selection != null ) {
			// The first selected item's node; data that is not an ICTWNode yields null.
			if ( selection.getData () instanceof ICTWNode ) {

				selectedSCN = (ICTWNode)selection.getData ();
			}
		}

		return selectedSCN;
	}

	final protected List<ICTWNode> getSelectedCTWNs () {

		final List<ICTWNode> selectedSCNs = new ArrayList<> ();

		final List<TreeItem> selections = getSelectedItems ();
		for ( final TreeItem selection : selections ) {

			final Object objData = selection.getData ();
			if ( objData instanceof ICTWNode ) {

				selectedSCNs.add ( (ICTWNode)objData );
			}
		}

		return selectedSCNs;
	}

	protected List<ICTWNode> getFilteredRootNodes () {

		// No input means no visible roots.
		if ( m_Input == null ) return new ArrayList<> ();

		return getFilteredNodes ( m_Input.getRootNodes () );
	}

	protected List<ICTWNode> getFilteredChildNodes ( final ICTWNode parentNode ) {

		return getFilteredNodes ( parentNode.getChildren () );
	}

	protected List<ICTWNode> getFilteredNodes ( final List<? extends ICTWNode> nodes ) {

		final List<ICTWNode> filteredNodes = new ArrayList<> ();

		// A new filter built from the current text and options; its select does not use the parent
		// element, so null is passed for it.
		final CustomViewerFilter filter = new CustomViewerFilter ( getFilterText (),m_advancedFilters );
		for ( final ICTWNode curRootNode : nodes ) {

			if ( filter.select ( m_Viewer, null, curRootNode ) ) {

				filteredNodes.add ( curRootNode );
			}
		}

		return filteredNodes;
	}

	final protected void refresh ( final ICTWNode ctwn ) {

		// refresh re-reads the node's children from the content provider, whereas update below
		// only redraws the node's own labels.
		m_Viewer.refresh ( ctwn );

		updateToolbar ();
	}

	final protected void update ( final ICTWNode ctwn ) {

		m_Viewer.update ( ctwn, null );

		updateToolbar ();
	}

	private void handleResultChange ( final boolean bFiltered ) {

		// The custom hook runs first, before the message and layout change.
		handleCustomResultChange ( bFiltered );

		String strEmptyResultMsg = null;
		// A message from setEmptyInputMessage wins; otherwise the overridable
		// getEmptyResultMessage decides by bFiltered. With no message at all, the layout is left
		// as it is.
		if ( m_strEmptyMessage == null ) {

			strEmptyResultMsg = getEmptyResultMessage ( bFiltered );
		} else {

			strEmptyResultMsg = m_strEmptyMessage;
		}
		if ( strEmptyResultMsg != null ) {

			m_txtEmptyResultInfo.setText ( strEmptyResultMsg );

			// Item count is the number of visible root rows. With none, the tree area shrinks to
			// twice the header height so the header stays, and the message area takes the rest;
			// otherwise the message area collapses to height 0.
			if ( m_Tree.getItemCount () == 0 ) {

				final GridData treeData = new GridData ( SWT.FILL, SWT.FILL, true, false );
				treeData.heightHint = m_Tree.getHeaderHeight () * 2;
				m_CmpTreeArea.setLayoutData ( treeData );
				
				m_CmpEmptyResultInfoArea.setLayoutData ( new GridData ( SWT.FILL, SWT.FILL, true, true ) );
			} else {

				m_CmpTreeArea.setLayoutData ( new GridData ( SWT.FILL, SWT.FILL, true, true ) );
				
				final GridData emptyResultInfoData = new GridData ( SWT.FILL, SWT.FILL, true, false );
				emptyResultInfoData.heightHint = 0;
				m_CmpEmptyResultInfoArea.setLayoutData ( emptyResultInfoData );
			}

			// changed and all are true so the swapped layout data take effect in the nested
			// composites too.
			getRootComposite ().layout ( true, true );
		}

		// Whenever nothing is selected after a change, the initial selection rule picks a visible
		// row again.
		if ( getSelection () == null ) {

			setInitialSelection ();
		}
	}

	/**
	 * Turns the redraw of the tree on or off, e.g. around many changes.
	 */
	public void setRedraw ( final boolean bRedraw ) {

		if ( !checkWidget () ) return;

		m_Tree.setRedraw ( bRedraw );
	}

	/**
	 * @return the number of root nodes shown, i.e. those that pass the filter
	 */
	public int getVisibleRootItemCount () {

		if ( !checkWidget () ) return 0;

		return m_Tree.getItemCount ();
	}

	/**
	 * Selects the nodes and scrolls the first into view.
	 */
	public void setSelection ( final List<ICTWNode> nodes ) {

		if ( !checkWidget () ) return;

		m_Viewer.setSelection ( new StructuredSelection ( nodes ), true );
	}

	/**
	 * Shows only the columns with the given names; the others get no width. Columns that are
	 * shown again get an equal share of the width.
	 */
	public void setVisibleColumns ( final List<String> visibleColumnNames ) {

		if ( !checkWidget () ) return;

		for ( final TreeColumn col : m_Tree.getColumns () ) {

			// Matches each column by the name stored under COLUMN_NAME_KEY. A shown column with
			// nonzero width keeps its layout data; a hidden one gets 0 pixels and can no longer be
			// resized.
			final boolean bVisible = visibleColumnNames.contains ( col.getData ( COLUMN_NAME_KEY ) );
			if ( bVisible ) {

				// Example: hide b and c of a, b and c, then show all: b and c have width 0 and get
				// weight 10 each, while a keeps its data.
				if ( col.getWidth () == 0 ) {

					m_TreeLayout.setColumnData ( col, new ColumnWeightData ( 10, true ) );
				}
			} else {

				m_TreeLayout.setColumnData ( col, new ColumnPixelData ( 0, false ) );
			}
		}
		// changed and all are true so the tree area recomputes the column widths at once.
		m_CmpTreeArea.layout ( true, true );
	}

	/**
	 * Stores sort column and direction, the column weights and the checked filter options under
	 * keys that start with the base key.
	 */
	public void persistViewSettings ( final ISsyViewSettings viewSettings, final String strBaseKey ) {

		if ( !checkWidget () ) return;

		final String strSortColumn = getSortColumnName ();
		// No sort column is stored as an empty string, which restoreViewSettings skips.
		viewSettings.putString ( strBaseKey + VIEWSETTINGS_SORTCOLUMN, strSortColumn == null ? "" : strSortColumn );
		viewSettings.putInt ( strBaseKey + VIEWSETTINGS_SORTDIRECTION, getSortColumnDirection () );

		final List<Integer> weights = getColumnWeights ();
		final int[] iWeights = new int[ weights.size () ];
		for ( int i = 0; i < iWeights.length; i++ ) {

			iWeights[ i ] = weights.get ( i );
		}
		// A tree that was never shown (e.g. on a tab not selected) has only 0-wide columns: then the stored weights stay.
		if ( Arrays.stream ( iWeights ).sum () > 0 ) {

			viewSettings.putIntArray ( strBaseKey + VIEWSETTINGS_COLUMNWEIGHTS, iWeights );
		}

		final List<String> filterIds = new ArrayList<> ();
		// Option ids, not the options, are stored; restoring maps them back through
		// setAdvancedFilter.
		for ( final ICTWFilterOption curOption : m_advancedFilters ) {

			filterIds.add ( curOption.getID () );
		}
		viewSettings.putStringList ( strBaseKey + VIEWSETTINGS_FILTEROPTIONS, filterIds );
	}

	/**
	 * Restores what {@link #persistViewSettings(ISsyViewSettings, String)} stored under the base
	 * key; what isn't stored, or no longer fits the columns, stays as it is.
	 */
	public void restoreViewSettings ( final ISsyViewSettings viewSettings, final String strBaseKey ) {

		if ( !checkWidget () ) return;

		final TreeColumn[] columns = m_Tree.getColumns ();

		final String strSortColumn = viewSettings.getString ( strBaseKey + VIEWSETTINGS_SORTCOLUMN, "" );
		for ( final TreeColumn col : columns ) {

			// An empty stored name matches no column, so the current sort stays.
			if ( !strSortColumn.isEmpty () && strSortColumn.equals ( col.getData ( COLUMN_NAME_KEY ) ) ) {

				// setColumn on the current column would flip its direction, so it is only called
				// for another column; the stored direction then applies in both cases. Example:
				// same column, stored DOWN: direction becomes DOWN, not toggled.
				if ( !strSortColumn.equals ( m_ViewerComparator.getColumnName () ) ) {

					m_ViewerComparator.setColumn ( strSortColumn );
				}
				m_ViewerComparator.setDirection ( viewSettings.getInt ( strBaseKey + VIEWSETTINGS_SORTDIRECTION, SWT.UP ) );
				// Shows the sort arrow on the restored column.
				m_Tree.setSortColumn ( col );
				m_Tree.setSortDirection ( m_ViewerComparator.getDirection () );
			}
		}

		final int[] iWeights = viewSettings.getIntArray ( strBaseKey + VIEWSETTINGS_COLUMNWEIGHTS, null );
		// All-zero weights (stored from a tree that was never shown) count as not stored.
		if ( iWeights != null && iWeights.length == columns.length && Arrays.stream ( iWeights ).sum () > 0 ) {

			// Weights apply only with one per current column, in column order as persist stored
			// them. A 0 weight restores the column hidden at 0 pixels, as setVisibleColumns does;
			// others get their weight and keep the column's resizable flag. Example: 25, 0, 75
			// over three columns.
			for ( int i = 0; i < columns.length; i++ ) {

				m_TreeLayout.setColumnData ( columns[ i ], iWeights[ i ] == 0
						? new ColumnPixelData ( 0, false )
						: new ColumnWeightData ( iWeights[ i ], columns[ i ].getResizable () ) );
			}
			m_CmpTreeArea.layout ( true, true );
		}

		final List<String> filterIds = viewSettings.getStringList ( strBaseKey + VIEWSETTINGS_FILTEROPTIONS, null );
		// setAdvancedFilter ends in updateFilter, which resets the viewer's filters and refreshes
		// it; without stored options a plain refresh applies the restored sort.
		if ( filterIds != null ) {

			setAdvancedFilter ( new HashSet<> ( filterIds ) );
		} else {

			m_Viewer.refresh ();
		}
	}

	protected void handleCustomResultChange ( final boolean bFiltered ) {

		// Empty
	}

	protected CTWLabelProvider getCTWLabelProvider ( final String strColumnName ) {
		
		// Subclasses can return their own label provider per column name.
		return new CTWLabelProvider ( strColumnName );
	}
	
	public String getSortColumnName () {
		
		return m_ViewerComparator.getColum ();
	}
	
	public int getSortColumnDirection () {
		
		return m_ViewerComparator.getDirection ();
	}
	
    // Each column's share of the total width in percent, rounded. Widths 100 and 300 give 25 and
    // 75. Three equal columns give 33 each, so the sum can miss 100. All-zero widths (a tree never
    // shown) give 0 for each column, which persistViewSettings doesn't store.
    public List<Integer> getColumnWeights () {
    	
    	final List<Integer> colWeights = new ArrayList<> ();
    	final List<Integer> colWidths = new ArrayList<> ();
    	double dColsTotalWidth = 0.0;
    	
    	for ( final TreeColumn col : m_Tree.getColumns () ) {
    		
    		final int iColWidth = col.getWidth ();
    		colWidths.add ( iColWidth );
    		
    		dColsTotalWidth += iColWidth;
    	}
    	
    	for ( final int iColWidth: colWidths ) {
    		
			// With a total of 0 each division is 0/0.0, which is NaN, and Math.round of NaN is 0;
			// with no columns the list is empty.
			colWeights.add ( (int)Math.round ( (iColWidth * 100) / dColsTotalWidth ) );
		}
    	
    	// Unmodifiable, so callers get a read-only view of the weights.
    	return Collections.unmodifiableList ( colWeights );
    }

	// ICTWListener
	@Override
	public void propertyChange ( final ICTWNode causingNode ) {

		// Could be called by UI Thread or Notifier Thread.
		if ( Thread.currentThread () == Display.getDefault ().getThread () ) {

			// Thread shares the same procedure
			// Reload object by init and send notification
			update ( causingNode );

			// update also re-syncs the tool items before listeners hear of the change.
			notifyVisibleContentChanged ();
		} else {

			// External Thread
			Display.getDefault ().syncExec ( new Runnable () {

				// syncExec runs this on the UI thread and blocks the calling thread until it has
				// finished, so the change is applied when propertyChange returns.
				public void run () {

					// Thread shares with UI the same procedure:
					// Reload object by init and send notification
					update ( causingNode );

					notifyVisibleContentChanged ();
				}
			} );	
		}
	}

	// ICTWListener
	@Override
	public void valueChange ( final ICTWNode causingNode ) {

		// Same thread split as propertyChange; a value change notifies dataChanged instead of
		// visibleContentChanged.
		if ( Thread.currentThread () == Display.getDefault ().getThread () ) {
			
			// Thread shares the same procedure
			// Reload object by init and send notification
			update ( causingNode );
			
			notifyDataChanged ();
		} else {
			
			// External Thread
			Display.getDefault ().syncExec ( new Runnable () {
				
				public void run () {
					
					// Thread shares with UI the same procedure:
					// Reload object by init and send notification
					update ( causingNode );
					
					notifyDataChanged ();
				}
			} );	
		}		
	}

	// ICTWListener
	@Override
	public void structuralChange ( final ICTWNode causingNode ) {
		
		// A structural change refreshes the node's subtree, then rechecks the empty-result area
		// and the selection, since rows may have appeared or disappeared.
		if ( Thread.currentThread () == Display.getDefault ().getThread () ) {
			
			// Thread shares the same procedure
			// Reload object by init and send notification
			refresh ( causingNode );
			
			handleResultChange ( false );
			
			notifyDataChanged ();
		} 
		else {
			
			// External Thread
			Display.getDefault ().syncExec ( new Runnable () {
				
				public void run () {
					
					// Thread shares with UI the same procedure:
					// Reload object by init and send notification
					refresh ( causingNode );
					
					handleResultChange ( false );
					
					notifyDataChanged ();
				}
			});
		}
	}

	private SelectionAdapter getCTWSelectionAdapter ( final TreeViewerColumn viewerCol,
													  final String strColName ) {

		final SelectionAdapter ctwSelAdapter = new SelectionAdapter () {

			@Override
			public void widgetSelected ( final SelectionEvent evt ) {

				// Clicking the current sort column toggles the direction and another column starts
				// at UP; the header arrow and a full refresh follow, then
				// handleViewSettingsChanged is called.
				m_ViewerComparator.setColumn ( strColName );

				m_Viewer.getTree ().setSortColumn ( viewerCol.getColumn () );
				m_Viewer.getTree ().setSortDirection ( m_ViewerComparator.getDirection () );

				m_Viewer.refresh ();

				handleViewSettingsChanged ();
			}
		};

		return ctwSelAdapter;
	}

	private class ToolActionSelectionListener extends SelectionAdapter {

		private final String m_strToolActionName;

		public ToolActionSelectionListener ( final String strToolActionName )  {

			super ();

			if ( strToolActionName == null ) {

				throw new IllegalArgumentException ( "-null- is not a valid argument for toolactionname!" );
			}

			m_strToolActionName = strToolActionName;
		}

		@Override
		public void widgetSelected ( final SelectionEvent e ) {

			// Runs the named action for the first selected node, or for null when nothing is
			// selected.
			m_ToolActionMngr.run ( m_strToolActionName, getSelectedCTWN () );
		}
	}

	
	private class CTWContentProvider
			implements
				ITreeContentProvider {

		@Override
		public void dispose () {

			// Empty
		}

		@Override
		public void inputChanged ( final Viewer viewer, final Object objOldInput, final Object objNewInput ) {

			// Empty
		}

		@Override
		public Object[] getElements ( final Object objInputElement ) {

			// The viewer input must be an ICTWInput and each element an ICTWNode; the node lists
			// are copied to arrays on each call.
			return ((ICTWInput)objInputElement).getRootNodes ().toArray ();
		}

		@Override
		public Object[] getChildren ( final Object objParentElement ) {

			return ((ICTWNode)objParentElement).getChildren ().toArray ();
		}

		@Override
		public Object getParent ( final Object objElement ) {

			return ((ICTWNode)objElement).getParent ();
		}

		@Override
		public boolean hasChildren ( final Object objElement ) {

			return ((ICTWNode)objElement).hasChildren ();
		}
	}
	
	protected static class CTWLabelProvider extends ColumnLabelProvider {
		
		private final String m_strColumnName;
		
		public CTWLabelProvider ( final String strColumnName ) {
			
			super ();
			
			m_strColumnName = strColumnName;
		}
		
		@Override
		public String getText ( final Object objElement ) {
			
			// Each cell asks the node for this column's value by name, so the nodes decide text,
			// image and tooltip per column.
			return ((ICTWNode)objElement).getStringValue ( m_strColumnName );
		}
		
		@Override
		public Image getImage ( final Object objElement ) {
			
			return ((ICTWNode)objElement).getImage ( m_strColumnName );
		}
		
		@Override
		public String getToolTipText ( final Object objElement ) {
			
			return ((ICTWNode)objElement).getTooltip ( m_strColumnName );
		}
	}

	protected class CustomTreeViewer extends TreeViewer {
		
		public CustomTreeViewer ( final Composite parent, final int style ) {
			
			super ( parent, style );
		}
		
		public TreeItem getCachedItem ( final Object data ) {
			
			// findItem returns the widget showing this element, or null when no item exists for it
			// yet.
			final Widget item = findItem ( data );
			
			return (TreeItem)item;
		}

		public List<ICTWNode> getFilteredChildrenForNode ( final ICTWNode parent ) {

			final List<ICTWNode> filteredChildren = new ArrayList<> ();

			// getFilteredChildren applies the viewer's current filters to the content provider's
			// children, so only visible children are returned; those that are not ICTWNode are
			// skipped.
			final Object[] children = this.getFilteredChildren ( parent );
			for ( int i = 0; i < children.length; i++ ) {
				if ( children[ i ] instanceof ICTWNode ) {

					filteredChildren.add ( (ICTWNode)children[ i ] );
				}
			}

			return filteredChildren;
		}
	}

	private static class CustomViewerFilter extends ViewerFilter {

		private final String m_strDescr;

		private final Set<ICTWFilterOption> m_filterOptions;

		public CustomViewerFilter ( final String strDescr, final Set<ICTWFilterOption> filterOptions ) {

			super ();

			m_strDescr      = strDescr;
			// A read-only view, so matching code cannot change the checked options through it.
			m_filterOptions = Collections.unmodifiableSet ( filterOptions );
		}

		/**
		 * @return true, if the element or its child matches the filter
		 *         criteria
		 */
		@Override
		public boolean select ( final Viewer viewer, final Object parentElement, final Object objElement ) {

			// A node is kept when it matches, or when any descendant at any depth matches, so
			// parents stay to lead to matching rows. Example: text matching only a grandchild
			// keeps its root, child and grandchild.
			if ( objElement instanceof ICTWNode ) {

				final ICTWNode node = (ICTWNode)objElement;

				// Selbst?
				if ( node.matchesFilterDefinition (
						new CTWFilterDefinition ( m_strDescr, m_filterOptions ) ) ) {

					return true;
				} else {

					// Unterknoten?
					final List<ICTWNode> matchingDescendants = getMatchingDescendants ( node );
					if ( !matchingDescendants.isEmpty () ) {

						return true;
					}
				}
			}

			return false;
		}

		/**
		 * @param node
		 */
		private List<ICTWNode> getMatchingDescendants ( final ICTWNode node ) {

			final List<ICTWNode> filteredDescendants = new ArrayList<> ();

			addMatchingDescendants ( node, filteredDescendants );

			return filteredDescendants;
		}

		/**
		 * @param node
		 * @param results
		 */
		private void addMatchingDescendants ( final ICTWNode node, final List<ICTWNode> results ) {

			// Walks the whole subtree and collects every matching node; select only checks whether
			// the list is empty.
			final List<? extends ICTWNode> children = node.getChildren ();
			for ( final ICTWNode curNode : children ) {

				if ( curNode.matchesFilterDefinition (
						new CTWFilterDefinition( m_strDescr, m_filterOptions ) ) ) {

					 results.add ( curNode );
				}

				addMatchingDescendants ( curNode, results );
			}
		}
	}
	
	private class SimpleEditingSupport extends EditingSupport {

		private final String m_strColName;
		private final TextCellEditor m_TextCellEditor;
		
		public SimpleEditingSupport ( final CustomTreeViewer viewer, final String strColName ) {

			super ( viewer );

			m_strColName  = strColName;
			// One text editor per column, created on the tree and reused for every row.
			m_TextCellEditor = new TextCellEditor ( viewer.getTree () );
		}

		@Override
		protected CellEditor getCellEditor ( final Object objElement ) {

			return m_TextCellEditor;
		}

		@Override
		protected boolean canEdit ( final Object objElement ) {

			// Rows whose node is not an IEditableCTWNode are read-only in this column.
			return (objElement instanceof IEditableCTWNode);
		}

		@Override
		protected Object getValue ( final Object objElement ) {

			final IEditableCTWNode node = (IEditableCTWNode)objElement;

			return node.getStringValue ( m_strColName );
		}

		@Override
		protected void setValue ( final Object objElement, final Object objVal ) {

			final IEditableCTWNode node = (IEditableCTWNode)objElement;
			// The TextCellEditor supplies a String, so this cast holds for the editor above.
			node.setStringValue ( m_strColName, (String)objVal );
		}
	}

	protected static class CTWViewerComparator extends ViewerComparator {

		/**
		 * Holds SWT.UP or SWT.DOWN; compare reverses the order only for DOWN, so any other value
		 * sorts ascending.
		 */
		private int m_iDirection = SWT.UP;

		private String m_strColName;

		/**
		 * Value comparators by column name; a later assignment for the same name replaces the
		 * earlier one.
		 */
		private final Map<String, Comparator<? extends ICTWNode>> m_colValueComparators;

		/**
		 * @param ctw the widget whose tree is sorted
		 */
		public CTWViewerComparator ( final ComfortTreeWidget ctw ) {

			super ();

			m_colValueComparators = new HashMap<> ();
		}

		public String getColumnName () {

			return m_strColName;
		}

		protected Map<String, Comparator<? extends ICTWNode>> getMapOfValueComparators () {

			return m_colValueComparators;
		}

		public int getDirection () {

			return m_iDirection;
		}

		public void setDirection ( final int iDirection ) {

			m_iDirection = iDirection;
		}

		public String getColum () {

			return m_strColName;
		}

		public void setColumn ( final String strColName ) {

			// Example: column a with UP; setColumn("a") gives DOWN, again gives UP; setColumn("b")
			// switches to b with UP. A null name throws NullPointerException.
			if ( strColName.equals ( m_strColName ) ) {

				if ( SWT.DOWN == m_iDirection ) {

					m_iDirection = SWT.UP;
				} else {

					m_iDirection = SWT.DOWN;
				}
			} else {

				m_iDirection = SWT.UP;
				m_strColName = strColName;
			}
		}

		public void assignComparatorToColumn ( final String strColName, final Comparator<? extends ICTWNode> comparator ) {

			m_colValueComparators.put ( strColName, comparator );
		}
		
		// Sortierkriterium(Spalte) zusammenbauen
		@Override
		public int compare ( final Viewer viewer, final Object objElement1, final Object objElement2 ) {

			int iCompare = 0;

			// Without a sort column, or without a comparator for it, every pair compares equal;
			// the viewer sorts with Arrays.sort, which is stable, so rows keep the input's order.
			if ( m_strColName == null ) return iCompare;

			final Comparator<? extends ICTWNode> valueComparator = m_colValueComparators.get ( m_strColName );
			if ( valueComparator == null ) return iCompare;

			// Sortieren nach bestimmter Spalte
			iCompare = compareNodes ( valueComparator, (ICTWNode)objElement1, (ICTWNode)objElement2 );

			// Aufsteigend oder Absteigend
			if ( SWT.DOWN == m_iDirection ){

				iCompare = - iCompare;
			}

			return iCompare;
		}

		/**
		 * The raw comparator drops the wildcard type so any ICTWNode can be passed; a comparator
		 * written for a narrower node type throws ClassCastException on other nodes.
		 */
		@SuppressWarnings ( "unchecked" )
		private <N extends ICTWNode> 
				int compareNodes ( @SuppressWarnings ( "rawtypes" )
								   final Comparator comparator, 
								   final ICTWNode node1, 
								   final ICTWNode node2 ) {

			return comparator.compare ( node1, node2 );
		}
	}
}
