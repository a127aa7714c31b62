package com.prironix.aps.desktop.structuredDocumentEditor.part_new;
import com.prironix.aps.desktop.structuredDocumentEditor.htmlview.StructuredDocumentHTMLView;
import com.prironix.aps.desktop.structuredDocumentEditor.part_new.Editing_new.StructuredDocumentEditingSupport_new;
import com.prironix.aps.desktop.structuredDocumentEditor.statusline.ITableSelectionProvider;
import com.prironix.commons.ui.webView.AbstractWebViewContextMenuHandler;
import com.prironix.commons.ui.webView.IWebViewAction;
import com.prironix.commons.ui.webView.menuactions.WebViewCopy;
import com.prironix.commons.ui.webView.menuactions.WebViewPrint;
import com.prironix.commons.ui.webView.menuactions.WebViewPrintWithSettings;
import com.prironix.commons.ui.widgets.searching.ISearchHandler;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.edd.document.model.IDocumentListener;
import com.prironix.edp.commons.edd.document.model.IEDNode;
import com.prironix.edp.commons.edd.document.model.IEDPDocument;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;
import com.prironix.edp.desktop.model.EDPGenericEditorInput;
import com.prironix.edp.desktop.preferences.EDPDesktopPreferenceStore;
import com.prironix.edp.desktop.preferences.EditorViewMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.resource.ColorRegistry;
import org.eclipse.jface.resource.FontRegistry;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.nebula.jface.gridviewer.GridTreeViewer;
import org.eclipse.nebula.jface.gridviewer.GridViewerColumn;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.EditorPart;
import org.eclipse.ui.themes.ITheme;

/**
 * This editor stacks a grid-tree content view and an HTML dashboard in one body area. It listens
 * to the document, grid, theme and parts itself.
 */
public class StructuredDocumentEditor_new extends EditorPart implements IDocumentListener, KeyListener, ControlListener, TraverseListener, MouseListener, MouseMoveListener, IPropertyChangeListener, ISelectionChangedListener, ISearchHandler, ITableSelectionProvider, IPartListener  {
	// ! LOGGER
	private static final Logger LOGGER = Logger.getLogger(StructuredDocumentEditor_new.class);
	// ! member
	private final EDPDesktopPreferenceStore m_edpStore			= EDPDesktopPreferenceStore.getInstance();
	private Grid 						m_tree 					= null;
	private CustomGridTreeViewer		m_viewer 				= null;
	private GridViewerColumn			m_ValueColumn 			= null;
	private GridViewerColumn 			m_IconColumn 			= null;
	private GridViewerColumn			m_TechnicalNameColumn 	= null;
	private GridViewerColumn			m_AttributeColumn		= null;
	private GridViewerColumn			m_ProblemsColumn 		= null;
	private StructuredDocumentEditingSupport_new	m_VESupport	= null;
	private StructuredDocumentLabelColumnLabelProvider_new 			m_LabelColumnLabelProvider;	
	private StructuredDocumentTechnicalNamesColumnLabelProvider_new m_TechnameColumnLabelProvider;
	private StructuredDocumentIconColumnLabelProvider_new 			m_IconColumnLabelProvider;
	private StructuredDocumentValueColumnLabelProvider_new			m_ValueColumnLabelProvider;
	private StructuredDocumentProblemsColumnLabelProvider_new 		m_ProblemsColumnLabelProvider;
	private boolean m_bIsEditable;
	// ! View
	// ToolTip-Bar
	private Label m_labelElementDesc;
	private Label m_lblIconForToolTip;
	// Notification-Area
	private Composite m_cmpMessage;
	private Label m_lblMessage;	
	private Composite m_NotVisibleComposite;
	// Body-Area
	private Composite m_cmpBodyArea;
	private StackLayout m_slBodyArea;
	// Content-Area
	private Composite m_cmpContentArea;
	private Composite m_cmpInfoRow;
	// HTML-View-Area
	private Composite m_cmpHTMLViewArea;
	// HTML-View
	private StructuredDocumentHTMLView m_HTMLView;
	
	private Button m_btnRestoreAction;

