/*
 * STAND-IN: part of the replacement for the document server the client talks to (stubs/server), which
 * can't be had. Written for this project from the client's requests and parsers; real state, no canned answers.
 */
package stubs.server.handlers;

import stubs.server.Documents;
import stubs.server.Documents.Doc;
import stubs.server.Documents.Lock;
import stubs.server.Documents.Version;
import stubs.server.Exchange;
import stubs.server.Sessions;
import stubs.server.StubServer;
import stubs.server.Xml;

import com.prironix.edp.commons.system.EDPZipFile;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Part of the replacement document server (stubs/): documents: read (with lock), save through the
 * archive upload (a new version each save, a delete document saves a deleted version), document
 * info, versions, deleted documents and their removal, the REST v4 document, lock and validation
 * calls, auto numbers and media.
 */
public class DocumentHandlers
{
	private final StubServer m_Server;
	private final Documents m_Docs;

	public DocumentHandlers(final StubServer p_server)
	{
		m_Server = p_server;
		m_Docs = p_server.getDocuments();
	}

	public void register()
	{
		m_Server.register("desktopGetDoc", this::getDoc);
		m_Server.register("desktopReadDoc", this::readDoc);
		m_Server.register("desktopUploadArchive", this::uploadArchive);
		m_Server.register("doc/getDocumentInfo", this::documentInfo);
		m_Server.register("desktopListDocVersions", this::listVersions);
		m_Server.register("desktopListDeletedDocs", this::listDeleted);
		m_Server.register("desktopExtinctDocs", this::extinct);
		m_Server.register("desktopGetNextAutoNumber", this::nextAutoNumber);
		m_Server.register("desktopGetMediumURL", this::mediumURL);
		m_Server.register(StubServer.MEDIA_ROOT, this::medium);
		m_Server.register("restapi/v4/documents/validateIndexValues", this::validateIndexValues);
		m_Server.register("restapi/v4/documents", this::restDocument);
		m_Server.register("restapi/v4/documents/*", this::restDocument);
	}

	/**
	 * The document with the processing instructions EDPResult, EDPLocked and EDPClientId before
	 * its root; a missing document answers 200 with EDPResult fault.
	 */
	private void getDoc(final Exchange p_ex) throws IOException
	{
		final Sessions.Session session = p_ex.requireSession();
		if (session == null)
			return;
		session.setClientId(p_ex.param("clientid"));
		final String strDocType = p_ex.param("doctype", "");
		final String strDocNumber = p_ex.param("docnum", "");
		final int iVersion = p_ex.intParam("version", 0);
		final Doc doc = m_Docs.get(strDocType, strDocNumber);
		final byte[] xml = doc == null || (iVersion <= 0 && doc.isDeleted()) ? null : m_Docs.content(strDocType, strDocNumber, iVersion);
		if (xml == null)
		{
			p_ex.sendXml("<?EDPResult fault:Document not found?><document/>");
			return;
		}
		if (Boolean.parseBoolean(p_ex.param("acquirelock")))
			m_Docs.lock(strDocType, strDocNumber, session.getUser(), session.getClientId(), session.getSid());
		final Lock lock = m_Docs.getLock(strDocType, strDocNumber);
		final StringBuilder pis = new StringBuilder("<?EDPResult ok?>");
		if (lock != null)
		{
			pis.append("<?EDPLocked ").append(lock.m_strUser).append("?>");
			if (lock.m_strClientId != null)
				pis.append("<?EDPClientId ").append(lock.m_strClientId).append("?>");
		}
		p_ex.sendBytes(200, "application/xml", withInstructions(xml, pis.toString()));
	}

	/** Inserts the processing instructions after the XML declaration, in the document's encoding. */
	static byte[] withInstructions(final byte[] p_xml, final String p_strInstructions)
	{
		final String strHead = new String(p_xml, 0, Math.min(p_xml.length, 200), StandardCharsets.ISO_8859_1);
		final int iDeclEnd = strHead.startsWith("<?xml") ? strHead.indexOf("?>") + 2 : 0;
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(p_xml, 0, iDeclEnd);
		out.writeBytes(p_strInstructions.getBytes(StandardCharsets.ISO_8859_1));
		out.write(p_xml, iDeclEnd, p_xml.length - iDeclEnd);
		return out.toByteArray();
	}

