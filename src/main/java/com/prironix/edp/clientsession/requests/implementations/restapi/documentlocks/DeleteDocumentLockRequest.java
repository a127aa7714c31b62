/*
 * Asks the server to remove a document's lock with a DELETE to the same path that
 * CreateDocumentLockRequest posts to, built from the document type and number. The response is
 * checked against status 200 (SC_OK), and its body is not read.
 */
package com.prironix.edp.clientsession.requests.implementations.restapi.documentlocks;

import com.prironix.edp.clientsession.requests.AbstractEwsRequest;
import com.prironix.edp.clientsession.requests.HttpMethod;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;

/**
 * EdpRequest to remove the lock of a document
 * 
 */
public class DeleteDocumentLockRequest extends AbstractEwsRequest
{

    public static final String COMMAND_DELETE_DOCUMENT_LOCK = "/restapi/v4/documents/%s/%s/lock";

    private final String m_strDocType;

    private final String m_strDocNumber;

    /**
     * @param sessionInfo {@link AbstractSessionInfo}
     */
    public DeleteDocumentLockRequest(AbstractSessionInfo sessionInfo, String strDocType, String strDocNumber)
    {
        super(sessionInfo);
        m_strDocType = strDocType;
        m_strDocNumber = strDocNumber;
    }

    @Override
    protected void handleResponse(HttpResponse response) throws Exception
    {
        this.throwExceptionWhenNotStatus(response, HttpStatus.SC_OK);
    }

    @Override
    protected HttpMethod getMethod()
    {
        return HttpMethod.DELETE;
    }

    @Override
    protected String getCommand()
    {
        // For type "INV" and number "42" this yields "/restapi/v4/documents/INV/42/lock".
        // String.format inserts both values exactly as given.
        return String.format(COMMAND_DELETE_DOCUMENT_LOCK, m_strDocType, m_strDocNumber);
    }

}