	/** Sofern für den Dokumenttyp der Editor der HTML-Ansicht bevorzugt wird und der Benutzer dies
	 *  nicht deaktiviert hat, so wird das Dashboard angezeigt.
	 */
	private boolean isInitalContentHtmlView() {
		IEDPDocument document											= getMyDocument();
		boolean bStartInHtmlView 										= EDPSessionManager.getActiveSession().isEnableHTMLView(document.getDocTypeDocNumber().getDocType());
		if (bStartInHtmlView) {
			// Only documents with a database or draft origin may start in the HTML view; any other
			// document always opens in the content view.
			if (document.hasDatabaseOrigin() || document.hasDraftOrigin()) {
				String strDefaultView = m_edpStore.getEditorView();
				EditorViewMode viewMode;
				try {
					// A stored view mode that matches no constant falls back to HTML, so an
					// unreadable preference starts in the dashboard.
					viewMode = EditorViewMode.valueOf(strDefaultView.toUpperCase());
				} catch (IllegalArgumentException iae) {
					viewMode = EditorViewMode.HTML;
				}
				// There is no default branch; any mode not listed falls through to the final
				// return and opens the content view.
				switch (viewMode) {
					case CONTENT: {
						return false;
					}
					case HTML: {
						return true;
					}
					case LAST_USED_OPTION: {
						// With LAST_USED_OPTION the stored content-mode flag is inverted: true
						// means the content view was last used, so the dashboard is not shown.
						boolean bShowContent = m_edpStore.getEditorIsContentMode();
						return !bShowContent;
					}
				}
			}
		}
		return false;
	}
	
	public StructuredDocumentEditorView getActivePartView() {
		StructuredDocumentEditorView result = null;
		// The result is null, and an error is logged, when the stack shows neither the dashboard
		// nor the content area.
		Control topControl = m_slBodyArea.topControl;
		if(topControl == m_cmpHTMLViewArea) {
			result = StructuredDocumentEditorView.DASHBOARD;
		} else if(topControl == m_cmpContentArea) {
			result = StructuredDocumentEditorView.CONTENT;
		} else {
			LOGGER.error("Unbekannte View im Dokumenteditor.");
		}
		return result;
	}
	
	private Label createHorizontalSeparator(final Composite p_Parent, final int p_iHorizontalSpan) {
		final Label      result   = new Label(p_Parent, SWT.SEPARATOR | SWT.HORIZONTAL);
		final GridData   gdLayout = new GridData(SWT.FILL, SWT.CENTER, false, false);
		gdLayout.horizontalSpan = p_iHorizontalSpan;
		result.setLayoutData(gdLayout);
		return result;
	}
	
	private void createNotificationArea(Composite parent) {
		// Message
		m_cmpMessage = new Composite(parent, SWT.NONE);
		m_cmpMessage.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		m_cmpMessage.setLayout(new GridLayout(2, false));
		m_cmpMessage.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		m_lblMessage = new Label(m_cmpMessage, SWT.WRAP);
		m_lblMessage.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		m_lblMessage.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		m_btnRestoreAction = new org.eclipse.swt.widgets.Button(m_cmpMessage, SWT.PUSH);
		m_btnRestoreAction.setBackground(m_cmpMessage.getBackground());
		m_btnRestoreAction.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		m_btnRestoreAction.setText(Messages.StructuredDocumentEditor_new_action_restore);
		// not visible
		m_NotVisibleComposite = new Composite(parent, SWT.NONE);
		m_NotVisibleComposite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		m_NotVisibleComposite.setLayout(new GridLayout());
		Label lblNotVisible = new Label(m_NotVisibleComposite, 0);
		lblNotVisible.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		lblNotVisible.setText(Messages.StructuredDocumentEditor_new_label_missingprivilege);
	}
	
	private void createBodyArea(Composite p_Parent) {
		m_cmpBodyArea = new Composite(p_Parent, SWT.NONE);
		m_cmpBodyArea.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
		m_slBodyArea = new StackLayout();
		// Both areas are created up front. The StackLayout shows only topControl, so switching
		// views only needs a new topControl and a relayout.
		createContentArea(m_cmpBodyArea);
		createHTMLViewArea(m_cmpBodyArea);
		// Identifiziere, ob man mit der HTML-Ansicht beginnen will.
		if(isInitalContentHtmlView()) {
			m_slBodyArea.topControl = m_cmpHTMLViewArea;
			// The dashboard is only filled with the document when the editor starts in the HTML
			// view.
			m_HTMLView.showDocumentDashboard(getMyDocument());
		} else {
			m_slBodyArea.topControl = m_cmpContentArea;
		}
		// The layout is assigned only after topControl is chosen, so the first layout already
		// shows the right area.
		m_cmpBodyArea.setLayout(m_slBodyArea);
	}
	