	/** desktopReadDoc: the document at position no of the session's last search. */
	private void readDoc(final Exchange p_ex) throws IOException
	{
		final Sessions.Session session = p_ex.requireSession();
		if (session == null)
			return;
		final int iNo = p_ex.intParam("no", 0);
		final List<String[]> results = session.getLastResults();
		final byte[] xml = iNo >= 1 && iNo <= results.size() ? m_Docs.content(results.get(iNo - 1)[0], results.get(iNo - 1)[1], 0) : null;
		if (xml == null)
			p_ex.sendXml("<?EDPResult fault:Document not found?><document/>");
		else
			p_ex.sendBytes(200, "application/xml", xml);
	}

	/**
	 * The archive upload (multipart file part "upload", a ZIP): each *.xml entry is a document saved
	 * as a new version; the other entries are media. A document locked by another user is refused.
	 */
	private void uploadArchive(final Exchange p_ex) throws IOException
	{
		final Sessions.Session session = p_ex.requireSession();
		if (session == null)
			return;
		final byte[] zip = p_ex.file("upload");
		boolean bHandled = zip != null;
		if (bHandled)
		{
			final List<byte[]> documents = new ArrayList<>();
			// the client's archive (EDPZipWriter) may hold encrypted entries; EDPZipFile reads both kinds
			final java.io.File tmp = java.io.File.createTempFile("upload", ".zip");
			java.nio.file.Files.write(tmp.toPath(), zip);
			try (EDPZipFile in = new EDPZipFile(tmp))
			{
				for (ZipEntry entry : java.util.Collections.list(in.entries()))
				{
					if (entry.isDirectory())
						continue;
					final byte[] data = in.getInputStream(entry).readAllBytes();
					if (entry.getName().toLowerCase().endsWith(".xml"))
						documents.add(data);
					else
						m_Docs.saveMedium(entry.getName().substring(entry.getName().lastIndexOf('/') + 1), data);
				}
			}
			catch (Exception e)
			{
				throw new IOException(e);
			}
			finally
			{
				tmp.delete();
			}
			for (byte[] document : documents)
				bHandled &= save(document, null, null, session.getUser()) != null;
		}
		p_ex.sendXml("<attachment handled=\"" + bHandled + "\"/>");
	}

	/** @return the saved document, null if refused (locked by another user) or unreadable */
	private Doc save(final byte[] p_xml, final String p_strDocType, final String p_strDocNumber, final String p_strUser)
	{
		try
		{
			return m_Docs.save(p_xml, p_strDocType, p_strDocNumber, p_strUser);
		}
		catch (Exception e)
		{
			return null;
		}
	}

	private void documentInfo(final Exchange p_ex) throws IOException
	{
		if (p_ex.requireSession() == null)
			return;
		final Doc doc = m_Docs.get(p_ex.param("docType", ""), p_ex.param("docNumber", ""));
		if (doc == null || doc.isDeleted())
		{
			p_ex.sendEmpty(404);
			return;
		}
		final Version first = doc.m_Versions.get(0);
		final Version latest = doc.latest();
		p_ex.sendXml("<DocInfo>" + Xml.el("DocType", doc.m_strDocType) + Xml.el("DocNumber", doc.m_strDocNumber) + Xml.el("Version", latest.m_iVersion)
				+ Xml.el("DID", latest.m_iOperationNr) + Xml.el("Created", Xml.date(first.m_lUpdated))
				+ Xml.el("CreatedBy", first.m_strUpdatedBy) + Xml.el("Updated", Xml.date(latest.m_lUpdated)) + Xml.el("UpdatedBy", latest.m_strUpdatedBy)
				+ Xml.el("DocState", 100) + Xml.el("TransitionTime", Xml.date(latest.m_lUpdated)) + "</DocInfo>");
	}

