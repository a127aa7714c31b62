/*
 * Sends access-control changes for the active session to the server and turns failed replies into
 * exceptions. Each public change method builds one request, sends it through a new EdpsRequester,
 * then passes the reply's message and request infos to handleFailedSendRequest. That method throws
 * on failure and otherwise sends a FlushPrivilegesRequest. Creating or deleting an allocator first
 * empties the local allocator map, while adding or removing a group first resets that allocator's
 * own subject cache. Every request is sent with the session captured at construction.
 */
package com.prironix.edp.desktop.um.model;

import com.prironix.edp.clientsession.requests.EdpsRequestInfo;
import com.prironix.edp.clientsession.requests.EdpsRequester;
import com.prironix.edp.clientsession.requests.implementations.usermanagement.CreateNodeRequest;
import com.prironix.edp.clientsession.requests.implementations.usermanagement.DeleteNodeRequest;
import com.prironix.edp.clientsession.requests.implementations.usermanagement.FlushPrivilegesRequest;
import com.prironix.edp.clientsession.requests.implementations.usermanagement.SetGroupRightsRequest;
import com.prironix.edp.clientsession.session.EDPSessionInfo;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.errorhandling.RequestException;
import com.prironix.edp.commons.usermanagement.AccessControlAllocator;
import com.prironix.edp.commons.usermanagement.AccessControlSubject;
import com.prironix.edp.commons.usermanagement.Group;
import com.prironix.edp.desktop.exception.BusinessException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class AccessControlsManager
{
    /**
     * Session taken once when the manager is built; every request below is sent with it, even if
     * another session becomes active later.
     */
    private final EDPSessionInfo m_SessionInfo;

    /**
     * Map from an allocator to a list of allocators; the create and delete methods empty it before
     * sending their request.
     */
    private final HashMap<AccessControlAllocator, Vector<AccessControlAllocator>> m_ACAllocators;

    /**
     * Protected, so only subclasses and classes in this package can build instances.
     */
    protected AccessControlsManager()
    {
        m_SessionInfo = EDPSessionManager.getActiveSession();

        m_ACAllocators = new HashMap<AccessControlAllocator, Vector<AccessControlAllocator>>();
    }

    /**
     * Builds a new allocator for the path "/" on each call, bound to whichever session is active
     * at that moment rather than the stored one.
     */
    public AccessControlAllocator getRootACAllocator()
    {
        return new AccessControlAllocator("/", EDPSessionManager.getActiveSession());
    }

    /**
     * Asks the server to create a node for the given allocator and flushes privileges only if that
     * succeeded; a reply message becomes a BusinessException, a request info a RequestException.
     */
    public void createAllocator(AccessControlAllocator acAllocator) throws BusinessException, RequestException
    {
        this.resetAccessControlAllocators();

        CreateNodeRequest request = new CreateNodeRequest(this.m_SessionInfo,
                                                          acAllocator,
                                                          1);

        EdpsRequester<CreateNodeRequest> requester = new EdpsRequester<CreateNodeRequest>();
        requester.syncSendRequest(request);

        String strMessage = request.getMessage();
        Iterator<EdpsRequestInfo> requestInfos = request.getRequestInfos().iterator();

        this.handleFailedSendRequest(strMessage, requestInfos);
    }

    /**
     * Deletes the server node addressed by the allocator's path; only the path is sent, so other
     * allocator fields play no part.
     */
    public void deleteAllocator(AccessControlAllocator acAllocator) throws BusinessException, RequestException
    {
        this.resetAccessControlAllocators();

        String strPath = acAllocator.getPath();

        DeleteNodeRequest request = new DeleteNodeRequest(this.m_SessionInfo, strPath);

        EdpsRequester<DeleteNodeRequest> requester = new EdpsRequester<DeleteNodeRequest>();
        requester.syncSendRequest(request);

        String strMessage = request.getMessage();
        Iterator<EdpsRequestInfo> requestInfos = request.getRequestInfos().iterator();

        this.handleFailedSendRequest(strMessage, requestInfos);
    }

    /**
     * Sends read as true and write, modify and delete as false for the group on the allocator's
     * path. The allocator's subject cache is reset before sending, so it is reset even if the
     * request then fails.
     */
    public void addSubjectToAllocator(AccessControlAllocator acAllocator, Group group) throws BusinessException, RequestException
    {
        acAllocator.resetSubjectsCache();

        String strGroupName = group.getName();
        String strPath = acAllocator.getPath();

        SetGroupRightsRequest request = new SetGroupRightsRequest(this.m_SessionInfo,
                                                                  strGroupName,
                                                                  strPath,
                                                                  true,
                                                                  false,
                                                                  false,
                                                                  false);

        EdpsRequester<SetGroupRightsRequest> requester = new EdpsRequester<SetGroupRightsRequest>();
        requester.syncSendRequest(request);

        String strMessage = request.getMessage();
        Iterator<EdpsRequestInfo> requestInfos = request.getRequestInfos().iterator();

        this.handleFailedSendRequest(strMessage, requestInfos);
    }

    /**
     * Sends all four rights as false for the group on the allocator's path; updateSubjectDetails
     * uses this whenever a subject ends up with no rights at all.
     */
    public void removeSubjectFromAllocator(AccessControlAllocator acAllocator, Group group) throws BusinessException, RequestException
    {
        String strGroupName = group.getName();
        String strPath = acAllocator.getPath();

        acAllocator.resetSubjectsCache();

        SetGroupRightsRequest request = new SetGroupRightsRequest(this.m_SessionInfo,
                                                                  strGroupName,
                                                                  strPath,
                                                                  false,
                                                                  false,
                                                                  false,
                                                                  false);

        EdpsRequester<SetGroupRightsRequest> requester = new EdpsRequester<SetGroupRightsRequest>();
        requester.syncSendRequest(request);

        String strMessage = request.getMessage();
        Iterator<EdpsRequestInfo> requestInfos = request.getRequestInfos().iterator();

        this.handleFailedSendRequest(strMessage, requestInfos);
    }

    /**
     * Sends the subject's four flags for its group as they stand: read true with the rest false
     * sends exactly that, while all four false takes the removal path instead.
     */
    public void updateSubjectDetails(AccessControlAllocator acAllocator, AccessControlSubject subject) throws BusinessException, RequestException
    {
        boolean bMayRead = subject.isMayRead();
        boolean bMayWrite = subject.isMayWrite();
        boolean bMayModify = subject.isMayModify();
        boolean bMayDelete = subject.isMayDelete();

        if (!bMayRead && !bMayWrite && !bMayModify && !bMayDelete)
        {
            // no access to the allocator -> remove group from allocator
            this.removeSubjectFromAllocator(acAllocator,
                                            subject.getGroup());
        }
        else
        {
            String strGroupName = subject.getGroup().getName();
            String strPath = acAllocator.getPath();

            SetGroupRightsRequest request = new SetGroupRightsRequest(this.m_SessionInfo,
                                                                      strGroupName,
                                                                      strPath,
                                                                      bMayRead,
                                                                      bMayWrite,
                                                                      bMayModify,
                                                                      bMayDelete);

            EdpsRequester<SetGroupRightsRequest> requester = new EdpsRequester<SetGroupRightsRequest>();
            requester.syncSendRequest(request);

            String strMessage = request.getMessage();
            Iterator<EdpsRequestInfo> requestInfos = request.getRequestInfos().iterator();

            this.handleFailedSendRequest(strMessage,
                                         requestInfos);
        }
    }

    /**
     * Empties the allocator map only; subject caches held by individual allocators are not touched
     * here.
     */
    private void resetAccessControlAllocators()
    {
        this.m_ACAllocators.clear();
    }

    /**
     * Sends the flush request and applies the same failure checks as handleFailedSendRequest, but
     * does not call itself again afterwards.
     */
    private void flushPrivileges() throws BusinessException, RequestException
    {
        FlushPrivilegesRequest request = new FlushPrivilegesRequest(this.m_SessionInfo);

        EdpsRequester<FlushPrivilegesRequest> requester = new EdpsRequester<FlushPrivilegesRequest>();
        requester.syncSendRequest(request);

        String strMessage = request.getMessage();
        Iterator<EdpsRequestInfo> requestInfos = request.getRequestInfos().iterator();

        if (strMessage.length() > 0)
        {
            throw new BusinessException(strMessage);
        }
        else if (requestInfos.hasNext())
        {
            throw new RequestException(requestInfos.next().getMessage());
        }
    }

    /**
     * Checks the reply in a fixed order: a non-empty message wins and becomes a BusinessException;
     * otherwise the first request info, if any, becomes a RequestException and later infos are
     * dropped. strMessage must not be null, since length() is called on it.
     */
    private void handleFailedSendRequest(String strMessage, Iterator<EdpsRequestInfo> requestInfos) throws BusinessException, RequestException
    {
        if (strMessage.length() > 0)
        {
            throw new BusinessException(strMessage);
        }
        else if (requestInfos.hasNext())
        {
            throw new RequestException(requestInfos.next().getMessage());
        }

        // request succeeded -> flush the privileges
        this.flushPrivileges();
    }
}
