/*
 * Requests one page of the user list with the desktopGetUserList command, sorted ascending by name
 * and filtered by the lower-cased Select constant. The reply is parsed by the inner
 * UserRequestHandler. That handler reads the total record count from the items element and turns
 * each item element into a User with a name, an enabled flag and a Dictionary of terms, stored
 * under its position. getItemCount and getUsers forward to the handler, and the response code
 * stays at 500 until customHandleResponseCode reports one.
 */
package com.prironix.edp.clientsession.requests.implementations.usermanagement;

import com.prironix.edp.clientsession.requests.AbstractXmlEdpsRequest;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;
import com.prironix.edp.commons.messages.Dictionary;
import com.prironix.edp.commons.usermanagement.Select;
import com.prironix.edp.commons.usermanagement.User;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;
import org.xml.sax.helpers.DefaultHandler;

public class UserListRequest extends AbstractXmlEdpsRequest {
  private static final String COMMAND_GET_USER_LIST = "desktopGetUserList";
  private static final String PARAM_PAGE = "page";
  private static final String PARAM_ROWS = "rows";
  private static final String PARAM_SORT_DIRECTION = "sortDirection";
  private static final String PARAM_SORT_FIELD = "sortField";
  private static final String PARAM_SELECT = "select";

  private static final String DEFAULT_SORTDIRECTION = "ascending";
  private static final String DEFAULT_SORTFIELD = "name";

  private int m_iResponseCode;
  private final UserRequestHandler m_Handler;

  /**
   * Page and row counts are sent as decimal strings without range checks, for example page 2 with
   * 25 rows becomes page=2 and rows=25; a null select throws NullPointerException at the name()
   * call.
   */
  public UserListRequest(AbstractSessionInfo sessionInfo, int iPage, int iRows, Select select) {
    super(sessionInfo);

    m_iResponseCode = 500;
    m_Handler = new UserRequestHandler();

    setParam(PARAM_PAGE, String.valueOf(iPage));
    setParam(PARAM_ROWS, String.valueOf(iRows));
    setParam(PARAM_SORT_DIRECTION, DEFAULT_SORTDIRECTION);
    setParam(PARAM_SORT_FIELD, DEFAULT_SORTFIELD);
    setParam(PARAM_SELECT, select.name().toLowerCase());

  }

  public int getResponseCode() {
    return m_iResponseCode;
  }

  /**
   * Gives the value of the totalRecords attribute, not the number of users on this page; it is 0
   * when the attribute is missing or not an integer.
   */
  public int getItemCount() {
    return m_Handler.getItemCount();
  }

  /**
   * Returns the handler's own map, keyed 0, 1, 2 and so on in document order, or null if no parse
   * has started yet.
   */
  public HashMap<Integer, User> getUsers() {
    return m_Handler.getUsers();
  }

  @Override
  public void customHandleResponseCode(int iResponseCode) {
    m_iResponseCode = iResponseCode;
  }

  @Override
  public String getCommand() {
    return COMMAND_GET_USER_LIST;
  }

  @Override
  protected DefaultHandler getResponseHandler() {
    return m_Handler;
  }

  @Override
  protected void resetRequest() {
    m_iResponseCode = 500;
  }

  /**
   * SAX handler whose per-parse state is reset in startDocument; an item's name, enabled flag and
   * terms must be read before that item's end tag, when addUser turns them into a User.
   */
  public class UserRequestHandler extends DefaultHandler2 {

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
     * Next map key, counted by the handler itself and separate from m_iItemCount, which comes from
     * the reply's attribute.
     */
    private int m_iItemCount;
    private HashMap<Integer, User> m_Users;
    private int m_iIndex;
    /**
     * A text node may arrive in several characters calls, so the chunks are appended here and the
     * buffer is cleared at tag boundaries.
     */
    private StringBuilder m_Content;

    /**
     * Fields of the item being read; addUser copies them into a User when the item closes.
     */
    private String m_strName;
    private boolean m_bActive;
    private Dictionary m_Dict;
    private String m_strCurLangCode;
    private String m_strCurUsage;

    public UserRequestHandler() {
      m_Dict = null;
      m_strCurLangCode = null;
      m_strCurUsage = null;
    }

    public int getItemCount() {
      return m_iItemCount;
    }

    public HashMap<Integer, User> getUsers() {
      return m_Users;
    }

    @Override
    public void startDocument() throws SAXException {
      m_iItemCount = 0;
      m_Users = new HashMap<>();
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
      // Only items is matched ignoring case here; item, terms and term must match exactly.
      if (NODE_ITEMS.compareToIgnoreCase(strLocalName) == 0) {
        String strValue = attributes.getValue(ATTRIB_TOTAL_RECORDS);
        if (strValue == null)
          m_iItemCount = 0;
        else {
          try {
            // For example totalRecords="42" gives 42, while "42.0" or an empty value throws
            // NumberFormatException and falls back to 0.
            m_iItemCount = Integer.parseInt(strValue);
          } catch (NumberFormatException e) {
            m_iItemCount = 0;
          }
        }
      }
      else if (NODE_ITEM.compareTo(strLocalName) == 0) {
        // A new Dictionary for each item keeps one user's terms out of the next user's.
        m_Dict = new Dictionary();
      }
      else if (NODE_TERMS.compareTo(strLocalName) == 0) {
        // The language applies to every term inside this terms element and defaults to EN when
        // lang is absent.
        m_strCurLangCode = getAttributeValue(attributes, ATTRIB_LANG, "EN");
      }
      else if (NODE_TERM.compareTo(strLocalName) == 0) {
        // A term without a usage attribute leaves this null, and setDetails then skips its text.
        m_strCurUsage = getAttributeValue(attributes, ATTRIB_USAGE, null);
      }
    }

    @Override
    public void endElement(String strURI, String strLocalName, String strName) throws SAXException {
      setDetails(strLocalName);
      // Text is collected per element and cleared at every start and end tag, so name and enabled
      // hold only their own text.
      m_Content = new StringBuilder();
    }

    private void setDetails(String strLocalName) {
      // The name text is taken as is, without trimming, so whitespace inside the element stays in
      // the name.
      if (NODE_NAME.compareToIgnoreCase(strLocalName) == 0) {
        m_strName = m_Content.toString();
      }
      else if (NODE_ENABLED.compareToIgnoreCase(strLocalName) == 0) {
        // Boolean.parseBoolean returns true only for the text true in any letter case, so yes, 1
        // or true with surrounding spaces all give false.
        m_bActive = Boolean.parseBoolean(m_Content.toString());
      }
      else if (NODE_ITEM.compareToIgnoreCase(strLocalName) == 0) {
        addUser();
      }
      else if (NODE_TERM.compareTo(strLocalName) == 0) {
        // The term text goes into the current item's dictionary under the language and usage
        // captured at the start tags.
        if (m_strCurUsage != null) {
          m_Dict.setTerm(m_strCurLangCode, m_strCurUsage, m_Content.toString());
        }
      }
    }

    /**
     * Returns the fallback only when the attribute is absent.
     */
    private String getAttributeValue(Attributes attributes, String strQName, String strDefaultValue) {
      String strValue =  attributes.getValue(strQName);
      if (strValue == null)
        strValue = strDefaultValue;

      return strValue;
    }

    private void addUser() {
      User user = new User(m_strName, m_bActive);
      user.setDictionary(m_Dict);
      // The key is the running index, not anything from the reply, so items with the same name are
      // both kept, for example two items named admin become keys 0 and 1.
      m_Users.put(m_iIndex, user);
      ++m_iIndex;
    }
  }
}
