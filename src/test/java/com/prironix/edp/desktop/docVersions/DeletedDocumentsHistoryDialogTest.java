/*
 * Stops the stub server after login, then opens the deleted-documents history dialog twice. The
 * test expects 64 from each open and one error window each time, so a first failure does not block
 * the second open. A display timer closes every visible shell each 50 ms and counts it.
 */
package com.prironix.edp.desktop.docVersions;

import static org.junit.Assert.assertEquals;

import com.prironix.edp.desktop.osgi.EventBrokerManager;

import java.lang.reflect.Proxy;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

import stubs.server.AbstractStubServerTest;

/**
 * The history of deleted documents while the server does not answer (run under Xvfb).
 */
public class DeletedDocumentsHistoryDialogTest extends AbstractStubServerTest {

	private int m_iErrorsShown;

	@Test
	public void aFailedServerCheckDoesNotBlockTheNextOpen() throws Exception {
		// The event broker starts with a proxy BundleContext that answers registerService with a
		// proxy registration and answers every other call with null.
		ServiceRegistration<?> registration = (ServiceRegistration<?>) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { ServiceRegistration.class }, (p, m, a) -> null);
		EventBrokerManager.getInstance().handleStart((BundleContext) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { BundleContext.class }, (p, m, a) -> m.getName().equals("registerService") ? registration : null));
		loginActiveSession("");
		// With the server stopped, the dialog's server request fails.
		m_Server.stop();

		// each open shows the error about the server's answer; it is closed at once
		Display display = Display.getDefault();
		Runnable closer = new Runnable() {
			@Override
			public void run() {
				for (Shell shell : display.getShells()) {
					if (shell.isVisible()) {
						m_iErrorsShown++;
						shell.close();
					}
				}
				// The closer re-arms itself, so shells are checked every 50 ms while the dialogs
				// run.
				display.timerExec(50, this);
			}
		};
		display.timerExec(50, closer);
		try {
			assertEquals(64, new DeletedDocumentsHistoryDialog().open());
			assertEquals(64, new DeletedDocumentsHistoryDialog().open());
		} finally {
			// A delay of -1 cancels the pending timer, so the closer also stops when an assertion
			// above fails.
			display.timerExec(-1, closer);
		}
		// Exactly one closed shell per open; any extra window would raise the count.
		assertEquals(2, m_iErrorsShown);
	}
}
