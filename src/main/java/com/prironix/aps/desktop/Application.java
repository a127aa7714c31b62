/*
 * Runs the application: installs the certificate exception callback, runs the workbench until it
 * closes, then calls SessionStartupHandler.exit and turns a workbench restart into an application
 * restart. stop is for closing from outside the UI thread and only acts while the workbench runs.
 */
package com.prironix.aps.desktop;

import com.prironix.edp.clientsession.session.EDPSessionManager;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

/**
 * The start class: creates the display and runs the workbench with the
 * ApplicationWorkbenchAdvisor.
 */
public class Application implements IApplication {

	@Override
	public Object start(IApplicationContext p_context) throws Exception {
		EDPSessionManager.setCertificateExceptionCallback(new CertificateExceptionCallback());
		Display display = PlatformUI.createDisplay();
		try {
			int returnCode = PlatformUI.createAndRunWorkbench(display, new ApplicationWorkbenchAdvisor());
			SessionStartupHandler.exit();
			// Any return code other than RETURN_RESTART gives EXIT_OK.
			return returnCode == PlatformUI.RETURN_RESTART ? IApplication.EXIT_RESTART : IApplication.EXIT_OK;
		} finally {
			// Runs even when the workbench run or exit throws.
			display.dispose();
		}
	}

	@Override
	public void stop() {
		if (!PlatformUI.isWorkbenchRunning()) {
			return;
		}
		final Display display = PlatformUI.getWorkbench().getDisplay();
		// syncExec blocks until the UI thread has run the close, and the disposed check skips it
		// if the display went away meanwhile.
		display.syncExec(() -> {
			if (!display.isDisposed()) {
				PlatformUI.getWorkbench().close();
			}
		});
	}
}
