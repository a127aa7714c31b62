/*
 * Asks the service to create a new identifier in one namespace and reads the created value back
 * from the XML reply. The constructor stores the namespace as a request parameter, the base class
 * sends the GET command, and handleResponse passes the reply to the inner SAX handler. getEntityID
 * then reads whatever that handler captured.
 */
package com.prironix.edp.clientsession.requests.implementations.entityidentifier;

import com.prironix.edp.clientsession.requests.AbstractEwsRequest;
import com.prironix.edp.clientsession.requests.HttpMethod;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;

import org.apache.http.HttpResponse;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

/**
 * Implements a request for the EWS (Entity web service).
 * 
 * This implementation can be construct a new identifier in the given namespace.
 * 
 */
public class CreateIdentifierRequest extends AbstractEwsRequest
{
    public static final String PARAM_NAMESPACE = "namespace";

    public static final String COMMAND_CREATE_NEW_IDENTIFIER = "im/createIdentifier";

    /**
     * Created once per request and read by getEntityID, so getEntityID returns null until a reply
     * has been parsed.
     */
    private final IdentifierHandler m_Handler = new IdentifierHandler ();

    /**
     * Creates new Instance with required parameters
     * 
     * @param aSessionInfo
     *            Session information
     * @param strNS
     *            Namespace to create a new identifier
     */
    public CreateIdentifierRequest (final AbstractSessionInfo aSessionInfo, final String strNS)
    {
        super (aSessionInfo);

        // The namespace is sent as given; the constructor does not check it for null or blank
        // values.
        setParam (PARAM_NAMESPACE, strNS);
    }

    /**
     * @return a new created identifier
     */
    public String getEntityID ()
    {
        return m_Handler.getEntityID ();
    }

    @Override
    protected String getCommand ()
    {
        return COMMAND_CREATE_NEW_IDENTIFIER;
    }

    @Override
    protected HttpMethod getMethod ()
    {
        return HttpMethod.GET;
    }

    @Override
    protected void handleResponse (final HttpResponse aResponse) throws Exception
    {
        // Status checking and parsing are left to the base class helper, which feeds the reply
        // body to m_Handler.
        handle200XmlContent (aResponse, m_Handler);
    }

    /**
     * Handler for the created identifier XML response.
     */
    private static class IdentifierHandler extends DefaultHandler2
    {
        private static final String ELEMENT_ENTITYID_LOCALNAME = "EntityID";

        /**
         * Stays null when the reply holds no EntityID element.
         */
        private String m_strEntityID = null;

        /**
         * Null until the first EntityID start tag; characters only collects text while it exists,
         * so text before that tag is ignored.
         */
        private StringBuilder m_sbIDContent;

        public IdentifierHandler ()
        {
            super ();
        }

        @Override
        public void startElement (final String strURI,
                                  final String strLocalName,
                                  final String strQName,
                                  final Attributes aAttributes) throws SAXException
        {
            // The local-name match is case-sensitive, so "entityid" would not start capture.
            if (strLocalName.equals (ELEMENT_ENTITYID_LOCALNAME))
            {
                m_sbIDContent = new StringBuilder ();
            }
        }

        @Override
        public void endElement (final String strURI, final String strLocalName, final String strQName) throws SAXException
        {
            // If several EntityID elements occur, each closing tag overwrites the value, so the
            // last one wins.
            if (strLocalName.equals (ELEMENT_ENTITYID_LOCALNAME) && m_sbIDContent != null)
            {
                m_strEntityID = m_sbIDContent.toString ();
            }
        }

        @Override
        public void characters (final char[] aCharArray, final int iStart, final int iLength) throws SAXException
        {
            if (m_sbIDContent != null)
            {
                m_sbIDContent.append (aCharArray, iStart, iLength);
            }
        }

        /**
         * @return the entity ID from the response, <code>null</code>
         *         otherwise.
         */
        public String getEntityID ()
        {
            return m_strEntityID;
        }
    }
}
