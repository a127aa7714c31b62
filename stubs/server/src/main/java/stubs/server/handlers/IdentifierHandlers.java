/*
 * STAND-IN: part of the replacement for the document server the client talks to (stubs/server), which
 * can't be had. Written for this project from the client's requests and parsers; real state, no canned answers.
 */
package stubs.server.handlers;

import stubs.server.Documents;
import stubs.server.Exchange;
import stubs.server.Records;
import stubs.server.StubServer;
import stubs.server.Xml;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.w3c.dom.Element;

import com.prironix.edp.commons.entityidentifier.comparser.UpdateIdentifierMappingsParser;
import com.prironix.edp.commons.entityidentifier.model.AlternativeIdentifier;
import com.prironix.edp.commons.entityidentifier.model.IUpdateIdentifierMappings;
import com.prironix.edp.commons.entityidentifier.model.PrimaryIdentifier;

/**
 * Part of the replacement document server (stubs/): entity identifiers and the systems that
 * provide them — im/createIdentifier (a new identifier of a namespace), im/listIdentifiers,
 * im/resolveIdentifierLocal and im/resolveIdentifier (the stored document whose content holds the
 * identifier; an identifier held by a document counts as assigned), im/backupIdentifiers and
 * im/restoreIdentifiers, im/updateIdentifiers (explicit mappings of identifiers to a document), im/listIdentifierMappings (those mappings, deflated), nm/* (systems as the client saves them) and id/identify;
 * and the page {@code <base>/searchEntity?ns=..[&term=..]} the identifier dialog shows. Kept in
 * identifiers/ and systems/ of the data folder; creating identifiers and changing systems need
 * system.dm.identifiers.admin and system.nm.systems.admin (403 otherwise).
 */
public class IdentifierHandlers
{
	static final String PRIV_IDENTIFIERS_ADMIN = "system.dm.identifiers.admin";
	static final String PRIV_SYSTEMS_ADMIN = "system.nm.systems.admin";
	static final String VERSION = "10.0";
	private static final String[] BACKUP_FIELDS = { "namespace", "created", "document", "substitute", "format" };

	private final StubServer m_Server;
	private final Records m_Identifiers;
	private final Records m_Systems;

	public IdentifierHandlers(final StubServer p_server) throws IOException
	{
		m_Server = p_server;
		m_Identifiers = new Records(p_server.getStore(), "identifiers");
		m_Systems = new Records(p_server.getStore(), "systems");
	}

	public void register()
	{
		m_Server.register("id/identify", this::identify);
		m_Server.register("im/createIdentifier", this::create);
		m_Server.register("im/listIdentifiers", this::list);
		m_Server.register("im/resolveIdentifierLocal", ex -> resolve(ex, true));
		m_Server.register("im/resolveIdentifier", ex -> resolve(ex, false));
		m_Server.register("im/backupIdentifiers", this::backup);
		m_Server.register("im/restoreIdentifiers", this::restore);
		m_Server.register("im/updateIdentifiers", this::update);
		m_Server.register("im/listIdentifierMappings", this::harvest);
		m_Server.register("nm/listSystems", this::listSystems);
		m_Server.register("nm/saveSystem", this::saveSystem);
		m_Server.register("nm/deleteSystem", this::deleteSystem);
		m_Server.register("nm/getSystemInformation", this::systemInformation);
		m_Server.register("/searchEntity", this::searchEntity);
	}

