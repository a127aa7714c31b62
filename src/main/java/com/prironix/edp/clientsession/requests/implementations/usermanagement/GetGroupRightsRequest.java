package com.prironix.edp.clientsession.requests.implementations.usermanagement;

import com.prironix.edp.clientsession.requests.AbstractXmlEdpsRequest;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;
import com.prironix.edp.commons.usermanagement.AccessControlSubject;
import com.prironix.edp.commons.usermanagement.Group;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;
import org.xml.sax.helpers.DefaultHandler;

/**
 * A request that queries the group rights of a node.
 */
public class GetGroupRightsRequest extends AbstractXmlEdpsRequest {
	/**
	 * The command to start the request.
	 */
	private static final String COMMAND_GET_GROUP_RIGHTS = "desktopGetDDNodeGroupRights";
	
	private int m_iResponseCode;
	/**
	 * Exactly one of these two handlers is created, depending on the constructor; the other stays
	 * null.
	 */
	private SubjectsHandler m_SubjectsHandler;
	private GroupRequestHandler m_GroupHandler;
	private AbstractSessionInfo m_sessionInfo;
	
	/**
	 * Parameter name that specifies the full path of the node.
	 */
    private static final String PARAM_FULL_NODE_PATH = "fullNodePath";
	
	/**
	 * Name for the parameter which holds the starting point for results.
	 */
	private static final String PARAM_PAGE = "page";
	
	/**
	 * Name for the parameter which holds the amount of rows to be returned.
	 */
	private static final String PARAM_ROWS = "rows";
	
	/**
	 * Name of the sort criterion field.
	 */
	private static final String PARAM_SORT_FIELD_NAME = "sortFieldName";
	
	/**
	 * Name for the sort direction (ascending or descending).
	 */
	private static final String PARAM_SORT_DIRECTION = "sortDirection";

	/**
	 * Name for the parameter which requests unrelated groups.
	 */
	private static final String PARAM_UNRELATED = "unrelated";
	
	/**
	 * Creates a new GetGroupRightsRequest.
	 * @param sessionInfo The session information that contains the URL and the session ID. 
	 * @param strPath The full path of the node which's rights shall be gotten.
	 * @param iPage The starting point for results.
	 * @param iRows The amount of rows in the returned list.
	 * @param strSortFieldName A sort criterion field name.
	 * @param strSortDirection The sort direction. Either <i>ascending</i> or <i>descending</i>.
	 */
	public GetGroupRightsRequest(AbstractSessionInfo sessionInfo, String strPath, int iPage, int iRows,
									String strSortFieldName, String strSortDirection) {
		super(sessionInfo);
        
        this.m_sessionInfo = sessionInfo;
        String strPage = String.valueOf(iPage);
        String strRows = String.valueOf(iRows);
        m_iResponseCode = 500;
		
		// Only this constructor creates the subjects handler, so getSubjects and the subjects
		// branch of getItemCount apply only to requests built here.
		m_SubjectsHandler = new SubjectsHandler();
		
		setParam(PARAM_FULL_NODE_PATH, strPath);
		// Page and rows are sent as decimal text, e.g. page 2 and rows 25 become "2" and "25".
		setParam(PARAM_PAGE, strPage);
		setParam(PARAM_ROWS, strRows);
		setParam(PARAM_SORT_DIRECTION, strSortDirection);
		setParam(PARAM_SORT_FIELD_NAME, strSortFieldName);
	}
	
