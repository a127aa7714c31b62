package com.prironix.edp.desktop.worklists.ui.queries;

import com.prironix.commons.ui.SsyMessageDialog;
import com.prironix.edp.clientsession.core.Activator;
import com.prironix.edp.clientsession.preferences.IEDPPreferenceStore;
import com.prironix.edp.clientsession.requests.implementations.login.ClientNamedQueryInfo;
import com.prironix.edp.clientsession.session.EDPSessionInfo;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.common.IModelChangedListener;
import com.prironix.edp.commons.common.ModelChangeEvent;
import com.prironix.edp.commons.errorhandling.RequestException;
import com.prironix.edp.commons.search.QueryElement;
import com.prironix.edp.commons.worklists.model.DocListManager.ListLimitExceededException;
import com.prironix.edp.commons.worklists.model.IQueryList;
import com.prironix.edp.commons.worklists.model.IQueryListEntry;
import com.prironix.edp.commons.worklists.model.QueryList;
import com.prironix.edp.commons.worklists.model.QueryListEntry;
import com.prironix.edp.commons.worklists.model.QueryListKey;
import com.prironix.edp.commons.worklists.model.QueryListManager;
import com.prironix.edp.desktop.worklists.ui.Messages;
import com.prironix.edp.desktop.worklists.ui.internal.queries.AbstractQueryListView;
import com.prironix.edp.desktop.worklists.ui.internal.queries.CustomQueryListView;
import com.prironix.edp.desktop.worklists.ui.queries.xml.QueryListXmlComposer;
import com.prironix.edp.desktop.worklists.ui.queries.xml.QueryListXmlParser;
import com.prironix.edp.privatestore.querylist.workflow.QueryWorkflowManager;
import com.prironix.edp.ui.osgi.EventBrokerManager;
import com.prironix.edp.ui.search.model.SearchChangedEvent;
import com.prironix.edp.ui.search.model.SearchModel;
import com.prironix.edp.ui.search.view.SearchView;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.stream.XMLStreamException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.services.IEvaluationService;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventHandler;
import org.xml.sax.SAXException;

/**
 * The "QueryListUIManager" is responsible to manage the specific query list functionality on UI-side.
 *
 */
@SuppressWarnings("nls")
public final class QueryListUIManager implements IModelChangedListener, QueryListManager.IQueryListChangeListener, EventHandler
{
    private static final Logger LOGGER = LogManager.getLogger();

    private static final Messages MESSAGES = Messages.getInstance();

    /** The singleton instance of this class. */
    private static QueryListUIManager s_instance;

    private final QueryListManager m_queryListManager;

    private IQueryListEntry m_cachedActiveSearchQueryEntry;

    private IQueryList m_cachedCustomQueryList;

    /**
     * Private constructor. Initialize all attributes and registers as {@link EventHandler} and
     * {@link QueryListManager.IQueryListChangeListener}.
     */
    private QueryListUIManager()
    {
        m_queryListManager = QueryListManager.getInstance();
        m_cachedActiveSearchQueryEntry = null;
        m_cachedCustomQueryList = null;

        // The fields are set before any listener is registered, so a callback arriving early sees
        // a consistent state.
        m_queryListManager.addQueryListChangeListener(this);

        // register at OSGi EventBroker
        EventBrokerManager.getInstance().getEventBroker().subscribe("com/prironix/edp/desktop/core/login", this);
        EventBrokerManager.getInstance().getEventBroker().subscribe("com/prironix/edp/desktop/core/prerestart", this);
        EventBrokerManager.getInstance().getEventBroker().subscribe("com/prironix/edp/desktop/core/preexit", this);
    }

    /**
     * Creates the singleton instance of the {@link QueryListUIManager} if not already done.
     *
     * @return the singleton instance of this class.
     */
    public static QueryListUIManager getInstance()
    {
        // Lazy creation. The first call also subscribes to the broker topics and the list change
        // listener, so creating the instance has side effects.
        if (s_instance == null)
        {
            s_instance = new QueryListUIManager();
        }
        return s_instance;
    }

    /**
     * The method returns the localized label of the {@link QueryListKey} specified by the given listKey.
     *
     * @param listKey
     *            key for the requested query list.
     *
     * @return the localized label of the {@link QueryListKey} specified by the given listKey.
     */
    public String getQueryListLabel(QueryListKey listKey)
    {
        switch (listKey)
        {
            case QUERYLIST_HISTORY:
                return MESSAGES.getStaticText("QueryListUIManager_HistoryQueryList_Label");
            case QUERYLIST_CUSTOM:
                return MESSAGES.getStaticText("QueryListUIManager_SavedQueryList_Label");
            default:
                // Only the history and custom keys have labels. Any other key throws.
                throw new IllegalArgumentException("Unknown query list key: " + listKey.name());
        }
    }

