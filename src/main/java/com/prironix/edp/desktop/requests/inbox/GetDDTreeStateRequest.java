/*
 * Asks the server through desktopGetDDTreeState for the state of one dynamic data folder, given
 * its full path. An inner SAX handler reads the response, collecting the last update time and the
 * folder, file and unread counts. At document end it assembles them into the InboxTreeState that
 * getInboxTreeState returns. The status code is kept apart and reads 500 until
 * customHandleResponseCode sets it.
 */
package com.prironix.edp.desktop.requests.inbox;

import com.prironix.edp.clientsession.requests.XmlEDPRequest;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Logger;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Request implementation to get the state of a folder of the dynamic data tree.
 * 
 */

public class GetDDTreeStateRequest extends XmlEDPRequest {

	private static final Logger LOGGER = Logger.getLogger(GetDDTreeStateRequest.class);
	
	private static final String COMMAND_GET_DD_TREE_INFO = "desktopGetDDTreeState";

	private int m_iResponseCode = 500;

	private static final String PARAM_PATH = "fullNodePath";

	/**
	 * Kept for the handler, which builds the resulting state with this value rather than with
	 * anything read from the response.
	 */
	private final String m_strPath;

	private final InboxTreeStateHandler m_Handler;

	/**
	 * Default constructor.
	 * @param session the {@link AbstractSessionInfo} of the session
	 * @param strPath the path to the folder you want to get the status for.
	 */
	public GetDDTreeStateRequest(AbstractSessionInfo session, String strPath) {
		super(session);

		m_strPath = strPath;
		m_Handler = new InboxTreeStateHandler();

		setParam(PARAM_PATH, strPath);
	}

	@Override
	protected DefaultHandler getResponseHandler() {
		return m_Handler;
	}

	@Override
	public int getResponseCode() {
		return m_iResponseCode;
	}

	@Override
	protected String getCommand() {
		return COMMAND_GET_DD_TREE_INFO;
	}

	@Override
	protected void resetRequest() {
		m_iResponseCode = 500;
	}

	@Override
	public void customHandleResponseCode(int responseCode) {
		m_iResponseCode = responseCode;
	}

	public InboxTreeState getInboxTreeState() {
		// Null before a response is parsed, and also when the response had no LastUpdate element.
		return m_Handler.getTreeState();
	}

	private class InboxTreeStateHandler extends DefaultHandler2 {

		/**
		 * The trailing Z is matched as a literal letter, so the text is read in the JVM's default
		 * time zone, not as UTC.
		 */
		private final static String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'";

		/**
		 * SimpleDateFormat keeps mutable state while parsing; each handler has its own instance.
		 */
		private final DateFormat m_dateFormatter = new SimpleDateFormat(DATE_FORMAT);

		private final static String ELEMENT_NODE_LAST_UPDATE = "LastUpdate";
		private final static String ELEMENT_NODE_FOLDER_COUNT = "FolderCount";
		private final static String ELEMENT_NODE_FILE_COUNT = "FileCount";
		private final static String ELEMENT_NODE_NODE_COUNT = "NodeCount";
		private final static String ATTRIBUTE_STATE = "state";
		private final static String STATE_NEW = "new";

		private InboxTreeState m_InboxTreeState;

		private Date m_lastUpdated;
		private int m_iUnreadFilesCount;
		private int m_iFolderCount;
		private int m_iFileCount;
		private String m_strCurState;

		private StringBuilder m_sbContent;

		public InboxTreeStateHandler() {
			super();
		}

		public InboxTreeState getTreeState() {
			return m_InboxTreeState;
		}

		/*
		 * (non-Javadoc)
		 *
		 * @see org.xml.sax.helpers.DefaultHandler#endDocument()
		 */
		@Override
		public void endDocument() throws SAXException {
			// LastUpdate alone decides whether a state exists; missing count elements just leave
			// their counts at 0.
			if (m_lastUpdated == null)
				m_InboxTreeState = null;
			else
				m_InboxTreeState = new InboxTreeState(m_strPath, m_lastUpdated, m_iUnreadFilesCount, m_iFolderCount, m_iFileCount);
		}

		/*
		 * (non-Javadoc)
		 *
		 * @see org.xml.sax.helpers.DefaultHandler#startDocument()
		 */
		@Override
		public void startDocument() throws SAXException {
			// Each parse starts over here, so a handler reused for another response never mixes in
			// values from the previous one.
			m_InboxTreeState = null;

			m_lastUpdated = null;
			m_iUnreadFilesCount = 0;
			m_iFolderCount = 0;
			m_iFileCount = 0;
			m_strCurState = null;

			m_sbContent = null;
		}

		/*
		 * (non-Javadoc)
		 *
		 * @see org.xml.sax.helpers.DefaultHandler#startElement(java.lang. String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
		 */
		@Override
		public void startElement(String uri, String strLocalName, String qname, Attributes attributes) throws SAXException {
			// Each element start clears the buffer, so the text seen in endElement is only what
			// followed the last opened element.
			m_sbContent = new StringBuilder();

			if (strLocalName.equals(ELEMENT_NODE_NODE_COUNT))
				m_strCurState = attributes.getValue(ATTRIBUTE_STATE);
		}

		/*
		 * (non-Javadoc)
		 *
		 * @see org.xml.sax.helpers.DefaultHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
		 */
		@Override
		public void endElement(String uri, String strLocalName, String qname) throws SAXException {
			switch (strLocalName) {
			case ELEMENT_NODE_NODE_COUNT:
				// Only a NodeCount whose state attribute is "new" sets the unread count; with
				// several such elements the last one wins.
				if (m_strCurState.equals(STATE_NEW))
					m_iUnreadFilesCount = Integer.parseInt(m_sbContent.toString());
				break;
			case ELEMENT_NODE_FILE_COUNT:
				// Non-numeric text makes Integer.parseInt throw NumberFormatException, which
				// propagates out of endElement into the SAX parse.
				m_iFileCount = Integer.parseInt(m_sbContent.toString());
				break;
			case ELEMENT_NODE_FOLDER_COUNT:
				m_iFolderCount = Integer.parseInt(m_sbContent.toString());
				break;
			case ELEMENT_NODE_LAST_UPDATE:
				m_lastUpdated = parseDate(m_sbContent.toString());
				break;
			}

			// After this reset, a parent element's end sees only the text that follows its last
			// child's closing tag.
			m_sbContent = new StringBuilder();
		}

		/*
		 * (non-Javadoc)
		 *
		 * @see org.xml.sax.helpers.DefaultHandler#characters(char[], int, int)
		 */
		@Override
		public void characters(char[] ch, int start, int length) throws SAXException {
			m_sbContent.append(ch, start, length);
		}

		private Date parseDate(String strDate) {
			try {
				return m_dateFormatter.parse(strDate);
			} catch (ParseException e) {
				LOGGER.error("The date could not be parsed.", e);
				// An unparsable date is logged and replaced by the current time, so the folder
				// still gets a state.
				return new Date();
			}
		}

	}

}
