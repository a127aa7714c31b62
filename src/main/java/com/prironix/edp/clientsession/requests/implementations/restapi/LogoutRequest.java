/*
 * Ends the server session by sending DELETE to restapi/v4/sessions with the given session info.
 */
package com.prironix.edp.clientsession.requests.implementations.restapi;

import com.prironix.edp.clientsession.requests.AbstractEwsRequest;
import com.prironix.edp.clientsession.requests.HttpMethod;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;

import org.apache.http.HttpResponse;

/**
 * REST-Logout-Request mit SessionInfo-Objekt
 */
public class LogoutRequest extends AbstractEwsRequest
{
	public static final String COMMAND_RESTAPI_SESSIONS = "restapi/v4/sessions";

	/**
	 * Konstruktor
	 * 
     * @param sessionInfo EDD Session-Objekt
	 */
    public LogoutRequest(AbstractSessionInfo sessionInfo)
    {
        super(sessionInfo);
	}

	@Override
    protected HttpMethod getMethod()
    {
        return HttpMethod.DELETE;
    }

	@Override
	protected String getCommand()
	{
		return COMMAND_RESTAPI_SESSIONS;
	}

	@Override
	protected void handleResponse(HttpResponse response) throws Exception
	{
		// The response body is never read. Only the status check in throwExceptionWhenNot200
		// decides the outcome of the logout.
		throwExceptionWhenNot200(response);
	}
}
