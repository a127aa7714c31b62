/*
 * Feeds the access control subjects of an AccessControlAllocator to a table viewer, either lazily
 * by index or all at once. inputChanged stores the viewer, takes the allocator from the new input
 * or, failing that, the old one, and caches the subject count. Until an allocator is set,
 * getTopSubject returns null, updateElement does nothing and getElements returns an empty array.
 */
package com.prironix.edp.desktop.um.presenter;

import com.prironix.edp.commons.usermanagement.AccessControlAllocator;
import com.prironix.edp.commons.usermanagement.AccessControlSubject;

import org.eclipse.jface.viewers.ILazyContentProvider;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;

public class NodeGroupsContentProvider implements ILazyContentProvider, IStructuredContentProvider
{
    private TableViewer m_GroupsViewer;

    private AccessControlAllocator m_ACAllocator;

    private int m_iItemCount;

    public NodeGroupsContentProvider()
    {
    }

    public int getItemCount()
    {
	return m_iItemCount;
    }

    public AccessControlSubject getTopSubject()
    {
	AccessControlSubject subject = null;
	
	if (m_ACAllocator!=null)
	{
	    subject = m_ACAllocator.getSubject(0);
	}
	
	return subject;
    }

    public void updateElement(int iIndex)
    {
	if (m_ACAllocator!=null)
	{
	    AccessControlSubject subject = m_ACAllocator.getSubject(iIndex);
	    m_GroupsViewer.replace(subject, iIndex);
	}
    }

    public void dispose()
    {
    }

    public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
    {

	m_GroupsViewer = (TableViewer) viewer;

	// An input that is not an allocator is ignored; if the new input is one it wins, otherwise an
	// allocator in the old input is kept, e.g. when the input is cleared.
	if (newInput instanceof AccessControlAllocator)
	{
	    m_ACAllocator = (AccessControlAllocator)newInput;

	    // The count is a snapshot and changes only on the next input change.
	    m_iItemCount = m_ACAllocator.getNumSubjects();
	}
	else if (oldInput instanceof AccessControlAllocator)
	{
	    m_ACAllocator = (AccessControlAllocator) oldInput;

	    m_iItemCount = m_ACAllocator.getNumSubjects();
	}
    }

    public Object[] getElements(Object inputElement)
    {
	Object[] elements = new Object[0];
	
	if (m_ACAllocator!=null)
	{
	    // Subjects come from the values of the allocator's subject map, so their order follows
	    // that map.
	    elements = m_ACAllocator.getSubjects().values().toArray();
	}
	
	return elements;
    }
}
