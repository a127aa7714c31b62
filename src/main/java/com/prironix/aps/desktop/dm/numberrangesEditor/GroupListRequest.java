/*
 * Builds the desktopGetGroupList request for one page of groups, sorted ascending by name. It
 * parses the XML reply with a SAX handler into a map of Group objects keyed from 0, along with the
 * total record count. getCommand and getResponseHandler are the AbstractXmlEdpsRequest overrides
 * that name the command and supply the parser. The response code starts at 500 until
 * customHandleResponseCode stores the reported one, and resetRequest puts it back to 500.
 */
package com.prironix.aps.desktop.dm.numberrangesEditor;

import com.prironix.edp.clientsession.requests.AbstractXmlEdpsRequest;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;
import com.prironix.edp.commons.messages.Dictionary;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;
import org.xml.sax.helpers.DefaultHandler;

public class GroupListRequest extends AbstractXmlEdpsRequest {

	private static final String COMMAND_GET_GROUP_LIST = "desktopGetGroupList";
	
	private static final String PARAM_PAGE = "page";
	private static final String PARAM_ROWS = "rows";
	private static final String PARAM_SORT_DIRECTION = "sortDirection";
	private static final String PARAM_SORT_FIELD = "sortField";
	
	private static final String DEFAULT_SORTDIRECTION = "ascending";
	private static final String DEFAULT_SORT_FIELD = "name";
	
	/**
	 * Stays 500 until a code is reported.
	 */
	private int m_iResponseCode = 500;
	
	private final GroupRequestHandler m_Handler = new GroupRequestHandler();
	
	/**
	 * iPage is sent as given; GroupsManager starts counting at 1.
	 */
	public GroupListRequest(AbstractSessionInfo sessionInfo,
			int iPage, int iRows) {
		
		super(sessionInfo);
		
		setParam(PARAM_PAGE,String.valueOf(iPage));
		setParam(PARAM_ROWS,String.valueOf(iRows));
		setParam(PARAM_SORT_DIRECTION,DEFAULT_SORTDIRECTION);
		setParam(PARAM_SORT_FIELD,DEFAULT_SORT_FIELD);
	}

	public int getResponseCode() {
		return m_iResponseCode;
	}

	/**
	 * Returns 0 until a response has been parsed, since that is the int default in the handler.
	 */
	public int getItemCount() {
		
		return m_Handler.getItemCount();
	}

	/**
	 * Returns null until a response has been parsed, because the map is created in startDocument.
	 */
	public Map<Integer, Group> getGroups() {
		return m_Handler.getGroups();
	}

	@Override
	public String getCommand() {
		
		return COMMAND_GET_GROUP_LIST;
	}

	@Override
	protected DefaultHandler getResponseHandler() {
		
		return m_Handler;
	}
	@Override
	public void customHandleResponseCode(int iResponseCode) {
		
		m_iResponseCode = iResponseCode;	
	}

	protected void resetRequest() {
		
		m_iResponseCode = 500;
	}
	
	/**
	 * SAX handler; text is collected in m_Content and dropped at every start and end tag, so each
	 * element only sees its own text.
	 */
	private class GroupRequestHandler extends DefaultHandler2 {
		
		private static final String NODE_ITEMS = "items";
		private static final String ATTRIB_TOTAL_RECORDS = "totalRecords";
		private static final String NODE_NAME = "name";
		private static final String NODE_INFO = "info";
		private static final String NODE_TERMS = "terms";
		private static final String ATTRIB_LANG = "lang";
		private static final String NODE_TERM = "term";
		private static final String ATTRIB_USAGE = "usage";
		private static final String NODE_ITEM = "item";
		
		
		/**
		 * Taken from the totalRecords attribute of the items element.
		 */
		private int m_iItemCount;
		private Map<Integer, Group> m_Groups;
		/**
		 * Next key in m_Groups; it restarts at 0 for each document, so keys follow document order.
		 */
		private int m_iIndex;
		
		private StringBuilder m_Content;
		
