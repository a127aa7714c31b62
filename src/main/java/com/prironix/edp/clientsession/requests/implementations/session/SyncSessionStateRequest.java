/*
 * Sends desktopGetSessionState as a GET carrying the set of open documents, and exposes the parsed
 * session state through a SyncSessionStateResultHandler. The handler is built with the session's
 * user ID so that authentication is checked against that user. The state getters delegate to the
 * current handler and so report the last parsed reply. The response code holds 500 until
 * handleResponseCode stores the real code, and resetRequest swaps in a new handler and restores
 * 500.
 */
package com.prironix.edp.clientsession.requests.implementations.session;

import com.prironix.edp.clientsession.requests.AbstractXmlEdpsRequest;
import com.prironix.edp.clientsession.requests.RequestType;
import com.prironix.edp.commons.edd.document.model.DTDN;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.xml.sax.helpers.DefaultHandler;

public class SyncSessionStateRequest extends AbstractXmlEdpsRequest
{
    private final static String COMMAND_KEEPALIVE = "desktopGetSessionState";

    private final static String PARAM_OPEN_DOCUMENTS = "opendocuments";
    private final static String DTDN_SEPARATOR = "::";

    private SyncSessionStateResultHandler   m_Handler;
    private int                             m_iResponseCode;

    public SyncSessionStateRequest(AbstractSessionInfo sessionInfo, Set<DTDN> openDocs)
    {
        super(sessionInfo);

        // The handler needs the user ID to compare it with the username the server reports.
        m_Handler = new SyncSessionStateResultHandler(sessionInfo.getUserID());
        m_iResponseCode = 500;

        setParam(PARAM_OPEN_DOCUMENTS, getOpenDocsParamValue(openDocs));
    }

    private String getOpenDocsParamValue(Set<DTDN> openDocs)
    {
        Set<String> openDocsValues = new HashSet<String>();

        for (DTDN openDoc : openDocs)
        {
            // Each document becomes type, DTDN_SEPARATOR, number, so type "INV" and number "42"
            // give "INV::42".
            StringBuilder sbOpenDocValue = new StringBuilder();
            sbOpenDocValue.append(openDoc.getDocType());
            sbOpenDocValue.append(DTDN_SEPARATOR);
            sbOpenDocValue.append(openDoc.getDocNumber());
            // The HashSet collapses duplicate entries and does not keep their order.
            openDocsValues.add(sbOpenDocValue.toString());
        }

        return getVectorSyntaxParamValue(openDocsValues);
    }

    @Override
    protected DefaultHandler getResponseHandler()
    {
        return m_Handler;
    }

    @Override
    public String getCommand()
    {
        return COMMAND_KEEPALIVE;
    }

    public int getResponseCode()
    {
        return m_iResponseCode;
    }

    public boolean isAuthenticated()
    {
        return m_Handler.isAuthenticated();
    }

    public boolean isSessionActive()
    {
        return m_Handler.isSessionActive();
    }

    public String getNewSID()
    {
        return m_Handler.getNewSID();
    }

    public Set<DTDN> getLocks()
    {
        return m_Handler.getLocks();
    }

    @Override
    public RequestType getRequestType()
    {
        return RequestType.GET;
    }

    @Override
    public void handleResponseCode(int iResponseCode)
    {
        m_iResponseCode = iResponseCode;
    }

    @Override
    public void handleCookies(Map<String, String> cookies)
    {
        // Cookies are passed on to handleCustomCookies.
        handleCustomCookies(cookies);
    }

    @Override
    protected void resetRequest()
    {
        // A new handler drops all state from the previous reply.
        m_Handler = new SyncSessionStateResultHandler(getSessionInfo().getUserID());
        m_iResponseCode = 500;
    }
}
