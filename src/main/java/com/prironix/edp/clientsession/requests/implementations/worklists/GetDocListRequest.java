/*
 * Fetches one doc list, chosen by the key parameter, with a GET and parses a 200 reply into the
 * DocListHandler. The handler is created once and never replaced, so getDocList returns whatever
 * the last parse left there; setListKey must be called before the request runs.
 */
package com.prironix.edp.clientsession.requests.implementations.worklists;

import com.prironix.edp.clientsession.requests.AbstractEwsRequest;
import com.prironix.edp.clientsession.requests.HttpMethod;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;
import com.prironix.edp.commons.worklists.comparser.DocListHandler;
import com.prironix.edp.commons.worklists.model.IDocList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

/**
 * Requests the doclist for the given list key.
 */
public class GetDocListRequest extends AbstractEwsRequest
{
	public static final String COMMAND_GET_DOCLIST = "wl/getDocList";

	public static final String PARAM_KEY = "key";

	private final DocListHandler m_Handler = new DocListHandler();

	public GetDocListRequest(AbstractSessionInfo sessionInfo)
	{
		super(sessionInfo);
	}

	public void setListKey(String strListKey)
	{
		setParam(PARAM_KEY, strListKey);
	}
	
	public IDocList getDocList()
	{
		return m_Handler.getDocList();
	}

	@Override
	protected String getCommand()
	{
		return COMMAND_GET_DOCLIST;
	}

	@Override
	protected HttpMethod getMethod()
	{
		return HttpMethod.GET;
	}

	@Override
	protected void handleResponse(HttpResponse response) throws Exception
	{
		// A 200 with a body goes to the XML parser; every other outcome ends in
		// throwExceptionWhenNot200.
		final int CODE_OK = 200;
		if (response.getStatusLine().getStatusCode() == CODE_OK)
		{
			HttpEntity entity = response.getEntity();
			// A 200 with an empty body is also passed to throwExceptionWhenNot200, whereas a
			// length of -1, which HttpEntity reports when the size is unknown, is not 0 and is
			// parsed.
			if (entity.getContentLength() != 0)
				handleXmlResponse(entity.getContent(), m_Handler);
			else
				throwExceptionWhenNot200(response);
		}
		else 
		{
			throwExceptionWhenNot200(response);
		}
	}
}
