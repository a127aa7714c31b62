/*
 * Manages document worklists from the desktop UI: it adds, moves and removes list entries through
 * DocListManager inside the workbench progress service, keeps a per-list cache of selected
 * documents and opens the docs view on a chosen list. A single lazily created instance subscribes
 * to the prerestart and preexit topics; on either one it resets the caches and, when the session
 * is initialized and the preference asks for it, clears the history list. The transfer jobs send
 * documents in batches of DOCUMENT_ENTRIES_PER_REQUEST and check for cancellation before each
 * document. A move adds to the target first and removes from the source afterwards. Errors,
 * cancellations and the list limit are reported in dialogs run through Display.syncExec.
 */
package com.prironix.edp.desktop.worklists.ui.docs;

import com.prironix.commons.ui.SsyMessageDialog;
import com.prironix.edp.clientsession.core.Activator;
import com.prironix.edp.clientsession.preferences.IEDPPreferenceStore;
import com.prironix.edp.clientsession.session.EDPSessionInfo;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.edd.document.model.IDTDN;
import com.prironix.edp.commons.errorhandling.RequestException;
import com.prironix.edp.commons.errorhandling.UserCancellationException;
import com.prironix.edp.commons.worklists.model.DocListEntry;
import com.prironix.edp.commons.worklists.model.DocListKey;
import com.prironix.edp.commons.worklists.model.DocListManager;
import com.prironix.edp.commons.worklists.model.IDocListEntry;
import com.prironix.edp.commons.worklists.model.IDocListInfo;
import com.prironix.edp.desktop.worklists.ui.Messages;
import com.prironix.edp.desktop.worklists.ui.internal.docs.DocsView;
import com.prironix.edp.desktop.worklists.ui.internal.docs.HistoryView;
import com.prironix.edp.ui.editor.EDPDocumentSelection;
import com.prironix.edp.ui.osgi.EventBrokerManager;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventHandler;

/**
 * Implements EventHandler so that the one instance can receive the two topics it subscribes to in
 * its constructor.
 */
public final class DocListUIManager implements EventHandler
{

    /**
     * Each constant pairs a localized task text with the total work given to beginTask in
     * TransferDocumentListEntriesJob; MOVE gets 1000 because its runCore takes two slices of 500
     * (add, then remove), while ADD and REMOVE take one slice of 500 each.
     */
    private enum JobType
    {
        /**
         * The task texts are looked up once, when the enum class is initialized, not each time a
         * job starts.
         */
        ADD(Messages.getInstance().getStaticText("DocListUIManager_AddDocListEntriesTask"), 500), 
        MOVE(Messages.getInstance().getStaticText("DocListUIManager_MoveDocListEntriesTask"), 1000), 
        REMOVE(Messages.getInstance().getStaticText("DocListUIManager_RemoveDocListEntriesTask"), 500);

        private final String m_strMessage;
        private final int m_iTotalWork;

        JobType(String strMessage, int iTotalWork)
        {
            m_strMessage = strMessage;
            m_iTotalWork = iTotalWork;
        }

        public String getMessage()
        {
            return m_strMessage;
        }

        public int getTotalWork()
        {
            return m_iTotalWork;
        }
    }

    private static final Logger LOGGER = LogManager.getLogger();
    /**
     * amount of documents processed per single request
     */
    private static final int DOCUMENT_ENTRIES_PER_REQUEST = 500;
    /**
     * cache of selected document per document list
     */
    private final Map<String, List<IDTDN>> m_CachedListSelection = new HashMap<>();
    /**
     * check amount wheather or not a confirmation dialog should be shown
     */
    public final static int AMOUNT_CONFIRMATIONREQUIRED = 100;

    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly
     * constructed instance to another thread.
     */
    private static volatile DocListUIManager s_Instance;

    /**
     * Private so that only getInstance creates the object; with one instance, each topic has
     * exactly one subscription.
     */
    private DocListUIManager()
    {
        EventBrokerManager.getInstance().getEventBroker()
                .subscribe("com/prironix/edp/desktop/core/prerestart", this);
        EventBrokerManager.getInstance().getEventBroker()
                .subscribe("com/prironix/edp/desktop/core/preexit", this);
    }

    /**
     * Returns the selection stored for the list's key, or an empty immutable list when listInfo is
     * null or nothing has been cached for that key.
     */
    public List<IDTDN> getCachedSelectedDTDNByListInfo(IDocListInfo listInfo)
    {
        if (listInfo == null)
        {
            return Collections.emptyList();
        }
        // The cache key is the name of the list key, so two list infos with the same key share one
        // cached selection.
        return m_CachedListSelection.getOrDefault(listInfo.getListKey().name(), Collections.emptyList());
    }

