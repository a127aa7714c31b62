package com.prironix.aps.desktop.structuredDocumentEditor.part;
import com.prironix.aps.desktop.structuredDocumentEditor.htmlview.StructuredDocumentHTMLView;
import com.prironix.aps.desktop.structuredDocumentEditor.part.Editing.StructuredDocumentEditingSupport;
import com.prironix.aps.desktop.structuredDocumentEditor.statusline.ITableSelectionProvider;
import com.prironix.commons.ui.webView.AbstractWebViewContextMenuHandler;
import com.prironix.commons.ui.webView.IWebViewAction;
import com.prironix.commons.ui.webView.menuactions.WebViewCopy;
import com.prironix.commons.ui.webView.menuactions.WebViewPrint;
import com.prironix.commons.ui.webView.menuactions.WebViewPrintWithSettings;
import com.prironix.commons.ui.widgets.searching.ISearchHandler;
import com.prironix.edp.commons.edd.document.model.IDocumentListener;
import com.prironix.edp.commons.edd.document.model.IEDNode;
import com.prironix.edp.commons.worklists.model.DocListManager;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;
import com.prironix.edp.desktop.model.EDPGenericEditorInput;
import com.prironix.edp.desktop.preferences.EDPDesktopPreferenceStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.jface.resource.ColorRegistry;
import org.eclipse.jface.resource.FontRegistry;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.nebula.jface.gridviewer.GridTreeViewer;
import org.eclipse.nebula.jface.gridviewer.GridViewerColumn;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.SWT;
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
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.EditorPart;
import org.eclipse.ui.themes.ITheme;
import org.eclipse.ui.themes.IThemeManager;

/**
 * Editor part that shows a document as a grid tree, with an optional info row and an HTML view. It
 * registers itself as the listener for most widget, selection and part events.
 */
