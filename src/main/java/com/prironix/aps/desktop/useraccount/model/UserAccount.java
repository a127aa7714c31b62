package com.prironix.aps.desktop.useraccount.model;

import com.prironix.aps.desktop.useraccount.requests.ChangeOwnPasswortRequest;
import com.prironix.edp.clientsession.requests.EdpsRequestInfo;
import com.prironix.edp.clientsession.requests.EdpsRequester;
import com.prironix.edp.clientsession.session.EDPSessionInfo;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.errorhandling.RequestException;
import com.prironix.edp.desktop.exception.BusinessException;

import java.util.Iterator;

/**
 * Wraps the own-password change for the session that was active when this object was created;
 * later session switches are not picked up.
 */
public class UserAccount 
{
    private final EDPSessionInfo m_SessionInfo;

    /**
     * Constructor
     */
    public UserAccount()
    {
        // Captured once, so every request from this instance uses this session.
        m_SessionInfo = EDPSessionManager.getActiveSession();
    }
    
    /**
     * Change password
     * 
     * @param strOldPwd The old password
     * @param strNewPwd The new password
     * @throws BusinessException Error including a valid and long enough message to be presented to the user.
     * @throws RequestException An EDP Server communication error occured
     */
    public void changeOwnUserPassword(final String strOldPwd, final String strNewPwd) throws BusinessException, RequestException
    {
        final ChangeOwnPasswortRequest request = new ChangeOwnPasswortRequest(m_SessionInfo, strOldPwd, strNewPwd);     
        final EdpsRequester<ChangeOwnPasswortRequest> requester = new EdpsRequester<ChangeOwnPasswortRequest>();     
        requester.syncSendRequest(request);

        final String strMessage = request.getMessage();
        final Iterator<EdpsRequestInfo> requestInfos = request.getRequestInfos().iterator();

        // A server error message wins over request infos and becomes a BusinessException. Only
        // when it is empty does the first request info, if any, become a RequestException; others
        // are ignored. With neither, the method returns normally and callers treat that as
        // success.
        if (strMessage.length() > 0)
        {
            throw new BusinessException(strMessage);
        }
        else
        {
            if (requestInfos.hasNext())
            {
                throw new RequestException(requestInfos.next().getMessage());
            }
        }
    }  
}