    /**
     * A null list or a null selection is ignored; otherwise the stored list replaces any earlier
     * one for that key until handleEvent clears the whole cache.
     */
    public void cacheSelectedDTDNByListInfo(IDocListInfo listInfo, List<IDTDN> selectedDTDNs)
    {
        if (listInfo == null || selectedDTDNs == null)
        {
            return;
        }
        m_CachedListSelection.put(listInfo.getListKey().name(), selectedDTDNs);
    }

    /**
     * The history list is shown under a fixed localized label instead of its stored name; listInfo
     * must not be null.
     */
    public String getDocumentListLabel(IDocListInfo listInfo)
    {
        if (listInfo.getListKey() == DocListKey.DOCLIST_HISTORY)
        {
            return Messages.getInstance().getStaticText("DocListUIManager_HistoryDocList_Label");
        }
        else
        {
            return listInfo.getName();
        }
    }

    /**
     * Runs the transfer job forked and cancelable; the source is null because ADD only uses the
     * target list. Exceptions that escape the run call are logged and shown in an error dialog.
     */
    public void addDocuments(IDocListInfo listInfo, List<IDocListEntry> listEntriesToAdd)
    {
        try
        {
            PlatformUI.getWorkbench().getProgressService().run(true, true,
                    new TransferDocumentListEntriesJob(null, listInfo, listEntriesToAdd, JobType.ADD));
        }
        catch (InvocationTargetException | InterruptedException exception)
        {
            LOGGER.error("Failed to add document entries", exception); //$NON-NLS-1$
            showExceptionFeedback(exception);
        }
    }

    /**
     * Entries are added to the target before they are removed from the source, both in one job;
     * each entry is wrapped again in a new DocListEntry before it is sent.
     */
    public void moveDocuments(IDocListInfo sourceListInfo, IDocListInfo targetListInfo,
            List<IDocListEntry> listEntriesToMove)
    {
        try
        {
            PlatformUI.getWorkbench().getProgressService().run(true, true, new TransferDocumentListEntriesJob(
                    sourceListInfo, targetListInfo, listEntriesToMove, JobType.MOVE));
        }
        catch (InvocationTargetException | InterruptedException exception)
        {
            LOGGER.error("Failed to move document entries", exception); //$NON-NLS-1$
            showExceptionFeedback(exception);
        }
    }

    /**
     * With bShowConfirmation set, declining the question returns before any request is sent. The
     * target is null because REMOVE only uses the source list.
     */
    public void removeDocuments(IDocListInfo listInfo, List<IDocListEntry> listEntriesToRemove,
            boolean bShowConfirmation)
    {
        if (bShowConfirmation)
        {
            boolean bConfirmed = showRemoveEntriesConfirmationQuestion(listInfo, listEntriesToRemove.size());
            if (!bConfirmed)
            {
                return;
            }
        }
        try
        {
            PlatformUI.getWorkbench().getProgressService().run(true, true,
                    new TransferDocumentListEntriesJob(listInfo, null, listEntriesToRemove, JobType.REMOVE));
            // Reached only when the run call returns without throwing; it restores the cached
            // selection in the active docs or history view.
            selectCachedNode();
        }
        catch (InvocationTargetException | InterruptedException exception)
        {
            LOGGER.error("Failed to remove document entries", exception); //$NON-NLS-1$
            showExceptionFeedback(exception);
        }

    }

    /**
     * Looks up the view whose id matches the active part; any view other than DocsView or
     * HistoryView, or no view at all, leaves the selection unchanged.
     */
    private void selectCachedNode()
    {
        IViewPart viewPart = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
                .findView(getActiveViewID());
        if (viewPart instanceof DocsView)
        {
            DocsView view = (DocsView) viewPart;
            view.selectCachedNode();
        }
        if (viewPart instanceof HistoryView)
        {
            HistoryView historyView = (HistoryView) viewPart;
            historyView.selectCachedNode();
        }
    }

    /**
     * Assumes there is an active window, page and part; the id comes from the part's site.
     */
    private String getActiveViewID()
    {
        return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart().getSite().getId();
    }

    /**
     * true limits the job to the documents selected in the active selection.
     */
    public void addSelectedDocumentsActiveSelection(IDocListInfo targetList)
    {
        addDocumentsCore(targetList, true);
    }

