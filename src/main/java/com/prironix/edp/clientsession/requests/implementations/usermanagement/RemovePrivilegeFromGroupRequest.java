package com.prironix.edp.clientsession.requests.implementations.usermanagement;

import com.prironix.edp.clientsession.requests.AbstractXmlEdpsRequest;
import com.prironix.edp.clientsession.requests.RequestType;
import com.prironix.edp.clientsession.requests.implementations.common.SendRequestHandler;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;

import org.xml.sax.helpers.DefaultHandler;

/**
 * This requests uses the EDP-Server command 'desktopRemovePrivFromGroup' and removes a privilege from a group.
 */
public class RemovePrivilegeFromGroupRequest extends AbstractXmlEdpsRequest {

    /**
     * Returned by getCommand as the command name for every execution.
     */
    private static final String COMMAND_REMOVE_PRIVILEGE_FROM_GROUP = "desktopRemovePrivFromGroup";   
    
    private static final String PARAM_GROUP = "group";
    private static final String PARAM_PRIVILEGE = "privilege";
    
    /**
     * Starts at 500 and resetRequest sets it back to 500, so the status reads as a server error
     * until a real one is reported.
     */
    private int m_iResponseCode = 500;
    private final SendRequestHandler m_Handler = new SendRequestHandler();

    /**
     * Removes a privilege from a group.
     * 
     * @param sessionInfo A session information.
     * @param strGroupName A group name.
     * @param strPrivName A privilege name.
     */
    public RemovePrivilegeFromGroupRequest(AbstractSessionInfo sessionInfo, String strGroupName, String strPrivName) {
        super(sessionInfo);
        // Group and privilege names are sent exactly as passed in.
        setParam(PARAM_GROUP, strGroupName);
        setParam(PARAM_PRIVILEGE, strPrivName);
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
        return COMMAND_REMOVE_PRIVILEGE_FROM_GROUP;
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
