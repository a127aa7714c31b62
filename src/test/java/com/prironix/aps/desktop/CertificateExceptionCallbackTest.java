package com.prironix.aps.desktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.security.cert.CertificateException;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import com.prironix.edp.clientsession.session.EDPSessionManager;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * A certificate problem met on the UI thread while a request thread waits in syncExec to show its
 * dialog gets its own dialog after that one, instead of both threads waiting for each other (run
 * under Xvfb); each dialog is closed as soon as it shows.
 */
public class CertificateExceptionCallbackTest {

	private static final String URL = "https://localhost/";

	@Test
	public void uiThreadAsksAfterTheRequestThreadWhoseDialogIsOpen() throws Exception {
		final Display display = Display.getDefault();
		final int[] iClosed = { 0 };
		display.timerExec(50, new Runnable() {
			@Override
			public void run() {
				for (Shell shell : display.getShells()) {
					if (shell.isVisible()) {
						shell.close();
						iClosed[0]++;
					}
				}
				if (iClosed[0] < 2) {
					display.timerExec(50, this);
				}
			}
		});

		// a session of its own, with the trust manager provider a login has (other tests leave sessions without one)
		EDPSessionManager.setActiveDb(URL);
		final CertificateException problem = new CertificateException("certificate problem");
		final CertificateExceptionCallback callback = new CertificateExceptionCallback();

		final AtomicReference<Object> requestResult = new AtomicReference<>();
		Thread request = new Thread(() -> {
			try {
				requestResult.set(callback.handleCertificateException(problem, URL, true));
			} catch (Exception e) {
				requestResult.set(e);
			}
		});
		request.start();
		// The request thread holds the lock and waits in syncExec for the UI thread to show its dialog.
		while (request.isAlive() && !Arrays.toString(request.getStackTrace()).contains("syncExec")) {
			Thread.sleep(10);
		}

		assertFalse(callback.handleCertificateException(problem, URL, true));
		request.join(10000);
		assertEquals(Boolean.FALSE, requestResult.get());
		assertEquals(2, iClosed[0]);
	}
}