    /**
     * false makes the job fetch every document from the selection's source, not just the selected
     * ones.
     */
    public void addAllDocumentsActiveSelection(IDocListInfo targetList)
    {
        addDocumentsCore(targetList, false);
    }

    /**
     * The active selection is read here, on the calling thread, before the job is forked; the job
     * only uses the captured value.
     */
    private void addDocumentsCore(IDocListInfo targetList, boolean bOnlySelectedDocuments)
    {
        try
        {
            PlatformUI.getWorkbench().getProgressService().run(true, true,
                    new AddDocumentListEntriesJob(targetList, getActiveWorkbenchSelection(), bOnlySelectedDocuments));
        }
        catch (InvocationTargetException | InterruptedException exception)
        {
            LOGGER.error("Failed to add document entries", exception); //$NON-NLS-1$
            showExceptionFeedback(exception);
        }
    }

    /**
     * The history list is filtered out so it is never offered as a target for adding entries.
     */
    public List<IDocListInfo> getListsToAddEntries()
    {
        try
        {
            return DocListManager.getInstance().getListInfos(EDPSessionManager.getActiveSession()).stream()
                    .filter(listInfo -> listInfo.getListKey() != DocListKey.DOCLIST_HISTORY)
                    .collect(Collectors.toList());
        }
        catch (RequestException exception)
        {
            // a failure is ignored, the result is an empty list
            return Collections.emptyList();
        }

    }

    /**
     * The wrapped selection is null when there is no active window or the current selection is not
     * an EDPDocumentSelection.
     */
    public SimpleEDPDocumentSelection getActiveDocumentSelection()
    {
        return new SimpleEDPDocumentSelection(getActiveWorkbenchSelection());
    }

    /**
     * syncExec makes the job thread wait until the dialog code has run on the display thread.
     */
    private void showCancellationFeedback()
    {
        Display.getDefault().syncExec(new Runnable()
        {

            @Override
            public void run()
            {
                SsyMessageDialog.openInformation(Display.getDefault().getActiveShell(),
                        Messages.getInstance().getStaticText("DocListUIManager_DocListContext"), //$NON-NLS-1$
                        Messages.getInstance().getStaticText("DocListUIManager_AddDocListEntriesCancelled")); //$NON-NLS-1$
            }
        });
    }

    /**
     * Can be called from job threads because the dialog is opened through syncExec; the message
     * embeds the exception's localized message.
     */
    public void showExceptionFeedback(final Exception e)
    {
        Display.getDefault().syncExec(new Runnable()
        {
            @Override
            public void run()
            {
                SsyMessageDialog.openError(Display.getDefault().getActiveShell(),
                        Messages.getInstance().getStaticText("DocListUIManager_DocListContext"), //$NON-NLS-1$
                        Messages.getInstance().getStaticText("DocListUIManager_UnexpectedErrorOccured", //$NON-NLS-1$
                                new Object[] { e.getLocalizedMessage() }));
            }
        });
    }

    /**
     * Returns silently when there is no active page. An open docs view is reused and brought to
     * the top; otherwise the view with IDocsView.ID is opened. Either way the requested list is
     * then made active.
     */
    public void showDocListView(final DocListKey docListKey) throws ExecutionException
    {
        IWorkbenchPage activePage = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();

        if (activePage == null)
            return;

        IDocsView docsViewToUse = getOpenDocsView(activePage);

        if (docsViewToUse != null)
        {
            activePage.bringToTop((IWorkbenchPart) docsViewToUse);
        }
        else
        {
            try
            {
                docsViewToUse = (IDocsView) activePage.showView(IDocsView.ID);
            }
            catch (PartInitException e)
            {
                // A failure to open the view is wrapped in an ExecutionException for the caller.
                throw new ExecutionException("Failed to open DocsView!", e);
            }
        }

        // The cast in the else branch assumes that the view registered under IDocsView.ID
        // implements IDocsView.
        docsViewToUse.setActiveList(docListKey);
    }

