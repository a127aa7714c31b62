/*
 * Builds the desktopGetPrivListByGroup request for one page of privileges of a named group, sorted
 * ascending by name, with an unrelated flag. The SAX handler turns each item element into a
 * Privilege that carries its name and its info text as a description, and it reads the total from
 * the totalRecords attribute of items. Group sends this request page by page and places the list
 * entries at overall positions. The response code works as in the group list request: 500 until
 * reported, and back to 500 on resetRequest.
 */
package com.prironix.aps.desktop.dm.numberrangesEditor;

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

public class GroupPrivilegesRequest extends AbstractXmlEdpsRequest {

	private static final String COMMAND_GET_PRIVILEGELIST_BY_GROUP = "desktopGetPrivListByGroup";

	private static final String PARAM_PAGE = "page";
	private static final String PARAM_ROWS = "rows";
	private static final String PARAM_SORT_DIRECTION = "sortDirection";
	private static final String PARAM_SORT_FIELD = "sortField";
	private static final String PARAM_GROUP = "group";
	private static final String PARAM_UNRELATED = "unrelated";
	
	private static final String DEFAULT_SORTDIRECTION = "ascending";
	private static final String DEFAULT_SORT_FIELD = "name";
	
	private int m_iResponseCode = 500;
	
	private final GroupsPrivilegesRequestHandler m_Handler = new GroupsPrivilegesRequestHandler();
	
	public GroupPrivilegesRequest(final AbstractSessionInfo sessionInfo,
			final int iPage, final int iRows, final String strGroup) {
		
		// This constructor always sends unrelated as false.
		this(sessionInfo, iPage, iRows, strGroup, false);
	}
	
	public GroupPrivilegesRequest(final AbstractSessionInfo sessionInfo,
			final int iPage, final int iRows, final String strGroup, final boolean bUnrelated) {
		
		super(sessionInfo);
		
		setParam(PARAM_PAGE,String.valueOf(iPage));
		setParam(PARAM_ROWS,String.valueOf(iRows));
		setParam(PARAM_SORT_DIRECTION,DEFAULT_SORTDIRECTION);
		setParam(PARAM_SORT_FIELD,DEFAULT_SORT_FIELD);
		setParam(PARAM_GROUP, strGroup);
		// Sent as the text "true" or "false".
		setParam(PARAM_UNRELATED, String.valueOf(bUnrelated));
	}

	public int getResponseCode() {
		return m_iResponseCode;
	}

	/**
	 * Returns 0 until a response has been parsed.
	 */
	public int getItemCount() {
		
		return m_Handler.getItemCount();
	}

	/**
	 * Returns null until a response has been parsed, because the list is created in startDocument.
	 */
	public List<Privilege> getPrivileges() {
		
		return m_Handler.getPrivileges();
	}
	public void customHandleResponseCode(final int iResponseCode) {
		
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

	protected void resetRequest() {

		m_iResponseCode = 500;
	}
	
	private class GroupsPrivilegesRequestHandler extends DefaultHandler2 {

		private static final String NODE_ITEMS = "items";
		private static final String ATTRIB_TOTAL_RECORDS = "totalRecords";
		private static final String NODE_NAME = "name";
		private static final String NODE_INFO = "info";
		private static final String NODE_ITEM = "item";
		
		private int m_iItemCount;
		/**
		 * Filled in document order; Group adds the page offset to each list index.
		 */
		private List<Privilege> m_Privileges;

		private StringBuilder m_Content;

		/**
		 * Not cleared between items, so an item with no name element reuses the previous name.
		 */
		private String m_strName;

		private String m_strInfo;
		
		public int getItemCount() {

			return m_iItemCount;
		}
		
		public List<Privilege> getPrivileges() {

			return m_Privileges;
		}
		
		@Override
		public void startDocument() throws SAXException {
			
			// A fresh list for each parse keeps results from different documents apart.
			m_Privileges = new Vector<Privilege>();
			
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
			
			// Only items is handled on start; names, info and items are all handled on end.
			if(NODE_ITEMS.compareToIgnoreCase(strLocalName) == 0) {
				
				final String strValue = attributes.getValue(ATTRIB_TOTAL_RECORDS);
				
				if (strValue == null) {
					
					m_iItemCount = 0;
				} else {
					
					try {
						// A missing or non-numeric value gives a count of 0.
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
	    	
	    	m_Content = new StringBuilder();
	    }
		
		private void setDetails(final String strLocalName) {
		
			// These are separate ifs rather than an else-if chain, but the three names differ, so
			// at most one branch runs for each element.
			if (NODE_INFO.compareToIgnoreCase(strLocalName) == 0) {
			
				m_strInfo = m_Content.toString();
			}
			
			if(NODE_NAME.compareToIgnoreCase(strLocalName) == 0) {
				
				m_strName = m_Content.toString();
			}
			
			if(NODE_ITEM.compareToIgnoreCase(strLocalName) == 0) {
				
				addPrivilege();
			}			
		}

		/**
		 * m_strInfo is cleared after each item, so an item lacking info gets no description text;
		 * the description is stored under the JVM default language only.
		 */
		private void addPrivilege() {
			
			final Privilege priv = new Privilege(m_strName);
			
			priv.setDescription(Locale.getDefault().getLanguage(), m_strInfo);
			
			m_Privileges.add(priv);
			
			m_strInfo = null;
		}
	}
}
