/*
 * Shared constants: a no-id marker, a fallback user name, a date pattern, a charset name,
 * parameter keys, and two system properties read at class load.
 */
package com.prironix.edp.commons.common;

public interface ICommonConst
{

	public final static int ID_NOID = -1;
	
	public final static String USER_UNKNOWN = "unknown";

	/**
	 * The quoted 'Z' is literal text, so the pattern itself does no UTC conversion.
	 */
	public final static String DATETIMEFORMAT_ISO8601 = "yyyy-MM-dd'T'HH:mm:ss'Z'";
	
	public final static String DEFAULT_ENCODING_CHARSET = "UTF-8";
	
	public final static String DATABASE_KEY_PARAM = "dbkey";

	public final static String APS_ROOT_KEY_PARAM = "aps_root";	
	
	public final static String FILE_SEPARATOR = System.getProperty( "file.separator" );

	public final static String USER_DIR = System.getProperty( "user.dir" );

	
}
