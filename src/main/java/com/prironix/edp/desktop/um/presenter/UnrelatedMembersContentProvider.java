/*
 * Supplies a virtual JFace TableViewer with the users who are not members of a Group. inputChanged
 * stores the viewer and group and caches how many such users there are. The viewer then asks for
 * rows one at a time through updateElement, which fetches the user at that index and hands it back
 * with replace. getElements returns the whole unrelated-member map in one array.
 */
package com.prironix.edp.desktop.um.presenter;

import com.prironix.edp.commons.usermanagement.Group;
import com.prironix.edp.commons.usermanagement.User;

import org.eclipse.jface.viewers.ILazyContentProvider;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;

public class UnrelatedMembersContentProvider implements ILazyContentProvider, IStructuredContentProvider
{
    private TableViewer m_Viewer;
    private Group m_Group;
    private int m_iItemCount;
    
    public int getItemCount()
    {
        return m_iItemCount;
    }

    @Override
    public void updateElement(int iIndex)
    {
        User user = m_Group.getUnrelatedMember(iIndex);
        m_Viewer.replace(user, iIndex);   
    }

    @Override
    public void dispose()
    {
    }

    @Override
    public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
    {
        // The viewer is kept even when the new input is not a Group, because updateElement writes
        // rows into it.
        m_Viewer = (TableViewer)viewer;

        // A null or non-Group input keeps the previous group and row count.
        if(newInput instanceof Group)
        {
            m_Group = (Group)newInput;
            // The count is cached here and is not pushed to the viewer by this class; callers read
            // it through getItemCount.
            m_iItemCount = m_Group.getNumMembers(true);
        }
    }

    @Override
    public Object[] getElements(Object inputElement)
    {
        return m_Group.getUnrelatedMembers().values().toArray();
    }
}
