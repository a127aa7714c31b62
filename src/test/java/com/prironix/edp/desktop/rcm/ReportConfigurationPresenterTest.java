/*
 * Starts a small HTTP listener on a free local port that answers the package commands sent under
 * /ews/, keeping each saved package's multipart fields in memory, and points the active session's
 * database descriptor at it. The round-trip test saves a report configuration through
 * ReportConfigurationEditorPresenter, lists and loads it, exports it to a zip, deletes it and
 * imports the zip again; every step reads or changes the same m_Packages map, so the order of the
 * steps matters. The two display tests build the parameter wizard page in a shell and find its
 * tree and buttons by walking the widget hierarchy.
 */
package com.prironix.edp.desktop.rcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.prironix.commons.ui.SsyViewSettings;
import com.prironix.edp.clientsession.server.DbDescriptor;
import com.prironix.edp.clientsession.server.LoginMode;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.reporting.ExtractorSetting;
import com.prironix.edp.commons.reporting.IExtractorSetting;
import com.prironix.edp.commons.reporting.IReportConfiguration;
import com.prironix.edp.commons.reporting.IReportConfigurationInfo;
import com.prironix.edp.commons.reporting.ParameterProfile;
import com.prironix.edp.commons.reporting.PDFSecurity;
import com.prironix.edp.commons.reporting.PostProcessType;
import com.prironix.edp.commons.reporting.ReportConfiguration;
import com.prironix.edp.commons.reporting.ReportMetaData;
import com.prironix.edp.commons.reporting.resources.ReportConfigurationResource;
import com.prironix.edp.desktop.rcm.presenter.ReportConfigurationEditorPresenter;
import com.prironix.edp.desktop.rcm.wizards.ReportConfigurationWizardPageParameter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Pattern;

import org.eclipse.jface.dialogs.DialogSettings;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import stubs.server.AbstractStubServerTest;

/**
 * Report configurations stored as server packages: create, list, load, export to a zip, delete and
 * import the zip again, through the editor's presenter, against a listener in the test that keeps
 * the packages it is sent.
 */
public class ReportConfigurationPresenterTest {

	/**
	 * A fresh folder per test, deleted afterwards; it holds the exported zip.
	 */
	@Rule
	public TemporaryFolder m_Folder = new TemporaryFolder();

	/**
	 * A minimal stylesheet used as extractor transformation and compared byte for byte after
	 * loading.
	 */
	private static final String XSL = "<xsl:stylesheet xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\" version=\"2.0\"/>";

	private HttpServer m_Server;
	/** package name -> its multipart fields (state, info, data) as sent */
	private final Map<String, Map<String, byte[]>> m_Packages = new TreeMap<>();

	/** The parts of a multipart/form-data body by field name. */
	private static Map<String, byte[]> parts(HttpExchange exchange, byte[] body) {
		// The delimiter is "--" plus the boundary from Content-Type; +9 skips "boundary=" and
		// quotes are removed, so boundary="abc" gives "--abc".
		String strType = exchange.getRequestHeaders().getFirst("Content-Type");
		String strDelimiter = "--" + strType.substring(strType.indexOf("boundary=") + 9).replace("\"", "");
		// ISO-8859-1 maps each byte to one char and back, so binary fields such as zip data
		// survive the split and the getBytes below unchanged.
		String strBody = new String(body, StandardCharsets.ISO_8859_1);
		Map<String, byte[]> parts = new HashMap<>();
		// The text before the first delimiter and the closing "--" piece have no blank line or no
		// name, so the check below skips them.
		for (String strPart : strBody.split(Pattern.quote(strDelimiter))) {
			int iHeaderEnd = strPart.indexOf("\r\n\r\n");
			int iName = strPart.indexOf("name=\"");
			if (iHeaderEnd < 0 || iName < 0)
				continue;
			// +6 skips the six characters of name=" and the name runs up to the next quote.
			String strName = strPart.substring(iName + 6, strPart.indexOf('"', iName + 6));
			// The content starts after the blank line that ends the part headers (+4 for CRLF
			// CRLF) and drops the CRLF that comes before the next delimiter (-2).
			String strContent = strPart.substring(iHeaderEnd + 4, strPart.length() - 2);
			parts.put(strName, strContent.getBytes(StandardCharsets.ISO_8859_1));
		}
		return parts;
	}

	/**
	 * Splits a form-encoded string into decoded pairs; a pair with no '=' or an empty key is
	 * skipped, and for a repeated key the last one wins.
	 */
	private static Map<String, String> form(String strQuery) {
		Map<String, String> params = new HashMap<>();
		for (String strPair : strQuery.split("&")) {
			int i = strPair.indexOf('=');
			if (i > 0)
				params.put(strPair.substring(0, i), URLDecoder.decode(strPair.substring(i + 1), StandardCharsets.UTF_8));
		}
		return params;
	}

