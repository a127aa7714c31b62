/*
 * Names eight standard HTTP request methods as plain constants.
 */
package com.prironix.edp.clientsession.requests;

public enum HttpMethod {
	GET,
	POST,
	PUT,
	DELETE,
	HEAD,
	PATCH,
	OPTIONS,
	TRACE
}
