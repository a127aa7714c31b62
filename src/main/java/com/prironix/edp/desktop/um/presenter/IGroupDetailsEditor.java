/*
 * Extends the group editor contract with the group's name and info, privilege and translation
 * viewers, removal prompts, dirty notification and the edited translation rows.
 */
package com.prironix.edp.desktop.um.presenter;

import java.util.List;

public interface IGroupDetailsEditor extends IGroupEditor
{
	public String getGroupName();

	public String getGroupInfo();

	public void refreshGroupPrivilegesViewer();

	public Object[] getNewGroupPrivileges();

	public boolean confirmRemoveGroupPrivilege();

	public boolean confirmRemoveGroupPrivileges();
	
	public void fireDirtyChange();
	
	public void refreshTranslationsViewer();
	
	public List<GroupDetailsTermData> getGroupDetailsTermDataList();
}