		/**
		 * Not cleared between items, so an item with no name element gets the previous item's
		 * name.
		 */
		private String m_strName;
		/**
		 * Created when an item starts, handed to the Group when it ends, then set to null.
		 */
		private Dictionary m_Dict = null;
		
		/**
		 * Language of the enclosing terms element, "EN" if the attribute is missing.
		 */
		private String m_strCurLangCode = null;
		/**
		 * A null usage means the term's text is dropped in setDetails.
		 */
		private String m_strCurUsage = null;
		
		public int getItemCount() {

			return m_iItemCount;
		}

		public Map<Integer, Group> getGroups() {
			
			return m_Groups;
		}
		
		@Override
		public void startDocument() throws SAXException {
			
			// Resets the map, the index and the buffer, so a second parse starts from empty.
			m_Groups = new HashMap<Integer, Group>();
			m_iIndex = 0;
			
			m_Content = new StringBuilder();
		}
		
	    @Override
	    public void characters(char[] cValues, int iStart, int iLength) throws SAXException {
	    	
	    	m_Content.append(cValues, iStart, iLength);
	    }
		
		@Override
		public void startElement(String strURI, String strLocalName,
				String strName, Attributes attributes) throws SAXException {
			m_Content = new StringBuilder();
			
			// The items element is matched ignoring case, while item, terms and term are matched
			// on their exact case.
			if(NODE_ITEMS.compareToIgnoreCase(strLocalName) == 0) {
				
				final String strValue = attributes.getValue(ATTRIB_TOTAL_RECORDS);
				
				if (strValue == null) {
					
					m_iItemCount = 0;
				} else {
					
					try {
						// A missing or non-numeric value such as "abc" gives a count of 0.
						m_iItemCount = Integer.parseInt(strValue);
					} catch (NumberFormatException e) {
						
						m_iItemCount = 0;
					}
				}
			} else if(NODE_ITEM.compareTo(strLocalName) == 0) {
				
				m_Dict = new Dictionary();
			} else if(NODE_TERMS.compareTo(strLocalName) == 0) {
				
				m_strCurLangCode = getAttributeValue(attributes, ATTRIB_LANG, "EN");
			} else if(NODE_TERM.compareTo(strLocalName) == 0) {
				
				m_strCurUsage = getAttributeValue(attributes, ATTRIB_USAGE, null);
			}
		}
		
	    @Override
	    public void endElement(String strURI, String strLocalName, String strName) throws SAXException {
	    	
	    	setDetails(strLocalName);
	    	
	    	m_Content = new StringBuilder();
	    }
		
		private void setDetails(final String strLocalName) {
			
			if (NODE_INFO.compareToIgnoreCase(strLocalName) == 0) {
				
				// info content is ignored
			} else if(NODE_NAME.compareToIgnoreCase(strLocalName) == 0) {
			
				m_strName = m_Content.toString();
			} else if(NODE_ITEM.compareToIgnoreCase(strLocalName) == 0) {

				// The Group is built from whatever name and dictionary were collected since the
				// item started.
				addGroup();
			} else if(NODE_TERM.compareTo(strLocalName) == 0) {
				
				// A term with no usage attribute is skipped, so it adds nothing to the dictionary.
				if(m_strCurUsage != null) {
					
					m_Dict.setTerm(m_strCurLangCode, m_strCurUsage, m_Content.toString());
				}
			}
		}
		
		private String getAttributeValue(final Attributes attributes,
				final String strQName, final String strDefaultValue) {
			
			String strValue = attributes.getValue(strQName);
			
			if (strValue == null) {
				
				strValue = strDefaultValue;
			}
			
			return strValue;
		}

		/**
		 * Clears the dictionary, language and usage so the next item's terms cannot land in this
		 * group or inherit its language.
		 */
		private void addGroup( ) {
			
			final Group group = new Group( m_strName);
			group.setDictionary(m_Dict);
			
			m_Groups.put(m_iIndex, group);
			m_iIndex ++;
			
			m_Dict = null;
			m_strCurLangCode = null;
			m_strCurUsage = null;
		}
	}
}
