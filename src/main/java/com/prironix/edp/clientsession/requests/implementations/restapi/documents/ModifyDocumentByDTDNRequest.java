/*
 * Replaces the content of an existing document, identified by type and number, with a PUT carrying
 * the new XML to that document's path. The lock token passed to the constructor is set as the
 * locktoken parameter, for example the token that CreateDocumentLockRequest parses. composeContent
 * drains the given stream into an application/xml entity and closes it. handleResponse checks the
 * reply against status 202 and hands its XML to a SAX handler, whose Document attributes getDTDN
 * turns into a DTDN or null.
 */
package com.prironix.edp.clientsession.requests.implementations.restapi.documents;

import com.prironix.edp.clientsession.requests.AbstractEwsRequest;
import com.prironix.edp.clientsession.requests.HttpMethod;
import com.prironix.edp.commons.edd.document.model.DTDN;
import com.prironix.edp.commons.edd.document.model.IDTDN;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;
import com.prironix.edp.commons.externalrestapi.IDTDNComparser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

/**
 * EdpRequest to modify an existing document by DTDN
 *
 */
public class ModifyDocumentByDTDNRequest extends AbstractEwsRequest
{

    final static private Logger LOGGER = LogManager.getLogger(ModifyDocumentByDTDNRequest.class);

    public final static String COMMAND_MODIFY_DOCUMENT_BY_DTDN = "/restapi/v4/documents/%s/%s";

    public final static String PARAM_DOCTYPE = "doctype";
    public final static String PARAM_DOCNUMBER = "docnumber";
    public final static String PARAM_LOCKTOKEN = "locktoken";

    /**
     * This request owns the stream: composeContent reads it fully and closes it, so the body can
     * be composed from it only once.
     */
    private final InputStream m_docIs;

    private final ModifyDocumentHandler m_handler;

    private final String m_strDocType;

    private final String m_strDocNumber;

    /**
     * @param sessionInfo ISessionInfo to use
     * @param docInputStream the document as {@link InputStream}
     */
    public ModifyDocumentByDTDNRequest(final AbstractSessionInfo sessionInfo, final InputStream docInputStream,
            String strDocType, String strDocNumber, String strLockToken)
    {
        super(sessionInfo);
        m_docIs = docInputStream;
        m_handler = new ModifyDocumentHandler();
        m_strDocType = strDocType;
        m_strDocNumber = strDocNumber;
        // The token is passed to setParam as given, with no null or blank check in this class.
        setParam(PARAM_LOCKTOKEN, strLockToken);
    }

    /*
     * @see
     * com.prironix.edp.clientsession.requests.AbstractEwsRequest#composeContent(
     * )
     */
    @Override
    protected HttpEntity composeContent() throws Exception
    {

        byte[] aByteContent;

        try
        {

            try (final ByteArrayOutputStream baos = new ByteArrayOutputStream())
            {
                // Buffering the whole document gives an entity whose length is the array length,
                // so the stream is never read twice.
                m_docIs.transferTo(baos);
                baos.flush();
                aByteContent = baos.toByteArray();
            }
        }
        catch (final IOException e)
        {
            // A read failure is logged and rethrown, so no request with an incomplete body is
            // sent.
            LOGGER.error(e);
            throw e;
        }
        finally
        {
            // The stream is closed in finally, whether reading succeeded or threw, so the caller
            // does not close it.
            m_docIs.close();
        }

        final ByteArrayEntity aEntity = new ByteArrayEntity(aByteContent);
        aEntity.setContentType("application/xml");

        return aEntity;
    }

    /*
     * @see
     * com.prironix.edp.clientsession.requests.AbstractEwsRequest#handleResponse(org.apache.http.HttpResponse)
     */
    @Override
    protected void handleResponse(HttpResponse response) throws Exception
    {
        // The handler is filled only here, so getDTDN returns null until a 202 reply has been
        // parsed.
        this.handleSpecificStatusXmlContent(response, HttpStatus.SC_ACCEPTED, m_handler);
    }

    /**
     * @return the DTDN of the modified document, or null in case of
     *         failure
     */
    public IDTDN getDTDN()
    {
        return m_handler.getDTDN();
    }

    /**
     * Hide DefaultHandler2 Interface implementations.
     *
     */
    private static final class ModifyDocumentHandler extends DefaultHandler2 implements IDTDNComparser
    {

        private String m_strDocType = null;

        private String m_strDocNumber = null;

        /*
         * @see
         * org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String,
         * java.lang.String, java.lang.String, org.xml.sax.Attributes)
         */
        @Override
        public void startElement(String strUri, String strLocalName, String strQName, Attributes attributes)
                throws SAXException
        {
            if (strLocalName.equals("Document") == true)
            {
                // An absent attribute gives null. If there are several Document elements, the
                // values from the last one remain.
                m_strDocType = attributes.getValue("docType");
                m_strDocNumber = attributes.getValue("docNumber");
            }
        }

        /**
         * @return the DTDN of the modified document, or null in case of
         *         failure
         */
        public IDTDN getDTDN()
        {
            IDTDN retVal = null;

            // Both values must be non-blank: "INV" and "42" give a DTDN, while "INV" with "" gives
            // null.
            if (m_strDocType != null && m_strDocType.isBlank() == false && m_strDocNumber != null
                    && m_strDocNumber.isBlank() == false)
            {
                retVal = new DTDN(m_strDocType, m_strDocNumber);
            }

            return retVal;
        }
    }

    @Override
    protected HttpMethod getMethod()
    {
        return HttpMethod.PUT;
    }

    @Override
    protected String getCommand()
    {
        // This is the same path that CreateDocumentByDTDNRequest uses with PUT. In this class the
        // locktoken parameter and the body content tell the two apart.
        return String.format(COMMAND_MODIFY_DOCUMENT_BY_DTDN, m_strDocType, m_strDocNumber);
    }

}
