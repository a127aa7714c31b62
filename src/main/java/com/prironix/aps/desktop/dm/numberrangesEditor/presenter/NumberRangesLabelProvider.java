/*
 * Supplies the cell text for the number range table, one column per property, with no images.
 * Listeners are kept in a list and dropped on dispose, but nothing in this class notifies them.
 */
package com.prironix.aps.desktop.dm.numberrangesEditor.presenter;

import com.prironix.edp.commons.numberranges.INumberRange;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Image;

public class NumberRangesLabelProvider implements ITableLabelProvider
{
    private static final String EMPTY_VALUE = "";

    private final List<ILabelProviderListener> m_lblProviderListeners;

    public NumberRangesLabelProvider()
    {
        m_lblProviderListeners = new ArrayList<>();
    }

    @Override
    public Image getColumnImage(Object objElement, int iColumnIndex)
    {
        return null;
    }

    @Override
    public String getColumnText(Object objElement, int iColumnIndex)
    {
        // Columns other than 0 to 2, and elements that are not number ranges, get an empty string.
        String strColTxt = EMPTY_VALUE;
        if (objElement instanceof INumberRange)
        {
            INumberRange nr = (INumberRange)objElement;
            switch (iColumnIndex)
            {
                case 0:
                    strColTxt = nr.getName();
                    break;
                case 1:
                    strColTxt = nr.getKey();
                    break;
                case 2:
                    // Shows the enum constant's identifier, not a translated label.
                    strColTxt = nr.getNumberRangeUsage().name();
                    break;
            }
        }
        return strColTxt;
    }

    @Override
    public boolean isLabelProperty(Object objElement, String strProperty)
    {
        // False tells the viewer that no property change alone requires relabeling an element.
        return false;
    }

    @Override
    public void addListener(ILabelProviderListener listener)
    {
        m_lblProviderListeners.add(listener);
    }

    @Override
    public void removeListener(ILabelProviderListener listener)
    {
        m_lblProviderListeners.remove(listener);
    }

    @Override
    public void dispose()
    {
        m_lblProviderListeners.clear();
    }
}
