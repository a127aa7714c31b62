/*
 * Feeds the groups of an AccessControlAllocator to a table viewer, either lazily by index or all
 * at once. inputChanged stores the viewer, takes the allocator from the new input or, failing
 * that, the old one, and caches the group count that getItemCount reports.
 */
package com.prironix.edp.desktop.um.presenter;

import com.prironix.edp.commons.usermanagement.AccessControlAllocator;
import com.prironix.edp.commons.usermanagement.Group;

import org.eclipse.jface.viewers.ILazyContentProvider;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;

public class NodeUnrelatedGroupsContentProvider implements ILazyContentProvider,
		IStructuredContentProvider
{
	private TableViewer m_Viewer;

	private AccessControlAllocator m_ACAllocator;

	private int m_iItemCount;

	public NodeUnrelatedGroupsContentProvider()
	{
	}

	public int getItemCount()
	{
		return m_iItemCount;
	}

	public void updateElement(int iIndex)
	{
		// Before any allocator is set, index requests are ignored.
		if (m_ACAllocator != null)
		{
			Group group = m_ACAllocator.getGroup(iIndex);
			m_Viewer.replace(group, iIndex);
		}
	}

	public void dispose()
	{
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
	{
	    m_Viewer = (TableViewer) viewer;

	    // If the new input is an allocator it is used; otherwise an allocator in the old input is
	    // kept, and any other input changes nothing.
	    if (newInput instanceof AccessControlAllocator)
	    {
		m_ACAllocator = (AccessControlAllocator)newInput;

		m_iItemCount = m_ACAllocator.getNumGroups();
	    }
	    else if (oldInput instanceof AccessControlAllocator)
	    {
		m_ACAllocator = (AccessControlAllocator) oldInput;

		m_iItemCount = m_ACAllocator.getNumGroups();
	    }
	}

	public Object[] getElements(Object inputElement)
	{
		Object[] elements = null;
		
		if (m_ACAllocator != null)
		{
			// Groups come from the values of the allocator's group map, so their order follows
			// that map.
			elements = m_ACAllocator.getGroups().values().toArray();
		}
		
		return elements;
	}
}
