/*
 * Runs an Eclipse editor part that shows one structured document either as a tree grid or as an
 * HTML dashboard, stacked in one body area and switched by a checkable toolbar action. The grid
 * has five columns: label, technical name, icon, value and problems. The document comes from the
 * editor input. The editor listens to it, refreshes the grid and banner on each change, keeps a
 * dirty flag, and saves, deletes, duplicates or templates the document through a document factory.
 * A static clipboard node shared by every instance backs cut, copy and paste of whole subtrees.
 * Search, mark and filter requests apply regex filters to both the grid and an inner outline page.
 * Event-broker subscriptions made in createPartControl and unregistered in dispose track lock
 * state, restored versions, closed editors and finished uploads, so init must run before
 * createPartControl.
 */
package com.prironix.aps.desktop.structuredDocumentEditor.part_new;

import com.prironix.aps.desktop.service.EDPDesktopService;
import com.prironix.aps.desktop.structuredDocumentEditor.htmlview.StructuredDocumentHTMLView;
import com.prironix.aps.desktop.structuredDocumentEditor.part_new.Editing_new.StructuredDocumentEditingSupport_new;
import com.prironix.aps.desktop.structuredDocumentEditor.statusline.ITableSelectionProvider;
import com.prironix.commons.sys.search.SearchConfiguration;
import com.prironix.commons.ui.util.BundleResourceManager;
import com.prironix.commons.ui.widgets.searching.IFilterCallback;
import com.prironix.commons.ui.widgets.searching.ISearchHandler;
import com.prironix.edp.commons.edd.document.model.IDocumentListener;
import com.prironix.edp.commons.edd.document.model.IEDNode;
import com.prironix.edp.commons.edd.document.model.IEDPDocument;
import com.prironix.edp.commons.edd.document.model.LockStatus;
import com.prironix.edp.commons.errorhandling.RequestException;
import com.prironix.edp.desktop.attachments.AttachmentActionsManager;
import com.prironix.edp.desktop.detaileditor.DetailEditorFactoryInfo;
import com.prironix.edp.desktop.keepalive.KeepAliveManager;
import com.prironix.edp.desktop.model.EDPGenericEditorInput;
import com.prironix.edp.desktop.osgi.EventBrokerManager;
import com.prironix.edp.desktop.preferences.EDPDesktopPreferenceStore;
import com.prironix.edp.desktop.services.EditorFactoryRegistry;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.resource.ColorRegistry;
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
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.EditorPart;
import org.osgi.framework.ServiceRegistration;
import org.osgi.service.event.EventHandler;
import com.prironix.commons.sys.utils.TimeUtils;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.edd.document.model.DTDN;
import com.prironix.edp.desktop.core.Activator;
import com.prironix.edp.desktop.docVersions.RestoreDocumentException;
import com.prironix.edp.desktop.docVersions.RestoreDocumentModel;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceColors;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.contexts.IContextService;
import com.prironix.commons.ui.webView.AbstractWebViewContextMenuHandler;
import com.prironix.commons.ui.webView.IWebViewAction;
import com.prironix.commons.ui.webView.menuactions.WebViewCopy;
import com.prironix.commons.ui.webView.menuactions.WebViewPrint;
import com.prironix.commons.ui.webView.menuactions.WebViewPrintWithSettings;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;
import com.prironix.edp.desktop.preferences.EditorViewMode;
import java.util.Collections;
import org.eclipse.jface.resource.FontRegistry;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.ui.themes.ITheme;
import com.prironix.commons.ui.widgets.searching.SearchDialog;
import com.prironix.edp.commons.edd.document.filter.NodeAbsolutePathFilter;
import com.prironix.edp.commons.edd.document.model.PasteStrategy;
import com.prironix.edp.privatestore.doclist.workflow.DocWorkflowManager;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.actions.ActionFactory;
import com.prironix.aps.desktop.structuredDocumentEditor.dialogues.ExpandWarnDialog;
import com.prironix.aps.desktop.structuredDocumentEditor.statusline.TableSelection;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.AbstractTreeViewer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.ui.IWorkbenchPage;
import com.prironix.edp.commons.edd.document.filter.RegexNodeFilter;
import com.prironix.edp.commons.edd.document.model.EDPDocument;
import java.util.HashSet;
import java.util.regex.Pattern;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.ui.IPropertyListener;
import com.prironix.aps.desktop.structuredDocumentEditor.dialogues.PasteStrategyDialog;
import com.prironix.aps.desktop.structuredDocumentEditor.part_new.Editing_new.IEditingSupportStrategy;
import com.prironix.edp.desktop.services.DetailEditorFactoryRegistry;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.nebula.widgets.grid.GridColumn;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.program.Program;
import com.prironix.aps.desktop.structuredDocumentEditor.dialogues.SelectDocumentDialog;
import com.prironix.aps.desktop.structuredDocumentEditor.request.GetRefDocsRequest;
import com.prironix.edp.clientsession.requests.EDPRequester;
import com.prironix.edp.clientsession.requests.implementations.entityidentifier.ResolveIdentifierLocalRequest;
import com.prironix.edp.clientsession.session.EDPSessionInfo;
import com.prironix.edp.commons.edd.definition.datatypes.EntityIdentifierDataType;
import com.prironix.edp.commons.edd.definition.model.AbstractDocDefNode;
import com.prironix.edp.commons.edd.definition.model.EntityIdentifierFormat;
import com.prironix.edp.commons.edd.readandwrite.DocNotAvailableException;
import com.prironix.edp.commons.entityidentifier.model.IdentifierNamespace;
import com.prironix.edp.commons.entityidentifier.model.IdentifierSourcesManagement;
import com.prironix.edp.desktop.detaileditor.IEDPDetailEditorFactory;
import com.prironix.edp.desktop.preferences.LinkedBrowserEditorMode;
import com.prironix.edp.desktop.services.IEDPDocumentFactory;
import com.prironix.edp.desktop.webkiteditor.FreeBrowserEditor;
import com.prironix.edp.desktop.webkiteditor.FreeBrowserEditorInput;
import com.prironix.edp.desktop.webkiteditor.LinkedBrowserEditor;
import com.prironix.edp.desktop.webkiteditor.LinkedBrowserEditorInput;
import com.prironix.edp.ui.dialogues.WarningDialogues;
import java.net.MalformedURLException;
import java.util.regex.Matcher;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.widgets.Shell;
import com.prironix.commons.sys.utils.FileHashContainer;
import com.prironix.edp.commons.edd.definition.model.DefaultAttachmentAction;
import com.prironix.edp.desktop.attachments.DefaultAttachmentDownloadCallback;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;
import com.prironix.aps.desktop.structuredDocumentEditor.actions.CollapseAllInOutlineAction;
import com.prironix.aps.desktop.structuredDocumentEditor.actions.ExpandAllInOutlineAction;
import com.prironix.aps.desktop.structuredDocumentEditor.actions.ShowContainerAction;
import java.util.Arrays;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.views.contentoutline.ContentOutlinePage;
import com.prironix.edp.commons.edd.document.model.IDocumentDefinition;
import com.prironix.edp.desktop.model.EDDProvider;
import com.prironix.edp.desktop.model.OpenDocumentsCollector;
import java.util.Iterator;
import java.util.Set;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorActionBarContributor;
import org.eclipse.ui.IKeyBindingService;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * One instance serves as the listener for grid keys, resizes, tab traversal, mouse clicks and
 * moves, theme changes, viewer selection, search requests, status-line selection queries and
 * workbench part activation, so most callbacks below are registered with "this".
 */
