package com.prironix.edp.clientsession.requests.implementations.worklists;

import com.prironix.edp.clientsession.requests.AbstractEwsRequest;
import com.prironix.edp.clientsession.requests.HttpMethod;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;
import com.prironix.edp.commons.worklists.comparser.QueryListHandler;
import com.prironix.edp.commons.worklists.model.IQueryList;

import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

/**
 * This class implements the worklist API request for retrieving the definition of
 * a query list.
 *
 */
public class GetQueryListRequest extends AbstractEwsRequest
{
	/**
	 * The EWS command this request shall execute
	 */
	public static final String COMMAND_GET_QUERYLIST = "wl/getQueryList";
	/**
	 * The request parameter key for setting the list key value
	 */
	public static final String PARAM_KEY = "key";

	/**
	 * Holds the parsed result of this request. getQueryList reads from it, so the value reflects
	 * only a response this request has already handled.
	 */
	private final QueryListHandler m_Handler = new QueryListHandler();
	
	/**
	 * Creates a new <code>GetQueryListRequest</code> object from
	 * the given <code>AbstractSessionInfo</code> object
	 * @param sessionInfo The session object this request belongs to
	 */
	public GetQueryListRequest(AbstractSessionInfo sessionInfo)
	{
		super(sessionInfo);
	}
	
	/**
	 * Sets the unique list key of the worklist to retrieve
	 * @param strListKey The list key of the worklist to retrieve
	 */
	public void setListKey(String strListKey)
	{
		setParam(PARAM_KEY, strListKey);
	}
	
	/**
	 * Returns the retrieved definition for the requested list 
	 * @return The <code>IQueryList</code> implementation instance 
	 * containing the list definition
	 */
	public IQueryList getQueryList()
	{
		return m_Handler.getQueryList();
	}

	@Override
	protected String getCommand() 
	{
		return COMMAND_GET_QUERYLIST;
	}

	@Override
	protected HttpMethod getMethod() 
	{
		return HttpMethod.GET;
	}

	@Override
	protected void handleResponse(HttpResponse response) throws Exception 
	{
		// Only a 200 response is parsed. Any other status goes to the shared error path.
		if(response.getStatusLine().getStatusCode() == 200)
		{
			HttpEntity entity = response.getEntity();
			// Apache HttpEntity reports -1 when the length is unknown, for example with chunked
			// transfer, so such bodies are still parsed. Only a body with an explicit length of 0
			// is skipped.
			if(entity.getContentLength() != 0)
			{
				InputStream is = entity.getContent();
				// Parsing fills m_Handler, which getQueryList then reads.
				handleXmlResponse(is, m_Handler);
			}
			else
			{
				// An empty 200 body is passed to the same error path as a non-200 status instead
				// of being parsed.
				throwExceptionWhenNot200(response);
			}
		}
		else
		{
			throwExceptionWhenNot200(response);
		}
	}

}