    /**
     * Returns the {@link DisplayQueryDefinition} for the given query list entry.
     *
     * @param queryListEntry
     *            the entry to get the display query definition.
     *
     * @return the {@link DisplayQueryDefinition} for the given query list entry.
     */
    public DisplayQueryDefinition getDisplayQueryDefinition(IQueryListEntry queryListEntry)
    {
        return internalGetDisplayQueryDefinition(queryListEntry);
    }

    /**
     * Gets the {@link IQueryList} specified by the given {@link QueryListKey}.
     *
     * @param listKey
     *            key for the requested query list.
     *
     * @return the {@link IQueryList} specified by the given {@link QueryListKey}.
     */
    public IQueryList getQueryList(QueryListKey listKey)
    {
        try
        {
            return internalGetQueryList(listKey);
        }
        catch (RequestException re)
        {
            LOGGER.error(String.format("Failed to get query list (listKey: %s)", listKey.name()), re);
            showExceptionFeedback(re);
            // After the error dialog, callers get an empty list for the key instead of null or an
            // exception.
            return emptyQueryList(listKey);
        }
    }

    /**
     * Checks if the given {@link IQueryListEntry} (or one matching by its definition) is in the
     * {@link IQueryList} specified by the given {@link QueryListKey}.
     *
     * @param listKey
     *            key for the requested query list.
     * @param queryListEntry
     *            the entry to search for in the list.
     *
     * @return <code>true</code> if the expression of the given {@link IQueryListEntry} is in the specified
     *         {@link IQueryList}&nbsp;- <code>false</code> otherwise.
     */
    public boolean isQueryInList(QueryListKey listKey, IQueryListEntry queryListEntry)
    {
        try
        {
            return internalIsQueryInList(listKey, queryListEntry);
        }
        catch (RequestException re)
        {
            LOGGER.error(String.format("Failed to check if query list contains entry (listKey: %s)", listKey.name()),
                    re);
            showExceptionFeedback(re);
            // Errors are reported and then treated as "not in list".
            return false;
        }
    }

    /**
     * Add the given {@link IQueryListEntry} objects to the query list specified by the given {@link QueryListKey}.
     *
     * @param listKey
     *            key for the list used to identify it.
     * @param queryListEntries
     *            list of {@link IQueryListEntry} - possibly empty.
     */
    public void addEntriesToQueryList(QueryListKey listKey, List<IQueryListEntry> queryListEntries)
    {
        try
        {
            internalAddEntriesToQueryList(listKey, queryListEntries);
        }
        catch (ListLimitExceededException lee)
        {
            // A limit overrun gets its own dialog, which shows the key's entry limit. Other
            // request errors fall through to the generic dialog.
            LOGGER.error(String.format("Failed to add query entries due to a exceeded list limit (listKey: %s)",
                    listKey.name()), lee);
            showAddFailedDueToListLimitFeedback(listKey);
        }
        catch (RequestException re)
        {
            LOGGER.error(String.format("Failed to add query entries (listKey: %s)", listKey.name()), re);
            showExceptionFeedback(re);
        }
    }

    /**
     * Removes the given {@link IQueryListEntry} objects from the query list specified by the given {@link QueryListKey}.
     *
     * @param listKey
     *            key for the list used to identify it.
     * @param queryListEntries
     *            list of {@link IQueryListEntry} to remove - possibly empty.
     */
    public void removeEntriesFromQueryList(QueryListKey listKey, List<IQueryListEntry> queryListEntries)
    {
        try
        {
            internalRemoveEntriesFromQueryList(listKey, queryListEntries);
        }
        catch (RequestException re)
        {
            LOGGER.error(String.format("Failed to remove query entries (listKey: %s)", listKey.name()), re);
            showExceptionFeedback(re);
        }
    }

    /**
     * Exports the given list of {@link IQueryListEntry} into an XML file specified with the given {@link Path}.
     *
     * @param exportTargetFilePath
     *            the {@link Path} to the target file to export the query list entries to.
     * @param queryListEntries
     *            the list entries to export.
     *
     * @return <code>true</code> if the export completed successfully&nbsp;- <code>false</code> otherwise.
     */
    public boolean exportEntriesToFile(Path exportTargetFilePath, List<IQueryListEntry> queryListEntries)
    {
        Path absolutePath = exportTargetFilePath.toAbsolutePath();
        try
        {
            internalExportEntriesToFile(absolutePath, queryListEntries);
            return true;
        }
        catch (XMLStreamException xse)
        {
            LOGGER.error("Failed to generate query list xml", xse);
            showExceptionFeedback(xse);
            return false;
        }
        catch (IOException ioe)
        {
            LOGGER.error(String.format("Failed to access export target file (filePath: %s)", absolutePath), ioe);
            // Display.getCurrent() is null off the UI thread, so this path requires being called
            // on the UI thread.
            SsyMessageDialog.openError(Display.getCurrent().getActiveShell(), //
                    MESSAGES.getStaticText("QueryListUIManager_Context"), //$NON-NLS-1$
                    MESSAGES.getStaticText("QueryListUIManager_ExportFailed_IOException"));
            return false;
        }
    }

