package com.prironix.aps.desktop.preferences;

import com.prironix.edp.desktop.preferences.EditorViewMode;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * The content provider class for the editor view selection box.
 * 
 *
 */
public class EditorViewContentProvider implements IStructuredContentProvider
{
    /**
     * The elements never depend on the input, so a changed input needs no handling.
     */
    @Override
    public void inputChanged(Viewer viewer, Object old_input, Object new_input)
    {
    }
    // eof inputChanged()

    @Override
    public Object[] getElements(Object inputElement)
    {
        // The input is ignored. Every EditorViewMode constant is offered in declaration order, so
        // a new constant adds a combo entry.
        return EditorViewMode.values();
    }
    // eof getElements()

    @Override
    public void dispose()
    {
        // nothing to be disposed here
    }
    // eof dispose()
}
// eof class
