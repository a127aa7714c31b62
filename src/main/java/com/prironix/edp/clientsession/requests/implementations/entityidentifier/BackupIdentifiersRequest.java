package com.prironix.edp.clientsession.requests.implementations.entityidentifier;

import com.prironix.edp.clientsession.requests.AbstractEwsRequest;
import com.prironix.edp.clientsession.requests.HttpMethod;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Request that backs up the identifiers into a target file
 * 
 * 
 *
 */
public class BackupIdentifiersRequest extends AbstractEwsRequest
{
	   /** Logger instance */
    private static final Logger LOGGER = LogManager.getLogger(BackupIdentifiersRequest.class);

    /**
     * Sent as a single request parameter; the backup content comes back as the response body, not
     * as parsed XML.
     */
    private static final String COMMAND_IDENTIFIER_BACKUP = "im/backupIdentifiers";
    
    private static final String PARAM_USERNAME = "username";
    
    /**
     * Copies the response body to m_targetFile. One instance is created per request.
     */
    private final IdentifierBackupStreamHandler m_handler;
    
    private final File m_targetFile;

    /**
     * Creates a new {@link BackupIdentifiersRequest}
     * 
     * @param aSessionInfo EDP session info
     * @param targetFile file the backup is written to
     * @param strUsername username like 'sensitiveexport'
     */
	@SuppressWarnings("boxing")
    public BackupIdentifiersRequest (final AbstractSessionInfo aSessionInfo, final File targetFile, final String strUsername)
	{
		super(aSessionInfo);
		this.m_targetFile = targetFile;
		m_handler = new IdentifierBackupStreamHandler();
                
		setParam(PARAM_USERNAME, strUsername);
	}

	@Override
    protected String getCommand ()
    {
		return COMMAND_IDENTIFIER_BACKUP;
    }

	@Override
    protected HttpMethod getMethod ()
    {
		return HttpMethod.GET;
    }

	@Override
    protected void handleResponse (final HttpResponse aResponse) throws Exception
    {
		// Only a 200 whose body is not explicitly empty is written. A content length of -1
		// (unknown, e.g. chunked) is still streamed; only an explicit 0 goes to
		// throwExceptionWhenNot200.
		if (aResponse.getStatusLine ().getStatusCode () == HttpStatus.SC_OK)
		{
			final HttpEntity aEntity = aResponse.getEntity ();
			if (aEntity.getContentLength () != 0)
			{
			    try
                 {
			        // FileOutputStream truncates an existing target file. An IOException here is
			        // logged and rethrown, since the file may hold only part of the data.
			        m_handler.handleStream (aEntity.getContent(), m_targetFile);
                 }
                 catch (final IOException e)
                 {
                     LOGGER.error (e.getMessage (), e);
                     throw e;
                 }

				return;
			}
		}

		// No 200 or empty
		throwExceptionWhenNot200 (aResponse);
    }

    /**
     * Special Stream handler for storing Stream data in an response stream to a
     * specific file
     *
     */
    private static class IdentifierBackupStreamHandler
    {
        private static final int BUFFER_SIZE = 1024;

        public void handleStream (final InputStream aStream, final File targetFile) throws IOException
        {
            FileOutputStream fos = null;

            try
            {
                fos = new FileOutputStream (targetFile);
                final byte[] buffer = new byte[BUFFER_SIZE];

                // read returns -1 only at end of stream. Each pass writes exactly iCount bytes, so
                // a final chunk of 300 of 1024 bytes is written as 300 bytes.
                for (int iCount = aStream.read (buffer, 0, BUFFER_SIZE); iCount != -1; iCount = aStream.read (buffer, 0, BUFFER_SIZE))
                {
                    fos.write (buffer, 0, iCount);
                }
            }
            finally
            {
                // fos stays null when the file could not be opened; that exception then propagates
                // with nothing to close.
                if (fos != null)
                {
                    fos.close ();
                }
            }
        }
    }
}
