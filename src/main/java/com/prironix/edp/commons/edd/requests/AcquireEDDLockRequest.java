package com.prironix.edp.commons.edd.requests;

import com.prironix.edp.clientsession.requests.AbstractEwsRequest;
import com.prironix.edp.clientsession.requests.HttpMethod;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;

import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

/** This class implements a request for acquiring a global lock on the current edd schemas.
 * This way, only one client at any moment can be working on the edd schema. This is to
 * circumvent concurrency problems.<br/>
 * Usage:<br/>
 * 1.) Call the request<br/>
 * 2.) Iterate over tx and procedure definitions to modify them.<br/>
 * 3.) Release the lock using {@link ReleaseEDDLockRequest}. */
public class AcquireEDDLockRequest extends AbstractEwsRequest {
    
    public static String COMMAND_ACQUIRE_EDD_LOCK   = "edd/acquireEDDLock";
    
    private static final String PARAM_USERNAME       = "username";
    
    private final EDDLockInfoResponseHandler m_Handler;

    /**
     * Constructor for acquiring a global lock on the current edd schemas
     *
     * @param sessionInfo The necessary session info
     * @param strUsername The username; this is for audit trail
     */
    public AcquireEDDLockRequest(AbstractSessionInfo sessionInfo, String strUsername) {
        super(sessionInfo);
        
        // Each request has its own handler, so the getters below return values from this request's
        // response only.
        m_Handler = new EDDLockInfoResponseHandler();
        
        setParam(PARAM_USERNAME, strUsername);
    }

    @Override
    protected String getCommand() {
        return COMMAND_ACQUIRE_EDD_LOCK;
    }

    @Override
    protected HttpMethod getMethod() {
        return HttpMethod.GET;
    }

    @Override
    protected void handleResponse(HttpResponse response) throws Exception {
        // Only a 200 response with a body is parsed into the lock info. Any other status, or a 200
        // with an empty body, is passed to throwExceptionWhenNot200 instead.
        final int iStatus = response.getStatusLine().getStatusCode();
        if(iStatus == 200) {
            final HttpEntity entity = response.getEntity();
            // A length of -1 means the length is unknown, as with chunked transfer, and such a
            // body is still parsed. Only an explicit zero length is skipped.
            if(entity.getContentLength() != 0) {
                final InputStream xmlStream = entity.getContent();
                handleXmlResponse(xmlStream, m_Handler);
                return;
            }
        }
        throwExceptionWhenNot200(response);
    }

    /** Call after completion of the request to obtain the username of the owner. */
    public String getLockOwner() {
        // Returns null until a response has been parsed, or when the response had no LOCK_OWNER
        // element.
        return m_Handler.getLockOwner();
    }
    
    /** Call after completion of the request to obtain the DB key associated with the lock. */
    public String getDBKey() {
        // Returns null until a response has been parsed, or when the response had no DB_KEY
        // element.
        return m_Handler.getDBKey();
    }

}
