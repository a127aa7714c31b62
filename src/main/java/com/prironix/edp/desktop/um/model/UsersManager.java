package com.prironix.edp.desktop.um.model;

import com.prironix.edp.clientsession.requests.EdpsRequestInfo;
import com.prironix.edp.clientsession.requests.EdpsRequester;
import com.prironix.edp.clientsession.requests.implementations.usermanagement.CreateUserRequest;
import com.prironix.edp.clientsession.requests.implementations.usermanagement.DeleteUserRequest;
import com.prironix.edp.clientsession.requests.implementations.usermanagement.FlushPrivilegesRequest;
import com.prironix.edp.clientsession.requests.implementations.usermanagement.ResetUserPasswordRequest;
import com.prironix.edp.clientsession.requests.implementations.usermanagement.SetUserPasswordRequest;
import com.prironix.edp.clientsession.requests.implementations.usermanagement.UpdateUserRequest;
import com.prironix.edp.clientsession.requests.implementations.usermanagement.UserListRequest;
import com.prironix.edp.clientsession.session.EDPSessionInfo;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.errorhandling.RequestException;
import com.prironix.edp.commons.usermanagement.Select;
import com.prironix.edp.commons.usermanagement.User;
import com.prironix.edp.desktop.exception.BusinessException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

import javax.xml.stream.XMLStreamException;
import javax.xml.transform.TransformerException;

/**
 * User manager.
 */
public class UsersManager 
{
    // *************************************************************************
    // *                                                                       *
    // * MEMBER                                                                *
    // *                                                                       *
    // *************************************************************************
    private static final int ROWS = 50;
    /**
     * Sentinel for "count not fetched yet"; any real count from the server is 0 or more.
     */
    private static final int NUM_UNKNOWN = -1;

    /**
     * Captured once per manager. A change of the active session is picked up only when the model
     * is rebuilt, for example after a restart event.
     */
    private final EDPSessionInfo m_SessionInfo = EDPSessionManager.getActiveSession();
    
    /**
     * Number of known users.
     */
    private int m_iNumUsers;
    
    /**
     * Cache of already requested users.
     */
    private final HashMap<Integer, User> m_UserCache = new HashMap<>();

    /**
     * Cached user selection.
     */
    private Select m_Select = Select.getDefaultValue();
    
    // *************************************************************************
    // *                                                                       *
    // * CTOR                                                                  *
    // *                                                                       *
    // *************************************************************************
    protected UsersManager()
    {
        // Starts unknown, so the first getNumUsers or getUser fetches page 1.
        m_iNumUsers = NUM_UNKNOWN;
    }
    
    // *************************************************************************
    // *                                                                       *
    // * USER MANAGER                                                          *
    // *                                                                       *
    // *************************************************************************
    /**
     * Returns the user at the given position.
     *
     * @param iIndex Index of the desired user in the list of all users.
     * @return User at the given position.
     */
    public User getUser(int iIndex)
    {
        // Keys are absolute indices across all pages, not positions within a page.
        User user = m_UserCache.get(iIndex);

        if (user == null)
        {
            // Loads the full page containing the index into the cache. The result can still be
            // null if the index is beyond the returned users or the request failed.
            user = requestUser(iIndex);
        }

        return user;
    }
    
    /**
     * Returns the number of known users.
     *
     * @return Number of known users.
     */
    public int getNumUsers()
    {
        if (m_iNumUsers == NUM_UNKNOWN)
        {
            // The fetch sets m_iNumUsers as a side effect: the server's item count on success, 0
            // on any request info.
            requestUser(0);
        }

        return m_iNumUsers;
    }

    /**
     * Returns the map of known users.
     *
     * @return Collection of all known users.
     */
    public HashMap<Integer, User> getUsers()
    {
        // Returns the cache map itself, so callers see later fills and clears and can alter it.
        return m_UserCache;
    }
    
    /**
     * Sets the desired values of the user with the
     * given user name.
     *
     * @param user User.
     * @throws com.prironix.edp.desktop.exception.BusinessException
     *
     * @throws com.prironix.edp.commons.errorhandling.RequestException
     */
    public void updateUserDetails(User user)
            throws BusinessException, com.prironix.edp.commons.errorhandling.RequestException
    {
        // Cleared up front, so even a failed update forces a reload on next access.
        resetUserCache();

        // Update user
        try
        {
            // The user is addressed on the server by its current name.
            UpdateUserRequest request    = new UpdateUserRequest(m_SessionInfo, user.getName(), user);
            EdpsRequester<UpdateUserRequest> requester  = new EdpsRequester<UpdateUserRequest>();

            requester.syncSendRequest(request);
            Iterator<EdpsRequestInfo> requestInfos = request.getRequestInfos().iterator();

            // A non-empty message becomes a BusinessException, otherwise the first request info
            // becomes a RequestException. Success triggers a privilege flush.
            handleFailedSendRequest(request.getMessage(), requestInfos);
        }
        catch (IOException e)
        {
            // All three transport and XML exceptions are wrapped in the same RequestException
            // type.
            throw new com.prironix.edp.commons.errorhandling.RequestException(e);
        }
        catch (TransformerException e)
        {
            throw new com.prironix.edp.commons.errorhandling.RequestException(e);
        }
        catch (XMLStreamException e)
        {
            throw new com.prironix.edp.commons.errorhandling.RequestException(e);
        }
    }
    
