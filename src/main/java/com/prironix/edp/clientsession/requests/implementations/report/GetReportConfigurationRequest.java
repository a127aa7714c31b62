/*
 * Downloads one report configuration, identified by its numeric id, as raw bytes. Instead of
 * parsing XML it overrides handleInput to copy the whole response stream into m_FileData, which
 * getFileData returns. A read failure is recorded as request info and leaves the data empty.
 */
package com.prironix.edp.clientsession.requests.implementations.report;

import com.prironix.edp.clientsession.requests.AbstractEDPRequest;
import com.prironix.edp.clientsession.requests.EDPRequestInfo;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class GetReportConfigurationRequest extends AbstractEDPRequest
{
	private final static String COMMAND_GET_REPORTCONFIGURATION = "desktopGetReportConfiguration";
	private final static String PARAM_REPORTCONFIGURATION_ID = "id";
	private final static int BUFFER_MAXSIZE = 2*1024;
	private int m_iResponseCode;
	private byte[] m_FileData;
	
	public GetReportConfigurationRequest(final AbstractSessionInfo sessionInfo, final int iRCID)
	{
		super(sessionInfo);
		m_iResponseCode = HttpURLConnection.HTTP_INTERNAL_ERROR;
		// Starting with an empty array means getFileData never returns null, even before any
		// response.
		m_FileData = new byte[0];
		
		setParam(PARAM_REPORTCONFIGURATION_ID, String.valueOf(iRCID));
	}
	
	public int getResponseCode()
	{
		return m_iResponseCode;
	}

	public byte[] getFileData()
	{
		return m_FileData;
	}

	@Override
	public void customHandleResponseCode(final int iResponseCode)
	{
		m_iResponseCode = iResponseCode;
	}
	
	@Override
	public void handleInput(final InputStream is)
	{
		ByteArrayOutputStream bos;
		byte[] buffer = null;
		int iBytesRead;
		try
		{
			bos = new ByteArrayOutputStream();
			// The stream is copied in chunks of up to 2048 bytes. A 5000-byte body could arrive as
			// 2048, 2048 and 904 bytes, after which read returns -1 and the loop ends.
			buffer = new byte[BUFFER_MAXSIZE];
			
			iBytesRead = is.read(buffer, 0, BUFFER_MAXSIZE);
			
			while (iBytesRead > 0)
			{			
				bos.write(buffer, 0, iBytesRead);
				iBytesRead = is.read(buffer, 0, BUFFER_MAXSIZE);
			}
			
			bos.flush();
			bos.close();
			
			m_FileData = bos.toByteArray();
		}
		catch (final IOException e)
		{
			//some IOException occurred
			addRequestInfo(new EDPRequestInfo("Requesting ReportConfiguration", e.getLocalizedMessage(), e));
			// Replaces any earlier contents with an empty array, so a failed read never leaves
			// stale bytes behind.
			m_FileData = new byte[0];
		}
	}
	
	@Override
	protected String getCommand()
	{
		return COMMAND_GET_REPORTCONFIGURATION;
	}

	@Override
	protected void resetRequest()
	{
		m_iResponseCode = HttpURLConnection.HTTP_INTERNAL_ERROR;
	}
}
