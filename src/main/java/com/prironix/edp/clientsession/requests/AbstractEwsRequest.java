package com.prironix.edp.clientsession.requests;

import com.prironix.edp.clientsession.exceptions.EDPMissingPrivilegeException;
import com.prironix.edp.clientsession.exceptions.EDPSSLPeerUnverifiedException;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;
import com.prironix.edp.commons.edd.session.ServerInfo;
import com.prironix.edp.commons.errorhandling.RequestException;
import com.prironix.edp.commons.system.URIComponentEncoder;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.regex.Pattern;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.RedirectStrategy;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpOptions;
import org.apache.http.client.methods.HttpPatch;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Base for EWS requests. A request runs on its own EwsRequestJob thread and reports through an
 * IEwsRequestHandler. run() waits for it, while runAsync() returns at once.
 */
public abstract class AbstractEwsRequest implements IEwsRequest
{
	private static final Logger LOGGER = LogManager.getLogger(AbstractEwsRequest.class);
	private static final int SOCKET_TIMEOUT = 600000;	// 10 minutes	
	private static final Pattern PATTERN_REMOVECURLYBRACES = Pattern.compile("[\\{\\}]");
	private static final Pattern PATTERN_HEADER_SPLIT = Pattern.compile("\\s*,\\s*");

	// The server-side uses this syntax for parameters to specify vectors (string arrays)
	private static final String VECTOR_PARAM_VALUE_ELEMENT_SEPARATOR = "|"; 
    private static final char VECTOR_PARAM_VALUE_START = '(';
    private static final char VECTOR_PARAM_VALUE_END = ')';

	private EwsRequestJob m_requestJob;
	protected AbstractSessionInfo m_sessionInfo;
	
	private boolean m_bForceCertErrorResolving = false;
	private boolean m_bSkipCertificateErrorResolving = false;

	/**
	 * Stays -1 until a response has been received. handleResult sets it before any other handling,
	 * so it is set even when handling then throws.
	 */
	protected int m_iHTTPStatusCode = -1;
	protected String m_strErrorCode;
	protected String m_strErrorMessage;	
	/**
	 * Replaced in handleResult by the list split from the "EWS-Privilege" header. It stays empty
	 * if a 403 response carries no such header.
	 */
	protected List<String> m_missingPrivileges = new ArrayList<>();

	private final List<NameValuePair> m_customQueryParams = new ArrayList<>();
	private final List<Header> m_customHeaders = new ArrayList<>();
	
	public AbstractEwsRequest(AbstractSessionInfo sessionInfo)
	{
		m_sessionInfo = sessionInfo;
	}

	public void run() throws Exception
	{
		// The job is a thread that is joined at once, so the call blocks. Failures come back only
		// through this handler, never as a throw from the job.
		SimpleSyncEwsResultHandler handler = new SimpleSyncEwsResultHandler();

		// Perform request
		m_requestJob = new EwsRequestJob(this, handler, false);
		m_requestJob.start();
		m_requestJob.join();

		// Check result
		Exception exception = handler.getException();
		if (exception != null)
		{
			if(!m_bSkipCertificateErrorResolving)
			{
				// At most one retry. If the session cannot resolve the error, or skipping is set,
				// the first exception is thrown unchanged.
				if (m_sessionInfo.tryHandleCertificateException(exception, composeUri().toString(), m_bForceCertErrorResolving))
				{
					// retry the request if certificate error could be fixed
					handler = new SimpleSyncEwsResultHandler();
					m_requestJob = new EwsRequestJob(this, handler, false);
					m_requestJob.start();
					m_requestJob.join();

					exception = handler.getException();
					if (exception != null)
					{
						// The second failure may still be handed to the session for a certificate
						// exception. It is rethrown either way and not retried again.
						if(exception instanceof EDPSSLPeerUnverifiedException)
						{
							// re-handle the certificate exception raised by the retry
							m_sessionInfo.tryHandleCertificateException(exception, composeUri().toString(), m_bForceCertErrorResolving);
						}			
						throw exception;
					}
				}
				else
				{
					throw exception;
				}
			}
			else
			{				
				throw exception;
			}
		}
	}

	public IRequestProgressHandler runAsync(IEwsRequestHandler handler)
	{
		// Start asynchronous request
		m_requestJob = new EwsRequestJob(this, handler, true);
		m_requestJob.start();
		
		return m_requestJob;
	}
	
	public int getHTTPStatusCode()
	{
		return m_iHTTPStatusCode;
	}

