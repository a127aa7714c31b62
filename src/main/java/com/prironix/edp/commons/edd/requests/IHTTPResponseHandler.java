/*
 * Declares callbacks through which an HTTP response is delivered piece by piece: status code, body
 * stream, cookie map and completion.
 */
package com.prironix.edp.commons.edd.requests;

import java.io.InputStream;
import java.util.Map;

public interface IHTTPResponseHandler {

	public abstract void handleResult(int iResponseCode);

	public abstract void handleInput(InputStream is);

	public abstract void handleCookies(Map<String, String> COOKIE_MAP);

	public abstract void handleRequestComplete();

}
