package com.prironix.aps.desktop.useraccount.presenter;

import com.prironix.aps.desktop.useraccount.model.UserAccount;
import com.prironix.edp.clientsession.session.EDPSessionInfo;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.edd.session.Privilege;
import com.prironix.edp.commons.errorhandling.RequestException;
import com.prironix.edp.desktop.exception.BusinessException;

import java.util.List;

/**
 * Presenter for the user account dialog; reads user data from the session active at construction.
 */
public class UserPresenter
{
    private final IUserAccountDlg m_UserAccountDlg;
    private final EDPSessionInfo m_SessionInfo;
    private final UserAccount m_UserAccount;
    
    /**
     * Constructor
     *
     * @param userAccountDlg the View
     */
    public UserPresenter(IUserAccountDlg userAccountDlg)
    {
        m_UserAccountDlg = userAccountDlg;
        m_SessionInfo = EDPSessionManager.getActiveSession();
        m_UserAccount = new UserAccount();
    }
    
    public String getName()
    {
        return(m_SessionInfo.getUserID());
    }
    
    public String getInfo()
    {
        return(m_SessionInfo.getUserInfo());
    }
    
    public String getLanguage()
    {
        return(m_SessionInfo.getUserLanguage());
    }
    
    /**
     * Descriptions keep the session's privilege order; no privileges gives an empty array.
     */
    public String[] getPrivileges()
    {
        final List<Privilege> privileges = m_SessionInfo.getPrivileges();
        final String[] strPrivileges = new String[privileges.size()];
        int iIndex = 0;
        for (Privilege curPriv: privileges)
        {
            strPrivileges[iIndex] = curPriv.getDescription();
            iIndex++;
        }
        return(strPrivileges);
    }
    
    /**
     * Returns true if changing own user password is possible
     * 
     * @return true if changing own user password is possible
     */
    public boolean isChangeOwnUserPasswordEnabled()
    {
        boolean bIsChangeOwnUserPwdEnabled = false;
        
        final List<Privilege> privs = m_SessionInfo.getPrivileges();
        for (Privilege curPriv: privs)
        {
            // Exact, case-sensitive key match; the first match ends the loop.
            if (curPriv.getKey().equals("system.um.user.changeOwnPassword"))
            {
                bIsChangeOwnUserPwdEnabled = true;
                break;
            }
        }
        
        return(bIsChangeOwnUserPwdEnabled); 
    }
    
    /**
     * Checks whether the given old or own user password is valid.
     * 
     * @param strOldPwd The old password to be checked.
     * @return true if the password is valid, false otherwise
     */
    public boolean isValidOldOwnUserPassword(String strOldPwd)
    {
        boolean bIsValid = false;

        // A null strOldPwd throws NullPointerException; the check is a case-sensitive comparison
        // with the password held in the session.
        if(strOldPwd.equals(m_SessionInfo.getUserPassword())) 
        {
            bIsValid = true;
        }
        
        return(bIsValid);
    }
    
    /**
     * Handle "Change own user password"
     */
    public void changeOwnUserPasswordAction()
    {
        final Object newOwnUserPwdData = m_UserAccountDlg.getNewOwnUserPasswordData(); 
        // Null means the dialog produced no data, so no request is sent.
        if (newOwnUserPwdData != null)
        {
            // Any other type fails here with ClassCastException.
            final OwnUserPasswordTransferObject data = (OwnUserPasswordTransferObject)newOwnUserPwdData;
            
            // The session password is updated only after the server call returns without an
            // exception, so a failed change leaves the old password in place for later requests.
            try 
            {
                // Change the password
                m_UserAccount.changeOwnUserPassword(data.getOldPassword(), data.getNewPassword());
                
                // Update the session which is used for all requests
                m_SessionInfo.setUserPassword(data.getNewPassword());
            } 
            catch (BusinessException e) 
            {
                // Both failure kinds end as a warning in the dialog and are not rethrown.
                m_UserAccountDlg.showWarningMessage(e.getLocalizedMessage());
            } 
            catch (RequestException e) 
            {
                m_UserAccountDlg.showWarningMessage(e.getLocalizedMessage());
            }  
        }
    }
}
