package com.prironix.edp.desktop.requests;

import com.prironix.edp.clientsession.requests.AbstractXmlEdpsRequest;
import com.prironix.edp.clientsession.session.EDPSessionInfo;
import com.prironix.edp.commons.edd.requests.IAutoDataRequestHandler;
import com.prironix.edp.commons.edd.requests.SimpleXMLNode;
import com.prironix.edp.desktop.model.EDDProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The AutoDataRequest requests all data nodes wrapped by attribute node values
 *
 */
public class AutoDataRequest extends AbstractXmlEdpsRequest {

  /**
   * The internal Handler that is able to handle the response.
   */
  private class AutoDataResponseHandler extends DefaultHandler2 {

    /**
     * "edp:autoData" The XML tag that wraps the auto data nodes
     */
    private final static String XML_TAG_AUTO = "edp:autoData";

    /**
     * The fragment of the auto data specific for a document type
     */
    private final List<SimpleXMLNode> m_AutoDataNodes;

    /**
     * The the current node
     */
    private final Stack<SimpleXMLNode> m_CurrentNode;

    /**
     * The boolean that indicates whether we in the document fragment for the document type
     */
    private boolean m_bInDocFragment = false;

    /**
     * The default constructor that initializes the empty node list and node stack.
     */
    public AutoDataResponseHandler() {
      super();
      // Neither the list nor the stack is cleared between parses, so a second response appends to
      // the same list.
      m_AutoDataNodes = new ArrayList<SimpleXMLNode>();
      m_CurrentNode = new Stack<SimpleXMLNode>();
    }

    @Override
    public void characters(char[] ch, int start, int length)
        throws SAXException {
      // Text outside any tracked element is dropped, including text directly under edp:autoData.
      // One element's text may arrive in several chunks, and all of them are appended.
      if (m_CurrentNode.size() > 0) {
        m_CurrentNode.peek().appendValue(ch, start, length);
      }

    }

    @Override
    public void startElement(String uri, String localName, String qName,
        Attributes attributes) throws SAXException {

      // Elements before edp:autoData are skipped, and that tag itself yields no node. Element
      // nodes carry the namespace prefix looked up from the EDD, while attribute nodes below keep
      // the raw attribute URI.
      if (m_bInDocFragment) {
        // get the nodes
        SimpleXMLNode node = new SimpleXMLNode(EDDProvider.getInstance()
            .getEDD().getDocDefManager().getNamespacePrefix(uri), localName,
            false);

        // get all attributes of the node
        for (int i = 0; i < attributes.getLength(); i++) {
          String strURI = attributes.getURI(i);
          String strLocalname = attributes.getLocalName(i);
          String strValue = attributes.getValue(i);
          SimpleXMLNode attribNode = new SimpleXMLNode(strURI, strLocalname,
              true);
          attribNode.appendValue(strValue.toCharArray(), 0, strValue.length());
          node.addChild(attribNode);
        }

        // Nested elements become children of the element on top of the stack. Only top-level
        // elements under edp:autoData reach the result list, e.g.
        // <edp:autoData><a><b/></a></edp:autoData> yields one node a with child b.
        if (m_CurrentNode.size() > 0) {
          m_CurrentNode.peek().addChild(node);
          m_CurrentNode.push(node);
        } else {
          m_CurrentNode.push(node);
          m_AutoDataNodes.add(node);
        }
      } else {
        // Matched by qualified name, so the response must use exactly the "edp" prefix.
        if (qName.equals(XML_TAG_AUTO)) {
          m_bInDocFragment = true;
        }
      }
    }

    @Override
    public void endElement(String uri, String localName, String qName)
        throws SAXException {

      // While elements are open, every end tag pops one. The fragment only ends on the closing
      // edp:autoData once the stack is empty.
      if (m_bInDocFragment) {
        if (m_CurrentNode.size() > 0) {
          m_CurrentNode.pop();
        } else if (qName.equals(XML_TAG_AUTO)) {
          // the closing auto data tag ends the fragment
          m_bInDocFragment = false;
        }
      }
    }

    /**
     * Must return a list with the nodes for the doctypes.
     *
     * @return The autoData nodes for the different document types
     */
    public List<SimpleXMLNode> getAutoDataNodes() {
      return m_AutoDataNodes;
    }

  }

  /**
   * The response handler to get the data
   */
  private final AutoDataResponseHandler m_ResponseHandler = new AutoDataResponseHandler();

  /**
   * The query string to request for the auto data nodes
   */
  private final String m_strQuery;

  /**
   * Constructor for all descendants.
   *
   * @param sessionInfo
   *          The given session info
   * @param strQuery
   *          The xpath query used to get the auto data nodes
   * @param autoDataHandler
   *          the handler for the status of the request.
   */
  public AutoDataRequest(EDPSessionInfo sessionInfo, String strQuery,
      IAutoDataRequestHandler autoDataHandler) {
    super(sessionInfo);
    m_strQuery = strQuery;
  }

  /**
   * Returns the nodes that are fetched from the EDPServer for this document type Never Returns Null.
   *
   *
   * @return The autoData nodes for this document type
   */
  public List<SimpleXMLNode> getAutodataNodes() {
    // Returns the handler's own list, not a copy, so caller changes affect it.
    List<SimpleXMLNode> res = m_ResponseHandler.getAutoDataNodes();
    if (res == null) {
      res = new ArrayList<SimpleXMLNode>();
    }
    return res;
  }

  /** {@inheritDoc} */
  @Override
  protected DefaultHandler getResponseHandler() {
    return m_ResponseHandler;
  }

  /** {@inheritDoc} */
  @Override
  public String getURL() {
    // The query string serves as the URL, which is why getCommand returns an empty string.
    return m_strQuery;
  }

  /** {@inheritDoc} */
  @Override
  public void handleResult(int responseCode) {
    return;

  }

  /** {@inheritDoc} */
  @Override
  protected void resetRequest() {
    return;
  }

  /** {@inheritDoc} */
  @Override
  public String getCommand() {
    // Will not be used as the query is given as URL
    return "";
  }

}
