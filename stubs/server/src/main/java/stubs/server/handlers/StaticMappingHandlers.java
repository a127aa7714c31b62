/*
 * STAND-IN: part of the replacement for the document server the client talks to (stubs/server), which
 * can't be had. Written for this project from the client's requests and parsers; real state, no canned answers.
 */
package stubs.server.handlers;

import stubs.server.Exchange;
import stubs.server.Records;
import stubs.server.StubServer;
import stubs.server.Xml;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Properties;

/**
 * Part of the replacement document server (stubs/): the static URL mapping sum/* — each imported
 * CSV file (lines "old URL;new URL" or "old URL,new URL") becomes a new revision of mappings, one
 * revision is active (the first imported, later the activated one), listed, activated, deleted —
 * and the import transformations: the XSLT files below customer/desktop/import/ of the server's
 * file system. Mappings are kept in staticurls/ of the data folder; changing them needs
 * system.dm.identifiers.admin.
 */
public class StaticMappingHandlers
{
	/** Folder of the server's file system that holds the import transformations. */
	public static final String IMPORT_TRANSFORMATIONS = "customer/desktop/import/";

	private final StubServer m_Server;
	private final Records m_Revisions;

	public StaticMappingHandlers(final StubServer p_server) throws IOException
	{
		m_Server = p_server;
		m_Revisions = new Records(p_server.getStore(), "staticurls");
	}

	public void register()
	{
		m_Server.register("sum/listMappings", this::list);
		m_Server.register("sum/getMappingRevisions", this::revisions);
		m_Server.register("sum/activateMappingRevision", this::activate);
		m_Server.register("sum/deleteMappings", this::delete);
		m_Server.register("sum/importMappingFile", this::importFile);
		m_Server.register("desktopGetImportTransformationList", this::transformations);
		m_Server.register("desktopGetImportTransformation", this::transformation);
	}

	private List<Integer> revisionNumbers()
	{
		final List<Integer> numbers = new ArrayList<>();
		for (String strName : m_Revisions.names())
			numbers.add(Integer.valueOf(strName));
		numbers.sort(Comparator.naturalOrder());
		return numbers;
	}

	private String activeRevision()
	{
		for (Integer revision : revisionNumbers())
		{
			if (Boolean.parseBoolean(m_Revisions.get(String.valueOf(revision)).getProperty("active")))
				return String.valueOf(revision);
		}
		return null;
	}

	/** The mappings of the revision (default: the active one) whose old or new URL contains the filter. */
	private void list(final Exchange p_ex) throws IOException
	{
		if (Access.ews(p_ex, null) == null)
			return;
		final String strRevision = p_ex.param("revision", activeRevision());
		final String strFilter = p_ex.param("filter", "").toLowerCase();
		final StringBuilder sb = new StringBuilder("<StaticURLs>" + Xml.el("ContainsMore", false));
		final Properties revision = strRevision == null ? null : m_Revisions.get(strRevision);
		if (revision != null)
		{
			final String strDate = Xml.date(Long.parseLong(revision.getProperty("date")));
			for (String strLine : new String(m_Revisions.content(strRevision), StandardCharsets.UTF_8).split("\n"))
			{
				final String[] urls = strLine.split("\t");
				if (urls.length == 2 && (urls[0].toLowerCase().contains(strFilter) || urls[1].toLowerCase().contains(strFilter)))
					sb.append("<StaticURL>").append(Xml.el("OldURL", urls[0])).append(Xml.el("NewURL", urls[1])).append(Xml.el("Revision", strRevision))
							.append(Xml.el("Date", strDate)).append("</StaticURL>");
			}
		}
		p_ex.sendXml(sb.append("</StaticURLs>").toString());
	}

	private void revisions(final Exchange p_ex) throws IOException
	{
		if (Access.ews(p_ex, null) == null)
			return;
		final StringBuilder sb = new StringBuilder("<Revisions>");
		for (Integer revision : revisionNumbers())
		{
			final Properties p = m_Revisions.get(String.valueOf(revision));
			sb.append("<Revision active=\"").append(Boolean.parseBoolean(p.getProperty("active"))).append("\" date=\"")
					.append(new Timestamp(Long.parseLong(p.getProperty("date")))).append("\">").append(revision).append("</Revision>");
		}
		p_ex.sendXml(sb.append("</Revisions>").toString());
	}

