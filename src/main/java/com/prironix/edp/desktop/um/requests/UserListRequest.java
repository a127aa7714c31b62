/*
 * Requests one page of the user list and parses the XML reply into User objects. The constructor
 * fixes the paging, a sort by name ascending and a selection filter. The inner handler, returned
 * by getResponseHandler, turns SAX events into a map of users plus a total count, and getUsers and
 * getItemCount pass these through. Each User is built when its item element closes.
 */
package com.prironix.edp.desktop.um.requests;

import com.prironix.edp.clientsession.requests.XmlEDPRequest;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;
import com.prironix.edp.commons.messages.Dictionary;
import com.prironix.edp.commons.users.User;
import com.prironix.edp.desktop.um.model.Select;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;
import org.xml.sax.helpers.DefaultHandler;

public class UserListRequest extends XmlEDPRequest
{
	private static final String COMMAND_GET_USER_LIST = "desktopGetUserList";

	private static final String PARAM_PAGE = "page";
	private static final String PARAM_ROWS = "rows";
	private static final String PARAM_SORT_DIRECTION = "sortDirection";
	private static final String PARAM_SORT_FIELD = "sortField";
	private static final String PARAM_SELECT = "select";
	
	private static final String DEFAULT_SORTDIRECTION = "ascending";
	private static final String DEFAULT_SORT_FIELD = "name";

	/**
	 * Reads 500 until customHandleResponseCode records a code, and resetRequest restores 500.
	 */
	private int m_iResponseCode = 500;
	private UserRequestHandler m_Handler;

	public UserListRequest(AbstractSessionInfo sessionInfo, int iPage, int iRows, Select action)
	{
		super(sessionInfo);
		m_Handler = new UserRequestHandler();

		// Page 2 with 25 rows is sent as page=2 and rows=25. Sort direction and sort field are
		// always ascending and name.
		setParam(PARAM_PAGE, String.valueOf(iPage));
		setParam(PARAM_ROWS, String.valueOf(iRows));
		setParam(PARAM_SORT_DIRECTION, DEFAULT_SORTDIRECTION);
		setParam(PARAM_SORT_FIELD, DEFAULT_SORT_FIELD);
		// The Select constant's name is sent in lower case, and a null action makes name() throw.
		setParam(PARAM_SELECT, action.name().toLowerCase());
	}

	@Override
	public int getResponseCode()
	{
		return m_iResponseCode;
	}

	public int getItemCount()
	{
		return m_Handler.getItemCount();
	}

	public HashMap<Integer, User> getUsers()
	{
		return m_Handler.getUsers();
	}

	@Override
	public void customHandleResponseCode(int iResponseCode)
	{
		m_iResponseCode = iResponseCode;
	}

	@Override
	protected String getCommand()
	{
		return COMMAND_GET_USER_LIST;
	}

	@Override
	protected DefaultHandler getResponseHandler()
	{
		return m_Handler;
	}

	@Override
	protected void resetRequest()
	{
		m_iResponseCode = 500;
	}

	///////////////////////////////////////////////////////////////////
	// ****************    INNER CLASS HANDLER   **************** //
	///////////////////////////////////////////////////////////////////

	public class UserRequestHandler extends DefaultHandler2
	{
		private static final String NODE_ITEMS = "items";
		private static final String ATTRIB_TOTAL_RECORDS = "totalRecords";
		private static final String NODE_NAME = "name";
		private static final String NODE_ENABLED = "enabled";
		private static final String NODE_TERMS = "terms";
		private static final String ATTRIB_LANG = "lang";
		private static final String NODE_TERM = "term";
		private static final String ATTRIB_USAGE = "usage";
		private static final String NODE_ITEM = "item";

		/**
		 * Taken from the totalRecords attribute rather than counted, so it can differ from the
		 * size of m_Users.
		 */
		private int m_iItemCount;
		private HashMap<Integer, User> m_Users;
		private int m_iIndex;

		private StringBuilder m_Content;