    /**
     * Imports the {@link IQueryListEntry} stored in the XML file specified by the given {@link Path} to the query list
     * specified by the given {@link QueryListKey}.
     *
     * @param importSourceFilePath
     *            the {@link Path} to the xml file to import the query list entries from.
     * @param listKey
     *            the target query list to add entries to.
     *
     * @return <code>true</code> if the import completed successfully&nbsp;- <code>false</code> otherwise.
     */
    public boolean importEntriesFromFile(Path importSourceFilePath, QueryListKey listKey)
    {
        Path absolutePath = importSourceFilePath.toAbsolutePath();
        try
        {
            internalImportEntriesFromFile(absolutePath, listKey);
            return true;
        }
        catch (ListLimitExceededException lee)
        {
            LOGGER.error(String.format("Failed to add import entries due to a exceeded list limit (listKey: %s)",
                    listKey.name()), lee);
            showAddFailedDueToListLimitFeedback(listKey);
            return false;
        }
        catch (RequestException re)
        {
            LOGGER.error(String.format("Failed to import query entries (listKey: %s)", listKey.name()), re);
            showExceptionFeedback(re);
            return false;
        }
        catch (SAXException | ParserConfigurationException ex)
        {
            LOGGER.error(String.format("Failed to parse the query list source file (filePath: %s)", absolutePath), ex);
            showExceptionFeedback(ex);
            return false;
        }
        catch (IOException ioe)
        {
            LOGGER.error(String.format("Failed to access import source file (filePath: %s)", absolutePath), ioe);
            // The message includes the absolute path of the file that could not be read.
            SsyMessageDialog.openError(Display.getCurrent().getActiveShell(), //
                    MESSAGES.getStaticText("QueryListUIManager_Context"), //
                    MESSAGES.getStaticText("QueryListUIManager_ImportFailed_IOException", absolutePath.toString()));
            return false;
        }
    }

    /**
     * Clears the query list from the given {@link QueryListKey}.
     *
     * @param listKey
     *            identifies the list to clear.
     */
    public void clearQueryList(QueryListKey listKey)
    {
        try
        {
            internalClearQueryList(listKey);
        }
        catch (RequestException re)
        {
            LOGGER.error(String.format("Failed to clear query list (listKey: %s)", listKey.name()), re);
            showExceptionFeedback(re);
        }
    }

    /**
     * Returns the currently active search query.
     *
     * @return the currently active search query or <code>null</code> if there is none.
     */
    public IQueryListEntry getActiveSearchQuery()
    {
        return internalGetActiveSearchQuery();
    }

    /**
     * Executes the search query represented by the given {@link IQueryListEntry} in the {@link SearchModel}.
     *
     * @param queryListEntry
     *            the query to execute in the {@link SearchModel}.
     */
    public void executeQuery(IQueryListEntry queryListEntry)
    {
        internalExecuteQuery(queryListEntry);
    }

    /** Invalidate all caches of the given query list. */
    public void invalidateCaches(QueryListKey listKey)
    {
        // The custom cache is always dropped, whatever the key, and the save-search tester is
        // re-evaluated.
        m_queryListManager.invalidateQueryListCache(listKey);
        invalidateCustomQueryListCache(true);
    }

    /**
     * Gets the selected entries from a query list if the active workbench part is a
     * {@link AbstractQueryListView}, null otherwise.
     *
     * @return all selected entries from the corresponding query list or null if the active view is not a query list
     *         view.
     */
    public List<IQueryListEntry> getSelectedEntriesFromActiveQueryListView()
    {
        IWorkbenchPart activeWorkbenchPart = getActiveWorkbenchPart();
        // CustomQueryListView must be tested before AbstractQueryListView. If the order were
        // swapped, custom views would take the general branch and predefined entries would no
        // longer be filtered out.
        if (activeWorkbenchPart instanceof CustomQueryListView)
        {
            CustomQueryListView activeQueryListView = (CustomQueryListView) activeWorkbenchPart;
            return filterForNonPredefinedQueries(activeQueryListView.getSelectedListEntries());
        }
        else if (activeWorkbenchPart instanceof AbstractQueryListView)
        {
            AbstractQueryListView activeQueryListView = (AbstractQueryListView) activeWorkbenchPart;
            return activeQueryListView.getSelectedListEntries();
        }
        // null means the active part is not a query list view. This is distinct from an empty
        // selection.
        return null;
    }

