/*
 * Issues a GET to a caller-given URL and keeps the status code and, for a non-empty 200 reply, the
 * raw body bytes. handleResponse fills both fields, and getResponseCode and getContent expose them
 * afterwards.
 */
package com.prironix.edp.clientsession.requests.implementations.ete;

import com.prironix.commons.sys.utils.StreamUtils;
import com.prironix.edp.clientsession.requests.AbstractSimpleRequest;
import com.prironix.edp.clientsession.requests.HttpMethod;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ETEShowODATADocRequest extends AbstractSimpleRequest {
    private static final Logger LOGGER = LogManager.getLogger(ETEShowODATADocRequest.class);

    private final String m_strETECommand;
    private int m_iResponseCode;
	private Map<String, String> m_Cookies;
	private byte[] m_Content;

    public ETEShowODATADocRequest(AbstractSessionInfo sessionInfo, String strETECommand) {
        super(sessionInfo);
        
        m_strETECommand = strETECommand;
        // The code reads 500 until handleResponse records the actual status, and the content stays
        // null unless a non-empty 200 body arrives.
        m_iResponseCode = 500;
        m_Content = null;
    }

    @Override
	protected HttpMethod getMethod() {
        return HttpMethod.GET;
    }
    
    @Override
	protected String getUrl(){
    	return m_strETECommand;
    }

    @Override
    protected void handleResponse(HttpResponse response) throws Exception {
        // The status is recorded for every handled reply, failures included, before the body
        // checks.
        m_iResponseCode = response.getStatusLine().getStatusCode();
        if (response.getStatusLine().getStatusCode() == 200 && response.getEntity() != null
                && response.getEntity().getContentLength() != 0) {
        	ByteArrayOutputStream bos = new ByteArrayOutputStream();
    		try {
				StreamUtils.writeInputStreamToOutputStream(response.getEntity().getContent(), bos);
				m_Content = bos.toByteArray();
			} catch (IOException e) {
				// The error is logged and rethrown, and m_Content keeps its earlier value.
				LOGGER.error(e);
				throw e;
			}
        }
    }

    public int getResponseCode() {
        return m_iResponseCode;
    }
    
    public Map<String, String> getCookies() {
		return m_Cookies;
	}
    
    public byte[] getContent() {
		return m_Content;
	}
}