		/**
		 * The name, enabled flag and dictionary of the item being read, filled in across several
		 * elements and used by addUser when the item ends.
		 */
		private String m_strName;
		private boolean m_bActive;
		private Dictionary m_Dict = null;

		private String m_strCurLangCode = null;
		private String m_strCurUsage = null;

		public int getItemCount()
		{
			return m_iItemCount;
		}

		public HashMap<Integer, User> getUsers()
		{
			return m_Users;
		}

		@Override
		public void startDocument() throws SAXException
		{
			// Because this resets the state here, each parsed document starts with an empty map,
			// and before any parse getUsers returns null.
			m_iItemCount = 0;
			m_Users = new HashMap<Integer, User>();
			m_iIndex = 0;
			m_Content = new StringBuilder();
		}

		@Override
		public void characters(char buffer[], int start, int length) throws SAXException
		{
			// SAX may deliver one element's text in several chunks. They are joined here until the
			// next start or end tag clears the buffer.
			m_Content.append(buffer, start, length);
		}

		@Override
		public void startElement(String namespaceURI, String lname, String qname, Attributes attrs) throws SAXException
		{
			// Clearing the buffer at every tag means each text value holds only the characters
			// since the previous tag.
			m_Content = new StringBuilder();
			if (NODE_ITEMS.compareToIgnoreCase(lname) == 0)
			{
				// A missing or non-numeric totalRecords gives 0: 42 yields 42, abc yields 0.
				String strRecords = attrs.getValue(ATTRIB_TOTAL_RECORDS);
				if (strRecords == null)
				{
					m_iItemCount = 0;
				} else
				{
					try
					{
						m_iItemCount = Integer.parseInt(strRecords);
					} catch (NumberFormatException nfe)
					{
						m_iItemCount = 0;
					}
				}
			} else if (NODE_ITEM.compareTo(lname) == 0)
			{
				m_Dict = new Dictionary();
			} else if (NODE_TERMS.compareTo(lname) == 0)
			{
				// A terms element without lang defaults to EN. A term without usage leaves usage
				// null, and setDetails then drops that term's text.
				m_strCurLangCode = getAttributeValue(attrs, ATTRIB_LANG, "EN");
			} else if (NODE_TERM.compareTo(lname) == 0)
			{
				m_strCurUsage = getAttributeValue(attrs, ATTRIB_USAGE, null);
			}
		}

		@Override
		public void endElement(String namespaceURI, String lname, String qname) throws SAXException
		{
			// The text goes to setDetails before the buffer is cleared, so the closing element
			// sees exactly its own text.
			setDetails(lname);
			m_Content = new StringBuilder();
		}

		private void setDetails(final String strElementName)
		{
			if (NODE_NAME.compareToIgnoreCase(strElementName) == 0)
			{
				m_strName = m_Content.toString();
			} else if (NODE_ENABLED.compareToIgnoreCase(strElementName) == 0)
			{
				// Boolean.parseBoolean returns true only for true in any letter case, so yes, 1 or
				// empty text give false.
				m_bActive = Boolean.parseBoolean(m_Content.toString());
			} else if (NODE_ITEM.compareToIgnoreCase(strElementName) == 0)
			{
				addUser();
			} else if (NODE_TERM.compareTo(strElementName) == 0)
			{
				if (m_strCurUsage != null)
				{
					m_Dict.setTerm(m_strCurLangCode, m_strCurUsage, m_Content.toString());
				}
			}
		}

		private String getAttributeValue(Attributes attrs, String strAttributeName, String strDefaultValue)
		{
			String strResult = attrs.getValue(strAttributeName);

			if (strResult == null)
				strResult = strDefaultValue;

			return strResult;
		}

		private void addUser()
		{
			// Each finished item goes under the next index from 0, so three items get keys 0, 1
			// and 2 in document order.
			User user = new User(m_strName, m_bActive);
			user.setDictionary(m_Dict);
			m_Users.put(m_iIndex, user);
			m_iIndex++;
		}
	} // EOC

} // EOC