	private void activate(final Exchange p_ex) throws IOException
	{
		if (Access.ews(p_ex, IdentifierHandlers.PRIV_IDENTIFIERS_ADMIN) == null)
			return;
		final String strRevision = p_ex.param("revision", "");
		if (!m_Revisions.exists(strRevision))
		{
			p_ex.sendError(404, "404", "Unknown revision: " + strRevision);
			return;
		}
		synchronized (m_Revisions)
		{
			for (Integer revision : revisionNumbers())
				m_Revisions.set(String.valueOf(revision), "active", String.valueOf(String.valueOf(revision).equals(strRevision)));
		}
		p_ex.sendEmpty(200);
	}

	private void delete(final Exchange p_ex) throws IOException
	{
		if (Access.ews(p_ex, IdentifierHandlers.PRIV_IDENTIFIERS_ADMIN) == null)
			return;
		final String strRevision = p_ex.param("revision", "");
		if (m_Revisions.remove(strRevision))
			p_ex.sendEmpty(200);
		else
			p_ex.sendError(404, "404", "Unknown revision: " + strRevision);
	}

	private void importFile(final Exchange p_ex) throws IOException
	{
		if (Access.ews(p_ex, IdentifierHandlers.PRIV_IDENTIFIERS_ADMIN) == null)
			return;
		final StringBuilder mappings = new StringBuilder();
		for (String strLine : new String(p_ex.body(), StandardCharsets.UTF_8).split("\r?\n"))
		{
			final String[] urls = strLine.split(strLine.contains(";") ? ";" : ",", 2);
			if (urls.length == 2 && !urls[0].isBlank() && !urls[1].isBlank())
				mappings.append(unquote(urls[0])).append('\t').append(unquote(urls[1])).append('\n');
		}
		if (mappings.length() == 0)
		{
			p_ex.sendError(400, "400", "No mappings in the file");
			return;
		}
		synchronized (m_Revisions)
		{
			final List<Integer> numbers = revisionNumbers();
			final String strRevision = String.valueOf(numbers.isEmpty() ? 1 : numbers.get(numbers.size() - 1) + 1);
			final Properties p = new Properties();
			p.setProperty("date", String.valueOf(System.currentTimeMillis()));
			p.setProperty("active", String.valueOf(activeRevision() == null));
			p.setProperty("user", p_ex.param("username", ""));
			m_Revisions.setContent(strRevision, mappings.toString().getBytes(StandardCharsets.UTF_8));
			m_Revisions.put(strRevision, p);
		}
		p_ex.sendXml("<attachment handled=\"true\"/>");
	}

	private static String unquote(final String p_str)
	{
		final String str = p_str.trim();
		return str.length() > 1 && str.startsWith("\"") && str.endsWith("\"") ? str.substring(1, str.length() - 1).replace("\"\"", "\"") : str;
	}

	/** One entry per XSLT file (.xsl/.xslt) below customer/desktop/import/: id and name = the file name without extension. */
	private void transformations(final Exchange p_ex) throws IOException
	{
		if (Access.desktop(p_ex, null) == null)
			return;
		final File[] files = m_Server.getStore().file("vfs/" + IMPORT_TRANSFORMATIONS).listFiles((dir, name) -> name.matches(".*\\.xslt?"));
		final StringBuilder sb = new StringBuilder("<importStylesheets>");
		if (files != null)
		{
			java.util.Arrays.sort(files);
			for (File f : files)
			{
				final String strId = f.getName().substring(0, f.getName().lastIndexOf('.'));
				sb.append("<importStylesheet id=\"").append(Xml.esc(strId)).append("\" name=\"").append(Xml.esc(strId)).append("\">")
						.append(Xml.esc(IMPORT_TRANSFORMATIONS + f.getName())).append("</importStylesheet>");
			}
		}
		p_ex.sendXml(sb.append("</importStylesheets>").toString());
	}

	private void transformation(final Exchange p_ex) throws IOException
	{
		if (Access.desktop(p_ex, null) == null)
			return;
		final String strId = p_ex.param("id", "");
		byte[] xslt = strId.contains("/") || strId.contains("\\") ? null : m_Server.getStore().read("vfs/" + IMPORT_TRANSFORMATIONS + strId + ".xsl");
		if (xslt == null && !strId.contains("/") && !strId.contains("\\"))
			xslt = m_Server.getStore().read("vfs/" + IMPORT_TRANSFORMATIONS + strId + ".xslt");
		if (xslt == null)
			p_ex.sendError(404, "404", "Unknown import transformation: " + strId);
		else
			p_ex.sendBytes(200, "application/xml", xslt);
	}
}
