/*
 * Collects the header names, query parameter names and media types shared by requests.
 * EdpsRequester reads the error header here and sends the sid and clientid parameters.
 */
package com.prironix.edp.clientsession.requests;

import java.util.regex.Pattern;

public interface IEwsRequest
{
	
	public static final String HEADER_WELLKNOWN_MISSINGPRIV = "EWS-Privilege";
	public static final String HEADER_WELLKNOWN_ERRORCODE = "EWS-Error-Code";
	public static final String HEADER_WELLKNOWN_ERRORMESSAGE = "EWS-Error";
	/**
	 * Splits on a comma followed by at most one whitespace character; for example, "a, b,c" yields
	 * a, b and c.
	 */
	public static final Pattern PATTERN_HEADER_SPLIT = Pattern.compile( ",\\s?" );
	public static final String HEADER_SEPARATOR = ", ";
	
	/**
	 * Der Parametername für Session-ID
	 */
	public static final String PARAM_WELLKNOWN_SID = "sid";
	public static final String SESSION_WELLKNOWN_NEW_SID = "{02f71717-e5e9-49b1-b204-b80362c75aec}";
	/**
	 * Der Parametername für Client-ID
	 */
	public static final String PARAM_WELLKNOWN_CLIENTID = "clientid";
	
	public static final String MEDIATYPE_XML = "application/xml";
	
	public static final String MEDIATYPE_JSON = "application/json";
	
	public static final String HEADER_ACCEPT_PARAM_QUALITY = "q";
	
	public static final String HEADER_CONTENTTYPE_PARAM_CHARSET = "charset";
	
}
