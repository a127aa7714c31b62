/*
 * Supplies a virtual JFace TableViewer with the privileges not related to a Group, optionally
 * narrowed by a filter string. inputChanged stores the viewer and group and caches the filtered
 * count. updateElement fetches each requested row by index with the same filter and puts it in the
 * viewer with replace. Because the filter is read at both points, it has to be set before the
 * input is applied.
 */
package com.prironix.edp.desktop.um.presenter;

import com.prironix.edp.commons.edd.session.Privilege;
import com.prironix.edp.commons.usermanagement.Group;

import org.eclipse.jface.viewers.ILazyContentProvider;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;

public class UnrelatedPrivilegesContentProvider implements ILazyContentProvider, IStructuredContentProvider
{
    private TableViewer m_Viewer;
    private Group m_Group;
    private int m_iItemCount;
    /**
     * Starts out null until setFilter is called, and is passed unchanged to the Group lookups.
     */
    private String m_strFilter;
    
    public int getItemCount()
    {
        return m_iItemCount;
    }

    public void setFilter(String strFilter) 
    {
		this.m_strFilter = strFilter;	
	}
    
    @Override
    public void updateElement(int iIndex)
    {
        // The row is looked up with whatever filter is current now, so changing the filter without
        // re-applying the input leaves the rows out of step with the cached count.
        Privilege priv = m_Group.getUnrelatedPrivilege(iIndex, m_strFilter);
        m_Viewer.replace(priv, iIndex);   
    }

    @Override
    public void dispose()
    {
    }

    @Override
    public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
    {
        m_Viewer = (TableViewer)viewer;

        if(newInput instanceof Group)
        {
            m_Group = (Group)newInput;
            // The count uses the filter current at the time of the input change, so setFilter must
            // be called before the input is set again.
            m_iItemCount = m_Group.getNumPrivileges(true, m_strFilter);
        }
    }

    @Override
    public Object[] getElements(Object inputElement)
    {
        return m_Group.getUnrelatedPrivileges().values().toArray();
    }
}