	private void createContentArea(Composite parent) {
		m_cmpContentArea = new Composite(parent, SWT.NONE);
		m_cmpContentArea.setLayout(new GridLayout());
		// Komposit der Oberflaechen ZIEHT VOM STIL-Objekt neue Parameter
		final IUIStyle m_Style = new UIStylePlatformWin7Aero();
		Composite myTable = new Composite( m_cmpContentArea, SWT.NONE );
		{
			
			myTable.setBackground( m_Style.getTableColumnHeaderBorderColor() );
			GridLayout   glLayout  = new GridLayout();
			glLayout.marginHeight = 0;
			glLayout.marginWidth  = 0;
			glLayout.verticalSpacing = 0;
			myTable.setLayout( glLayout );
			myTable.setLayoutData( new GridData( SWT.FILL, SWT.FILL, true, true ) );
			// StructuredDocumentTable
			Composite composite = new Composite( myTable, SWT.NONE );
			composite.setBackground( myTable.getBackground() );
			FillLayout oFillLayout = new FillLayout();
			oFillLayout.marginHeight = 1;
			oFillLayout.marginWidth  = 1;
			composite.setLayout( oFillLayout );
			composite.setLayoutData( new GridData( SWT.FILL, SWT.FILL, true, true ) );
			// Only vertical scrolling is requested. Together with automatic preferred height and
			// the word-wrapping value column, long values make rows taller instead of the grid
			// wider.
			m_viewer = new CustomGridTreeViewer( composite, SWT.V_SCROLL | SWT.FULL_SELECTION);	
			
			m_viewer.setAutoPreferredHeight(true);
			m_tree = m_viewer.getGrid();
			m_tree.setHeaderVisible( true );
			m_tree.setLinesVisible( false );
			m_tree.setTreeLinesVisible( false );
			
			{	// Table-Column Nummer 1 (=+,-)
				GridViewerColumn tvEcalColumn = new GridViewerColumn(m_viewer, SWT.NONE );
				tvEcalColumn.getColumn().setWidth( 300 );
				tvEcalColumn.getColumn().setText( Messages.StructuredDocumentEditor_new_columnname_label );
				// This first column is the tree column that carries the expand and collapse
				// controls.
				tvEcalColumn.getColumn().setTree( true );
				tvEcalColumn.getColumn().setResizeable( true );
				tvEcalColumn.getColumn().setHeaderRenderer(new StyledHeaderRenderer(  m_Style, true));		
				this.m_AttributeColumn = tvEcalColumn;
				this.m_LabelColumnLabelProvider = new StructuredDocumentLabelColumnLabelProvider_new();
				// Resize and move events of the label, technical-name and icon columns are routed
				// to this editor's ControlListener methods. The value and problems columns are
				// not.
				this.m_AttributeColumn.getColumn().addControlListener(this);
				this.m_AttributeColumn.setLabelProvider(this.m_LabelColumnLabelProvider);
			}
			{	// Table-Column Nummer 2 (Tech-Name-Column)
				GridViewerColumn tvEcalColumn = new GridViewerColumn(m_viewer, SWT.NONE );
				tvEcalColumn.getColumn().setWidth( 120 );
				tvEcalColumn.getColumn().setText( Messages.StructuredDocumentEditor_new_columnname_technicalname);
				tvEcalColumn.getColumn().setResizeable( true );
				tvEcalColumn.getColumn().setHeaderRenderer(new StyledHeaderRenderer(  m_Style, true));
				this.m_TechnicalNameColumn = tvEcalColumn;					
				// TechName Label-Provider
				this.m_TechnameColumnLabelProvider = new StructuredDocumentTechnicalNamesColumnLabelProvider_new();
				this.m_TechnicalNameColumn.getColumn().addControlListener(this);
				this.m_TechnicalNameColumn.setLabelProvider(this.m_TechnameColumnLabelProvider);			
			}
			{	// Table- Column Nummer 3 (Icon-Column)
				GridViewerColumn tvEcalColumn = new GridViewerColumn(m_viewer, SWT.NONE );
				tvEcalColumn.getColumn().setWidth( 25 );
				tvEcalColumn.getColumn().setResizeable( false );
				tvEcalColumn.getColumn().setHeaderRenderer(new StyledHeaderRenderer(  m_Style, true));
				this.m_IconColumn = tvEcalColumn;				
				// Icon Label-Provider
				this.m_IconColumnLabelProvider = new StructuredDocumentIconColumnLabelProvider_new();
				this.m_IconColumn.getColumn().addControlListener(this);
				this.m_IconColumn.getColumn().setCellRenderer(new CustomGridCellRenderer());
				this.m_IconColumn.setLabelProvider(this.m_IconColumnLabelProvider);
			}
			{	// Table- Column Nummer 4 (VALUE-Column)
				GridViewerColumn tvEcalColumn = new GridViewerColumn(m_viewer, SWT.NONE );
				tvEcalColumn.getColumn().setWordWrap(true);
				tvEcalColumn.getColumn().setWidth( 600 );
				tvEcalColumn.getColumn().setText( Messages.StructuredDocumentEditor_new_columnname_value );
				tvEcalColumn.getColumn().setResizeable( false );
				tvEcalColumn.getColumn().setHeaderRenderer(new StyledHeaderRenderer(  m_Style, true));
				this.m_ValueColumn = tvEcalColumn;
				this.m_ValueColumnLabelProvider = new StructuredDocumentValueColumnLabelProvider_new();
				this.m_ValueColumn.setLabelProvider(this.m_ValueColumnLabelProvider);
			}
			{	// Table- Column 5 (Problems - Column)
				GridViewerColumn       tvEcalColumn = new GridViewerColumn(m_viewer, SWT.NONE );
				tvEcalColumn.getColumn().setWidth( 25 );
				tvEcalColumn.getColumn().setResizeable( false );
				tvEcalColumn.getColumn().setHeaderRenderer(new StyledHeaderRenderer(  m_Style, true));
				this.m_ProblemsColumn = tvEcalColumn;
				this.m_ProblemsColumnLabelProvider = new StructuredDocumentProblemsColumnLabelProvider_new();
				this.m_ProblemsColumn.setLabelProvider(this.m_ProblemsColumnLabelProvider);
			}
			
			// create the cell editors
			m_VESupport = new StructuredDocumentEditingSupport_new( m_viewer, this );
			// set the content provider
			m_viewer.setContentProvider( new StructuredDocumentContentProvider_new() );
			// set the input
			m_viewer.setInput( ((EDPGenericEditorInput)this.getEditorInput()).getDocument() );
			m_cmpInfoRow = new Composite(myTable, SWT.NONE );
			{
				GridLayout layout = new GridLayout(2, false );
				layout.marginHeight = 1;
				layout.marginWidth = 1;
				m_cmpInfoRow.setLayout( layout );
				GridData d = new GridData( GridData.FILL, GridData.FILL, true, false );
				// Exclude from layout
				d.exclude = true;
				m_cmpInfoRow.setLayoutData( d );
				m_cmpInfoRow.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
				Composite cmpIcon = new Composite(this.m_cmpInfoRow, SWT.NONE);
				cmpIcon.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, false, false));
				GridLayout glLayout = new GridLayout();
				glLayout.marginLeft = 2;
				glLayout.marginWidth = 0;
				glLayout.marginHeight = 0;
				cmpIcon.setLayout(glLayout);
				cmpIcon.setBackground(this.m_cmpInfoRow.getBackground());
				this.m_lblIconForToolTip = new Label(cmpIcon, SWT.NONE);
				this.m_lblIconForToolTip.setImage(EDPImageRegistry.getInstance().getImage("InfoIcon"));
				this.m_lblIconForToolTip.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, false, false));
				// The info icon starts hidden.
				this.m_lblIconForToolTip.setVisible(false);
				
				Composite cmpLabel = new Composite(this.m_cmpInfoRow, SWT.NONE);
				cmpLabel.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, false));
				cmpLabel.setLayout(new GridLayout());
				cmpLabel.setBackground(this.m_cmpInfoRow.getBackground());
				this.m_labelElementDesc = new Label(cmpLabel, SWT.SHADOW_NONE);
				this.m_labelElementDesc.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, false));
				this.m_labelElementDesc.setBackground(cmpLabel.getBackground());
			}
			
		}//END MYTABLES
		
		m_tree.addControlListener(this);
		m_tree.addKeyListener(this);
		m_tree.addTraverseListener(this);
		m_tree.addMouseListener(this);
		m_tree.addMouseMoveListener(this);
		// Canceln aller editierungsvorgaenge wenn gescrollt wird !
		ScrollBar vBar = m_tree.getVerticalBar();
		vBar.addSelectionListener( new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent selectionEvent) {
				// A vertical scroll only cancels editing while a cell editor is active.
				if( m_viewer.isCellEditorActive() ) {
					cancelEditing(true);
				}
			} });
		// Listener auf Theme/Preferences Wechsel registireren
		this.addThemePropChangeListener();
		// This must run after m_VESupport and the info row exist, because it styles the editing
		// support and resizes the description label's parents.
		refreshTreeFontsAndColors(m_tree,m_VESupport);
		// first Item will be preselected
		expandRootAndPreSelectFirstElementInDoc();
		// Notifikationen 
		updateMessageBar();
		// Nicht sichtbare Textbox etc.
		updateVisibility();
		m_viewer.addSelectionChangedListener(this);
		addDisposeListener(m_VESupport);
		// createContextMenu
		createTreePopup();
	}
	
	private void createHTMLViewArea(Composite parent) {
		m_cmpHTMLViewArea = new Composite(parent, SWT.NONE);
		m_cmpHTMLViewArea.setLayout(new GridLayout());

		Composite cmpHTMLView = new Composite( m_cmpHTMLViewArea, SWT.BORDER );
		cmpHTMLView.setLayout( new FillLayout() );
		cmpHTMLView.setLayoutData( new GridData( GridData.FILL, GridData.FILL, true, true ) );
		
		CustomWebViewContextMenuHandler handler = new CustomWebViewContextMenuHandler();
		
		m_HTMLView = new StructuredDocumentHTMLView(cmpHTMLView, SWT.NONE, handler);
	}
	
	private void refreshTreeFontsAndColors(Grid p_Tree, StructuredDocumentEditingSupport_new p_EditingSupport) {
		try {
			ITheme theme 		= PlatformUI.getWorkbench().getThemeManager().getCurrentTheme();
			ColorRegistry cr 	= theme.getColorRegistry();
			Color color			= cr.get( "com.prironix.preferences.themeElementCategory.StructuredDocEditor.Colordef" );
			FontRegistry fr		= theme.getFontRegistry();
			Font font			= fr.get( "com.prironix.preferences.themeElementCategory.StructuredDocEditor.Fontdef" );
			p_Tree.setFont(font);
			p_Tree.setForeground(color);
			// The editing support is only restyled when the editor is editable.
			if (this.m_bIsEditable) {
				p_EditingSupport.refreshStyle(font,color);
			}
			refreshToolTipRowFontsAndColors(font);
		}
		catch (Exception ex) {
			LOGGER.warn("Font und Farbe aus den Preferences konnten nicht geladen werden werden. Editoreinstellungen wurden nicht aktualisiert.",ex);
		}		
	} 
	
	private void refreshToolTipRowFontsAndColors(Font p_Font) {
    	// The height of the first FontData (in points) becomes the height of the label's parent
    	// and grandparent. With a 10 point font both composites are sized 10 high, and their
    	// widths stay as they were.
    	int fontHeight = p_Font.getFontData()[0].getHeight();
    	this.m_labelElementDesc.setFont(p_Font);    	
    	this.m_labelElementDesc.getParent().setSize(this.m_labelElementDesc.getParent().getSize().x,fontHeight);    	
    	this.m_labelElementDesc.getParent().getParent().setSize(this.m_labelElementDesc.getParent().getSize().x,fontHeight);
    	// The relayout runs from the outer composite inward and then on the content area, and the
    	// whole sequence runs twice.
    	this.m_labelElementDesc.getParent().getParent().getParent().layout();
    	this.m_labelElementDesc.getParent().getParent().layout();
    	this.m_labelElementDesc.getParent().layout();
    	this.m_cmpContentArea.layout();
    	this.m_labelElementDesc.getParent().getParent().getParent().layout();
    	this.m_labelElementDesc.getParent().getParent().layout();
    	this.m_labelElementDesc.getParent().layout();
    	this.m_cmpContentArea.layout();
    }
	
	public void expandRootAndPreSelectFirstElementInDoc()  {
		// The tree does not exist before the content area is built, so an early call does nothing.
		if ( m_tree == null ) {
			return;
		}
		// Redraw stays off while expanding and selecting, so the tree is painted once when it is
		// switched back on.
		m_tree.setRedraw(false);
		if ( m_tree.getRootItemCount() > 0 ) {
			m_tree.getRootItem(0).setExpanded(true);
			// The viewer is refreshed after the root is expanded, so it picks up the root's child
			// items before one of them is selected.
			m_viewer.refresh();
		}
		EDPGenericEditorInput input = 	(EDPGenericEditorInput)this.getEditorInput();
		
		// If the input carries an original docnumber, the element with that docnumber value is
		// selected. If no element has it, the first element under root is selected. If there is no
		// document, nothing is selected.
		if(!input.hasOriginalDocnumber()) {
			// erstes Element unter Root anzeigen
			selectFirstElementUnderRoot();
		} else {
			String strOriginalDocnumber = input.getOriginalDocnumber();
			if ( this.getMyDocument() != null ) {
				IEDNode nodeToBeSelected = this.getMyDocument().getDocnumElementByValue(strOriginalDocnumber);
				if ( nodeToBeSelected != null ) {
					this.fastSelect(nodeToBeSelected, false, false);
				} else {
					// erstes Element unter Root anzeigen
					selectFirstElementUnderRoot();
				}
			}
		}
		
		m_tree.setRedraw(true);
	}
	private void selectFirstElementUnderRoot() {
		// The first visible item after the expanded root is its first child. This needs at least
		// one root item.
		GridItem firstItem = this.m_tree.getNextVisibleItem(this.m_tree.getRootItem(0));
		if ( firstItem != null ) {
			this.m_tree.setFocusItem(firstItem);
			this.m_tree.setSelection(new GridItem[] { firstItem });
			this.m_tree.showItem(firstItem);
			// Selektion erneut setzen, damit die Viewer-Listener benachrichtigt werden
			this.m_viewer.setSelection(this.m_viewer.getSelection());
		}
	}

	/** Handler fuer Kontextmenuaktionen */
	private class CustomWebViewContextMenuHandler extends AbstractWebViewContextMenuHandler {

		protected final List<IWebViewAction> m_Actions = new ArrayList<IWebViewAction>();
		
		public CustomWebViewContextMenuHandler() {
			m_Actions.add(new WebViewCopy());
			m_Actions.add(new WebViewPrint());
			m_Actions.add(new WebViewPrintWithSettings());
		}
		
		@Override
		protected List<IWebViewAction> getWebViewActions() {
			// Callers get a read-only view of the list. Its fixed order is copy, print, print with
			// settings.
			return Collections.unmodifiableList(m_Actions);
		}

	}
	
	/** Spezielles Gridtree (abgeleitet)
	 */
	private static class CustomGridTreeViewer extends GridTreeViewer {
		public CustomGridTreeViewer(Composite parent, int style) {
			// The viewer is built on a CustomGrid instead of the default Grid.
			super(new CustomGrid(parent, style));
		}	
		/**
		 * The editor value is applied before the edit is cancelled, so the typed value is kept;
		 * cancelling first would throw the pending value away.
		 */
		public void cancelEditingAndApplyValue() {
			applyEditorValue();
			cancelEditing();
		}
		/**
		 * The result is null when the viewer has no item for the element.
		 */
		public GridItem getCachedItem(Object element) {
			return (GridItem)findItem(element);
		}
		/**
		 * public forcing-Methode für den resl. Selection-Changed Event
		 */
		public void forceSelectionChangeEvent() {
			// The event fires with the current selection even if it has not changed.
			this.fireSelectionChanged(new SelectionChangedEvent(this, this.getSelection()));
		}
	}
		
}
