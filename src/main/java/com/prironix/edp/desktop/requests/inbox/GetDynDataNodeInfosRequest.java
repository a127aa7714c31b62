package com.prironix.edp.desktop.requests.inbox;

import com.prironix.edp.clientsession.requests.XmlEDPRequest;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;
import com.prironix.edp.desktop.requests.inbox.handler.DynDataNodeInfosHandler;
import com.prironix.edp.desktop.requests.inbox.nodes.DynDataNodeSortDirection;
import com.prironix.edp.desktop.requests.inbox.nodes.IDynDataNodeInfo;

import java.util.List;

import org.xml.sax.helpers.DefaultHandler;

/**
 * Request implementation for the desktopGetDDNodeList command.
 * 
 * 
 */

public class GetDynDataNodeInfosRequest extends XmlEDPRequest {

    private final static String COMMAND_GET_DYN_DATA_NODE_INFOS_LIST = "desktopGetDDNodeList";
    /**
     * This is sent as the node type to ask for every type.
     */
    private static final int ALL_NODE_TYPES = -1;

    /**
     * Constructors that take no filter send this value, because the filter parameter is always
     * sent.
     */
    private static final String DEFAULT_FILTER = "";

    private int m_iResponseCode = 500;

    private final DynDataNodeInfosHandler m_Handler;

    // Parameters
    private static final String PARAM_NODE_PATH = "parentNodePath";
    private static final String PARAM_NODE_NODE_TYPE = "nodeType";
    private static final String PARAM_SORT = "sortby";
    private static final String PARAM_OFFSET = "offset";
    private static final String PARAM_LIMIT = "limit";
    private static final String PARAM_FILTER = "filter";
    private static final String PARAM_SORT_DIRECTION = "sortDirection";

    /**
     * toString gives the value the server expects, for example CREATED is sent as "created".
     */
    public enum Sorting {
        PATH("path"), CREATED("created"), UPDATED("updated"), TYPE("type");

        private String m_strRepresentation;

        private Sorting(String m_strRepresentation) {
            this.m_strRepresentation = m_strRepresentation;
        }

        @Override
        public String toString() {
            return m_strRepresentation;
        }
    }

    /**
     * toString gives the short form, for example DESC becomes "desc".
     */
    public enum SortDirection {
        ASC("asc"), DESC("desc");

        private String m_strRepresentation;

        private SortDirection(String m_strRepresentation) {
            this.m_strRepresentation = m_strRepresentation;
        }

        @Override
        public String toString() {
            return m_strRepresentation;
        }
    }

    /**
     * Default Constructor. Sorts result list by path in ascending order without a filter.
     * 
     * @param session
     *            The {@link AbstractSessionInfo} of the current session
     * @param strParentNodePath
     *            the parent node path specifying the position in the tree to
     *            return the sub nodes of
     * @param iNodeType
     *            the node type, -1 for all types
     * @param offset
     *            The offset to start at for paging.
     * @param limit
     *            The maximum number of values to return.
     */
    public GetDynDataNodeInfosRequest(AbstractSessionInfo session, String strParentNodePath, int iNodeType, int offset, int limit) {
        // The defaults are to sort by path, in ascending order, with the default filter.
        this(session, strParentNodePath, iNodeType, offset, limit, Sorting.PATH, DEFAULT_FILTER, DynDataNodeSortDirection.ASCENDING);
    }

    /**
     * Constructor to set sorting for result list and apply a filter. Fetches all node types.
     * 
     * @param session
     *            The {@link AbstractSessionInfo} of the current session
     * @param strParentNodePath
     *            the parent node path specifying the position in the tree to
     *            return the sub nodes of
     * @param offset
     *            The offset to start at for paging.
     * @param limit
     *            The maximum number of values to return.
     * @param sortBy
     *            the sorting for the result list
     * @param sFilter
     *            the filter
     */
    public GetDynDataNodeInfosRequest(AbstractSessionInfo session, String strParentNodePath, int offset, int limit, Sorting sortBy, String sFilter) {
        // This asks for all node types in ascending order.
        this(session, strParentNodePath, ALL_NODE_TYPES, offset, limit, sortBy, sFilter, DynDataNodeSortDirection.ASCENDING);
    }
    