	private void listVersions(final Exchange p_ex) throws IOException
	{
		if (p_ex.requireSession() == null)
			return;
		final String strDocType = p_ex.param("doctype", "");
		final String strDocNumber = p_ex.param("docnum", "");
		final StringBuilder sb = new StringBuilder("<docVersions dt=\"" + Xml.esc(strDocType) + "\" dn=\"" + Xml.esc(strDocNumber) + "\">");
		final Doc doc = m_Docs.get(strDocType, strDocNumber);
		if (doc != null)
		{
			for (Version v : doc.m_Versions)
			{
				sb.append("<docVersion version=\"").append(v.m_iVersion).append("\" title=\"").append(Xml.esc(v.m_strTitle)).append("\" updated=\"")
						.append(Xml.date(v.m_lUpdated)).append("\" updatedBy=\"").append(Xml.esc(v.m_strUpdatedBy)).append("\" operation=\"")
						.append(v.m_strOperation).append("\" operationNr=\"").append(v.m_iOperationNr).append("\"/>");
			}
		}
		p_ex.sendXml(sb.append("</docVersions>").toString());
	}

	/** Documents whose latest version is a deletion, filtered, sorted and paged (offset 0-based). */
	private void listDeleted(final Exchange p_ex) throws IOException
	{
		final Sessions.Session session = p_ex.requireSession();
		if (session == null)
			return;
		final String strDocType = p_ex.param("doctype", "");
		final String strDocNumber = p_ex.param("docnum", "").toLowerCase().replace("*", "");
		final String strTitle = p_ex.param("title", "").toLowerCase().replace("*", "");
		final boolean bUserScope = "user".equals(p_ex.param("scope", "all"));
		final List<Doc> deleted = new ArrayList<>();
		for (Doc doc : m_Docs.all())
		{
			if (doc.isDeleted() && (strDocType.isEmpty() || doc.m_strDocType.equals(strDocType))
					&& doc.m_strDocNumber.toLowerCase().contains(strDocNumber)
					&& doc.getTitle().toLowerCase().contains(strTitle)
					&& (!bUserScope || doc.latest().m_strUpdatedBy.equalsIgnoreCase(session.getUser())))
				deleted.add(doc);
		}
		Comparator<Doc> order;
		switch (p_ex.param("sortby", "updated"))
		{
			case "dtdn":
				order = Comparator.comparing((Doc d) -> d.m_strDocType).thenComparing(d -> d.m_strDocNumber);
				break;
			case "title":
				order = Comparator.comparing(Doc::getTitle, String.CASE_INSENSITIVE_ORDER);
				break;
			default:
				order = Comparator.comparingLong(d -> d.latest().m_lUpdated);
		}
		if ("descending".equals(p_ex.param("sortdir", "ascending")))
			order = order.reversed();
		deleted.sort(order);
		final int iOffset = Math.max(0, p_ex.intParam("offset", 0));
		final int iLimit = p_ex.intParam("limit", Integer.MAX_VALUE);
		final StringBuilder sb = new StringBuilder("<deletedDocs count=\"" + deleted.size() + "\">");
		for (int i = iOffset; i < deleted.size() && i - iOffset < iLimit; i++)
		{
			final Doc doc = deleted.get(i);
			final Version v = doc.latest();
			sb.append("<deletedDoc dt=\"").append(Xml.esc(doc.m_strDocType)).append("\" dn=\"").append(Xml.esc(doc.m_strDocNumber))
					.append("\" title=\"").append(Xml.esc(v.m_strTitle)).append("\" version=\"").append(v.m_iVersion).append("\" updated=\"")
					.append(Xml.date(v.m_lUpdated)).append("\" updatedBy=\"").append(Xml.esc(v.m_strUpdatedBy)).append("\" operationNr=\"")
					.append(v.m_iOperationNr).append("\"/>");
		}
		p_ex.sendXml(sb.append("</deletedDocs>").toString());
	}

