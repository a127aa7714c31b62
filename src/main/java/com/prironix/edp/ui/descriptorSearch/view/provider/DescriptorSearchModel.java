/*
 * Keeps the single shared state behind the descriptor search view: the selected index, the text,
 * reference-count and status filters, and a cache of result rows that fills as rows are read. Each
 * setter that changes a value calls handleListChanged. That method clears the cache, loads the
 * first page of up to 200 rows with the total count, and notifies listeners with a
 * DescriptorListChangedEvent. Rows past the cached pages are fetched on demand through
 * getDescriptor. State changes go to the server through SetDescriptorStatusRequest and then reload
 * the list, and two export methods write rows as CSV.
 */
package com.prironix.edp.ui.descriptorSearch.view.provider;

import com.prironix.edp.clientsession.requests.EdpsRequester;
import com.prironix.edp.clientsession.requests.implementations.descriptors.Descriptor;
import com.prironix.edp.clientsession.requests.implementations.descriptors.DescriptorStatus;
import com.prironix.edp.clientsession.requests.implementations.descriptors.GetDescriptorsRequest;
import com.prironix.edp.clientsession.requests.implementations.restapi.indexes.SetDescriptorStatusRequest;
import com.prironix.edp.clientsession.session.EDPSessionInfo;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.common.IModelChangedListener;
import com.prironix.edp.commons.common.ModelChangeEvent;
import com.prironix.edp.commons.edd.common.AbstractNotifyingModel;
import com.prironix.edp.commons.search.ClientIndexInfo;
import com.prironix.edp.commons.search.IndexPolicy;
import com.prironix.edp.commons.search.QueryElement;
import com.prironix.edp.ui.descriptorSearch.DescriptorSearchMessages;
import com.prironix.edp.ui.osgi.EventBrokerManager;
import com.prironix.edp.ui.search.model.SearchModel;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVPrinter;
import org.eclipse.core.runtime.IProgressMonitor;
import org.osgi.framework.ServiceRegistration;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventHandler;

/**
 * Acts both as an OSGi event handler for the restart topic and as a listener on the shared
 * SearchModel, and resetModel releases both.
 */
@SuppressWarnings("restriction")
public class DescriptorSearchModel extends AbstractNotifyingModel implements EventHandler, IModelChangedListener
{
    /**
     * Appended to the text filter before each query unless it is already there, so an empty filter
     * is sent as "*".
     */
    private static final String TRUNCATOR = "*";
    /**
     * Marks an open reference-count bound: a min or max of -1 means that side is not limited.
     */
    public static final int UNDEFINED_REFERENCE_COUNT = -1;

    /**
     * Key under which listeners register for the reload notifications sent by handleListChanged.
     */
    public static final String EVENT_DESCRIPTOR_LIST_CHANGED = "descritorModel.descriptorListChanged";

    /**
     * Page size for each GetDescriptorsRequest, so one request returns at most this many rows.
     */
    public static final int DESCRIPTOR_LIST_LIMIT = 200;

    private ClientIndexInfo m_SelectedIndex = null;
    private String m_strDescTextFilter = "";
    /**
     * Lower and upper reference-count bounds sent with each query; setRefCountFilter always sets
     * them as a pair.
     */
    private int m_iMinRefCount = -1;
    private int m_iMaxRefCount = -1;
    private DescriptorStatus m_DescStatus = DescriptorStatus.ALL;

    /**
     * Created by getInstance on first use and cleared by resetModel, so the next call builds a
     * fresh model.
     */
    private static DescriptorSearchModel s_instance;

    /**
     * Cache of rows keyed by their 0-based position in the result list; it fills page by page and
     * only handleListChanged empties it.
     */
    private final HashMap<Integer, Descriptor> m_descriptors = new HashMap<>();
    /**
     * Total number of matching rows. Only a request that starts at position 1 updates it, or it is
     * set to 0 when no index is selected.
     */
    private int m_iCount;
    /**
     * Kept so resetModel can unsubscribe from the restart topic.
     */
    private final ServiceRegistration<?> m_RestartEventRegistration;

    private DescriptorSearchModel()
    {
        // Restart events are delivered to handleEvent, which tears this instance down.
        m_RestartEventRegistration = EventBrokerManager.getInstance().getEventBroker().subscribe("com/prironix/edp/desktop/core/restart", this);

        // Search changes arrive in modelChanged and reload the list, because in improved search
        // mode the queries include the search's query elements.
        SearchModel.getInstance().addSearchChangedListener(this);
    }

