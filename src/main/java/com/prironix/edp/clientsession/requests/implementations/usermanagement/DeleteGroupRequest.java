package com.prironix.edp.clientsession.requests.implementations.usermanagement;

import com.prironix.edp.clientsession.requests.AbstractXmlEdpsRequest;
import com.prironix.edp.clientsession.requests.RequestType;
import com.prironix.edp.clientsession.requests.implementations.common.SendRequestHandler;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;

import javax.servlet.http.HttpServletResponse;

import org.xml.sax.helpers.DefaultHandler;

/**
 *  Request for deleting a group. 
 * 	<p>
 * 
 */
public class DeleteGroupRequest extends AbstractXmlEdpsRequest
{
	private static final String COMMAND_DELETE_GROUP = "desktopDeleteGroup";
	
	/**
	 * The group is named by the "name" parameter here, not by "group" as in the add-member and
	 * add-privilege requests.
	 */
	private static final String PARAM_NAME = "name";
	
	
	private int m_iResponseCode;
	/**
	 * One handler is kept for the object's lifetime, so getMessage reads the instance the response
	 * was parsed into.
	 */
	private final SendRequestHandler m_Handler;
	
	/**
	 * Constructor
	 * @param sessionInfo session information (connection data) of server and active node to execute request in
	 * @param strName of Group to be deleted on server
	 */
	public DeleteGroupRequest (AbstractSessionInfo sessionInfo, String strName)
	{
		super(sessionInfo);
		
		setParam(PARAM_NAME, strName);
		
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
		return COMMAND_DELETE_GROUP;
	}

	@Override
	protected DefaultHandler getResponseHandler()
	{
		return m_Handler;
	}
	
	@Override
	protected void resetRequest()
	{
		// Back to 500 before a repeat run. The name parameter is kept.
		m_iResponseCode = HttpServletResponse.SC_INTERNAL_SERVER_ERROR;
	}
}
