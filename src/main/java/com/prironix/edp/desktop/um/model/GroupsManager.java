/*
 * Manages user groups on the server for the active session and keeps a paged, index-keyed cache of
 * the group list. getGroup and getNumGroups fetch a page of 50 groups on a cache miss and store
 * each group under its absolute position. Create, delete and rename empty the cache and reset the
 * count before sending, so the next read refetches; privilege and membership changes leave the
 * cache alone. Every change request is checked by handleFailedSendRequest, which throws on failure
 * and otherwise sends a FlushPrivilegesRequest.
 */
package com.prironix.edp.desktop.um.model;

import com.prironix.edp.clientsession.requests.EdpsRequestInfo;
import com.prironix.edp.clientsession.requests.EdpsRequester;
import com.prironix.edp.clientsession.requests.implementations.usermanagement.AddMemberToGroupRequest;
import com.prironix.edp.clientsession.requests.implementations.usermanagement.AddPrivilegeToGroupRequest;
import com.prironix.edp.clientsession.requests.implementations.usermanagement.CreateGroupRequest;
import com.prironix.edp.clientsession.requests.implementations.usermanagement.DeleteGroupRequest;
import com.prironix.edp.clientsession.requests.implementations.usermanagement.FlushPrivilegesRequest;
import com.prironix.edp.clientsession.requests.implementations.usermanagement.GroupListRequest;
import com.prironix.edp.clientsession.requests.implementations.usermanagement.RemoveMemberFromGroupRequest;
import com.prironix.edp.clientsession.requests.implementations.usermanagement.RemovePrivilegeFromGroupRequest;
import com.prironix.edp.clientsession.requests.implementations.usermanagement.UpdateGroupRequest;
import com.prironix.edp.clientsession.session.EDPSessionInfo;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.edd.session.Privilege;
import com.prironix.edp.commons.errorhandling.RequestException;
import com.prironix.edp.commons.usermanagement.Group;
import com.prironix.edp.commons.usermanagement.User;
import com.prironix.edp.desktop.exception.BusinessException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.stream.XMLStreamException;
import javax.xml.transform.TransformerException;

public class GroupsManager
{
    /**
     * Page size for group list requests, also used to turn an index into a page number and back.
     */
    private static final int NUM_REQUEST_RECORDS = 50;
    /**
     * Marks the group count as not yet fetched; 0 instead means a fetch happened and either found
     * no groups or got request infos back.
     */
    private static final int NUM_UNKNOWN         = -1;

    private final EDPSessionInfo m_SessionInfo;

    private int m_iNumGroups = NUM_UNKNOWN;

    /**
     * Groups keyed by absolute list position, holding only the pages fetched since the last reset.
     */
    private final HashMap<Integer, Group> m_GroupCache;

    protected GroupsManager()
    {
        this.m_SessionInfo = EDPSessionManager.getActiveSession();

        this.m_GroupCache = new HashMap<Integer, Group>();
    }

    /**
     * Returns the cached group at the position or fetches the page that holds it; gives null when
     * that page has no entry there, for example an index past the end of the list.
     */
    public Group getGroup(int iIndex)
    {
        Group group = this.m_GroupCache.get(iIndex);

        if (group == null)
        {
            group = this.requestGroup(iIndex);
        }

        return group;
    }

    /**
     * Fetching page 1 is enough to learn the total, because the list reply carries the overall
     * item count.
     */
    public int getNumGroups()
    {
        if (this.m_iNumGroups == NUM_UNKNOWN)
        {
            this.requestGroup(0);
        }

        return this.m_iNumGroups;
    }

    /**
     * Hands out the cache map itself, so callers see later fetches and resets and can change its
     * content.
     */
    public HashMap<Integer, Group> getGroups()
    {
        return this.m_GroupCache;
    }

