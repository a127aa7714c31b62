package com.prironix.edp.commons.dyndata.handler;

import com.prironix.edp.commons.dyndata.nodes.DDNodeInfoState;
import com.prironix.edp.commons.dyndata.nodes.DynDataNodeInfo;
import com.prironix.edp.commons.dyndata.nodes.IDynDataNodeInfo;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

/**
 * A SAX handler to parse and store dynamic data node infos.
 */
public class DynDataNodeInfosHandler extends DefaultHandler2
{
	/** The logger */
	private static final Logger LOGGER = LogManager.getLogger(DynDataNodeInfosHandler.class);
	/** The date format */
	private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'";
	
	/** The element or attribute definition for nodes. */
	private static final String ELEMENT_NODE_NODE = "ChildNode";
	/** The element or attribute definition for parent nodes. */
	private static final String ELEMENT_NODE_PARENT_NODE = "ParentNode";
	/** The element or attribute definition for the path. */
	private static final String ELEMENT_NODE_PATH = "Path";
	/** The element or attribute definition for the information of the node. */
	private static final String ELEMENT_NODE_INFO = "Info";
	/** The element or attribute definition for the type. */
	private static final String ELEMENT_NODE_MIME_TYPE = "MimeType";
	/** The element or attribute definition for the state. */
	private static final String ELEMENT_NODE_STATE = "State";
	/** The element or attribute definition for the creation date. */
	private static final String ELEMENT_NODE_CREATED = "Created";
	/** The element or attribute definition for the creator. */
	private static final String ELEMENT_NODE_CREATED_BY = "CreatedBy";
	/** The element or attribute definition for the last update date. */
	private static final String ELEMENT_NODE_UPDATED = "Updated";
	/** The element or attribute definition for the last updater. */
	private static final String ELEMENT_NODE_UPDATED_BY = "UpdatedBy";
	/** The element or attribute definition for the data size. */
	private static final String ELEMENT_NODE_DATA_SIZE = "DataSize";
	
	/** The child count for nodes. */
	private static final String ATTR_CHILD_COUNT = "childCount";
	
	/** The content */
	private StringBuilder m_Content;
	
	/** The full path */
	private String m_strFullPath;
	/** The information of the node */
	private String m_strInfo;
	/** The mime type */
	private String m_strMimeType;
	/** The state */
	private DDNodeInfoState m_State;
	/** The creator */
	private String m_strCreator;
	/** The updater */
	private String m_strUpdater;
	/** The creation date */
	private Date m_Created;
	/** The last update date */
	private Date m_Updated;
	/** The data size */
	private long m_lDataSize = 0L;
	/** The number of children */
	private int m_iChildCount = -1;
	
	/** The date formatter */
	private final DateFormat m_dateFormatter;
	
	/** The child node infos */
	private final List<IDynDataNodeInfo> m_nodes = new ArrayList<>();
	/** The overall number of node infos stored in the XML. */
	private int m_iTotalNodeCount;

	/**
	 * Constructor
	 */
	public DynDataNodeInfosHandler()
	{
		// SimpleDateFormat keeps mutable state, so each handler has its own formatter and one
		// instance should not be shared across threads.
		m_dateFormatter = new SimpleDateFormat(DATE_FORMAT);
		// The 'Z' in the pattern is a quoted literal, not a zone. Without UTC here, "12:00:00Z"
		// would be read as 12:00 in the JVM's default zone.
		m_dateFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
	}
	
	/**
	 * Returns the node infos.
	 * 
	 * @return The node infos.
	 */
	public List<IDynDataNodeInfo> getNodeInfos() {
		// Returns the live internal list, not a copy; it grows as further ChildNode elements end.
		return m_nodes;
	}
	
	/**
	 * Returns the overall number of nodes in the result XML.
	 * In case there are multiple pages returned by the request, the {@link #getNodeInfos()} function only returns the children of this page.
	 * 
	 * @return The overall number of nodes.
	 */
	public int getTotalNodesCount() {
		// Stays 0 unless a ParentNode element with a childCount attribute was parsed.
		return m_iTotalNodeCount;
	}
	
	/**
	 * Initialize the content buffer.
	 * 
	 * @throws SAXException In case of a SAX error.
	 */
	@Override
	public void startDocument() throws SAXException
	{
		// A buffer must exist before the first start tag, because characters() appends without a
		// null check.
		m_Content = new StringBuilder();
	}
	
