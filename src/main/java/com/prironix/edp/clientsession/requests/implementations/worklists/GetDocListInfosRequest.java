/*
 * Fetches the doc list infos with a GET and parses a 200 reply into the DocListInfosHandler. The
 * handler is created once and never replaced, so getDocListInfos returns whatever the last parse
 * left there.
 */
package com.prironix.edp.clientsession.requests.implementations.worklists;

import com.prironix.edp.clientsession.requests.AbstractEwsRequest;
import com.prironix.edp.clientsession.requests.HttpMethod;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;
import com.prironix.edp.commons.worklists.comparser.DocListInfosHandler;
import com.prironix.edp.commons.worklists.model.IDocListInfo;

import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

/**
 * Requests the doclist infos for this session. 
 * The result is a list of IDocListInfo objects.
 */
public class GetDocListInfosRequest extends AbstractEwsRequest
{
	private static final String COMMAND_GET_DOCLISTINFOS = "wl/getDocListInfos";

	private final DocListInfosHandler m_Handler = new DocListInfosHandler();

	public GetDocListInfosRequest(AbstractSessionInfo sessionInfo)
	{
		super(sessionInfo);
	}

	public List<IDocListInfo> getDocListInfos()
	{
		return m_Handler.getDocListInfos();
	}

	@Override
	protected String getCommand()
	{
		return COMMAND_GET_DOCLISTINFOS;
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