    /**
     * Gets all entries from a query list if the active workbench part is a {@link AbstractQueryListView}, null
     * otherwise.
     *
     * @return all entries from the corresponding query list or null if the active view is not a query list view.
     */
    public List<IQueryListEntry> getAllEntriesFromActiveQueryListView()
    {
        try
        {
            IWorkbenchPart activeWorkbenchPart = getActiveWorkbenchPart();
            if (activeWorkbenchPart instanceof CustomQueryListView)
            {
                return filterForNonPredefinedQueries(
                        internalGetQueryList(QueryListKey.QUERYLIST_CUSTOM).getQueryListEntries());
            }
            else if (activeWorkbenchPart instanceof AbstractQueryListView)
            {
                return internalGetQueryList(QueryListKey.QUERYLIST_HISTORY).getQueryListEntries();
            }
            return null;
        }
        catch (RequestException re)
        {
            LOGGER.error("Failed to get queries from active view", re);
            showExceptionFeedback(re);
        }
        // Reached only after an error has been reported. The empty list keeps callers apart from
        // the null returned for a part that is not a list view.
        return Collections.emptyList();
    }

    /** {@inheritDoc} */
    @Override
    public void handleEvent(Event event)
    {
        String topic = event.getTopic();
        // The search model listener is attached only after login and removed again on restart or
        // exit, so search events are seen only while a session is active.
        if (topic.equals("com/prironix/edp/desktop/core/login"))
        {
            // adds as {@link IModelChangedListener} to the {@link SearchModel}
            SearchModel.getInstance().addSearchDefineCompletedListener(this);
        }
        else if (topic.equals("com/prironix/edp/desktop/core/prerestart")
                || topic.equals("com/prironix/edp/desktop/core/preexit"))
        {
            // The listener is removed first, so no search completing during shutdown can write to
            // the lists that are about to be cleared and invalidated.
            SearchModel.getInstance().removeSearchDefineCompletedListener(this);

            // if clear history is enabled the history query list will be cleared on
            // log out or application exit
            EDPSessionInfo activeSession = EDPSessionManager.getActiveSession();
            // History is cleared only for an initialized session and only when the user preference
            // asks for it.
            if (activeSession.isInitialized() && Activator.getInstance()
                    .getService(IEDPPreferenceStore.class).getClearSearchHistoryOnLogout())
            {
                try
                {
                    internalClearQueryList(QueryListKey.QUERYLIST_HISTORY);
                }
                catch (RequestException re)
                {
                    // Only logged. No dialog is shown while the application is restarting or
                    // exiting.
                    LOGGER.error("Failed to clear history query list on logout", re);
                }
            }

            // clears caches
            m_queryListManager.invalidateCaches();
            m_cachedActiveSearchQueryEntry = null;

            // false skips the UI re-evaluation, since the workbench is being shut down.
            invalidateCustomQueryListCache(false);
        }
    }

    /**
     * {@inheritDoc}
     * <p>
     * Currently this method only handles the {@link SearchChangedEvent}.
     */
    @Override
    public void modelChanged(ModelChangeEvent modelChangeEvent)
    {
        if (modelChangeEvent instanceof SearchChangedEvent)
        {
            SearchChangedEvent searchChangedEvent = (SearchChangedEvent) modelChangeEvent;
            // converts the searchChangedEvent to a query expression
            IQueryListEntry lastSearchQueryEntry = convertActiveSearchToQueryListEntry(searchChangedEvent);

            // if the query expression is null a new search is executed without any query data or
            // a new search is defined so no active search is available
            if (lastSearchQueryEntry == null)
            {
                m_cachedActiveSearchQueryEntry = null;
                return;
            }
            // every search that ran goes into the local query history as well
            QueryWorkflowManager.getInstance().queryExecuted(SearchView.getCurrentQueryDefinition());

            try
            {
                // updates the lastSearch query entry in the custom query expressions list
                // overrides the lastSearch query expression if the query definition already exists
                m_cachedActiveSearchQueryEntry = updateQueryListByLastSearchQueryEntry(QueryListKey.QUERYLIST_CUSTOM,
                        lastSearchQueryEntry, false);
                // updates the lastSearch query entry in the history query expressions list
                updateQueryListByLastSearchQueryEntry(QueryListKey.QUERYLIST_HISTORY, m_cachedActiveSearchQueryEntry,
                        true);
            }
            catch (ListLimitExceededException | RequestException e)
            {
                // Only logged. This runs after a search completes, so no dialog is shown for a
                // failed list update.
                LOGGER.error("Failed to update the query lists after the last search (query: "
                        + lastSearchQueryEntry.getQueryDefinition() + ")", e);
            }
        }
    }