	/** Removes deleted documents for good: scope user, all or a list (dt::dn|...). */
	private void extinct(final Exchange p_ex) throws IOException
	{
		final Sessions.Session session = p_ex.requireSession();
		if (session == null)
			return;
		final String strScope = p_ex.param("scope", "");
		Set<String> listed = null;
		if (strScope.startsWith("("))
			listed = new HashSet<>(Arrays.asList(strScope.substring(1, strScope.length() - 1).split("\\|")));
		for (Doc doc : m_Docs.all())
		{
			if (!doc.isDeleted())
				continue;
			final boolean bSelected = listed != null ? listed.contains(doc.m_strDocType + "::" + doc.m_strDocNumber)
					: "all".equals(strScope) || ("user".equals(strScope) && doc.latest().m_strUpdatedBy.equalsIgnoreCase(session.getUser()));
			if (bSelected)
				m_Docs.extinct(doc.m_strDocType, doc.m_strDocNumber);
		}
		p_ex.sendOk(null);
	}

	/** The next number of the named counter. */
	private void nextAutoNumber(final Exchange p_ex) throws IOException
	{
		if (p_ex.requireSession() == null)
			return;
		final String strName = p_ex.param("name", "");
		if (strName.isEmpty())
		{
			p_ex.sendXml("<error>No number range given</error>");
			return;
		}
		p_ex.sendXml(stubs.server.NumberRanges.of(m_Server).nextAutoNumberAnswer(strName, p_ex.param("doctype")));
	}

	/** The URL of the medium the id names (the client sends the id URL-encoded); it ends with the stored file's name. */
	private void mediumURL(final Exchange p_ex) throws IOException
	{
		if (p_ex.requireSession() == null)
			return;
		final String strId = java.net.URLDecoder.decode(p_ex.param("mediumID", ""), StandardCharsets.UTF_8);
		final String strName = m_Docs.mediumName(strId);
		if (strName == null)
		{
			p_ex.sendXml("<result>" + Xml.el("rc", 404) + Xml.el("text", "Medium not found: " + strId) + "</result>");
			return;
		}
		p_ex.sendXml(Xml.el("medium", m_Server.getBaseURL() + StubServer.MEDIA_ROOT + java.net.URLEncoder.encode(strName, StandardCharsets.UTF_8)));
	}

	private void medium(final Exchange p_ex) throws IOException
	{
		final String strId = java.net.URLDecoder.decode(p_ex.getPath().substring(StubServer.MEDIA_ROOT.length()), StandardCharsets.UTF_8);
		final byte[] data = m_Docs.medium(strId);
		if (data == null)
			p_ex.sendEmpty(404);
		else
			p_ex.sendBytes(200, java.net.URLConnection.guessContentTypeFromName(strId), data);
	}

	/**
	 * REST v4: POST documents (create), PUT documents/{dt}/{dn} (create or, with locktoken,
	 * modify), GET and DELETE documents/{dt}/{dn}, POST and DELETE documents/{dt}/{dn}/lock.
	 */
	private void restDocument(final Exchange p_ex) throws Exception
	{
		final Sessions.Session session = p_ex.requireSession();
		if (session == null)
			return;
		final String[] parts = p_ex.getCommand().substring("restapi/v4/documents".length()).replaceAll("^/", "").split("/");
		final String strMethod = p_ex.getMethod();
		if (parts.length == 1 && parts[0].isEmpty())
		{
			if ("POST".equals(strMethod))
				saveRest(p_ex, session, null, null);
			else
				new SearchHandlers(m_Server).restSearch(p_ex, session);
			return;
		}
		if (parts.length < 2)
		{
			p_ex.sendError(404, "404", "Not found");
			return;
		}
		final String strDocType = parts[0];
		final String strDocNumber = parts[1];
		if (parts.length == 3 && "lock".equals(parts[2]))
		{
			if ("POST".equals(strMethod))
			{
				final Lock lock = m_Docs.lock(strDocType, strDocNumber, session.getUser(), session.getClientId(), session.getSid());
				if (!lock.m_strUser.equalsIgnoreCase(session.getUser()))
					p_ex.sendError(409, "409", "Locked by " + lock.m_strUser);
				else
					p_ex.sendXml(201, Xml.el("LockToken", lock.m_strToken));
			}
			else
			{
				m_Docs.unlock(strDocType, strDocNumber, session.getUser());
				p_ex.sendEmpty(200);
			}
			return;
		}
		final Doc doc = m_Docs.get(strDocType, strDocNumber);
		switch (strMethod)
		{
			case "GET":
				if (doc == null || doc.isDeleted())
					p_ex.sendError(404, "404", "Document not found");
				else
					p_ex.sendBytes(200, "application/xml", m_Docs.content(strDocType, strDocNumber, 0));
				break;
			case "PUT":
				if (doc != null && !doc.isDeleted() && !checkLockToken(p_ex, strDocType, strDocNumber))
					return;
				saveRest(p_ex, session, strDocType, strDocNumber);
				break;
			case "DELETE":
				if (doc == null || doc.isDeleted())
					p_ex.sendError(404, "404", "Document not found");
				else if (checkLockToken(p_ex, strDocType, strDocNumber))
				{
					final String strDeleteDoc = "<?xml version=\"1.0\"?><" + strDocType + " xmlns:edp=\"" + Documents.EDP_NS + "\" edp:docnum=\""
							+ Xml.esc(strDocNumber) + "\"><?EDPDocProAction delete?></" + strDocType + ">";
					m_Docs.save(strDeleteDoc.getBytes(StandardCharsets.UTF_8), strDocType, strDocNumber, session.getUser());
					m_Docs.unlock(strDocType, strDocNumber, session.getUser());
					p_ex.sendEmpty(202);
				}
				break;
			default:
				p_ex.sendError(405, "405", "Method not allowed");
		}
	}

