/*
 * Manages privileges on the server for the active session, with a lazily filled cache of the
 * privilege list keyed by absolute position. getPrivilege and getNumPrivileges fetch a page of 50
 * on a miss, optionally passing a filter string to the list request, and getPrivilegeByKey scans
 * the list for one key. Create, update and delete empty the cache and reset the count before
 * sending. Each change is then checked by handleFailedSendRequest, which throws on failure and
 * otherwise sends a FlushPrivilegesRequest.
 */
package com.prironix.edp.desktop.um.model;

import com.prironix.edp.clientsession.requests.EdpsRequestInfo;
import com.prironix.edp.clientsession.requests.EdpsRequester;
import com.prironix.edp.clientsession.requests.implementations.usermanagement.CreatePrivilegeRequest;
import com.prironix.edp.clientsession.requests.implementations.usermanagement.DeletePrivilegeRequest;
import com.prironix.edp.clientsession.requests.implementations.usermanagement.FlushPrivilegesRequest;
import com.prironix.edp.clientsession.requests.implementations.usermanagement.PrivilegeListRequest;
import com.prironix.edp.clientsession.requests.implementations.usermanagement.UpdatePrivilegeRequest;
import com.prironix.edp.clientsession.session.EDPSessionInfo;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.edd.session.Privilege;
import com.prironix.edp.commons.errorhandling.RequestException;
import com.prironix.edp.desktop.exception.BusinessException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

import javax.xml.stream.XMLStreamException;
import javax.xml.transform.TransformerException;

public class PrivilegesManager
{
    /**
     * Page size for list requests; index / ROWS + 1 gives the 1-based page.
     */
    private static final int ROWS        = 50;
    private static final int NUM_UNKNOWN = -1;

    private final EDPSessionInfo m_SessionInfo;

    /**
     * Total reported by the last list reply: NUM_UNKNOWN until fetched, 0 after a reply with
     * request infos.
     */
    private int m_iNumPrivileges;

    /**
     * The cache is not keyed by filter: entries fetched under one filter are served to later calls
     * with any other filter until the cache is reset, for example through refreshPrivilegesList.
     */
    private final HashMap<Integer, Privilege> m_PrivilegeCache;

    protected PrivilegesManager()
    {
        this.m_SessionInfo = EDPSessionManager.getActiveSession();

        this.m_iNumPrivileges = NUM_UNKNOWN;

        this.m_PrivilegeCache = new HashMap<Integer, Privilege>();
    }

    /**
     * strFilter is only used on a cache miss.
     */
    public Privilege getPrivilege(int iIndex, String strFilter)
    {
        Privilege priv = this.m_PrivilegeCache.get(iIndex);

        if (priv == null)
        {
            priv = this.requestPrivilege(iIndex, strFilter);
        }

        return priv;
    }


    /**
     * Scans the unfiltered list from index 0, fetching pages as it goes, and stops at the first
     * privilege whose key equals strPrivilegeKey, returning null if none matches. A key at index
     * 73 costs two page fetches, pages 1 and 2.
     */
    public Privilege getPrivilegeByKey(String strPrivilegeKey)
    {
        Privilege p = null;

        // Cleared before the scan so filtered entries left in the cache are not taken as part of
        // the unfiltered list.
        this.resetPrivilegeCache();

        int iNum = this.getNumPrivileges(null);

        for (int iIndex = 0; iIndex < iNum && p == null; iIndex++)
        {
            p = this.getPrivilege(iIndex, null);

            if (p == null)
            {
                // A missing entry ends the scan early instead of looping on up to the reported
                // count.
                break;
            }

            if (!p.getKey().equals(strPrivilegeKey))
            {
                p = null;
            }
        }

        // Cleared again so the unfiltered entries fetched here do not show up in later filtered
        // lookups.
        this.resetPrivilegeCache();

        return p;
    }

