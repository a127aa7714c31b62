/*
 * Fetches the list of systems with a GET and parses the XML reply through an
 * IdentifierNamespaceProvidersHandler. getSources reads the IdentifierSource entries from that
 * handler after the request has run.
 */
package com.prironix.edp.clientsession.requests.implementations.entityidentifier;

import com.prironix.edp.clientsession.requests.AbstractEwsRequest;
import com.prironix.edp.clientsession.requests.HttpMethod;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;
import com.prironix.edp.commons.entityidentifier.comparser.IdentifierNamespaceProvidersHandler;
import com.prironix.edp.commons.entityidentifier.model.IdentifierSource;

import java.util.LinkedHashSet;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;

/**
 * ListSystems
 * 
 * 
 */
public class ListSystemsRequest extends AbstractEwsRequest
{
    private static final String COMMAND_LIST_SYSTEMS = "nm/listSystems";

    /**
     * Created with the request and filled only by handleResponse, so getSources reflects the last
     * parsed reply.
     */
    private final IdentifierNamespaceProvidersHandler m_Handler = new IdentifierNamespaceProvidersHandler ();

    public ListSystemsRequest (final AbstractSessionInfo session)
    {
        super (session);
    }

    /**
     * Returns the handler's LinkedHashSet, which keeps entries in the order they were added and
     * holds no duplicates.
     */
    public LinkedHashSet <IdentifierSource> getSources ()
    {
        return m_Handler.getSources ();
    }

    @Override
    protected String getCommand ()
    {
        return COMMAND_LIST_SYSTEMS;
    }

    @Override
    protected HttpMethod getMethod ()
    {
        return HttpMethod.GET;
    }

    @Override
    protected void handleResponse (final HttpResponse aResponse) throws Exception
    {
        if (aResponse.getStatusLine ().getStatusCode () == HttpStatus.SC_OK)
        {
            final HttpEntity aEntity = aResponse.getEntity ();

            // An unknown length (-1) is parsed as well; a declared length of 0 goes to the base
            // class status check.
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
