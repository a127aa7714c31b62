package com.prironix.edp.desktop.searchresults.model;

import com.prironix.edp.clientsession.requests.AbstractXmlEdpsRequest;
import com.prironix.edp.clientsession.requests.implementations.login.SortOption;
import com.prironix.edp.clientsession.requests.implementations.results.LockResultState;
import com.prironix.edp.clientsession.requests.implementations.results.QueryResult;
import com.prironix.edp.clientsession.session.EDPSessionInfo;
import com.prironix.edp.ui.search.model.ISearchModel;
import com.prironix.edp.ui.search.model.SearchModel;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;
import org.xml.sax.helpers.DefaultHandler;

/**
 * This class can be used to request a bunch of QueryResults returned by the server. <br>
 * It requests up to 200 results, starting 50 results before the given index
 * (at index 1 at the earliest) and skipping results that are already loaded.
 * The server may deliver less than 200 results when there are no more results available<br>
 *
 */
public class GetResultsRequest extends AbstractXmlEdpsRequest {

	/** name of the command */
	private static final String COMMAND_GET_RESULTS = "desktopGetResults"; //$NON-NLS-1$

	//parameter constants
	private static final String PARAM_NO = "no"; //$NON-NLS-1$
	private static final String PARAM_COUNT = "count"; //$NON-NLS-1$

	/**
	 * The default page size for results, the number of results requested at once.
	 */
	public static final int RESULT_PAGE_SIZE = 200;

	/** model with query results */
	private final ISearchModel m_searchModel = SearchModel.getInstance();

	/**
	 * Results are written straight into this shared model by the response handler, not returned
	 * from the request.
	 */
	private final SearchResultsModel m_ResultsModel = SearchResultsModel.getInstance();

	/**
	 * content handler to parseBody xml results from get result request
	 */
	private GetResultsHandler m_responseHandler;

	/** response code, by errors: 500 */
	private int m_iResponseCode = 500;

	/**
	 * the number of results before this index which will be requested too
	 */
	public static final int BACK_STEP = RESULT_PAGE_SIZE/4;

	/**
	 * Creates a request with given parameters.
	 * @param sessionInfo The session to send the request in.
	 * @param iStart The start index of the result page (or part) to load.
	 */
	public GetResultsRequest(EDPSessionInfo sessionInfo, int iStart) {
		super(sessionInfo);

		// Parameters and the response handler are fixed here from the model state at construction
		// time.
		buildResultQuery(iStart);
	}

	/**
	 * Builds the result query based on model data.
	 * @param iIndex The position to return.
	 */
	public void buildResultQuery(final int iIndex){
		final int iStart;

		// BACK_STEP is 200/4 = 50. Index 30 starts at 1 and index 120 starts at 70. Result indices
		// start at 1.
		if (iIndex <= BACK_STEP) {
			iStart = 1;
		} else {
			iStart = iIndex - BACK_STEP;
		}

		// Skips results already in the model: if 70 to 89 are loaded, the request starts at 90. It
		// still asks for 200 from there, so it may overlap later loaded results, which addResult
		// keeps.
		int iNumRequested = iStart;
		while(m_ResultsModel.getResult(iNumRequested) != null) {
			iNumRequested++;
		}

		// With no hits and no query elements, neither count nor start is sent.
		if (m_searchModel.getTotalHits() > 0 || m_searchModel.getQueryElements().size() > 0) {
			setParam(PARAM_COUNT, String.valueOf(RESULT_PAGE_SIZE));
			setParam(PARAM_NO, String.valueOf(iNumRequested));
		}

		// The handler fills consecutive indices from the requested start, for one page of 200
		// places.
		m_responseHandler = new GetResultsHandler(iNumRequested, RESULT_PAGE_SIZE);

		//sort only if a complete sort option is set
		SortOption sortOption = m_searchModel.getSortOption();
		// A sort option missing its key or direction sends no sort parameters at all.
		if ((sortOption != null) && (sortOption.getDirection() != null)&& (sortOption.getKey() != null)) {
			setParam("sortby", sortOption.getKey()); //$NON-NLS-1$
			setParam("sort", sortOption.getDirection()); //$NON-NLS-1$
		}
	}

	/**
	 * Delivers results of the get result request to display in result list.
	 */
	private class GetResultsHandler extends DefaultHandler2 {

		/**
		 * constant to identify "result" tag
		 */
		private static final String ELEMENT_RESULT = "r"; //$NON-NLS-1$
		/**
		 * constant to identify sorted value tag
		 */
		private static final String ELEMENT_SORTEDVALUE = "sortValue"; //$NON-NLS-1$
		/**
		 * constant to identify info value tag
		 */
		private static final String ELEMENT_INFOVALUE = "infoValue"; //$NON-NLS-1$

		/** constant to identify xml attribute "no" */
		private static final String ATTRIB_NO = "no"; //$NON-NLS-1$
		/** constant to identify xml attribute "doctype" */
		private static final String ATTRIB_DOCTYPE = "doctype"; //$NON-NLS-1$
		/** constant to identify xml attribute "docnumber" */
		private static final String ATTRIB_DOCNUMBER = "docnumber"; //$NON-NLS-1$
		/** constant to identify xml attribute "mediumID" */
		private static final String ATTRIB_MEDIUMID = "mediumID"; //$NON-NLS-1$
		/** constant to identify xml attribute "lockState" */
		private static final String ATTRIB_LOCKSTATE = "lockState"; //$NON-NLS-1$