    /**
     * Returns false without sending a request when the session lacks the state-management
     * privilege; otherwise returns whether the update and reload succeeded.
     */
    public boolean acceptDescriptors(ClientIndexInfo index, Set<String> descriptors)
    {
        if (EDPSessionManager.getActiveSession().hasPrivilege("system.dm.ManageDescriptorStates"))
        {
            return setDescriptorStates(index, descriptors, DescriptorStatus.ACCEPTED);
        }
        else
        {
            return false;
        }
    }

    /**
     * Same privilege check as acceptDescriptors, but marks the given names REJECTED.
     */
    public boolean rejectDescriptors(ClientIndexInfo index, Set<String> descriptors)
    {
        if (EDPSessionManager.getActiveSession().hasPrivilege("system.dm.ManageDescriptorStates"))
        {
            return setDescriptorStates(index, descriptors, DescriptorStatus.REJECTED);
        }
        else
        {
            return false;
        }
    }

    /**
     * Resetting means setting the state back to NEW.
     */
    public boolean resetDescriptorStates(ClientIndexInfo index, Set<String> descriptors)
    {
        if (EDPSessionManager.getActiveSession().hasPrivilege("system.dm.ManageDescriptorStates"))
        {
            return setDescriptorStates(index, descriptors, DescriptorStatus.NEW);
        }
        else
        {
            return false;
        }
    }

    /**
     * Applies to every row of the current filtered list in the selected index; getAllDescriptors
     * may send more page requests to collect rows that are not cached yet.
     */
    public boolean acceptAllDescriptors()
    {
        if (EDPSessionManager.getActiveSession().hasPrivilege("system.dm.ManageDescriptorStates"))
        {
            return setDescriptorStates(m_SelectedIndex, getAllDescriptors(), DescriptorStatus.ACCEPTED);
        }
        else
        {
            return false;
        }
    }

    public boolean rejectAllDescriptors()
    {
        if (EDPSessionManager.getActiveSession().hasPrivilege("system.dm.ManageDescriptorStates"))
        {
            return setDescriptorStates(m_SelectedIndex, getAllDescriptors(), DescriptorStatus.REJECTED);
        }
        else
        {
            return false;
        }
    }

    public boolean resetAllDescriptors()
    {
        if (EDPSessionManager.getActiveSession().hasPrivilege("system.dm.ManageDescriptorStates"))
        {
            return setDescriptorStates(m_SelectedIndex, getAllDescriptors(), DescriptorStatus.NEW);
        }
        else
        {
            return false;
        }
    }

    /**
     * Walks positions 0 to m_iCount - 1 through getDescriptor, so pages that are not cached are
     * fetched. For example, with 450 rows and only the first page cached, reading position 200
     * loads the page from server position 180 into keys 179 to 378. Null rows are skipped and the
     * set drops duplicate names.
     */
    private Set<String> getAllDescriptors()
    {
        Set<String> descs = new HashSet<>();
        for (int i = 0; i < m_iCount; i++)
        {
            Descriptor desc = getDescriptor(i);
            if (desc != null)
            {
                descs.add(desc.getDescriptor());
            }
        }
        return descs;
    }

    /**
     * The request takes three name sets, filled by NEW, ACCEPTED and REJECTED in that order, and
     * only the slot for the target state is used. Any other status, such as ALL, throws before a
     * request is built, outside the try block.
     */
    private boolean setDescriptorStates(ClientIndexInfo index, Set<String> descriptors, DescriptorStatus descStatus)
    {
        EDPSessionInfo sessionInfo = EDPSessionManager.getActiveSession();
        SetDescriptorStatusRequest req;
        if (descStatus == DescriptorStatus.NEW)
        {
            req = new SetDescriptorStatusRequest(sessionInfo, index.getKey(), descriptors, null, null);
        }
        else if (descStatus == DescriptorStatus.ACCEPTED)
        {
            req = new SetDescriptorStatusRequest(sessionInfo, index.getKey(), null, descriptors, null);
        }
        else if (descStatus == DescriptorStatus.REJECTED)
        {
            req = new SetDescriptorStatusRequest(sessionInfo, index.getKey(), null, null, descriptors);
        }
        else
        {
            throw new IllegalArgumentException("Desc state " + descStatus.name() + " not supported");
        }

        // An exception from the request or from the reload is swallowed and reported as false; the
        // list reloads only after a successful run.
        try
        {
            req.run();
            handleListChanged();
            return true;
        }
        catch (Exception e)
        {
            return false;
        }
    }

