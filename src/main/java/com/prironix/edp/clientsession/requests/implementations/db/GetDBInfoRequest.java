package com.prironix.edp.clientsession.requests.implementations.db;

import com.prironix.commons.sys.utils.StreamUtils;
import com.prironix.edp.clientsession.requests.AbstractEwsRequest;
import com.prironix.edp.clientsession.requests.HttpMethod;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;
import com.prironix.edp.commons.edd.session.ServerInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URI;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.bouncycastle.util.Arrays;

/**
 * Requests information about a database.
 */
public class GetDBInfoRequest extends AbstractEwsRequest {

	/**
	 * Command for the GetInformation command.
	 */
	private static final String COMMAND_GET_INFORMATION = "db/getInfo";
	
	/**
	 * The URI of the database.
	 */
	private final URI m_DatabaseURI;
	
	/**
	 * The response handler.
	 */
	private final GetInfoHandler m_Handler;
	
	/**
	 * The content as a bytearray.
	 */
	private byte[] m_Content;
	
	/**
	 * Constructor.
	 * @param databaseURI the absolute URI of the database.
	 * @param sessionInfo The session info.
	 */
	public GetDBInfoRequest(final URI databaseURI, final AbstractSessionInfo sessionInfo) {
		super(sessionInfo);
		m_DatabaseURI = databaseURI;
		// The handler is created once per request and fills one DatabaseServerInfo, so a repeated
		// response adds to the same labels and descriptions.
		m_Handler = new GetInfoHandler(databaseURI);
	}
	
	/**
	 * @return the retrieved database information.
	 */
	public IDatabaseServerInfo getDatabaseServerInfo() {
		return m_Handler.getDatabaseServerInfo();
	}
	
	/**
	 * @return the content.
	 */
	public byte[] getContent() {
		// Null until a 200 response with a body has been read.
		return Arrays.clone(m_Content); // do not return mutable fields ...
	}
	
	@Override
	public boolean isSessionRequest() {
		return false;
	}
	
	@Override
	protected void handleResponse(final HttpResponse response) throws Exception {
		final int responseCode = response.getStatusLine().getStatusCode();
		if (responseCode == HttpStatus.SC_OK) {
			final HttpEntity entity = response.getEntity();
			// On a 200 status, an absent or empty body takes the same path as a non-200 status.
			if ((entity != null) && (entity.getContentLength() != 0)) {

				// store the xml in a byte stream to reuse it with the parser.
				try (final ByteArrayOutputStream outStream = new ByteArrayOutputStream()) {
					// The body is buffered in full so the raw bytes stay available through
					// getContent after the bytes have been parsed.
					StreamUtils.writeInputStreamToOutputStream(entity.getContent(), outStream);
					outStream.flush();
					m_Content = outStream.toByteArray();
					handleXmlResponse(new ByteArrayInputStream(m_Content), m_Handler);
				}
			} else {
				throwExceptionWhenNot200(response);
			}
		} else {
			throwExceptionWhenNot200(response);
		}
	}

	@Override
	protected String getCommand() {
		return COMMAND_GET_INFORMATION;
	}

	@Override
	protected HttpMethod getMethod() {
		return HttpMethod.GET;
	}

	@Override
	protected ServerInfo getServerInfo() {
		return new SimpleServerInfo(m_DatabaseURI);
	}
}
