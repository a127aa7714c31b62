/*
 * Builds a search from query elements or a ready query string. It uses desktopSearch when a query
 * is present and desktopResetSearch when none is. It adds optional sort and docmeta parameters and
 * the fixed page size. getSearchDefineResult returns the result of the handler that parsed the
 * response, and the response code from the server is kept separately. resetRequest builds a new
 * handler for the session and sets the code back to 500.
 */
package com.prironix.edp.clientsession.requests.implementations.search;

import com.prironix.edp.clientsession.requests.implementations.login.SortOption;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;
import com.prironix.edp.commons.search.QueryElement;

import java.util.List;

import org.xml.sax.helpers.DefaultHandler;

public class SearchDefineRequest extends AbstractEdpsQueryRequest
{

	private static final String COMMAND_NAME_SEARCH = "desktopSearch";

	private static final String COMMAND_NAME_RESETSEARCH = "desktopResetSearch";

	private static final String PARAM_SORTKEY = "sortby";

	private static final String PARAM_SORTORDER = "sort";

	private static final String PARAM_QUERY = "query";

	private static final String PARAM_DOCMETA = "docmeta";

	private static final String PARAM_DOCMETA_VALUE_NODOCMETA = "none";

	/**
	 * A constructor sets this when no query is given, and getCommand reads it to choose the reset
	 * command.
	 */
	private boolean m_bResetSearch = false;

	private int m_iResponseCode = 500;

	SearchDefineResultHandler m_handler;

	/**
	 * @param bDocMeta      whether document metadata information shall be returned
	 */
	public SearchDefineRequest(AbstractSessionInfo sessionInfo, List<QueryElement> queryElements, SortOption sortOption,
			boolean bDocMeta)
	{
		super(sessionInfo);
		m_handler = new SearchDefineResultHandler(sessionInfo);

		if (queryElements != null && queryElements.size() > 0)
		{
			String strSearchQueryParam = buildSearchQueryParam(queryElements);
			setParam(PARAM_QUERY, strSearchQueryParam);
		}
		else
			m_bResetSearch = true;

		// optional sort params
		if (sortOption != null && sortOption.getDirection() != null && sortOption.getKey() != null)
		{
			// The sort parameters are sent only when the option, its key and its direction are all
			// non-null. Otherwise neither is sent.
			setParam(PARAM_SORTKEY, sortOption.getKey());
			setParam(PARAM_SORTORDER, sortOption.getDirection());
		}

		// optional docmeta param
		if (bDocMeta == false)
			setParam(PARAM_DOCMETA, PARAM_DOCMETA_VALUE_NODOCMETA);

		// REQUIRED result paging
		setParam(PARAM_COUNT, String.valueOf(RESULT_PAGE_SIZE));
	}

	public SearchDefineRequest(AbstractSessionInfo sessionInfo, String strSearchQuery, SortOption sortOption, boolean bDocMeta)
	{
		super(sessionInfo);

		// isBlank treats whitespace-only text such as "  " as no query, so that input also selects
		// the reset command.
		if (strSearchQuery != null && strSearchQuery.isBlank() == false)
		{
			setParam(PARAM_QUERY, strSearchQuery);
		}
		else
			m_bResetSearch = true;

		// optional sort params
		if (sortOption != null && sortOption.getDirection() != null && sortOption.getKey() != null)
		{
			setParam(PARAM_SORTKEY, sortOption.getKey());
			setParam(PARAM_SORTORDER, sortOption.getDirection());
		}

		// optional docmeta param
		if (bDocMeta == false)
			setParam(PARAM_DOCMETA, PARAM_DOCMETA_VALUE_NODOCMETA);

		// REQUIRED result paging
		setParam(PARAM_COUNT, String.valueOf(RESULT_PAGE_SIZE));
	}

	@Override
	protected void resetRequest()
	{
		// Uses the session info held by the base class, so the new handler looks up index keys in
		// the same session.
		this.m_handler = new SearchDefineResultHandler(getSessionInfo());
		// Back to 500 until the server's answer sets its code.
		m_iResponseCode = 500;
	}

	public int getResponseCode()
	{
		return m_iResponseCode;
	}

	@Override
	protected void customHandleResponseCode(int iResponseCode)
	{
		m_iResponseCode = iResponseCode;
	}

	public SearchDefineResult getSearchDefineResult()
	{
		return m_handler.getSearchResult();
	}

	@Override
	protected DefaultHandler getResponseHandler()
	{
		return m_handler;
	}

	@Override
	public String getCommand()
	{
		String strCommand = COMMAND_NAME_SEARCH;
		if (m_bResetSearch)
			strCommand = COMMAND_NAME_RESETSEARCH;

		return strCommand;
	}

}
