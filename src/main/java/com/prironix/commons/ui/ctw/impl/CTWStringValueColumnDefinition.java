package com.prironix.commons.ui.ctw.impl;

import com.prironix.commons.ui.ctw.ICTWNode;

import java.text.Collator;
import java.util.Comparator;

import org.eclipse.jface.viewers.ColumnLayoutData;

/**
 * A sortable column whose nodes are compared by their String value of this column, in the
 * collation order of the current locale; nodes without a value come first.
 */
public class CTWStringValueColumnDefinition extends CTWColumnDefinition
{
    public CTWStringValueColumnDefinition(final String strName, final String strLabel, final ColumnLayoutData layoutData)
    {
        super(strName, strLabel, layoutData);

        final Collator collator = Collator.getInstance();
        this.setValueComparator(new Comparator<ICTWNode>()
        {
            @Override
            public int compare(final ICTWNode node1, final ICTWNode node2)
            {
                final String strValue1 = node1.getStringValue(strName);
                final String strValue2 = node2.getStringValue(strName);
                if (strValue1 == null)
                {
                    return (strValue2 == null) ? 0 : -1;
                }
                if (strValue2 == null)
                {
                    return 1;
                }
                return collator.compare(strValue1, strValue2);
            }
        });
    }
}
