/*
 * Sends one request object over Apache HttpClient and feeds the response back into it.
 * syncSendRequest drives each send. doRequest turns the request type into a GET, HEAD, DELETE, or
 * a POST/PUT with a form or multipart body. It then applies timeouts, proxy, Referer and custom
 * headers, and executes the request with the session's client. The error header, status code,
 * Set-Cookie values and body go to the request's handlers in that order. If a send fails, the
 * session may resolve a certificate problem, after which the request is reset and sent exactly
 * once more.
 */
package com.prironix.edp.clientsession.requests;

import com.prironix.edp.clientsession.exceptions.EDPSSLPeerUnverifiedException;
import com.prironix.edp.commons.system.URIComponentEncoder;
import com.prironix.edp.commons.edd.session.ServerInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.net.ssl.SSLPeerUnverifiedException;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.RedirectStrategy;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.util.EntityUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class EdpsRequester<E extends AbstractEdpsRequest>
{
	private static final Logger LOGGER = LogManager.getLogger( EdpsRequester.class );
	private static final String ENCODING_UTF8 = "UTF-8";
	/**
	 * Stays null until the setter is called; it is handed to the session's getClient on every
	 * send.
	 */
	private RedirectStrategy m_overwriteRedirectStrategy;
	/**
	 * Forwarded as the force argument of tryHandleCertificateException.
	 */
	private boolean m_bForceCertErrorResolving = false;
	/**
	 * When true, syncSendRequest fails on the first exception without consulting the session.
	 */
	private boolean m_bSkipCertificateErrorResolving = false;

	public void setOverwriteRedirectStrategy(RedirectStrategy p_overwriteRedirectStrategy) {
		m_overwriteRedirectStrategy = p_overwriteRedirectStrategy;
	}

	/**
	 * Wird an die Behandlung von Zertifikatsfehlern der Session weitergereicht.
	 * @param p_bForce
	 */
	public void setForceCertificateErrorResolving(boolean p_bForce) {
		m_bForceCertErrorResolving = p_bForce;
	}

	public void setSkipCertificateErrorResolving(boolean p_bSkip) {
		m_bSkipCertificateErrorResolving = p_bSkip;
	}

	/**
	 * Returns true when the first send or its single retry succeeds, otherwise false. Exceptions
	 * never leave this method; they are recorded as EdpsRequestInfo entries on the request. Any
	 * exception, not only certificate ones, is offered to the session handler, which decides
	 * whether the retry happens. If the handler returns false, one entry is recorded and false is
	 * returned.
	 */
	public boolean syncSendRequest(E p_request) {
		try {
			doRequest(p_request);
		}catch (Exception e) {
			try {
				if(!m_bSkipCertificateErrorResolving) {
					if (p_request.getSessionInfo().tryHandleCertificateException(e, getURI(p_request).toString(), m_bForceCertErrorResolving)) {
						// The request is reset before the one retry; no further attempts follow
						// it.
						p_request.reset();
						doRequest(p_request);
						return true;
					}
				}
			} catch (Exception e1) {
				// A certificate failure on the retry is offered to the session handler again, but
				// its result is ignored and nothing is resent.
				if(e1 instanceof EDPSSLPeerUnverifiedException) {
					try {
						p_request.getSessionInfo().tryHandleCertificateException(e1, getURI(p_request).toString(), m_bForceCertErrorResolving);
					} catch (Exception e2) {
						LOGGER.error("Error sending request " + p_request.getClass().getName(), e2);
						p_request.addRequestInfo(new EdpsRequestInfo("Fehler beim Senden eines Requests", "Der Request konnte nicht abgeschickt werden. Der Vorgang wird abgebrochen.", e1));
					}
				}
				// Together with the entry for the original exception below, a failed retry leaves
				// two entries, or three when the repeated certificate handling also throws.
				p_request.addRequestInfo(new EdpsRequestInfo("Fehler beim Senden eines Requests", "Der Request konnte nicht abgeschickt werden. Der Vorgang wird abgebrochen.", e1));
			}
			p_request.addRequestInfo(new EdpsRequestInfo("Fehler beim Senden eines Requests", "Der Request konnte nicht abgeschickt werden. Der Vorgang wird abgebrochen.", e));
			return false; 
		}
		return true;
	}

	/**
	 * Hängt den Parametername und Wert (URL-encoded) an den StringBuilder an.
	 * @param p_sbQuery
	 * @param p_strParam
	 * @param p_strValue
	 * @param p_req
	 */
	private void appendQueryParam(final StringBuilder p_sbQuery, final String p_strParam, final String p_strValue, E p_req) 
	{
		// A '&' is added only after earlier content, so the first pair never has a leading
		// separator.
		if(p_sbQuery.length() > 0)
			p_sbQuery.append('&');

		p_sbQuery.append(p_strParam);

		// A null value gives a bare name: ("flag", null) appends "flag", while ("q", "x") appends
		// "q=" followed by the encoded value.
		if(p_strValue != null) {
			p_sbQuery.append('=');
			try {
				final String strRaw = URIComponentEncoder.encodeURIComponent(p_strValue);
				p_sbQuery.append(strRaw);
			} catch (Exception e) {
				p_req.addRequestInfo(new EdpsRequestInfo("Query-Parameter Aufbereitung", "Encoding nicht unterstützt: " + ENCODING_UTF8, e));
			}
		}
	}

	/**
	 * Hängt alle Parameter eines EDPS-Requests an den String an.
	 * @param p_sbQuery
	 * @param p_req
	 */
	private void appendQueryParams(final StringBuilder p_sbQuery, E p_req) 
	{
		// Pairs come out in the iteration order of the map returned by getParams.
		final Set<Entry<String, String>> es = p_req.getParams().entrySet();
		for(Map.Entry<String, String> entry : es) {
			appendQueryParam(p_sbQuery, entry.getKey(), entry.getValue(), p_req);
		}
	}

	/**
	 * Baut den Query String für den Request auf, inkl. Session- und Client-ID bei Session-Requests.
	 * @param p_req
	 */
	private String buildQueryString(E p_req) 
	{
		final StringBuilder sbQuery = new StringBuilder();
		// sid and clientid always precede the request's own parameters; if the parameter map also
		// holds these names, both copies are sent.
		if(p_req.isSessionRequest()) {
			appendQueryParam(sbQuery, IEwsRequest.PARAM_WELLKNOWN_SID, p_req.getSessionInfo().getSessionID(), p_req);
			appendQueryParam(sbQuery, IEwsRequest.PARAM_WELLKNOWN_CLIENTID, p_req.getSessionInfo().getClientID(), p_req);
		}
		appendQueryParams(sbQuery, p_req);
		return sbQuery.toString();
	}
	
	/**
	 * Joins the command root URL and the command with no separator. For example, root ".../cmd/"
	 * and command "list" give ".../cmd/list", so one of them must supply the slash. A null
	 * ServerInfo throws IllegalArgumentException before anything is built.
	 */
	public URL buildURL(E p_req)  throws MalformedURLException{
		final ServerInfo serverInfo = p_req.getServerInfo();
		if (serverInfo == null)
			throw new IllegalArgumentException("Server nicht definiert.");

		final StringBuilder sbRequestUrl = new StringBuilder();
		sbRequestUrl.append(serverInfo.getCommandRootURL());
		sbRequestUrl.append(p_req.getCommand());

		// Only GET puts parameters in the URL. Form POST/PUT sends the same query string as its
		// body, multipart sends them as parts, and HEAD and DELETE send none.
		if(p_req.getRequestType() == RequestType.GET) {
			/* Hänge die Parameter an die URL an, bei anderen Aufrufarten binden wir die Parameter anderst an */
			final String strQueryString = buildQueryString(p_req);
			// Without this check, a request with no parameters and no session would end in a lone
			// '?'.
			if(!strQueryString.isBlank()) {
				sbRequestUrl.append('?');
				sbRequestUrl.append(strQueryString);
			}
		}

		return new URL(sbRequestUrl.toString());
	}

	/**
	 * Rebuilds the URL on every call; toURI throws URISyntaxException for characters a URI does
	 * not allow.
	 */
	private URI getURI(E p_req) throws MalformedURLException,URISyntaxException {
		return buildURL(p_req).toURI();
	}

	private void doRequest(E request) throws Exception {
		InputStream in = null;

		try {
			final HttpRequestBase httpRequest = createHttpRequest(request); 
			// The socket timeout comes from the request, the proxy from its session.
			final RequestConfig config = ApacheRequestConfigFactory.getConfig(request.getSessionInfo(), request.getSocketTimeout());
			httpRequest.setConfig(config);
			httpRequest.addHeader("Referer", request.getServerInfo().getReferer());
			for (Entry<String, String> curEntry : request.getCustomHeader().entrySet()) {
				httpRequest.addHeader(curEntry.getKey(), curEntry.getValue());
			}

			final CloseableHttpClient client = request.getSessionInfo().getClient(m_overwriteRedirectStrategy);

			final HttpResponse response = client.execute(httpRequest);
			// The header value is URI-decoded first. If handleEWSError throws, the exception
			// leaves doRequest and the status code is never examined.
			final Header headerEWSError = response.getFirstHeader(IEwsRequest.HEADER_WELLKNOWN_ERRORMESSAGE);
			if(headerEWSError != null) 
				request.handleEWSError(URIComponentEncoder.decodeURIComponent(headerEWSError.getValue()));
			final int iResponseCode = response.getStatusLine().getStatusCode();
			try {
				request.handleResponseCode(iResponseCode);
			} catch (Exception e) {
				// Draining the body before rethrowing lets HttpClient release the connection back
				// to its pool.
				EntityUtils.consumeQuietly(response.getEntity());
				throw e;
			}
			// Only the first Set-Cookie header is read. Each element becomes a map entry, and a
			// repeated name keeps its last value.
			final Header cookies = response.getFirstHeader("Set-Cookie");

			if(cookies != null) {
				final HeaderElement[] cookieElements = cookies.getElements();
				if ( cookieElements.length > 0 )
				{
					final Map<String, String> cookieMap = new HashMap<String, String>();
					for (int i = 0; i < cookieElements.length; i++)
					{
						HeaderElement element = cookieElements[ i ];
						cookieMap.put( element.getName(), element.getValue() );
					}
					request.handleCookies(cookieMap);
				}
			}
			final HttpEntity httpEntity = response.getEntity();
			// handleInput reads the stream, then consume drains any rest so the connection can be
			// reused; the finally block also closes the stream.
			if(httpEntity != null) {
				in = httpEntity.getContent();
				request.handleInput(in);
				EntityUtils.consume(httpEntity);
			}
		}
		catch (SSLPeerUnverifiedException e) {
			// syncSendRequest checks for this wrapper type when a retry fails.
			throw new EDPSSLPeerUnverifiedException(e);
		}finally{
			if(in != null) {
				try {
					in.close();
				} catch (IOException ignore) {
					LOGGER.error("Unable to close HTTP response stream.", ignore);
				}
			}
		}
	}

	/**
	 * Adds, in order: the session ID when a session exists (no clientid, unlike the query string),
	 * then text parameters, then byte arrays with their key as file name, then files with their
	 * own file name.
	 */
	private HttpEntity buildMultipartEntity(E p_edpsRequest) {
		final MultipartEntityBuilder entityBuilder = MultipartEntityBuilder.create();

		// Session, wenn vorhanden
		if(p_edpsRequest.getSessionInfo() != null) {
			entityBuilder.addTextBody(IEwsRequest.PARAM_WELLKNOWN_SID, p_edpsRequest.getSessionInfo().getSessionID());
		}
		// Parameter
		final Set<Entry<String, String>> params = p_edpsRequest.getParams().entrySet();
		for (Iterator<Entry<String, String>> iterator = params.iterator(); iterator.hasNext();) {
			Entry<String, String> entry = iterator.next();
			entityBuilder.addTextBody(entry.getKey(), entry.getValue());
		}
		// Binary Attachments
		final Set<Entry<String, byte[]>> binaries = p_edpsRequest.getBinaryAttachments().entrySet();
		for (Iterator<Entry<String, byte[]>> iterator = binaries.iterator(); iterator.hasNext();) {
			Entry<String, byte[]> entry = iterator.next();
			entityBuilder.addBinaryBody(entry.getKey(), entry.getValue(), ContentType.APPLICATION_OCTET_STREAM, entry.getKey());
		}
		// File Attachments
		final Set<Entry<String, File>> files = p_edpsRequest.getFileAttachments().entrySet();
		for (Iterator<Entry<String, File>> iterator = files.iterator(); iterator.hasNext();) {
			Entry<String, File> entry = iterator.next();
			final FileBody bin = new FileBody(entry.getValue(), ContentType.APPLICATION_OCTET_STREAM, entry.getValue().getName());
			entityBuilder.addPart(entry.getKey(), bin);
		}

		return entityBuilder.build();
	}

	/**
	 * Lets one class send POST or PUT with an entity. getMethod maps both SIMPLE and MULTIPART
	 * variants to the verb and returns null for any other type.
	 */
	private class CustomPostPutRequest extends HttpEntityEnclosingRequestBase {
		public final static String METHOD_NAME_POST = "POST";
		public final static String METHOD_NAME_PUT = "PUT";

		private final RequestType m_RequestType;

		public CustomPostPutRequest(URI uri, RequestType p_RequestType) {
			setURI(uri);
			m_RequestType = p_RequestType;
		}

		public String getMethod() {
			if(m_RequestType == RequestType.SIMPLEPOST || m_RequestType == RequestType.MULTIPARTPOST) {
				return METHOD_NAME_POST;
			}else if(m_RequestType == RequestType.SIMPLEPUT || m_RequestType == RequestType.MULTIPARTPUT){
				return METHOD_NAME_PUT;
			}
			return null;
		}
	}

	/**
	 * GET, HEAD, DELETE and the four POST/PUT variants are built here. SIMPLE, CONNECT, OPTIONS,
	 * TRACE and PATCH reach the last branch and throw UnsupportedOperationException.
	 */
	private HttpRequestBase createHttpRequest(E p_edpsRequest) throws MalformedURLException, URISyntaxException, UnsupportedEncodingException {
		HttpRequestBase httpRequest;
		final RequestType requestType = p_edpsRequest.getRequestType();
		if(requestType.equals(RequestType.GET)) {
			httpRequest = new HttpGet(getURI(p_edpsRequest));
		}else if(requestType.equals(RequestType.SIMPLEPOST) || requestType.equals(RequestType.SIMPLEPUT)) {
			final CustomPostPutRequest simplePostRequest = new CustomPostPutRequest(getURI(p_edpsRequest), p_edpsRequest.getRequestType());
			/* Kein CHARSET setzen! */
			simplePostRequest.addHeader("Content-Type", "application/x-www-form-urlencoded");
			// The body reuses buildQueryString, so session requests also send sid and clientid in
			// the form body.
			simplePostRequest.setEntity(new StringEntity(buildQueryString(p_edpsRequest)));
			httpRequest = simplePostRequest;
		}else if(requestType.equals(RequestType.MULTIPARTPOST) || requestType.equals(RequestType.MULTIPARTPUT	)) {
			final CustomPostPutRequest postRequest = new CustomPostPutRequest(getURI(p_edpsRequest), p_edpsRequest.getRequestType());
			// No Content-Type header is added here; the multipart entity supplies its own type
			// with the boundary.
			postRequest.setEntity(buildMultipartEntity(p_edpsRequest));
			httpRequest = postRequest;
		}else if (requestType.equals(RequestType.HEAD)) {
			httpRequest = new HttpHead(getURI(p_edpsRequest));
		}else if (requestType.equals(RequestType.DELETE)) {
			httpRequest = new HttpDelete(getURI(p_edpsRequest));
		}else {
			throw new UnsupportedOperationException("The Operation is not yet implemented as a request method");
		}
		return httpRequest;
	}

}
