/*
 * Tests the inbox model against the stub server. One test saves an inbox file over an existing
 * local file when the callback answers OVERWRITE_ALL. The other checks that a disposed presenter
 * gets no further refresh. Both tests call startEventBroker first. The presenter test pumps the
 * display queue before each count, so queued work has run.
 */
package com.prironix.edp.desktop.inbox.provider;

import static org.junit.Assert.assertEquals;

import com.prironix.edp.commons.dyndata.nodes.IDynDataNodeInfo;
import com.prironix.edp.desktop.inbox.InboxSaveProblemSolveOption;
import com.prironix.edp.desktop.inbox.InboxView;
import com.prironix.edp.desktop.osgi.EventBrokerManager;
import com.prironix.edp.desktop.services.InboxStateChangedEvent;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.swt.widgets.Display;
import org.junit.Test;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

import stubs.server.AbstractStubServerTest;
import stubs.server.DynData;

/**
 * Saves inbox files from the replacement server to disk as the inbox view's save does.
 */
public class InboxModelTest extends AbstractStubServerTest {

	@Test
	public void overwriteAllAtTheFirstExistingFileOverwritesIt() throws Exception {
		startEventBroker();
		loginActiveSession("");
		// Puts a text file with content "new" into the user's inbox on the stub server.
		DynData.of(m_Server).put("/edp/Users/" + USER + "/inbox/report.txt", DynData.TYPE_FILE, "", "text/plain",
				"new".getBytes(StandardCharsets.UTF_8), USER);
		File dir = m_Folder.newFolder("export");
		File existing = new File(dir, "report.txt");
		// The target already exists with "old", so the save has to ask callbackFileExists what to
		// do.
		Files.write(existing.toPath(), "old".getBytes(StandardCharsets.UTF_8));
		// The element at index 0 with a null parent is taken to be the file put above.
		IDynDataNodeInfo node = InboxModel.getInstance().getElement(null, 0);

		// The print, open-count and open-size callbacks answer false or null; only
		// callbackFileExists decides this case.
		InboxModel.getInstance().saveFilesToDisk(dir.getPath(), false, false, Collections.singletonList(node),
				new IInboxCallbackHandler() {
					public boolean callbackPrintAction(int iNodeCount) { return false; }
					public boolean callbackOpenActionFileCount(int iNodeCount) { return false; }
					public File callbackOpenActionFileSize(long lCumulatedFileSize) { return null; }
					public InboxSaveProblemSolveOption callbackFileExists(File existingFile) {
						return InboxSaveProblemSolveOption.OVERWRITE_ALL;
					}
				}, new NullProgressMonitor());

		// The local file now holds the server's content, so OVERWRITE_ALL took effect at the first
		// existing file.
		assertEquals("new", new String(Files.readAllBytes(existing.toPath()), StandardCharsets.UTF_8));
	}

	/** Needs a display (Xvfb). */
	@Test
	public void presenterOfAClosedViewIsNoLongerTold() throws Exception {
		startEventBroker();
		final Display display = Display.getDefault();
		// An array, so the anonymous view can count refreshes.
		final int[] iRefreshes = { 0 };
		InboxPresenter presenter = new InboxPresenter(new InboxView() {
			@Override
			public void refreshInbox() {
				iRefreshes[0]++;
			}
		});
		InboxModel.getInstance().modelChanged(new InboxStateChangedEvent(null, false));
		// readAndDispatch returns false once the queue is empty, which ends the loop.
		while (display.readAndDispatch()) {
		}
		assertEquals(1, iRefreshes[0]);

		presenter.dispose();
		// After dispose, the same change must leave the count at 1.
		InboxModel.getInstance().modelChanged(new InboxStateChangedEvent(null, false));
		while (display.readAndDispatch()) {
		}
		assertEquals(1, iRefreshes[0]);
	}

	/** The models subscribe to events; outside OSGi a context that accepts every registration stands in. */
	private static void startEventBroker() {
		// Every call on this registration returns null.
		ServiceRegistration<?> registration = (ServiceRegistration<?>) Proxy.newProxyInstance(
				InboxModelTest.class.getClassLoader(), new Class<?>[] { ServiceRegistration.class }, (p, m, a) -> null);
		BundleContext context = (BundleContext) Proxy.newProxyInstance(InboxModelTest.class.getClassLoader(),
				new Class<?>[] { BundleContext.class }, (p, m, a) -> m.getName().equals("registerService") ? registration : null);
		// The context answers registerService with the proxy registration and every other call
		// with null.
		EventBrokerManager.getInstance().handleStart(context);
	}
}
