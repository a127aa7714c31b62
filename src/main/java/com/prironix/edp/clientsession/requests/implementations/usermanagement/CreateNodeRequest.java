package com.prironix.edp.clientsession.requests.implementations.usermanagement;

import com.prironix.edp.clientsession.requests.AbstractXmlEdpsRequest;
import com.prironix.edp.clientsession.requests.RequestType;
import com.prironix.edp.clientsession.requests.implementations.common.SendRequestHandler;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;
import com.prironix.edp.commons.usermanagement.AccessControlAllocator;

import javax.servlet.http.HttpServletResponse;

import org.xml.sax.helpers.DefaultHandler;

public class CreateNodeRequest extends AbstractXmlEdpsRequest
{
	private static final String COMMAND_CREATE_NODE = "desktopCreateDDNode";
	
	private static final String PARAM_NAME = "name";
	private static final String PARAM_INFO = "info";
	private static final String PARAM_NODE_TYPE  = "nodeType";
	private static final String PARAM_PARENT_NODE_PATH  = "parentNodePath";
	
	/**
	 * The info parameter is always sent, and always empty.
	 */
	private static final String DEFAULT_INFO_VALUE = "";
	
	private int m_iResponseCode;
	private final SendRequestHandler m_Handler;
	
	/**
	 * Constructor
	 * @param sessionInfo session information (connection data) of server and active node to execute request in
	 * @param acAllocator AccessControlAllocator object to be created on server
	 * @param iNodeType Type of node to be created on server
	 */
	public CreateNodeRequest (AbstractSessionInfo sessionInfo,AccessControlAllocator acAllocator, int iNodeType){
		
		// acAllocator and its parent allocator must be non-null, because both are dereferenced
		// below.
		super(sessionInfo);
		
		// Only the allocator's name is sent. The new node's location comes from the parent path.
		setParam(PARAM_NAME,   acAllocator.getName());
		setParam(PARAM_INFO, DEFAULT_INFO_VALUE);
		// The node type is sent as decimal text, so 3 becomes "3".
		setParam(PARAM_NODE_TYPE, String.valueOf(iNodeType));
		// The parent allocator's path tells the server where to create the node.
		setParam(PARAM_PARENT_NODE_PATH, acAllocator.getParentACAllocator().getPath());
		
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
		return COMMAND_CREATE_NODE;
	}

	@Override
	protected DefaultHandler getResponseHandler()
	{
		return m_Handler;
	}
	
	@Override
	protected void resetRequest()
	{
		// Back to 500 before a repeat run. All four parameters are kept.
		m_iResponseCode = HttpServletResponse.SC_INTERNAL_SERVER_ERROR;
	}
}
