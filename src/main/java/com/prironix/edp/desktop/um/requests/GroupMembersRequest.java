/*
 * Builds a paged request for the users of one group, sorted by name in ascending order, and parses
 * the XML reply into User objects and a total record count. The request parameters are set once in
 * the constructor. The parent class drives the exchange: it asks for the command and the SAX
 * handler, reports the HTTP status through customHandleResponseCode, and calls resetRequest.
 * getMembers and getItemCount only carry results after a reply has been parsed.
 */
package com.prironix.edp.desktop.um.requests;

import com.prironix.edp.clientsession.requests.XmlEDPRequest;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;
import com.prironix.edp.desktop.um.model.User;

import java.net.HttpURLConnection;
import java.util.List;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;
import org.xml.sax.helpers.DefaultHandler;

public class GroupMembersRequest extends XmlEDPRequest {

  // ////////////////////////////////////////////////////////////////////
  // CONSTANTS
  // ////////////////////////////////////////////////////////////////////
  private static final String COMMAND_GET_USERLIST_BY_GROUP = "desktopGetUserListByGroup";

  private static final String PARAM_PAGE = "page";
  private static final String PARAM_ROWS = "rows";
  private static final String PARAM_SORT_DIRECTION = "sortDirection";
  private static final String PARAM_SORT_FIELD     = "sortField";
  private static final String PARAM_GROUP          = "group";
  private static final String PARAM_UNRELATED      = "unrelated";
  
  /**
   * The sort is fixed; callers choose only the page, the page size, the group and the unrelated
   * flag.
   */
  private static final String DEFAULT_SORTDIRECTION = "ascending";
  private static final String DEFAULT_SORT_FIELD    = "name";
  
  // ////////////////////////////////////////////////////////////////////
  // LOCAL MEMBERS
  // ////////////////////////////////////////////////////////////////////
  private int m_iResponseCode;
  /**
   * One handler serves every run of this request; startDocument gives it a fresh member list and
   * buffer each time the reply is parsed.
   */
  private final GroupMembersHandler m_Handler;

  // ////////////////////////////////////////////////////////////////////
  // INNER CLASSES
  // ////////////////////////////////////////////////////////////////////
  public class GroupMembersHandler extends DefaultHandler2 {

    // ////////////////////////////////////////////////////////////////////
    // NODES
    // ////////////////////////////////////////////////////////////////////
    private static final String NODE_ITEMS = "items";
    private static final String ATTRIB_TOTAL_RECORDS = "totalRecords";
    private static final String NODE_NAME = "name";
    private static final String NODE_INFO = "info";
    private static final String NODE_ITEM = "item";

    // ////////////////////////////////////////////////////////////////////
    // LOCAL MEMBERS
    // ////////////////////////////////////////////////////////////////////
    private int m_iItemCount;
    private List<User> m_Members;
    private StringBuilder m_Content;
    private String m_strName;

    public int getItemCount() {
      return m_iItemCount;
    }

    public List<User> getMembers() {
      return m_Members;
    }

    @Override
    public void startDocument() throws SAXException {
      m_Members = new Vector<User>();
      m_Content = new StringBuilder();
    }

    @Override
    public void characters(char[] cValues, int iStart, int iLength) throws SAXException {
      // SAX may deliver one text node in several chunks, so text is accumulated until the next end
      // tag clears the buffer.
      m_Content.append(cValues, iStart, iLength);
    }

    @Override
    public void startElement(String strURI, String strLocalName, String strName, Attributes attributes) throws SAXException {
      // Matching ignores case. Only the items element sets the count: totalRecords="12" gives 12,
      // while a missing or non-numeric value such as "abc" gives 0.
      if (NODE_ITEMS.compareToIgnoreCase(strLocalName) == 0) {
        String strValue = attributes.getValue(ATTRIB_TOTAL_RECORDS);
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
      // setDetails must run before the buffer is replaced, because it reads the text gathered for
      // the element that just closed.
      setDetails(strLocalName);
      m_Content = new StringBuilder();
    }

    private void setDetails(String strLocalName) {

      if (NODE_INFO.compareToIgnoreCase(strLocalName) == 0) {
      }

      // Keeps the latest name until the enclosing item closes.
      if (NODE_NAME.compareToIgnoreCase(strLocalName) == 0) {
        m_strName = m_Content.toString();
      }

      if (NODE_ITEM.compareToIgnoreCase(strLocalName) == 0) {
        // A closing item turns the last captured name into a member.
        addMember();
      }

    }

    private void addMember() {
      // Members are created inactive and carry only a name; no description is filled in from the
      // reply.
      m_Members.add(new User(m_strName));
    }

  }

  // ////////////////////////////////////////////////////////////////////
  // PUBLIC INTERFACE
  // ////////////////////////////////////////////////////////////////////
  public GroupMembersRequest(AbstractSessionInfo sessionInfo, int iPage, int iRows, String strGroup) {
    // Defaults the unrelated flag to false.
    this(sessionInfo, iPage, iRows, strGroup, false);
  }

  public GroupMembersRequest(AbstractSessionInfo sessionInfo, int iPage, int iRows, String strGroup, boolean bUnrelated) {
    super(sessionInfo);
    // Starts at HTTP 500, so the request reads as failed until a real status is reported.
    m_iResponseCode = HttpURLConnection.HTTP_INTERNAL_ERROR;
    m_Handler = new GroupMembersHandler();
    // Values are sent as text: page 2 and 25 rows become "2" and "25", and the flag becomes "true"
    // or "false".
    setParam(PARAM_PAGE,  String.valueOf(iPage));
    setParam(PARAM_ROWS, String.valueOf(iRows));
    setParam(PARAM_SORT_DIRECTION, DEFAULT_SORTDIRECTION);
    setParam(PARAM_SORT_FIELD, DEFAULT_SORT_FIELD);
    setParam(PARAM_GROUP, strGroup);
    setParam(PARAM_UNRELATED, String.valueOf(bUnrelated));
  }
  
  public int getResponseCode() {
    return m_iResponseCode;
  }

  public int getItemCount() {
    return m_Handler.getItemCount();
  }

  public List<User> getMembers() {
    // Returns the handler's own list. It is null until a reply document has started parsing.
    return m_Handler.getMembers();
  }

  @Override
  public void customHandleResponseCode(int iResponseCode) {
    m_iResponseCode = iResponseCode;
  }

  // ////////////////////////////////////////////////////////////////////
  // PRIVATE/INTERNAL METHODS
  // ////////////////////////////////////////////////////////////////////

  @Override
  protected String getCommand() {
    return COMMAND_GET_USERLIST_BY_GROUP;
  }

  @Override
  protected DefaultHandler getResponseHandler() {
    return m_Handler;
  }

  @Override
  protected void resetRequest() {
    // Restores the failure default so that a repeated run does not show the previous status; the
    // member list is rebuilt by the next parse.
    m_iResponseCode = HttpURLConnection.HTTP_INTERNAL_ERROR;
  }

}
