/*
 * Builds a flat list of node infos from an XML nodes response, as a SAX handler. startElement
 * resets a text buffer, characters fills it, and endElement copies the buffer into one pending
 * field chosen by the closing element's local name. When a ChildNode closes, the pending fields
 * become a DynDataNodeInfo, which is appended to the list, and the fields are then reset. A leaf
 * element that closes outside any ChildNode still sets its pending field, and the next ChildNode
 * picks it up. The ParentNode childCount attribute supplies the total count.
 */
package com.prironix.edp.desktop.requests.inbox.handler;

import com.prironix.edp.desktop.requests.inbox.nodes.DDNodeInfoState;
import com.prironix.edp.desktop.requests.inbox.nodes.DynDataNodeInfo;
import com.prironix.edp.desktop.requests.inbox.nodes.IDynDataNodeInfo;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.apache.log4j.Logger;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

/**
 * The SAX Event Handler for parsing a nodes response message.
 */

public class DynDataNodeInfosHandler extends DefaultHandler2
{

    private static final Logger LOGGER = Logger.getLogger(DynDataNodeInfosHandler.class);

    /**
     * The Z is quoted, so it is matched as plain text rather than read as a zone; the UTC zone set
     * in the constructor is what gives the time its offset.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'";
    private static final String ELEMENT_NODE_NODE = "ChildNode";
    private static final String ELEMENT_NODE_PARENT_NODE = "ParentNode";
    private static final String ELEMENT_NODE_PATH = "Path";
    private static final String ELEMENT_NODE_INFO = "Info";
    private static final String ELEMENT_NODE_MIME_TYPE = "MimeType";
    private static final String ELEMENT_NODE_STATE = "State";
    private static final String ELEMENT_NODE_CREATED = "Created";
    private static final String ELEMENT_NODE_CREATED_BY = "CreatedBy";
    private static final String ELEMENT_NODE_UPDATED = "Updated";
    private static final String ELEMENT_NODE_UPDATED_BY = "UpdatedBy";
    private static final String ELEMENT_NODE_DATA_SIZE = "DataSize";
    private static final String ATTR_CHILD_COUNT = "childCount";

    /**
     * A new buffer is created at each element start, so only the text after the most recently
     * opened element collects here.
     */
    private StringBuilder m_Content;

    private String m_strFullPath;
    private String m_strInfo;
    private String m_strMimeType;
    private DDNodeInfoState m_State;
    private String m_strCreator;
    private String m_strUpdater;
    private Date m_Created;
    private Date m_Updated;
    /**
     * The defaults 0 and -1 are restored after each ChildNode, and -1 stands for a node without a
     * childCount attribute.
     */
    private long m_lDataSize = 0;
    private int m_iChildCount = -1;
    /**
     * SimpleDateFormat keeps mutable state, so one handler instance should not serve two parses at
     * once.
     */
    private final DateFormat m_dateFormatter;

    /**
     * Only this list is filled, and startDocument does not clear it, so reusing the handler
     * appends a second document's nodes to the first.
     */
    private final List<IDynDataNodeInfo> m_nodes = new ArrayList<IDynDataNodeInfo>();
    /**
     * Stays 0 when the response has no ParentNode element.
     */
    private int m_iTotalNodeCount;


    public DynDataNodeInfosHandler()
    {
        m_dateFormatter = new SimpleDateFormat(DATE_FORMAT);
        m_dateFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    public List<IDynDataNodeInfo> getNodeInfos()
    {
        // Returns the live list, so later parses or caller edits show through it.
        return m_nodes;
    }

    public int getTotalNodesCount()
    {
        return m_iTotalNodeCount;
    }

    @Override
    public void startDocument() throws SAXException
    {
        // Creating the buffer here avoids a null buffer if text arrives before the first element.
        m_Content = new StringBuilder();
    }

    @Override
    public void characters(final char[] ch, final int start, final int length) throws SAXException
    {
        // SAX may split one element's text across several calls, and appending joins the pieces.
        m_Content.append(ch, start, length);
    }

    @Override
    public void startElement(final String uri, final String localName, final String qName, final Attributes attributes)
    {
        m_Content = new StringBuilder();
        // Matching uses localName, which SAX fills in only when the parser is namespace aware. A
        // ChildNode without childCount keeps -1; a non-numeric childCount, or a missing one on
        // ParentNode, makes parseInt throw and aborts the parse.
        if (localName.equals(ELEMENT_NODE_NODE))
        {
            final String strChildCount = attributes.getValue(ATTR_CHILD_COUNT);
            if (strChildCount != null)
                m_iChildCount = Integer.parseInt(strChildCount);
        }
        else if (localName.equals(ELEMENT_NODE_PARENT_NODE))
            m_iTotalNodeCount = Integer.parseInt(attributes.getValue(ATTR_CHILD_COUNT));
    }

    @Override
    public void endElement(final String uri, final String localName, final String qName) throws SAXException
    {
        // @formatter:off
        switch (localName)
        {
            // Local names that are not listed here are ignored.
            case ELEMENT_NODE_PATH:
                m_strFullPath = m_Content.toString();
                break;
            case ELEMENT_NODE_INFO:
                m_strInfo = m_Content.toString();
                break;
            case ELEMENT_NODE_MIME_TYPE:
                m_strMimeType = m_Content.toString();
                break;
            case ELEMENT_NODE_STATE:
                // The match is case-sensitive, so any text other than exactly new, including empty
                // text, becomes READY.
                m_State = DDNodeInfoState.getState(m_Content.toString());
                break;
            case ELEMENT_NODE_CREATED:
                m_Created = parseDate(m_Content.toString());
                break;
            case ELEMENT_NODE_CREATED_BY:
                m_strCreator = m_Content.toString();
                break;
            case ELEMENT_NODE_UPDATED:
                m_Updated = parseDate(m_Content.toString());
                break;
            case ELEMENT_NODE_UPDATED_BY:
                m_strUpdater = m_Content.toString();

                break;
            case ELEMENT_NODE_DATA_SIZE:
                // Text that is not a plain long number, including surrounding whitespace, throws
                // NumberFormatException and ends the parse.
                m_lDataSize = Long.parseLong(m_Content.toString());
                break;
            // The node must be built before the reset; the reset keeps the next node from
            // inheriting these values.
            case ELEMENT_NODE_NODE:
                createAndAddNewNode();
                clearCachedData();
                break;
        }
        // @formatter:on
    }

    /**
     * Returns the parsed UTC date. Empty or null text gives the current time without logging, and
     * unparsable text is logged and also gives the current time.
     */
    private Date parseDate(final String date)
    {
        if (date != null && !date.isEmpty())
        {
            try
            {
                return m_dateFormatter.parse(date);
            }
            catch (final ParseException e)
            {
                DynDataNodeInfosHandler.LOGGER.error("Invalid date format.", e);
            }
        }
        return new Date();
    }

    private void createAndAddNewNode()
    {
        // Any field that this ChildNode did not set reaches the node as null, or as size 0 and
        // child count -1.
        final DynDataNodeInfo info = new DynDataNodeInfo(m_strFullPath, m_strInfo, m_iChildCount, m_strMimeType, m_State,
                m_Created, m_strCreator, m_Updated, m_strUpdater, m_lDataSize);
        m_nodes.add(info);
    }

    private void clearCachedData()
    {
        m_strFullPath = null;
        m_strInfo = null;
        m_strMimeType = null;
        m_State = null;
        m_strCreator = null;
        m_strUpdater = null;
        m_Created = null;
        m_Updated = null;
        m_lDataSize = 0;
        m_iChildCount = -1;
    }

}
