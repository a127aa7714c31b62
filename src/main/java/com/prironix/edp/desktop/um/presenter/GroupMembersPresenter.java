package com.prironix.edp.desktop.um.presenter;

import com.prironix.edp.commons.errorhandling.RequestException;
import com.prironix.edp.commons.usermanagement.User;
import com.prironix.edp.desktop.exception.BusinessException;
import com.prironix.edp.desktop.um.editors.UMEditorInput;
import com.prironix.edp.desktop.um.model.UserManagementModel;

import org.eclipse.ui.IEditorInput;

/**
 * Controls the logic of the GroupMembersEditor.
 * 
 * @see GroupMembersEditor
 *
 */
public class GroupMembersPresenter extends AbstractGroupPresenter
{
	private final IGroupMembersEditor m_GroupMembersEditor;
	private final UserManagementModel m_UMModel;
	private User m_ActiveGroupMember;
	
	/**
	 * Creates new GroupMembersPresenter
	 * 
	 * @param groupMembersEditor
	 *            calling editor
	 * @param input
	 *            input needed for model data
	 */
	public GroupMembersPresenter(
			final IGroupMembersEditor groupMembersEditor,
			final IEditorInput input)
	{
		super(groupMembersEditor, input);
		
		m_GroupMembersEditor = groupMembersEditor;
		// The input must be a UMEditorInput, or this cast throws ClassCastException.
		final UMEditorInput ueInput = (UMEditorInput)input;
		
		m_UMModel = ueInput.getUMModel();
	}
	
	/**
	 * Sets the group member that is selected.
	 * 
	 * @param activeGroupMember
	 *            selected group member
	 */
	public void setActiveGroupMember(final Object activeGroupMember)
	{
		// Any selection that is not a User, including null, clears the active member, so
		// getGroupMemberName returns "".
		if (activeGroupMember instanceof User)
		{
			m_ActiveGroupMember = (User) activeGroupMember;
		}
		else
		{
			m_ActiveGroupMember = null;
		}
	}
	
	/**
	 * Returns the group member that is selected in the view.
	 * 
	 * @return active group member
	 */
	public User getActiveGroupMember()
	{
		return m_ActiveGroupMember;
	}
	
	/**
	 * Returns the group member name if group member non null or an empty string.
	 * 
	 * @return group member name or empty string
	 */
	public String getGroupMemberName()
	{
		String strGroupMemberName = "";
		
		if (m_ActiveGroupMember != null)
		{
			strGroupMemberName = m_ActiveGroupMember.getName();
		}
		
		return strGroupMemberName;
	}
	
	/**
	 * Adds group members action
	 * 
	 * @throws BusinessException
	 *             throws exception if something went wrong
	 * @throws RequestException
	 *             throws exception if something went wrong
	 */
	public void addGroupMembersAction() throws BusinessException, RequestException
	{
		if (getActiveGroup() != null)
		{
			final Object[] newGroupMembers = m_GroupMembersEditor.getNewGroupMembers();

			// A null result adds nothing and skips the refresh.
			if (newGroupMembers != null)
			{
				for (final Object currentMember : newGroupMembers)
				{
					// Every element must be a User. If an add throws, the members added before it
					// stay added and the viewer is not refreshed.
					final User member = (User) currentMember;
					
					m_UMModel.addMemberToGroup(getActiveGroup(), member);
				}

				m_GroupMembersEditor.refreshGroupMembersViewer();
			}
		}
	}

	/**
	 * Removes the returned group members from group action
	 * 
	 * @param returnedMembers
	 *            group members to remove
	 * 
	 * @throws BusinessException
	 *             throws exception if something went wrong
	 * @throws RequestException
	 *             throws exception if something went wrong
	 */
	public void removeGroupMembersAction(final Object[] returnedMembers)
			throws BusinessException, RequestException
	{
		// Several members share one plural confirmation. A single member goes through the
		// single-member path, which also makes it the active member. The array must hold at least
		// one element.
		if (returnedMembers.length > 1)
		{
			if (getActiveGroup() != null && m_GroupMembersEditor.confirmRemoveGroupMembers() == true)
			{
				for (final Object currentMember : returnedMembers)
				{
					final User member = (User) currentMember;
					
					m_UMModel.removeMemberFromGroup(getActiveGroup(), member);
				}

				m_GroupMembersEditor.refreshGroupMembersViewer();
			}
		}
		else
		{
			// This replaces the current selection with the passed member, even when the removal is
			// then not confirmed.
			setActiveGroupMember(returnedMembers[0]);
			removeGroupMemberAction();
		}
	}

	/**
	 * Removes the selected group member from group action
	 * 
	 * @throws BusinessException
	 *             throws exception if something went wrong
	 * @throws RequestException
	 *             throws exception if something went wrong
	 */
	private void removeGroupMemberAction() throws BusinessException, RequestException
	{
		// The confirmation dialog is shown only once a group and a member are set, because the
		// checks run left to right.
		if (getActiveGroup() != null && m_ActiveGroupMember != null &&
				m_GroupMembersEditor.confirmRemoveGroupMember() == true)
		{
			m_UMModel.removeMemberFromGroup(getActiveGroup(), m_ActiveGroupMember);
			m_GroupMembersEditor.refreshGroupMembersViewer();
		}
	}
}
