/*
 * Builds a request for the desktopReadDoc command with the document number sent as the no
 * parameter, and keeps the HTTP response code passed to customHandleResponseCode. That code starts
 * at HTTP_INTERNAL_ERROR (500) and goes back to it whenever resetRequest runs, so getResponceCode
 * returns 500 until a real code arrives. Each call to getResponseHandler returns a new SAX handler
 * that maps element names to their text.
 */
package com.prironix.edp.clientsession.requests.implementations.doc;

import com.prironix.edp.clientsession.requests.XmlEDPRequest;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Request for retrieving the aspects of a document
 * 
 */
public class ShowDocRequest extends XmlEDPRequest
{
    private final static String COMMAND_NAME_READ_DOC = "desktopReadDoc";
    private final static String PARAM_NO = "no";

    private int m_iResponseCode = HttpURLConnection.HTTP_INTERNAL_ERROR;

    public ShowDocRequest(AbstractSessionInfo sessionInfo, int documentNumber)
    {
        super(sessionInfo);
        // The number is sent as decimal text: 42 becomes "42", and a negative number keeps its
        // minus sign.
        setParam(PARAM_NO, String.valueOf(documentNumber));
    }

    public int getResponceCode()
    {
        return m_iResponseCode;
    }

    @Override
    public void customHandleResponseCode(int iResponseCode)
    {
        m_iResponseCode = iResponseCode;
    }

    @Override
    protected String getCommand()
    {
        return COMMAND_NAME_READ_DOC;
    }

    @Override
    protected void resetRequest()
    {
        m_iResponseCode = HttpURLConnection.HTTP_INTERNAL_ERROR;
    }

    @Override
    protected DefaultHandler getResponseHandler()
    {
        return new ShowDocHandler();
    }

    private class ShowDocHandler extends DefaultHandler
    {
        private boolean m_bFound;
        private StringBuilder m_Buffer;
        private Map<String, String> m_Aspects;

        public ShowDocHandler()
        {
            m_bFound = false;
            m_Buffer = new StringBuilder();
            m_Aspects = new HashMap<String, String>();
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException
        {
            m_bFound = true;
            // A start tag replaces the buffer, so only text after the latest start tag is kept:
            // for <a>x<b>y</b>z</a> the handler stores b="y" and also a="y".
            m_Buffer = new StringBuilder();
        }

        @Override
        public void characters(char ch[], int start, int length) throws SAXException
        {
            // Text outside an open element, such as whitespace after an end tag, is skipped.
            if (m_bFound)
            {
                m_Buffer.append(ch, start, length);
            }
        }

        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException
        {
            // Entries are keyed by local name, so a repeated element overwrites the earlier entry.
            m_Aspects.put(localName, m_Buffer.toString());
            m_bFound = false;
        }

        @Override
        public void endDocument() throws SAXException
        {
            // The collected map is emptied once parsing reaches the end of the document.
            m_Aspects.clear();
        }
    }
}
