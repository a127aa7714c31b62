/*
 * Builds a "desktopGetDescriptors" query for one index, with a start string, bounds on the
 * reference count, a status filter, paging and an optional search query. Out-of-range numbers are
 * clamped before they are sent. A SAX handler parses the XML reply: it sets the total count from
 * the root element and appends one Descriptor for each /root/suggest element. resetRequest empties
 * the list and restores the 500 default code. customHandleResponseCode records the real HTTP
 * status.
 */
package com.prironix.edp.clientsession.requests.implementations.descriptors;

import com.prironix.edp.clientsession.requests.implementations.search.AbstractEdpsQueryRequest;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;
import com.prironix.edp.commons.search.ClientIndexInfo;
import com.prironix.edp.commons.search.QueryElement;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Implementation of a Request to get all matching (suggested) Descriptors
 */
public class GetDescriptorsRequest extends AbstractEdpsQueryRequest {

	private static final String COMMAND_GET_DESCRIPTORS = "desktopGetDescriptors";
	
	private static final String PARAM_TASTR = "tastr";
	private static final String PARAM_START = "start";
	private static final String PARAM_MINRC = "minrc";
	private static final String PARAM_MAXRC = "maxrc";
	private static final String PARAM_DESCSTAT = "descstat";
	private static final String PARAM_OFFSET = "offset";
	private static final String PARAM_MAX = "max";
	private static final String PARAM_DIR = "dir";
	private static final String PARAM_STATS = "stats";
	private static final String PARAM_QUERY = "query";

	private static final String PARAM_DIR_VALUE_STRICT = "strict";
	private static final String PARAM_STATS_VALUE_TRUE = "1";
	private static final String PARAM_STATS_VALUE_FALSE = "0";

	private final List<Descriptor> m_descriptors = new ArrayList<Descriptor>();
	/**
	 * Taken from the root "count" attribute, and 0 when that attribute is missing or not numeric.
	 */
	private int m_iCount = 0;
	
	/**
	 * Stays 500 until customHandleResponseCode stores the actual status, and resetRequest sets it
	 * back to 500.
	 */
	private int m_iResponseCode = 500;

	/**
	 * The start string exactly as passed in, which getOrginalStart returns.
	 */
	private final String m_strOrginalStart;
		
	public GetDescriptorsRequest(AbstractSessionInfo sessionInfo, List<QueryElement> queryElements, final ClientIndexInfo index,
			String strStart, int iMinRC, int iMaxRC,
			DescriptorStatus descStatus,
			int iOffset, int iMax, boolean bNeedCount) {
		
		super(sessionInfo);
		
		this.m_strOrginalStart = strStart;

		// index must not be null, because its key is read here.
		super.setParam(PARAM_TASTR, index.getKey());
		super.setParam(PARAM_START, strStart);
		// The numbers are clamped here and below: minrc is at least 0, maxrc at least -1, and
		// offset and max at least 1. For example, iOffset 0 is sent as "1" and iMaxRC -5 as "-1".
		super.setParam(PARAM_MINRC, String.valueOf(Math.max(0, iMinRC)));
		super.setParam(PARAM_MAXRC, String.valueOf(Math.max(-1, iMaxRC)));
		// Sends the lowercase enum name, for example ALL becomes "all". For each of the four
		// constants this equals serialize().
		super.setParam(PARAM_DESCSTAT, descStatus.name().toLowerCase());
		super.setParam(PARAM_OFFSET, String.valueOf(Math.max(1, iOffset)));
		super.setParam(PARAM_MAX, String.valueOf(Math.max(1, iMax)));
		super.setParam(PARAM_DIR, PARAM_DIR_VALUE_STRICT);

		if(bNeedCount)
			super.setParam(PARAM_STATS, PARAM_STATS_VALUE_TRUE);
		else
			super.setParam(PARAM_STATS, PARAM_STATS_VALUE_FALSE);

		// When queryElements is null or empty, no query parameter is sent.
		if(queryElements!=null && !queryElements.isEmpty())
			super.setParam(PARAM_QUERY, buildSearchQueryParam(queryElements));
	}
	
	public String getOrginalStart() {
		
		return m_strOrginalStart;
	}
	
