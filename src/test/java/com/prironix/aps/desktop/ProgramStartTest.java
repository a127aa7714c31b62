package com.prironix.aps.desktop;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import stubs.server.StubServer;

/**
 * Starts the program as README's start command lays it out (run.sh, Equinox runtime in target/runtime)
 * under the display of the test (Xvfb), with the replacement server in its server list, and logs in
 * through the login dialog with the keyboard (xdotool).
 */
public class ProgramStartTest {

	private static final File ROOT = new File(System.getProperty("user.dir"));

	@Rule
	public TemporaryFolder m_Tmp = new TemporaryFolder();

	private StubServer m_Server;
	private Process m_Program;

	@BeforeClass
	public static void layOutRuntime() throws Exception {
		assumeTrue("needs a display and xdotool", System.getenv("DISPLAY") != null && new File("/usr/bin/xdotool").exists());
		ProcessBuilder pb = new ProcessBuilder("bash", "run.sh").directory(ROOT).inheritIO();
		pb.environment().put("RUNTIME_ONLY", "1");
		Process layout = pb.start();
		assertTrue(layout.waitFor(15, TimeUnit.MINUTES));
		assertTrue("run.sh failed", layout.exitValue() == 0);
	}

	@Before
	public void startServerAndProgram() throws Exception {
		m_Server = StubServer.start(0, m_Tmp.newFolder("serverdata"));
		File workspace = m_Tmp.newFolder("workspace");
		File settings = new File(workspace, ".metadata/.plugins/org.eclipse.core.runtime/.settings");
		settings.mkdirs();
		Files.write(new File(settings, "com.prironix.aps.desktop.prefs").toPath(),
				("com.prironix.edp.databaseuris=" + m_Server.getBaseURL().replace(":", "\\:") + "\n").getBytes(StandardCharsets.ISO_8859_1));
		File plugins = new File(ROOT, "target/runtime/plugins");
		File[] osgi = plugins.listFiles((dir, name) -> name.startsWith("org.eclipse.platform.org.eclipse.osgi-"));
		m_Program = new ProcessBuilder("java", "-Duser.home=" + m_Tmp.newFolder("home"), "-jar", osgi[0].getPath(),
				"-configuration", new File(ROOT, "target/runtime/configuration").getPath(), "-data", workspace.getPath())
				.redirectErrorStream(true).redirectOutput(m_Tmp.newFile("program.log")).start();
	}

	@After
	public void stop() throws Exception {
		if (m_Program != null) {
			m_Program.destroyForcibly().waitFor(30, TimeUnit.SECONDS);
		}
		if (m_Server != null) {
			m_Server.stop();
		}
	}

	@Test
	public void loginOpensTheMainWindowOnTheServer() throws Exception {
		typeIntoLoginDialog("admin", "admin");
		assertTrue("main window titled with the server", waitForWindow("Document server \\[" + m_Server.getBaseURL() + "\\]", 120));
		// A perspective that can't be shown closes the workbench; the program stays up.
		Thread.sleep(5000);
		assertTrue(m_Program.isAlive());
	}

	@Test
	public void wrongPasswordShowsTheErrorAndStaysInTheDialog() throws Exception {
		typeIntoLoginDialog("admin", "wrong");
		assertTrue("error dialog", waitForWindow("^Login failed", 120));
		assertFalse(waitForWindow("Document server \\[", 3));
		assertTrue(m_Program.isAlive());
	}

	private void typeIntoLoginDialog(String p_strUser, String p_strPassword) throws Exception {
		assertTrue("main window", waitForWindow("^prironix desktop", 180));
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
		xdotool("type", "--delay", "50", p_strUser);
		xdotool("key", "Tab");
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