    public void setSelectedIndex(ClientIndexInfo selectedIndex)
    {
        // Choosing the same index again does nothing. When no index is selected, every call
        // reloads, including a call with null.
        if ((m_SelectedIndex != null) && m_SelectedIndex.equals(selectedIndex))
        {
            return; // nothing to do
        }
        m_SelectedIndex = selectedIndex;
        handleListChanged();
    }

    public void setDescTextFilter(String strDescTextFilter)
    {
        // The comparison ignores case, so changing only the letter case of the filter does not
        // reload the list.
        if ((m_strDescTextFilter != null) && m_strDescTextFilter.equalsIgnoreCase(strDescTextFilter))
        {
            return; // nothing to do
        }
        m_strDescTextFilter = strDescTextFilter;
        handleListChanged();
    }

    /**
     * Maps each entry to a min/max pair, with -1 meaning open: ZERO gives 0..0, FIVE_OR_LESS gives
     * -1..5 and TWO_OR_MORE gives 2..-1. The list reloads only when the pair actually changes.
     */
    public void setRefCountFilter(DescriptorReferenceCounterFilterEntry refCountFilter)
    {
        switch (refCountFilter)
        {
            case ALL:
                if ((m_iMinRefCount != UNDEFINED_REFERENCE_COUNT) || (m_iMaxRefCount != UNDEFINED_REFERENCE_COUNT))
                {
                    m_iMinRefCount = -1;
                    m_iMaxRefCount = -1;
                    handleListChanged();
                }
                break;
            case ZERO:
                if ((m_iMinRefCount != 0) || (m_iMaxRefCount != 0))
                {
                    m_iMinRefCount = 0;
                    m_iMaxRefCount = 0;
                    handleListChanged();
                }
                break;
            case ONE:
                if ((m_iMinRefCount != 1) || (m_iMaxRefCount != 1))
                {
                    m_iMinRefCount = 1;
                    m_iMaxRefCount = 1;
                    handleListChanged();
                }
                break;
            case FIVE_OR_LESS:
                if ((m_iMinRefCount != UNDEFINED_REFERENCE_COUNT) || (m_iMaxRefCount != 5))
                {
                    m_iMinRefCount = -1;
                    m_iMaxRefCount = 5;
                    handleListChanged();
                }
                break;
            case TEN_OR_LESS:
                if ((m_iMinRefCount != UNDEFINED_REFERENCE_COUNT) || (m_iMaxRefCount != 10))
                {
                    m_iMinRefCount = -1;
                    m_iMaxRefCount = 10;
                    handleListChanged();
                }
                break;
            case TWO_OR_MORE:
                if ((m_iMinRefCount != 2) || (m_iMaxRefCount != UNDEFINED_REFERENCE_COUNT))
                {
                    m_iMinRefCount = 2;
                    m_iMaxRefCount = -1;
                    handleListChanged();
                }
                break;
            // Reached only by constants not listed above, which are handled the same way as ALL.
            default:
                if ((m_iMinRefCount != UNDEFINED_REFERENCE_COUNT) || (m_iMaxRefCount != UNDEFINED_REFERENCE_COUNT))
                {
                    m_iMinRefCount = -1;
                    m_iMaxRefCount = -1;
                    handleListChanged();
                }
                break;
        }
    }

    public void setDescriptorState(DescriptorStatus descStatus)
    {
        // The reload is skipped when the status is unchanged.
        if (m_DescStatus == descStatus)
        {
            return;
        }
        m_DescStatus = descStatus;
        handleListChanged();
    }

    public void refresh()
    {
        handleListChanged();
    }

