package com.prironix.edp.clientsession.requests.implementations.usermanagement;

import com.prironix.edp.clientsession.requests.AbstractXmlEdpsRequest;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;
import com.prironix.edp.commons.edd.session.Privilege;
import com.prironix.edp.commons.messages.Dictionary;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;
import org.xml.sax.helpers.DefaultHandler;

/**
 * This request uses the EDP-Server command 'desktopGetPrivList'.
 */
public class PrivilegeListRequest extends AbstractXmlEdpsRequest {
    
    private static final String COMMAND_GET_PRIVILEGE_LIST = "desktopGetPrivList";
    
    private static final String PARAM_PAGE = "page";
    private static final String PARAM_ROWS = "rows";
    private static final String PARAM_SORT_DIRECTION = "sortDirection";
    private static final String PARAM_SORT_FIELD = "sortField";
    private static final String PARAM_FILTER = "filter";
    
    private static final String DEFAULT_SORTDIRECTION = "ascending";
    private static final String DEFAULT_SORT_FIELD = "name";

    private int m_iResponseCode = 500;
    
    /**
     * Not final, because resetRequest swaps in a new handler.
     */
    private PrivilegeRequestHandler m_Handler = new PrivilegeRequestHandler();

    /**
     * Constructor.
     * 
     * @param sessionInfo session information.
     * @param iPage the number of the page within a record set to be returned
     * @param iRows the number of rows per page in a record set to be returned.
     */
    public PrivilegeListRequest(AbstractSessionInfo sessionInfo, int iPage, int iRows) {
        super(sessionInfo);
        
        // Page and rows are sent as decimal text with no range check, e.g. page 1 with 50 rows
        // sends "1" and "50". Sorting is always ascending by name.
        setParam(PARAM_PAGE, String.valueOf(iPage));
        setParam(PARAM_ROWS, String.valueOf(iRows));
        setParam(PARAM_SORT_DIRECTION, DEFAULT_SORTDIRECTION);
        setParam(PARAM_SORT_FIELD, DEFAULT_SORT_FIELD);
    }

    /**
     * Apply a filter by name.
     * 
     * @param strFilter A part of the name as filter.
     */
    public void setFilter(String strFilter) {
        // The filter parameter is sent only after this has been called.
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
        return m_Handler.getItemCount();
    }

    /**
     * @return the privileges defined at the moment, keyed by their position.
     */
    public HashMap<Integer, Privilege> getPrivileges() {
        // Keys run 0, 1, 2 in the order items close; for example, the third item has key 2.
        // Returns null after a reset until the next response is parsed.
        return m_Handler.getPrivileges();
    }

    @Override
    public void customHandleResponseCode(int iResponseCode) {
        m_iResponseCode = iResponseCode;
    }

    @Override
    public String getCommand() {
        return COMMAND_GET_PRIVILEGE_LIST;
    }

    @Override
    protected DefaultHandler getResponseHandler() {
        return m_Handler;
    }

    @Override
    protected void resetRequest() {
        m_iResponseCode = 500;
        // The new handler drops the results and per-item state of the previous response.
        m_Handler = new PrivilegeRequestHandler();
    }

    /**
     * Processes the server response into privilege entries.
     */
    public class PrivilegeRequestHandler extends DefaultHandler2 {
        
        private static final String NODE_ITEMS = "items";   
        private static final String ATTRIB_TOTAL_RECORDS = "totalRecords";
        private static final String NODE_NAME = "name";
        private static final String NODE_TERMS = "terms";
        private static final String ATTRIB_LANG = "lang";
        private static final String NODE_TERM = "term";
        private static final String ATTRIB_USAGE = "usage";
        private static final String NODE_ITEM = "item";

        private int m_iItemCount;
        private HashMap<Integer,Privilege> m_Privileges;
        private int m_iIndex;
        private StringBuilder m_Content;
        
        private String m_strName = null;
        private Dictionary m_Dict = null;
        private String m_strCurLangCode = null;
        private String m_strCurUsage = null;
        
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
         * Returns the '{@link Privilege}' objects the request
         * returned.
         * 
         * @return the '{@link Privilege}' objects or <code>null</code> if no response was parsed
         */
        public HashMap<Integer,Privilege> getPrivileges() {
            return m_Privileges;
        }

        @Override
        public void startDocument() throws SAXException {
            // Count, map and index restart for each document, so keys begin at 0 again.
            m_iItemCount = 0;
            m_Privileges = new HashMap<Integer,Privilege>();
            m_iIndex = 0;
            m_Content = new StringBuilder();
        }
        
        @Override
        public void characters(char cValues[], int iStart, int iLength) throws SAXException {
            m_Content.append(cValues, iStart, iLength);
        }

        @Override
        public void startElement(String strURI, String strLocalName, String strName, Attributes attributes) throws SAXException {
            m_Content = new StringBuilder();
            // <items totalRecords="n">
            if (NODE_ITEMS.compareToIgnoreCase(strLocalName) == 0) {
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
            else if (NODE_ITEM.compareTo(strLocalName) == 0){
                // The item, terms and term start tags match only in exact case, unlike items. Each
                // item gets its own dictionary for the terms that follow.
                m_Dict = new Dictionary();
            }
            else if (NODE_TERMS.compareTo(strLocalName) == 0){
                // Terms without a lang attribute are stored under "EN".
                m_strCurLangCode = getAttributeValue(attributes, ATTRIB_LANG, "EN");
            }
            else if (NODE_TERM.compareTo(strLocalName) == 0){
                // A term without a usage attribute leaves this null, and setDetails then skips its
                // text.
                m_strCurUsage = getAttributeValue(attributes, ATTRIB_USAGE, null);
            }
        }
        
        @Override
        public void endElement(String strURI, String strLocalName, String strName) throws SAXException 
        {            
            setDetails(strLocalName);
            // The buffer is cleared after every start and end tag, so each element's text is only
            // its own.
            m_Content = new StringBuilder();
        }
        
        private void setDetails(String strLocalName) 
        {            

            // e.g. <name>..</name> 
            if (NODE_NAME.compareToIgnoreCase(strLocalName) == 0) {
                m_strName = m_Content.toString();
            }
            
            // e.g. </item>
            else if (NODE_ITEM.compareToIgnoreCase(strLocalName) == 0) {
                addPrivilege();
            }

            else if (NODE_TERM.compareTo(strLocalName) == 0 && m_strCurUsage != null){
                // Stores the term text under the current language and usage in the current item's
                // dictionary.
                m_Dict.setTerm(m_strCurLangCode, m_strCurUsage, m_Content.toString());
            }

        }
        
        /**
         * Returns the default only when the attribute is absent; an empty attribute value is
         * returned as it is.
         */
        private String getAttributeValue(Attributes attributes, String strQName, String strDefaultValue)
        {
            String strValue = attributes.getValue(strQName);
            if (strValue == null){
                strValue = strDefaultValue;
            }
            return strValue;
        }
        
        private void addPrivilege() {

            Privilege privilege = new Privilege(m_strName);
            privilege.setDictionary(m_Dict);
            
            // The key is the position of this item within the current response.
            m_Privileges.put(m_iIndex, privilege);
            m_iIndex++;
            // These are cleared so the next item does not inherit this item's name, terms,
            // language or usage.
            m_strName = null;
            m_Dict = null;
            m_strCurLangCode = null;
            m_strCurUsage = null;
        }
    }
}
