/*
 * Feeds a JFace tree viewer one flat level of rows: the tags of a metadata Directory input, each
 * row a leaf without parent or children.
 */
package com.prironix.aps.desktop.views.thumbnailview;

import com.drew.metadata.Directory;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Content of a metadata tab: the input is one metadata directory, its tags are the flat rows.
 */
public class ThumbNailTreeViewerContentProvider implements ITreeContentProvider
{
    @Override
    public Object[] getElements(Object inputElement)
    {
        // Any input that is not a Directory, null included, yields an empty table instead of an
        // error.
        if (inputElement instanceof Directory)
        {
            return ((Directory) inputElement).getTags().toArray();
        }
        return new Object[0];
    }

    @Override
    public Object[] getChildren(Object parentElement)
    {
        return new Object[0];
    }

    @Override
    public Object getParent(Object element)
    {
        return null;
    }

    @Override
    public boolean hasChildren(Object element)
    {
        // Returning false here means the viewer draws no expander on any row, matching the empty
        // getChildren.
        return false;
    }

    @Override
    public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
    {
    }

    @Override
    public void dispose()
    {
    }
}