    /**
     * Both topics get the same handling. The history is cleared only for an initialized session
     * whose preference store asks for it; the manager cache and the selection cache are always
     * reset.
     */
    @Override
    public void handleEvent(Event event)
    {
        if (event.getTopic().equals("com/prironix/edp/desktop/core/prerestart")
                || event.getTopic().equals("com/prironix/edp/desktop/core/preexit"))
        {
            EDPSessionInfo activeSession = EDPSessionManager.getActiveSession();
            com.prironix.edp.commons.worklists.model.DocListManager docListManager = com.prironix.edp.commons.worklists.model.DocListManager
                    .getInstance();
            if (activeSession.isInitialized() && Activator.getInstance()
                    .getService(IEDPPreferenceStore.class).getClearDocumentHistoryOnLogout())
            {
                docListManager.clearHistoryList(EDPSessionManager.getActiveSession());
            }
            docListManager.resetCache();
            m_CachedListSelection.clear();
        }
    }

    /**
     * Checks the active part first, then each view reference; getView(false) does not restore
     * views that have not been created, so only instantiated views are found, and null means none
     * is open.
     */
    private IDocsView getOpenDocsView(IWorkbenchPage activePage)
    {
        IWorkbenchPart activePart = activePage.getActivePart();
        if (activePart instanceof IDocsView)
            return (IDocsView) activePart;

        IViewReference[] viewRefs = activePage.getViewReferences();

        for (IViewReference viewRef : viewRefs)
        {
            IViewPart view = viewRef.getView(false);
            if (view instanceof IDocsView)
                return (IDocsView) view;
        }

        return null;
    }

    /**
     * The message shows the list's name and the entry limit taken from its list key.
     */
    private void showAddFailedDueToListLimitFeedback(final IDocListInfo listInfo)
    {
        Display.getDefault().syncExec(new Runnable()
        {

            @Override
            public void run()
            {
                SsyMessageDialog.openError(Display.getDefault().getActiveShell(),
                        Messages.getInstance().getStaticText("DocListUIManager_DocListContext"), //$NON-NLS-1$
                        Messages.getInstance().getStaticText("DocListUIManager_AddDocListEntriesLimitReached", //$NON-NLS-1$
                                new Object[] { listInfo.getName(), listInfo.getListKey().getEntryLimit() }));
            }
        });
    }

    /**
     * When the count equals the list's entry count, the "remove all" wording is used; otherwise
     * the partial one. Returns true only if the user confirms. The dialog opens on the calling
     * thread, with no syncExec.
     */
    private boolean showRemoveEntriesConfirmationQuestion(final IDocListInfo listInfo, int iEntriesCount)
    {
        final String strListLabel = DocListUIManager.getInstance().getDocumentListLabel(listInfo);
        boolean bRes;
        if (iEntriesCount == listInfo.getEntryCount())
        {
            bRes = SsyMessageDialog.openQuestion(Display.getDefault().getActiveShell(),
                    Messages.getInstance().getStaticText("DocListUIManager_DocListContext"), //$NON-NLS-1$
                    Messages.getInstance().getStaticText("DocListUIManager_RemoveAllDocListEntriesConfirmation", //$NON-NLS-1$
                            new Object[] { strListLabel }));
        }
        else
        {
            bRes = SsyMessageDialog.openQuestion(Display.getDefault().getActiveShell(),
                    Messages.getInstance().getStaticText("DocListUIManager_DocListContext"), //$NON-NLS-1$
                    Messages.getInstance().getStaticText("DocListUIManager_RemoveDocListEntriesConfirmation", //$NON-NLS-1$
                            new Object[] { strListLabel }));
        }
        return bRes;
    }

    /**
     * Returns null when there is no active window or the current selection is not an
     * EDPDocumentSelection.
     */
    private EDPDocumentSelection getActiveWorkbenchSelection()
    {
        IWorkbenchWindow activeWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
        if (activeWindow == null)
        {
            return null;
        }
        ISelection activeSelection = activeWindow.getSelectionService().getSelection();
        if (!(activeSelection instanceof EDPDocumentSelection))
        {
            return null;
        }
        return (EDPDocumentSelection) activeSelection;
    }

