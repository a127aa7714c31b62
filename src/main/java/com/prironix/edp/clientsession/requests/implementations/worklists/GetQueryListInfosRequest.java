/*
 * Fetches the query list infos with a GET and parses a 200 reply into the QueryListInfosHandler.
 * The handler is created once and never replaced, so getQueryListInfos returns whatever the last
 * parse left there.
 */
package com.prironix.edp.clientsession.requests.implementations.worklists;

import com.prironix.edp.clientsession.requests.AbstractEwsRequest;
import com.prironix.edp.clientsession.requests.HttpMethod;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;
import com.prironix.edp.commons.worklists.comparser.QueryListInfosHandler;
import com.prironix.edp.commons.worklists.model.IQueryListInfo;

import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

/**
 * Requests the query list infos for this session. The
 * result is a list of IQueryListInfo objects.
 */
public class GetQueryListInfosRequest extends AbstractEwsRequest
{
	private static final String COMMAND_GET_QUERYLISTINFOS = "wl/getQueryListInfos";

	private final QueryListInfosHandler m_Handler = new QueryListInfosHandler();

	public GetQueryListInfosRequest(AbstractSessionInfo sessionInfo)
	{
		super(sessionInfo);
	}

	public List<IQueryListInfo> getQueryListInfos()
	{
		return m_Handler.getQueryListInfos();
	}

	@Override
	protected String getCommand()
	{
		return COMMAND_GET_QUERYLISTINFOS;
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
