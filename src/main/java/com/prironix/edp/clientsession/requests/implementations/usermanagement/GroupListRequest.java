package com.prironix.edp.clientsession.requests.implementations.usermanagement;

import com.prironix.edp.clientsession.requests.AbstractXmlEdpsRequest;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;
import com.prironix.edp.commons.messages.Dictionary;
import com.prironix.edp.commons.usermanagement.Group;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;
import org.xml.sax.helpers.DefaultHandler;

/**
 * A request that queries the list of groups.
 */
public class GroupListRequest extends AbstractXmlEdpsRequest {
	/**
	 * The command to start the request.
	 */
	private static final String COMMAND_GET_GROUP_LIST = "desktopGetGroupList";
	
	/**
	 * Name for the parameter which holds the starting point for results.
	 */
	private static final String PARAM_PAGE = "page";
	
	/**
	 * Name for the parameter which holds the amount of rows to be returned.
	 */
	private static final String PARAM_ROWS = "rows";
	
	/**
	 * Name for the sort direction (ascending or descending).
	 */
	private static final String PARAM_SORT_DIRECTION = "sortDirection";
	
	/**
	 * Name of the sort criterion field.
	 */
	private static final String PARAM_SORT_FIELD = "sortField";
	
	/**
	 * Default value of the parameter PARAM_SORT_DIRECTION.
	 */
	private static final String DEFAULT_SORTDIRECTION = "ascending";
	
	/**
	 * Default value of the parameter PARAM_SORT_FIELD.
	 */
	private static final String DEFAULT_SORT_FIELD = "name";
    
    private int m_iResponseCode;
    private final GroupRequestHandler m_Handler;
    private final AbstractSessionInfo m_session;
	
	/**
	 * Creates a GroupListRequest.
	 * @param sessionInfo The session information that contains the URL and the session ID.
	 * @param iPage The starting point of items.
	 * @param iRows The amount of items in the resulting group list.
	 */
	public GroupListRequest(AbstractSessionInfo sessionInfo, int iPage, int iRows) {
		super(sessionInfo);
        
		this.m_session = sessionInfo;
        m_iResponseCode = 500;
		
		m_Handler = new GroupRequestHandler();
		
		setParam(PARAM_PAGE, String.valueOf(iPage));
		setParam(PARAM_ROWS, String.valueOf(iRows));
		// Results are always sorted ascending by name; callers cannot choose another order.
		setParam(PARAM_SORT_DIRECTION, DEFAULT_SORTDIRECTION);
		setParam(PARAM_SORT_FIELD, DEFAULT_SORT_FIELD);
	}
	
	/**
     * Gets the HTTP status code of the response, 500 if none has been handled.
     * @return The HTTP status code.
     */
	public int getResponseCode() {
    	return this.m_iResponseCode;
    }
	
	public int getItemCount() {
		return this.m_Handler.getItemCount();
	}
	
	public Map<Integer, Group> getGroups() {
		return this.m_Handler.getGroups();
	}

	@Override
	public String getCommand() {
		return GroupListRequest.COMMAND_GET_GROUP_LIST;
	}

	@Override
	protected DefaultHandler getResponseHandler() {
		return this.m_Handler;
	}

	@Override
	public void customHandleResponseCode(int iResponseCode) {
		this.m_iResponseCode = iResponseCode;
	}

	@Override
	protected void resetRequest() {
		m_iResponseCode = 500;
	}
	
	private class GroupRequestHandler extends DefaultHandler2 {
		/**
		 * Container node for the item list.
		 */
		private static final String NODE_ITEMS = "items";
		
		/**
		 * Attribute that bears the total amount of records.
		 */
		private static final String ATTRIB_TOTAL_RECORDS = "totalRecords";
		
		/**
		 * Name for group and user names.
		 */
		private static final String NODE_NAME = "name";
		
		/**
		 * Container node the item details.
		 */
		private static final String NODE_INFO = "info";
		
		/**
		 * Node that contains group term details.
		 */
		private static final String NODE_TERMS = "terms";
		
		/**
		 * Attribute that specifies the language code.
		 */
		private static final String ATTRIB_LANG = "lang";
		
		/**
		 * Node that contains a group description term.
		 */
		private static final String NODE_TERM = "term";
		
		/**
		 * Attribute that specifies the usage of the term.
		 */
		private static final String ATTRIB_USAGE = "usage";
		