	/** A changed or deleted document needs the token of the caller's lock. */
	private boolean checkLockToken(final Exchange p_ex, final String p_strDocType, final String p_strDocNumber) throws IOException
	{
		final Lock lock = m_Docs.getLock(p_strDocType, p_strDocNumber);
		if (lock == null || !lock.m_strToken.equals(p_ex.param("locktoken")))
		{
			p_ex.sendError(423, "423", "The document is not locked with this lock token");
			return false;
		}
		return true;
	}

	private void saveRest(final Exchange p_ex, final Sessions.Session p_session, final String p_strDocType, final String p_strDocNumber)
		throws IOException
	{
		String strDocNumber = p_strDocNumber;
		final String strRange = p_ex.param("numberrange");
		if (p_strDocType == null && strRange != null && !strRange.isEmpty())
			strDocNumber = String.valueOf(m_Docs.nextCounter("autonumber." + strRange));
		final Doc doc = save(p_ex.body(), p_strDocType, strDocNumber, p_session.getUser());
		if (doc == null)
			p_ex.sendError(400, "400", "The document could not be saved");
		else
			p_ex.sendXml(202, "<Document docType=\"" + Xml.esc(doc.m_strDocType) + "\" docNumber=\"" + Xml.esc(doc.m_strDocNumber) + "\"/>");
	}

	/**
	 * A descriptor is valid unless it is rejected for its index.
	 */
	private void validateIndexValues(final Exchange p_ex) throws Exception
	{
		if (p_ex.requireSession() == null)
			return;
		final StringBuilder sb = new StringBuilder("<testResults>");
		final Element root = Documents.parse(p_ex.body()).getDocumentElement();
		for (Node test = root.getFirstChild(); test != null; test = test.getNextSibling())
		{
			if (!(test instanceof Element))
				continue;
			final String strChapter = childText((Element) test, "chapter");
			final String strDescriptor = childText((Element) test, "descriptor");
			final boolean bValid = !"rejected".equals(m_Docs.getDescriptorState(strChapter, strDescriptor));
			sb.append("<testResult>").append(Xml.el("chapter", strChapter)).append(Xml.el("descriptor", strDescriptor)).append(Xml.el("valid", bValid))
					.append("</testResult>");
		}
		p_ex.sendXml(sb.append("</testResults>").toString());
	}

	static String childText(final Element p_parent, final String p_strName)
	{
		for (Node n = p_parent.getFirstChild(); n != null; n = n.getNextSibling())
		{
			if (n instanceof Element && p_strName.equals(n.getLocalName()))
				return n.getTextContent();
		}
		return "";
	}
}
