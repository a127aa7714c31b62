/*
 * Creates a document whose type and number are not given by the caller, posting the document XML
 * to the documents collection path. An optional number-range name becomes the numberrange
 * parameter at construction. composeContent drains the given stream into an application/xml entity
 * and closes it. handleResponse checks the reply against status 202 and feeds its XML to a private
 * SAX handler that reads the docType and docNumber attributes of a Document element. getDTDN
 * returns the identity built from those attributes, or null.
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
 * EdpRequest to create a new document
 *
 */
public class CreateDocumentRequest extends AbstractEwsRequest
{

    final static private Logger LOGGER = LogManager.getLogger(CreateDocumentRequest.class);

    public final static String COMMAND_CREATE_DOCUMENT = "/restapi/v4/documents";

    public final static String PARAM_NUMBERRANGE = "numberrange";

    /**
     * This request owns the stream: composeContent reads it to the end and closes it, so the body
     * can be built from it only once.
     */
    private final InputStream m_docIs;

    private final CreateDocumentHandler m_handler;

    /**
     * @param sessionInfo       ISessionInfo to use
     * @param docInputStream    the document as {@link InputStream}
     * @param strNumberRangeName optional name of the number-range to use
     */
    public CreateDocumentRequest(final AbstractSessionInfo sessionInfo, final InputStream docInputStream,
            String strNumberRangeName)
    {
        super(sessionInfo);
        m_docIs = docInputStream;
        m_handler = new CreateDocumentHandler();

        // A null, empty or whitespace-only name sets no parameter at all, so a name of "  "
        // behaves exactly like passing null.
        if (strNumberRangeName != null && strNumberRangeName.isBlank() == false)
        {
            setParam(PARAM_NUMBERRANGE, strNumberRangeName); 
        }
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
                // The whole document is buffered in memory before the entity is built, so the
                // entity's length is the array length.
                m_docIs.transferTo(baos);
                baos.flush();
                aByteContent = baos.toByteArray();
            }
        }
        catch (final IOException e)
        {
            // A read failure is logged and passed on to the caller. No request body is composed.
            LOGGER.error(e);
            throw e;
        }
        finally
        {
            // The stream is closed in finally on every path, including a failed read, so the
            // caller does not close it.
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
        // Only this call fills the handler, so until handleResponse has parsed a reply, getDTDN
        // returns null.
        this.handleSpecificStatusXmlContent(response, HttpStatus.SC_ACCEPTED, m_handler);
    }

    /**
     * @return the possibly created new DTDN of the new document, or null in case of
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
    private static final class CreateDocumentHandler extends DefaultHandler2 implements IDTDNComparser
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
                // An absent attribute gives null here. If there are several Document elements, the
                // last one wins.
                m_strDocType = attributes.getValue("docType");
                m_strDocNumber = attributes.getValue("docNumber");
            }
        }

        /**
         * @return the possibly created new DTDN of the new document, or null in case of
         *         failure
         */
        public IDTDN getDTDN()
        {
            IDTDN retVal = null;

            // For example, docType "INV" with docNumber "42" yields a DTDN, while an absent or
            // blank value in either one yields null.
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
        return HttpMethod.POST;
    }

    @Override
    protected String getCommand()
    {
        // The path holds no type or number, so the new document's identity comes back only through
        // the reply that the handler parses.
        return COMMAND_CREATE_DOCUMENT;
    }

}
