/*
 * STAND-IN: part of the replacement for the document server the client talks to (stubs/server), which
 * can't be had. Written for this project from the client's requests and parsers; real state, no canned answers.
 */
package stubs.server;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.WeakHashMap;

/**
 * Part of the replacement document server (stubs/): the number ranges, one record per range name
 * in numberranges/ of the data folder with the fields the client saves (key, firstNumber,
 * lastNumber, currentNumber, prefix, suffix, padding, extractExpression, the four privileges,
 * usage). A range with a padding of -1 isn't auto-numbered; the next number of the others is
 * prefix + (currentNumber + 1, left-padded with zeros to padding digits) + suffix, until lastNumber.
 */
public class NumberRanges
{
	public static final String[] FIELDS = { "key", "firstNumber", "lastNumber", "currentNumber", "prefix", "suffix", "padding", "extractExpression",
			"writePrivilege", "createPrivilege", "deletePrivilege", "useTemplatePrivilege", "usage" };

	private static final Map<StubServer, NumberRanges> INSTANCES = new WeakHashMap<>();

	private final StubServer m_Server;
	private final Records m_Ranges;

	private NumberRanges(final StubServer p_server) throws IOException
	{
		m_Server = p_server;
		m_Ranges = new Records(p_server.getStore(), "numberranges");
	}

	/** @return the number ranges of the server */
	public static synchronized NumberRanges of(final StubServer p_server) throws IOException
	{
		NumberRanges ranges = INSTANCES.get(p_server);
		if (ranges == null)
		{
			ranges = new NumberRanges(p_server);
			INSTANCES.put(p_server, ranges);
		}
		return ranges;
	}

	public Records records()
	{
		return m_Ranges;
	}

	static long number(final Properties p_range, final String p_strField, final long p_lDefault)
	{
		try
		{
			return Long.parseLong(p_range.getProperty(p_strField, "").trim());
		}
		catch (NumberFormatException e)
		{
			return p_lDefault;
		}
	}

	/** @return true if the range has numbers left */
	public static boolean isValid(final Properties p_range)
	{
		final long lNext = Math.max(number(p_range, "currentNumber", 0) + 1, number(p_range, "firstNumber", 1));
		return lNext <= number(p_range, "lastNumber", 1);
	}

	/** @return true if the user may create with the range (no create privilege or one the user holds) */
	public boolean mayCreate(final Properties p_range, final String p_strUser)
	{
		final String strPrivilege = p_range.getProperty("createPrivilege", "");
		return strPrivilege.isEmpty() || m_Server.getUsers().getPrivileges(p_strUser).contains(strPrivilege);
	}

	/**
	 * @return the names of the auto-numbered ranges of the usage (document|attachment) the user
	 *         may create with, for a document type those whose key is the type's number range key
	 *         (its definition's docnum AutoNumber) or "universal"
	 */
	public List<String> creatable(final String p_strUsage, final String p_strDocType, final String p_strUser)
	{
		final List<String> names = new ArrayList<>();
		for (String strName : m_Ranges.names())
		{
			final Properties range = m_Ranges.get(strName);
			final String strKey = range == null ? "" : range.getProperty("key", "");
			if (range != null && range.getProperty("usage", "document").equalsIgnoreCase(p_strUsage == null ? "document" : p_strUsage)
					&& number(range, "padding", -1) >= 0 && isValid(range) && mayCreate(range, p_strUser)
					&& (p_strDocType == null || strKey.equals(m_Server.getDocuments().numberRangeKey(p_strDocType)) || "universal".equals(strKey)))
				names.add(strName);
		}
		return names;
	}

	/**
	 * Draws the next number of the range and keeps it as the range's current number.
	 * 
	 * @param p_strDocType the document type the number is for (only for document numbers), may be null
	 * @return the answer of desktopGetNextAutoNumber: {@code <newId>A-0006</newId>}, or
	 *         {@code <error>message</error>} for an unknown, exhausted or not auto-numbered range
	 */
	public synchronized String nextAutoNumberAnswer(final String p_strName, final String p_strDocType)
	{
		final Properties range = m_Ranges.get(p_strName);
		final String strKey = range == null ? "" : range.getProperty("key", "");
		if (range == null)
			return Xml.el("error", "Unknown number range: " + p_strName);
		if (p_strDocType != null && !p_strDocType.isEmpty() && "document".equals(range.getProperty("usage", "document"))
				&& !strKey.isEmpty() && !strKey.equals(m_Server.getDocuments().numberRangeKey(p_strDocType)) && !"universal".equals(strKey))
			return Xml.el("error", "Number range " + p_strName + " is not for document type " + p_strDocType);
		final int iPadding = (int) number(range, "padding", -1);
		if (iPadding < 0)
			return Xml.el("error", "Number range " + p_strName + " has no automatic numbers");
		if (!isValid(range))
			return Xml.el("error", "Number range exhausted: " + p_strName);
		final long lNext = Math.max(number(range, "currentNumber", 0) + 1, number(range, "firstNumber", 1));
		try
		{
			m_Ranges.set(p_strName, "currentNumber", String.valueOf(lNext));
		}
		catch (IOException e)
		{
			return Xml.el("error", "Number range " + p_strName + " not saved: " + e.getMessage());
		}
		final String strDigits = String.valueOf(lNext);
		return Xml.el("newId", range.getProperty("prefix", "") + "0".repeat(Math.max(0, iPadding - strDigits.length())) + strDigits
				+ range.getProperty("suffix", ""));
	}
}
