/*
 * Resolves an identifier to the document type and number it is assigned to, reading them from the
 * XML reply. The constructor sets the identifier parameter and asks for XML through the Accept
 * header. handleResponse parses a non-empty 200 reply with DocTypeDocNumberHandler, and getDTDN
 * returns the handler's result. A 200 reply with an empty body raises RequestException; any other
 * status goes to the base class check, with 404 given as the accepted status.
 */
package com.prironix.edp.clientsession.requests.implementations.entityidentifier;

import com.prironix.edp.clientsession.requests.AbstractEwsRequest;
import com.prironix.edp.clientsession.requests.HttpMethod;
import com.prironix.edp.commons.edd.document.model.DTDN;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;
import com.prironix.edp.commons.errorhandling.RequestException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

/**
 * Implementation to resolve an given entity ID
 * 
 * 
 */
public class ResolveIdentifierLocalRequest extends AbstractEwsRequest
{
    public static final String COMMAND_RESOLVEIDENTIFIERLOCAL = "im/resolveIdentifierLocal";

    public static final String PARAM_ID = "identifier";

    private final DocTypeDocNumberHandler m_responseHandler;

    /**
     * Creates a new {@link ResolveIdentifierLocalRequest} for the given
     * identifier.
     * 
     * @param sessionInfo
     *            EDP session info
     * @param strID
     *            identifier to resolve
     */
    public ResolveIdentifierLocalRequest (final AbstractSessionInfo sessionInfo, final String strID)
    {
        super (sessionInfo);
        setParam (PARAM_ID, strID);
        // The handler below parses XML only, so the server is asked to answer in XML.
        setCustomHeader ("Accept", "application/xml");
        m_responseHandler = new DocTypeDocNumberHandler ();
    }

    @Override
    protected String getCommand ()
    {
        return COMMAND_RESOLVEIDENTIFIERLOCAL;
    }

    @Override
    protected HttpMethod getMethod ()
    {
        return HttpMethod.GET;
    }

    @Override
    protected void handleResponse (final HttpResponse aResponse) throws Exception
    {
        if (aResponse.getStatusLine ().getStatusCode () == HttpStatus.SC_OK)
        {
            final HttpEntity aEntity = aResponse.getEntity ();
            // Only a declared length of 0 counts as empty; an unknown length (-1) is parsed.
            if (aEntity.getContentLength () != 0)
            {
                // Returned XML content handling
                handleXmlResponse (aEntity.getContent (), m_responseHandler);
                return;
            }

            // Received 200 but content is empty
            throw new RequestException (getCommand () + " responded with empty content. . Error message: " + getEwsErrorMessage () + ". Error code: " + getEwsErrorCode ());
        }

        // 404: the identifier is assigned to no document, which is no error
        throwExceptionWhenNotStatus (aResponse, HttpStatus.SC_NOT_FOUND);
    }

    /**
     * Collects dt and dn text and combines them into one DTDN when the dtdn element closes; until
     * then getDTDN returns null.
     */
    private static class DocTypeDocNumberHandler extends DefaultHandler2
    {
        private static final String ELEMENT_DT = "dt";

        private static final String ELEMENT_DN = "dn";

        private static final String ELEMENT_DTDN = "dtdn";

        private DTDN m_dtdn = null;

        private String m_strDT;

        private String m_strDN;

        private StringBuilder m_Content;

        @Override
        public void startElement (final String strURI,
                                  final String strLocalName,
                                  final String strName,
                                  final Attributes attributes) throws SAXException
        {
            // reset last content
            m_Content = new StringBuilder ();
        }

        @Override
        public void endElement (final String strURI, final String strLocalName, final String strQName) throws SAXException
        {
            // Names are matched exactly and case-sensitively; text of any other element is
            // buffered but dropped.
            if (strLocalName.equals (ELEMENT_DT))
            {
                m_strDT = m_Content.toString ();
            }
            else
            {
                if (strLocalName.equals (ELEMENT_DN))
                {
                    m_strDN = m_Content.toString ();
                }
                else
                {
                    // Uses the last dt and dn values read; if either element was missing, that
                    // part is null. For example, <dtdn><dt>A</dt><dn>7</dn></dtdn> yields
                    // DTDN("A", "7").
                    if (strLocalName.equals (ELEMENT_DTDN))
                    {
                        // we got the end
                        m_dtdn = new DTDN (m_strDT, m_strDN);
                    }
                }
            }
        }

        @Override
        public void characters (final char[] ch, final int iStart, final int iLength) throws SAXException
        {
            // Appended because a parser may split one text node over several calls.
            m_Content.append (ch, iStart, iLength);
        }

        public DTDN getDTDN ()
        {
            return m_dtdn;
        }
    }

    /**
     * @return parsed docuID response, <code>null</code> when request returned
     *         XML which not parsable
     */
    public DTDN getDTDN ()
    {
        // Null when no reply was parsed, as on a 404, or when the parsed XML had no dtdn element.
        return m_responseHandler.getDTDN ();
    }

}
