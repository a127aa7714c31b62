/*
 * Builds a simple POST request that sets one group's read, write, modify and delete flags on a
 * node given by its full path. The constructor puts all six values into request parameters, and
 * the booleans travel as the strings true or false. A SendRequestHandler parses the response and
 * supplies getMessage, while this object tracks the status code.
 */
package com.prironix.edp.desktop.um.requests;

import com.prironix.edp.clientsession.requests.RequestType;
import com.prironix.edp.clientsession.requests.XmlEDPRequest;
import com.prironix.edp.clientsession.requests.implementations.common.SendRequestHandler;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;

import org.xml.sax.helpers.DefaultHandler;

public class SetGroupRightsRequest extends XmlEDPRequest
{
	private static final String COMMAND_SET_GROUP_RIGHTS = "desktopSetDDNodeGroupRights";

	private static final String PARAM_GROUP = "group";
	private static final String PARAM_FULL_NODE_PATH = "fullNodePath";
	private static final String PARAM_READ = "read";
	private static final String PARAM_WRITE = "write";
	private static final String PARAM_MODIFY = "modify";
	private static final String PARAM_DELETE = "delete";

	/**
	 * Holds 500 until customHandleResponseCode stores the reported code, and resetRequest puts it
	 * back to 500.
	 */
	private int m_iResponseCode = 500;
	private SendRequestHandler m_Handler;

	public SetGroupRightsRequest(AbstractSessionInfo sessionInfo, String strGroup, String strFullNodePath, boolean bRead, boolean bWrite, boolean bModify, boolean bDelete)
	{
		super(sessionInfo);

		m_Handler = new SendRequestHandler();

		// String.valueOf gives exactly true or false, so with bRead true and bDelete false the
		// request carries read=true and delete=false.
		String strRead = String.valueOf(bRead);
		String strWrite = String.valueOf(bWrite);
		String strModify = String.valueOf(bModify);
		String strDelete = String.valueOf(bDelete);

		// set parameters ...
		setParam(PARAM_GROUP, strGroup);
		setParam(PARAM_FULL_NODE_PATH, strFullNodePath);
		setParam(PARAM_READ, strRead);
		setParam(PARAM_WRITE, strWrite);
		setParam(PARAM_MODIFY, strModify);
		setParam(PARAM_DELETE, strDelete);
	}

	@Override
	public int getResponseCode()
	{
		return m_iResponseCode;
	}

	@Override
	public String getMessage()
	{
		return m_Handler.getMessage();
	}

	@Override
	public RequestType getRequestType()
	{
		return RequestType.rtSIMPLEPOST;
	}

	@Override
	public void customHandleResponseCode(int iResponseCode)
	{
		m_iResponseCode = iResponseCode;
	}

	@Override
	protected String getCommand()
	{
		return COMMAND_SET_GROUP_RIGHTS;
	}

	@Override
	protected DefaultHandler getResponseHandler()
	{
		return m_Handler;
	}

	@Override
	protected void resetRequest()
	{
		m_iResponseCode = 500;
	}

} // EOC
