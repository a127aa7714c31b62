/*
 * Changes the state of several nodes in one call. The constructor joins the paths into a single
 * "fullNodePaths" parameter via getVectorSyntaxParamValue and adds the state's parameter value,
 * and the request is sent as a simple POST. The response is parsed by a SendRequestHandler, whose
 * message getMessage exposes, while the HTTP status is kept in the response code field.
 */
package com.prironix.edp.clientsession.requests.implementations.dyndata;

import com.prironix.edp.clientsession.requests.AbstractXmlEdpsRequest;
import com.prironix.edp.clientsession.requests.RequestType;
import com.prironix.edp.clientsession.requests.implementations.common.SendRequestHandler;
import com.prironix.edp.commons.dyndata.nodes.DDNodeInfoState;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;

import java.net.HttpURLConnection;
import java.util.Collection;

import org.xml.sax.helpers.DefaultHandler;

/**
 * Sets the state of one or more nodes (folders, files).
 */
public class SetDynDataNodeStateRequest extends AbstractXmlEdpsRequest {
    
    /** Set the state of nodes command. */
    private static final String COMMAND_SET_NODE_STATE = "desktopSetDDNodeState";

    private static final String PARAM_FULL_NODE_PATH = "fullNodePaths";
    private static final String PARAM_STATE = "state";

    /**
     * Holds 500 until customHandleResponseCode records the real status; resetRequest restores 500.
     */
    private int m_iResponseCode = HttpURLConnection.HTTP_INTERNAL_ERROR;
    private final SendRequestHandler m_Handler = new SendRequestHandler();

    public SetDynDataNodeStateRequest(final AbstractSessionInfo sessionInfo, final Collection<String> fullNodePaths, final DDNodeInfoState state) {
        super(sessionInfo);
        // All paths travel in one parameter, so the collection's iteration order decides their
        // order in the value.
        setParam(PARAM_FULL_NODE_PATH, getVectorSyntaxParamValue(fullNodePaths));
        // The state is sent by its parameter value rather than by its enum name.
        setParam(PARAM_STATE, state.getParamValue());
    }

    public int getResponseCode() {
        return m_iResponseCode;
    }

    public String getMessage() {
        // Delegates to the shared handler, so the message reflects the most recently parsed
        // response.
        return m_Handler.getMessage();
    }

    @Override
    public RequestType getRequestType() {
        return RequestType.SIMPLEPOST;
    }

    @Override
    public void customHandleResponseCode(final int iResponseCode) {
        m_iResponseCode = iResponseCode;
    }

    @Override
    protected DefaultHandler getResponseHandler() {
        return m_Handler;
    }

    @Override
    public String getCommand() {
        return COMMAND_SET_NODE_STATE;
    }

    @Override
    protected void resetRequest() {
        m_iResponseCode = HttpURLConnection.HTTP_INTERNAL_ERROR;
    }

}
