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

/**
 * Editor part for a structured document shown in a grid tree. The same instance acts as document,
 * key, control, mouse, traverse, selection, property and part listener, and as search handler.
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
     * A viewer subclass that makes protected GridTreeViewer operations callable from the editor.
     */
    private static class CustomGridTreeViewer
                                             extends GridTreeViewer {

        public CustomGridTreeViewer(Composite parent, int style) {
            super(new CustomGrid(parent, style));
        }

        /**
         * The value is applied before cancelling, so the current cell edit is kept instead of
         * discarded.
         */
        public void cancelEditingAndApplyValue() {
            applyEditorValue();
            cancelEditing();
        }

        /**
         * findItem returns null when the element has no item; the cast then passes that null on.
         */
        public GridItem getCachedItem(Object element) {
            return (GridItem) findItem(element);
        }

        /**
         * Notifies listeners even when the selection has not changed.
         */
        public void forceSelectionChangeEvent() {
            fireSelectionChanged(new SelectionChangedEvent(this, getSelection()));
        }
    }
    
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

    private static final String                      UTC_TIMEZONE_ID                      = "Z";
    private static final String                      THEME_COLORDEFFRAME_ID               = "com.prironix.preferences.themeElementCategory.StructuredDocEditor.ColordefFrame";
    private static final String                      THEME_COLORDEF_ID                    = "com.prironix.preferences.themeElementCategory.StructuredDocEditor.Colordef";
    private static final String                      THEME_FONTDEF_ID                     = "com.prironix.preferences.themeElementCategory.StructuredDocEditor.Fontdef";
    private static final String                      EMPTY_MESSAGE                        = "";
    private static final String                      UNKNOW_USER                          = "unknown";
    private static final String                      EMAIL_FORMAT                         = "mailto:";
    private static final String                      SUBTITLE_DTDN_FORMAT                 = "%s %s, ";
    private static final String                      SUBTITLE_DETAILS_FORMAT_MODIFIED     = "%s %s %s %s";
    private static final String                      SUBTITLE_DETAILS_FORMAT_MODIFIED_BY  = "%s %s %s";
    private static final String                      SUBTITLE_DETAILS_FORMAT_VERSION      = "%s %s";
    private static final String                      SUBTITLE_DETAILS_FORMAT_VERSION_DATE = "%s, %s";
    private static final Logger                      LOGGER                               = Logger.getLogger(StructuredDocumentEditor_new.class);

    /**
     * Static, so the cut/copy clipboard node and its operation are shared by all editor instances.
     */
    private static IEDNode                           s_ClipboardNode                      = null;
    private static ClipBoardOperationType            s_ClipboardOperationType             = null;

    /**
     * Static, so this flag is shared by all editor instances.
     */
    private static boolean                           s_bOpenLockWarning                   = false;

    private enum ClipBoardOperationType {
        CUT,
        COPY;
    }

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

    private static final String                      MAILCLIENT_ERROR_TITLE               = Messages.StructuredDocumentEditor_new_mailclient_error_title;

    private static final String                      MAILCLIENT_ERROR_MESSAGE             = Messages.StructuredDocumentEditor_new_mailclient_error_message;

    private final BundleResourceManager              m_BndlRsrcManager;

    private final List<DisposeListener>              m_DisposeListener;
    private InternalPartListener2                    m_InternalPartListener2;

    private Map<String, DetailEditorFactoryInfo>     m_DetailEditorFactoryCache;

    private StructuredDocumentOutlinePage            m_OutlinePage                        = new StructuredDocumentOutlinePage();

    /**
     * Single instance of the EDP desktop preference store.
     */
    private final EDPDesktopPreferenceStore          m_edpStore                           = EDPDesktopPreferenceStore.getInstance();

    private final ColorRegistry                      m_colorRegistry;

    private Action                                   m_RefreshAction;
    private Action                                   m_CopyAction;
    private Action                                   m_PasteAction;
    private Action                                   m_CutAction;
    private Action                                   m_DuplicateDocAction;
    private Action                                   m_SaveAsDraftAction;
    private Action                                   m_SaveAsTmplAction;
    private Action                                   m_DeleteAction;
    private Action                                   m_FindReplaceAction;
    private Action                                   m_PrintAction;

    private Grid                                     m_tree                               = null;
    private CustomGridTreeViewer                     m_viewer                             = null;
    private GridViewerColumn                         m_ValueColumn                        = null;
    private GridViewerColumn                         m_IconColumn                         = null;
    private GridViewerColumn                         m_TechnicalNameColumn                = null;
    private GridViewerColumn                         m_AttributeColumn                    = null;
    private GridViewerColumn                         m_ProblemsColumn                     = null;

    private Cursor                                   m_HyperlinkCursor                    = null;

    private StructuredDocumentEditingSupport_new     m_VESupport                          = null;

    private StructuredDocumentLabelColumnLabelProvider_new        m_LabelColumnLabelProvider;
    private StructuredDocumentTechnicalNamesColumnLabelProvider_new m_TechnameColumnLabelProvider;
    private StructuredDocumentIconColumnLabelProvider_new         m_IconColumnLabelProvider;
    private StructuredDocumentValueColumnLabelProvider_new        m_ValueColumnLabelProvider;
    private StructuredDocumentProblemsColumnLabelProvider_new     m_ProblemsColumnLabelProvider;

    private boolean                                  m_bIsEditable;
    private boolean                                  m_bSameDocumentOpenInOtherEditor;
    private boolean                                  m_bIsDirty;
    private boolean                                  m_bAutoRefresh = true;
    private int                                      m_iRefreshDelay = 4000;                        // in ms
    /**
     * The number of reload attempts in autoRefreshDoc before the user is asked.
     */
    private int                                      m_iMaxTries = 2;                               // Max. Try count

    // Call back for the filtering
    private IFilterCallback                          m_FilterCallback;

    private Label                                    m_lblTitle;
    private Label                                    m_lblSubTitleKey;
    private Label                                    m_lblSubTitleDetails;
    private ActionContributionItem                   m_itmEditSwitch;

    private Label                                    m_labelElementDesc;
    private Label                                    m_lblIconForToolTip;

    private Composite                                m_cmpMessage;
    private Label                                    m_lblMessage;
    private Composite                                m_NotVisibleComposite;
    private Composite                                m_cmpBodyArea;
    private StackLayout                              m_slBodyArea;

    private Composite                                m_parentComposite;
    private Composite                                m_cmpContentArea;
    private Composite                                m_cmpInfoRow;
    private Composite                                m_cmpHTMLViewArea;
    private StructuredDocumentHTMLView               m_HTMLView;
    private boolean                                  m_bDisposed                          = false;

    private EventHandler                              m_CustomEvtHandler;

    private ServiceRegistration<?>                   m_srIdentifyDoc;
    private ServiceRegistration<?>                   m_srUpdateLockState;
    private ServiceRegistration<?>                   m_srRestoredDoc;
    private ServiceRegistration<?>                   m_srEditorClosed;
    private ServiceRegistration<?>                   m_srUploadJob;

    private CountDownLatch                           m_cntDownLatchUpload;

    private Button                                   m_btnRestoreAction;

    private final List<IEditorViewChangedListener>   m_editorViewChangedListeners         = new ArrayList<>();
    private final List<IAttachmentsChangedListener>  m_attachmentsChangedListeners        = new ArrayList<>();
    private final List<IAttachmentNodeModifiedListener> m_attachmentNodeModifiedListeners = new ArrayList<>();
    
    // Das SearchConfiguration Objekt.
    private SearchConfiguration                      m_searchConfiguration;


    public StructuredDocumentEditor_new() {
        super();

        m_BndlRsrcManager = new BundleResourceManager("com.prironix.edp.desktop.core");

        initGlobalActions();

        // Display.getCurrent() is only non-null on the UI thread, so the editor must be
        // constructed there.
        m_HyperlinkCursor = new Cursor(Display.getCurrent(), SWT.CURSOR_HAND);

        // A Vector, so adding and removing dispose listeners is synchronized.
        m_DisposeListener = new Vector<DisposeListener>();

        m_CustomEvtHandler = new CustomEventHandler();

        // Colors come from the theme that is current when the editor is constructed.
        m_colorRegistry = PlatformUI.getWorkbench().getThemeManager().getCurrentTheme().getColorRegistry();

        m_bSameDocumentOpenInOtherEditor = false;
        
        // Count 0 makes await return at once until doSave installs a new latch.
        m_cntDownLatchUpload = new CountDownLatch(0);
    }

    /**
     * Return true if editor to open has at least one edp database origin<br>
     * Any loadable document has a database origin.
     */
    public boolean isBrowseAble() {
        // Expects an EDPGenericEditorInput; any other input type throws ClassCastException.
        if(!((EDPGenericEditorInput) getEditorInput()).getDocument().hasDatabaseOrigin())
            return false;
        else
            return true;
    }


    /**
     * Returns true only when a final save of a closeEditorOnSave document closed the editor. A
     * successful save that leaves the editor open also returns false, so the result does not
     * separate a failed save from a plain successful one.
     */
    private boolean save(boolean finalSave) {
        final IEDPDocument loMyDocument = getMyDocument();

        boolean lbIsLatestDatabaseDocument;
        boolean lbIsSaved = false;
        boolean lbOwnDocLock;

        lbIsLatestDatabaseDocument = isLatestDatabaseDocument();
        lbOwnDocLock = loMyDocument.getLockStatus() == LockStatus.lsMyLock;

        // 
        // Soll das Dokument final gespeichert werden?
        // 
        if (finalSave && lbIsLatestDatabaseDocument && !lbOwnDocLock) {
            // The lock status is read again after the keep-alive run, and the user is asked only
            // if it is still not lsMyLock. Declining returns false before the dirty flag or the
            // changed event is touched. Accepting turns the final save into a draft save.
            KeepAliveManager.getInstance().runKeepAliveCore();

            // erneut auf eigenen EDPLock prüfen
            if (!(loMyDocument.getLockStatus() == LockStatus.lsMyLock)) {
                // weiterhin fehlgeschlagen
                if (!MessageDialog.openQuestion(getSite().getShell(), Messages.StructuredDocumentEditor_new_dialogtitle_savefailedbylock, Messages.StructuredDocumentEditor_new_dialogmessage_savefailedbylock))
                    return false;
                // With finalSave now false, the close-on-save branch below cannot close the
                // editor.
                finalSave = false; // trotzdem speichern, aber als Draft
            }
        }

        // 
        // Speichern
        // 
        try {
            // Open handles on edited attachments block every save, and the document stays dirty.
            if (AttachmentActionsManager.getInstance().checkOpenHandlesOnEditedAttachments(loMyDocument)) { // offene geänderte Attachments verhindern das Speichern
                lbIsSaved = false;
                MessageDialog.openError(getSite().getShell(), Messages.StructuredDocumentEditor_new_dialogtitle_savefailed, Messages.StructuredDocumentEditor_new_dialogmessage_savefailed_openAttachments);
            } else {
                if (finalSave) {
                    EditorFactoryRegistry.getInstance().getDocumentFactory(loMyDocument.getFactoryID()).saveAsFinal(loMyDocument, "user"); //$NON-NLS-1$
                    // The final-save notification is sent only when the document allows it; draft
                    // saves never send it.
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

        // Every path that reaches this point sets the dirty flag from the outcome of the save.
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
            
            lbHasDocNumber = !loMyDocument.getDocTypeDocNumber().getDocNumber().isEmpty();
            // This keep-alive also runs after a failed save, as long as the document is not the
            // latest database document and already has a doc number.
            if (!lbIsLatestDatabaseDocument && lbHasDocNumber) {
                KeepAliveManager.getInstance().runKeepAliveCore();
            }
        }

        // 
        // Änderung am Editor melden
        // 
        EventBrokerManager.getInstance().getEventBroker().postEvent(EVENT_EDITOR_CHANGED, null);

        // The changed event is posted on every outcome except declining the lock question and
        // closing the editor.
        return false;
    }


    private void doDraftSave() {
        getSite().getWorkbenchWindow().getActivePage().activate(this);
        save(false);
    }


    /**
     * @see org.eclipse.ui.part.EditorPart#doSave(org.eclipse.core.runtime.IProgressMonitor)
     */
    public void doSave(final IProgressMonitor monitor) {
        // The workbench entry point always passes browse = true.
        doSave(monitor, true);
    }


    /**
     * i_bBrwose only decides whether the upload latch may be counted down after a final save.
     */
    public void doSave(final IProgressMonitor monitor, final boolean i_bBrwose) {
        ProgressMonitorDialog loProgressDlg;
        loProgressDlg = null;

        IProgressMonitor loProgressMon;
        if (monitor == null) {
            // With no monitor given, a progress dialog is opened here and closed at the end of
            // this method.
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
            // Only a monitor passed in by the caller is marked cancelled. A dialog created by this
            // method is just closed at the end.
            if (monitor != null)
                monitor.setCanceled(true);

            // Anzeigen einer entsprechenden Info
            MessageDialog.openWarning(getSite().getShell(), Messages.StructuredDocumentEditor_new_dialogtitle_opendetaileditors, Messages.StructuredDocumentEditor_new_dialogmessage_opendetaileditors);

            // den ersten aktivieren
            IEditorPart loEditorPart;
            loEditorPart = getFirstOpenLinkedDetailEditor();
            // The editor is found by the same scan that hasOpenLinkedDetailEditors just ran.
            getSite().getPage().activate(loEditorPart);
        } else {
            // 
            // Speichern
            // 
            boolean lbIsSaved;

            // Preferences-Einstellungen vor dem Speichern aktualisieren
            refreshPreferences();

            getSite().getWorkbenchWindow().getActivePage().activate(this);

            // An invalid document is never saved as final. It is saved only as a draft, and only
            // after the user confirms.
            if (getMyDocument().isValid()) {
                lbIsSaved = save(true);
                // Every save of a valid document replaces the latch with a new one of count 1. It
                // is counted down only when save(true) returned false (editor still open, saved or
                // not), browsing was requested and the document has a doc number. In all other
                // cases it stays at 1. The invalid-document branch leaves the previous latch in
                // place.
                m_cntDownLatchUpload = new CountDownLatch(1); 
                if(!lbIsSaved && i_bBrwose && !getMyDocument().getDocTypeDocNumber().getDocNumber().isEmpty())
                    m_cntDownLatchUpload.countDown();
            } else {
                // Only the first button returns true; the other answers save nothing and leave the
                // document as it is.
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
     * Expansion and pre-selection happen only when the reload changed the root DID.
     */
    private void refreshAndExpandRootAndPreSelectFirstElementInDocOnSuccess() {
        if(autoRefreshDoc()) {
            expandRootAndPreSelectFirstElementInDoc();
        }
    }

    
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
        // getPart(true) restores editors that are not yet instantiated, so each one can be asked
        // whether it is linked. The scan stops at the first match.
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
        // Same scan as in hasOpenLinkedDetailEditors, returning the first linked editor or null
        // when there is none.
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

        // When auto refresh is off, or the document does not allow a refresh on save, no reload is
        // tried and false is returned.
        if (m_bAutoRefresh == false) {
            return false;
        }

        if(!getMyDocument().allowsRefreshOnSave())
            return false;

            // Each pass reloads once. The loop ends only when a reload succeeds and the root DID
            // has changed, or when the count passes m_iMaxTries. With m_iMaxTries = 2 and both
            // reloads failing, pass 1 raises the count to 2 and pass 2 opens the dialog. Answers
            // that lower the count make pass 2 run again, so the dialog returns after every
            // further failed reload.
            while (!lbIsRefreshed && (liCount <= m_iMaxTries)) {
                showBusyRefreshing();
    
                // Dokument neu Laden
                String rootDID = getMyDocument().getRootDID();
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
                            // Return code 30 and the default both lower the count, so the
                            // increment below keeps it at m_iMaxTries and the reload is tried
                            // again.
                            case 30: {
                                liCount--;
                                break;
                            }
                            case 31: {
                                // After closing, the increment below takes the count past
                                // m_iMaxTries, so the loop ends and the method returns false.
                                closeEditor(false);
                                break;
                            }
                            case 32: {
                                // A draft save also ends the loop with false, because lbIsOK stays
                                // false for this pass.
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
    
                if (lbIsOK) { // Auto-Refresh was ok
                    String newRootDID = getMyDocument().getRootDID();
                    // A successful reload that keeps the same root DID (compared ignoring case)
                    // still uses up a try and does not end the loop. Without a root change the
                    // document is reloaded m_iMaxTries times and the method returns false.
                    if (!rootDID.equalsIgnoreCase(newRootDID)) {
                        lbIsRefreshed = true;
                    }
                }
                liCount++;
            }
        return lbIsRefreshed;
    }
}
