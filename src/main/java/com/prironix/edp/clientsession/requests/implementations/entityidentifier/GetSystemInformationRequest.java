/*
 * Fetches system information with a GET and parses the XML reply into a SystemInformationHandler;
 * getSystemInformation reads that handler afterwards. isSessionRequest is overridden so that
 * requests built from a DynamicHostSessionInfo report false, while other session types keep the
 * base behaviour.
 */
package com.prironix.edp.clientsession.requests.implementations.entityidentifier;

import com.prironix.edp.clientsession.requests.AbstractEwsRequest;
import com.prironix.edp.clientsession.requests.HttpMethod;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;
import com.prironix.edp.commons.edd.session.DynamicHostSessionInfo;
import com.prironix.edp.commons.entityidentifier.comparser.SystemInformationHandler;
import com.prironix.edp.commons.entityidentifier.model.SystemInformation;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;

/**
 * GetSystemInformation
 * 
 * 
 */
public class GetSystemInformationRequest extends AbstractEwsRequest
{

    public static final String COMMAND_GET_SYSTEM_INFORMATION = "nm/getSystemInformation";

    /**
     * Holds the parsed result, so getSystemInformation is meaningful only after the request has
     * run.
     */
    private final SystemInformationHandler m_Handler = new SystemInformationHandler ();

    public GetSystemInformationRequest (final AbstractSessionInfo sessionInfo)
    {
        super (sessionInfo);
    }

    /**
     * @return the parsed system information
     */
    public SystemInformation getSystemInformation ()
    {
        return m_Handler.getSystemInformation ();
    }

    /**
     * A dynamic host session is not treated as a session request
     * 
     * @return false for dynamic host sessions, the default otherwise
     */
    @Override
    public boolean isSessionRequest ()
    {
        boolean isSessionRequest;

        // m_sessionInfo is the session passed to the constructor and kept by the base class.
        if (m_sessionInfo instanceof DynamicHostSessionInfo)
        {
            isSessionRequest = false;
        }
        else
        {
            isSessionRequest = super.isSessionRequest ();
        }

        return isSessionRequest;
    }

    @Override
    protected String getCommand ()
    {
        return COMMAND_GET_SYSTEM_INFORMATION;
    }

    @Override
    protected HttpMethod getMethod ()
    {
        return HttpMethod.GET;
    }

    @Override
    protected void handleResponse (final HttpResponse aResponse) throws Exception
    {
        // Only a 200 reply is parsed; every other status goes to the base class check below.
        if (aResponse.getStatusLine ().getStatusCode () == HttpStatus.SC_OK)
        {
            final HttpEntity aEntity = aResponse.getEntity ();

            // getContentLength returns -1 when the length is unknown, as with a chunked reply, so
            // such a body is still parsed. Only a declared length of 0 skips parsing.
            if (aEntity.getContentLength () != 0)
            {
                handleXmlResponse (aEntity.getContent (), m_Handler);
                return;
            }
        }

        // No 200 or empty
        throwExceptionWhenNot200 (aResponse);
    }
}
