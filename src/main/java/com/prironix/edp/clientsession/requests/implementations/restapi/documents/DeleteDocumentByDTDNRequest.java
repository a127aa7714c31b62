package com.prironix.edp.clientsession.requests.implementations.restapi.documents;

import com.prironix.edp.clientsession.requests.AbstractEwsRequest;
import com.prironix.edp.clientsession.requests.HttpMethod;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;

/**
 * EdpRequest to delete an existing document by DTDN
 *
 */
public class DeleteDocumentByDTDNRequest extends AbstractEwsRequest
{

    /**
     * Type and number fill the placeholders verbatim, so "Invoice" and "42" give
     * "/restapi/v4/documents/Invoice/42".
     */
    public final static String COMMAND_DELETE_DOCUMENT_BY_DTDN = "/restapi/v4/documents/%s/%s";

    public final static String PARAM_DOCTYPE = "doctype";
    public final static String PARAM_DOCNUMBER = "docnumber";
    public final static String PARAM_LOCKTOKEN = "locktoken";

    private final String m_strDocType;

    private final String m_strDocNumber;

    /**
     * @param sessionInfo  {@link AbstractSessionInfo} to use
     * @param strDocType   the document type (name)
     * @param strDocNumber the document number
     * @param strLockToken the lock token associated with the document-lock
     *                     issued before!
     */
    public DeleteDocumentByDTDNRequest(final AbstractSessionInfo sessionInfo, String strDocType, String strDocNumber,
            String strLockToken)
    {
        super(sessionInfo);
        m_strDocType = strDocType;
        m_strDocNumber = strDocNumber;
        // The token returned by CreateDocumentLockRequest is sent as the "locktoken" parameter.
        setParam(PARAM_LOCKTOKEN, strLockToken);
    }

    /*
     * @see
     * com.prironix.edp.clientsession.requests.AbstractEwsRequest#handleResponse(org.apache.http.HttpResponse)
     */
    @Override
    protected void handleResponse(HttpResponse response) throws Exception
    {
        // Deletion expects 202 Accepted, not 200. Any other status throws, and no body is read.
        this.throwExceptionWhenNotStatus(response, HttpStatus.SC_ACCEPTED);
    }

    @Override
    protected HttpMethod getMethod()
    {
        return HttpMethod.DELETE;
    }

    @Override
    protected String getCommand()
    {
        return String.format(COMMAND_DELETE_DOCUMENT_BY_DTDN, m_strDocType, m_strDocNumber);
    }

}
