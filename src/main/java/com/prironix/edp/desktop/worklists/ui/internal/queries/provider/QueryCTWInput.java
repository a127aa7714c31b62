/*
 * Supplies the rows of a query list table. It holds the presenter's current query list and wraps
 * each entry in a new QueryCTWNode on every getRootNodes call. refresh reads the list again from
 * the presenter and announces a structural change so the table can rebuild its rows.
 */
package com.prironix.edp.desktop.worklists.ui.internal.queries.provider;

import com.prironix.commons.ui.ctw.ICTWNode;
import com.prironix.commons.ui.ctw.impl.AbstractCTWInput;
import com.prironix.edp.commons.worklists.model.IQueryList;
import com.prironix.edp.commons.worklists.model.IQueryListEntry;
import com.prironix.edp.desktop.worklists.ui.internal.queries.AbstractQueryListPresenter;

import java.util.ArrayList;
import java.util.List;

public class QueryCTWInput extends AbstractCTWInput
{
    private final AbstractQueryListPresenter m_Presenter;
    private IQueryList m_UnderlyingList = null;
    /**
     * These four column keys are the ones QueryCTWNode.getStringValue answers. The same list
     * instance is handed to every node and drives its text filtering.
     */
    private final List<String> m_ColumnNames = new ArrayList<>();

    public QueryCTWInput(AbstractQueryListPresenter presenter)
    {
        m_ColumnNames.add("name");
        m_ColumnNames.add("querydefinition");
        m_ColumnNames.add("lastused");
        m_ColumnNames.add("hitslastused");
        
        setUnderlyingList(presenter.getQueryList());

        m_Presenter = presenter;
    }

    @Override
    public List<? extends ICTWNode> getRootNodes()
    {
        List<QueryCTWNode> listEntries = new ArrayList<>();

        for (IQueryListEntry currEntry : m_UnderlyingList.getQueryListEntries())
        {
            // Nodes are recreated on each call. They compare equal through their entry, so
            // matching rows across rebuilds depends on IQueryListEntry.equals.
            listEntries.add(new QueryCTWNode(this, currEntry, m_Presenter, m_ColumnNames));
        }

        return listEntries;
    }

    public void refresh()
    {
        // Replaces the held list instead of editing it, so any change the presenter made to the
        // list becomes visible only after this call.
        setUnderlyingList(m_Presenter.getQueryList());
    }

    private void setUnderlyingList(IQueryList queryList)
    {
        m_UnderlyingList = queryList;
        notifyStructuralChange(null);
    }
}
