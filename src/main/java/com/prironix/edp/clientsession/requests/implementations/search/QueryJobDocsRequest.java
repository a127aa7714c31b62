/*
 * Sends the epQueryJobDocs command with a query built from the given elements and a job id, and
 * reports only whether the server answered with rc 0. getResponseHandler creates a new inner
 * handler on each call. That handler writes the success flag of the outer request, and
 * resetRequest clears the flag.
 */
package com.prironix.edp.clientsession.requests.implementations.search;

import com.prironix.edp.commons.common.InvalidArgumentException;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;
import com.prironix.edp.commons.search.QueryElement;

import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class QueryJobDocsRequest extends AbstractEdpsQueryRequest
{
	private static final String COMMAND_NAME = "epQueryJobDocs";
	private static final String PARAM_QUERY = "query";
	private static final String PARAM_JOBID = "jobId";

	private boolean m_bQueryJobDocsSuccessfull = false;

	public QueryJobDocsRequest(AbstractSessionInfo sessionInfo, List<QueryElement> queryElements, int iJobId) throws InvalidArgumentException
	{
		super(sessionInfo);

		// A null or empty list throws InvalidArgumentException, so every constructed request
		// carries both the query and jobId parameters.
		if (queryElements != null && queryElements.size() > 0)
		{
			String strSearchQueryParam = buildSearchQueryParam(queryElements);
			setParam(PARAM_QUERY, strSearchQueryParam);
			setParam(PARAM_JOBID, String.valueOf(iJobId));
		}
		else
		{
			throw new InvalidArgumentException("queryElements must not be -null-");
		}
	}

	/**
	 * @return the command name
	 */
	@Override
	public String getCommand()
	{
		return COMMAND_NAME;
	}

	@Override
	protected void resetRequest()
	{
		m_bQueryJobDocsSuccessfull = false;
	}

	public boolean isSuccessfull()
	{
		return m_bQueryJobDocsSuccessfull;
	}

	@Override
	protected DefaultHandler getResponseHandler()
	{
		// A new handler per call means no buffered text carries over from an earlier parse.
		return new SearchDefineResultHandler();
	}

	/**
	 * Just check for the RC code
	 */
	private class SearchDefineResultHandler extends DefaultHandler
	{
		private boolean m_bHandleCharacters = false;
		private final StringBuilder m_sb = new StringBuilder();

		public SearchDefineResultHandler()
		{
		}

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
		{
			// Collection starts at the rc start tag and the flag is never cleared, so text of any
			// later element is appended as well.
			if (localName.compareTo("rc") == 0)
			{
				m_bHandleCharacters = true;
			}
		}

		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException
		{
			// Runs for the end of rc and for every later end tag. Once one parse gives 0, success
			// stays true.
			if (m_bHandleCharacters)
			{
				// last characters have been read
				final String strRCCode = m_sb.toString();
				int iRC = -1;
				try
				{
					// The text must be exactly an integer. "0" means success, while " 0" or an
					// empty rc throws, is caught, and leaves -1.
					iRC = Integer.valueOf(strRCCode);
				}
				catch (NumberFormatException nfex)
				{
				}

				// expect zero
				if (iRC == 0)
				{
					m_bQueryJobDocsSuccessfull = true;
				}
			}
		}

		@Override
		public void characters(char[] ch, int start, int length) throws SAXException
		{
			if (m_bHandleCharacters)
				m_sb.append(ch, start, length);
		}

	}

}
