/*
 * Declares the connection data an implementation must supply for talking to a server: base URL,
 * referer, command root URL and protocol. It also fixes the event topic strings and property keys
 * used to report connection-state changes and lock-state updates.
 */
package com.prironix.edp.commons.edd.session;

/**
 * Dieses Interface definiert alle für die Kommunikation mit einem neoo-Server notwendigen Informationen
 *
 */
public interface ServerInfo {

	public static final String EVENT_CONNECTIONSTATE_CHANGE = "com/prironix/edp/commons/edd/session/connectionState/change";
	public static final String EVENT_PROPERTY_CONNECTIONSTATE = "connectionState";
	public static final String EVENT_LOCKSTATE_UPDATE = "com/prironix/edp/commons/edd/session/lockState/update";
	public static final String EVENT_PROPERTY_LOCKS = "locks";
	public static final String EVENT_PROPERTY_REQUESTEDLOCKS = "requestedlocks";
	
	public String getBaseURL();
	
	public String getReferer();
	
	public String getCommandRootURL();
	
	public String getProtocol();	
}