		/** helper to accumulate the text inside a node */
		private StringBuffer m_strBuffer;
		/** the current query result which is under construction */
		private QueryResult m_currResult;

		private String m_strDocType;
		private String m_strDocNum;
		private String m_strSortedValue;
		private String m_strInfoValue;
		private String m_strMediumID;
		private LockResultState m_LockResultState;
		private int m_iNumero;
		private final int m_iEndIndex;

		private int m_iIndex;

		/**
		 * constructor
		 * @param index The first index to fill in the results model.
		 * @param iPageSize The number of results of this page.
		 */
		public GetResultsHandler(int index, int iPageSize){
			// Exclusive end. With index 90 and page size 200, indices 90 to 289 are filled.
			m_iEndIndex = index + iPageSize;
			m_iIndex = index;
		}

		/**
		 * read the attributes of a result element or start collecting the text of a value element
		 */
		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException{
			if (localName.compareTo(ELEMENT_RESULT)==0){
				/*
				 * read the data for a @QueryResult from the xml attributes.
				 */
				m_iNumero = Integer.valueOf(attributes.getValue(ATTRIB_NO));
				m_strSortedValue = null;
				m_strInfoValue = null;
				m_strDocType = attributes.getValue(ATTRIB_DOCTYPE);
				m_strDocNum = attributes.getValue(ATTRIB_DOCNUMBER);
				m_strMediumID = attributes.getValue(ATTRIB_MEDIUMID);
				String strLockResultState = attributes.getValue(ATTRIB_LOCKSTATE);
				// Lock states are matched case-insensitively by upper-casing before valueOf. An
				// absent attribute means NONE.
				if(strLockResultState == null) {
					m_LockResultState = LockResultState.NONE;
				} else{
					try {
						// unknown lock states are handled as NONE
						m_LockResultState = LockResultState.valueOf(strLockResultState.toUpperCase());
					} catch (IllegalArgumentException e) {
						m_LockResultState = LockResultState.NONE;
					}
				}
			}
			else if(
				localName.compareTo(ELEMENT_SORTEDVALUE)==0
				|| localName.compareTo(ELEMENT_INFOVALUE)==0
			){
				// Starts a fresh buffer per value element. characters appends only while a buffer
				// exists, so text outside these elements is dropped.
				m_strBuffer = new StringBuffer();
			}
		}

		/**
		 * append char data to internal buffer
		 */
		@Override
		public void characters(char[] chars, int start, int length) throws SAXException {
			if (m_strBuffer!=null){
				m_strBuffer.append(chars, start, length);
			}
		}

		/**
		 * store a finished @QueryResult or the collected text of a value element
		 */
		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException {
			/*
			 * create a @QueryResult from parsed xml data.
			 */
			if (localName.compareTo(ELEMENT_RESULT)==0){
				// The result goes to the next consecutive index, not to the position in its no
				// attribute; that number is only stored inside the result.
				m_currResult = new QueryResult(m_strDocType, m_strDocNum,
						m_strSortedValue, m_strInfoValue, m_strMediumID, m_iNumero,
						m_LockResultState);
				// addResult ignores indices that already hold a result, so overlapping pages keep
				// the earlier entry.
				m_ResultsModel.addResult(m_iIndex++, m_currResult);
			}
			/*
			 * set sorted value, since the number of char data events depends on implementation
			 * endElement is the earliest point where we know that text has been read completely
			 */
			else if (localName.compareTo(ELEMENT_SORTEDVALUE)==0){
				if (m_strBuffer != null) {
					// Setting the buffer to null stops characters from collecting whitespace
					// between later elements.
					m_strSortedValue = m_strBuffer.toString();
					m_strBuffer = null;
				}
			} else if (localName.compareTo(ELEMENT_INFOVALUE)==0) {
				/*
				 * set info value, since the number of char data events depends on implementation
				 * endElement is the earliest point where we know that text has been read completely
				 */
				if (m_strBuffer != null) {
					m_strInfoValue = m_strBuffer.toString();
					m_strBuffer = null;
				}
			}
		}

		@Override
		public void endDocument() throws SAXException {
			// fill the remaining places of this page with empty results,
			// so these places are not requested again
			while(m_iIndex < m_iEndIndex) {
				// For example, 150 results from index 90 fill 90 to 239, and 240 to 289 get
				// QUERYRESULT_EMPTY. A placeholder counts as loaded, so the skip loop of the next
				// request passes over it.
				m_ResultsModel.addResult(m_iIndex++, SearchResultsModel.QUERYRESULT_EMPTY);
			}
		}
	}

	@Override
	protected DefaultHandler getResponseHandler() {
		// Set by buildResultQuery, which the constructor always runs.
		return m_responseHandler;
	}

	/**
	 * Gets the response code.<br>
	 * By default, the response code of this request is 500 (internal server error).
	 * @return The response code.
	 */
	public int getResponseCode() {
		return m_iResponseCode;
	}

	@Override
	protected void customHandleResponseCode(int iResponseCode) {
		m_iResponseCode = iResponseCode;
	}

	/**
	 * Gets the server command of this request.<br>
	 * @return The command.
	 */
	@Override
	public String getCommand() {
		return COMMAND_GET_RESULTS;
	}

	/**
	 * Resets the response code to its default (500).
	 */
	@Override
	protected void resetRequest() {
		m_iResponseCode = 500;
	}

}
