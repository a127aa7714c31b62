/*
 * STAND-IN: part of the replacement for the document server the client talks to (stubs/server), which
 * can't be had. Written for this project from the client's requests and parsers; real state, no canned answers.
 */
package stubs.server.handlers;

import stubs.server.Exchange;
import stubs.server.NumberRanges;
import stubs.server.Sessions;
import stubs.server.StubServer;
import stubs.server.Xml;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

/**
 * Part of the replacement document server (stubs/): number ranges — desktopListNumberRanges,
 * desktopSaveNumberRange, desktopDeleteNumberRange (privilege system.dm.numberRanges.admin) and
 * the REST v4 list of the range names a user may create documents or attachments with. The next
 * numbers (desktopGetNextAutoNumber) are drawn in {@link NumberRanges}.
 */
public class NumberRangeHandlers
{
	static final String PRIV_NUMBER_RANGES_ADMIN = "system.dm.numberRanges.admin";

	private final StubServer m_Server;

	public NumberRangeHandlers(final StubServer p_server)
	{
		m_Server = p_server;
	}

	public void register()
	{
		m_Server.register("desktopListNumberRanges", this::list);
		m_Server.register("desktopSaveNumberRange", this::save);
		m_Server.register("desktopDeleteNumberRange", this::delete);
		m_Server.register("restapi/v4/numberranges", this::creatable);
	}

	/** All ranges grouped by key; with scope=user only those the user may create with. */
	private void list(final Exchange p_ex) throws IOException
	{
		final Sessions.Session session = Access.desktop(p_ex, null);
		if (session == null)
			return;
		final NumberRanges ranges = NumberRanges.of(m_Server);
		final boolean bUser = !"all".equals(p_ex.param("scope", "user"));
		final Map<String, List<String>> byKey = new TreeMap<>();
		for (String strName : ranges.records().names())
		{
			final Properties range = ranges.records().get(strName);
			if (range != null && (!bUser || ranges.mayCreate(range, session.getUser())))
				byKey.computeIfAbsent(range.getProperty("key", ""), k -> new ArrayList<>()).add(strName);
		}
		final StringBuilder sb = new StringBuilder("<numberranges>");
		for (Map.Entry<String, List<String>> group : byKey.entrySet())
		{
			sb.append("<numberrangegroup key=\"").append(Xml.esc(group.getKey())).append("\">");
			for (String strName : group.getValue())
			{
				final Properties range = ranges.records().get(strName);
				sb.append("<numberrange name=\"").append(Xml.esc(strName)).append('"');
				for (String strField : NumberRanges.FIELDS)
				{
					final String strValue = range.getProperty(strField);
					// empty texts are sent too: the editor shows prefix, suffix and privileges as they come
					if (!"key".equals(strField) && strValue != null && !(strValue.isEmpty() && "usage".equals(strField)))
						sb.append(' ').append(strField).append("=\"").append(Xml.esc(strValue)).append('"');
				}
				sb.append(" status=\"").append(NumberRanges.isValid(range) ? "valid" : "exhausted").append("\"/>");
			}
			sb.append("</numberrangegroup>");
		}
		p_ex.sendXml(sb.append("</numberranges>").toString());
	}

	/** Creates or replaces the range of that name with the sent fields; the universal ranges take the usage of their name. */
	private void save(final Exchange p_ex) throws IOException
	{
		if (Access.desktop(p_ex, PRIV_NUMBER_RANGES_ADMIN) == null)
			return;
		final String strName = p_ex.param("name", "");
		if (strName.isEmpty())
		{
			p_ex.sendOk("A number range needs a name");
			return;
		}
		final Properties range = new Properties();
		for (String strField : NumberRanges.FIELDS)
			range.setProperty(strField, p_ex.param(strField, ""));
		// the client gives the two universal ranges their usage by name (NumberRangesEditor shows and saves them so)
		if ("universal".equals(strName) || "universal attachment".equals(strName))
			range.setProperty("usage", "universal".equals(strName) ? "document" : "attachment");
		NumberRanges.of(m_Server).records().put(strName, range);
		p_ex.sendOk(null);
	}

	private void delete(final Exchange p_ex) throws IOException
	{
		if (Access.desktop(p_ex, PRIV_NUMBER_RANGES_ADMIN) == null)
			return;
		final String strName = p_ex.param("name", "");
		p_ex.sendOk(NumberRanges.of(m_Server).records().remove(strName) ? null : "Unknown number range: " + strName);
	}

	private void creatable(final Exchange p_ex) throws IOException
	{
		final Sessions.Session session = Access.ews(p_ex, null);
		if (session == null)
			return;
		final StringBuilder sb = new StringBuilder("<NumberRanges>");
		for (String strName : NumberRanges.of(m_Server).creatable(p_ex.param("numberrangeType", "document"), p_ex.param("docType"), session.getUser()))
			sb.append(Xml.el("NumberRange", strName));
		p_ex.sendXml(sb.append("</NumberRanges>").toString());
	}
}
