/*
 * Keeps a two-minute, in-memory copy of the number ranges returned by an INumberRangeAccessor,
 * grouped into sets by range key, and answers filter and privilege queries against that copy.
 * Every read goes through getNumberRangesCore, which drops the copy once it has expired and
 * reloads it under a lock. getNumberrangesByFilter picks the key group, falling back to the
 * universal group. getNumberrangesByFilterCore then tests each range against the filter's usage,
 * status, padding, number and privilege conditions. The can* methods each build a filter for one
 * document action and report whether any range matches.
 */
package com.prironix.edp.commons.numberranges;

import com.prironix.edp.commons.edd.definition.datatypes.AbstractDataType;
import com.prironix.edp.commons.edd.definition.model.EDDModel;
import com.prironix.edp.commons.edd.document.model.IDocumentDefinition;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class NumberRangeCache implements INumberRangeCache {

    /**
     * Maximum age of the loaded map in milliseconds: 120 * 1000 = 120,000, which is two minutes.
     */
    private static final long NUMBER_RANGE_CACHE_TIME = 120 * 1000;
    private static final Logger LOGGER = LogManager.getLogger(NumberRangeCache.class);
    /**
     * Null means not loaded. The initial empty map is replaced on the first read, because the
     * timestamp starts at 0 and so counts as expired.
     */
    private volatile ConcurrentHashMap<String, Set<INumberRange>> m_cachedNumberRanges = new ConcurrentHashMap<>();
    private final INumberRangeAccessor m_numberRangeAccessor;
    /**
     * Time of the last successful load. It is 0 after construction or reset, which makes
     * isOutdated report true.
     */
    private long m_lastNRUpdateTime;

    /**
     * Create new instance of number range cache and pass an accessor that is used to
     * retrieve number range information
     * 
     * @param accessor the accessor used to retrieve the number range definitions
     */
    public NumberRangeCache(INumberRangeAccessor accessor) {
        m_numberRangeAccessor = accessor;
    }

    /**
     * Returns the grouped map, reloading it first when it has expired. A failed load returns a
     * fresh empty map without storing it, so the field stays null and the next call asks the
     * accessor again.
     */
    private Map<String, Set<INumberRange>> getNumberRangesCore() {
        if (isOutdated()) {
            reset();
        }
        // Reads the volatile field once into a local, so the null check and the returned value
        // refer to the same map even if another thread resets it meanwhile.
        ConcurrentHashMap<String, Set<INumberRange>> numberRanges = m_cachedNumberRanges;
        if (numberRanges == null) {
            synchronized(this) {
                // Checked again under the lock, so threads that waited here while another thread
                // loaded reuse that map instead of calling the accessor again.
                numberRanges = m_cachedNumberRanges;
                if (numberRanges == null) {
                    numberRanges = loadNumberRanges();
                    if (numberRanges == null) {
                        return new ConcurrentHashMap<>();
                    }
                    m_cachedNumberRanges = numberRanges;
                    // The timestamp is set only after a successful load, which starts the
                    // two-minute window.
                    m_lastNRUpdateTime = System.currentTimeMillis();
                }
            }
        }
        return numberRanges;
    }
    
    /**
     * Reset the number range cache
     */
    @Override
    public void reset() {
        // Holding the lock keeps a reset from interleaving with a load running inside
        // getNumberRangesCore.
        synchronized(this) {
            m_cachedNumberRanges = null;
            m_lastNRUpdateTime =0L;
        }
    }
    
    private boolean isOutdated() {
        long lCurrent =System.currentTimeMillis();
        // Example: loaded at 1,000,000 ms, a read at 1,120,000 gives 120,000, which is not
        // greater, so the map is still current; at 1,120,001 it is outdated. After a reset the
        // timestamp is 0, so the difference is the whole clock value and far exceeds the limit.
        if (lCurrent -m_lastNRUpdateTime > NUMBER_RANGE_CACHE_TIME) {
            return true;
        }
        return false;
    }
    
    
    /**
     * Get all current number ranges - DO NOT MODIFY this map - only change the values in the sets if you must (but not recommended)
     * 
     * @return the map of grouped number range sets (never null)
     */
    @Override
    public Map<String, Set<INumberRange>> getNumberRanges() {
        return getNumberRangesCore();
    }

    /**
     * Get number range definitions via the accessor
     * 
     * @return Map of number range keys with number range set objects, or null if the accessor fails
     */
    private ConcurrentHashMap<String, Set<INumberRange>> loadNumberRanges() {
        // Groups the accessor's ranges by getKey. Each group is a HashSet, so the order within a
        // group is not defined.
        Map<String, Set<INumberRange>> numberrangesByKey = new HashMap<>();
        try {
            Set<INumberRange> numberranges = m_numberRangeAccessor.getNumberRanges();
            for (INumberRange curNR : numberranges) {
                Set<INumberRange> keyNRs = numberrangesByKey.get(curNR.getKey());
                if (keyNRs == null) {
                    keyNRs = new HashSet<>();
                    numberrangesByKey.put(curNR.getKey(), keyNRs);
                }
                keyNRs.add(curNR);
            }
        }
        catch (Exception e) {
            // Any exception while fetching or grouping, including one from the accessor, is logged
            // and turned into null, which getNumberRangesCore treats as a failed load.
            LOGGER.error("Error accessing number ranges", e);
            return null;
        }
        // Copied into a ConcurrentHashMap so concurrent readers can share the cached map.
        return new ConcurrentHashMap<>(numberrangesByKey);
    }

    /**
     * With a null key every group is searched and the results are merged. In that case
     * bReturnAfterFirstFind yields at most one range per group, not one overall.
     */
    @Override
    public Set<INumberRange> getNumberrangesByFilter(AbstractSessionInfo sessionInfo,
            NumberrangeFilter filter, boolean bReturnAfterFirstFind) {
        // The comparator orders by name ignoring case, so the TreeSet keeps only one of any ranges
        // whose names differ only in case.
        Set<INumberRange> filteredNumberranges = new TreeSet<>(new NumberRangesComparator());

        Map<String, Set<INumberRange>> numberrangesGroupedByKey = getNumberRangesCore();
        if (filter.getKey() == null) {
            for (Map.Entry<String, Set<INumberRange>> nrGroup : numberrangesGroupedByKey.entrySet()) {
                filteredNumberranges.addAll(getNumberrangesByFilterCore(sessionInfo, filter, bReturnAfterFirstFind, nrGroup.getValue()));
            }
        } else {
            // With a key, only that key's group is checked.
            Set<INumberRange> numberrangesToCheck = numberrangesGroupedByKey.get(filter.getKey());
            if (numberrangesToCheck != null) {
                filteredNumberranges = getNumberrangesByFilterCore(sessionInfo, filter, bReturnAfterFirstFind, numberrangesToCheck);
            } else if (!filter.getKey().equals("universal")) {
                Set<INumberRange> universalNr = numberrangesGroupedByKey.get("universal");
                if (universalNr != null) {
                    // This overwrites the caller's filter key, so after the recursive call, which
                    // then finds the universal group directly, the filter stays set to universal.
                    filter.setKey("universal");
                    filteredNumberranges = getNumberrangesByFilter(sessionInfo, filter, bReturnAfterFirstFind);
                }
            }
        }
        return filteredNumberranges;
    }
    
    /**
     * Returns the ranges of one group that pass every enabled condition. A null usage, status or
     * number, or a false flag, skips that condition, so sessionInfo is only used when a privilege
     * flag is set.
     */
    private Set<INumberRange> getNumberrangesByFilterCore(AbstractSessionInfo sessionInfo,
            NumberrangeFilter filter, boolean bReturnAfterFirstFind, Set<INumberRange> numberrangesToCheck) {
        Set<INumberRange> filteredNumberranges = new TreeSet<>(new NumberRangesComparator());
        for (INumberRange curNr : numberrangesToCheck) {
            // The conditions short-circuit from left to right. The auto-numbered condition
            // excludes ranges whose padding is -1, and the number condition delegates to
            // isNumberWithinRange.
            if ( (filter.getUsage() == null || filter.getUsage() == curNr.getNumberRangeUsage())
                    && (filter.getStatus() == null || filter.getStatus() == curNr.getNumberRangeStatus())
                    && (!filter.isAutoNumberedOnly() || curNr.getPadding() != -1)
                    && (filter.getDocNum() == null || curNr.isNumberWithinRange(filter.getDocNum()))
                    && (!filter.isCheckCreatePriv() || hasCreatePrivilegeInNumberrange(sessionInfo, curNr))
                    && (!filter.isCheckEditPriv() || hasEditPrivilegeInNumberRange(sessionInfo, curNr))
                    && (!filter.isCheckDeletePriv() ||hasDeletePrivilegeInNumberrange(sessionInfo, curNr))
                    && (!filter.isCheckCreateFromTemplatePriv() || hasCreateFromTemplatePrivilegeInNumberrange(sessionInfo, curNr))
                    ) {
                filteredNumberranges.add(curNr);
                // Stops at the first match in the group's iteration order, which for the HashSet
                // groups built by loadNumberRanges is not defined.
                if (bReturnAfterFirstFind) {
                    break;
                }
            }
        }
        return filteredNumberranges;
    }

    @Override
    public Set<INumberRange> getNumberRangesThatAllowAutoCreate(AbstractSessionInfo sessionInfo, String strKey, boolean bDoc) {
        // bDoc true selects document ranges and false selects attachment ranges. Only valid,
        // auto-numbered ranges where the session holds the create privilege are returned.
        final NumberRangeUsage usage = bDoc ? NumberRangeUsage.document : NumberRangeUsage.attachment;
        NumberrangeFilter filter = new NumberrangeFilter(strKey,usage,NumberRangeStatus.valid);
        filter.setAutoNumberedOnly(true);
        filter.setCheckCreatePriv(true);
        return getNumberrangesByFilter(sessionInfo, filter, false);
    }

    @Override
    public INumberRange getNumberRange(String strKey, String strNumber) {
        NumberrangeFilter filter = new NumberrangeFilter(strKey,null,null);
        filter.setNumber(strNumber);
        // No privilege flag is set, so the null session is never dereferenced. With several
        // matches, the result is the first in case-insensitive name order.
        Set<INumberRange> numberranges = getNumberrangesByFilter(null, filter, false);
        if (numberranges != null && !numberranges.isEmpty()) {
            return numberranges.iterator().next();
        }
        return null;
    }

    @Override
    public INumberRange getNumberRange(String strName) {
        Map<String, Set<INumberRange>> numberranges = getNumberRangesCore();
        for (Set<INumberRange> numberrangesByKey : numberranges.values()) {
            for (INumberRange numberrange : numberrangesByKey) {
                // Exact, case-sensitive name match. Groups are searched in the map's iteration
                // order and the first hit is returned.
                if (numberrange.getName().equals(strName)) {
                    return numberrange;
                }
            }
        }
        return null;
    }

    @Override
    public boolean canCreateDoc(AbstractSessionInfo sessionInfo, IDocumentDefinition docDef, String strDocNumber) {
        // A null docDef falls back to the universal key, and a null strDocNumber skips the number
        // check. In that case this asks whether any valid document range permits creation.
        NumberrangeFilter filter = new NumberrangeFilter(getNumberRangeKey(docDef), NumberRangeUsage.document, NumberRangeStatus.valid);
        filter.setNumber(strDocNumber);
        filter.setCheckCreatePriv(true);
        Set<INumberRange> numberranges = getNumberrangesByFilter(sessionInfo, filter, false);
        return !numberranges.isEmpty();
    }

    @Override
    public boolean canEditDoc(AbstractSessionInfo sessionInfo, IDocumentDefinition docDef, String strDocNumber) {
        NumberrangeFilter filter = new NumberrangeFilter(getNumberRangeKey(docDef), NumberRangeUsage.document, null);
        filter.setNumber(strDocNumber);
        filter.setCheckEditPriv(true);
        // Unlike creation, any status qualifies here, and the search stops at the first permitted
        // range.
        Set<INumberRange> numberranges = getNumberrangesByFilter(sessionInfo, filter, true);
        return !numberranges.isEmpty();
    }

    @Override
    public boolean canCreateDocumentFromTemplate(AbstractSessionInfo sessionInfo, IDocumentDefinition docDef, String strTemplateDocNum) {
        // A null docDef yields false here, rather than the universal fallback the other checks
        // use.
        if (docDef != null) {
            NumberrangeFilter filter = new NumberrangeFilter(docDef.getNumberrangeKey(), NumberRangeUsage.document, null);
            filter.setNumber(strTemplateDocNum);
            filter.setCheckCreateFromTemplatePriv(true);
            Set<INumberRange> users = getNumberrangesByFilter(sessionInfo, filter, true);
            if (!users.isEmpty()) {
                // The template number must lie in a range of docDef's key that grants the
                // use-template privilege. Creation is then checked for the target definition with
                // no number, which falls back to universal if the target is null.
                return canCreateDoc(sessionInfo, docDef.getTemplateTargetDocDef(), null);
            }
        }
        return false;
    }

    @Override
    public boolean canDeleteDoc(AbstractSessionInfo sessionInfo, IDocumentDefinition docDef, String strDocNum) {
        // Same pattern as canEditDoc, but requires the delete privilege.
        NumberrangeFilter filter = new NumberrangeFilter(getNumberRangeKey(docDef), NumberRangeUsage.document, null);
        filter.setNumber(strDocNum);
        filter.setCheckDeletePriv(true);
        Set<INumberRange> users = getNumberrangesByFilter(sessionInfo, filter, true);
        return !users.isEmpty();
    }

    @Override
    public List<String> getExistingNumberRangeKeys(EDDModel currentEDD) {
        List<String> existingNRKeys = new ArrayList<>();
        // Keys from the cache, dropping the empty key. Map keys are already distinct.
        Set<String> existingKeysFromNRs = getNumberRangesCore().keySet();
        for (String strCur : existingKeysFromNRs) {
            if (!strCur.isEmpty()) {
                existingNRKeys.add(strCur);
            }
        }
        List<AbstractDataType> existingKeysFromEDD = currentEDD.getDocDefManager().getDocNumberDataTypes();
        // Fill of distinct list of all String values delivered via the given data types.
        for (AbstractDataType curDataType : existingKeysFromEDD) {
            String strNRKey = curDataType.getAutonumber();
            // Autonumber keys from the model's document-number data types are added when non-empty
            // and not yet listed. This duplicate check is case-sensitive, so keys that differ only
            // in case both stay.
            if (!strNRKey.isEmpty() && !existingNRKeys.contains(strNRKey)) {
                existingNRKeys.add(strNRKey);
            }
        }
        // Sort ignoring Character case.
        Collections.sort(existingNRKeys, new Comparator<String>() {
            @Override
            public int compare(String str1, String str2) {
                // Example: "b", "A", "c" sorts to "A", "b", "c". The sort is stable, so case-only
                // variants keep their insertion order.
                return str1.compareToIgnoreCase(str2);
            }
        });
        return existingNRKeys;
    }
    
    /**
     * A null or empty privilege string leaves the range unrestricted and the check passes;
     * otherwise the session must hold that privilege. The create, template and delete helpers
     * below apply the same rule to their own privilege.
     */
    private boolean hasEditPrivilegeInNumberRange(AbstractSessionInfo sessionInfo, INumberRange numberRange) {
        String strWritePrivilege = numberRange.getWritePrivilege();
        if (strWritePrivilege != null && !strWritePrivilege.isEmpty()) {
            if (!sessionInfo.hasPrivilege(strWritePrivilege)) {
                return false;
            }
        }
        return true;
    }

    private boolean hasCreatePrivilegeInNumberrange(AbstractSessionInfo sessionInfo, INumberRange numberRange) {
        String strCreatePrivilege = numberRange.getCreatePrivilege();
        if (strCreatePrivilege != null && !strCreatePrivilege.isEmpty()) {
            if (!sessionInfo.hasPrivilege(strCreatePrivilege)) {
                return false;
            }
        }
        return true;
    }

    private boolean hasCreateFromTemplatePrivilegeInNumberrange(AbstractSessionInfo sessionInfo, INumberRange numberRange) {
        String strUseTemplatePrivilege = numberRange.getUseTemplatePrivilege();
        if (strUseTemplatePrivilege != null && !strUseTemplatePrivilege.isEmpty()) {
            if (!sessionInfo.hasPrivilege(strUseTemplatePrivilege)) {
                return false;
            }
        }
        return true;
    }

    private boolean hasDeletePrivilegeInNumberrange(AbstractSessionInfo sessionInfo, INumberRange numberRange) {
        String strDeletePrivilege = numberRange.getDeletePrivilege();
        if (strDeletePrivilege != null && !strDeletePrivilege.isEmpty()) {
            if (!sessionInfo.hasPrivilege(strDeletePrivilege)) {
                return false;
            }
        }
        return true;
    }

    /**
     * A null definition maps to the universal group, the same group getNumberrangesByFilter falls
     * back to.
     */
    private String getNumberRangeKey(IDocumentDefinition docDef) {
        if (docDef != null) {
            return docDef.getNumberrangeKey();
        }
        return "universal";
    }

}
