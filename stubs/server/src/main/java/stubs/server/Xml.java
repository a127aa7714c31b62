/*
 * STAND-IN: part of the replacement for the document server the client talks to (stubs/server), which
 * can't be had. Written for this project from the client's requests and parsers; real state, no canned answers.
 */
package stubs.server;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Part of the replacement document server (stubs/): escaping and the date format of the answers
 * (yyyy-MM-dd'T'HH:mm:ss'Z', GMT).
 */
public final class Xml
{
	private Xml()
	{
	}

	public static String esc(final String p_str)
	{
		if (p_str == null)
			return "";
		final StringBuilder sb = new StringBuilder(p_str.length());
		for (char c : p_str.toCharArray())
		{
			switch (c)
			{
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '&': sb.append("&amp;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&apos;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/** @return {@code <name>text</name>} */
	public static String el(final String p_strName, final Object p_value)
	{
		return "<" + p_strName + ">" + esc(String.valueOf(p_value)) + "</" + p_strName + ">";
	}

	public static String date(final long p_lMillis)
	{
		final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		return format.format(new Date(p_lMillis));
	}
}