    /**
     * Constructor to set sorting for result list and apply a filter. Fetches all node types.
     * 
     * @param session
     *            The {@link AbstractSessionInfo} of the current session
     * @param strParentNodePath
     *            the parent node path specifying the position in the tree to
     *            return the sub nodes of
     * @param offset
     *            The offset to start at for paging.
     * @param limit
     *            The maximum number of values to return.
     * @param sortBy
     *            the sorting for the result list
     * @param sortDirection
     *            the sorting direction
     * @param sFilter
     *            the filter
     */
    public GetDynDataNodeInfosRequest(AbstractSessionInfo session, String strParentNodePath, int offset, int limit, Sorting sortBy, DynDataNodeSortDirection sortDirection, String sFilter) {
        // This overload takes the direction before the filter, but the full constructor takes the
        // filter first, so the arguments are swapped in the call.
        this(session, strParentNodePath, ALL_NODE_TYPES, offset, limit, sortBy, sFilter, sortDirection);
    }

    /**
     * Constructor to set sorting for result list and apply a filter.
     * 
     * @param session
     *            The {@link AbstractSessionInfo} of the current session
     * @param strParentNodePath
     *            the parent node path specifying the position in the tree to
     *            return the sub nodes of
     * @param iNodeType
     *            the node type, -1 for all types
     * @param offset
     *            The offset to start at for paging.
     * @param limit
     *            The maximum number of values to return.
     * @param sortBy
     *            the sorting for the result list
     * @param sFilter
     *            the filter
     */
    public GetDynDataNodeInfosRequest(AbstractSessionInfo session, String strParentNodePath, int iNodeType, int offset, int limit, Sorting sortBy, String sFilter) {
        this(session, strParentNodePath, iNodeType, offset, limit, sortBy, sFilter, DynDataNodeSortDirection.ASCENDING);
    }

    /**
     * Constructor to set sorting and sorting direction for result list and apply a filter.
     * 
     * @param session
     *            The {@link AbstractSessionInfo} of the current session
     * @param strParentNodePath
     *            the parent node path specifying the position in the tree to
     *            return the sub nodes of
     * @param iNodeType
     *            the node type, -1 for all types
     * @param offset
     *            The offset to start at for paging.
     * @param limit
     *            The maximum number of values to return.
     * @param sortBy
     *            the sorting for the result list
     * @param sFilter
     *            the filter
     * @param sortDirection
     *            the sorting direction
     */
    public GetDynDataNodeInfosRequest(AbstractSessionInfo session, String strParentNodePath, int iNodeType, int offset, int limit, Sorting sortBy, String sFilter, DynDataNodeSortDirection sortDirection) {
        super(session);

        setParam(PARAM_NODE_PATH, strParentNodePath);
        // Every parameter is always sent, and numbers go as decimal strings. For example, offset
        // 40 and limit 20 send "40" and "20", asking for at most 20 nodes starting at offset 40.
        setParam(PARAM_NODE_NODE_TYPE, String.valueOf(iNodeType));
        // This sends the enum's server value, not its constant name.
        setParam(PARAM_SORT, sortBy.toString());
        setParam(PARAM_OFFSET, String.valueOf(offset));
        setParam(PARAM_LIMIT, String.valueOf(limit));
        setParam(PARAM_FILTER, sFilter);
        // Unlike sortBy, the direction is sent as the lowercased constant name, so ASCENDING goes
        // as "ascending".
        setParam(PARAM_SORT_DIRECTION, sortDirection.name().toLowerCase()); 

        m_Handler = new DynDataNodeInfosHandler();
    }

    @Override
    protected DefaultHandler getResponseHandler() {
        return m_Handler;
    }

    @Override
    public int getResponseCode() {
        return m_iResponseCode;
    }

    @Override
    protected String getCommand() {
        return COMMAND_GET_DYN_DATA_NODE_INFOS_LIST;
    }

    @Override
    protected void resetRequest() {
        m_iResponseCode = 500;
    }

    @Override
    public void customHandleResponseCode(int responseCode) {
        m_iResponseCode = responseCode;
    }

    public List<IDynDataNodeInfo> getDynDataNodeInfos() {
        // This returns only the nodes of the fetched page. getTotalNodesCount gives the size of
        // the whole result.
        return m_Handler.getNodeInfos();
    }

    /**
     * The number of items in the total result not just the fetched page
     * @return the total number of available nodes
     */
    public int getTotalNodesCount() {
        return m_Handler.getTotalNodesCount();
    }
}
