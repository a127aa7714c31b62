/*
 * Fetches one document by type and number through the desktopGetDoc command, optionally taking a
 * lock and asking for a given version. The caller's stream handler turns the response body into an
 * IEDPDocument that getDocument returns, and handleResult stores the HTTP status for
 * getResponseCode. Stream failures are logged and added as request info instead of being thrown.
 */
package com.prironix.edp.desktop.requests;

import com.prironix.edp.clientsession.requests.AbstractEDPRequest;
import com.prironix.edp.clientsession.requests.EDPRequestInfo;
import com.prironix.edp.commons.edd.document.model.IEDPDocument;
import com.prironix.edp.commons.edd.requests.IDocStreamHandler;
import com.prironix.edp.commons.edd.requests.IHTTPResponseHandler;
import com.prironix.edp.commons.edd.requests.IRequestStatusHandler;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;

import java.io.InputStream;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Request implementation: desktopGetDoc
 * 
 * 
 */
public class GetDocumentRequest extends AbstractEDPRequest implements IRequestStatusHandler, IHTTPResponseHandler {

    public static final String SYS_COMMAND_GETDOC = "desktopGetDoc";
    public static final String PARAM_DOCTYPE = "doctype";
    public static final String PARAM_DOCNUMBER = "docnum";
    public static final String PARAM_ACQUIRELOCK = "acquirelock";
    public static final String PARAM_VERSION = "version";

    /**
     * Holds 500 until handleResult reports a status, so a request that never got a response reads
     * as a server error.
     */
    private int m_iResponseCode = 500;
    private final IDocStreamHandler m_DocStreamHandler;

    /**
     * Null until handleInput succeeds; a failed stream leaves the earlier value in place.
     */
    private IEDPDocument m_RequestedDoc = null;

    public GetDocumentRequest(AbstractSessionInfo session, String docType, String docNumber,
            IDocStreamHandler docStreamHandler) {
        // The shorter constructors pass acquireLock false and version 0, and version 0 leaves the
        // version parameter out.
        this(session, docType, docNumber, docStreamHandler, false, 0);
    }

    public GetDocumentRequest(AbstractSessionInfo session, String docType, String docNumber,
            IDocStreamHandler docStreamHandler, boolean acquireLock) {
        this(session, docType, docNumber, docStreamHandler, acquireLock, 0);
    }

    public GetDocumentRequest(AbstractSessionInfo session, String docType, String docNumber,
            IDocStreamHandler docStreamHandler, boolean acquireLock, long version) {
        super(session);

        m_DocStreamHandler = docStreamHandler;

        setParam(PARAM_DOCTYPE, docType);
        setParam(PARAM_DOCNUMBER, docNumber);
        setParam(PARAM_ACQUIRELOCK, String.valueOf(acquireLock));
        // Only positive versions are sent: version 7 adds version=7, while 0 or a negative value
        // sends no version parameter at all.
        if (version > 0)
            setParam(PARAM_VERSION, String.valueOf(version));
    }

    public int getResponseCode() {
        return m_iResponseCode;
    }

    public IEDPDocument getDocument() {
        return m_RequestedDoc;
    }

    @Override
    public void handleResult(int responseCode) {
        m_iResponseCode = responseCode;
    }

    @Override
    public void handleCookies(Map<String, String> cookies) {
    }

    @Override
    public void handleInput(InputStream is) {
        try {
            m_RequestedDoc = m_DocStreamHandler.handleDocStream(is, getSessionInfo());
        } catch (Exception e) {
            // Every exception from the handler, checked or not, is caught here. It is logged, then
            // recorded with its localized message as request info, so callers see the failure in
            // the request's info list.
            Logger.getLogger(GetDocumentRequest.class).error(e);
            addRequestInfo(new EDPRequestInfo("requesting document", e.getLocalizedMessage(), e));
        }
    }

    @Override
    public void handleRequestComplete() {        
    }

    @Override
    public void RequestCompleted() {
    }

    @Override
    public void RequestHandled() {
    }

    @Override
    public void RequestPreparing() {
    }

    @Override
    public void RequestRunning() {
    }

    @Override
    public void RequestCanceled() {
    }

    @Override
    protected String getCommand() {
        return SYS_COMMAND_GETDOC;
    }

    @Override
    protected void resetRequest() {
        // Only the status goes back to 500; a document fetched in an earlier run stays readable
        // through getDocument.
        m_iResponseCode = 500;
    }
}
