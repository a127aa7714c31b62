/*
 * Fetches the list of report configuration infos, asking the server to sort by the rcid field.
 * ReportConfigurationInfosHandler turns the XML reply into a map with String keys, which
 * getReportConfigurationInfos hands out. The HTTP status is stored separately by
 * customHandleResponseCode.
 */
package com.prironix.edp.clientsession.requests.implementations.report;

import com.prironix.edp.clientsession.requests.XmlEDPRequest;
import com.prironix.edp.clientsession.requests.implementations.report.handler.ReportConfigurationInfosHandler;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;
import com.prironix.edp.commons.reporting.IReportConfigurationInfo;

import java.net.HttpURLConnection;
import java.util.HashMap;

import org.xml.sax.helpers.DefaultHandler;

public class GetReportConfigurationInfosRequest extends XmlEDPRequest
{
	private final static String COMMAND_GET_REPORTCONFIGURATION_INFOS_LIST = "desktopGetReportConfigurationInfosList";
	private int m_iResponseCode;
	private ReportConfigurationInfosHandler m_Handler; 
	
	private final static String PARAM_SORT_FIELD = "sortField";
	private final static String DEFAULT_SORT_FIELD = "rcid";
	
	public GetReportConfigurationInfosRequest(final AbstractSessionInfo sessionInfo)
	{
		super(sessionInfo);
		m_iResponseCode = HttpURLConnection.HTTP_INTERNAL_ERROR;
		m_Handler = new ReportConfigurationInfosHandler();
		// The sort field is fixed at construction; nothing in this class changes it later.
		setParam(PARAM_SORT_FIELD, DEFAULT_SORT_FIELD);
	}

	@Override
	protected DefaultHandler getResponseHandler()
	{
		return m_Handler;
	}

	@Override
    protected  String getCommand()
	{
	    return COMMAND_GET_REPORTCONFIGURATION_INFOS_LIST;
	}

	/**
	 * A fresh handler is created on reset, so infos gathered on an earlier run are not mixed into
	 * the next one.
	 */
	@Override
	protected void resetRequest()
	{
		m_iResponseCode = HttpURLConnection.HTTP_INTERNAL_ERROR;
		m_Handler = new ReportConfigurationInfosHandler();
	}
	
	@Override
	public void customHandleResponseCode(final int iResponseCode)
	{
		m_iResponseCode = iResponseCode;
	}
	
	/**
	 * Delegates to whichever handler is current, so after resetRequest this reflects only the new
	 * handler's contents, not earlier results.
	 */
	public HashMap<String, IReportConfigurationInfo> getReportConfigurationInfos()
	{
		return m_Handler.getReportConfigurationInfos();
	}
}
