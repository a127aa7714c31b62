/*
 * STAND-IN: part of the replacement for the document server the client talks to (stubs/server), which
 * can't be had. Written for this project from the client's requests and parsers; real state, no canned answers.
 */
package stubs.server.handlers;

import stubs.server.Exchange;
import stubs.server.Sessions;
import stubs.server.StubServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.helpers.DefaultHandler;

import com.prironix.edp.commons.worklists.comparser.DocListComposer;
import com.prironix.edp.commons.worklists.comparser.DocListHandler;
import com.prironix.edp.commons.worklists.comparser.QueryListComposer;
import com.prironix.edp.commons.worklists.comparser.QueryListHandler;
import com.prironix.edp.commons.worklists.model.DocList;
import com.prironix.edp.commons.worklists.model.DocListEntry;
import com.prironix.edp.commons.worklists.model.DocListKey;
import com.prironix.edp.commons.worklists.model.IDocList;
import com.prironix.edp.commons.worklists.model.IDocListEntry;
import com.prironix.edp.commons.worklists.model.IDocListInfo;
import com.prironix.edp.commons.worklists.model.IQueryList;
import com.prironix.edp.commons.worklists.model.IQueryListEntry;
import com.prironix.edp.commons.worklists.model.IQueryListInfo;
import com.prironix.edp.commons.worklists.model.QueryList;
import com.prironix.edp.commons.worklists.model.QueryListEntry;
import com.prironix.edp.commons.worklists.model.QueryListKey;

/**
 * Part of the replacement document server (stubs/): the worklists wl/* of each user — the document
 * lists (DocListKey) and query lists (QueryListKey), every key always present (with its default
 * name until the user renames it). Each list lies as the XML of the client's own composers in
 * worklists/USER/KEY.xml of the data folder. A save that would take a list beyond its key's entry
 * limit answers 413 and changes nothing.
 */
public class WorklistHandlers
{
	private final StubServer m_Server;

	public WorklistHandlers(final StubServer p_server)
	{
		m_Server = p_server;
	}

	public void register()
	{
		m_Server.register("wl/getDocListInfos", this::docListInfos);
		m_Server.register("wl/getDocList", this::docList);
		m_Server.register("wl/saveDocListInfo", this::saveDocListInfo);
		m_Server.register("wl/saveDocListEntries", ex -> changeDocList(ex, true));
		m_Server.register("wl/deleteDocListEntries", ex -> changeDocList(ex, false));
		m_Server.register("wl/getQueryListInfos", this::queryListInfos);
		m_Server.register("wl/getQueryList", this::queryList);
		m_Server.register("wl/saveQueryListEntries", ex -> changeQueryList(ex, true));
		m_Server.register("wl/deleteQueryListEntries", ex -> changeQueryList(ex, false));
		m_Server.register("wl/deleteWorkLists", this::deleteWorkLists);
	}

	private String path(final Sessions.Session p_session, final String p_strKey)
	{
		return "worklists/" + URLEncoder.encode(p_session.getUser(), StandardCharsets.UTF_8) + "/" + p_strKey + ".xml";
	}

	private static <H extends DefaultHandler> H parse(final byte[] p_xml, final H p_handler) throws Exception
	{
		final SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		factory.newSAXParser().parse(new ByteArrayInputStream(p_xml), p_handler);
		return p_handler;
	}

	private synchronized IDocList loadDocList(final Sessions.Session p_session, final DocListKey p_key) throws Exception
	{
		final byte[] xml = m_Server.getStore().read(path(p_session, p_key.name()));
		final IDocList list = xml == null ? null : parse(xml, new DocListHandler()).getDocList();
		return list != null ? list
				: new DocList(p_key, p_session.getUser(), p_key.getDefaultName(), p_key.getDefaultDescription(), new Date(), new ArrayList<>());
	}

	private synchronized IQueryList loadQueryList(final Sessions.Session p_session, final QueryListKey p_key) throws Exception
	{
		final byte[] xml = m_Server.getStore().read(path(p_session, p_key.name()));
		final IQueryList list = xml == null ? null : parse(xml, new QueryListHandler()).getQueryList();
		return list != null ? list : new QueryList(p_key, p_session.getUser(), new Date(), new ArrayList<>());
	}

	private static byte[] docListXml(final IDocListInfo p_list) throws Exception
	{
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		DocListComposer.writeDocListXML(p_list, out);
		return out.toByteArray();
	}

	private static byte[] queryListXml(final IQueryListInfo p_list) throws Exception
	{
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		QueryListComposer.writeQueryListXML(p_list, out);
		return out.toByteArray();
	}

	private static DocListKey docListKey(final Exchange p_ex) throws IOException
	{
		try
		{
			return DocListKey.valueOf(p_ex.param("key", ""));
		}
		catch (IllegalArgumentException e)
		{
			p_ex.sendError(404, "404", "Unknown list: " + p_ex.param("key"));
			return null;
		}
	}

	private static QueryListKey queryListKey(final Exchange p_ex) throws IOException
	{
		try
		{
			return QueryListKey.valueOf(p_ex.param("key", ""));
		}
		catch (IllegalArgumentException e)
		{
			p_ex.sendError(404, "404", "Unknown list: " + p_ex.param("key"));
			return null;
		}
	}

	private void docListInfos(final Exchange p_ex) throws Exception
	{
		final Sessions.Session session = Access.ews(p_ex, null);
		if (session == null)
			return;
		final List<IDocListInfo> infos = new ArrayList<>();
		for (DocListKey key : DocListKey.values())
			infos.add(loadDocList(session, key));
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		DocListComposer.writeDocListInfosXML(infos, out);
		p_ex.sendBytes(200, "application/xml; charset=UTF-8", out.toByteArray());
	}

