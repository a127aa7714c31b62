package com.prironix.edp.clientsession.requests.implementations.packagemanagement;

import com.prironix.commons.sys.utils.StreamUtils;
import com.prironix.edp.clientsession.requests.AbstractEdpsRequest;
import com.prironix.edp.clientsession.requests.EdpsRequestInfo;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Streams the package data into a temporary ZIP file instead of parsing XML.
 */
public class GetPackageDataRequest extends AbstractEdpsRequest
{
	private static final String COMMAND_GET_PACKAGE_DATA = "desktopGetPackageData";

	private static final String PARAM_NAME = "name";

	private int m_iResponseCode = 500;

	private File m_Data = null;

	public GetPackageDataRequest(final AbstractSessionInfo sessionInfo, final String strName)
	{
		super(sessionInfo);
		setParam(PARAM_NAME, strName);
	}

	public int getResponseCode()
	{
		return m_iResponseCode;
	}

	public File getData()
	{
		return m_Data;
	}

	@Override
	public void customHandleResponseCode(final int iResponseCode)
	{
		m_iResponseCode = iResponseCode;
	}

	@Override
	public void handleInput(final InputStream is)
	{
		try
		{
			// Created in the default temp directory with an "RCout…zip" name. It is not deleted
			// here, so whoever calls getData owns the file.
			final File rcZip = File.createTempFile("RCout", ".zip");
			try (final FileOutputStream fos = new FileOutputStream(rcZip))
			{
				// Copy the data to the ZIP file.
				StreamUtils.writeInputStreamToOutputStream(is, fos);
				fos.flush();
			}
			catch (final IOException e)
			{
				rcZip.delete();
				throw e;
			}
			// Set the data into the class.
			m_Data = rcZip;
		}
		catch (final IOException e)
		{
			// something failed in the I/O
			// Add a request info and set the exception information.
			addRequestInfo(new EdpsRequestInfo("Requesting package data", e.getLocalizedMessage(), e));
		}
	}

	@Override
	public String getCommand()
	{
		return COMMAND_GET_PACKAGE_DATA;
	}

	@Override
	protected void resetRequest()
	{
		// The response code and the data file reference are reset; the earlier file stays with its caller.
		m_iResponseCode = 500;
		m_Data = null;
	}
}
