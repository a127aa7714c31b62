package com.prironix.edp.clientsession.requests.implementations.numberrange;

import com.prironix.edp.clientsession.requests.AbstractXmlEdpsRequest;
import com.prironix.edp.clientsession.requests.RequestType;
import com.prironix.edp.clientsession.requests.implementations.common.SendRequestHandler;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;

import org.xml.sax.helpers.DefaultHandler;

/**
 * Http- / XmlRequest to delete an existing number range on the EDP server.
 */
public class DeleteNumberRangeRequest extends AbstractXmlEdpsRequest {
    /**
     * The command to send to the EDP server.
     */
    private static final String COMMAND_LIST_NUMBERRANGES = "desktopDeleteNumberRange";

    /**
     * The response code of the request.
     */
    private int m_iResponseCode;

    /**
     * The associated handler.
     */
    private final SendRequestHandler m_Handler;

    /**
     * Parameter representing the name of the number range to be deleted.
     */
    private static final String PARAM_NAME = "name";

    /**
     * Creates the corresponding <code>Request</code> instance with the
     * specified command and parameters.
     *
     * @param sessionInfo The information about the current session.
     * @param strName     The technical name of number range to be deleted.
     */
    public DeleteNumberRangeRequest(final AbstractSessionInfo sessionInfo, final String strName) {
        super(sessionInfo);
        // 500 stands until customHandleResponseCode stores the actual code, so a request that
        // never got an answer still reports an error.
        m_iResponseCode = 500;
        m_Handler = new SendRequestHandler();
        // The name is sent in the "name" parameter; a null name is handed to setParam as is.
        setParam(PARAM_NAME, strName);
    }

    /**
     * Returns the response code of an executed request.
     *
     * @return The response code of an executed request
     */
    public int getResponseCode() {
        return m_iResponseCode;
    }

    public void customHandleResponseCode(final int iResponseCode) {
        m_iResponseCode = iResponseCode;
    }

    public String getCommand() {
        return COMMAND_LIST_NUMBERRANGES;
    }

    protected DefaultHandler getResponseHandler() {
        return m_Handler;
    }

    public RequestType getRequestType() {
        return RequestType.SIMPLEPOST;
    }

    protected void resetRequest() {
        // Restores 500 so that a reused request does not report the code of the previous
        // execution.
        m_iResponseCode = 500;
    }

    /**
     * Provides the message that might have been sent from the EDP server.
     *
     * @return The message that might have been sent from the EDP server
     */
    public String getMessage() {
        // Reads from the shared handler, so the message belongs to the last response that was
        // parsed.
        return m_Handler.getMessage();
    }
}
