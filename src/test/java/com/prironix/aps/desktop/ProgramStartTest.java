package com.prironix.aps.desktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import stubs.server.Documents;
import stubs.server.NumberRanges;
import stubs.server.StubServer;

/**
 * Starts the program with README's start command (run.sh: build, Equinox runtime in target/runtime, its workspace
 * with the login dialog's server list) under the display of the test (Xvfb), pointed at a replacement server of the
 * test, and logs in through the login dialog with the keyboard (xdotool).
 */
public class ProgramStartTest {

	private static final File ROOT = new File(System.getProperty("user.dir"));

	@Rule
	public TemporaryFolder m_Tmp = new TemporaryFolder();

	private StubServer m_Server;
	private Process m_Program;

	@Before
	public void startServerAndProgram() throws Exception {
		assumeTrue("needs a display and xdotool", System.getenv("DISPLAY") != null && new File("/usr/bin/xdotool").exists());
		m_Server = StubServer.start(0, m_Tmp.newFolder("serverdata"));
		// run.sh writes the server list into a workspace that doesn't hold one yet
		FileUtils.deleteQuietly(new File(ROOT, "target/runtime/workspace"));
		ProcessBuilder pb = new ProcessBuilder("bash", "run.sh").directory(ROOT).redirectErrorStream(true)
				.redirectOutput(m_Tmp.newFile("program.log"));
		pb.environment().put("STUB_SERVER", "0");
		pb.environment().put("SERVER_URL", m_Server.getBaseURL());
		m_Program = pb.start();
	}

	@After
	public void stop() throws Exception {
		if (m_Program != null) {
			m_Program.descendants().forEach(ProcessHandle::destroyForcibly);
			m_Program.destroyForcibly().waitFor(30, TimeUnit.SECONDS);
		}
		if (m_Server != null) {
			m_Server.stop();
		}
		// the next ./run.sh lists its own server again
		FileUtils.deleteQuietly(new File(ROOT, "target/runtime/workspace"));
	}

	@Test
	public void loginOpensTheMainWindowOnTheServer() throws Exception {
		// typed again if the dialog was not ready for it yet (it asks the server for its state first)
		boolean bLoggedIn = false;
		for (int i = 0; i < 3 && !bLoggedIn; i++) {
			typeIntoLoginDialog("admin", "admin");
			bLoggedIn = waitForWindow("Document server \\[" + m_Server.getBaseURL() + "\\]", 60);
		}
		assertTrue("main window titled with the server", bLoggedIn);
		// A perspective that can't be shown closes the workbench; the program stays up.
		Thread.sleep(5000);
		assertTrue(m_Program.isAlive());
		// File > Exit, confirmed: the framework stops and the program (and run.sh) ends by itself.
		xdotool("key", "alt+f");
		Thread.sleep(1000);
		xdotool("key", "x");
		Thread.sleep(2000);
		// the question "close the application?" answered with its default button, Yes
		xdotool("key", "Return");
		assertTrue("program ended", m_Program.waitFor(60, TimeUnit.SECONDS));
		assertEquals(0, m_Program.exitValue());
	}

	@Test
	public void wrongPasswordShowsTheErrorAndStaysInTheDialog() throws Exception {
		typeIntoLoginDialog("admin", "wrong");
		assertTrue("error dialog", waitForWindow("^Login failed", 120));
		assertFalse(waitForWindow("Document server \\[", 3));
		assertTrue(m_Program.isAlive());
	}

