/*
 * Supplies a virtual JFace TableViewer with the user list from the UserManagementModel behind a
 * UMEditorInput. inputChanged keeps the viewer, resolves the model and caches the user count. The
 * viewer then requests each visible row through updateElement, which fetches the user by index
 * from the model and puts it in place with replace.
 */
package com.prironix.edp.desktop.um.presenter;

import com.prironix.edp.commons.usermanagement.User;
import com.prironix.edp.desktop.um.editors.UMEditorInput;
import com.prironix.edp.desktop.um.model.UserManagementModel;

import org.eclipse.jface.viewers.ILazyContentProvider;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;

public class UsersContentProvider implements ILazyContentProvider, IStructuredContentProvider 
{
	private TableViewer m_UsersViewer;
	private UserManagementModel m_UMModel;
	private int m_iItemCount;
	
	public UsersContentProvider() 
	{
	}
	
	public int getItemCount()
	{
		return m_iItemCount;
	}
	
	public User getTopUser() 
	{
		// Returns the model's user at index 0, which is the first row in the viewer's order.
		return m_UMModel.getUser(0);
	}
	
	@Override
	public void updateElement(int iIndex)
	{
		User user = m_UMModel.getUser(iIndex);
		m_UsersViewer.replace(user, iIndex);
	}
	
	@Override
	public void dispose()
	{
	}
	
	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
	{
		m_UsersViewer = (TableViewer)viewer;
		// With no input on either side there is no model to read, so the count and model stay as
		// they were.
		if(newInput == null && oldInput == null)
		{
			return;
		}
		
		// Fall back to the previous input when the input is cleared
		if(newInput != null)
		{
			// Input must be a UMEditorInput.
			UMEditorInput input = (UMEditorInput)newInput;
			m_UMModel = input.getUMModel();
		}
		else 
	    {
		    UMEditorInput input = (UMEditorInput)oldInput;
		    m_UMModel =  input.getUMModel();
		}
		
		// The count is cached here and not sent to the viewer by this class; callers read it
		// through getItemCount.
		m_iItemCount = m_UMModel.getNumUsers();
	}
	
	@Override
	public Object[] getElements(Object inputElement)
	{
		return m_UMModel.getUsers();
	}
}
