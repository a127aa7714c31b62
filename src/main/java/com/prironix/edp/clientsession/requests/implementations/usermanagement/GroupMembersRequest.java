package com.prironix.edp.clientsession.requests.implementations.usermanagement;

import com.prironix.edp.clientsession.requests.AbstractXmlEdpsRequest;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;
import com.prironix.edp.commons.usermanagement.User;

import java.util.List;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;
import org.xml.sax.helpers.DefaultHandler;

/**
 * This request uses the EDP command 'desktopGetUserListByGroup' to list the users of a group. 
 */
public class GroupMembersRequest extends AbstractXmlEdpsRequest {
    
    /**
     * Returned by getCommand, so every execution of this request sends this command name.
     */
    private static final String COMMAND_GET_USERLIST_BY_GROUP = "desktopGetUserListByGroup";
    
    private static final String PARAM_PAGE = "page";
    private static final String PARAM_ROWS = "rows";
    private static final String PARAM_SORT_DIRECTION = "sortDirection";
    private static final String PARAM_SORT_FIELD = "sortField";
    private static final String PARAM_GROUP = "group";
    private static final String PARAM_UNRELATED = "unrelated";

    private static final String DEFAULT_SORTDIRECTION = "ascending";
    private static final String DEFAULT_SORT_FIELD = "name";
    
    /**
     * Starts at 500 and resetRequest sets it back to 500, so getResponseCode reads as a server
     * error until a real status is reported.
     */
    private int m_iResponseCode = 500;
    private final GroupMembersHandler m_Handler = new GroupMembersHandler();

    /**
     * Default Constructor.
     * 
     * @param sessionInfo session information.
     * @param iPage the number of the page within a record set to be returned
     * @param iRows the number of rows per page in a record set to be returned.
     * @param strGroup a group name
     */
    public GroupMembersRequest(AbstractSessionInfo sessionInfo, int iPage, int iRows, String strGroup) {
        this(sessionInfo, iPage, iRows, strGroup, false);
    }

    /**
     * 
     * @param sessionInfo session information.
     * @param iPage the number of the page within a record set to be returned
     * @param iRows the number of rows per page in a record set to be returned.
     * @param strGroup a group name
     * @param bUnrelated <code>true</code> to list the users not related to this group,
     * otherwise <code>false</code> to list all related users.
     */
    public GroupMembersRequest(AbstractSessionInfo sessionInfo, int iPage, int iRows, String strGroup, boolean bUnrelated) {
        super(sessionInfo);
        
        // Page and rows are sent as decimal text with no range check. For example, page 2 with 25
        // rows sends "2" and "25", and negative values go out as they are.
        setParam(PARAM_PAGE, String.valueOf(iPage));
        setParam(PARAM_ROWS, String.valueOf(iRows));
        // Sorting is always ascending by name; this class has no way to change it.
        setParam(PARAM_SORT_DIRECTION, DEFAULT_SORTDIRECTION);
        setParam(PARAM_SORT_FIELD, DEFAULT_SORT_FIELD);
        setParam(PARAM_GROUP, strGroup);
        // Sent as "true" or "false". The four-argument constructor always sends "false", which
        // lists the related users.
        setParam(PARAM_UNRELATED, String.valueOf(bUnrelated));
    }

    /**
     * Returns the HTTP response status code for this request.
     * 
     * @return A HTTP status code.
     */
    public int getResponseCode() {
        return m_iResponseCode;
    }

    /**
     * @return the number of users, 0 if unknown
     */
    public int getItemCount() {
        // Taken from the totalRecords attribute, not from the number of parsed members.
        return m_Handler.getItemCount();
    }

    /**
     * @return a list of {@link User} managed by this request.
     */
    public List<User> getMembers() {
        // Returns null until a response has been parsed, because the handler creates its list only
        // in startDocument.
        return m_Handler.getMembers();
    }

    @Override
    public void customHandleResponseCode(int iResponseCode) {
        m_iResponseCode = iResponseCode;
    }

    @Override
    public String getCommand() {
        return COMMAND_GET_USERLIST_BY_GROUP;
    }

    @Override
    protected DefaultHandler getResponseHandler() {
        return m_Handler;
    }

    @Override
    protected void resetRequest() {
        // Only the status code is reset. The handler is kept and gets a fresh list at the next
        // startDocument.
        m_iResponseCode = 500;
    }

    /**
     * Processes the server response into user entries.
     */
    public class GroupMembersHandler extends DefaultHandler2 {
        
        private static final String NODE_ITEMS = "items";   
        private static final String ATTRIB_TOTAL_RECORDS = "totalRecords";
        private static final String NODE_NAME = "name";
        private static final String NODE_INFO = "info";
        private static final String NODE_ITEM = "item";
        
        /**
         * Stays 0 until an items element with a usable totalRecords attribute is parsed.
         */
        private int m_iItemCount;
        private List<User> m_Members;
        private StringBuilder m_Content;
        private String m_strName;
        
        /**
         * @return the number of users, 0 if unknown
         */
        public int getItemCount() {
            return m_iItemCount;
        }

        /**
         * @return the users
         */
        public List<User> getMembers() {
            return m_Members;
        }
        
        @Override
        public void startDocument() throws SAXException {
            // Each document gets a new list, so a reused handler never mixes members of two
            // responses. Lists handed out earlier keep their entries.
            m_Members = new Vector<User>();
            m_Content = new StringBuilder();
        }
        
        @Override
        public void characters(char cValues[], int iStart, int iLength) throws SAXException {
            // SAX may deliver the text of one element in several chunks, so it is collected until
            // the next end tag.
            m_Content.append(cValues, iStart, iLength);
        }

        @Override
        public void startElement(String strURI, String strLocalName, String strName, Attributes attributes) throws SAXException {
            m_Content = new StringBuilder();
            // <items totalRecords="n">
            if (NODE_ITEMS.compareToIgnoreCase(strLocalName) == 0) {
                // A missing or unparsable attribute counts as 0. For example, "42" gives 42, while
                // "abc" or a value beyond the int range gives 0.
                String strValue = attributes.getValue(ATTRIB_TOTAL_RECORDS);
                if (strValue == null) {
                    m_iItemCount = 0;
                } else {
                    try {
                        m_iItemCount = Integer.parseInt(strValue);
                    } catch (NumberFormatException e) {
                        m_iItemCount = 0;
                    }
                }
            }
        }
        
        @Override
        public void endElement(String strURI, String strLocalName, String strName) throws SAXException {
            setDetails(strLocalName);
            // The buffer is cleared after every start and end tag, so each element's text is only
            // its own.
            m_Content = new StringBuilder();
        }
        
        private void setDetails(String strLocalName) {
            // e.g. <info>..</info> 
            if (NODE_INFO.compareToIgnoreCase(strLocalName) == 0) {
                // not used, yet
            }
            // e.g. <name>..</name> 
            if (NODE_NAME.compareToIgnoreCase(strLocalName) == 0) {
                m_strName = m_Content.toString();
            }
            // </item>
            if (NODE_ITEM.compareToIgnoreCase(strLocalName) == 0) {
                addMember();
            }
        }
        
        private void addMember() {
            // Adds one user per closing item tag, named by the last name element closed before it.
            m_Members.add(new User(m_strName));
        }
    }
}
