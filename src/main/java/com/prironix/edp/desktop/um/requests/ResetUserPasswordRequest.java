/*
 * Builds a simple POST request that asks the server to reset one account's password, sending only
 * the account name as a parameter. A SendRequestHandler parses the response body and provides the
 * text that getMessage returns, while this object keeps the status code separately.
 */
package com.prironix.edp.desktop.um.requests;

import com.prironix.edp.clientsession.requests.RequestType;
import com.prironix.edp.clientsession.requests.XmlEDPRequest;
import com.prironix.edp.clientsession.requests.implementations.common.SendRequestHandler;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;

import org.xml.sax.helpers.DefaultHandler;

public class ResetUserPasswordRequest extends XmlEDPRequest
{
	private static final String COMMAND_DELETE_USER = "desktopResetPwd";

	private static final String PARAM_ACCOUNT = "account";

	/**
	 * Starts at 500 and resetRequest sets it back to 500, so getResponseCode reports 500 until
	 * customHandleResponseCode records a real code.
	 */
	private int m_iResponseCode = 500;
	private SendRequestHandler m_Handler;

	public ResetUserPasswordRequest(AbstractSessionInfo sessionInfo, String strAccount)
	{
		super(sessionInfo);
		m_Handler = new SendRequestHandler();
		setParam(PARAM_ACCOUNT, strAccount);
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
