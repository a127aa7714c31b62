/*
 * Declares what a privilege editor view offers its presenter: viewer refreshes, new privilege
 * data, delete confirmation, name and info, dirty notification and translation rows.
 */
package com.prironix.edp.desktop.um.presenter;

import java.util.List;

public interface IPrivilegeEditor
{
	public void refreshPrivsViewer();

	public Object newPrivData();

	public boolean confirmDeletePriv();

	public String getPrivName();

	public String getPrivInfo();

	public void fireDirtyChange();
	
	public void refreshTranslationsViewer();
	
	public List<PrivilegeTermData> getPrivilegeTermDataList();
}
