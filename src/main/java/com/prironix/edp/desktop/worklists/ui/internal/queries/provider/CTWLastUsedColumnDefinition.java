/*
 * Defines a table column that sorts query rows by the last-used date of their underlying entries,
 * installing its comparator at construction. Dated entries compare chronologically. Entries with
 * no date sort before all dated ones.
 */
package com.prironix.edp.desktop.worklists.ui.internal.queries.provider;

import com.prironix.commons.ui.ctw.ICTWNode;
import com.prironix.commons.ui.ctw.impl.CTWColumnDefinition;

import java.util.Comparator;
import java.util.Date;

import org.eclipse.jface.viewers.ColumnLayoutData;

/**
 * Klasse extra für LastUsed Spalte der CTWtable Darstellung zu verwenden
 *
 */
public class CTWLastUsedColumnDefinition extends CTWColumnDefinition
{

    private static final class CustomValueComparator implements Comparator<ICTWNode>
    {
        @Override
        public int compare(ICTWNode node1, ICTWNode node2)
        {
           
            // Cast to QueryCTWNode
            Date dateOfNode1 = ((QueryCTWNode) node1).getUnderlyingListEntry().getLastUsed();
            Date dateOfNode2 = ((QueryCTWNode) node2).getUnderlyingListEntry().getLastUsed();

            // Both entries are dated, so an earlier last use sorts first in ascending order.
            if ((dateOfNode1 != null) && (dateOfNode2 != null))
            {
                // Compare both dates
                return dateOfNode1.compareTo(dateOfNode2);
            }
            else if ((dateOfNode1 == null) && (dateOfNode2 != null))
            {
                // A missing date counts as older than any real date, so queries that were never
                // used gather at the start of an ascending sort.
                return -1;
            }
            else if ((dateOfNode1 != null) && (dateOfNode2 == null))
            {
                return 1;
            }
            else
            {
                // Two undated entries compare as equal, and the comparator places neither before
                // the other.
                return 0;
            }
        }
    }

    
    public CTWLastUsedColumnDefinition(String strName, String strLabel, ColumnLayoutData layoutData)
    {
        super(strName, strLabel, layoutData);
        
        setValueComparator(new CustomValueComparator());
    }

}