	@Override
	protected void resetRequest() {

		// Clearing the list stops a repeated run from adding new descriptors to those of the last
		// run.
		this.m_descriptors.clear();
		this.m_iResponseCode = 500;
	}

	public int getCount() {
		
		return m_iCount;
	}

	public List<Descriptor> getDescriptors() {
		
		// Returns the internal list itself, so its contents change if the request runs again.
		return m_descriptors;
	}
	
	public int getResponseCode() {
		
		return m_iResponseCode;
	}
	
	@Override
	public void customHandleResponseCode(int iResponseCode) {
		
		this.m_iResponseCode = iResponseCode;
	}

	@Override
	protected DefaultHandler getResponseHandler() {
		
		return new GetDescriptorsResponseHandler();
	}
	
	private class GetDescriptorsResponseHandler extends DefaultHandler {
		
		private static final String XML_PATH_ROOT = "/root";
		private static final String XML_PATH_SUGGEST = "/root/suggest";

		private static final String XML_PATH_SEPERATOR = "/";

		private static final String XML_ATTRIBUTE_COUNT = "count";
		private static final String XML_ATTRIBUTE_DESCRIPTOR = "descriptor";
		private static final String XML_ATTRIBUTE_HITS = "hits";
		private static final String XML_ATTRIBUTE_DESCSTAT = "descstat";
		
		/**
		 * A slash-separated path of the currently open elements, built from their local names, for
		 * example "/root/suggest".
		 */
		private String m_strCurrentPath = "";

		public GetDescriptorsResponseHandler() {

			super();
		}

		@Override
		public void endElement( String strURI, String strLocalName, String strQName) throws SAXException {
			
			// Removes the last segment, so "/root/suggest" becomes "/root" and "/root" becomes "".
			// This relies on each endElement pairing with an earlier startElement.
			m_strCurrentPath = m_strCurrentPath.substring(0,m_strCurrentPath.lastIndexOf(XML_PATH_SEPERATOR));
		}

		@Override
		public void startElement(
			String strURI,
			String strLocalName,
			String strQName,
			Attributes attributes)
			throws SAXException {

			m_strCurrentPath += XML_PATH_SEPERATOR + strLocalName;

			// Only an exact match counts, so only the top-level root element and its direct
			// suggest children are read. Deeper elements are ignored.
			if( m_strCurrentPath.compareTo( XML_PATH_ROOT ) == 0 ) {
				
				String strCount = attributes.getValue( XML_ATTRIBUTE_COUNT );

				try {
					// parseInt also throws NumberFormatException on null, so a missing count gives
					// 0 as well.
					m_iCount = Integer.parseInt( strCount );
				} catch( NumberFormatException e ) {
					m_iCount = 0;
				}

			} else if( m_strCurrentPath.compareTo( XML_PATH_SUGGEST ) == 0 ) {

				String strDescriptor = attributes.getValue( XML_ATTRIBUTE_DESCRIPTOR );
				String strHits = attributes.getValue(XML_ATTRIBUTE_HITS );
				String strDescStat = attributes.getValue(XML_ATTRIBUTE_DESCSTAT);

				// A missing descriptor attribute is stored as an empty string.
				if(strDescriptor==null)
					strDescriptor = "";

				int iHits;
				if(strHits==null)
					iHits = 0;
				else {
					
					try {
						
						// Non-numeric hits, such as "abc", fall back to 0.
						iHits = Integer.valueOf(strHits);
						
					} catch (NumberFormatException e) {
						
						iHits = 0;
					}
				}
				
				DescriptorStatus descriptorStatus;
				if(strDescStat==null)
					descriptorStatus = DescriptorStatus.NEW;
				else {
					try {
						
						// The attribute is matched against the constant names in upper case, so
						// "rejected" becomes REJECTED. An unknown value such as "foo" throws and
						// falls back to NEW, and so does a missing attribute.
						descriptorStatus = DescriptorStatus.valueOf(strDescStat.toUpperCase());
					} catch (IllegalArgumentException e) {
						
						descriptorStatus = DescriptorStatus.NEW;
					}
				}
				
								
				// The list keeps the document order of the suggest elements.
				m_descriptors.add(new Descriptor(strDescriptor, descriptorStatus, iHits));
			}
		}
	}
	
	@Override
	public String getCommand() {

		return COMMAND_GET_DESCRIPTORS;
		
	}

}
