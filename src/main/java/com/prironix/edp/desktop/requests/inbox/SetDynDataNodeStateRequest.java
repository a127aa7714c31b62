package com.prironix.edp.desktop.requests.inbox;

import com.prironix.edp.clientsession.requests.RequestType;
import com.prironix.edp.clientsession.requests.XmlEDPRequest;
import com.prironix.edp.clientsession.requests.implementations.common.SendRequestHandler;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;
import com.prironix.edp.desktop.requests.inbox.nodes.DDNodeInfoState;

import java.util.Collection;

import org.xml.sax.helpers.DefaultHandler;

/**
 * Request implementation to change the state of nodes
 * 
 */
public class SetDynDataNodeStateRequest extends XmlEDPRequest {

    private static final String COMMAND_SET_NODE_STATE = "desktopSetDDNodeState";

    private static final String PARAM_FULL_NODE_PATH = "fullNodePaths";
    private static final String PARAM_STATE = "state";

    /**
     * This stays 500 until customHandleResponseCode stores the server's code. resetRequest sets it
     * back.
     */
    private int m_iResponseCode = 500;

    private final SendRequestHandler m_Handler;

    /**
     * Default constructor.
     * 
     * @param session
     *            The {@link AbstractSessionInfo} holding the session information
     * @param paths
     *            The full paths of the nodes whose state you want to
     *            change
     * @param nodeState
     *            the desired {@link DDNodeInfoState} for the nodes
     */
    public SetDynDataNodeStateRequest(AbstractSessionInfo session, Collection<String> paths, DDNodeInfoState nodeState) {
        super(session);

        m_Handler = new SendRequestHandler();

        // All paths go in one parameter, joined by getVectorSyntaxParamValue, so one request gives
        // every listed node the same state.
        setParam(PARAM_FULL_NODE_PATH, getVectorSyntaxParamValue(paths));
        // This sends the state's own parameter value, not the enum name.
        setParam(PARAM_STATE, nodeState.getParamValue());
    }

    @Override
    public int getResponseCode() {
        return m_iResponseCode;
    }

    @Override
    public String getMessage() {
        // The message comes from the response that the handler parsed.
        return m_Handler.getMessage();
    }

    @Override
    public RequestType getRequestType() {
        // The request is sent as a simple POST.
        return RequestType.SIMPLEPOST;
    }

    @Override
    public void customHandleResponseCode(int responseCode) {
        m_iResponseCode = responseCode;
    }

    @Override
    protected DefaultHandler getResponseHandler() {
        return m_Handler;
    }

    @Override
    protected String getCommand() {
        return COMMAND_SET_NODE_STATE;
    }

    @Override
    protected void resetRequest() {
        m_iResponseCode = 500;
    }

}
