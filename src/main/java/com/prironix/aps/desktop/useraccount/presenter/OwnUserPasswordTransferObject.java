/*
 * Carries the old and new password from the dialog to UserPresenter, which casts the dialog's
 * returned object to this type.
 */
package com.prironix.aps.desktop.useraccount.presenter;

public class OwnUserPasswordTransferObject
{
    private String m_strOldPwd;
    private String m_strNewPwd;
    
    public OwnUserPasswordTransferObject(String strOldPwd, String strNewPwd)
    {
        m_strOldPwd = strOldPwd;
        m_strNewPwd = strNewPwd;
    }
    
    public String getOldPassword()
    {
        return(m_strOldPwd);
    }
    
    public String getNewPassword()
    {
        return(m_strNewPwd);
    }
}
