/*
 * Asks the server for the URL of an image medium and parses the XML reply with a SAX handler. The
 * constructor sets the medium ID and, only when given, the size parameter. The base class receives
 * ImageHandler through getResponseHandler and reports the HTTP status through
 * customHandleResponseCode. The handler collects each element's text and keeps the medium URL,
 * error code and error message, which the outer getters forward. resetRequest returns the status
 * and all three handler results to their starting values.
 */
package com.prironix.edp.clientsession.requests.implementations.images;

import com.prironix.edp.clientsession.requests.AbstractXmlEdpsRequest;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;
import org.xml.sax.helpers.DefaultHandler;

public class GetImageURLRequest extends AbstractXmlEdpsRequest {

    private static final String COMMANDO_GET_IMAGE_BY_NAME = "desktopGetMediumURL";
    private static final String PARAM_MEDIUM_ID = "mediumID";
    private static final String PARAM_SIZE = "size";
    private static final Logger LOGGER = LogManager.getLogger(GetImageURLRequest.class);
    /**
     * Stays 500 until customHandleResponseCode stores the real status.
     */
    private int m_iResponseCode = 500;
    private final ImageHandler m_Handler = new ImageHandler();

    /**
     * 
     * Constructor for webService Request
     * 
     * @param sessionInfo
     *            SessionInfo with an established session
     * @param strMediumID
     *            ID/name of Image
     * 
     */
    public GetImageURLRequest(AbstractSessionInfo sessionInfo, String strMediumID) {
        this(sessionInfo, strMediumID, null);
    }
    
    public GetImageURLRequest(AbstractSessionInfo sessionInfo, String strMediumID, String strSize) {
        super(sessionInfo);
        setParam(PARAM_MEDIUM_ID, strMediumID);
        if (strSize != null) {
            setParam(PARAM_SIZE, strSize);
        }
    }
    
    public int getResponseCode(){
    	return m_iResponseCode;
    }
    
	@Override
	public void customHandleResponseCode(int iResponseCode) {
		m_iResponseCode = iResponseCode;		
	}

	@Override
	public String getCommand() {
		return COMMANDO_GET_IMAGE_BY_NAME;
	}

	@Override
	protected DefaultHandler getResponseHandler() {
		return m_Handler;
	}

	@Override
	protected void resetRequest(){
		// Clearing the handler fields stops a value from an earlier reply from showing through
		// when the next reply lacks that element.
		m_iResponseCode = 500;
		m_Handler.m_urlImage = null;
		m_Handler.m_strErrorCode = null;
		m_Handler.m_strErrorMessage = null;
	}
	
    /**
     * Elements are matched by local name: medium becomes the image URL, rc the error code and text
     * the error message; any other element is ignored.
     */
    private class ImageHandler extends DefaultHandler2 {

        private final String ELEMENT_RC = "rc";

        private final String ELEMENT_TEXT = "text";

        private final String ELEMENT_MEDIUM = "medium";

        private StringBuffer m_strBuffer;

        private URL m_urlImage = null;

        private String m_strErrorMessage;

        private String m_strErrorCode;

        public ImageHandler() {
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
            // Each start tag discards the buffer, so the text seen at an end tag is only what
            // arrived since the most recent start tag, which is the element's own text when it has
            // no child elements.
            m_strBuffer = new StringBuffer();
        }

        @Override
        public void characters(char[] ch, int start, int length) throws SAXException {
            m_strBuffer.append(ch, start, length);
        }

        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {
            if (localName.compareTo(ELEMENT_MEDIUM) == 0) {
                try {
                    // A value that is not an absolute URI, such as a bare file name, makes
                    // URI.create or toURL throw IllegalArgumentException, and a scheme with no URL
                    // handler gives MalformedURLException. In either case the URL is left null and
                    // the failure is only logged.
                    m_urlImage = URI.create(m_strBuffer.toString()).toURL();
                } catch (MalformedURLException | IllegalArgumentException e) {
                    LOGGER.error("Failed to get ImageUrl", e);
                    m_urlImage = null;
                }
            } else if (localName.equals(ELEMENT_RC)) {
                m_strErrorCode = m_strBuffer.toString();
            } else if (localName.equals(ELEMENT_TEXT)) {
                m_strErrorMessage = m_strBuffer.toString();
            }
        }

        public URL getImageURL() {
            return m_urlImage;
        }

        
        public String getErrorCode() {
            return m_strErrorCode;
        }

       
        public String getErrorMessage() {
            return m_strErrorMessage;
        }

    }

	/**
	 * Null when no medium element was parsed or its text could not be turned into a URL.
	 */
	public URL getImageURL() {
		return m_Handler.getImageURL();
	}

	public String getErrorCode() {
		return m_Handler.getErrorCode();
	}

	public String getErrorMessage() {
		return m_Handler.getErrorMessage();
	}

}
