package com.prironix.edp.clientsession.requests.implementations.numberrange;

import com.prironix.edp.clientsession.requests.AbstractXmlEdpsRequest;
import com.prironix.edp.clientsession.requests.implementations.numberrange.handlers.ListNumberRangesRequestHandler;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;
import com.prironix.edp.commons.numberranges.INumberRange;
import com.prironix.edp.commons.numberranges.NumberRangeScope;

import java.util.Set;

import org.xml.sax.helpers.DefaultHandler;

/**
 * Fetches the number ranges from an EDP server.
 */
public class ListNumberRangesRequest extends AbstractXmlEdpsRequest {
    /**
     * The command to send to the EDP server.
     */
    private static final String COMMAND_LIST_NUMBERRANGES = "desktopListNumberRanges";

    /**
     * The response code of the request.
     */
    private int m_iResponseCode;

    /**
     * The associated handler.
     */
    private final ListNumberRangesRequestHandler m_Handler;

    /**
     * Parameter representing the scope of the number ranges to be fetched.
     */
    private static final String PARAM_SCOPE = "scope";

    /**
     * Creates the corresponding <code>Request</code> instance with the
     * specified command and parameters.
     *
     * @param sessionInfo       The information about the current session.
     * @param numberRangeScope  The scope of the number ranges to be fetched.
     */

    public ListNumberRangesRequest(final AbstractSessionInfo sessionInfo, final NumberRangeScope numberRangeScope) {
        super(sessionInfo);
        // 500 stands until customHandleResponseCode stores the actual code of the response.
        m_iResponseCode = 500;
        m_Handler = new ListNumberRangesRequestHandler();
        // numberRangeScope must not be null, since its parameter value is read here.
        setParam(PARAM_SCOPE, numberRangeScope.getParamValue());
    }

    /**
     * Returns the response code of an executed request.
     *
     * @return The response code of an executed request
     */
    public int getResponseCode() {
        return m_iResponseCode;
    }

    /**
     * Returns the collection of number ranges returned, if the request
     * has been executed successfully.
     *
     * @return The set of number ranges found on the EDP server.
     */
    public Set<INumberRange> getNumberRanges() {
        // Taken from the handler. The contents only reflect the server after a successful
        // execution; before that they are whatever the handler holds.
        return m_Handler.getNumberRanges();
    }

    @Override
    public void customHandleResponseCode(final int iResponseCode) {
        m_iResponseCode = iResponseCode;
    }

    @Override
    public String getCommand() {
        return COMMAND_LIST_NUMBERRANGES;
    }

    @Override
    protected DefaultHandler getResponseHandler() {
        return m_Handler;
    }

    @Override
    protected void resetRequest() {
        // Back to 500 so a reused request does not report the previous execution's code.
        m_iResponseCode = 500;
    }
}