    /**
     * The cache is cleared before sending, so it is cleared even when creation then fails.
     */
    public void createGroup(Group group) throws BusinessException, RequestException
    {
        this.resetGroupCache();

        try
        {
            CreateGroupRequest request = new CreateGroupRequest(this.m_SessionInfo,
                                                                group);

            EdpsRequester<CreateGroupRequest> requester = new EdpsRequester<CreateGroupRequest>();
            requester.syncSendRequest(request);

            String strMessage = request.getMessage();
            Iterator<EdpsRequestInfo> requestInfos = request.getRequestInfos().iterator();

            this.handleFailedSendRequest(strMessage, requestInfos);
        }
        catch (IOException ex)
        {
            // I/O and XML errors raised in the try are wrapped, so callers only have to handle the
            // two declared exception types.
            throw new RequestException(ex);
        }
        catch (TransformerException ex)
        {
            throw new RequestException(ex);
        }
        catch (XMLStreamException ex)
        {
            throw new RequestException(ex);
        }
    }

    /**
     * Only the group name is sent to identify the group to delete.
     */
    public void deleteGroup(Group group) throws BusinessException, RequestException
    {
        this.resetGroupCache();

        DeleteGroupRequest request = new DeleteGroupRequest(this.m_SessionInfo,
                                                            group.getName());

        EdpsRequester<DeleteGroupRequest> requester = new EdpsRequester<DeleteGroupRequest>();
        requester.syncSendRequest(request);

        String strMessage = request.getMessage();
        Iterator<EdpsRequestInfo> requestInfos = request.getRequestInfos().iterator();

        this.handleFailedSendRequest(strMessage, requestInfos);
    }

    public void updateGroupDetails(Group group, String strNewGroupName) throws BusinessException, RequestException
    {
        this.resetGroupCache();

        try
        {
            // The server finds the group by its old name and takes the new name from the group
            // content.
            Group renamedGroup = new Group(strNewGroupName, this.m_SessionInfo);
            // Copies the old group's dictionary so every detail except the name is carried into
            // the update.
            renamedGroup.setDictionary(group.getDict());
            UpdateGroupRequest request = new UpdateGroupRequest(this.m_SessionInfo, group.getName(), renamedGroup);

            EdpsRequester<UpdateGroupRequest> requester = new EdpsRequester<UpdateGroupRequest>();
            requester.syncSendRequest(request);

            String strMessage = request.getMessage();
            Iterator<EdpsRequestInfo> requestInfos = request.getRequestInfos().iterator();

            this.handleFailedSendRequest(strMessage, requestInfos);
        }
        catch (IOException ex)
        {
            throw new RequestException(ex);
        }
        catch (TransformerException ex)
        {
            throw new RequestException(ex);
        }
        catch (XMLStreamException ex)
        {
            throw new RequestException(ex);
        }
    }

    /**
     * The passed Group object gains the privilege before the request is sent and keeps it even if
     * the request then throws; the group cache is not reset.
     */
    public void addPrivilegeToGroup(Group group, Privilege privilege) throws BusinessException, RequestException
    {
        group.addPrivilege(privilege);

        // The privilege is identified by its key, the group by its name.
        AddPrivilegeToGroupRequest request = new AddPrivilegeToGroupRequest(this.m_SessionInfo, group.getName(), privilege.getKey());

        EdpsRequester<AddPrivilegeToGroupRequest> requester = new EdpsRequester<AddPrivilegeToGroupRequest>();
        requester.syncSendRequest(request);

        String strMessage = request.getMessage();
        Iterator<EdpsRequestInfo> requestInfos = request.getRequestInfos().iterator();

        this.handleFailedSendRequest(strMessage, requestInfos);
    }

    /**
     * Mirrors addPrivilegeToGroup: the local group loses the privilege first, then the removal is
     * sent by group name and privilege key.
     */
    public void removePrivilegeFromGroup(Group group, Privilege privilege) throws BusinessException, RequestException
    {
        group.removePrivilege(privilege);

        RemovePrivilegeFromGroupRequest request = new RemovePrivilegeFromGroupRequest(this.m_SessionInfo, group.getName(), privilege.getKey());

        EdpsRequester<RemovePrivilegeFromGroupRequest> requester = new EdpsRequester<RemovePrivilegeFromGroupRequest>();
        requester.syncSendRequest(request);

        String strMessage = request.getMessage();
        Iterator<EdpsRequestInfo> requestInfos = request.getRequestInfos().iterator();

        this.handleFailedSendRequest(strMessage, requestInfos);
    }