    /**
     * The custom cache may be dropped from any thread. The drop and the UI re-evaluation it
     * triggers run on the display thread, either directly or through asyncExec.
     */
    @Override
    public void queryListChanged(QueryListKey changedQueryListKey)
    {
        if (changedQueryListKey == QueryListKey.QUERYLIST_CUSTOM)
        {
            if (Display.getDefault().getThread() == Thread.currentThread())
            {
                invalidateCustomQueryListCache(true);
            }
            else
            {
                Display.getDefault().asyncExec(() -> invalidateCustomQueryListCache(true));
            }
        }
    }

    /**
     * Updates the query list entries with the last search query entry depending on whether the last search query
     * definition already exists.
     * <p>
     * If the last search query definition already exists in the query list the corresponding entry will be updated
     * otherwise it will only be added to the list if <code>bAddIfNotExisting</code> is <code>true</code>.
     *
     * @param queryListKeyToUpdate
     *            the query list to update.
     * @param lastSearchQueryEntry
     *            the last search query entry to add or to update.
     * @param bAddIfNotExisting
     *            determines whether the last search query entry has to be added to the query list if it does not
     *            already exist.
     *
     * @return the query list entry for the last search - maybe an existing entry or the new one depending on
     *         <code>bAddIfNotExisting</code>.
     *
     * @throws ListLimitExceededException
     *             in case the configured entry limit will be exceeded.
     * @throws RequestException
     *             in case of update error.
     */
    private IQueryListEntry updateQueryListByLastSearchQueryEntry(QueryListKey queryListKeyToUpdate,
            IQueryListEntry lastSearchQueryEntry, boolean bAddIfNotExisting)
            throws ListLimitExceededException, RequestException
    {
        IQueryList queryList = internalGetQueryList(queryListKeyToUpdate);
        if (queryList == null)
        {
            return lastSearchQueryEntry;
        }

        IQueryListEntry queryListEntry = getExistingQueryListEntry(queryList.getQueryListEntries(),
                lastSearchQueryEntry);
        // With bAddIfNotExisting false, a query that is not already in the list is left out of it,
        // and the incoming entry is handed back as it is.
        if (!bAddIfNotExisting && (queryListEntry == null))
        {
            return lastSearchQueryEntry;
        }

        // queryListEntry is null here only when bAddIfNotExisting is true and no entry with the
        // same definition exists yet.
        QueryListEntry lastSearchQueryEntryToAdd = QueryListEntry.createUpdatedEntry(queryListEntry,
                lastSearchQueryEntry);
        internalAddEntriesToQueryList(queryListKeyToUpdate, List.of(lastSearchQueryEntryToAdd));
        return lastSearchQueryEntryToAdd;
    }

    /**
     * Returns the {@link IQueryListEntry} with an equal query definition within the given list.
     *
     * @param queryListEntries
     *            the list of query list entries the entry should be searched in. If the list is empty the value of
     *            <b>null</b> will be returned.
     * @param queryListEntryToFind
     *            the query list entry to find in the given list of query list entries by comparing their query
     *            definitions.
     *
     * @return the corresponding query list entry with equal query definition or <b>null</b> if there is no
     *         corresponding entry.
     */
    private IQueryListEntry getExistingQueryListEntry(List<IQueryListEntry> queryListEntries,
            IQueryListEntry queryListEntryToFind)
    {
        // The first entry with an equal definition wins. An empty list gives null.
        for (IQueryListEntry queryListEntry : queryListEntries)
        {
            if (queryListEntry.getQueryDefinition().equals(queryListEntryToFind.getQueryDefinition()))
            {
                return queryListEntry;
            }
        }
        return null;
    }

    /**
     * Gets the {@link IQueryList} specified by the given {@link QueryListKey}.
     *
     * @param listKey
     *            key for the requested query list.
     *
     * @return the {@link IQueryList} specified by the given {@link QueryListKey}.
     */
    private IQueryList internalGetQueryList(QueryListKey listKey) throws RequestException
    {
        switch (listKey)
        {
            // Custom lists go through the local merged cache. Every other key is read straight
            // from the manager.
            case QUERYLIST_CUSTOM:
                return getCachedCustomQueryList();
            default:
                return m_queryListManager.getList(EDPSessionManager.getActiveSession(), listKey);
        }
    }

    /**
     * Returns the {@link DisplayQueryDefinition} for the given query list entry.
     *
     * @param queryListEntry
     *            the entry to get the display query definition.
     *
     * @return the {@link DisplayQueryDefinition} for the given query list entry.
     */
    private DisplayQueryDefinition internalGetDisplayQueryDefinition(IQueryListEntry queryListEntry)
    {
        return DisplayQueryDefinition.generate(EDPSessionManager.getActiveSession(), queryListEntry);
    }

