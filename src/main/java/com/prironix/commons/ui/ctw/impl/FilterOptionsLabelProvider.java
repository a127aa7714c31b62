/*
 * Supplies tree labels for filter options: each ICTWFilterOption shows its own label, and any
 * other element falls back to ColumnLabelProvider's default text.
 */
package com.prironix.commons.ui.ctw.impl;

import com.prironix.commons.ui.ctw.ICTWFilterOption;

import org.eclipse.jface.viewers.ColumnLabelProvider;

public class FilterOptionsLabelProvider extends ColumnLabelProvider
{

    @Override
    public String getText(final Object objElement)
    {
        String strText;
        if (objElement instanceof ICTWFilterOption)
        {
            ICTWFilterOption filterElement = (ICTWFilterOption)objElement;
            strText = filterElement.getLabel();
        }
        else
        {
            strText = super.getText(objElement);
        }
        return strText;
    }

}
