/*
 * Base for XML search requests that fixes the result page size and the "count" parameter name, and
 * joins query elements into one query string for subclasses.
 */
package com.prironix.edp.clientsession.requests.implementations.search;

import com.prironix.edp.clientsession.requests.XmlEDPRequest;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;
import com.prironix.edp.commons.search.QueryElement;

import java.util.List;

public abstract class AbstractEDPQueryRequest extends XmlEDPRequest{
	/**
	 * defines the size of pages which should be exchanged between client and server
	 * during search requests an their results
	 */
	public static final int RESULT_PAGE_SIZE = 200;
	public static final String PARAM_COUNT = "count";

	public AbstractEDPQueryRequest(AbstractSessionInfo sessionInfo) {
		super(sessionInfo);
	}

	/**
	 * Joins each element's request value in list order with single spaces, so values "a" and "b"
	 * give "a b"; a null or empty list gives "".
	 */
	protected String buildSearchQueryParam(List<QueryElement> queryElements) {
		if(queryElements == null)
			return "";
		StringBuilder builder = new StringBuilder();
		int size = queryElements.size();
		if(size > 0) {
			for(int i=0;i<size;i++) {
				QueryElement element = queryElements.get(i);
				// The space goes only before later elements, so the result has no leading or
				// trailing space.
				if(i > 0)
					builder.append(new StringBuilder().append(" ").append(element.getRequestValue()).toString());
				else
					builder.append(element.getRequestValue());
			}

		}
		return builder.toString();
	}
}
