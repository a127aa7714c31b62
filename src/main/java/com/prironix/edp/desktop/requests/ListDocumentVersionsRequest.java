package com.prironix.edp.desktop.requests;

import com.prironix.edp.clientsession.requests.AbstractXmlEdpsRequest;
import com.prironix.edp.commons.edd.document.model.DTDN;
import com.prironix.edp.commons.edd.document.model.IDocumentVersionInfo;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;

import java.net.HttpURLConnection;
import java.util.List;

import org.xml.sax.helpers.DefaultHandler;

/**
 * This request retrieves all versions of a document
 * 
 */
public class ListDocumentVersionsRequest extends AbstractXmlEdpsRequest {
    // constants for command:
    private static final String COMMAND_LIST_DOCUMENT_VERSIONS = "desktopListDocVersions";
    // constants for parameters:
    private static final String PARAM_DOCTYPE = "doctype";
    private static final String PARAM_DOCNUM = "docnum";
    // response part
    private int m_iResponseCode = HttpURLConnection.HTTP_INTERNAL_ERROR;
    private final DocumentVersionsHandler m_Handler;

    /**
     * Default c'tor.
     * 
     * @param sessionInfo
     *            session info containing all needed parameters to correctly execute the request
     * @param dtdn
     *            DTDN identifying the document to list all versions
     */
    public ListDocumentVersionsRequest(AbstractSessionInfo sessionInfo, DTDN dtdn) {
        // The document type and number are fixed at construction, so one instance lists the
        // versions of one document only.
        super(sessionInfo);
        m_Handler = new DocumentVersionsHandler();

        // dtdn must not be null.
        setParam(PARAM_DOCTYPE, dtdn.getDocType());
        setParam(PARAM_DOCNUM, dtdn.getDocNumber());
    }

    @Override
    protected void resetRequest() {
        // Set back to 500 before each send, so a code from an earlier send is not reported again.
        m_iResponseCode = HttpURLConnection.HTTP_INTERNAL_ERROR;
    }

    @Override
    protected void customHandleResponseCode(int iResponseCode) {
        m_iResponseCode = iResponseCode;
    }

    @Override
    public int getResponseCode() {
        return m_iResponseCode;
    }

    @Override
    public String getCommand() {
        return COMMAND_LIST_DOCUMENT_VERSIONS;
    }

    /**
     * This list is filled by the handler returned from getResponseHandler while the response is
     * parsed.
     */
    public List<IDocumentVersionInfo> getDocumentVersionInfos() {
        return m_Handler.getDocumentVersionInfos();
    }

    protected DefaultHandler getResponseHandler() {
        return m_Handler;
    }
}