    /**
     * Clears the cache first so rows from earlier filters are not served. It then reloads the
     * first page, which also refreshes m_iCount before listeners read it from the event.
     */
    private void handleListChanged()
    {
        m_descriptors.clear();
        getDescriptors(1);
        notifyListeners(EVENT_DESCRIPTOR_LIST_CHANGED, new DescriptorListChangedEvent(m_iCount));
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public synchronized static DescriptorSearchModel getInstance()
    {
        if (s_instance == null)
        {
            s_instance = new DescriptorSearchModel();
        }
        return s_instance;
    }

    /**
     * Starts the page 20 positions before the requested row so that rows just above it are cached
     * too. Server positions start at 1 and cache keys at 0, so keys are shifted down by one.
     * Example: iIndex 250 requests from position 230 and fills keys 229 to at most 428, which
     * covers key 250.
     */
    private void getDescriptors(int iIndex)
    {
        int iStartIndex = Math.max(iIndex - 20, 1);

        List<Descriptor> descriptors = new ArrayList<>();
        getDescriptorsCore(iStartIndex, descriptors);

        int icurIndex = iStartIndex - 1;
        for (Descriptor desc : descriptors)
        {
            m_descriptors.put(Integer.valueOf(icurIndex++), desc);
        }
    }

    private void getDescriptorsCore(int iIndex, List<Descriptor> descriptors)
    {
        int iStartIndex = Math.max(iIndex, 1);
        if (m_SelectedIndex != null)
        {
            // Only a request starting at position 1 asks for the total, so loading later pages
            // leaves m_iCount as it was.
            boolean bNeedCount = (iIndex == 1);
            GetDescriptorsRequest req =
                syncSendRequest(m_SelectedIndex, getSearchTextFilter(), m_iMinRefCount, m_iMaxRefCount, m_DescStatus,
                    iStartIndex, DESCRIPTOR_LIST_LIMIT, bNeedCount);
            if (bNeedCount)
            {
                m_iCount = req.getCount();
            }
            descriptors.addAll(req.getDescriptors());
        }
        else
        {
            // Without a selected index no request is sent and the count drops to 0, so readers see
            // an empty list.
            m_iCount = 0;
        }
    }

    /**
     * Writes every row of the current filtered list, fetching pages that are not cached through
     * getDescriptor. A target with no parent, such as a bare relative file name, is rejected.
     * Missing directories are created and an existing file is overwritten.
     */
    public void exportDescriptorList(Path targetFile, Charset encoding, CSVFormat csvFormat, boolean bExportIndex, boolean bExportDescriptor,
                                     boolean bExportRefCount, boolean bExportDescStatus,
                                     IProgressMonitor progressMonitor) throws IOException
    {
        Path exportDirectory = targetFile.getParent();
        if (exportDirectory == null)
        {
            throw new IllegalArgumentException("Export path does not have a valid directory: " + targetFile.toString());
        }
        Files.createDirectories(exportDirectory);

        // Total work equals the row count. worked(50) is reported at rows 0, 50, 100 and so on, so
        // 120 rows report 150 units.
        progressMonitor.beginTask(DescriptorSearchMessages.getInstance().getStaticText("DescriptorSearchModel_ExportDescriptors_Label"),
                                  getDescriptorCount());
        try (
            OutputStream os = Files.newOutputStream(targetFile, StandardOpenOption.CREATE, StandardOpenOption.WRITE, StandardOpenOption.TRUNCATE_EXISTING);
            CSVPrinter csvPrinter = new CSVPrinter(new PrintStream(os, false, encoding), csvFormat);
        )
        {
            for (int i = 0; i < m_iCount; i++)
            {
                // On cancel the method returns with the rows written so far, and the try block
                // still closes the file.
                if (progressMonitor.isCanceled())
                {
                    // User canceled export, abort!
                    return;
                }
                // Write one descriptor record to CSV
                Descriptor desc = getDescriptor(i);
                if (desc != null)
                {
                    writeDescriptor(csvPrinter, desc, bExportIndex, bExportDescriptor, bExportRefCount, bExportDescStatus);
                }
                if (i % 50 == 0)
                {
                    progressMonitor.worked(50);
                }
            }
        }
        progressMonitor.done();
    }

    /**
     * Writes exactly the given rows, with no progress reporting or cancel check. Directory and
     * overwrite handling match the other export.
     */
    public void exportDescriptorList(List<Descriptor> descriptors, Path targetFile, Charset encoding, CSVFormat csvFormat, boolean bExportIndex,
                                     boolean bExportDescriptor, boolean bExportRefCount, boolean bExportDescStatus) throws IOException
    {
        Path exportDirectory = targetFile.getParent();
        if (exportDirectory == null)
        {
            throw new IllegalArgumentException("Export path does not have a valid directory: " + targetFile.toString());
        }
        Files.createDirectories(exportDirectory);

        try (
            OutputStream os = Files.newOutputStream(targetFile, StandardOpenOption.CREATE, StandardOpenOption.WRITE, StandardOpenOption.TRUNCATE_EXISTING);
            CSVPrinter csvPrinter = new CSVPrinter(new PrintStream(os, false, encoding), csvFormat);
        )
        {
            for (Descriptor desc : descriptors)
            {
                writeDescriptor(csvPrinter, desc, bExportIndex, bExportDescriptor, bExportRefCount, bExportDescStatus);
            }
        }
    }

    /**
     * Prints only the selected columns, always in the order index key, descriptor, reference
     * count, status, and println ends the record. The index column comes from the selected index,
     * not from the row.
     */
    private void writeDescriptor(CSVPrinter csvPrinter, Descriptor desc, boolean bExportIndex, boolean bExportDescriptor, boolean bExportRefCount,
                                 boolean bExportDescStatus) throws IOException
    {
        if (bExportIndex)
        {
            csvPrinter.print(m_SelectedIndex.getKey());
        }
        if (bExportDescriptor)
        {
            csvPrinter.print(desc.getDescriptor());
        }
        if (bExportRefCount)
        {
            csvPrinter.print(desc.getRefCount());
        }
        if (bExportDescStatus)
        {
            csvPrinter.print(desc.getStatus().name());
        }

        csvPrinter.println();
    }

    /**
     * Turns the filter into a prefix match; for example "abc" becomes "abc*", while "abc*" is sent
     * unchanged.
     */
    private String getSearchTextFilter()
    {
        if (m_strDescTextFilter.endsWith(TRUNCATOR))
        {
            return m_strDescTextFilter;
        }
        else
        {
            return m_strDescTextFilter + TRUNCATOR;
        }
    }

    /**
     * Blocks until the request has been sent, then returns it so callers read getCount and
     * getDescriptors from it. The search's query elements are included only in improved search
     * mode; otherwise null is passed.
     */
    private GetDescriptorsRequest syncSendRequest(ClientIndexInfo selectedIndex, String strDescTextFilter, int iMinRefCount, int iMaxRefCount,
                                                  DescriptorStatus descStatus, int iStartIndex, int iLimit, boolean bNeedCount)
    {
        EDPSessionInfo sessionInfo = EDPSessionManager.getActiveSession();

        List<QueryElement> queryElements = null;
        if (SearchModel.getInstance().isImprovedSearch())
        {
            queryElements = SearchModel.getInstance().getQueryElements();
        }

        GetDescriptorsRequest req =
            new GetDescriptorsRequest(sessionInfo, queryElements, selectedIndex, strDescTextFilter, iMinRefCount, iMaxRefCount, descStatus, iStartIndex, iLimit,
                                      bNeedCount);

        EdpsRequester<GetDescriptorsRequest> requester = new EdpsRequester<>();
        requester.syncSendRequest(req);

        return req;
    }

    /**
     * Serves the row from the cache and loads the surrounding page on a miss. Returns null if the
     * row is still missing, for example past the end of the results.
     */
    public Descriptor getDescriptor(int iIndex)
    {
        Descriptor desc = m_descriptors.get(Integer.valueOf(iIndex));
        if (desc == null)
        {
            getDescriptors(iIndex);

            desc = m_descriptors.get(Integer.valueOf(iIndex));
        }
        return desc;
    }

    public int getDescriptorCount()
    {
        return m_iCount;
    }

    /**
     * Removes both subscriptions and drops the singleton, so the next getInstance builds a new
     * model with empty filters.
     */
    public void resetModel()
    {
        SearchModel.getInstance().removeSearchChangedListener(this);
        m_RestartEventRegistration.unregister();

        resetInstance();
    }

    private static void resetInstance()
    {
        s_instance = null;
    }

    @Override
    public void handleEvent(Event event)
    {
        // Events on other topics are ignored.
        if (event.getTopic().equals("com/prironix/edp/desktop/core/restart"))
        {
            resetModel();
        }
    }

    @Override
    public void modelChanged(ModelChangeEvent evt)
    {
        // Search changes only matter once an index is selected.
        if (m_SelectedIndex != null)
        {
            handleListChanged();
        }
    }

    /**
     * Resets every filter except the selected index, then reloads whether or not anything changed.
     */
    public void clearFilterSettings()
    {
        m_strDescTextFilter = "";
        m_DescStatus = DescriptorStatus.ALL;
        m_iMinRefCount = -1;
        m_iMaxRefCount = -1;
        handleListChanged();
    }

    public boolean isFilterActive()
    {
        // Whitespace-only text counts as no text filter here.
        if (m_strDescTextFilter.isBlank() && (m_DescStatus == DescriptorStatus.ALL) && (m_iMinRefCount == -1) && (m_iMaxRefCount == -1))
        {
            // A filter is off, if all fields are inactive
            return false;
        }
        else
        {
            return true;
        }
    }

    public boolean isDescriptorSearchAvailable()
    {
        if (m_SelectedIndex != null)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * True only when an index is selected and its policy is anything other than isFree.
     */
    public boolean isCurrentIndexControlled()
    {
        if (m_SelectedIndex == null)
        {
            return false;
        }
        if (m_SelectedIndex.getIndexPolicy() != IndexPolicy.isFree)
        {
            return true;
        }
        else
        {
            return false;
        }
    }
}
