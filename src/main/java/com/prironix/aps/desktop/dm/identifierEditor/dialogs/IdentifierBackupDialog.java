/*
 * Backs up identifiers into a zip file in the user's home directory and shows the progress in a
 * bar. Pressing Backup disables both buttons and starts a worker thread, which names the file,
 * builds a BackupIdentifiersRequest for the active session and submits it asynchronously. The
 * request handler then marks the bar as finished normally or with an error on the UI thread and
 * re-enables Close. The shared m_bRunning flag makes close() refuse while a backup runs. Backup
 * itself is not re-enabled, so each opening of the dialog allows one backup.
 */
package com.prironix.aps.desktop.dm.identifierEditor.dialogs;

import com.prironix.aps.desktop.dm.identifierEditor.Messages;
import com.prironix.commons.ui.ISsyViewSettings;
import com.prironix.commons.ui.SsyTitleAreaDialog;
import com.prironix.edp.clientsession.requests.AbstractEwsRequest;
import com.prironix.edp.clientsession.requests.IEwsRequestHandler;
import com.prironix.edp.clientsession.requests.implementations.entityidentifier.BackupIdentifiersRequest;
import com.prironix.edp.clientsession.session.EDPSessionInfo;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;

import java.io.File;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.ProgressIndicator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class IdentifierBackupDialog extends SsyTitleAreaDialog {

	/**
	 * Button id passed to createButton, matched in buttonPressed and set as the return code.
	 */
	public static final int BACKUP_ID = 30;

	private static final int PB_VERTICAL_INDENT = 20;

	/**
	 * %d takes System.currentTimeMillis(), e.g. 1234567890123 gives
	 * IdentifierBackup1234567890123.zip, so repeated backups get distinct names.
	 */
	private static final String BACKUP_FILENAME_FORMAT = "IdentifierBackup%d.zip"; //$NON-NLS-1$

	private final String m_strDirectory;

	/**
	 * Set before the worker starts and cleared by the finish helpers. While true, close() returns
	 * false.
	 */
	private volatile boolean m_bRunning;

	private ProgressIndicator m_ProgressIndicator;

	public IdentifierBackupDialog(Shell parentShell) {
		super(parentShell);
		// Read once here; both the message text and the target directory use this value.
		m_strDirectory = System.getProperty("user.home"); //$NON-NLS-1$
		m_bRunning = false;
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(Messages.getInstance().getStaticText("IdentifierBackupDialog_ShellTitle")); //$NON-NLS-1$
	}

	@Override
	protected Control createContents(Composite parent) {
		Control c = super.createContents(parent);

		setTitle(Messages.getInstance().getStaticText("IdentifierBackupDialog_Title")); //$NON-NLS-1$
		setMessage(Messages.getInstance().getStaticText("IdentifierBackupDialog_Message",m_strDirectory)); //$NON-NLS-1$
		setTitleImage(EDPImageRegistry.getInstance().getImage("exportIconLarge")); //$NON-NLS-1$

		return c;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Label lblSeparator1 = new Label(parent,SWT.HORIZONTAL|SWT.SEPARATOR);
		lblSeparator1.setLayoutData(new GridData(SWT.FILL,SWT.NONE,true,false));

		Composite cmpMain = new Composite(parent,SWT.NONE);
		GridLayout mainLayout = new GridLayout(3,false);
		cmpMain.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,true));
		cmpMain.setLayout(mainLayout);

		Label lblFile = new Label(cmpMain,SWT.NONE);
		lblFile.setText(Messages.getInstance().getStaticText("IdentifierBackupDialog_Progress")); //$NON-NLS-1$

		m_ProgressIndicator = new ProgressIndicator(cmpMain,SWT.HORIZONTAL);
		GridData pbBackupData = new GridData(SWT.FILL,SWT.BOTTOM,true,false);
		pbBackupData.verticalIndent = PB_VERTICAL_INDENT;
		// Spanning all three columns pushes the bar onto its own row below the label.
		pbBackupData.horizontalSpan = mainLayout.numColumns;
		m_ProgressIndicator.setLayoutData(pbBackupData);
		// Starts as a plain, empty bar until startProgress switches it to animated mode.
		m_ProgressIndicator.beginTask(0);

		return cmpMain;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		Button btnExport = createButton(parent,IdentifierBackupDialog.BACKUP_ID,
		Messages.getInstance().getStaticText("IdentifierBackupDialog_Backup"),false); //$NON-NLS-1$
		btnExport.setEnabled(true);
		createButton(parent,IDialogConstants.CLOSE_ID,IDialogConstants.CLOSE_LABEL,false);
	}

	/*
	* (non-Javadoc)
	* 
	* @see
	* org.eclipse.jface.dialogs.Dialog#buttonPressed(int)
	*/
	@Override
	protected void buttonPressed(int iButtonId) {
		// The return code is set before dispatch, so it records the pressed button even when
		// close() is refused.
		setReturnCode(iButtonId);
		switch(iButtonId)
		{
			case BACKUP_ID:
			{
				handleBackup();
				break;
			}
			default:
			{
				// Any id other than Backup closes the dialog, subject to the running check in
				// close().
				close();
				break;
			}
		}
	}

	/*
	* (non-Javadoc)
	* 
	* @see org.eclipse.jface.dialogs.Dialog#close()
	*/
	@Override
	public boolean close() {
		boolean bClose;

		// Keeps the dialog and its widgets alive while the worker and the request handler still
		// update them through syncExec.
		if	(	m_bRunning	) {
			bClose = false;
		}
		else {
			bClose = super.close();
		}

		return bClose;
	}

	@Override
	protected void restoreDialogState(ISsyViewSettings ssyDialogSettings) { /* Nothing */ }

	@Override
	protected void persistDialogState(ISsyViewSettings ssyDialogSettings) { /* Nothing */ }

	private void handleBackup() {
		// Set before the thread starts, so a close attempt right after the click is already
		// refused.
		m_bRunning = true;
		// Neither finish helper re-enables this button.
		getButton(BACKUP_ID).setEnabled(false);
		getButton(IDialogConstants.CLOSE_ID).setEnabled(false);
		AsyncBackupThread	thread	=	new AsyncBackupThread();
		thread.start();
	}

	private void startProgress() {
		// Called from the worker thread; SWT widgets may only be touched on the UI thread, and
		// syncExec blocks the worker until the update is done.
		Display.getDefault().syncExec(new Runnable()
		{
			@Override
			public void run() {
				IdentifierBackupDialog.this.getButton(BACKUP_ID).setEnabled(false);
				IdentifierBackupDialog.this.getButton(IDialogConstants.CLOSE_ID).setEnabled(false);
				IdentifierBackupDialog.this.m_ProgressIndicator.beginAnimatedTask();
			}
		});
	}

	private void handleProgressFinishOnSuccess() {
		Display.getDefault().syncExec(new Runnable()
		{
			@Override
			public void run() {
				// beginTask(1) followed by worked(1.0) replaces the animation with a completely
				// filled bar.
				IdentifierBackupDialog.this.m_ProgressIndicator.beginTask(1);
				IdentifierBackupDialog.this.m_ProgressIndicator.worked(1.0);
				IdentifierBackupDialog.this.m_ProgressIndicator.showNormal();
				IdentifierBackupDialog.this.getButton(IDialogConstants.CLOSE_ID).setEnabled(true);
				// Cleared last, so the dialog can close only after the bar shows its final state.
				IdentifierBackupDialog.this.m_bRunning = false;
			}
		});
	}

	/**
	 * Same as the success path, except that showError marks the bar as failed.
	 */
	private void handleProgressFinishOnError() {
		Display.getDefault().syncExec(new Runnable()
		{
			@Override
			public void run() {
				IdentifierBackupDialog.this.m_ProgressIndicator.beginTask(1);
				IdentifierBackupDialog.this.m_ProgressIndicator.worked(1.0);
				IdentifierBackupDialog.this.m_ProgressIndicator.showError();
				IdentifierBackupDialog.this.getButton(IDialogConstants.CLOSE_ID).setEnabled(true);
				IdentifierBackupDialog.this.m_bRunning = false;
			}
		});
	}

	private class AsyncBackupThread	extends Thread {
		/* (non-Javadoc)
		 * @see java.lang.Thread#run()
		 */
		@Override
		public void run() {
			startProgress();
			try {
				File targetFile	=	new File(m_strDirectory,String.format(IdentifierBackupDialog.BACKUP_FILENAME_FORMAT,System.currentTimeMillis()));
				EDPSessionInfo	sessionInfo	=	EDPSessionManager.getActiveSession();
				BackupIdentifiersRequest	request	=	new BackupIdentifiersRequest(sessionInfo,targetFile,sessionInfo.getUserID());
				// runAsync hands completion to CustomResultHandler, so this thread ends without
				// waiting for the backup.
				request.runAsync(new CustomResultHandler());
			}
			catch (RuntimeException eException) {
				handleProgressFinishOnError();
			}
		}
	}

	/**
	 * Both callbacks go through the syncExec helpers, so they update the UI regardless of the
	 * calling thread.
	 */
	private final class CustomResultHandler	implements IEwsRequestHandler {
		
		@Override
		public void onDone(AbstractEwsRequest ewsRequest) {
			handleProgressFinishOnSuccess();
		}

		@Override
		public void onException(AbstractEwsRequest ewsRequest, Exception eException) {
			handleProgressFinishOnError();
		}
	}
}
