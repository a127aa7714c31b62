package com.prironix.edp.clientsession.requests;

/**
 * EdpsRequester sends only GET, the POST and PUT variants, HEAD and DELETE. Any other type throws.
 */
public enum RequestType {
	GET,
	SIMPLE, // Nur EDPRequester: GET auf die vollständige URL aus getURL()
	SIMPLEPOST, // Keine Datei
	MULTIPARTPOST, // Enthält Datei
	SIMPLEPUT, // Keine Datei
	MULTIPARTPUT, // Enthält Datei
	HEAD,
	DELETE,
	CONNECT,
	OPTIONS,
	TRACE,
	PATCH
}