    /**
     * Sends DocListEntry wrappers in batches of DOCUMENT_ENTRIES_PER_REQUEST, with one unit of
     * work per document. For example, 1200 documents give requests of 500 and 500 inside the loop,
     * then 200 after it. Cancellation is checked before each document, and batches already sent
     * stay in the list.
     */
    private void internalAddDocuments(IDocListInfo listInfo, List<? extends IDTDN> documents,
            IProgressMonitor progressMonitor) throws Exception
    {
        progressMonitor.beginTask(Messages.getInstance().getStaticText("DocListUIManager_AddDocListEntriesTask"), //$NON-NLS-1$
                documents.size());
        try
        {
            List<IDocListEntry> docListEntries = new ArrayList<>();
            for (IDTDN document : documents)
            {
                if (progressMonitor.isCanceled())
                {
                    throw new UserCancellationException();
                }
                docListEntries.add(new DocListEntry(document));

                // Testing for equality is enough because the list is cleared after every send, so
                // its size never goes past the batch size.
                if (docListEntries.size() == DOCUMENT_ENTRIES_PER_REQUEST)
                {
                    DocListManager.getInstance().addEntries(EDPSessionManager.getActiveSession(), listInfo,
                            docListEntries);
                    docListEntries.clear();
                }
                progressMonitor.worked(1);
            }
            // Sends the remainder; it is skipped when the count is an exact multiple of the batch
            // size or the input is empty.
            if (!docListEntries.isEmpty())
            {
                DocListManager.getInstance().addEntries(EDPSessionManager.getActiveSession(), listInfo, docListEntries);
            }
        }
        catch (DocListManager.ListLimitExceededException listLimitExceededException)
        {
            // The limit error is shown to the user and rethrown so later steps do not run. Batches
            // sent before it stay in the list.
            LOGGER.error("Adding documents to list failed due to a exceeded list limit", listLimitExceededException);
            showAddFailedDueToListLimitFeedback(listInfo);
            throw listLimitExceededException;
        }
        finally
        {
            progressMonitor.done();
        }
    }

    /**
     * Uses the same batching as internalAddDocuments, but only cancellation is rethrown. Any other
     * failure is shown in a dialog and swallowed, so the calling job ends normally.
     */
    private void internalRemoveDocuments(IDocListInfo listInfo, List<? extends IDTDN> documents,
            IProgressMonitor progressMonitor) throws UserCancellationException
    {
        progressMonitor.beginTask(Messages.getInstance().getStaticText("DocListUIManager_RemoveDocListEntriesTask"), //$NON-NLS-1$
                documents.size());

        List<IDocListEntry> docListEntries = new ArrayList<>();
        try
        {
            for (IDTDN document : documents)
            {
                if (progressMonitor.isCanceled())
                {
                    throw new UserCancellationException();
                }
                docListEntries.add(new DocListEntry(document));

                if (docListEntries.size() == DOCUMENT_ENTRIES_PER_REQUEST)
                {
                    DocListManager.getInstance().removeEntries(EDPSessionManager.getActiveSession(), listInfo,
                            docListEntries);
                    docListEntries.clear();
                }
                progressMonitor.worked(1);
            }
            if (!docListEntries.isEmpty())
            {
                DocListManager.getInstance().removeEntries(EDPSessionManager.getActiveSession(), listInfo,
                        docListEntries);
            }
        }
        catch (UserCancellationException cancellationException)
        {
            throw cancellationException;
        }
        catch (Exception requestException)
        {
            showExceptionFeedback(requestException);
        }
        finally
        {
            progressMonitor.done();
        }
    }

    /**
     * One job serves add, move and remove: the source is null for ADD and the target is null for
     * REMOVE.
     */
    private class TransferDocumentListEntriesJob implements IRunnableWithProgress
    {
        private final IDocListInfo m_sourceDocListInfo;
        private final IDocListInfo m_targetDocListInfo;
        private final List<? extends IDTDN> m_docListEntries;
        private final JobType m_jobType;

        public TransferDocumentListEntriesJob(IDocListInfo sourceDocListInfo, IDocListInfo targetDocListInfo,
                List<? extends IDTDN> docListEntries, JobType jobType)
        {
            m_sourceDocListInfo = sourceDocListInfo;
            m_targetDocListInfo = targetDocListInfo;
            // The entries are kept as a read-only view of the caller's list.
            m_docListEntries = Collections.unmodifiableList(docListEntries);
            m_jobType = jobType;
        }

        /**
         * Nothing is rethrown, so the progress service always sees a normal return. Cancellation
         * gets an information dialog, the list limit needs nothing more, and any other exception
         * is logged and shown.
         */
        @Override
        public void run(IProgressMonitor progressMonitor)
        {
            progressMonitor.beginTask(m_jobType.getMessage(), m_jobType.getTotalWork());
            try
            {
                runCore(progressMonitor);
            }
            catch (UserCancellationException exception)
            {
                LOGGER.debug("User cancelled the transfer of document entries"); //$NON-NLS-1$
                showCancellationFeedback();
            }
            catch (DocListManager.ListLimitExceededException exception)
            {
                // The limit error has already been shown to the user.
            }
            catch (Exception exception)
            {
                LOGGER.error("Failed to transfer document entries", exception); //$NON-NLS-1$
                showExceptionFeedback(exception);
            }
            finally
            {
                progressMonitor.done();
            }
        }

