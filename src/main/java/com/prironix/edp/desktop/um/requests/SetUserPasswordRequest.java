/*
 * Builds a simple POST request that sets a new password for one account, sending the account name
 * and the new password as two parameters. A SendRequestHandler parses the response body and
 * provides getMessage, and this object holds the status code.
 */
package com.prironix.edp.desktop.um.requests;

import com.prironix.edp.clientsession.requests.RequestType;
import com.prironix.edp.clientsession.requests.XmlEDPRequest;
import com.prironix.edp.clientsession.requests.implementations.common.SendRequestHandler;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;

import org.xml.sax.helpers.DefaultHandler;

public class SetUserPasswordRequest extends XmlEDPRequest
{
	private static final String COMMAND_DELETE_USER = "desktopSetPassword";

	private static final String PARAM_ACCOUNT = "account";
	private static final String PARAM_NEWPWD = "newpwd";

	/**
	 * Reads 500 until customHandleResponseCode stores the reported code, and resetRequest returns
	 * it to 500.
	 */
	private int m_iResponseCode = 500;
	private SendRequestHandler m_Handler;

	public SetUserPasswordRequest(AbstractSessionInfo sessionInfo, String strAccount, String strPassword)
	{
		super(sessionInfo);
		m_Handler = new SendRequestHandler();
		setParam(PARAM_ACCOUNT, strAccount);
		// This class passes the password into the parameters exactly as given.
		setParam(PARAM_NEWPWD, strPassword);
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
		return COMMAND_DELETE_USER;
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
