/*
 * Asks the server to lock one existing document with a POST to its lock path, which is built from
 * the document type and number given at construction. The response is checked against status 201
 * (SC_CREATED), and its XML body is then fed to a private SAX handler that collects the text of
 * the LockToken element. getLockToken reads that handler's state, so it returns null until
 * handleResponse has parsed a response that contains a LockToken element.
 */
package com.prironix.edp.clientsession.requests.implementations.restapi.documentlocks;

import com.prironix.edp.clientsession.requests.AbstractEwsRequest;
import com.prironix.edp.clientsession.requests.HttpMethod;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;
import com.prironix.edp.commons.externalrestapi.IDocumentLockComparser;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

/**
 * EdpRequest to create a lock on an existing document
 * 
 */
public class CreateDocumentLockRequest extends AbstractEwsRequest
{

    /**
     * The two %s slots take the document type and then the number: for type "INV" and number "42",
     * getCommand yields "/restapi/v4/documents/INV/42/lock".
     */
    public static final String COMMAND_POST_DOCUMENT_LOCK = "/restapi/v4/documents/%s/%s/lock";

    private final String m_strDocType;

    private final String m_strDocNumber;

    /**
     * Each request has its own handler, so the token parsed from this request's response stays
     * with this request object.
     */
    private final CreateDocumentLockHandler m_handler = new CreateDocumentLockHandler();

    /**
     * @param sessionInfo {@link AbstractSessionInfo}
     */
    public CreateDocumentLockRequest(AbstractSessionInfo sessionInfo, String strDocType, String strDocNumber)
    {
        super(sessionInfo);
        m_strDocType = strDocType;
        m_strDocNumber = strDocNumber;
    }

    @Override
    protected void handleResponse(HttpResponse response) throws Exception
    {
        // The status check comes before parsing, so the body is only read after the status has
        // been checked against 201.
        throwExceptionWhenNotStatus(response, HttpStatus.SC_CREATED);
        handleXmlResponse(response.getEntity().getContent(), m_handler);
    }

    @Override
    protected HttpMethod getMethod()
    {
        return HttpMethod.POST;
    }

    @Override
    protected String getCommand()
    {
        return String.format(COMMAND_POST_DOCUMENT_LOCK, m_strDocType, m_strDocNumber);
    }

    public String getLockToken()
    {
        return m_handler.getLockToken();
    }

    /**
     * Hide DefaultHandler2 Interface implementations.
     *
     */
    private static final class CreateDocumentLockHandler extends DefaultHandler2 implements IDocumentLockComparser
    {

        private String m_strLockToken = null;

        /**
         * This buffer is created anew at each LockToken start tag and is never reset afterwards.
         * It stays null until the first such tag, which is what characters tests.
         */
        StringBuilder m_sbChars;

        /*
         * @see
         * org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String,
         * java.lang.String, java.lang.String, org.xml.sax.Attributes)
         */
        @Override
        public void startElement(String strUri, String strLocalName, String strQName, Attributes attributes)
                throws SAXException {
            if (strLocalName.equals("LockToken") == true) {
                // A new buffer at each LockToken start drops the text gathered for any earlier
                // LockToken element, so the last one wins.
                m_sbChars = new StringBuilder();
            }
        }

        /*
         * @see
         * org.xml.sax.helpers.DefaultHandler#characters(char[], int, int)
         */
        @Override
        public void characters(char[] chars, int iStart, int iLength) throws SAXException {
            // text outside the lock token element arrives before any buffer exists
            if (m_sbChars != null) {
                m_sbChars.append(chars, iStart, iLength);
            }
        }

        /*
         * @see
         * org.xml.sax.helpers.DefaultHandler#endElement(java.lang.String,
         * java.lang.String, java.lang.String)
         */
        @Override
        public void endElement(String strUri, String strLocalName, String strQName) throws SAXException {
            if (strLocalName.equals("LockToken") == true) {
                // SAX may split the token text over several characters calls, so the whole
                // buffered text is taken here, at the end tag.
                m_strLockToken = m_sbChars.toString();
            }
        }

        /**
         * @return the lock token to use for document modification and destroying
         *         the lock
         */
        public String getLockToken() {
            return m_strLockToken;
        }
    }
}
