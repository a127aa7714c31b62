package com.prironix.edp.desktop.ssydbp;

import com.prironix.commons.sys.ssydbp.AbstractDatabaseProtocolURL;

import java.net.URL;

/**
 * Implementation of the ssydbp:// URL protocol (DBP) for the APS client
 * 
 * Protocol definition and context constants are defined in 
 * {@link com.prironix.commons.sys.ssydbp.AbstractDatabaseProtocolURL}
 * 
 * <br/>
 * Supported URLs in this class
 * <li>ssydbp://aps/v2/database/DETAIL</li>
 * <li>ssydbp://aps/v2/sessions/DETAIL</li>
 * 
 * <br/><br/>
 * 
 * Constants for Host and Base URL defined as static attributes.
 * <br/>
 * For specified URL context available constants are defined in respective context interfaces
 * <li>{@link com.prironix.edp.desktop.ssydbp.IDatabaseContextURLProtocol}</li>
 * <li>{@link com.prironix.edp.desktop.ssydbp.ISessionsContextURLProtocol}</li>
 */
public class APSDatabaseProtocolURL extends AbstractDatabaseProtocolURL {
	
	/**
	 * Must match the host part of DBP_BASE_URL_V2.
	 */
	public static final String DBP_HOST						= "aps";
	public static final String DBP_BASE_URL_V2 				= "ssydbp://aps/v2/";
	
	public APSDatabaseProtocolURL(URL url) {
		super(url);
	}

	@Override
	public String getHost() {
		return DBP_HOST;
	}
}