	@Test
	public void logOutAfterDeletingThePerspectiveOnScreenShowsTheLogin() throws Exception {
		// a document type and a number range for it: a new document stays open, not saved, while the perspective is deleted
		m_Server.getStore().write("vfs/" + Documents.EDD_PATH, ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<DocumentDefinitions name=\"EDD\" version=\"1\"><Namespaces><Namespace prefix=\"edp\" uri=\"http://www.prironix.com/2009/edp\"/>"
				+ "</Namespaces><DataType id=\"docnum\" behaviour=\"docnum\" basetype=\"text\"><AutoNumber>universal</AutoNumber></DataType>"
				+ "<DataType id=\"novalue\" behaviour=\"novalue\" basetype=\"text\"/><Document id=\"Memo\"><Element localname=\"Memo\" "
				+ "datatype=\"novalue\" min=\"1\" max=\"1\"><Attribute localname=\"docnum\" namespaceprefix=\"edp\" datatype=\"docnum\" "
				+ "min=\"0\" max=\"1\"/></Element></Document></DocumentDefinitions>").getBytes(StandardCharsets.UTF_8));
		Properties range = new Properties();
		range.load(new StringReader("key=universal\nusage=document\nfirstNumber=1\nlastNumber=999\ncurrentNumber=0\npadding=0"));
		NumberRanges.of(m_Server).records().put("universal", range);
		boolean bLoggedIn = false;
		for (int i = 0; i < 3 && !bLoggedIn; i++) {
			typeIntoLoginDialog("admin", "admin");
			bLoggedIn = waitForWindow("Document server \\[", 60);
		}
		assertTrue(bLoggedIn);
		Thread.sleep(5000);
		// New document (toolbar), the type found by the dialog's filter (Return), its "New Memo" row, OK (Return)
		String main = xdotool("search", "--onlyvisible", "--name", "^Document server").trim();
		xdotool("mousemove", "--window", main, "58", "39", "click", "1");
		assertTrue(waitForWindow("^New document", 30));
		Thread.sleep(2000);
		xdotool("type", "--delay", "50", "Memo");
		xdotool("key", "Return");
		Thread.sleep(5000);
		String newDocument = xdotool("search", "--onlyvisible", "--name", "^New document").trim();
		xdotool("mousemove", "--window", newDocument, "118", "229", "click", "1");
		Thread.sleep(1000);
		xdotool("key", "Return");
		Thread.sleep(5000);
		assertFalse("document opened", waitForWindow("^New document", 1));
		// Window > Manage perspectives... (the fifth item; the editor adds items above Preferences), Save as... "Zz" (the last row)
		xdotool("key", "alt+w");
		Thread.sleep(1000);
		xdotool("key", "Down", "Down", "Down", "Down", "Return");
		assertTrue(waitForWindow("^Perspectives", 30));
		String dialog = xdotool("search", "--onlyvisible", "--name", "^Perspectives").trim();
		xdotool("mousemove", "--window", dialog, "446", "99", "click", "1");
		assertTrue(waitForWindow("^Save Perspective As", 30));
		xdotool("key", "ctrl+a");
		xdotool("type", "Zz");
		xdotool("key", "Return");
		Thread.sleep(2000);
		// the saved perspective is the one on screen: Delete, Yes, Close
		xdotool("mousemove", "--window", dialog, "18", "160", "click", "1");
		Thread.sleep(1000);
		xdotool("mousemove", "--window", dialog, "446", "217", "click", "1");
		Thread.sleep(2000);
		xdotool("key", "Return");
		Thread.sleep(2000);
		xdotool("mousemove", "--window", dialog, "521", "416", "click", "1");
		Thread.sleep(2000);
		// twice (the second once failed): File > Log out (the item above Exit), OK: the login dialog comes back
		// under the plain title
		for (int i = 0; i < 2; i++) {
			Thread.sleep(5000);
			xdotool("key", "alt+f");
			Thread.sleep(1000);
			xdotool("key", "Up", "Up", "Return");
			Thread.sleep(2000);
			xdotool("key", "Return");
			if (i == 0) {
				// the new document is still open with its changes: the question to save it, Don't Save
				assertTrue("save question", waitForWindow("^Save Resource", 30));
				xdotool("key", "shift+Tab", "shift+Tab", "Return");
			}
			assertTrue("login dialog after log out " + i, waitForWindow("^prironix desktop", 60));
			// the dialog keeps the user name and puts the focus on Login: a click into the password field
			Thread.sleep(10000);
			String mainWindow = xdotool("search", "--onlyvisible", "--name", "^prironix desktop").trim().split("\\s+")[0];
			xdotool("mousemove", "--window", mainWindow, "341", "425", "click", "1");
			xdotool("type", "--delay", "50", "admin");
			xdotool("key", "Return");
			assertTrue("logged in again " + i, waitForWindow("Document server \\[", 60));
		}
	}

	@Test
	public void failedJobsDialogThatOpensOverADialogStaysAndOpensAgainFromTheMenu() throws Exception {
		// a user of its own, so the upload and error folders of the private storage are the test's alone
		String strUser = "failedjobs" + System.nanoTime();
		m_Server.getUsers().createUser(strUser, "secret", strUser);
		m_Server.getUsers().getProperties().setProperty("user." + strUser + ".groups", "administrators");
		boolean bLoggedIn = false;
		for (int i = 0; i < 3 && !bLoggedIn; i++) {
			typeIntoLoginDialog(strUser, "secret");
			bLoggedIn = waitForWindow("Document server \\[", 60);
		}
		assertTrue(bLoggedIn);
		Thread.sleep(5000);
		File errorDir;
		try (Stream<Path> dirs = Files.walk(Paths.get(System.getProperty("user.home"), ".APS"), 6)) {
			errorDir = dirs.filter(p -> p.endsWith(Paths.get(strUser, "error"))).findFirst().get().toFile();
		}
		try {
			// a job that failed while another dialog (here Window > Manage perspectives...) is the active shell
			xdotool("key", "alt+w");
			Thread.sleep(1000);
			xdotool("key", "Up", "Up", "Return");
			assertTrue(waitForWindow("^Perspectives", 30));
			String dialog = xdotool("search", "--onlyvisible", "--name", "^Perspectives").trim();
			File zip = new File(errorDir, "adjp-test-1.zip");
			try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
				out.putNextEntry(new ZipEntry("0.edp-document.xml"));
				out.write("<Memo><number>1</number></Memo>".getBytes(StandardCharsets.UTF_8));
			}
			FileUtils.writeStringToFile(new File(errorDir, "adjp-test-1.edp.upload.job"), "<?xml version=\"1.0\" encoding=\"utf-8\"?><job>"
					+ "<filename>adjp-test-1.zip</filename><doctype>Memo</doctype><docnumber>1</docnumber><username>" + strUser
					+ "</username><date>" + System.currentTimeMillis() + "</date><mode>user</mode></job>", StandardCharsets.UTF_8);
			assertTrue("failed jobs dialog", waitForWindow("^Failed jobs", 60));
			// Close of the other dialog (raised above the failed jobs dialog): the failed jobs dialog stays
			xdotool("windowraise", dialog);
			Thread.sleep(1000);
			xdotool("mousemove", "--window", dialog, "521", "416", "click", "1");
			Thread.sleep(3000);
			assertFalse(waitForWindow("^Perspectives", 1));
			assertTrue("failed jobs dialog stays", waitForWindow("^Failed jobs", 1));
			String failedJobs = xdotool("search", "--onlyvisible", "--name", "^Failed jobs").trim();
			xdotool("mousemove", "--window", failedJobs, "100", "30", "click", "1");
			xdotool("key", "Escape");
			Thread.sleep(2000);
			assertFalse(waitForWindow("^Failed jobs", 1));
			// File > Failed jobs... opens it again
			String mainWindow = xdotool("search", "--onlyvisible", "--name", "^Document server").trim();
			xdotool("mousemove", "--window", mainWindow, "19", "12", "click", "1");
			Thread.sleep(1000);
			xdotool("mousemove", "--window", mainWindow, "71", "263", "click", "1");
			assertTrue("failed jobs dialog from the menu", waitForWindow("^Failed jobs", 30));
		} finally {
			FileUtils.deleteQuietly(errorDir.getParentFile());
		}
	}

	private void typeIntoLoginDialog(String p_strUser, String p_strPassword) throws Exception {
		assertTrue("main window", waitForWindow("^prironix desktop", 900));
		String mainWindow = xdotool("search", "--onlyvisible", "--name", "^prironix desktop").trim();
		// the login dialog takes the focus once it is open
		long end = System.currentTimeMillis() + 120_000;
		String focus = "";
		while (System.currentTimeMillis() < end) {
			focus = xdotool("getwindowfocus").trim();
			if (!focus.isEmpty() && !focus.equals(mainWindow) && xdotool("getwindowname", focus).trim().isEmpty()
					&& !xdotool("getwindowgeometry", focus).contains("Geometry: 1x1")) {
				break;
			}
			Thread.sleep(500);
		}
		Thread.sleep(2000);
		// a user name kept from an earlier login is replaced
		xdotool("key", "ctrl+a");
		xdotool("type", "--delay", "50", p_strUser);
		xdotool("key", "Tab");
		xdotool("key", "ctrl+a");
		xdotool("type", "--delay", "50", p_strPassword);
		xdotool("key", "Return");
	}

	private boolean waitForWindow(String p_strNameRegex, int p_iSeconds) throws Exception {
		long end = System.currentTimeMillis() + p_iSeconds * 1000L;
		while (System.currentTimeMillis() < end) {
			if (!xdotool("search", "--onlyvisible", "--name", p_strNameRegex).isBlank()) {
				return true;
			}
			Thread.sleep(500);
		}
		return false;
	}

	private static String xdotool(String... p_args) throws Exception {
		String[] cmd = new String[p_args.length + 1];
		cmd[0] = "/usr/bin/xdotool";
		System.arraycopy(p_args, 0, cmd, 1, p_args.length);
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		p.waitFor(10, TimeUnit.SECONDS);
		return out;
	}
}