		/**
		 * An individual item node.
		 */
		private static final String NODE_ITEM = "item";
		
		private int m_iItemCount;
		/**
		 * Null until startDocument, so getGroups returns null before a response has been parsed.
		 */
		private Map<Integer, Group> m_Groups;
		private int m_iIndex;
		private StringBuilder m_Content;
		private String m_strName;
		private Dictionary m_Dict = null;
		private String m_strCurLangCode = null;
		private String m_strCurUsage = null;
		
		public int getItemCount() {
			return m_iItemCount;
		}
		
		public Map<Integer, Group> getGroups() {
			return m_Groups;
		}
		
		@Override
		public void startDocument() throws SAXException {
			m_Groups = new HashMap<Integer, Group>();
			m_iIndex = 0;
			m_Content = new StringBuilder();
		}
		
		@Override
		public void characters(char[] cValues, int iStart, int iLength) throws SAXException {
			m_Content.append(cValues, iStart, iLength);
		}
		
		@Override
		public void startElement(String strURI, String strLocalName, String strName, Attributes attributes) throws SAXException {
			m_Content = new StringBuilder();
			// items is matched ignoring case, while item, terms and term must match exactly. A
			// terms element without lang falls back to "EN"; a term without usage leaves the usage
			// null.
			if (GroupRequestHandler.NODE_ITEMS.compareToIgnoreCase(strLocalName) == 0) {
				String strValue = attributes.getValue(GroupRequestHandler.ATTRIB_TOTAL_RECORDS);
				if (strValue == null) {
					m_iItemCount = 0;
				}
				else {
					try {
						m_iItemCount = Integer.parseInt(strValue);
					}
					catch (NumberFormatException e) {
						m_iItemCount = 0;
					}
				}
			}
			else if (NODE_ITEM.compareTo(strLocalName) == 0) {
				// A fresh dictionary per item keeps one group's terms out of another's.
				this.m_Dict = new Dictionary();
			}
			else if (NODE_TERMS.compareTo(strLocalName) == 0) {
				// one term localization detected. get the language code.
				this.m_strCurLangCode = this.getAttributeValue(attributes, ATTRIB_LANG, "EN");;
			}
			else if (NODE_TERM.compareTo(strLocalName) == 0) {
				// one term detected. get its usage.
				this.m_strCurUsage = this.getAttributeValue(attributes, ATTRIB_USAGE, null);
			}
		}
		
		@Override
		public void endElement(String strURI, String strLocalName, String strName) throws SAXException {
			setDetails(strLocalName);
			m_Content = new StringBuilder();
		}
		
		private void setDetails(String strLocalName) {
			// Elements named info are skipped; all other end tags are checked below.
			if (GroupRequestHandler.NODE_INFO.compareToIgnoreCase(strLocalName) != 0) {
				if (GroupRequestHandler.NODE_NAME.compareToIgnoreCase(strLocalName) == 0) {
					m_strName = m_Content.toString();
				}
				else if (GroupRequestHandler.NODE_ITEM.compareToIgnoreCase(strLocalName) == 0) {
					// end of the group item, add the group!
					addGroup();
				}
				else if (NODE_TERM.compareTo(strLocalName) == 0) {
					// The term is stored under the language of the latest terms element. It must
					// sit inside an item, since m_Dict is only non-null between an item's start
					// and end.
					if (this.m_strCurUsage != null) {
						this.m_Dict.setTerm(m_strCurLangCode, m_strCurUsage, this.m_Content.toString());
					}
				}
			}
		}
		
		/**
		 * Returns the default when the attribute is absent, e.g. lang missing gives "EN".
		 */
		private String getAttributeValue(Attributes attributes, String strQName, String strDefaultValue) {
			// Attributes.getValue(String) looks the attribute up by its qualified name.
			String strValue = attributes.getValue(strQName);
			if (strValue == null) {
				strValue = strDefaultValue;
			}
			return strValue;
		}
		
		/**
		 * Stores the group, then clears the dictionary, language and usage so the next item starts
		 * empty; the name is only replaced by the next name element.
		 */
		private void addGroup() {
			Group group = new Group(this.m_strName, m_session);
			group.setDictionary(this.m_Dict);
			this.m_Groups.put(m_iIndex, group);
			m_iIndex++;
			// reset
			this.m_Dict = null;
			this.m_strCurLangCode = null;
			m_strCurUsage = null;
		}
	}

}
