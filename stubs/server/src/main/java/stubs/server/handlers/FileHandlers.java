/*
 * STAND-IN: part of the replacement for the document server the client talks to (stubs/server), which
 * can't be had. Written for this project from the client's requests and parsers; real state, no canned answers.
 */
package stubs.server.handlers;

import stubs.server.Documents;
import stubs.server.Exchange;
import stubs.server.Sessions;
import stubs.server.StubServer;
import stubs.server.Xml;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;

/**
 * Part of the replacement document server (stubs/): the server's virtual file system (vfs/ of the
 * data folder: list, read, write files) with the document definitions customer/desktop/edd.xml,
 * and the global lock on the document definitions.
 */
public class FileHandlers
{
	/** The plainest working document definition file, written at first start. */
	static final String EMPTY_EDD = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><DocumentDefinitions name=\"EDD\" version=\"1\">"
			+ "<Namespaces><Namespace prefix=\"edp\" uri=\"" + Documents.EDP_NS + "\"/></Namespaces></DocumentDefinitions>";

	/** A lock on the document definitions not renewed for this long is given up (the client renews it every 120 s). */
	private static final long EDD_LOCK_TIMEOUT = 10 * 60 * 1000;

	private final StubServer m_Server;
	private String m_strEddLockOwner = "";
	private long m_lEddLockTime;

	public FileHandlers(final StubServer p_server) throws IOException
	{
		m_Server = p_server;
		if (p_server.getStore().read("vfs/" + Documents.EDD_PATH) == null)
			p_server.getStore().write("vfs/" + Documents.EDD_PATH, EMPTY_EDD.getBytes(StandardCharsets.UTF_8));
	}

	public void register()
	{
		m_Server.register("desktopListFiles", this::listFiles);
		m_Server.register("desktopReadFile", this::readFile);
		m_Server.register("desktopWriteFile", this::writeFile);
		m_Server.register("edd/acquireEDDLock", ex -> eddLock(ex, true));
		m_Server.register("edd/releaseEDDLock", ex -> eddLock(ex, false));
	}

	private static String vfsPath(final String p_strPath)
	{
		return "vfs/" + p_strPath.replace('\\', '/').replaceAll("^/+", "");
	}

	private void listFiles(final Exchange p_ex) throws IOException
	{
		if (p_ex.requireSession() == null)
			return;
		final String strPath = p_ex.param("path", "");
		final String strMask = p_ex.param("mask", "*");
		final String strRegex = strMask.replace(".", "\\.").replace("?", ".").replace("*", ".*");
		final StringBuilder sb = new StringBuilder("<files path=\"" + Xml.esc(strPath) + "\">");
		final File[] files = m_Server.getStore().file(vfsPath(strPath)).listFiles();
		if (files != null)
		{
			Arrays.sort(files);
			for (File f : files)
			{
				if (f.isFile() && !f.getName().endsWith(".tmp") && f.getName().matches(strRegex))
					sb.append("<file name=\"").append(Xml.esc(f.getName())).append("\" size=\"").append(f.length()).append("\" modified=\"")
							.append(Xml.date(f.lastModified())).append("\"/>");
			}
		}
		p_ex.sendXml(sb.append("</files>").toString());
	}

	/** The raw bytes; a missing file is 404 with an empty body. */
	private void readFile(final Exchange p_ex) throws IOException
	{
		if (p_ex.requireSession() == null)
			return;
		final byte[] data = m_Server.getStore().read(vfsPath(p_ex.param("file", "")));
		if (data == null)
			p_ex.sendEmpty(404);
		else
			p_ex.sendBytes(200, "application/octet-stream", data);
	}

	/** Multipart: filename.N (VFS path) with filecontent.N (bytes) for each file. */
	private void writeFile(final Exchange p_ex) throws IOException
	{
		if (p_ex.requireSession() == null)
			return;
		final StringBuilder sb = new StringBuilder("<VFSAttachments>");
		for (Map.Entry<String, String> param : p_ex.params().entrySet())
		{
			if (!param.getKey().startsWith("filename."))
				continue;
			final byte[] data = p_ex.file("filecontent." + param.getKey().substring("filename.".length()));
			boolean bHandled = data != null;
			if (bHandled)
			{
				try
				{
					m_Server.getStore().write(vfsPath(param.getValue()), data);
				}
				catch (IOException e)
				{
					bHandled = false;
				}
			}
			sb.append("<VFSAttachment origFileName=\"").append(Xml.esc(param.getValue())).append("\" handled=\"").append(bHandled).append("\"/>");
		}
		p_ex.sendXml(sb.append("</VFSAttachments>").toString());
	}

	/**
	 * Acquire: the lock goes to the user if it is free, expired or already theirs. Release: the
	 * owner frees it. Both answer the owner after the call ("" = free).
	 */
	private synchronized void eddLock(final Exchange p_ex, final boolean p_bAcquire) throws IOException
	{
		final Sessions.Session session = p_ex.requireSession();
		if (session == null)
			return;
		final String strUser = p_ex.param("username", session.getUser());
		final boolean bExpired = System.currentTimeMillis() - m_lEddLockTime > EDD_LOCK_TIMEOUT;
		if (p_bAcquire && (m_strEddLockOwner.isEmpty() || bExpired || m_strEddLockOwner.equals(strUser)))
		{
			m_strEddLockOwner = strUser;
			m_lEddLockTime = System.currentTimeMillis();
		}
		else if (!p_bAcquire && (m_strEddLockOwner.equals(strUser) || bExpired))
			m_strEddLockOwner = "";
		p_ex.sendXml("<LOCK_INFO>" + Xml.el("DB_KEY", m_Server.setting("stubserver.db.id", "DB1")) + Xml.el("LOCK_OWNER", m_strEddLockOwner)
				+ "</LOCK_INFO>");
	}
}
