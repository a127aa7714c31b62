/*
 * Removes a named system on the server by sending the delete command as a POST. The source's name
 * is the only parameter, and only the reply status is checked; no body is read.
 */
package com.prironix.edp.clientsession.requests.implementations.entityidentifier;

import com.prironix.edp.clientsession.requests.AbstractEwsRequest;
import com.prironix.edp.clientsession.requests.HttpMethod;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;
import com.prironix.edp.commons.entityidentifier.model.IdentifierSource;

import org.apache.http.HttpResponse;

/**
 * Request to delete an IDM system
 *
 */
public class DeleteSystemRequest extends AbstractEwsRequest
{
    public static final String COMMAND_DELETE_SYSTEM = "nm/deleteSystem";

    public static final String PARAM_NAME = "name";

    public DeleteSystemRequest (final AbstractSessionInfo aSessionInfo, final IdentifierSource aSource)
    {
        super (aSessionInfo);
        // Only the name is sent, so aSource must be non-null and carry the name the server knows
        // the system by.
        setParam (PARAM_NAME, aSource.getName ());
    }

    @Override
    protected String getCommand ()
    {
        return COMMAND_DELETE_SYSTEM;
    }

    @Override
    protected HttpMethod getMethod ()
    {
        return HttpMethod.POST;
    }

    @Override
    protected void handleResponse (final HttpResponse aResponse) throws Exception
    {
        // Nothing is parsed; the reply goes straight to the base class status check.
        throwExceptionWhenNot200 (aResponse);
    }
}
