package com.prironix.edp.clientsession.requests;

import java.net.URI;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.methods.RequestBuilder;
import org.apache.http.impl.client.LaxRedirectStrategy;
import org.apache.http.protocol.HttpContext;

/**
 * Follows redirects of all methods like LaxRedirectStrategy. A subclass may handle a location
 * itself: its getLocationURI then returns null and sets m_bRedirectSuccessfully, and the redirect
 * response is the result of the request.
 */
public class EDPRedirectStrategy extends LaxRedirectStrategy
{
	/**
	 * Set by a subclass that has handled the location of the current redirect itself.
	 */
	protected boolean m_bRedirectSuccessfully = false;

	private URI m_LocationURI;

	@Override
	public boolean isRedirected(final HttpRequest request, final HttpResponse response, final HttpContext context) throws ProtocolException
	{
		m_bRedirectSuccessfully = false;
		if (!super.isRedirected(request, response, context))
			return false;
		// The location is resolved once here; getRedirect uses it.
		m_LocationURI = getLocationURI(request, response, context);
		return m_LocationURI != null;
	}

	@Override
	public HttpUriRequest getRedirect(final HttpRequest request, final HttpResponse response, final HttpContext context) throws ProtocolException
	{
		final String strMethod = request.getRequestLine().getMethod();
		if (strMethod.equalsIgnoreCase(HttpHead.METHOD_NAME))
			return new HttpHead(m_LocationURI);
		// A 307 repeats the request with its method and body; other redirects continue with GET.
		if (!strMethod.equalsIgnoreCase(HttpGet.METHOD_NAME) && response.getStatusLine().getStatusCode() == HttpStatus.SC_TEMPORARY_REDIRECT)
			return RequestBuilder.copy(request).setUri(m_LocationURI).build();
		return new HttpGet(m_LocationURI);
	}
}
