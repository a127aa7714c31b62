package com.prironix.edp.desktop.requests;

import com.prironix.edp.clientsession.requests.XmlEDPRequest;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;

import org.xml.sax.helpers.DefaultHandler;

/**
 * This request contacts the server, to get the next doc number, or the next
 * file number, depending on what is selected.
 * 
 * 
 */
public class NextAutoNumberRequest extends XmlEDPRequest {
	private static final String COMMAND_GET_NEXT_AUTONUM = "desktopGetNextAutoNumber"; //$NON-NLS-1$
	private static final String PARAM_NAME = "name"; //$NON-NLS-1$
	private static final String PARAM_DOCTYPE = "doctype"; //$NON-NLS-1$
	private int m_iResponseCode;
	private final AutoNumberRequestHandler m_Handler;

	public NextAutoNumberRequest(AbstractSessionInfo sessionInfo,
			String strNumRangeName) {
		super(sessionInfo);
		// Stays 500 until the server reports a code, so a request with no response reads as a
		// server error.
		m_iResponseCode = 500;
		m_Handler = new AutoNumberRequestHandler();
		// The number range name goes as the name parameter. The doctype parameter is added only
		// through setDocType.
		setParam(PARAM_NAME, strNumRangeName);
	}

	/**
	 * Set the document type, in case an autonumber for a doc type is requested
	 * 
	 * @param strDocType
	 */
	public void setDocType(String strDocType) {
		// Must be called before the request is sent so that the number is drawn for this document
		// type.
		setParam(PARAM_DOCTYPE, strDocType);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.prironix.edp.clientsession.requests.XmlEdpRequest#getResponseCode
	 * ()
	 */
	@Override
	public int getResponseCode() {
		return m_iResponseCode;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.prironix.edp.clientsession.requests.EDPRequest#getMessage
	 * ()
	 */
	@Override
	public String getMessage() {
		return m_Handler.getMessage();
	}

	/**
	 * Null until the response has contained a newId element.
	 */
	public String getAutoNum() {
		return m_Handler.getDocNumber();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.prironix.edp.clientsession.requests.XmlEdpRequest#customHandleResponseCode
	 * (int)
	 */
	@Override
	public void customHandleResponseCode(int iResponseCode) {
		// Keeps the server's code so that getResponseCode reports it.
		m_iResponseCode = iResponseCode;
	}

	@Override
	protected String getCommand() {
		return COMMAND_GET_NEXT_AUTONUM;
	}

	@Override
	protected DefaultHandler getResponseHandler() {
		return m_Handler;
	}

	protected void resetRequest() {
		// Sets the code back to 500 so a reused request does not report the previous response's
		// code.
		m_iResponseCode = 500;
	}
}
