/*
 * Table input that adapts a doc list for display, turning each list entry into one root node.
 * Every node shares the same map of client-computed column infos and the same visible column list.
 * That column list is fixed at construction: first id and lastused, then the names of the computed
 * columns. Replacing the list through setList notifies listeners of a structural change.
 */
package com.prironix.edp.desktop.worklists.ui.internal.docs.provider;

import com.prironix.commons.ui.ctw.ICTWNode;
import com.prironix.commons.ui.ctw.impl.AbstractCTWInput;
import com.prironix.edp.clientsession.requests.implementations.login.ClientComputedColumnInfo;
import com.prironix.edp.commons.worklists.model.IDocList;
import com.prironix.edp.commons.worklists.model.IDocListEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class DocsCTWInput extends AbstractCTWInput {

    /**
     * Keyed by column name; toMap builds it, and a later info with a duplicate name replaces the
     * earlier one.
     */
    private final Map<String, ClientComputedColumnInfo> m_CCInfos;
    private final List<String> m_VisibleColumnNames;
    private IDocList m_UnderlyingList = null;

    public DocsCTWInput(IDocList underlyingList, Set<ClientComputedColumnInfo> ccInfos) {
        Objects.requireNonNull(underlyingList, "Argument \"underlyingList\" must not be -null-");

        m_CCInfos = toMap(ccInfos);

        m_VisibleColumnNames = new ArrayList<>();
        m_VisibleColumnNames.add("id");
        m_VisibleColumnNames.add("lastused");
        // The computed columns follow HashMap key order, which is not defined, so their order can
        // differ from the order of the set passed in.
        m_VisibleColumnNames.addAll(m_CCInfos.keySet());
        setUnderlyingList(underlyingList);
    }

    public IDocList getUnderlyingList() {
        return m_UnderlyingList;
    }

    public void setList(IDocList docList) {
        setUnderlyingList(docList);
    }

    private void setUnderlyingList(IDocList docList) {
        m_UnderlyingList = docList;
        this.notifyStructuralChange(null);
    }

    @Override
    public List<? extends ICTWNode> getRootNodes() {
        // New nodes are created on every call, so the result always reflects the current
        // underlying list.
        List<DocsCTWNode> listEntries = new ArrayList<>();

        for (IDocListEntry curEntry : m_UnderlyingList.getDocListEntries()) {
            listEntries.add(new DocsCTWNode(this, curEntry, m_CCInfos, m_VisibleColumnNames));
        }

        return listEntries;
    }

    private Map<String, ClientComputedColumnInfo> toMap(Set<ClientComputedColumnInfo> ccInfos) {
        Map<String, ClientComputedColumnInfo> ccInfoMap = new HashMap<>();
        for (ClientComputedColumnInfo curCCInfo : ccInfos) {
            ccInfoMap.put(curCCInfo.getName(), curCCInfo);
        }

        return ccInfoMap;
    }

}
