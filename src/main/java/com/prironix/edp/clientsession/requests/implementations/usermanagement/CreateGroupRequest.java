package com.prironix.edp.clientsession.requests.implementations.usermanagement;

import com.prironix.edp.clientsession.requests.RequestType;
import com.prironix.edp.clientsession.requests.implementations.common.SendRequestHandler;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;
import com.prironix.edp.commons.usermanagement.Group;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;
import javax.xml.stream.XMLStreamException;
import javax.xml.transform.TransformerException;

import org.xml.sax.helpers.DefaultHandler;

/**
 *  Request for creating a new group of users. 
 * 	<p>
 * 
 */
public class CreateGroupRequest extends AbstractXmlGroupEdpsRequest
{
	private static final String COMMAND_CREATE_GROUP = "desktopCreateGroup";
	
	private static final String PARAM_GROUP = "group";
	
	
	private int m_iResponseCode;
	/**
	 * One handler is kept for the object's lifetime, so getMessage reads the instance the response
	 * was parsed into.
	 */
	private final SendRequestHandler m_Handler;
	
	/**
	 * Constructor
	 * @param sessionInfo session information (connection data) of server and active node to execute request in
	 * @param group Group to be created on server
	 * @throws IOException
	 * @throws TransformerException
	 * @throws XMLStreamException
	 */
	public CreateGroupRequest (AbstractSessionInfo sessionInfo, Group group) throws IOException, TransformerException, XMLStreamException
	{
		super(sessionInfo);
		
		// The group is serialized here, in the constructor. A serialization error is thrown from
		// the constructor, and no request object is created.
		setParam(PARAM_GROUP, getContent(group));
		
		m_Handler = new SendRequestHandler();
		// Until handleResponseCode is called, getResponseCode reports 500.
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
	public  void handleResponseCode(int iResponseCode)
	{
		// This class overrides handleResponseCode and stores whatever code is passed in, with no
		// check.
		m_iResponseCode = iResponseCode;
	}
	
	@Override
	public String getCommand()
	{
		return COMMAND_CREATE_GROUP;
	}

	@Override
	protected DefaultHandler getResponseHandler()
	{
		return m_Handler;
	}
	
	@Override
	protected void resetRequest()
	{
		// Back to 500 before a repeat run. The serialized group parameter is kept.
		m_iResponseCode = HttpServletResponse.SC_INTERNAL_SERVER_ERROR;
	}
}