	/**
	 * The page the identifier dialog loads ({@code ChooseEntityIdentifierPresenter}): the
	 * identifiers of the namespaces ns (comma-separated URIs) that contain the term, each with the
	 * title of the document holding it as label. Once loaded the dialog puts its desktop handler
	 * into window.Desktop and calls initNormDataApp(); picking an entry hands identifier, label and
	 * namespace to Desktop.setIdentifier. The web view sends no session.
	 */
	private void searchEntity(final Exchange p_ex) throws IOException
	{
		final List<String> namespaces = java.util.Arrays.asList(p_ex.param("ns", "").split(","));
		final String strTerm = p_ex.param("term", "").toLowerCase();
		final StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><style>.selected{font-weight:bold}</style>"
				+ "<script>var desktop = null;\nfunction initNormDataApp() { desktop = window.Desktop; }\n"
				+ "function pick(a) { var all = document.getElementsByTagName('a'); for (var i = 0; i < all.length; i++) all[i].className = '';"
				+ " a.className = 'selected'; if (desktop) desktop.setIdentifier(a.getAttribute('data-id'), a.getAttribute('data-label'), a.getAttribute('data-ns'));"
				+ " return false; }</script></head><body><ul>");
		for (String strId : m_Identifiers.names())
		{
			final String strNamespace = m_Identifiers.get(strId).getProperty("namespace", "");
			if (!namespaces.contains(strNamespace) || !strId.toLowerCase().contains(strTerm))
				continue;
			final List<String[]> docs = documents(strId);
			final Documents.Doc doc = docs.isEmpty() ? null : m_Server.getDocuments().get(docs.get(0)[0], docs.get(0)[1]);
			final String strLabel = doc == null ? strId : doc.getTitle();
			sb.append("<li><a href=\"#\" onclick=\"return pick(this)\" data-id=\"").append(Xml.esc(strId)).append("\" data-label=\"").append(Xml.esc(strLabel))
					.append("\" data-ns=\"").append(Xml.esc(strNamespace)).append("\">").append(Xml.esc(strId)).append("</a> ").append(Xml.esc(strLabel)).append("</li>");
		}
		p_ex.sendBytes(200, "text/html; charset=UTF-8", sb.append("</ul></body></html>").toString().getBytes(StandardCharsets.UTF_8));
	}

	private void identify(final Exchange p_ex) throws IOException
	{
		if (Access.desktop(p_ex, null) != null)
			p_ex.sendXml("<EWS>" + Xml.el("Version", VERSION) + Xml.el("Build", m_Server.setting("stubserver.db.id", "DB1")) + "</EWS>");
	}

	private void create(final Exchange p_ex) throws IOException
	{
		if (Access.ews(p_ex, PRIV_IDENTIFIERS_ADMIN) == null)
			return;
		final String strNamespace = p_ex.param("namespace", "");
		final String strId = strNamespace + (strNamespace.endsWith("/") || strNamespace.endsWith(":") ? "" : "/")
				+ m_Server.getDocuments().nextCounter("identifier." + strNamespace);
		final Properties identifier = new Properties();
		identifier.setProperty("namespace", strNamespace);
		identifier.setProperty("created", String.valueOf(System.currentTimeMillis()));
		m_Identifiers.put(strId, identifier);
		p_ex.sendXml(Xml.el("EntityID", strId));
	}

	/** @return "DT DN" of the stored documents whose latest content holds the identifier */
	private List<String[]> documents(final String p_strId) throws IOException
	{
		final List<String[]> docs = new ArrayList<>();
		final Properties identifier = m_Identifiers.get(p_strId);
		final String[] mapped = identifier == null ? new String[0] : identifier.getProperty("document", "").trim().split("\\s+", 2);
		if (mapped.length == 2)
			docs.add(mapped);
		final String strEscaped = Xml.esc(p_strId);
		for (Documents.Doc doc : m_Server.getDocuments().all())
		{
			final byte[] content = doc.isDeleted() ? null : m_Server.getDocuments().content(doc.m_strDocType, doc.m_strDocNumber, 0);
			final String strContent = content == null ? "" : new String(content, StandardCharsets.UTF_8);
			if ((strContent.contains(p_strId) || strContent.contains(strEscaped))
					&& !(mapped.length == 2 && mapped[0].equals(doc.m_strDocType) && mapped[1].equals(doc.m_strDocNumber)))
				docs.add(new String[] { doc.m_strDocType, doc.m_strDocNumber });
		}
		return docs;
	}

	private void list(final Exchange p_ex) throws IOException
	{
		if (Access.ews(p_ex, null) == null)
			return;
		final String strSearch = p_ex.param("search", "").toLowerCase();
		final String strNamespace = p_ex.param("namespace", "");
		final String strAssignment = p_ex.param("assignment", "");
		final StringBuilder sb = new StringBuilder("<Identifiers>" + Xml.el("ContainsMore", false));
		for (String strId : m_Identifiers.names())
		{
			final Properties identifier = m_Identifiers.get(strId);
			if (!strId.toLowerCase().contains(strSearch) || (!strNamespace.isEmpty() && !strNamespace.equals(identifier.getProperty("namespace"))))
				continue;
			final List<String[]> docs = documents(strId);
			final String strSubstitute = identifier.getProperty("substitute", "");
			final String strState = !strSubstitute.isEmpty() ? "alternative" : docs.isEmpty() ? "unassigned" : docs.size() > 1 ? "multiple" : "assigned";
			if (!strAssignment.isEmpty() && !strAssignment.equals(strState))
				continue;
			sb.append("<Identifier>").append(Xml.el("IdentifierName", strId)).append(Xml.el("Namespace", identifier.getProperty("namespace", "")))
					.append(Xml.el("State", strState)).append(Xml.el("Substitute", strSubstitute)).append("<Documents>");
			for (String[] dtdn : docs)
				sb.append(Xml.el("Document", dtdn[0] + " " + dtdn[1]));
			sb.append("</Documents></Identifier>");
		}
		p_ex.sendXml(sb.append("</Identifiers>").toString());
	}

	/** The document that holds the identifier: {@code <dtdn>} locally, the document itself otherwise; 404 if none. */
	private void resolve(final Exchange p_ex, final boolean p_bLocal) throws IOException
	{
		if (Access.ews(p_ex, null) == null)
			return;
		final String strId = p_ex.param("identifier", "");
		final List<String[]> docs = m_Identifiers.exists(strId) ? documents(strId) : List.of();
		if (docs.isEmpty())
			p_ex.sendError(404, "404", "Identifier not assigned: " + strId);
		else if (p_bLocal)
			p_ex.sendXml("<dtdn>" + Xml.el("dt", docs.get(0)[0]) + Xml.el("dn", docs.get(0)[1]) + "</dtdn>");
		else
			p_ex.sendBytes(200, "application/xml", m_Server.getDocuments().content(docs.get(0)[0], docs.get(0)[1], 0));
	}

	/**
	 * Maps the primary identifiers of the UpdateIdentifierMappings document to its document
	 * ("DOCTYPE DOCNUMBER") and their alternative identifiers to them (non-session request).
	 */
	private void update(final Exchange p_ex) throws Exception
	{
		final UpdateIdentifierMappingsParser parser = new UpdateIdentifierMappingsParser();
		final javax.xml.parsers.SAXParserFactory factory = javax.xml.parsers.SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		try
		{
			factory.newSAXParser().parse(new java.io.ByteArrayInputStream(p_ex.body()), parser);
		}
		catch (org.xml.sax.SAXException e)
		{
			p_ex.sendOk("Not an UpdateIdentifierMappings document: " + e.getMessage());
			return;
		}
		final IUpdateIdentifierMappings mappings = parser.getUpdateIdentifierMappings();
		for (PrimaryIdentifier primary : mappings.getPrimaryIdentifiers())
		{
			final Properties identifier = new Properties();
			identifier.setProperty("namespace", primary.getNamespaceURI() == null ? "" : primary.getNamespaceURI());
			identifier.setProperty("created", String.valueOf(System.currentTimeMillis()));
			identifier.setProperty("document", mappings.getDocumentIdentifier() == null ? "" : mappings.getDocumentIdentifier());
			identifier.setProperty("format", String.valueOf(primary.getEntityIdentifierFormat()));
			m_Identifiers.put(primary.getIdentifierID(), identifier);
			for (AlternativeIdentifier alternative : primary.getAlternativeIdentifiers())
			{
				final Properties alt = new Properties();
				alt.setProperty("namespace", alternative.getNamespaceURI() == null ? "" : alternative.getNamespaceURI());
				alt.setProperty("created", identifier.getProperty("created"));
				alt.setProperty("substitute", primary.getIdentifierID());
				alt.setProperty("format", String.valueOf(alternative.getEntityIdentifierFormat()));
				m_Identifiers.put(alternative.getIdentifierID(), alt);
			}
		}
		p_ex.sendOk(null);
	}

	/**
	 * The explicit mappings created since startdate (yyyy-MM-ddTHH:mm:ssZ) of the namespaces
	 * namespaceuris (all if none), one UpdateIdentifierMappings element per mapped primary
	 * identifier with its alternatives, zlib-deflated.
	 */
	private void harvest(final Exchange p_ex) throws IOException
	{
		if (Access.ews(p_ex, null) == null)
			return;
		final String strStart = p_ex.param("startdate", "");
		final List<String> namespaces = UserHandlers.split(p_ex.param("namespaceuris"));
		final StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><IdentifierMappings>");
		for (String strId : m_Identifiers.names())
		{
			final Properties identifier = m_Identifiers.get(strId);
			final String strUpdated = Xml.date(Long.parseLong(identifier.getProperty("created", "0")));
			if (identifier.getProperty("document", "").isEmpty() || strUpdated.compareTo(strStart) < 0
					|| (!namespaces.isEmpty() && !namespaces.contains(identifier.getProperty("namespace"))))
				continue;
			sb.append("<UpdateIdentifierMappings>").append(Xml.el("DocumentIdentifier", identifier.getProperty("document")))
					.append("<PrimaryIdentifier><ID format=\"").append(identifier.getProperty("format", "GLOBAL")).append("\">").append(Xml.esc(strId))
					.append("</ID>").append(Xml.el("NamespaceURI", identifier.getProperty("namespace", "")));
			for (String strAlternative : m_Identifiers.names())
			{
				final Properties alt = m_Identifiers.get(strAlternative);
				if (strId.equals(alt.getProperty("substitute")))
					sb.append("<AlternativeIdentifier><ID format=\"").append(alt.getProperty("format", "GLOBAL")).append("\">").append(Xml.esc(strAlternative))
							.append("</ID>").append(Xml.el("NamespaceURI", alt.getProperty("namespace", ""))).append("</AlternativeIdentifier>");
			}
			sb.append("</PrimaryIdentifier>").append(Xml.el("Updated", strUpdated)).append("</UpdateIdentifierMappings>");
		}
		final java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		try (java.util.zip.DeflaterOutputStream deflater = new java.util.zip.DeflaterOutputStream(out))
		{
			deflater.write(sb.append("</IdentifierMappings>").toString().getBytes(StandardCharsets.UTF_8));
		}
		p_ex.sendBytes(200, "application/octet-stream", out.toByteArray());
	}

	/** The identifiers as lines "identifier TAB namespace TAB created TAB document TAB substitute TAB format". */
	private void backup(final Exchange p_ex) throws IOException
	{
		if (Access.ews(p_ex, PRIV_IDENTIFIERS_ADMIN) == null)
			return;
		final StringBuilder sb = new StringBuilder();
		for (String strId : m_Identifiers.names())
		{
			final Properties identifier = m_Identifiers.get(strId);
			sb.append(strId);
			for (String strField : BACKUP_FIELDS)
				sb.append('\t').append(identifier.getProperty(strField, ""));
			sb.append('\n');
		}
		p_ex.sendBytes(200, "text/tab-separated-values; charset=UTF-8", sb.toString().getBytes(StandardCharsets.UTF_8));
	}

	private void restore(final Exchange p_ex) throws IOException
	{
		if (Access.ews(p_ex, PRIV_IDENTIFIERS_ADMIN) == null)
			return;
		final byte[] backup = p_ex.file("backupfile");
		if (backup == null)
		{
			p_ex.sendError(400, "400", "No backup file");
			return;
		}
		for (String strLine : new String(backup, StandardCharsets.UTF_8).split("\n"))
		{
			final String[] parts = strLine.split("\t", -1);
			if (parts.length == BACKUP_FIELDS.length + 1 && !parts[0].isEmpty())
			{
				final Properties identifier = new Properties();
				for (int i = 0; i < BACKUP_FIELDS.length; i++)
					identifier.setProperty(BACKUP_FIELDS[i], parts[i + 1]);
				m_Identifiers.put(parts[0], identifier);
			}
		}
		p_ex.sendEmpty(200);
	}

	private void listSystems(final Exchange p_ex) throws IOException
	{
		if (Access.ews(p_ex, null) == null)
			return;
		final StringBuilder sb = new StringBuilder("<NamespaceProviders>");
		for (String strName : m_Systems.names())
			sb.append(new String(m_Systems.content(strName), StandardCharsets.UTF_8));
		p_ex.sendXml(sb.append("</NamespaceProviders>").toString());
	}

	/** Stores the NamespaceProvider document under its Name (oldName = renamed system). */
	private void saveSystem(final Exchange p_ex) throws IOException
	{
		if (Access.ews(p_ex, PRIV_SYSTEMS_ADMIN) == null)
			return;
		final Element provider = Dom.parse(p_ex.body());
		final String strName = Dom.text(provider, "Name", "");
		if (strName.isEmpty() || Dom.text(provider, "Type", "").isEmpty())
		{
			p_ex.sendError(400, "400", "A system needs a name and a type");
			return;
		}
		final String strOld = p_ex.param("oldName");
		if (strOld != null && !strOld.equals(strName))
			m_Systems.remove(strOld);
		m_Systems.setContent(strName, Dom.outer(provider).getBytes(StandardCharsets.UTF_8));
		m_Systems.put(strName, new Properties());
		p_ex.sendEmpty(200);
	}

	private void deleteSystem(final Exchange p_ex) throws IOException
	{
		if (Access.ews(p_ex, PRIV_SYSTEMS_ADMIN) == null)
			return;
		final String strName = p_ex.param("name", "");
		if (m_Systems.remove(strName))
			p_ex.sendEmpty(200);
		else
			p_ex.sendError(404, "404", "Unknown system: " + strName);
	}

	/** This server manages and resolves identifiers and provides documents; its namespaces are those of its identifiers. */
	private void systemInformation(final Exchange p_ex) throws IOException
	{
		final StringBuilder sb = new StringBuilder("<SystemInformation version=\"1.0\"><Functions>"
				+ "<IdentifierManagement version=\"1.0\">true</IdentifierManagement><IdentifierResolver version=\"1.0\">true</IdentifierResolver>"
				+ "<DocumentsProvider version=\"1.0\">true</DocumentsProvider></Functions><Namespaces>");
		final java.util.Set<String> namespaces = new java.util.TreeSet<>();
		for (String strId : m_Identifiers.names())
			namespaces.add(m_Identifiers.get(strId).getProperty("namespace", ""));
		for (String strNamespace : namespaces)
			sb.append("<Namespace>").append(Xml.el("URI", strNamespace)).append("</Namespace>");
		p_ex.sendXml(sb.append("</Namespaces></SystemInformation>").toString());
	}
}