    /**
     * Links a user to a group by their names; neither the Group object nor the cache is changed
     * locally.
     */
    public void addMemberToGroup(Group group, User member) throws BusinessException, RequestException
    {
        AddMemberToGroupRequest request = new AddMemberToGroupRequest(this.m_SessionInfo, group.getName(), member.getName());

        EdpsRequester<AddMemberToGroupRequest> requester = new EdpsRequester<AddMemberToGroupRequest>();
        requester.syncSendRequest(request);

        String strMessage = request.getMessage();
        Iterator<EdpsRequestInfo> requestInfos = request.getRequestInfos().iterator();

        this.handleFailedSendRequest(strMessage, requestInfos);
    }

    public void removeMemberFromGroup(Group group, User member) throws BusinessException, RequestException
    {
        RemoveMemberFromGroupRequest request = new RemoveMemberFromGroupRequest(this.m_SessionInfo, group.getName(), member.getName());

        EdpsRequester<RemoveMemberFromGroupRequest> requester = new EdpsRequester<RemoveMemberFromGroupRequest>();
        requester.syncSendRequest(request);

        String strMessage = request.getMessage();
        Iterator<EdpsRequestInfo> requestInfos = request.getRequestInfos().iterator();

        this.handleFailedSendRequest(strMessage, requestInfos);
    }

    /**
     * Public so callers can force a refetch; putting the count back to NUM_UNKNOWN makes the next
     * getNumGroups call fetch page 1 again.
     */
    public void resetGroupCache()
    {
        this.m_GroupCache.clear();
        this.m_iNumGroups = NUM_UNKNOWN;
    }

    /**
     * Fetches the page that holds the index and caches all of its groups. Pages are 1-based: index
     * 123 gives page 123 / 50 + 1 = 3, which covers positions 100 to 149.
     */
    private Group requestGroup(int iIndex)
    {
        int iPage = (iIndex / GroupsManager.NUM_REQUEST_RECORDS) + 1;

        GroupListRequest request = new GroupListRequest(this.m_SessionInfo,
                                                        iPage,
                                                        GroupsManager.NUM_REQUEST_RECORDS);

        EdpsRequester<GroupListRequest> requester = new EdpsRequester<GroupListRequest>();
        requester.syncSendRequest(request);

        Iterator<EdpsRequestInfo> requestInfos = request.getRequestInfos().iterator();

        if (!requestInfos.hasNext())
        {
            // The total comes from the reply, not from the page size, so it counts the groups on
            // every page.
            this.m_iNumGroups = request.getItemCount();

            Map<Integer, Group> groups = request.getGroups();

            // Reply groups are keyed 0 to size - 1 within the page; adding iBegin turns them into
            // absolute positions, so page key 23 on page 3 is stored under 100 + 23 = 123.
            int iBegin = ((iPage - 1) * GroupsManager.NUM_REQUEST_RECORDS);
            int iLength = iBegin + groups.size();

            for (int iCount = iBegin; iCount < iLength; iCount++)
            {
                Group group = groups.get(iCount - iBegin);

                this.m_GroupCache.put(iCount, group);
            }
        }
        else
        {
            // Request infos are not thrown here; the count drops to 0 and nothing new is cached.
            this.m_iNumGroups = 0;
        }

        // Null when the fetched page has no entry at this index.
        return this.m_GroupCache.get(iIndex);
    }

    /**
     * A non-empty message takes precedence over request infos, and only the first info's message
     * is reported; the flush runs only when both checks pass.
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

    /**
     * Same checks as handleFailedSendRequest, without a further flush after the flush request
     * itself.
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
}