public class StructuredDocumentEditor extends EditorPart implements IDocumentListener,
                                                                KeyListener,
                                                                ControlListener,
                                                                TraverseListener,
                                                                MouseListener,
                                                                MouseMoveListener,
                                                                IPropertyChangeListener,
                                                                ISelectionChangedListener,
                                                                ISearchHandler,
                                                                ITableSelectionProvider,
                                                                IPartListener2,
                                                                DocListManager.IDocListChangeListener,
                                                                ISelectionProvider
{
	private static final Logger LOGGER = LogManager.getLogger();

	// Theme, Font and Colors
	private final EDPDesktopPreferenceStore m_edpStore = EDPDesktopPreferenceStore.getInstance();

	// the metadata tree
	private Grid 										m_tree 										= null;
	private CustomGridTreeViewer 						m_viewer 									= null;
	private GridViewerColumn 							m_ValueColumn 								= null;
	private GridViewerColumn 							m_IconColumn 								= null;
	private GridViewerColumn 							m_TechnicalNameColumn 						= null;
	private GridViewerColumn 							m_AttributeColumn 							= null;
	private GridViewerColumn 							m_ProblemsColumn							= null;
	private StructuredDocumentEditingSupport 			m_VESupport 								= null;
	
	private StructuredDocumentLabelColumnLabelProvider 					m_LabelColumnLabelProvider;
	private StructuredDocumentTechnicalNamesColumnLabelProvider			m_TechnameColumnLabelProvider;
	private StructuredDocumentIconColumnLabelProvider   				m_IconColumnLabelProvider;
	private StructuredDocumentValueColumnLabelProvider 					m_ValueColumnLabelProvider;
	private StructuredDocumentProblemsColumnLabelProvider				m_ProblemsColumnLabelProvider;
	
	private boolean m_bIsEditable;	

	// The labels for the info row above the HTML view
	private Label 										m_labelElementDesc;
	private Label 										m_lblIconForToolTip;
	private Composite									m_cmpContentArea;
	private Composite									m_cmpInfoRow;
	private Composite									m_cmpHTMLViewArea;

	// the HTML view
	private StructuredDocumentHTMLView 						m_HTMLView;
	
	/**
	 * Non-static, so it is tied to this editor instance. It offers copy, print and
	 * print-with-settings in the HTML view.
	 */
	private class CustomWebViewContextMenuHandler extends AbstractWebViewContextMenuHandler
	{
	    protected final List<IWebViewAction> m_Actions = new ArrayList<IWebViewAction>();
	    
	    public CustomWebViewContextMenuHandler()
	    {
	        m_Actions.add(new WebViewCopy());
	        m_Actions.add(new WebViewPrint());
	        m_Actions.add(new WebViewPrintWithSettings());
	    }
	    
	    @Override
	    protected List<IWebViewAction> getWebViewActions()
	    {
	        // Callers get a read-only view, so they cannot change the action list; the three
	        // actions are fixed in the constructor.
	        return Collections.unmodifiableList(m_Actions);
	    }
	}

	
	/**
	 * Static, so it can be created without an editor. It exposes protected viewer operations to
	 * the editor.
	 */
	private static class CustomGridTreeViewer extends GridTreeViewer
	{
		/** 
		 * Constructor for the grid tree viewer.
		 * 
		 * @param cmpParent The parent composite
		 * @param iStyle The style (SWT) to use
		 */
		public CustomGridTreeViewer(Composite cmpParent, int iStyle)
		{
			// The viewer works on this CustomGrid instead of a plain Grid; getGrid() returns it.
			super(new CustomGrid(cmpParent, iStyle));
		}
		
		/**
		 * Applies the current editor value to the model and disposes the cell editor
		 * afterwards.
		 */
		public void cancelEditingAndApplyValue()
		{
			// The value must be applied before cancelEditing(), which discards the open cell
			// editor and, with it, any value not yet written to the model.
			applyEditorValue();
			cancelEditing();
		}
		
		public GridItem getCachedItem(Object data)
		{
			// findItem() returns a Widget, so the cast assumes every item of this viewer is a
			// GridItem; the result is null when no item is mapped to the given data.
			return (GridItem) findItem(data);
		}
		
		public void forceSelectionChangeEvent()
		{
			// Fires even when the selection has not changed, so listeners can be made to re-read
			// the current selection on demand.
			fireSelectionChanged(new SelectionChangedEvent(this, getSelection()));
		}
	}
	
	/**
	 * Creates the metadata tree.
	 * 
	 * @param parent the parent composite.
	 */
	private void createTreeArea(Composite parent)
	{
		// One style instance is shared by the header renderers of all columns.
		IUIStyle uiStyle = new UIStylePlatformWin7Aero();
		Composite cmpTreeArea = new Composite(parent, SWT.NONE);
		cmpTreeArea.setBackground(parent.getBackground());
		FillLayout flTreeArea = new FillLayout();
		flTreeArea.marginHeight = 1;
		flTreeArea.marginWidth = 1;
		cmpTreeArea.setLayout(flTreeArea);
		cmpTreeArea.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    
		m_viewer = new CustomGridTreeViewer(cmpTreeArea, SWT.V_SCROLL | SWT.FULL_SELECTION);
		
		// The value column wraps words, so rows must grow to fit their wrapped text.
		m_viewer.setAutoPreferredHeight(true);
		m_tree = m_viewer.getGrid();
		m_tree.setHeaderVisible(true);
		m_tree.setLinesVisible(m_edpStore.getEditorShouldUseTableLines());		
		// This uses the same theme key as the line colour in refreshTreeFontsAndColors, so the
		// initial and refreshed colours match.
		m_tree.setLineColor(PlatformUI.getWorkbench().getThemeManager().getCurrentTheme().getColorRegistry().get("com.prironix.preferences.themeElementCategory.StructuredDocEditor.ColordefTableLines"));

		m_tree.setTreeLinesVisible(m_edpStore.getEditorShouldUseTableTreeLines());
		// This only tags the grid with a fixed name under the TEST_COMP_NAME key.
		m_tree.setData("TEST_COMP_NAME", "StructuredDocumentEditor_Grid_Content");
		
		// Aspect column
		GridViewerColumn tcAspect = new GridViewerColumn(m_viewer, SWT.NONE);
		tcAspect.getColumn().setWidth(300);
		tcAspect.getColumn().setText(Messages.getInstance().getStaticText("StructuredDocumentEditor_columnname_label"));
		// necessary, to show the tree structure
		tcAspect.getColumn().setTree(true);
		tcAspect.getColumn().setResizeable(true);
		tcAspect.getColumn().setHeaderRenderer(new StyledHeaderRenderer(uiStyle, true));
		m_AttributeColumn = tcAspect;
		m_LabelColumnLabelProvider = new StructuredDocumentLabelColumnLabelProvider();
		// changes in column 1 trigger a change in the table height
		tcAspect.getColumn().addControlListener(this);
		tcAspect.setLabelProvider(m_LabelColumnLabelProvider);
		
		// technical name column
		GridViewerColumn tcTechnical = new GridViewerColumn(m_viewer, SWT.NONE);
		tcTechnical.getColumn().setWidth(120);
		tcTechnical.getColumn().setText(Messages.getInstance().getStaticText("StructuredDocumentEditor_columnname_technicalname"));
		tcTechnical.getColumn().setResizeable(true);
		tcTechnical.getColumn().setHeaderRenderer(new StyledHeaderRenderer(uiStyle, true));
		m_TechnicalNameColumn = tcTechnical;
		m_TechnameColumnLabelProvider= new StructuredDocumentTechnicalNamesColumnLabelProvider();
		// changes in column 2 trigger a change in the table height
		tcTechnical.getColumn().addControlListener(this);
		tcTechnical.setLabelProvider(m_TechnameColumnLabelProvider);		

		// Icon column
		GridViewerColumn tcIcon = new GridViewerColumn(m_viewer, SWT.NONE);
		// The icon and problems columns have a fixed width of 25 and cannot be resized.
		tcIcon.getColumn().setWidth(25);
		tcIcon.getColumn().setResizeable(false);
		tcIcon.getColumn().setHeaderRenderer(new StyledHeaderRenderer(uiStyle, true));		
		m_IconColumn = tcIcon;
		m_IconColumnLabelProvider = new StructuredDocumentIconColumnLabelProvider();
		// changes in column 3 trigger a change in the table height
		tcIcon.getColumn().addControlListener(this);
		tcIcon.setLabelProvider(m_IconColumnLabelProvider);
		
		// Value column
		GridViewerColumn tcValue = new GridViewerColumn(m_viewer, SWT.NONE);
		tcValue.getColumn().setWordWrap(true);
		tcValue.getColumn().setWidth(600);
		tcValue.getColumn().setText(Messages.getInstance().getStaticText("StructuredDocumentEditor_columnname_value"));
		// The value column is not resizable; its rows adapt to wrapped text instead.
		tcValue.getColumn().setResizeable(false);
		tcValue.getColumn().setHeaderRenderer(new StyledHeaderRenderer(uiStyle, true));
		m_ValueColumn = tcValue;
		m_ValueColumnLabelProvider = new StructuredDocumentValueColumnLabelProvider();
		tcValue.setLabelProvider(m_ValueColumnLabelProvider);

		// Problems column
		GridViewerColumn tcProblems = new GridViewerColumn(m_viewer, SWT.NONE);
		tcProblems.getColumn().setWidth(25);
		tcProblems.getColumn().setResizeable(false);
		tcProblems.getColumn().setHeaderRenderer(new StyledHeaderRenderer(uiStyle, true));		
		m_ProblemsColumn = tcProblems;
		m_ProblemsColumnLabelProvider = new StructuredDocumentProblemsColumnLabelProvider();
		tcProblems.setLabelProvider(m_ProblemsColumnLabelProvider);
		
		// editing support
		m_VESupport = new StructuredDocumentEditingSupport(m_viewer, this);
         
		StructuredDocumentContentProvider contentProvider = new StructuredDocumentContentProvider();
		m_viewer.setContentProvider(contentProvider);
         
		// Now, we are ready to set the model
		m_viewer.setInput(((EDPGenericEditorInput)getEditorInput()).getDocument());
         
		// This control listener on the grid is added alongside the ones on the first three
		// columns.
		m_tree.addControlListener(this);
		m_tree.addKeyListener(this);
		m_tree.addTraverseListener(this);
		m_tree.addMouseListener(this);
		m_tree.addMouseMoveListener(this);
		
		// Scrolling while a cell editor is open ends the edit and applies the value.
		m_tree.getVerticalBar().addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent evt)
			{
				if(m_viewer.isCellEditorActive())
				{
					cancelEditing(true);
				}
			}
		});
		
		m_viewer.addSelectionChangedListener(this);
		addDisposeListener(m_VESupport);

		// build popup menu
		createTreePopup();

	}
	
	/**
	 * Creates the area for the remark label (icon, short text dependent on
	 * the selected element) above the HTML view.
	 * 
	 * @param parent the parent composite
	 */
	private void createInfoRowArea(Composite parent)
	{
		m_cmpInfoRow = new Composite(parent, SWT.NONE);
		// Two columns: the info icon and the description text.
		GridLayout glInfoRow = new GridLayout(2, false);
		glInfoRow.marginHeight = 1;
		glInfoRow.marginWidth = 1;
		m_cmpInfoRow.setLayout(glInfoRow);
		GridData gdInfoRow = new GridData(SWT.FILL, SWT.FILL, true, false);
		// info row is only shown in special situations, so by default the area
		// is excluded from the layout
		gdInfoRow.exclude = true;
		m_cmpInfoRow.setLayoutData(gdInfoRow);
		m_cmpInfoRow.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_INFO_BACKGROUND));

		// Icon
		Composite compInfoIconForToolTip = new Composite(m_cmpInfoRow, SWT.NONE);
		compInfoIconForToolTip.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		GridLayout glIfoIconForTooltip = new GridLayout();
		glIfoIconForTooltip.marginLeft = 2;
		glIfoIconForTooltip.marginWidth = 0;
		glIfoIconForTooltip.marginHeight = 0;
		compInfoIconForToolTip.setLayout(glIfoIconForTooltip);
		compInfoIconForToolTip.setBackground(m_cmpInfoRow.getBackground());
		
		m_lblIconForToolTip = new Label(compInfoIconForToolTip, SWT.NONE);
		m_lblIconForToolTip.setImage(EDPImageRegistry.getInstance().getImage("InfoIcon"));
		m_lblIconForToolTip.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		// Hidden until there is something to show.
		m_lblIconForToolTip.setVisible(false);
		
		// Text details
		Composite compInfoDtls = new Composite(m_cmpInfoRow, SWT.NONE);
		compInfoDtls.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		compInfoDtls.setLayout(new GridLayout());
		compInfoDtls.setBackground(m_cmpInfoRow.getBackground());
		m_labelElementDesc =  new Label(compInfoDtls, SWT.SHADOW_NONE);
		m_labelElementDesc.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		m_labelElementDesc.setBackground(compInfoDtls.getBackground());
	}
	
	
	private void createHTMLViewArea(Composite parent)
	{
		m_cmpHTMLViewArea = new Composite(parent, SWT.NONE);
		m_cmpHTMLViewArea.setLayout(new GridLayout());

		Composite cmpInner = new Composite(m_cmpHTMLViewArea, SWT.BORDER);
		cmpInner.setLayout(new FillLayout());
		cmpInner.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		CustomWebViewContextMenuHandler webViewContextMenuHandler = new CustomWebViewContextMenuHandler();
		m_HTMLView = new StructuredDocumentHTMLView(cmpInner, SWT.NONE, webViewContextMenuHandler);
	}

	/**
	 * Applies the current theme font and colours to the tree, the editing support and the info
	 * row. Any failure is logged as a warning and leaves the earlier settings in place.
	 */
	private void refreshTreeFontsAndColors(Grid tree, StructuredDocumentEditingSupport editingSupport)
	{
		try 
		{
			IThemeManager themeManager = PlatformUI.getWorkbench().getThemeManager();		
			ITheme editorTheme = themeManager.getCurrentTheme();
		    
		    ColorRegistry colorRegistry = editorTheme.getColorRegistry();
		    final Color color = colorRegistry.get("com.prironix.preferences.themeElementCategory.StructuredDocEditor.Colordef");
		    final Color lineColor = colorRegistry.get("com.prironix.preferences.themeElementCategory.StructuredDocEditor.ColordefTableLines");
		                  
		    FontRegistry fontRegistry = editorTheme.getFontRegistry();	    
		    final Font font = fontRegistry.get("com.prironix.preferences.themeElementCategory.StructuredDocEditor.Fontdef");

			tree.setFont(font);
			tree.setForeground(color);
			tree.setLineColor(lineColor);
			
			// update Editorsettins with new font and new color
			if (m_bIsEditable)
				editingSupport.refreshStyle(font, color);

			refreshToolTipRowFontsAndColors(font);
			
		} catch (Exception e) 
		{
			LOGGER.warn("Font und Farbe aus den Preferences konnten nicht geladen werden werden. "+
						"Editoreinstellungen wurden nicht aktualisiert.", e);
		}
	}
	
	private void refreshToolTipRowFontsAndColors(Font font)
	{
		// Uses the height of the first FontData entry only. If this throws, the caller's catch
		// logs it and the remaining refresh steps are skipped.
		int iHeight = font.getFontData()[0].getHeight();
		
		// Font direkt ins Label setzen
		m_labelElementDesc.setFont(font);
		
		// Size des Parents (das alle Elemente enthält) muss an die Font-Size angepasst werden
		m_labelElementDesc.getParent().setSize(m_labelElementDesc.getParent().getSize().x, iHeight);
		m_labelElementDesc.getParent().getParent().setSize(m_labelElementDesc.getParent().getSize().x, iHeight);
		// Layouts run from the outermost composite inward and then on the content area. The same
		// sequence is repeated below.
		m_labelElementDesc.getParent().getParent().getParent().layout();
		m_labelElementDesc.getParent().getParent().layout();
		m_labelElementDesc.getParent().layout();
		m_cmpContentArea.layout();						

		m_labelElementDesc.getParent().getParent().getParent().layout();
		m_labelElementDesc.getParent().getParent().layout();
		m_labelElementDesc.getParent().layout();
		m_cmpContentArea.layout();							
	}
	
	public void expandRootAndPreSelectFirstElementInDoc()
	{
		// Returns quietly if the tree area has not been created yet.
		if(m_tree == null)
		{
			return;
		}
		
		// Redraw stays off from here until the end of the method, so expanding and selecting is
		// painted once.
		m_tree.setRedraw(false);

		if(m_tree.getRootItemCount() > 0)
		{
			m_tree.getRootItem(0).setExpanded(true);
			// The viewer is refreshed after expanding so that it creates the child items the
			// selection below looks for.
			m_viewer.refresh();
		}

		// if the editor input has a "docnumber", that document will be selected
		// and therefore shown in the metadata tree. Otherwise, the first document under the root
		// element is focused and and therefore selected.
		EDPGenericEditorInput editorInput = (EDPGenericEditorInput)getEditorInput();
		// Without an original docnumber, the first element under the root is selected.
		if(!editorInput.hasOriginalDocnumber())
		{
			selectFirstElementUnderRoot();
		}
		else
		{
			String strOriginalDocnumber = editorInput.getOriginalDocnumber();
			// Without a document, nothing is selected at all.
			if(getMyDocument() != null)
			{
				IEDNode node = getMyDocument().getDocnumElementByValue(strOriginalDocnumber);
				if(node != null)
				{
					this.fastSelect(node, false, false);
				}
				else
				{
					// The requested docnumber is not in the document, so selection falls back to
					// the first element.
					selectFirstElementUnderRoot();					
				}
			}
		}
		
		m_tree.setRedraw(true);
	}

	private void selectFirstElementUnderRoot()
	{
		// document element under root shall get the focus
		GridItem nextUnderRoot = m_tree.getNextVisibleItem(m_tree.getRootItem(0));
		if(nextUnderRoot != null)
		{
			m_tree.setFocusItem(nextUnderRoot);
			m_tree.setSelection(new GridItem[] { nextUnderRoot });
			m_tree.showItem(nextUnderRoot);
			
			// Grid.setSelection() fires no selection event, so re-setting the viewer's own
			// selection makes the viewer pick up the new grid selection and notify its listeners.
			m_viewer.setSelection(m_viewer.getSelection());
		}		
	}
}
