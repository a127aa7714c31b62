package com.prironix.edp.clientsession.requests.implementations.usermanagement;

import com.prironix.edp.clientsession.requests.RequestType;
import com.prironix.edp.clientsession.requests.implementations.common.SendRequestHandler;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;
import com.prironix.edp.commons.edd.session.Privilege;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;
import javax.xml.stream.XMLStreamException;
import javax.xml.transform.TransformerException;

import org.xml.sax.helpers.DefaultHandler;

/**
 *  Request for creating a new privilege on the server.
 * 	
 * 
 */
public class CreatePrivilegeRequest extends AbstractXmlPrivilegeEdpsRequest
{
	private static final String COMMAND_CREATE_PRIVILEGE = "desktopCreatePrivilege";
	
	private static final String PARAM_PRIVILEGE = "privilege";
	
	
	private int m_iResponseCode;
	/**
	 * One handler is kept for the object's lifetime, so getMessage reads the instance the response
	 * was parsed into.
	 */
	private final SendRequestHandler m_Handler;
	
	/**
	 * Constructor
	 * @param sessionInfo session information (connection data) of server and active node to execute request in
	 * @param priv Privilege to be created on server
	 * @throws IOException
	 * @throws TransformerException
	 * @throws XMLStreamException
	 */
	public CreatePrivilegeRequest (AbstractSessionInfo sessionInfo, Privilege priv) throws IOException, TransformerException, XMLStreamException
	{
		super(sessionInfo);
		
		// The privilege is serialized here, in the constructor. A serialization error is thrown
		// from the constructor, and no request object is created.
		setParam(PARAM_PRIVILEGE, getContent(priv));
		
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
		return COMMAND_CREATE_PRIVILEGE;
	}

	@Override
	protected DefaultHandler getResponseHandler()
	{
		return m_Handler;
	}
	
	@Override
	protected void resetRequest()
	{
		// Back to 500 before a repeat run. The serialized privilege parameter is kept.
		m_iResponseCode = HttpServletResponse.SC_INTERNAL_SERVER_ERROR;
	}
}