	/**
	 * Append the values.
	 * 
	 * @param cValues Characters from XML document.
	 * @param iStart The start position in the array.
	 * @param iLength The number of characters to read from the array.
	 * 
	 * @throws SAXException In case of a SAX error.
	 */
	@Override
	public void characters(char cValues[], int iStart, int iLength) throws SAXException
	{
		// All text is appended, whitespace included. The buffer is reset at each start tag, so a
		// leaf element's value is exactly its own text.
		m_Content.append(cValues, iStart, iLength);
	}

	/**
	 * Parse and store the results when a new element is found.
	 * 
	 * @param uri The Namespace URI, or the empty string if the element has no Namespace URI or if Namespace processing is not being performed.
	 * @param strLocalName The local name (without prefix), or the empty string if Namespace processing is not being performed.
 	 * @param strqName The qualified name (with prefix), or the empty string if qualified names are not available. 
 	 * @param attributes The attributes.
	 */
	@Override
	public void startElement(String uri, String strLocalName, String strqName, Attributes attributes) {
		// Resetting on every start tag ensures a leaf's value never carries text from an earlier
		// sibling.
		m_Content = new StringBuilder();
		if (strLocalName.equals(ELEMENT_NODE_NODE)) {
			String strChildCount = attributes.getValue(ATTR_CHILD_COUNT);
			// A ChildNode without childCount keeps -1.
			if (strChildCount != null) {
				m_iChildCount = Integer.parseInt(strChildCount);
			}
		} else if (strLocalName.equals(ELEMENT_NODE_PARENT_NODE)) {
			String strChildCount = attributes.getValue(ATTR_CHILD_COUNT);
			// This counts all children of the parent; m_nodes holds only those on the current
			// page.
			m_iTotalNodeCount = Integer.parseInt(strChildCount);
		}
	}

	/**
	 * Append the values when an element ends.
	 * 
	 * @param strURI The Namespace URI, or the empty string if the element has no Namespace URI or if Namespace processing is not being performed.
	 * @param strLocalName The local name (without prefix), or the empty string if Namespace processing is not being performed.
 	 * @param strName The qualified name (with prefix), or the empty string if qualified names are not available. 
	 * 
	 * @throws SAXException In case of a SAX error.
	 */
	@Override
	public void endElement(String strURI, String strLocalName, String strName) throws SAXException {
		// Elements are matched by local name alone, whatever their parent, so a field is
		// overwritten by the last matching element seen.
		switch (strLocalName) {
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
			m_lDataSize = Long.parseLong(m_Content.toString());
			break;
		case ELEMENT_NODE_NODE:
			// The node must be built before the cache is cleared, or it would receive the reset
			// values.
			createAndAddNewNode();
			clearCachedData();
			break;
		}
	}
	
	/**
	 * Parse the date string as a date using the defined date format.
	 * 
	 * @param strDate The date string.
	 * @return The parsed {@link Date}.
	 */
	private Date parseDate(String strDate) {
		// A missing or empty date yields the current time, never null.
		if (strDate == null || strDate.isEmpty()) {
			return new Date();
		}
		try {
			return m_dateFormatter.parse(strDate);
		} catch (ParseException e) {
			// An unparseable date is only logged; the current time is used and parsing continues.
			LOGGER.error("Invalid date format.", e);
		}
		return new Date();
	}
	
	/**
	 * Creates the dedicated {@link IDynDataNodeInfo} object from the cached values and adds it to the list of nodes.
	 */
	private void createAndAddNewNode()
	{
		// Values not seen for this node come through as null, a data size of 0, or a child count
		// of -1.
		IDynDataNodeInfo newNode = new DynDataNodeInfo(
				m_strFullPath, 
				m_strInfo, 
				m_iChildCount, 
				m_strMimeType, 
				m_State, 
				m_Created, 
				m_strCreator, 
				m_Updated, 
				m_strUpdater, 
				m_lDataSize);
		m_nodes.add(newNode);
	}
	
	/**
	 * Clears the cached data.
	 */
	private void clearCachedData()
	{
		// Resetting to the initial defaults keeps the next ChildNode from inheriting this node's
		// values.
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
