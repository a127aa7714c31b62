/*
 * Fetches one file's raw bytes from the server by name. handleInput copies the whole response
 * stream into memory, and handleResponseCode passes a 404 straight to customHandleResponseCode
 * instead of the base handling, so callers tell a missing file apart by checking getResponseCode
 * for 404.
 */
package com.prironix.edp.clientsession.requests.implementations.vfs;

import com.prironix.edp.clientsession.requests.AbstractEdpsRequest;
import com.prironix.edp.clientsession.requests.EdpsRequestInfo;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.servlet.http.HttpServletResponse;

public class VFSReadFileRequest extends AbstractEdpsRequest
{
	private static final String COMMAND_READ_FILE = "desktopReadFile";
	
	private static final String PARAM_FILE = "file";
	
	private static final int BUFFER_MAXSIZE = 2048;
	
	private int m_iResponseCode = HttpServletResponse.SC_INTERNAL_SERVER_ERROR;
	/**
	 * Starts empty, and an IOException during reading also leaves it empty, so getFileData never
	 * returns null.
	 */
	private byte[] m_FileData = {};

	public VFSReadFileRequest(AbstractSessionInfo sessionInfo, String strFile)
	{
		super(sessionInfo);
		setParam(PARAM_FILE, strFile);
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
	public void customHandleResponseCode(int iResponseCode)
	{
		m_iResponseCode = iResponseCode;
	}
	
	@Override
	public void handleResponseCode(int iResponseCode) throws Exception 
	{
		/* handle 404 not found as valid response */
		if (iResponseCode == HttpServletResponse.SC_NOT_FOUND)
		{
			customHandleResponseCode(iResponseCode);
		}
		else 
		{
			super.handleResponseCode(iResponseCode);
		}
	}	

	@Override
	public void handleInput(InputStream is) 
	{
		try
		{
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[BUFFER_MAXSIZE];
			// InputStream.read blocks until at least one byte or end of stream, so the loop ends
			// only at -1; a 5000-byte body arrives as 2048, 2048 and 904.
			int iBytesRead = is.read(buffer, 0, BUFFER_MAXSIZE);
			while(iBytesRead > 0)
			{
				bos.write(buffer, 0, iBytesRead);
				iBytesRead = is.read(buffer, 0, BUFFER_MAXSIZE);
			}
			bos.flush();
			bos.close();
			m_FileData = bos.toByteArray();			
		}
		catch(IOException ex)
		{
			// The failure is recorded as request info rather than thrown, so callers see only
			// empty data plus that info.
			addRequestInfo(new EdpsRequestInfo("Requesting document", ex.getLocalizedMessage(), ex));
			m_FileData = new byte[0];
		}
	}

	@Override
	public String getCommand() 
	{
		return COMMAND_READ_FILE;
	}
	
	@Override
	protected void resetRequest() 
	{
		// Only the status is reset; file data from an earlier run stays until the next handleInput
		// replaces it.
		m_iResponseCode = HttpServletResponse.SC_INTERNAL_SERVER_ERROR;		
	}
}
