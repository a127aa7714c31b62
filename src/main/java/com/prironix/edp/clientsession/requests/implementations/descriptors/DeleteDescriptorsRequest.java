/*
 * Builds a POST request for the "dsc/deleteDescriptors" command that names one index and a set of
 * descriptors to remove from it. The constructor writes both parameters, so a request object is
 * complete once it is built. The response goes through the inherited handle200XmlContent helper,
 * together with a SendRequestHandler that the request owns.
 */
package com.prironix.edp.clientsession.requests.implementations.descriptors;

import com.prironix.edp.clientsession.requests.AbstractEwsRequest;
import com.prironix.edp.clientsession.requests.HttpMethod;
import com.prironix.edp.clientsession.requests.implementations.common.SendRequestHandler;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;

import java.util.Set;

import org.apache.http.HttpResponse;

/**
 * Implementation of a Request to delete all specified Descriptors of an index
 */
public class DeleteDescriptorsRequest extends AbstractEwsRequest {

	private static final String COMMAND_DELETE_DESCRIPTORS = "dsc/deleteDescriptors";
	private static final String PARAM_INDEX = "index";
	private static final String PARAM_DESC = "desc";
	
	
	/**
	 * One handler is created with the request and is passed in again each time a response is
	 * handled.
	 */
	private final SendRequestHandler m_Handler = new SendRequestHandler();
	
	public DeleteDescriptorsRequest(AbstractSessionInfo sessionInfo, String strIndex, Set<String> descriptors) {
		super(sessionInfo);
		
		super.setParam(PARAM_INDEX, strIndex);
		// The whole set goes into a single "desc" parameter value built by
		// getVectorSyntaxParamValue, not into one parameter per descriptor.
		super.setParam(PARAM_DESC, getVectorSyntaxParamValue(descriptors));
	}
	
	@Override
	protected String getCommand() {
		
		return COMMAND_DELETE_DESCRIPTORS;
	}
	
	@Override
	protected HttpMethod getMethod() {
		
		return HttpMethod.POST;
	}
	
	@Override
	protected void handleResponse(HttpResponse response) throws Exception {
		
		handle200XmlContent(response, m_Handler);
	}
}
