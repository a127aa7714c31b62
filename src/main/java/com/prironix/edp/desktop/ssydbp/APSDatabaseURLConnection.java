package com.prironix.edp.desktop.ssydbp;

import com.prironix.commons.sys.ssydbp.AbstractDatabaseURLConnection;

import java.net.URL;
import java.net.URLConnection;

/**
 * Implementation of the ssydbp:// URL protocol (DBP) for the APS client
 * 
 * <br/><br/>
 * 
 * Specified URL is forwarded (based on URL context) to one of the response delegates.
 * <li>{@link com.prironix.edp.desktop.ssydbp.DatabaseContextURLConnection}</li>
 * <li>{@link com.prironix.edp.desktop.ssydbp.SessionsContextURLConnection}</li>
 * 
 * <br/><br/>
 * 
 * Supported URL contexts are defined as constants in the context interfaces
 * 
 */
public class APSDatabaseURLConnection extends AbstractDatabaseURLConnection {

	/**
	 * initConnection runs only after the superclass has taken the URL.
	 */
	protected APSDatabaseURLConnection(URL url) {
		super(url);
		
		initConnection();
	}
	
	/**
	 * Returning true allows the input stream to be opened more than once on the same connection.
	 */
	@Override
	protected boolean shouldAllowReopenStream() {
		return true;
	}
	
	/**
	 * Picks a delegate by context part, ignoring case; an unknown context yields null.
	 */
	@Override
	protected URLConnection getContextURLConnection(URL url) {
		URLConnection connection = null;
		APSDatabaseProtocolURL dbpURL = new APSDatabaseProtocolURL(url);
		String strContext = dbpURL.getContextPart();

		// add delegates for additional contexts here
		if (IDatabaseContextURLProtocol.CONTEXT_DATABASE.equalsIgnoreCase(strContext)) {
			connection = new DatabaseContextURLConnection(dbpURL);
		} else if (ISessionsContextURLProtocol.CONTEXT_SESSIONS.equalsIgnoreCase(strContext)) {
			connection = new SessionsContextURLConnection(dbpURL);
		}
		
		return connection;
	}
}
