package com.prironix.edp.commons.document;

import static com.prironix.edp.commons.document.IDocumentInfoComParser.ELEMENT_CREATED;
import static com.prironix.edp.commons.document.IDocumentInfoComParser.ELEMENT_CREATED_BY;
import static com.prironix.edp.commons.document.IDocumentInfoComParser.ELEMENT_DID;
import static com.prironix.edp.commons.document.IDocumentInfoComParser.ELEMENT_DOCNUMBER;
import static com.prironix.edp.commons.document.IDocumentInfoComParser.ELEMENT_DOCTYPE;
import static com.prironix.edp.commons.document.IDocumentInfoComParser.ELEMENT_DOC_INFO;
import static com.prironix.edp.commons.document.IDocumentInfoComParser.ELEMENT_DOC_STATE;
import static com.prironix.edp.commons.document.IDocumentInfoComParser.ELEMENT_TRANSITION_TIME;
import static com.prironix.edp.commons.document.IDocumentInfoComParser.ELEMENT_UPDATED;
import static com.prironix.edp.commons.document.IDocumentInfoComParser.ELEMENT_UPDATED_BY;
import static com.prironix.edp.commons.document.IDocumentInfoComParser.ELEMENT_VERSION;

import com.prironix.commons.sys.utils.TimeStampParserException;
import com.prironix.commons.sys.utils.TimeUtils;
import com.prironix.edp.clientsession.requests.implementations.doc.DocumentInfo;

import java.util.Date;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

/**
 * SAX handler to parse the result of a get document info operation.
 */
public class GetDocumentInfoHandler extends DefaultHandler2 {

	/** Content */
	private StringBuilder m_sbCharacters;
	/** Document Info */
	private DocumentInfo m_DocumentInfo;
	/** flag to check if handler is in block */
	private boolean m_bIsInDocumentInfoBlock = false;

	// parameter
	/** Document type */
	private String m_strDocType;
	/** Document number */
	private String m_strDocNumber;
	/** Document id */
	private int m_iDID;
	/** Version */
	private int m_iVersion;
	/** Date of creation */
	private Date m_Created;
	/** Creator */
	private String m_strCreatedBy;
	/** Date of last update */
	private Date m_Updated;
	/** Name of the last updater */
	private String m_strUpdatedBy;
	/** Document state */
	private DocState m_DocState;
	/** Transition time */
	private Date m_TransitionTime;
	
	/**
	 * Constructor
	 */
	public GetDocumentInfoHandler() {
		// nothing to do here
	}

	/**
	 * Returns the document info object.
	 * 
	 * @return A {@link DocumentInfo} object.
	 */
	public DocumentInfo getDocumentInfo() {
		// Stays null until a DocInfo end tag has been seen with both DocType and DocNumber set.
		return m_DocumentInfo;
	}
	
	/**
	 * Called when a new element is found
	 * 
	 * @param strURI The Namespace URI, or the empty string if the element has no Namespace URI or if Namespace processing is not being performed.
	 * @param strLocalName The local name (without prefix), or the empty string if Namespace processing is not being performed.
	 * @param strQName The qualified name (with prefix), or the empty string if qualified names are not available. 
	 * @param attributes Attributes - The specified or defaulted attributes
	 * @throws SAXException In case of an exception.
	 */
	@Override
	public void startElement(String strURI, String strLocalName, String strQName, Attributes attributes) throws SAXException {
		// Matches on the local name, which is empty without namespace processing. A parser without
		// it never enters the block, and the result stays null.
		if (strLocalName.equals(ELEMENT_DOC_INFO)) {
			// The flag is never reset. Fields are never cleared either, so a reused instance keeps
			// the values of an earlier parse.
			m_bIsInDocumentInfoBlock = true;
		} else if (m_bIsInDocumentInfoBlock) {
			// A fresh buffer for each child element keeps one value's text from running into the
			// next.
			m_sbCharacters = new StringBuilder();
		}
	}
	
