package com.prironix.edp.clientsession.requests.implementations.login;

import com.prironix.edp.clientsession.requests.AbstractEdpsRequest;
import com.prironix.edp.clientsession.requests.RequestType;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;

/**
 * Http- / XmlRequest to logout of the EDP server.
 */
public class LogoutRequest extends AbstractEdpsRequest {
    /**
     * The command to send to the EDP server.
     */
    private static final String SYS_COMMAND_LOGOUT = "desktopLogout";

    /**
     * Creates the corresponding <code>Request</code> instance with the
     * specified command and parameters.
     *
     * @param sessionInfo The information about the current session.
     */
    public LogoutRequest(final AbstractSessionInfo sessionInfo) {
        super(sessionInfo);
    }

    /**
     * Nothing is stored per execution, so there is nothing to reset.
     */
    protected void resetRequest() {
    }

    public String getCommand() {
        // Sent as a simple POST. The request carries no parameters of its own, only the session
        // from the constructor.
        return SYS_COMMAND_LOGOUT;
    }

    public RequestType getRequestType() {
        return RequestType.SIMPLEPOST;
    }

    public boolean isSessionRequest() {
        // Returns true, so the request is tied to the session passed to the constructor.
        return true;
    }
}