public class StructuredDocumentEditor_new
                                        extends
                                            EditorPart
                                        implements
                                        IDocumentListener,
                                            KeyListener,
                                            ControlListener,
                                            TraverseListener,
                                            MouseListener,
                                            MouseMoveListener,
                                            IPropertyChangeListener,
                                            ISelectionChangedListener,
                                            ISearchHandler,
                                            ITableSelectionProvider,
                                            IPartListener {
    /**
     * Viewer subclass that builds its grid as a CustomGrid and makes a few protected viewer
     * operations reachable from the editor.
     */
    private static class CustomGridTreeViewer
                                             extends GridTreeViewer {
		/**
		 * The custom grid is created here so that its modifier-key handling applies to every grid
		 * this viewer owns.
		 */
		public CustomGridTreeViewer(Composite parent, int style) {
			super(new CustomGrid(parent, style));
		}	

		/**
		 * Applies the current editor value and cancels editing.
		 */
		public void cancelEditingAndApplyValue() {
			// The value is applied before editing is cancelled, so the text typed in the active
			// cell reaches the model instead of being dropped.
			applyEditorValue();
			cancelEditing();
		}

		/**
		 * 
		 * @param element
		 * @return {@link GridItem}
		 */
		public GridItem getCachedItem(Object element) {
			// findItem looks up the widget the viewer created for the element and gives null when
			// no item exists for it, for example inside a subtree that was never expanded.
			return (GridItem) findItem(element);
		}
		/**
		 * public forcing-Methode für den resl. Selection-Changed Event
		 */
		public void forceSelectionChangeEvent() {
			// Fires selection listeners with the current selection even though nothing changed;
			// filter and cancelFiltering use this so dependent views refresh after the visible
			// rows change.
			this.fireSelectionChanged(new SelectionChangedEvent(this, this.getSelection()));
		}
    }
    
    /**
     * Part ID of this editor; InternalPartListener2 compares part references against the same text
     * to find editors of this kind.
     */
    public static final String                       ID                                   = "com.prironix.aps.desktop.structuredDocumentEditor.part_new.StructuredDocumentEditor_new";

    /**
     * Event Topic: Unterschiedliches Dokument wird editiert.
     */
    public static final String                       EVENT_INPUT_CHANGE                   = "com/prironix/aps/desktop/structuredDocumentEditor/part_new/inputChange";

    /**
     * Event Topic: Editor wird gerade geschlossen
     */
    public static final String                       EVENT_EDITOR_CLOSED                  = "com/prironix/aps/desktop/structuredDocumentEditor/part_new/closed";

    /**
     * Event Topic: Editor wurde geändert.
     */
    public static final String                       EVENT_EDITOR_CHANGED                 = "com/prironix/aps/desktop/structuredDocumentEditor/part_new/structuralchanged";

    /**
     * Event Topic: Der Editor wurde aktualisiert
     */
    public static final String                       EVENT_EDITOR_REFRESHED               = "com/prironix/aps/desktop/structuredDocumentEditor/part_new/refreshed";

    /**
     * Event Property: DTDN
     */
    public static final String                       EVENT_PROPERTY_DTDN                  = "dtdn";

    /**
     * Same literal that getFormattedDate passes as its time zone ID.
     */
    private static final String                      UTC_TIMEZONE_ID                      = "Z";
    private static final String                      THEME_COLORDEFFRAME_ID               = "com.prironix.preferences.themeElementCategory.StructuredDocEditor.ColordefFrame";
    private static final String                      THEME_COLORDEF_ID                    = "com.prironix.preferences.themeElementCategory.StructuredDocEditor.Colordef";
    private static final String                      THEME_FONTDEF_ID                     = "com.prironix.preferences.themeElementCategory.StructuredDocEditor.Fontdef";
    private static final String                      EMPTY_MESSAGE                        = "";
    /**
     * Same text that the lock-state event handler writes as the foreign lock owner when this
     * client loses its lock.
     */
    private static final String                      UNKNOW_USER                          = "unknown";
    /**
     * mouseUp checks hyperlink URLs for this same prefix to decide between launching the mail
     * program and opening a linked browser.
     */
    private static final String                      EMAIL_FORMAT                         = "mailto:";
    /**
     * Pattern of the bold subtitle key, filled with document type and document number, e.g. "INV
     * 42, "; refreshBannerArea uses the same literal.
     */
    private static final String                      SUBTITLE_DTDN_FORMAT                 = "%s %s, ";
    /**
     * Pattern for both modification date and user, with their two labels; getSubTitleModifyDetails
     * uses the same literal.
     */
    private static final String                      SUBTITLE_DETAILS_FORMAT_MODIFIED     = "%s %s %s %s";
    private static final String                      SUBTITLE_DETAILS_FORMAT_MODIFIED_BY  = "%s %s %s";
    private static final String                      SUBTITLE_DETAILS_FORMAT_VERSION      = "%s %s";
    /**
     * Joins the version text and the modification text with a comma, as getSubTitleDetails does.
     */
    private static final String                      SUBTITLE_DETAILS_FORMAT_VERSION_DATE = "%s, %s";
	// ! LOGGER
	private static final Logger LOGGER = Logger.getLogger(StructuredDocumentEditor_new.class);
	/**
	 * Static, so a node cut or copied in one editor instance can be pasted into another. After a
	 * copy it references the source node itself; after a cut it holds a clone made before the
	 * source was deleted.
	 */
	private static IEDNode s_ClipboardNode = null;
    /**
     * pasteSubTree tells adoptNode whether this is COPY. After a successful paste it sets COPY
     * again, so only the first paste of a cut node counts as a cut.
     */
    private static ClipBoardOperationType            s_ClipboardOperationType             = null;

	/**
	 * Static guard so that, across all editor instances, only one lost-lock warning dialog is open
	 * at a time.
	 */
	private static boolean s_bOpenLockWarning = false;
    /**
     * The two ways a node can have reached the static clipboard.
     */
    private static enum ClipBoardOperationType { CUT, COPY }

    /**
     * Spalte 'Label': Die erste Spalte (techn. Name od. Attributsname)
     */
    public static final int                          GRID_COLUMN_LABEL                    = 0;

    /**
     * Spalte 'Technical name': techn. Name
     */
    public static final int                          GRID_COLUMN_TECHNICAL                = 1;

    /**
     * Spalte 'Icon': Die Spalte der Iconview für die erste Spalte (Das Icon)
     */
    public static final int                          GRID_COLUMN_ICON                     = 2;

    /**
     * Spalte 'Value': Wert (der Attribute)
     */
    public static final int                          GRID_COLUMN_VALUE                    = 3;

    /**
     * Spalte 'Problems': Anzeige von Problemen beim validieren
     */
    public static final int                          GRID_COLUMN_PROBLEMS                 = 4;

    private static final int                         GRID_BORDER_INTERNAL                 = 4;

    private static final int                         ICON_WIDTH                           = 16;
    /**
     * Width given back to the technical-name column by toggleTechnicalNameCol; it equals the width
     * set when the column is first created.
     */
    private static final int                         TECHNICAL_NAME_COL_WIDTH_DEFAULT     = 120;

    /**
     * Anzahl der Elemente, ab der expand Operationen mit einer Warnung belegt werden.
     */
    private static final int                         EXPAND_WARNLIMIT                     = 10000;

    /**
     * Gibt die Anzahl der Elemente an, ab der expand Operationen mit MarkElementen mit
     * einer Warnung belegt werden.
     */
    private static final int                         MARKELEMENTS_EXPAND_WARNLIMIT        = 1000;

    /**
     * Title of the error dialog shown when the operating system cannot launch a mailto link.
     */
    private static final String                      MAILCLIENT_ERROR_TITLE               = Messages.StructuredDocumentEditor_new_mailclient_error_title;

    private static final String                      MAILCLIENT_ERROR_MESSAGE             = Messages.StructuredDocumentEditor_new_mailclient_error_message;
	
	/* private variables */		
	private final BundleResourceManager m_BndlRsrcManager; 
	
	/* lokale Listener-Liste für Disposed-Listener*/
	private final List<DisposeListener> m_DisposeListener;
	
	/** Workbench-Partlistener für diesen Editor */
	private InternalPartListener2 m_InternalPartListener2;

    /**
     * Cache of detail editor factory infos keyed by detail editor ID. getEDPDetailFactory fills it
     * lazily, init creates it and dispose empties it.
     */
    private Map<String, DetailEditorFactoryInfo> m_DetailEditorFactoryCache;
	
	/** Die nur für den Editor benutzte Outline-Seite */
	private StructuredDocumentOutlinePage m_OutlinePage =  new StructuredDocumentOutlinePage();

	/**
	 * Preference store used for refresh timing, the default view, the linked browser mode and
	 * remembering whether the content view was last used.
	 */
	private final EDPDesktopPreferenceStore m_edpStore = EDPDesktopPreferenceStore.getInstance();

    /**
     * Colour registry of the theme that is current when the editor is constructed; the frame
     * colour for the active editor is read from it.
     */
    private final ColorRegistry                      m_colorRegistry;

	// Actions for the Toolbar /////////////////////////////////////////////////
	private Action m_RefreshAction = null;
	/**
	 * Like the other global actions, this is created in the constructor by initGlobalActions,
	 * handed out through getGlobalActionByID and cleared in dispose.
	 */
	private Action m_CopyAction = null;
	private Action m_PasteAction = null;
	private Action m_CutAction = null;
	private Action m_DuplicateDocAction = null;
	private Action m_SaveAsDraftAction = null;
	private Action m_SaveAsTmplAction = null;
	private Action m_DeleteAction = null;
	
	private Action m_FindReplaceAction = null;
    private Action                                   m_PrintAction;
	
	/** Das Grid für die Baumanzeige */
	private Grid m_tree = null;	
    /**
     * Null before createPartControl and again after dispose; several public methods return early
     * on null.
     */
    private CustomGridTreeViewer                     m_viewer                             = null;
    private GridViewerColumn                         m_ValueColumn                        = null;
    private GridViewerColumn                         m_IconColumn                         = null;
    private GridViewerColumn                         m_TechnicalNameColumn                = null;
    private GridViewerColumn                         m_AttributeColumn                    = null;
    private GridViewerColumn                         m_ProblemsColumn                     = null;

	/** Speicherort für den beim Rendern genutzten Cursor für Hyperlinks */
	private Cursor m_HyperlinkCursor = null;
	
	/** Die Rahmenklasse für alles, was mit dem Editieren der SimpleElemente zu tun hat */
	private StructuredDocumentEditingSupport_new m_VESupport = null;
	
	// Defines the label provider which draws the elements graphically. This one is
	// used for the label column, which is specified to draw strings
	private StructuredDocumentLabelColumnLabelProvider_new m_LabelColumnLabelProvider; 

	// Defines the label provider which draws the elements graphically. This one is
	// used for the element technical names column.
	private  StructuredDocumentTechnicalNamesColumnLabelProvider_new m_TechnameColumnLabelProvider;
	
	// Defines the label provider which draws the elements graphically.
	// This label provider is used for the icon column which is attached to the
	// left side of the edp grid tree view
	private StructuredDocumentIconColumnLabelProvider_new m_IconColumnLabelProvider;
	
	// Defines the label provider which draws the elements graphically.
	// This label provider is used for the value column which contains all
	// values of the document tree
	private StructuredDocumentValueColumnLabelProvider_new m_ValueColumnLabelProvider;

	// Defines the label provider which draws the problem icon marker. This controlled by 
	// the structured document validator
	private StructuredDocumentProblemsColumnLabelProvider_new m_ProblemsColumnLabelProvider;
			
	/** Mit diesem Flag steuert die Klasse intern, ob jegliche Veränderungen innerhalb des Dokuments erlaubt sind. */
	private boolean m_bIsEditable;
	/**
	 * Set by checkEditability when another tab shows the same input; updateMessageBar turns it
	 * into a notice.
	 */
	private boolean						m_bSameDocumentOpenInOtherEditor	= false;
	
	/** Mit diesem Flag merkt sich diese Klasse intern, ob Änderungen im Dokument vorgenommen wurden. */
	private boolean m_bIsDirty;
    /**
     * When false, autoRefreshDoc returns at once and nothing is reloaded after a save.
     */
    private boolean                                  m_bAutoRefresh = true;
    /**
     * Time the busy indicator waits before each reload attempt in autoRefreshDoc;
     * refreshPreferences replaces the default.
     */
    private int                                      m_iRefreshDelay = 4000;                        // in ms
    /**
     * Number of reload attempts before autoRefreshDoc asks the user what to do.
     */
    private int                                      m_iMaxTries = 2;                               // Max. Try count
	/**
	 * Stored by filter and called by cancelFiltering so the search side learns that the filter is
	 * gone; cleared in dispose.
	 */
	private IFilterCallback m_FilterCallback = null;

    /**
     * Banner title; refreshBannerArea fills it with the title lines joined by getStrippedTitle.
     */
    private Label                                    m_lblTitle;
    private Label                                    m_lblSubTitleKey;
    private Label                                    m_lblSubTitleDetails;


	// Der Einfachheit halber halte ich den Aktuellen EditSwitch in einer
	// Membervariable.
	private ActionContributionItem m_itmEditSwitch;
	// ! View
	// ToolTip-Bar
	private Label m_labelElementDesc;
  
    //Bild fuer Footerbereich, wird dargestellt wenn Description eines Elementes gesetzt ist
    private Label m_lblIconForToolTip;
	/**
	 * Notification bar; updateMessageBar shows or excludes it depending on which notice applies.
	 */
	private Composite					m_cmpMessage						= null;
	private Label						m_lblMessage						= null;
	/**
	 * Shown instead of the grid when the document is not visible to the user; see
	 * updateVisibility.
	 */
	private Composite					m_NotVisibleComposite				= null;

	// Editor area layout

	private Composite m_cmpBodyArea;
    /**
     * Its topControl decides whether the content area or the HTML area is shown, and
     * getActivePartView reads the current view back from it.
     */
    private StackLayout                              m_slBodyArea;
	private Composite				m_parentComposite	= null;
	private Composite				m_cmpContentArea	= null;
	/**
	 * Description row under the grid, excluded from layout until toggleAspectDescRow shows it.
	 */
	private Composite				m_cmpInfoRow		= null;
	// HTML-View-Area
	private Composite m_cmpHTMLViewArea;
	
	/** Die HTML-Sicht */
	private StructuredDocumentHTMLView m_HTMLView;

	/** Wird beim Disposen des Editors auf <code>true</code> gesetzt, damit verspätete Dokumentänderungen nicht mehr behandelt werden. */
	private boolean m_bDisposed = false;
	
	/* Variablen für die Event Composition */

	/** Fester, EventHandler für das Lauschen auf Events im Editor */
	private EventHandler m_CustomEvtHandler;

	/* diverse initialisierte ServiceRegistrations.... */
	private ServiceRegistration<?> m_srIdentifyDoc;
    /**
     * Each registration is created in createPartControl and unregistered in dispose.
     */
    private ServiceRegistration<?>                   m_srUpdateLockState;
    private ServiceRegistration<?>                   m_srRestoredDoc;
    private ServiceRegistration<?>                   m_srEditorClosed;
    private ServiceRegistration<?>                   m_srUploadJob;

    /**
     * Gate for upload-finished events. While its count is not zero, those events are ignored for
     * this document. It starts at zero, and doSave replaces it with a latch of one that is only
     * counted down in the usual case after a final save.
     */
    private CountDownLatch                           m_cntDownLatchUpload;
	
	/**
	 * Restore button in the notification bar, visible only for old versions the user may restore.
	 */
	private Button						m_btnRestoreAction					= null;

	/**
	 * Notified whenever the body switches between content and dashboard, and on every
	 * resetEditMode call.
	 */
	private final List<IEditorViewChangedListener> m_editorViewChangedListeners = new ArrayList<IEditorViewChangedListener>();

	private final List<IAttachmentsChangedListener> m_attachmentsChangedListeners = new ArrayList<IAttachmentsChangedListener>();

	private final List<IAttachmentNodeModifiedListener> m_attachmentNodeModifiedListeners = new ArrayList<IAttachmentNodeModifiedListener>();
	/**
	 * Last configuration passed to count; changeEditorInput runs the count again with it for the
	 * new document.
	 */
	private SearchConfiguration m_searchConfiguration = null;


    /**
     * Runs before init, so there is no site or input yet. The cursor is built on
     * Display.getCurrent(), so construction must happen on the UI thread.
     */
    public StructuredDocumentEditor_new() {
        super();

        m_BndlRsrcManager = new BundleResourceManager("com.prironix.edp.desktop.core");

        // Creates action objects that refer back to this editor; they only touch the site and
        // document when they run.
        initGlobalActions();

        // Hand cursor shown by mouseMove over clickable values; dispose releases it.
        m_HyperlinkCursor = new Cursor(Display.getCurrent(), SWT.CURSOR_HAND);

        // A synchronized list, because listeners can be added from any thread while dispose
        // iterates the list.
        m_DisposeListener = new Vector<DisposeListener>();

        m_CustomEvtHandler = new CustomEventHandler();

        m_colorRegistry = PlatformUI.getWorkbench().getThemeManager().getCurrentTheme().getColorRegistry();

        m_bSameDocumentOpenInOtherEditor = false;
        
        // A latch with count zero lets upload-finished events refresh the document until a save
        // installs a new latch.
        m_cntDownLatchUpload = new CountDownLatch(0);
    }

    /**
     * Return true if editor to open has at least one edp database origin<br>
     * Any loadable document has a database origin.
     */
    public boolean isBrowseAble() {
        // Casts the input without a check, so the editor input must be an EDPGenericEditorInput.
        if(!((EDPGenericEditorInput) getEditorInput()).getDocument().hasDatabaseOrigin())
            return false;
        else
            return true;
    }


    /**
     * Saves the document as final or as a draft through its factory and sets the dirty flag from
     * the outcome. It returns true only when a final save closed the editor. Every other path
     * returns false, including ordinary successful saves, and doSave relies on that.
     */
    private boolean save(boolean finalSave) {
        final IEDPDocument loMyDocument = getMyDocument();

        boolean lbIsLatestDatabaseDocument;
        boolean lbIsSaved = false;
        boolean lbOwnDocLock;

        // Both values are taken before any keep-alive run so that the later checks use the state
        // at the start of the save.
        lbIsLatestDatabaseDocument = isLatestDatabaseDocument();
        lbOwnDocLock = loMyDocument.getLockStatus() == LockStatus.lsMyLock;

        // 
        // Soll das Dokument final gespeichert werden?
        // 
        if (finalSave && lbIsLatestDatabaseDocument && !lbOwnDocLock) {
            KeepAliveManager.getInstance().runKeepAliveCore();

            // erneut auf eigenen EDPLock prüfen
            if (!(loMyDocument.getLockStatus() == LockStatus.lsMyLock)) {
                // weiterhin fehlgeschlagen
                if (!MessageDialog.openQuestion(getSite().getShell(), Messages.StructuredDocumentEditor_new_dialogtitle_savefailedbylock, Messages.StructuredDocumentEditor_new_dialogmessage_savefailedbylock))
                    return false;
                finalSave = false; // trotzdem speichern, aber als Draft
            }
        }

        // 
        // Speichern
        // 
        try {
            // Edited attachments still open in external programs block saving completely; the
            // document stays dirty.
            if (AttachmentActionsManager.getInstance().checkOpenHandlesOnEditedAttachments(loMyDocument)) { // offene geänderte Attachments verhindern das Speichern
                lbIsSaved = false;
                MessageDialog.openError(getSite().getShell(), Messages.StructuredDocumentEditor_new_dialogtitle_savefailed, Messages.StructuredDocumentEditor_new_dialogmessage_savefailed_openAttachments);
            } else {
                if (finalSave) {
                    EditorFactoryRegistry.getInstance().getDocumentFactory(loMyDocument.getFactoryID()).saveAsFinal(loMyDocument, "user"); //$NON-NLS-1$
                    // The workflow is told about final saves only, and only for documents that
                    // allow it.
                    if(loMyDocument.allowsSaveNotify()) {
                        notifyDocFinalSave();
                    }
                } else {
                    EditorFactoryRegistry.getInstance().getDocumentFactory(loMyDocument.getFactoryID()).saveAsDraft(loMyDocument);
                }
                lbIsSaved = true;
            }
        } catch (EDPDesktopService.UserCanceledException e) {
            lbIsSaved = false;
        } catch (RequestException ex) {
            lbIsSaved = false;
            LOGGER.error("Beim Speichern eines Dokuments ist ein Fehler aufgetreten.", ex); //$NON-NLS-1$

            MessageDialog.openError(getSite().getShell(), Messages.StructuredDocumentEditor_new_dialogtitle_savefailed, Messages.StructuredDocumentEditor_new_dialogmessage_savefailed + ex.getMessage());
        } catch (Exception ex1) {
            LOGGER.error("Beim Speichern eines Dokuments ist ein Fehler aufgetreten.", ex1); //$NON-NLS-1$

            MessageDialog.openError(getSite().getShell(), Messages.StructuredDocumentEditor_new_dialogtitle_savefailed, Messages.StructuredDocumentEditor_new_dialogmessage_savefailed + ex1.getMessage());
        }

        // setDirty fires a property change only if the flag really changes, so a failed save of an
        // already dirty document stays quiet.
        if (!lbIsSaved)
            setDirty(true, null);
        else
            setDirty(false, null);

        // 
        // Editor soll nach dem Speichern geschlossen werden
        // 
        if (lbIsSaved && loMyDocument.closeEditorOnSave()) {
            // Seriendokumente werden ggf. geschlossen
            // Erst wenn final gespeichert wird ist Schluss
            if (finalSave) {
                MessageDialog.openInformation(getSite().getShell(), Messages.StructuredDocumentEditor_new_dialogtitle_serialdocsaved, Messages.StructuredDocumentEditor_new_dialogmessage_serialdocsaved);
                getSite().getPage().closeEditor(this, false);

                return true;
            }
        } else {
            // 
            // KeepAlive nachstossen, aber nur wenn das Dokument
            // schon eine initiale DocNumber hat
            // 
            boolean lbHasDocNumber;
            
            // An empty document number means the document has never got its initial number, so no
            // keep-alive is run for it.
            lbHasDocNumber = !loMyDocument.getDocTypeDocNumber().getDocNumber().isEmpty();
            // Keep-alive is run again only for documents that are not the latest database version
            // but already have a number.
            if (!lbIsLatestDatabaseDocument && lbHasDocNumber) {
                KeepAliveManager.getInstance().runKeepAliveCore();
            }
        }

        // 
        // Änderung am Editor melden
        // 
        EventBrokerManager.getInstance().getEventBroker().postEvent(EVENT_EDITOR_CHANGED, null);

        return false;
    }


    /**
     * Activates this editor first so that dialogs and the active-editor state refer to it during
     * the draft save.
     */
    private void doDraftSave() {
        getSite().getWorkbenchWindow().getActivePage().activate(this);
        save(false);
    }


    /**
     * @see org.eclipse.ui.part.EditorPart#doSave(org.eclipse.core.runtime.IProgressMonitor)
     */
    public void doSave(final IProgressMonitor monitor) {
        // Workbench saves always count as browse-enabled saves; see the second overload for what
        // that changes.
        doSave(monitor, true);
    }


    /**
     * Saves with a progress display. If the caller passes no monitor, a progress dialog is opened
     * here and closed at the end. Open linked detail editors block the save, and valid documents
     * are saved as final. Invalid documents can only be saved as drafts after confirmation.
     */
    public void doSave(final IProgressMonitor monitor, final boolean i_bBrwose) {
        ProgressMonitorDialog loProgressDlg;
        loProgressDlg = null;

        IProgressMonitor loProgressMon;
        if (monitor == null) {
            loProgressDlg = new ProgressMonitorDialog(getEditorSite().getShell());
            loProgressDlg.open();
            loProgressMon = loProgressDlg.getProgressMonitor();
        } else
            loProgressMon = monitor;

        // 
        // Progress starten
        // 
        loProgressMon.beginTask(Messages.StructuredDocumentEditor_new_progressmonitor_dosave, IProgressMonitor.UNKNOWN);

        // 
        // Editierte Zellen ggf beenden
        // 
        cancelEditing(true);

        // 
        // Prüfen, ob verknüpfte DetailEditoren offen sind
        // 
        if (hasOpenLinkedDetailEditors()) {
            // Only a monitor supplied by the caller is marked as cancelled; a self-created dialog
            // just closes at the end.
            if (monitor != null)
                monitor.setCanceled(true);

            // Anzeigen einer entsprechenden Info
            MessageDialog.openWarning(getSite().getShell(), Messages.StructuredDocumentEditor_new_dialogtitle_opendetaileditors, Messages.StructuredDocumentEditor_new_dialogmessage_opendetaileditors);

            // den ersten aktivieren
            IEditorPart loEditorPart;
            loEditorPart = getFirstOpenLinkedDetailEditor();
            getSite().getPage().activate(loEditorPart);
        } else {
            // 
            // Speichern
            // 
            boolean lbIsSaved;

            // Preferences-Einstellungen vor dem Speichern aktualisieren
            refreshPreferences();

            getSite().getWorkbenchWindow().getActivePage().activate(this);

            if (getMyDocument().isValid()) {
                // save returns false in the usual case, so with browsing requested and a document
                // number present the new latch drops to zero at once. Upload-finished events then
                // refresh the document again.
                lbIsSaved = save(true);
                m_cntDownLatchUpload = new CountDownLatch(1); 
                if(!lbIsSaved && i_bBrwose && !getMyDocument().getDocTypeDocNumber().getDocNumber().isEmpty())
                    m_cntDownLatchUpload.countDown();
            } else {
                // The static open returns true only for the first button, so both No and Cancel
                // leave the document unsaved.
                if (MessageDialog.open(MessageDialog.QUESTION_WITH_CANCEL,
                                       getSite().getShell(),
                                       Messages.StructuredDocumentEditor_new_dialogtitle_cannotsaveinvaliddoc,
                                       Messages.StructuredDocumentEditor_new_dialogmessage_cannotsaveinvaliddoc,
                                       SWT.NONE)) {
                    // als Draft speichern
                    save(false);
                }
            }
        }

        // 
        // Fortschrittsanzeige deaktivieren, falls sie selbst erzeugt wurde
        // 
        loProgressMon.done();
        if (loProgressDlg != null)
            loProgressDlg.close();
    }


    /**
     * Reloads after a save and, only if the reload produced a new root DID, expands the root and
     * selects the first element again.
     */
    private void refreshAndExpandRootAndPreSelectFirstElementInDocOnSuccess() {
        if(autoRefreshDoc()) {
            expandRootAndPreSelectFirstElementInDoc();
        }
    }

    
    /**
     * getPart(true) instantiates editors that the workbench has not restored yet, so every editor
     * of the page is checked. The loop stops at the first editor that reports itself linked to
     * this one.
     */
    public boolean hasOpenLinkedDetailEditors() {
        IEditorReference[] leRefArr;
        IWorkbenchPart loPart;
        boolean lbHasOpenLinkedDetailEditor = false;

        // 
        // Alle offenen Editoren ermitteln
        // 
        leRefArr = getSite().getPage().getEditorReferences();

        // 
        // Prüfen, ob es sich um einen verknüpften DetailEditor handelt
        // 
        int liIndex = 0;
        while ((!lbHasOpenLinkedDetailEditor) && (liIndex < leRefArr.length)) {
            loPart = leRefArr[liIndex].getPart(true);
            if (loPart instanceof ILinkEditor) {
                if (((ILinkEditor) loPart).isLinkEditor(this))
                    lbHasOpenLinkedDetailEditor = true;
            }

            liIndex++;
        }

        return lbHasOpenLinkedDetailEditor;
    }

    
    /**
     * Same search as hasOpenLinkedDetailEditors, but it returns the first linked editor found, or
     * null. The cast assumes the linked part is an editor part.
     */
    private IEditorPart getFirstOpenLinkedDetailEditor() {
        IEditorReference[] leRefArr;
        IWorkbenchPart loPart;
        ILinkEditor loLinkEditor;
        IEditorPart loRetVal = null;

        // 
        // Alle offenen Editoren ermitteln
        // 
        leRefArr = getSite().getPage().getEditorReferences();

        // 
        // Prüfen, ob es sich um einen verknüpften DetailEditor handelt
        // 
        int liIndex = 0;
        while ((loRetVal == null) && (liIndex < leRefArr.length)) {
            loPart = leRefArr[liIndex].getPart(true);
            if (loPart instanceof ILinkEditor) {
                loLinkEditor = (ILinkEditor) loPart;
                if (loLinkEditor.isLinkEditor(this))
                    loRetVal = (IEditorPart) loLinkEditor;
            }

            liIndex++;
        }

        return loRetVal;
    }


    /**
     * @see org.eclipse.ui.part.EditorPart#doSaveAs()
     */
    public void doSaveAs() {
        // Speichern unter wird nicht unterstützt
    }

    
    /**
     * Lädt das Dokument neu.
     * Liefert true, wenn sich die Root-DID dabei geändert hat.
     **/
    private boolean autoRefreshDoc() {
        int liCount = 1;
        boolean lbIsOK;
        boolean lbIsRefreshed = false;

        // Returns false when auto refresh is switched off in the preferences or when the document
        // itself does not allow a refresh after saving.
        if (m_bAutoRefresh == false) {
            return false;
        }

        if(!getMyDocument().allowsRefreshOnSave())
            return false;

            while (!lbIsRefreshed && (liCount <= m_iMaxTries)) {
                showBusyRefreshing();
    
                // Dokument neu Laden
                String rootDID = getMyDocument().getRootDID();
                // Reloads with the DID check, without the retry question that handleRefresh uses.
                if (updateMyDocument(false, true)) {
                    lbIsOK = true;
                } else {
                    lbIsOK = false;
    
                    // Nach n-Versuchen wird nachgefragt
                    if (liCount == m_iMaxTries)
                    {
                        RefreshAfterSaveFailedQuestionDialog qRefreshAfterSaveFailedDlg = new RefreshAfterSaveFailedQuestionDialog(this.getEditorSite().getShell());
                        int returnCode = qRefreshAfterSaveFailedDlg.open();
    
                        switch (returnCode) {
                            // Repeat save and the default both lower the count, so the
                            // increment below keeps it at m_iMaxTries and the reload is tried
                            // again.
                            case RefreshAfterSaveFailedQuestionDialog.BUTTON_ID_REPEAT_SAVE: {
                                liCount--;
                                break;
                            }
                            case RefreshAfterSaveFailedQuestionDialog.BUTTON_ID_CLOSE_DOC: {
                                closeEditor(false);
                                break;
                            }
                            case RefreshAfterSaveFailedQuestionDialog.BUTTON_ID_SAVE_AS_DRAFT: {
                                save(false);
                                break;
                            }
                            default: {
                                // sonstige Antworten: erneuter Aktualisierungsversuch
                                liCount--;
                                break;
                            }
                        }
                    }
                }
    
                // A reload that works but returns the same root DID does not count as refreshed;
                // the loop simply continues until the tries run out.
                if (lbIsOK) { // Auto-Refresh was ok
                    String newRootDID = getMyDocument().getRootDID();
                    if (!rootDID.equalsIgnoreCase(newRootDID)) {
                        lbIsRefreshed = true;
                    }
                }
                liCount++;
            }
        return lbIsRefreshed;
    }

	/**
	 * Checkable toolbar action in the banner. Checked means the content grid is shown and
	 * unchecked means the HTML dashboard; handleSwitchBodyAreaView updates the checked state
	 * itself.
	 */
	private class EditSwitchAction extends Action {
		public ImageDescriptor getImageDescriptor() {
			return m_BndlRsrcManager.getImageDescriptor("icons/genericDocEditor/EditSwitch_24e.png");
		}

		@Override
		public int getStyle() {
			// The check-box style makes the toolbar show the button as pressed while the content
			// view is active.
			return AS_CHECK_BOX;
		}

		@Override
		public String getText() {
			return Messages.StructuredDocumentEditor_new_editbutton_text;
		}

		@Override
		public String getToolTipText() {
			return Messages.StructuredDocumentEditor_new_editbutton_tooltip;
		}

		public void run() {
			handleSwitchBodyAreaView();
		}
	}

	/**
	 * BusyIndicator.showWhile runs the runnable on the calling thread, so this blocks that thread
	 * for m_iRefreshDelay milliseconds while showing the busy cursor. An interruption ends the
	 * wait early without notice.
	 */
	private void showBusyRefreshing() {
		BusyIndicator.showWhile(Display.getCurrent(), new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(m_iRefreshDelay);
				} catch (Exception e) {
				}
			}
		});
	}

	/*
	 * Ist das gleiche Dokument in mehreren Editoren geöffnet,
	 * wird ein Read-Only-Modus gesetzt.
	 */
	private void checkForOpenEditorsWithSameDocument(IEditorInput input) throws PartInitException {
		int iNumberOfOpenEditors = 0;
		IEditorReference[] editorReferences;

		// Check for other opened Editors with same input
		editorReferences = Activator.getDefault()
				.getWorkbench()
				.getActiveWorkbenchWindow()
				.getActivePage()
				.getEditorReferences();

		for (int num = 0; num < editorReferences.length; num++) {
			// getEditorInput can throw PartInitException; it is not caught here and propagates out
			// of init.
			if (editorReferences[num].getEditorInput() == input) {
				iNumberOfOpenEditors++;
			}
		}

		if (iNumberOfOpenEditors > 1) {
			MessageDialog.openInformation(Display.getCurrent().getActiveShell(),
					Messages.StructuredDocumentEditor_new_dialogtitle_readonlymode,
					Messages.StructuredDocumentEditor_new_dialogmessage_readonlymode);

			// Once read-only, isDirty reports false regardless of the dirty flag.
			m_bIsEditable = false;
			this.setDirty(false, null);
		} else {
			boolean isAlreadyInDatabase = getMyDocument().hasDatabaseOrigin();
			boolean hasDraftOrigin = getMyDocument().hasDraftOrigin();

			// A document with neither database nor draft origin is new and starts dirty, so the
			// workbench offers to save it.
			this.setDirty(!(isAlreadyInDatabase || hasDraftOrigin), null);
			// Widgets do not exist yet during init. The queued banner and message updates and the
			// HTML view check all tolerate that, and checkEditability sets m_bIsEditable for the
			// first time here.
			this.handleDocumentChanged();
		}
	}

	/**
	 * Site and input are set first because every helper after them reads the document through the
	 * input.
	 */
	@Override
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		this.setSite(site);
		this.setInput(input);
		// The cache must exist before the part listener and the context menu can ask for detail
		// editor factories.
		m_DetailEditorFactoryCache = new HashMap<String, DetailEditorFactoryInfo>();

		checkForOpenEditorsWithSameDocument(input);

		setPartName(input.getName());

		this.refreshPreferences();
		
		// Registered separately from the IPartListener added in createPartControl; it only
		// remembers the view mode on hide and deactivation.
		m_InternalPartListener2 = new InternalPartListener2();
		site.getPage().addPartListener(m_InternalPartListener2);
	}

	/**
	 * The banner and message bar updates are queued with asyncExec, so they run after
	 * checkEditability has refreshed the editable flags they read.
	 */
	private void handleDocumentChanged() {
		refreshBannerArea();
		refreshHTMLView();
		checkEditability();
		updateMessageBar();
	}

	/**
	 * Queued on the display so it can be called from event threads. It returns quietly when the
	 * banner widgets are missing or disposed, or when no document is present.
	 */
	private void refreshBannerArea() {
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				if (m_lblTitle == null || m_lblTitle.isDisposed()) {
					return;
				}

				IEDPDocument doc = getMyDocument();
				if (doc == null) {
					return;
				}

				DTDN dtdn = doc.getDocTypeDocNumber();
				String title = doc.getFullTitle();

				m_lblTitle.setText(getStrippedTitle(title));
				m_lblSubTitleKey.setText(String.format("%s %s, ", dtdn.getDocType(), dtdn.getDocNumber()));
				m_lblSubTitleDetails.setText(getSubTitleDetails(doc));
				// Lays out three levels up, from the label composite through the banner to the
				// editor's parent, so that a wrapped title can change the banner height.
				m_lblTitle.getParent().getParent().getParent().layout(true, true);

				// Re-evaluated on every banner refresh because whether the HTML view is offered
				// depends on the document type, which can change with a new input.
				resetEditMode();
			}
		});
	}

	/**
	 * The restore button first looks up the current version's DID and any open editor for the
	 * document. It then asks for confirmation, with a special text when that editor has unsaved
	 * changes. Only the first button continues; the default button is the third, Cancel.
	 */
	private void addSelectionListenerForRestoreButton() {
		m_btnRestoreAction.addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						final String strDid;

						final IEDPDocument doc = getMyDocument();
						GetCurrentVersionDIDAndEditorRunnable runnable = new GetCurrentVersionDIDAndEditorRunnable(
								doc.getDocTypeDocNumber());
						// The listener already runs on the UI thread, and syncExec from the UI
						// thread runs the runnable at once.
						Display.getDefault().syncExec(runnable);

						strDid = runnable.getDID();

						boolean bProceed = true;
						// If Editor is Opened then ask user again
						if (runnable.getEditorReference() != null) {
							if (runnable.getEditorReference().isDirty()) {
								MessageDialog dlg = new MessageDialog(
										Display.getDefault().getActiveShell(),
										Messages.StructuredDocumentEditor_new_dialogtitle_restore_editorDirty,
										null,
										Messages.StructuredDocumentEditor_new_dialogmessage_restore_editorDirty,
										MessageDialog.QUESTION,
										new String[] {
												Messages.StructuredDocumentEditor_new_dialogtitle_restore_yes,
												Messages.StructuredDocumentEditor_new_dialogtitle_restore_no,
												Messages.StructuredDocumentEditor_new_dialogtitle_restore_cancel },
										2);
								if (dlg.open() != 0) {
									bProceed = false;
								}
							} else {
								MessageDialog dlg = new MessageDialog(
										Display.getDefault().getActiveShell(),
										Messages.Confirmdialog_title,
										null,
										Messages.Confirmdialog_message,
										MessageDialog.QUESTION,
										new String[] {
												Messages.StructuredDocumentEditor_new_dialogtitle_restore_yes,
												Messages.StructuredDocumentEditor_new_dialogtitle_restore_no,
												Messages.StructuredDocumentEditor_new_dialogtitle_restore_cancel },
										2);
								if (dlg.open() != 0) {
									bProceed = false;
								}
							}
						} else {
							MessageDialog dlg = new MessageDialog(
									Display.getDefault().getActiveShell(),
									Messages.Confirmdialog_title,
									null,
									Messages.Confirmdialog_message,
									MessageDialog.QUESTION,
									new String[] {
											Messages.StructuredDocumentEditor_new_dialogtitle_restore_yes,
											Messages.StructuredDocumentEditor_new_dialogtitle_restore_no,
											Messages.StructuredDocumentEditor_new_dialogtitle_restore_cancel },
									2);
							if (dlg.open() != 0) {
								bProceed = false;
							}
						}
						if (bProceed) {
							// The restore runs under the busy cursor. A false result from the
							// restore model is reported with the pending message, and an exception
							// with the error message.
							BusyIndicator.showWhile(
									Display.getDefault(), new Runnable() {

										@Override
										public void run() {
											try {
												if (!RestoreDocumentModel
														.getInstance()
														.syncRestoreDocument(
																doc.getDocTypeDocNumber(),
																doc.getDocumentVersion(),
																strDid)) {
													MessageDialog
															.openInformation(
																	Display.getDefault()
																			.getActiveShell(),
																	Messages.StructuredDocumentEditor_new_dialogtitle_restore_pending,
																	Messages.StructuredDocumentEditor_new_dialogmessage_restore_pending);
												}
											} catch (RestoreDocumentException e) {
												MessageDialog
														.openError(
																Display.getDefault()
																		.getActiveShell(),
																Messages.StructuredDocumentEditor_new_dialogtitle_restore_error,
																Messages.StructuredDocumentEditor_new_dialogmessage_restore_error);
											}
										}
									});
						}
					}
				});
	}

	// Joins the non-empty title lines with "; " and caps the result at 300 characters.
	private String getStrippedTitle(String title) {
		StringBuilder sb = new StringBuilder();
		boolean isFirstElement = true;

		// Splits on LF or CRLF and trims each part; "Order\r\n  \r\n Part A " becomes "Order; Part
		// A".
		for (String eachTitlePart : title.split("\\r?\\n")) {
			eachTitlePart = eachTitlePart.trim();
			if (!eachTitlePart.isEmpty()) {
				if (!isFirstElement) {
					sb.append("; ");
				}
				sb.append(eachTitlePart);
				isFirstElement = false;
			}
		}

		// Caps the result at exactly 300 characters: a 350-character result keeps its first 297
		// characters followed by "...".
		if (sb.length() > 300) {
			sb.setLength(297);
			sb.append("...");
		}
		return sb.toString();
	}

	/**
	 * If the document type offers the HTML view, the switch is shown and its checked state picks
	 * the area. Otherwise the content area is forced, and the switch is hidden but left checked so
	 * that it still matches the content view.
	 */
	private void resetEditMode() {
		boolean isHtmlViewEnabled = EDPSessionManager
				.getActiveSession()
				.isEnableHTMLView(
						getMyDocument().getDocTypeDocNumber().getDocType());

		if (isHtmlViewEnabled) {
			m_itmEditSwitch.setVisible(true);

			if (m_itmEditSwitch.getAction().isChecked()) {
				m_slBodyArea.topControl = m_cmpContentArea;
			} else {
				m_slBodyArea.topControl = m_cmpHTMLViewArea;
			}
		} else {
			m_slBodyArea.topControl = m_cmpContentArea;
			m_itmEditSwitch.getAction().setChecked(true);
			m_itmEditSwitch.setVisible(false);
		}
		m_cmpBodyArea.layout(true, true);
		// The toolbar manager must be updated for the changed visibility of the switch item to
		// show.
		m_itmEditSwitch.getParent().update(true);
		// Listeners are notified even when the shown view did not change.
		notifyEditorViewChangedListeners();
	}

	/**
	 * Gives "<version text>, <modify text>", or only the version text when there is no
	 * modification information.
	 */
	private String getSubTitleDetails(IEDPDocument doc) {
		String modifyDetails = getSubTitleModifyDetails(doc);

		if (modifyDetails.isEmpty()) {
			return getSubTitleVersionDetails(doc);
		}
		return String.format("%s, %s", getSubTitleVersionDetails(doc),
				modifyDetails);
	}

	/**
	 * Missing date or user nodes count as empty values. Empty date and user give an empty string.
	 * Only a user gives both labels followed by the user, only a date gives the date label with
	 * the formatted date, and both give label, date, label, user.
	 */
	private String getSubTitleModifyDetails(IEDPDocument doc) {
		String modifyDetails;
		IEDNode n4LastModified = doc.getDocumentModifiedDate();
		IEDNode n4LastModifiedBy = doc.getDocumentModifiedUser();

		String strLastModified = "";
		if (n4LastModified != null) {
			strLastModified = n4LastModified.getValue();
		}

		String strLastModifiedBy = "";
		if (n4LastModifiedBy != null) {
			strLastModifiedBy = n4LastModifiedBy.getValue();
		}

		if (strLastModifiedBy.isEmpty() && strLastModified.isEmpty()) {
			modifyDetails = "";
		} else if (strLastModified.isEmpty()) {
			modifyDetails = String.format("%s %s %s",
					Messages.StructuredDocumentEditor_new_subtitledetails_lastModified_desc,
					Messages.StructuredDocumentEditor_new_subtitledetails_lastModifiedBy_desc,
					strLastModifiedBy);
		} else if (strLastModifiedBy.isEmpty()) {
			modifyDetails = String.format("%s %s",
					Messages.StructuredDocumentEditor_new_subtitledetails_lastModified_desc,
					getFormattedDate(strLastModified));
		} else {
			modifyDetails = String.format("%s %s %s %s",
					Messages.StructuredDocumentEditor_new_subtitledetails_lastModified_desc,
					getFormattedDate(strLastModified),
					Messages.StructuredDocumentEditor_new_subtitledetails_lastModifiedBy_desc,
					strLastModifiedBy);
		}
		return modifyDetails;
	}

	private String getFormattedDate(String date) {
		String formattedDate;
		// Expects text in the form year-month-day, a literal T, hours:minutes:seconds and a
		// literal Z, parsed in the zone given by the ID "Z".
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
		formatter.setTimeZone(TimeZone.getTimeZone("Z"));
		Date result;

		try {
			result = formatter.parse(date);
		} catch (ParseException e) {
			// Unparsable text becomes the time value 0 instead of an error, so the banner always
			// shows some date.
			result = new Date(0);
		}
		formattedDate = TimeUtils.getFormattedDateTime(result);
		return formattedDate;
	}

	private String getSubTitleVersionDetails(IEDPDocument doc) {
		int documentVersion = doc.getDisplayDocumentVersion();
		// Version -1 marks the current version, the same test isLatestDatabaseDocument uses.
		if (documentVersion == -1) {
			return Messages.StructuredDocumentEditor_new_subtitledetails_currentversion;
		}
		return String.format("%s %s",
				Messages.StructuredDocumentEditor_new_subtitledetails_version, documentVersion);
	}

	private void refreshHTMLView() {
		// The body area is null until createPartControl, so calls made during init skip the
		// update. The dashboard is only reloaded while it is the visible area.
		if (m_cmpBodyArea != null && m_slBodyArea.topControl==m_cmpHTMLViewArea) {
			m_HTMLView.handleContentChange();
			m_HTMLView.showDocumentDashboard(getMyDocument());
		}
	}
	
	private void closeEditor(boolean save) {
		getSite().getPage().closeEditor(this, save);
	}

	/**
	 * Counts editors whose input equals this editor's input. Editors whose input cannot be
	 * restored are skipped. The count includes this editor, so more than one means another tab
	 * shows the document.
	 */
	private boolean hasOpenEditorsForSameDocument() {
		int iNumberOfOpenEditors = 0;
		IEditorReference[] editorReferences;
		IEditorInput input;

		input = getEditorInput();

		// Check for other opened Editors with same input
		editorReferences = getSite().getPage().getEditorReferences();

		for (int num = 0; num < editorReferences.length; num++) {
			try {
				if (editorReferences[num].getEditorInput().equals(input)) {
					iNumberOfOpenEditors++;
				}
			} catch (PartInitException e) {
				// we just ignore not initialized editors
			}
		}

		if (iNumberOfOpenEditors > 1) {
			return true;
		}
		return false;
	}

	/**
	 * Editing is allowed only if no other tab shows the document and the document itself reports
	 * that it is editable.
	 */
	private void checkEditability() {
		if ((hasOpenEditorsForSameDocument())) {
			m_bSameDocumentOpenInOtherEditor = true;

			m_bIsEditable = false;
		} else {
			m_bSameDocumentOpenInOtherEditor = false;

			m_bIsEditable = getMyDocument().isEditable();
		}
	}

	/**
	 * Any exception leaves the remaining values unchanged. For example, if reading the delay
	 * fails, the auto-refresh flag and try count keep their old values too.
	 */
	private void refreshPreferences() {
		try {
			m_iRefreshDelay = m_edpStore.getEditorRefreshDelay();
			m_bAutoRefresh = m_edpStore.getEditorAutorefresh();
			m_iMaxTries = m_edpStore.getEditorMaxRefreshTries();
		} catch (Exception e) {
		}
	}

	/**
	 * Read-only editors always report clean, so the workbench never asks to save them even if the
	 * internal flag is set.
	 */
	public boolean isDirty() {
		boolean bReturn;

		bReturn = false;

		if (m_bIsEditable) {
			bReturn = m_bIsDirty;
		}

		return bReturn;
	}

	public boolean isSaveAsAllowed() {
		return false;
	}

	@Override
	public  boolean isSaveOnCloseNeeded() { 
		// Ends any running edit before the save check.
		cancelEditing(true); 
		// The superclass decides from isDirty, so a value applied by the line above can make the
		// editor dirty in time for this check.
		return super.isSaveOnCloseNeeded();
	}
	
	/**
	 * Builds the editor UI: banner, separator, notification bar and a stacked body with the
	 * content and HTML areas. Event subscriptions are made only after the widgets exist, because
	 * their handlers update those widgets. The topic literals here match those tested in
	 * CustomEventHandler.
	 */
	public void createPartControl(Composite parent) {
		m_parentComposite = parent;
		
		IContextService contextService = (IContextService) getSite().getService(IContextService.class);
		// Activates the editor-specific key binding context while this part is active.
		contextService.activateContext("com.prironix.edp.desktop.core.structuredDocumentEditorContext");

		GridLayout gl = new GridLayout();
		gl.marginWidth = 0;
		gl.marginHeight = 0;
		gl.verticalSpacing = 0;
		gl.numColumns = 1;
		parent.setLayout(gl);
		createBannerArea(parent);
		createHorizontalSeparator(parent, gl.numColumns);
		createNotificationArea(parent);
		createBodyArea(parent);

		// Fills the banner for the first time; the widgets created above now exist, so the queued
		// update is not skipped.
		refreshBannerArea();
		updateGlobalActions();
		
		m_srIdentifyDoc = EventBrokerManager.getInstance().getEventBroker().subscribe("com/prironix/edp/commons/edd/document/model/openDocument/identify", m_CustomEvtHandler);
		m_srUpdateLockState = EventBrokerManager.getInstance().getEventBroker().subscribe("com/prironix/edp/commons/edd/session/lockState/update", m_CustomEvtHandler);
		m_srRestoredDoc = EventBrokerManager.getInstance().getEventBroker().subscribe("event/document/restored", m_CustomEvtHandler);
		m_srEditorClosed = EventBrokerManager.getInstance().getEventBroker().subscribe("com/prironix/aps/desktop/structuredDocumentEditor/part_new/closed", m_CustomEvtHandler);
		m_srUploadJob = EventBrokerManager.getInstance().getEventBroker().subscribe("com/prironix/edp/desktop/uploadJob/uploadfinished", m_CustomEvtHandler);
		
		// Registered as IPartListener so partActivated and partDeactivated can recolour the frame
		// of the active editor.
		getSite().getPage().addPartListener(this);
		// Must follow createNotificationArea, which creates the restore button.
		addSelectionListenerForRestoreButton();
	}

	/**
	 * Two-column banner: title and subtitle labels on the left and the view switch toolbar on the
	 * right. The title spans both label columns, so key and details share the second row.
	 */
	private void createBannerArea(Composite parent) {
		Composite cmpBanner = new Composite(parent, SWT.NONE);
		cmpBanner.setBackground(JFaceColors.getBannerBackground(parent.getDisplay()));
		GridLayout gl = new GridLayout(2, false);
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, false);
		cmpBanner.setLayout(gl);
		cmpBanner.setLayoutData(gd);

		Composite cmpLabels = new Composite(cmpBanner, SWT.NONE);
		gl = new GridLayout(2, false);
		gl.marginHeight = 0;
		gl.verticalSpacing = 2;
		gl.horizontalSpacing = 0;
		gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		cmpLabels.setLayout(gl);
		cmpLabels.setLayoutData(gd);
		cmpLabels.setBackground(cmpBanner.getBackground());

		m_lblTitle = new Label(cmpLabels, SWT.WRAP);
		gd = new GridData(SWT.FILL, SWT.FILL, true, false);
		gd.horizontalSpan = gl.numColumns;
		m_lblTitle.setLayoutData(gd);
		m_lblTitle.setBackground(cmpLabels.getBackground());
		m_lblTitle.setFont(m_BndlRsrcManager.createFont(SWT.NONE, 16));
		m_lblTitle.setForeground(JFaceColors.getBannerForeground(cmpBanner.getDisplay()));

		m_lblSubTitleKey = new Label(cmpLabels, SWT.NONE);
		m_lblSubTitleKey.setFont(m_BndlRsrcManager.createFont(SWT.BOLD));
		m_lblSubTitleKey.setBackground(cmpLabels.getBackground());

		m_lblSubTitleDetails = new Label(cmpLabels, SWT.NONE);
		m_lblSubTitleDetails.setBackground(cmpLabels.getBackground());
		
		ToolBar tbEditSwitch = new ToolBar(cmpBanner, SWT.FLAT | SWT.RIGHT | SWT.HORIZONTAL);
		tbEditSwitch.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		ToolBarManager tbmEditSwitch = new ToolBarManager(tbEditSwitch);

		m_itmEditSwitch = new ActionContributionItem(new EditSwitchAction());
		m_itmEditSwitch.setMode(ActionContributionItem.MODE_FORCE_TEXT);
		m_itmEditSwitch.setVisible(EDPSessionManager
				.getActiveSession()
				.isEnableHTMLView(
						getMyDocument().getDocTypeDocNumber().getDocType()));

		tbmEditSwitch.add(m_itmEditSwitch);
		tbmEditSwitch.update(true);
		// Checked means content view, so the initial checked state is the opposite of starting
		// with the HTML dashboard.
		m_itmEditSwitch.getAction().setChecked(!isInitalContentHtmlView());
	}

	/** Sofern für den Dokumenttyp der Editor der HTML-Ansicht bevorzugt wird und der Benutzer dies
	 *  nicht deaktiviert hat, so wird das Dashboard angezeigt.
	 */
	private boolean isInitalContentHtmlView() {
		IEDPDocument document											= getMyDocument();
		boolean bStartInHtmlView 										= EDPSessionManager.getActiveSession().isEnableHTMLView(document.getDocTypeDocNumber().getDocType());
		if (bStartInHtmlView) {
			if (document.hasDatabaseOrigin() || document.hasDraftOrigin()) {
				String strDefaultView = m_edpStore.getEditorView();
				EditorViewMode viewMode;
				try {
					// Matched case-insensitively against the mode names; a value that matches no
					// mode falls back to HTML.
					viewMode = EditorViewMode.valueOf(strDefaultView.toUpperCase());
				} catch (IllegalArgumentException iae) {
					viewMode = EditorViewMode.HTML;
				}
				switch (viewMode) {
					case CONTENT: {
						return false;
					}
					case HTML: {
						return true;
					}
					case LAST_USED_OPTION: {
						boolean bShowContent = m_edpStore.getEditorIsContentMode();
						return !bShowContent;
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Reads the view from the stack layout's top control. It logs an error and returns null when
	 * neither area is on top, for example before createBodyArea has chosen one.
	 */
	public StructuredDocumentEditorView getActivePartView() {
		StructuredDocumentEditorView result = null;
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
	
	/**
	 * Creates the message bar with its label and restore button, and the composite holding the
	 * missing-privilege note. updateMessageBar and updateVisibility control whether each of them
	 * is shown.
	 */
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
		Label lblNotVisible = new Label(m_NotVisibleComposite, SWT.NONE);
		lblNotVisible.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		lblNotVisible.setText(Messages.StructuredDocumentEditor_new_label_missingprivilege);
	}
	
	/**
	 * Both areas are built before the top control is chosen. The stack layout is set only after
	 * that choice, so the first layout already shows the right area.
	 */
	private void createBodyArea(Composite p_Parent) {
		m_cmpBodyArea = new Composite(p_Parent, SWT.NONE);
		m_cmpBodyArea.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
		m_slBodyArea = new StackLayout();
		createContentArea(m_cmpBodyArea);
		createHTMLViewArea(m_cmpBodyArea);
		// Identifiziere, ob man mit der HTML-Ansicht beginnen will.
		if(isInitalContentHtmlView()) {
			m_slBodyArea.topControl = m_cmpHTMLViewArea;
			// When starting on the dashboard, its content is loaded right away; the content grid
			// is filled in any case by createContentArea.
			m_HTMLView.showDocumentDashboard(getMyDocument());
		} else {
			m_slBodyArea.topControl = m_cmpContentArea;
		}
		m_cmpBodyArea.setLayout(m_slBodyArea);
	}
	
	/**
	 * Builds the grid inside a bordered frame, the columns with their label providers, the
	 * description row and the listeners. The outer composite's colour shows through the one-pixel
	 * FillLayout margin as the grid border. The column creation order defines the GRID_COLUMN
	 * index constants.
	 */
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
				// Puts the expand and collapse toggles of the tree into the first column.
				tvEcalColumn.getColumn().setTree( true );
				tvEcalColumn.getColumn().setResizeable( true );
				tvEcalColumn.getColumn().setHeaderRenderer(new StyledHeaderRenderer(  m_Style, true));		
				this.m_AttributeColumn = tvEcalColumn;
				this.m_LabelColumnLabelProvider = new StructuredDocumentLabelColumnLabelProvider_new();
				// The first three columns report their resizes to controlResized, so the value
				// column can be rescaled to the remaining width.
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
				// Value cells wrap their text, and row heights are recalculated by
				// updateGridRowHeights whenever the column width changes.
				tvEcalColumn.getColumn().setWordWrap(true);
				tvEcalColumn.getColumn().setWidth( 600 );
				tvEcalColumn.getColumn().setText( Messages.StructuredDocumentEditor_new_columnname_value );
				// Not resizable because scaleValueColumn always gives it whatever width the other
				// columns leave free.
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
				if( m_viewer.isCellEditorActive() ) {
					cancelEditing(true);
				}
			} });
		// Listener auf Theme/Preferences Wechsel registireren
		this.addThemePropChangeListener();
		// Applies the theme font and colour now; later theme changes reach propertyChange through
		// the listener registered on the line above.
		refreshTreeFontsAndColors(m_tree,m_VESupport);
		// first Item will be preselected
		expandRootAndPreSelectFirstElementInDoc();
		// Notifikationen 
		updateMessageBar();
		// Nicht sichtbare Textbox etc.
		updateVisibility();
		// Registered after the first element was preselected, so that preselection does not reach
		// selectionChanged.
		m_viewer.addSelectionChangedListener(this);
		// dispose calls every registered dispose listener, which lets the editing support release
		// its resources together with the editor.
		addDisposeListener(m_VESupport);
		// createContextMenu
		createTreePopup();
	}
	
	/**
	 * The HTML area holds a bordered web view whose context menu offers copy, print and print with
	 * settings.
	 */
	private void createHTMLViewArea(Composite parent) {
		m_cmpHTMLViewArea = new Composite(parent, SWT.NONE);
		m_cmpHTMLViewArea.setLayout(new GridLayout());

		Composite cmpHTMLView = new Composite( m_cmpHTMLViewArea, SWT.BORDER );
		cmpHTMLView.setLayout( new FillLayout() );
		cmpHTMLView.setLayoutData( new GridData( GridData.FILL, GridData.FILL, true, true ) );
		
		CustomWebViewContextMenuHandler handler = new CustomWebViewContextMenuHandler();
		
		m_HTMLView = new StructuredDocumentHTMLView(cmpHTMLView, SWT.NONE, handler);
	}
	
	/**
	 * Reads the editor font and colour from the current theme and applies them to the grid and the
	 * description row. The editing support is restyled only while the editor is editable. Any
	 * failure is logged as a warning and the previous look stays.
	 */
	private void refreshTreeFontsAndColors(Grid p_Tree, StructuredDocumentEditingSupport_new p_EditingSupport) {
		try {
			ITheme theme 		= PlatformUI.getWorkbench().getThemeManager().getCurrentTheme();
			ColorRegistry cr 	= theme.getColorRegistry();
			Color color			= cr.get( "com.prironix.preferences.themeElementCategory.StructuredDocEditor.Colordef" );
			FontRegistry fr		= theme.getFontRegistry();
			Font font			= fr.get( "com.prironix.preferences.themeElementCategory.StructuredDocEditor.Fontdef" );
			p_Tree.setFont(font);
			p_Tree.setForeground(color);
			if (this.m_bIsEditable) {
				p_EditingSupport.refreshStyle(font,color);
			}
			refreshToolTipRowFontsAndColors(font);
		}
		catch (Exception ex) {
			LOGGER.warn("Font und Farbe aus den Preferences konnten nicht geladen werden werden. Editoreinstellungen wurden nicht aktualisiert.",ex);
		}		
	} 
	
	/**
	 * The font's point height is used directly as the pixel height of the label's parent and
	 * grandparent. The chain of containers is then laid out twice, from the outer containers
	 * inwards.
	 */
	private void refreshToolTipRowFontsAndColors(Font p_Font) {
    	int fontHeight = p_Font.getFontData()[0].getHeight();
    	this.m_labelElementDesc.setFont(p_Font);    	
    	this.m_labelElementDesc.getParent().setSize(this.m_labelElementDesc.getParent().getSize().x,fontHeight);    	
    	this.m_labelElementDesc.getParent().getParent().setSize(this.m_labelElementDesc.getParent().getSize().x,fontHeight);
    	this.m_labelElementDesc.getParent().getParent().getParent().layout();
    	this.m_labelElementDesc.getParent().getParent().layout();
    	this.m_labelElementDesc.getParent().layout();
    	this.m_cmpContentArea.layout();
    	this.m_labelElementDesc.getParent().getParent().getParent().layout();
    	this.m_labelElementDesc.getParent().getParent().layout();
    	this.m_labelElementDesc.getParent().layout();
    	this.m_cmpContentArea.layout();
    }
	
	/**
	 * Redraw is off while the root is expanded and the selection placed, and switched on again at
	 * the end. With an original document number in the input, the node whose document number
	 * element has that value is selected. Otherwise the first element under the root is selected.
	 */
	public void expandRootAndPreSelectFirstElementInDoc()  {
		if ( m_tree == null ) {
			return;
		}
		m_tree.setRedraw(false);
		if ( m_tree.getRootItemCount() > 0 ) {
			m_tree.getRootItem(0).setExpanded(true);
			m_viewer.refresh();
		}
		EDPGenericEditorInput input = 	(EDPGenericEditorInput)this.getEditorInput();
		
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
		// Assumes a root item exists. After the root is expanded, the next visible item after it
		// is its first child.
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

		/**
		 * List of all {@link IWebViewAction}
		 */
		protected final List<IWebViewAction> m_Actions = new ArrayList<IWebViewAction>();

		/**
		 * Constructor for CustomWebViewContextMenuHandler
		 */
		public CustomWebViewContextMenuHandler() {
			m_Actions.add(new WebViewCopy());
			m_Actions.add(new WebViewPrint());
			m_Actions.add(new WebViewPrintWithSettings());
		}
		
		@Override
		protected List<IWebViewAction> getWebViewActions() {
			// Callers get a read-only view, so they cannot change the action list.
			return Collections.unmodifiableList(m_Actions);
		}

	}


	/**
	 * The menu is emptied and rebuilt every time it opens, so enablement and the attachment
	 * entries follow the selection at that moment. Cut and copy take their image and text from
	 * temporary workbench actions that are disposed right away, so they look like the workbench's
	 * own entries.
	 */
	private void createTreePopup() {
		
		MenuManager mmContext = new MenuManager();
		mmContext.setRemoveAllWhenShown(true);
        mmContext.addMenuListener(new IMenuListener()
        {
            @Override
			public void menuAboutToShow(IMenuManager mgr)
            {
		        mgr.add(new Action() {
		        	@Override
		        	public ImageDescriptor getImageDescriptor() {
		        		ActionFactory.IWorkbenchAction cutAction = ActionFactory.CUT.create(getSite().getWorkbenchWindow());
		        		ImageDescriptor descriptor = cutAction.getImageDescriptor();
		        		cutAction.dispose();
		        		return descriptor;
		        	}
		        	@Override
		        	public String getText() {
		        		ActionFactory.IWorkbenchAction cutAction = ActionFactory.CUT.create(getSite().getWorkbenchWindow());
		        		String strText = cutAction.getText();
		        		cutAction.dispose();
		        		return strText;
		            }
		            @Override
		            public void run() {
		            	// handleCut only cuts the subtree when the grid has focus; otherwise it
		            	// passes the cut to the editing support.
		            	handleCut();
		            }
		            @Override
					public void runWithEvent(Event p_Event) {
		            	run();
		            }
		            
		            @Override
					public boolean isEnabled() {
		            	IEDNode selectedNode = getSelectedElement();
		            	// Cutting needs an editable editor, a deletable selected node and no
		            	// active filter.
		            	return m_bIsEditable && selectedNode != null && selectedNode.isDeletable() && !isFiltered();
		            }
		          });

		        mgr.add(new Action() {
		        	@Override
		        	public ImageDescriptor getImageDescriptor() {
		        		ActionFactory.IWorkbenchAction copyAction = ActionFactory.COPY.create(getSite().getWorkbenchWindow());
		        		ImageDescriptor descriptor = copyAction.getImageDescriptor();
		        		copyAction.dispose();
		        		return descriptor;
		        	}
		        	@Override
		        	public String getText() {
		        		ActionFactory.IWorkbenchAction copyAction = ActionFactory.COPY.create(getSite().getWorkbenchWindow());
		        		String strText = copyAction.getText();
		        		copyAction.dispose();
		        		return strText;
		            }
		            @Override
		            public void run() {
		            	handleCopy();
		            }
		            @Override
					public void runWithEvent(Event p_Event) {
		            	run();
		            }
		            
		            @Override
					public boolean isEnabled() {
		            	
		            	return getSelectedElement() != null && !isFiltered();
		            }
		          });
		        mgr.add(new Action() {
		        	@Override
		        	public String getText() {
		        		return Messages.StructuredDocumentEditor_new_actiontext_cutAndAddNodeAbove;
		            }
		            @Override
		            public void run() {
		            	handleCutAndAddNodeAbove();
		            }
		            @Override
		            public void runWithEvent(Event p_Event) {
		            	run();
		            }
		            @Override
		            public boolean isEnabled() {

						// Moving up needs a sibling of the same definition before the selection.
						// With siblings A, B, C, only B and C qualify.
						return getPreviousNode() != null && !getSelectedElement().equals(getFirstNodeWithSameDefinition());
		            }
		          });
		        mgr.add(new Action() {
		        	@Override
		        	public String getText() {
		        		return Messages.StructuredDocumentEditor_new_actiontext_cutAndAddNodeBelow;
		            }
		            @Override
		            public void run() {
		            	handleCutAndAddNodeBelow();
		            }
		            @Override
		            public void runWithEvent(Event p_Event) {
		            	run();
		            }
		            @Override
		            public boolean isEnabled() {
		            	//not last node of same definition
						return getNextNode() != null && ! getSelectedElement().equals(getLastNodeWithSameDefinition());
		            }
		          });
		        mgr.add(new Action() {
		        	@Override
		        	public String getText() {
		        		return Messages.StructuredDocumentEditor_new_actiontext_cutAndAddNodeFirst;
		            }
		            @Override
		            public void run() {
		            	handleCutAndAddNodeFirst();
		            }
		            @Override
		            public void runWithEvent(Event p_Event) {
		            	run();
		            }
		            @Override
		            public boolean isEnabled() {
		            	//not first node of same definition
						return getPreviousNode() != null && ! getSelectedElement().equals(getFirstNodeWithSameDefinition());
		            }
		          });
		        mgr.add(new Action() {
		        	@Override
		        	public String getText() {
		        		return Messages.StructuredDocumentEditor_new_actiontext_cutAndAddNodeLast;
		            }
		            @Override
		            public void run() {
		            	handleCutAndAddNodeLast();
		            }
		            @Override
		            public void runWithEvent(Event p_Event) {
		            	run();
		            }
		            @Override
		            public boolean isEnabled() {
		            	//not last node of same definition
						return getNextNode() != null && ! getSelectedElement().equals(getLastNodeWithSameDefinition());
		            }
		          });
		        mgr.add(new Action() {
		        	@Override
		        	public String getText() {
		        		return Messages.StructuredDocumentEditor_new_actiontext_pasteaschild;
		            }
		            @Override
		            public void run() {
		            	// Called with errorOnFailure true, so an invalid position is reported as
		            	// an error instead of offering the strategy dialog.
		            	handlePasteAsChild(true);
		            }
		            @Override
		            public void runWithEvent(Event p_Event) {
		            	run();
		            }
		            @Override
		            public boolean isEnabled() {
		            	IEDNode selectedNode = getSelectedElement();
		            	// Each paste entry asks the clipboard node whether it can go to the
		            	// selected node with its own strategy.
		            	return m_bIsEditable && s_ClipboardNode != null && selectedNode != null && !isFiltered() && 
		            		   s_ClipboardNode.canPaste(selectedNode, PasteStrategy.AS_CHILD);
		            }
		          });
		        mgr.add(new Action() {
		        	@Override
		        	public String getText() {
		        		return Messages.StructuredDocumentEditor_new_actiontext_pasteafter;
		            }
		            @Override
		            public void run() {
		            	handlePasteAfterSelection();
		            }
		            @Override
		            public void runWithEvent(Event p_Event) {
		            	run();
		            }
		            @Override
		            public boolean isEnabled() {
		            	IEDNode selectedNode = getSelectedElement();
		            	return m_bIsEditable && s_ClipboardNode != null && selectedNode != null && !isFiltered() && 
		            		   s_ClipboardNode.canPaste(selectedNode, PasteStrategy.AFTER_TARGET);
		            }
		          });
		        mgr.add(new Action() {
		        	@Override
		        	public String getText() {
		        		return Messages.StructuredDocumentEditor_new_actiontext_pastebefore;
		            }
		            @Override
		            public void run() {
		            	handlePasteBeforeSelection();
		            }
		            @Override
		            public void runWithEvent(Event p_Event) {
		            	run();
		            }
		            @Override
		            public boolean isEnabled() {
		            	IEDNode selectedNode = getSelectedElement();
		            	return m_bIsEditable && s_ClipboardNode != null && selectedNode != null && !isFiltered() && 
		            		   s_ClipboardNode.canPaste(selectedNode, PasteStrategy.BEFORE_TARGET);
		            }
		          });
		        mgr.add(new Action() {
		        	@Override
		        	public String getText() {
		        		return Messages.StructuredDocumentEditor_new_actiontext_pastereplace;
		            }
		            @Override
		            public void run() {
		            	handlePasteAndReplace();
		            }
		            @Override
		            public void runWithEvent(Event p_Event) {
		            	run();
		            }
		            @Override
		            public boolean isEnabled() {
		            	boolean bCanPaste = false;
		            	IEDNode selectedNode = getSelectedElement();
		            	if(selectedNode != null) {
			            	//don't allow paste-replace to root
		            		boolean isRootNode = selectedNode.getParent() == null;
			            	// The root has no parent, so it can never be replaced.
			            	bCanPaste = m_bIsEditable && s_ClipboardNode != null && !isFiltered() && !isRootNode && s_ClipboardNode.canPaste(selectedNode, PasteStrategy.REPLACE);
		            	}
		            	return bCanPaste;
		            }
		          });
		        mgr.add(new Action() {
		        	@Override
		        	public String getText() {
		        		return Messages.StructuredDocumentEditor_new_actiontext_cancelfilter;
		            }
		            @Override
		            public void run() {
		            	cancelFiltering();
		            }
		            @Override
		            public void runWithEvent(Event p_Event) {
		            	run();
		            }
		            @Override
		            public boolean isEnabled() {
		            	return isFiltered();
		            }
		          });
		        
		        IEDNode elem = getSelectedElement();
		        // Attachment entries are appended only when the selected node is an attachment.
		        if(elem != null && elem.isAttachment()) {
		        	//Attachment Contextmenu
		        	addAttachmentMenuActions(mgr);
		        }
            }
        });

        Menu menu = mmContext.createContextMenu(m_tree);
        m_tree.setMenu(menu);
	}

	/**
	 * Adds edit externally, which needs an editable editor, open externally and download, which
	 * need read access, and, where available, the detail editor entry.
	 */
	private void addAttachmentMenuActions(IMenuManager mgr) {
		mgr.add(new Separator());
		mgr.add(new Action() {
        	@Override
        	public String getText() {
        		return Messages.StructuredDocumentEditor_new_actiontext_editAttachmentExternal;
            }
			@Override
			public ImageDescriptor getImageDescriptor() {
				return m_BndlRsrcManager.getImageDescriptor("icons/genericDocEditor/editAttachment_16n.png");
			}
            @Override
            public void run() {
            	handleEditSelectedAttachmentExternal();
            }
            @Override
            public void runWithEvent(Event p_Event) {
            	run();
            }
            @Override
            public boolean isEnabled() {
            	if(m_bIsEditable) {
                	IEDNode selectedNode = getSelectedElement();
                	if(selectedNode != null && selectedNode.isAttachment()) {
                		return selectedNode.canEditExternalAttachment();
                	}            		
            	}
            	return false;
            }
          });
		mgr.add(new Action() {
        	@Override
        	public String getText() {
        		return Messages.StructuredDocumentEditor_new_actiontext_openAttachmentExternal;
            }
			@Override
			public ImageDescriptor getImageDescriptor() {
				return m_BndlRsrcManager.getImageDescriptor("icons/genericDocEditor/viewAttachment_16n.png");
			}
            @Override
            public void run() {
            	handleOpenSelectedAttachmentExternal();
            }
            @Override
            public void runWithEvent(Event p_Event) {
            	run();
            }
            @Override
            public boolean isEnabled() {
            	IEDNode selectedNode = getSelectedElement();
            	if(selectedNode != null && selectedNode.isAttachment()) {
            		return selectedNode.canReadExternalAttachment();
            	}
            	return false;
            }
          });

		mgr.add(new Action() {
        	@Override
        	public String getText() {
        		return Messages.StructuredDocumentEditor_new_actiontext_downloadAttachment;
            }
			@Override
			public ImageDescriptor getImageDescriptor() {
				return m_BndlRsrcManager.getImageDescriptor("icons/genericDocEditor/downloadAttachment_16n.png");
			}
            @Override
            public void run() {
            	handleDownloadSelectedAttachment();
            }
            @Override
            public void runWithEvent(Event p_Event) {
            	run();
            }
            @Override
            public boolean isEnabled() {
            	IEDNode selectedNode = getSelectedElement();
            	if(selectedNode != null && selectedNode.isAttachment()) {
            		return selectedNode.canReadExternalAttachment();
            	}
            	return false;
            }
          });
		
		addDetailEditorMenuAction(mgr);
	}
	
	/**
	 * The factory is looked up once when the menu is built. getEDPDetailFactory returns null for
	 * read-only editors and nodes without a detail editor ID, and in that case no entry is added.
	 */
	private void addDetailEditorMenuAction(IMenuManager mgr) {
		final IEDNode selectedNode = getSelectedElement();
		final DetailEditorFactoryInfo factoryInfo = getEDPDetailFactory(selectedNode);
		if(factoryInfo != null) {
			mgr.add(new Separator());
			mgr.add(new Action() {
	        	@Override
	        	public String getText() {
	        		return factoryInfo.getDisplayActionLabel();
	            }
	        	@Override
	        	public String getToolTipText() {
	        		return factoryInfo.getDisplayActionTooltip();
	            }
				@Override
				public ImageDescriptor getImageDescriptor() {
					return factoryInfo.getDisplayActionImage();
				}
	            @Override
	            public void run() {
	            	openDetailEditor(selectedNode);
	            }
	            @Override
	            public void runWithEvent(Event p_Event) {
	            	run();
	            }
	            @Override
	            public boolean isEnabled() {
	            	if(m_bIsEditable) {
	                	IEDNode selectedNode = getSelectedElement();
	                	if(selectedNode != null && selectedNode.isAttachment()) {
	                		return true;
	                	}            		
	            	}
	            	return false;
	            }
	          });
		}
	}
	

	public void setFocus()
	{
		m_tree.setFocus();
	}
	
	private void attachDocListener() {
		IEditorInput input = getEditorInput();
		// The instanceof test also rejects a null input.
		if (input != null && input instanceof EDPGenericEditorInput) {
			((EDPGenericEditorInput) input).getDocument().addDocumentListener(this);
		}
	}

	private void detachDocListener() {
		IEditorInput input = getEditorInput();
		if (input != null && input instanceof EDPGenericEditorInput) {
			((EDPGenericEditorInput) input).getDocument().removeDocumentListener(this);
		}
	}
	
    /**
     * Moves the document listener from the old input's document to the new one. It then removes
     * attachments downloaded earlier for the new document and tells the workflow that the document
     * was opened. init and changeEditorInput both come through here.
     */
    @Override
    protected void setInput(IEditorInput input) {
    	detachDocListener();
		super.setInput(input);
		attachDocListener();
		deleteExistingDownloadedAttachments();
		notifyDocOpened();
    }
	
	private void deleteExistingDownloadedAttachments() {
		// Old versions keep the downloaded attachments of the document untouched.
		if(!getMyDocument().isOldVersion()) {
			AttachmentActionsManager.getInstance().deleteOpenedAttachments(getMyDocument().getDocTypeDocNumber());	
		}
	}

	/**
	 * Any failure only shows an error dialog; opening the editor goes on.
	 */
	private void notifyDocOpened() {
		try {
			DTDN docTypeDocNumber = getMyDocument().getDocTypeDocNumber();
			DocWorkflowManager.getInstance().docOpened(docTypeDocNumber.getDocType(), docTypeDocNumber.getDocNumber(), getMyDocument().getTitle());
		} catch (Exception e) {
			MessageDialog.openError(getSite().getShell(), "Fehler", "Dokumenten-Workflow konnte nicht aktualisiert werden!");
		}
	}

	private void notifyDocFinalSave() {
		try {
			DTDN docTypeDocNumber = getMyDocument().getDocTypeDocNumber();
			DocWorkflowManager.getInstance().docSaved(docTypeDocNumber.getDocType(), docTypeDocNumber.getDocNumber(), getMyDocument().getTitle());
		} catch (Exception e) {
			MessageDialog.openError(getSite().getShell(), "Fehler", "Dokumenten-Workflow konnte nicht aktualisiert werden!");
		}
	}
	
	/**
	 * Document notification without a changed node; it is handled like any other change.
	 */
	public void documentChanged() {
		documentChanged(null);
	}

	
	/**
	 * Swaps the document shown in this editor, unless linked detail editors are open. After the
	 * switch it refreshes the view, marks the editor clean and expands the tree. It also updates
	 * the outline, announces the new input, and repeats the last search count for the new
	 * document.
	 */
	public void changeEditorInput(IEditorInput p_NewEditorInput)
	{

		if(hasOpenLinkedDetailEditors()) {
			
			MessageDialog.openWarning(getSite().getShell(), Messages.StructuredDocumentEditor_new_dialogtitle_opendetaileditors
					, Messages.StructuredDocumentEditor_new_dialogmessage_opendetaileditors);
			getSite().getPage().activate(getFirstOpenLinkedDetailEditor());
			return;
		}
		
		setInput(p_NewEditorInput);
		
		// The viewer is given the new document explicitly, because setInput only swaps the editor
		// input and its listener.
		m_viewer.setInput(((EDPGenericEditorInput) getEditorInput()).getDocument());
		setPartName(getEditorInput().getName());
		
		handleDocumentChanged();
		
		KeepAliveManager.getInstance().runKeepAliveCore();
				
		updateVisibility();
		
		m_viewer.refresh();
		
		setDirty(false, null);
		firePropertyChange(PROP_INPUT);

		// Filters survive an input change, so everything is expanded to make the matching paths of
		// the new document visible.
		if(m_viewer.getFilters().length > 0) {
			setExpanded(true);
		}
		else {
			expandRootAndPreSelectFirstElementInDoc();
		}

		//update outline
		m_OutlinePage.changeDocument();

		notifyEditorInputChange();
		
		// Re-running count also switches to the content view and marks and expands the matches in
		// the new document.
		if(m_searchConfiguration != null) {
			int iCount = count(m_searchConfiguration);
			if(SearchDialog.getInstance() != null) {
				SearchDialog.getInstance().showResults(iCount);
			}
		}
	}
	
	/**
	 * With preserveSelection, the node selected before the switch is looked up in the new document
	 * by its absolute path, and the first match is selected.
	 */
	public void changeEditorInput(IEditorInput p_NewEditorInput, boolean preserveSelection)
	{
		IEDNode lastSelectedNode = null;
		if(preserveSelection) {
			lastSelectedNode = getSelectedElement();
		}
		changeEditorInput(p_NewEditorInput);
		//after change the editor input, try to select last selected node if it still exists
		if(preserveSelection && lastSelectedNode != null) {
			List<IEDNode> nodes = getMyDocument().getNodes(new NodeAbsolutePathFilter(lastSelectedNode.getAbsolutePathAsString()));
			if(!nodes.isEmpty()) {
				fastSelect(nodes.get(0), false, true);
			}
		}
	}
	
	private void notifyEditorInputChange() {
		Map<String, DTDN> dtdnMap = new HashMap<String, DTDN>();
		// The key is the same as the EVENT_PROPERTY_DTDN constant; the DTDN of the new document is
		// sent under it.
		dtdnMap.put("dtdn", getMyDocument().getDocTypeDocNumber());
		EventBrokerManager.getInstance().getEventBroker().sendEvent("com/prironix/aps/desktop/structuredDocumentEditor/part_new/inputChange", dtdnMap);
	}	
				
	/**
	 * 
	 * Reagiert auf Änderungen im Dokument. Ist gerade ein Werteeditor aktiv,
	 * wird die Behandlung verzögert.
	 * 
	 */
	public void documentChanged(final IEDNode i_ChangedNode) {		
		// syncExec blocks the notifying thread until the UI thread has handled the change. Changes
		// are ignored once the editor is disposed or while it is read-only.
		getSite().getShell().getDisplay().syncExec( new Runnable() {
			public void run() {	
				if ((m_bDisposed == false)&&(m_bIsEditable)) {
					if ( (m_VESupport != null) && (m_VESupport.isInEditing()) ) {
						// While a cell is being edited, the refresh is left to a thread that waits
						// for the edit to end.
						new DelayedHandleDocContentChangedThread(i_ChangedNode).start();
					}
					else {
						handleDocContentChangedCore(i_ChangedNode);
						if ((i_ChangedNode != null) && (i_ChangedNode.isAttachment())) {
							// Attachment listeners are notified only on this direct path; the
							// delayed path refreshes without notifying them.
							notifyAttachmentNodeModifiedListeners(i_ChangedNode);
						}
					}
				}
			}
		});
	}
	
	/**
	 * 
	 * Markiert den Editor als geändert und aktualisiert Titel, Banner und Baum.
	 */
	private void handleDocContentChangedCore(IEDNode i_ChangedNode) { 	    
	    // Passing the node lets the document's dirty handler see which node caused the change.
	    setDirty(true, i_ChangedNode);
		setPartName(getEditorInput().getName());
		refreshBannerArea();
		m_viewer.refresh();
	}

	/* diverse Eventhandler-Klassen-Methoden */
	
	/* KeyListener */
	/**
     * Überprüfung der Tastendruckes -> weitere Verzweigung abhängig von der gedrückten Taste ins Editing
     */
	public void keyPressed(KeyEvent event)  {
		// Ctrl combinations are left to the global actions. Alt+Up or Alt+Down edits with details,
		// F2 edits, Enter moves to the next row, and any other character from space upwards starts
		// editing with that character. Other Alt combinations do nothing.
		if ((event.stateMask & SWT.CTRL) != SWT.CTRL) {
			if ((event.stateMask & SWT.ALT) == SWT.ALT) {				
				if(((event.keyCode == SWT.ARROW_UP) || (event.keyCode == SWT.ARROW_DOWN)) && (m_VESupport != null) && (m_bIsEditable)) {
					//wenn Alt-Pfeil hoch/runter gedrückt wurde, wird der Wert mit Details editiert
					m_VESupport.editElementAndShowDetails(getSelectedElement());
				}	
			} else if(event.keyCode == SWT.F2) {
				handleF2Pressed(event);
			} else if(event.keyCode == SWT.CR) {
				// Enter (Carriage Return = Wagenrücklauf) 
				handleEnterPressed(event);
			} else if(isAValidChar(event.character)) {
				handleCharacterPressed(event);
			}
		}		
	}

	public void keyReleased(KeyEvent event) {
		// nothing to do
	}
	
  
    /**
	 * Synchronisiert die aktuelle Selektion im Outline und aktualisiert Aktionen und Fußzeile
	 **/      
    public void selectionChanged(final SelectionChangedEvent event) {		
    	// Runs under the busy cursor because syncing the outline and the footer can take a while
    	// on large documents.
    	BusyIndicator.showWhile( getSite().getShell().getDisplay(), new Runnable() {
			public void run() {
				IEDNode selectedDocEl = getSelectedElement();
				updateOutline(selectedDocEl);
				updateGlobalActions();
				updateFooterInfo(selectedDocEl);
			}
    	});
    }
    
    /**
     * Aktualisiert die Outline-Selektion
     * 
     * @param selectedDocEl
     */    
    private void updateOutline(IEDNode selectedDocEl) {
		// Nothing is selected in the outline when no node is selected. The outline is updated only
		// if its control exists and does not already show this selection. If the node is not shown
		// in the outline, its nearest ancestor that is shown gets selected.
		if(selectedDocEl == null) {
			return;
		}
		StructuredSelection selection = new StructuredSelection(selectedDocEl);
	    if ((!m_OutlinePage.isDispose()) && (!m_OutlinePage.getSelection().equals(selection))) {
	    	if (selectedDocEl.isUsedInOutline(m_OutlinePage.isShowContainer())) {
	    		// Marking the next outline selection as ignored stops the outline's own
	    		// selectionChanged from calling fastSelect back into this editor.
	    		m_OutlinePage.markIgnoreFastSelection();
	    		m_OutlinePage.setSelection(selection);
	    	} else {
	    		IEDNode curEl = selectedDocEl.getParent();
	    		while (curEl != null) {
	    			if (curEl.isUsedInOutline(m_OutlinePage.isShowContainer())) {
	    				m_OutlinePage.markIgnoreFastSelection();
	    				m_OutlinePage.setSelection(new StructuredSelection(curEl));
	    				curEl = null;
	    			} else {
	    				curEl = curEl.getParent();
	    			}
	    		}
	    	}
	    }    	
	}

	/**
	 * 
	 * Liefert den Selektionsindex und die Selektionsanzahl.
	 * 
	 */
	public TableSelection getTableSelection() {		
		IEDNode selectedDocEl = getSelectedElement();
		List<IEDNode> visibleElements = getMyDocument().getAllVisibleElements();
		int selIdx = visibleElements.indexOf(selectedDocEl);
		selIdx++;		
		return new TableSelection(selIdx, visibleElements.size());	
	}


	/**
    * Prueft, ob der uebergebene Charakter ein zulaessiger Wert fuer eine Zeicheneingabe im Wertefeld ist. 
    * 
    * @param charCode: Ascii-Code des eingegebenen Zeichens
    * @return jedes Zeichen, das vom Alphabet her erlaubt ist ohne Steuerzeichen
    */
   private boolean isAValidChar(char charCode) {
   	// Codes below 32, such as tab, carriage return, escape and backspace, do not start editing.
   	if(charCode >= 32) return true;	
   	else return false;
   }
   

   
   /**
    * Behandlung fuer Editieren eines Feldinhalts mit F2
    * 
    * @param e uebergebenes Key-Event
    */
   private void handleF2Pressed(KeyEvent e) {
		// Marks the key as consumed so the grid does not handle F2 itself.
		e.doit = false;
		if ((m_VESupport != null) && (m_bIsEditable)) {
			m_VESupport.editElement(getSelectedElement());
		}
   }
   
   /**
    * Enter wird benutzt, um das naechste Element zu selektieren
    * 
    * @param e uebergebenes Key-Event
    */
   private void handleEnterPressed(KeyEvent e) {			
		selectNext();			
   }
      
	
   /**
    * Zeicheneingaben starten den Editiermodus und setzen dort das Zeichen
    * 
    * @param e uebergebenes Key-Event
    */
   private void handleCharacterPressed(KeyEvent e) {
		// The typed character is passed on as the initial content of the cell editor.
		e.doit = false;
		// Zeichen, das gedrueckt wurde in den Editiermodus fuehren
		if ((m_VESupport != null) && (m_bIsEditable)) {
			m_VESupport.editElement(getSelectedElement(), String.valueOf(e.character));
		}
   }	
        	
	
 	/* IEditorPart-Methoden */

	/**
	 * Disposes the editor and removes all services registered in OSGi.
	 */
	public void dispose() {		
		// Releases everything the editor registered, in this order: part listeners, global
		// actions, dispose listeners, document and theme listeners, viewer, event registrations,
		// input document, cursor and resources.
		IWorkbenchPage page = getSite().getPage();
		page.removePartListener(this);			
		
		page.removePartListener(m_InternalPartListener2);
		m_InternalPartListener2 = null;
		
		// Set early so that document and broker events that arrive during or after disposal are
		// ignored.
		m_bDisposed = true;

		// Wenn Doc veraltet => niemals local-Event senden!
		if (!getMyDocument().isOldVersion()) {
			// Sent only by the current version. Editors of old versions with the same DTDN close
			// when they receive it, while this editor ignores its own event because it is already
			// marked disposed.
			Map<String, Object> props = new HashMap<String, Object>();
			props.put("dtdn", getMyDocument().getDocTypeDocNumber()); //$NON-NLS-1$
			EventBrokerManager.getInstance().getEventBroker()
					.sendEvent("com/prironix/aps/desktop/structuredDocumentEditor/part_new/closed", props); //$NON-NLS-1$
		}		
		
		destroyGlobalActions();

		m_HTMLView =null;
		m_itmEditSwitch = null;

		/* Alle Dispose-Listener benachrichtigen */
		for(DisposeListener dsl : m_DisposeListener) {			
			// Listeners receive a null event, so they must not read the event argument.
			dsl.widgetDisposed(null);			
		}
		/* Alle Listener lokal entfernen */
		m_DisposeListener.clear();
		
		//Lokaler Cache mit Detaileditor-Factories vollständig entleeren
		m_DetailEditorFactoryCache.clear();
		detachDocListener();
		removeThemePropChangeListener();
		
		m_VESupport = null;
		
		m_viewer.removeSelectionChangedListener(this);
		m_viewer = null;
		
		getSite().setSelectionProvider(null);

		// These registrations exist only if createPartControl ran.
		m_srIdentifyDoc.unregister();
		m_srIdentifyDoc = null;

		//Unregister update lock state listener
		m_srUpdateLockState.unregister();
		m_srUpdateLockState = null;

		m_srRestoredDoc.unregister();
		m_srRestoredDoc = null;

		m_srEditorClosed.unregister();
		m_srEditorClosed = null;

		m_srUploadJob.unregister();
		m_srUploadJob = null;

		m_CustomEvtHandler = null;
		m_FilterCallback = null;
		m_OutlinePage = null;	
				
		if (getEditorInput() instanceof EDPGenericEditorInput) {
			((EDPGenericEditorInput)getEditorInput()).clearDoc();
		}
 		m_HyperlinkCursor.dispose();
		
		KeepAliveManager.getInstance().runKeepAliveCore();
		
		m_BndlRsrcManager.dispose();
		super.dispose();
		
		// Nach dem Dispose eine leere Editor-Site setzen
		setSite(new EmptyEditorSite());
	}

	private void removeThemePropChangeListener() {
		PlatformUI.getWorkbench().getThemeManager().getCurrentTheme().removePropertyChangeListener(this);		
	}
	
	private void addThemePropChangeListener() {
		PlatformUI.getWorkbench().getThemeManager().getCurrentTheme().addPropertyChangeListener(this);		
	}

	/**
	 * 
	 * Liefert das aktuelle IEDPDocument aus dem Input (IEditorInput) zurück.
	 * 
	 */
	public IEDPDocument getMyDocument() {
		return ((EDPGenericEditorInput)getEditorInput()).getDocument();
	}
	
 	/**
     * Setzt das lokale Dirty-Flag, meldet die Änderung und benachrichtigt ggf. das Dokument
	 * @param i_bDirty Das neue Dirty-Flag
	 * @param i_ChnodeEl Der geänderte Knoten
     */	
	public void setDirty(boolean i_bDirty, IEDNode i_ChnodeEl) {
	    if(m_bIsDirty != i_bDirty) {
	        m_bIsDirty = i_bDirty;
	        firePropertyChange(PROP_DIRTY);
	        if (m_bIsDirty) {
				getMyDocument().handleOnDirty(i_ChnodeEl);
			}
		}
	}

	/*
	 * Doc Editor design view action implementations
	 */

	/**
	 * @param i_bExpand = expand or collapse the tree
	 */
	public void setExpanded(boolean i_bExpand) {
		if (i_bExpand) {
			m_viewer.expandAll();
		}
		else {
			m_viewer.collapseAll();
		}
	}

	/**
	 * Expands or collapses the subtree of the selected element. Before expanding
	 * very large subtrees the user is asked how many levels to expand.
	 * @param i_bExpand = expand or collapse the subtree
	 */
	public void expandSelectedSubtree(boolean i_bExpand) {

		// Works on the first selected path only; an empty selection does nothing.
		TreeSelection tSelection = (TreeSelection) m_viewer.getSelection();
		if (tSelection.isEmpty()) {
			return;
		}
		
		TreePath[] tSelectionPathArray = tSelection.getPaths();
		
		if (i_bExpand) {

			IEDNode selectedEl = (IEDNode) tSelection.getFirstElement();
						
			// A subtree with 10001 visible descendants or more, above EXPAND_WARNLIMIT, opens the
			// warning dialog first. Cancel stops, OK_LIMIT expands only the chosen number of
			// levels, and any other answer expands all levels.
			if (selectedEl.getVisibleDescendantsCount() > EXPAND_WARNLIMIT) {
				
				ExpandWarnDialog warnDlg = new ExpandWarnDialog(this.getSite().getShell(), selectedEl.getDepths(true));				
				int ret = warnDlg.open();
				if (ret == Dialog.CANCEL) return;
				else if (ret == ExpandWarnDialog.RETURNCODE_OK_LIMIT) {
					// nur die gewählte Anzahl Ebenen aufklappen
					int iLevels = warnDlg.getLevelsToExpand();
					m_viewer.expandToLevel(tSelectionPathArray[0], iLevels);
				} else {
					m_viewer.expandToLevel(tSelectionPathArray[0], AbstractTreeViewer.ALL_LEVELS);
				}
			} else {
				m_viewer.expandToLevel(tSelectionPathArray[0], AbstractTreeViewer.ALL_LEVELS);
			}
		} else {
			m_viewer.collapseToLevel(tSelectionPathArray[0], AbstractTreeViewer.ALL_LEVELS);
		}
		
	}	
	
		
	/**
	 * Doc editor design view action
	 * Shows a message dialog of the specified dialog type.
	 * @param i_DialogType The dialog type
	 * @param i_szTitle The title of the dialog.
	 * @param i_szMessage The message of the dialog.
	 * @return Is valid only if i_DialogType is Yes-No or OK-Cancel.
	 */
	public boolean showMessageDialog(DialogType i_DialogType, String i_szTitle, String i_szMessage) {
		boolean bRetVal = false;
		
		// For error, info and warn the result is always false.
		switch (i_DialogType) {
		case dTypeError:
			MessageDialog.openError(this.getSite().getShell(), i_szTitle, i_szMessage);
			break;
		case dTypeInfo:
			MessageDialog.openInformation(this.getSite().getShell(), i_szTitle, i_szMessage);
			break;
		case dTypeConfirm:
			bRetVal = MessageDialog.openConfirm(this.getSite().getShell(), i_szTitle, i_szMessage);
			break;
		case dTypeQuestion:			
			bRetVal = MessageDialog.openQuestion(this.getSite().getShell(), i_szTitle, i_szMessage);
			break;
		case dTypeWarn:
			MessageDialog.openWarning(this.getSite().getShell(), i_szTitle, i_szMessage);
			break;
		}
		
		return bRetVal;
	}

	/* Methoden für die globale Selektionsprovider-Funktionalität des OI-Doc-Editors */
	
	public void addSelectionChangedListener(ISelectionChangedListener listener) {
		// Does nothing before createPartControl or after dispose, while there is no viewer.
		if (null == m_viewer) return;		
		m_viewer.addSelectionChangedListener(listener);
	}

	public void removeSelectionChangedListener(ISelectionChangedListener listener) {		
		if (null == m_viewer) return;
		m_viewer.removeSelectionChangedListener(listener);		
	}
	
	/**
	 * 
	 * Fügt einen Listener hinzu, der auf ein 'Disposed' lauscht.
	 * 
	 */
	public void addDisposeListener(DisposeListener i_DisposeListener) {
		// Listeners are called with a null event in dispose and then removed.
		m_DisposeListener.add(i_DisposeListener);
	}
	
	
	/**
	 * 
	 * Entfernt einen Listener, der auf ein 'Disposed' lauscht.
	 * 
	 */
	public void removeDisposeListener(DisposeListener i_DisposeListener) {
		m_DisposeListener.remove(i_DisposeListener);
	}
	
	/**
	 * 
	 * Removes empty elements after the user has confirmed it.
	 * 
	 */
	public void removeEmptyElements() {		
		// Nothing is removed unless the user confirms; the document then reports its own changes
		// through documentChanged.
		if (!MessageDialog.openConfirm(getSite().getShell(), Messages.StructuredDocumentEditor_new_dialogtitle_confirmremoveemptyelements, Messages.StructuredDocumentEditor_new_dialogmessage_confirmremoveemptyelements)) {
			return;
		}
		
		getMyDocument().removeEmptyElements();
	}

	/**
	 * 
	 * Beginning from the treeselection it creates all empty elements.
	 * 
	 */
	public void createEmptyElements() {
		
		GridItem[] selectedNodes = m_tree.getSelection();

		if (selectedNodes.length > 0) {
			Object selObject = selectedNodes[0].getData();
			if (selObject instanceof IEDNode) {
				IEDNode selectedNode = (IEDNode) selObject;
				if (selectedNode.getDefinition().hasChildren()) {
					getMyDocument().createEmptyElements(selectedNode);
					if (selectedNode.internalHasChildren()) {
						IEDNode firstChild = selectedNode.internalGetChildElements().get(0);
						fastSelect(firstChild, true, false);
					}
				} 
				else {
					MessageDialog.openError(getSite().getShell(), Messages.StructuredDocumentEditor_new_dialogtitle_unabletocreateemptyelements, Messages.StructuredDocumentEditor_new_dialogmessage_unabletocreateemptyelements);
				}
			}
		}
	}

	public void createEmptyElementsRecursively() {
		GridItem[] selectedNodes = m_tree.getSelection();

		if (selectedNodes.length > 0) {
			Object selObject = selectedNodes[0].getData();
			if (selObject instanceof IEDNode) {
				IEDNode selectedNode = (IEDNode) selObject;
				createEmptyElementsRecursively(selectedNode);
			}
		}
	}

	/**
	 * 
	 * Creates all empty elements below the given node and shows an error if that fails.
	 * @param i_Node the start node
	 */
	private void createEmptyElementsRecursively(IEDNode i_Node) {
		// The document reports failure through its return value, and the user sees an error
		// dialog.
		boolean status = getMyDocument().createEmptyElementsRecursively(i_Node);
		if (!status) {
			MessageDialog.openError(getSite().getShell(), Messages.StructuredDocumentEditor_new_dialogtitle_unabletocreateemptyelements, Messages.StructuredDocumentEditor_new_dialogmessage_unabletocreateemptyelements);
		}
	}

	/**
	 * 
	 * Deletes the document but it shows a confirm window before doing so.
	 * 
	 */
	public void deleteDocument() {

		// Only documents that exist in the database can be deleted; new documents only get a
		// warning.
		if (getMyDocument().hasDatabaseOrigin()) {
			
			String[] buttons = new String[]{Messages.StructuredDocumentEditor_new_dialogbuttons_confirmdialog_Yes, Messages.StructuredDocumentEditor_new_dialogbuttons_confirmdialog_No, Messages.StructuredDocumentEditor_new_dialogbuttons_confirmdialog_Cancel};

			// get Document type and document number
			String strDocType = getMyDocument().getDocTypeDocNumber().getDocType();
			String strDocNr = getMyDocument().getDocTypeDocNumber().getDocNumber();

			String strDocInfo = strDocType + " " + strDocNr;	 //$NON-NLS-1$
			String szText = Messages.bind(Messages.StructuredDocumentEditor_new_dialogmessage_confirmdeletedoc, strDocInfo);
			
			MessageDialog confirmDialog = new MessageDialog(this.getSite().getShell(), Messages.StructuredDocumentEditor_new_dialogtitle_confirmdeletedoc, null, szText, MessageDialog.CONFIRM, buttons, 2);
			int ret = confirmDialog.open();
			// Only the first button, Yes, deletes. No, Cancel and closing the dialog keep the
			// document.
			if (ret != 0) {
				// ... and do nothing if the user didn't click the YES button
				return;
			}	       
			try { 
				EditorFactoryRegistry.getInstance().getDocumentFactory(getMyDocument().getFactoryID()).delete(getMyDocument(), "user"); //$NON-NLS-1$
			} catch (Exception e) {
				LOGGER.error("Beim L?schen eines Dokuments ist ein Fehler aufgetreten.", e); //$NON-NLS-1$
				MessageDialog.openError(getSite().getShell(), Messages.StructuredDocumentEditor_new_dialogtitle_failedtodeletedoc, Messages.StructuredDocumentEditor_new_dialogmessage_failedtodeletedoc+e.getMessage());
				return;
			}

			// Closes without saving, since the document no longer exists after a successful
			// delete.
			getSite().getWorkbenchWindow().getActivePage().closeEditor(this, false);
			
		} else {			
			MessageDialog.openWarning(this.getSite().getShell(), Messages.StructuredDocumentEditor_new_dialogtitle_cannotdeletenewdoc, Messages.StructuredDocumentEditor_new_dialogmessage_cannotdeletenewdoc);			
		}
	}
	
	/**
	 * Called when the select next attachment menu item is clicked
	 */
	public void handleSelectNextAttachmentClicked() {		
		IEDNode selectedEl = getSelectedElement();  
		
		if(selectedEl == null) {
			//keine Selektion vorhanden
			return;
		}
		
		List<IEDNode> allElements = getMyDocument().getAllElements();
		
		IEDNode nextEl = null;
		boolean mark = false;
		for (int i=0; i < allElements.size(); i++) {
			IEDNode el = allElements.get(i);
			if (!mark) {			
				if (el == selectedEl) {
					mark = true;
				} 
			} else {
				if (el.isAttachment()) {
					nextEl = el;
					break;
				}		
			}
		}
		
		if (nextEl != null) {					
			fastSelect(nextEl, true, true);
		} 
	}
	
	/**
	 * Called when the select previous attachment menu item is clicked
	 */
	public void handleSelectPreviousAttachmentClicked() {		
		IEDNode selectedEl = getSelectedElement();  
		
		if(selectedEl == null) {
			//keine Selektion vorhanden
			return;
		}
		
		List<IEDNode> allElements = getMyDocument().getAllElements();
		
		IEDNode prevEl = null;
		boolean mark = false;
		for (int i=allElements.size()-1; i >= 0; i--) {
			IEDNode el = allElements.get(i);
			if (!mark) {			
				if (el == selectedEl) {
					mark = true;
				} 
			} else {
				if (el.isAttachment()) {
					prevEl = el;
					break;
				}		
			}
		}
		
		if (prevEl != null) {					
			fastSelect(prevEl, true, true);
		} 
	}
	
	/**
	 * Called when the select first attachment menu item is clicked
	 */
	public void handleSelectFirstAttachmentClicked() {
		// Selects the first of the document's attachment elements, if there is any.
		List<IEDNode> attachments = getMyDocument().getAttachmentElements();
		if (!attachments.isEmpty()) {
			IEDNode firstElem = attachments.get(0);
			fastSelect(firstElem, true, true);
		}
	}
	
	/**
	 * Called when the select last attachment menu item is clicked
	 */
	public void handleSelectLastAttachmentClicked() {
		List<IEDNode> attachments = getMyDocument().getAttachmentElements();
		if (!attachments.isEmpty()) {
			IEDNode lastElem = attachments.get(attachments.size()-1);
			fastSelect(lastElem, true, true);
		}
	}


    /**
     * Ueberwachung der Treegroesse, damit die Werte-Spalte immer angepasst werden kann
     */
	/* ControlListener */
	public void controlMoved(ControlEvent e) {		
	}

	/* ControlListener */
	public void controlResized(ControlEvent e) {
		if ((m_viewer == null) || (m_viewer.getGrid().isDisposed())) {
			return;
		}
		
		scaleValueColumn();		
	}
	
	/**
	 * Gives the value column the client width minus the other columns. With width 1000, icon 25,
	 * label 300, problems 25 and technical name 120, the value column gets 530, or 650 with the
	 * technical-name column hidden. Rows are re-measured only if the width changed.
	 */
	private void scaleValueColumn() {
		if ((m_tree == null) || (m_ValueColumn == null) || (m_IconColumn == null) || 
			(m_TechnicalNameColumn == null) || (m_AttributeColumn == null) || (m_ProblemsColumn == null)) {
			return;
		}
		// Despite its name, this local holds the technical-name column's width, or 0 while that
		// column is hidden.
		int m_ProblemsColumnWidth = 0;
		if (m_TechnicalNameColumn.getColumn().isVisible()) {
			m_ProblemsColumnWidth = m_TechnicalNameColumn.getColumn().getWidth();
		}
		
		int wValueColumn = m_tree.getClientArea().width - m_IconColumn.getColumn().getWidth() - m_AttributeColumn.getColumn().getWidth() - m_ProblemsColumn.getColumn().getWidth() - m_ProblemsColumnWidth;
		
		if (m_ValueColumn.getColumn().getWidth() != wValueColumn) {
			m_ValueColumn.getColumn().setWidth(wValueColumn);
		
			updateGridRowHeights();
		}
	}	
	
	
	protected final void updateGridRowHeights() {
		if(m_tree == null) {
			return;
		}
		// Every item is re-measured, because the wrapped value text needs a new height after the
		// width changes.
		final GridItem[] items = m_tree.getItems();
		for (final GridItem item2 : items ) {
			item2.pack();
		}		
		m_tree.redraw();
	}
	
	/**
	 * Falls back to the first row when nothing is selected, and gives null only for an empty or
	 * missing grid.
	 */
	protected final GridItem safeGetSelectedItem() {		
		GridItem item = getSelectedItem();
		if (item == null) {
			GridItem[] items = m_tree.getItems();
			if (items.length > 0) {
				item = items[0];
			}
		}
		return item;		
	}

	
	public class SaveAsDraftAction extends Action implements IPropertyListener
	{
	    /** Action id */
        public static final String ID = "com.prironix.aps.desktop.structuredDocumentEditor.actions.SaveAsDraftAction";
		
		public SaveAsDraftAction()
		{
			// Action has no such method, so this call reaches the enclosing editor's
			// addPropertyListener. The action therefore hears every property change of the editor.
			addPropertyListener(this);
		}

		@Override
		public void run() {
			handleSaveAsDraft();
		}

		@Override
		public void runWithEvent(Event event) {
			run();
		}

		@Override
		public void propertyChanged(Object source, int propId) {

			// Any editor property change enables draft saving.
			this.setEnabled(true);
		}

	}
	
	/**
	 * Marks a node when its content matches the search pattern; objects that are not nodes are
	 * never marked.
	 */
	private static class RegexMarkedElementFilter implements  IMarkedElementFilter
	{
		/** Defines the pattern of the nodes which should be displayed */
		private final Pattern m_MarkedNodePattern;
		
		public RegexMarkedElementFilter(Pattern markedNodePattern)
		{
			m_MarkedNodePattern = markedNodePattern;
		}

		@Override
		public boolean markElement(Object elem) {
			if (elem instanceof IEDNode) {
				final IEDNode node = (IEDNode) elem;
				return node.matchesPattern(m_MarkedNodePattern);
			}
			return false;
		}
	}
	
	/**
	 * Marks exactly one node, compared by identity, which find uses for its single hit.
	 */
	private static class NodeMarkedElementFilter implements IMarkedElementFilter
	{
		/** Defines the node which should be marked */
		private final  IEDNode m_MarkedNode;
		
		public NodeMarkedElementFilter(IEDNode markedNode)
		{
			m_MarkedNode = markedNode;
			
		}

		@Override
		public boolean markElement(Object elem) {
			if (elem == m_MarkedNode) {
				return true;
			}
			return false;
		}
	}
	
	/**
	 * Job to retrieve the selected element from the display thread
	 */
	private class GetSelectedElementJob implements Runnable
	{
		private IEDNode m_SelectedNode;
		
		public GetSelectedElementJob()
		{
			// nothing to do
		}

		@Override
		public void run() {
			m_SelectedNode = getSelectedElementCore();
		}

		public IEDNode getSelectedNode()
		{
			return m_SelectedNode;
		}
	}
	
	/**
	 * Gives the first selected row, or null when the grid is missing, disposed or has no
	 * selection.
	 */
	public GridItem getSelectedItem()
	{
		GridItem item = null;
		if (m_tree != null && !m_tree.isDisposed())
		{
			GridItem[] selectedItems = m_tree.getSelection();
			if (selectedItems != null && selectedItems.length > 0)
			{
				item = selectedItems[0];
			}
		}
		return item;
	}
	
	/**
	 * Returns the selected node. When called from another thread, the selection is
	 * read synchronously on the display thread.
	 */
	public IEDNode getSelectedElement()
	{
		// Callers on other threads block until the UI thread has read the selection for them.
		if (Thread.currentThread() != Display.getDefault().getThread())
		{
			GetSelectedElementJob job = new GetSelectedElementJob();
			Display.getDefault().syncExec(job);
			return job.getSelectedNode();
		}
		else
		{
			return getSelectedElementCore();
		}
	}

	private IEDNode getSelectedElementCore()
	{
		IEDNode currentlySelectedEDNode = null;
		
		GridItem selectedItem = getSelectedItem();
		if (selectedItem != null)
		{
			// The cast assumes that every grid row carries a document node as its data.
			currentlySelectedEDNode = (IEDNode)selectedItem.getData();
		}
		
		return currentlySelectedEDNode;
	}
	
	///////////////////////////////////////////////////////////////////////
	public void fastSelect(IEDNode toBeSelectedElement, boolean activate, boolean bScrollToTop)
	{
		if(m_tree == null || m_tree.isDisposed() || m_tree.getRootItemCount() == 0)
		{
			return;
		}
		
		// folgende Befehle synchronisieren Baum mit Daten
		m_viewer.reveal(toBeSelectedElement);

		StructuredSelection structuredSelection = new StructuredSelection(toBeSelectedElement);
		m_viewer.setSelection(structuredSelection);

		GridItem itemElem = m_viewer.getCachedItem(toBeSelectedElement);
		if(itemElem != null)
		{
			m_tree.setFocusItem(itemElem);
		}
		
		// Ensure that the item to be selected will be at the top of current display
		if (bScrollToTop)
		{
			if (itemElem != null)
			{
				// The index of the node's row becomes the top index, so the row is scrolled to the
				// top of the visible area.
				int iIndex = m_tree.indexOf(itemElem);
				m_tree.setTopIndex(iIndex);
			}
		}

		if( activate )
		{
			// activate the selected editors
			getSite().getPage().activate(this);
			// Refresh the view
			m_viewer.refresh();
			// Fire the property which forces the update (refresh) on the staus line
			firePropertyChange(258);
		}
	}
	
	/**
	 * Has the ability to mark elements by coloring the background of the 
	 * element. The Label provider objects of this editor delegate the
	 * drawing of the element (by the paint background).  
	 * @param filter Defines the filter object which defines the element which should be marked.
	 */
	private void setMarkedElementFilter(IMarkedElementFilter filter)
	{
		m_LabelColumnLabelProvider.setMarkedElementFilter(filter);
		m_TechnameColumnLabelProvider.setMarkedElementFilter(filter);
		m_IconColumnLabelProvider.setMarkedElementFilter(filter);
		m_ValueColumnLabelProvider.setMarkedElementFilter(filter);
		m_ProblemsColumnLabelProvider.setMarkedElementFilter(filter);		
	}
	
	/**
	 * Will clear the marked elements filter.
	 * @see #setMarkedElementFilter
	 */
	private void clearMarkedElementFilter()
	{
		setMarkedElementFilter(null);
	}

    /**
     * Counts, marks and reveals all nodes that match the search pattern, and returns the match
     * count.
     */
    public int count(final SearchConfiguration searchConfiguration) 
    {
		// Remembered so that changeEditorInput can repeat the count for the next document.
		m_searchConfiguration = searchConfiguration;
		
		// Set view to tree, otherwise search will not work !
		if (getActivePartView() != StructuredDocumentEditorView.CONTENT)
		{
			handleSwitchBodyAreaView();
		}
		
		// The default search result
		int count = 0;
		
		// Get the nodes which match this 
		final List<IEDNode> matchingNodes = this.getMyDocument().getNodes(new RegexNodeFilter(searchConfiguration.getFindPattern()));
		count = matchingNodes.size();
		
		// ...and mark them in the view
		RegexMarkedElementFilter markedElementFilter = new RegexMarkedElementFilter(searchConfiguration.getFindPattern());
		setMarkedElementFilter(markedElementFilter);
		m_viewer.refresh();
		
		// Show the search results marked in the outline
		m_OutlinePage.setMarkedElementFilter(markedElementFilter, true);
		
		// Restricted search is only intended for some, elements.
		// Warn, if to much element were identified !
		boolean bOkToGo = true;
		// More than MARKELEMENTS_EXPAND_WARNLIMIT matches, for example 1001, asks first. If the
		// user declines, the marks stay but nothing is expanded.
		if (matchingNodes.size() > MARKELEMENTS_EXPAND_WARNLIMIT)
		{
			String sDialogMessage = Messages.bind(Messages.StructuredDocumentEditor_new_dialogmessage_markelements_warnmanyelements, String.valueOf(count));
			bOkToGo = MessageDialog.openQuestion(getSite().getShell(), Messages.StructuredDocumentEditor_new_dialogtitle_markelements_warnmanyelements, sDialogMessage);
		}
		
		// Expand the paths to the matching nodes
		if (bOkToGo)
		{
			BusyIndicator.showWhile(Display.getDefault(), new Runnable()
			{
				public void run()
				{
					HashSet<IEDNode> nodesToShow = new HashSet<IEDNode>();
					
					// Collects the ancestors of every match into a set. The match itself is
					// removed because only the path to it needs expanding.
					for (IEDNode edNode : matchingNodes)
					{
						// Get the path (from the root to the leaf)
						List<IEDNode> pathList = edNode.getAbsolutePath();
						// enable it for expanding (which will be done in the next step)
						pathList.remove(edNode);
						// setExpandedElements replaces the whole expanded state, so branches
						// without matches are collapsed.
						nodesToShow.addAll(pathList);
					}
					
					// Expand this complete tree
					m_viewer.setExpandedElements(nodesToShow.toArray());
					
					// If there were no matching nodes, expand the root (to avoid an empty body
					if (matchingNodes.size() == 0)
					{
						Object expandedRoot[] = new Object[1] ;
						expandedRoot[0] = getMyDocument().getRoot();
						
						m_viewer.setExpandedElements(expandedRoot);
					}
				}
			});
		}
		
		// resulting count is the number of possible results!
		return count;
	}
	
	/**
	 * Searches from the selected node, or from the root if nothing is selected, in the configured
	 * direction with optional wrap. A hit becomes the only marked node and is selected at the top
	 * of the grid; a miss clears all marks in grid and outline.
	 */
	public boolean find(SearchConfiguration searchConfiguration) 
	{
		// The default find result
		boolean foundNode = false;
		
		// Set view to tree, otherwise search will not work !
		if (getActivePartView() != StructuredDocumentEditorView.CONTENT)
		{
			handleSwitchBodyAreaView();
		}
		
		// Default search node is the currently selected element, or the document root element
		IEDNode startNode = getSelectedElement();
		if (startNode == null)
		{
			startNode = getMyDocument().getRoot();
		}
		
		IEDNode nextNode = this.getMyDocument().findNextNode(startNode, searchConfiguration.getFindPattern(), searchConfiguration.getDirection().searchForward(), searchConfiguration.getDirection().wrapSearch());
		if (nextNode != null)
		{
			// ...and mark them in the view
			NodeMarkedElementFilter markedElementFilter = new NodeMarkedElementFilter(nextNode);
			setMarkedElementFilter(markedElementFilter);
			
			// Show the search results marked in the outline
			m_OutlinePage.setMarkedElementFilter(markedElementFilter, true);

			// Select the found node in the view and set the focus to it
			fastSelect(nextNode, false, true);
			
			// True, the element was found
			foundNode = true;
		}
		else
		{
			// Clear any element filter
			clearMarkedElementFilter();
			m_viewer.refresh();

			// Clear any outline element filter
			m_OutlinePage.clearMarkedElementsFilter(true);
		}
 				
		return foundNode;
	}

	/**
	 * Uses the filter to hide the relevant elements of the active view. This include the outline
	 * view. 
	 * @param searchConfiguration Defines the configuration of the search.
	 * @param filterCallback The object which will be called back after the filter has been removed.
	 */
    public void filter(SearchConfiguration searchConfiguration, IFilterCallback filterCallback) 
    {
	    // Remember the filter callback, which will be used via
	    // 'cancelFiltering()' to update the filter state.
	    m_FilterCallback = filterCallback;
	    
	    // Set view to tree, otherwise search will not work !
	    if (getActivePartView() != StructuredDocumentEditorView.CONTENT)
	    {
		    handleSwitchBodyAreaView();
	    }
	    
	    // Mark the matching elements
	    RegexMarkedElementFilter markedElementFilter = new RegexMarkedElementFilter(searchConfiguration.getFindPattern());
	    setMarkedElementFilter(markedElementFilter);
	    
	    // Set the filter for the outline page.
	    m_OutlinePage.setMarkedElementFilter(markedElementFilter, false);
	    
	    // Fold all elements before the filter is applied
	    setExpanded(false);

	    // Introduce a new regular expression filter to the tree and the attached outline page.
	    ViewerFilter filters[] = new ViewerFilter[1];
	    // The same filter array is given to the grid and the outline, so both hide the same nodes.
	    filters[0] = new CustomViewerFilter(searchConfiguration.getFindPattern());
	    m_viewer.setFilters(filters);
	    m_OutlinePage.setFilters(filters);
	    
	    // Expand again
	    setExpanded(true);

	    // Indicate the filtering by a change in the body header
	    m_AttributeColumn.getColumn().setText(Messages.StructuredDocumentEditor_new_columnname_label_filtered);

	    // Fire a selection change so that dependent views are updated
	    m_viewer.forceSelectionChangeEvent();
    }

    /**
     * Removes the filter to hide the relevant elements of the active view. This include the outline
     * view. 
     */
    public void cancelFiltering() 
    {
      // Set view to tree, otherwise search will not work !
      if (getActivePartView() != StructuredDocumentEditorView.CONTENT)
      {
    	  handleSwitchBodyAreaView();
      }

      // reset the label column filter
      m_LabelColumnLabelProvider.setMarkedElementFilter(null);
      m_TechnameColumnLabelProvider.setMarkedElementFilter(null);
      m_IconColumnLabelProvider.setMarkedElementFilter(null);
      m_ValueColumnLabelProvider.setMarkedElementFilter(null);
      m_ProblemsColumnLabelProvider.setMarkedElementFilter(null);
      // reset the outline page filter       
      m_OutlinePage.clearMarkedElementsFilter(false);

      // Show ALL its contents
      ViewerFilter filters[] = new ViewerFilter[0];
      // Setting a new filter array makes the viewer refresh, which also repaints the cleared
      // marks.
      m_viewer.setFilters(filters);
      m_OutlinePage.clearFilters();
      
      // Indicate the filtering by a change in the body header
      m_AttributeColumn.getColumn().setText(Messages.StructuredDocumentEditor_new_columnname_label);

      // Trigger the callback to act on the filter state
      if (m_FilterCallback != null)
      {
    	  m_FilterCallback.filterModified(this);
      }
      
      // Fire a selection change so that dependent views are updated
      m_viewer.forceSelectionChangeEvent();
    }

    /**
     * Will retrieve the filter state of the active editor.
     * @return TRUE when the viewer has at least one filter set.
     */
    public boolean isFiltered()
    {
    	boolean bFiltered = false;
    	
    	if (m_viewer != null)
    	{
        	ViewerFilter viewerFilters[] = m_viewer.getFilters();
        	
        	if (viewerFilters.length > 0)
        	{
        		bFiltered = true;
        	}
    	}
    	
    	return bFiltered;
    }

    /**
     * Moves the selection one visible row down and returns false when there is no selection or at
     * the last visible row, without wrapping. Enter and Tab use it.
     */
    public boolean selectNext()
    {
        boolean bSelectionWasPerformed = false;
        
        GridItem gridItem = getSelectedItem();
        if (gridItem == null)
        {
            return false;
        }
        
        gridItem = m_tree.getNextVisibleItem(gridItem);
        if (gridItem == null)
        {
            return false;
        }
        
        // Move Focus to the new element
        m_tree.setFocusItem(gridItem);
        
        // Make it selected
        m_tree.setSelection(new GridItem[] {gridItem});
        
        // Make it visible...
        m_tree.showItem(gridItem);
        
        // ...and fire event
        m_viewer.setSelection(m_viewer.getSelection());
        
        bSelectionWasPerformed = true;
        
        return bSelectionWasPerformed;
    }

    /**
     * Moves the selection one visible row up; it returns false at the top or without a selection.
     */
    public boolean selectPrevious()
    {
        boolean bSelectionWasPerformed = false;
        
        GridItem gridItem = getSelectedItem();
        if (gridItem == null)
        {
            return false;
        }
        
        gridItem = m_tree.getPreviousVisibleItem(gridItem);
        if (gridItem == null)
        {
            return false;
        }
        
        // Move Focus to the new element
        m_tree.setFocusItem(gridItem);
        
        // Make it selected
        m_tree.setSelection(new GridItem[] {gridItem});
        
        // Make it visible...
        m_tree.showItem(gridItem);
        
        // ...and fire event
        m_viewer.setSelection(m_viewer.getSelection());
        
        bSelectionWasPerformed = true;
        
        return bSelectionWasPerformed;
    }

    /**
     * Collapsing the current row first makes the next visible row its next sibling, or the next
     * row after its subtree, instead of its first child.
     */
    public boolean selectNextGroup()
    {
        boolean bSelectionWasPerformed = false;
        
        GridItem gridItem = getSelectedItem();
        if (gridItem == null)
        {
            return false;
        }

        // First collapse the grid item...
        gridItem.setExpanded(false);
        // ...and go to the next entry
        gridItem = m_tree.getNextVisibleItem(gridItem);
        if (gridItem == null)
        {
            return false;
        }
        
        // Move Focus to the new element
        m_tree.setFocusItem(gridItem);
        
        // Make it selected
        m_tree.setSelection(new GridItem[] {gridItem});
        
        // Make it visible...
        m_tree.showItem(gridItem);
        
        // ...and fire event
        m_viewer.setSelection(m_viewer.getSelection());
        
        bSelectionWasPerformed = true;
       
        return bSelectionWasPerformed;
    }

    /**
     * Collapses the current row and moves one visible row up; rows above keep their expansion.
     */
    public boolean selectPreviousGroup()
    {
        boolean bSelectionWasPerformed = false;
        
        GridItem gridItem = getSelectedItem();
        if (gridItem == null)
        {
            return false;
        }

        // First collapse the grid item...
        gridItem.setExpanded(false);
        // ...and go to the previous entry
        gridItem = m_tree.getPreviousVisibleItem(gridItem);
        if (gridItem == null)
        {
            return false;
        }
        
        // Move Focus to the new element
        m_tree.setFocusItem(gridItem);
        
        // Make it selected
        m_tree.setSelection(new GridItem[] {gridItem});
        
        // Make it visible...
        m_tree.showItem(gridItem);
        
        // ...and fire event
        m_viewer.setSelection(m_viewer.getSelection());
        
        bSelectionWasPerformed = true;
       
        return bSelectionWasPerformed;
    }

    public boolean isEditable()
    {
        return m_bIsEditable;
    }
    
    /**
     * Only drops the references; the action objects themselves are not disposed.
     */
    private void destroyGlobalActions()
    {
        m_CutAction = null;
        m_CopyAction = null;
        m_PasteAction = null;
        
        m_RefreshAction = null;
        
        m_FindReplaceAction = null;
        
        m_DuplicateDocAction = null;
        m_SaveAsDraftAction = null;
        m_SaveAsTmplAction = null;
        
        m_DeleteAction = null;
    }
    
    private void initGlobalActions()
    {
        m_CutAction = new Action()
        {
            public void run()
            {
                handleCut();
            }
            public void runWithEvent(Event e)
            {
                run();
            }
        };
        // Cut and paste start disabled and copy, refresh and find start enabled, until
        // updateGlobalActions sees a selection.
        m_CutAction.setEnabled(false);
        
        m_CopyAction = new Action()
        {
            public void run()
            {
                handleCopy();
            }
            public void runWithEvent(Event e)
            {
                run();
            }
        };
        m_PasteAction = new Action()
        {
            public void run()
            {
                // The global paste passes errorOnFailure false, so a paste to an invalid place
                // offers the paste strategy dialog instead of a plain error.
                handlePasteAsChild(false/*bPasteAsChild*/);
            }
            public void runWithEvent(Event e)
            {
                run();
            }
        };
        m_PasteAction.setEnabled(false);
        
        m_RefreshAction = new Action()
        {
            public void run()
            {
                handleRefresh();
            }
            public void runWithEvent(Event e)
            {
                run();
            }
        };
        
        m_FindReplaceAction = new Action()
        {
        	public void run()
            {
                handleFindReplace();
            }
            public void runWithEvent(Event e)
            {
                run();
            }
        };
        
        m_DuplicateDocAction = new DuplicateDocumentAction();
        m_SaveAsDraftAction = new SaveAsDraftAction();
        m_SaveAsTmplAction = new CreateAsTemplateAction();
        m_DeleteAction = new DeleteAction();
    }
    
    /**
     * Only the content view supports clipboard and find actions. Copy needs a selected node, and
     * cut and paste also need a node that is not the root.
     */
    private void updateGlobalActions()
    {
    	switch(getActivePartView())
    	{
	    	case CONTENT:
	    	{
	    		IEDNode selectedNodeElement = getSelectedElement();
		        
	    		m_FindReplaceAction.setEnabled(true);
	    		
	        	// Ist Clipboard verfügbar?
		        if(selectedNodeElement == null)
		        {
		            m_CopyAction.setEnabled(false);
		            m_CutAction.setEnabled(false);
		            m_PasteAction.setEnabled(false);
		            
		            return;
		        }
		        
		        // Nun wird die Selektion bearbeitet
		        m_CopyAction.setEnabled(true);
		        
		        // Die Root-Node darf nicht ausgeschnitten und eingefuegt werden
		        if(	selectedNodeElement.getParent() != null)
		        {
		            m_CutAction.setEnabled(true);
		            m_PasteAction.setEnabled(true);
		        }
		        else
		        {
		            m_CutAction.setEnabled(false);
		            m_PasteAction.setEnabled(false);
		        }
		        
	        	break;
	        }
	    	default:
	    	{
	    		m_FindReplaceAction.setEnabled(false);
	    		
	    		m_CopyAction.setEnabled(false);
		        m_CutAction.setEnabled(false);
		        m_PasteAction.setEnabled(false);
		        
		        break;
	        }
        }
    }
    
    /**
     * Create and activate the duplicate document action 
     */
    public class DuplicateDocumentAction extends Action implements IPropertyListener
    {
        /** Action id */
        public static final String ID = "com.prironix.aps.desktop.structuredDocumentEditor.actions.DuplicateDocumentAction";
		
		/**
		 * As in SaveAsDraftAction, this registers with the enclosing editor, so enablement is
		 * recomputed on each editor property change.
		 */
		public DuplicateDocumentAction()
		{
			addPropertyListener(this);
		}
		
		public void run()
		{
			handleDuplicate();
		}

		public void runWithEvent(Event event) {
			run();
		}
		
		public void propertyChanged(Object source, int propId)
		{
			// Enabled only if the session allows creating a document of this definition.
			setEnabled(canDuplicate());
		}
    }

    /**
     * Called when the user triggers the duplicate document action
     */
    private void handleDuplicate()
    {
    	// The duplication is accomplished by kicking the document factory
    	// Get the document factory service and duplicate the document
		try
		{
			// Duplication is done by the factory under a fixed factory ID; any exception only
			// shows an error dialog.
			EditorFactoryRegistry.getInstance().getDocumentFactory("edp.singledoc").duplicateDocument(getMyDocument(), "user");
		}
		catch (Exception e)
		{
			MessageDialog.openError(getSite().getShell(), Messages.StructuredDocumentEditor_new_dialogtitle_duplicatefailed, Messages.StructuredDocumentEditor_new_dialogtitle_duplicatefailed);
		}
    }
    
    /**
     * Marks the availability of the menu item for the user.
     * 
     * @return TRUE when the user may execute the menu entry, FALSE in any other case.
     */
    private boolean canDuplicate()
    {
    	// Only EDPDocument instances can be duplicated; the session's number range model decides
    	// for their definition.
    	boolean bCanDuplicate = false; 
    	
    	// The status can be decided by looking at the document
    	IEDPDocument currentDocument = getMyDocument();
    	// Process only, if we deal with EDD documents
    	if (currentDocument instanceof EDPDocument)
    	{
          	EDPDocument eddDocument = (EDPDocument)currentDocument;
          	
          	// Ask the session, if the document could be created...
          	bCanDuplicate = EDPSessionManager.getActiveSession().getNumberRangeModel().isDocumentCreateable(eddDocument.getMyDefinition());
    	}
    	
    	return bCanDuplicate;
    }

    /**
     * Creates a template from the current document by the document factory.
     */
    private void handleCreateAsTemplate()
    {
    	// Get the document factory service and create as template
		try
		{
			// Template creation is done by the same fixed factory, and a failure only shows an
			// error dialog.
			EditorFactoryRegistry.getInstance().getDocumentFactory("edp.singledoc").createAsTemplate(getMyDocument(), "user");
		}
		catch (Exception e)
		{
			MessageDialog.openError(getSite().getShell(), Messages.StructuredDocumentEditor_new_dialogtitle_createastemplate, Messages.StructuredDocumentEditor_new_dialogmessage_createastemplate);
		}
	}
	
	private void handleSaveAsDraft()
	{
		doDraftSave();
	}

	/**
	 * This static class only displays the nodes which matche the search rule, but also the complete path
	 * to this node. This ensures the tree integrity. Otherwise it it would not be easy to select
	 * and, more important, edit these nodes.
	 */
	private static class CustomViewerFilter extends ViewerFilter
	{
		/**
		 * The search patterns which identifies the elements which should be displayed. The elements must 
		 * match the search pattern or must be an parent node to a matching element. 
		 */
		private final Pattern m_MyPattern;

		/**
		 * The pattern decides both which nodes are shown and which ancestors stay visible.
		 */
		public CustomViewerFilter(Pattern myPattern) {
			m_MyPattern = myPattern;
		}

		/** @see ViewerFilter#select */
		public boolean select(Viewer viewer, Object parentElement, Object element) 
		{
			// Keeps a node if it matches itself or if any of its descendants matches, so the path
			// to each hit stays visible and selectable. Objects that are not nodes are hidden.
			if (element instanceof IEDNode)
			{
				IEDNode selectedElement = (IEDNode)element;
				if (selectedElement.matchesPattern(m_MyPattern))
				{
					return true;
				}
				else
				{
					List<IEDNode> descendants = selectedElement.internalGetDescendants(new RegexNodeFilter(m_MyPattern));
					
					if (!descendants.isEmpty())
					{
						// If we find at least one node which matches filter, display the element
						return true;
					}
				}
			}
			
			// Dismiss all elements which does not match the pattern
			return false;
		}
	}
	
    /**
     * The focused widget decides what is copied: with the grid focused, the selected node goes to
     * the static clipboard; with a cell editor focused, the editing support copies cell content.
     * Copying nodes is refused while filtered.
     */
    private void handleCopy()
    {
        IEDNode selectedNodeElement = getSelectedElement();
        if(selectedNodeElement == null)
        {
            return;
        }
        
        // check on which widget the ctrl+c was pressed, to distinguish between 'element copy' and 'cell copy'
        Control focusControl = getSite().getShell().getDisplay().getFocusControl();
        if( focusControl == m_tree )
        {
        	// element copy
            // operation is not allowed if document is filtered
    		if(isFiltered())
    		{
    			MessageDialog.openInformation(getSite().getShell(), Messages.StructuredDocumentEditor_new_dialogtitle_copy_errordocfiltered, Messages.StructuredDocumentEditor_new_dialogmessage_copy_errordocfiltered);
	            return;
			}
    		
			copySubTree(selectedNodeElement);
    	}
    	else if( m_VESupport != null )
    	{
    		m_VESupport.handleCopyOccured(selectedNodeElement);
    	}
    };

    /**
     * With the grid focused, the clipboard node is pasted as a child of the selection. Any other
     * focus passes the paste to the editing support. An empty clipboard or an active filter only
     * shows a notice.
     */
    private void handlePasteAsChild(boolean errorOnFailure)
    {
        IEDNode selectedElement = getSelectedElement();
        if (selectedElement == null)
        {
            return;
        }
        if (getSite().getShell().getDisplay().getFocusControl() == m_tree)
        {
            if (s_ClipboardNode != null)
            {
                if (isFiltered())
                {
                    MessageDialog.openInformation(getSite().getShell(), Messages.StructuredDocumentEditor_new_dialogtitle_pastefailed, Messages.StructuredDocumentEditor_new_dialogmessage_paste_errordocfiltered);
                    return;
                }

                pasteSubTree(s_ClipboardNode, selectedElement, PasteStrategy.AS_CHILD, errorOnFailure);
            } else
            {
                MessageDialog.openInformation(getSite().getShell(), Messages.StructuredDocumentEditor_new_dialogtitle_pastefailed, Messages.StructuredDocumentEditor_new_dialogmessage_paste_erroremptyclipboard);
            }
        } else if (m_VESupport != null)
        {
            m_VESupport.handlePasteOccured(selectedElement);
        }
    }

    /**
     * Does not test the clipboard for null; the context menu enables this entry only when the
     * clipboard holds a node.
     */
    private void handlePasteBeforeSelection()
    {
        if (isFiltered())
        {
            MessageDialog.openInformation(getSite().getShell(), Messages.StructuredDocumentEditor_new_dialogtitle_pastefailed,
                    Messages.StructuredDocumentEditor_new_dialogmessage_pastebefore_errordocfiltered);
            return;
        }
        pasteSubTree(s_ClipboardNode, getSelectedElement(), PasteStrategy.BEFORE_TARGET, true);
    }

    private void handlePasteAfterSelection()
    {
        if (isFiltered())
        {
            MessageDialog.openInformation(getSite().getShell(), Messages.StructuredDocumentEditor_new_dialogtitle_pastefailed,
                    Messages.StructuredDocumentEditor_new_dialogmessage_pasteafter_errordocfiltered);
            return;
        }
        pasteSubTree(s_ClipboardNode, getSelectedElement(), PasteStrategy.AFTER_TARGET, true);
    }

    private void handlePasteAndReplace()
    {
        if (isFiltered())
        {
            MessageDialog.openInformation(getSite().getShell(), Messages.StructuredDocumentEditor_new_dialogtitle_pastefailed,
                    Messages.StructuredDocumentEditor_new_dialogmessage_pastereplace_errordocfiltered);
            return;
        }
        pasteSubTree(s_ClipboardNode, getSelectedElement(), PasteStrategy.REPLACE, true);
    }

    /**
     * With the grid focused, the selected subtree moves to the clipboard and is deleted. Any other
     * focus passes the cut to the editing support. Cutting is refused while filtered.
     */
    private void handleCut()
    {
        IEDNode selectedElement = getSelectedElement();
        if (selectedElement == null)
        {
            return;
        }
        if (getSite().getShell().getDisplay().getFocusControl() == m_tree)
        {
            if (isFiltered())
            {
                MessageDialog.openInformation(getSite().getShell(), Messages.StructuredDocumentEditor_new_dialogtitle_cutfailed, Messages.StructuredDocumentEditor_new_dialogmessage_cut_errordocfiltered);
                return;
            }
            cutSubTree(selectedElement);
        } else if (m_VESupport != null)
        {
            m_VESupport.handleCutOccured(selectedElement);
        }
    }

    /**
     * Reloads the document. An editable dirty document first asks whether to save, discard or
     * cancel. A read-only document is reloaded only when it is the latest database version, after
     * taking over the lock information of a freshly loaded copy.
     */
    private void handleRefresh()
    {
        if (m_viewer != null)
        {
            if (isEditable())
            {
                if (isDirty())
                {
                    // Button 0 saves and button 1 discards and reloads; any other answer,
                    // including closing the dialog, cancels the refresh.
                    int nAnswer = openConfirmRefreshDialog();
                    if (nAnswer == 0)
                    {
                        // A null monitor makes doSave open its own progress dialog.
                        doSave(null);
                    } else if (nAnswer == 1)
                    {
                        updateMyDocument(true, false);
                    } else
                    {
                        // Cancel : fertig
                        return;
                    }
                } else
                {
                    updateMyDocument(true, false);
                }
                expandRootAndPreSelectFirstElementInDoc();
            } else
            {
                IEDPDocument doc = getMyDocument();
                DTDN dtdn = doc.getDocTypeDocNumber();

                // nur wenn die Version des Dokuments auf "-1" steht handelt es sich um ein immer neuestes Dokument
                if (isLatestDatabaseDocument())
                {
                    // The lock owner, client ID and lock status come from a freshly loaded copy. A
                    // failure here is ignored and the reload below still runs.
                    try
                    {
                        // Sperrinformationen aus dem frisch geladenen Dokument uebernehmen
                        IEDPDocument localDoc = EditorFactoryRegistry.getInstance().getDocumentFactory("edp.singledoc").getDocument(dtdn.getDocType(), dtdn.getDocNumber(), true); //$NON-NLS-1$
                        doc.setForeignLockOwner(localDoc.getForeignLockOwner());
                        doc.setClientID(localDoc.getClientID());
                        doc.setLockStatus(localDoc.getLockStatus());
                    } catch (Exception e)
                    {
                    }
                    updateMyDocument(true, false);
                }
            }
            handleDocumentChanged();
            // Sent with an empty map after every refresh that gets this far.
            EventBrokerManager.getInstance().getEventBroker().sendEvent("com/prironix/aps/desktop/structuredDocumentEditor/part_new/refreshed", new HashMap());
        }
    }

    private void handleFindReplace()
    {
        // The search dialog finds the active search handler through the page, which can be this
        // editor when it is active.
        SearchDialog sd = new SearchDialog(getEditorSite().getShell(), new ActiveSearchHandlerProviderImpl(getSite().getPage()));
        sd.open();
    }

    /**
     * Refuses to reload while linked detail editors are open, and activates the first of them.
     * checkDID selects the input's update that checks the DID.
     */
    private boolean updateMyDocumentCore(boolean checkDID)
    {
        if (hasOpenLinkedDetailEditors())
        {
            MessageDialog.openWarning(getSite().getShell(), Messages.StructuredDocumentEditor_new_dialogtitle_opendetaileditors, Messages.StructuredDocumentEditor_new_dialogmessage_opendetaileditors);
            getSite().getPage().activate(getFirstOpenLinkedDetailEditor());
            return false;
        }

        boolean bResult;
        bResult = checkDID ? ((EDPGenericEditorInput) getEditorInput()).updateDocumentWithDIDCheck() : ((EDPGenericEditorInput) getEditorInput()).updateDocument();
        return bResult;
    }

    /**
     * After a successful reload, the viewer gets the new document, the editor is marked clean and
     * renamed to the document title, and the banner and message bar are refreshed. If askRetry is
     * set, each failure asks again, and this repeats until the user declines.
     */
    private boolean updateMyDocument(boolean askRetry, boolean checkDID)
    {
        boolean bResult = updateMyDocumentCore(checkDID);
        if (bResult)
        {
            detachDocListener();
            m_viewer.setInput(getMyDocument());
            setDirty(false, null);
            setPartName(getMyDocument().getTitle());
            handleDocumentChanged();

            attachDocListener();
        } else if (askRetry)
        {
            if (MessageDialog.openQuestion(getEditorSite().getShell(), Messages.StructuredDocumentEditor_new_dialogtitle_reloaddocfailed, Messages.StructuredDocumentEditor_new_dialogmessage_reloaddocfailed))
            {
                bResult = updateMyDocument(true, checkDID);
            }
        }
        return bResult;
    }

    /**
     * Returns the index of the pressed button: 0 save, 1 discard, 2 cancel.
     */
    private int openConfirmRefreshDialog()
    {
        MessageDialog dialog = new MessageDialog(getEditorSite().getShell(), Messages.StructuredDocumentEditor_new_dialogtitle_warnrefreshdirtydocument, null, Messages.StructuredDocumentEditor_new_dialogmessage_warnrefreshdirtydocument,
                MessageDialog.QUESTION, new String[] { Messages.StructuredDocumentEditor_new_buttonlabel_warnrefreshdirtydocumentdialog_save, Messages.StructuredDocumentEditor_new_buttonlabel_warnrefreshdirtydocumentdialog_discard, IDialogConstants.CANCEL_LABEL}, 0);
        return dialog.open();
    }

    private void copySubTree(IEDNode node)
    {
        // Stores a reference, not a clone. Each paste clones it at that moment, so changes made to
        // the source before pasting are included.
        s_ClipboardNode = node;
        s_ClipboardOperationType = ClipBoardOperationType.COPY;  
    }

    private void pasteSubTree(IEDNode clipboardNode, IEDNode node, PasteStrategy ps, boolean errorOnFailure)
    {
        try
        {
            // A fresh clone per paste, so the same clipboard node can be pasted several times.
            IEDNode clone = (IEDNode) clipboardNode.clone(null);
            // adoptNode learns whether the node was copied or cut.
            boolean b = s_ClipboardOperationType == ClipBoardOperationType.COPY;
            boolean bInsertOK = getMyDocument().adoptNode(clone, node, ps, b);
            if (bInsertOK)
            {
                s_ClipboardOperationType = ClipBoardOperationType.COPY;
            } else if (errorOnFailure)
            {
                MessageDialog.openError(getSite().getShell(), Messages.StructuredDocumentEditor_new_dialogtitle_pastefailed, Messages.StructuredDocumentEditor_new_dialogmessage_paste_invalidposition);
            } else
            {
                // Falls es sich um den selben Elementtyp handelt kann das Einfuegen neben oder
                // als Ersatz fuer das Ziel erfolgen.
                if (clipboardNode.getDefinition().equals(node.getDefinition()))
                {
                    // Dialog-Box anbieten
                    PasteStrategyDialog psd = new PasteStrategyDialog(getSite().getShell(), clone, node);
                    if (psd.open() == Dialog.OK)
                    {
                        switch (psd.getStrategy())
                        {
                            case PasteStrategyDialog.AFTER_TARGET_STRATEGY:
                                handlePasteAfterSelection();
                                break;
                            case PasteStrategyDialog.BEFORE_TARGET_STRATEGY:
                                handlePasteBeforeSelection();
                                break;
                            case PasteStrategyDialog.REPLACE_STRATEGY:
                                handlePasteAndReplace();
                                break;
                        }
                    }
                } else
                {
                    MessageDialog.openError(getSite().getShell(), Messages.StructuredDocumentEditor_new_dialogtitle_pastefailed, Messages.StructuredDocumentEditor_new_dialogmessage_paste_invalidposition2);
                }
            }
        } catch (Exception e)
        {
            MessageDialog.openError(getSite().getShell(), Messages.StructuredDocumentEditor_new_dialogtitle_pastefailed, Messages.StructuredDocumentEditor_new_dialogmessage_pastefailed);
        }
    }

    private void cutSubTree(IEDNode node)
    {
        try
        {
            // The clone is made before the delete, so the clipboard still holds the subtree after
            // it is removed from the document.
            if (node.isDeletable())
            {
                s_ClipboardNode = (IEDNode) node.clone(null);
                s_ClipboardOperationType = ClipBoardOperationType.CUT;
                node.delete();
            } else
            {
                MessageDialog.openError(getSite().getShell(), Messages.StructuredDocumentEditor_new_dialogtitle_cutfailed, Messages.StructuredDocumentEditor_new_dialogmessage_cut_cannotremoveelement);
            }
        } catch (Exception e)
        {
            MessageDialog.openError(getSite().getShell(), Messages.StructuredDocumentEditor_new_dialogtitle_cutfailed, Messages.StructuredDocumentEditor_new_dialogmessage_cutfailed);
        }
    }

    /**
     * True only for a document from the database with a non-empty number and version -1, the
     * current version; a null document gives false.
     */
    private boolean isLatestDatabaseDocument()
    {
        IEDPDocument document = getMyDocument();

        // Nur wahr, wenn: - Es handelt sich um ein Dokument mit DB-Ursprung - Es hat eine nicht leere Dokumentnummer - Es ist eine Version
        // "-1"
        if (document != null)
        {
            if (document.hasDatabaseOrigin() && !document.getDocTypeDocNumber().getDocNumber().isEmpty() && document.getDocumentVersion() == -1)
            {
                return true;
            }
        } else
        {
            return false;
        }
        return false;
    }

    /**
     * Tab moves to the next row and Shift+Tab, whose character is a tab, to the previous one.
     * Clearing doit and detail keeps the focus in the grid.
     */
    public void keyTraversed(TraverseEvent e)
    {
        String sCharAsString = String.valueOf(e.character);

        if (e.detail == SWT.TRAVERSE_TAB_NEXT)
        {
            e.doit = false;
            e.detail = 0;
            selectNext();

        } else if (sCharAsString != null && e.detail == SWT.TRAVERSE_TAB_PREVIOUS && sCharAsString.compareToIgnoreCase("\t") == 0)
        {
            e.doit = false;
            e.detail = 0;
            selectPrevious();
        }
    }

    /**
     * Finds the attachment node to act on. This is the selection itself if it is an attachment,
     * else its presentable descendant, else the first presentable descendant found while walking
     * up the ancestors. It returns null without a selection or when none is found.
     */
    public IEDNode getPresentableAttachmentNode()
    {
        IEDNode node = getSelectedElement();
        IEDNode prNode = null;
        IEDNode sDummy = null;

        if (node == null)
        {
            return null;
        }

        if (node.isAttachment())
        {
            sDummy = node;
        }
        if (sDummy != null)
        {
            prNode = sDummy;
        }
        if (prNode == null)
        {
            prNode = node.getPresentableDescendant();
        }
        if (prNode == null)
        {
            sDummy = node.getParent();
            while (prNode == null && sDummy != null)
            {
                prNode = sDummy.getPresentableDescendant();
                sDummy = sDummy.getParent();
            }
        }

        return prNode;
    }

    /**
     * True only for attachment nodes with a detail editor factory; getEDPDetailFactory already
     * returns null in read-only editors.
     */
    public boolean canOpenDetailEditor(IEDNode node)
    {
        if (getEDPDetailFactory(node) == null)
        {
            return false;
        }

        if (node != null && node.isAttachment())
        {
            return true;
        }

        return false;
    }

    /**
     * Maps workbench and editor action IDs to the actions created in initGlobalActions; compareTo
     * == 0 is an exact match. Unknown IDs give null.
     */
    public IAction getGlobalActionByID(String sID)
    {
        Action action = null;

        if (sID.compareTo(ActionFactory.COPY.getId()) == 0)
        {
            action = m_CopyAction;
        } else if (sID.compareTo(ActionFactory.CUT.getId()) == 0)
        {
            action = m_CutAction;
        } else if (sID.compareTo(ActionFactory.PASTE.getId()) == 0)
        {
            action = m_PasteAction;
        } else if (sID.compareTo(ActionFactory.REFRESH.getId()) == 0)
        {
            action = m_RefreshAction;
        } else if (sID.compareTo(ActionFactory.FIND.getId()) == 0)
        {
            action = m_FindReplaceAction;
        } else if (sID.compareTo(ActionFactory.PRINT.getId()) == 0)
        {
            action = m_PrintAction;
        } else if (sID.compareTo("com.prironix.aps.desktop.structuredDocumentEditor.actions.SaveAsDraftAction") == 0)
        {
            action = m_SaveAsDraftAction;
        } else if (sID.compareTo("com.prironix.aps.desktop.structuredDocumentEditor.actions.CreateAsTemplateAction") == 0)
        {
            action = m_SaveAsTmplAction;
        } else if (sID.compareTo("com.prironix.aps.desktop.structuredDocumentEditor.actions.DeleteAction") == 0)
        {
            action = m_DeleteAction;
        } else if (sID.compareTo("com.prironix.aps.desktop.structuredDocumentEditor.actions.DuplicateDocumentAction") == 0)
        {
            action = m_DuplicateDocAction;
        }

        return action;
    }

    public void mouseDoubleClick(MouseEvent e)
    {

    }

    public void mouseDown(MouseEvent e)
    {

    }

    /**
     * A click in the value column acts on the node type, in this order: hyperlink, non-empty
     * attachment, reference, entity identifier. The first three kinds react only when the click is
     * on the text itself. Any other value cell starts editing if the editor is editable and no
     * edit is running.
     */
    public void mouseUp(MouseEvent e)
    {
        GridColumn column = m_tree.getColumn(new Point(e.x, e.y));
        GridItem item = m_tree.getItem(new Point(e.x, e.y));
        IEDNode node = null;
        if (column == null || item == null)
            return;
        node = (IEDNode) item.getData();

        if (column == m_ValueColumn.getColumn() && node.isHyperlink())
        {
            if (isInTextArea(e, item))
            {
                String sAsURL = node.getValueAsURL();
                if (sAsURL.startsWith("mailto:")) //$NON-NLS-1$
                {
                    // Program.launch returns false when no program takes the mailto URL, and the
                    // user sees an error.
                    if (Program.launch(sAsURL) == false)
                    {
                        MessageDialog.openError(Display.getDefault().getActiveShell(), MAILCLIENT_ERROR_TITLE, MAILCLIENT_ERROR_MESSAGE);
                    }

                } else
                {
                    openLinkedBrowser(node);
                }
            }
        } else if (column == m_ValueColumn.getColumn() && node.isNonEmptyAttachment())
        {
            if (isInTextArea(e, item))
            {
                executeDefaultAttachmentActionCore(node);
            }
        } else if (column == m_ValueColumn.getColumn() && node.isReference())
        {
            if (isInTextArea(e, item))
            {
                openReferenceEditor(node);
            }
        } else if (column == m_ValueColumn.getColumn() && node.isLinkEntityIdentifier())
        {
            if (isInTextArea(e, item))
            {
                openEntityEditor(node);
            }
        } else if (column == m_ValueColumn.getColumn() && m_VESupport != null && m_bIsEditable && m_VESupport.isInEditing() == false)
        {
            m_VESupport.editElement(node);
            IEditingSupportStrategy ess = m_VESupport.getESS(node);
            // Selects the whole cell text, from 0 to its length, so typing replaces the value.
            ess.setCellEditorSelection(0, ess.getCellEditorValue().length());
        }
    }

    /**
     * Shows the node description in the footer only when it differs, ignoring case, from the
     * node's label, display label, qualified name and local name. Otherwise the footer is cleared.
     */
    private void updateFooterInfo(IEDNode node)
    {
        String sDescription = ""; //$NON-NLS-1$
        String sElementName = ""; //$NON-NLS-1$

        if (node == null)
        {
        	showEmptyFooterInfo();
            return;
        }

        sDescription = node.getDescription();
        sElementName = node.getLabel();
        String sLabel = node.getDisplayLabel();
        String sQName = node.getQName();

        String sLocalName = node.getLocalName();

        if (sDescription != null) 
        {
            //Infotext wird nur gesetzt, wenn dieser sich von den Namen des Elements unterscheidet
            if ( sDescription != null) 
            {
                if (  sElementName.compareToIgnoreCase(sDescription) == 0 || sLabel.compareToIgnoreCase(sDescription) == 0 || sQName.compareToIgnoreCase(sDescription) == 0
                        || sLocalName.compareToIgnoreCase(sDescription) == 0)
            	{
                	showEmptyFooterInfo();
                	return;
            	}
                
            	m_labelElementDesc.setText(sDescription);
            	
            	// Label anzeigen
                m_lblIconForToolTip.setVisible(true);
                
            	GC gc = new GC(Display.getCurrent());
            	FontMetrics fm = gc.getFontMetrics();
            	
            	// Anzahl der Zeichen, die in die Breite des Labels passen, abzueglich 10
            	int iDivideValue = (m_labelElementDesc.getSize().x/fm.getAverageCharWidth())-10;
            	
            	gc.dispose();
            	
                //Text zusaetzlich als Tooltip setzen, wenn das Label zu schmal ist
            	if(sDescription.length()>=iDivideValue)
            		m_labelElementDesc.setToolTipText(sDescription);
            	else
            		m_labelElementDesc.setToolTipText("") ;

            }
            
        }
        else
        {
        	showEmptyFooterInfo();
        }
    }
    
    /**
     * Labeltext: leer
     * Tooltip: leer
     * Bild: wird ausgeblendet
     */
    private void showEmptyFooterInfo()
    {
    	
		m_labelElementDesc.setToolTipText("");
		m_labelElementDesc.setText("");
		m_lblIconForToolTip.setVisible(false);
    	
    }

    /**
     * Looks up the detail editor factory for a node's detail editor ID and caches it. Read-only
     * editors and nodes without an ID get null. A failed lookup is logged, shown to the user and
     * returns null.
     */
    private DetailEditorFactoryInfo getEDPDetailFactory(IEDNode n)
    {
        if (m_bIsEditable == false)
        {
            return null;
        }

        DetailEditorFactoryInfo f = null;

        if (n != null && n.getDetailEditorID() != null && n.getDetailEditorID().length() > 0)
        {
            f = m_DetailEditorFactoryCache.get(n.getDetailEditorID());
            if (f == null)
            {
                DetailEditorFactoryRegistry registry = DetailEditorFactoryRegistry.getInstance();
                try
                {
                    f = registry.getEDPDetailEditorFactory(n.getDetailEditorID());
                    // A null result is stored as well, but since get then returns null, the
                    // registry is asked again next time.
                    m_DetailEditorFactoryCache.put(n.getDetailEditorID(), f);
                } catch (CoreException e)
                {
                	LOGGER.error("\u00d6ffnen des BrowserEditors fehlgeschlagen: "+e.getLocalizedMessage()); //$NON-NLS-1$
                    MessageDialog.openError(getSite().getShell(), Messages.StructuredDocumentEditor_new_dialogtitle_failedopeningdetaileditor, Messages.StructuredDocumentEditor_new_dialogmessage_failedopeningdetaileditor);
                }
            }
        }

        return f;
    }
	
	/** 
	 * Opens the hyperlink of the given node in a linked browser editor.
	 */
	private void openLinkedBrowser(IEDNode node)
	{
		// prevent opening the editor for non-links
		if (!node.isHyperlink()) {
			return;
		}

		// Reuses a linked browser editor that checkForLink accepts by changing its input to this
		// node. Otherwise a new linked browser editor is opened. A malformed URL gets its own
		// error text, and any other failure is logged and shown.
		try {
			// first of all check if there is already a browser editor open
			// that is linked to this editor
			final IEditorReference[] editorsOfPage = getSite().getPage().getEditorReferences();
			IEditorReference linkedEditor = null;

			for (int i = 0; i < editorsOfPage.length; i++) {
				final IEditorInput editorInput = editorsOfPage[i].getEditorInput();
				if (editorInput instanceof LinkedBrowserEditorInput) {
					// input is a LinkedBrowserEditorInput so lets check the
					// link
					if (checkForLink((LinkedBrowserEditorInput) editorInput, node)) {
						// we have found a linked editor
						linkedEditor = editorsOfPage[i];
						break;
					}
				}
			}

			// now lets check if there was already an editor found
			if (linkedEditor != null) {
				// if so we will just change the input to the new
				// url
				final LinkedBrowserEditorInput input = new LinkedBrowserEditorInput(this, node);
				final LinkedBrowserEditor editor = (LinkedBrowserEditor) linkedEditor.getEditor(false);
				editor.changeInputTo(input);
			} else {
				// just open a new browser editor
				final LinkedBrowserEditorInput input = new LinkedBrowserEditorInput(this, node);
				getSite().getPage().openEditor(input, "com.prironix.edp.desktop.webkiteditor.LinkedBrowserEditor");
			}
		} catch (MalformedURLException e) {
			// This exception will occur if the given url is not correct
			String msg = Messages.bind(Messages.StructuredDocumentEditor_new_dialogmessage_openbrowser_malformedurl, node.getValueAsURL());
			MessageDialog.openError(this.getSite().getShell(), Messages.StructuredDocumentEditor_new_dialogtitle_openbrowser_malformedurl, msg);
		} catch (Exception e) {
			LOGGER.error("Öffnen des BrowserEditors fehlgeschlagen: " + e.getLocalizedMessage());
			MessageDialog.openError(this.getSite().getShell(), Messages.StructuredDocumentEditor_new_dialogtitle_failedopeningdetaileditor,
					Messages.StructuredDocumentEditor_new_dialogmessage_failedopeningdetaileditor);
		}
	}

	/**
	 * Opens a free browser editor and loads the URL into its web engine; failures are only logged.
	 */
	private void openFreeBrowser(String url) {
		try {
			// Initialize FreeBrowserEdittorInput
			FreeBrowserEditorInput input = new FreeBrowserEditorInput();
			// open editor and get the freeBrowserEditor
			FreeBrowserEditor fre = (FreeBrowserEditor) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
					.openEditor(input, FreeBrowserEditor.class.getCanonicalName());
			// Load the correspondent URL of the editor in the webEngine
			fre.getWebEngine().load(url);
		} catch (Exception e) {
			LOGGER.error("Failed to open FreeBrowserEditor", e);
		}
	}
	
	/**
	 * Looks up the documents that the reference value points to, using a temporary session. No hit
	 * shows a warning, one hit opens it directly, and several hits let the user choose, after
	 * which every chosen document is opened. Any failure, including from opening, ends in one
	 * error dialog.
	 */
	private void openReferenceEditor(IEDNode node) 
	{
		Shell shell = this.getEditorSite().getShell();
		try {
			// get links
			EDPSessionInfo sessionInfo = EDPSessionManager.createTemporarySessionInfo();
			if (sessionInfo == null) {
				throw new Exception("Establishing a session failed");
			}
			List<DocumentHeader> listAllDocs;
			try {
				GetRefDocsRequest getRefDocsRequest = new GetRefDocsRequest(sessionInfo, node.getIndex(), node.getValue(),
						10);
				EDPRequester requester = new EDPRequester();
				requester.syncSendRequest(getRefDocsRequest);
				listAllDocs = getRefDocsRequest.getDocumentHeaders();
			} finally {
				// The temporary session is logged out after the request, even if it fails, and
				// before any editor or dialog opens.
				EDPSessionManager.logoutSession(sessionInfo);
			}
			
			if (listAllDocs.size() == 0) {
				// show warning
				final String msg = Messages.bind(Messages.StructuredDocumentEditor_new_dialogmessage_opendocref_errornodocs, node.getValue());
				MessageDialog.openWarning(shell, Messages.StructuredDocumentEditor_new_dialogtitle_opendocref_errornodocs, msg);
			}
			else if (listAllDocs.size() == 1) {
				DocumentHeader doc = listAllDocs.get(0);
				openReferenceEditor(node, doc.getDocType(), doc.getDocNumber());
			} else {
				SelectDocumentDialog selectDocumentDialog = new SelectDocumentDialog(shell, node.getValue(), listAllDocs);
				int result = selectDocumentDialog.open();
				Object[] selectedDocs = selectDocumentDialog.getSelectedDocumentHeaders();
				
				if (result == IDialogConstants.OK_ID) {
					for (Object obj : selectedDocs) {
						if (obj instanceof DocumentHeader) {
							DocumentHeader doc = (DocumentHeader) obj;
							openReferenceEditor(node, doc.getDocType(), doc.getDocNumber());
						}
					}
				}
			}
		} catch (Exception e) {
			final String msg = Messages.bind(Messages.StructuredDocumentEditor_new_dialogmessage_opendocreffailed, node.getValue());
			MessageDialog.openError(shell,
					Messages.StructuredDocumentEditor_new_dialogtitle_opendocreffailed, msg
							+ e.getLocalizedMessage());
		}
	}
	
	
	/**
	 * Opens one referenced document under the busy cursor. Runnable cannot throw checked
	 * exceptions, so the runnable stores the exception and it is thrown again here.
	 */
	private void openReferenceEditor(IEDNode node, String foundrefDocType, String foundrefDocNumber) throws Exception {
		OpenReferenceEditorRunnable runnable = new OpenReferenceEditorRunnable(node, foundrefDocType, foundrefDocNumber);
		
		BusyIndicator.showWhile(Display.getCurrent(), runnable);
		
		Exception exception = runnable.getException();
		if (exception != null) {
			throw exception;
		}
	}
	
	/**
	 * With a known namespace, a global identifier is resolved as it is, and a local one is first
	 * turned into a global identifier with the namespace pattern. Without one, a global value is
	 * opened as a URL in the free browser, and a local value is turned into a URL with a namespace
	 * from the full list. For example, pattern (\d+), composition urn:x:$1 and value 42 give
	 * urn:x:42.
	 */
	private void openEntityEditor(IEDNode node) {
		IdentifierSourcesManagement isManagement = IdentifierSourcesManagement.getInstance();
		EntityIdentifierDataType idDataType = (EntityIdentifierDataType) ((AbstractDocDefNode)node.getDefinition()).getDataType();
		// active resolving namespaces are preferred
		List<IdentifierNamespace> namespaces = isManagement.getResolvableNamespaces(EDPSessionManager.getActiveSession(), idDataType);
		IdentifierNamespace idNamespace = isManagement.extractIdentifierNamespaceFromNodeMeta(node, namespaces);
		if (idNamespace == null) {
			// try to resolve the value directly
			String url = null;
			if (idDataType.getFormat() == EntityIdentifierFormat.GLOBAL) {
				// try to resolve the global identifier directly
				url = node.getValue();
			} else if (idDataType.getFormat() == EntityIdentifierFormat.LOCAL) {
				// construct url based on all namespaces
				namespaces = isManagement.getAllNamespaces(EDPSessionManager.getActiveSession());
				IdentifierNamespace localNamespace = isManagement.extractIdentifierNamespaceFromNodeMeta(node, namespaces);
				Pattern localIDToGlobalIDExtractionPattern = localNamespace.getLocalIDToEntityIDExtractionPattern();
				if (localIDToGlobalIDExtractionPattern == null) {
					url = localNamespace.getLocalIDToEntityIDComposition();
				} else {
					Matcher matcher = localIDToGlobalIDExtractionPattern.matcher(node.getValue());
					if (matcher.matches()) {
						url = matcher.replaceFirst(localNamespace.getLocalIDToEntityIDComposition());
					} else {
						LOGGER.warn("Failed to match '" + node.getValue() + "' to pattern '" + localIDToGlobalIDExtractionPattern.toString() + "'");
					}
				}
			}
			if (url != null) {
				this.openFreeBrowser(url);
			}
		} 
		else {
			if (idDataType.getFormat() == EntityIdentifierFormat.GLOBAL) {
				openEntityEditor(node.getValue());
			} else {
				Pattern localIDToGlobalIDExtractionPattern = idNamespace.getLocalIDToEntityIDExtractionPattern();
				if (localIDToGlobalIDExtractionPattern == null) {
					openEntityEditor(idNamespace.getLocalIDToEntityIDComposition());
				} else {
					Matcher matcher = localIDToGlobalIDExtractionPattern.matcher(node.getValue());
					if (matcher.matches()) {
						openEntityEditor(matcher.replaceFirst(idNamespace.getLocalIDToEntityIDComposition()));
					} else {
						openEntityEditor(node.getValue());
					}
				}
			}
		}
	}

	/**
	 * Resolves the identifier locally. Response code 200 with a DTDN opens that document, while
	 * 200 without one is only logged. Any other code opens the identifier itself in the free
	 * browser.
	 */
	private void openEntityEditor(String globalIdentifier) {
		EDPSessionInfo sessionInfo = EDPSessionManager.getActiveSession();
		ResolveIdentifierLocalRequest localRequest = new ResolveIdentifierLocalRequest(sessionInfo, globalIdentifier);
		EDPRequester requester = new EDPRequester();
		requester.syncSendRequest(localRequest);
		if (localRequest.getResponseCode() == 200) {
			DTDN dtdn = localRequest.getDTDN();
			if (dtdn != null) {
				this.openDTDNInEditor(dtdn);
			} else {
				LOGGER.error("Failed to open document, dtdn is null");
			}
		} else {
			this.openFreeBrowser(globalIdentifier);
		}
	}
	
	/**
	 * An unavailable document shows the standard warning; every other failure is only logged.
	 */
	private void openDTDNInEditor(DTDN dtdn) {
		try {
			IEDPDocumentFactory docFactory = EditorFactoryRegistry.getInstance().getDocumentFactory("edp.singledoc");
			try {
				docFactory.openEditor(docFactory.getDocument(dtdn.getDocType(), dtdn.getDocNumber(), true));
			} catch (DocNotAvailableException e) {
				WarningDialogues.showDocNotAvailable(dtdn.getDocType(), dtdn.getDocNumber());
			}
		} catch (Exception e) {
			LOGGER.error("Failed to open document wit doctype '" + dtdn.getDocType() + "' and docnumber '" + dtdn.getDocNumber() + "'.", e);
		}
	}
	
	/**
	 * In DOCUMENT mode, which is also used for an unknown preference value, any browser linked to
	 * this editor is reused. In the other mode the browser must be linked to this very node, so
	 * each node gets its own browser.
	 */
	private boolean checkForLink(LinkedBrowserEditorInput input, IEDNode selectedNode) {
		boolean linkedTo = false;

		// Look if checkpart or multipart is enabled
		LinkedBrowserEditorMode get = null;
		String preference = m_edpStore.getBrowserType();
		try {
			get = LinkedBrowserEditorMode.valueOf(preference.toUpperCase());
		} catch (IllegalArgumentException e) {
			get = LinkedBrowserEditorMode.DOCUMENT;
		}
		// Checkpart Part Information is enabled
		if (get.equals(LinkedBrowserEditorMode.DOCUMENT)) {
			linkedTo = input.isLinkedTo(this);
		}
		// Multipart Part Information is enabled
		else {
			linkedTo = input.isLinkedTo(this, selectedNode);
		}
		return linkedTo;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.swt.events.MouseMoveListener#mouseMove(org.eclipse.swt.events
	 * .MouseEvent)
	 */
	public void mouseMove(MouseEvent event)
	{
		Point p = new Point(event.x, event.y);
		
		GridColumn column = m_tree.getColumn(p);
		
		if(column == null)
		{
			m_tree.setCursor(null);
			return;
		}
		
		int index = m_tree.indexOf(column);

		// Adds up the widths of the visible columns up to this one and subtracts 1: with label 300
		// and technical name 120, the right edge of the technical-name column is x = 419.
		int columnEnd = 0;
		for (int loop = index; loop >= 0; loop--) 
		{
			GridColumn col = m_tree.getColumn(loop);
			if(col.isVisible())
			columnEnd+=col.getWidth();
		}

		columnEnd = columnEnd - 1;
		GridItem item = m_tree.getItem(p);
		if (item == null){
			if ((event.x) == columnEnd){
			m_tree.setCursor(Display.getCurrent().getSystemCursor(SWT.CURSOR_SIZEE));
			return;
			}
			else{
				m_tree.setCursor(null);
				return;
			}
		} 
		IEDNode myNode = (IEDNode) item.getData();
		DetailEditorFactoryInfo info = this.getEDPDetailFactory(myNode);
		
		IEDPDetailEditorFactory factory = null;
		if(info != null){
			factory = info.getFactory();
		}
		// Attachments get the hand cursor only if a detail editor factory exists for them, while
		// hyperlinks, references and entity identifiers always do.
		if (column == m_ValueColumn.getColumn()
				&& (myNode.isHyperlink() || myNode.isReference() || myNode.isLinkEntityIdentifier() || (myNode.isNonEmptyAttachment() && factory != null))) {
			if (isInTextArea(event, item)) {
				m_tree.setCursor(m_HyperlinkCursor);
				return;
			}
		}
		m_tree.setCursor(null);
	}

	/*
	 * Checks whether the mouse is over the text of the value column of the given item.
	 */
	private boolean isInTextArea(MouseEvent event, GridItem item) {
		String text = item.getText(3);
		char[] textArray = text.toCharArray();
		GC gc = new GC(m_tree);
		gc.setFont(item.getFont(3));
		int width = 0;
		for (int k = 0; k < textArray.length; k++) {
			width += gc.getAdvanceWidth(textArray[k]);
		}
		if (width > 0) {
			width = width + 4;
		}

		if ((event.x - item.getBounds(3).x) < width) {
			gc.dispose();
			return true;
		}
		gc.dispose();
		return false;
	}

	/**
	 * Switches the editor between content view and html view.
	 */
	public void handleSwitchBodyAreaView(){
		StructuredDocumentEditorView currentView = this.getActivePartView();
		switch(currentView){
		case CONTENT:
			m_slBodyArea.topControl = m_cmpHTMLViewArea;
			m_HTMLView.handleContentChange();
			m_HTMLView.showDocumentDashboard(this.getMyDocument());
			m_itmEditSwitch.getAction().setChecked(false);
			break;
		case DASHBOARD:
			m_slBodyArea.topControl = m_cmpContentArea;
			m_itmEditSwitch.getAction().setChecked(true);
			break;
		default:
			LOGGER.error("Not implemented switch for part view: " + currentView);
			break;
		}
				
		this.notifyEditorViewChangedListeners();
		m_cmpBodyArea.layout(true, true);
		this.updateGlobalActions();
	}
	
	/**
	 * Called on every switch and every resetEditMode, so listeners can run even when the view did
	 * not change.
	 */
	private void notifyEditorViewChangedListeners(){
		for (IEditorViewChangedListener myListener : m_editorViewChangedListeners) {
			myListener.handleEditorViewChanged();
		}		
	}
	
	public void addEditorViewChangedListener(IEditorViewChangedListener listener){
		m_editorViewChangedListeners.add(listener);
	}
	
	public void removeEditorViewChangedListener(IEditorViewChangedListener listener){
		m_editorViewChangedListeners.remove(listener);
	}
	
	private void notifyAttachmentsMayChangedListeners(){
		for (IAttachmentsChangedListener myListener : m_attachmentsChangedListeners) {
			myListener.handleAttachmentsChanged();
		}		
	}
	
	public void addAttachmentsChangedListener(IAttachmentsChangedListener listener){
		m_attachmentsChangedListeners.add(listener);
	}
	
	public void removeAttachmentsChangedListener(IAttachmentsChangedListener listener){
		m_attachmentsChangedListeners.remove(listener);
	}
	
	public void addIAttachmentNodeModifiedListener(IAttachmentNodeModifiedListener listener) {
		m_attachmentNodeModifiedListeners.add(listener);
	}
	
	public void removeAttachmentNodeModifiedListener(IAttachmentNodeModifiedListener listener) {
		m_attachmentNodeModifiedListeners.remove(listener);
	}
	
	private void notifyAttachmentNodeModifiedListeners(IEDNode node) {
		for (IAttachmentNodeModifiedListener listener : m_attachmentNodeModifiedListeners) {
			listener.handleAttachmentNodeModified(node);
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) 
	{
		if (event.getProperty().equals("com.prironix.preferences.themeElementCategory.StructuredDocEditor.ColordefFrame")) {
			// ggf. Farbe setzen
			if (!m_parentComposite.getBackground().equals(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND))) {
				m_parentComposite.setBackground(m_colorRegistry
						.get("com.prironix.preferences.themeElementCategory.StructuredDocEditor.ColordefFrame"));
			}
		}

		if(!m_tree.isDisposed()){
				// refresh column
				m_ValueColumnLabelProvider.refreshFont();
				refreshTreeFontsAndColors(this.m_tree, this.m_VESupport);
		}

		// add and dispose a hidden column to make the viewer update its columns
		GridViewerColumn hiddenColumn = new GridViewerColumn(m_viewer, SWT.NULL);
		hiddenColumn.getColumn().setVisible(false);
		hiddenColumn.setLabelProvider(new ColumnLabelProvider());
		hiddenColumn.getColumn().dispose();
		m_viewer.refresh();

	}
	

	/**
	 * Ends editing with traversal enabled.
	 */
	public void cancelEditing(boolean cancelWithApplyValue)
	{
		this.cancelEditing(cancelWithApplyValue, true);
	}
	
	/**
	 * Without traversal, the editing support is told not to move to another cell while editing
	 * ends, and traversal is switched back on afterwards. Does nothing when there is no viewer.
	 */
	public void cancelEditing(boolean cancelWithApplyValue, boolean doTravers)
	{
		if(m_viewer == null)
			return;

		if(!doTravers)
			m_VESupport.setDoTravers(doTravers);
		
		if(cancelWithApplyValue)
		{
			m_viewer.cancelEditingAndApplyValue();
		}
		else{
			m_viewer.cancelEditing();
		}
		
		if(!doTravers)
			m_VESupport.setDoTravers(!doTravers);
		
		
	}
	
	/**
	 * Filled once during class initialisation by the method below; its null check then returns
	 * this same array on every later call.
	 */
	private static int[] $SWITCH_TABLE$com$prironix$edp$commons$edd$definition$model$DefaultAttachmentAction = $SWITCH_TABLE$com$prironix$edp$commons$edd$definition$model$DefaultAttachmentAction();

	/**
	 * Maps each action to its case number in executeDefaultAttachmentActionCore: OPENEXTERNAL 1,
	 * EDITEXTERNAL 2, DOWNLOAD 3, EDITDETAILEDITOR 4. The table is built once and then kept in the
	 * field of the same name.
	 */
	private static int[] $SWITCH_TABLE$com$prironix$edp$commons$edd$definition$model$DefaultAttachmentAction()
	{
		if ($SWITCH_TABLE$com$prironix$edp$commons$edd$definition$model$DefaultAttachmentAction != null)
		{
			return $SWITCH_TABLE$com$prironix$edp$commons$edd$definition$model$DefaultAttachmentAction;
		}
		// Sized by the number of constants, so any action other than the four listed keeps 0 and
		// falls to the default branch in executeDefaultAttachmentActionCore.
		int[] aiTable = new int[DefaultAttachmentAction.values().length];
		aiTable[DefaultAttachmentAction.OPENEXTERNAL.ordinal()] = 1;
		aiTable[DefaultAttachmentAction.EDITEXTERNAL.ordinal()] = 2;
		aiTable[DefaultAttachmentAction.DOWNLOAD.ordinal()] = 3;
		aiTable[DefaultAttachmentAction.EDITDETAILEDITOR.ordinal()] = 4;
		$SWITCH_TABLE$com$prironix$edp$commons$edd$definition$model$DefaultAttachmentAction = aiTable;
		return aiTable;
	}

	/**
	 * Queued on the UI thread, so it can be called from event and worker threads. It picks the
	 * first notice that applies: old version, document type rule, number range privilege, foreign
	 * lock, other tab, edited attachments. With none, the bar is hidden. It also attaches or
	 * removes the value column's editing support.
	 */
	private void updateMessageBar()
	{
		Display.getDefault().asyncExec(new Runnable()
		{

			@Override
			public void run()
			{
				if (	(m_cmpMessage != null) &&
						!m_cmpMessage.isDisposed())
				{
					IEDPDocument	m_EDPDocument	= getMyDocument();
					GridData		gridData		= (GridData) m_cmpMessage.getLayoutData();
					boolean			bIsVisible		= true;
					
					// The restore button starts hidden and excluded on every run; only the
					// old-version branch can show it again.
					m_btnRestoreAction.setVisible(false);
					((GridData)m_btnRestoreAction.getLayoutData()).exclude = true;
					
					if (m_EDPDocument.isOldVersion())
					{
						boolean	bMayRestoreDocument	= EDPSessionManager.getActiveSession().mayRestoreDocument(m_EDPDocument.getRoot().getDefinition().getDocumentDefinition(), m_EDPDocument.getDocTypeDocNumber()); 
						
						if (bMayRestoreDocument)
						{
							m_lblMessage.setText(Messages.bind(Messages.StructuredDocumentEditor_new_message_olddocumentversion, Integer.valueOf(m_EDPDocument.getDocumentVersion())));
						}
						else
						{
							m_lblMessage.setText(Messages.bind(Messages.StructuredDocumentEditor_new_message_oldfixdocumentversion, Integer.valueOf(m_EDPDocument.getDocumentVersion())));
						}
						
						m_btnRestoreAction.setVisible(bMayRestoreDocument);
						((GridData)m_btnRestoreAction.getLayoutData()).exclude = !bMayRestoreDocument;
					}
					else if (!m_EDPDocument.satisfiesEDDEditabilityRestrictions())
					{
						m_lblMessage.setText(Messages.StructuredDocumentEditor_new_message_noDocTypePermission);
					}
					else if (!m_EDPDocument.hasEditabilityNumberRangePrivilege())
					{
						m_lblMessage.setText(Messages.StructuredDocumentEditor_new_message_noNumberRangePermission);
					}
					else if (m_EDPDocument.getLockStatus() == LockStatus.lsForeignLock)
					{
						// A foreign lock held by the same user ID counts as a lock from another
						// client of that user and gets its own message.
						if (EDPSessionManager.getActiveSession().getUserID().equalsIgnoreCase(m_EDPDocument.getForeignLockOwner()))
						{
							m_lblMessage.setText(Messages.bind(Messages.StructuredDocumentEditor_new_message_clientlockeddocument, m_EDPDocument.getForeignLockOwner()));
						}
						else
						{
							m_lblMessage.setText(Messages.bind(Messages.StructuredDocumentEditor_new_message_lockeddocument, m_EDPDocument.getForeignLockOwner()));
						}
					}
					else if (m_bSameDocumentOpenInOtherEditor)
					{
						m_lblMessage.setText(Messages.StructuredDocumentEditor_new_message_documentopeninanothertab);
					}
					else if (m_EDPDocument.hasEditedAttachments())
					{
						m_lblMessage.setText(Messages.StructuredDocumentEditor_new_message_editedAttachments);
					}
					else
					{
						m_lblMessage.setText("");
						bIsVisible = false;
					}
					
					m_cmpMessage.setVisible(bIsVisible);
					// Excluding the hidden bar lets the grid take over its space.
					gridData.exclude = !bIsVisible;
					m_cmpMessage.getParent().layout(true, true);
				}
				
				if (	(m_ValueColumn != null) &&
						!m_ValueColumn.getColumn().isDisposed())
				{
					if (m_bIsEditable)
					{
						// This is the only place where editing support is attached, so cells can
						// be edited only after this runnable has run with the editor editable.
						m_ValueColumn.setEditingSupport(m_VESupport);
					}
					else
					{
						m_ValueColumn.setEditingSupport(null);
					}
				}
			}
		});
	}
	
	/**
	 * A document the user may not see hides the grid and shows the missing-privilege note. The
	 * note is excluded from layout while the grid is visible.
	 */
	private void updateVisibility()
	{
		if (	(m_NotVisibleComposite != null) &&
				!m_NotVisibleComposite.isDisposed() &&
				(m_tree != null) &&
				!m_tree.isDisposed())
		{
			IEDPDocument 	m_EDPDocument	= getMyDocument();
			boolean			bIsVisible		= m_EDPDocument.isVisible();
			
			m_tree.setVisible(bIsVisible);
			
			m_NotVisibleComposite.setVisible(!bIsVisible);
			((GridData) m_NotVisibleComposite.getLayoutData()).exclude = bIsVisible;
			
			m_NotVisibleComposite.layout();
			m_NotVisibleComposite.getParent().layout();
			m_NotVisibleComposite.getParent().getParent().layout();
			m_cmpInfoRow.layout();
			m_cmpContentArea.layout(true, true);
		}
	}
	
	/**
	 * Shows or hides the description row; excluding it gives its height back to the grid.
	 */
	public void toggleAspectDescRow(boolean bShow)
	{
		((GridData)m_cmpInfoRow.getLayoutData()).exclude = !bShow;
		m_cmpInfoRow.setVisible(bShow);
		
		m_cmpInfoRow.layout();
		m_cmpContentArea.layout(true, true);
		
		m_NotVisibleComposite.layout();
	}
	
	/**
	 * A hidden column gets width 0, so scaleValueColumn gives its space to the value column.
	 * Showing it again resets it to the default width, not to the width it had before.
	 */
	public void toggleTechnicalNameCol(boolean bShow)
	{
		m_TechnicalNameColumn.getColumn().setVisible(bShow);
		if (bShow)
		{
			m_TechnicalNameColumn.getColumn().setWidth(TECHNICAL_NAME_COL_WIDTH_DEFAULT);
		}
		else
		{
			m_TechnicalNameColumn.getColumn().setWidth(0);
		}

		scaleValueColumn();
	}
	
	@SuppressWarnings("rawtypes")
	@Override
	public Object getAdapter(Class adapter)
	{
	        if (adapter.equals(IContentOutlinePage.class))
	        {
	    		return m_OutlinePage;
	        }
	        return super.getAdapter(adapter);
	}

	public void partActivated(IWorkbenchPart part)
	{
		IEditorPart activeEditor = part.getSite().getPage().getActiveEditor();
		if (activeEditor != null) 
		{
			if(activeEditor.equals(this)) 
			{
				this.m_parentComposite.setBackground(m_colorRegistry.get("com.prironix.preferences.themeElementCategory.StructuredDocEditor.ColordefFrame"));
			}
		}
	}

	public void partBroughtToTop(IWorkbenchPart part) {
		
	}

	public void partClosed(IWorkbenchPart part) {
		
	}

	/**
	 * Runs for every part that is deactivated. When this editor is still the active editor, the
	 * next partActivated colours its frame again.
	 */
	public void partDeactivated(IWorkbenchPart part)
	{
		this.m_parentComposite.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
	}
	
	public void partOpened(IWorkbenchPart part) {
		
	}
	
	private void activate()
	{
		this.getSite().getPage().activate(this);
	}
	
	@SuppressWarnings("unchecked")
	public IEDNode getPreviousNode()
	{
		GridItem selItem = getSelectedItem();
		
		if (selItem == null) return null;
		
		IEDNode previousNode = null;
		
		if (selItem.getData() instanceof IEDNode)
		{
			IEDNode node = (IEDNode) selItem.getData();
			
			if (node.getParent() == null) return null;
			
			boolean bFound = false;
			
			for(IEDNode child : (List<IEDNode>) node.getParent().getChildrenByDef(node.getDefinition())) {
				if (child.equals(node))
					bFound = true;
				
				if (bFound)
					return previousNode;
				else 
					previousNode = child;
			}
		}
		return null;
	}
	
	@SuppressWarnings("unchecked")
	public IEDNode getNextNode()
	{
		GridItem selItem = getSelectedItem();
		
		if (selItem == null) return null;
		
		if (selItem.getData() instanceof IEDNode)
		{
			IEDNode node = (IEDNode) selItem.getData();
			
			if (node.getParent() == null) return null;
			
			boolean bFound = false;
			
			for(IEDNode child : (List<IEDNode>) node.getParent().getChildrenByDef(node.getDefinition())) {
				if (bFound)
					return child;
				
				if (child.equals(node))
					bFound = true;
			}
		}
		return null;
	}
	
	/**
	 * The sibling list includes the selected node, so the result can be the selected node itself.
	 */
	private IEDNode getFirstNodeWithSameDefinition() {
		List<IEDNode> siblings = getSiblingNodes();
		if (siblings != null) {
			return siblings.get(0);
		}
		return null;
	}

	private IEDNode getLastNodeWithSameDefinition() {
		List<IEDNode> siblings = getSiblingNodes();
		if (siblings != null) {
			return siblings.get(siblings.size() - 1);
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private List<IEDNode> getSiblingNodes() {
		IEDNode selectedNode = null;
		
		GridItem selItem = getSelectedItem();
		
		if (selItem != null) {
			if (selItem.getData() instanceof IEDNode) {
				selectedNode = (IEDNode) selItem.getData();
			}
		}

		if (selectedNode != null) {
			if (selectedNode.getParent() != null) {
				return selectedNode.getParent().getChildrenByDef(selectedNode.getDefinition());
			}
		} 
		
		return null;
	}

	
	
	/**
	 * Moves the selected node after the last sibling of its definition and keeps its expansion
	 * state. With A, B, C and A selected, C becomes the target. A is cut, giving B, C, then pasted
	 * after C, giving B, C, A'. A' is selected last.
	 */
	public void handleCutAndAddNodeLast()
	{
		boolean bExpanded = getSelectedItem().isExpanded();
		
		IEDNode lastNodeWithSameDef = getLastNodeWithSameDefinition();
		handleCut();
		fastSelect(lastNodeWithSameDef, true, true);
		handlePasteAfterSelection();

		fastSelect(getLastNodeWithSameDefinition(), true, true);
		
		expandSelectedSubtree(bExpanded);
	}
	
	/**
	 * Moves the selected node before the first sibling of its definition. After pasting before the
	 * first sibling, the selection moves one visible row up, onto the row just above the old first
	 * sibling.
	 */
	public void handleCutAndAddNodeFirst()
	{
		boolean bExpanded = getSelectedItem().isExpanded();
		
		IEDNode firstNodeWithSameDef = getFirstNodeWithSameDefinition();
		handleCut();
		fastSelect(firstNodeWithSameDef, true, true);
		handlePasteBeforeSelection();
		
		selectPrevious();
		
		expandSelectedSubtree(bExpanded);
	}
	
	/**
	 * Moves the selected node one place down. With A, B, C and A selected, B is the target.
	 * Cutting gives B, C, pasting after B gives B, A', C, and the next node of B, A', is then
	 * selected.
	 */
	public void handleCutAndAddNodeBelow()
	{
		boolean bExpanded = getSelectedItem().isExpanded();
		
		IEDNode nextNode = getNextNode();
		handleCut();
		fastSelect(nextNode, true, true);
		handlePasteAfterSelection();
		
		fastSelect(getNextNode(), true, true);
		
		expandSelectedSubtree(bExpanded);
	}
	
	/**
	 * Moves the selected node one place up. With A, B, C and C selected, B is the target. Cutting
	 * gives A, B, pasting before B gives A, C', B, and the row above B is then selected.
	 */
	public void handleCutAndAddNodeAbove()
	{
		boolean expanded = getSelectedItem().isExpanded();
		
		IEDNode previousNode = getPreviousNode();
		handleCut();
		fastSelect(previousNode, true, true);
		handlePasteBeforeSelection();
		
		selectPrevious();
		
		expandSelectedSubtree(expanded);
	}
	
	/**
	 * Downloads the presentable attachment in a cancelable progress dialog that runs off the UI
	 * thread. Nodes for which hasAttachment or isAttachmentEdited is true are refused with an
	 * error. A failure inside the job becomes a RuntimeException, and cancelling by interruption
	 * is ignored.
	 */
	public void handleDownloadSelectedAttachment()
	{
		IEDNode attachmentNode = getPresentableAttachmentNode();
		
		if (attachmentNode != null)
		{
			if (!attachmentNode.canReadExternalAttachment())
				return;
			
			if (	attachmentNode.hasAttachment() ||
					attachmentNode.isAttachmentEdited())
			{
				MessageDialog.openError(getSite().getShell(), Messages.StructuredDocumentEditor_new_dialogtitle_downloadAttachment, Messages.StructuredDocumentEditor_new_message_downloadAttachment_Failed_AttachmentChangedOrEdited);
				return;
			}
			
			final String	strAttachmentName	= attachmentNode.getValue();
			
			ProgressMonitorDialog monitor = new ProgressMonitorDialog(this.getSite().getShell());
			monitor.setOpenOnRun(true);
			
			try
			{
				monitor.run(true, true, new IRunnableWithProgress()
						{
							@Override
							public void run(IProgressMonitor mon)
									throws InvocationTargetException,
									InterruptedException
							{
								AttachmentActionsManager.getInstance().downloadAttachment(strAttachmentName, new DefaultAttachmentDownloadCallback(mon));
							}
						});
			}
			catch (InvocationTargetException e)
			{
				throw new RuntimeException("Download selected attachment failed. Unknown exception occured.", e);
			}
			catch (InterruptedException e)
			{
				// ignore
			}
		}
	}
	
	/**
	 * Opens the presentable attachment externally in a cancelable background job and registers the
	 * opened file with the document. Nodes for which hasAttachment or isAttachmentEdited is true
	 * are refused.
	 */
	public void handleOpenSelectedAttachmentExternal()
	{
		IEDNode attachmentNode = getPresentableAttachmentNode();
		
		if (attachmentNode != null)
		{
			if (!attachmentNode.canReadExternalAttachment())
				return;
			
			if (	attachmentNode.hasAttachment() ||
					attachmentNode.isAttachmentEdited())
			{
				MessageDialog.openError(getSite().getShell(), Messages.StructuredDocumentEditor_new_dialogtitle_openAttachment, Messages.StructuredDocumentEditor_new_message_openAttachment_Failed_AttachmentEdited);
				return;
			}
			
			final String strAttachmentName = attachmentNode.getValue();
			
			ProgressMonitorDialog monitor = new ProgressMonitorDialog(this.getSite().getShell());
			monitor.setOpenOnRun(true);
			
			try
			{
				monitor.run(true, true, new IRunnableWithProgress()
				{
					@Override
					public void run(IProgressMonitor mon) throws InvocationTargetException, InterruptedException
					{
						try
						{
							File openedAttachment = AttachmentActionsManager.getInstance().openAttachmentExternal(strAttachmentName, StructuredDocumentEditor_new.this.getMyDocument().getDocTypeDocNumber(), new DefaultAttachmentDownloadCallback(mon)).getFile();
							if (openedAttachment != null) StructuredDocumentEditor_new.this.getMyDocument().addOpenedAttachment(openedAttachment);
						}
						catch (Exception e)
						{
							// The job runs off the UI thread, so the error dialog is queued on the
							// display.
							Display.getDefault().asyncExec(new Runnable() {
								
								@Override
								public void run()
								{
									MessageDialog.openError(getSite().getShell(), Messages.StructuredDocumentEditor_new_dialogtitle_openAttachment, Messages.StructuredDocumentEditor_new_message_openAttachment_Failed_CannotCreateTempDir);
								}
							});
						}
					}
				});
			}
			catch (InvocationTargetException e)
			{
				throw new RuntimeException("Open selected attachment failed. Unknown exception occured.", e);
			}
			catch (InterruptedException e)
			{
				// ignore
			}
		}
	}
	
	/**
	 * Opens the attachment externally for editing. It is refused when hasAttachment is true while
	 * isAttachmentEdited is false. On success the node switches to the local file, the document
	 * tracks it with its hash container, the message bar is refreshed and the editor becomes
	 * dirty.
	 */
	public void handleEditSelectedAttachmentExternal()
	{
		final IEDNode attachmentNode = getPresentableAttachmentNode();
		
		if (attachmentNode != null)
		{
			if (!attachmentNode.canEditExternalAttachment())
				return;
			
			if (	attachmentNode.hasAttachment() &&
					!attachmentNode.isAttachmentEdited())
			{
				MessageDialog.openError(getSite().getShell(), Messages.StructuredDocumentEditor_new_dialogtitle_editAttachment, Messages.StructuredDocumentEditor_new_message_editAttachment_Failed_AttachmentChanged);
				return;
			}
			
			final String strAttachmentName = attachmentNode.getValue();
			
			ProgressMonitorDialog monitor = new ProgressMonitorDialog(this.getSite().getShell());
			monitor.setOpenOnRun(true);
			
			try
			{
				monitor.run(true, true, new IRunnableWithProgress()
				{
					@Override
					public void run(IProgressMonitor mon) throws InvocationTargetException, InterruptedException
					{
						try
						{
							FileHashContainer hashContainer = AttachmentActionsManager.getInstance().openAttachmentExternal(strAttachmentName, StructuredDocumentEditor_new.this.getMyDocument().getDocTypeDocNumber(), new DefaultAttachmentDownloadCallback(mon));
							if (hashContainer != null)
							{
								attachmentNode.editAttachment(hashContainer.getFile().toURI().toURL());
								StructuredDocumentEditor_new.this.getMyDocument().addOpenedEditAttachment(attachmentNode, hashContainer);
								updateMessageBar();
								// setDirty fires a workbench property change, so it is run on the
								// UI thread and the job waits until it is done.
								Display.getDefault().syncExec(new Runnable() {
									@Override
									public void run()
									{
										StructuredDocumentEditor_new.this.setDirty(true, attachmentNode);
									}
								});
							}
						}
						catch (MalformedURLException e)
						{
							// The progress dialog rethrows this wrapped, and the outer catch turns
							// it into another RuntimeException.
							throw new RuntimeException("Cannot get URL for file.", e);
						}
						catch (Exception e)
						{
							Display.getDefault().asyncExec(new Runnable() {
								
								@Override
								public void run()
								{
									MessageDialog.openError(getSite().getShell(), Messages.StructuredDocumentEditor_new_dialogtitle_editAttachment, Messages.StructuredDocumentEditor_new_message_editAttachment_Failed_CannotCreateTempDir);
								}
							});
						}
						
					}
				});
			}
			catch (InvocationTargetException e)
			{
				throw new RuntimeException("Open selected attachment failed. Unknown exception occured.", e);
			}
			catch (InterruptedException e)
			{
				// ignore
			}
		}
	}
	
	/**
	 * Opens the detail editor for the presentable attachment; the node's detail editor ID decides
	 * which one.
	 */
	public void handleOpenVisualAnnotator()
	{
		final IEDNode attachmentNode = getPresentableAttachmentNode();
		
		if (attachmentNode != null)
		{
			openDetailEditor(attachmentNode);
		}
	}
	
	/**
	 * Runs the node's default attachment action for the presentable attachment, if there is one.
	 */
	public void executeDefaultAttachmentAction()
	{
		final IEDNode attachmentNode = getPresentableAttachmentNode();
		
		if (attachmentNode != null)
		{
			executeDefaultAttachmentActionCore(attachmentNode);
		}
	}
	
	private void executeDefaultAttachmentActionCore(IEDNode attachmentNode)
	{
		DefaultAttachmentAction defaultAction = attachmentNode.getAttachmentDefaultAction();
		
		// A node without its own default action uses the global default.
		if (defaultAction == null)
		{
			defaultAction = DefaultAttachmentAction.getDefault();
		}
		
		// case numbers are the values the switch table assigns to the action constants
		switch ($SWITCH_TABLE$com$prironix$edp$commons$edd$definition$model$DefaultAttachmentAction()[defaultAction.ordinal()])
		{
		case 1:
			handleOpenSelectedAttachmentExternal();
			break;
		case 2:
			handleEditSelectedAttachmentExternal();
			break;
		case 3:
			handleDownloadSelectedAttachment();
			break;
		case 4:
			openDetailEditor(attachmentNode);
			break;
		default:
			break;
		}
	}

	/**
	 * Outline of the editor's document. m_bDispose is true until createControl runs and again
	 * after dispose. m_bFastSelection decides whether an outline selection selects the node in the
	 * grid; the editor clears it for one event while it drives the outline itself.
	 */
	private class StructuredDocumentOutlinePage extends ContentOutlinePage
			implements IStructuredDocumentOutlinePage, KeyListener, IDocumentListener {

		private boolean m_bDispose;
		private boolean m_bShowContainer;
		private boolean m_bFastSelection;
		private StructuredDocumentOutlineProvider m_MyLabelProvider = null;
		private IMarkedElementFilter m_MarkedElementFilter = null;
		private ViewerFilter[] m_ActiveViewerFilter = new ViewerFilter[] {};

		public StructuredDocumentOutlinePage() {
			super();
			m_bDispose = true;
			m_bShowContainer = false;
			m_bFastSelection = true;
		}

		public boolean isDispose() {
			return m_bDispose;
		}

		public boolean isShowContainer() {
			return m_bShowContainer;
		}

		/* (non-Javadoc)
		 * @see com.prironix.aps.desktop.structuredDocumentEditor.part_new.IStructuredDocumentOutlinePage#markIgnoreFastSelection()
		 */
		@Override
		public void markIgnoreFastSelection() {
			m_bFastSelection = false;
		}

		/**
		 * Moves the outline to the editor's current document, while the page exists. The listener
		 * is removed from the old input only when that input is itself a document.
		 */
		public void changeDocument() {
			if (!m_bDispose) {
				final TreeViewer treeViewer = getTreeViewer();
				final Object oldContent = treeViewer.getInput();
				if (oldContent instanceof IEDPDocument) {
					((IEDPDocument) oldContent).removeDocumentListener(this);
				}
				final IEDPDocument document = ((EDPGenericEditorInput) getEditorInput()).getDocument();
				treeViewer.setInput(new StructuredDocumentOutlineInput(document, m_bShowContainer));
				document.addDocumentListener(this);
				// The root is expanded only when it has children that the outline shows in the
				// current container mode.
				if (document.getRoot().hasOutlineContainerChildren(m_bShowContainer)) {
					treeViewer.setExpandedElements(new Object[] { document.getRoot() });
				}
			}
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * com.prironix.aps.desktop.structuredDocumentEditor.part_new.
		 * IStructuredDocumentOutlinePage#expandAllAction()
		 */
		@Override
		public void expandAllAction() {
			getTreeViewer().expandAll();
			// After expanding, the grid's selection is shown again in the outline.
			editSelection(m_bShowContainer);
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * com.prironix.aps.desktop.structuredDocumentEditor.part_new.
		 * IStructuredDocumentOutlinePage#collapseAllAction()
		 */
		@Override
		public void collapseAllAction() {
			// Selection changes caused by collapsing do not select nodes in the grid.
			m_bFastSelection = false;
			getTreeViewer().collapseAll();
			m_bFastSelection = true;
		}

		/**
		 * Stored even before the label provider exists, so that createControl can hand it over
		 * later.
		 */
		public void setMarkedElementFilter(IMarkedElementFilter markedElementFilter, boolean refresh) {
			m_MarkedElementFilter = markedElementFilter;
			if (m_MyLabelProvider != null) {
				m_MyLabelProvider.setMarkedElementFilter(m_MarkedElementFilter);

				if (getTreeViewer() != null && refresh) {
					getTreeViewer().refresh();
				}
			}
		}

		public void clearMarkedElementsFilter(boolean refresh) {
			setMarkedElementFilter(null, refresh);
		}

		public void setFilters(ViewerFilter[] filters) {
			// Keeps its own copy, so a later change to the caller's array does not reach the
			// outline. The filters are applied now if the tree exists, or later by createControl.
			m_ActiveViewerFilter = Arrays.copyOf(filters, filters.length);
			final TreeViewer treeViewer = getTreeViewer();
			if (treeViewer != null) {
				treeViewer.setFilters(m_ActiveViewerFilter);
			}
		}

		public void clearFilters() {
			setFilters(new ViewerFilter[] {});
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * com.prironix.aps.desktop.structuredDocumentEditor.part_new.
		 * IStructuredDocumentOutlinePage#setShowContainer(boolean)
		 */
		@Override
		public void setShowContainer(boolean bShow) {
			m_bShowContainer = bShow;
			final TreeViewer treeViewer = getTreeViewer();
			final IEDPDocument document = ((EDPGenericEditorInput) getEditorInput()).getDocument();
			treeViewer.setInput(new StructuredDocumentOutlineInput(document, m_bShowContainer));
			if (document.getRoot().hasOutlineContainerChildren(m_bShowContainer)) {
				treeViewer.setExpandedElements(new Object[] { document.getRoot() });
			}
			editSelection(m_bShowContainer);
		}

		@Override
		public void keyPressed(KeyEvent e) {
		}

		@Override
		public void keyReleased(KeyEvent e) {
			// Needs Ctrl as the only modifier: Ctrl + '+' expands everything and Ctrl + '-'
			// collapses everything.
			if (SWT.CTRL == e.stateMask) {
				if ('+' == e.character) {
					expandAllAction();
				} else if ('-' == e.character) {
					collapseAllAction();
				}
			}
		}

		@Override
		public void documentChanged(IEDNode newNode) {
			documentChanged();
		}

		@Override
		public void documentChanged() {
			// Document changes can come from any thread, so the refresh runs on the UI thread,
			// which the caller waits for.
			getSite().getShell().getDisplay().syncExec(new Runnable() {
				@Override
				public void run() {
					refreshOutline();
				}
			});
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * org.eclipse.ui.part.IPageBookViewPage#makeContributions(org.eclipse.jface
		 * .action.IMenuManager, org.eclipse.jface.action.IToolBarManager,
		 * org.eclipse.jface.action.IStatusLineManager)
		 */
		@Override
		public void makeContributions(IMenuManager menuManager, IToolBarManager toolBarManager,
				IStatusLineManager statusLineManager) {
			super.makeContributions(menuManager, toolBarManager, statusLineManager);
			toolBarManager.add(new ExpandAllInOutlineAction(this));
			toolBarManager.add(new CollapseAllInOutlineAction(this));
			toolBarManager.add(new ShowContainerAction(this));
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * org.eclipse.ui.part.IPageBookViewPage#createControl(org.eclipse.swt.widgets.
		 * Composite)
		 */
		@Override
		public void createControl(Composite parent) {
			// Cleared before the control exists so that changeDocument and updateOutline start
			// treating the page as live.
			m_bDispose = false;
			super.createControl(parent);

			BusyIndicator.showWhile(getSite().getShell().getDisplay(), new Runnable() {
				@Override
				public void run() {
					final TreeViewer treeViewer = getTreeViewer();
					treeViewer.setContentProvider(new StructuredDocumentOutlineProvider());
					m_MyLabelProvider = new StructuredDocumentOutlineProvider(m_MarkedElementFilter);
					treeViewer.setLabelProvider(m_MyLabelProvider);
					final IEDPDocument document = ((EDPGenericEditorInput) getEditorInput()).getDocument();
					treeViewer.setFilters(m_ActiveViewerFilter);
					treeViewer.setInput(new StructuredDocumentOutlineInput(document, m_bShowContainer));
					// The page site's selection provider becomes the outline tree.
					getSite().setSelectionProvider(treeViewer);
					document.addDocumentListener(StructuredDocumentOutlinePage.this);
					if (document.getRoot().hasOutlineContainerChildren(m_bShowContainer)) {
						treeViewer.setExpandedElements(new Object[] { document.getRoot() });
					}
				}
			});
			initListeners();
		}

		@Override
		public void selectionChanged(final SelectionChangedEvent evt) {
			super.selectionChanged(evt);
			// A normal selection selects the node in the grid and scrolls it to the top. A
			// suppressed selection only clears the one-time flag.
			if (m_bFastSelection) {
				BusyIndicator.showWhile(getSite().getShell().getDisplay(), new Runnable() {
					@Override
					public void run() {
						final Object obj = ((StructuredSelection) evt.getSelection()).getFirstElement();
						if (obj instanceof IEDNode) {
							final IEDNode node = (IEDNode) obj;
							fastSelect(node, false, true);
						}
					}
				});
			} else {
				m_bFastSelection = true;
			}
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see org.eclipse.ui.part.Page#dispose()
		 */
		@Override
		public void dispose() {
			m_bShowContainer = false;
			m_bDispose = true;
			((EDPGenericEditorInput) getEditorInput()).getDocument().removeDocumentListener(this);
			super.dispose();
		}

		private void initListeners() {
			getTreeViewer().getTree().addKeyListener(this);
		}

		/**
		 * Selects the editor's selected node in the outline, or its nearest parent
		 * shown in the outline if the node itself is not shown.
		 */
		private void editSelection(boolean showContainer) {
			BusyIndicator.showWhile(getSite().getShell().getDisplay(), new Runnable() {
				@Override
				public void run() {
					final StructuredSelection selection = (StructuredSelection) m_viewer.getSelection();
					final Object obj = selection.getFirstElement();
					if (obj instanceof IEDNode) {
						final IEDNode node = (IEDNode) obj;
						if (node.isUsedInOutline(showContainer)) {
							m_bFastSelection = false;
							setSelection(selection);
							m_bFastSelection = true;
						} else {
							IEDNode testNode = node.getParent();
							while (testNode != null) {
								if (testNode.isUsedInOutline(showContainer)) {
									m_bFastSelection = false;
									setSelection(new StructuredSelection(testNode));
									m_bFastSelection = true;
									testNode = null;
								} else {
									testNode = testNode.getParent();
								}
							}
						}
					}
				}
			});
		}

		/**
		 * Refreshes the tree viewer of this outline page, if there is one.
		 */
		private void refreshOutline() {
			final TreeViewer treeViewer = getTreeViewer();
			if (treeViewer != null) {
				treeViewer.refresh();
			}
		}
	}

	/**
	 * Opens one referenced document on the UI thread. Runnable.run cannot throw checked
	 * exceptions, so any exception is kept for openReferenceEditor to rethrow.
	 */
	private class OpenReferenceEditorRunnable implements Runnable {

		private final IEDNode m_Node;
		private final String m_strDocType;
		private final String m_strDocNumber;
		private Exception m_Exception;

		public OpenReferenceEditorRunnable(IEDNode node, String strDocType, String strDocNumber) {

			m_Node = node;
			m_strDocType = strDocType;
			m_strDocNumber = strDocNumber;
			m_Exception = null;
		}

		public Exception getException() {
			return m_Exception;
		}

		@Override
		public void run() {

			try {
				final IEDPDocumentFactory factory = EditorFactoryRegistry.getInstance()
						.getDocumentFactory("edp.singledoc");
				if (factory != null) {
					// A missing document is reported directly; a missing factory does nothing at
					// all.
					final IEDPDocument refDocument = factory.getDocument(m_strDocType, m_strDocNumber, true);
					if (refDocument != null) {
						factory.openEditor(refDocument, m_strDocNumber);
					} else {
						final String strMessage = Messages.bind(
								Messages.StructuredDocumentEditor_new_dialogmessage_opendocref_failedloaddoc,
								m_Node.getValue());
						MessageDialog.openError(getEditorSite().getShell(),
								Messages.StructuredDocumentEditor_new_dialogtitle_opendocref_failedloaddoc, strMessage);
					}
				}
			} catch (final Exception e) {
				m_Exception = e;
			}
		}

	}

	/**
	 * The given IEDNode is opened in a detail editor.
	 * 
	 * @param node the node to edit
	 */
	private void openDetailEditor(final IEDNode node) {

		// Nothing is opened when no factory is found, for example in a read-only editor.
		final DetailEditorFactoryInfo dfInfo = getEDPDetailFactory(node);

		IEDPDetailEditorFactory factory = null;
		if (dfInfo != null) {
			factory = dfInfo.getFactory();
		}

		if (factory != null) {
			openDetailEditorCore(factory, node);
		}
	}

	/**
	 * Opens a detail editor for a given node within the given editor factory and
	 * shows an error dialog if that fails.
	 */
	private void openDetailEditorCore(IEDPDetailEditorFactory factory, IEDNode node) {
		try {
			factory.openEditor(this, node);
		} catch (final Exception e) {
			LOGGER.error("Medium konnte nicht geladen werden: " + e.getLocalizedMessage());
			final String strMessage = Messages.bind(
					Messages.StructuredDocumentEditor_new_dialogmessage_failedopeningdetaileditor2, node.getValue());
			MessageDialog.openError(getSite().getShell(),
					Messages.StructuredDocumentEditor_new_dialogtitle_failedopeningdetaileditor2, strMessage);
		}
	}

	/**
	 * Remembers the editor's view mode when this editor is hidden or deactivated.
	 */
	private class InternalPartListener2 implements IPartListener2 {

		@Override
		public void partVisible(IWorkbenchPartReference partRef) {

		}

		@Override
		public void partOpened(IWorkbenchPartReference partRef) {

		}

		@Override
		public void partInputChanged(IWorkbenchPartReference partRef) {

		}

		@Override
		public void partHidden(IWorkbenchPartReference partRef) {

			tryRememberEditorView(partRef);
		}

		@Override
		public void partDeactivated(IWorkbenchPartReference partRef) {

			tryRememberEditorView(partRef);
		}

		@Override
		public void partClosed(IWorkbenchPartReference partRef) {

		}

		@Override
		public void partBroughtToTop(IWorkbenchPartReference partRef) {

		}

		@Override
		public void partActivated(IWorkbenchPartReference partRef) {

		}

		/**
		 * Only editors with this part ID and an equal input store their mode. The stored value is
		 * whether the switch is checked, meaning the content view, and isInitalContentHtmlView
		 * reads it for the last-used option.
		 */
		private void tryRememberEditorView(IWorkbenchPartReference partRef) {

			if (partRef.getId().equals(
					"com.prironix.aps.desktop.structuredDocumentEditor.part_new.StructuredDocumentEditor_new")) {
				if (partRef.getPart(false) instanceof IEditorPart) {
					final IEditorPart ed = (IEditorPart) partRef.getPart(false);
					if (getEditorInput().equals(ed.getEditorInput())) {
						m_edpStore.setEditorIsContentMode(m_itmEditSwitch.getAction().isChecked());
					}
				}
			}
		}
	}

	/**
	 * Site used after dispose; every query returns null or false and every registration is
	 * ignored.
	 */
	private static class EmptyEditorSite implements IEditorSite {
		public String getId() {
			return null;
		}

		public String getPluginId() {
			return null;
		}

		public String getRegisteredName() {
			return null;
		}

		public void registerContextMenu(String menuId, MenuManager menuManager, ISelectionProvider selectionProvider) {
		}

		public void registerContextMenu(MenuManager menuManager, ISelectionProvider selectionProvider) {
		}

		public IKeyBindingService getKeyBindingService() {
			return null;
		}

		public IWorkbenchPart getPart() {
			return null;
		}

		public IWorkbenchPage getPage() {
			return null;
		}

		public ISelectionProvider getSelectionProvider() {
			return null;
		}

		public Shell getShell() {
			return null;
		}

		public IWorkbenchWindow getWorkbenchWindow() {
			return null;
		}

		public void setSelectionProvider(ISelectionProvider provider) {
		}

		public Object getAdapter(@SuppressWarnings("rawtypes") Class adapter) {
			return null;
		}

		public Object getService(@SuppressWarnings("rawtypes") Class api) {
			return null;
		}

		public boolean hasService(@SuppressWarnings("rawtypes") Class api) {
			return false;
		}

		public IEditorActionBarContributor getActionBarContributor() {
			return null;
		}

		public IActionBars getActionBars() {
			return null;
		}

		public void registerContextMenu(MenuManager menuManager, ISelectionProvider selectionProvider,
				boolean includeEditorInput) {
		}

		public void registerContextMenu(String menuId, MenuManager menuManager, ISelectionProvider selectionProvider,
				boolean includeEditorInput) {
		}
	}

	/**
	 * this is the DeleteAction
	 */
	public class DeleteAction extends Action implements IPropertyListener {
		/**
		 * Returned by getGlobalActionByID for the same ID text.
		 */
		public static final String ID = "com.prironix.aps.desktop.structuredDocumentEditor.actions.DeleteAction";

		/**
		 * Registers with the enclosing editor, so enablement is recomputed on every editor
		 * property change.
		 */
		public DeleteAction() {
			addPropertyListener(this);
		}

		public void run() {
			deleteDocument();
		}

		public void runWithEvent(Event event) {
			run();
		}

		/**
		 * Enabled only for EDPDocument instances when the session has the delete privilege and the
		 * number range allows deleting this document number.
		 */
		public void propertyChanged(Object source, int propId) {
			final IEDPDocument document = getMyDocument();
			if (document instanceof EDPDocument) {
				final EDPSessionInfo sess = EDPSessionManager.getActiveSession();
				final EDPDocument eddDoc = (EDPDocument) document;

				if (sess.hasPrivilege("system.dm.delete.document")) {
					setEnabled(sess.getNumberRangeModel().isDocNumInNumberRangeDeletable(eddDoc.getMyDefinition(), eddDoc.getDocTypeDocNumber().getDocNumber()));
				} else {
					setEnabled(false);
				}
			} else {
				setEnabled(false);
			}
		}
	}

	/**
	 * Waits for an active cell edit to end before handling a document change, checking every 200
	 * ms. It stops when the editor is disposed or no longer editable, and gives up after ten
	 * minutes, 600000 ms, without refreshing.
	 */
	private class DelayedHandleDocContentChangedThread extends Thread {
		private final IEDNode m_ChangedNode;

		private DelayedHandleDocContentChangedThread(IEDNode changedNode) {
			super(DelayedHandleDocContentChangedThread.class.getName());
			m_ChangedNode = changedNode;
		}

		public void run() {
			long lStart = System.currentTimeMillis();
			// Wait until editing has finished, at most ten minutes
			while (!m_bDisposed && m_bIsEditable) {
				if (m_VESupport == null
						|| !m_VESupport.isInEditing()) {
					doItCore();
					return;
				}
				if (System.currentTimeMillis() - lStart > 10 * 60 * 1000) {
					return;
				}
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
				}
			}
		}

		private void doItCore() {
			// The handling is queued on the UI thread, because it changes widgets.
			Display.getDefault().asyncExec(new Runnable() {
				@Override
				public void run() {
					handleDocContentChangedCore(m_ChangedNode);
				}
			});
		}
	}

	/**
	 * Grid whose own key handling skips navigation keys pressed with Ctrl, Shift or Alt.
	 */
	private static class CustomGrid extends Grid {

		public CustomGrid(Composite parent, int style) {
			super(parent, style);
		}

		/**
		 * Ignores navigation keys while a modifier key is pressed.
		 */
		protected void onKeyDown(Event e) {
			// With any of these modifiers, Page Up, Page Down, the arrow keys, Home and End do not
			// move the grid's selection.
			if ((e.stateMask & SWT.CTRL) == SWT.CTRL || (e.stateMask & SWT.SHIFT) == SWT.SHIFT
					|| (e.stateMask & SWT.ALT) == SWT.ALT) {

				if (e.keyCode == SWT.PAGE_DOWN || e.keyCode == SWT.PAGE_UP || e.keyCode == SWT.ARROW_UP
						|| e.keyCode == SWT.ARROW_DOWN) {
					return;
				}

				if (e.keyCode == SWT.ARROW_RIGHT || e.keyCode == SWT.ARROW_LEFT || e.keyCode == SWT.HOME
						|| e.keyCode == SWT.END) {
					return;
				}
			}
			super.onKeyDown(e);
		}
	}

	// Event Handler
	// ###################################################################################
	/**
	 * This class handles open document identification, lock state updates, restoring, closing and finished uploads of the document
	 */
	private class CustomEventHandler implements EventHandler {

		public void handleEvent(org.osgi.service.event.Event event) {

			// Disposed?
			if (m_bDisposed) {
				return;
			}

			final String eventTopic = event.getTopic();
			if (eventTopic.equals("com/prironix/edp/commons/edd/document/model/openDocument/identify")) {
				/*
				 * Event: openDocument/identify: Erstmal prüfen, ob ich selbst ne gültige Instanz bin:
				 */
				if (isLatestDatabaseDocument()) {
					final IEDPDocument document = getMyDocument();
					Object prop = event.getProperty("openDocuments");
					if (prop instanceof OpenDocumentsCollector) {
						((OpenDocumentsCollector) prop).addOpenDocument(document.getDocTypeDocNumber());
					}
				}
			} else if (eventTopic.equals("com/prironix/edp/commons/edd/session/lockState/update")) {
				/*
				 * Event: lockState/update: Erstmal prüfen, ob ich selbst ne gültige Instanz bin:
				 */
				final IEDPDocument document = getMyDocument();
				final DTDN dtdnMyDocument = document.getDocTypeDocNumber();
				final LockStatus myLs = document.getLockStatus();
				Object objRlDocs = event.getProperty("requestedlocks");
				// Acts only when this document's DTDN is among the requested locks. It being in
				// the granted set gives us the lock, and its absence while we held the lock means
				// the lock was lost.
				if (objRlDocs instanceof Set<?> && ((Set<?>) objRlDocs).contains(dtdnMyDocument)) {
					if (isLatestDatabaseDocument()) {
						Object objLockedDocs = event.getProperty("locks");
						if (objLockedDocs instanceof Set<?>) {
							if (((Set<?>) objLockedDocs).contains(dtdnMyDocument)) {
								if (myLs != LockStatus.lsMyLock) {
									document.setLockStatus(LockStatus.lsMyLock);
									handleDocumentChanged();
								}
							} else if (myLs == LockStatus.lsMyLock) {
								/*
								 * Da das GUI nicht von anderen Threads aus geändert werden darf, muss dieses hier extra mit display.asyncExec ausgeführt werden:
								 */
								Display.getDefault().asyncExec(new Runnable() {
									@Override
									public void run() {
										document.setLockStatus(LockStatus.lsForeignLock);
										document.setForeignLockOwner("unknown");
										document.setClientID(EDPSessionManager.getActiveSession().getClientID());
										handleDocumentChanged();

										if (s_bOpenLockWarning) {
											return;
										}
										// The static flag stays set while the blocking warning is
										// open, so other editors that lose their lock at the same
										// time skip their own dialog.
										s_bOpenLockWarning = true;
										MessageDialog.openWarning(Display.getDefault().getActiveShell(), Messages.StructuredDocumentEditor_new_dialogtitle_warnlostlock, Messages.StructuredDocumentEditor_new_dialogmessage_warnlostlock);
										s_bOpenLockWarning = false;
									}
								});
							}
						}
					}
				}
			} else if (eventTopic.equals("event/document/restored")) {
				/*
				 * Event: event/document/restored: Dieses Document wurde restored. Erstmal prüfen, ob dieses Document das aktuelle Document ist:
				 */
				Display.getDefault().asyncExec(new Runnable() {
					@Override
					public void run() {
						// Old versions ignore restore events; only the current version reloads,
						// asking again if the reload fails.
						if (getMyDocument().isOldVersion()) {
							return;
						}
						Object dtdnObject = event.getProperty("event.document.restored.property.dtdn");
						if (getMyDocument().getDocTypeDocNumber().equals(dtdnObject)) {
							/*
							 * Document wurde geändert, wieder neu refreshen:
							 */
							updateMyDocument(true, false);
							handleDocumentChanged();
							expandRootAndPreSelectFirstElementInDoc();

							Display.getDefault().syncExec(new Runnable() {
								@Override
								public void run() {
									activate();
								}
							});
						}
					}
				});
			} else if (eventTopic.equals("com/prironix/aps/desktop/structuredDocumentEditor/part_new/closed")) {
				/*
				 * Dieses Document wurde geschlossen, muss nun auch mein Part geschlossen werden?
				 */
				if (getMyDocument().isOldVersion()) {
					Object objDtdn = event.getProperty("dtdn");
					if (getMyDocument().getDocTypeDocNumber().equals(objDtdn)) {
						closeEditor(false);
					}
				}
			} else if (eventTopic.equals("com/prironix/edp/desktop/uploadJob/uploadfinished")) {
				/*
				 * Uploads wurden beendet, Document kann wieder refreshed werden
				 */
				Object objDtdn = event.getProperty("dtdn");
				if (getMyDocument().getDocTypeDocNumber().equals(objDtdn)) {
					// A latch with a count above zero marks an upload that has not finished for
					// this editor, so the refresh is skipped.
					if (m_cntDownLatchUpload.getCount() != 0) {
						/*
						 * Upload nicht final beendet, kann hier abgebrochen werden.
						 */
						return;
					}
					/*
					 * Alles OK, nun Core aus dem UI Thread aufrufen:
					 */
					Display.getDefault().syncExec(new Runnable() {
						@Override
						public void run() {
							deleteExistingDownloadedAttachments();
							refreshAndExpandRootAndPreSelectFirstElementInDocOnSuccess();
							notifyAttachmentsMayChangedListeners();
						}
					});
				}
			}
		}
	}

	/**
	 * Enabled only for EDPDocument instances whose definition has at least one template
	 * definition. The first template found decides whether the session may create such a document.
	 */
	public class CreateAsTemplateAction extends Action implements IPropertyListener {
		public static final String ID = "com.prironix.aps.desktop.structuredDocumentEditor.actions.CreateAsTemplateAction";

		/**
		 * Registers with the enclosing editor, so enablement is recomputed on every editor
		 * property change.
		 */
		public CreateAsTemplateAction() {
			addPropertyListener(this);
		}

		public void run() {
			handleCreateAsTemplate();
		}

		public void runWithEvent(Event event) {
			run();
		}

		public void propertyChanged(Object source, int propId) {
			final IEDPDocument document = getMyDocument();
			if (document instanceof EDPDocument) {
				final EDPDocument eddDoc = (EDPDocument) document;
				Iterator<?> templates = EDDProvider.getInstance().getEDD().getTemplateDocumentDefinitionsForType(eddDoc.getMyDefinition().getID()).iterator();
				if (templates.hasNext()) {
					IDocumentDefinition template = (IDocumentDefinition) templates.next();
					setEnabled(EDPSessionManager.getActiveSession().getNumberRangeModel().isDocumentCreateable(template));
				} else {
					setEnabled(false);
				}
			} else {
				setEnabled(false);
			}
		}
	}
}
