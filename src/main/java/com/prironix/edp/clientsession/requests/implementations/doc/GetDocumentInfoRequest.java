/*
 * Issues a GET request for "doc/getDocumentInfo" for the document that setDocTypeDocNumber names,
 * and that method must be called before the request runs. A GetDocumentInfoHandler owned by the
 * request parses the XML reply, and getDocumentInfo reads the result from that handler.
 */
package com.prironix.edp.clientsession.requests.implementations.doc;

import com.prironix.edp.clientsession.requests.AbstractEwsRequest;
import com.prironix.edp.clientsession.requests.HttpMethod;
import com.prironix.edp.commons.document.GetDocumentInfoHandler;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

/**
 * Implementation of a Request to get document information fields for specified Document (DocType + DocNumber)
 */
public class GetDocumentInfoRequest extends AbstractEwsRequest {

	public final static String COMMAND_GET_DOCUMENT_INFORMATION = "doc/getDocumentInfo";
	public final static String PARAM_DOCTYPE = "docType";
	public final static String PARAM_DOCNUMBER = "docNumber";
	
	private final GetDocumentInfoHandler m_Handler = new GetDocumentInfoHandler();

	public GetDocumentInfoRequest(final AbstractSessionInfo sessionInfo) {
		
		super(sessionInfo);
	}

	public void setDocTypeDocNumber(final String strDocType, final String strDocNumber) {
		
		super.setParam(PARAM_DOCTYPE, strDocType);
		super.setParam(PARAM_DOCNUMBER, strDocNumber);
	}
	
	public DocumentInfo getDocumentInfo() {
		
		return this.m_Handler.getDocumentInfo();
	}

	@Override
	protected String getCommand() {
		
		return COMMAND_GET_DOCUMENT_INFORMATION;
	}
	
	@Override
	protected HttpMethod getMethod() {
		
		return HttpMethod.GET;
	}
	
	@Override
	protected void handleResponse(HttpResponse response) throws Exception {

		// A 200 reply is parsed unless its length is exactly 0. HttpEntity reports a negative
		// length when the length is unknown, and such a body is still parsed.
		if(response.getStatusLine().getStatusCode()==200) {
			
			HttpEntity entity = response.getEntity();
			
			if(entity.getContentLength()!=0) {
				handleXmlResponse(entity.getContent(), m_Handler);
				return;
			}
		} else if ( response.getStatusLine().getStatusCode() == 404 ) {

			// A 404 reply returns without an exception, so getDocumentInfo returns whatever the
			// handler already holds.
			return;
		}

		// Reached for status codes other than 200 and 404, and for a 200 reply whose content
		// length is 0.
		throwExceptionWhenNot200(response);
	}
}