	/**
	 * Escapes only & and <, enough for the info XML to sit as text inside the Info element of the
	 * listing.
	 */
	private static String escape(byte[] text) {
		return new String(text, StandardCharsets.UTF_8).replace("&", "&amp;").replace("<", "&lt;");
	}

	private byte[] answer(HttpExchange exchange, String strCommand, byte[] body) {
		String strQuery = exchange.getRequestURI().getRawQuery();
		switch (strCommand) {
		case "desktopSavePackageData": {
			Map<String, byte[]> parts = parts(exchange, body);
			// Keyed by the name field, so saving the same name again replaces the earlier package.
			m_Packages.put(new String(parts.get("name"), StandardCharsets.UTF_8), parts);
			return "<ok/>".getBytes(StandardCharsets.UTF_8);
		}
		case "desktopListPackages": {
			StringBuilder list = new StringBuilder("<Packages>");
			// TreeMap iteration lists packages by name; each is typed ReportConfiguration with the
			// state and info fields it was saved with.
			for (Map.Entry<String, Map<String, byte[]>> pckg : m_Packages.entrySet())
				list.append("<Package name=\"").append(pckg.getKey()).append("\" type=\"ReportConfiguration\" state=\"")
						.append(new String(pckg.getValue().get("state"), StandardCharsets.UTF_8)).append("\"><Info>")
						.append(escape(pckg.getValue().get("info"))).append("</Info></Package>");
			return list.append("</Packages>").toString().getBytes(StandardCharsets.UTF_8);
		}
		case "desktopGetPackageData":
			// The name comes from the query string and the data field is returned as stored.
			return m_Packages.get(form(strQuery).get("name")).get("data");
		case "desktopDeletePackage":
			// Unlike the get command, the name to delete is read from a form-encoded body.
			m_Packages.remove(form(new String(body, StandardCharsets.UTF_8)).get("name"));
			return "<ok/>".getBytes(StandardCharsets.UTF_8);
		default:
			// An unknown command still gets status 200, with an err element as body.
			return "<err msg=\"unknown command\"/>".getBytes(StandardCharsets.UTF_8);
		}
	}

	@Before
	public void start() throws Exception {
		// Port 0 lets the system pick a free port; backlog 0 takes the default.
		m_Server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		m_Server.createContext("/ews/", exchange -> {
			String strCommand = exchange.getRequestURI().getPath().substring("/ews/".length());
			byte[] answer = answer(exchange, strCommand, exchange.getRequestBody().readAllBytes());
			// The body length is known beforehand, so it is sent as a fixed length.
			exchange.sendResponseHeaders(200, answer.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(answer);
			}
		});
		m_Server.start();
		// Requests from the session go to this listener's actual port.
		EDPSessionManager.getActiveSession().setDbDescriptor(new DbDescriptor(null,
				"http://127.0.0.1:" + m_Server.getAddress().getPort(), "test", "", LoginMode.lmUserLogin, null, null,
				false, new HashMap<>()));
		// as after a login
		EDPSessionManager.getActiveSession().setSessionID("{s1}");
	}

	@After
	public void stop() {
		// Stops at once without waiting for open exchanges.
		m_Server.stop(0);
	}

	@Test
	public void createExportDeleteAndImportAgain() throws Exception {
		Map<String, IExtractorSetting> extractors = new HashMap<>();
		extractors.put("INVOICE", new ExtractorSetting("INVOICE", "invoice.xsl", XSL.getBytes(StandardCharsets.UTF_8)));
		ReportConfiguration rc = new ReportConfiguration("Monthly report", "per month", PostProcessType.NONE,
				extractors, new HashMap<>(), new ArrayList<>(), "xml", "text/xml",
				new PDFSecurity(true, false, false, false),
				new ReportMetaData("Monthly report", "me", "sales", new HashSet<>()), "rc-monthly", 10,
				false, "Report", 60, true);
		rc.setActive(true);
		// A resource is added so that the save, load and zip round trip also covers resources.
		rc.getReportConfigurationResources().addChild(
				new ReportConfigurationResource("logo.txt", "LOGO".getBytes(StandardCharsets.UTF_8), false));
		ReportConfigurationEditorPresenter presenter = new ReportConfigurationEditorPresenter();
		presenter.handleAddConfig(rc);

		List<IReportConfigurationInfo> infos = presenter.handleGetAllRCIs();
		assertEquals(1, infos.size());
		assertEquals("rc-monthly", infos.get(0).getNameID());
		assertTrue(infos.get(0).isActive());
		IReportConfiguration loaded = presenter.getReportConfigurationForInfo(infos.get(0));
		// The title term for "en" matches the first constructor argument.
		assertEquals("Monthly report", loaded.getDict().getTerm("en", "title"));
		assertEquals(XSL, new String(loaded.getExtractionXSLs().get("INVOICE").getTransformation(), StandardCharsets.UTF_8));
		assertEquals("LOGO", new String(
				loaded.getReportConfigurationResources().getChildren().get(0).getBytes(), StandardCharsets.UTF_8));

		File zip = new File(m_Folder.getRoot(), "rc.zip");
		presenter.handleExportConfig(infos.get(0), zip.getPath());
		presenter.handleDeleteConfig(infos.get(0));
		// An empty list shows the delete emptied the listener's map, so the import below cannot
		// simply find the old package.
		assertTrue(presenter.handleGetAllRCIs().isEmpty());

		presenter.handleImportConfig(zip.getPath());
		infos = presenter.handleGetAllRCIs();
		assertEquals(1, infos.size());
		assertEquals("rc-monthly", infos.get(0).getNameID());
		// A non-empty resource list after import shows the zip carried the resources.
		assertFalse(presenter.getReportConfigurationForInfo(infos.get(0)).getReportConfigurationResources()
				.getChildren().isEmpty());
	}

