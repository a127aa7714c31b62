/*
 * Asks the server to make one static-mapping revision the active one. It sends a POST to the
 * sum/activateMappingRevision command with the revision number as a parameter, ignores any
 * response body and checks only the status.
 */
package com.prironix.edp.clientsession.requests.implementations.staticmapping;

import com.prironix.edp.clientsession.requests.AbstractEwsRequest;
import com.prironix.edp.clientsession.requests.HttpMethod;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;

import org.apache.http.HttpResponse;

public class ActivateMappingRevisionRequest extends AbstractEwsRequest
{
    public static final String COMMAND_SETACTIVEREVISION = "sum/" + "activateMappingRevision";

    public static final String REVISION = "revision";

    public ActivateMappingRevisionRequest(final AbstractSessionInfo sessionInfo,
            final int iRevision)
    {
        super(sessionInfo);
        // The int goes out as its decimal string, so revision 12 is sent as the parameter value
        // "12".
        setParam(REVISION, String.valueOf(iRevision));
    }

    @Override
    protected String getCommand()
    {
        return COMMAND_SETACTIVEREVISION;
    }

    @Override
    protected HttpMethod getMethod()
    {
        return HttpMethod.POST;
    }

    @Override
    protected void handleResponse(HttpResponse response) throws Exception
    {
        throwExceptionWhenNot200(response);
    }
}