	/**
	 * Get the error code {@code String}, if the EDP could not handle the request successfully and returned an error.
	 * Call this method when {@link #getHTTPStatusCode()} returns an error status to get a more differentiated error code
	 * @return the error code {@code String} or null if no error occurred
	 */
	public String getEwsErrorCode()
	{
		return m_strErrorCode;
	}

	/**
	 * Get the error message {@code String}, if the EDP could not handle the request successfully and returned an error.
	 * Call this method when {@link #getHTTPStatusCode()} returns an error status to get a detailed error message
	 * @return the error message {@code String} or null if no error occurred
	 */
	public String getEwsErrorMessage()
	{
		return m_strErrorMessage;
	}

	public List<String> getMissingPrivileges()
	{
		return m_missingPrivileges;
	}

	/**
	 * Call only after run() or runAsync(), since m_requestJob is null before that.
	 */
	public void cancel()
	{
		m_requestJob.cancel();
	}
	

	protected abstract HttpMethod getMethod();

	protected abstract String getCommand();
	protected abstract void handleResponse(HttpResponse response) throws Exception;

	/**
	 * The exception text includes the EWS error message and code that handleResult read from the
	 * response headers. Both are null if the server sent none.
	 */
	protected void throwExceptionWhenNot200(HttpResponse response) throws RequestException
	{
		throwExceptionWhenNotStatus(response, HttpStatus.SC_OK);
	}

	protected void throwExceptionWhenNotStatus(HttpResponse response, int iStatus) throws RequestException
	{
		if (response.getStatusLine().getStatusCode() != iStatus) {
			RequestException e =
					new RequestException(getCommand() + " responded with code "
							+ response.getStatusLine().getStatusCode()+". Error message: "+this.getEwsErrorMessage()+". Error code: "+this.getEwsErrorCode());
			e.setEwsErrorCode(m_strErrorCode);
			LOGGER.warn("Exception during request: " + e.getMessage());

			throw e;
		}
	}

