/*
 * Immutable holder for the email, active flag and description of a user to be created;
 * createUserAction reads it back from the editor to build the User.
 */
package com.prironix.edp.desktop.um.presenter;

public class UserDataTransferObject 
{
	private String m_strEmail;
	private boolean m_bActive;
	private String m_strDescription;
	
	public UserDataTransferObject(String strEmail, boolean bActive, String strDesc) 
	{
		m_strEmail = strEmail;
		m_bActive = bActive;
		m_strDescription = strDesc;
	}

	public String getEmail() 
	{
		return m_strEmail;
	}
	public boolean isActive() 
	{
		return m_bActive;
	}
	public String getDescription() 
	{
		return m_strDescription;
	}
	
}
