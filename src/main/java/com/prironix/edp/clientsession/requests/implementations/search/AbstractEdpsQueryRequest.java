/*
 * Base class for search requests. It fixes the page size and joins query elements into the text of
 * the single query parameter.
 */
package com.prironix.edp.clientsession.requests.implementations.search;

import com.prironix.edp.clientsession.requests.AbstractXmlEdpsRequest;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;
import com.prironix.edp.commons.search.QueryElement;

import java.util.List;

public abstract class AbstractEdpsQueryRequest extends AbstractXmlEdpsRequest
{
	/**
	 * Sent as the count parameter by SearchDefineRequest.
	 */
	public static final int RESULT_PAGE_SIZE = 200;
	public static final String PARAM_COUNT = "count";

	public AbstractEdpsQueryRequest(AbstractSessionInfo sessionInfo)
	{
		super(sessionInfo);
	}

	/**
	 * Joins the request value of each element with single spaces, so values a, b and c give "a b
	 * c". A null or empty list gives an empty string.
	 */
	protected final String buildSearchQueryParam(List<QueryElement> queryElements)
	{
		if (queryElements == null)
			return "";

		final StringBuilder sbQuery = new StringBuilder();
		final int iQueryElementsCount = queryElements.size();

		if (iQueryElementsCount > 0)
		{
			for (int iIndex = 0; iIndex < iQueryElementsCount; iIndex++)
			{
				final QueryElement curQE = queryElements.get(iIndex);

				if (iIndex > 0)
					sbQuery.append(" " + curQE.getRequestValue());
				else
					sbQuery.append(curQE.getRequestValue());
			}
		}

		return sbQuery.toString();
	}

}