	/**
	 * A 200 response with no entity or an entity of length 0 goes to throwExceptionWhenNot200,
	 * which does not throw for 200. So it returns without calling the handler. Length -1 (unknown)
	 * is parsed.
	 */
	protected void handle200XmlContent(HttpResponse response, DefaultHandler handler) throws RequestException, UnsupportedOperationException, SAXException, IOException, ParserConfigurationException
	{
		if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK
				|| response.getEntity() == null
				|| response.getEntity().getContentLength() == 0
				)
		{
			throwExceptionWhenNot200(response);
		}
		else
		{
			handleXmlResponse(response.getEntity().getContent(), handler);
		}
	}

	protected void handleSpecificStatusXmlContent(HttpResponse response, int iStatus, DefaultHandler handler) throws RequestException, UnsupportedOperationException, SAXException, IOException, ParserConfigurationException
	{
		if (response.getStatusLine().getStatusCode() != iStatus
				|| response.getEntity() == null
				|| response.getEntity().getContentLength() == 0
				)
		{
			throwExceptionWhenNotStatus(response, iStatus);
		}
		else
		{
			handleXmlResponse(response.getEntity().getContent(), handler);
		}
	}

	/**
	 * Override to return false to leave out the sid/clientid query params and the Authorization
	 * header.
	 */
	protected boolean isSessionRequest() {
		return true;
	}


	/**
	 * Params are kept in the order added and duplicates are all sent. They follow the sid and
	 * clientid params.
	 */
	public final void setParam(String strKey, String strValue) {
		m_customQueryParams.add(new BasicNameValuePair(strKey, strValue));
	}
	
	/**
	 * Indicate to the session to finally trust the server certificate, 
	 * if recoverable certificate problems occur during the request<br>
	 * If this is not set to {@code true} and the certificate can not be trusted, 
	 * an error will be thrown. 
	 * @param bForce {@code true} to enforce the certificate to be trusted
	 */
	public void setForceCertificateErrorResolving(boolean bForce)
	{
		m_bForceCertErrorResolving = bForce;
	}

	/**
	 * Set to {@code true} in order to suppress automatic handling of certificate errors.  
	 * @param bSkip {@code true} to prevent automatically resolving certificate errors. 
	 */
	public void setSkipCertificateErrorResolving(boolean bSkip)
	{
		m_bSkipCertificateErrorResolving = bSkip;
	}

	protected HttpEntity composeContent() throws Exception
	{
		return null;
	}

	protected final void setCustomHeader(String strKey, String strValue)
	{
		m_customHeaders.add(new BasicHeader(strKey, strValue));
	}

	protected int getSocketTimeout() {
		return SOCKET_TIMEOUT;
	}
	
	protected RedirectStrategy getOverrideRedirectStrategy() {
		return null;
	}

	protected ServerInfo getServerInfo() {
		return m_sessionInfo.getUsedServer();
	}

	/**
	 * Composes the {@link HttpRequestBase} that should be executed in a rest call.
	 * @return The {@link HttpRequestBase}
	 * @throws Exception
	 */
	private HttpRequestBase composeRequest() throws Exception {
		HttpRequestBase request = null;

		request = composeRequestBase();

		request.setURI(composeUri());
		RequestConfig config = ApacheRequestConfigFactory.getConfig(m_sessionInfo, getSocketTimeout());
		request.setConfig(config);
		// Only entity-enclosing methods (PUT, POST, PATCH) call composeContent. A body must carry
		// a content type or the request is not built.
		if (request instanceof HttpEntityEnclosingRequestBase) {
			HttpEntity content = composeContent();
			if (content != null) {
				if (content.getContentType() == null) {
					throw new RequestException("ContentType was not set for content!");
				}
				((HttpEntityEnclosingRequestBase) request).setEntity(content);
			}
		}

		List<Header> headers = composeHeaders();
		for (Header header : headers) {
			request.addHeader(header);
		}

		return request;
	}

	private HttpRequestBase composeRequestBase() {
		HttpMethod method = getMethod();
		if (method == HttpMethod.GET) {
			return new HttpGet();
		} else if (method == HttpMethod.PUT) {
			return new HttpPut();
		} else if (method == HttpMethod.POST) {
			return new HttpPost();
		} else if (method == HttpMethod.DELETE) {
			return new HttpDelete();
		} else if (method == HttpMethod.HEAD) {
			return new HttpHead();
		} else if (method == HttpMethod.OPTIONS) {
			return new HttpOptions();
		} else if (method == HttpMethod.PATCH) {
			return new HttpPatch();
		}
		throw new UnsupportedOperationException(" HTTP method " + method.name() + " is not supported");
	}

	/**
	 * 
	 * Composes the headers of the request:
	 * 
	 * <p>"Referer": Server url</p>
	 * <p>"Authorization": Bearer sid (only if session request)</p>
	 * <p>custom headers: as added by {@code setCustomHeader}</p>
	 * 
	 * @return The list of {@link Header}.
	 */
	private List<Header> composeHeaders() {
		List<Header> headers = new ArrayList<>();

		headers.add(new BasicHeader("Referer", getServerInfo().getReferer()));

		if (isSessionRequest()) {
			// Braces are stripped for the header only, e.g. "{ab-12}" becomes "Bearer ab-12". The
			// sid query param keeps them.
			if (m_sessionInfo.getSessionID() != null) {
				// use Bearer auth with the curly braces stripped from the sid
				String strBearerToken = PATTERN_REMOVECURLYBRACES.matcher(m_sessionInfo.getSessionID()).replaceAll("");
				headers.add(new BasicHeader("Authorization", "Bearer " + strBearerToken));
			} else {
				// a session request should always send the sid
				LOGGER.warn("Could not provide sid for session request! Request is likely to fail.");
			}
		}

		// Custom headers are added last and in the order set, after Referer and Authorization.
		headers.addAll(m_customHeaders);

		return headers;
	}

	/**
	 * Composes the URI for the request. Default implementation produces http(s) URI for the {@link #composePath()}
	 * path using {@link #composeQueryParams()} as query parameters. Protocol, host and port will be obtained
	 * from {@link #getServerInfo()}. May be overridden to handle special cases
	 * @return the URI for the request
	 * @throws URISyntaxException
	 */
	protected URI composeUri() throws URISyntaxException {
		// setPath replaces any path of the base URL with "/ews/<command>". setParameters replaces
		// any query the base URL had.
		URIBuilder uriBuilder = new URIBuilder(getServerInfo().getBaseURL());
		uriBuilder.setParameters(composeQueryParams());
		uriBuilder.setPath(composePath());

		return uriBuilder.build();
	}

	/**
	 * Produces the query parameters for the URI of the request (only for the default implementation of {@link #composeUri()})
	 * @return the query parameters for the request
	 */
	protected final List<NameValuePair> composeQueryParams()
	{
		List<NameValuePair> requestParams = new ArrayList<>();
		// The sid param is added even when the session ID is null. Only clientid is skipped when
		// null.
		if (isSessionRequest()) {
			requestParams.add(new BasicNameValuePair("sid", m_sessionInfo.getSessionID()));
			if (m_sessionInfo.getClientID() != null) {
				requestParams.add(new BasicNameValuePair("clientid", m_sessionInfo.getClientID()));
			}
		}

		// add req specific params
		requestParams.addAll(m_customQueryParams);

		return requestParams;
	}

	/**
	 * This method 'converts' a Collection of {@code String}'s into a representation, 
	 * the server-side needs for passing in query params that expect a vector (-> {@code String[]} on the server)<br>
	 * The returned string starts with '(', ends with ')' and the elements of the collection get joined with the pipe character '|'
	 * @param collection the elements to pass as vector
	 * @return the string which can be passed to {@link #setParam(String, String)} in order to set the parameter represented by these elements
	 */
	protected final String getVectorSyntaxParamValue(Collection<String> collection)
	{
		// Example: ["a","b"] gives "(a|b)", and an empty collection gives "()". Elements are
		// joined unescaped, so they must not contain '|'. A null collection throws.
		StringBuilder sbRes = new StringBuilder();

		sbRes.append(VECTOR_PARAM_VALUE_START);
		sbRes.append(String.join(VECTOR_PARAM_VALUE_ELEMENT_SEPARATOR, collection));
		sbRes.append(VECTOR_PARAM_VALUE_END);

		return sbRes.toString();
	}

	/**
	 * Produces the path part for the URI of the request (only for the default implementation of {@link #composeUri()})
	 * @return the path for the request
	 */
	protected final String composePath() {
		return "/ews/" + getCommand();
	}

	
	private void handleResult(HttpResponse response) throws Exception
	{
		this.m_iHTTPStatusCode = response.getStatusLine().getStatusCode();

		// The finally block consumes the entity even when checks or handleResponse throw, so the
		// connection is released.
		try {
			// Check session loss
			handleSessionLoss(response);

			if ( m_iHTTPStatusCode >= 400 )
			{
				// Check EWS Error
				Header ewsError = response.getFirstHeader("EWS-Error-Code");
				if(ewsError != null)
				{
					m_strErrorCode = ewsError.getValue();
					LOGGER.error("Request " + composePath() + " returned with error: " + m_strErrorCode);
				}

				// Check EWS Error details
				Header ewsErrorMessage = response.getFirstHeader("EWS-Error");
				if(ewsErrorMessage != null)
				{
					// The error header value is URI-component encoded and is decoded before it is
					// stored.
					m_strErrorMessage = URIComponentEncoder.decodeURIComponent(ewsErrorMessage.getValue());
					LOGGER.error("Error details: " + m_strErrorMessage);
				}

				// Check EDP Missing Privilege
				if(m_iHTTPStatusCode == HttpStatus.SC_FORBIDDEN)
				{
					Header missingPrivs = response.getFirstHeader("EWS-Privilege");
					if(missingPrivs != null)
					{
						m_missingPrivileges = Arrays.asList(PATTERN_HEADER_SPLIT.split(missingPrivs.getValue()));
						LOGGER.error("Missing privileges for request " + composePath() + ": " + missingPrivs.getValue());
					}

					// A 403 always throws here, with or without the privilege header, so
					// handleResponse is never called for it.
					throw new EDPMissingPrivilegeException(m_missingPrivileges);
				}
			}

			handleResponse(response);
		} finally
		{
			EntityUtils.consume(response.getEntity());
		}
	}

	/**
	 * Handle a response of an HTTP Request with the SAX implementation
	 * @param is the {@link InputStream} from the {@link org.apache.http.HttpEntity}
	 * @param handler the {@link DefaultHandler} that should handle the XML data
	 */
	protected void handleXmlResponse(InputStream is, DefaultHandler handler) throws SAXException, IOException, ParserConfigurationException
	{
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		SAXParser parser = factory.newSAXParser();
		XMLReader reader = parser.getXMLReader();
		reader.setContentHandler(handler);
		// Every external entity resolves to empty input, so no DTD is fetched while parsing.
		reader.setEntityResolver(new EntityResolver() {

			@Override
			public InputSource resolveEntity(String publicId, String systemId) throws SAXException, IOException
			{
				// return a dummy InputSource to prevent the parser from loading the DTD
				return new InputSource(new StringReader(""));
			}
			
		});
		reader.parse(new InputSource(is));
	}


	private void handleSessionLoss(HttpResponse response) {
		if (response.getStatusLine().getStatusCode() == HttpStatus.SC_UNAUTHORIZED) {
			m_sessionInfo.notifySessionTimeout();
		}
	}


	/**
	 * Synchronous {@link IEwsRequestHandler} implementation
	 */
	private static final class SimpleSyncEwsResultHandler implements IEwsRequestHandler
	{
		Exception m_exception;

		SimpleSyncEwsResultHandler()
		{
			this.m_exception = null;
		}

		@Override
		public void onException(AbstractEwsRequest request, Exception exception)
		{
			this.m_exception = exception;
		}

		@Override
		public void onDone(AbstractEwsRequest request)
		{
			/* do nothing */
		}

		/**
		 * Get the {@link Exception}
		 * @return the {@link Exception} or null, if no Exception occured
		 */
		public Exception getException()
		{
			return this.m_exception;
		}
	}

	/**
	 * {@link Thread} implementation for handling a {@link AbstractEwsRequest}
	 */
	private class EwsRequestJob extends Thread implements IRequestProgressHandler
	{
		private final AbstractEwsRequest m_request;
		private HttpRequestBase m_httpRequest = null;
		private final IEwsRequestHandler m_resultHandler;
		private final boolean m_bAsyncExec;

		public <E extends AbstractEwsRequest> EwsRequestJob(AbstractEwsRequest request, IEwsRequestHandler resultHandler, boolean bAsyncExec)
		{
			m_request = request;
			m_resultHandler = resultHandler;
			m_bAsyncExec = bAsyncExec;
		}

		@Override
		public void run()
		{
			// Create the Rest Call
			try {
				m_httpRequest = m_request.composeRequest();
			} catch (Exception e) {
				LOGGER.error("Failed to create request " + m_request.getClass().getName()+ ": "+ e.getMessage());

				// SSLPeerUnverifiedException is wrapped in EDPSSLPeerUnverifiedException so that
				// run() can recognize it when deciding to re-handle certificates.
				if (e instanceof SSLPeerUnverifiedException) {
					m_resultHandler.onException(m_request, new EDPSSLPeerUnverifiedException((SSLPeerUnverifiedException) e));
				} else {
					m_resultHandler.onException(m_request, e);
				}
				// If the request cannot be built, nothing is sent.
				return;
			}

			// Execute the Rest Call
			try {
				runAndTryFixCerts();
			} catch (Exception e) {
				final String strSubject;
				if(m_httpRequest == null)
					strSubject = m_request.getClass().getSimpleName();
				else
					strSubject = m_httpRequest.getURI().getPath();

				LOGGER.info("Request " + strSubject + " failed: " + e.getMessage(), e);

				if (e instanceof SSLPeerUnverifiedException)
				{
					m_resultHandler.onException(m_request, new EDPSSLPeerUnverifiedException((SSLPeerUnverifiedException) e));
				}else
					m_resultHandler.onException(m_request, e);
			}
		}

		private void runAndTryFixCerts() throws Exception
		{
			// A new client is taken from the session for each attempt. It is closed by
			// try-with-resources.
			try (CloseableHttpClient client = m_sessionInfo.getClient(getOverrideRedirectStrategy());)
			{
				HttpResponse response = client.execute(m_httpRequest);
				handleResult(response);

				m_resultHandler.onDone(m_request);
			}catch(Exception e)
			{
				// Only async jobs retry here. Every exception, including ones from handleResult or
				// handleResponse, is offered to the session, and one success allows one retry.
				if (m_bAsyncExec && !m_bSkipCertificateErrorResolving)
					// retry once if the certificate error could be resolved
					if (m_sessionInfo.tryHandleCertificateException(e, composeUri().toString(), m_bForceCertErrorResolving))
					{
						try(CloseableHttpClient client = m_sessionInfo.getClient(getOverrideRedirectStrategy());)
						{
							// The retry reuses the same HttpRequestBase. An exception from it
							// propagates to run() without another retry.
							HttpResponse response = client.execute(m_httpRequest);
							handleResult(response);

							m_resultHandler.onDone(m_request);
						}
					}else
						throw e;
				else
					throw e;
			}
		}

		@Override
		public void cancel()
		{
			// Does nothing if the request has not been built yet. Otherwise aborting makes execute
			// or reading fail, which is reported through onException.
			if (m_httpRequest != null){
				m_httpRequest.abort();
			}
		}
	}
}