	/**
	 * Creates a new GetGroupRightsRequest.
	 * @param sessionInfo The session information that contains the URL and the session ID. 
	 * @param strPath The full path of the node which's rights shall be gotten.
	 * @param iPage The starting point for results.
	 * @param iRows The amount of rows in the returned list.
	 * @param strSortFieldName A sort criterion field name.
	 * @param strSortDirection The sort direction. Either <i>ascending</i> or <i>descending</i>.
	 * @param bUnrelated Whether unrelated groups shall be listed.
	 */
	public GetGroupRightsRequest(AbstractSessionInfo sessionInfo, String strPath, int iPage, int iRows,
			String strSortFieldName, String strSortDirection, boolean bUnrelated) {
		super(sessionInfo);
        
        this.m_sessionInfo = sessionInfo;
        String strPage = String.valueOf(iPage);
        String strRows = String.valueOf(iRows);
        String strUnrelated = String.valueOf(bUnrelated);
        m_iResponseCode = 500;
		
		// Only this constructor creates the group handler, so getGroups applies only to requests
		// built here.
		m_GroupHandler = new GroupRequestHandler();
		
		setParam(PARAM_FULL_NODE_PATH, strPath);
		setParam(PARAM_PAGE, strPage);
		setParam(PARAM_ROWS, strRows);
		setParam(PARAM_SORT_DIRECTION, strSortDirection);
		setParam(PARAM_SORT_FIELD_NAME, strSortFieldName);
		// Sent as the text "true" or "false".
		setParam(PARAM_UNRELATED, strUnrelated);
}
	
	/**
     * Gets the HTTP status code of the response, 500 if none has been handled.
     * @return The HTTP status code.
     */
	public int getResponseCode() {
    	return this.m_iResponseCode;
    }
	
	/**
	 * Needs the six-argument constructor; the map stays null until a response has been parsed.
	 */
	public HashMap<Integer, AccessControlSubject> getSubjects() {
		return m_SubjectsHandler.getSubjects();
	}
	
	/**
	 * Returns the server's totalRecords value, not the number of entries parsed from this page.
	 */
	public int getItemCount() {
		int iItemCount;
		if (this.m_SubjectsHandler != null) {
			iItemCount = this.m_SubjectsHandler.getItemCount();
		}
		else {
			iItemCount = this.m_GroupHandler.getItemCount();
		}
		return iItemCount;
	}
	
	public HashMap<Integer, Group> getGroups() {
		return this.m_GroupHandler.getGroups();
	}

	@Override
	public void customHandleResponseCode(int iResponseCode) {
		this.m_iResponseCode = iResponseCode;
	}

	@Override
	public String getCommand() {
		return COMMAND_GET_GROUP_RIGHTS;
	}

	@Override
	protected DefaultHandler getResponseHandler() {
		DefaultHandler handler;
		// The non-null handler decides how the response is read: subjects with rights, or plain
		// groups.
		if (this.m_SubjectsHandler != null) {
			handler = this.m_SubjectsHandler;
		}
		else {
			handler = this.m_GroupHandler;
		}
		return handler;
	}

	@Override
	protected void resetRequest() {
		m_iResponseCode = 500;
	}
	
	private class SubjectsHandler extends DefaultHandler2 {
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
		 * Read permission.
		 */
		private static final String NODE_RREAD = "rread";
		
		/**
		 * Write permission.
		 */
		private static final String NODE_RWRITE = "rwrite";
		
		/**
		 * Modify permission.
		 */
		private static final String NODE_RMODIFY = "rmodify";
		
		/**
		 * Delete permission.
		 */
		private static final String NODE_RDELETE = "rdelete";
		
		private int m_iItemCount;
		private HashMap<Integer, AccessControlSubject> m_Subjects;
		private int m_iIndex;
		private StringBuilder m_Content;
		private String m_strName;
		private boolean m_bMayRead;
		private boolean m_bMayWrite;
		private boolean m_bMayModify;
		private boolean m_bMayDelete;
		
		public int getItemCount() {
			return m_iItemCount;
		}
		
		public HashMap<Integer, AccessControlSubject> getSubjects() {
			return m_Subjects;
		}
		
		@Override
		public void startDocument() throws SAXException {
			m_Subjects = new HashMap<Integer, AccessControlSubject>();
			m_iIndex = 0;
			m_Content = new StringBuilder();
		}
		
		@Override
		public void characters(char[] cValues, int iStart, int iLength) throws SAXException {
			// Text can arrive in several chunks, so it is appended until the element ends.
			m_Content.append(cValues, iStart, iLength);
		}
		
