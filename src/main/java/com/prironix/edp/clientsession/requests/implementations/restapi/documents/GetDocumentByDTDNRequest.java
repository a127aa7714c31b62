/*
 * Fetches one document by type and number with a GET and keeps its content. After the status
 * check, the whole response body is copied into memory and exposed through getDocument as an
 * in-memory stream.
 */
package com.prironix.edp.clientsession.requests.implementations.restapi.documents;

import com.prironix.edp.clientsession.requests.AbstractEwsRequest;
import com.prironix.edp.clientsession.requests.HttpMethod;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.apache.http.HttpResponse;

/**
 * EdpRequest to fetch an existing document by DTDN
 *
 */
public class GetDocumentByDTDNRequest extends AbstractEwsRequest
{

    public final static String COMMAND_GET_DOCUMENT_BY_DTDN = "/restapi/v4/documents/%s/%s";

    public final static String PARAM_DOCTYPE = "doctype";
    public final static String PARAM_DOCNUMBER = "docnumber";

    private final String m_strDocType;

    private final String m_strDocNumber;

    /**
     * This is null until handleResponse has run past the status check; after that it holds the
     * full document bytes.
     */
    private InputStream m_docContent;

    /**
     * @param sessionInfo  ISessionInfo to use
     * @param strDocType   the document type (name)
     * @param strDocNumber the document number
     */
    public GetDocumentByDTDNRequest(final AbstractSessionInfo sessionInfo, String strDocType, String strDocNumber)
    {
        super(sessionInfo);
        m_strDocType = strDocType;
        m_strDocNumber = strDocNumber;
    }

    /*
     * @see
     * com.prironix.edp.clientsession.requests.AbstractEwsRequest#handleResponse(org.apache.http.HttpResponse)
     */
    @Override
    protected void handleResponse(HttpResponse response) throws Exception
    {
        this.throwExceptionWhenNot200(response);
        // readAllBytes drains the entity stream, so the stored stream does not depend on the
        // response stream staying open. A large document is held in memory in full.
        m_docContent = new ByteArrayInputStream(response.getEntity().getContent().readAllBytes());
    }

    @Override
    protected HttpMethod getMethod()
    {
        return HttpMethod.GET;
    }

    @Override
    protected String getCommand()
    {
        return String.format(COMMAND_GET_DOCUMENT_BY_DTDN, m_strDocType, m_strDocNumber);
    }

    public InputStream getDocument()
    {
        // Every call returns the same stream object, so once one caller has read it to the end, a
        // later caller gets no bytes.
        return m_docContent;
    }

}
