package com.prironix.edp.clientsession.requests.implementations.dyndata;

import com.prironix.edp.clientsession.requests.AbstractXmlEdpsRequest;
import com.prironix.edp.commons.dyndata.handler.DynDataNodeInfosHandler;
import com.prironix.edp.commons.dyndata.nodes.DynDataNodeSortDirection;
import com.prironix.edp.commons.dyndata.nodes.IDynDataNodeInfo;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;

import java.net.HttpURLConnection;
import java.util.List;

import org.xml.sax.helpers.DefaultHandler;

/**
 * Fetches one page of child nodes below a parent path; the XML reply fills the node infos and the
 * total count.
 */
public class GetDynDataNodeInfosRequest extends AbstractXmlEdpsRequest {

    private static final String COMMAND_GET_DYN_DATA_NODE_INFOS_LIST = "desktopGetDDNodeList";
    
    /**
     * Sent as "-1" in nodeType to ask for every node type.
     */
    private static final int ALL_NODE_TYPES = -1;
    /**
     * Filter used by the constructor that takes none.
     */
    private static final String DEFAULT_FILTER = "";
    
    private int m_iResponseCode = HttpURLConnection.HTTP_INTERNAL_ERROR;
    private final DynDataNodeInfosHandler m_Handler = new DynDataNodeInfosHandler();

    /** The path of the parent node */
    private static final String PARAM_NODE_PATH = "parentNodePath";

    /** The type of the nodes to fetch */
    private static final String PARAM_NODE_NODE_TYPE = "nodeType";

    private static final String PARAM_SORT = "sortby";

    private static final String PARAM_OFFSET = "offset";

    private static final String PARAM_LIMIT = "limit";

    private static final String PARAM_FILTER = "filter";

    private static final String PARAM_SORT_DIRECTION = "sortDirection";
    
    /**
     * toString yields the value sent as sortby, e.g. CREATED sends "created".
     */
    public enum Sorting {
        
        PATH("path"),
        CREATED("created"),
        UPDATED("updated"),
        TYPE("type");
        
        private final String m_strRepresentation;
        
        Sorting(final String strSorting) {
            m_strRepresentation = strSorting;
        }
        
        @Override
        public String toString() {
            return m_strRepresentation;
        }
        
    }

    /**
     * toString yields the lowercase short form, e.g. ASC gives "asc".
     */
    public enum SortDirection {

        ASC("asc"),
        DESC("desc");

        private final String m_strRepresentation;

        SortDirection(final String strDirection) {
            m_strRepresentation = strDirection;
        }

        @Override
        public String toString() {
            return m_strRepresentation;
        }

    }

    /**
     * Requests all node types
     */
    public GetDynDataNodeInfosRequest(final AbstractSessionInfo sessionInfo, final String strNodePath,
            final int iOffset, final int iLimit, final Sorting sorting, final String filter) {
        this(sessionInfo, strNodePath, ALL_NODE_TYPES, iOffset, iLimit, sorting, filter, DynDataNodeSortDirection.ASCENDING);
    }

    /**
     * Requests all node types
     */
    public GetDynDataNodeInfosRequest(final AbstractSessionInfo sessionInfo, final String strNodePath,
            final int iOffset, final int iLimit, final Sorting sorting, final DynDataNodeSortDirection sortDirection,
            final String filter) {
        // This overload takes sortDirection before filter, while the full constructor takes filter
        // before sortDirection.
        this(sessionInfo, strNodePath, ALL_NODE_TYPES, iOffset, iLimit, sorting, filter, sortDirection);
    }

    public GetDynDataNodeInfosRequest(final AbstractSessionInfo sessionInfo, final String strNodePath,
            final int iNodeType, final int iOffset, final int iLimit) {
        // Defaults: sort by path, DEFAULT_FILTER, ascending.
        this(sessionInfo, strNodePath, iNodeType, iOffset, iLimit, Sorting.PATH, DEFAULT_FILTER, DynDataNodeSortDirection.ASCENDING);
    }

    /**
     *
     * @param sessionInfo The currently open edd session
     * @param strNodePath The path parent node of the nodes to fetch
     * @param iNodeType The type of the nodes to fetch
     * @param iOffset The offset of the node, where the list should start
     * @param iLimit How many entries should be requested at most
     */
    public GetDynDataNodeInfosRequest(final AbstractSessionInfo sessionInfo, final String strNodePath,
            final int iNodeType, final int iOffset, final int iLimit, final Sorting sorting, final String filter) {
        this(sessionInfo, strNodePath, iNodeType, iOffset, iLimit, sorting, filter, DynDataNodeSortDirection.ASCENDING);
    }

    /**
     *
     * @param sessionInfo The currently open edd session
     * @param strNodePath The path parent node of the nodes to fetch
     * @param iNodeType The type of the nodes to fetch
     * @param iOffset The offset of the node, where the list should start
     * @param iLimit How many entries should be requested at most
     * @param sortDirection direction of sorting
     */
    public GetDynDataNodeInfosRequest(final AbstractSessionInfo sessionInfo, final String strNodePath,
            final int iNodeType, final int iOffset, final int iLimit, final Sorting sorting, final String filter,
            final DynDataNodeSortDirection sortDirection) {
        // sorting and sortDirection must not be null; both are dereferenced while the params are
        // built.
        super(sessionInfo);
        setParam(PARAM_NODE_PATH, strNodePath);
        // Numbers go out as decimal strings, e.g. offset 40 and limit 20 send "40" and "20".
        setParam(PARAM_NODE_NODE_TYPE, String.valueOf(iNodeType));
        setParam(PARAM_SORT, sorting.toString());
        setParam(PARAM_OFFSET, String.valueOf(iOffset));
        setParam(PARAM_LIMIT, String.valueOf(iLimit));
        setParam(PARAM_FILTER, filter);
        // The enum constant's name is lowercased and sent, so ASCENDING sends "ascending".
        setParam(PARAM_SORT_DIRECTION, sortDirection.name().toLowerCase());
    }

    @Override
    protected DefaultHandler getResponseHandler() {
        return m_Handler;
    }

    public int getResponseCode() {
        return m_iResponseCode;
    }

    @Override
    public String getCommand() {
        return COMMAND_GET_DYN_DATA_NODE_INFOS_LIST;
    }

    @Override
    protected void resetRequest() {
        m_iResponseCode = HttpURLConnection.HTTP_INTERNAL_ERROR;
    }

    @Override
    public void customHandleResponseCode(final int iResponseCode) {
        m_iResponseCode = iResponseCode;
    }

    public List<IDynDataNodeInfo> getDynDataNodeInfos() {
        return m_Handler.getNodeInfos();
    }

    public int getTotalNodesCount() {
        return m_Handler.getTotalNodesCount();
    }

}
