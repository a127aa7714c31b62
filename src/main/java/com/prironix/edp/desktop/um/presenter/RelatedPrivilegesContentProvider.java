/*
 * Supplies a virtual JFace TableViewer with the privileges related to a Group. inputChanged keeps
 * the viewer and group and caches the row count. The viewer then calls updateElement for each row
 * it needs, and that row's privilege is fetched by index and put in place with replace.
 * getElements returns the whole related-privilege map in one array instead.
 */
package com.prironix.edp.desktop.um.presenter;

import com.prironix.edp.commons.edd.session.Privilege;
import com.prironix.edp.commons.usermanagement.Group;

import org.eclipse.jface.viewers.ILazyContentProvider;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;

public class RelatedPrivilegesContentProvider implements ILazyContentProvider, IStructuredContentProvider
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
        Privilege priv = m_Group.getRelatedPrivilege(iIndex);
        m_Viewer.replace(priv, iIndex);   
    }

    @Override
    public void dispose()
    {
    }

    @Override
    public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
    {
        // The viewer is kept even when the new input is not a Group, because updateElement needs
        // it to place rows.
        m_Viewer = (TableViewer)viewer;

        // A null or non-Group input leaves the previous group and count in place.
        if(newInput instanceof Group)
        {
            m_Group = (Group)newInput;
            // The count is computed once per input change and is not handed to the viewer here;
            // callers read it through getItemCount.
            m_iItemCount = m_Group.getNumPrivileges(false);
        }
    }

    @Override
    public Object[] getElements(Object inputElement)
    {
        return m_Group.getRelatedPrivileges().values().toArray();
    }
}
