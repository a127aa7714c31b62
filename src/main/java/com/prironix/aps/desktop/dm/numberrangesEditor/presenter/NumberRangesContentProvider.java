/*
 * Supplies the rows of a JFace structured viewer: when the viewer's input is the presenter, the
 * rows are its number ranges in name order, and any other input yields no rows.
 */
package com.prironix.aps.desktop.dm.numberrangesEditor.presenter;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class NumberRangesContentProvider implements IStructuredContentProvider
{
    public NumberRangesContentProvider()
    {
        // Nothing to do
    }

    @Override
    public void inputChanged(Viewer viewer, Object objOldInput, Object objNewInput)
    {
        // Nothing to do
    }

    @Override
    public Object[] getElements(Object objInputElement)
    {
        Object[] elements;
        if (objInputElement instanceof NumberRangesPresenter)
        {
            NumberRangesPresenter nmbrRangesPresenter = (NumberRangesPresenter)objInputElement;
            // Each call takes a fresh copy from the model, so the rows reflect the latest reload.
            elements = nmbrRangesPresenter.getNumberRanges().toArray();
        }
        else
        {
            elements = new Object[0];
        }
        return elements;
    }

    @Override
    public void dispose()
    {
        //Nothing to be disposed here
    }

}
