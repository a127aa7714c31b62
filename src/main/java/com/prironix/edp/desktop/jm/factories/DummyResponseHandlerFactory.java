package com.prironix.edp.desktop.jm.factories;

import com.prironix.commons.ui.SsyMessageDialog;
import com.prironix.edp.desktop.jm.Messages;
import com.prironix.edp.desktop.jm.services.IJobResponseHandlerFactory;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * Default implementation for the job handler factory.
 */
public class DummyResponseHandlerFactory implements IJobResponseHandlerFactory {

	/** The ID of this response handler factory */
	public static final String ID = "com.prironix.edp.desktop.jm.dummy"; //$NON-NLS-1$
	/** Localized title of the dialog */
	private static final String DIALOG_TITLE = Messages.getInstance().getStaticText("DummyResponseHandlerFactory_dialogtitle_dummy"); //$NON-NLS-1$

	/**
	 * a dummy implementation just showing a message dialog
	 * {@inheritDoc}
	 */
	@Override
	public void handleJobResult(final int iJobID) {
		// The job runs in a worker thread; the dialog is opened on the UI thread with a workbench
		// window open, because getActiveWorkbenchWindow returns null otherwise.
		PlatformUI.getWorkbench().getDisplay().asyncExec(() -> {
			final Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
			// The job ID is turned into a string first, so the message shows it as plain digits
			// without number grouping.
			final String strMsg = Messages.getInstance().getStaticText("DummyResponseHandlerFactory_dialogmessage_dummy", new Object[] { String.valueOf(iJobID) }); //$NON-NLS-1$
			SsyMessageDialog.openInformation(shell, DIALOG_TITLE, strMsg);
		});
	}

}
