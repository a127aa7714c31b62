package com.prironix.edp.clientsession.requests.implementations.numberrange;

import com.prironix.edp.clientsession.requests.AbstractXmlEdpsRequest;
import com.prironix.edp.clientsession.requests.implementations.numberrange.handlers.AutoNumberRequestHandler;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;

import org.xml.sax.helpers.DefaultHandler;

/**
 * Fetches the next automatic number that could be assigned (i.e. added
 * to the correct number range) to a document.<br>
 * It should be noted that in order to call this method, the necessary
 * user rights are required (i.e. read access to the specified number range).
 */
public class NextAutoNumberRequest extends AbstractXmlEdpsRequest {
    /**
     * The command to send to the EDP server.
     */
    private static final String COMMAND_GET_NEXT_AUTONUM = "desktopGetNextAutoNumber";

    /**
     * The parameter for the name of the number range.
     */
    private static final String PARAM_NAME = "name";

    /**
     * The doctype parameter is sent only if setDocType has been called; the constructor sets just
     * the name.
     */
    private static final String PARAM_DOCTYPE = "doctype";
    /**
     * The response code of the request to the EDP server.
     */
    private int m_iResponseCode;

    /**
     * The associated handler.
     */
    private final AutoNumberRequestHandler m_Handler;

    /**
     * Creates the request for the specified number range.
     */
    public NextAutoNumberRequest(final AbstractSessionInfo sessionInfo, final String strNumRangeName) {
        super(sessionInfo);
        // 500 stands until customHandleResponseCode stores the actual code of the response.
        m_iResponseCode = 500;
        m_Handler = new AutoNumberRequestHandler();
        // The number range is identified by its name, sent as the "name" parameter.
        setParam(PARAM_NAME, strNumRangeName);
    }

    /**
     * Set the docType.
     *
     * @param strDocType The docType to set.
     */
    public void setDocType(final String strDocType) {
        // Calling this again sets the "doctype" parameter again; the value passed last is the one
        // set.
        setParam(PARAM_DOCTYPE, strDocType);
    }

    /**
     * Returns a response code such as 401 if some error happened etc.
     *
     * @return The HTTP response code.
     */
    public int getResponseCode() {
        return m_iResponseCode;
    }

    /**
     * Provides the message that might have been sent from the EDP server.
     *
     * @return The message that might have been sent from the EDP server
     */
    public String getMessage() {
        return m_Handler.getMessage();
    }

    /**
     * Returns the auto number received from the EDP server.
     *
     * @return The auto number.
     */
    public String getAutoNum() {
        // The number is returned as text, exactly as the handler parsed it, and is only meaningful
        // after a successful execution.
        return m_Handler.getDocNumber();
    }

    public void customHandleResponseCode(final int iResponseCode) {
        m_iResponseCode = iResponseCode;
    }

    public String getCommand() {
        return COMMAND_GET_NEXT_AUTONUM;
    }

    protected DefaultHandler getResponseHandler() {
        return m_Handler;
    }

    protected void resetRequest() {
        // Back to 500 so a reused request does not report the previous execution's code.
        m_iResponseCode = 500;
    }
}
