/*
 * Supplies the rows of the identifier table by reading them from the presenter set as the viewer's
 * input.
 */
package com.prironix.aps.desktop.dm.identifierEditor;

import com.prironix.aps.desktop.dm.identifierEditor.presenter.IdentifierPresenter;

import org.eclipse.jface.viewers.IStructuredContentProvider;

public class IdentifierContentProvider implements IStructuredContentProvider
{

    public IdentifierContentProvider()
    {
        super();
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.jface.viewers.IStructuredContentProvider#getElements(java.lang.Object)
     */
    @Override
    public Object[] getElements(Object objIputElement)
    {
        Object[] objResultElements;
        // Any other input, including null, yields an empty array, so the table shows no rows
        // instead of failing.
        if (objIputElement instanceof IdentifierPresenter)
        {
            IdentifierPresenter presenter = (IdentifierPresenter)objIputElement;
            // The array is built from the model's current list on each call, so a viewer refresh
            // picks up changes to that list.
            objResultElements =  presenter.getModel().getIdentifiers().toArray();
        }
        else
        {
            objResultElements = new Object[0];
        }
        return objResultElements;
    }

}
