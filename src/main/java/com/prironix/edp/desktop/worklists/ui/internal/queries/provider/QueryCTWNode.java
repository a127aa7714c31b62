/*
 * Adapts one query list entry to a table row. It shows the entry's name, its display query
 * definition, its last-used time and its hit count as cell text, and marks predefined queries with
 * an icon. Name edits are written back through the presenter. The row has no children and matches
 * filters by substring over the texts of the visible columns. Its identity comes from the wrapped
 * entry, so rebuilt nodes for the same entry are equal.
 */
package com.prironix.edp.desktop.worklists.ui.internal.queries.provider;

import com.prironix.commons.sys.utils.TimeUtils;
import com.prironix.commons.ui.ctw.ICTWFilterDefinition;
import com.prironix.commons.ui.ctw.ICTWNode;
import com.prironix.commons.ui.ctw.IEditableCTWNode;
import com.prironix.commons.ui.ctw.impl.AbstractCTWInput;
import com.prironix.commons.ui.ctw.impl.AbstractCTWNode;
import com.prironix.edp.commons.worklists.model.IQueryListEntry;
import com.prironix.edp.desktop.worklists.ui.Messages;
import com.prironix.edp.desktop.worklists.ui.WorklistsImageRegistry;
import com.prironix.edp.desktop.worklists.ui.internal.queries.AbstractQueryListPresenter;

import java.util.Collections;
import java.util.List;

import org.eclipse.swt.graphics.Image;

public class QueryCTWNode extends AbstractCTWNode implements IEditableCTWNode
{
    private static final String COLUMN_NAME = "name";

    protected final IQueryListEntry m_UnderlyingListEntry;
    private final AbstractQueryListPresenter m_QueryListPresenter;
    /**
     * Column keys checked by the text filter. QueryCTWInput passes one list that all its nodes
     * share.
     */
    protected final List<String> m_VisibleColumnName; 

    public QueryCTWNode(AbstractCTWInput input, IQueryListEntry underlyingListEntry, AbstractQueryListPresenter presenter, List<String> visibleColumnName)
    {
        super(input);

        m_UnderlyingListEntry = underlyingListEntry;
        m_QueryListPresenter = presenter;
        m_VisibleColumnName = visibleColumnName;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.prironix.commons.ui.ctw.ICTWNode#getStringValue(java.lang.String)
     */
    @Override
    public String getStringValue(String strColumn)
    {
        if (strColumn.equals(COLUMN_NAME))
        {
            return m_UnderlyingListEntry.getName();
        }
        else if (strColumn.equals("querydefinition"))
        {
            // The text comes from the presenter, not from the entry, so what is shown can differ
            // from the stored definition.
            return m_QueryListPresenter.getDisplayQueryDefinition(m_UnderlyingListEntry).toString();
        }
        else if (strColumn.equals("lastused"))
        {
            // A missing date, like a missing hit count below, shows the localized not-available
            // text instead of an empty cell.
            if (m_UnderlyingListEntry.getLastUsed() != null)
            {
                return TimeUtils.formatToLocalized(m_UnderlyingListEntry.getLastUsed());
            }
            else
            {
                return String.valueOf(Messages.getInstance().getStaticText("QueryCTWNode_Cell_NotAvailable"));
            }
        }
        else if (strColumn.equals("hitslastused"))
        {
            if (m_UnderlyingListEntry.getTotalHits() != null)
            {
                return String.valueOf(m_UnderlyingListEntry.getTotalHits());
            }
            else
            {
                return String.valueOf(Messages.getInstance().getStaticText("QueryCTWNode_Cell_NotAvailable"));
            }
        }

        // Any column key other than the four handled above yields null.
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.prironix.commons.ui.ctw.ICTWNode#getImage(java.lang.String)
     */
    @Override
    public Image getImage(String strColumn)
    {
        if (strColumn.equals("querydefinition"))
        {
            // Only predefined entries get an icon in the definition column; all other cells show
            // no image.
            if (m_UnderlyingListEntry.isPredefined())
            {
                return WorklistsImageRegistry.getInstance().getImage("adminstrativequery16");
            }
        }

        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.prironix.commons.ui.ctw.ICTWNode#getTooltip(java.lang.String)
     */
    @Override
    public String getTooltip(String strColumn)
    {
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.prironix.commons.ui.ctw.ICTWNode#getChildren()
     */
    @Override
    public List<? extends ICTWNode> getChildren()
    {
        return Collections.emptyList();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.prironix.commons.ui.ctw.ICTWNode#matchesFilterDefinition(com.prironix.commons.ui.ctw.ICTWFilterDefinition)
     */
    @Override
    public boolean matchesFilterDefinition(ICTWFilterDefinition filterDefinition)
    {
      
        boolean bMatchesTextFilter = false;
        // Matching ignores case because the descriptor and each cell text are lowercased. For
        // example, the descriptor "Open" matches the name "reopened items".
        String strDescriptor = filterDefinition.getTextFilterDescriptor().toLowerCase();
      

        // The first visible column whose text contains the descriptor ends the loop.
        for (String strCol : m_VisibleColumnName) // iterate through all columns
        {
            if (getStringValue(strCol).toLowerCase().contains(strDescriptor))
            {
                bMatchesTextFilter = true;
                break;
            }
        }

       
        // Filter options are not checked one by one. Any active option makes this node fail the
        // filter, whatever the text match.
        boolean bMatchesFilterOptions = filterDefinition.getActiveFilterOptions().isEmpty();       

        if (bMatchesTextFilter && bMatchesFilterOptions)
        {
            return true;
        }

        return false;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }

        if (!(obj instanceof QueryCTWNode))
        {
            return false;
        }

        QueryCTWNode other = (QueryCTWNode) obj;

        // Both equals and hashCode delegate to the wrapped entry, which keeps the two consistent
        // and makes rebuilt nodes for the same entry equal.
        return m_UnderlyingListEntry.equals(other.m_UnderlyingListEntry);
    }

    @Override
    public int hashCode()
    {
        return m_UnderlyingListEntry.hashCode();
    }

    public IQueryListEntry getUnderlyingListEntry()
    {
        return m_UnderlyingListEntry;
    }

    @Override
    public void setStringValue(String strColumn, String strVal)
    {

        // Only the name column changes the entry. Any other column leaves the entry as it is, but
        // the entry is still passed on to be saved.
        if (strColumn.equals(COLUMN_NAME))
        {
            m_UnderlyingListEntry.setName(strVal);
        }

        // Every edit is handed straight to the presenter in a one-element list.
        m_QueryListPresenter.saveQueries(List.of(m_UnderlyingListEntry));
    }

}
