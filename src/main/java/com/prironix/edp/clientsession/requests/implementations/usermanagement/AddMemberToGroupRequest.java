package com.prironix.edp.clientsession.requests.implementations.usermanagement;

import com.prironix.edp.clientsession.requests.AbstractXmlEdpsRequest;
import com.prironix.edp.clientsession.requests.RequestType;
import com.prironix.edp.clientsession.requests.implementations.common.SendRequestHandler;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;

import javax.servlet.http.HttpServletResponse;

import org.xml.sax.helpers.DefaultHandler;

/**
 *  Request for adding a user to a group. 
 * 
 */
public class AddMemberToGroupRequest extends AbstractXmlEdpsRequest
{
	private static final String COMMAND_ADD_USER_TO_GROUP = "desktopAddUserToGroup";
	
	/**
	 * Parameter names sent with desktopAddUserToGroup. Renaming them changes the request the
	 * server receives.
	 */
	private static final String PARAM_GROUP = "group";
	private static final String PARAM_USER = "user";
	
	
	private int m_iResponseCode;
	/**
	 * One handler is kept for the object's lifetime, so getMessage reads the instance the response
	 * was parsed into. resetRequest does not replace it.
	 */
	private final SendRequestHandler m_Handler;
	
	/**
	 * Constructor
	 * @param sessionInfo session information (connection data) of server and active node to execute request in
	 * @param strGroupName - name of group the user will be added to
	 * @param strMemberName - name of user which will be added to group
	 */
	public AddMemberToGroupRequest (AbstractSessionInfo sessionInfo, String strGroupName, String strMemberName)
	{
		super(sessionInfo);
		
		setParam(PARAM_GROUP, strGroupName);
		setParam(PARAM_USER, strMemberName);
		
		m_Handler = new SendRequestHandler();
		// Until customHandleResponseCode is called, getResponseCode reports 500.
		m_iResponseCode = HttpServletResponse.SC_INTERNAL_SERVER_ERROR;
	}
	
	/**
	 * Gets Response code
	 * @return http response code
	 */
	public int getResponseCode() 
	{
		return m_iResponseCode;
	} 
	
	
	/**
	 *  Responses message from server
	 *  @return Error message
	 */
	public String getMessage()
	{
		return m_Handler.getMessage();
	}
	
	@Override
	public RequestType getRequestType()
	{
		return RequestType.SIMPLEPOST;
	}
	
	@Override
	public  void customHandleResponseCode(int iResponseCode)
	{
		// Stores whatever code is passed in, success or failure, with no check.
		m_iResponseCode = iResponseCode;
	}
	
	@Override
	public String getCommand()
	{
		return COMMAND_ADD_USER_TO_GROUP;
	}

	@Override
	protected DefaultHandler getResponseHandler()
	{
		return m_Handler;
	}
	
	@Override
	protected void resetRequest()
	{
		// Back to 500 before a repeat run, so an earlier run's code is not reported.
		m_iResponseCode = HttpServletResponse.SC_INTERNAL_SERVER_ERROR;
	}
}
