/*
 * Posts caller-supplied XML bytes to the identifier update command as a request that is not a
 * session request, and parses a non-empty 200 reply with a SendRequestHandler whose message
 * getMessage exposes afterwards.
 */
package com.prironix.edp.clientsession.requests.implementations.entityidentifier;

import com.prironix.edp.clientsession.requests.AbstractEwsRequest;
import com.prironix.edp.clientsession.requests.HttpMethod;
import com.prironix.edp.clientsession.requests.implementations.common.SendRequestHandler;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.ContentType;

/**
 * Sends identifier update content as XML to the server.
 */
public class UpdateIdentifiersRequest extends AbstractEwsRequest {

    public static final String COMMAND_UPDATE_IDENTIFIERS_REQUEST = "im/updateIdentifiers";

    private final SendRequestHandler m_ResponseHandler = new SendRequestHandler();

    byte[] m_content;

    public UpdateIdentifiersRequest(AbstractSessionInfo sessionInfo,
            byte[] updateIdentifierContent) {
        super(sessionInfo);
        // The array is kept by reference and sent unchanged when composeContent runs.
        m_content = updateIdentifierContent;
    }

    @Override
    protected String getCommand() {
        return COMMAND_UPDATE_IDENTIFIERS_REQUEST;
    }

    @Override
    protected HttpMethod getMethod() {
        return HttpMethod.POST;
    }

    @Override
    public boolean isSessionRequest() {
        return false;
    }

    @Override
    protected HttpEntity composeContent() throws Exception {
        return new ByteArrayEntity(m_content, ContentType.APPLICATION_XML);
    }

    @Override
    protected void handleResponse(HttpResponse response) throws Exception {
        if (response.getStatusLine().getStatusCode() == 200) {
            HttpEntity entity = response.getEntity();
            // Only a length of 0 skips parsing; an unknown length, reported as -1, still passes. A
            // 200 with an empty body falls through to the status check below, so the handler never
            // sees a reply and getMessage returns whatever it held before.
            if (entity.getContentLength() != 0) {
                handleXmlResponse(entity.getContent(), m_ResponseHandler);
                return;

            }
        }
        throwExceptionWhenNot200(response);
    }

    /**
     * Meaningful only after handleResponse has parsed a reply.
     */
    public String getMessage() {
        return m_ResponseHandler.getMessage();
    }

}
