/*
 * Implements a workbench editor for one structured document. It shows the document as a
 * five-column grid tree (label, technical name, icon, value, problems) with cell editing, a
 * dashboard web view it can switch to, a banner with the title and document-list toggles, an info
 * bar, and an outline page. The editor input's document is the shared model: the editor listens to
 * it, marks itself dirty on changes, and reloads it from the server after saves, restores and lock
 * changes, or when a background thread sees a new DID. init must run before createPartControl, and
 * dispose unregisters every listener. The clipboard subtree and the lock-warning flag are static,
 * so all editor instances share them.
 */
package com.prironix.aps.desktop.structuredDocumentEditor.part;

import com.prironix.aps.desktop.service.EDPDesktopService;
import com.prironix.aps.desktop.structuredDocumentEditor.actions.AbstractEditorAction;
import com.prironix.aps.desktop.structuredDocumentEditor.actions.DropDownMenuAction;
import com.prironix.aps.desktop.structuredDocumentEditor.actions.OpenDetailEditorAction;
import com.prironix.aps.desktop.structuredDocumentEditor.htmlview.StructuredDocumentHTMLView;
import com.prironix.aps.desktop.structuredDocumentEditor.part.Editing.StructuredDocumentEditingSupport;
import com.prironix.aps.desktop.structuredDocumentEditor.statusline.ITableSelectionProvider;
import com.prironix.commons.sys.search.SearchConfiguration;
import com.prironix.commons.ui.SsyMessageDialog;
import com.prironix.commons.ui.util.BundleResourceManager;
import com.prironix.commons.ui.widgets.searching.IFilterCallback;
import com.prironix.commons.ui.widgets.searching.ISearchHandler;
import com.prironix.edp.commons.edd.document.model.IDocumentListener;
import com.prironix.edp.commons.edd.document.model.IEDNode;
import com.prironix.edp.commons.edd.document.model.IEDPDocument;
import com.prironix.edp.commons.edd.document.model.LockStatus;
import com.prironix.edp.commons.worklists.model.DocListKey;
import com.prironix.edp.commons.worklists.model.DocListManager;
import com.prironix.edp.desktop.attachments.AttachmentActionsManager;
import com.prironix.edp.desktop.detaileditor.DetailEditorFactoryInfo;
import com.prironix.edp.desktop.keepalive.KeepAliveManager;
import com.prironix.edp.desktop.model.EDPGenericEditorInput;
import com.prironix.edp.desktop.osgi.EventBrokerManager;
import com.prironix.edp.desktop.preferences.EDPDesktopPreferenceStore;
import com.prironix.edp.desktop.services.EditorFactoryRegistry;
import com.prironix.edp.ui.dialogues.ErrorDialogues;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeoutException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.resource.ColorRegistry;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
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
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.EditorPart;
import org.eclipse.ui.themes.ITheme;
import org.eclipse.ui.themes.IThemeManager;
import org.osgi.framework.ServiceRegistration;
import org.osgi.service.event.EventHandler;
import com.prironix.edp.commons.edd.document.model.EDPDocument;
import com.prironix.edp.desktop.core.Activator;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;
import com.prironix.edp.desktop.uploadJob.UploadMode;
import com.prironix.edp.ui.editor.EDPDocumentSelectionSource;
import com.prironix.edp.ui.util.ProvidedExportableInformation;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.internal.WorkbenchPlugin;
import org.eclipse.ui.services.IEvaluationService;
import com.prironix.commons.sys.utils.TimeUtils;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.edd.document.model.DTDN;
import com.prironix.edp.desktop.docVersions.RestoreDocumentException;
import com.prironix.edp.desktop.docVersions.RestoreDocumentModel;
import com.prironix.edp.desktop.services.IEDPDocumentFactory;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.ui.contexts.IContextService;
import com.prironix.edp.desktop.preferences.EditorViewMode;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceColors;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.ToolBar;
import com.prironix.aps.desktop.structuredDocumentEditor.actions.AddElementAction;
import com.prironix.aps.desktop.structuredDocumentEditor.actions.AddSelectedElementAction;
import com.prironix.aps.desktop.structuredDocumentEditor.actions.BatchAddElementAction;
import com.prironix.aps.desktop.structuredDocumentEditor.actions.CancelFilterAction;
import com.prironix.aps.desktop.structuredDocumentEditor.actions.CollapseAllAction;
import com.prironix.aps.desktop.structuredDocumentEditor.actions.CopyAction;
import com.prironix.aps.desktop.structuredDocumentEditor.actions.CopyValueAction;
import com.prironix.aps.desktop.structuredDocumentEditor.actions.CreateEmptyAction;
import com.prironix.aps.desktop.structuredDocumentEditor.actions.CutAction;
import com.prironix.aps.desktop.structuredDocumentEditor.actions.CutAndAddNodeAboveAction;
import com.prironix.aps.desktop.structuredDocumentEditor.actions.CutAndAddNodeBelowAction;
import com.prironix.aps.desktop.structuredDocumentEditor.actions.CutAndAddNodeFirstAction;
import com.prironix.aps.desktop.structuredDocumentEditor.actions.CutAndAddNodeLastAction;
import com.prironix.aps.desktop.structuredDocumentEditor.actions.DeleteSelectedGroupAction;
import com.prironix.aps.desktop.structuredDocumentEditor.actions.DownloadAttachmentAction;
import com.prironix.aps.desktop.structuredDocumentEditor.actions.EditAttachmentExternalAction;
import com.prironix.aps.desktop.structuredDocumentEditor.actions.ExpandAllAction;
import com.prironix.aps.desktop.structuredDocumentEditor.actions.FindFilterAction;
import com.prironix.aps.desktop.structuredDocumentEditor.actions.OpenAttachmentExternalAction;
import com.prironix.aps.desktop.structuredDocumentEditor.actions.PasteAction;
import com.prironix.aps.desktop.structuredDocumentEditor.actions.PasteElementAfterAction;
import com.prironix.aps.desktop.structuredDocumentEditor.actions.PasteElementAsChildAction;
import com.prironix.aps.desktop.structuredDocumentEditor.actions.PasteElementBeforeAction;
import com.prironix.aps.desktop.structuredDocumentEditor.actions.PasteElementReplaceAction;
import com.prironix.aps.desktop.structuredDocumentEditor.actions.RecursiveCreateEmptyAction;
import com.prironix.aps.desktop.structuredDocumentEditor.actions.RemoveEmptyAction;
import com.prironix.aps.desktop.structuredDocumentEditor.actions.ShowActionLabelsAction;
import com.prironix.aps.desktop.structuredDocumentEditor.actions.ShowAspectDescAction;
import com.prironix.aps.desktop.structuredDocumentEditor.actions.ShowTechnicalNameColAction;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.ui.actions.ActionFactory;
import com.prironix.commons.ui.webView.AbstractWebViewContextMenuHandler;
import com.prironix.commons.ui.webView.IWebViewAction;
import com.prironix.commons.ui.webView.menuactions.WebViewCopy;
import com.prironix.commons.ui.webView.menuactions.WebViewPrint;
import com.prironix.commons.ui.webView.menuactions.WebViewPrintWithSettings;
import java.util.Collections;
import org.eclipse.jface.resource.FontRegistry;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import com.prironix.commons.ui.widgets.searching.SearchDialog;
import com.prironix.edp.clientsession.session.EDPSessionInfo;
import com.prironix.edp.commons.worklists.model.DocListEntry;
import com.prironix.edp.commons.worklists.model.IDocList;
import com.prironix.edp.privatestore.doclist.workflow.DocWorkflowManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.swt.widgets.Menu;
import com.prironix.aps.desktop.structuredDocumentEditor.actions.RepeatableElement;
import com.prironix.aps.desktop.structuredDocumentEditor.dialogs.addElement.AddElementDialog;
import com.prironix.aps.desktop.structuredDocumentEditor.dialogues.ExpandWarnDialog;
import com.prironix.aps.desktop.structuredDocumentEditor.statusline.TableSelection;
import com.prironix.edp.commons.edd.document.model.IEDDNode;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.AbstractTreeViewer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.swt.events.KeyEvent;
import com.prironix.aps.desktop.structuredDocumentEditor.dialogues.BatchAddElementsDialog;
import com.prironix.commons.sys.search.FindResult;
import com.prironix.edp.commons.edd.document.filter.INodeFilter;
import com.prironix.edp.commons.edd.document.filter.RegexNodeFilter;
import java.util.HashSet;
import java.util.regex.Pattern;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.window.Window;
import org.eclipse.nebula.widgets.grid.GridColumn;
import org.eclipse.swt.events.ControlEvent;
import com.prironix.commons.sys.search.ReplaceAllResult;
import com.prironix.commons.sys.search.ReplaceResult;
import com.prironix.commons.ui.notification.ITrayNotificationCallbackHandler;
import com.prironix.commons.ui.notification.TrayTooltipNotification;
import com.prironix.commons.ui.util.ClipboardUtils;
import com.prironix.edp.commons.edd.document.model.PasteStrategy;
import org.eclipse.jface.window.ApplicationWindow;
import org.eclipse.ui.IPropertyListener;
import com.prironix.aps.desktop.structuredDocumentEditor.dialogues.PasteStrategyDialog;
import com.prironix.aps.desktop.structuredDocumentEditor.part.Editing.IEditingSupportStrategy;
import com.prironix.edp.commons.edd.document.filter.RepeatableElementsAwareNodePathFilter;
import com.prironix.edp.commons.edd.document.model.IDTDN;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.program.Program;
import com.prironix.aps.desktop.structuredDocumentEditor.dialogues.SelectDocumentDialog;
import com.prironix.aps.desktop.structuredDocumentEditor.request.GetRefDocsRequest;
import com.prironix.edp.clientsession.requests.EdpsRequester;
import com.prironix.edp.clientsession.requests.implementations.entityidentifier.ResolveIdentifierLocalRequest;
import com.prironix.edp.commons.edd.definition.datatypes.EntityIdentifierDataType;
import com.prironix.edp.commons.edd.definition.model.AbstractDocDefNode;
import com.prironix.edp.commons.edd.definition.model.EntityIdentifierFormat;
import com.prironix.edp.commons.edd.readandwrite.DocNotAvailableException;
import com.prironix.edp.commons.entityidentifier.model.IdentifierNamespace;
import com.prironix.edp.commons.entityidentifier.model.IdentifierSourcesManagement;
import com.prironix.edp.desktop.detaileditor.IEDPDetailEditorFactory;
import com.prironix.edp.desktop.preferences.LinkedBrowserEditorMode;
import com.prironix.edp.desktop.services.DetailEditorFactoryRegistry;
import com.prironix.edp.desktop.webkiteditor.FreeBrowserEditor;
import com.prironix.edp.desktop.webkiteditor.FreeBrowserEditorInput;
import com.prironix.edp.desktop.webkiteditor.LinkedBrowserEditor;
import com.prironix.edp.desktop.webkiteditor.LinkedBrowserEditorInput;
import com.prironix.edp.ui.dialogues.WarningDialogues;
import java.awt.Desktop;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.util.regex.Matcher;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import com.prironix.edp.commons.errorhandling.RequestException;
import com.prironix.edp.commons.worklists.model.IDocListInfo;
import com.prironix.edp.desktop.attachments.DefaultAttachmentDownloadCallback;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;
import com.prironix.commons.sys.utils.FileHashContainer;
import com.prironix.edp.commons.edd.definition.model.DefaultAttachmentAction;
import com.prironix.edp.commons.worklists.model.IDocListEntry;
import com.prironix.edp.desktop.worklists.ui.docs.DocListUIManager;
import com.prironix.aps.desktop.structuredDocumentEditor.actions.CollapseAllInOutlineAction;
import com.prironix.aps.desktop.structuredDocumentEditor.actions.ExpandAllInOutlineAction;
import com.prironix.aps.desktop.structuredDocumentEditor.actions.ShowContainerAction;
import com.prironix.commons.ui.ISsyViewSettings;
import com.prironix.commons.ui.SsyViewSettings;
import com.prironix.edp.commons.edd.document.model.IDocumentDefinition;
import com.prironix.edp.commons.numberranges.NumberRangeCache;
import java.util.Arrays;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.views.contentoutline.ContentOutlinePage;
import com.prironix.edp.desktop.model.EDDProvider;
import com.prironix.edp.desktop.model.OpenDocumentsCollector;
import java.util.Set;
import com.prironix.edp.desktop.attachments.IAttachmentProvider;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorActionBarContributor;
import org.eclipse.ui.IKeyBindingService;
import org.eclipse.ui.IWorkbenchWindow;

@SuppressWarnings("restriction")
public class StructuredDocumentEditor extends EditorPart implements IDocumentListener, KeyListener, ControlListener, TraverseListener, MouseListener, MouseMoveListener, IPropertyChangeListener, ISelectionChangedListener,
        ISearchHandler, ITableSelectionProvider, IPartListener2, DocListManager.IDocListChangeListener, ISelectionProvider,
        IAttachmentProvider
{

	
	/**
	 * Grid viewer built on CustomGrid. It exposes to the editor a few protected viewer operations:
	 * applying the open cell value, finding the item of an element, and firing a selection event
	 * on demand.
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
			// The grid is a CustomGrid, so navigation keys pressed with a modifier do not move the
			// grid's own selection (see CustomGrid.onKeyDown).
			super(new CustomGrid(cmpParent, iStyle));
		}
		
		/**
		 * Applies the current editor value to the model and disposes the cell editor
		 * afterwards.
		 */
		public void cancelEditingAndApplyValue()
		{
			// Order matters: the value must be applied before cancelEditing, because cancelEditing
			// throws away whatever the cell editor still holds.
			applyEditorValue();
			cancelEditing();
		}
		
		public GridItem getCachedItem(Object data)
		{
			// Returns null when the viewer has not created a widget for the element yet, for
			// example below a parent that was never expanded. Callers such as fastSelect and
			// selectNodeWithRefresh check for null.
			return (GridItem) findItem(data);
		}
		
		public void forceSelectionChangeEvent()
		{
			// Fires with the current selection even when it did not change, so selection listeners
			// (outline, footer, action enablement) run again after filter and cancelFiltering
			// rebuild the rows.
			fireSelectionChanged(new SelectionChangedEvent(this, getSelection()));
		}
	}

  /**
   * Editor id, used when opening newer versions and to recognise editors of this kind in
   * partActivated and tryRememberEditorView.
   */
  public final static String ID = "com.prironix.aps.desktop.structuredDocumentEditor.part.StructuredDocumentEditor";

  /**
   * Topic sent synchronously by notifyEditorInputChange with the new DTDN under the "dtdn" key.
   */
  public final static String EVENT_INPUT_CHANGE = "com/prironix/aps/desktop/structuredDocumentEditor/part/inputChange";

  /**
   * Topic sent from dispose for documents that are not old versions. Other editors handle it in
   * handleEditorClosedEvent: those showing an old version of the same DTDN close themselves.
   */
  public final static String EVENT_EDITOR_CLOSED = "com/prironix/aps/desktop/structuredDocumentEditor/part/closed";

  /**
   * Topic posted by save() after every successful save, with no properties.
   */
  public final static String EVENT_EDITOR_CHANGED = "com/prironix/aps/desktop/structuredDocumentEditor/part/structuralchanged";

  /**
   * Topic sent at the end of handleRefreshCore with an empty property map.
   */
  public final static String EVENT_EDITOR_REFRESHED = "com/prironix/aps/desktop/structuredDocumentEditor/part/refreshed";

  public final static String EVENT_EDITOR_SERVER_DOCUMENT_CHANGED = "com/prironix/aps/desktop/structuredDocumentEditor/part/";

  /**
   * Property key under which the input-change and closed events carry the document's DTDN.
   */
  public final static String EVENT_PROPERTY_DTDN = "dtdn";

  /**
   * Topic posted by updateMyDocument whenever a reload from the server succeeds.
   */
  public final static String EVENT_DOCUMENT_RELOADED = "com/prironix/aps/desktop/structuredDocumentEditor/docReloaded";

  private static final String UTC_TIMEZONE_ID = "Z";

  /**
   * Theme keys. ColordefFrame colours the root composite while this editor is the active one. The
   * other three keys set the grid font, foreground and line colour in refreshTreeFontsAndColors,
   * and a change to any of them triggers handleThemePropertyChanged.
   */
  public static final String PROPERTY_THEME_COLORDEFFRAME_ID = "com.prironix.preferences.themeElementCategory.StructuredDocEditor.ColordefFrame";
  public static final String PROPERTY_THEME_EDITOR_FONT_COLOR_DEF_ID = "com.prironix.preferences.themeElementCategory.StructuredDocEditor.Colordef";
  public static final String PROPERTY_THEME_EDITOR_FONT_TYPE_DEF_ID = "com.prironix.preferences.themeElementCategory.StructuredDocEditor.Fontdef";
  public static final String PROPERTY_THEME_TABLE_LINES_ID = "com.prironix.preferences.themeElementCategory.StructuredDocEditor.ColordefTableLines";

  private static final String EMPTY_MESSAGE = "";

  private static final String UNKNOW_USER = "unknown";

  private static final String EMAIL_FORMAT = "mailto:";

  private static final String SUBTITLE_DTDN_FORMAT = "%s %s, ";
  private static final String SUBTITLE_DETAILS_FORMAT_MODIFIED = "%s %s %s %s";
  private static final String SUBTITLE_DETAILS_FORMAT_MODIFIED_BY = "%s %s %s";
  private static final String SUBTITLE_DETAILS_FORMAT_VERSION = "%s %s";
  private static final String SUBTITLE_DETAILS_FORMAT_VERSION_DATE = "%s, %s";

	/* ### STATIC VARIABLES ### */

	private static final Logger LOGGER = LogManager.getLogger();

	/**
	 * Static, so a subtree cut or copied in one editor instance can be pasted into another. It
	 * stays set until the next cut or copy replaces it.
	 */
	private static IEDNode s_ClipboardNode = null;

  private static enum ClipBoardOperationType
  {
    CUT, COPY;
  }

  /**
   * Decides in pasteSubTree whether the pasted clone gets its identifying values reset: COPY
   * resets them, CUT keeps them for the first paste only.
   */
  private static ClipBoardOperationType s_ClipboardOperationType = null;

        /**
         * Shared by all editors. It keeps SetUnknownLockRunnable from stacking a second lost-lock
         * warning while one is already open.
         */
        private static boolean            s_bOpenLockWarning              = false;

  /**
   * Column indices in the order createTreeArea creates the columns. isInTextArea reads the value
   * column through index 3.
   */
  public static final int GRID_COLUMN_LABEL = 0;
  public static final int GRID_COLUMN_TECHNICAL = 1;
  public static final int GRID_COLUMN_ICON = 2;
  public static final int GRID_COLUMN_VALUE = 3;
  public static final int GRID_COLUMN_PROBLEMS = 4;

  private static final int GRID_BORDER_INTERNAL = 4;
  private static final int ICON_WIDTH = 16;

  private static final int TECHNICAL_NAME_COL_WIDTH_DEFAULT = 120;

  /**
   * A subtree with more visible descendants than this makes expandSelectedSubtree ask how many
   * levels to expand.
   */
  private final static int EXPAND_WARNLIMIT = 10000;
  /**
   * count and replaceAll ask before expanding the ancestors of more matches than this.
   */
  private final static int MARKELEMENTS_EXPAND_WARNLIMIT = 1000;

	private static final String MAILCLIENT_ERROR_TITLE = com.prironix.aps.desktop.structuredDocumentEditor.part.Messages
			.getInstance().getStaticText("StructuredDocumentEditor_mailclient_error_title");

	private static final String MAILCLIENT_ERROR_MESSAGE = com.prironix.aps.desktop.structuredDocumentEditor.part.Messages
			.getInstance().getStaticText("StructuredDocumentEditor_mailclient_error_message");

  private static final String FACTORYID_APS_MERGEDOC = "aps.mergedoc";

  /**
   * Same value as the generic property id that refreshControls fires. Every editor property event
   * makes the global actions recompute their enablement.
   */
  private static final int PROP_ENABLEMENT = Integer.MAX_VALUE;

  /**
   * Loads the bundle's images and fonts. dispose releases it, which also frees the fonts made with
   * createFont for the banner labels.
   */
  private final BundleResourceManager m_BndlRsrcManager;

  /**
   * Notified with a null event and then cleared in dispose. The cell editing support registers
   * itself here in createTreeArea.
   */
  private final List<DisposeListener> m_DisposeListener;

	// A factory cache to avoid the expensive creation of IDetailEditor objects
	private Map<String, DetailEditorFactoryInfo> m_DetailEditorFactoryCache;

	/* ### INSTANCE VARIABLES ################################### */

	/** The expandable outline page (for the outline view) */
	private StructuredDocumentOutlinePage m_OutlinePage = new StructuredDocumentOutlinePage();

	/**
	 * Preference store singleton that supplies view options, refresh timing and the
	 * background-check settings.
	 */
	private final EDPDesktopPreferenceStore m_edpStore = EDPDesktopPreferenceStore.getInstance();
	/* ====== service end ====== */
	/** instance of color registry */
	private final ColorRegistry							m_colorRegistry;

  /**
   * Global actions created in init and handed to the workbench through getGlobalActionByID.
   * destroyGlobalActions sets them back to null.
   */
  private Action                             m_RefreshAction;
  private Action                             m_DuplicateDocAction;
  private Action                             m_SaveAsTmplAction;
  private Action                             m_SaveAndOpenNewAction;

  /**
   * Tool bar drop-down buttons. createToolbarArea gives each one a menu of actions and, for most
   * of them, a default action.
   */
  private DropDownMenuAction                 m_AddDropDownAction;
  private DropDownMenuAction                 m_DeleteDropDownAction;
  private DropDownMenuAction                 m_MoveDropDownAction;
  private DropDownMenuAction                 m_PasteDropDownAction;
  private DropDownMenuAction                 m_FindFilterDropDownAction;
  private DropDownMenuAction                 m_AttachmentDropDownAction;
  private DropDownMenuAction                 m_ViewOptionsDropDownAction;

  /**
   * Selection-dependent actions shared between the tool bar menus and the tree popup.
   * updateEditorActions recomputes all of them on every selection change.
   */
  private AbstractEditorAction               m_AddElementAction;
  private AbstractEditorAction               m_CreateEmptyAction;
  private AbstractEditorAction               m_RecursiveCreateEmptyAction;
  private AbstractEditorAction               m_BatchAddElementAction;
  private AbstractEditorAction               m_AddSelectedElementAction;
  private AbstractEditorAction               m_DeleteSelectedGroupAction;
  private AbstractEditorAction               m_RemoveEmptyAction;
  private AbstractEditorAction               m_CutAction;
  private AbstractEditorAction               m_CopyAction;
  private AbstractEditorAction               m_CopyValueAction;
  private AbstractEditorAction               m_PasteAction;
  private AbstractEditorAction               m_PasteElementAsChildAction;
  private AbstractEditorAction               m_PasteElementAfterAction;
  private AbstractEditorAction               m_PasteElementBeforeAction;
  private AbstractEditorAction               m_PasteElementReplaceAction;
  private AbstractEditorAction               m_CutAndAddNodeAboveAction;
  private AbstractEditorAction               m_CutAndAddNodeBelowAction;
  private AbstractEditorAction               m_CutAndAddNodeFirstAction;
  private AbstractEditorAction               m_CutAndAddNodeLastAction;
  private AbstractEditorAction               m_FindFilterAction;
  private AbstractEditorAction               m_CancelFilterAction;

  private AbstractEditorAction               m_EditAttachmentExternalAction;
  private AbstractEditorAction               m_OpenAttachmentExternalAction;
  private AbstractEditorAction               m_DownloadAttachmentAction;

  private OpenDetailEditorAction             m_OpenDetailEditorAction;

  private AbstractEditorAction               m_ExpandAllAction;
  private AbstractEditorAction               m_CollapseAllAction;
  private AbstractEditorAction               m_ShowTechnicalNameColAction;
  private AbstractEditorAction               m_ShowAspectDescAction;
  private AbstractEditorAction               m_ShowActionLabelsAction;
	/** toolbar manager for toolbar on editor */
	private ToolBarManager									m_tbmDocContent;
	/** structured document tree */
	private Grid											m_tree													= null;
	/** tree viewer, which belongs to the tree */
	private CustomGridTreeViewer			m_viewer												= null;
	/** the <code>GridViewerColumn</code> value column */
	private GridViewerColumn					m_ValueColumn										= null;
  private GridViewerColumn                   m_IconColumn          = null;
	/** the <code>GridViewerColumn</code> technical name column */
	private GridViewerColumn					m_TechnicalNameColumn						= null;
  private GridViewerColumn                   m_AttributeColumn     = null;
  private GridViewerColumn                   m_ProblemsColumn      = null;
    
    /**
     * Cursor shown while hovering over a link
     * 
     */
    private Cursor m_HyperlinkCursor = null;
	/** the <code>EditingSupport</code> of the value column */
	private StructuredDocumentEditingSupport	m_VESupport= null;

  private StructuredDocumentLabelColumnLabelProvider m_LabelColumnLabelProvider;

  private StructuredDocumentTechnicalNamesColumnLabelProvider m_TechnameColumnLabelProvider;

  private StructuredDocumentIconColumnLabelProvider m_IconColumnLabelProvider;
	/** the <code>CellLabelProvider</code> of the value column */
	private StructuredDocumentValueColumnLabelProvider	m_ValueColumnLabelProvider;

  private StructuredDocumentProblemsColumnLabelProvider m_ProblemsColumnLabelProvider;
	private boolean m_bIsEditable = false;

  /**
   * True while another editor on the page shows an equal input. It forces read-only mode and
   * selects the matching info-bar message.
   */
  private boolean                            m_bSameDocumentOpenInOtherEditor = false;

  /**
   * Raw dirty flag. isDirty reports it only while the editor is editable.
   */
  private boolean                            m_bIsDirty;

	/** Does this document contains the initial outgoing document (i.e. the document that was loaded when this editor was instantiated)? */
	private boolean m_bIsContainsInitialDoc;

	/** flag to control whether document is automatically refreshed in case of new version on server */
	private boolean m_bAutoRefresh = true;
	/**
	 * Wait in milliseconds before each auto-refresh attempt after a save. 4000 applies only until
	 * initPreferenceSettings reads the preference.
	 */
	private int m_iRefreshDelay = 4000;
	/**
	 * Number of reload attempts in autoRefreshDoc before the user is asked how to go on.
	 */
	private int m_iMaxTries = 2;

	/** the tray notification of automatic reloads, one for the editor so that its tooltip is reused */
	private TrayTooltipNotification m_ReloadNotification;

  /**
   * Callback supplied by filter. cancelFiltering notifies it so the search UI can update.
   */
  private IFilterCallback                    m_FilterCallback      = null;

  private Label                              m_lblTitle;
  private Label                              m_lblSubTitleKey;
  private Label                              m_lblSubTitleDetails;
	/** toolbar item for switching editmode and info-mode */
	private ActionContributionItem	m_itmEditSwitch;
  private ActionContributionItem             m_itmDocListA;
  private ActionContributionItem             m_itmDocListB;
  private ActionContributionItem             m_itmDocListC;
  private ActionContributionItem             m_itmDocListD;
  private ActionContributionItem             m_itmDocListE;

  private ToolBarManager                     m_tbmBanner;
	private ActionContributionItem m_itemCopyValue;

	// The labels for the info row above the HTML view
	private Label 										m_labelElementDesc;
	
	/**
	 * Icon für Tooltip
	 * 
	 */
	private Label m_lblIconForToolTip;
	/** composite to hold form to message label */
	private Composite								m_cmpMessage;
	/** label to show document messages */
	private Label													m_lblMessage;
	/** composite to show a information, that this file is not visible for user */
	private Composite								m_NotVisibleComposite;

  private Composite                          m_cmpBodyArea;
  private StackLayout                        m_slBodyArea;
	private Composite								m_parentComposite;								// Root-Composite
  private Composite                          m_cmpContentArea;

  private Composite                          m_cmpInfoRow;

  private Composite                          m_cmpHTMLViewArea;

	/** The HTML view controller */
	private StructuredDocumentHTMLView m_HTMLView;

	/** Indicates if this editor has been disposed */
	private boolean m_bDisposed = false;

  private EventHandler                       m_CustomEvtHandler;

  /**
   * Event-broker subscriptions made in createPartControl. All of them feed CustomEventHandler, and
   * dispose unregisters each one.
   */
  private ServiceRegistration<?>             m_srIdentifyDoc;
  private ServiceRegistration<?>             m_srUpdateLockState;
  private ServiceRegistration<?>             m_srRestoredDoc;
  private ServiceRegistration<?>             m_srEditorClosed;
  private ServiceRegistration<?>             m_srUploadJob;
  private ServiceRegistration<?>             m_srDeleteDoc;

  /**
   * Gate for upload-finished events. At count 0 such an event for this document triggers a
   * refresh. handleSaveValidDocument sets it to 1 and counts it down only when a refresh is wanted
   * and the document has a number; otherwise uploads stay ignored until the next save.
   */
  private CountDownLatch                     m_cntDownLatchUpload;
  /** Root DID before the last save or restore that awaits its refresh; autoRefreshDoc takes it. */
  private String                             m_strDIDBeforeSave;

  private Button                             m_btnRestoreAction;
  private Button                             m_btnSaveInDB;
  private Button                             m_btnSaveAsDraft;

	/**
	 * Plain listener lists without duplicate checks. Each notify method walks its list in
	 * registration order on the calling thread.
	 */
	private final List<IEditorViewChangedListener>		m_editorViewChangedListeners				= new ArrayList<IEditorViewChangedListener>();
	private final List<IAttachmentsChangedListener>		m_attachmentsChangedListeners				= new ArrayList<IAttachmentsChangedListener>();
	private final List<IAttachmentNodeModifiedListener>	m_attachmentNodeModifiedListeners			= new ArrayList<IAttachmentNodeModifiedListener>();

	/** Current search configuration */
	private SearchConfiguration m_searchConfiguration;

	/**
	 * Flag to indicate if the current document is reloaded by this document editor
	 * right now.
	 */
	private boolean m_bIsReloadingDoc;

  /**
   * Background DID-check thread. A new thread is started only when none exists or the previous one
   * has ended.
   */
  private CheckDocumentChangedMonitorThread  m_DocumentChangeMonitorThread;

    /**
     * Sleep between background checks, in milliseconds (the preference in seconds × 1000).
     */
    private int m_iDocumentChangeMonitorSleepInterval;
	/**
	 * Cached membership of this document in each custom document list; the history list is never
	 * stored. A missing key means unknown, and the toggle then shows no icon or tooltip.
	 */
	private final Map<DocListKey, Boolean>     m_docListStates;

  /**
   * Runs on the UI thread: the hand cursor is created for Display.getCurrent(). The upload latch
   * starts at 0, so upload-finished events refresh this editor until a save re-arms the latch.
   */
  public StructuredDocumentEditor()
  {
    super();
    m_BndlRsrcManager = new BundleResourceManager("com.prironix.edp.desktop.core");
    // Cursor for link-like value cells. mouseMove sets it, and dispose disposes it.
    m_HyperlinkCursor = new Cursor(Display.getCurrent(), SWT.CURSOR_HAND);
    m_DisposeListener = new Vector<>();
    m_CustomEvtHandler = new CustomEventHandler();

    final IThemeManager aThemeManager = PlatformUI.getWorkbench().getThemeManager();
    final ITheme aTheme = aThemeManager.getCurrentTheme();
    m_colorRegistry = aTheme.getColorRegistry();
    m_bSameDocumentOpenInOtherEditor = false;

    // A count of 0 lets handleDocUploadSwedishedEvent act on uploads made before any save in this
    // editor.
    m_cntDownLatchUpload = new CountDownLatch(0);

    m_docListStates = new HashMap<>();
  }

  /**
   * Assumes an EDPGenericEditorInput. True only for documents that come from the database.
   */
  public boolean isBrowseAble()
  {
    EDPGenericEditorInput aEditorInput = (EDPGenericEditorInput) getEditorInput();
    IEDPDocument aDoc = aEditorInput.getDocument();
    if (!aDoc.hasDatabaseOrigin())
      return false;
    else
      return true;
  }

  /**
   * Core save shared by every save path. bFinal asks for a final save through the SaveType
   * dispatch; false saves a draft. If the document is the latest database version and not locked
   * by this user, a final save first re-runs the keep-alive to refresh the lock. If the lock is
   * still foreign, the user can fall back to a draft (bFinal becomes false) or abort, which
   * returns false before the dirty flag is touched. EVENT_EDITOR_CHANGED is posted only on
   * success.
   */
  private boolean save(boolean bFinal, SaveType saveType)
  {
    IEDPDocument myDoc = getMyDocument();
    if (myDoc == null)
      return false;


    boolean bSaved = false;
    // Computed before saving. The block after setDirty compares it with the state after the save.
    boolean bDatabaseDoc = isLatestDatabaseDocument();
    boolean bLockedByMe = myDoc.getLockStatus() == LockStatus.lsMyLock;
    if (bFinal && bDatabaseDoc && !bLockedByMe)
    {
      //refresh the lock state, the lock may have been regained
      KeepAliveManager.getInstance().runKeepAliveCore();
      bLockedByMe = myDoc.getLockStatus() == LockStatus.lsMyLock;
      // The question's yes answer means "save as draft instead"; no abandons the save with the
      // editor still dirty.
      if (!bLockedByMe)
      {
        //message about this
        final boolean bSaveAsDraft = SsyMessageDialog.openQuestion(this.getSite().getShell(), Messages.getInstance()
            .getStaticText("StructuredDocumentEditor_dialogtitle_savefailedbylock"),
            Messages.getInstance().getStaticText("StructuredDocumentEditor_dialogmessage_savefailedbylock"));
        if (!bSaveAsDraft)
          return false;

        // From here on the draft branch is taken, so no history entry and no local-history record
        // are written for this save.
        bFinal = false; // not saved into db
      }
      // else we can allow the save

    }

    try
    {
      //check opened attachments and cancel if at least one edited attachment is still opened
      final boolean bCanSave = !AttachmentActionsManager.getInstance().checkOpenHandlesOnEditedAttachments(myDoc);
      // An edited attachment still open in an external program blocks the save: an error is shown
      // and bSaved stays false.
      if(bCanSave)
      {
        if (bFinal)
        {
          saveProcessDependingOnSaveType(saveType, myDoc);
        }
        else
        {
          // Draft branch. changeSelectionSourceFromEditor marks the input as DRAFT only when
          // saveType is SAVE_DRAFT. A draft forced by a lost lock under another save type sets the
          // OTHER source instead.
          EditorFactoryRegistry.getInstance().getDocumentFactory(myDoc.getFactoryID())
              .saveAsDraft(myDoc);
          changeSelectionSourceFromEditor(saveType);
        }
        // Whether refresh is enabled depends on the document's origin, which a save can change, so
        // it is recomputed after each save.
        updateRefreshAction();
        bSaved = true;
      }
      else
      {
        SsyMessageDialog.openError(this.getSite().getShell(), Messages.getInstance()
          .getStaticText("StructuredDocumentEditor_dialogtitle_savefailed"),
          Messages.getInstance().getStaticText("StructuredDocumentEditor_dialogmessage_savefailed_openAttachments"));
      }
    }
    catch (EDPDesktopService.UserCanceledException uce)
    {
      // A cancel by the user shows nothing. The document stays dirty through setDirty below.
      bSaved = false;
    }
    catch (TimeoutException toe)
    {
      // A timeout is reported with the low-disc-space dialog, including the document's type and
      // number.
      bSaved = false;
      LOGGER.error("Beim Speichern eines Dokuments ist ein Fehler aufgetreten.", toe);
      ErrorDialogues.showUnableToSaveDocumentDueToLowDiscSpace(myDoc.getDocTypeDocNumber().getDocType(), myDoc
          .getDocTypeDocNumber().getDocNumber());
    }
    catch (Exception ex)
    {
      bSaved = false;
      LOGGER.error("Beim Speichern eines Dokuments ist ein Fehler aufgetreten.", ex);
      ErrorDialogues.showUnableToSaveDocumentDueToException(myDoc.getDocTypeDocNumber().getDocType(), myDoc
          .getDocTypeDocNumber().getDocNumber(), ex);
    }

    // Reached on every outcome except the lock abort. Success clears dirty and failure or cancel
    // sets it. PROP_DIRTY fires only when the flag actually flips.
    setDirty(!bSaved, null);
    // Documents that close on save (serial documents per the message keys) get an information
    // dialog, but only for a final save.
    if (bSaved && (myDoc.closeEditorOnSave()))
    {
      if (bFinal)
      {
        SsyMessageDialog.openInformation(this.getSite().getShell(), Messages.getInstance().getStaticText(
            "StructuredDocumentEditor_dialogtitle_serialdocsaved"), Messages.getInstance().getStaticText(
            "StructuredDocumentEditor_dialogmessage_serialdocsaved"));
      }
    }
    else
    {
      if (bSaved)
      {
        boolean bDocNumberAvailable = !myDoc.getDocTypeDocNumber().getDocNumber().isEmpty();
        // bDatabaseDoc was false before the save. If the document now has a number, the keep-alive
        // runs again so the lock state matches the stored document.
        if (!bDatabaseDoc && bDocNumberAvailable)
        {
          //the doc has been saved to database and is no longer draft
          KeepAliveManager.getInstance().runKeepAliveCore();
        }
      }
    }

    if (bSaved)
      EventBrokerManager.getInstance().getEventBroker().postEvent(EVENT_EDITOR_CHANGED, null);

    return bSaved;
  }

	/**
	 * Final-save dispatch by SaveType ordinal. Case 0 keeps a draft-origin document a draft and
	 * otherwise uploads it as final. Cases 1 and 3 always upload as final, and case 2 always saves
	 * a draft. Each final upload is followed by a history entry and a local-history record, and
	 * only cases 1 and 2 change the selection source. Factory exceptions propagate to save(),
	 * which reports them.
	 */
	private void saveProcessDependingOnSaveType(SaveType saveType, IEDPDocument myDoc) throws Exception {
		// the cases follow the declaration order of SaveType
		switch (saveType.ordinal()) {
		case 0:
			if (myDoc.hasDraftOrigin()) {
				EditorFactoryRegistry.getInstance().getDocumentFactory(myDoc.getFactoryID()).saveAsDraft(myDoc);
			} else {
				EditorFactoryRegistry.getInstance().getDocumentFactory(myDoc.getFactoryID()).saveAsFinal(myDoc, UploadMode.USER);
				addDocumentToHistory();
				recordInLocalHistory(true);
			}
			break;
		case 1:
			EditorFactoryRegistry.getInstance().getDocumentFactory(myDoc.getFactoryID()).saveAsFinal(myDoc, UploadMode.USER);
			addDocumentToHistory();
			recordInLocalHistory(true);

			changeSelectionSourceFromEditor(saveType);
			break;
		case 2:
			EditorFactoryRegistry.getInstance().getDocumentFactory(myDoc.getFactoryID()).saveAsDraft(myDoc);
			changeSelectionSourceFromEditor(saveType);
			break;
		case 3:
			EditorFactoryRegistry.getInstance().getDocumentFactory(myDoc.getFactoryID()).saveAsFinal(myDoc, UploadMode.USER);
			addDocumentToHistory();
			recordInLocalHistory(true);
			break;
		default:
			break;
		}

		// update status of the refresh action after each save. If
		// the save process results in a new document DID then the
		// action should be disabled
		updateRefreshAction();
	}

	/**
	 * Changes the selection source in the representing EDPGenericEditorInput
	 *
	 * @param saveType The save type that was used
	 */
	private void changeSelectionSourceFromEditor(SaveType saveType) {
		// Only EDPGenericEditorInput carries a selection source; other inputs are left alone.
		// PROP_TITLE is fired so the tab image, which getTitleImage derives from the source, is
		// read again.
		IEditorInput input = getEditorInput();
		if (input instanceof EDPGenericEditorInput) {
			final EDPGenericEditorInput edpInput = (EDPGenericEditorInput) input;

			if (saveType == SaveType.SAVE_DRAFT) {
				edpInput.setEditorSource(EDPDocumentSelectionSource.DRAFT);

				firePropertyChange(PROP_TITLE);

				final IEvaluationService evaluationService = getSite().getService(IEvaluationService.class);

				// Asks the evaluation service to re-evaluate expressions that use this property
				// tester id, because the draft state just changed.
				evaluationService.requestEvaluation("com.prironix.edp.desktop.SaveAsDraftVisibleTester.test"); //$NON-NLS-1$

			} else {
				edpInput.setEditorSource(EDPDocumentSelectionSource.OTHER);

				firePropertyChange(PROP_TITLE);
			}
		}
	}

	/**
	 * Saves the document with the generic save type.
	 */
	public void forceSave() {
		doSave(null, true, SaveType.GENERIC_SAVE);
	}

	// The given monitor is not used; a progress dialog is opened instead.
	@Override
	public void doSave(IProgressMonitor monitor) {
		doSave(null, true, SaveType.GENERIC_SAVE);
	}

	/**
	 * Saves this {@link IEditorPart}
	 *
	 * @param monitor
	 *                           The IProgressMonitor, or <code>null</code> to show
	 *                           a progress dialog
	 *
	 * @param bRefreshAfterSave
	 *                           Flag to indicate if a refresh should be done after
	 *                           the save process
	 *
	 * @param saveType
	 *                           The type of the save process
	 *
	 * @return true if the document was saved
	 */
	public boolean doSave(IProgressMonitor monitor, boolean bRefreshAfterSave, SaveType saveType) {
		// If the document is not editable we can't save anything !!!
		if (!isEditable()) {
			// Read-only editors (duplicate input, missing rights, foreign lock) never save and
			// report false.
			return false;
		}

		// Without a caller monitor a progress dialog supplies one. When the workbench
		// RUN_IN_BACKGROUND preference is set, the dialog is only created and never opened, so no
		// window appears but its monitor still works.
		ProgressMonitorDialog pmd = null;
		final IProgressMonitor doSaveMonitor;

		if (monitor == null) {
			pmd = new ProgressMonitorDialog(getEditorSite().getShell());
			if (WorkbenchPlugin.getDefault().getPreferenceStore().getBoolean("RUN_IN_BACKGROUND")) { //$NON-NLS-1$
				pmd.create();
			} else {
				pmd.open();
			}

			doSaveMonitor = pmd.getProgressMonitor();
		} else {
			doSaveMonitor = monitor;
		}

		boolean bSaved = false;
		doSaveMonitor.beginTask(Messages.getInstance().getStaticText("StructuredDocumentEditor_progressmonitor_dosave"), //$NON-NLS-1$
				IProgressMonitor.UNKNOWN);

		// Every return inside the try, including the early aborts, passes through the finally
		// block, so the monitor is always finished and the dialog closed.
		try {
			// apply the value of the cell currently being edited
			cancelEditing(true);

			// If there are still any linked open (dirty) detail editors
			// we must not save
			if (hasOpenLinkedDetailEditors(true)) {
				// A caller's monitor is cancelled so the caller can tell an abort from a failure.
				// The user is then warned and taken to a linked editor.
				if (monitor != null) {
					monitor.setCanceled(true);
				}
				handleDirtyOpenLinkedDetailEditorsEncountered();
				return false;
			}

			// Get document and check DID
			EDPGenericEditorInput editorInput = (EDPGenericEditorInput) getEditorInput();
			// The input reports a DID on the server different from the loaded one. Only database
			// documents ask, and an answer other than "save anyway" aborts the save.
			if (editorInput.checkDIDChanged() && getMyDocument().hasDatabaseOrigin()) {
				final boolean bContinue = handleDocumentChangedOnServerSave();
				if (!bContinue) {
					return false;
				}
			}

			// Activates this editor before saving
			getSite().getWorkbenchWindow().getActivePage().activate(this);

			// Save with respect to the current state
			if (getMyDocument().isValid()) {
				// isValid chooses between a final save and the path for invalid documents, which
				// can at most produce a draft.
				bSaved = handleSaveValidDocument(bRefreshAfterSave, saveType);
			} else {
				bSaved = handleSaveInvalidDocument(monitor, saveType);
			}
		} finally {
			doSaveMonitor.done();
			if (pmd != null) {
				pmd.close();
			}
		}

		return bSaved;
	}

	/**
	 * Handles the save of a valid document
	 *
	 * @param bRefreshAfterSave
	 * @param saveType
	 * @return
	 */
	private boolean handleSaveValidDocument(final boolean bRefreshAfterSave, final SaveType saveType) {
		// save(true, …) can still end as a draft if the lock was lost. Either way, success arms
		// the upload latch at 1.
		boolean bSaved = save(true, saveType);

		// Only do the following actions, if the document has been saved successfully
		if (bSaved) {
			m_cntDownLatchUpload = new CountDownLatch(1);

			boolean bClosed = false;

			// Closes without a second save prompt. closeEditor returns false if the close did not
			// happen.
			if (getMyDocument().closeEditorOnSave()) {
				bClosed = this.getSite().getPage().closeEditor(this, false);
			}

			// Only a still-open editor that wants a refresh and whose document now has a number
			// records the DID from before the upload for autoRefreshDoc and releases the latch.
			// Otherwise the latch stays at 1, and upload-finished events for this document are
			// ignored.
			if (!bClosed && bRefreshAfterSave) {
				if (!getMyDocument().getDocTypeDocNumber().getDocNumber().isEmpty()) {
					m_strDIDBeforeSave = getMyDocument().getRootDID();
					m_cntDownLatchUpload.countDown();
				}
			}
		}

		return bSaved;
	}

	/**
	 * Handles the save of an invalid document
	 *
	 * @param monitor
	 * @param saveType
	 * @return
	 */
	private boolean handleSaveInvalidDocument(final IProgressMonitor monitor, final SaveType saveType) {
		// the cases follow the declaration order of SaveType
		switch (saveType.ordinal()) {
		// Invalid documents are never uploaded as final. Cases 0 and 3 save draft-origin documents
		// silently as drafts, refuse merge documents and ask for the rest. Case 1 refuses
		// draft-origin documents and asks for the others. Case 2 is a plain draft save.
		case 0:
		case 3:
			if (getMyDocument().hasDraftOrigin()) {
				return save(false, SaveType.SAVE_DRAFT);
			} else {
				// merge docs cannot be saved as draft
				if (isMergeDoc()) {
					SsyMessageDialog.openWarning(Display.getDefault().getActiveShell(),
							Messages.getInstance().getStaticText("StructuredDocumentEditor_dialogtitle_cannotsaveinvaliddoc"), //$NON-NLS-1$
							Messages.getInstance().getStaticText("StructuredDocumentEditor_dialogmessage_cannotsaveinvalidmergeddoc")); //$NON-NLS-1$

					return false;
				} else {
					return confirmSaveDocumentAsDraft(monitor);
				}
			}

		case 1:
			if (getMyDocument().hasDraftOrigin()) {
				SsyMessageDialog.openWarning(Display.getDefault().getActiveShell(),
						Messages.getInstance().getStaticText("StructuredDocumentEditor_dialogtitle_cannotsaveinvaliddoc"), //$NON-NLS-1$
						Messages.getInstance().getStaticText("StructuredDocumentEditor_dialogmessage_cannotsaveinvaliddraft")); //$NON-NLS-1$
				return false;
			} else {
				return confirmSaveDocumentAsDraft(monitor);
			}

		case 2:
			return save(false, SaveType.SAVE_DRAFT);

		default:
			StructuredDocumentEditor.LOGGER.error("Unbekannter Speichertyp: " + saveType.name()); //$NON-NLS-1$
			return false;
		}
	}

	/**
	 * Method to check, if the document was created by the merge doc factory
	 *
	 * @return
	 */
	private boolean isMergeDoc() {
		// Compares the factory id with the merge-document factory id, ignoring case. It has the
		// same value as FACTORYID_APS_MERGEDOC.
		if (getMyDocument().getFactoryID().equalsIgnoreCase("aps.mergedoc")) { //$NON-NLS-1$
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Asks the user whether this file should be saved as draft
	 *
	 * @param monitor
	 * @return
	 */
	private boolean confirmSaveDocumentAsDraft(final IProgressMonitor monitor) {
		// The dialog's own getReturnCode gives the pressed button id: 0 yes, 1 cancel, 3 no.
		// Closing the window without a button leaves the initial CANCEL_ID, which is handled like
		// Cancel.
		SaveDocumentAsDraftdDialog dialog = new SaveDocumentAsDraftdDialog(Display.getDefault().getActiveShell());
		dialog.open();

		switch (dialog.getReturnCode()) {
		case 0:
			// save as draft
			return save(false, SaveType.SAVE_DRAFT);
		case 1:
			// cancel: a passed monitor is canceled as well
			if (monitor != null) {
				monitor.setCanceled(true);
			}
			return false;
		// No ends the save without cancelling the caller's monitor, unlike Cancel or any unknown
		// code.
		case 3:
			// finish without saving
			return false;
		default:
			if (monitor != null) {
				monitor.setCanceled(true);
			}

			return false;
		}
	}

	/**
	 * Automatic refresh after save. Refreshes the document and restores the
	 * selection and the expanded states on success.
	 */
	private void refreshDocAndRestoreSelectionAndExpandedStatesOnSuccess() {
		// Selection and expansion are captured before the reload because the reload replaces every
		// node object. restoreExpandedStatesAndSelection maps them back by path, but only when the
		// DID really changed.
		final IEDNode selectedElement = getSelectedElement();
		final IEDNode[] expandedElements = getExpandedElements();

		final boolean bAutoRefreshSuccessful = autoRefreshDoc();

		// Only if refresh was successful, restore selection and expanded states
		if (bAutoRefreshSuccessful) {
			restoreExpandedStatesAndSelection(selectedElement, expandedElements);
		}
	}

	/**
	 * Determines if there are linked open detail editors.
	 *
	 * @param bJustDirty If set to false all open linked detail editors are
	 *                   considered. If set to true only dirty detail editors are
	 *                   taken into account.
	 *
	 * @return
	 */
	public boolean hasOpenLinkedDetailEditors(boolean bJustDirty) {
		// Walks every editor on the page. getPart(true) restores editors that have not been
		// instantiated yet, so their link can be checked. With bJustDirty false the first linked
		// editor returns true; with true only a dirty linked editor does.
		IEditorReference[] partRefs = getSite().getPage().getEditorReferences();
		for (IEditorReference curPartRef : partRefs) {
			IWorkbenchPart curPart = curPartRef.getPart(true);
			if (curPart instanceof ILinkEditor) {
				ILinkEditor linkEditor = (ILinkEditor) curPart;
				if (linkEditor.isLinkEditor(this)) {
					if (!bJustDirty) {
						return true;
					}

					if (linkEditor.isDirty()) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Closes all linked opened detail editors.
	 */
	public void closeLinkedDetailEditors() {
		// The page is null after dispose, when the site has been swapped for EmptyEditorSite.
		// Linked editors are closed without a save prompt, so their unsaved changes are lost.
		IWorkbenchPage page = getSite().getPage();
		if (page == null) {
			return;
		}

		IEditorReference[] partRefs = page.getEditorReferences();
		for (IEditorReference curPartRef : partRefs) {
			IWorkbenchPart curPart = curPartRef.getPart(true);
			if (curPart instanceof ILinkEditor) {
				ILinkEditor linkEditor = (ILinkEditor) curPart;
				if (linkEditor.isLinkEditor(this)) {
					getSite().getPage().closeEditor(curPartRef.getEditor(false), false);
				}
			}
		}
	}

	/**
	 * Handles the detection of open dirty detail editors showing a user prompt.
	 */
	public void handleDirtyOpenLinkedDetailEditorsEncountered() {
		// Activates the first linked editor found, which need not be the dirty one. If none is
		// found, null is passed to activate.
		SsyMessageDialog.openWarning(getSite().getShell(),
				Messages.getInstance().getStaticText("StructuredDocumentEditor_dialogtitle_opendetaileditors"), //$NON-NLS-1$
				Messages.getInstance().getStaticText("StructuredDocumentEditor_dialogmessage_opendetaileditors")); //$NON-NLS-1$
		getSite().getPage().activate(getFirstOpenLinkedDetailEditor());
	}

	/**
	 * @return The first open linked detail editor, if found.
	 */
	private IEditorPart getFirstOpenLinkedDetailEditor() {
		IEditorPart detailEditor = null;

		IEditorReference[] partRefs = getSite().getPage().getEditorReferences();
		// The loop stops at the first linked editor because detailEditor is no longer null.
		for (int iIndex = 0; detailEditor == null && iIndex < partRefs.length; iIndex++) {
			IEditorReference curPartRef = partRefs[iIndex];
			IWorkbenchPart curPart = curPartRef.getPart(true);
			if (curPart instanceof ILinkEditor) {
				ILinkEditor linkEditor = (ILinkEditor) curPart;
				if (linkEditor.isLinkEditor(this)) {
					detailEditor = (IEditorPart) linkEditor;
				}
			}
		}

		return detailEditor;
	}

	/**
	 * Never offered, because isSaveAsAllowed returns false.
	 */
	@Override
	public void doSaveAs() {
		// does nothing
	}

	/**
	 * Automatic refresh of the edited document by loading the document from
	 * backend. If the last try fails, a dialog asks the user whether to retry,
	 * close the editor or save the document as draft.
	 *
	 * @return true if the document DID changed
	 */
	private boolean autoRefreshDoc() {
		IEDPDocument doc = getMyDocument();

		if (doc == null) {
			return false;
		}

		// After a save or restore the DID from before its upload: the background check may have
		// reloaded the new version already.
		String strOldDID = m_strDIDBeforeSave != null ? m_strDIDBeforeSave : doc.getRootDID();
		// The stored pre-save DID is consumed once. A later refresh without a new save compares
		// with the DID current at that time.
		m_strDIDBeforeSave = null;

		boolean bChanged = false;

		// With auto-refresh switched off, nothing is reloaded and false is returned.
		if (m_bAutoRefresh) {
			// While this is true, the background monitor thread skips its DID checks so it does
			// not reload at the same time.
			m_bIsReloadingDoc = true;
			// Example with m_iMaxTries 2: try 1 fails quietly and try 2 fails and shows the
			// dialog. Retry decrements iTries to 1 and the loop raises it back to 2, so each
			// further failure asks again. Close or Save as Draft leave iTries at 2, which ends the
			// loop with bChanged false.
			for (int iTries = 1; !bChanged && iTries <= m_iMaxTries; iTries++) {
				// Sleeps m_iRefreshDelay ms on the UI thread under a busy cursor before each
				// attempt.
				this.showBusyRefreshing();

				// Close linked editors before refreshing the document
				this.closeLinkedDetailEditors();

				// A document that already differs from strOldDID counts as refreshed.
				boolean bUpdateSuccessful = this.updateMyDocument(false, true) || this.documentChangeSuccessful(strOldDID);
				// If no document is left after the attempt, the failure branch shows no dialog.
				boolean bMyDocumentStillAvailable = this.getMyDocument() != null;
				if (!bUpdateSuccessful) {
					if (bMyDocumentStillAvailable) {
						// Here we have to decide how to handle the issue
						if (iTries >= m_iMaxTries) {
							RefreshAfterSaveFailedQuestionDialog saveFailedDialog = new RefreshAfterSaveFailedQuestionDialog(
									getEditorSite().getShell());

							int iReturnCode = saveFailedDialog.open();
							switch (iReturnCode) {
							case RefreshAfterSaveFailedQuestionDialog.BUTTON_ID_REPEAT_SAVE:
								// "Retry" was selected
								iTries--;
								break;
							case RefreshAfterSaveFailedQuestionDialog.BUTTON_ID_CLOSE_DOC:
								// "Close" was selected
								this.closeEditor(false);
								break;
							case RefreshAfterSaveFailedQuestionDialog.BUTTON_ID_SAVE_AS_DRAFT:
								// "Save as Draft" was selected
								save(false, SaveType.SAVE_DRAFT);
								break;
							default:
								// Really weird, but lets make another try counter
								iTries--;
							}
						}
					}
				}

				if (bUpdateSuccessful) {
					// The refresh counts as done only when the root DID now differs from
					// strOldDID. A reload that returns the same DID leaves bChanged false, and the
					// loop tries again while tries remain.
					bChanged = this.documentChangeSuccessful(strOldDID);

					// The background check starts only for documents that exist in the database
					// and only when the preference allows it.
					if (m_edpStore.getBackgroundDocumentChangeCheckEnabled() && getMyDocument().hasDatabaseOrigin()) {
						// Only start document change monitoring if we have a db
						// representation for our doc
						this.startCheckDocumentChangedMonitor();
					}
				}
			}

			m_bIsReloadingDoc = false;
		}

		return bChanged;
	}

	/**
	 * A restore hands over the DID from before its upload, so the upload's refresh compares with
	 * it whether the restored event or the refresh comes first.
	 */
	public void setDIDBeforeRestore(String strDID) {
		m_strDIDBeforeSave = strDID;
	}

	/*
	 * Returns true if the current document has a different DID than the given one.
	 */
	private boolean documentChangeSuccessful(String strOldDID) {
		// Compares DIDs ignoring case. Without a current document the answer is false. Example:
		// old "A1" and current "a1" count as unchanged.
		IEDPDocument curDoc = getMyDocument();
		if (curDoc != null) {
			String strCurDID = curDoc.getRootDID();
			if (!strOldDID.equalsIgnoreCase(strCurDID)) {
				return true;
			}
		}
		return false;
	}

	private void showBusyRefreshing() {
		// BusyIndicator runs the sleep on the calling UI thread, so the window does not process
		// events during the delay.
		BusyIndicator.showWhile(Display.getCurrent(), new Runnable() {
			@Override
			public void run() {
				try {
					// lets wait for a configurable time before refreshing the new document
					Thread.sleep(m_iRefreshDelay);
				} catch (Exception e) {
					// ignore
				}
			}
		});
	}

	/**
	 * Checks if the input is opened in more than one editor. In that case the
	 * editor is switched to read-only mode.
	 *
	 * @param input
	 * @throws PartInitException
	 */
	private void checkForOpenEditorsWithSameInput(IEditorInput input) throws PartInitException {
		// Counts editors on the active window's page whose input is the very same object
		// (identity, not equals). This editor counts itself, so more than 1 means a duplicate. A
		// duplicate is told, made read-only and marked clean. Otherwise a document with neither
		// database nor draft origin starts dirty.
		int iExisting = 0;

		// count the editors with the same input
		IEditorReference[] editors = Activator.getDefault().getWorkbench().getActiveWorkbenchWindow()
				.getActivePage().getEditorReferences();
		for (int i = 0; i < editors.length; i++) {
			if (editors[i].getEditorInput() == input) {
				iExisting++;
			}
		}

		// alert the user
		if (iExisting > 1) {
			SsyMessageDialog.openInformation(Display.getCurrent().getActiveShell(),
					Messages.getInstance().getStaticText("StructuredDocumentEditor_dialogtitle_readonlymode"), //$NON-NLS-1$
					Messages.getInstance().getStaticText("StructuredDocumentEditor_dialogmessage_readonlymode")); //$NON-NLS-1$
			m_bIsEditable = false;
			setDirty(false, null);
		} else {
			// editor is dirty if the document has neither a database nor a draft origin
			boolean bDatabaseDoc = getMyDocument().hasDatabaseOrigin();
			boolean bDraftDoc = getMyDocument().hasDraftOrigin();

			setDirty(!bDatabaseDoc && !bDraftDoc ? true : isDirty(), null);
		}

		// Editability, banner, dashboard and message bar follow the decision just made.
		refreshControls();
	}

	/**
	 * Initializes the editor with the given site and input.
	 */
	@Override
	public void init(IEditorSite site, final IEditorInput input) throws PartInitException {
		// set site and input
		this.setSite(site);
		// setInput must come first. It attaches the document listener, records history and
		// refreshes controls, and every step below reads the document.
		setInput(input);

		// initialize global actions and preference settings
		initGlobalActions();
		// Refresh delay, auto-refresh, try count and monitor interval are read once here;
		// handlePreferenceChanged keeps them current afterwards.
		initPreferenceSettings();

		// Fill Factory Cache with detail editor factory information
		m_DetailEditorFactoryCache = new HashMap<>();

		// check for other editors with the same input
		checkForOpenEditorsWithSameInput(input);

		setPartName(input.getName());

		// Refresh all DocLists
		this.refreshDocListStates();

		// The site gets a separate provider that offers the "index" and "descriptor" information
		// for export. The editor itself also implements ISelectionProvider and answers with a DTDN
		// selection.
		StructuredDocumentEditorSelectionProvider selectionProvider = new StructuredDocumentEditorSelectionProvider(this,
				getAvailableDocumentInfos(), EDPDocumentSelectionSource.EDITOR,
				Messages.getInstance().getStaticText("StructuredDocumentEditor_selectionsource_label")); //$NON-NLS-1$
		site.setSelectionProvider(selectionProvider);
	}

	/**
	 * Returns the available document information this editor provides.
	 *
	 * @return list of available document information
	 */
	private List<ProvidedExportableInformation> getAvailableDocumentInfos() {
		// Two entries, each with an id, a localized label and the flag true.
		List<ProvidedExportableInformation> availableDocumentInfos = new ArrayList<>();
		availableDocumentInfos
				.add(new ProvidedExportableInformation("index", //$NON-NLS-1$
						Messages.getInstance().getStaticText("StructuredDocumentEditor_ProvidedExportableInformation_Index"), //$NON-NLS-1$
						true));
		availableDocumentInfos
				.add(new ProvidedExportableInformation("descriptor", //$NON-NLS-1$
						Messages.getInstance().getStaticText("StructuredDocumentEditor_ProvidedExportableInformation_Descriptor"), //$NON-NLS-1$
						true));
		return availableDocumentInfos;
	}

	@Override
	public Image getTitleImage() {

		// Precedence: merge documents get the template or merge icon; single EDPDocuments with a
		// template definition get the template icon; otherwise the icon follows the input's
		// selection source. Inputs of another type, or sources not listed, return null.
		final IEDPDocument edpDoc = getMyDocument();

		if (edpDoc.getFactoryID().equalsIgnoreCase("aps.mergedoc")) { //$NON-NLS-1$
			if (edpDoc.getMyDefinition().isTemplateDocDef()) {
				return EDPImageRegistry.getInstance().getImage("document_editor_template");//$NON-NLS-1$
			} else {
				return EDPImageRegistry.getInstance().getImage("document_editor_mergedoc");//$NON-NLS-1$
			}
		} else if (edpDoc instanceof EDPDocument) {
			EDPDocument edpDocument = (EDPDocument) edpDoc;
			if (edpDocument.getMyDefinition().isTemplateDocDef()) {
				return EDPImageRegistry.getInstance().getImage("document_editor_template");//$NON-NLS-1$
			}
		}

		IEditorInput input = getEditorInput();
		if (input instanceof EDPGenericEditorInput) {
			switch (((EDPGenericEditorInput) input).getEditorSource()) {
			case DRAFT:
				return EDPImageRegistry.getInstance().getImage("document_editor_draft");//$NON-NLS-1$
			case DOCLIST_CUSTOM_A:
				return EDPImageRegistry.getInstance().getImage("document_editor_docList_a");//$NON-NLS-1$
			case DOCLIST_CUSTOM_B:
				return EDPImageRegistry.getInstance().getImage("document_editor_docList_b");//$NON-NLS-1$
			case DOCLIST_CUSTOM_C:
				return EDPImageRegistry.getInstance().getImage("document_editor_docList_c");//$NON-NLS-1$
			case DOCLIST_CUSTOM_D:
				return EDPImageRegistry.getInstance().getImage("document_editor_docList_d");//$NON-NLS-1$
			case DOCLIST_CUSTOM_E:
				return EDPImageRegistry.getInstance().getImage("document_editor_docList_e");//$NON-NLS-1$
			case EDITOR:
				return EDPImageRegistry.getInstance().getImage("document_editor");//$NON-NLS-1$
			case DOCLIST_HISTORY:
				return EDPImageRegistry.getInstance().getImage("document_editor_docList_history");//$NON-NLS-1$
			case SEARCH_RESULTS:
				return EDPImageRegistry.getInstance().getImage("document_editor_searchResults");//$NON-NLS-1$
			default:
				break;
			}
		}

		return null;
	}

	/**
	 * Initializes all preference configured values.
	 */
	private void initPreferenceSettings() {

		// read preferences
		m_iRefreshDelay = m_edpStore.getEditorRefreshDelay();
		// Auto-refresh controls whether autoRefreshDoc reloads at all after a save. The try count
		// controls when the failure dialog appears.
		m_bAutoRefresh = m_edpStore.getEditorAutorefresh();
		m_iMaxTries = m_edpStore.getEditorMaxRefreshTries();

		this.updateDocumentChangeMonitorSleepInterval();
	}

	/**
	 * Refreshes the editor's controls.
	 */
	private void refreshControls() {
		// Editability is derived first because the banner, dashboard and message bar read
		// m_bIsEditable and m_bSameDocumentOpenInOtherEditor. The banner and message bar run
		// asynchronously and skip widgets that do not exist yet, so this also runs from init. The
		// closing generic property event makes the global actions recompute their enablement.
		updateEditability();
		refreshBannerArea();
		refreshHTMLView();
		updateMessageBar();

		// fire property changed events
		firePropertyChange(Integer.MAX_VALUE);
	}

	

	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}
	@Override
	public boolean isSaveOnCloseNeeded() {
		// Applies the open cell editor's value to the model before the workbench checks the dirty
		// state for its close prompt.
		cancelEditing(true);
		return super.isSaveOnCloseNeeded();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.part.WorkbenchPart#createPartControl(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	public void createPartControl(Composite parent) {
		m_parentComposite = parent;
		IContextService contextService = getSite().getService(IContextService.class);
		// Activates the editor's key-binding context for this part's site.
		contextService.activateContext("com.prironix.edp.desktop.core.structuredDocumentEditorContext"); //$NON-NLS-1$

		GridLayout glParent = new GridLayout();
		glParent.marginWidth = 0;
		glParent.marginHeight = 0;
		glParent.verticalSpacing = 0;
		glParent.numColumns = 1;
		parent.setLayout(glParent);

		// Banner, separator, notification bar and body are stacked in one column in this order.
		createBannerArea(parent);
		createHorizontalSeparator(parent, glParent.numColumns);
		createNotificationArea(parent);
		createBodyArea(parent);

		refreshBannerArea();
		
		// All subscriptions share CustomEventHandler, which dispatches by topic and ignores events
		// once the editor is disposed.
		m_srIdentifyDoc = EventBrokerManager.getInstance().getEventBroker().subscribe("com/prironix/edp/commons/edd/document/model/openDocument/identify", m_CustomEvtHandler); //$NON-NLS-1$
		m_srUpdateLockState = EventBrokerManager.getInstance().getEventBroker().subscribe("com/prironix/edp/commons/edd/session/lockState/update", m_CustomEvtHandler); //$NON-NLS-1$
		m_srRestoredDoc = EventBrokerManager.getInstance().getEventBroker().subscribe("event/document/restored", m_CustomEvtHandler); //$NON-NLS-1$
		m_srEditorClosed = EventBrokerManager.getInstance().getEventBroker().subscribe("com/prironix/aps/desktop/structuredDocumentEditor/part/closed", m_CustomEvtHandler); //$NON-NLS-1$
		m_srUploadJob = EventBrokerManager.getInstance().getEventBroker().subscribe("com/prironix/edp/desktop/uploadJob/uploadfinished", m_CustomEvtHandler); //$NON-NLS-1$
		m_srDeleteDoc = EventBrokerManager.getInstance().getEventBroker().subscribe("com/prironix/edp/desktop/documents/deleted", m_CustomEvtHandler); //$NON-NLS-1$
		// A part listener hears about every part on the page, so each callback checks which part
		// the event concerns.
		getSite().getPage().addPartListener(this);
		
		// Must follow createNotificationArea, which creates the restore, save-in-DB and
		// save-as-draft buttons wired here.
		addSelectionListenerForRestoreButton();
	}

	private void refreshBannerArea() {
		// Runs later on the UI thread. It does nothing if the title label does not exist yet or
		// has been disposed, or if there is no document. The subtitle key reads "<type> <number>,
		// " and the details come from getSubTitleDetails.
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				if (m_lblTitle == null || m_lblTitle.isDisposed())
					return;

				IEDPDocument myDoc = getMyDocument();
				if (myDoc == null)
					return;

				DTDN dtdn = myDoc.getDocTypeDocNumber();
				String strTitle = myDoc.getFullTitle();

				m_lblTitle.setText(getStrippedTitle(strTitle));
				m_lblSubTitleKey.setText(String.format("%s %s, ", //$NON-NLS-1$
						dtdn.getDocType(),
						dtdn.getDocNumber()));

				m_lblSubTitleDetails.setText(getSubTitleDetails(myDoc));

				// Three parents up from the title is the editor's root composite. The whole banner
				// is laid out again because text lengths change.
				m_lblTitle.getParent().getParent().getParent().layout(true, true);

				resetEditMode();

				refreshDocListStates();
				updateBannerToolbar();
			}
		});
	}
	
	private void addSelectionListenerForRestoreButton() {
		m_btnRestoreAction.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent evt) {
				final IEDPDocument doc = getMyDocument();

				boolean bExecute = true;
				// Called on the UI thread, where syncExec runs the runnable at once. It supplies a
				// DID and an editor reference that the restore uses.
				GetCurrentVersionDIDAndEditorRunnable runnable = new GetCurrentVersionDIDAndEditorRunnable(doc.getDocTypeDocNumber());
				Display.getDefault().syncExec(runnable);
				
				final String strDid = runnable.getDID();
				
				// With an editor reference, a dirty editor gets the special unsaved-changes
				// question and a clean one the generic confirmation; without one, the generic
				// confirmation. Any answer except yes stops the restore.
				if (runnable.getEditorReference() != null) {
					if (runnable.getEditorReference().isDirty()) {
						if (!SsyMessageDialog.openQuestionWithCancel(Display.getDefault().getActiveShell(),
								Messages.getInstance()
										.getStaticText("StructuredDocumentEditor_dialogtitle_restore_editorDirty"), //$NON-NLS-1$
								Messages.getInstance()
										.getStaticText("StructuredDocumentEditor_dialogmessage_restore_editorDirty"), //$NON-NLS-1$
								true)) {
							bExecute = false;
						}
					} else if (!SsyMessageDialog.openQuestionWithCancel(Display.getDefault().getActiveShell(),
							Messages.getInstance().getStaticText("Confirmdialog_title"), //$NON-NLS-1$
							Messages.getInstance().getStaticText("Confirmdialog_message"), //$NON-NLS-1$
							true)) {
						bExecute = false;
					}
				} else if (!SsyMessageDialog.openQuestionWithCancel(Display.getDefault().getActiveShell(),
						Messages.getInstance().getStaticText("Confirmdialog_title"), //$NON-NLS-1$
						Messages.getInstance().getStaticText("Confirmdialog_message"), //$NON-NLS-1$
						true)) {
					bExecute = false;
				}

				if (bExecute) {
					BusyIndicator.showWhile(Display.getDefault(), new Runnable() {
						public void run() {
							try {
								// The restore runs under a busy cursor on the UI thread. A false
								// result is reported as pending.
								boolean bSuccess = RestoreDocumentModel.getInstance().syncRestoreDocument(doc.getDocTypeDocNumber(), doc.getDocumentVersion(), strDid);
								if (!bSuccess) {
									SsyMessageDialog.openInformation(Display.getDefault().getActiveShell(), Messages
											.getInstance().getStaticText(
													"StructuredDocumentEditor_dialogtitle_restore_pending"), //$NON-NLS-1$
											Messages
													.getInstance()
													.getStaticText(
															"StructuredDocumentEditor_dialogmessage_restore_pending")); //$NON-NLS-1$
								}
							} catch (RestoreDocumentException e) {
								// Timeouts get the low-disc-space dialog; any other restore error
								// gets a generic error.
								if (IEDPDocumentFactory.isTimeoutException(e)) {
									ErrorDialogues.showUnableToSaveDocumentDueToLowDiscSpace(
											doc.getDocTypeDocNumber().getDocType(),
											doc.getDocTypeDocNumber().getDocNumber());
								} else {
									SsyMessageDialog.openError(
											Display.getDefault().getActiveShell(),
											Messages.getInstance().getStaticText(
													"StructuredDocumentEditor_dialogtitle_restore_error"), //$NON-NLS-1$
											Messages.getInstance().getStaticText(
													"StructuredDocumentEditor_dialogmessage_restore_error")); //$NON-NLS-1$
								}
							}
						}
					});
				}
			}
		});
		
		m_btnSaveInDB.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent selectionEvent) {
				// Save-in-DB goes through doSave with SAVE_DB; the auto-refresh preference decides
				// whether a refresh follows.
				handleSaveInDB();
			}
		});

		m_btnSaveAsDraft.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent draftEvent) {
				// Save-as-draft skips doSave and saves directly (see handleSaveAsDraft).
				handleSaveAsDraft();
			}
		});
	}

	/**
	 * Joins the trimmed non-blank lines of the title with "; " and caps the result at 300
	 * characters: longer text is cut to 297 and "..." is appended. Example: "Report\n\n  Q3 "
	 * gives "Report; Q3".
	 */
	private String getStrippedTitle(String strTitle) {

		StringBuilder sbRes = new StringBuilder();
		String[] lines = strTitle.split("\\r?\\n"); //$NON-NLS-1$

		boolean bFirst = true;
		for (final String strCurLine : lines) {
			String strCurLineTrimmed = strCurLine.trim();
			if (strCurLineTrimmed.isEmpty()) {
				continue;
			}

			if (!bFirst)
				sbRes.append("; "); //$NON-NLS-1$
			sbRes.append(strCurLineTrimmed);
			bFirst = false;
		}

		// cut title, if the size exceed 300 Characters
		if (sbRes.length() > 300) {
			sbRes.setLength(297);
			sbRes.append("..."); //$NON-NLS-1$
		}

		return sbRes.toString();
	}

	/**
	 * Keeps the rule that a checked switch means the table is on top. Document types without an
	 * HTML view always show the table and hide the switch. View-changed listeners are told
	 * afterwards.
	 */
	private void resetEditMode() {
		final boolean bEnableHTMLView = EDPSessionManager.getActiveSession()
				.isEnableHTMLView(getMyDocument().getDocTypeDocNumber().getDocType());

		if (bEnableHTMLView) {
			m_itmEditSwitch.setVisible(true);
			if (m_itmEditSwitch.getAction().isChecked())
				m_slBodyArea.topControl = m_cmpContentArea;
			else
				m_slBodyArea.topControl = m_cmpHTMLViewArea;
		} else {
			m_slBodyArea.topControl = m_cmpContentArea;
			m_itmEditSwitch.getAction().setChecked(true);
			m_itmEditSwitch.setVisible(false);
		}
		m_cmpBodyArea.layout(true, true);
		m_itmEditSwitch.getParent().update(true);
		
		notifyEditorViewChangedListeners();
	}

	/**
	 * The version part always comes first. The modification part follows after ", " only when it
	 * is not empty. The modification details are computed twice when present.
	 */
	private String getSubTitleDetails(IEDPDocument myDoc) {
		String strLastModifiedDetails = getSubTitleModifyDetails(myDoc);
		if (strLastModifiedDetails.isEmpty())
			return getSubTitleVersionDetails(myDoc);
		return String.format("%s, %s", getSubTitleVersionDetails(myDoc), getSubTitleModifyDetails(myDoc)); //$NON-NLS-1$
	}

	/**
	 * Four outcomes from the values of the modified-date and modified-user nodes (missing nodes
	 * count as empty): both empty gives ""; only the user gives "<modified> <by> <user>"; only the
	 * date gives "<modified> <date>"; both give "<modified> <date> <by> <user>".
	 */
	private String getSubTitleModifyDetails(IEDPDocument myDoc) {
		IEDNode lastModifiedDate = myDoc.getDocumentModifiedDate();
		IEDNode lastModifiedUser = myDoc.getDocumentModifiedUser();

		String strLastModifiedDate = ""; //$NON-NLS-1$
		if (lastModifiedDate != null) {
			strLastModifiedDate = lastModifiedDate.getValue();
		}

		String strLastModifiedUser = ""; //$NON-NLS-1$
		if (lastModifiedUser != null) {
			strLastModifiedUser = lastModifiedUser.getValue();
		}

		if (strLastModifiedUser.isEmpty() && strLastModifiedDate.isEmpty())
			return ""; //$NON-NLS-1$

		if (strLastModifiedDate.isEmpty())
			return String.format("%s %s %s", //$NON-NLS-1$
					Messages.getInstance()
							.getStaticText("StructuredDocumentEditor_subtitledetails_lastModified_desc"), //$NON-NLS-1$
					Messages.getInstance()
							.getStaticText("StructuredDocumentEditor_subtitledetails_lastModifiedBy_desc"), //$NON-NLS-1$
					strLastModifiedUser);

		if (strLastModifiedUser.isEmpty())
			return String.format("%s %s", //$NON-NLS-1$
					Messages.getInstance()
							.getStaticText("StructuredDocumentEditor_subtitledetails_lastModified_desc"), //$NON-NLS-1$
					getFormattedDate(strLastModifiedDate));

		return String.format("%s %s %s %s", //$NON-NLS-1$
				Messages.getInstance()
						.getStaticText("StructuredDocumentEditor_subtitledetails_lastModified_desc"), //$NON-NLS-1$
				getFormattedDate(strLastModifiedDate),
				Messages.getInstance()
						.getStaticText("StructuredDocumentEditor_subtitledetails_lastModifiedBy_desc"), //$NON-NLS-1$
				strLastModifiedUser);
	}

	private String getFormattedDate(String strDate) {
		// Expects a UTC timestamp with a literal trailing Z and parses it with the UTC zone before
		// formatting it for the local user.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'"); //$NON-NLS-1$
		df.setTimeZone(TimeZone.getTimeZone("Z")); //$NON-NLS-1$

		Date date;

		try {
			date = df.parse(strDate);
		}
		catch (ParseException e) {
			// An unparseable value is not reported. It becomes Date(0), the start of the epoch,
			// and that is what the subtitle shows.
			date = new Date(0);
		}

		return TimeUtils.formatToLocalized(date);
	}

	private String getSubTitleVersionDetails(IEDPDocument myDoc) {
		final int iVersion = myDoc.getDisplayDocumentVersion();

		// -1 stands for the current version, the same marker isLatestDatabaseDocument uses. Any
		// other number is shown as "<version text> n".
		if (iVersion == -1)
			return Messages.getInstance().getStaticText("StructuredDocumentEditor_subtitledetails_currentversion"); //$NON-NLS-1$
		return String.format("%s %s", //$NON-NLS-1$
				Messages.getInstance().getStaticText("StructuredDocumentEditor_subtitledetails_version"), //$NON-NLS-1$
				iVersion);
	}

	private void refreshHTMLView() {
		// A null body area means the widgets do not exist yet. The dashboard is reloaded only
		// while it is the visible stack child.
		if (m_cmpBodyArea != null &&
				m_slBodyArea.topControl == m_cmpHTMLViewArea) {
			m_HTMLView.cleanCachedDashboardContent();
			m_HTMLView.loadDashboardContent(getMyDocument());
		}
	}

	private void closeEditor(boolean bSave) {
		getSite().getPage()
				.closeEditor(this, bSave);
	}

	private boolean hasOpenEditorsForSameDocument() {
		// Unlike checkForOpenEditorsWithSameInput, this compares inputs with equals and uses the
		// site's page. This editor counts itself, so more than 1 means another editor shows an
		// equal input. References whose input cannot be restored are skipped.
		int iCountEditors = 0;
		IEditorInput myEditorInput = getEditorInput();
		IEditorReference[] editors = getSite().getPage().getEditorReferences();
		for (int i = 0; i < editors.length; i++) {
			try {
				IEditorInput editorInputI = editors[i].getEditorInput();
				if (editorInputI.equals(myEditorInput))
					iCountEditors++;
			} catch (PartInitException e) {
				// editor input not available, this editor is not counted
			}
		}
		if (iCountEditors > 1)
			return true;
		return false;
	}

	private void updateEditability() {
		// A duplicate editor is always read-only. Otherwise the document decides, which covers
		// locks and rights.
		if (hasOpenEditorsForSameDocument()) {
			m_bSameDocumentOpenInOtherEditor = true;
			m_bIsEditable = false;
		}
		else {
			m_bSameDocumentOpenInOtherEditor = false;
			m_bIsEditable = getMyDocument().isEditable();
		}
	}

	@Override
	public boolean isDirty() {
		// A read-only editor never reports dirty, so the workbench never prompts to save it even
		// if m_bIsDirty is set.
		boolean bRet = false;
		if (m_bIsEditable) {
			bRet = m_bIsDirty;
		}
		return bRet;
	}


	/**
	 * Check-box action in the banner; checked means the table view. run toggles the body through
	 * handleSwitchBodyAreaView, which also sets the checked state to match.
	 */
	private class EditSwitchAction extends Action {

		@Override
		public ImageDescriptor getImageDescriptor() {
			return m_BndlRsrcManager.getImageDescriptor("icons/genericDocEditor/EditSwitch_24e.png");
		}

		@Override
		public int getStyle() {
			return IAction.AS_CHECK_BOX;
		}

		@Override
		public String getText() {
			return Messages.getInstance().getStaticText("StructuredDocumentEditor_editbutton_text");
		}

		@Override
		public String getToolTipText() {
			return Messages.getInstance().getStaticText("StructuredDocumentEditor_editbutton_tooltip");
		}

		@Override
		public void run() {
			handleSwitchBodyAreaView();
		}

	}

	/**
	 * Erzeugt den Banner.
	 *
	 * @param parent Der übergeordnete Container für diesen Bereich.
	 */
	private void createBannerArea(Composite parent) {
		// Two banner columns: the title block (title spanning both inner columns, then subtitle
		// key and details) and a tool bar with five document-list toggles followed by the edit
		// switch.
		Composite cmpBannerArea = new Composite(parent, SWT.NONE);
		cmpBannerArea.setBackground(JFaceColors.getBannerBackground(parent.getDisplay()));
		GridLayout glBannerArea = new GridLayout(2, false);
		GridData gdBanner = new GridData(SWT.FILL, SWT.FILL, true, false);
		cmpBannerArea.setLayout(glBannerArea);
		cmpBannerArea.setLayoutData(gdBanner);

		Composite cmpTitleArea = new Composite(cmpBannerArea, SWT.NONE);
		GridLayout glTitle = new GridLayout(2, false);
		glTitle.marginHeight = 0;
		glTitle.verticalSpacing = 2;
		glTitle.horizontalSpacing = 0;
		GridData gdTitle = new GridData(SWT.FILL, SWT.FILL, true, true);
		cmpTitleArea.setLayout(glTitle);
		cmpTitleArea.setLayoutData(gdTitle);
		cmpTitleArea.setBackground(cmpBannerArea.getBackground());

		m_lblTitle = new Label(cmpTitleArea, SWT.WRAP);
		GridData glTitleLbl = new GridData(SWT.FILL, SWT.FILL, true, false);
		glTitleLbl.horizontalSpan = glTitle.numColumns;
		m_lblTitle.setLayoutData(glTitleLbl);
		m_lblTitle.setBackground(cmpTitleArea.getBackground());
		m_lblTitle.setFont(m_BndlRsrcManager.createFont(SWT.NORMAL, 16));
		m_lblTitle.setForeground(JFaceColors.getBannerForeground(cmpBannerArea.getDisplay()));

		m_lblSubTitleKey = new Label(cmpTitleArea, SWT.NONE);
		// Test-component names like this one tag widgets for UI tests and have no effect on
		// behaviour.
		m_lblSubTitleKey.setData("TEST_COMP_NAME", "StructuredDocumentEditor_Label_Banner_SubTitleKey");
		m_lblSubTitleKey.setFont(m_BndlRsrcManager.createFont(SWT.BOLD));
		m_lblSubTitleKey.setBackground(cmpTitleArea.getBackground());
		m_lblSubTitleDetails = new Label(cmpTitleArea, SWT.NONE);
		m_lblSubTitleDetails.setBackground(cmpTitleArea.getBackground());

		ToolBar tbBanner = new ToolBar(cmpBannerArea, SWT.HORIZONTAL | SWT.FLAT | SWT.RIGHT);
		tbBanner.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		m_tbmBanner = new ToolBarManager(tbBanner);

		// One toggle per custom document list. Their icons and tooltips come from m_docListStates,
		// and updateBannerToolbar hides them for documents that cannot go on lists.
		m_itmDocListA = new ActionContributionItem(new ToggleDocListAction(DocListKey.DOCLIST_CUSTOM_A));
		m_itmDocListB = new ActionContributionItem(new ToggleDocListAction(DocListKey.DOCLIST_CUSTOM_B));
		m_itmDocListC = new ActionContributionItem(new ToggleDocListAction(DocListKey.DOCLIST_CUSTOM_C));
		m_itmDocListD = new ActionContributionItem(new ToggleDocListAction(DocListKey.DOCLIST_CUSTOM_D));
		m_itmDocListE = new ActionContributionItem(new ToggleDocListAction(DocListKey.DOCLIST_CUSTOM_E));

		m_tbmBanner.add(m_itmDocListA);
		m_tbmBanner.add(m_itmDocListB);
		m_tbmBanner.add(m_itmDocListC);
		m_tbmBanner.add(m_itmDocListD);
		m_tbmBanner.add(m_itmDocListE);

		m_itmEditSwitch = new ActionContributionItem(new EditSwitchAction());
		m_itmEditSwitch.setMode(ActionContributionItem.MODE_FORCE_TEXT);
		// The switch is visible only when the session enables the HTML view for this document
		// type; resetEditMode re-applies this.
		m_itmEditSwitch.setVisible(EDPSessionManager.getActiveSession()
				.isEnableHTMLView(getMyDocument().getDocTypeDocNumber().getDocType()));
		m_tbmBanner.add(m_itmEditSwitch);

		m_itmEditSwitch.getAction().setChecked(!isInitalContentHtmlView()); // Der Switch soll entgegengesetzter Zustand
																			// zum initalen Editor-Zustand sein!

		updateBannerToolbar();

		// Registers for document-list changes; dispose removes the listener.
		DocListManager.getInstance().addListener(this);
	}

	/**
	 * Ermittelt, ob das Dashboard (WebView) oder die herkömmliche Tabelle als View
	 * beim Starten des Editors eingenommen werden soll.
	 *
	 * @return True, wenn das Dashboard anzuzeigen ist.
	 */
	private boolean isInitalContentHtmlView() {
		// The dashboard is used only when the session enables the HTML view for the type and the
		// document exists in the database or drafts. Preference HTML gives the dashboard.
		// LAST_ACTIVE gives the inverse of the content-mode flag that tryRememberEditorView
		// stored. Any other mode gives the table.
		IEDPDocument myDoc = getMyDocument();
		boolean bInitialContentHtmlView;
		if (EDPSessionManager.getActiveSession().isEnableHTMLView(myDoc.getDocTypeDocNumber().getDocType())) {
			// Dokument muss zunächst auf die Datenbank, bevor die HTML-View zum Tragen
			// kommt.
			if (myDoc.hasDatabaseOrigin() || myDoc.hasDraftOrigin()) {
				String strEditorView = m_edpStore.getEditorView();
				EditorViewMode editorView;
				try {
					editorView = EditorViewMode.valueOf(strEditorView.toUpperCase());
				} catch (IllegalArgumentException e) {
					// An unknown preference string is treated as HTML.
					editorView = EditorViewMode.HTML;
				}
				switch (editorView) {
				case HTML:
					bInitialContentHtmlView = true;
					break;
				case LAST_ACTIVE:
					bInitialContentHtmlView = !m_edpStore.getEditorIsContentMode();
					break;
				default:
					bInitialContentHtmlView = false;
					break;
				}
			} else {
				bInitialContentHtmlView = false; // Erstmal auf die Datenbank!
			}
		} else {
			bInitialContentHtmlView = false; // Standardmodus: Tabelle
		}
		return bInitialContentHtmlView;
	}

	/**
	 * Returns null, and logs an error, when the stack's top control is neither area.
	 */
	public StructuredDocumentEditorView getActivePartView() {
		StructuredDocumentEditorView activePartView;
		if (m_slBodyArea.topControl == m_cmpHTMLViewArea) {
			activePartView = StructuredDocumentEditorView.DASHBOARD;
		} else if (m_slBodyArea.topControl == m_cmpContentArea) {
			activePartView = StructuredDocumentEditorView.CONTENT;
		} else {
			LOGGER.error("Unbekannte View im Dokumenteditor.");
			activePartView = null;
		}
		return activePartView;
	}

	private Label createHorizontalSeparator(Composite parent, int iHorizontalSpan) {
		Label lblSep = new Label(parent, SWT.HORIZONTAL | SWT.SEPARATOR);
		GridData gdSep = new GridData(SWT.FILL, SWT.CENTER, false, false);
		gdSep.horizontalSpan = iHorizontalSpan;
		lblSep.setLayoutData(gdSep);
		return lblSep;
	}

	/**
	 * Create the NotificationArea
	 *
	 * @param parent Der übergeordnete Container für diesen Bereich.
	 */
	private void createNotificationArea(Composite parent) {
		// Nachricht Beginn
		m_cmpMessage = new Composite(parent, SWT.NONE);
		// The bar starts hidden. updateMessageBar shows it, sets its text and decides which
		// buttons appear.
		m_cmpMessage.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		m_cmpMessage.setLayout(new GridLayout(3, false));
		m_cmpMessage.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		m_cmpMessage.setVisible(false);
		m_lblMessage = new Label(m_cmpMessage, SWT.WRAP);
		m_lblMessage.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		m_lblMessage.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		m_lblMessage.setData("TEST_COMP_NAME", "StructuredDocumentEditor_InfoBanner_Label");

		// Restore Button
		m_btnRestoreAction = new Button(m_cmpMessage, SWT.PUSH);
		// The three buttons are created visible here. updateMessageBar hides and excludes all of
		// them before any branch shows the ones it needs.
		m_btnRestoreAction.setBackground(m_cmpMessage.getBackground());
		m_btnRestoreAction.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		m_btnRestoreAction.setText(Messages.getInstance().getStaticText("StructuredDocumentEditor_action_restore"));

		// Save in DB Button
		m_btnSaveInDB = new Button(m_cmpMessage, SWT.PUSH);
		m_btnSaveInDB.setBackground(m_cmpMessage.getBackground());
		m_btnSaveInDB.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		m_btnSaveInDB.setData("TEST_COMP_NAME", "StructuredDocumentEditor_InfoBanner_Button_SaveDB");
		// The label chosen here is only the initial one. updateMessageBar sets the save-in-DB text
		// again for draft and new documents.
		if (getMyDocument().hasNewOrigin()) {
			m_btnSaveInDB.setText(Messages.getInstance().getStaticText("StructuredDocumentEditor_action_genericSave"));
		} else {
			m_btnSaveInDB.setText(Messages.getInstance().getStaticText("StructuredDocumentEditor_action_saveDB"));
		}

		// Save as Draft Button
		m_btnSaveAsDraft = new Button(m_cmpMessage, SWT.PUSH);
		m_btnSaveAsDraft.setBackground(m_cmpMessage.getBackground());
		m_btnSaveAsDraft.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		m_btnSaveAsDraft.setText(Messages.getInstance().getStaticText("StructuredDocumentEditor_action_saveAsDraft"));
		m_btnSaveAsDraft.setData("TEST_COMP_NAME", "StructuredDocumentEditor_InfoBanner_Button_SaveAsDraft");

		// Nachricht Ende
		// Placeholder for not visible document
		m_NotVisibleComposite = new Composite(parent, SWT.NONE);
		// Placeholder with the missing-privilege text. updateVisibility shows it instead of the
		// grid when the document is not visible to the user.
		m_NotVisibleComposite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		m_NotVisibleComposite.setLayout(new GridLayout());
		Label notVisibleLbl = new Label(m_NotVisibleComposite, SWT.NONE);
		notVisibleLbl.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		notVisibleLbl.setText(Messages.getInstance().getStaticText("StructuredDocumentEditor_label_missingprivilege"));
	}

	/**
	 * Create Body area
	 *
	 * @param parent Der übergeordnete Container für diesen Bereich.
	 */
	private void createBodyArea(Composite parent) {
		// Both areas are children of the stack and only topControl is shown. The dashboard is
		// loaded here only if it starts on top; later switches load it in
		// handleSwitchBodyAreaView.
		m_cmpBodyArea = new Composite(parent, SWT.NONE);
		m_cmpBodyArea.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		m_slBodyArea = new StackLayout();
		createContentArea(m_cmpBodyArea);
		createHTMLViewArea(m_cmpBodyArea);

		if (isInitalContentHtmlView()) {
			m_slBodyArea.topControl = m_cmpHTMLViewArea;
			m_HTMLView.cleanCachedDashboardContent();
			m_HTMLView.loadDashboardContent(getMyDocument());
		} else {
			m_slBodyArea.topControl = m_cmpContentArea;
		}

		m_cmpBodyArea.setLayout(m_slBodyArea);
	}

	/**
	 * Default BodyArea (Table)
	 *
	 * @param parent Der übergeordnete Container für diesen Bereich.
	 */
	private void createContentArea(Composite parent) {
		m_cmpContentArea = new Composite(parent, SWT.NONE);
		m_cmpContentArea.setLayout(new GridLayout());
		// The inner composite takes the column-header border colour, so with zero margins its
		// children sit on a uniform frame.
		IUIStyle uiStyle = new UIStylePlatformWin7Aero();
		Composite cmpInner = new Composite(m_cmpContentArea, SWT.NONE);
		cmpInner.setBackground(uiStyle.getTableColumnHeaderBorderColor());
		GridLayout glInner = new GridLayout();
		glInner.marginHeight = 0;
		glInner.marginWidth = 0;
		glInner.verticalSpacing = 0;
		cmpInner.setLayout(glInner);
		cmpInner.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		createToolbarArea(cmpInner);
		createTreeArea(cmpInner);
		createInfoRowArea(cmpInner);
		// Must follow createInfoRowArea: the font refresh resizes m_labelElementDesc, which only
		// exists once the info row has been built.
		refreshTreeFontsAndColors(m_tree, m_VESupport); // Hintergrundfarben und Font für eine optisch einheitliche
														// Darstellung der Bereiche setzen.
		expandRootAndPreSelectFirstElementInDoc();

		// The theme and preference listeners registered here are removed in dispose.
		addThemePropChangeListener();
		m_edpStore.addPropertyChangeListener(this);
		updateMessageBar();
		updateVisibility();
	}

	private void createToolbarArea(Composite parent)
	{
		// Builds the content tool bar. Each drop-down button owns a MenuManager whose context menu
		// is created on the tool bar. The individual actions are shared with the tree popup, so
		// one updateEditorActions call serves both.
		Composite cmpToolbarArea = new Composite(parent, SWT.NONE);
		cmpToolbarArea.setLayout(new FillLayout());
		cmpToolbarArea.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		cmpToolbarArea.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));

		ToolBar tbDocContent = new ToolBar(cmpToolbarArea, SWT.FLAT | SWT.RIGHT | SWT.HORIZONTAL | SWT.WRAP);
		tbDocContent.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

		m_tbmDocContent = new ToolBarManager(tbDocContent);

		// Button für Add-Aktion
		MenuManager mmAdd = new MenuManager();
		mmAdd.createContextMenu(tbDocContent);
		// The drop-down keeps a reference to this editor and to its menu of add actions.
		m_AddDropDownAction = new DropDownMenuAction(this, mmAdd);
		m_AddDropDownAction.setText(Messages.getInstance().getStaticText("StructuredDocumentEditor_toolbar_add_label")); 
		m_AddDropDownAction.setToolTipText(Messages.getInstance().getStaticText("StructuredDocumentEditor_toolbar_add_tooltip")); 
		m_AddDropDownAction.setImageDescriptor(EDPImageRegistry.getInstance().getImageDescriptor("document_editor_addElement"));
		ActionContributionItem itemAdd = new ActionContributionItem(m_AddDropDownAction);
		itemAdd.setMode(ActionContributionItem.MODE_FORCE_TEXT);
		m_tbmDocContent.add(itemAdd);

		m_AddElementAction = new AddElementAction(this);
		m_CreateEmptyAction = new CreateEmptyAction(this);
		m_RecursiveCreateEmptyAction = new RecursiveCreateEmptyAction(this);
		m_BatchAddElementAction = new BatchAddElementAction(this);
		
		mmAdd.add(m_AddElementAction);
		mmAdd.add(m_CreateEmptyAction);
		mmAdd.add(m_RecursiveCreateEmptyAction);
		mmAdd.add(m_BatchAddElementAction);
		
		// Sets the add-element action as the drop-down's default action; the delete, paste and
		// find drop-downs get their own below.
		m_AddDropDownAction.setExecutiveAction(m_AddElementAction);

		// Button für Add Selected-Aktion
		m_AddSelectedElementAction = new AddSelectedElementAction(this);
		ActionContributionItem itemDuplicate = new ActionContributionItem(m_AddSelectedElementAction);
		itemDuplicate.setMode(ActionContributionItem.MODE_FORCE_TEXT);
		m_tbmDocContent.add(itemDuplicate);
		
		// Button für Delete-Aktion
		MenuManager mmDelete = new MenuManager();
		mmDelete.createContextMenu(tbDocContent);
		m_DeleteDropDownAction = new DropDownMenuAction(this, mmDelete);
		m_DeleteDropDownAction.setText(Messages.getInstance().getStaticText("StructuredDocumentEditor_toolbar_delete_label")); 
		m_DeleteDropDownAction.setToolTipText(Messages.getInstance().getStaticText("StructuredDocumentEditor_toolbar_delete_tooltip")); 
		m_DeleteDropDownAction.setImageDescriptor(EDPImageRegistry.getInstance().getImageDescriptor("document_editor_deleteElement"));
		ActionContributionItem itemDelete = new ActionContributionItem(m_DeleteDropDownAction);
		itemDelete.setMode(ActionContributionItem.MODE_FORCE_TEXT);
		m_tbmDocContent.add(itemDelete);

		m_DeleteSelectedGroupAction = new DeleteSelectedGroupAction(this);
		m_RemoveEmptyAction = new RemoveEmptyAction(this);
		
		mmDelete.add(m_DeleteSelectedGroupAction);
		mmDelete.add(m_RemoveEmptyAction);
		
		m_DeleteDropDownAction.setExecutiveAction(m_DeleteSelectedGroupAction);
		
		// Cut & Paste Action
		m_CutAction = new CutAction(this);
		ActionContributionItem itemCut = new ActionContributionItem(m_CutAction);
		itemCut.setMode(ActionContributionItem.MODE_FORCE_TEXT);
		m_tbmDocContent.add(itemCut);
		m_CopyAction = new CopyAction(this);
		ActionContributionItem itemCopy = new ActionContributionItem(m_CopyAction);
		itemCopy.setMode(ActionContributionItem.MODE_FORCE_TEXT);
		m_tbmDocContent.add(itemCopy);
		m_CopyValueAction = new CopyValueAction(this);
		m_itemCopyValue = new ActionContributionItem(m_CopyValueAction);
		m_itemCopyValue.setMode(ActionContributionItem.MODE_FORCE_TEXT);
		m_tbmDocContent.add(m_itemCopyValue);
		MenuManager mmPaste = new MenuManager();
		mmPaste.createContextMenu(tbDocContent);
		m_PasteDropDownAction = new DropDownMenuAction(this, mmPaste);
		// A workbench PASTE action is created here only to borrow its text and image, so the
		// button matches the standard Paste command, and is disposed again.
		ActionFactory.IWorkbenchAction pasteAction = ActionFactory.PASTE.create(getSite().getWorkbenchWindow());
		m_PasteDropDownAction.setText(pasteAction.getText()); 
		m_PasteDropDownAction.setToolTipText(Messages.getInstance().getStaticText("StructuredDocumentEditor_toolbar_paste_tooltip")); 
		m_PasteDropDownAction.setImageDescriptor(pasteAction.getImageDescriptor()); 
		pasteAction.dispose();
		ActionContributionItem itemPaste = new ActionContributionItem(m_PasteDropDownAction);
		itemPaste.setMode(ActionContributionItem.MODE_FORCE_TEXT);
		m_tbmDocContent.add(itemPaste);

		m_PasteAction = new PasteAction(this);
		m_PasteElementAsChildAction = new PasteElementAsChildAction(this);
		m_PasteElementAfterAction = new PasteElementAfterAction(this);
		m_PasteElementBeforeAction = new PasteElementBeforeAction(this);
		m_PasteElementReplaceAction = new PasteElementReplaceAction(this);
		
		mmPaste.add(m_PasteElementAsChildAction);
		mmPaste.add(m_PasteElementAfterAction);
		mmPaste.add(m_PasteElementBeforeAction);
		mmPaste.add(m_PasteElementReplaceAction);
		
		m_PasteDropDownAction.setExecutiveAction(m_PasteAction);
		
		// Button für Move-Aktion
		MenuManager mmMove = new MenuManager();
		mmMove.createContextMenu(tbDocContent);
		// The move drop-down gets no default action; only its menu entries move nodes.
		m_MoveDropDownAction = new DropDownMenuAction(this, mmMove);
		m_MoveDropDownAction.setText(Messages.getInstance().getStaticText("StructuredDocumentEditor_toolbar_move_label")); 
		m_MoveDropDownAction.setToolTipText(Messages.getInstance().getStaticText("StructuredDocumentEditor_toolbar_move_tooltip")); 
		m_MoveDropDownAction.setImageDescriptor(EDPImageRegistry.getInstance().getImageDescriptor("document_editor_moveElement"));
		ActionContributionItem itemMove = new ActionContributionItem(m_MoveDropDownAction);
		itemMove.setMode(ActionContributionItem.MODE_FORCE_TEXT);
		m_tbmDocContent.add(itemMove);

		m_CutAndAddNodeAboveAction = new CutAndAddNodeAboveAction(this);
		m_CutAndAddNodeBelowAction = new CutAndAddNodeBelowAction(this);
		m_CutAndAddNodeFirstAction =  new CutAndAddNodeFirstAction(this);
		m_CutAndAddNodeLastAction = new CutAndAddNodeLastAction(this);
		
		mmMove.add(m_CutAndAddNodeAboveAction);
		mmMove.add(m_CutAndAddNodeBelowAction);
		mmMove.add(m_CutAndAddNodeFirstAction);
		mmMove.add(m_CutAndAddNodeLastAction);
		
		// Button für Filteraktionen
		MenuManager mmFind = new MenuManager();
		mmFind.createContextMenu(tbDocContent);
		m_FindFilterDropDownAction = new DropDownMenuAction(this, mmFind);
		m_FindFilterDropDownAction.setText(Messages.getInstance().getStaticText("StructuredDocumentEditor_toolbar_findfilter_label")); 
		m_FindFilterDropDownAction.setToolTipText(Messages.getInstance().getStaticText("StructuredDocumentEditor_toolbar_findfilter_tooltip")); 
		m_FindFilterDropDownAction.setImageDescriptor(EDPImageRegistry.getInstance().getImageDescriptor("findfilterAction"));
		ActionContributionItem itemFind = new ActionContributionItem(m_FindFilterDropDownAction);
		itemFind.setMode(ActionContributionItem.MODE_FORCE_TEXT);
		m_tbmDocContent.add(itemFind);

		m_FindFilterAction = new FindFilterAction(this);
		m_CancelFilterAction = new CancelFilterAction(this);
		
		mmFind.add(m_FindFilterAction);
		mmFind.add(m_CancelFilterAction);
		
		m_FindFilterDropDownAction.setExecutiveAction(m_FindFilterAction);
		
		MenuManager mmAttachment = new MenuManager();
		mmAttachment.createContextMenu(tbDocContent);
		m_AttachmentDropDownAction = new DropDownMenuAction(this, mmAttachment);
		m_AttachmentDropDownAction.setText(Messages.getInstance().getStaticText("StructuredDocumentEditor_toolbar_attachment_label")); 
		m_AttachmentDropDownAction.setToolTipText(Messages.getInstance().getStaticText("StructuredDocumentEditor_toolbar_attachment_tooltip")); 
		m_AttachmentDropDownAction.setImageDescriptor(EDPImageRegistry.getInstance().getImageDescriptor("document_editor_attachment"));
		ActionContributionItem itemAttachment = new ActionContributionItem(m_AttachmentDropDownAction);
		itemAttachment.setMode(ActionContributionItem.MODE_FORCE_TEXT);
		m_tbmDocContent.add(itemAttachment);
		
		m_EditAttachmentExternalAction = new EditAttachmentExternalAction(this);
		m_OpenAttachmentExternalAction = new OpenAttachmentExternalAction(this);
		m_DownloadAttachmentAction = new DownloadAttachmentAction(this);
		m_OpenDetailEditorAction = new OpenDetailEditorAction(this);
		// Created once and added or removed each time the menu opens, since a MenuManager item
		// cannot simply be hidden.
		ActionContributionItem openDetailEditorItem = new ActionContributionItem(m_OpenDetailEditorAction);
		
		mmAttachment.add(m_EditAttachmentExternalAction);
		mmAttachment.add(m_OpenAttachmentExternalAction);
		mmAttachment.add(m_DownloadAttachmentAction);
		// the detail editor entry is only shown while its action is enabled
		mmAttachment.addMenuListener(new IMenuListener() {
			
			@Override
			public void menuAboutToShow(IMenuManager manager)
			{
				// Removing first ensures the item appears at most once, at the end of the menu, on
				// every opening.
				mmAttachment.remove(openDetailEditorItem);
				if(m_OpenDetailEditorAction.isEnabled()) {
					mmAttachment.add(openDetailEditorItem);					
				}
			}
		});
		
		m_ExpandAllAction = new ExpandAllAction(this);
		ActionContributionItem itemExpand = new ActionContributionItem(m_ExpandAllAction);
		itemExpand.setMode(ActionContributionItem.MODE_FORCE_TEXT);
		m_tbmDocContent.add(itemExpand);
		m_CollapseAllAction = new CollapseAllAction(this);		
		ActionContributionItem itemCollapse = new ActionContributionItem(m_CollapseAllAction);
		itemCollapse.setMode(ActionContributionItem.MODE_FORCE_TEXT);
		m_tbmDocContent.add(itemCollapse);

		MenuManager mmViewOptions = new MenuManager();
		mmViewOptions.createContextMenu(tbDocContent);
		m_ViewOptionsDropDownAction = new DropDownMenuAction(this, mmViewOptions);
		m_ViewOptionsDropDownAction.setText(Messages.getInstance().getStaticText("StructuredDocumentEditor_toolbar_viewoptions_label")); 
		m_ViewOptionsDropDownAction.setToolTipText(Messages.getInstance().getStaticText("StructuredDocumentEditor_toolbar_viewoptions_tooltip")); 
		m_ViewOptionsDropDownAction.setImageDescriptor(EDPImageRegistry.getInstance().getImageDescriptor("document_editor_viewOptions"));
		ActionContributionItem itemViewOptions = new ActionContributionItem(m_ViewOptionsDropDownAction);
		itemViewOptions.setMode(ActionContributionItem.MODE_FORCE_TEXT);
		m_tbmDocContent.add(itemViewOptions);

		m_ShowTechnicalNameColAction = new ShowTechnicalNameColAction(this);
		// Initial checked states come from the preferences; partActivated re-syncs them whenever
		// this editor becomes active.
		m_ShowTechnicalNameColAction.setChecked(m_edpStore.getShowEditorElementName());//wertet gespeicherte option aus
		m_ShowAspectDescAction = new ShowAspectDescAction(this);
		m_ShowAspectDescAction.setChecked(m_edpStore.getShowEditorFooter());//wertet gespeicherte option aus
		m_ShowActionLabelsAction = new ShowActionLabelsAction(this);
		m_ShowActionLabelsAction.setChecked(m_edpStore.getShowActionLabels());//wertet gespeicherte option aus
		
		mmViewOptions.add(m_ShowTechnicalNameColAction);
		mmViewOptions.add(m_ShowAspectDescAction);		
		mmViewOptions.add(m_ShowActionLabelsAction);

		// Tool items get widgets only when update(true) fills the tool bar, so the test ids are
		// set after it.
		m_tbmDocContent.update(true);
		
		// Test-Ids setzen
		itemAdd.getWidget().setData("TEST_COMP_NAME", "StructuredDocumentEditor_ToolItem_Add");
		itemDelete.getWidget().setData("TEST_COMP_NAME", "StructuredDocumentEditor_ToolItem_Delete");
		itemMove.getWidget().setData("TEST_COMP_NAME", "StructuredDocumentEditor_ToolItem_Move");
		itemCopy.getWidget().setData("TEST_COMP_NAME", "StructuredDocumentEditor_ToolItem_Copy");
		itemCut.getWidget().setData("TEST_COMP_NAME", "StructuredDocumentEditor_ToolItem_Cut");
		itemPaste.getWidget().setData("TEST_COMP_NAME", "StructuredDocumentEditor_ToolItem_Paste");
	}
	
	/**
	 * Context menu for the dashboard web view with copy, print and print-with-settings. Callers
	 * get an unmodifiable view of the list.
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
	        return Collections.unmodifiableList(m_Actions);
	    }
	}
	
	/**
	 * Creates the metadata tree.
	 * 
	 * @param parent the parent composite.
	 */
	private void createTreeArea(Composite parent)
	{
		IUIStyle uiStyle = new UIStylePlatformWin7Aero();
		Composite cmpTreeArea = new Composite(parent, SWT.NONE);
		cmpTreeArea.setBackground(parent.getBackground());
		FillLayout flTreeArea = new FillLayout();
		flTreeArea.marginHeight = 1;
		flTreeArea.marginWidth = 1;
		cmpTreeArea.setLayout(flTreeArea);
		cmpTreeArea.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    
		// Vertical scroll bar only: instead of scrolling horizontally, the value column is
		// stretched to fill the width (scaleValueColumn).
		m_viewer = new CustomGridTreeViewer(cmpTreeArea, SWT.V_SCROLL | SWT.FULL_SELECTION);
		
		// Row heights follow their content, which the word-wrapped value column needs.
		m_viewer.setAutoPreferredHeight(true);
		m_tree = m_viewer.getGrid();
		m_tree.setHeaderVisible(true);
		// Table lines and tree lines follow the preferences. The line colour comes from the theme
		// key also used by refreshTreeFontsAndColors.
		m_tree.setLinesVisible(m_edpStore.getEditorShouldUseTableLines());		
		m_tree.setLineColor(PlatformUI.getWorkbench().getThemeManager().getCurrentTheme().getColorRegistry().get("com.prironix.preferences.themeElementCategory.StructuredDocEditor.ColordefTableLines"));

		m_tree.setTreeLinesVisible(m_edpStore.getEditorShouldUseTableTreeLines());
		m_tree.setData("TEST_COMP_NAME", "StructuredDocumentEditor_Grid_Content");
		
		// Aspect column
		GridViewerColumn tcAspect = new GridViewerColumn(m_viewer, SWT.NONE);
		// Initial widths: label 300, technical name 120, icon 25, value 600 until the first
		// resize, problems 25.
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
		// partActivated later hides this column with width 0 when the preference says so.
		tcTechnical.getColumn().setWidth(TECHNICAL_NAME_COL_WIDTH_DEFAULT);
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
		// Wrapped values change row heights, which is why scaleValueColumn packs every row after a
		// width change.
		tcValue.getColumn().setWordWrap(true);
		tcValue.getColumn().setWidth(600);
		tcValue.getColumn().setText(Messages.getInstance().getStaticText("StructuredDocumentEditor_columnname_value"));
		// Not user-resizable: its width is always derived from the other columns.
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
         
		// A grid resize rescales the value column. Keys, traversal and mouse events go to this
		// editor's handlers.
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
				// Applies the value being typed (cancelEditing(true)) so a scroll does not lose
				// it.
				if(m_viewer.isCellEditorActive())
				{
					cancelEditing(true);
				}
			}
		});
		
		// Every viewer selection change updates the outline, footer and action enablement
		// (selectionChanged).
		m_viewer.addSelectionChangedListener(this);
		// The editing support is notified through the editor's dispose-listener list.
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
		// The icon stays hidden until updateFooterInfo has a description to show.
		m_lblIconForToolTip.setImage(EDPImageRegistry.getInstance().getImage("InfoIcon"));
		m_lblIconForToolTip.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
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
		// The dashboard view is created in any case; its content loads only when it becomes
		// visible.
		m_HTMLView = new StructuredDocumentHTMLView(cmpInner, SWT.NONE, webViewContextMenuHandler);
	}

	private void refreshTreeFontsAndColors(Grid tree, StructuredDocumentEditingSupport editingSupport)
	{
		try 
		{
			// Font and colours come from the current theme. Any failure, such as a missing key, is
			// only logged, and the grid keeps its previous look.
			IThemeManager themeManager = PlatformUI.getWorkbench().getThemeManager();		
			ITheme editorTheme = themeManager.getCurrentTheme();
		    
		    ColorRegistry colorRegistry = editorTheme.getColorRegistry();
		    final Color color = colorRegistry.get("com.prironix.preferences.themeElementCategory.StructuredDocEditor.Colordef");
		    final Color lineColor = colorRegistry.get("com.prironix.preferences.themeElementCategory.StructuredDocEditor.ColordefTableLines");
		                  
		    FontRegistry fontRegistry = editorTheme.getFontRegistry();	    
		    final Font font = fontRegistry.get("com.prironix.preferences.themeElementCategory.StructuredDocEditor.Fontdef");

			tree.setFont(font);
			// A null colour from the registry is ignored by CustomGrid.setForeground.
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
		// Uses the point height of the font's first FontData directly as the pixel height of the
		// label's parent and grandparent. The layout then runs from the outer composite inward,
		// twice in a row.
		int iHeight = font.getFontData()[0].getHeight();
		
		// Font direkt ins Label setzen
		m_labelElementDesc.setFont(font);
		
		// Size des Parents (das alle Elemente enthält) muss an die Font-Size angepasst werden
		m_labelElementDesc.getParent().setSize(m_labelElementDesc.getParent().getSize().x, iHeight);
		m_labelElementDesc.getParent().getParent().setSize(m_labelElementDesc.getParent().getSize().x, iHeight);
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
		// Does nothing before the tree exists. Redraw is off while rows expand and the selection
		// moves, and on again at the end.
		if(m_tree == null)
		{
			return;
		}
		
		m_tree.setRedraw(false);

		if(m_tree.getRootItemCount() > 0)
		{
			// The root row is expanded and the viewer refreshed so the root's children get items
			// before the selection step reads them.
			m_tree.getRootItem(0).setExpanded(true);
			m_viewer.refresh();
		}

		// if the editor input has a "docnumber", that document will be selected
		// and therefore shown in the metadata tree. Otherwise, the first document under the root
		// element is focused and and therefore selected.
		EDPGenericEditorInput editorInput = (EDPGenericEditorInput)getEditorInput();
		if(!editorInput.hasOriginalDocnumber())
		{
			selectFirstElementUnderRoot();
		}
		else
		{
			String strOriginalDocnumber = editorInput.getOriginalDocnumber();
			if(getMyDocument() != null)
			{
				// Selects the node whose document-number element has the input's original number;
				// if none matches, the first element under the root.
				IEDNode node = getMyDocument().getDocnumElementByValue(strOriginalDocnumber);
				if(node != null)
				{
					this.fastSelect(node, false, false);
				}
				else
				{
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
			
			// Setting the grid selection directly fires no viewer event. Setting the viewer's
			// selection again notifies the listeners.
			m_viewer.setSelection(m_viewer.getSelection());
		}		
	}

	private void createTreePopup() {
		// Create context menu
		MenuManager mm = new MenuManager();
		// The menu is rebuilt from the shared actions every time it opens, so its content follows
		// the current selection.
		mm.setRemoveAllWhenShown(true);
		mm.addMenuListener(new IMenuListener() {
			@Override
			public void menuAboutToShow(IMenuManager manager) {
				// Sub menu
				MenuManager mmAdd = new MenuManager();
				mmAdd.setMenuText(Messages.getInstance().getStaticText("StructuredDocumentEditor_toolbar_add_label"));
				mmAdd.setImageDescriptor(EDPImageRegistry.getInstance().getImageDescriptor("document_editor_addElement"));
				mmAdd.add(m_AddElementAction);
				mmAdd.add(m_CreateEmptyAction);
				mmAdd.add(m_RecursiveCreateEmptyAction);
				mmAdd.add(m_BatchAddElementAction);
				mm.add(mmAdd);
				mm.add(m_AddSelectedElementAction);
				mm.add(m_DeleteSelectedGroupAction);
				mm.add(new Separator());
				mm.add(m_CutAction);
				mm.add(m_CopyAction);
				mm.add(m_CopyValueAction);
				MenuManager mmPaste = new MenuManager();
				ActionFactory.IWorkbenchAction pasteAction = ActionFactory.PASTE.create(getSite().getWorkbenchWindow());
				mmPaste.setMenuText(pasteAction.getText());
				mmPaste.setImageDescriptor(pasteAction.getImageDescriptor());
				pasteAction.dispose();
				mmPaste.add(m_PasteElementAsChildAction);
				mmPaste.add(m_PasteElementAfterAction);
				mmPaste.add(m_PasteElementBeforeAction);
				mmPaste.add(m_PasteElementReplaceAction);
				mm.add(mmPaste);
				MenuManager mmMove = new MenuManager();
				mmMove.setMenuText(Messages.getInstance().getStaticText("StructuredDocumentEditor_toolbar_move_label"));
				mmMove.setImageDescriptor(EDPImageRegistry.getInstance().getImageDescriptor("document_editor_moveElement"));
				mmMove.add(m_CutAndAddNodeAboveAction);
				mmMove.add(m_CutAndAddNodeBelowAction);
				mmMove.add(m_CutAndAddNodeFirstAction);
				mmMove.add(m_CutAndAddNodeLastAction);
				mm.add(mmMove);

				IEDNode curNode = getSelectedElement();
				// The attachment submenu appears only when the selected node is an attachment. Its
				// detail-editor entry appears only while that action is enabled.
				if (curNode != null && curNode.isAttachment()) {
					mm.add(new Separator());
					MenuManager mmAttachment = new MenuManager();
					mmAttachment.setMenuText(Messages.getInstance().getStaticText("StructuredDocumentEditor_toolbar_attachment_label"));
					mmAttachment.setImageDescriptor(EDPImageRegistry.getInstance().getImageDescriptor("document_editor_attachment"));
					mmAttachment.add(m_EditAttachmentExternalAction);
					mmAttachment.add(m_OpenAttachmentExternalAction);
					mmAttachment.add(m_DownloadAttachmentAction);
					if (m_OpenDetailEditorAction.isEnabled()) {
						mmAttachment.add(m_OpenDetailEditorAction);
					}
					mm.add(mmAttachment);
				}

				mm.add(new Separator());
				mm.add(m_ExpandAllAction);
				mm.add(m_CollapseAllAction);
			}
		});
		Menu popup = mm.createContextMenu(m_tree);
		m_tree.setMenu(popup);
	}

	@Override
	public void setFocus() {
		// getActivePartView returns null only for an unknown top control, and that case reaches
		// the switch.
		StructuredDocumentEditorView activePartView = getActivePartView();
		switch (activePartView) {
		case CONTENT:
			m_tree.setFocus();
			break;
		case DASHBOARD:
			m_HTMLView.setFocus();
			break;
		// Any view other than the content or the dashboard gets no focus; it is only logged.
		default:
			LOGGER.error("Cannot set the focus for view: " + activePartView); //$NON-NLS-1$
			break;
		}

	}

	// private: Baut den Listener auf das aktuelle Dokument auf.
	private void attachDocListener() {
		// Only EDPGenericEditorInput documents get the listener, so document changes reach
		// documentChanged.
		IEditorInput input = getEditorInput();
		if (input != null && input instanceof EDPGenericEditorInput) {
			EDPGenericEditorInput absInput = (EDPGenericEditorInput) input;
			absInput.getDocument().addDocumentListener(this);
		}
	}

	private void detachDocListener() {
		IEditorInput input = getEditorInput();
		if (input != null && input instanceof EDPGenericEditorInput) {
			EDPGenericEditorInput absInput = (EDPGenericEditorInput) input;
			absInput.getDocument().removeDocumentListener(this);
		}
	}

	@Override
	protected void setInput(IEditorInput input) {
		// The listener moves from the old document to the new one around super.setInput. Each
		// input also records history and an "opened" entry in the local history.
		detachDocListener();
		super.setInput(input);
		attachDocListener();

		addDocumentToHistory();
		recordInLocalHistory(false);
		if (getMyDocument().hasNewOrigin()) {
			// Set when a new-origin document is loaded and never cleared.
			// SaveCloseAndOpenNewDocumentAction requires it.
			m_bIsContainsInitialDoc = true;
		}

		refreshControls();
	}

	/**
	 * Adds the current document to the EDO document history.
	 */
	private void addDocumentToHistory() {
		// Add document to history if it may be added to document lists.
		if (canAddDocumentToDocumentList()) {
			// Runs only for documents that canAddDocumentToDocumentList accepts (database origin,
			// current version, non-blank number). A missing history list or any other exception
			// shows an error dialog; a full list is only logged.
			try {
				EDPSessionInfo activeSession = EDPSessionManager.getActiveSession();
				IDocList dlHistory = DocListManager.getInstance().getList(activeSession, DocListKey.DOCLIST_HISTORY.name());
				if (dlHistory == null) {
					SsyMessageDialog.openError(getSite().getShell(), Messages.getInstance().getStaticText("StructuredDocumentEditor_dialogtitle_addDocumentToHistoryFailed"), //$NON-NLS-1$
							Messages.getInstance().getStaticText("StructuredDocumentEditor_dialogmessage_addDocumentToHistoryFailed")); //$NON-NLS-1$
				} else {
					DTDN dtdn = getMyDocument().getDocTypeDocNumber();
					DocListManager.getInstance().addEntries(activeSession, dlHistory, List.of(new DocListEntry(dtdn.getDocType(), dtdn.getDocNumber())));
				}
			} catch (DocListManager.ListLimitExceededException listLimitExceededException) {
				LOGGER.error("Failed to add document to history document list", listLimitExceededException);
			} catch (Exception e) {
				SsyMessageDialog.openError(getSite().getShell(), Messages.getInstance().getStaticText("StructuredDocumentEditor_dialogtitle_addDocumentToHistoryFailed"), //$NON-NLS-1$
						Messages.getInstance().getStaticText("StructuredDocumentEditor_dialogmessage_addDocumentToHistoryFailed")); //$NON-NLS-1$
			}
		}
	}

	/**
	 * Records the opening, or a final save, in the local document history of the private store. A
	 * document without a number yet (a new one) is left out there.
	 */
	private void recordInLocalHistory(final boolean bSaved) {
		try {
			// bSaved picks docSaved over docOpened. Any failure shows the same history error
			// dialog as addDocumentToHistory.
			DTDN dtdn = getMyDocument().getDocTypeDocNumber();
			if (bSaved) {
				DocWorkflowManager.getInstance().docSaved(dtdn.getDocType(), dtdn.getDocNumber(), getMyDocument().getTitle());
			} else {
				DocWorkflowManager.getInstance().docOpened(dtdn.getDocType(), dtdn.getDocNumber(), getMyDocument().getTitle());
			}
		} catch (Exception e) {
			SsyMessageDialog.openError(getSite().getShell(), Messages.getInstance().getStaticText("StructuredDocumentEditor_dialogtitle_addDocumentToHistoryFailed"), //$NON-NLS-1$
					Messages.getInstance().getStaticText("StructuredDocumentEditor_dialogmessage_addDocumentToHistoryFailed")); //$NON-NLS-1$
		}
	}

	private void updateEditorActions() {
		// The detail-editor factory must be set before OpenDetailEditorAction recomputes its
		// enablement. The drop-down buttons are updated after the actions in their menus.
		// getEDPDetailFactory may show an error dialog if the registry fails.
		IEDNode selectedNode = getSelectedElement();
		DetailEditorFactoryInfo factoryInfo = getEDPDetailFactory(selectedNode);
		m_OpenDetailEditorAction.setDetailEditorFactoryInfo(factoryInfo);

		m_AddElementAction.updateEnablement();
		m_CreateEmptyAction.updateEnablement();
		m_RecursiveCreateEmptyAction.updateEnablement();
		m_BatchAddElementAction.updateEnablement();
		m_AddSelectedElementAction.updateEnablement();
		m_DeleteSelectedGroupAction.updateEnablement();
		m_RemoveEmptyAction.updateEnablement();
		m_CutAction.updateEnablement();
		m_CopyAction.updateEnablement();
		m_CopyValueAction.updateEnablement();
		m_PasteAction.updateEnablement();
		m_PasteElementAsChildAction.updateEnablement();
		m_PasteElementAfterAction.updateEnablement();
		m_PasteElementBeforeAction.updateEnablement();
		m_PasteElementReplaceAction.updateEnablement();
		m_CutAndAddNodeAboveAction.updateEnablement();
		m_CutAndAddNodeBelowAction.updateEnablement();
		m_CutAndAddNodeFirstAction.updateEnablement();
		m_CutAndAddNodeLastAction.updateEnablement();
		m_FindFilterAction.updateEnablement();
		m_CancelFilterAction.updateEnablement();
		m_EditAttachmentExternalAction.updateEnablement();
		m_OpenAttachmentExternalAction.updateEnablement();
		m_DownloadAttachmentAction.updateEnablement();
		m_OpenDetailEditorAction.updateEnablement();
		m_ExpandAllAction.updateEnablement();
		m_CollapseAllAction.updateEnablement();
		m_ShowTechnicalNameColAction.updateEnablement();
		m_ShowAspectDescAction.updateEnablement();
		m_ShowActionLabelsAction.updateEnablement();
		m_AddDropDownAction.updateEnablement();
		m_DeleteDropDownAction.updateEnablement();
		m_MoveDropDownAction.updateEnablement();
		m_PasteDropDownAction.updateEnablement();
		m_FindFilterDropDownAction.updateEnablement();
		m_AttachmentDropDownAction.updateEnablement();
		m_ViewOptionsDropDownAction.updateEnablement();
	}

	@Override
	public void documentChanged() {
		// Same path as a change of a single node, with no node given.
		documentChanged(null);
	}

	/**
	 * Replaces the shown document. Any dirty linked detail editor blocks the change; clean ones
	 * are closed first. The viewer, part name, controls, keep-alive, visibility and dirty flag are
	 * then updated and PROP_INPUT is fired.
	 */
	public void changeEditorInput(IEditorInput input) {
		// check for linked open detail editors
		if (hasOpenLinkedDetailEditors(false)) {
			if (hasOpenLinkedDetailEditors(true)) {
				handleDirtyOpenLinkedDetailEditorsEncountered();
				return;
			}
			closeLinkedDetailEditors();
		}

		setInput(input);
		// Transfer Input of the Part to the Tree View
		m_viewer.setInput(((EDPGenericEditorInput) getEditorInput()).getDocument());
		// Set Editor part name
		setPartName(getEditorInput().getName());

		refreshControls();

		// Run the keep alive core.
		KeepAliveManager.getInstance().runKeepAliveCore();

		updateVisibility();

		m_viewer.refresh();
		setDirty(false, null);
		firePropertyChange(IEditorPart.PROP_INPUT);

		// With an active filter the whole tree is expanded so every remaining match shows;
		// otherwise only the root is expanded and a first element selected.
		if (m_viewer.getFilters().length > 0) {
			setExpanded(true);
		} else {
			expandRootAndPreSelectFirstElementInDoc();
		}

		// Outline-Page aktualisieren
		m_OutlinePage.changeDocument();

		// Send change input event
		notifyEditorInputChange();

		// Show search results
		if (m_searchConfiguration != null) {
			// A search run earlier in this editor is counted again against the new document, and
			// the open search dialog shows the new count.
			int iCount = count(m_searchConfiguration);
			if (SearchDialog.getInstance() != null)
				SearchDialog.getInstance().showResults(iCount);
		}
	}

	/**
	 * Selection and expansion are captured before the optional refresh, because both the refresh
	 * and the input change replace the nodes. They are mapped back by path afterwards.
	 */
	public void changeEditorInput(IEditorInput input, boolean bReselectNode, boolean bRefresh) {
		IEDNode nodeToReselect = null;
		IEDNode[] expandedElements = null;

		if (bReselectNode) {
			nodeToReselect = getSelectedElement();
			expandedElements = getExpandedElements();
		}

		if (bRefresh) {
			handleRefreshCore();
		}

		changeEditorInput(input);

		if (bReselectNode) {
			restoreExpandedStatesAndSelection(nodeToReselect, expandedElements);
		}
	}

	/**
	 * Sends an editor input change event to all subscribers.
	 */
	private void notifyEditorInputChange() {
		// sendEvent delivers synchronously, so subscribers have handled the new DTDN before this
		// returns.
		Map<String, Object> inputChangeProperties = new HashMap<>();
		inputChangeProperties.put("dtdn", getMyDocument().getDocTypeDocNumber());
		EventBrokerManager.getInstance().getEventBroker().sendEvent("com/prironix/aps/desktop/structuredDocumentEditor/part/inputChange", inputChangeProperties);
	}

	@Override
	public void documentChanged(final IEDNode changedNode) {
		// The document may call from any thread, so the work runs synchronously on the display
		// thread. Disposed or read-only editors only update the message bar.
		getSite().getShell().getDisplay().syncExec(new Runnable() {
			@Override
			public void run() {
				if (!m_bDisposed) {
					if (m_bIsEditable) {
						// While a cell editor is active the refresh is handed to a polling thread
						// and runs once the edit ends. In that path the attachment listeners are
						// not notified.
						if (m_VESupport != null && m_VESupport.isInEditing()) {
							new DelayedHandleDocContentChangedThread(changedNode).start();
						} else {
							// calling the core method directly
							handleDocContentChangedCore(changedNode);
							if (changedNode != null && changedNode.isAttachment()) {
								notifyAttachmentNodeModifiedListeners(changedNode);
							}
						}
					}
				}
				updateMessageBar();
			}
		});
	}

	private void handleDocContentChangedCore(IEDNode changedNode) {
		setDirty(true, changedNode);

		setPartName(getEditorInput().getName());
		refreshBannerArea();

		// The viewer refresh is queued rather than run inside the document's notification.
		Display.getDefault().asyncExec(() -> {
			if (m_viewer != null) {
				m_viewer.refresh();
			}
		});
	}
	

	/**
	 * Shortcut table for the grid. Letter cases use lowercase key codes (98 'b', 99 'c', 100 'd',
	 * 104 'h', 107 'k', 108 'l'). A shortcut runs only when its modifiers match and its action is
	 * enabled; otherwise the key usually starts a cell edit with the typed character, so a plain
	 * 'k' begins editing with "k".
	 */
	public void keyPressed(KeyEvent e) {
		boolean bCTRL = ((e.stateMask & SWT.CTRL)==SWT.CTRL);
		boolean bSHIFT = ((e.stateMask & SWT.SHIFT)==SWT.SHIFT);
		boolean bALT = ((e.stateMask & SWT.ALT)==SWT.ALT);
		int iKeyCode = e.keyCode;
		switch (iKeyCode) {
		case SWT.CR:
			handleEnterPressed(e);
			break;
		// Plus from the main keyboard or from the keypad
		case '+':
		case SWT.KEYPAD_ADD:
		{
			// Ctrl+'+' expands the selected subtree; without Ctrl, or when expansion is disabled,
			// '+' is typed into a new cell edit.
			if((bCTRL)&&(m_ExpandAllAction.isEnabled())) expandSelectedSubtree(true);	
			else handleCharacterPressed(e);
		}
		break;
		// Minus from the main keyboard or from the keypad
		case '-':
		case SWT.KEYPAD_SUBTRACT:
		{
			if((bCTRL)&&(m_CollapseAllAction.isEnabled())) expandSelectedSubtree(false);	
			else handleCharacterPressed(e);
		}
		break;
		case 98: // Ctrl + b
			if((bCTRL) && (m_BatchAddElementAction.isEnabled())) m_BatchAddElementAction.run();
			else handleCharacterPressed(e);
			break;
		case 99: // Ctrl + shift + c
			// Ctrl+Shift+C copies the value without checking any action's enablement.
			if((bCTRL) && (bSHIFT)) handleCopyValue();
			else handleCharacterPressed(e);
			break;
		case 100: // Ctrl + d
			if((bCTRL) && (m_AddSelectedElementAction.isEnabled())) duplicateElement();
			else handleCharacterPressed(e);
			break;
		case 104: // Ctrl + h
			if((bCTRL) && (m_AddElementAction.isEnabled())) addElements();
			else handleCharacterPressed(e);
			break;
		case 107: // Ctrl + k, Ctrl + shift + k
			// Ctrl+Shift+K with the recursive action disabled does nothing at all; no cell edit
			// starts.
			if((bCTRL) && (bSHIFT)) {
				if(m_RecursiveCreateEmptyAction.isEnabled()) createEmptyElementsRecursively();
			}
			else if((bCTRL) && (m_CreateEmptyAction.isEnabled())) createEmptyElements();
			else handleCharacterPressed(e);
			break;
		case 108: // Ctrl + l, Ctrl + shift + l
			if((bCTRL) && (bSHIFT)) {
				if(m_RemoveEmptyAction.isEnabled()) removeEmptyElements();
			}
			else if((bCTRL) && (m_DeleteSelectedGroupAction.isEnabled())) removeElement();
			else handleCharacterPressed(e);
			break;
		case SWT.DEL:
			handleDelPressed(e);
			break;
		case SWT.ARROW_UP:
			// Ctrl+Up moves the node above its previous same-definition sibling. Alt+Up opens the
			// cell editor with details when editable. Plain Up is left to the grid.
			if(bCTRL && m_CutAndAddNodeAboveAction.isEnabled()) {
				handleCutAndAddNodeAbove();
			} 
			else if(bALT) {
				if(m_VESupport!=null && m_bIsEditable) {
					m_VESupport.editElementAndShowDetails(getSelectedElement());
				}
			}
			break;
		case SWT.ARROW_DOWN:
			if(bCTRL && m_CutAndAddNodeBelowAction.isEnabled()) {
				handleCutAndAddNodeBelow();
			}
			else if(bALT) {
				if(m_VESupport!=null && m_bIsEditable) {
					m_VESupport.editElementAndShowDetails(getSelectedElement());
				}
			}
			break;
		case SWT.ARROW_LEFT:
			if(bCTRL) {
				if(m_CutAndAddNodeFirstAction.isEnabled()) handleCutAndAddNodeFirst();
			}
			break;
		case SWT.ARROW_RIGHT:
			if(bCTRL) {
				if(m_CutAndAddNodeLastAction.isEnabled()) handleCutAndAddNodeLast();
			}
			break;
		case SWT.F2:
			handleF2Pressed(e);			
			break;
		// Other keys start editing only for printable characters (isAValidChar), so function keys
		// and the like are ignored.
		default:
			{
				//Check whether has a valid character been pressed.
				if(isAValidChar(e.character)) handleCharacterPressed(e);
			}
			break;
		}
	}
	
	public void keyReleased(KeyEvent e) {
	}
	
	@Override
	public void selectionChanged(SelectionChangedEvent evt) {
		// Runs under a busy cursor. Outline sync, footer text and action enablement all derive
		// from the first selected node.
		BusyIndicator.showWhile(getSite().getShell().getDisplay(), new Runnable() {
			@Override
			public void run() {
				IEDNode selectedNode = getSelectedElement();
				updateOutline(selectedNode);
				updateFooterInfo(selectedNode);
				updateEditorActions();
			}
		});
	}

	private void updateOutline(IEDNode selectedNode) {
		// A null node (empty selection) leaves the outline untouched.
		if(selectedNode == null) return;
		StructuredSelection selection =
			new StructuredSelection(selectedNode);
		// isDispose is true until the outline page has built its control.
		if(!m_OutlinePage.isDispose()) {
			if(!m_OutlinePage.getSelection().equals(selection)) {
				// If the node is not shown in the outline's current mode, the nearest shown
				// ancestor is selected instead. markIgnoreFastSelection keeps the outline's
				// resulting event from calling fastSelect back on this editor.
				if(!selectedNode.isUsedInOutline(m_OutlinePage.isShowContainer())) {
					IEDNode parentNode = selectedNode.getParent();
					while (parentNode != null) {
						if(parentNode.isUsedInOutline(m_OutlinePage.isShowContainer())) {
							m_OutlinePage.markIgnoreFastSelection();
							m_OutlinePage.setSelection(new StructuredSelection(parentNode));
							break;
						}
						parentNode = parentNode.getParent();
					}
				}
				else {
					m_OutlinePage.markIgnoreFastSelection();
					m_OutlinePage.setSelection(selection);
				}
			}
		}
	}		

	@Override
	public TableSelection getTableSelection() {
		// 1-based position among all visible elements; a selection not in that list gives 0.
		// Example: the third visible node of 40 gives 3 of 40.
		IEDNode selectedNode = getSelectedElement();
		List<IEDNode> allVisibleNodes = getMyDocument().getAllVisibleElements();
		int iSelection = allVisibleNodes.indexOf(selectedNode);
		iSelection++;
		return new TableSelection(iSelection, allVisibleNodes.size());
	}
	/** 
	 * Checks whether the given character can be transformed into a valid EDNode value
	 * @param ch the typed character
	 * @return true for printable characters
	 */
	private boolean isAValidChar(char ch) {
		// Accepts codes of 32 or more except 127 (DEL). Tab (9) and carriage return (13) are
		// rejected; 'a' (97) and non-ASCII letters are accepted.
		boolean bRet = false;
		int iChar = (int) ch;
		if((iChar>=32) && (iChar!=127)) bRet = true;
		
		return bRet;
	}
	
	/**
	 * Starts editing the selected element.
	 * @param e the key event
	 */
	private void handleF2Pressed(KeyEvent e) {
		// doit false stops the grid's own handling of F2.
		e.doit = false;
		if(m_VESupport!=null && m_bIsEditable) {
			m_VESupport.editElement(getSelectedElement());
		}		
	}
	
	/**
	 * if focus is currently on the tree and the enter key is pressed, selects next row.
	 * @param e the key event
	 */
	private void handleEnterPressed(KeyEvent e) {
		// Enter moves to the next visible row; the event is otherwise left unchanged.
		selectNext();
	}	
	/** 
	 * Starts editing the selected element with an empty value.
	 * @param e the key event
	 */
	private void handleDelPressed(KeyEvent e) {
		// Opens the editor with an empty value. The node changes only if that edit is applied.
		e.doit = false;
		if(m_VESupport!=null && m_bIsEditable) m_VESupport.editElement(getSelectedElement(),"");
	}
	
	/**
	 * Starts editing the selected element with the typed character as value.
	 * @param e the key event
	 */
	private void handleCharacterPressed(KeyEvent e) {
		// The typed character becomes the initial content of the cell editor, replacing the old
		// value.
		e.doit = false;
		if(m_VESupport!=null && m_bIsEditable) m_VESupport.editElement(getSelectedElement(),String.valueOf(e.character));			
	}

	@Override
	public void dispose() {
		// The part listener is removed first. m_bDisposed is set early so event handlers, the
		// delayed refresh thread and documentChanged stop acting on this editor. The background
		// check thread is stopped in partClosed, not here.
		IWorkbenchPage page = getSite().getPage();
		page.removePartListener(this);
		m_bDisposed = true;
		// No close event is sent for old document versions.
		if(!getMyDocument().isOldVersion()) {
			Map<String, Object> properties = new HashMap<String,Object>();
			properties.put("dtdn", getMyDocument().getDocTypeDocNumber());
			EventBrokerManager.getInstance().getEventBroker().sendEvent("com/prironix/aps/desktop/structuredDocumentEditor/part/closed", properties);
		}
		destroyGlobalActions();		
		m_HTMLView = null;
		m_itmEditSwitch = null;
		// Dispose listeners, including the editing support, get a null event.
		for (DisposeListener curListener : m_DisposeListener) {
			curListener.widgetDisposed(null);
		}
		m_DisposeListener.clear();
	
		m_DetailEditorFactoryCache.clear();
		detachDocListener();
		removeThemePropChangeListener();
		m_edpStore.removePropertyChangeListener(this);
		m_VESupport = null;
		
		m_viewer.removeSelectionChangedListener(this);
		m_viewer = null;
		DocListManager.getInstance().removeListener(this);
		getSite().setSelectionProvider(null);
		// Each subscription is unregistered and nulled; CustomEventHandler also checks m_bDisposed
		// for events already under way.
		m_srIdentifyDoc.unregister();
		m_srIdentifyDoc = null;
		m_srUpdateLockState.unregister();
		m_srUpdateLockState = null;
		m_srRestoredDoc.unregister();
		m_srRestoredDoc = null;
		m_srEditorClosed.unregister();
		m_srEditorClosed = null;
		m_srUploadJob.unregister();
		m_srUploadJob = null;
		m_srDeleteDoc.unregister();
		m_srDeleteDoc = null;
		m_CustomEvtHandler = null;
		m_FilterCallback = null;
		m_OutlinePage = null;
		// The input's document is cleared after the document listener has been detached.
		if(getEditorInput() instanceof EDPGenericEditorInput) {
			((EDPGenericEditorInput) getEditorInput()).clearDoc();
		}
		m_HyperlinkCursor.dispose();
		KeepAliveManager.getInstance().runKeepAliveCore();
		m_BndlRsrcManager.dispose();
		super.dispose();
		// After super.dispose the site becomes EmptyEditorSite, whose getters return null. Late
		// calls such as closeLinkedDetailEditors then see a null page.
		setSite(new EmptyEditorSite());		
	}	
	
	private void removeThemePropChangeListener() {
		// Listens on the current theme's property events; added in createContentArea and removed
		// in dispose.
		IThemeManager themeManager = PlatformUI.getWorkbench().getThemeManager();
		ITheme editorTheme = themeManager.getCurrentTheme();
		editorTheme.removePropertyChangeListener(this);
	}
	
	private void addThemePropChangeListener() {
		IThemeManager themeManager = PlatformUI.getWorkbench().getThemeManager();
		ITheme editorTheme = themeManager.getCurrentTheme();
		editorTheme.addPropertyChangeListener(this);		
	}
	
	/**
	 * Gets the document of the editor input.
	 * 
	 * @return Returns a EDPDocument
	 */
	public IEDPDocument getMyDocument() {
		// Every caller assumes an EDPGenericEditorInput. Several callers still check the result
		// for null.
		return ((EDPGenericEditorInput)getEditorInput()).getDocument();
	}
	
	public void setDirty(boolean bIsDirty,IEDNode changedNode) {
		// PROP_DIRTY fires and handleOnDirty runs only on a real change. A second setDirty(true,
		// nodeB) while already dirty does nothing, so the document hears only about the first
		// changed node.
		if(m_bIsDirty!=bIsDirty) {
			m_bIsDirty = bIsDirty;
			firePropertyChange(IEditorPart.PROP_DIRTY);
			if(bIsDirty) getMyDocument().handleOnDirty(changedNode);
		}
	}
	
	/**
	 * Expand or the collapse the whole tree-table.
	 * @param bExpanded true to expand, false to collapse
	 */
	public void setExpanded(boolean bExpanded) {
		// Affects the whole tree without any warning, unlike expandSelectedSubtree.
		if(bExpanded) 
			m_viewer.expandAll();
		else
			m_viewer.collapseAll();
	}	
	
	/**
	 * Expands or collapses the first selected element and all its descendants.
	 * Very large subtrees ask first how many levels to expand.
	 */
	public void expandSelectedSubtree(boolean bExpand) {		
		// Acts on the first selected path only. Expanding a node with more than 10000 visible
		// descendants asks first: cancel does nothing, the limit choice expands the entered number
		// of levels, and any other answer expands all levels. Collapsing never asks.
		TreeSelection selection = (TreeSelection) m_viewer.getSelection();
		if(selection.isEmpty()) return;
		TreePath[] paths = selection.getPaths();
		
		if(bExpand) {
			IEDNode node = (IEDNode) selection.getFirstElement();
			if(node.getVisibleDescendantsCount() > EXPAND_WARNLIMIT) {
				ExpandWarnDialog dia = new ExpandWarnDialog(getSite().getShell(), node.getDepths(true));
				int iRes = dia.open();
				if(iRes == IDialogConstants.CANCEL_ID) return;
				else if(iRes == ExpandWarnDialog.RETURNCODE_OK_LIMIT) {
					int iLevelsToExpand = dia.getLevelsToExpand();
					m_viewer.expandToLevel(paths[0], iLevelsToExpand);
				}
				else {
					m_viewer.expandToLevel(paths[0], AbstractTreeViewer.ALL_LEVELS);
				}				
			}
			else {
				m_viewer.expandToLevel(paths[0],AbstractTreeViewer.ALL_LEVELS);
			}
		}
		else {
			m_viewer.collapseToLevel(paths[0], AbstractTreeViewer.ALL_LEVELS);
		}
	}	
	
	public boolean showMessageDialog(DialogType dType,String strTitle,String strMessage) {
		// Stays false for error, info and warn; only confirm and question can return
		// true.
		boolean bRes = false;
		switch (dType) {
		case dTypeError:
			SsyMessageDialog.openError(getSite().getShell(), strTitle, strMessage);
			break;
		case dTypeInfo:
			SsyMessageDialog.openInformation(getSite().getShell(), strTitle, strMessage);
			break;
		case dTypeConfirm:
			bRes = SsyMessageDialog.openConfirm(getSite().getShell(), strTitle, strMessage);
			break;
		case dTypeQuestion:
			bRes = SsyMessageDialog.openQuestion(getSite().getShell(), strTitle, strMessage);
			break;
		case dTypeWarn:
			SsyMessageDialog.openWarning(getSite().getShell(), strTitle, strMessage);			
			break;			
		default:
			break;
		}
		return bRes;
	}	
	
	@Override
	public void addSelectionChangedListener(ISelectionChangedListener listener) {
		// Delegates to the grid viewer; once dispose has nulled the viewer, registrations are
		// ignored.
		if(m_viewer == null) return;
		m_viewer.addSelectionChangedListener(listener);
	}

	@Override
	public void removeSelectionChangedListener(ISelectionChangedListener listener) {
		if(m_viewer == null) return;
		m_viewer.removeSelectionChangedListener(listener);
	}
	
	public void addDisposeListener(DisposeListener listener) {
		m_DisposeListener.add(listener);
	}

	public void removeDisposeListener(DisposeListener listener) {
		m_DisposeListener.remove(listener);
	}

	public void addElements() {
		// Adds the elements chosen in AddElementDialog under the selection inside one mass
		// operation. Up to getCreationCount copies of each are made, stopping early when its
		// parent takes no more children of that type: a count of 3 with room for 2 gives 2.
		// Afterwards the first created direct child of the selection is selected, or its first
		// visible child if it has one.
		IEDNode selectedElement = getSelectedElement();
		if (selectedElement == null) return;
		IEDPDocument document = selectedElement.getDocument();	
		AddElementDialog dia = new AddElementDialog(getEditorSite().getShell(),
				selectedElement);
		int iRes = dia.open();
		if (iRes != Dialog.OK)
			return;
		
		document.startMassOperation();
		List<RepeatableElement> selectedElements = dia.getSelectedElements();
		boolean bCreateChildren = dia.isCreateChildrenSelected();
		int iCreateCount = dia.getCreationCount();
		List<IEDNode> createdElements = new ArrayList<IEDNode>();
		for (RepeatableElement curElement : selectedElements) {
			for (int i = 0; i < iCreateCount; i++) 
			{
				if(!curElement.getParent().isAbleToContainMoreChildrenOfType(curElement.getElement(), Integer.MAX_VALUE)) 
				{
					break;
				}
				else 
				{
					IEDNode createdElement = curElement.getElement().createEDNode(curElement.getParent(),document);
					createdElements.add(createdElement);
					if(bCreateChildren) addChildElements(createdElement,document);
				}
			}
		}
		document.endMassOperation();
		for (IEDNode childNode : selectedElement.getVisibleChildElements()) {
			if(!createdElements.contains(childNode)) {
				continue;
			} else {
				if(childNode.hasVisibleChildren()) {
					selectNodeWithRefresh(childNode.getVisibleChildElements().get(0), false);
				} else {
					selectNodeWithRefresh(childNode, false);
				}
				break;
			}
		}
	}
	
	/**
	 * Adds all children to the specified parent element. 
	 * @param parent the element that gets the children
	 * @param document the document of the parent
	 */
	private void addChildElements(IEDNode parent, IEDPDocument document) {
		// Creates one child per child definition that the parent can still hold; it does not
		// recurse into the new children.
		List<? extends IEDDNode> childDefs = parent.getChildDefinitions();
		if((childDefs==null) || (childDefs.isEmpty())) return;
		for (int iCurChild = 0; iCurChild < childDefs.size(); iCurChild++) {
			IEDDNode currentDef = (IEDDNode)childDefs.get(iCurChild);
			if(parent.isAbleToContainMoreChildrenOfType(currentDef,1))currentDef.createEDNode(parent,document);
		}
	}	
	
	/**
	 * Repeat the selected element.
	 */
	public void duplicateElement() {
		// Adds a fresh instance of the selected node's definition under the same parent; no values
		// are copied. The root has no parent, so it cannot be repeated.
		IEDNode selectedElement = getSelectedElement();
		if (selectedElement == null) return;
		IEDDNode repeatableDefinition = selectedElement.getDefinition(); 
		IEDPDocument document = selectedElement.getDocument();
		if(selectedElement.getParent() != null) {
			if(selectedElement.getParent().isAbleToContainMoreChildrenOfType(selectedElement.getDefinition(), 0)) {
				repeatableDefinition.createEDNode(selectedElement.getParent(),document);
			}
			else {
				SsyMessageDialog.openError(getEditorSite().getShell(),
						Messages.getInstance().getStaticText("StructuredDocumentEditor_dialogtitle_errorrepeatingelement"),
						Messages.getInstance().getStaticText("StructuredDocumentEditor_dialogmessage_errorrepeatingelement"));
			}
		}
		else {
			SsyMessageDialog.openError(getEditorSite().getShell(),
					Messages.getInstance().getStaticText("StructuredDocumentEditor_dialogtitle_errorrepeatingroot"),
					Messages.getInstance().getStaticText("StructuredDocumentEditor_dialogmessage_errorrepeatingroot"));
		}
	}
	

	public void removeElement() {
		// cancelEditing(true,false) applies a pending value without letting the editing support
		// move on. The selection moves to the next group, or to the previous one at the end,
		// before the delete, so it stays on a surviving row.
		cancelEditing(true,false);
		IEDNode selectedElement = getSelectedElement();
		if (selectedElement == null) return;
		if (selectedElement.isDeletable()) {			
			if(!selectNextGroup()) {
				selectPreviousGroup();
			}			
			selectedElement.delete();
		}
		else {
			SsyMessageDialog.openError(getEditorSite().getShell(),
					Messages.getInstance().getStaticText("StructuredDocumentEditor_dialogtitle_errordeletingelement"),
					Messages.getInstance().getStaticText("StructuredDocumentEditor_dialogmessage_errordeletingelement"));
		}
	}

	/**
	 * {@link IMarkedElementFilter} for element search.
	 */
	private static class RegexMarkedElementFilter implements IMarkedElementFilter
	{
		/**
		 * finds nodes which will be marked
		 */
		private final Pattern m_MarkedNodePattern;
		/**
		 * Marks nodes that match the pattern within the search scope. count, filter and the
		 * outline page share it.
		 */
		private final int m_iScope;

		/**
		 * creates a new {@link RegexMarkedElementFilter}.
		 * 
		 * @param markedNodePattern {@link Pattern} which will be used to mark the elements.
		 * @param iScope Search scope
		 */
		public RegexMarkedElementFilter(Pattern markedNodePattern, int iScope)
		{
			m_MarkedNodePattern = markedNodePattern;
			m_iScope = iScope;
		}

		@Override
		public boolean markElement(Object objElement)
		{
			if (objElement instanceof IEDNode)
			{
				IEDNode node = (IEDNode) objElement;
				return node.matchesPattern(m_MarkedNodePattern, m_iScope);
			}
			return false;
		}
	}

	private static class NodeMarkedElementFilter implements IMarkedElementFilter
	{
		private final IEDNode m_MarkedNode;

		/**
		 * Marks exactly one node, compared by identity, so findNext highlights only the current
		 * hit.
		 */
		public NodeMarkedElementFilter(IEDNode markedNode)
		{
			m_MarkedNode = markedNode;
		}

            @Override
            public boolean markElement(Object objElement) {
                if (objElement == m_MarkedNode) {
                    return true;
                }
                return false;
            }
	}

    /**
     * Carries the result of a selection lookup that getSelectedElement runs on the UI thread with
     * syncExec.
     */
    private class GetSelectedElementJob implements Runnable {
        private IEDNode m_SelectedNode;

        @Override
        public void run() {
            m_SelectedNode = getSelectedElementCore();
        }

        public IEDNode getSelectedNode() {
            return m_SelectedNode;
        }
    }

	/**
	 * Keeps a node if it or any descendant matches, so the ancestors of every match stay visible.
	 * Example: a pattern that matches only a grandchild keeps the root, the child and the
	 * grandchild and hides unmatched siblings. The descendant scan repeats for every node checked.
	 */
	private static class CustomViewerFilter extends ViewerFilter
	{

		private final Pattern m_MyPattern;
		private final int m_iScope;

        public CustomViewerFilter(Pattern myPattern, int iScope) {
            this.m_MyPattern = myPattern;
            this.m_iScope = iScope;
        }

		@Override
		public boolean select(Viewer viewer, Object parentElement, Object objElement)
		{
			if (objElement instanceof IEDNode)
			{
				IEDNode node = (IEDNode) objElement;

				//Own node matches
				if (node.matchesPattern(m_MyPattern, m_iScope))
					return true;

				//check if any descendant matches
				List<IEDNode> matchingDescendants = node.internalGetDescendants(new RegexNodeFilter(m_MyPattern, m_iScope));

				//if at least one descendant matches, the node itself has to be shown.
				if (!matchingDescendants.isEmpty())
				{
					return true;
				}

			}
			return false;
		}
	}

	public void removeEmptyElements()
	{
		// Confirmation first; declining leaves the document unchanged.
		boolean bSure = SsyMessageDialog.openConfirm(getSite().getShell(), Messages.getInstance().getStaticText("StructuredDocumentEditor_dialogtitle_confirmremoveemptyelements"),
				Messages.getInstance().getStaticText("StructuredDocumentEditor_dialogmessage_confirmremoveemptyelements"));
		if (!bSure)
			return;

		getMyDocument().removeEmptyElements();

		// The removal may delete the selected row; the root is then selected, scrolled to the top
		// and the page activated.
		if (getSelectedElement() == null)
		{
			fastSelect(getMyDocument().getRoot(), true, true);
		}
	}

	/**
	 * Creates empty elements, matching the nodedef, of the currently selected element.
	 * <p>
	 * if the selected element is not a {@link IEDNode}, nothing happens; if it has no children, an error is shown.
	 */
	public void createEmptyElements()
	{
		// Uses the first selected grid row only. Nothing happens without a selection or when the
		// row holds no IEDNode.
		GridItem[] selectedItems = m_tree.getSelection();
		if (selectedItems.length > 0)
		{
			Object objData = selectedItems[0].getData();

			if (objData instanceof IEDNode)
			{
				IEDNode parentNode = (IEDNode) objData;

				// Empty Elements can ONLY be created under elements with children
				if (parentNode.getDefinition().hasChildren())
				{
					// call the document action only to create empty elements.
					getMyDocument().createEmptyElements(parentNode);

					// select the first newly created node.
					if (parentNode.hasVisibleChildren())
					{
						selectNodeWithRefresh(parentNode.getVisibleChildElements().get(0), false);
					}
				}
				else
				{
					//selected node can have no children and therefore no empty elements.
					SsyMessageDialog.openError(getSite().getShell(), Messages.getInstance().getStaticText("StructuredDocumentEditor_dialogtitle_unabletocreateemptyelements"),
							Messages.getInstance().getStaticText("StructuredDocumentEditor_dialogmessage_unabletocreateemptyelements"));
				}
			}
		}
	}

	/**
	 * Creates empty elements, matching the nodedef, recursively of the currently selected element.
	 */
	public void createEmptyElementsRecursively()
	{
		// After creating the elements, the selected subtree is expanded; with no selection the
		// expansion is a no-op.
		GridItem[] selectedItems = m_tree.getSelection();
		if (selectedItems.length > 0)
		{
			Object objData = selectedItems[0].getData();

			if (objData instanceof IEDNode)
			{
				IEDNode parentNode = (IEDNode) objData;

				createEmptyElementsRecursively(parentNode);
			}
		}
		expandSelectedSubtree(true);
	}

	/**
	 * The first visible child is selected even when the document reports failure; the error dialog
	 * follows.
	 */
	private void createEmptyElementsRecursively(IEDNode node)
	{
		// call the document action only to create empty elements.
		boolean bSuccessful = getMyDocument().createEmptyElementsRecursively(node);

		// select the first newly created node.
		if (node.hasVisibleChildren())
		{
			selectNodeWithRefresh(node.getVisibleChildElements().get(0), false);
		}

		if (!bSuccessful)
		{
			//selected node can have no children and therefore no empty elements.
			SsyMessageDialog.openError(getSite().getShell(), Messages.getInstance().getStaticText("StructuredDocumentEditor_dialogtitle_unabletocreateemptyelements"),
					Messages.getInstance().getStaticText("StructuredDocumentEditor_dialogmessage_unabletocreateemptyelements"));
		}
	}

	public void handleBatchCreateElements()
	{
		// The dialog works on the selected node's block root and returns parent, definition and
		// values. Insertion runs under a busy cursor.
		IEDNode selectedElement = getSelectedElement();
		if (selectedElement == null)
			return;
		BatchAddElementsDialog dia = new BatchAddElementsDialog(getSite().getShell(), selectedElement.getBlockRoot());
		if (dia.open() == Window.OK)
		{
			final IEDNode parent = dia.getParent();
			final IEDDNode nodeDef = dia.getElementDefinition();
			final List<String> values = dia.getValues();

			BusyIndicator.showWhile(Display.getDefault(), () -> {
				addMultipleValues(parent, nodeDef, values);
			});

		}
	}

	private void addMultipleValues(IEDNode parent, IEDDNode nodeDef, List<String> values)
	{

		IEDNode lastNode = null;

		// One mass operation covers all insertions. The last node is selected before the operation
		// ends.
		getMyDocument().startMassOperation();

		for (String strValue : values)
		{
			lastNode = addNewBatchValue(parent, nodeDef, strValue);
		}

		if (lastNode != null)
			selectNodeWithRefresh(lastNode, true);

		getMyDocument().endMassOperation();
	}

	private IEDNode addNewBatchValue(IEDNode parentNode, IEDDNode nodeDef, String strValue)
	{

		IEDNode node = getFirstEmptyElementOrCreate(parentNode, nodeDef);
		node.setValue(strValue);
		return node;
	}

	/**
	 * Reuses the first child of the given definition that is empty, visible and value-editable,
	 * and creates one otherwise. Example: values x and y with one empty slot; x fills it, the slot
	 * is no longer empty, so y creates a new node.
	 */
	private IEDNode getFirstEmptyElementOrCreate(IEDNode parentNode, final IEDDNode nodeDef)
	{

		//find empty nodes on the parent
		List<IEDNode> availableEmptyNodes = parentNode.internalGetChildren(new INodeFilter()
		{
			@Override
			public boolean acceptsNode(IEDNode node)
			{
				if (node.getValue().isEmpty() && node.isVisible() && node.isValueEditable() && node.getDefinition().equals(nodeDef))
					return true;
				return false;
			}
		});

		//an empty node was present
		if (!availableEmptyNodes.isEmpty())
		{
			return availableEmptyNodes.get(0);
		}

		return nodeDef.createEDNode(parentNode, getMyDocument());
	}

	/**
	 * selects the next attachment node on the document
	 */
	public void handleSelectNextAttachmentClicked()
	{
		// Walks all elements in document order and considers only nodes after the selected one
		// (found by identity). There is no wrap-around; without a later attachment nothing
		// happens.
		IEDNode selectedNode = getSelectedElement();
		if (selectedNode == null)
			return;
		List<IEDNode> elements = getMyDocument().getAllElements();
		boolean bFound = false;
		IEDNode nextAttachment = null;
		for (int i = 0; i < elements.size(); i++)
		{
			IEDNode currentNode = elements.get(i);
			if (!bFound)
			{
				if (currentNode == selectedNode)
				{
					bFound = true;
				}
			}
			else
			{
				if (currentNode.isAttachment())
				{
					nextAttachment = currentNode;
					break;
				}
			}
		}

		if (nextAttachment != null)
		{
			fastSelect(nextAttachment, true, true);
		}
	}

	/**
	 * selects the previous attachment node on the document
	 */
	public void handleSelectPreviousAttachmentClicked()
	{
		// Mirror of the next-attachment search, walking backwards from the selected node without
		// wrap-around.
		IEDNode selectedNode = getSelectedElement();
		if (selectedNode == null)
			return;
		List<IEDNode> elements = getMyDocument().getAllElements();
		boolean bFound = false;
		IEDNode previousAttachment = null;
		for (int i = elements.size() - 1; i >= 0; i--)
		{
			IEDNode currentNode = elements.get(i);
			if (!bFound)
			{
				if (currentNode == selectedNode)
				{
					bFound = true;
				}
			}
			else
			{
				if (currentNode.isAttachment())
				{
					previousAttachment = currentNode;
					break;
				}
			}
		}

		if (previousAttachment != null)
		{
			fastSelect(previousAttachment, true, true);
		}
	}

	/**
	 * selects the first attachment node on the document
	 */
	public void handleSelectFirstAttachmentClicked()
	{
		// Uses the document's attachment list order; an empty list changes nothing.
		List<IEDNode> attachmentElements = getMyDocument().getAttachmentElements();
		if (!attachmentElements.isEmpty())
		{
			IEDNode firstAttachment = attachmentElements.get(0);
			fastSelect(firstAttachment, true, true);
		}
	}

	/**
	 * selects the last attachment node on the document
	 */
	public void handleSelectLastAttachmentClicked()
	{
		List<IEDNode> attachmentElements = getMyDocument().getAttachmentElements();
		if (!attachmentElements.isEmpty())
		{
			IEDNode lastAttachment = attachmentElements.get(attachmentElements.size() - 1);
			fastSelect(lastAttachment, true, true);
		}
	}

	@Override
	public void controlMoved(ControlEvent e)
	{
		// do nothing
	}

	@Override
	public void controlResized(ControlEvent e)
	{
		// Also called for resizes of the label, technical-name and icon columns, which register
		// this editor as their control listener.
		if (m_viewer != null && !m_viewer.getGrid().isDisposed())
		{
			scaleValueColumn();
		}
	}

	/**
	 * making the value column fill the remaining viewer area next to the other columns
	 */
	private void scaleValueColumn()
	{
		// The value column gets the client width minus the other columns, counting the technical
		// column only while visible. Example: 1200 − (icon 25 + label 300 + problems 25 +
		// technical 120) = 730. Rows are packed only when the width actually changes.
		if (m_tree == null)
		{
			return;
		}
		if ((m_ValueColumn != null) && (m_IconColumn != null) && (m_TechnicalNameColumn != null) && (m_AttributeColumn != null) && (m_ProblemsColumn != null))
		{
			int iTechnicalColumnWidth = 0;

			if (m_TechnicalNameColumn.getColumn().isVisible())
			{
				iTechnicalColumnWidth = m_TechnicalNameColumn.getColumn().getWidth();
			}

			int iCalculatedWidth = m_tree.getClientArea().width
					- (m_IconColumn.getColumn().getWidth() + m_AttributeColumn.getColumn().getWidth() + m_ProblemsColumn.getColumn().getWidth() + iTechnicalColumnWidth);

			// only resize when the width actually changes
			if (m_ValueColumn.getColumn().getWidth() != iCalculatedWidth)
			{
				m_ValueColumn.getColumn().setWidth(iCalculatedWidth);
				updateGridRowHeights();
			}
		}
	}

	protected final void updateGridRowHeights()
	{
		// pack recomputes each row's height for the new value width; the cost grows with the
		// number of rows.
		if (m_tree == null)
		{
			return;
		}
		for (GridItem curItem : m_tree.getItems())
		{
			curItem.pack();
		}
		m_tree.redraw();
	}

	protected final GridItem safeGetSelectedItem()
	{
		// Falls back to the first row when nothing is selected; null only for an empty grid.
		GridItem gi = getSelectedItem();
		if (gi == null)
		{
			GridItem[] gis = m_tree.getItems();
			if (gis.length > 0)
			{
				gi = gis[0];
			}
		}
		return gi;
	}

	public GridItem getSelectedItem()
	{
		// Takes the first of possibly several selected rows; null for a missing or disposed grid.
		GridItem selection = null;

		if (m_tree != null && !m_tree.isDisposed())
		{
			GridItem[] selections = m_tree.getSelection();

			if (selections != null && selections.length > 0)
				selection = selections[0];
		}
		return selection;
	}

	public IEDNode getSelectedElement()
	{
		// Callable from any thread. Off the UI thread the lookup runs through syncExec and blocks
		// until the display has answered.
		if (Thread.currentThread() != Display.getDefault().getThread())
		{
			GetSelectedElementJob getSelJob = new GetSelectedElementJob();

			Display.getDefault().syncExec(getSelJob);

			return getSelJob.getSelectedNode();

		}
		else
			return getSelectedElementCore();
	}

	//helper method for getSelectedElement
	private IEDNode getSelectedElementCore()
	{
		IEDNode selectedElement = null;
		GridItem selection = getSelectedItem();
		if (selection != null)
			selectedElement = (IEDNode) selection.getData();
		return selectedElement;
	}

	private IEDNode[] getExpandedElements()
	{
		// After dispose the viewer may be gone, so an empty array is returned.
		if (m_bDisposed)
		{
			return new IEDNode[0];
		}
		Object[] expandedElements = m_viewer.getExpandedElements();

		IEDNode[] expandedNodes = new IEDNode[expandedElements.length];
		for (int i = 0; i < expandedElements.length; i++)
		{
			expandedNodes[i] = (IEDNode) expandedElements[i];
		}

		return expandedNodes;
	}

	public void fastSelect(IEDNode node, boolean bActivate, boolean bBringNodeToTop)
	{
		// reveal runs first so the node gets a grid item. getCachedItem can still return null, and
		// then only the viewer selection is set. bBringNodeToTop scrolls the row to the top;
		// bActivate activates the page, refreshes and fires PROP_INPUT.
		if (m_tree != null && !m_tree.isDisposed())
		{
			// do nothing when tree is empty
			if (m_tree.getRootItemCount() == 0)
				return;
			GridItem selectedItem;

			m_viewer.reveal(node);

			StructuredSelection selection = new StructuredSelection(node);
			m_viewer.setSelection(selection);

			selectedItem = m_viewer.getCachedItem(node);

			if (selectedItem != null)
				m_tree.setFocusItem(selectedItem);

			if (bBringNodeToTop && selectedItem != null)
			{
				int iIndex = m_tree.indexOf(selectedItem);
				m_tree.setTopIndex(iIndex);
			}

			if (bActivate)
			{
				getSite().getPage().activate(this);
				m_viewer.refresh();
				firePropertyChange(PROP_INPUT);
			}
		}

	}

	private void setMarkedElementFilter(IMarkedElementFilter filter)
	{
		// One filter goes to all five column label providers so every cell of a marked row is
		// highlighted alike; null clears it.
		m_LabelColumnLabelProvider.setMarkedElementFilter(filter);
		m_TechnameColumnLabelProvider.setMarkedElementFilter(filter);
		m_IconColumnLabelProvider.setMarkedElementFilter(filter);
		m_ValueColumnLabelProvider.setMarkedElementFilter(filter);
		m_ProblemsColumnLabelProvider.setMarkedElementFilter(filter);
	}

	private void clearMarkedElementFilter()
	{
		setMarkedElementFilter(null);
	}

	@Override
	public int count(SearchConfiguration config)
	{
		// Remembers the configuration so changeEditorInput can count again, and switches to the
		// table first. The expanded set becomes exactly the ancestors of the matches
		// (setExpandedElements collapses the rest). Above 1000 matches the user may skip the
		// expansion; with no match only the root stays expanded.
		m_searchConfiguration = config;

		if (getActivePartView() != StructuredDocumentEditorView.CONTENT)
		{
			handleSwitchBodyAreaView();
		}
		//find all nodes
		int iCount = 0;
		final List<IEDNode> matchingNodes = getMyDocument().getNodes(new RegexNodeFilter(config.getFindPattern(), config.getScope()));
		iCount = matchingNodes.size();

		IMarkedElementFilter labelProvFilter = new RegexMarkedElementFilter(config.getFindPattern(), config.getScope());

		//set filter and refresh to update the labels and the markings.
		setMarkedElementFilter(labelProvFilter);
		m_viewer.refresh();
		m_OutlinePage.setMarkedElementFilter(labelProvFilter, true);

		//expand all parent paths for every found node
		boolean bExpand = true;
		if (matchingNodes.size() > MARKELEMENTS_EXPAND_WARNLIMIT)
		{
			String strDialogMsg;

			strDialogMsg = Messages.getInstance().getStaticText("StructuredDocumentEditor_dialogmessage_markelements_warnmanyelements", new Object[] { String.valueOf(iCount) });

			bExpand = SsyMessageDialog.openQuestion(getSite().getShell(), Messages.getInstance().getStaticText("StructuredDocumentEditor_dialogtitle_markelements_warnmanyelements"), strDialogMsg);
		}

		if (bExpand)
		{
			BusyIndicator.showWhile(Display.getDefault(), new Runnable()
			{

				@Override
				public void run()
				{
					HashSet<IEDNode> expandedNodes = new HashSet<IEDNode>();
					for (IEDNode curNode : matchingNodes)
					{
						List<IEDNode> path = curNode.getAbsolutePath();

						//do not expand the found node. it should be visible.
						path.remove(curNode);

						expandedNodes.addAll(path);
					}
					m_viewer.setExpandedElements(expandedNodes.toArray());

					if (matchingNodes.size() == 0)
					{
						Object[] rootNode = { getMyDocument().getRoot() };
						m_viewer.setExpandedElements(rootNode);
					}
				}
			});
		}

		return iCount;
	}

	@Override
	public boolean find(SearchConfiguration config)
	{
		return findNext(config) == FindResult.MATCH;
	}

	public FindResult findNext(SearchConfiguration config)
	{

		if (getActivePartView() != StructuredDocumentEditorView.CONTENT)
		{
			handleSwitchBodyAreaView();
		}
		//find next node
		IEDNode selectedNode = getSelectedElement();
		if (selectedNode == null)
			selectedNode = getMyDocument().getRoot();
		IEDNode foundNode = null;
		// The search starts at the selection, or at the root when nothing is selected. Scope value
		// 15 goes through findNextNode and every other scope through findNextEditableNode. A hit
		// that lands back on the start node while the direction wraps returns NOMOREMATCHES
		// instead of MATCH.
		if (config.getScope() != 15)
			foundNode = SDEUtils.findNextEditableNode(getMyDocument(), selectedNode, config);
		else
			foundNode = SDEUtils.findNextNode(getMyDocument(), selectedNode, config, false);

		//if found, select, if not found remove marked elements filter
		if (foundNode != null)
		{
			IMarkedElementFilter labelProvFilter = new NodeMarkedElementFilter(foundNode);

			//set filter and refresh to update the labels and the markings.
			setMarkedElementFilter(labelProvFilter);
			m_OutlinePage.setMarkedElementFilter(labelProvFilter, true);
			fastSelect(foundNode, false, true);

			m_viewer.refresh();
			if (selectedNode == foundNode && config.getDirection().wrapSearch())
				return FindResult.NOMOREMATCHES;
			return FindResult.MATCH;
		}
		else
		{
			//remove filter + refresh
			clearMarkedElementFilter();
			m_viewer.refresh();
			m_OutlinePage.clearMarkedElementsFilter(true);
			return FindResult.NOMATCH;
		}
	}

	@Override
	public void filter(SearchConfiguration config, IFilterCallback callback)
	{
		// The callback is kept for cancelFiltering. The selection is read before the view switch
		// and the filtering change it.
		m_FilterCallback = callback;
		IEDNode selectedNode = getSelectedElement();

		if (getActivePartView() != StructuredDocumentEditorView.CONTENT)
		{
			handleSwitchBodyAreaView();
		}

		IMarkedElementFilter labelProvFilter = new RegexMarkedElementFilter(config.getFindPattern(), config.getScope());

		//set marked filter and refresh to update the labels and the markings.
		setMarkedElementFilter(labelProvFilter);
		m_OutlinePage.setMarkedElementFilter(labelProvFilter, false);

		// Collapsing before the filters are set and expanding all afterwards makes every row that
		// passes the filter visible.
		setExpanded(false);
		ViewerFilter[] viewerFilters = new ViewerFilter[1];
		viewerFilters[0] = new CustomViewerFilter(config.getFindPattern(), config.getScope());

		m_viewer.setFilters(viewerFilters);
		m_OutlinePage.setFilters(viewerFilters);

		setExpanded(true);

		//set filtered label
		GridColumn labelCol = m_AttributeColumn.getColumn();
		// The label column header switches to its "filtered" text; cancelFiltering restores it.
		labelCol.setText(Messages.getInstance().getStaticText("StructuredDocumentEditor_columnname_label_filtered"));

		// Re-selects the earlier node. If it was filtered out (no selection results), the root is
		// selected.
		fastSelect(selectedNode, false, false);

		if (getSelectedElement() == null)
		{
			fastSelect(getMyDocument().getRoot(), true, true);
		}
		// forward this selection refresh also to selection change listeners
		m_viewer.forceSelectionChangeEvent();
	}

	@Override
	public void cancelFiltering()
	{
		// Undoes filter: markings, viewer filters and outline filters are cleared and the header
		// text restored. The callback is told, and a selection event is forced for listeners.
		if (getActivePartView() != StructuredDocumentEditorView.CONTENT)
		{
			handleSwitchBodyAreaView();
		}

		clearMarkedElementFilter();

		m_OutlinePage.clearMarkedElementsFilter(false);

		ViewerFilter[] emptyViewerFilters = new ViewerFilter[0];
		m_viewer.setFilters(emptyViewerFilters);
		m_OutlinePage.clearFilters();

		//set the label column to unfiltered column name
		GridColumn labelCol = m_AttributeColumn.getColumn();
		labelCol.setText(Messages.getInstance().getStaticText("StructuredDocumentEditor_columnname_label"));

		if (m_FilterCallback != null)
		{
			m_FilterCallback.filterModified(this);
		}

		if (getSelectedElement() == null)
		{
			fastSelect(getMyDocument().getRoot(), true, true);
		}
		// forward this selection refresh also to selection change listeners
		m_viewer.forceSelectionChangeEvent();
	}

	public boolean isFiltered()
	{
		// Filtered means at least one viewer filter is set; false after dispose.
		if (m_viewer != null)
		{
			if (m_viewer.getFilters().length > 0)
				return true;
			else
				return false;
		}
		else
			return false;
	}

	/**
	 * Class to show marked elements
	 */
	private static class MultiNodeMarkedElementFilter implements
			IMarkedElementFilter {

		/**
		 * Holds a copy of the node list, so later changes to the caller's list do not change the
		 * markings.
		 */
		private final List<com.prironix.edp.commons.edd.document.model.IEDNode> m_MarkedNodes;

		@Override
		public boolean markElement(Object objElement) {

			if (objElement instanceof IEDNode) {
				return m_MarkedNodes.contains(objElement);
			}
			return false;
		}

		public MultiNodeMarkedElementFilter(
				List<com.prironix.edp.commons.edd.document.model.IEDNode> markedNodes) {
			this.m_MarkedNodes = new ArrayList<IEDNode>(markedNodes);
		}
	}

	/**
	 * Duplicate document action
	 */
	public class DuplicateDocumentAction extends Action implements
			IPropertyListener {

		public static final String ID = "com.prironix.aps.desktop.structuredDocumentEditor.actions.DuplicateDocumentAction"; //$NON-NLS-1$

        public DuplicateDocumentAction() {
            // the command of the same id runs this action while it is the global handler
            setActionDefinitionId(ID);
            // Action has no addPropertyListener, so this resolves to the enclosing editor's. Every
            // editor property event, including the generic one from refreshControls, therefore
            // recomputes enablement.
            addPropertyListener(this);
        }

        @Override
        public void run() {
            StructuredDocumentEditor.this.handleDuplicate();
        }

        @Override
        public void propertyChanged(Object source, int iPropId) {
            setEnabled(StructuredDocumentEditor.this.canDuplicate());
        }
	}

	public ReplaceResult replace(SearchConfiguration config) {
		// Replaces only in the selected node. Moving to the next match is left to findNext.
		if (getActivePartView() != StructuredDocumentEditorView.CONTENT) {
			handleSwitchBodyAreaView();
		}
		// Get Next Node
		IEDNode foundNode = getSelectedElement();
		// Replace String
		return SDEUtils.replaceStringValueOfNode(foundNode, config);
	}

	public ReplaceAllResult replaceAll(final SearchConfiguration config) {
		// The match list is taken before replacing. Its size goes to replaceAllNodes and decides
		// the more-than-1000 question, and the ancestors expanded are those of these
		// pre-replacement matches.
		List<com.prironix.edp.commons.edd.document.model.IEDNode> matchingNodes = this
				.getMyDocument()
				.getNodes(
						new RegexNodeFilter(
								config.getFindPattern(), config.getScope()));

		if (getActivePartView() != StructuredDocumentEditorView.CONTENT) {
			handleSwitchBodyAreaView();
		}

		// Replace All in node Tree and Elements of SDE
		SDEUtils.SDEReplaceAllResult replaceAllResult = SDEUtils
				.replaceAllNodes(this.getMyDocument(), getSelectedElement(),
						matchingNodes.size(), config);

		// Mark the replaced nodes in the SDE
		List<com.prironix.edp.commons.edd.document.model.IEDNode> replacedNodes = replaceAllResult
				.getReplacedNodes();
		// Markings and expansion are applied only when something was replaced; the viewer is
		// refreshed in either case.
		if (replacedNodes != null && !replacedNodes.isEmpty()) {
			IMarkedElementFilter labelProvFilter = new MultiNodeMarkedElementFilter(
					replacedNodes);
			setMarkedElementFilter(labelProvFilter);
			m_viewer.refresh();
			m_OutlinePage.setMarkedElementFilter(labelProvFilter, true);
			// Expand all found nodes; ask the user first if there are more than 1000
			boolean bExpand = true;
			if (matchingNodes.size() > MARKELEMENTS_EXPAND_WARNLIMIT) {
				String strDialogMsg = Messages
						.getInstance()
						.getStaticText(
								"StructuredDocumentEditor_dialogmessage_markelements_warnmanyelements",
								new Object[] { String.valueOf(replaceAllResult.getNodeCount()) });
				bExpand = SsyMessageDialog
						.openQuestion(
								this.getSite().getShell(),
								Messages.getInstance()
										.getStaticText(
												"StructuredDocumentEditor_dialogtitle_markelements_warnmanyelements"),
								strDialogMsg);
			}
			final boolean finalWarning = bExpand;
			if (finalWarning) {
				// Expand elements
				BusyIndicator.showWhile(Display.getDefault(), new Runnable() {
					@Override
					public void run() {
						HashSet<com.prironix.edp.commons.edd.document.model.IEDNode> expandedNodes = new HashSet<IEDNode>();
						for (IEDNode curNode : matchingNodes) {
							java.util.List<com.prironix.edp.commons.edd.document.model.IEDNode> path = curNode
									.getAbsolutePath();
							path.remove(curNode);
							expandedNodes.addAll(path);
						}
						m_viewer.setExpandedElements(expandedNodes.toArray());
						if (matchingNodes.size() == 0) {
							Object[] rootNode = { getMyDocument().getRoot() };
							m_viewer.setExpandedElements(rootNode);
						}
					}
				});
			}
		}
		m_viewer.refresh();
		return new ReplaceAllResult(replaceAllResult.getReplaceCount(),
				replaceAllResult.getNodeCount());
	}

	/**
	 * Moves to the next visible row; false with no selection or at the end. Setting the viewer
	 * selection again fires its selection event.
	 */
	public boolean selectNext() {
		GridItem curGI = getSelectedItem();
		if (curGI == null) {
			return false;
		}
		GridItem nextGI = m_tree.getNextVisibleItem(curGI);
		if (nextGI == null) {
			return false;
		}
		m_tree.setFocusItem(nextGI);
		m_tree.setSelection(new GridItem[] { nextGI });
		m_tree.showItem(nextGI);
		m_viewer.setSelection(m_viewer.getSelection());
		return true;
	}

	/**
	 * Mirror of selectNext towards the previous visible row.
	 */
	public boolean selectPrevious() {
		GridItem curGI = getSelectedItem();
		if (curGI == null) {
			return false;
		}
		GridItem nextGI = m_tree.getPreviousVisibleItem(curGI);
		if (nextGI == null) {
			return false;
		}
		m_tree.setFocusItem(nextGI);
		m_tree.setSelection(new GridItem[] { nextGI });
		m_tree.showItem(nextGI);
		m_viewer.setSelection(m_viewer.getSelection());
		return true;
	}

	/**
	 * Collapses the current row first, so the next visible row is the one that followed its
	 * children rather than its first child.
	 */
	public boolean selectNextGroup() {
		GridItem curGI = getSelectedItem();
		if (curGI == null) {
			return false;
		}
		// Close Current roll up
		curGI.setExpanded(false);
		// Move to next
		GridItem gi = m_tree.getNextVisibleItem(curGI);
		if (gi == null) {
			return false;
		}
		m_tree.setFocusItem(gi);
		m_tree.setSelection(new GridItem[] { gi });
		m_tree.showItem(gi);
		m_viewer.setSelection(m_viewer.getSelection());
		return true;
	}

	/**
	 * Collapses the current row, then moves to the previous visible row, which may be a deeper row
	 * of the sibling above.
	 */
	public boolean selectPreviousGroup() {
		GridItem curGI = getSelectedItem();
		if (curGI == null) {
			return false;
		}
		// Close Current roll up
		curGI.setExpanded(false);
		// Move to previous
		GridItem gi = m_tree.getPreviousVisibleItem(curGI);
		if (gi == null) {
			return false;
		}
		m_tree.setFocusItem(gi);
		m_tree.setSelection(new GridItem[] { gi });
		m_tree.showItem(gi);
		m_viewer.setSelection(m_viewer.getSelection());
		return true;
	}

	/**
	 * Returns whether this document editor is currently in edit mode.
	 * 
	 * @return the flag indicating whether this editor is editable
	 */
	public boolean isEditable() {
		return m_bIsEditable;
	}

	/**
	 * Static access used by paste actions of any editor instance.
	 */
	public static com.prironix.edp.commons.edd.document.model.IEDNode getClipboardNode() {
		return s_ClipboardNode;
	}

	private void destroyGlobalActions() {
		m_RefreshAction = null;
		m_DuplicateDocAction = null;
		m_SaveAsTmplAction = null;
		m_SaveAndOpenNewAction = null;
	}

	/**
	 * Creates the global editor actions (independent of current
	 * selection).
	 */
	private void initGlobalActions() {
		// Refresh action, enabled only for documents loaded from the database
		m_RefreshAction = new Action() {
			@Override
			public void run() {
				handleRefresh();
			}
		};
		// Refresh is enabled only for database documents that are not new; updateRefreshAction
		// re-applies this after saves.
		boolean bEnableRefresh = getMyDocument().hasDatabaseOrigin()
				&& !getMyDocument().hasNewOrigin();
		m_RefreshAction.setEnabled(bEnableRefresh);
		// The actions to register globally
		m_DuplicateDocAction = new DuplicateDocumentAction();
		// Created in init before any widget exists. Their enablement follows editor property
		// events (see DuplicateDocumentAction).
		m_SaveAsTmplAction = new CreateAsTemplateAction();
		m_SaveAndOpenNewAction = new SaveCloseAndOpenNewDocumentAction();
	}

	/**
	 * Updates the refresh action based on the current state.
	 */
	private void updateRefreshAction() {
		boolean bEnableRefresh = getMyDocument().hasDatabaseOrigin()
				&& !getMyDocument().hasNewOrigin();
		m_RefreshAction.setEnabled(bEnableRefresh);
		// updateActionBars lets the workbench show the new enablement of the global refresh
		// handler.
		getEditorSite().getActionBars().updateActionBars();
	}

	/**
	 * Duplicates this editor's document.
	 */
	private void handleDuplicate() {
		// Always uses the single-document factory, whatever factory created this document. Any
		// exception shows the duplicate-failed dialog.
		try {
			IEDPDocumentFactory fac = EditorFactoryRegistry.getInstance()
					.getDocumentFactory("edp.singledoc");
			fac.duplicateDocument(getMyDocument(), UploadMode.USER);
		} catch (Exception e) {
			SsyMessageDialog
					.openError(
							this.getSite().getShell(),
							Messages.getInstance()
									.getStaticText(
											"StructuredDocumentEditor_dialogtitle_duplicatefailed"),
							Messages.getInstance()
									.getStaticText(
											"StructuredDocumentEditor_dialogtitle_duplicatefailed"));
		}
	}

	private boolean canDuplicate() {
		// Only single EDPDocuments qualify; the number range cache decides for the document's
		// definition.
		boolean bCanDuplicate = false;
		IEDPDocument myDoc = this.getMyDocument();
		if (myDoc instanceof EDPDocument) {
			EDPDocument singleDoc = (EDPDocument) myDoc;
			EDPSessionInfo sessionInfo = EDPSessionManager.getActiveSession();
			bCanDuplicate = sessionInfo.getNumberRangeCache().canCreateDoc(
					sessionInfo, singleDoc.getMyDefinition(), null);
		}
		return bCanDuplicate;
	}

	/**
	 * Direct draft save. Unlike doSave it applies no pending cell value and skips the editability,
	 * linked-editor and server-DID checks. Only the progress dialog handling is the same.
	 */
	public void handleSaveAsDraft() {
		// enforce activation of document to be saved
		this.getSite().getWorkbenchWindow().getActivePage().activate(this);
		ProgressMonitorDialog monitorDialog = new ProgressMonitorDialog(
				getEditorSite().getShell());
		// check for preference to run in background
		if (WorkbenchPlugin.getDefault().getPreferenceStore()
				.getBoolean("RUN_IN_BACKGROUND")) { //$NON-NLS-1$
			monitorDialog.create();
		} else {
			monitorDialog.open();
		}
		IProgressMonitor monitor = monitorDialog.getProgressMonitor();

		monitor.beginTask(
				Messages.getInstance().getStaticText(
						"StructuredDocumentEditor_progressmonitor_dosave"), //$NON-NLS-1$
				IProgressMonitor.UNKNOWN);
		save(false, SaveType.SAVE_DRAFT);
		monitor.done();
		monitorDialog.close();
	}

	public void handleSaveInDB() {
		// The auto-refresh preference doubles as the refresh-after-save flag.
		doSave(null, m_bAutoRefresh, SaveType.SAVE_DB);
	}

	/**
	 * Saves this editor's document as template. Shows an error if this fails.
	 */
	private void handleCreateAsTemplate() {
		// Creates a template from this document through the single-document factory; failures show
		// an error dialog.
		try {
			IEDPDocumentFactory fac = EditorFactoryRegistry.getInstance()
					.getDocumentFactory("edp.singledoc");
			fac.createAsTemplate(getMyDocument(), UploadMode.USER);
		} catch (Exception e) {
			SsyMessageDialog
					.openError(
							this.getSite().getShell(),
							Messages.getInstance()
									.getStaticText(
											"StructuredDocumentEditor_dialogtitle_createastemplate"),
							Messages.getInstance()
									.getStaticText(
											"StructuredDocumentEditor_dialogmessage_createastemplate"));
		}
	}

	/**
	 * The copy action was executed, handle with according action
	 */
	public void handleCopy() {
		// With the grid focused and no filter active, the node itself goes to the static
		// clipboard; paste clones it later. A filtered view refuses to copy. Without grid focus
		// the copy goes to the cell editor.
		IEDNode selectedElement = getSelectedElement();
		if (selectedElement == null) {
			return;
		}
		// Copy selection to clipboard or pass event to ValueEditor
		if (m_tree.isFocusControl()) {
			if (isFiltered()) {
				SsyMessageDialog
						.openInformation(
								getSite().getShell(),
								Messages.getInstance()
										.getStaticText(
												"StructuredDocumentEditor_dialogtitle_copy_errordocfiltered"),
								Messages.getInstance()
										.getStaticText(
												"StructuredDocumentEditor_dialogmessage_copy_errordocfiltered"));
			} else {
				copySubTree(selectedElement);
				// Paste actions depend on the clipboard, so enablement is recomputed.
				updateEditorActions();
			}
		} else if (m_VESupport != null) {
			m_VESupport.handleCopyOccured(selectedElement);
		}
	}

	/**
	 * The copy value action was executed, handle with according
	 * action
	 */
	public void handleCopyValue() {
		// Puts the value text on the system clipboard; the node clipboard is untouched.
		IEDNode selectedElement = getSelectedElement();
		if (selectedElement == null) {
			return;
		}
		// Copy value to clipboard or pass event to ValueEditor
		if (m_tree.isFocusControl()) {
			ClipboardUtils.transferStringToClipboard(selectedElement.getValue());
			updateEditorActions();
		} else if (m_VESupport != null) {
			m_VESupport.handleCopyOccured(selectedElement);
		}
	}

	/**
	 * The paste action was executed, handle with according action
	 * This is only a default paste operation
	 */
	public void handlePaste() {
		// With grid focus the default is a paste as child with a strategy retry dialog; otherwise
		// the paste goes to the cell editor.
		if (m_tree.isFocusControl()) {
			handlePasteCore(PasteStrategy.AS_CHILD, true);
		} else {
			IEDNode selectedElement = getSelectedElement();
			if (selectedElement != null && m_VESupport != null) {
				m_VESupport.handlePasteOccured(selectedElement);
			}
		}
	}

	/**
	 * Pastes the current clipboard contents as child of the selected node.
	 */
	public com.prironix.edp.commons.edd.document.model.IEDNode handlePasteAsChild() {
		// The explicit strategies never open the retry dialog.
		return handlePasteCore(PasteStrategy.AS_CHILD, false);
	}

	/**
	 * Pastes the current clipboard contents before the selected node.
	 */
	public com.prironix.edp.commons.edd.document.model.IEDNode handlePasteBeforeSelection() {
		return handlePasteCore(PasteStrategy.BEFORE_TARGET, false);
	}

	/**
	 * Pastes the current clipboard contents after the selected node.
	 */
	public com.prironix.edp.commons.edd.document.model.IEDNode handlePasteAfterSelection() {
		return handlePasteCore(PasteStrategy.AFTER_TARGET, false);
	}

	/**
	 * Replaces the selected node with the current clipboard contents.
	 */
	public com.prironix.edp.commons.edd.document.model.IEDNode handlePasteAndReplace() {
		return handlePasteCore(PasteStrategy.REPLACE, false);
	}

	/**
	 * Implements the core of paste handling, with a given fixed paste strategy.
	 * 
	 * @param pasteStrategy
	 *            {@link PasteStrategy} to use for this paste operation
	 * @param bRetryWithAnotherStrategy
	 *            flag whether to retry pasting with other strategies in case the
	 *            given one results in an error
	 * @return the root node of the created subtree, or <code>null</code>
	 */
	private com.prironix.edp.commons.edd.document.model.IEDNode handlePasteCore(
			PasteStrategy pasteStrategy, boolean bRetryWithAnotherStrategy) {
		// Needs a selection and a node in the static clipboard; filtered views refuse. Returns the
		// pasted clone, or null after any refusal or failure.
		IEDNode selectedElement = getSelectedElement();
		if (selectedElement == null) {
			return null;
		}
		// Check if there is a node valid for pasting a sub tree
		if (s_ClipboardNode != null) {
			if (!isFiltered()) {
				return pasteSubTree(s_ClipboardNode, selectedElement,
						pasteStrategy, bRetryWithAnotherStrategy);
			} else {
				SsyMessageDialog
						.openInformation(
								getSite().getShell(),
								Messages.getInstance()
										.getStaticText(
												"StructuredDocumentEditor_dialogtitle_pastefailed"),
								Messages.getInstance()
										.getStaticText(
												"StructuredDocumentEditor_dialogmessage_paste_errordocfiltered"));
			}
		} else {
			SsyMessageDialog
					.openInformation(
							getSite().getShell(),
							Messages.getInstance()
									.getStaticText(
											"StructuredDocumentEditor_dialogtitle_pastefailed"),
							Messages.getInstance()
									.getStaticText(
											"StructuredDocumentEditor_dialogmessage_paste_erroremptyclipboard"));
		}
		return null;
	}

	/**
	 * The cut action was executed, handle with according action
	 */
	public void handleCut() {
		// Mirrors handleCopy, but cutSubTree removes the node from the document.
		IEDNode selectedElement = getSelectedElement();
		if (selectedElement == null) {
			return;
		}
		// Cut selection to clipboard or pass event to ValueEditor
		if (m_tree.isFocusControl()) {
			if (isFiltered()) {
				SsyMessageDialog
						.openInformation(
								getSite().getShell(),
								Messages.getInstance()
										.getStaticText(
												"StructuredDocumentEditor_dialogtitle_cutfailed"),
								Messages.getInstance()
										.getStaticText(
												"StructuredDocumentEditor_dialogmessage_cut_errordocfiltered"));
			} else {
				cutSubTree(selectedElement);
			}
		} else if (m_VESupport != null) {
			m_VESupport.handleCutOccured(selectedElement);
		}
	}

	/**
	 * This method performs a document refresh for the currently displayed document in the editor.
	 * It does not record the currently selected element nor the set of expanded elements.
	 */
	private void handleRefreshCore() {
		// Does nothing after dispose. For an editable editor that is dirty or has dirty linked
		// editors the user chooses: 0 saves (no reload follows), 1 discards and reloads, anything
		// else aborts the whole refresh.
		if (m_viewer != null) {
			if (isEditable()) {
				if (isDirty() || hasOpenLinkedDetailEditors(true)) {
					//open dialog to user to save, reload or cancel
					int iResultCode = openConfirmRefreshDialog();
					//check user's response
					if (iResultCode == 0) {
						//save
						doSave(null);
					} else if (iResultCode == 1) {
						//reload
						closeLinkedDetailEditors();
						updateMyDocument(true, false);
					} else {
						return;
					}
				} else {
					closeLinkedDetailEditors();
					updateMyDocument(true, false);
				}
				//set expanded elements to document's root and preselect first element
				expandRootAndPreSelectFirstElementInDoc();
			} else {
				// Read-only editors reload only the latest database version. Lock owner, client id
				// and lock status are first copied from a fresh fetch; a failed fetch keeps the
				// old lock data.
				final IEDPDocument myDoc = getMyDocument();
				DTDN myDTDN = myDoc.getDocTypeDocNumber();
				if (isLatestDatabaseDocument()) {
					try {
						IEDPDocumentFactory fac = EditorFactoryRegistry
								.getInstance()
								.getDocumentFactory("edp.singledoc");
						final IEDPDocument doc = fac.getDocument(
								myDTDN.getDocType(), myDTDN.getDocNumber(),
								true);
						myDoc.setForeignLockOwner(doc.getForeignLockOwner());
						myDoc.setClientID(doc.getClientID());
						myDoc.setLockStatus(doc.getLockStatus());
					} catch (Exception e) {
						// lock information stays unchanged
					}
					// Update document. Error is already shown.
					updateMyDocument(true, false);
				}
			}
			// Reached on every path except the abort, including old versions that were not
			// reloaded.
			refreshControls();
			EventBrokerManager.getInstance()
					.getEventBroker()
					.sendEvent(
							"com/prironix/aps/desktop/structuredDocumentEditor/part/refreshed",
							new HashMap<String, Object>());
		}
	}

	/**
	 * This method performs a document refresh for the currently displayed document in the editor.
	 * It also re-selects and re-expands the set of previously selected and expanded elements in the tree.
	 */
	private void handleRefresh() {
		// Captures the selection and expansion directly (UI-thread caller) so they can be mapped
		// onto the reloaded nodes.
		IEDNode selectedElement = getSelectedElementCore();
		IEDNode[] expandedElements = getExpandedElements();
		handleRefreshCore();
		restoreExpandedStatesAndSelection(selectedElement, expandedElements);
	}
	
	/**
	 * This method performs either an auto-refresh or notifies the user in case of
	 * a dirty document that there is a newer version available.
	 */
	private void handleDocumentChangedOnServer() {
		// Called by the monitor thread through syncExec. Selection and expansion are restored only
		// when a reload happened.
		if (!m_bDisposed) {
			if (getMyDocument() != null) {
				IEDNode selectedElement = getSelectedElementCore();
				IEDNode[] expandedElements = getExpandedElements();
				boolean bDocumentReloaded = handleDocumentChangedOnServerCore();
				if (bDocumentReloaded) {
					restoreExpandedStatesAndSelection(selectedElement, expandedElements);
				}
				return;
			}
		}
	}
	
	/**
	 * Helper method to factor commonalities in the code of the handleDocumentChangedOnServer methods
	 * @return flag stating whether the document was refreshed, or not
	 */
	private boolean handleDocumentChangedOnServerCore() {
		boolean bDocumentReloaded = false;

		// Any open linked detail editor, dirty or not, blocks the reload; the user is only told.
		if (hasOpenLinkedDetailEditors(false)) {
			SsyMessageDialog.openInformation(getSite().getShell(), Messages.getInstance().getStaticText("StructuredDocumentEditor_dialogtitle_autorefresh_dirtyDetailEditors"), Messages.getInstance().getStaticText("StructuredDocumentEditor_dialogmessage_autorefresh_dirtyDetailEditors"));
			return false;
		} else {
			if (isDirty()) {
				// alert the user about the newer document available on the server - offer
				// several options
				SsyMessageDialog dialog = new SsyMessageDialog(getEditorSite()
						.getShell(), Messages
						.getInstance()
						.getStaticText(
								"StructuredDocumentEditor_dialogtitle_warnrefreshdirtydocument"), null,
						Messages.getInstance().getStaticText(
								"StructuredDocumentEditor_dirtyeditor_newerversionavailable_message"),
						3, new String[] {
								Messages.getInstance().getStaticText(
										"StructuredDocumentEditor_dirtyeditor_newerversionavailable_ignore"),
								Messages.getInstance().getStaticText(
										"StructuredDocumentEditor_dirtyeditor_newerversionavailable_reload"),
								Messages.getInstance()
										.getStaticText(
												"StructuredDocumentEditor_dirtyeditor_newerversionavailable_shownewversion") }, 2);
				// Buttons: 0 ignores, 1 discards and reloads, 2 opens the newer version in another
				// editor; 2 is the default.
				int iRes = dialog.open();
				if (iRes == 0) {
					//do nothing
				} else if (iRes == 1) {
					//reload
					updateMyDocument(true, false);
					bDocumentReloaded = true;
				} else if (iRes == 2) {
					// open new version in new editor
					openNewerDocumentVersionInOtherEditor();
				}
			} else {
				boolean bUpdated = updateMyDocument(true, false);
				if (bUpdated) {
					// One tray notification per editor, reused for later reloads.
					if (m_ReloadNotification == null)
						m_ReloadNotification = new TrayTooltipNotification(ApplicationWindow.getDefaultImage());
					m_ReloadNotification
							.show(Messages
									.getInstance()
									.getStaticText(
											"StructuredDocumentEditor_traynotification_documentreloaded_title"),
									Messages.getInstance()
											.getStaticText(
													"StructuredDocumentEditor_traynotification_documentreloaded_message",
													new Object[] {
															getMyDocument()
																	.getDocTypeDocNumber()
																	.getDocType(),
															getMyDocument()
																	.getDocTypeDocNumber()
																	.getDocNumber() }),
									new ITrayNotificationCallbackHandler() {
										@Override
										public void tooltipSelected() {
											// do nothing
										}
									});
				}
				bDocumentReloaded = bUpdated; 
			}	
		}
		return bDocumentReloaded;
	}

	/**
	 * Asks the user how to handle a newer version of the document on the server,
	 * and returns <b>true</b> if the user selects to save anyway.
	 * 
	 * @return <b>true</b> to save anyway, <b>false</b> to not save at all
	 */
	private boolean handleDocumentChangedOnServerSave() {
		SsyMessageDialog dialog = new SsyMessageDialog(getEditorSite().getShell(),
				com.prironix.aps.desktop.structuredDocumentEditor.part.Messages.getInstance()
						.getStaticText("StructuredDocumentEditor_dialogtitle_warnrefreshdirtydocument"),
				null,
				com.prironix.aps.desktop.structuredDocumentEditor.part.Messages.getInstance()
						.getStaticText("StructuredDocumentEditor_save_newerversionavailable_message"),
				3,
				new String[] {
						com.prironix.aps.desktop.structuredDocumentEditor.part.Messages.getInstance()
								.getStaticText("StructuredDocumentEditor_save_newerversionavailable_saveanyway"),
						com.prironix.aps.desktop.structuredDocumentEditor.part.Messages.getInstance()
								.getStaticText("StructuredDocumentEditor_save_newerversionavailable_shownewversion"), },
				1 // default index
		);
		// 0 saves anyway. 1 opens the newer version and aborts the save. Any other result also
		// aborts.
		int iRes = dialog.open();
		if (iRes == 0) {
			return true;
		}
		if (iRes == 1) {
			openNewerDocumentVersionInOtherEditor();
			return false;
		}
		return false;
	}

	/**
	 * Opens a newer version of THIS document in the active workbench page.
	 */
	private void openNewerDocumentVersionInOtherEditor() {
		try {
			IEDPDocumentFactory fac = EditorFactoryRegistry.getInstance().getDocumentFactory("edp.singledoc");
			DTDN dtdn = getMyDocument().getDocTypeDocNumber();
			EDPGenericEditorInput editorInput = new EDPGenericEditorInput(
					fac.getDocument(dtdn.getDocType(), dtdn.getDocNumber(), false), EDPDocumentSelectionSource.OTHER);
			IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
			// MATCH_NONE opens a new editor even though one with an equal input may exist.
			page.openEditor(editorInput,
					"com.prironix.aps.desktop.structuredDocumentEditor.part.StructuredDocumentEditor", true,
					IWorkbenchPage.MATCH_NONE);
		} catch (Exception e) {
			LOGGER.error("Failed to open newer version of document.", e);

			SsyMessageDialog.openError(getEditorSite().getShell(),
					com.prironix.aps.desktop.structuredDocumentEditor.part.Messages.getInstance()
							.getStaticText("StructuredDocumentEditor_open_newer_version_failed_title"),
					com.prironix.aps.desktop.structuredDocumentEditor.part.Messages.getInstance()
							.getStaticText("StructuredDocumentEditor_open_newer_version_failed_message"));
		}
	}

	private void restoreExpandedStatesAndSelection(IEDNode selectedElement, IEDNode[] expandedElements) {
		// Nodes from before a reload are found in the current document by their
		// repeatable-element-aware absolute path, taking the first match and skipping vanished
		// ones. Redraw is off meanwhile.
		m_tree.setRedraw(false);
		if (expandedElements != null && expandedElements.length > 0) {
			List<Object> nodesToExpand = new ArrayList<Object>();
			for (IEDNode node : expandedElements) {
				List<IEDNode> filteredNodes = getMyDocument()
						.getNodes(new RepeatableElementsAwareNodePathFilter(node.getRepeateableElementAwareAbsolutePath()));
				if (!filteredNodes.isEmpty()) {
					nodesToExpand.add(filteredNodes.get(0));
				}
			}
			m_viewer.setExpandedElements(nodesToExpand.toArray());
		}
		if (selectedElement != null) {
			List<IEDNode> filteredNodes = getMyDocument().getNodes(
					new RepeatableElementsAwareNodePathFilter(selectedElement.getRepeateableElementAwareAbsolutePath()));
			if (!filteredNodes.isEmpty()) {
				fastSelect(filteredNodes.get(0), false, false);
			}
		}
		m_tree.setRedraw(true);
	}

	public void handleFindReplace() {
		SearchDialog searchDialog = new SearchDialog(getEditorSite().getShell(),
				new ActiveSearchHandlerProviderImpl(getSite().getPage()));
		searchDialog.open();
	}

	/**
	 * bCheckDID picks the input's update method that checks the DID over the plain update.
	 */
	private boolean updateMyDocumentCore(boolean bCheckDID) {
		boolean bSuccess = false;
		if (bCheckDID) {
			bSuccess = ((EDPGenericEditorInput) getEditorInput()).updateDocumentWithDIDCheck();
		} else {
			bSuccess = ((EDPGenericEditorInput) getEditorInput()).updateDocument();
		}
		return bSuccess;
	}

	/**
	 * Updates the document with a new one from server.
	 * 
	 * @param bShowError if <b>true</b>, use modal dialogs to prompt user
	 * @return <b>true</b> if successful
	 */
	private boolean updateMyDocument(boolean bShowError, boolean bCheckDID) {
		// On success the listener moves to the reloaded document around the viewer input swap,
		// dirty is cleared and the part name is taken from the document title. On failure with
		// bShowError the user may retry; each yes recurses with the same arguments for as long as
		// the user agrees.
		boolean bSuccess = false;
		bSuccess = updateMyDocumentCore(bCheckDID);
		if (bSuccess) {
			detachDocListener();
			m_viewer.setInput(getMyDocument());
			setDirty(false, null);
			setPartName(getMyDocument().getTitle());
			refreshControls();
			attachDocListener();

			// update outline page
			m_OutlinePage.changeDocument();

			// Broadcast event of reloaded document.
			EventBrokerManager.getInstance().getEventBroker().postEvent(
					"com/prironix/aps/desktop/structuredDocumentEditor/docReloaded", new HashMap<String, Object>());
		} else if (bShowError) {
			boolean bTryAgain = (SsyMessageDialog.openQuestion(getEditorSite().getShell(),
					com.prironix.aps.desktop.structuredDocumentEditor.part.Messages.getInstance()
							.getStaticText("StructuredDocumentEditor_dialogtitle_reloaddocfailed"),
					com.prironix.aps.desktop.structuredDocumentEditor.part.Messages.getInstance()
							.getStaticText("StructuredDocumentEditor_dialogmessage_reloaddocfailed")));
			if (bTryAgain) {
				bSuccess = updateMyDocument(true, bCheckDID);
			}
		}
		// A successful reload is reported to DocListManager.
		if (bSuccess) {
			DocListManager.getInstance().handleDocumentChangedOnServer(EDPSessionManager.getActiveSession(),
					getMyDocument().getDocTypeDocNumber());
		}
		return bSuccess;
	}

	private int openConfirmRefreshDialog() {
		SsyMessageDialog dialog = new SsyMessageDialog(getEditorSite().getShell(),
				com.prironix.aps.desktop.structuredDocumentEditor.part.Messages.getInstance()
						.getStaticText("StructuredDocumentEditor_dialogtitle_warnrefreshdirtydocument"),
				null,
				com.prironix.aps.desktop.structuredDocumentEditor.part.Messages.getInstance()
						.getStaticText("StructuredDocumentEditor_dialogmessage_warnrefreshdirtydocument"),
				3,
				new String[] {
						com.prironix.aps.desktop.structuredDocumentEditor.part.Messages.getInstance()
								.getStaticText(
										"StructuredDocumentEditor_buttonlabel_warnrefreshdirtydocumentdialog_save"),
						com.prironix.aps.desktop.structuredDocumentEditor.part.Messages.getInstance()
								.getStaticText(
										"StructuredDocumentEditor_buttonlabel_warnrefreshdirtydocumentdialog_discard"),
						IDialogConstants.CANCEL_LABEL },
				0 // default index
		);
		// Buttons: 0 save, 1 discard, 2 cancel; save is the default.
		return dialog.open();
	}

	private void copySubTree(IEDNode subtreeRoot) {
		// Stores the node itself, not a clone. Edits made to it before pasting therefore show up
		// in the paste.
		s_ClipboardNode = subtreeRoot;
		s_ClipboardOperationType = ClipBoardOperationType.COPY;
	}

	private IEDNode pasteSubTree(IEDNode sourceNode, IEDNode targetNode, PasteStrategy pasteStrategy,
			boolean bRetryWitAnotherStrategy) {

		try {
			// Each paste adopts a fresh clone, so the clipboard node can be pasted again and
			// again.
			IEDNode newSourceNode = (IEDNode) sourceNode.clone(null);

			// Copies get their identifying values reset; the first paste after a cut keeps them.
			// Setting the type to COPY after success makes any further paste of a cut node reset
			// them too.
			boolean bResetIdentifingValues = s_ClipboardOperationType == ClipBoardOperationType.COPY;
			boolean bAddedSuccessufully = getMyDocument().adoptNode(newSourceNode, targetNode, pasteStrategy,
					bResetIdentifingValues);

			// If successful, then handle clipboard operation type and return
			if (bAddedSuccessufully) {
				// assure that no more cut operations will take place with this node
				s_ClipboardOperationType = ClipBoardOperationType.COPY;

				return newSourceNode;
			}
			// Paste failed
			else {
				// If paste as child failed, let the user choose another strategy
				if (bRetryWitAnotherStrategy && pasteStrategy == PasteStrategy.AS_CHILD) {
					return handlePasteAsChildFailed(newSourceNode, targetNode);
				}
				// No strategy retry. Show message to advise the user to select
				// another node to paste the node into.
				else {
					SsyMessageDialog.openError(getSite().getShell(),
							Messages.getInstance()
									.getStaticText("StructuredDocumentEditor_dialogtitle_pastefailed"),
							Messages.getInstance().getStaticText(
									"StructuredDocumentEditor_dialogmessage_paste_invalidposition"));
				}
			}
		} catch (Exception e) {
			SsyMessageDialog.openError(getSite().getShell(),
					Messages.getInstance()
							.getStaticText("StructuredDocumentEditor_dialogtitle_pastefailed"),
					Messages.getInstance().getStaticText(
							"StructuredDocumentEditor_dialogmessage_pastefailed"));
		}
		return null;
	}

	/**
	 * Offered only when the clipboard node has the target's definition. The follow-up paste calls
	 * never retry, so the dialog appears at most once.
	 */
	private IEDNode handlePasteAsChildFailed(IEDNode sourceNode, IEDNode targetNode) {
		// Another strategy is only offered if the definition to paste is the
		// same as the definition of the target
		if (sourceNode.getDefinition().equals(targetNode.getDefinition())) {
			// ask user if he wants another strategy
			PasteStrategyDialog dialog = new PasteStrategyDialog(getSite().getShell(), sourceNode, targetNode);
			if (dialog.open() == Dialog.OK) {
				int iStrategy = dialog.getStrategy();

				// Any other strategy falls through and returns null.
				switch (iStrategy) {
					case PasteStrategyDialog.AFTER_TARGET_STRATEGY:
						return handlePasteAfterSelection();
					case PasteStrategyDialog.BEFORE_TARGET_STRATEGY:
						return handlePasteBeforeSelection();
					case PasteStrategyDialog.REPLACE_STRATEGY:
						return handlePasteAndReplace();
				}
			}
		}
		// Definitions differ - show message.
		else {
			SsyMessageDialog.openError(getSite().getShell(),
					Messages.getInstance()
							.getStaticText("StructuredDocumentEditor_dialogtitle_pastefailed"),
					Messages.getInstance().getStaticText(
							"StructuredDocumentEditor_dialogmessage_paste_invalidposition2"));
		}
		return null;
	}

	public void handleSaveCloseAndOpenNew() {

		// Only single documents. A failed or aborted save ends here and the editor stays open.
		if (!(getMyDocument() instanceof EDPDocument)) {
			return;
		}

		boolean bSaveSuccessful = doSave(null, false, SaveType.SAVE_CLOSE_OPEN_NEWEDITOR);

		if (!bSaveSuccessful) {
			return;
		}

		IEDPDocument curDoc = getMyDocument();
		// The template is read before closing. The new document comes from that template, or blank
		// from the same definition, and opens through the single-document factory.
		IDTDN template = curDoc.getTemplateDTDN();

		closeEditor(false);

		try {
			IEDPDocumentFactory fac = EditorFactoryRegistry.getInstance().getDocumentFactory("edp.singledoc");
			IEDPDocument newDoc;

			if (template != null) {
				newDoc = fac.getNewDocumentFromTemplate(template.getDocType(), template.getDocNumber());
			} else {
				newDoc = fac.getNewDocument(curDoc.getRoot().getDefinition().getDocumentDefinition());
			}

			if (newDoc != null) {
				fac.openEditor(newDoc, EDPDocumentSelectionSource.OTHER);
			}
		} catch (Exception e) {
			LOGGER.error("Failed to save and open new document: " + e.getLocalizedMessage());
			SsyMessageDialog.openError(getSite().getShell(),
					com.prironix.aps.desktop.structuredDocumentEditor.part.Messages.getInstance()
							.getStaticText("StructuredDocumentEditor_dialogtitle_SaveAndOpenNewDocument_ShellTitle"),
					com.prironix.aps.desktop.structuredDocumentEditor.part.Messages.getInstance()
							.getStaticText("StructuredDocumentEditor_dialogtitle_SaveAndOpenNewDocument_Message"));
		}
	}

	private void cutSubTree(IEDNode subtreeRoot) {
		try {
			if (subtreeRoot.isDeletable()) {
				// create copy of node to cut in clipboard
				IEDNode newSubtreeRoot = (IEDNode) subtreeRoot.clone(null);
				s_ClipboardNode = newSubtreeRoot;
				s_ClipboardOperationType = ClipBoardOperationType.CUT;

				// select the next group (or the previous one if the current one was the last
				// one)
				if (!selectNextGroup()) {
					selectPreviousGroup();
				}
				subtreeRoot.delete();
			} else {
				SsyMessageDialog.openError(getSite().getShell(),
						Messages.getInstance()
								.getStaticText("StructuredDocumentEditor_dialogtitle_cutfailed"),
						Messages.getInstance().getStaticText(
								"StructuredDocumentEditor_dialogmessage_cut_cannotremoveelement"));
			}
		} catch (Exception e) {
			SsyMessageDialog.openError(getSite().getShell(),
					Messages.getInstance()
							.getStaticText("StructuredDocumentEditor_dialogtitle_cutfailed"),
					Messages.getInstance().getStaticText(
							"StructuredDocumentEditor_dialogmessage_cutfailed"));
		}
	}

	private boolean isLatestDatabaseDocument() {

		// True only for a database document with a number and version -1 (the current version);
		// drafts, new documents and old versions give false.
		IEDPDocument doc = getMyDocument();

		if (doc != null) {
			if (!doc.hasDatabaseOrigin() || (doc.getDocTypeDocNumber().getDocNumber().isEmpty())
					|| (doc.getDocumentVersion() != -1)) {
				return false;
			} else {
				return true;
			}
		} else {
			return false;
		}
	}

	@Override
	public void keyTraversed(TraverseEvent e) {
		// Tab and Shift+Tab move between rows instead of leaving the grid; the traversal itself is
		// cancelled.
		String strTmp = String.valueOf(e.character);

		if (e.detail == SWT.TRAVERSE_TAB_NEXT) {
			e.doit = false;
			e.detail = SWT.TRAVERSE_NONE;
			selectNext();
		}
		else if ((strTmp != null) && e.detail == SWT.TRAVERSE_TAB_PREVIOUS && strTmp.compareToIgnoreCase("\t") == 0) {
			e.doit = false;
			e.detail = SWT.TRAVERSE_NONE;
			selectPrevious();
		}
	}

	/**
	 * @return the presentable attachment of the selected node, of its subtree or
	 *         of the subtree of one of its ancestors.
	 */
	public IEDNode getPresentableAttachmentNode() {
		// Search order: the selected node if it is an attachment, then its presentable descendant,
		// then each ancestor's presentable descendant up to the root. null when nothing is found.
		IEDNode presentableAttachment = null;
		IEDNode selectedNode = getSelectedElement();
		if (selectedNode == null) {
			return null;
		}

		if (selectedNode.isAttachment()) {
			presentableAttachment = selectedNode;
		}

		if (presentableAttachment == null) {
			presentableAttachment = selectedNode.getPresentableDescendant();
		}

		// otherwise search the subtrees of the ancestors
		if (presentableAttachment == null) {
			IEDNode curNode = selectedNode.getParent();
			while (presentableAttachment == null && curNode != null) {
				presentableAttachment = curNode.getPresentableDescendant();
				curNode = curNode.getParent();
			}
		}

		return presentableAttachment;
	}

	/**
	 * @return true iff the detail editor associated with node can be opened.
	 */
	public boolean canOpenDetailEditor(IEDNode node) {
		// The factory lookup comes first, so read-only editors (which get no factory) always
		// answer false.
		DetailEditorFactoryInfo factoryInfo = getEDPDetailFactory(node);
		if (factoryInfo == null) {
			return false;
		}

		if (node == null || !node.isAttachment()) {
			return false;
		}

		return true;
	}

	public IAction getGlobalActionByID(String strID) {
		// Maps the workbench's global action ids to this editor's actions; unknown ids give null.
		IAction result = null;
		if (strID.equals(ActionFactory.COPY.getId())) {
			result = m_CopyAction;
		} else if (strID.equals(ActionFactory.CUT.getId())) {
			result = m_CutAction;
		} else if (strID.equals(ActionFactory.PASTE.getId())) {
			result = m_PasteAction;
		} else if (strID.equals(ActionFactory.REFRESH.getId())) {
			result = m_RefreshAction;
		} else if (strID.equals(ActionFactory.FIND.getId())) {
			result = m_FindFilterAction;
		} else if (strID
				.equals("com.prironix.aps.desktop.structuredDocumentEditor.actions.CreateAsTemplateAction")) {
			result = m_SaveAsTmplAction;
		} else if (strID
				.equals("com.prironix.aps.desktop.structuredDocumentEditor.actions.DuplicateDocumentAction")) {
			result = m_DuplicateDocAction;
		} else if (strID
				.equals("com.prironix.aps.desktop.structuredDocumentEditor.actions.CopyValue")) {
			result = m_CopyValueAction;
		} else if (strID
				.equals("com.prironix.aps.desktop.structuredDocumentEditor.actions.SaveCloseAndOpenNewAction")) {
			result = m_SaveAndOpenNewAction;
		}

		return result;
	}

	@Override
	public void mouseDoubleClick(MouseEvent e) {
		// not used
	}

	@Override
	public void mouseDown(MouseEvent e) {
		// not used
	}

	@Override
	public void mouseUp(MouseEvent e) {
		// Only the value column reacts, and only when the click lands on the drawn text
		// (isInTextArea). Priority: hyperlink (Ctrl opens externally), non-empty attachment
		// default action, reference, entity identifier (Ctrl external). Otherwise, when editable
		// and not editing, a cell edit starts with the whole value selected.
		GridColumn col = m_tree.getColumn(new Point(e.x, e.y));
		GridItem item = m_tree.getItem(new Point(e.x, e.y));

		if (col == null || item == null) {
			return;
		}

		IEDNode node = (IEDNode) item.getData();

		if (col == m_ValueColumn.getColumn() && node.isHyperlink()) {
			if (isInTextArea(e, item)) {
				openLink(node, (e.stateMask & SWT.CTRL) == SWT.CTRL);
			}
		} else if (col == m_ValueColumn.getColumn() && node.isNonEmptyAttachment()) {
			if (isInTextArea(e, item)) {
				executeDefaultAttachmentActionCore(node);
			}
		} else if (col == m_ValueColumn.getColumn() && node.isReference()) {
			if (isInTextArea(e, item)) {
				openReferenceEditor(node);
			}
		} else if (col == m_ValueColumn.getColumn() && node.isLinkEntityIdentifier()) {
			if (isInTextArea(e, item)) {
				openEntityEditor(node, (e.stateMask & SWT.CTRL) == SWT.CTRL);
			}
		} else if (col == m_ValueColumn.getColumn() && m_VESupport != null && m_bIsEditable
				&& !m_VESupport.isInEditing()) {
			m_VESupport.editElement(node);
			IEditingSupportStrategy ess = m_VESupport.getESS(node);
			ess.setCellEditorSelection(0, ess.getCellEditorValue().length()); // select the whole contents
		}
	}

	/**
	 * Opens the current link, internally or externally
	 */
	private void openLink(IEDNode node, boolean bOpenExternally) {
		String strValueAsURL = node.getValueAsURL();
		// mailto links go to the operating system's mail handler; a launch failure shows the
		// mail-client error.
		if (strValueAsURL.startsWith("mailto:")) {
			if (!Program.launch(strValueAsURL)) {
				SsyMessageDialog.openError(Display.getDefault().getActiveShell(), MAILCLIENT_ERROR_TITLE,
						MAILCLIENT_ERROR_MESSAGE);
			}
		} else {
			if (bOpenExternally) {
				openLinkExternally(node.getValueAsURL());
			} else {
				openLinkedBrowser(node);
			}
		}
	}

	/**
	 * Opens an url in an external browser
	 * 
	 * @param strURL - the url to open
	 * 
	 */
	private void openLinkExternally(String strURL) {
		try {
			// URI.create throws IllegalArgumentException for bad syntax, so both failure kinds end
			// in the same message.
			Desktop.getDesktop().browse(URI.create(strURL));
		} catch (final IOException | IllegalArgumentException e) {
			// nothing we can do; log and show message
			LOGGER.error("Failed to open URL '" + strURL + "' in external browser", e);
			SsyMessageDialog.openError(Display.getDefault().getActiveShell(), Messages.getInstance().getStaticText("StructuredDocumentEditor_dialogtitle_openbrowser_openexternallyfailed"), Messages.getInstance().getStaticText("StructuredDocumentEditor_dialogmessage_openbrowser_openexternallyfailed", new Object[] { strURL }));
		}
		
	}
    
	/**
     * Updates the footer information if necessary
     * 
	 * @param node Neue Information
     */
	private void updateFooterInfo(IEDNode node){
		
		// A description is shown only if it differs, ignoring case, from the label, display label,
		// qualified name and local name; otherwise the footer is cleared.
		if (node == null) {
			// Keine Daten gesetzt
			showEmptyFooterInfo();
			return;
		}
		
		String strDescription = node.getDescription();
		String strLabel = node.getLabel();
		String strDisplayLabel = node.getDisplayLabel();
		String strQName = node.getQName();
		String strLocalName = node.getLocalName();
		
		if (strDescription != null){
			// Es gibt eine Beschreibung, jetzt überprüfen ob diese evtl. gleich dem label
			// ist, dann diese auch nicht anzeigen
			if ((strLabel.compareToIgnoreCase(strDescription) != 0) &&
				(strDisplayLabel.compareToIgnoreCase(strDescription) != 0) &&
				(strQName.compareToIgnoreCase(strDescription) != 0) &&
				(strLocalName.compareToIgnoreCase(strDescription) != 0)){
				
				// OK, mit der Beschreibung etwas Schlaues anfangen
				m_labelElementDesc.setText(strDescription);
				m_lblIconForToolTip.setVisible(true);
				
				// Feststellen, wie groß die Anzeige maximal ist
				GC gc = new GC(Display.getCurrent());
				FontMetrics fm = gc.getFontMetrics();
				int iSpace = m_labelElementDesc.getSize().x;
				int iAvgCharWidth = fm.getAverageCharWidth(); 
				// Rough capacity from a GC on the display: label width ÷ average character width,
				// minus 10. Example: 600 px at 6 px gives 90, so a 95-character description also
				// gets a tooltip.
				int iLength = (iSpace / iAvgCharWidth) - 10;
				gc.dispose();
				
				if (strDescription.length() >= iLength){
					// Tooltip anzeigen, wird sonst abgeschnitten
					m_labelElementDesc.setToolTipText(strDescription);
				}
				else{
					m_labelElementDesc.setToolTipText("");
				}
				
				return;
			}
		}
		showEmptyFooterInfo();
 	}
	
	/**
	 * Zeigt sinnvollen Footer für leere Information an
	 * 
	 */
	private void showEmptyFooterInfo(){
		// Clears text and tooltip and hides the info icon.
		m_labelElementDesc.setToolTipText("");
		m_labelElementDesc.setText("");
		m_lblIconForToolTip.setVisible(false);		
	}
	
	/**
	 * Retrieves the detailed editor (if any)s associated with the specified item and returns the associated 
	 * {@link IEDPDetailEditorFactory}
	 * 
	 * @param node The datanode
	 * 
	 * @return The detail editor factory
	 * 
	 */
	public DetailEditorFactoryInfo getEDPDetailFactory(IEDNode node){

		// no detail factory if editor is not editable
		if (!m_bIsEditable) {
			// Read-only editors never get a detail editor. Factories are cached per detail-editor
			// id; a registry failure is logged, shown to the user, and yields null.
			return null;
		}

		DetailEditorFactoryInfo factory = null;
		
		if ((node != null) && (node.getDetailEditorID() != null)
				&& (node.getDetailEditorID().length() > 0)) {
			
			factory = m_DetailEditorFactoryCache.get(node.getDetailEditorID());
			if (factory == null) {
				final DetailEditorFactoryRegistry registry = DetailEditorFactoryRegistry
						.getInstance();

				try {
					// search for factory in registry
					factory = registry.getEDPDetailEditorFactory(node
							.getDetailEditorID());
					// store in cache
					m_DetailEditorFactoryCache.put(node.getDetailEditorID(),
							factory);
				} catch (final CoreException e) {
					// log exception
					LOGGER.error("Öffnen des BrowserEditors fehlgeschlagen: "
							+ e.getLocalizedMessage());

					// show error if something wrong here
					SsyMessageDialog
							.openError(
									getSite().getShell(),
									Messages.getInstance()
											.getStaticText(
													"StructuredDocumentEditor_dialogtitle_failedopeningdetaileditor"),
									Messages.getInstance()
											.getStaticText(
													"StructuredDocumentEditor_dialogmessage_failedopeningdetaileditor"));
				}
			}
		}
		return factory;
	}
	
	/**
	 * Opens a linked browser editor for the specified link
	 * 
	 * @param node the reference node
	 */
	private void openLinkedBrowser(IEDNode node) {
		// Reuses the first open linked browser that checkForLink accepts and gives it a new input;
		// otherwise opens one and links it to this editor. Malformed URLs get their own message.
		if (node.isHyperlink()) {
			
			try {
				boolean bFoundBrowserInput = false;
				IEditorReference[] editorRefs = getSite().getPage()
						.getEditorReferences();
				IEditorReference linkedRef = null;

				for (int i = 0; i < editorRefs.length; i++) {
					IEditorInput input = editorRefs[i].getEditorInput();
					if (input instanceof LinkedBrowserEditorInput) {
						if (checkForLink((LinkedBrowserEditorInput) input, node)) {
							bFoundBrowserInput = true;
							linkedRef = editorRefs[i];
							break;
						}
					}
				}

				if (bFoundBrowserInput) {
					LinkedBrowserEditorInput beInput = new LinkedBrowserEditorInput(this,
							node);
					LinkedBrowserEditor browserEditor = (LinkedBrowserEditor) linkedRef
							.getEditor(false);
					browserEditor.changeInputTo(beInput);
				} else {
					IEditorInput beInput = new LinkedBrowserEditorInput(this,
							node);
					LinkedBrowserEditor browserEditor = (LinkedBrowserEditor) getSite()
							.getPage()
							.openEditor(
									beInput,
									"com.prironix.edp.desktop.webkiteditor.LinkedBrowserEditor");
					browserEditor.setLinkEditor(this);
				}
			}
			catch (MalformedURLException e) {
				// in this case there is nothing we can do, so we just inform the user that the url is bad
				String strMsg = Messages.getInstance().getStaticText("StructuredDocumentEditor_dialogmessage_openbrowser_malformedurl", new Object[] { node.getValueAsURL() });

				SsyMessageDialog.openError(getSite().getShell(),
						Messages.getInstance().getStaticText("StructuredDocumentEditor_dialogtitle_openbrowser_malformedurl"),
						strMsg);
			}
			catch (Exception e) {
				// log exception
				LOGGER.error("Öffnen des BrowserEditors fehlgeschlagen: "
						+ e.getLocalizedMessage());

				// show error if something wrong here
				SsyMessageDialog
						.openError(
								getSite().getShell(),
								Messages.getInstance()
										.getStaticText(
												"StructuredDocumentEditor_dialogtitle_failedopeningdetaileditor"),
								Messages.getInstance()
										.getStaticText(
												"StructuredDocumentEditor_dialogmessage_failedopeningdetaileditor"));
			}
		}
	}
	
	/**
	 * Opens a free browser editor on the given string (href)
	 * 
	 * @param strHref link to be displayed inside a free browser (web kit)
	 */
	private void openFreeBrowser(String strHref) {
		// Opens an unlinked browser editor and loads the address; failures are only logged.
		try {
			IEditorInput input = new FreeBrowserEditorInput();
			FreeBrowserEditor editor = (FreeBrowserEditor)PlatformUI.getWorkbench()
	                .getActiveWorkbenchWindow()
	                .getActivePage()
	                .openEditor(input, "com.prironix.edp.desktop.webkiteditor.FreeBrowserEditor");
			editor.getWebEngine().load(strHref);
		}
		catch (Exception e) {
			LOGGER.error("Failed to open FreeBrowserEditor", e);
		}
	}
	
	
	/**
	 * Opens a document of the specified type
	 * 
	 * @param node the reference node
	 * 
	 */
	private void openReferenceEditor(IEDNode node) {

		// Queries the server under a temporary session that is logged out in finally, even when
		// the request fails. 0 headers warn, 1 opens directly, more show a selection dialog and
		// open each chosen one on OK. Errors show a message with the exception text appended.
		final Shell shell = getEditorSite().getShell();
		
		try {
			// create temporary session
			EDPSessionInfo temporarySessionInfo = EDPSessionManager.createTemporarySessionInfo();
			if (temporarySessionInfo == null) {
				throw new Exception("Establishing a session failed");
			}
			
			final List<DocumentHeader> docHeaders;
			try {
				// query the server
				final GetRefDocsRequest request = new GetRefDocsRequest(temporarySessionInfo, node.getIndex(), node.getValue(), 10);
				final EdpsRequester<GetRefDocsRequest> requester = new EdpsRequester<GetRefDocsRequest>();
				requester.syncSendRequest(request);
				docHeaders = request.getDocumentHeaders();
			} finally {
				// log out the temporary session
				EDPSessionManager.logoutSession(temporarySessionInfo);
			}

			// handle the return list: open document or show dialog to query list
			final int iSize = docHeaders.size();
			if ( iSize == 0) {
				// show warning if nothing found
				final String strDiaMsg = Messages.getInstance().getStaticText("StructuredDocumentEditor_dialogmessage_opendocref_errornodocs", new Object[] { node.getValue() });
				SsyMessageDialog.openWarning(shell, Messages.getInstance().getStaticText("StructuredDocumentEditor_dialogtitle_opendocref_errornodocs"), strDiaMsg);
			}
			else if ( iSize == 1 ) {
				// open document directly, without dialog
				final DocumentHeader dh = docHeaders.get(0);
				openReferenceEditor(node, dh.getDocType(), dh.getDocNumber());
			}
			else {
				// open dialog
				final SelectDocumentDialog dialog = new SelectDocumentDialog(shell, node.getValue(), docHeaders);
				final int iReturnCode = dialog.open();
				final List<DocumentHeader> selectDocHeaders = dialog.getSelectedDocumentHeaders();
				if (iReturnCode == IDialogConstants.OK_ID) {
					// open selected documents
					for (final DocumentHeader dh : selectDocHeaders) {
						openReferenceEditor(node, dh.getDocType(), dh.getDocNumber());
					}
				}					
			}
		}
		catch (Exception e) {
			final String strDiaMsg = Messages.getInstance().getStaticText("StructuredDocumentEditor_dialogmessage_opendocreffailed", new Object[] { node.getValue() });
			SsyMessageDialog.openError(shell, Messages.getInstance().getStaticText("StructuredDocumentEditor_dialogtitle_opendocreffailed"), strDiaMsg + e.getLocalizedMessage());
		}
	}
	
	/**
	 * Opens a document editor for the specified docType / docNumber. A busy indicator is shown while the editor is opened
	 * @param node the reference node
	 * @param strDocType docType
	 * @param strDocNumber docNumber
	 * @throws Exception
	 */
	private void openReferenceEditor(IEDNode node, String strDocType, String strDocNumber) throws Exception {
		// The runnable stores any exception instead of throwing; it is rethrown here for the
		// caller's error dialog.
		OpenReferenceEditorRunnable runnable = new OpenReferenceEditorRunnable(node, strDocType, strDocNumber);
		BusyIndicator.showWhile(Display.getCurrent(), runnable);
		Exception e = runnable.getException();
		// if there was an exception we rethrow it
		if ( e != null ) {
			throw e;
		}
	}
	
	/**
	 * Handles entity identifier: simply opens it externally or resolves the URL and tries to open it internally or externally.
	 * @param node The node pointing to the entity reference
	 * @param bOpenExternally defines whether the URL should be opened in external browser directly or in the internal browser
	 */
	private void openEntityEditor(IEDNode node, boolean bOpenExternally) {		
		// Without a resolvable namespace the value becomes a URL. GLOBAL uses it as is. LOCAL
		// looks up the namespace among all of them: with no extraction pattern the composition
		// string is the URL, and a matching pattern rewrites the value with replaceFirst on the
		// composition. A non-match only logs, and other formats open nothing.
		IdentifierSourcesManagement sourcesMgt = IdentifierSourcesManagement.getInstance();
		AbstractDocDefNode docDef = (AbstractDocDefNode) node.getDefinition();
		EntityIdentifierDataType dataType = (EntityIdentifierDataType) docDef.getDataType();
		
		// get the resolvable namespaces of the entity identifier data type that we look at
		List<IdentifierNamespace> resolvableNamespacesToCheck = sourcesMgt.getResolvableNamespaces(EDPSessionManager.getActiveSession(), dataType);
		// get the namespace, that matches the node's meta information (if any)
		IdentifierNamespace namespace = sourcesMgt.extractIdentifierNamespaceFromNodeMeta(node, resolvableNamespacesToCheck);
		
		if ( namespace == null ) {
			/* No resolvable namespace: build a URL from the value and open it in a browser.*/
			String strUrl = null;
			
			if ( dataType.getFormat() == EntityIdentifierFormat.GLOBAL) {
				// a global identifier is used as url directly
				strUrl = node.getValue();
			} else if ( dataType.getFormat() == EntityIdentifierFormat.LOCAL) {
				// get the matching namespace among all namespaces
				IdentifierNamespace genericNamespace = sourcesMgt.extractIdentifierNamespaceFromNodeMeta(node, sourcesMgt.getAllNamespaces(EDPSessionManager.getActiveSession()));
				
				Pattern extractionPattern = genericNamespace.getLocalIDToEntityIDExtractionPattern();
				if ( extractionPattern == null ) {
					// no extraction pattern, so we use the composition as url
					strUrl  = genericNamespace.getLocalIDToEntityIDComposition();
				}
				else {
					// we first have to match and then we manually replace the values
					Matcher matcherLocalIdToEntity = extractionPattern.matcher(node.getValue());
					if ( matcherLocalIdToEntity.matches() ) {						
						// extract the extracted ID composition from the local ID
						strUrl = matcherLocalIdToEntity.replaceFirst(genericNamespace.getLocalIDToEntityIDComposition());						
					}
					else {
						LOGGER.warn("Failed to match '" + node.getValue() + "' to pattern '" + extractionPattern.toString() + "'");
					}
				}				
			}
			if (strUrl != null) {
				if (bOpenExternally) {
					openLinkExternally(strUrl);		
				} else {
					openFreeBrowser(strUrl);
				}
			}
		} else {
			/* The ID matched to a namespace, so we build the entity ID and try to resolve it to a document.
			 * If no document is found, the entity ID is opened as URL.
			 */
			String strEntityID;
			// With a resolvable namespace an entity id is built: GLOBAL uses the value, and LOCAL
			// uses the composition or the rewritten value, falling back to the raw value on a
			// non-match. Resolving it to a document is tried first; otherwise it opens as a URL.
			EntityIdentifierFormat format = dataType.getFormat();
			if ( format == EntityIdentifierFormat.GLOBAL ) {
				strEntityID = node.getValue();
			}
			else {
				Pattern patternLocalIDToEntityID = namespace.getLocalIDToEntityIDExtractionPattern();
				if ( patternLocalIDToEntityID == null ) {
					// there must be no extraction, so we simply use the localID to entity ID composition
					strEntityID = namespace.getLocalIDToEntityIDComposition();
				}
				else {
					Matcher matcherLocalIDToEntityID = patternLocalIDToEntityID.matcher(node.getValue());
					if ( matcherLocalIDToEntityID.matches() ) {
						// extract the UID from the local ID
						strEntityID = matcherLocalIDToEntityID.replaceFirst(namespace.getLocalIDToEntityIDComposition());						
					}
					else {
						// use local ID directly
						strEntityID = node.getValue();
					}
				}
			}
			
			// try to resolve the entity identifier to a document
			boolean bOpenInDocumentEditor = tryOpenEntityInDocumentEditor(strEntityID);
			if (!bOpenInDocumentEditor) {
				// if we did not find a document we try to open the entity identifier as url
				if (bOpenExternally) {
					openLinkExternally(strEntityID);		
				} else {
					openFreeBrowser(strEntityID);
				}
			}
		}
	}
	
	/**
	 * Tries to open the entity identifier in a document editor.
	 * @param strID The entity identifier to look for.
	 * @return <code>true</code> iff document could be found.
	 */
	private boolean tryOpenEntityInDocumentEditor(final String strID) {
		// The request runs synchronously on the calling thread. A null DTDN or any exception gives
		// false and no message, leaving the caller to open the id as a URL.
		final EDPSessionInfo sessionInfo = EDPSessionManager.getActiveSession();
		final ResolveIdentifierLocalRequest request = new ResolveIdentifierLocalRequest(sessionInfo, strID);

		DTDN dtdn;
		try {
			// synchronous request
			request.run();
			dtdn = request.getDTDN();
			if ( dtdn == null ) {
				// nothing found
				return false;
			}
			openDTDNInEditor(dtdn);
			return true;
		} catch (Exception e) {
			LOGGER.error("Failed to open document, resolving failed", e);
			// no message to the user, the caller falls back to opening the identifier as url
			return false;		
		}
	}
	
	/**
	 * Opens the document represented by the given dtdn object.
	 * @param dtdn The document representation to open.
	 */
	private void openDTDNInEditor(DTDN dtdn) {
		// A document that is not available gets the standard warning; other failures are only
		// logged.
		IEDPDocumentFactory fac;
		try {
			fac = EditorFactoryRegistry.getInstance().getDocumentFactory("edp.singledoc");
			try {
				IEDPDocument doc = fac.getDocument(dtdn.getDocType(), dtdn.getDocNumber(), true);
				fac.openEditor(doc, EDPDocumentSelectionSource.OTHER);
			} catch (DocNotAvailableException e) {
				WarningDialogues.showDocNotAvailable(dtdn.getDocType(), dtdn.getDocNumber());
			}
		} catch (Exception e) {
			LOGGER.error("Failed to open document wit doctype '" + 
					dtdn.getDocType() + "' and docnumber '" + dtdn.getDocNumber() + "'.", e);
		}
	}
	
	/**
	 * Checks whether the LinkedBrowserEditorInput is linked to the component or not
	 * 
	 * @param input the LinkedBrowserEditorInput
	 * @param node the current node
	 * @return true if the LinkedBrowserEditorInput is linked to this component, false otherwise
	 */
	private boolean checkForLink(LinkedBrowserEditorInput input, IEDNode node) {
		// The browser-type preference decides whether a linked browser belongs to this whole
		// editor (DOCUMENT) or to this node only. An unknown value counts as DOCUMENT.
		boolean bRes = false;

		// Get the LinkedBrowserEditor behavior
		String strLinkedBrowserEditor = m_edpStore.getBrowserType();
		LinkedBrowserEditorMode linkedBrowserEditor;
		try {
			linkedBrowserEditor = LinkedBrowserEditorMode
					.valueOf(strLinkedBrowserEditor.toUpperCase());
		} catch (IllegalArgumentException e) {
			// unknown setting, fall back to document mode
			linkedBrowserEditor = LinkedBrowserEditorMode.DOCUMENT;
		}

		// Check for LinkedBrowserEditor behavior
		if (linkedBrowserEditor.equals(LinkedBrowserEditorMode.DOCUMENT)) {
			// Check if the linkedBrowserEditor is linked to the document that
			// this TableTree belongs to
			bRes = input.isLinkedTo(this);

		} else {
			// Check if the linkedBrowserEditor is linked to the current node
			bRes = input.isLinkedTo(this, node);
		}
		return bRes;
	}
	
	/**
	 * Look for a cursor change in order to display to the user the selected link<br>
	 * 
	 */
	public void mouseMove(final MouseEvent e) {
		// Shows the hand cursor over the text of link-like value cells and the resize cursor on a
		// column border below the rows. The border is the sum of visible widths from column 0 to
		// the hovered column, minus 1 for the grid line. Example: columns 300 and 120 put the
		// border of column 1 at x 419.
		Point point = new Point(e.x, e.y);
		GridColumn col = m_tree.getColumn(point);

		if (col == null) {
			// well, no column is found at this point (perhaps the column is out of range)
			m_tree.setCursor(null);
			return;
		}

		GridColumn tmpCol = null;
		int iIndex = m_tree.indexOf(col);
		int iWidth = 0;
		for (int i = iIndex; i >= 0; i--) {
			tmpCol = m_tree.getColumn(i);
			if (tmpCol.isVisible()) {
				iWidth += tmpCol.getWidth();
			}
		}

		// setting back the size of grid lines
		iWidth--;

		GridItem item = m_tree.getItem(point);
		if (item == null) {
			if (e.x == iWidth) {
				// no item found, but on the column border => resize cursor
				m_tree.setCursor(Display.getCurrent().getSystemCursor(SWT.CURSOR_SIZEE));
				return;
			}

			// no item found => reset cursor to default
			m_tree.setCursor(null);
			return;
		}
		
		final IEDNode node = (IEDNode) item.getData();
		// Attachments get the hand cursor only when a detail editor factory exists, which requires
		// an editable editor.
		final DetailEditorFactoryInfo factoryInfo = getEDPDetailFactory(node);
		IEDPDetailEditorFactory factory = null;
		if (factoryInfo != null) {
			factory = factoryInfo.getFactory();
		}		
		if ( (col == m_ValueColumn.getColumn()) && 
				((node.isHyperlink()) || (node.isReference()) || (node.isLinkEntityIdentifier())
						|| (node
						.isNonEmptyAttachment() && factory != null)) && isInTextArea(e, item)) { 

			m_tree.setCursor(m_HyperlinkCursor);
			return;
		}
		// ok, everything failed => reset cursor to default 
		m_tree.setCursor(null);
	}

	/**
	 * Checks whether the mouse is inside the text area
	 * 
	 * @return true if the mouse is inside the text area, false otherwise
	 */
	private boolean isInTextArea(MouseEvent e, GridItem item) {
		// Sums the advance widths of the value cell's text (column 3) in its font and adds 4 px
		// when there is text. True if the mouse is left of that. Example: text 60 px wide gives
		// 64; a point 50 px into the cell is inside.
		String strText = item.getText(3);
		char[] chars = strText.toCharArray();
		GC gc = new GC(m_tree);
		gc.setFont(item.getFont(3));
		int iTextWidth = 0;
		for (int i = 0; i < chars.length; i++) {
			iTextWidth += gc.getAdvanceWidth(chars[i]);
		}
		if (iTextWidth > 0) {
			iTextWidth+=4;
		}

		int iPositionX = e.x - item.getBounds(3).x;
		if (iPositionX < iTextWidth) {
			gc.dispose();
			return true;
		} else {
			gc.dispose();
			return false;
		}
	}

	/**
	 * Handle the editor view switch, so either the HTML view or the document
	 * content view is visible and central part of the editor.
	 */
	public void handleSwitchBodyAreaView() {
		// Flips between table and dashboard. The dashboard is always reloaded when it comes up,
		// and the switch's checked state follows the table.
		StructuredDocumentEditorView activePartView = getActivePartView();
		// An unmatched view only logs an error, and the listeners, layout and focus below still
		// run.
		switch (activePartView) {
		case CONTENT:
			m_slBodyArea.topControl = m_cmpHTMLViewArea;
			// refresh dashboard
			m_HTMLView.cleanCachedDashboardContent();
			m_HTMLView.loadDashboardContent(getMyDocument());
			m_itmEditSwitch.getAction().setChecked(false);
			break;
		case DASHBOARD:
			m_slBodyArea.topControl = m_cmpContentArea;
			m_itmEditSwitch.getAction().setChecked(true);
			break;
		default:
			LOGGER.error("Not implemented switch for part view: " + activePartView);
		}
		notifyEditorViewChangedListeners();
		m_cmpBodyArea.layout(true, true);
		setFocus();
	}

	/**
	 * Call all registered listeners, because the editor view was changed.
	 */
	private void notifyEditorViewChangedListeners() {
		// Notified on the caller's thread, in registration order.
		for (IEditorViewChangedListener curListener : m_editorViewChangedListeners) {
			curListener.handleEditorViewChanged();
		}
	}

	/**
	 * Method to add a listener, which will be notified if the editor body view
	 * was changed.
	 *
	 * @param listener
	 *            a listener
	 */
	public void addEditorViewChangedListener(IEditorViewChangedListener listener) {
		m_editorViewChangedListeners.add(listener);
	}

	/**
	 * Method to remove a reference to a {@link IEditorViewChangedListener}.
	 *
	 * @param listener
	 *            a listener
	 */
	public void removeEditorViewChangedListener(IEditorViewChangedListener listener) {
		m_editorViewChangedListeners.remove(listener);
	}

	/**
	 * Call all registered listeners, because the attachments may have been changed
	 */
	private void notifyAttachmentsMayChangedListeners() {
		for (IAttachmentsChangedListener curListener : m_attachmentsChangedListeners) {
			curListener.handleAttachmentsChanged();
		}
	}

	/**
	 * Method to add a listener, which will be notified if the document attachments
	 * was changed.
	 * 
	 * @param listener
	 *            a listener
	 */
	public void addAttachmentsChangedListener(IAttachmentsChangedListener listener) {
		m_attachmentsChangedListeners.add(listener);
	}

	/**
	 * Method to remove a reference to a {@link IAttachmentsChangedListener}.
	 * 
	 * @param listener
	 *            a listener
	 */
	public void removeAttachmentsChangedListener(IAttachmentsChangedListener listener) {
		m_attachmentsChangedListeners.remove(listener);
	}

	/**
	 * Add a listener, which will be called if a attachment node was modified.
	 * 
	 * @param listener
	 *            a listener
	 */
	public void addIAttachmentNodeModifiedListener(IAttachmentNodeModifiedListener listener) {
		m_attachmentNodeModifiedListeners.add(listener);
	}

	/**
	 * Method to remove a reference to a {@link IAttachmentNodeModifiedListener}.
	 *
	 * @param listener
	 *            a listener
	 */
	public void removeAttachmentNodeModifiedListener(IAttachmentNodeModifiedListener listener) {
		m_attachmentNodeModifiedListeners.remove(listener);
	}

	/**
	 * Call all registered listeners, because a attachment node was modified.
	 */
	private void notifyAttachmentNodeModifiedListeners(IEDNode node) {
		for (IAttachmentNodeModifiedListener curListener : m_attachmentNodeModifiedListeners) {
			curListener.handleAttachmentNodeModified(node);
		}
	}

	/**
	 * Handle theme and preference changes.
	 *
	 * @param event
	 */
	@Override
	public void propertyChange(PropertyChangeEvent event) {
		// Registered on both the theme and the preference store; every event goes to both
		// handlers, and each ignores keys it does not know.
		handleThemePropertyChanged(event);
		handlePreferenceChanged(event);
	}

	/**
	 * handle preference updated
	 *
	 * @param event
	 */
	private void handlePreferenceChanged(PropertyChangeEvent event) {
		// The refresh delay, auto-refresh and try-count keys only update fields; they act from the
		// next save on.
		if (event.getProperty().equals("EDP.EDITOR.REFRESHDELAY.MS")) {
			m_iRefreshDelay = m_edpStore.getEditorRefreshDelay();
		}
		else if (event.getProperty().equals("EDP.EDITOR.AUTOREFRESH")) {
			m_bAutoRefresh = m_edpStore.getEditorAutorefresh();
		}
		else if (event.getProperty().equals("EDP.EDITOR.REFRESHMAXTRYS.MS")) {
			m_iMaxTries = m_edpStore.getEditorMaxRefreshTries();
		}
		else if (event.getProperty().equals("EDP.Editor.BackgroundRefresh.enabled")) {
			// Switching the background check on starts the thread at once, even for documents
			// partOpened would skip; switching it off stops it.
			if (m_edpStore.getBackgroundDocumentChangeCheckEnabled()) {
				startCheckDocumentChangedMonitor();
			}
			else {
				stopCheckDocumentChangedMonitor();
			}
		}
		else if (event.getProperty().equals("EDP.Editor.BackgroundRefresh.seconds")) {
			// The thread reads the interval field on each loop, so the new value applies from its
			// next sleep.
			updateDocumentChangeMonitorSleepInterval();
		}
	}

	/**
	 * Set the interval in <strong>milliseconds</strong> from the preference store value
	 * (which is in seconds).
	 */
	private void updateDocumentChangeMonitorSleepInterval() {
		// The preference is in seconds; 30 becomes 30000 ms.
		m_iDocumentChangeMonitorSleepInterval = m_edpStore.getBackgroundDocumentChangedCheckInterval() * 1000;
	}

	/**
	 * Handle the property/theme changed events for this editor.
	 *
	 * @param event
	 *            the property change event
	 */
	private void handleThemePropertyChanged(PropertyChangeEvent event) {
		// The frame colour is re-applied only while the root has a non-default background, that is
		// while partActivated has coloured it. Inactive editors keep the default widget
		// background.
		if (event.getProperty().equals("com.prironix.preferences.themeElementCategory.StructuredDocEditor.ColordefFrame")) {
			if (!m_parentComposite.getBackground().equals(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND))) {
				m_parentComposite.setBackground(m_colorRegistry.get("com.prironix.preferences.themeElementCategory.StructuredDocEditor.ColordefFrame"));
			}
		}
		else if (event.getProperty().equals("com.prironix.preferences.themeElementCategory.StructuredDocEditor.Colordef") || event.getProperty().equals("com.prironix.preferences.themeElementCategory.StructuredDocEditor.Fontdef")
				|| event.getProperty().equals("com.prironix.preferences.themeElementCategory.StructuredDocEditor.ColordefTableLines")) {
			// Skipped once the grid is disposed; the hidden temporary column and the refresh still
			// run.
			if (!m_tree.isDisposed()) {
				m_ValueColumnLabelProvider.refreshFont();
				refreshTreeFontsAndColors(m_tree,m_VESupport);
			}
			// create and dispose a hidden temporary column, then refresh the viewer
			final GridViewerColumn tcTemp = new GridViewerColumn(m_viewer, SWT.NONE);
			tcTemp.getColumn().setVisible(false);
			tcTemp.setLabelProvider(new ColumnLabelProvider());
			tcTemp.getColumn().dispose();
			m_viewer.refresh();
		}
	}

	/**
	 * Cancel current editing mode of treeviewer.
	 *
	 * @param bApplyValue
	 *            flag if applying is needed (open editor)
	 */
	public void cancelEditing(final boolean bApplyValue) {
		// Allows traversal afterwards; removeElement uses the two-argument form to forbid it.
		cancelEditing(bApplyValue, true);
	}

	/**
	 * Cancel current editing mode of treeviewer.
	 *
	 * @param bApplyValue
	 *            flag if applying is needed (open editor)
	 * @param bDoTraverse
	 *            flag if traverse is allowed after
	 */
	public void cancelEditing(final boolean bApplyValue, final boolean bDoTraverse) {
		// After dispose the viewer is null and nothing happens.
		if (m_viewer == null) {
			return;
		}
		// With bDoTraverse false, traversal is switched off on the editing support for the
		// duration and always switched back on (true) afterwards.
		if (bDoTraverse==false) {
			m_VESupport.setDoTravers(bDoTraverse);
		}
		if (bApplyValue) {
			m_viewer.cancelEditingAndApplyValue();
		}
		else {
			m_viewer.cancelEditing();
		}
		if (bDoTraverse==false) {
			m_VESupport.setDoTravers(!bDoTraverse);
		}
	}

	/**
	 * Do an async view update of message bar.
	 */
	public void updateMessageBar() {
		// Runs later on the UI thread. The first matching condition wins: old version, missing
		// type permission, missing number-range privilege, missing edit privilege, foreign lock,
		// duplicate editor, edited attachments, draft origin, new origin. With none of them the
		// bar is hidden.
		Display.getDefault().asyncExec(new Runnable() {
			@Override
			public void run() {
				if (m_cmpMessage == null || m_cmpMessage.isDisposed()) {
					// do not handle disposed composite
				}
				else {
					IEDPDocument myDoc = getMyDocument();
					boolean bMessageVisible = true;
					GridData gdMessage = (GridData) m_cmpMessage.getLayoutData();
					// hide banner buttons
					hideAndExcludeBannerButtons();
					// handle the visibility of the composite and its label message
					if (myDoc.isOldVersion()) {
						// old version
						handleInfoBannerByOldVersionOfDoc(myDoc);
					}
					else if (!myDoc.satisfiesEDDEditabilityRestrictions()) {
						// no doc type permission
						m_lblMessage.setText(Messages.getInstance().getStaticText("StructuredDocumentEditor_message_noDocTypePermission")); //$NON-NLS-1$
						handleBannerInfoButtonsByRestrictions();
					}
					else if (!myDoc.hasEditabilityNumberRangePrivilege()) {
						// no number range permission
						m_lblMessage.setText(Messages.getInstance().getStaticText("StructuredDocumentEditor_message_noNumberRangePermission")); //$NON-NLS-1$
						handleBannerInfoButtonsByRestrictions();
					}
					else if (!EDPSessionManager.getActiveSession().hasPrivilege("system.dm.edit.document")) {
						// no change document values permission
						m_lblMessage.setText(Messages.getInstance().getStaticText("StructuredDocumentEditor_message_noEditPrivileges")); //$NON-NLS-1$
						handleBannerInfoButtonsByRestrictions();
					}
					else if (myDoc.getLockStatus() == LockStatus.lsForeignLock) {
						// foreign lock
						handleInfoBannerByLockOnDoc(myDoc);
					}
					else if (m_bSameDocumentOpenInOtherEditor) {
						// document was open in another editor
						m_lblMessage.setText(Messages.getInstance().getStaticText("StructuredDocumentEditor_message_documentopeninanothertab")); //$NON-NLS-1$
					}
					else if (myDoc.hasEditedAttachments()) {
						// document has new/deleted attachments
						m_lblMessage.setText(Messages.getInstance().getStaticText("StructuredDocumentEditor_message_editedAttachments")); //$NON-NLS-1$
					}
					else if (myDoc.hasDraftOrigin()) {
						// document was loaded from drafts
						m_lblMessage.setText(Messages.getInstance().getStaticText("StructuredDocumentEditor_message_draft")); //$NON-NLS-1$
						m_btnSaveInDB.setText(Messages.getInstance().getStaticText("StructuredDocumentEditor_action_saveDB")); //$NON-NLS-1$
						m_btnSaveInDB.setVisible(true);
						((GridData) m_btnSaveInDB.getLayoutData()).exclude = false;
					}
					else if (myDoc.hasNewOrigin()) {
						handleInfoBannerByNewDoc(myDoc);
					}
					else {
						// no message - hide
						bMessageVisible = false;
						m_lblMessage.setText(""); //$NON-NLS-1$
					}
					
					// finish with visibility handling of message composite
					m_cmpMessage.setVisible(bMessageVisible);
					gdMessage.exclude = !bMessageVisible;
					m_cmpMessage.getParent().layout(true, true);
				}
				// Runs even when the message composite is gone, so the value column's editing
				// support always follows m_bIsEditable.
				setEditingSupport();
			}
		});
	}

	/**
	 * set the editing support on value column according to new editability.
	 */
	private void setEditingSupport() {
		// A null or disposed value column is skipped; otherwise editing is attached only while
		// editable.
		if (m_ValueColumn == null || m_ValueColumn.getColumn().isDisposed()) {
			// do not handle null or disposed field
		}
		else if (m_bIsEditable) {
			m_ValueColumn.setEditingSupport(m_VESupport);
		}
		else {
			m_ValueColumn.setEditingSupport(null);
		}
	}

	/**
	 * Method for hiding all banner info buttons. Also all layouts are excluded.
	 */
	private void hideAndExcludeBannerButtons() {
		// Clears all three buttons before each message branch decides which to show again.
		m_btnRestoreAction.setVisible(false);
		((GridData) m_btnRestoreAction.getLayoutData()).exclude = true;
		m_btnSaveInDB.setVisible(false);
		((GridData) m_btnSaveInDB.getLayoutData()).exclude = true;
		m_btnSaveAsDraft.setVisible(false);
		((GridData) m_btnSaveAsDraft.getLayoutData()).exclude = true;
	}

	/**
	 * Make visible all by restrictions excluded info buttons.
	 */
	private void handleBannerInfoButtonsByRestrictions() {
		// Draft origin shows save-in-DB but disabled, database origin shows save-as-draft, and new
		// origin shows both with save enabled.
		IEDPDocument myDoc = getMyDocument();
		if (myDoc.hasDraftOrigin()) {
			m_btnSaveInDB.setText(Messages.getInstance().getStaticText("StructuredDocumentEditor_action_saveDB")); //$NON-NLS-1$
			m_btnSaveInDB.setVisible(true);
			m_btnSaveInDB.setEnabled(false);
			((GridData) m_btnSaveInDB.getLayoutData()).exclude = false;
		}
		// with database origin -> show button to save as draft
		if (myDoc.hasDatabaseOrigin()) {
			m_btnSaveAsDraft.setVisible(true);
			((GridData) m_btnSaveAsDraft.getLayoutData()).exclude = false;
		}
		// new document -> save and draft buttons
		if (myDoc.hasNewOrigin()) {
			m_btnSaveInDB.setText(Messages.getInstance().getStaticText("StructuredDocumentEditor_action_saveDB")); //$NON-NLS-1$
			m_btnSaveInDB.setVisible(true);
			m_btnSaveInDB.setEnabled(true);
			((GridData) m_btnSaveInDB.getLayoutData()).exclude = false;
			// draft buttons visible
			m_btnSaveAsDraft.setVisible(true);
			((GridData) m_btnSaveAsDraft.getLayoutData()).exclude = false;
		}
	}
	
	/**
	 * Method for banner info for documents with foreign lock
	 * 
	 * @param myDoc the document
	 */
	private void handleInfoBannerByLockOnDoc(IEDPDocument myDoc) {
		// foreign lock
		if (EDPSessionManager.getActiveSession().getUserID().equalsIgnoreCase(myDoc.getForeignLockOwner())) {
			// client
			m_lblMessage.setText(Messages.getInstance().getStaticText("StructuredDocumentEditor_message_clientlockeddocument", new Object[] { myDoc.getForeignLockOwner() })); //$NON-NLS-1$
		}
		else {
			// server
			m_lblMessage.setText(Messages.getInstance().getStaticText("StructuredDocumentEditor_message_lockeddocument", new Object[] { myDoc.getForeignLockOwner() })); //$NON-NLS-1$
		}
	}
	
	/**
	 * Method for banner info for old version documents 
	 * 
	 * @param myDoc the document
	 */
	private void handleInfoBannerByOldVersionOfDoc(IEDPDocument myDoc) {
		// The restore button appears only for users allowed to restore this document definition
		// and number; the message names the version shown.
		boolean bMayRestoreDoc = EDPSessionManager.getActiveSession().mayRestoreDocument	(	myDoc.getRoot().getDefinition().getDocumentDefinition(), 
																																														myDoc.getDocTypeDocNumber());
		if (bMayRestoreDoc) {
			m_lblMessage.setText(Messages.getInstance().getStaticText("StructuredDocumentEditor_message_olddocumentversion", new Object[] { Integer.valueOf(myDoc.getDocumentVersion())})); //$NON-NLS-1$
		}
		else {
			m_lblMessage.setText(Messages.getInstance().getStaticText("StructuredDocumentEditor_message_oldfixdocumentversion", new Object[] { Integer.valueOf(myDoc.getDocumentVersion())})); //$NON-NLS-1$
		}
		m_btnRestoreAction.setVisible(bMayRestoreDoc);
		((GridData) m_btnRestoreAction.getLayoutData()).exclude = !bMayRestoreDoc;
	}

	/**
	 * Method for banner info for new documents 
	 * 
	 * @param myDoc the document
	 */
	private void handleInfoBannerByNewDoc(IEDPDocument myDoc) {
		// Template single documents and merge documents with merged files get their own message
		// and buttons; merge documents without merged files get only a message. Any other new
		// document, including a non-template EDPDocument, gets the generic new-document text and
		// both save buttons.
		IEDPDocument docRef = myDoc;
		if (docRef instanceof EDPDocument) {
			EDPDocument doc = (EDPDocument) myDoc;
			
			if (doc.getMyDefinition().isTemplateDocDef()) {
				// template
				m_lblMessage.setText(Messages.getInstance().getStaticText("StructuredDocumentEditor_message_templateDoc")); //$NON-NLS-1$
				m_btnSaveAsDraft.setVisible(true);
				((GridData) m_btnSaveAsDraft.getLayoutData()).exclude = false;
				m_btnSaveInDB.setVisible(true);
				((GridData) m_btnSaveInDB.getLayoutData()).exclude = false;
				return;
			}
		}
		else if (isMergeDoc()) {
			// serial mail doc
			if (!myDoc.getMergedFiles().isEmpty()) {
				m_lblMessage.setText(Messages.getInstance().getStaticText("StructuredDocumentEditor_message_serialDoc")); //$NON-NLS-1$
				// only save button, not save as draft
				m_btnSaveInDB.setVisible(true);
				((GridData) m_btnSaveInDB.getLayoutData()).exclude = false;
				return;
			}
			// not generated yet
			m_lblMessage.setText(Messages.getInstance().getStaticText("StructuredDocumentEditor_message_newSerialDoc")); //$NON-NLS-1$
			return;
		}
		// new document
		m_lblMessage.setText(Messages.getInstance().getStaticText("StructuredDocumentEditor_message_newDoc")); //$NON-NLS-1$
		m_btnSaveAsDraft.setVisible(true);
		((GridData) m_btnSaveAsDraft.getLayoutData()).exclude = false;
		m_btnSaveInDB.setVisible(true);
		((GridData) m_btnSaveInDB.getLayoutData()).exclude = false;
	}

	/**
	 * Checks current visibility of current document and handles the visibility
	 * composite.
	 */
	private void updateVisibility() {
		// Does nothing before the widgets exist. A document the user may not see hides the grid
		// and shows the placeholder, and the surrounding composites are laid out again.
		if (m_NotVisibleComposite == null || m_NotVisibleComposite.isDisposed() || m_tree == null || m_tree.isDisposed()) {
			return;
		}
		// check visibility flag
		boolean bVisible = getMyDocument().isVisible();
		// handle visibility
		m_tree.setVisible(bVisible);
		m_NotVisibleComposite.setVisible(!bVisible);
		// surrounding layout
		GridData gl = (GridData) m_NotVisibleComposite.getLayoutData();
		gl.exclude = bVisible;
		// new layout
		m_NotVisibleComposite.layout();
		m_NotVisibleComposite.getParent().layout();
		m_NotVisibleComposite.getParent().getParent().layout();
		m_cmpInfoRow.layout();
		m_cmpContentArea.layout(true, true);
	}

	/**
	 * Method for toggling the visibility of the info row.
	 * 
	 * @param bVisible the visibility (<code>true</code>: visible).
	 */
	public void toggleAspectDescRow(final boolean bVisible) {
		// Exclusion and visibility change together so the hidden row takes no space.
		GridData glInfoRow = (GridData) m_cmpInfoRow.getLayoutData();
		glInfoRow.exclude = !bVisible;
		m_cmpInfoRow.setVisible(bVisible);
		m_cmpInfoRow.layout();
		m_cmpContentArea.layout(true, true);
		m_NotVisibleComposite.layout();
	}

	/**
	 * Method for toggling the visibility of the technical name column in the editor.
	 * 
	 * @param bVisible the visibility (<code>true</code>: visible).
	 */
	public void toggleTechnicalNameCol(final boolean bVisible) {
		// A hidden column gets width 0 and scaleValueColumn skips invisible ones, so the value
		// column takes over its 120 px.
		m_TechnicalNameColumn.getColumn().setVisible(bVisible);
		if (bVisible) {
			// width
			m_TechnicalNameColumn.getColumn().setWidth(TECHNICAL_NAME_COL_WIDTH_DEFAULT);
		}
		else {
			// width
			m_TechnicalNameColumn.getColumn().setWidth(0);
		}
		scaleValueColumn();
	}

	/**
	 * Method for toggling the visibility of the labels in the hosting tool bars.
	 * 
	 * @param bVisible the visibility (<code>true</code>: visible).
	 */
	public void toggleActionLabels(final boolean bVisible) {
		// Mode 0 is ActionContributionItem's default, which shows text only for items without an
		// image; MODE_FORCE_TEXT always shows the label. The copy-value test id is set only when
		// labels show.
		int iNewMode = 0;
		if (bVisible) {
			iNewMode = ActionContributionItem.MODE_FORCE_TEXT;
			m_itemCopyValue.getWidget().setData("TEST_COMP_NAME", "StructuredDocumentEditor_ToolItem_CopyValue"); //$NON-NLS-1$//$NON-NLS-2$
		}
		for (IContributionItem item : m_tbmDocContent.getItems()) {
			if (item instanceof ActionContributionItem) {
				((ActionContributionItem) item).setMode(iNewMode);
			}
		}
		m_tbmDocContent.update(true);
	}

	@SuppressWarnings("unchecked")
	@Override
	public Object getAdapter(Class adapter) {
		// The outline view asks for IContentOutlinePage and gets this editor's page; other
		// adapters go to the superclass.
		if (adapter.equals(IContentOutlinePage.class))
			return m_OutlinePage;

		return super.getAdapter(adapter);
	}

	private void startCheckDocumentChangedMonitor() {
		// Starts a thread only when the preference is on and no live thread exists, so repeated
		// calls do not stack threads.
		if (m_edpStore.getBackgroundDocumentChangeCheckEnabled()
				&& (m_DocumentChangeMonitorThread == null || !m_DocumentChangeMonitorThread.isAlive())) {
			m_DocumentChangeMonitorThread = new CheckDocumentChangedMonitorThread();
			m_DocumentChangeMonitorThread.start();
		}
	}

	private void stopCheckDocumentChangedMonitor() {
        // Only a flag is cleared; the thread ends after its current sleep, which can last a whole
        // interval.
        if (m_DocumentChangeMonitorThread != null) {
    		m_DocumentChangeMonitorThread.cancel();
    		m_DocumentChangeMonitorThread = null;
    	}
    }

	/*****************************
	 * Begin - part listener
	 *****************************/

	@Override
	public void partVisible(IWorkbenchPartReference partRef) {
	}

	@Override
	public void partOpened(IWorkbenchPartReference partRef) {
		// For this editor only: activate it, and start the background check for current database
		// versions when the preference allows.
		if (partRef.getPart(false) == this) {
			activate();
			
			if(!getMyDocument().isOldVersion() && m_edpStore.getBackgroundDocumentChangeCheckEnabled() && getMyDocument().hasDatabaseOrigin())
        		startCheckDocumentChangedMonitor();
		}
	}

	@Override
	public void partInputChanged(IWorkbenchPartReference partRef) {
		// A new input may change the duplicate-editor situation, so it is checked again, and the
		// monitor restarts unless the document is an old version.
		if (partRef.getPart(false) == this) {
			try {
				checkForOpenEditorsWithSameInput(getEditorInput());
			} catch (PartInitException e) {
				LOGGER.error("Failed to determine other opened editors", e);
			}
			stopCheckDocumentChangedMonitor();
			if(!getMyDocument().isOldVersion())
				startCheckDocumentChangedMonitor();
		}
	}

	@Override
	public void partHidden(IWorkbenchPartReference partRef) {
		// The view mode is remembered whenever a part of this kind is hidden (see
		// tryRememberEditorView).
		tryRememberEditorView(partRef);
	}

	@Override
	public void partDeactivated(IWorkbenchPartReference partRef) {
		// Any part's deactivation resets the frame colour; partActivated colours only the active
		// editor of this kind. The content-mode flag is saved as well.
		m_parentComposite.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		tryRememberEditorView(partRef);
	}

	@Override
	public void partClosed(IWorkbenchPartReference partRef) {
		// Closing this editor stops its monitor. Closing another part may end a duplicate-input
		// situation, so editability and the message bar are recomputed.
		if (partRef.getPart(false) == this) {
			stopCheckDocumentChangedMonitor();
		} else {
			updateEditability();
			updateMessageBar();
		}
	}

	@Override
	public void partBroughtToTop(IWorkbenchPartReference partRef) {
	}

	@Override
	public void partActivated(IWorkbenchPartReference partRef) {
		// Any editor of this kind being activated re-colours and re-syncs view options here only
		// if this is the page's active editor. Options changed in another editor then apply here
		// too.
		if (partRef.getId().equals("com.prironix.aps.desktop.structuredDocumentEditor.part.StructuredDocumentEditor")
				&& isActiveEditor()) {
			m_parentComposite.setBackground(
					m_colorRegistry.get("com.prironix.preferences.themeElementCategory.StructuredDocEditor.ColordefFrame"));

			updateTechnicalNameColumnVisibility();
			updateEditorFooterVisibility();
			updateActionLabelVisibility();
		}
	}

	private void tryRememberEditorView(IWorkbenchPartReference partRef) {
		// Only editors of this kind are considered; the ownership check follows below.
		if (partRef.getId().equals("com.prironix.aps.desktop.structuredDocumentEditor.part.StructuredDocumentEditor")
				&& partRef.getPart(false) instanceof IEditorPart) {
			IEditorPart part = (IEditorPart) partRef.getPart(false);
			// Since the same editor could have been opened multiple times but with
			// the different inputs, it must be ensured to save the state only for
			// the one which refers to this editor's input.
			if (getEditorInput().equals(part.getEditorInput())) {
				m_edpStore.setEditorIsContentMode(m_itmEditSwitch.getAction().isChecked());
			}
		}
	}

	/*****************************
	 * End - part listener
	 *****************************/

	private void updateTechnicalNameColumnVisibility() {
		// Column visibility and the check state of its action follow the shared preference.
		boolean bIsElementNameShown = m_edpStore.getShowEditorElementName();
		toggleTechnicalNameCol(bIsElementNameShown);
		m_ShowTechnicalNameColAction.setChecked(bIsElementNameShown);
	}

	private void updateEditorFooterVisibility() {
		boolean bIsEditorFooterShown = m_edpStore.getShowEditorFooter();
		toggleAspectDescRow(bIsEditorFooterShown);
		m_ShowAspectDescAction.setChecked(bIsEditorFooterShown);
	}

	private void updateActionLabelVisibility() {
		boolean bIsActionLabelsShown = m_edpStore.getShowActionLabels();
		toggleActionLabels(bIsActionLabelsShown);
		m_ShowActionLabelsAction.setChecked(bIsActionLabelsShown);
	}

	/*****************************
	 * Begin - Banner actions
	 *****************************/

	@Override
	public void docListChanged(IDocListInfo changedListInfo) {
		// History list changes do not affect the toggles. States are re-queried at once and the
		// tool bar is updated later on the UI thread.
		if (!(changedListInfo.getListKey() == DocListKey.DOCLIST_HISTORY)) {
			refreshDocListStates();

			Display.getDefault().asyncExec(new Runnable() {
				@Override
				public void run() {
					updateBannerToolbar();
				}
			});
		}
	}

	private void refreshDocListStates() {
		// Queries membership for every key except history. A failed request is logged and the
		// previous value stays in the map.
		IEditorInput input = getEditorInput();
		if (!(input instanceof EDPGenericEditorInput)) {
			return;
		}
		IDTDN doc = ((EDPGenericEditorInput) input).getDocument().getDocTypeDocNumber();

		for (DocListKey key : DocListKey.values()) {
			if (key != DocListKey.DOCLIST_HISTORY) {
				try {
					boolean bIsInList = DocListManager.getInstance().isDocumentInList(
							EDPSessionManager.getActiveSession(), doc, key);
					m_docListStates.put(key, bIsInList);
				} catch (RequestException e) {
					LOGGER.error("Failed to request doclist " + key.name(), e);
				}
			}
		}
	}

	private void updateBannerToolbar() {
		// The list toggles are shown only for documents that may go on lists. update(true) creates
		// their widgets before the test ids are set.
		boolean bShowDocListItems = canAddDocumentToDocumentList();
		for (IContributionItem item : m_tbmBanner.getItems()) {
			if (item instanceof ActionContributionItem &&
				(((ActionContributionItem) item).getAction() instanceof ToggleDocListAction)) {

				item.setVisible(bShowDocListItems);
			}
		}
		m_tbmBanner.update(true);
		
		if (bShowDocListItems) {
			m_itmDocListA.getWidget().setData("TEST_COMP_NAME", "StructuredDocumentEditor_ToolItem_Banner_DocListA");
			m_itmDocListB.getWidget().setData("TEST_COMP_NAME", "StructuredDocumentEditor_ToolItem_Banner_DocListB");
			m_itmDocListC.getWidget().setData("TEST_COMP_NAME", "StructuredDocumentEditor_ToolItem_Banner_DocListC");
			m_itmDocListD.getWidget().setData("TEST_COMP_NAME", "StructuredDocumentEditor_ToolItem_Banner_DocListD");
			m_itmDocListE.getWidget().setData("TEST_COMP_NAME", "StructuredDocumentEditor_ToolItem_Banner_DocListE");
		}

		if (EDPSessionManager.getActiveSession()
				.isEnableHTMLView(getMyDocument().getDocTypeDocNumber().getDocType())) {
			m_itmEditSwitch.getWidget().setData("TEST_COMP_NAME", "StructuredDocumentEditor_ToolItem_Banner_Edit");
		}
	}

	private boolean canAddDocumentToDocumentList() {
		// Database origin, not an old version, and a non-blank document number are all required.
		IEditorInput input = getEditorInput();
		if (input instanceof EDPGenericEditorInput) {
			IEDPDocument document = ((EDPGenericEditorInput) input).getDocument();
			IDTDN dtdn = document.getDocTypeDocNumber();
			if(document.hasDatabaseOrigin() && !document.isOldVersion() && !dtdn.getDocNumber().isBlank()) {
				return true;
			}
			return false;
		}
		return false;
	}

	/*****************************
	 * End - Banner actions
	 *****************************/

	@Override
	public ISelection getSelection() {
		// Offers the DTDN under the same conditions as the document lists; otherwise an empty
		// selection.
		IEditorInput input = getEditorInput();
		if (input instanceof EDPGenericEditorInput) {
			IEDPDocument document = ((EDPGenericEditorInput) input).getDocument();
			IDTDN dtdn = document.getDocTypeDocNumber();
			if(document.hasDatabaseOrigin() && !document.isOldVersion() && !dtdn.getDocNumber().isBlank()) {
				return new StructuredSelection(dtdn);
			}
		}
		return StructuredSelection.EMPTY;
	}

	@Override
	public void setSelection(ISelection selection) {
		// Setting the selection from outside is ignored.
		return;
	}

	private void activate() {
		getSite().getPage().activate(this);
	}

	public IEDNode getPreviousNode() {
			// Looks only among siblings with the same definition. Example: siblings a, b, c with b
			// selected gives a; with a selected gives null.
			GridItem curGI = getSelectedItem();
			if (curGI == null)
				return null;
			IEDNode curNode = null;
			if (curGI.getData() instanceof IEDNode) {
				curNode = (IEDNode) curGI.getData();
				if (curNode.getParent() == null) {
					return null;
				}

				List<IEDNode> siblings = curNode.getParent().getChildrenByDef(curNode.getDefinition());
				
				boolean bWasPrevious = false;
				IEDNode previousNode = null;

				for (Iterator<IEDNode> iterator = siblings.iterator(); iterator.hasNext();) {
					IEDNode sibling = iterator.next();

					if(sibling.equals(curNode))
						bWasPrevious = true;
					
					if(bWasPrevious)
						return previousNode;

					previousNode = sibling;
				}
			} else {
				return null;
			}
			return null;
		}
	
	public IEDNode getNextNode() {
		// Same siblings as getPreviousNode: with b selected among a, b, c it gives c; with c
		// selected it gives null.
		GridItem curGI = getSelectedItem();
		if (curGI == null)
			return null;
		IEDNode curNode = null;
		if (curGI.getData() instanceof IEDNode) {
			curNode = (IEDNode) curGI.getData();
			if (curNode.getParent() == null) {
				return null;
			}
					
			List<IEDNode> siblings = curNode.getParent().getChildrenByDef(curNode.getDefinition());
			boolean bIsNext = false;

			for (Iterator<IEDNode> iterator = siblings.iterator(); iterator.hasNext();) {
				IEDNode sibling = iterator.next();
				
				if(bIsNext) {
					return sibling;
				}
				
				if(sibling.equals(curNode))
					bIsNext = true;
			}
		} else {
			return null;
		}

		return null;
	}
	
	private IEDNode getFirstNodeWithSameDefinition() {
		// Assumes the sibling list is not empty; null when there is no selection or the node has
		// no parent.
		List<IEDNode> siblings = getSiblingNodes();
							
		if(siblings != null)
			return siblings.get(0);
		else
			return null;
	}

	private IEDNode getLastNodeWithSameDefinition() {
		List<IEDNode> siblings = getSiblingNodes();
		if(siblings != null)
			return siblings.get(siblings.size()-1);
		else
			return null;
	}

	/**
	 * Siblings of the selected node with its own definition, as the parent lists them.
	 */
	private List<IEDNode> getSiblingNodes(){
		IEDNode curNode = null;
		
		GridItem curGI = getSelectedItem();
		if(curGI != null && curGI.getData() instanceof IEDNode)
			curNode = (IEDNode) curGI.getData();
		
		if (curNode != null && curNode.getParent() != null) {
			return curNode.getParent().getChildrenByDef(curNode.getDefinition());
		} else {
			return null;
		}
	}

	public void handleCutAndAddNodeLast() {
		// A move is cut, select target, paste relative to it, then select the pasted node with its
		// old expanded state. The targets are: last same-definition sibling (after), first
		// (before), next (after), previous (before). The cut acts on the tree only while the grid
		// has focus, which the keyboard path provides.
		GridItem selectedItem = getSelectedItem();
		if (selectedItem == null)
			return;
		
		boolean bIsExpanded = selectedItem.isExpanded();
		IEDNode lastNode = getLastNodeWithSameDefinition();
		if (lastNode == null)
			return;
		
		handleCut();
		fastSelect(lastNode, false, false);
		IEDNode pastedNode = handlePasteAfterSelection();
		selectNodeWithRefresh(pastedNode, bIsExpanded);
	}

	public void handleCutAndAddNodeFirst() {
		// Moves the node before its first same-definition sibling.
		GridItem selectedItem = getSelectedItem();
		if (selectedItem == null)
			return;
		
		boolean bIsExpanded = selectedItem.isExpanded();
		IEDNode firstNode = getFirstNodeWithSameDefinition();
		if (firstNode == null)
			return;
		
		handleCut();
		fastSelect(firstNode, false, false);
		IEDNode pastedNode = handlePasteBeforeSelection();
		selectNodeWithRefresh(pastedNode, bIsExpanded);
	}

	public void handleCutAndAddNodeBelow() {
		// Moves the node after its next same-definition sibling; nothing happens when it is
		// already last.
		GridItem selectedItem = getSelectedItem();
		if (selectedItem == null)
			return;

		boolean bIsExpanded = selectedItem.isExpanded();
		IEDNode nextNode = getNextNode();
		if (nextNode == null)
			return;
		
		handleCut();
		fastSelect(nextNode, false, false);
		IEDNode pastedNode = handlePasteAfterSelection();
		selectNodeWithRefresh(pastedNode, bIsExpanded);
	}

	public void handleCutAndAddNodeAbove() {
		// Moves the node before its previous same-definition sibling; nothing happens when it is
		// already first.
		GridItem selectedItem = getSelectedItem();
		if (selectedItem == null)
			return;

		boolean bIsExpanded = selectedItem.isExpanded();
		IEDNode previousNode = getPreviousNode();
		if (previousNode == null)
			return;
		
		handleCut();
		fastSelect(previousNode, false, false);
		IEDNode pastedNode = handlePasteBeforeSelection();
		selectNodeWithRefresh(pastedNode, bIsExpanded);
	}

	private void selectNodeWithRefresh(IEDNode node, boolean bExpanded) {
		
		// A null node (failed paste) is ignored. Only the parent is refreshed when it has a grid
		// item, otherwise the whole viewer.
		if(node == null)
			return;

		IEDNode parentNode = node.getParent();
		if(parentNode != null && m_viewer.getCachedItem(parentNode) != null) 
			m_viewer.refresh(parentNode);	 
		else
			m_viewer.refresh();

		fastSelect(node, true, false);
		
		// Expands the node's subtree when it was expanded before, and otherwise collapses it.
		expandSelectedSubtree(bExpanded);
	}

	/**
	 * Download runs in a forked progress dialog. A user cancel (InterruptedException) ends
	 * silently; any other failure is rethrown unchecked.
	 */
	public void handleDownloadSelectedAttachment() {
		IEDNode attachmentNode = getPresentableAttachmentNode();

		if (attachmentNode != null) {
			if (!attachmentNode.canReadExternalAttachment()) {
				return;
			}

			// Refused while the node has a changed or edited attachment.
			if (attachmentNode.hasAttachment() || attachmentNode.isAttachmentEdited()) {
				SsyMessageDialog.openError(getSite().getShell(),
						Messages.getInstance()
								.getStaticText("StructuredDocumentEditor_dialogtitle_downloadAttachment"),
						Messages.getInstance()
								.getStaticText("StructuredDocumentEditor_message_downloadAttachment_Failed_AttachmentChangedOrEdited"));
				return;
			}

			final String strAttachmentName = attachmentNode.getValue();

			ProgressMonitorDialog progressDialog = new ProgressMonitorDialog(getSite().getShell());
			progressDialog.setOpenOnRun(true);
			try {
				progressDialog.run(true, true, new IRunnableWithProgress() {
					@Override
					public void run(IProgressMonitor monitor)
							throws InvocationTargetException, InterruptedException {
						AttachmentActionsManager.getInstance().downloadAttachment(strAttachmentName,
								new DefaultAttachmentDownloadCallback(monitor));
					}
				});
			} catch (InvocationTargetException e) {
				throw new RuntimeException("Download selected attachment failed. Unknown exception occured.", e);
			} catch (InterruptedException e) {
			}
		}
	}

	/**
	 * Opens the attachment in an external program and registers the temporary file with the
	 * document. That list lets save() refuse while edited attachments are still open.
	 */
	public void handleOpenSelectedAttachmentExternal() {
		IEDNode attachmentNode = getPresentableAttachmentNode();

		if (attachmentNode != null) {
			if (!attachmentNode.canReadExternalAttachment()) {
				return;
			}

			if (attachmentNode.hasAttachment() || attachmentNode.isAttachmentEdited()) {
				SsyMessageDialog.openError(getSite().getShell(),
						Messages.getInstance().getStaticText("StructuredDocumentEditor_dialogtitle_openAttachment"),
						Messages.getInstance()
								.getStaticText("StructuredDocumentEditor_message_openAttachment_Failed_AttachmentEdited"));
				return;
			}

			final String strAttachmentName = attachmentNode.getValue();

			ProgressMonitorDialog progressDialog = new ProgressMonitorDialog(getSite().getShell());
			progressDialog.setOpenOnRun(true);
			try {
				progressDialog.run(true, true, new IRunnableWithProgress() {
					@Override
					public void run(IProgressMonitor monitor)
							throws InvocationTargetException, InterruptedException {
						try {
							File openedFile = AttachmentActionsManager.getInstance()
									.openAttachmentExternal(strAttachmentName, getMyDocument().getDocTypeDocNumber(),
											new DefaultAttachmentDownloadCallback(monitor))
									.getFile();
							if (openedFile != null) {
								// add the temporary saved attachment
								getMyDocument().addOpenedAttachment(openedFile);
							}
						} catch (IOException e) {
							// The runnable runs off the UI thread, so the error dialog is queued
							// on the display.
							Display.getDefault().asyncExec(new Runnable() {
								@Override
								public void run() {
									SsyMessageDialog.openError(getSite().getShell(),
											Messages.getInstance().getStaticText(
													"StructuredDocumentEditor_dialogtitle_openAttachment"),
											Messages.getInstance().getStaticText(
													"StructuredDocumentEditor_message_openAttachment_Failed_CannotCreateTempDir"));
								}
							});
							LOGGER.debug("The attachment could not be opened because it could not be downloaded.", e);
						}
					}
				});
			} catch (InvocationTargetException e) {
				throw new RuntimeException("Open selected attachment failed. Unknown exception occured.", e);
			} catch (InterruptedException e) {
			}
		}
	}

	/**
	 * Refused only when the node has an attachment that is not already being edited.
	 */
	public void handleEditSelectedAttachmentExternal()
	{
		IEDNode presentableNode = getPresentableAttachmentNode();
		if (presentableNode != null)
		{
			if (!presentableNode.canEditExternalAttachment())
			{
				return;
			}

			if (presentableNode.hasAttachment() && !presentableNode.isAttachmentEdited())
			{
				SsyMessageDialog.openError(getSite().getShell(), Messages.getInstance().getStaticText("StructuredDocumentEditor_dialogtitle_editAttachment"), //$NON-NLS-1$
										   Messages.getInstance().getStaticText("StructuredDocumentEditor_message_editAttachment_Failed_AttachmentChanged")); //$NON-NLS-1$
				return;
			}

			//Download und Bearbeiten des ausgewählten Attachments im Hintergrund ausführen
			//Als finalen String einbinden, damit dieser aus der inneren Klasse verwendet werden kann
			final String	strAttachmentName	= presentableNode.getValue();
			ProgressMonitorDialog	pmdMonitorDialog	= new ProgressMonitorDialog(getSite().getShell());
			pmdMonitorDialog.setOpenOnRun(true);

			try
			{
				pmdMonitorDialog.run(true, true, new IRunnableWithProgress(){
					public void run(IProgressMonitor monitor) throws InvocationTargetException,
																	  InterruptedException
					{
						try
						{
							FileHashContainer attCont =	AttachmentActionsManager.getInstance().openAttachmentExternal(strAttachmentName,
													   getMyDocument().getDocTypeDocNumber(), new DefaultAttachmentDownloadCallback(monitor));

							//Ohne zurückgegebene Datei ist keine Aktion nötig
							if (attCont != null)
							{
								// The node switches to the downloaded file and the document
								// records the open edit. updateMessageBar is itself asynchronous,
								// so it may run from this worker thread.
								presentableNode.editAttachment(attCont.getFile().toURI().toURL());
								getMyDocument().addOpenedEditAttachment(presentableNode, attCont);
								updateMessageBar();
								
								// This runs on the worker thread, and the dirty change fires property events that
								// touch widgets, so it is handed to the UI thread.
								Display.getDefault().syncExec(new Runnable()
								{
									@Override
									public void run()
									{
										setDirty(true, presentableNode);
									}
								});
							}
						}
						catch (MalformedURLException e)
						{
							throw new RuntimeException("Cannot get URL for file.", e);  //$NON-NLS-1$
						}
						catch (IOException e)
						{
							Display.getDefault().asyncExec(new Runnable()
							{
								@Override
								public void run()
								{
									SsyMessageDialog.openError(getSite().getShell(), Messages.getInstance().getStaticText("StructuredDocumentEditor_dialogtitle_editAttachment"), //$NON-NLS-1$
															   Messages.getInstance().getStaticText("StructuredDocumentEditor_message_editAttachment_Failed_CannotCreateTempDir")); //$NON-NLS-1$
								}
							});

							LOGGER.debug("The attachment could not be opened because it could not be downloaded.", e); //$NON-NLS-1$
						}
					}
				});
			}
			catch (InvocationTargetException e)
			{
				throw new RuntimeException("Open selected attachment failed. Unknown exception occured.", e); //$NON-NLS-1$
			}
			catch (InterruptedException e)
			{
				//Abbruch durch den Anwender: kein Logging
			}
		}
	}

	@Override
	public void downloadSelectedAttachment()
	{
		// IAttachmentProvider entry points delegate to the handlers, which resolve the node from
		// the current selection.
		handleDownloadSelectedAttachment();
	}

	@Override
	public void openAttachmentExternal()
	{
		handleOpenSelectedAttachmentExternal();
	}

	@Override
	public void editAttachmentExternal()
	{
		handleEditSelectedAttachmentExternal();
	}

	@Override
	public void openVisualAnnotator()
	{
		handleOpenVisualAnnotator();
	}

	public void handleOpenVisualAnnotator()
	{
		// Opens the detail editor on the presentable attachment of the selection.
		IEDNode visualAnnotatorAttachment = getPresentableAttachmentNode();
		if (visualAnnotatorAttachment != null)
		{
			openDetailEditor(visualAnnotatorAttachment);
		}
	}

	/**
	 * Führt die Standardaktion des ausgewählten Attachments aus.
	 */
	public void executeDefaultAttachmentAction()
	{
		// Runs the default action on the presentable attachment of the selection.
		IEDNode attachment = getPresentableAttachmentNode();
		if (attachment != null)
		{
			executeDefaultAttachmentActionCore(attachment);
		}
	}

	/**
	 * Hiermit wird die dem Attachment zugrundeliegende Standardaktion ausgeführt.
	 */
	private void executeDefaultAttachmentActionCore(IEDNode node)
	{
		// A node without its own default uses DefaultAttachmentAction.getDefault(). Open, edit and
		// download find their node again from the selection; only the detail-editor case uses the
		// given node.
		DefaultAttachmentAction attachmentAction = node.getAttachmentDefaultAction();
		if (attachmentAction == null)
		{
			attachmentAction = DefaultAttachmentAction.getDefault();
		}

		switch (attachmentAction)
		{
			case OPENEXTERNAL :
				handleOpenSelectedAttachmentExternal();
				break;
			case EDITEXTERNAL :
				handleEditSelectedAttachmentExternal();
				break;
			case DOWNLOAD :
				handleDownloadSelectedAttachment();	break;
			case EDITDETAILEDITOR :
				openDetailEditor(node);
				break;
		}
	}

	public void openDetailEditor(IEDNode possibleAttNode)
	{
		// Nothing happens without a factory, which covers read-only editors and nodes without a
		// detail-editor id.
		DetailEditorFactoryInfo factoryInfo = getEDPDetailFactory(possibleAttNode);
		IEDPDetailEditorFactory factory = null;
		if (factoryInfo != null)
		{
			factory = factoryInfo.getFactory();
		}
		if (factory != null)
		{
			openDetailEditorCore(factory, possibleAttNode);
		}
	}

	private void openDetailEditorCore(IEDPDetailEditorFactory factory, IEDNode possibleAttNode)
	{
		try
		{
			// Failures are logged and shown with the node's value in the message.
			factory.openEditor(this, possibleAttNode);
		}
		catch (Exception e)
		{
			LOGGER.error("Medium konnte nicht geladen werden: " + e.getLocalizedMessage()); //$NON-NLS-1$
			String strDiaMsg = Messages.getInstance().getStaticText("StructuredDocumentEditor_dialogmessage_failedopeningdetaileditor2", new Object[]{possibleAttNode.getValue()}); //$NON-NLS-1$
			SsyMessageDialog.openError(getSite().getShell(), Messages.getInstance().getStaticText("StructuredDocumentEditor_dialogtitle_failedopeningdetaileditor2"), strDiaMsg); //$NON-NLS-1$
		}
	}

	public boolean isActiveEditor()
	{
		// True only when this instance is the page's active editor; the background thread calls it
		// too.
		IEditorPart activeEditor = getSite().getPage().getActiveEditor();
		if (activeEditor == null) return false;
		return this.equals(activeEditor);
	}

	private boolean hasOpenCellEditor()
	{
		// Read by the monitor thread to pause checks while a cell is being edited.
		return m_viewer.isCellEditorActive();
	}

	/**
	 * One toggle per custom list. The icon and tooltip depend on the cached membership: in the
	 * list shows the normal icon with a remove tooltip, otherwise the disabled-look icon with an
	 * add tooltip. An unknown state gives null for both.
	 */
	private final class ToggleDocListAction extends Action
	{
		private final DocListKey	m_listKey;

		private ToggleDocListAction(DocListKey listKey)
		{
			m_listKey = listKey;
		}

		@Override
		public ImageDescriptor getImageDescriptor()
		{
			Boolean bListState = m_docListStates.get(m_listKey);
			if (bListState != null)
			{
				switch (m_listKey)
				{
					case DOCLIST_CUSTOM_A :
						return bListState
										 ? m_BndlRsrcManager.getImageDescriptor("icons/docLists/Doclist_A_24.png") //$NON-NLS-1$
										 : m_BndlRsrcManager.getImageDescriptor("icons/docLists/Doclist_A_24_disabled.png"); //$NON-NLS-1$
					case DOCLIST_CUSTOM_B :
						return bListState
										 ? m_BndlRsrcManager.getImageDescriptor("icons/docLists/Doclist_B_24.png") //$NON-NLS-1$
										 : m_BndlRsrcManager.getImageDescriptor("icons/docLists/Doclist_B_24_disabled.png"); //$NON-NLS-1$
					case DOCLIST_CUSTOM_C :
						return bListState
										 ? m_BndlRsrcManager.getImageDescriptor("icons/docLists/Doclist_C_24.png") //$NON-NLS-1$
										 : m_BndlRsrcManager.getImageDescriptor("icons/docLists/Doclist_C_24_disabled.png"); //$NON-NLS-1$
					case DOCLIST_CUSTOM_D :
						return bListState
										 ? m_BndlRsrcManager.getImageDescriptor("icons/docLists/Doclist_D_24.png") //$NON-NLS-1$
										 : m_BndlRsrcManager.getImageDescriptor("icons/docLists/Doclist_D_24_disabled.png"); //$NON-NLS-1$
					case DOCLIST_CUSTOM_E :
						return bListState
										 ? m_BndlRsrcManager.getImageDescriptor("icons/docLists/Doclist_E_24.png") //$NON-NLS-1$
										 : m_BndlRsrcManager.getImageDescriptor("icons/docLists/Doclist_E_24_disabled.png"); //$NON-NLS-1$
				}
			}

			return null;
		}

		@Override
		public int getStyle()
		{
			return AS_PUSH_BUTTON;
		}

		@Override
		public String getToolTipText()
		{
			Boolean bListState = m_docListStates.get(m_listKey);
			if (bListState != null)
			{
				if (bListState)
				{
					return Messages.getInstance().getStaticText("StructuredDocumentEditor_removefromdoclist_tooltip"); //$NON-NLS-1$
				}

				return Messages.getInstance().getStaticText("StructuredDocumentEditor_addtodoclist_tooltip"); //$NON-NLS-1$
			}

			return null;
		}

		@Override
		public void run()
		{
			try
			{
				// Removes when the document is already in the list and adds otherwise. The banner
				// then updates through docListChanged; any error is only logged.
				Boolean bListState = m_docListStates.get(m_listKey);
				if (bListState != null)
				{
					IEditorInput editorInput = getEditorInput();
					if (editorInput instanceof EDPGenericEditorInput)
					{
						EDPSessionInfo session = EDPSessionManager.getActiveSession();
						DocListManager docListManager = DocListManager.getInstance();
						IDocListInfo list = docListManager.getListInfo(session, m_listKey);
						IDTDN doc = ((EDPGenericEditorInput)editorInput).getDocument().getDocTypeDocNumber();
						List<IDocListEntry> entry = List.of(new DocListEntry(doc.getDocType(), doc.getDocNumber()));
						if (bListState)
						{
							docListManager.removeEntries(session, list, entry);
						}
						else
						{
							DocListUIManager.getInstance().addDocuments(list, entry);
						}
					}
				}
			}
			catch (Exception e)
			{
				LOGGER.error("Failed to update document list " + m_listKey.name(), e);	//$NON-NLS-1$
			}
		}
	}

        /**
         * Yes, No and Cancel dialog. Ids 0 and 1 match the standard OK and CANCEL ids; No uses 3.
         */
        private static class SaveDocumentAsDraftdDialog extends Dialog {
            public static final int             BUTTON_OK_ID     = 0;
            public static final int             BUTTON_NO_ID     = 3;
            public static final int             BUTTON_CANCEL_ID = 1;

            /**
             * Stays CANCEL_ID when the dialog is closed without a button, which
             * confirmSaveDocumentAsDraft treats as cancel.
             */
            private int                         m_iReturnCode    = IDialogConstants.CANCEL_ID;

            public SaveDocumentAsDraftdDialog(Shell parentShell) {
                super(parentShell);
            }

            /**
             * Provides the dialog area.
             *
             * @param parent
             *            parent control
             * @return control which will be set as dialog area
             */
            @Override
            protected Control createDialogArea(Composite parent) {
                Composite container = (Composite) super.createDialogArea(parent);

                Label label = new Label(container, SWT.WRAP);
                GridData gdLabel = new GridData(SWT.FILL, SWT.FILL, true, false);
                label.setLayoutData(gdLabel);
                label.setText(Messages.getInstance().getStaticText("StructuredDocumentEditor_dialogmessage_cannotsaveinvaliddoc")); //$NON-NLS-1$

                return container;
            }

            /**
             * @see Dialog#createButtonsForButtonBar(Composite)
             */
            protected void createButtonsForButtonBar(Composite parent) {
                createButton(parent, BUTTON_OK_ID, IDialogConstants.YES_LABEL, true);
                createButton(parent, BUTTON_NO_ID, IDialogConstants.NO_LABEL, false);
                createButton(parent, BUTTON_CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
            }

            protected Point getInitialSize() {
                // Initial size of 340 by 90 dialog units, converted to pixels for the current
                // font.
                int iPixelHorizontal = convertHorizontalDLUsToPixels(340);
                int iPixelVertical = convertVerticalDLUsToPixels(90);
                return new Point(iPixelHorizontal, iPixelVertical);
            }

            protected void configureShell(Shell newShell) {
                super.configureShell(newShell);
                newShell.setText(Messages.getInstance().getStaticText("StructuredDocumentEditor_dialogtitle_cannotsaveinvaliddoc")); //$NON-NLS-1$
            }

            /**
             * @see Dialog#buttonPressed(int)
             */
            @Override
            protected void buttonPressed(int buttonId) {
                // The pressed id is recorded first. No is then passed on as Cancel, because the
                // base class closes only on OK or CANCEL.
                m_iReturnCode = buttonId;
                if (buttonId == BUTTON_NO_ID) {
                    buttonId = BUTTON_CANCEL_ID;
                }
                super.buttonPressed(buttonId);
            }

            public int getReturnCode() {
                return m_iReturnCode;
            }
        }

        /**
         * Outline for the editor's document. Both directions of selection sync go through
         * m_bFastSelection: while it is false, an outline selection event does not call fastSelect
         * on the editor, which stops the editor and the outline from feeding each other's changes.
         */
        private class StructuredDocumentOutlinePage extends ContentOutlinePage implements IStructuredDocumentOutlinePage, KeyListener, IDocumentListener {
            private boolean                     m_bDispose;
            private boolean                     m_bShowContainer;
            private boolean                     m_bFastSelection;
            private StructuredDocumentOutlineProvider m_MyLabelProvider = null;
            private IMarkedElementFilter        m_MarkedElementFilter = null;
            private ViewerFilter[]              m_ActiveViewerFilter = new ViewerFilter[0];

            private final ISsyViewSettings      m_ViewSettings  = new SsyViewSettings(VIEW_SETTINGS_KEY, Activator.getDefault());

            private static final String         VIEW_SETTINGS_KEY = "StructuredDocumentOutlinePage";
            private static final String         PROPKEY_SHOWGROUPS = "ShowGroups";

            public StructuredDocumentOutlinePage() {
                // Counts as disposed until createControl runs, so the editor skips outline updates
                // before then.
                m_bDispose = true;
                m_bShowContainer = false;
                m_bFastSelection = true;
            }

            public boolean isDispose() {
                return m_bDispose;
            }

            /**
             * Liefert gesetzten ShowContainer-Status
             * @return ShowContainer-Status
             */
            public boolean isShowContainer() {
                return m_bShowContainer;
            }

            /**
             * Setzt Fastselection auf false!!!
             */
            public void markIgnoreFastSelection() {
                m_bFastSelection = false;
            }

            /**
             * Moves the document listener from the old input's document to the current one and
             * rebuilds the outline input. It does nothing before the control exists.
             */
            public void changeDocument() {
                if(!m_bDispose) {
                    TreeViewer viewer = getTreeViewer();

                    Object input = viewer.getInput();
                    if(input instanceof IEDPDocument) {
                        IEDPDocument curDoc = (IEDPDocument) input;
                            curDoc.removeDocumentListener(this);
                    }

                    IEDPDocument doc = ((EDPGenericEditorInput) getEditorInput()).getDocument();
                    viewer.setInput(new StructuredDocumentOutlineInput(doc, m_bShowContainer));
                        doc.addDocumentListener(this);
                    if (doc.getRoot().hasOutlineContainerChildren(m_bShowContainer)){
                        viewer.setExpandedElements(new Object[] {doc.getRoot()});
                    }
                }
            }

            @Override
            public void expandAllAction() {
                getTreeViewer().expandAll();
                // After expanding, the editor's selection is mapped onto the outline again.
                editSelection(m_bShowContainer);
            }

            @Override
            public void collapseAllAction() {
                // Collapsing may change the outline selection; fast selection is off meanwhile so
                // the editor keeps its row.
                m_bFastSelection = false;
                getTreeViewer().collapseAll();
                m_bFastSelection = true;
            }

            public void setMarkedElementFilter(IMarkedElementFilter filter, boolean bRefresh) {
                // Stored even before the label provider exists; createControl hands it to the
                // provider.
                m_MarkedElementFilter = filter;
                if (m_MyLabelProvider != null) {
                    m_MyLabelProvider.setMarkedElementFilter(m_MarkedElementFilter);
                    if (getTreeViewer() != null && bRefresh) {
                        getTreeViewer().refresh();
                    }
                }
            }

            public void clearMarkedElementsFilter(boolean bRefresh) {
                setMarkedElementFilter(null, bRefresh);
            }

            public void setFilters(ViewerFilter[] filters) {
                // A copy is kept, so the caller's array can change without affecting the outline;
                // it is applied at creation if the viewer is missing.
                m_ActiveViewerFilter = Arrays.copyOf(filters, filters.length);
                TreeViewer viewer = getTreeViewer();
                if (viewer != null) {
                    viewer.setFilters(m_ActiveViewerFilter);
                }
            }

            public void clearFilters() {
                setFilters(new ViewerFilter[0]);
            }

            @Override
            public void setShowContainer(boolean bShowContainer) {
                // Rebuilds the input for the new mode and maps the editor's selection onto the
                // nearest node shown in it.
                m_bShowContainer = bShowContainer;
                TreeViewer viewer = getTreeViewer();
                IEDPDocument doc = ((EDPGenericEditorInput) getEditorInput()).getDocument();
                viewer.setInput(new StructuredDocumentOutlineInput(doc, bShowContainer));
                if (doc.getRoot().hasOutlineContainerChildren(bShowContainer)){
                    viewer.setExpandedElements(new Object[] {doc.getRoot()});
                }
                editSelection(bShowContainer);
            }

            public void keyPressed(KeyEvent evt) {
            }

            /**
             * Function release key event listener for tree
             * Each variant of STRG + '+'/'-' will expand/collapse all nodes
             *
             * @param evt
             *            KeyEvent
             */
            public void keyReleased(KeyEvent evt) {
                // Only Ctrl alone counts: Ctrl+Shift+'+' is ignored because the state mask must
                // equal CTRL exactly.
                if (SWT.CTRL == evt.stateMask) {
                    if ('+' == evt.character) {
                        expandAllAction();
                    } else if ('-' == evt.character) {
                        collapseAllAction();
                    }
                }
            }

            public void documentChanged(IEDNode changedNode) {
                documentChanged();
            }

            public void documentChanged() {
                // Document events may come from any thread, so the refresh runs synchronously on
                // the display.
                getSite().getShell().getDisplay().syncExec(new Runnable() {
                    @Override
                    public void run() {
                        refreshOutline();
                    }
                });
            }

            @Override
            public void makeContributions(IMenuManager menuManager, IToolBarManager toolBarManager, IStatusLineManager statusLineManager) {
                super.makeContributions(menuManager, toolBarManager, statusLineManager);
                // Expand, collapse and show-container buttons; the container toggle starts from
                // the current mode.
                toolBarManager.add(new ExpandAllInOutlineAction(this));
                toolBarManager.add(new CollapseAllInOutlineAction(this));
                ShowContainerAction showContainerAction = new ShowContainerAction(this);
                showContainerAction.setChecked(m_bShowContainer);
                toolBarManager.add(showContainerAction);
            }

            @Override
            public void createControl(Composite parent) {
                // Marked as alive before the control is built, so changeDocument and updateOutline
                // work from now on.
                m_bDispose = false;
                super.createControl(parent);

                BusyIndicator.showWhile(getSite().getShell().getDisplay(), new Runnable() {
                    @Override
                    public void run() {
                        TreeViewer viewer = getTreeViewer();

                        viewer.setContentProvider(new StructuredDocumentOutlineProvider());
                        m_MyLabelProvider = new StructuredDocumentOutlineProvider(m_MarkedElementFilter);
                        viewer.setLabelProvider(m_MyLabelProvider);
                        IEDPDocument doc = ((EDPGenericEditorInput) getEditorInput()).getDocument();

                        viewer.setFilters(m_ActiveViewerFilter);
                        viewer.setInput(new StructuredDocumentOutlineInput(doc, m_bShowContainer));
                            // The outline viewer becomes the outline site's selection provider;
                            // the document listener keeps the tree current.
                            getSite().setSelectionProvider(viewer);
                            doc.addDocumentListener(StructuredDocumentOutlinePage.this);
                        if (doc.getRoot().hasOutlineContainerChildren(m_bShowContainer)){
                            viewer.setExpandedElements(new Object[] {doc.getRoot()});
                        }
                    }
                });

                // The saved ShowGroups mode is applied through setShowContainer, which rebuilds
                // the input set just above.
                boolean isShowGroups = m_ViewSettings.getBoolean(PROPKEY_SHOWGROUPS, false);
                setShowContainer(isShowGroups);

                initListeners();
            }

            @Override
            public void selectionChanged(final SelectionChangedEvent evt) {
                super.selectionChanged(evt);

                // An event caused by the editor itself (flag false) is swallowed once and the flag
                // reset; any other outline selection moves the editor to that node.
                if (m_bFastSelection) {
                    BusyIndicator.showWhile(getSite().getShell().getDisplay(), new Runnable() {
                        @Override
                        public void run() {
                            StructuredSelection selection = (StructuredSelection) evt.getSelection();
                            Object firstSelection = selection.getFirstElement();

                            if (firstSelection instanceof IEDNode) {
                                IEDNode selectedNode = (IEDNode) firstSelection;

                                fastSelect(selectedNode, false, true);
                            }
                        }
                    });
                } else {
                    m_bFastSelection = true;
                }
            }

            @Override
            public void dispose() {
                // The show-groups mode is saved for the next outline page, and the listener leaves
                // the document.
                m_ViewSettings.putBoolean(PROPKEY_SHOWGROUPS, m_bShowContainer);
                m_bDispose = true;
                IEDPDocument doc = ((EDPGenericEditorInput) getEditorInput()).getDocument();
                    doc.removeDocumentListener(this);
                super.dispose();
            }

            private void initListeners() {
                getTreeViewer().getTree().addKeyListener(this);
            }

            private void editSelection(final boolean bShowContainer) {
                BusyIndicator.showWhile(getSite().getShell().getDisplay(), new Runnable() {

                    @Override
                    public void run() {
                        // Reads the editor's grid selection. A node hidden in the given mode is
                        // mapped to its nearest shown ancestor, with fast selection off while the
                        // outline selection changes.
                        StructuredSelection selection = (StructuredSelection) m_viewer.getSelection();
                        Object firstElement = selection.getFirstElement();

                        if (firstElement instanceof IEDNode) {
                            IEDNode node = (IEDNode) firstElement;

                            // Selected node is not shown in new outline view...
                            if(!node.isUsedInOutline(bShowContainer)) {
                                // ... so search for parent that is shown...
                                IEDNode parent = node.getParent();
                                while (parent != null) {
                                    if(parent.isUsedInOutline(bShowContainer)) {
                                        m_bFastSelection = false;
                                        // ... and select next matching parent.
                                        setSelection(new StructuredSelection(parent));
                                        m_bFastSelection = true;
                                        parent = null;
                                    } else {
                                        parent = parent.getParent();
                                    }
                                }
                                return;
                            }
                            m_bFastSelection = false;
                            setSelection(selection);
                            m_bFastSelection = true;
                        }
                    }
                });
            }

            private void refreshOutline() {
                TreeViewer viewer = getTreeViewer();
                if (viewer != null) {
                    viewer.refresh();
                }
            }
        }

        /**
         * Opens a referenced document inside a busy indicator. An exception is kept for the caller
         * instead of escaping the runnable.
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
                    IEDPDocumentFactory fac = EditorFactoryRegistry.getInstance().getDocumentFactory("edp.singledoc");

                    if (fac != null) {
                        IEDPDocument doc = fac.getDocument(m_strDocType, m_strDocNumber, true);
                        if (doc != null) {
                            // The document number is passed to the new editor, which selects the
                            // matching element (see expandRootAndPreSelectFirstElementInDoc).
                            fac.openEditor(doc, EDPDocumentSelectionSource.OTHER, m_strDocNumber);
                        } else {
                            String strDiaMsg = Messages.getInstance().getStaticText("StructuredDocumentEditor_dialogmessage_opendocref_failedloaddoc", new Object[] { m_Node.getValue() }); //$NON-NLS-1$
                            SsyMessageDialog.openError(getEditorSite().getShell(), Messages.getInstance()
                                    .getStaticText("StructuredDocumentEditor_dialogtitle_opendocref_failedloaddoc"), strDiaMsg); //$NON-NLS-1$
                        }
                    }
                } catch (Exception e) {
                    m_Exception = e;
                }
            }
        }

        /**
         * Marks the document as locked by an unknown foreign owner and warns the user.
         */
        private class SetUnknownLockRunnable implements Runnable {
            IEDPDocument m_doc;

            public SetUnknownLockRunnable(IEDPDocument doc) {
                m_doc = doc;
            }

            /**
             * Runs on the UI thread after the lock was lost. The document is marked as
             * foreign-locked by "unknown" with this session's client id, which makes the editor
             * read-only through refreshControls.
             */
            @Override
            public void run() {
                // Set the lock status to foreign lock
                m_doc.setLockStatus(LockStatus.lsForeignLock);
                // set the lock owner to something
                m_doc.setForeignLockOwner("unknown");
                // set the client ID of the active session
                m_doc.setClientID(EDPSessionManager.getActiveSession().getClientID());
                // Update the views.
                refreshControls();
                // Only one warning at a time across all editors. While the modal dialog is open,
                // other lost-lock runnables update their editor but skip the dialog.
                if (s_bOpenLockWarning)
                    return;
                s_bOpenLockWarning = true;

                SsyMessageDialog.openWarning(Display.getDefault().getActiveShell(),
                        Messages.getInstance().getStaticText("StructuredDocumentEditor_dialogtitle_warnlostlock"),
                        Messages.getInstance().getStaticText("StructuredDocumentEditor_dialogmessage_warnlostlock"));
                s_bOpenLockWarning = false;
            }
        }

        /**
         * Action that saves, closes this editor and opens a new document of the same kind. Like
         * the other global actions it listens to this editor's property events for its enablement.
         */
        public final class SaveCloseAndOpenNewDocumentAction extends Action implements IPropertyListener {
            public final static String ID = "com.prironix.aps.desktop.structuredDocumentEditor.actions.SaveCloseAndOpenNewAction";

            private SaveCloseAndOpenNewDocumentAction() {
                setActionDefinitionId(ID);
                addPropertyListener(this);
            }

            @Override
            public void run() {
                StructuredDocumentEditor.this.handleSaveCloseAndOpenNew();
            }

            @Override
            public void propertyChanged(Object source, int propId) {
                // Enabled only with the create privilege, a single EDPDocument that began as a new
                // document in this editor, an editable state, and number-range room for another
                // document of the same template or definition.
                EDPSessionInfo activeSession = EDPSessionManager.getActiveSession();

                if(activeSession == null || !activeSession.hasPrivilege("system.dm.create.document"))
                {
                    setEnabled(false);
                    return;
                }

                IEDPDocument doc = getMyDocument();

                if (!(doc instanceof EDPDocument))
                {
                    setEnabled(false);
                    return;
                }

                if (!m_bIsContainsInitialDoc)
                {
                    setEnabled(false);
                    return;
                }

                if (!isEditable())
                {
                    setEnabled(false);
                    return;
                }

                setEnabled(canCreateDocumentOfSameTypeAndTemplate(doc, activeSession));
            }

            /**
             * A document made from a template needs room in the template's number range; otherwise
             * the definition's range decides.
             */
            private boolean canCreateDocumentOfSameTypeAndTemplate(IEDPDocument doc, EDPSessionInfo activeSession) {
                NumberRangeCache nrc = activeSession.getNumberRangeCache();
                IDTDN templateDTDN = doc.getTemplateDTDN();
                IDocumentDefinition docDef = doc.getRoot().getDefinition().getDocumentDefinition();
                if (templateDTDN != null) {
                    if (!nrc.canCreateDocumentFromTemplate(activeSession, docDef, templateDTDN.getDocNumber()))
                        return false;
                } else {
                    if (!nrc.canCreateDoc(activeSession, docDef, null))
                        return false;
                }
                return true;
            }
        }

    /**
     * Site set after dispose whose getters all return null and whose setters do nothing, so late
     * calls find no page, shell or services.
     */
    private static class EmptyEditorSite implements IEditorSite {
        public String getId() { return null; }
        public String getPluginId() { return null; }
        public String getRegisteredName() { return null; }
        public void registerContextMenu(String menuId, MenuManager menuManager, ISelectionProvider selectionProvider) {
        }
        public void registerContextMenu(MenuManager menuManager, ISelectionProvider selectionProvider) {
        }

        public IKeyBindingService getKeyBindingService() { return null; }
        public IWorkbenchPart getPart() { return null; }
        public IWorkbenchPage getPage() { return null; }
        public ISelectionProvider getSelectionProvider() { return null; }
        public Shell getShell() { return null; }
        public IWorkbenchWindow getWorkbenchWindow() { return null; }
        public void setSelectionProvider(ISelectionProvider provider) {
        }
        public Object getAdapter(Class adapter) { return null; }
        public Object getService(Class api) { return null; }
        public boolean hasService(Class api) { return false; }
        public IEditorActionBarContributor getActionBarContributor() { return null; }
        public IActionBars getActionBars() { return null; }
        public void registerContextMenu(MenuManager menuManager,
                ISelectionProvider selectionProvider,
                boolean bIncludeEditorInput) {
        }
        public void registerContextMenu(String menuId,
                MenuManager menuManager,
                ISelectionProvider selectionProvider,
                boolean bIncludeEditorInput) {
        }
    }
    /**
     * Waits until the cell edit ends and then queues handleDocContentChangedCore on the UI thread.
     */
    private class DelayedHandleDocContentChangedThread extends Thread {
        private final IEDNode m_ChangedNode;

        private DelayedHandleDocContentChangedThread(IEDNode changedNode) {
            super(DelayedHandleDocContentChangedThread.class.getName());
            this.m_ChangedNode = changedNode;
        }

        @Override
        public void run() {
            // Polls every 200 ms while the editor is alive and editable, and gives up after 600000
            // ms (ten minutes). If the editor is disposed or becomes read-only first, the refresh
            // never runs.
            long lStart = System.currentTimeMillis();
            // wait until editing has finished, but give up after ten minutes
            while (!m_bDisposed && m_bIsEditable) {
                if (m_VESupport == null || !m_VESupport.isInEditing()) {
                    doItCore();
                    break;
                }
                else if (System.currentTimeMillis() - lStart > 60 * 10 * 1000) {
                    break;
                }
                else {
                    try {
                        sleep(200);
                    } catch (InterruptedException e) {}
                }
            }
        }

        private void doItCore() {
            Display.getDefault().asyncExec(new Runnable() {
                                               @Override
                                               public void run() {
                                                   handleDocContentChangedCore(m_ChangedNode);
                                               }
                                           }
            );
        }
    }

    /**
     * Grid subclass used by CustomGridTreeViewer.
     */
    private static class CustomGrid extends Grid {
        public CustomGrid(Composite cmpParent, int iStyle) {
            super(cmpParent, iStyle);
        }

        // navigation keys pressed together with a modifier are ignored by the grid
        @Override
        protected void onKeyDown(Event e) {
            // With Shift, Ctrl or Alt held, arrows, Home, End and page keys skip the grid's own
            // navigation, so the selection does not move. The editor's key listener still receives
            // those keys (Ctrl+arrows move nodes).
            if ( (e.stateMask & SWT.SHIFT) == SWT.SHIFT ||
                    (e.stateMask & SWT.CONTROL) == SWT.CONTROL ||
                    (e.stateMask & SWT.ALT) == SWT.ALT) {
                if ( e.keyCode == SWT.ARROW_DOWN ||
                        e.keyCode == SWT.ARROW_UP ||
                        e.keyCode == SWT.ARROW_LEFT ||
                        e.keyCode == SWT.ARROW_RIGHT) {
                    return;
                }
                if ( e.keyCode == SWT.HOME ||
                        e.keyCode == SWT.END ||
                        e.keyCode == SWT.PAGE_DOWN ||
                        e.keyCode == SWT.PAGE_UP) {
                    return;
                }
            }
            super.onKeyDown(e);
        }

        @Override
        public void setForeground(Color color) {
            // Null colours, for example from a theme key that is not defined, are ignored and the
            // current colour is kept.
            if (color == null) {
                return;
            }
            super.setForeground(color);
        }
    }

    private class CustomEventHandler implements EventHandler {
        @Override
        public void handleEvent(org.osgi.service.event.Event evt) {
            // Dispatches by topic, and ignores every event once the editor is disposed.
            if (!m_bDisposed) {
                String strTopic = evt.getTopic();
                if (strTopic.equals("com/prironix/edp/commons/edd/document/model/openDocument/identify")) {
                    handleIdentifyOpenDocEvent(evt);
                }
                else if (strTopic.equals("com/prironix/edp/commons/edd/session/lockState/update")) {
                    handleLockStateUpdateEvent(evt);
                }
                else if (strTopic.equals("event/document/restored")) {
                    handleDocRestoredEvent(evt);
                }
                else if (strTopic.equals("com/prironix/aps/desktop/structuredDocumentEditor/part/closed")) {
                    handleEditorClosedEvent(evt);
                }
                else if (strTopic.equals("com/prironix/edp/desktop/uploadJob/uploadfinished")) {
                    handleDocUploadSwedishedEvent(evt);
                }
                else if (strTopic.equals("com/prironix/edp/desktop/documents/deleted")) {
                    handleDocDeletedEvent(evt);
                }
            }
        }

        private void handleIdentifyOpenDocEvent(org.osgi.service.event.Event evt) {
            // Only the latest database version adds its DTDN to the collector, so old versions and
            // drafts are not reported as open.
            if (isLatestDatabaseDocument()) {
                IEDPDocument myDoc = getMyDocument();
                Object objOpenDocs = evt.getProperty("openDocuments");
                if (objOpenDocs instanceof OpenDocumentsCollector ) {
                    OpenDocumentsCollector openDocsCollector = (OpenDocumentsCollector)objOpenDocs;
                    DTDN myDTDN = myDoc.getDocTypeDocNumber();
                    openDocsCollector.addOpenDocument(myDTDN);
                }
            }
        }

        /**
         * Acts only if this document's DTDN was in the requested set and the document is the
         * latest database version. If the current locks contain it, the document becomes locked by
         * this user. If they do not but it was locked by this user, the loss is logged and
         * SetUnknownLockRunnable runs on the UI thread.
         */
        private void handleLockStateUpdateEvent(org.osgi.service.event.Event evt) {
            IEDPDocument myDoc = getMyDocument();
            DTDN myDTDN = myDoc.getDocTypeDocNumber();
            LockStatus docLockStatus = myDoc.getLockStatus();

            Object objMyRequestedLocks = evt.getProperty("requestedlocks");
            if (!(objMyRequestedLocks instanceof Set<?>))
                return;

            @SuppressWarnings("unchecked")
            Set<DTDN> myRequestedLocks = (Set<DTDN>)objMyRequestedLocks;
            if (!myRequestedLocks.contains(myDTDN))
                return;

            if (!isLatestDatabaseDocument())
                return;

            Object objMyCurrentLocks = evt.getProperty("locks");
            if (!(objMyCurrentLocks instanceof Set<?>) )
                return;


            @SuppressWarnings("unchecked")
            Set<DTDN> myCurrentLocks = (Set<DTDN>)objMyCurrentLocks;

            if (myCurrentLocks.contains(myDTDN)) {
                if (docLockStatus != LockStatus.lsMyLock) {
                    myDoc.setLockStatus(LockStatus.lsMyLock);
                    refreshControls();
                }
            }
            else {
                if (docLockStatus == LockStatus.lsMyLock) {
                    LOGGER.warn(Messages.getInstance().getStaticText(
                            "StructuredDocumentEditor_dialogmessage_warnlostlock"));
                    Display.getDefault().asyncExec(new SetUnknownLockRunnable(myDoc));
                }
            }
        }

        /**
         * Runs later on the UI thread. Editors with no document or showing an old version ignore
         * it. The matching editor switches to a fresh input, closes linked editors, and records
         * the DID from the event (or the current one) for the upload's refresh. It then reloads,
         * re-expands and activates itself.
         */
        private void handleDocRestoredEvent(org.osgi.service.event.Event evt) {
            Display.getDefault().asyncExec(new Runnable() {
                                               @Override
                                               public void run() {
                                                   IEDPDocument doc = getMyDocument();
                                                   if (doc == null || doc.isOldVersion()) {
                                                       return;
                                                   }
                                                   Object objDTDN = evt.getProperty("event.document.restored.property.dtdn");
                                                   DTDN docDTDN = getMyDocument().getDocTypeDocNumber();
                                                   if (docDTDN.equals(objDTDN)) {
                                                       changeInputAfterRestoring();
                                                       closeLinkedDetailEditors();
                                                       // the upload's refresh compares with the DID from before
                                                       // the upload: the background check may have reloaded the
                                                       // restored version already
                                                       Object objDID = evt.getProperty(RestoreDocumentModel.EVENT_DOCUMENT_RESTORED_PROPERTY_DID);
                                                       m_strDIDBeforeSave = objDID instanceof String ? (String)objDID : doc.getRootDID();
                                                       updateMyDocument(true, false);
                                                       refreshControls();
                                                       expandRootAndPreSelectFirstElementInDoc();
                                                       Display.getDefault().syncExec(new Runnable() {
                                                                                         @Override
                                                                                         public void run() {
                                                                                             activate();
                                                                                         }
                                                                                     }
                                                       );
                                                   }
                                               }
                                           }
            );
        }

        /**
         * A new input with source OTHER replaces the old one, and title and input property events
         * follow.
         */
        private void changeInputAfterRestoring() {
            EDPGenericEditorInput newInput = new EDPGenericEditorInput(getMyDocument(),
                                                                       EDPDocumentSelectionSource.OTHER);
            changeEditorInput(newInput);
            firePropertyChange(IWorkbenchPart.PROP_TITLE);
            firePropertyChange(IEditorPart.PROP_INPUT);
        }

        /**
         * Only editors showing an old version react: they close when the editor for the same DTDN
         * closes.
         */
        private void handleEditorClosedEvent(org.osgi.service.event.Event evt) {
            if (getMyDocument().isOldVersion()) {
                Object objDTDN = evt.getProperty("dtdn");
                DTDN docDTDN = getMyDocument().getDocTypeDocNumber();
                if (docDTDN.equals(objDTDN)) {
                    closeEditor(false);
                }
            }
        }

        /**
         * Acts only for this DTDN and only while the upload latch is at 0. The refresh and the
         * attachment listeners then run synchronously on the UI thread.
         */
        private void handleDocUploadSwedishedEvent(org.osgi.service.event.Event evt) {
            Object objDTDN = evt.getProperty("dtdn");
            DTDN docDTDN = StructuredDocumentEditor.this.getMyDocument().getDocTypeDocNumber();
            if (docDTDN.equals(objDTDN)) {
                if (m_cntDownLatchUpload.getCount() == 0) {
                    Display.getDefault().syncExec(new Runnable() {
                                                      @Override
                                                      public void run() {
                                                          if (StructuredDocumentEditor.this.getMyDocument() != null) {
                                                              refreshDocAndRestoreSelectionAndExpandedStatesOnSuccess();
                                                              notifyAttachmentsMayChangedListeners();
                                                          }
                                                      }
                                                  }
                    );
                }
            }
        }

        /**
         * Closes this editor without a save prompt when its document is the deleted one.
         */
        private void handleDocDeletedEvent(org.osgi.service.event.Event evt) {
            IDTDN evtDTDN = (IDTDN)evt.getProperty("documents/dtdn");
            DTDN docDTDN = StructuredDocumentEditor.this.getMyDocument().getDocTypeDocNumber();
            if (IDTDN.equals(docDTDN, evtDTDN)) {
                Display.getDefault().syncExec(new Runnable() {
                                                  @Override
                                                  public void run() {
                                                      closeEditor(false);
                                                  }
                                              }
                );
            }
        }
    }

    public class CreateAsTemplateAction extends Action implements IPropertyListener {
        public static final String ID = "com.prironix.aps.desktop.structuredDocumentEditor.actions.CreateAsTemplateAction";

        public CreateAsTemplateAction() {
            setActionDefinitionId(ID);
            addPropertyListener(this);
        }

        @Override
        public void run() {
            StructuredDocumentEditor.this.handleCreateAsTemplate();
        }

        /**
         * Enabled for single EDPDocuments whose type has at least one template definition, when
         * the number range allows a document of the first such definition.
         */
        @Override
        public void propertyChanged(Object source, int iPropId) {
            IEDPDocument myDoc = getMyDocument();
            if (myDoc instanceof EDPDocument) {
                EDPDocument singleDoc = (EDPDocument)myDoc;
                Iterator<? extends IDocumentDefinition> templateDocDefsForTypeIterator = EDDProvider.getInstance().getEDD().getTemplateDocumentDefinitionsForType(singleDoc.getMyDefinition().getID()).iterator();

                if (templateDocDefsForTypeIterator.hasNext()) {
                    IDocumentDefinition headTemplateDocDefForType = templateDocDefsForTypeIterator.next();
                    EDPSessionInfo sessionInfo = EDPSessionManager.getActiveSession();
                    setEnabled(sessionInfo.getNumberRangeCache().canCreateDoc(sessionInfo, headTemplateDocDefForType, null));
                }
                else {
                    setEnabled(false);
                }
            }
            else {
                setEnabled(false);
            }
        }
    }



    /**
     * Background DID check. It polls only while not reloading, the editor is active, no cell is
     * being edited and the document is not a draft; a change found leads to
     * handleDocumentChangedOnServer via syncExec.
     */
    private final class CheckDocumentChangedMonitorThread extends Thread {
        /**
         * Short sleep in ms while checks are paused, so checking resumes soon after the editor is
         * active again.
         */
        private static final int SPEED_UP_INTERVAL = 100;
        private volatile boolean m_bKeepRunning = true;

        @Override
        public void run() {
            while (m_bKeepRunning) {
                EDPGenericEditorInput editorInput = (EDPGenericEditorInput)getEditorInput();
                boolean bCheckForChanges = !m_bIsReloadingDoc && isActiveEditor() && !hasOpenCellEditor() && !getMyDocument().hasDraftOrigin();
                if (bCheckForChanges && editorInput.checkDIDChanged()) {
                    Display.getDefault().syncExec(new Runnable() {
                                                      public void run() {
                                                          handleDocumentChangedOnServer();
                                                      }
                                                  }
                    );
                }
                try {
                    // A full interval follows a check; paused rounds sleep only 100 ms.
                    // Interruptions are ignored and the loop continues until cancel.
                    if (bCheckForChanges) {
                        sleep(m_iDocumentChangeMonitorSleepInterval);
                    }
                    else {
                        sleep(SPEED_UP_INTERVAL);
                    }

                } catch (InterruptedException e) {}
            }
        }
        public void cancel() {
            // The volatile flag makes the change visible to the thread, which stops at its next
            // loop test.
            m_bKeepRunning = false;
        }
    }

}
