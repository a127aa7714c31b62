/*
 * STAND-IN: part of the replacement for the document server the client talks to (stubs/server), which
 * can't be had. Written for this project from the client's requests and parsers; real state, no canned answers.
 */
package stubs.server.handlers;

import stubs.server.Exchange;
import stubs.server.Records;
import stubs.server.StubServer;
import stubs.server.Xml;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import org.w3c.dom.Element;

/**
 * Part of the replacement document server (stubs/): packages (e.g. report configurations as the
 * client's report configuration manager stores them) — list, meta data, data (the ZIP the client
 * sent), save, state, delete; writes need system.packages.admin. Also the older report
 * configuration commands, which keep the archive under a numeric id. Kept in packages/ and
 * reports/ of the data folder.
 */
public class PackageHandlers
{
	static final String PRIV_PACKAGES_ADMIN = "system.packages.admin";

	private final StubServer m_Server;
	private final Records m_Packages;
	private final Records m_Reports;

	public PackageHandlers(final StubServer p_server) throws IOException
	{
		m_Server = p_server;
		m_Packages = new Records(p_server.getStore(), "packages");
		m_Reports = new Records(p_server.getStore(), "reports");
	}

	public void register()
	{
		m_Server.register("desktopListPackages", this::list);
		m_Server.register("desktopGetPackageMeta", this::meta);
		m_Server.register("desktopGetPackageData", this::data);
		m_Server.register("desktopSavePackageData", this::save);
		m_Server.register("desktopUpdatePackageState", this::updateState);
		m_Server.register("desktopDeletePackage", this::delete);
		m_Server.register("desktopGetReportConfigurationInfosList", this::reportInfos);
		m_Server.register("desktopGetReportConfiguration", this::report);
		m_Server.register("saveReportConfiguration", this::saveReport);
		m_Server.register("DeleteReportConfiguration", this::deleteReport);
	}

	private String packageXml(final String p_strName)
	{
		final Properties p = m_Packages.get(p_strName);
		return "<Package name=\"" + Xml.esc(p_strName) + "\" type=\"" + Xml.esc(p.getProperty("type")) + "\" state=\""
				+ Xml.esc(p.getProperty("state").toUpperCase()) + "\" created=\"" + Xml.date(Long.parseLong(p.getProperty("created"))) + "\" updated=\""
				+ Xml.date(Long.parseLong(p.getProperty("updated"))) + "\">" + Xml.el("Info", p.getProperty("info", "")) + p.getProperty("terms", "")
				+ "</Package>";
	}

	/** All packages, optionally only those of a type (case-sensitive) or state. */
	private void list(final Exchange p_ex) throws IOException
	{
		if (Access.desktop(p_ex, null) == null)
			return;
		final String strType = p_ex.param("type", "");
		final String strState = p_ex.param("state", "");
		final StringBuilder sb = new StringBuilder("<Packages>");
		for (String strName : m_Packages.names())
		{
			final Properties p = m_Packages.get(strName);
			if ((strType.isEmpty() || strType.equals(p.getProperty("type"))) && (strState.isEmpty() || strState.equalsIgnoreCase(p.getProperty("state"))))
				sb.append(packageXml(strName));
		}
		p_ex.sendXml(sb.append("</Packages>").toString());
	}

	private void meta(final Exchange p_ex) throws IOException
	{
		if (Access.desktop(p_ex, null) == null)
			return;
		final String strName = p_ex.param("name", "");
		if (m_Packages.exists(strName))
			p_ex.sendXml(packageXml(strName));
		else
			p_ex.sendError(404, "404", "Unknown package: " + strName);
	}

	private void data(final Exchange p_ex) throws IOException
	{
		if (Access.desktop(p_ex, null) == null)
			return;
		final String strName = p_ex.param("name", "");
		final byte[] data = m_Packages.exists(strName) ? m_Packages.content(strName) : null;
		if (data == null)
			p_ex.sendError(404, "404", "Unknown package: " + strName);
		else
			p_ex.sendBytes(200, "application/zip", data);
	}