    /**
     * Creates a new user.
     * @throws com.prironix.edp.desktop.exception.BusinessException
     *
     * @throws com.prironix.edp.commons.errorhandling.RequestException
     */
    public void createUser(User user)
            throws BusinessException, com.prironix.edp.commons.errorhandling.RequestException
    {
        // Cleared up front, so the new user shows up on the next fetch and a failed create still
        // forces a reload.
        resetUserCache();

        // Try to create user
        try
        {
            CreateUserRequest request    = new CreateUserRequest(m_SessionInfo, user);
            EdpsRequester<CreateUserRequest> requester  = new EdpsRequester<CreateUserRequest>();

            requester.syncSendRequest(request);

            Iterator<EdpsRequestInfo> requestInfos = request.getRequestInfos().iterator();
            handleFailedSendRequest(request.getMessage(), requestInfos);
        }
        catch (IOException e)
        {
            throw new com.prironix.edp.commons.errorhandling.RequestException(e);
        }
        catch (TransformerException e)
        {
            throw new com.prironix.edp.commons.errorhandling.RequestException(e);
        }
        catch (XMLStreamException e)
        {
            throw new com.prironix.edp.commons.errorhandling.RequestException(e);
        }
    }

    /**
     * Deletes a user.
     * @param user User.
     * @throws com.prironix.edp.desktop.exception.BusinessException
     *
     * @throws com.prironix.edp.commons.errorhandling.RequestException
     */
    public void deleteUser(User user)
            throws BusinessException, com.prironix.edp.commons.errorhandling.RequestException
    {
        // Indices shift after a delete, so every cached position is discarded, not just the
        // deleted user.
        resetUserCache();

        // Try to delete user
        DeleteUserRequest request    = new DeleteUserRequest(m_SessionInfo, user.getName());
        EdpsRequester<DeleteUserRequest> requester  = new EdpsRequester<DeleteUserRequest>();

        requester.syncSendRequest(request);

        Iterator<EdpsRequestInfo> requestInfos = request.getRequestInfos().iterator();
        handleFailedSendRequest(request.getMessage(), requestInfos);
    }

    /**
     * Reset user password.
     * @throws com.prironix.edp.desktop.exception.BusinessException
     *
     * @throws com.prironix.edp.commons.errorhandling.RequestException
     */
    public void resetUserPassword(User user)
            throws BusinessException, com.prironix.edp.commons.errorhandling.RequestException
    {
        // Try to reset the password
        ResetUserPasswordRequest request    = new ResetUserPasswordRequest(m_SessionInfo, user.getName());
        // The user cache is kept; only the reset request and, on success, the privilege flush are
        // sent.
        EdpsRequester<ResetUserPasswordRequest> requester  = new EdpsRequester<ResetUserPasswordRequest>();

        requester.syncSendRequest(request);

        Iterator<EdpsRequestInfo> requestInfos = request.getRequestInfos().iterator();
        handleFailedSendRequest(request.getMessage(), requestInfos);
    }

    /**
     * Set user password.
     * @param strNewPwd New password.
     *
     * @throws com.prironix.edp.desktop.exception.BusinessException
     *
     * @throws com.prironix.edp.commons.errorhandling.RequestException
     */
    public void setUserPassword(User user, String strNewPwd)
            throws BusinessException, com.prironix.edp.commons.errorhandling.RequestException
    {
        // Try to set the password
        SetUserPasswordRequest request  = new SetUserPasswordRequest(m_SessionInfo, user.getName(), strNewPwd);
        EdpsRequester<SetUserPasswordRequest> requester    = new EdpsRequester<SetUserPasswordRequest>();

        requester.syncSendRequest(request);

        Iterator<EdpsRequestInfo> requestInfos = request.getRequestInfos().iterator();
        // On success the privileges are flushed as well, so a flush failure surfaces after the
        // password was already set.
        handleFailedSendRequest(request.getMessage(), requestInfos);
    }


    /**
     * Sets the current user selection.
     *
     * @param select Current user selection.
     */
    public void setUserSelection(Select select)
    {
        // Cleared before the switch so cached indices from two selections never mix.
        resetUserCache();

        m_Select = select;
    }