	private void docList(final Exchange p_ex) throws Exception
	{
		final Sessions.Session session = Access.ews(p_ex, null);
		final DocListKey key = session == null ? null : docListKey(p_ex);
		if (key != null)
			p_ex.sendBytes(200, "application/xml; charset=UTF-8", docListXml(loadDocList(session, key)));
	}

	/** Renames the list and sets its description. */
	private void saveDocListInfo(final Exchange p_ex) throws Exception
	{
		final Sessions.Session session = Access.ews(p_ex, null);
		final DocListKey key = session == null ? null : docListKey(p_ex);
		if (key == null)
			return;
		final DocListHandler handler = parse(p_ex.body(), new DocListHandler());
		synchronized (this)
		{
			final IDocList list = loadDocList(session, key);
			final String strName = handler.getListName() == null ? list.getName() : handler.getListName();
			final String strDescription = handler.getListDescription() == null ? list.getDescription() : handler.getListDescription();
			m_Server.getStore().write(path(session, key.name()),
					docListXml(new DocList(key, session.getUser(), strName, strDescription, new Date(), list.getDocListEntries())));
		}
		p_ex.sendEmpty(200);
	}

	/**
	 * Adds the sent entries (an entry already in the list moves to the front with the new time of
	 * use) or removes them.
	 */
	private void changeDocList(final Exchange p_ex, final boolean p_bSave) throws Exception
	{
		final Sessions.Session session = Access.ews(p_ex, null);
		final DocListKey key = session == null ? null : docListKey(p_ex);
		if (key == null)
			return;
		final List<IDocListEntry> sent = parse(p_ex.body(), new DocListHandler()).getDocListEntries();
		synchronized (this)
		{
			final IDocList list = loadDocList(session, key);
			final List<IDocListEntry> entries = new ArrayList<>(list.getDocListEntries());
			entries.removeAll(sent);
			if (p_bSave)
			{
				final List<IDocListEntry> added = new ArrayList<>();
				for (IDocListEntry entry : sent)
				{
					if (entry.getDocType() != null && entry.getDocNumber() != null && !added.contains(entry))
						added.add(new DocListEntry(entry.getDocType(), entry.getDocNumber(), new Date(), entry.getComputedColumnValues()));
				}
				entries.addAll(0, added);
				if (entries.size() > key.getEntryLimit())
				{
					p_ex.sendError(413, "413", "The list " + list.getName() + " holds at most " + key.getEntryLimit() + " entries");
					return;
				}
			}
			m_Server.getStore().write(path(session, key.name()),
					docListXml(new DocList(key, session.getUser(), list.getName(), list.getDescription(), new Date(), entries)));
		}
		p_ex.sendEmpty(200);
	}

	private void queryListInfos(final Exchange p_ex) throws Exception
	{
		final Sessions.Session session = Access.ews(p_ex, null);
		if (session == null)
			return;
		final List<IQueryListInfo> infos = new ArrayList<>();
		for (QueryListKey key : QueryListKey.values())
			infos.add(loadQueryList(session, key));
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		QueryListComposer.writeQueryListInfosXML(infos, out);
		p_ex.sendBytes(200, "application/xml; charset=UTF-8", out.toByteArray());
	}

	private void queryList(final Exchange p_ex) throws Exception
	{
		final Sessions.Session session = Access.ews(p_ex, null);
		final QueryListKey key = session == null ? null : queryListKey(p_ex);
		if (key != null)
			p_ex.sendBytes(200, "application/xml; charset=UTF-8", queryListXml(loadQueryList(session, key)));
	}

	/** Adds (replacing entries of the same query definition, newest first) or removes query entries. */
	private void changeQueryList(final Exchange p_ex, final boolean p_bSave) throws Exception
	{
		final Sessions.Session session = Access.ews(p_ex, null);
		final QueryListKey key = session == null ? null : queryListKey(p_ex);
		if (key == null)
			return;
		final List<IQueryListEntry> sent = parse(p_ex.body(), new QueryListHandler()).getQueryListEntries();
		synchronized (this)
		{
			final IQueryList list = loadQueryList(session, key);
			final List<IQueryListEntry> entries = new ArrayList<>(list.getQueryListEntries());
			entries.removeAll(sent);
			if (p_bSave)
			{
				final List<IQueryListEntry> added = new ArrayList<>();
				for (IQueryListEntry entry : sent)
				{
					if (entry.getQueryDefinition() != null && !added.contains(entry))
						added.add(new QueryListEntry(entry.getQueryDefinition(), entry.getName(),
								entry.getLastUsed() == null ? new Date() : entry.getLastUsed(), entry.getTotalHits()));
				}
				entries.addAll(0, added);
				if (entries.size() > key.getEntryLimit())
				{
					p_ex.sendError(413, "413", "The query list holds at most " + key.getEntryLimit() + " entries");
					return;
				}
			}
			m_Server.getStore().write(path(session, key.name()), queryListXml(new QueryList(key, session.getUser(), new Date(), entries)));
		}
		p_ex.sendEmpty(200);
	}

	private void deleteWorkLists(final Exchange p_ex) throws Exception
	{
		final Sessions.Session session = Access.ews(p_ex, null);
		if (session == null)
			return;
		synchronized (this)
		{
			for (DocListKey key : DocListKey.values())
				Files.deleteIfExists(m_Server.getStore().file(path(session, key.name())).toPath());
			for (QueryListKey key : QueryListKey.values())
				Files.deleteIfExists(m_Server.getStore().file(path(session, key.name())).toPath());
		}
		p_ex.sendEmpty(200);
	}
}
