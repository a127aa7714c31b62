/*
 * Asks the server to change the state of the named package with the desktopUpdatePackageState
 * command, sending only the name and state parameters as a simple post. The status given to
 * customHandleResponseCode and the message collected by the shared SendRequestHandler are read
 * back through getResponseCode and getMessage.
 */
package com.prironix.edp.clientsession.requests.implementations.packagemanagement;

import com.prironix.edp.clientsession.requests.AbstractXmlEdpsRequest;
import com.prironix.edp.clientsession.requests.RequestType;
import com.prironix.edp.clientsession.requests.implementations.common.SendRequestHandler;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;
import com.prironix.edp.commons.packagemanagement.PackageState;

import org.xml.sax.helpers.DefaultHandler;

/**
 * Paket-Status aktualisieren
 */
public class UpdatePackageStateRequest extends AbstractXmlEdpsRequest
{
	private static final String COMMAND_UPDATE_PACKAGE_STATE = "desktopUpdatePackageState";

	private static final String PARAM_NAME  = "name";
	private static final String PARAM_STATE = "state";

	/**
	 * Holds 500 until customHandleResponseCode records the actual status, and resetRequest
	 * restores it.
	 */
	private int m_iResponseCode = 500;

	private final SendRequestHandler m_Handler = new SendRequestHandler();

	/**
	 * Konstruktor
	 * 
	 * @param sessionInfo EDD Session-Objekt
	 * @param strName Paket-Name
	 * @param state Paket-Status
	 */
	public UpdatePackageStateRequest(AbstractSessionInfo sessionInfo, String strName, PackageState state)
	{
		super(sessionInfo);

		setParam(PARAM_NAME, strName);
		setParam(PARAM_STATE, state.getParamValue());
	}
	
	public int getResponseCode()
	{
		return m_iResponseCode;
	}

	public String getMessage()
	{
		return m_Handler.getMessage();
	}

	@Override
	public RequestType getRequestType()
	{
		// A simple post is enough because, unlike the package upload, this request sets no
		// attachments.
		return RequestType.SIMPLEPOST;
	}

	@Override
	public void customHandleResponseCode(int iResponseCode)
	{
		m_iResponseCode = iResponseCode;
	}

	@Override
	protected DefaultHandler getResponseHandler()
	{
		return m_Handler;
	}

	@Override
	public String getCommand()
	{
		return COMMAND_UPDATE_PACKAGE_STATE;
	}
	
	@Override
	protected void resetRequest()
	{
		m_iResponseCode = 500;
	}
}
