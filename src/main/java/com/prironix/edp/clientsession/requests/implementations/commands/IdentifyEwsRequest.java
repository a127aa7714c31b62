/*
 * Describes the identify command as an XML request: it names the command path, hands out one fixed
 * response handler, and keeps the code passed to customHandleResponseCode, while version and build
 * are read back from that handler.
 */
package com.prironix.edp.clientsession.requests.implementations.commands;

import com.prironix.edp.clientsession.requests.AbstractXmlEdpsRequest;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;

import org.xml.sax.helpers.DefaultHandler;

public class IdentifyEwsRequest extends AbstractXmlEdpsRequest {

	/**
	 * Response code.
	 */
	private int m_iResponseCode = 500;

	public final static String COMMAND_IDENTIFY_EWS = "id/identify";

	
	/**
	 * Constructor.
	 * @param sessionInfo the session info.
	 */
	public IdentifyEwsRequest(final AbstractSessionInfo sessionInfo) {
		super(sessionInfo);

	}
	
	/**
	 * the handler. 
	 */
	private final IdentifyEwsResponseHandler m_Handler = new IdentifyEwsResponseHandler();

	@Override
	protected DefaultHandler getResponseHandler() {
		// Always the same instance, so getBuild and getVersion report what the latest parse
		// through it produced.
		return m_Handler;
	}

	@Override
	public String getCommand() {
		return COMMAND_IDENTIFY_EWS;
	}

	@Override
	protected void resetRequest() {
		// Restores the starting value of 500 so a code from an earlier response is not reported.
		this.m_iResponseCode = 500;
	}

	@Override
	public void customHandleResponseCode(final int iResponseCode) {
		this.m_iResponseCode = iResponseCode;		
	}

	/**
	 * @return the response code
	 */
	public int getResponseCode() {
		return m_iResponseCode;
	}

	/**
	 * @return the retrieved build info.
	 */
	public String getBuild() {
		return m_Handler.getBuild();
	}

	/**
	 * @return the retrieved version info.
	 */
	public String getVersion() {
		return m_Handler.getVersion();
	}
}
