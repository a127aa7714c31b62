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

public class StructuredDocumentEditor extends EditorPart implements IDocumentListener, KeyListener, ControlListener, TraverseListener, MouseListener, MouseMoveListener, IPropertyChangeListener, ISelectionChangedListener,
        ISearchHandler, ITableSelectionProvider, IPartListener2, DocListManager.IDocListChangeListener, ISelectionProvider
{
  private static class CustomGridTreeViewer extends GridTreeViewer
  {

    public CustomGridTreeViewer(Composite cmpParent, int iStyle)
    {
      // The viewer is built on a CustomGrid rather than a plain Grid, so every tree in this editor
      // uses that subclass.
      super(new CustomGrid(cmpParent, iStyle));
    }

    /**
     * The value in the open cell editor is applied first. Cancelling first would close the editor
     * and lose the typed value.
     */
    public void cancelEditingAndApplyValue()
    {
      applyEditorValue();
      cancelEditing();
    }

    /**
     * The cast assumes the viewer maps data to GridItem widgets. The result is null when no item
     * exists yet for the element.
     */
    public GridItem getCachedItem(Object data)
    {
      return (GridItem) findItem(data);
    }

    /**
     * This notifies selection listeners even when the selection has not changed, so they can
     * re-read the current selection.
     */
    public void forceSelectionChangeEvent()
    {
      fireSelectionChanged(new SelectionChangedEvent(this, getSelection()));
    }
  }

  public final static String ID = "com.prironix.aps.desktop.structuredDocumentEditor.part.StructuredDocumentEditor";

  public final static String EVENT_INPUT_CHANGE = "com/prironix/aps/desktop/structuredDocumentEditor/part/inputChange";

  public final static String EVENT_EDITOR_CLOSED = "com/prironix/aps/desktop/structuredDocumentEditor/part/closed";

  public final static String EVENT_EDITOR_CHANGED = "com/prironix/aps/desktop/structuredDocumentEditor/part/structuralchanged";

  public final static String EVENT_EDITOR_REFRESHED = "com/prironix/aps/desktop/structuredDocumentEditor/part/refreshed";

  public final static String EVENT_EDITOR_SERVER_DOCUMENT_CHANGED = "com/prironix/aps/desktop/structuredDocumentEditor/part/";

  public final static String EVENT_PROPERTY_DTDN = "dtdn";

  public final static String EVENT_DOCUMENT_RELOADED = "com/prironix/aps/desktop/structuredDocumentEditor/docReloaded";

  private static final String UTC_TIMEZONE_ID = "Z";

  public static final String PROPERTY_THEME_COLORDEFFRAME_ID = "com.prironix.preferences.themeElementCategory.StructuredDocEditor.ColordefFrame";
  public static final String PROPERTY_THEME_EDITOR_FONT_COLOR_DEF_ID = "com.prironix.preferences.themeElementCategory.StructuredDocEditor.Colordef";
  public static final String PROPERTY_THEME_EDITOR_FONT_TYPE_DEF_ID = "com.prironix.preferences.themeElementCategory.StructuredDocEditor.Fontdef";
  public static final String PROPERTY_THEME_TABLE_LINES_ID = "com.prironix.preferences.themeElementCategory.StructuredDocEditor.ColordefTableLines";

  private static final String EMPTY_MESSAGE = "";

  private static final String UNKNOW_USER = "unknown";

  private static final String EMAIL_FORMAT = "mailto:";

  /**
   * For example, format(SUBTITLE_DTDN_FORMAT, "A", "1") yields "A 1, ", which keeps the trailing
   * separator for the details that follow.
   */
  private static final String SUBTITLE_DTDN_FORMAT = "%s %s, ";
  private static final String SUBTITLE_DETAILS_FORMAT_MODIFIED = "%s %s %s %s";
  private static final String SUBTITLE_DETAILS_FORMAT_MODIFIED_BY = "%s %s %s";
  private static final String SUBTITLE_DETAILS_FORMAT_VERSION = "%s %s";
  /**
   * For example, format(SUBTITLE_DETAILS_FORMAT_VERSION_DATE, "v", "d") yields "v, d".
   */
  private static final String SUBTITLE_DETAILS_FORMAT_VERSION_DATE = "%s, %s";

  private static final Logger LOGGER = LogManager.getLogger();

  /**
   * These fields are static, so one clipboard node and its operation are shared by all editor
   * instances.
   */
  private static IEDNode s_ClipboardNode = null;

  private static enum ClipBoardOperationType
  {
    CUT, COPY;
  }

  private static ClipBoardOperationType s_ClipboardOperationType = null;

  /**
   * This flag is static and is shared by every editor instance.
   */
  private static boolean s_bOpenLockWarning = false;

  public static final int GRID_COLUMN_LABEL = 0;
  public static final int GRID_COLUMN_TECHNICAL = 1;
  public static final int GRID_COLUMN_ICON = 2;
  public static final int GRID_COLUMN_VALUE = 3;
  public static final int GRID_COLUMN_PROBLEMS = 4;

  private static final int GRID_BORDER_INTERNAL = 4;
  private static final int ICON_WIDTH = 16;

  private static final int TECHNICAL_NAME_COL_WIDTH_DEFAULT = 120;

  private final static int EXPAND_WARNLIMIT = 10000;
  private final static int MARKELEMENTS_EXPAND_WARNLIMIT = 1000;

  private static final String MAILCLIENT_ERROR_TITLE = Messages.getInstance().getStaticText(
      "StructuredDocumentEditor_mailclient_error_title");
  private static final String MAILCLIENT_ERROR_MESSAGE = Messages.getInstance().getStaticText(
      "StructuredDocumentEditor_mailclient_error_message");

  private static final String FACTORYID_APS_MERGEDOC = "aps.mergedoc";

  private static final int PROP_ENABLEMENT = Integer.MAX_VALUE;

  private final BundleResourceManager m_BndlRsrcManager;

  private final List<DisposeListener> m_DisposeListener;

  private Map<String, DetailEditorFactoryInfo> m_DetailEditorFactoryCache;

  private StructuredDocumentOutlinePage      m_OutlinePage         = new StructuredDocumentOutlinePage();

  private final EDPDesktopPreferenceStore    m_edpStore            = EDPDesktopPreferenceStore.getInstance();

  private final ColorRegistry                m_colorRegistry;

  private Action                             m_RefreshAction;
  private Action                             m_DuplicateDocAction;
  private Action                             m_SaveAsTmplAction;
  private Action                             m_SaveAndOpenNewAction;

  private DropDownMenuAction                 m_AddDropDownAction;
  private DropDownMenuAction                 m_DeleteDropDownAction;
  private DropDownMenuAction                 m_MoveDropDownAction;
  private DropDownMenuAction                 m_PasteDropDownAction;
  private DropDownMenuAction                 m_FindFilterDropDownAction;
  private DropDownMenuAction                 m_AttachmentDropDownAction;
  private DropDownMenuAction                 m_ViewOptionsDropDownAction;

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

  private ToolBarManager                     m_tbmDocContent;

  private Grid                               m_tree                = null;
  private CustomGridTreeViewer               m_viewer              = null;

  private GridViewerColumn                   m_ValueColumn         = null;
  private GridViewerColumn                   m_IconColumn          = null;
  private GridViewerColumn                   m_TechnicalNameColumn = null;
  private GridViewerColumn                   m_AttributeColumn     = null;
  private GridViewerColumn                   m_ProblemsColumn      = null;

  private Cursor                             m_HyperlinkCursor     = null;

  private StructuredDocumentEditingSupport   m_VESupport           = null;

  private StructuredDocumentLabelColumnLabelProvider m_LabelColumnLabelProvider;

  private StructuredDocumentTechnicalNamesColumnLabelProvider m_TechnameColumnLabelProvider;

  private StructuredDocumentIconColumnLabelProvider m_IconColumnLabelProvider;

  private StructuredDocumentValueColumnLabelProvider m_ValueColumnLabelProvider;

  private StructuredDocumentProblemsColumnLabelProvider m_ProblemsColumnLabelProvider;

  private boolean                            m_bIsEditable;

  private boolean                            m_bSameDocumentOpenInOtherEditor = false;

  private boolean                            m_bIsDirty;

  private boolean                            m_bIsContainsInitialDoc;

  private boolean                            m_bAutoRefresh        = true;

  private int                                m_iRefreshDelay       = 4000;

  private int                                m_iMaxTries           = 2;

  private IFilterCallback                    m_FilterCallback      = null;

  private Label                              m_lblTitle;
  private Label                              m_lblSubTitleKey;
  private Label                              m_lblSubTitleDetails;

  private ActionContributionItem             m_itmEditSwitch;
  private ActionContributionItem             m_itmDocListA;
  private ActionContributionItem             m_itmDocListB;
  private ActionContributionItem             m_itmDocListC;
  private ActionContributionItem             m_itmDocListD;
  private ActionContributionItem             m_itmDocListE;

  private ToolBarManager                     m_tbmBanner;

  private ActionContributionItem             m_itemCopyValue;

  private Label                              m_labelElementDesc;
  private Label                              m_lblIconForToolTip;

  private Composite                          m_cmpMessage;
  private Label                              m_lblMessage;

  private Composite                          m_NotVisibleComposite;

  private Composite                          m_cmpBodyArea;
  private StackLayout                        m_slBodyArea;

  private Composite                          m_parentComposite;
  private Composite                          m_cmpContentArea;

  private Composite                          m_cmpInfoRow;

  private Composite                          m_cmpHTMLViewArea;
  private StructuredDocumentHTMLView         m_HTMLView;

  private boolean                            m_bDisposed           = false;

  private EventHandler                       m_CustomEvtHandler;

  private ServiceRegistration<?>             m_srIdentifyDoc;
  private ServiceRegistration<?>             m_srUpdateLockState;
  private ServiceRegistration<?>             m_srRestoredDoc;
  private ServiceRegistration<?>             m_srEditorClosed;
  private ServiceRegistration<?>             m_srUploadJob;
  private ServiceRegistration<?>             m_srDeleteDoc;

  private CountDownLatch                     m_cntDownLatchUpload;

  private Button                             m_btnRestoreAction;
  private Button                             m_btnSaveInDB;
  private Button                             m_btnSaveAsDraft;

  private final List<IEditorViewChangedListener>     m_editorViewChangedListeners     = new ArrayList<>();
  private final List<IAttachmentsChangedListener>    m_attachmentsChangedListeners    = new ArrayList<>();
  private final List<IAttachmentNodeModifiedListener> m_attachmentNodeModifiedListeners = new ArrayList<>();

  private SearchConfiguration                m_searchConfiguration;

  private boolean                            m_bIsReloadingDoc;

  private CheckDocumentChangedMonitorThread  m_DocumentChangeMonitorThread;
  private int                                m_iDocumentChangeMonitorSleepInterval;

  private final Map<DocListKey, Boolean>                m_docListStates;

  public StructuredDocumentEditor()
  {
    super();
    m_BndlRsrcManager = new BundleResourceManager("com.prironix.edp.desktop.core");
    // Display.getCurrent() is only non-null on the UI thread, so the editor has to be created
    // there. The cursor is an operating system resource that needs disposing.
    m_HyperlinkCursor = new Cursor(Display.getCurrent(), SWT.CURSOR_HAND);
    // A Vector is synchronized, so listeners can be added and removed from more than one thread.
    m_DisposeListener = new Vector<>();
    m_CustomEvtHandler = new CustomEventHandler();

    final IThemeManager aThemeManager = PlatformUI.getWorkbench().getThemeManager();
    final ITheme aTheme = aThemeManager.getCurrentTheme();
    m_colorRegistry = aTheme.getColorRegistry();
    m_bSameDocumentOpenInOtherEditor = false;

    // A latch with count zero never blocks in await(). Waiting on it passes at once until a new
    // latch replaces it.
    m_cntDownLatchUpload = new CountDownLatch(0);

    m_docListStates = new HashMap<>();
  }

  /**
   * This is true only for documents that came from the database. The input must be an
   * EDPGenericEditorInput, or the cast throws ClassCastException.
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
   * This saves the document either as final or as a draft, and returns whether it was saved. With
   * no document it returns false and leaves the dirty state unchanged.
   */
  private boolean save(boolean bFinal, SaveType saveType)
  {
    IEDPDocument myDoc = getMyDocument();
    if (myDoc == null)
      return false;


    boolean bSaved = false;
    // This is taken before saving, because the save may turn a draft into a database document. The
    // check below depends on the state from before the save.
    boolean bDatabaseDoc = isLatestDatabaseDocument();
    boolean bLockedByMe = myDoc.getLockStatus() == LockStatus.lsMyLock;
    // A final save of the latest database document normally needs our own lock. If we do not hold
    // it, the lock state is refreshed once before giving up.
    if (bFinal && bDatabaseDoc && !bLockedByMe)
    {
      //refresh the lock state, the lock may have been regained
      KeepAliveManager.getInstance().runKeepAliveCore();
      bLockedByMe = myDoc.getLockStatus() == LockStatus.lsMyLock;
      // If the lock is still not ours, the user chooses between a draft save and no save.
      // Declining returns false here, so the dirty flag and the events below are left untouched.
      if (!bLockedByMe)
      {
        //message about this
        final boolean bSaveAsDraft = SsyMessageDialog.openQuestion(this.getSite().getShell(), Messages.getInstance()
            .getStaticText("StructuredDocumentEditor_dialogtitle_savefailedbylock"),
            Messages.getInstance().getStaticText("StructuredDocumentEditor_dialogmessage_savefailedbylock"));
        if (!bSaveAsDraft)
          return false;

        // The save is downgraded to a draft. This also suppresses the "serial document saved"
        // information further down.
        bFinal = false; // not saved into db
      }
      // else we can allow the save

    }

    try
    {
      //check opened attachments and cancel if at least one edited attachment is still opened
      final boolean bCanSave = !AttachmentActionsManager.getInstance().checkOpenHandlesOnEditedAttachments(myDoc);
      if(bCanSave)
      {
        if (bFinal)
        {
          saveProcessDependingOnSaveType(saveType, myDoc);
        }
        else
        {
          // A draft save goes straight to the document factory and skips the save-type specific
          // processing of a final save.
          EditorFactoryRegistry.getInstance().getDocumentFactory(myDoc.getFactoryID())
              .saveAsDraft(myDoc);
          changeSelectionSourceFromEditor(saveType);
        }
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
      bSaved = false;
    }
    catch (TimeoutException toe)
    {
      // A timeout is reported to the user as low disc space, not as a general exception.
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

    // This runs on every path after the try block, so any failure or cancel leaves the editor
    // marked dirty.
    setDirty(!bSaved, null);
    // Documents that close the editor on save only get an information dialog, and only when the
    // save really went to the database.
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
        // An empty document number means the save did not yet produce a database document.
        boolean bDocNumberAvailable = !myDoc.getDocTypeDocNumber().getDocNumber().isEmpty();
        // A former draft that now has a number has just reached the database. Keep-alive is run so
        // that its lock state is picked up at once.
        if (!bDatabaseDoc && bDocNumberAvailable)
        {
          //the doc has been saved to database and is no longer draft
          KeepAliveManager.getInstance().runKeepAliveCore();
        }
      }
    }

    // Listeners are only told of a structural change after a successful save.
    if (bSaved)
      EventBrokerManager.getInstance().getEventBroker().postEvent(EVENT_EDITOR_CHANGED, null);

    return bSaved;
  }

}
