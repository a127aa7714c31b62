/*
 * Declares what a user editor view offers its presenter: viewer refreshes, new user and password
 * data, delete and reset confirmations, info, language, enabled flag, dirty notification and
 * translation rows.
 */
package com.prironix.edp.desktop.um.presenter;

import java.util.List;

public interface IUserEditor
{
	public void refreshUsersViewer();

	public Object getNewUserData();

	public boolean confirmDeleteUser();

	public String getUserInfo();

	public String getUserLang();

	public boolean confirmResetUserPassword();

	public Object newUserPasswordData();

	public boolean isUserEnabled();
	
	public void fireDirtyChange();
	
	public void refreshTranslationsViewer();
	
	public List<UserTermData> getUserTermDataList();
}
