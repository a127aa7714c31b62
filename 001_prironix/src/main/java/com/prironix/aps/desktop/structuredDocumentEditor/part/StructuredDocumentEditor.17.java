package com.prironix.aps.desktop.structuredDocumentEditor.part;
import com.prironix.aps.desktop.structuredDocumentEditor.part.Editing.StructuredDocumentEditingSupport;
import com.prironix.aps.desktop.structuredDocumentEditor.statusline.ITableSelectionProvider;
import com.prironix.commons.ui.util.BundleResourceManager;
import com.prironix.commons.ui.webView.AbstractWebViewContextMenuHandler;
import com.prironix.commons.ui.webView.IWebViewAction;
import com.prironix.commons.ui.webView.menuactions.WebViewCopy;
import com.prironix.commons.ui.webView.menuactions.WebViewPrint;
import com.prironix.commons.ui.webView.menuactions.WebViewPrintWithSettings;
import com.prironix.commons.ui.widgets.searching.ISearchHandler;
import com.prironix.edp.clientsession.session.EDPSessionInfo;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.edd.document.filter.RegexNodeFilter;
import com.prironix.edp.commons.edd.document.model.DTDN;
import com.prironix.edp.commons.edd.document.model.EDPDocument;
import com.prironix.edp.commons.edd.document.model.IDTDN;
import com.prironix.edp.commons.edd.document.model.IDocumentDefinition;
import com.prironix.edp.commons.edd.document.model.IDocumentListener;
import com.prironix.edp.commons.edd.document.model.IEDNode;
import com.prironix.edp.commons.edd.document.model.IEDPDocument;
import com.prironix.edp.commons.edd.document.model.LockStatus;
import com.prironix.edp.commons.worklists.model.DocListManager;
import com.prironix.edp.desktop.model.EDDProvider;
import com.prironix.edp.desktop.model.EDPGenericEditorInput;
import com.prironix.edp.desktop.model.OpenDocumentsCollector;
import com.prironix.edp.ui.editor.EDPDocumentSelectionSource;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.nebula.jface.gridviewer.GridTreeViewer;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorActionBarContributor;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IKeyBindingService;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IPropertyListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.part.EditorPart;
import org.osgi.service.event.EventHandler;

