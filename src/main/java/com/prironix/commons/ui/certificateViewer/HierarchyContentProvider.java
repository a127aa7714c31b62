/*
 * Feeds a JFace tree viewer from an array of HierarchyViewerItem roots; each item's child list
 * gives the certificates it issued, shown below it, and its parent link leads back up the chain.
 */
package com.prironix.commons.ui.certificateViewer;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Content provider of the hierarchy viewer of the certificate viewer; its input is an array of
 * {@link HierarchyViewerItem}s.
 */
public class HierarchyContentProvider implements ITreeContentProvider
{
	@Override
	public Object[] getElements(Object inputElement)
	{
		return (inputElement instanceof Object[]) ? (Object[])inputElement : new Object[0];
	}

	@Override
	public Object[] getChildren(Object parentElement)
	{
		return ((HierarchyViewerItem)parentElement).getChildren().toArray();
	}

	@Override
	public Object getParent(Object element)
	{
		// Returns only what setParent stored, so an item added with addChild alone reports no
		// parent.
		return ((HierarchyViewerItem)element).getParent();
	}

	@Override
	public boolean hasChildren(Object element)
	{
		return !((HierarchyViewerItem)element).getChildren().isEmpty();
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
