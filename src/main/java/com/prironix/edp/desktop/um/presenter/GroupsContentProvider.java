/*
 * Feeds the groups of the UserManagementModel held by a UMEditorInput to a table viewer, either
 * lazily by index or all at once. inputChanged has to run first: it stores the viewer, takes the
 * model from the new input or else the old one, and caches the group count that getItemCount
 * returns.
 */
package com.prironix.edp.desktop.um.presenter;

import com.prironix.edp.commons.usermanagement.Group;
import com.prironix.edp.desktop.um.editors.UMEditorInput;
import com.prironix.edp.desktop.um.model.UserManagementModel;

import org.eclipse.jface.viewers.ILazyContentProvider;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;

public class GroupsContentProvider implements ILazyContentProvider, IStructuredContentProvider
{
    private TableViewer m_Viewer;

    private UserManagementModel m_UMModel;

    private int m_iItemCount;

    public GroupsContentProvider()
    {

    }

    public int getItemCount()
    {
	return m_iItemCount;
    }

    public Group getTopGroup()
    {
	// The top group is the one at index 0 of the model.
	return m_UMModel.getGroup(0);
    }

    public void updateElement(int iIndex)
    {
	Group group = m_UMModel.getGroup(iIndex);
	m_Viewer.replace(group, iIndex);
    }

    public void dispose()
    {
    }

    public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
    {

	m_Viewer = (TableViewer) viewer;
	// With neither old nor new input, the model and count stay as they were.
	if (newInput == null && oldInput == null)
	{
	    return;
	}

	// When the input is cleared, the model comes from the old input.
	if (newInput != null)
	{
	    UMEditorInput input = (UMEditorInput) newInput;

	    m_UMModel = input.getUMModel();
	}
	else
	{
	    UMEditorInput input = (UMEditorInput) oldInput;

	    m_UMModel = input.getUMModel();
	}

	// The count is a snapshot and changes only on the next input change.
	m_iItemCount = m_UMModel.getNumGroups();

    }

    public Object[] getElements(Object inputElement)
    {
	return m_UMModel.getGroups();
    }

}