public class StructuredDocumentEditor extends EditorPart implements IDocumentListener, KeyListener, ControlListener,
        TraverseListener, MouseListener, MouseMoveListener, IPropertyChangeListener, ISelectionChangedListener,
        ISearchHandler, ITableSelectionProvider, IPartListener2, DocListManager.IDocListChangeListener,
        ISelectionProvider {
    private static final Logger LOGGER = LogManager.getLogger();

    private static enum ClipBoardOperationType {
        CUT, COPY
    }

    private final BundleResourceManager m_BndlRsrcManager;

    private StructuredDocumentEditingSupport m_VESupport = null;

    private boolean m_bIsEditable;

    private boolean m_bDisposed = false;

    private CountDownLatch m_cntDownLatchUpload;
    /**
     * While true, the change monitor suspends server checks and polls every 100 ms.
     */
    private boolean m_bIsReloadingDoc;

    /**
     * Sleep time in ms between server checks while checking is active.
     */
    private int m_iDocumentChangeMonitorSleepInterval;
    private static class MultiNodeMarkedElementFilter implements IMarkedElementFilter {
        private final List<IEDNode> m_MarkedNodes;

        public MultiNodeMarkedElementFilter(List<IEDNode> markedNodes) {
            // The list is copied, so later changes to the caller's list do not affect which nodes
            // are marked.
            m_MarkedNodes = new ArrayList<>(markedNodes);
        }

        @Override
        public boolean markElement(Object objElement) {
            if (objElement instanceof IEDNode) {
                // Uses equals() on the list, which is a linear search per element.
                return m_MarkedNodes.contains(objElement);
            }
            return false;
        }
    }

    /**
     * Holds the result of getSelectedElementCore() for the caller. getSelectedNode() returns null
     * until run() has completed.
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
     * An editor site whose getters return null or false and whose registrations do nothing.
     */
    private static class EmptyEditorSite implements IEditorSite {
        public String getId() { return null; }
        public String getPluginId() { return null; }
        public String getRegisteredName() { return null; }
        public void registerContextMenu(String bMenuId, MenuManager bMenuManager, ISelectionProvider bSelectionProvider) {
        }
        public void registerContextMenu(MenuManager bMenuManager, ISelectionProvider bSelectionProvider) {
        }

        public IKeyBindingService getKeyBindingService() { return null; }
        public IWorkbenchPart getPart() { return null; }
        public IWorkbenchPage getPage() { return null; }
        public ISelectionProvider getSelectionProvider() { return null; }
        public Shell getShell() { return null; }
        public IWorkbenchWindow getWorkbenchWindow() { return null; }
        public void setSelectionProvider(ISelectionProvider bProvider) {
        }
        public Object getAdapter(Class bAdapter) { return null; }
        public Object getService(Class bApi) { return null; }
        public boolean hasService(Class bApi) { return false; }
        public IEditorActionBarContributor getActionBarContributor() { return null; }
        public IActionBars getActionBars() { return null; }
        public void registerContextMenu(MenuManager bMenuManager,
                ISelectionProvider bSelectionProvider,
                boolean bIncludeEditorInput) {
        }
        public void registerContextMenu(String bMenuId,
                MenuManager bMenuManager,
                ISelectionProvider bSelectionProvider,
                boolean bIncludeEditorInput) {
        }
    }

    private class EditSwitchAction extends Action {

        @Override
        public ImageDescriptor getImageDescriptor() {
            return m_BndlRsrcManager.getImageDescriptor("icons/genericDocEditor/EditSwitch_24e.png");
        }

        @Override
        public int getStyle() {
            // A check box action, so each run toggles its checked state.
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

    public class DuplicateDocumentAction extends Action implements IPropertyListener {
        public static final String ID = "com.prironix.aps.desktop.structuredDocumentEditor.actions.DuplicateDocumentAction";

        public DuplicateDocumentAction() {
            // addPropertyListener belongs to the enclosing editor, so the enabled state is
            // recomputed whenever the editor fires a property change.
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
    /**
     * Handles a content change once cell editing is over, so a refresh does not interrupt a value
     * being typed. There is one thread per change, named after this class.
     */
    private class DelayedHandleDocContentChangedThread extends Thread {
        private final IEDNode m_ChangedNode;

        private DelayedHandleDocContentChangedThread(IEDNode changedNode) {
            super(DelayedHandleDocContentChangedThread.class.getName());
            this.m_ChangedNode = changedNode;
        }

        @Override
        public void run() {
            long lStart = System.currentTimeMillis();
            // wait until editing has finished, but give up after ten minutes
            while (!m_bDisposed && m_bIsEditable) {
                // A missing editing support counts as "not editing", so the change is handled at
                // once.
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
            // This runs on a background thread, and SWT widgets may only be touched on the UI
            // thread. The handling is queued there, and this thread ends without waiting for it.
            Display.getDefault().asyncExec(new Runnable() {
                                               @Override
                                               public void run() {
                                                   handleDocContentChangedCore(m_ChangedNode);
                                               }
                                           }
            );
        }
    }
    private class CustomWebViewContextMenuHandler extends AbstractWebViewContextMenuHandler  {
        protected final List<IWebViewAction> m_Actions = new ArrayList<>();

        public CustomWebViewContextMenuHandler() {
            m_Actions.add(new WebViewCopy());
            m_Actions.add(new WebViewPrint());
            m_Actions.add(new WebViewPrintWithSettings());
        }

        @Override
        protected List<IWebViewAction> getWebViewActions() {
            // Callers get a read-only view. The list itself can still be changed by subclasses
            // through the protected field.
            return Collections.unmodifiableList(m_Actions);
        }
    }

    private static class CustomViewerFilter extends ViewerFilter {
        private final Pattern m_MyPattern;
        private final int m_iScope;

        public CustomViewerFilter(Pattern myPattern, int iScope) {
            this.m_MyPattern = myPattern;
            this.m_iScope = iScope;
        }

        /**
         * A node stays visible if it or any descendant matches. Ancestors of matches therefore
         * stay visible too, and elements that are not IEDNode are hidden.
         */
        @Override
        public boolean select(Viewer viewer, Object parentElement, Object objElement) {
            if (objElement instanceof IEDNode) {
                IEDNode node = (IEDNode) objElement;
                if (node.matchesPattern(m_MyPattern, m_iScope))
                    return true;
                List<IEDNode> matchingDescendants = node.internalGetDescendants(new RegexNodeFilter(m_MyPattern, m_iScope));
                if (!matchingDescendants.isEmpty())
                    return true;
            }
            return false;
        }
    }

    private static class CustomGridTreeViewer extends GridTreeViewer {
        public CustomGridTreeViewer(Composite cmpParent, int iStyle) {
            super(new CustomGrid(cmpParent, iStyle));
        }

        /**
         * The cell value is applied before editing is cancelled. Cancelling first would discard
         * the typed value.
         */
        public void cancelEditingAndApplyValue() {
            applyEditorValue();
            cancelEditing();
        }

        public GridItem getCachedItem(Object data){
            return (GridItem)findItem(data);
        }

        /**
         * Fires even when the selection has not changed, so listeners re-read the current
         * selection.
         */
        public void forceSelectionChangeEvent() {
            fireSelectionChanged(new SelectionChangedEvent(this, getSelection()));
        }
    }

    private static class CustomGrid extends Grid {
        public CustomGrid(Composite cmpParent, int iStyle) {
            super(cmpParent, iStyle);
        }

        // navigation keys pressed together with a modifier are ignored by the grid
        @Override
        protected void onKeyDown(Event e) {
            // With Shift, Ctrl or Alt held, arrow keys and Home/End/PageUp/PageDown never reach
            // Grid's own key handling. Unmodified keys and all other keys pass through.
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
            // A null foreground is ignored, and the grid keeps its current colour.
            if (color == null) {
                return;
            }
            super.setForeground(color);
        }
    }

    private class CustomEventHandler implements EventHandler {
        @Override
        public void handleEvent(org.osgi.service.event.Event evt) {
            // Events arriving after dispose, and unknown topics, are ignored.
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
            // Only the latest database version reports itself, and only when the event carries an
            // OpenDocumentsCollector.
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

        private void handleLockStateUpdateEvent(org.osgi.service.event.Event evt) {
            IEDPDocument myDoc = getMyDocument();
            DTDN myDTDN = myDoc.getDocTypeDocNumber();
            // The lock status is read before the checks and compared against the event's lock set
            // below.
            LockStatus docLockStatus = myDoc.getLockStatus();

            Object objMyRequestedLocks = evt.getProperty("requestedlocks");
            if (!(objMyRequestedLocks instanceof Set<?>))
                return;

            @SuppressWarnings("unchecked")
            Set<DTDN> myRequestedLocks = (Set<DTDN>)objMyRequestedLocks;
            // The event is ignored unless this document was among the requested locks and this
            // editor shows the latest version.
            if (!myRequestedLocks.contains(myDTDN))
                return;

            if (!isLatestDatabaseDocument())
                return;

            Object objMyCurrentLocks = evt.getProperty("locks");
            if (!(objMyCurrentLocks instanceof Set<?>) )
                return;


            @SuppressWarnings("unchecked")
            Set<DTDN> myCurrentLocks = (Set<DTDN>)objMyCurrentLocks;

            // If the lock is held, the status becomes lsMyLock and controls refresh only when it
            // was something else. If the lock is lost after having been ours, a warning is logged
            // and the status is reset later on the UI thread. Any other combination changes
            // nothing.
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

        private void handleDocRestoredEvent(org.osgi.service.event.Event evt) {
            // Queued to the UI thread. The document is read there, not when the event arrives.
            Display.getDefault().asyncExec(new Runnable() {
                                               @Override
                                               public void run() {
                                                   IEDPDocument doc = getMyDocument();
                                                   if (doc == null || doc.isOldVersion()) {
                                                       return;
                                                   }
                                                   Object objDTDN = evt.getProperty("event.document.restored.property.dtdn");
                                                   DTDN docDTDN = getMyDocument().getDocTypeDocNumber();
                                                   // equals() is false for a missing or foreign DTDN,
                                                   // so only a restore of this document is acted on.
                                                   if (docDTDN.equals(objDTDN)) {
                                                       // The input is replaced first, then detail editors
                                                       // close, and then the document reloads and the view
                                                       // refreshes from the new input.
                                                       changeInputAfterRestoring();
                                                       closeLinkedDetailEditors();
                                                       updateMyDocument(true, false);
                                                       refreshControls();
                                                       expandRootAndPreSelectFirstElementInDoc();
                                                       // This already runs on the UI thread, so syncExec
                                                       // runs activate() before run() returns, after all
                                                       // steps above.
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

        private void changeInputAfterRestoring() {
            EDPGenericEditorInput newInput = new EDPGenericEditorInput(getMyDocument(),
                                                                       EDPDocumentSelectionSource.OTHER);
            changeEditorInput(newInput);
            // Title and input changes are announced so workbench listeners pick up the new input.
            firePropertyChange(IWorkbenchPart.PROP_TITLE);
            firePropertyChange(IEditorPart.PROP_INPUT);
        }

        private void handleEditorClosedEvent(org.osgi.service.event.Event evt) {
            // Only editors showing an old version close when an editor for the same DTDN is
            // closed.
            if (getMyDocument().isOldVersion()) {
                Object objDTDN = evt.getProperty("dtdn");
                DTDN docDTDN = getMyDocument().getDocTypeDocNumber();
                if (docDTDN.equals(objDTDN)) {
                    closeEditor(false);
                }
            }
        }

        private void handleDocUploadSwedishedEvent(org.osgi.service.event.Event evt) {
            Object objDTDN = evt.getProperty("dtdn");
            DTDN docDTDN = StructuredDocumentEditor.this.getMyDocument().getDocTypeDocNumber();
            if (docDTDN.equals(objDTDN)) {
                // A refresh happens only once the upload latch has reached zero. While it is still
                // counting down, the event does nothing here.
                if (m_cntDownLatchUpload.getCount() == 0) {
                    // Blocks the event thread until the UI thread has refreshed. The document is
                    // checked again there because the editor may have lost it in between.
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

        private void handleDocDeletedEvent(org.osgi.service.event.Event evt) {
            IDTDN evtDTDN = (IDTDN)evt.getProperty("documents/dtdn");
            DTDN docDTDN = StructuredDocumentEditor.this.getMyDocument().getDocTypeDocNumber();
            // The comparison uses the two-argument IDTDN.equals. Closing runs synchronously on the
            // UI thread.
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
            // Registers with the enclosing editor in the same way as DuplicateDocumentAction.
            addPropertyListener(this);
        }

        @Override
        public void run() {
            StructuredDocumentEditor.this.handleCreateAsTemplate();
        }

        @Override
        public void propertyChanged(Object source, int iPropId) {
            IEDPDocument myDoc = getMyDocument();
            if (myDoc instanceof EDPDocument) {
                EDPDocument singleDoc = (EDPDocument)myDoc;
                // Only the first template definition for the document type decides the enabled
                // state. Non-EDPDocument documents and types without templates are disabled.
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



    private final class CheckDocumentChangedMonitorThread extends Thread {
        private static final int SPEED_UP_INTERVAL = 100;
        private boolean m_bKeepRunning = true;

        @Override
        public void run() {
            while (m_bKeepRunning) {
                // The editor input must be an EDPGenericEditorInput, otherwise this cast throws
                // and the thread ends.
                EDPGenericEditorInput editorInput = (EDPGenericEditorInput)getEditorInput();
                // Checks are skipped while the document reloads, while another editor is active,
                // while a cell editor is open, and for documents with a draft origin.
                boolean bCheckForChanges = !m_bIsReloadingDoc && isActiveEditor() && !hasOpenCellEditor() && !getMyDocument().hasDraftOrigin();
                // checkDIDChanged() is only asked when every condition above holds.
                if (bCheckForChanges && editorInput.checkDIDChanged()) {
                    // The monitor blocks until the UI thread has handled the change, so it cannot
                    // detect the same change again meanwhile.
                    Display.getDefault().syncExec(new Runnable() {
                                                      public void run() {
                                                          handleDocumentChangedOnServer();
                                                      }
                                                  }
                    );
                }
                try {
                    // While checking, it waits the configured interval in ms. While checks are
                    // suspended, it polls every 100 ms, so checking resumes soon after the
                    // conditions clear.
                    if (bCheckForChanges) {
                        sleep(m_iDocumentChangeMonitorSleepInterval);
                    }
                    else {
                        sleep(SPEED_UP_INTERVAL);
                    }

                } catch (InterruptedException e) {}
            }
        }
        /**
         * The loop only sees this after its current sleep, so the thread may run one more
         * interval.
         */
        public void cancel() {
            m_bKeepRunning = false;
        }
    }
}
