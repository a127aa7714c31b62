package com.prironix.commons.sys.utils;

/**
 * The hash of a string that agrees with equalsIgnoreCase and compareToIgnoreCase: strings that
 * differ only in letter case get the same value.
 */
public final class CaseInsensitiveHash
{
	private CaseInsensitiveHash()
	{
	}

	/**
	 * @param str the string, not null
	 * @return the 31-based hash of the lower case of each code point's upper case, e.g. 97 for "a"
	 *         and for "A"
	 */
	public static int of(final String str)
	{
		return str.codePoints().map(iCodePoint -> Character.toLowerCase(Character.toUpperCase(iCodePoint)))
				.reduce(0, (iHash, iCodePoint) -> 31 * iHash + iCodePoint);
	}
}
