package com.prironix.edp.desktop.requests;

import com.prironix.edp.clientsession.session.EDPSessionInfo;
import com.prironix.edp.commons.edd.requests.DefaultRequestStatusHandler;
import com.prironix.edp.commons.edd.requests.IRequestStatusHandler;

import java.util.Map;

/**
 * Requests the import transformation with the given ID.
 * 
 */
public class GetImportTransformationRequest extends AbstractTemplateEdpsRequest {
    /**
     * The server command name this request is sent with.
     */
    private static final String COMMAND_NAME = "desktopGetImportTransformation";
    private static final String PARAM_TRANS_ID = "id";

    private IRequestStatusHandler m_statusHandler = null;

    /**
     * C'tor.
     * 
     * @param sessionInfo
     *            session info containing all needed parameters to correctly execute the request
     * @param strTransformationID the transformation ID to be requested
     */
    public GetImportTransformationRequest(EDPSessionInfo sessionInfo, String strTransformationID) {
        super(sessionInfo);
        // The ID is stored as the "id" parameter at construction, so every send of this instance
        // asks for the same transformation.
        setParam(PARAM_TRANS_ID, strTransformationID);
        // Created here, so getStatusHandler never returns null on a constructed instance.
        m_statusHandler = new DefaultRequestStatusHandler();
    }
    
    /**
     * @return the status handler used to decide if a request was successful or failed
     */
    public IRequestStatusHandler getStatusHandler() {
        return m_statusHandler;
    }

    /**
     * Nothing to clear, because this class keeps no per-send response state.
     */
    @Override
    protected void resetRequest() {
    }

    @Override
    public String getCommand() {
        return COMMAND_NAME;
    }

    /**
     * Cookies, the response code and completion are all ignored here.
     */
    @Override
    public void handleCookies(Map<String, String> cookies) {
    }

    @Override
    public void handleResult(int responseCode) {
    }

    @Override
    public void handleRequestComplete() {
    }

}
