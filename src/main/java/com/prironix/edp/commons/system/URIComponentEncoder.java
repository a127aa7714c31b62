package com.prironix.edp.commons.system;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Encodes and decodes URI components (UTF-8) the way JavaScript's encodeURIComponent and
 * decodeURIComponent do: a space is "%20", and A-Z a-z 0-9 - _ . ! ~ * ' ( ) stay as they are.
 */
public final class URIComponentEncoder
{
	private URIComponentEncoder()
	{
	}

	/**
	 * @return the encoded value, null for null
	 */
	public static String encodeURIComponent(final String strValue)
	{
		if (strValue == null)
			return null;
		// URLEncoder writes form encoding: '+' for a space, and it also escapes ! ' ( ) ~
		return URLEncoder.encode(strValue, StandardCharsets.UTF_8)
				.replace("+", "%20")
				.replace("%21", "!")
				.replace("%27", "'")
				.replace("%28", "(")
				.replace("%29", ")")
				.replace("%7E", "~");
	}

	/**
	 * A '+' stays a '+'; malformed escapes throw IllegalArgumentException.
	 * @return the decoded value, null for null
	 */
	public static String decodeURIComponent(final String strValue)
	{
		if (strValue == null)
			return null;
		return URLDecoder.decode(strValue.replace("+", "%2B"), StandardCharsets.UTF_8);
	}
}