	/** Creates or replaces the package with its data part, info and terms. */
	private void save(final Exchange p_ex) throws IOException
	{
		if (Access.desktop(p_ex, PRIV_PACKAGES_ADMIN) == null)
			return;
		final String strName = p_ex.param("name", "");
		final byte[] data = p_ex.file("data");
		if (strName.isEmpty() || data == null)
		{
			p_ex.sendOk("A package needs a name and data");
			return;
		}
		synchronized (m_Packages)
		{
			final Properties old = m_Packages.get(strName);
			final Properties p = new Properties();
			final String strNow = String.valueOf(System.currentTimeMillis());
			p.setProperty("type", p_ex.param("type", "Unknown"));
			p.setProperty("state", p_ex.param("state", "active").toLowerCase());
			p.setProperty("created", old == null ? strNow : old.getProperty("created"));
			p.setProperty("updated", strNow);
			final byte[] info = p_ex.file("info");
			p.setProperty("info", info == null ? "" : new String(info, StandardCharsets.UTF_8));
			final Element dictionary = Dom.parse(p_ex.file("terms"));
			p.setProperty("terms", Dom.children(dictionary, "Terms"));
			m_Packages.setContent(strName, data);
			m_Packages.put(strName, p);
		}
		p_ex.sendOk(null);
	}

	private void updateState(final Exchange p_ex) throws IOException
	{
		if (Access.desktop(p_ex, PRIV_PACKAGES_ADMIN) == null)
			return;
		final String strName = p_ex.param("name", "");
		final String strState = p_ex.param("state", "").toLowerCase();
		if (!m_Packages.exists(strName))
			p_ex.sendOk("Unknown package: " + strName);
		else if (!"active".equals(strState) && !"inactive".equals(strState))
			p_ex.sendOk("Unknown state: " + strState);
		else
		{
			m_Packages.set(strName, "state", strState);
			m_Packages.set(strName, "updated", String.valueOf(System.currentTimeMillis()));
			p_ex.sendOk(null);
		}
	}

	private void delete(final Exchange p_ex) throws IOException
	{
		if (Access.desktop(p_ex, PRIV_PACKAGES_ADMIN) == null)
			return;
		final String strName = p_ex.param("name", "");
		p_ex.sendOk(m_Packages.remove(strName) ? null : "Unknown package: " + strName);
	}

	// ---------------------------------------------------------------- report configurations by id

	private void reportInfos(final Exchange p_ex) throws IOException
	{
		if (Access.desktop(p_ex, null) == null)
			return;
		final StringBuilder sb = new StringBuilder("<ReportConfigurationInfos>");
		for (String strId : m_Reports.names())
			sb.append("<ReportConfigurationInfo>").append(Xml.el("RCID", strId)).append(Xml.el("Active", true)).append("</ReportConfigurationInfo>");
		p_ex.sendXml(sb.append("</ReportConfigurationInfos>").toString());
	}

	private void report(final Exchange p_ex) throws IOException
	{
		if (Access.desktop(p_ex, null) == null)
			return;
		final String strId = String.valueOf(p_ex.intParam("id", 0));
		final byte[] data = m_Reports.exists(strId) ? m_Reports.content(strId) : null;
		if (data == null)
			p_ex.sendError(404, "404", "Unknown report configuration: " + strId);
		else
			p_ex.sendBytes(200, "application/zip", data);
	}

	/** Saves the archive under its id; an id below 1 or unknown gets the next free id. */
	private void saveReport(final Exchange p_ex) throws IOException
	{
		if (Access.desktop(p_ex, PRIV_PACKAGES_ADMIN) == null)
			return;
		final byte[] content = p_ex.file("content");
		if (content == null)
		{
			p_ex.sendOk("No report configuration sent");
			return;
		}
		int iId = p_ex.intParam("id", 0);
		synchronized (m_Reports)
		{
			if (iId < 1 || !m_Reports.exists(String.valueOf(iId)))
			{
				iId = 1;
				for (String strId : m_Reports.names())
					iId = Math.max(iId, Integer.parseInt(strId) + 1);
			}
			final Properties p = new Properties();
			p.setProperty("updated", String.valueOf(System.currentTimeMillis()));
			m_Reports.setContent(String.valueOf(iId), content);
			m_Reports.put(String.valueOf(iId), p);
		}
		p_ex.sendXml("<result>" + Xml.el("id", iId) + "</result>");
	}

	private void deleteReport(final Exchange p_ex) throws IOException
	{
		if (Access.desktop(p_ex, PRIV_PACKAGES_ADMIN) == null)
			return;
		final String strId = String.valueOf(p_ex.intParam("id", 0));
		p_ex.sendOk(m_Reports.remove(strId) ? null : "Unknown report configuration: " + strId);
	}
}
