/*
 * Asks the server to delete the static mappings of one revision through the sum/deleteMappings
 * command. It is sent as a GET whose only parameter set here is the revision number, and success
 * is judged from the status code alone.
 */
package com.prironix.edp.clientsession.requests.implementations.staticmapping;

import com.prironix.edp.clientsession.requests.AbstractEwsRequest;
import com.prironix.edp.clientsession.requests.HttpMethod;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;

import org.apache.http.HttpResponse;

public class DeleteMappingsRequest extends AbstractEwsRequest {

	public static final String COMMAND_DELETE_STATICURLS = "sum/" + "deleteMappings";

	public static final String REVISION = "revision";

	public DeleteMappingsRequest(final AbstractSessionInfo sessionInfo,
			final int iRevision) {
		super(sessionInfo);
		// Revision 5 is sent as the string "5".
		setParam(REVISION, String.valueOf(iRevision));
	}

	@Override
	protected String getCommand() {
		return COMMAND_DELETE_STATICURLS;
	}

	@Override
	protected HttpMethod getMethod() {
		return HttpMethod.GET;
	}

	@Override
	protected void handleResponse(HttpResponse response) throws Exception {
		throwExceptionWhenNot200(response);
	}

}
