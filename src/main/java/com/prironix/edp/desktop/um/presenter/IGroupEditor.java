/*
 * Declares the calls common to group editors: refreshing the groups viewer, new group data and
 * delete confirmation.
 */
package com.prironix.edp.desktop.um.presenter;

public interface IGroupEditor
{
	public void refreshGroupsViewer();

	public Object getNewGroupData();

	public boolean confirmDeleteGroup();
}
