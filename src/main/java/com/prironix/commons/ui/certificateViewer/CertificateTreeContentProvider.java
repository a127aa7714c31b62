/*
 * Feeds a JFace tree viewer from an array of CertificateDetailItem roots: the array itself gives
 * the top level, and children, parent and hasChildren read each item's own child list and parent
 * link.
 */
package com.prironix.commons.ui.certificateViewer;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Content provider of the details tree of the certificate viewer; its input is an array of
 * {@link CertificateDetailItem}s.
 */
public class CertificateTreeContentProvider implements ITreeContentProvider
{
	@Override
	public Object[] getElements(Object inputElement)
	{
		// Any input that is not an Object[], null included, shows an empty tree.
		return (inputElement instanceof Object[]) ? (Object[])inputElement : new Object[0];
	}

	@Override
	public Object[] getChildren(Object parentElement)
	{
		return ((CertificateDetailItem)parentElement).getChildren().toArray();
	}

	@Override
	public Object getParent(Object element)
	{
		return ((CertificateDetailItem)element).getParent();
	}

	@Override
	public boolean hasChildren(Object element)
	{
		return !((CertificateDetailItem)element).getChildren().isEmpty();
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