    /**
     * The filter only matters while the count is unknown; once it is known, the cached count is
     * returned for any filter.
     */
    public int getNumPrivileges(String strFilter)
    {
        if (this.m_iNumPrivileges == NUM_UNKNOWN)
        {
            this.requestPrivilege(0, strFilter);
        }

        return this.m_iNumPrivileges;
    }

    /**
     * Returns the live cache map, not a copy.
     */
    public HashMap<Integer, Privilege> getPrivileges()
    {
        return this.m_PrivilegeCache;
    }

    public void updatePrivilegeDetails(Privilege priv) throws BusinessException, RequestException
    {
        this.resetPrivilegeCache();

        try
        {
            UpdatePrivilegeRequest request = new UpdatePrivilegeRequest(this.m_SessionInfo, priv);

            EdpsRequester<UpdatePrivilegeRequest> requester = new EdpsRequester<UpdatePrivilegeRequest>();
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

    public void createPrivilege(Privilege priv) throws BusinessException, RequestException
    {
        this.resetPrivilegeCache();

        try
        {
            CreatePrivilegeRequest request = new CreatePrivilegeRequest(this.m_SessionInfo, priv);

            EdpsRequester<CreatePrivilegeRequest> requester = new EdpsRequester<CreatePrivilegeRequest>();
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

    public void deletePrivilege(Privilege priv) throws BusinessException, RequestException
    {
        this.resetPrivilegeCache();

        DeletePrivilegeRequest request = new DeletePrivilegeRequest(this.m_SessionInfo,
            priv.getKey());

        EdpsRequester<DeletePrivilegeRequest> requester = new EdpsRequester<DeletePrivilegeRequest>();
        requester.syncSendRequest(request);

        String strMessage = request.getMessage();
        Iterator<EdpsRequestInfo> requestInfos = request.getRequestInfos().iterator();

        this.handleFailedSendRequest(strMessage, requestInfos);
    }

    /**
     * Public entry to the cache reset; call it before switching to another filter.
     */
    public void refreshPrivilegesList()
    {
        this.resetPrivilegeCache();
    }

    private void resetPrivilegeCache()
    {
        this.m_PrivilegeCache.clear();
        this.m_iNumPrivileges = NUM_UNKNOWN;
    }

    private Privilege requestPrivilege(int iIndex, String strFilter)
    {
        int iPage = (iIndex / PrivilegesManager.ROWS) + 1;

        PrivilegeListRequest request = new PrivilegeListRequest(this.m_SessionInfo,
                                                                iPage,
                                                                PrivilegesManager.ROWS);

        // A null filter leaves the request unfiltered.
        if (strFilter != null)
        {
            request.setFilter(strFilter);
        }

        EdpsRequester<PrivilegeListRequest> requester = new EdpsRequester<PrivilegeListRequest>();
        requester.syncSendRequest(request);

        Iterator<EdpsRequestInfo> requestInfos = request.getRequestInfos().iterator();

        if (!requestInfos.hasNext())
        {
            HashMap<Integer, Privilege> privileges = request.getPrivileges();

            this.m_iNumPrivileges = request.getItemCount();

            // The page formula in reverse: page 2 starts at (2 - 1) * 50 = 50, so reply key 0 is
            // cached under 50.
            int iBegin = ((iPage - 1) * PrivilegesManager.ROWS);
            int iLength = iBegin + privileges.size();

            for (int iCount = iBegin; iCount < iLength; iCount++)
            {
                Privilege privilege = privileges.get(iCount - iBegin);

                this.m_PrivilegeCache.put(iCount, privilege);
            }
        }
        else
        {
            // Request infos are not thrown here; the count becomes 0 and nothing new is cached.
            this.m_iNumPrivileges = 0;
        }

        return this.m_PrivilegeCache.get(iIndex);
    }

    /**
     * The message is checked first, then the first request info; only when neither is present is
     * the flush sent.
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

        this.flushPrivileges();
    }

    /**
     * Checks the flush reply the same way but stops there, with no further flush.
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