    /**
     * Refreshes the user list.
     */
    public void refreshUsersList()
    {
        resetUserCache();
    }

    // *************************************************************************
    // *                                                                       *
    // * HELPER                                                                *
    // *                                                                       *
    // *************************************************************************
    /**
     * Resets the cache for users.
     */
    private void resetUserCache()
    {
        // Entries and count are always reset together, so getNumUsers and getUser refetch from the
        // same page request.
        m_UserCache.clear();
        m_iNumUsers = NUM_UNKNOWN;
    }

    
    /**
     * Requests the user matching the given position together with the
     * number of all known users.
     *
     * @param iIndex Desired position.
     * @return Desired user.
     */
    @SuppressWarnings("unchecked")
	private User requestUser(int iIndex)
    {
        // Pages are 1-based with ROWS = 50: index 0..49 maps to page 1, and index 120 maps to 120
        // / 50 + 1 = page 3.
        int iPage   = iIndex / ROWS + 1;

        // Uses the selection current at fetch time; setUserSelection clears the cache, so one
        // cache never holds two selections.
        UserListRequest     request     = new UserListRequest(m_SessionInfo, iPage, ROWS, m_Select);
        EdpsRequester<UserListRequest>  requester   = new EdpsRequester<UserListRequest>();        
        requester.syncSendRequest(request);

        // Failure that cannot be treated by the requester?
        Iterator<EdpsRequestInfo> requestInfos = request.getRequestInfos().iterator();
        // Any request info counts as failure. Nothing is cached then and the count drops to 0.
        if (!requestInfos.hasNext())
        {
            HashMap<Integer, User> users = request.getUsers();
            // Total number of matching users on the server across all pages, not the size of this
            // page.
            m_iNumUsers = request.getItemCount();

            // Update cache
            int iBegin  = (iPage - 1) * ROWS;
            // For page 3 with 50 returned users: iBegin = 100, iLength = 150, and cache keys
            // 100..149 are filled.
            int iLength = iBegin + users.size();

            for (int iCount=iBegin; iCount < iLength; iCount++)
            {
                // The response map is keyed by 0-based position within the page. A missing key
                // stores null at that index.
                User user = users.get(iCount-iBegin);

                m_UserCache.put(iCount, user);
            }
        }
        else
        {
            // No users known
            m_iNumUsers = 0;
        }

        // Return requested user
        return m_UserCache.get(iIndex);
    }

    /**
     * Handles the result of a sent request and flushes the privileges
     * on success.
     *
     * @param strMessage Message that can be treated by the requester which will
     * be converted to a business exception.
     * @param requestInfos Failures of the request.
* @throws com.prironix.edp.desktop.exception.BusinessException
     *
* @throws com.prironix.edp.commons.errorhandling.RequestException
     */
    private void handleFailedSendRequest(String strMessage, Iterator<EdpsRequestInfo> requestInfos) throws BusinessException, com.prironix.edp.commons.errorhandling.RequestException
    {
        // Check result
        if (strMessage.length() > 0)
        {
          // Extract message for business exception
          throw new BusinessException(strMessage);
        }
        else if (requestInfos.hasNext())
        {
          // Extract message for request exception
          throw new com.prironix.edp.commons.errorhandling.RequestException(requestInfos.next().getMessage());
        }
        else
        {
          // Flush privileges
          flushPrivileges();
        }
    }    

    /**
     * Flushes the privileges of the connected edd.
     * @throws com.prironix.edp.desktop.exception.BusinessException
     *
     * @throws com.prironix.edp.commons.errorhandling.RequestException
     */
    private void flushPrivileges()
            throws BusinessException, com.prironix.edp.commons.errorhandling.RequestException
    {
        // Sent after every successful modifying request in this class. A failure here throws after
        // that request has already gone through.
        FlushPrivilegesRequest request  = new FlushPrivilegesRequest(m_SessionInfo);
        EdpsRequester<FlushPrivilegesRequest>   requester    = new EdpsRequester<FlushPrivilegesRequest>();

        requester.syncSendRequest(request);
        
        // A non-empty message takes precedence. Otherwise only the first request info's message is
        // reported, and with neither present the flush counts as successful.
        String strMessage = request.getMessage();
        Iterator<EdpsRequestInfo> requestInfos = request.getRequestInfos().iterator();

        // Check result
        if (strMessage.length() > 0)
        {
          // Extract error
          throw new BusinessException(strMessage);
        }
        else if (requestInfos.hasNext())
        {
          // Extract error
          throw new com.prironix.edp.commons.errorhandling.RequestException(requestInfos.next().getMessage());
        }
    }
}