	/**
	 * Adds the characters to the content.
	 * 
	 * @param ch The characters from the XML document.
	 * @param iStart The start position in the array.
	 * @param iLength The number of characters to read from the array.
	 * @throws SAXException In case of an exception.
	 */
	@Override
	public void characters(char[] ch, int iStart, int iLength) throws SAXException
	{
		// characters between elements (e.g. indentation) have no buffer
		if (m_sbCharacters != null) {
			// Text arriving while no buffer exists is dropped, so whitespace between elements
			// never lands in a value.
			m_sbCharacters.append(ch, iStart, iLength);
		}
	}
	
	/**
	 * Called when an element is ended
	 * 
	 * @param strURI The Namespace URI, or the empty string if the element has no Namespace URI or if Namespace processing is not being performed.
	 * @param strLocalName The local name (without prefix), or the empty string if Namespace processing is not being performed.
	 * @param strQName The qualified name (with prefix), or the empty string if qualified names are not available. 
	 * 
	 * @throws SAXException In case of an exception.
	 */
	@Override
	public void endElement(String strURI, String strLocalName, String strQName) throws SAXException {
		if (m_bIsInDocumentInfoBlock) {
			// Names not listed are ignored, so unknown child elements do not fail the parse.
			switch (strLocalName) {
			case ELEMENT_DOC_INFO: {
				// Only type and number are required. Missing elements leave version and DID at 0,
				// and the strings, dates and state at null.
				if ((m_strDocType!=null) && (m_strDocNumber!=null)) {
					m_DocumentInfo = new DocumentInfo(
							m_strDocType, 
							m_strDocNumber, 
							m_iVersion, 
							m_iDID, 
							m_Created, 
							m_strCreatedBy, 
							m_Updated, 
							m_strUpdatedBy, 
							m_DocState, 
							m_TransitionTime);
				}
			} break;
			case ELEMENT_DOCTYPE:
				m_strDocType = m_sbCharacters.toString();
				break;
			case ELEMENT_DOCNUMBER:
				m_strDocNumber = m_sbCharacters.toString();
				break;
			case ELEMENT_VERSION:
				// A non-numeric value throws NumberFormatException here, unwrapped, unlike the
				// date elements below.
				m_iVersion = Integer.parseInt(m_sbCharacters.toString());
				break;
			case ELEMENT_DID:
				m_iDID = Integer.parseInt(m_sbCharacters.toString());
				break;
			case ELEMENT_CREATED: 
				try {
					// A bad timestamp becomes a SAXException naming the element and the rejected
					// text.
					m_Created = TimeUtils.parseFromSSYDefaultAsDate(m_sbCharacters.toString());
				} catch (TimeStampParserException e) {
					throw new SAXException(String.format("Failed to parse value '%s' as date at element '%s'.", m_sbCharacters.toString(), ELEMENT_CREATED), e);
				}
				break;
			case ELEMENT_CREATED_BY:
				m_strCreatedBy = m_sbCharacters.toString();
				break;
			case ELEMENT_UPDATED:
				try {
					m_Updated = TimeUtils.parseFromSSYDefaultAsDate(m_sbCharacters.toString());
				} catch (TimeStampParserException e) {
					throw new SAXException(String.format("Failed to parse value '%s' as date at element '%s'.", m_sbCharacters.toString(), ELEMENT_UPDATED), e);
				}
				break;
			case ELEMENT_UPDATED_BY:
				m_strUpdatedBy = m_sbCharacters.toString();
				break;
			case ELEMENT_DOC_STATE:
				// The text must be an integer; its mapping to a state is left to
				// DocState.getState.
				m_DocState = DocState.getState(Integer.parseInt(m_sbCharacters.toString()));
				break;
			case ELEMENT_TRANSITION_TIME:
				try {
					m_TransitionTime = TimeUtils.parseFromSSYDefaultAsDate(m_sbCharacters.toString());
				} catch (TimeStampParserException e) {
					throw new SAXException(String.format("Failed to parse value '%s' as date at element '%s'.", m_sbCharacters.toString(), ELEMENT_TRANSITION_TIME), e);
				}
				break;
			}
			
			// Dropping the buffer after every end tag ensures only text inside a leaf element is
			// collected.
			m_sbCharacters = null;
		}
	}
}
