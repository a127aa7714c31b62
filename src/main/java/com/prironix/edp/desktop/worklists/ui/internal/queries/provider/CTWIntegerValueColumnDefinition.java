/*
 * Defines a table column whose comparator orders query rows by the total hit count of their
 * underlying entries. The constructor installs the comparator, so sorting on this column compares
 * hit counts.
 */
package com.prironix.edp.desktop.worklists.ui.internal.queries.provider;

import com.prironix.commons.ui.ctw.ICTWNode;
import com.prironix.commons.ui.ctw.impl.CTWColumnDefinition;

import java.util.Comparator;

import org.eclipse.jface.viewers.ColumnLayoutData;

public final class CTWIntegerValueColumnDefinition extends CTWColumnDefinition
{
    private static final class CustomValueComparator implements Comparator<ICTWNode>
    {
        @Override
        public int compare(ICTWNode node1, ICTWNode node2)
        {
            // Cast to QueryCTWNode
            QueryCTWNode qNode1 = (QueryCTWNode) node1;
            // Both nodes are cast without a check. The column can only sort tables whose nodes are
            // QueryCTWNode; any other node type throws ClassCastException.
            QueryCTWNode qNode2 = (QueryCTWNode) node2;

            // Compare TotalHits Values if available
            if ((qNode1.getUnderlyingListEntry().getTotalHits() != null)
                    && (qNode2.getUnderlyingListEntry().getTotalHits() != null))
            {
                int iTotalhitsQNode1 = qNode1.getUnderlyingListEntry().getTotalHits();
                int iTotalHitsQNode2 = qNode2.getUnderlyingListEntry().getTotalHits();

                // The difference gives ascending order by hits. For 12 and 5 hits the result is 7,
                // so the 12-hit entry sorts after the 5-hit one.
                return (iTotalhitsQNode1 - iTotalHitsQNode2);
            }
            else
            {
                // An entry without hits sorts before any entry with hits, and two entries without
                // hits compare as equal.
                return Boolean.compare(qNode1.getUnderlyingListEntry().getTotalHits() != null,
                        qNode2.getUnderlyingListEntry().getTotalHits() != null);
            }
        }
    }

    public CTWIntegerValueColumnDefinition(String strName, String strLabel, ColumnLayoutData layoutData)
    {
        super(strName, strLabel, layoutData);

        // Replaces the comparator used for this column's values, so sorting never looks at the
        // cell text. Without this call, counts could be sorted as strings.
        setValueComparator(new CustomValueComparator());
    }
}
