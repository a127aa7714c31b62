/*
 * Fetches the state of one tree node by path. The constructor sends the path as "fullNodePath",
 * and the SAX handler returned by getResponseHandler collects the last update time, folder count,
 * file count and count of new nodes from the XML response. Because the handler is a non-static
 * inner class, it reads the outer request's path when it builds the result. getInboxTreeState has
 * a value only after the response document has ended, and stays null when the response holds no
 * LastUpdate element. The HTTP status is tracked separately in the response code field.
 */
package com.prironix.edp.clientsession.requests.implementations.dyndata;

import com.prironix.edp.clientsession.requests.AbstractXmlEdpsRequest;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;

import java.net.HttpURLConnection;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;
import org.xml.sax.helpers.DefaultHandler;

public class GetDDTreeStateRequest extends AbstractXmlEdpsRequest {

    private static final Logger LOGGER = LogManager.getLogger(GetDDTreeStateRequest.class);

    private static final String COMMAND_GET_DD_TREE_INFO = "desktopGetDDTreeState";

    /**
     * Starts as 500 and returns to it in resetRequest, so the request reads as a server error
     * until customHandleResponseCode records the real status.
     */
    private int m_iResponseCode = HttpURLConnection.HTTP_INTERNAL_ERROR;
    private static final String PARAM_PATH = "fullNodePath";
    private final String m_strPath;
    /**
     * One handler is created per request and reused; startDocument clears its fields, so a
     * re-parsed response never carries values from an earlier one.
     */
    private final InboxTreeStateHandler m_Handler;

    public GetDDTreeStateRequest(final AbstractSessionInfo info, final String strPath) {
        super(info);
        m_strPath = strPath;
        m_Handler = new InboxTreeStateHandler();
        setParam(PARAM_PATH, strPath);
    }

    @Override
    protected DefaultHandler getResponseHandler() {
        return m_Handler;
    }

    public int getResponseCode() {
        return m_iResponseCode;
    }

    @Override
    public String getCommand() {
        return COMMAND_GET_DD_TREE_INFO;
    }

    @Override
    protected void resetRequest() {
        m_iResponseCode = HttpURLConnection.HTTP_INTERNAL_ERROR;
    }

    @Override
    public void customHandleResponseCode(final int iResponseCode) {
        m_iResponseCode = iResponseCode;
    }
    
    /**
     * Returns null before any response has been parsed, or when the response had no LastUpdate
     * element.
     */
    public InboxTreeState getInboxTreeState() {
        return m_Handler.getTreeState();
    }
    
    private class InboxTreeStateHandler extends DefaultHandler2 {
        private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'";
        /**
         * The pattern matches 'Z' as a literal letter rather than as a zone, so the constructor
         * sets UTC on the formatter to make the parsed instant come out as UTC.
         */
        private final DateFormat m_dateFormatter = new SimpleDateFormat(DATE_FORMAT);
    
        private static final String ELEMENT_NODE_LAST_UPDATE = "LastUpdate";
        private static final String ELEMENT_NODE_FOLDER_COUNT = "FolderCount";
        private static final String ELEMENT_NODE_FILE_COUNT = "FileCount";
        private static final String ELEMENT_NODE_NODE_COUNT = "NodeCount";
        private static final String ATTRIBUTE_STATE = "state";
        private static final String STATE_NEW = "new";
    
        private InboxTreeState m_InboxTreeState;
        private Date m_lastUpdated;
        private int m_iUnreadFilesCount;
        private int m_iFolderCount;
        private int m_iFileCount;
        private String m_strCurState;
        private StringBuilder m_sbContent;
        
        public InboxTreeStateHandler() {
            m_dateFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        }
        
        public InboxTreeState getTreeState() {
            return m_InboxTreeState;
        }
        
        @Override
        public void endDocument() throws SAXException {
            // LastUpdate alone decides whether a result exists; counts whose elements were missing
            // simply stay 0.
            if(m_lastUpdated == null) {
                m_InboxTreeState = null;
            } else {
                m_InboxTreeState = new InboxTreeState(m_strPath, m_lastUpdated, m_iUnreadFilesCount, m_iFolderCount, m_iFileCount);                
            }
        }
        
        @Override
        public void startDocument() throws SAXException {
            m_InboxTreeState = null;
            m_lastUpdated = null;
            m_iUnreadFilesCount = 0;
            m_iFolderCount = 0;
            m_iFileCount = 0;
            m_strCurState = null;
            m_sbContent = null;
        }
        
        @Override
        public void startElement(final String strUri, final String strLocalName, final String strQName, final Attributes attributes) throws SAXException {
            // Each element starts a fresh buffer, so the collected text is only that of the
            // current element, or for a parent only the text after its last child.
            m_sbContent = new StringBuilder();
            if(strLocalName.equals(ELEMENT_NODE_NODE_COUNT)) {
                // The state attribute is remembered until the matching endElement; a NodeCount
                // without the attribute yields null and is not counted.
                m_strCurState = attributes.getValue(ATTRIBUTE_STATE);
            }
        }

        @Override
        public void endElement(final String strUri, final String strLocalName, final String strQName) throws SAXException {
            switch(strLocalName) {
                case ELEMENT_NODE_FOLDER_COUNT: 
                    // Integer.parseInt throws NumberFormatException on empty or non-numeric
                    // content, which ends parsing of the response.
                    m_iFolderCount = Integer.parseInt(m_sbContent.toString());
                    break;
                case ELEMENT_NODE_LAST_UPDATE:
                    m_lastUpdated = parseDate(m_sbContent.toString());
                    break;
                case ELEMENT_NODE_FILE_COUNT:
                    m_iFileCount = Integer.parseInt(m_sbContent.toString());
                    break;
                case ELEMENT_NODE_NODE_COUNT: 
                    // Only a NodeCount whose state is "new" sets the unread count; with several
                    // such elements the last one wins, and NodeCount elements in other states are
                    // ignored.
                    if(STATE_NEW.equals(m_strCurState)) {
                        m_iUnreadFilesCount = Integer.parseInt(m_sbContent.toString());
                    }
                    break;
                default: 
                    break;
            }
            m_sbContent = new StringBuilder();
        }
        
        @Override
        public void characters(final char[] cValues, final int iStart, final int iLength) throws SAXException {
            // SAX may split one text node over several calls, so chunks are appended rather than
            // assigned.
            m_sbContent.append(cValues, iStart, iLength);
        }
        
        private Date parseDate(final String strDate) {
            try {
                return m_dateFormatter.parse(strDate);
            } catch (ParseException e) {
                // A date that fails to parse is logged and replaced by the current time, so a
                // malformed LastUpdate still produces a tree state rather than null.
                LOGGER.error("The date could not be parsed.", e);
                return new Date();
            }
        }
    }
    
}
