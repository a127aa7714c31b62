package com.prironix.edp.clientsession.requests.implementations.db;

import com.prironix.edp.clientsession.requests.AbstractEwsRequest;
import com.prironix.edp.clientsession.requests.HttpMethod;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;
import com.prironix.edp.commons.edd.session.ServerInfo;

import java.net.URI;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.bouncycastle.util.Arrays;

/**
 * Requests image of a database.
 */
public class GetDBImageRequest extends AbstractEwsRequest {

	/**
	 * Command for the GetImage command.
	 */
	private static final String COMMAND_GET_IMAGE = "db/getImage";
	
	/**
	 * Parameter for the language.
	 */
	private static final String PARAM_LANGUAGE = "lang";

	/**
	 * The URI of the database.
	 */
	private final URI m_DatabaseURI;
	
	/**
	 * The retrieved image. 
	 */
	private byte[] m_Image;
	
	/**
	 * Constructor.
	 * @param databaseURI the absolute URI of the database.
	 * @param sessionInfo The session info.
	 */
	public GetDBImageRequest(final URI databaseURI, final AbstractSessionInfo sessionInfo) {
		super(sessionInfo);
		m_DatabaseURI = databaseURI;
		m_Image = null;
		
		// The language is fixed at construction from the JVM default locale, and a later locale
		// change does not alter this request.
		this.setParam(PARAM_LANGUAGE, Locale.getDefault().getLanguage());
	}
	
	/**
	 * Returns the command.
	 * @return The command.
	 */
	@Override
	protected String getCommand() {
		return COMMAND_GET_IMAGE;
	}
	
	@Override
	protected HttpMethod getMethod() {
		return HttpMethod.GET;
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
			// getContentLength is negative when the length is unknown, so such bodies are still
			// read and only an explicit zero length is skipped. On any status other than 200 the
			// stored image is left unchanged.
			if (entity.getContentLength() != 0) {
				m_Image = entity.getContent().readAllBytes();
			}
		}
	}

	@Override
	protected ServerInfo getServerInfo() {
		return new SimpleServerInfo(m_DatabaseURI);
	}
	
	/**
	 * @return the retrieved image or null, if retrieving failed.
	 */
	public byte[] getImage() {
		// Arrays.clone returns null for a null array, so callers get null when nothing was read.
		return Arrays.clone(m_Image); // do not return mutable fields ...
	}
}