		@Override
		public void startElement(String strURI, String strLocalName, String strName, Attributes attributes) throws SAXException {
			m_Content = new StringBuilder();
			// Matched case-sensitively here, unlike the group handler below.
			if (SubjectsHandler.NODE_ITEMS.compareTo(strLocalName) == 0) {
				String strValue = attributes.getValue(SubjectsHandler.ATTRIB_TOTAL_RECORDS);
				// A missing or non-numeric totalRecords yields a count of 0.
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
		}
		
		@Override
		public void endElement(String strURI, String strLocalName, String strName) throws SAXException {
			setDetails(strLocalName);
			// A fresh buffer, so the next element's text holds only what follows this end tag.
			m_Content = new StringBuilder();
		}
		
		private void setDetails(String strLocalName) {
			SubjectsHandler.NODE_INFO.compareTo(strLocalName);
			if (SubjectsHandler.NODE_NAME.compareTo(strLocalName) == 0) {
				m_strName = m_Content.toString();
			}
			// Each flag keeps its value until the same element appears again; an item lacking one
			// carries over the previous item's value.
			if (SubjectsHandler.NODE_RREAD.compareTo(strLocalName) == 0) {
				boolean bMayRead;
				try {
					// Boolean.parseBoolean gives true only for "true" in any letter case; "yes",
					// "1" or empty text give false.
					bMayRead = Boolean.parseBoolean(m_Content.toString());
				}
				catch (Exception e) {
					bMayRead = false;
				}
				m_bMayRead = bMayRead;
			}
			if (SubjectsHandler.NODE_RWRITE.compareTo(strLocalName) == 0) {
				boolean bMayWrite;
				try {
					bMayWrite = Boolean.parseBoolean(m_Content.toString());
				}
				catch (Exception e) {
					bMayWrite = false;
				}
				m_bMayWrite = bMayWrite;
			}
			if (SubjectsHandler.NODE_RMODIFY.compareTo(strLocalName) == 0) {
				boolean bMayModify;
				try {
					bMayModify = Boolean.parseBoolean(m_Content.toString());
				}
				catch (Exception e) {
					bMayModify = false;
				}
				m_bMayModify = bMayModify;
			}
			if (SubjectsHandler.NODE_RDELETE.compareTo(strLocalName) == 0) {
				boolean bMayDelete;
				try {
					bMayDelete = Boolean.parseBoolean(m_Content.toString());
				}
				catch (Exception e) {
					bMayDelete = false;
				}
				// rdelete closes a subject, so name, rread, rwrite and rmodify must come before it
				// within each item.
				m_bMayDelete = bMayDelete;
				// end of permissions. Add the subject.
				addSubject();
			}
		}
		
		private void addSubject() {
			// Built from the most recent name element.
			Group group = new Group(this.m_strName, m_sessionInfo);
			AccessControlSubject subject = new AccessControlSubject(group, this.m_bMayRead,
					this.m_bMayWrite, this.m_bMayModify, this.m_bMayDelete);
			// Keys run 0, 1, 2 in document order and restart at 0 with each parsed document.
			this.m_Subjects.put(m_iIndex, subject);
			m_iIndex++;
		}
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
		 * An individual item node.
		 */
		private static final String NODE_ITEM = "item";
		
		private int m_iItemCount;
		private HashMap<Integer, Group> m_Groups;
		private int m_iIndex;
		private StringBuilder m_Content;
		private String m_strName;
		
		public int getItemCount() {
			return m_iItemCount;
		}
		
		public HashMap<Integer, Group> getGroups() {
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
			// Matched ignoring case, so "Items" also sets the count.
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
		}
		
		@Override
		public void endElement(String strURI, String strLocalName, String strName) throws SAXException {
			setDetails(strLocalName);
			m_Content = new StringBuilder();
		}
		
		private void setDetails(String strLocalName) {
			GroupRequestHandler.NODE_INFO.compareToIgnoreCase(strLocalName);
			if (GroupRequestHandler.NODE_NAME.compareToIgnoreCase(strLocalName) == 0) {
				m_strName = m_Content.toString();
			}
			// The group is stored when its item ends, using the last name seen; the name is not
			// cleared between items.
			if (GroupRequestHandler.NODE_ITEM.compareToIgnoreCase(strLocalName) == 0) {
				// end of the group item, add the group!
				addGroup();
			}
		}
		
		private void addGroup() {
			Group group = new Group(this.m_strName , m_sessionInfo);
			this.m_Groups.put(m_iIndex, group);
			m_iIndex++;
		}
	}

}
