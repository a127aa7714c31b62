package com.prironix.edp.commons.edd.requests;

import com.prironix.edp.clientsession.requests.AbstractEwsRequest;
import com.prironix.edp.clientsession.requests.HttpMethod;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;

import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

/** This class enables you to release a global lock on the current edd schemas.
 * This way, only one client at any moment can be working on the edd schema. This is to
 * circumvent concurrency problems.<br/>
 * Usage:<br/>
 * Only use this request directly after you successfully acquired the lock using
 * {@link AcquireEDDLockRequest}. Release the lock only after you made changes to the edd. */
public class ReleaseEDDLockRequest extends AbstractEwsRequest {
    
    public static String COMMAND_RELEASE_EDD_LOCK   = "edd/releaseEDDLock";
    
    private static final String PARAM_USERNAME       = "username";
    
    private final EDDLockInfoResponseHandler m_Handler;

    /**
     * Constructor for releasing a global lock on the current edd schemas
     *
     * @param sessionInfo The necessary session info
     * @param strUsername The username; this is for audit trail
     */
    public ReleaseEDDLockRequest(AbstractSessionInfo sessionInfo, String strUsername) {
        super(sessionInfo);
        
        m_Handler = new EDDLockInfoResponseHandler();
        
        setParam(PARAM_USERNAME, strUsername);
    }

    @Override
    protected String getCommand() {
        return COMMAND_RELEASE_EDD_LOCK;
    }

    @Override
    protected HttpMethod getMethod() {
        return HttpMethod.GET;
    }

    @Override
    protected void handleResponse(HttpResponse response) throws Exception {
        final int iStatus = response.getStatusLine().getStatusCode();
        if(iStatus == 200) {
            final HttpEntity entity = response.getEntity();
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
        return m_Handler.getLockOwner();
    }
    
    /** Call after completion of the request to obtain the DB key associated with the lock. */
    public String getDBKey() {
        return m_Handler.getDBKey();
    }

}
