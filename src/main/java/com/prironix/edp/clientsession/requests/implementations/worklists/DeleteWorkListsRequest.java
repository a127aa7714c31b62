/*
 * Sends the wl/deleteWorkLists command as a POST with no parameters set and reads nothing back;
 * handleResponse only checks the status, and any code other than 200 makes
 * throwExceptionWhenNot200 raise an exception.
 */
package com.prironix.edp.clientsession.requests.implementations.worklists;

import com.prironix.edp.clientsession.requests.AbstractEwsRequest;
import com.prironix.edp.clientsession.requests.HttpMethod;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;

import org.apache.http.HttpResponse;

/**
 * Deletes the worklists of the session
 */
public class DeleteWorkListsRequest extends AbstractEwsRequest
{
	private static final String COMMAND_DELETE_WORKLISTS = "wl/deleteWorkLists";

	public DeleteWorkListsRequest(AbstractSessionInfo sessionInfo)
	{
		super(sessionInfo);
	}
	
	@Override
	protected HttpMethod getMethod()
	{
		return HttpMethod.POST;
	}
	
	@Override
	protected String getCommand()
	{
		return COMMAND_DELETE_WORKLISTS;
	}

	@Override
	protected void handleResponse(HttpResponse response) throws Exception
	{
		throwExceptionWhenNot200(response);		
	}
}
