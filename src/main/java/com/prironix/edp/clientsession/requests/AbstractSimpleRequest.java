/*
 * Sends one HTTP request to a full URL given by the subclass, using an Apache client taken from
 * the session, and hands the response back to the subclass. run() opens a client for the chosen
 * redirect strategy. composeRequest builds the method object, URI, timeout config, optional body
 * and headers. handleResult passes the response to handleResponse and then consumes the entity.
 * Subclasses supply the method, URL and response handling, and may override the content, socket
 * timeout and redirect strategy. No session ID, client ID or Authorization header is added, only
 * Referer and the custom headers.
 */
package com.prironix.edp.clientsession.requests;

import com.prironix.edp.commons.edd.session.AbstractSessionInfo;
import com.prironix.edp.commons.errorhandling.RequestException;
import com.prironix.edp.commons.system.URIComponentEncoder;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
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
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EntityUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * An abstract class for requests using apache http client
 */
public abstract class AbstractSimpleRequest implements IEwsRequest {
    private static final Logger LOGGER = LogManager.getLogger(AbstractSimpleRequest.class);
    /**
     * Read only through getSocketTimeout, so subclasses change the timeout by overriding that
     * method; the 600000 ms value is passed on to ApacheRequestConfigFactory.
     */
    private static final int SOCKET_TIMEOUT = 600000;	// 10 minutes

    /**
     * Kept in the order set. A key set twice is sent twice, since each header is appended with
     * addHeader.
     */
    private final List<Header> m_customHeaders = new ArrayList<>();
    private final AbstractSessionInfo m_sessionInfo;

    public AbstractSimpleRequest(AbstractSessionInfo sessionInfo) {
        m_sessionInfo = sessionInfo;
    }

    public void run() throws Exception {
        // Any failure, including URI syntax, execution or handleResponse errors, is logged here
        // and thrown on to the caller.
        try (CloseableHttpClient client = m_sessionInfo.getClient(getOverrideRedirectStrategy())) {
            // The request is built inside the try block, so the client is already open if building
            // fails; try-with-resources closes it in every case.
            HttpRequestBase request = composeRequest();
            HttpResponse response = client.execute(request);
            handleResult(response);
        } catch (Exception e) {
            LOGGER.error("Request " + getUrl() + " failed", e);
            throw e;
        }
    }

    protected abstract HttpMethod getMethod();
    protected abstract String getUrl();
    protected abstract void handleResponse(HttpResponse response) throws Exception;

    /**
     * The exception carries only the URL and status. This class reads no EWS error headers.
     */
    protected void throwExceptionWhenNot200(HttpResponse response) throws RequestException {

        if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
            RequestException e =
                    new RequestException(getUrl() + " responded with code "
                            + response.getStatusLine().getStatusCode());
            // When this is thrown from handleResponse during run(), it is logged twice: here and
            // again in run's catch block.
            LOGGER.error("Exception during request", e);

            throw e;
        }
    }

    protected HttpEntity composeContent() throws Exception {
        return null;
    }

    protected final void setCustomHeader(String strKey, String strValue)
    {
        // The value is URI-component decoded before it becomes the header value.
        m_customHeaders.add(new BasicHeader(strKey, URIComponentEncoder.decodeURIComponent(strValue)));
    }

    protected int getSocketTimeout() {
        return SOCKET_TIMEOUT;
    }

    protected RedirectStrategy getOverrideRedirectStrategy() {
        return null;
    }

    private HttpRequestBase composeRequest() throws Exception {
        HttpRequestBase request = null;

        request = composeRequestBase();

        // The URL is used whole, with nothing appended. A string that is not valid URI syntax
        // throws URISyntaxException before anything is sent.
        request.setURI(new URI(getUrl()));
        RequestConfig config = ApacheRequestConfigFactory.getConfig(m_sessionInfo, getSocketTimeout());
        request.setConfig(config);
        // Only PUT, POST and PATCH build entity-enclosing requests here, so composeContent is
        // never called for GET, DELETE, HEAD or OPTIONS. A body without a content type stops the
        // build.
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
        // If getMethod returns null, every comparison fails and method.name() throws
        // NullPointerException instead of this exception.
        throw new UnsupportedOperationException(" HTTP method " + method.name() + " is not supported");
    }

    /**
     *
     * Composes the headers of the request:
     *
     * <p>"Referer": Server url</p>
     * <p>custom headers: as added by {@code setCustomHeader}</p>
     *
     * @return The list of {@link Header}.
     */
    private List<Header> composeHeaders() {
        List<Header> headers = new ArrayList<>();

        // Referer is taken from the session's used server, not from getUrl, so the two are not
        // tied to the same host.
        headers.add(new BasicHeader("Referer", m_sessionInfo.getUsedServer().getReferer()));
        headers.addAll(m_customHeaders);

        return headers;
    }

    /**
     * There is no status or session-loss check here, so handleResponse must check the status
     * itself. The entity is always consumed afterwards.
     */
    private void handleResult(HttpResponse response) throws Exception
    {

        try {
            handleResponse(response);
        } finally
        {
            EntityUtils.consume(response.getEntity());
        }
    }

}