        /**
         * For MOVE the add phase runs first; if it throws, for example on cancellation or the list
         * limit, the remove phase is skipped, so no document leaves the source. Each phase gets a
         * slice of 500 from the parent's total.
         */
        private void runCore(IProgressMonitor progressMonitor) throws Exception
        {
            if (m_jobType == JobType.ADD || m_jobType == JobType.MOVE)
            {
                IProgressMonitor subMonitorAddDocuments = progressMonitor.slice(DOCUMENT_ENTRIES_PER_REQUEST);
                internalAddDocuments(m_targetDocListInfo, m_docListEntries, subMonitorAddDocuments);
            }
            if (m_jobType == JobType.REMOVE || m_jobType == JobType.MOVE)
            {
                IProgressMonitor subMonitorRemoveDocuments = progressMonitor.slice(DOCUMENT_ENTRIES_PER_REQUEST);
                internalRemoveDocuments(m_sourceDocListInfo, m_docListEntries, subMonitorRemoveDocuments);
            }
        }
    }

    /**
     * Adds either the selected documents or every document behind the active selection. Its total
     * of 1000 is split into a slice of 500 for collecting documents and another 500 for adding
     * them.
     */
    private class AddDocumentListEntriesJob implements IRunnableWithProgress
    {
        private final IDocListInfo m_targetDocListInfo;
        private final EDPDocumentSelection m_documentSelection;
        private final boolean m_bOnlySelectedDocuments;

        public AddDocumentListEntriesJob(IDocListInfo targetDocListInfo, EDPDocumentSelection documentSelection,
                boolean bOnlySelectedDocument)
        {
            m_targetDocListInfo = targetDocListInfo;
            m_documentSelection = documentSelection;
            m_bOnlySelectedDocuments = bOnlySelectedDocument;
        }

        @Override
        public void run(IProgressMonitor progressMonitor)
        {
            progressMonitor.beginTask(Messages.getInstance().getStaticText("DocListUIManager_AddDocListEntriesTask"), //$NON-NLS-1$
                    1000);
            try
            {
                runCore(progressMonitor);
            }
            catch (UserCancellationException exception)
            {
                showCancellationFeedback();
            }
            catch (DocListManager.ListLimitExceededException exception)
            {
                // The limit error has already been shown to the user.
            }
            catch (Exception exception)
            {
                LOGGER.error("Failed to add document entries", exception); //$NON-NLS-1$
                showExceptionFeedback(exception);
            }
            finally
            {
                progressMonitor.done();
            }
        }

        /**
         * Collecting must finish before adding starts, since internalAddDocuments needs the full
         * list to size its task.
         */
        private void runCore(IProgressMonitor progressMonitor) throws Exception
        {
            IProgressMonitor subMonitorGetDocuments = progressMonitor.slice(DOCUMENT_ENTRIES_PER_REQUEST);
            List<? extends IDTDN> documents = getDocumentList(m_documentSelection, m_bOnlySelectedDocuments,
                    subMonitorGetDocuments);

            IProgressMonitor subMonitorAddDocuments = progressMonitor.slice(DOCUMENT_ENTRIES_PER_REQUEST);
            internalAddDocuments(m_targetDocListInfo, documents, subMonitorAddDocuments);
        }

        /**
         * For selected documents the selection's own list is returned and the slice is marked done
         * at once. Otherwise the source is queried, which reports progress on the slice and may
         * throw on cancellation.
         */
        private List<? extends IDTDN> getDocumentList(EDPDocumentSelection documentSelection, boolean bOnlySelected,
                IProgressMonitor progressMonitor) throws UserCancellationException
        {
            if (bOnlySelected)
            {
                progressMonitor.done(); // There is no real work in here
                return documentSelection.toList();
            }
            else
            {
                return documentSelection.getAllDocumentsFromSource(progressMonitor);
            }
        }
    }

    /**
     * Lazy creation with double-checked locking on the class; the first call also registers the
     * event subscriptions.
     */
    public static DocListUIManager getInstance()
    {
        if (s_Instance == null)
        {
            synchronized (DocListUIManager.class)
            {
                if (s_Instance == null)
                {
                    s_Instance = new DocListUIManager();
                }
            }
        }
        return s_Instance;
    }

}
