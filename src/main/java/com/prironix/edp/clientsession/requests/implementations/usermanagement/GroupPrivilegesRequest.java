package com.prironix.edp.clientsession.requests.implementations.usermanagement;

import com.prironix.edp.clientsession.requests.AbstractXmlEdpsRequest;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;
import com.prironix.edp.commons.edd.session.Privilege;

import java.util.List;
import java.util.Locale;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;
import org.xml.sax.helpers.DefaultHandler;

/**
 * This request uses the EDP-Server command 'desktopGetPrivListByGroup'.
 */
public class GroupPrivilegesRequest extends AbstractXmlEdpsRequest {
    
    /**
     * Returned by getCommand as the command name for every execution.
     */
    private static final String COMMAND_GET_PRIVILEGELIST_BY_GROUP = "desktopGetPrivListByGroup";
    
    private static final String PARAM_PAGE = "page";
    private static final String PARAM_ROWS = "rows";
    private static final String PARAM_SORT_DIRECTION = "sortDirection";
    private static final String PARAM_SORT_FIELD = "sortField";
    private static final String PARAM_GROUP = "group";
    private static final String PARAM_UNRELATED = "unrelated";
    private static final String PARAM_FILTER = "filter";
    
    private static final String DEFAULT_SORTDIRECTION = "ascending";
    private static final String DEFAULT_SORT_FIELD = "name";

    /**
     * Starts at 500 and resetRequest sets it back to 500, so the status reads as a server error
     * until a real one is reported.
     */
    private int m_iResponseCode = 500;
    private final GroupsPrivilegesRequestHandler m_Handler = new GroupsPrivilegesRequestHandler();

    /**
     * Default Constructor.
     * 
     * @param sessionInfo session information.
     * @param iPage the number of the page within a record set to be returned
     * @param iRows the number of rows per page in a record set to be returned.
     * @param strGroup a group name
     */
    public GroupPrivilegesRequest(AbstractSessionInfo sessionInfo, int iPage, int iRows, String strGroup) {
        this(sessionInfo, iPage, iRows, strGroup, false);
    }

    /**
     * The constructor.
     * 
     * @param sessionInfo session information.
     * @param iPage the number of the page within a record set to be returned
     * @param iRows the number of rows per page in a record set to be returned.
     * @param strGroup a group name
     * @param bUnrelated <code>true</code> to list the privileges not related to this group,
     * otherwise <code>false</code> to list all related privileges.
     */
    public GroupPrivilegesRequest(AbstractSessionInfo sessionInfo, int iPage, int iRows, String strGroup, boolean bUnrelated) {
        super(sessionInfo);
        
        // Page and rows are sent as decimal text with no range check, e.g. page 3 with 10 rows
        // sends "3" and "10".
        setParam(PARAM_PAGE, String.valueOf(iPage));
        setParam(PARAM_ROWS, String.valueOf(iRows));
        // Sorting is always ascending by name.
        setParam(PARAM_SORT_DIRECTION, DEFAULT_SORTDIRECTION);
        setParam(PARAM_SORT_FIELD, DEFAULT_SORT_FIELD);
        setParam(PARAM_GROUP, strGroup);
        // Sent as "true" or "false". The four-argument constructor always sends "false" and lists
        // the privileges related to the group.
        setParam(PARAM_UNRELATED, String.valueOf(bUnrelated));
    }

    /**
     * Apply a filter by name.
     * 
     * @param strFilter A part of the name as filter.
     */
    public void setFilter(String strFilter) {
        // The filter parameter is sent only after this has been called. Its value is a part of a
        // privilege name.
        setParam(PARAM_FILTER, strFilter);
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
     * @return the number of privileges.
     */
    public int getItemCount() {
        // Taken from the totalRecords attribute, not from the size of getPrivileges.
        return m_Handler.getItemCount();
    }

    /**
     * @return a list of privileges defined for this group.
     */
    public List<Privilege> getPrivileges() {
        // Returns null until a response has been parsed, because the list is created only in
        // startDocument.
        return m_Handler.getPrivileges();
    }

    @Override
    public void customHandleResponseCode(int iResponseCode) {
        m_iResponseCode = iResponseCode;
    }

    @Override
    public String getCommand() {
        return COMMAND_GET_PRIVILEGELIST_BY_GROUP;
    }

    @Override
    protected DefaultHandler getResponseHandler() {
        return m_Handler;
    }

    @Override
    protected void resetRequest() {
        // Only the status code is reset. The handler is kept and gets a new list at the next
        // startDocument.
        m_iResponseCode = 500;
    }

    /**
     * Processes the server response into privilege entries.
     */
    private class GroupsPrivilegesRequestHandler extends DefaultHandler2 {
        
        private static final String NODE_ITEMS = "items";   
        private static final String ATTRIB_TOTAL_RECORDS = "totalRecords";
        private static final String NODE_NAME = "name";
        private static final String NODE_INFO = "info";
        private static final String NODE_ITEM = "item";

        /**
         * Stays 0 until an items element with a usable totalRecords attribute is parsed.
         */
        private int m_iItemCount;
        private List<Privilege> m_Privileges;
        private StringBuilder m_Content;
        
        private String m_strName;
        private String m_strInfo;

        /**
         * Returns the overall number of privileges the request 
         * returned. 
         * 
         * @return the number of privileges or 0 if unknown
         */
        public int getItemCount() {
            return m_iItemCount;
        }
        
        /**
         * Returns a list of '{@link Privilege}' objects the request
         * returned.
         * 
         * @return the list of '{@link Privilege}' objects or <code>null</code> if no response was parsed
         */
        public List<Privilege> getPrivileges() {
            return m_Privileges;
        }

        @Override
        public void startDocument() throws SAXException {
            // Each document gets a new list, so a second response never adds to the entries of the
            // first.
            m_Privileges = new Vector<Privilege>();
            m_Content = new StringBuilder();
        }
        
        @Override
        public void characters(char cValues[], int iStart, int iLength) throws SAXException {
            // Text may arrive in several chunks per element, so it is appended until the next end
            // tag.
            m_Content.append(cValues, iStart, iLength);
        }

        @Override
        public void startElement(String strURI, String strLocalName, String strName, Attributes attributes) throws SAXException {
            m_Content = new StringBuilder();
            // <items totalRecords="n">
            if (NODE_ITEMS.compareToIgnoreCase(strLocalName) == 0) {
                // A missing, non-numeric or out-of-range value gives 0. For example, "7" gives 7
                // and "x" gives 0.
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
            // Clearing at every start and end tag makes each element's text only its own.
            m_Content = new StringBuilder();
        }
        
        private void setDetails(String strLocalName) {
            // e.g. <info>..</info> 
            if (NODE_INFO.compareToIgnoreCase(strLocalName) == 0) {
                // Info and name keep their value until the next info or name element or the item ends.
                m_strInfo = m_Content.toString();
            }
            // e.g. <name>..</name> 
            if (NODE_NAME.compareToIgnoreCase(strLocalName) == 0) {
                m_strName = m_Content.toString();
            }
            // e.g. </item>
            if (NODE_ITEM.compareToIgnoreCase(strLocalName) == 0) {
                addPrivilege();
            }
        }
        
        private void addPrivilege() {
            Privilege priv = new Privilege(m_strName);
            // The description is stored under the default locale's language code, e.g. "de" on a
            // client whose default locale is German. Clients with different locales therefore
            // store the same text under different keys.
            priv.setDescription(Locale.getDefault().getLanguage(), m_strInfo);
            // Privileges appear in the order their item elements close.
            m_Privileges.add(priv);
            m_strName = null;
            m_strInfo = null;
        }
    }
}