	/** Needs a display (Xvfb). */
	@Test
	public void parameterPageShowsKeysThatDifferOnlyInCase() throws Exception {
		// The page's icons come from an image registry, so an empty one is installed first.
		AbstractStubServerTest.emptyImageRegistry();

		ParameterProfile profile = new ParameterProfile("Default");
		// Two keys that differ only in case; the tree must show both, which gives the count of 2.
		profile.addParameter("Key", "x");
		profile.addParameter("key", "X");
		ReportConfiguration rc = new ReportConfiguration("Monthly report", "per month", PostProcessType.NONE,
				new HashMap<>(), new HashMap<>(), new ArrayList<>(Arrays.asList(profile)), "xml", "text/xml", null,
				new ReportMetaData("Monthly report", "me", "sales", new HashSet<>()), "rc-monthly", 10, false, "Report", 60, true);
		Shell shell = new Shell(Display.getDefault());
		try {
			new ReportConfigurationWizardPageParameter(rc, true, new SsyViewSettings(new DialogSettings("test"))).createControl(shell);
			assertEquals(2, tree(shell).getItemCount());
		} finally {
			shell.dispose();
		}
	}

	/** Needs a display (Xvfb). */
	@Test
	public void parameterEditAndDeleteFollowTheRowSelection() throws Exception {
		AbstractStubServerTest.emptyImageRegistry();

		ParameterProfile profile = new ParameterProfile("Default");
		profile.addParameter("Key", "x");
		ReportConfiguration rc = new ReportConfiguration("Monthly report", "per month", PostProcessType.NONE,
				new HashMap<>(), new HashMap<>(), new ArrayList<>(Arrays.asList(profile)), "xml", "text/xml", null,
				new ReportMetaData("Monthly report", "me", "sales", new HashSet<>()), "rc-monthly", 10, false, "Report", 60, true);
		Shell shell = new Shell(Display.getDefault());
		try {
			new ReportConfigurationWizardPageParameter(rc, true, new SsyViewSettings(new DialogSettings("test"))).createControl(shell);
			Tree tree = tree(shell);
			// Buttons are found by their tooltip texts from Messages, as they have no other name
			// here.
			Button delete = button(shell, Messages.getInstance().getStaticText("ParameterEditor_deleteParameter"));
			Button edit = button(shell, Messages.getInstance().getStaticText("ParameterEditor_editParameter"));
			// as a ctrl+click on the selected row
			tree.deselectAll();
			// deselectAll sends no event itself, so a selection event with no item is sent by
			// hand.
			tree.notifyListeners(SWT.Selection, new Event());
			assertFalse(delete.isEnabled());
			assertFalse(edit.isEnabled());

			// setSelection is also silent, so the event names row 0 as a real click on it would.
			tree.setSelection(tree.getItem(0));
			Event event = new Event();
			event.item = tree.getItem(0);
			tree.notifyListeners(SWT.Selection, event);
			assertTrue(delete.isEnabled());
			assertTrue(edit.isEnabled());
		} finally {
			shell.dispose();
		}
	}

	/**
	 * Depth-first search for the first Button whose tooltip equals the text; null when none
	 * matches.
	 */
	private static Button button(Composite composite, String strToolTip) {
		for (Control child : composite.getChildren()) {
			Button button = child instanceof Button && strToolTip.equals(child.getToolTipText()) ? (Button) child
					: child instanceof Composite ? button((Composite) child, strToolTip) : null;
			if (button != null)
				return button;
		}
		return null;
	}

	/**
	 * Depth-first search for the first Tree below the composite; null when there is none.
	 */
	private static Tree tree(Composite composite) {
		for (Control child : composite.getChildren()) {
			Tree tree = child instanceof Tree ? (Tree) child : child instanceof Composite ? tree((Composite) child) : null;
			if (tree != null)
				return tree;
		}
		return null;
	}
}
