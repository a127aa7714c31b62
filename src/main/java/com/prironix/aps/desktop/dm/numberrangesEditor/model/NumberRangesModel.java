/*
 * Keeps a client-side snapshot of the number ranges loaded through the accessor, in two views: a
 * name-keyed map for lookup and a name-sorted set for listing. Every save or delete goes to the
 * accessor first, then reloads both views and resets the active session's number range cache. If
 * loading fails, the error is logged and both views stay empty.
 */
package com.prironix.aps.desktop.dm.numberrangesEditor.model;

import com.prironix.aps.desktop.dm.numberrangesEditor.presenter.NumberRangeComparator;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.numberranges.INumberRange;
import com.prironix.edp.commons.numberranges.INumberRangeAccessor;
import com.prironix.edp.commons.numberranges.RequestNumberRangeAccessor;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class NumberRangesModel
{
    private static final Logger LOGGER = LogManager.getLogger(NumberRangesModel.class);

    private final INumberRangeAccessor m_NmbrRangeAccessor;
    private final Map<String, INumberRange> m_NmbrRangesLookup;
    /**
     * Sorted by name ignoring case, so this set treats two ranges whose names differ only in case
     * as equal and keeps only the first one added.
     */
    private final SortedSet<INumberRange> m_NmbrRanges;

    public NumberRangesModel(RequestNumberRangeAccessor nmbrRangeaccessor)
    {
        m_NmbrRangeAccessor = nmbrRangeaccessor;
        m_NmbrRangesLookup = new HashMap<>();
        m_NmbrRanges = new TreeSet<>(new NumberRangeComparator());
        // Loads at once, so an active session is already needed here, because the reset also
        // touches the session cache.
        resetNumberRanges();
    }

    public void resetNumberRanges()
    {
        // Clearing before loading means a failed load leaves both views empty rather than stale.
        m_NmbrRangesLookup.clear();
        m_NmbrRanges.clear();
        try
        {
            Set<INumberRange> numberranges = m_NmbrRangeAccessor.getNumberRanges();
            for (INumberRange curNR : numberranges)
            {
                m_NmbrRangesLookup.put(curNR.getName(), curNR);
            }
            m_NmbrRanges.addAll(numberranges);
        }
        catch (Exception e)
        {
            LOGGER.error("Error accessing number ranges", e);
        }
        // Also reset the cache number ranges
        EDPSessionManager.getActiveSession().getNumberRangeCache().reset();
    }

    public SortedSet<INumberRange> getNumberRanges()
    {
        // Returns a copy with the same ordering, so callers can iterate or change it without
        // touching the snapshot.
        return new TreeSet<>(m_NmbrRanges);
    }

    /**
     * Gets the number range specified by the provided name.
     *
     * @param strName The name.
     *
     * @return The number range or null.
     */
    public INumberRange getNumberRange(String strName)
    {
        // Map lookup is case-sensitive, unlike the set's ordering.
        return m_NmbrRangesLookup.get(strName);
    }

    public boolean containsNumberRange(INumberRange nmbrRange)
    {
        // TreeSet.contains uses the comparator, so this matches by name ignoring case, not by
        // equals.
        return m_NmbrRanges.contains(nmbrRange);
    }

    public void saveNumberRange(INumberRange nmbrRange) throws Exception
    {
        m_NmbrRangeAccessor.saveNumberRange(nmbrRange);
        // If the accessor throws, the exception propagates before the reload and the snapshot is
        // left as it was; deleting below works the same way.
        resetNumberRanges();
    }

    public void deleteNumberRange(INumberRange nmbrRange) throws Exception
    {
        m_NmbrRangeAccessor.deleteNumberRange(nmbrRange.getName());
        resetNumberRanges();
    }

}