    /**
     * Workhorse method to check if a given {@link IQueryListEntry} exists in a {@link IQueryList} within the given
     * {@link QueryListKey}.
     *
     * @param listKey
     *            key for the requested query list.
     * @param queryListEntry
     *            the entry to search for in the list.
     *
     * @return <code>true</code> if the expression of the given {@link IQueryListEntry} is in the specified
     *         {@link IQueryList}&nbsp;- <code>false</code> otherwise.
     */
    private boolean internalIsQueryInList(QueryListKey listKey, IQueryListEntry queryListEntry) throws RequestException
    {
        IQueryList queryList = internalGetQueryList(listKey);
        for (IQueryListEntry currentEntry : queryList.getQueryListEntries())
        {
            // The match is exact string equality of the query definitions. No normalization is
            // applied.
            if (currentEntry.getQueryDefinition().equals(queryListEntry.getQueryDefinition()))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Workhorse method to add the given {@link IQueryListEntry} objects to the query list specified by the given
     * {@link QueryListKey}.
     *
     * @param listKey
     *            key for the list used to identify it.
     * @param queryListEntries
     *            list of {@link IQueryListEntry} - possibly empty.
     */
    private void internalAddEntriesToQueryList(QueryListKey listKey, List<IQueryListEntry> queryListEntries)
            throws ListLimitExceededException, RequestException
    {
        m_queryListManager.addEntriesToQueryList(EDPSessionManager.getActiveSession(), listKey, queryListEntries);
    }

    /**
     * Workhorse method to remove the given {@link IQueryListEntry} objects from the query list specified by the given
     * {@link QueryListKey}.
     *
     * @param listKey
     *            key for the list used to identify it.
     * @param queryListEntries
     *            list of {@link IQueryListEntry} to remove - possibly empty.
     */
    private void internalRemoveEntriesFromQueryList(QueryListKey listKey, List<IQueryListEntry> queryListEntries)
            throws RequestException
    {
        switch (listKey)
        {
            // Entries marked predefined are filtered out before the request, so an input made only
            // of predefined entries yields an empty removal list.
            case QUERYLIST_CUSTOM:
                // predefined queries are never removed
                List<IQueryListEntry> queryListEntriesToDelete = filterForNonPredefinedQueries(queryListEntries);
                m_queryListManager.removeEntriesFromQueryList(EDPSessionManager.getActiveSession(), listKey,
                        queryListEntriesToDelete);
                break;
            default:
                m_queryListManager.removeEntriesFromQueryList(EDPSessionManager.getActiveSession(), listKey,
                        queryListEntries);
        }
    }

    /**
     * Exports the given list of {@link IQueryListEntry} into an XML file specified by the given {@link Path}.
     *
     * @param exportTargetFilePath
     *            the {@link Path} to the target file to export the query list entries to.
     * @param queryListEntries
     *            the list entries to export.
     */
    private void internalExportEntriesToFile(Path exportTargetFilePath, List<IQueryListEntry> queryListEntries)
            throws XMLStreamException, IOException
    {
        QueryListXmlComposer queryListExportXMLSerializer = new QueryListXmlComposer(
                EDPSessionManager.getActiveSession());
        // As the document and descriptor list exports do: the default export folder may not exist yet.
        Files.createDirectories(exportTargetFilePath.getParent());
        queryListExportXMLSerializer.serializeEntriesToFile(exportTargetFilePath, queryListEntries);
    }

    /**
     * Imports the query list entries from the given XML file {@link Path} to the query list specified by the given
     * {@link QueryListKey}.
     *
     * @param importSourceFilePath
     *            the XML file {@link Path} to import the query list entries from.
     * @param listKey
     *            the target query list to add the entries to.
     */
    private void internalImportEntriesFromFile(Path importSourceFilePath, QueryListKey listKey)
            throws ListLimitExceededException, RequestException, SAXException, ParserConfigurationException, IOException
    {
        QueryListXmlParser queryListXmlParser = new QueryListXmlParser(EDPSessionManager.getActiveSession());
        List<IQueryListEntry> parsedQueryListEntriesFromXml = queryListXmlParser
                .parseEntriesFromFile(importSourceFilePath);

        // the parsed query list entries have no references to the ones stored on the server
        // so the existing history and custom entries are mapped by their query definition

        Map<String, IQueryListEntry> importedEntries = new HashMap<>();
        IQueryList queryListHistory = internalGetQueryList(QueryListKey.QUERYLIST_HISTORY);
        if (queryListHistory != null)
        {
            queryListHistory.getQueryListEntries() //
                    .forEach(historyEntry -> importedEntries.put(historyEntry.getQueryDefinition(), historyEntry));
        }

        IQueryList queryListCustom = internalGetQueryList(QueryListKey.QUERYLIST_CUSTOM);
        if (queryListCustom != null)
        {
            queryListCustom.getQueryListEntries() //
                    .forEach(customEntry -> importedEntries.put(customEntry.getQueryDefinition(), customEntry));
        }

        // now iterating over all parsed query list entries to check if they have
        // corresponding existing entries and taking them as they are if they do not

        List<IQueryListEntry> updatedQueryEntriesForImport = new ArrayList<>();
        IQueryListEntry parsedQueryListEntryWithExistingReference;
        for (IQueryListEntry parsedQueryListEntry : parsedQueryListEntriesFromXml)
        {
            parsedQueryListEntryWithExistingReference = importedEntries.get(parsedQueryListEntry.getQueryDefinition());
            // A parsed query with no existing counterpart is imported exactly as read from the
            // file.
            if (parsedQueryListEntryWithExistingReference == null)
            {
                updatedQueryEntriesForImport.add(parsedQueryListEntry);
                continue;
            }
            // the parsed query list entry and the existing one from the
            // server will be merged

            QueryListEntry queryListEntry = QueryListEntry.createUpdatedEntry(parsedQueryListEntry,
                    parsedQueryListEntryWithExistingReference);
            updatedQueryEntriesForImport.add(queryListEntry);
        }

        // All entries go in a single call. A ListLimitExceededException therefore aborts the whole
        // import. Parsed duplicates are not removed here.
        internalAddEntriesToQueryList(listKey, updatedQueryEntriesForImport);
    }

    /**
     * Clears the query list specified by the given {@link QueryListKey}.
     *
     * @param listKey
     *            identifies the list to clear.
     */
    private void internalClearQueryList(QueryListKey listKey) throws RequestException
    {
        switch (listKey)
        {
            // The custom list is "cleared" by removing its non-predefined entries only. The merged
            // cache is used, so entries that exist only as named queries are filtered out and
            // stay.
            case QUERYLIST_CUSTOM:
                internalRemoveEntriesFromQueryList(listKey, getCachedCustomQueryList().getQueryListEntries());
                break;
            default:
                m_queryListManager.clearQueryList(EDPSessionManager.getActiveSession(), listKey);
        }
    }

    /**
     * Returns the currently active search query.
     *
     * @return the cached active search query or <code>null</code> if there is none.
     */
    private IQueryListEntry internalGetActiveSearchQuery()
    {
        return m_cachedActiveSearchQueryEntry;
    }

    /**
     * Executes the search query represented by the given {@link IQueryListEntry} in the {@link SearchModel}.
     *
     * @param queryListEntry
     *            the query to execute in the {@link SearchModel}.
     */
    private void internalExecuteQuery(IQueryListEntry queryListEntry)
    {
        SearchModel.getInstance().setQuery(QueryElement
                .parseQueryDefinition(EDPSessionManager.getActiveSession(), queryListEntry.getQueryDefinition()));
    }

    private void showAddFailedDueToListLimitFeedback(QueryListKey listKey)
    {
        // The dialog argument is the entry limit configured on the key.
        SsyMessageDialog.openError(Display.getDefault().getActiveShell(), //
                MESSAGES.getStaticText("QueryListUIManager_Context"), //$NON-NLS-1$
                MESSAGES.getStaticText("QueryListUIManager_AddDocListEntriesLimitReached", listKey.getEntryLimit()));
    }

    private void showExceptionFeedback(Exception e)
    {
        // The dialog shows the exception's localized message inside a generic error text.
        SsyMessageDialog.openError(Display.getDefault().getActiveShell(), //
                MESSAGES.getStaticText("QueryListUIManager_Context"), //$NON-NLS-1$
                MESSAGES.getStaticText("QueryListUIManager_UnexpectedErrorOccured", e.getLocalizedMessage()));
    }

    /**
     * A null field means the merged custom list is invalid and is rebuilt on the next access.
     */
    private IQueryList getCachedCustomQueryList() throws RequestException
    {
        if (m_cachedCustomQueryList == null)
        {
            m_cachedCustomQueryList = getMergeOfCustomQueriesWithAdministrativeQueries();
        }
        return m_cachedCustomQueryList;
    }

    private void invalidateCustomQueryListCache(boolean bUpdateUi)
    {
        m_cachedCustomQueryList = null;
        // requests a re-evaluation of the property tester for saving the active search
        if (bUpdateUi)
        {
            // The evaluation service lookup may return null, in which case only the cache is
            // cleared.
            IEvaluationService evaluationService = PlatformUI.getWorkbench().getService(IEvaluationService.class);
            if (evaluationService != null)
            {
                evaluationService.requestEvaluation(
                        "com.prironix.edp.desktop.worklists.ui.CanSaveActiveSearchTester.test");
            }
        }
    }

    /**
     * The server's custom list and the session's named queries are merged by query definition. The
     * result order follows the HashMap and is not the server order.
     */
    private IQueryList getMergeOfCustomQueriesWithAdministrativeQueries() throws RequestException
    {
        QueryListKey listKey = QueryListKey.QUERYLIST_CUSTOM;
        EDPSessionInfo sessionInfo = EDPSessionManager.getActiveSession();

        IQueryList customQueryList = m_queryListManager.getList(sessionInfo, listKey);

        // map all the custom queries by their query definition
        Map<String, IQueryListEntry> allQueryListEntries = new HashMap<>();
        // If two custom entries share a definition, the later one replaces the earlier one in the
        // map, so only one survives the merge.
        for (IQueryListEntry queryListEntry : customQueryList.getQueryListEntries())
        {
            allQueryListEntries.put(queryListEntry.getQueryDefinition(), queryListEntry);
        }

        Set<ClientNamedQueryInfo> clientNamedQueryInfos = sessionInfo.getNamedQueryInfos();
        for (ClientNamedQueryInfo namedQueryInfo : clientNamedQueryInfos)
        {
            IQueryListEntry adminQueryListEntry = convertAdminQuerytoQueryListEntry(sessionInfo, namedQueryInfo);
            IQueryListEntry customQueryListEntry = allQueryListEntries.get(adminQueryListEntry.getQueryDefinition());
            // A named query with no custom counterpart is added as its own entry.
            if (customQueryListEntry == null)
            {
                allQueryListEntries.put(adminQueryListEntry.getQueryDefinition(), adminQueryListEntry);
                continue;
            }

            // in case when both entries exists, the existing one will be updated
            // with the corresponding admin queries data
            customQueryListEntry.setName(adminQueryListEntry.getName());
            customQueryListEntry.setPredefined(adminQueryListEntry.isPredefined());
        }

        // Subject name and last modification are taken from the server's custom list. Only the
        // entries are merged.
        return new QueryList(listKey, customQueryList.getSubjectName(), customQueryList.getLastModification(),
                allQueryListEntries.values());
    }

    /**
     * Converts the given {@link SearchChangedEvent} into an {@link IQueryListEntry}.
     * <p>
     * The query definition of the entry will be generated by {@link QueryElement#composeQueryDefinition(List)} for all
     * {@link QueryElement} of the search. The name will be generated by
     * {@link DisplayQueryDefinition#generate(List)} for the complete query.
     *
     * @param searchChangeEvent
     *            the {@link SearchChangedEvent} to convert.
     *
     * @return an {@link IQueryListEntry} that holds the data of the given {@link SearchChangedEvent} if there are any
     *         elements in it - {@code null} otherwise.
     */
    private IQueryListEntry convertActiveSearchToQueryListEntry(SearchChangedEvent searchChangeEvent)
    {
        // An empty element list yields null, which modelChanged treats as "no active search".
        List<QueryElement> queryElements = searchChangeEvent.getQueryElements();
        if (queryElements.isEmpty())
        {
            return null;
        }
        String strQueryDefinition = QueryElement.composeQueryDefinition(queryElements);
        String strName = DisplayQueryDefinition.generate(queryElements).toString();
        // The search time and total hit count of the event are stored on the entry.
        return new QueryListEntry(strQueryDefinition, strName, Date.from(searchChangeEvent.getSearchTime()),
                searchChangeEvent.getTotalHits());
    }

    /**
     * The entry's name is the named query's label, and its definition is composed from the query
     * elements resolved against the session.
     */
    private IQueryListEntry convertAdminQuerytoQueryListEntry(EDPSessionInfo activeSession,
            ClientNamedQueryInfo currentNamedQuery)
    {
        String strQueryDefinition = QueryElement
                .composeQueryDefinition(currentNamedQuery.toQueryElements(activeSession));
        return new QueryListEntry(strQueryDefinition, currentNamedQuery.getLabel(), true);
    }

    /**
     * Needs the UI thread and an active window and page. Off the UI thread,
     * getActiveWorkbenchWindow returns null.
     */
    private IWorkbenchPart getActiveWorkbenchPart()
    {
        return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart();
    }

    /**
     * @param queryListEntries
     *            the entries to filter.
     * @return a new list containing only the entries that are not predefined.
     */
    private List<IQueryListEntry> filterForNonPredefinedQueries(List<IQueryListEntry> queryListEntries)
    {
        List<IQueryListEntry> nonPredefinedQueries = new ArrayList<>();
        for (IQueryListEntry currentQueryListEntry : queryListEntries)
        {
            if (!currentQueryListEntry.isPredefined())
            {
                nonPredefinedQueries.add(currentQueryListEntry);
            }
        }

        return nonPredefinedQueries;
    }

    /**
     * A local placeholder list, stamped with the current user and time, for use when the server
     * request fails.
     */
    private IQueryList emptyQueryList(QueryListKey listKey)
    {
        return new QueryList(listKey, EDPSessionManager.getActiveSession().getUserID(), new Date(),
                Collections.emptyList());
    }
}
