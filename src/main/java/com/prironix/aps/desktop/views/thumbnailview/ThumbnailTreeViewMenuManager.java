/*
 * Builds a tree viewer's context menu that is rebuilt each time it opens: setRemoveAllWhenShown
 * clears the previous entries, then the listener adds a copy action for the selected tag's
 * description.
 */
package com.prironix.aps.desktop.views.thumbnailview;

import com.drew.metadata.Tag;

import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;

/**
 * Context menu of a metadata tab: copies the value of the selected tag (as Ctrl+C does).
 */
public class ThumbnailTreeViewMenuManager extends MenuManager
{
    private final TreeViewer m_treeViewer;

    public ThumbnailTreeViewMenuManager(TreeViewer treeViewer)
    {
        m_treeViewer = treeViewer;
        setRemoveAllWhenShown(true);
        addMenuListener(new IMenuListener()
        {
            @Override
            public void menuAboutToShow(IMenuManager manager)
            {
                fillMenu(manager);
            }
        });
    }

    private void fillMenu(IMenuManager manager)
    {
        // Only the first selected element counts; when it is not a Tag, or the selection is empty
        // and gives null, the menu stays empty.
        Object obj = ((IStructuredSelection) m_treeViewer.getSelection()).getFirstElement();
        if (obj instanceof Tag)
        {
            manager.add(new CopyMetaDataValueAction(((Tag) obj).getDescription()));
        }
    }
}
