package com.prironix.edp.clientsession.requests.implementations.usermanagement;

import com.prironix.edp.clientsession.requests.AbstractXmlEdpsRequest;
import com.prironix.edp.clientsession.requests.RequestType;
import com.prironix.edp.clientsession.requests.implementations.common.SendRequestHandler;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;

import org.xml.sax.helpers.DefaultHandler;

 /**
  * This request uses the EDP-Orbit command 'desktopRemoveUserFromGroup' and removes a user from a group. 
  */
 public class RemoveMemberFromGroupRequest extends AbstractXmlEdpsRequest {

    /**
     * Returned by getCommand; the value is the remove-user-from-group command.
     */
    private static final String COMMAND_REMOVE_USER_TO_GROUP = "desktopRemoveUserFromGroup";
    
    private static final String PARAM_GROUP = "group";
    private static final String PARAM_USER = "user";

    /**
     * Starts at 500 and resetRequest sets it back to 500, so the status reads as a server error
     * until a real one is reported.
     */
    private int m_iResponseCode = 500;
    private final SendRequestHandler m_Handler = new SendRequestHandler();

    /**
     * Default Constructor, use this to remove a user from a group.
     * @param sessionInfo session information.
     * @param strGroupName a group name
     * @param strMemberName a EDP user
     */
    public RemoveMemberFromGroupRequest(AbstractSessionInfo sessionInfo, String strGroupName, String strMemberName) {
        super(sessionInfo);
        // Group and user names are sent exactly as passed in.
        setParam(PARAM_GROUP, strGroupName);
        setParam(PARAM_USER, strMemberName);
    }

    /**
     * Returns the HTTP response status code for this request.
     * 
     * @return A HTTP status code.
     */
    public int getResponseCode() {
        return m_iResponseCode;
    }
    
    /**
     * If an error occurs, this message can be retrieved. 
     * 
     * @return An error message, if any.
     */
    public String getMessage() {
        // Comes from the same handler instance for every execution of this request.
        return m_Handler.getMessage();
    }

    @Override
    public RequestType getRequestType() {
        // Sent as SIMPLEPOST, unlike the list requests, which keep the inherited type.
        return RequestType.SIMPLEPOST;
    }
    
    @Override
    public void customHandleResponseCode(int iResponseCode) {
        m_iResponseCode = iResponseCode;
    }

    @Override
    public String getCommand() {
        return COMMAND_REMOVE_USER_TO_GROUP;
    }

    @Override
    protected DefaultHandler getResponseHandler() {
        return m_Handler;
    }

    @Override
    protected void resetRequest() {
        m_iResponseCode = 500;
    }
}
