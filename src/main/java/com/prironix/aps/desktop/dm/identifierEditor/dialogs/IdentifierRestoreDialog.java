/*
 * Lets the user pick a zip backup and restores identifiers from it in a background job. The "..."
 * button opens a file chooser limited to *.zip files and starting at the session's import path. It
 * stores the chosen path, records its folder as the last import path and updates the Restore
 * button and error message. Restore checks the path, schedules a cancelable user job wrapping a
 * RestoreIdentifiersRequest, and closes the dialog at once. A listener on that job sets the
 * restored flag that callers read through isRestored.
 */
package com.prironix.aps.desktop.dm.identifierEditor.dialogs;

import com.prironix.aps.desktop.dm.identifierEditor.Messages;
import com.prironix.commons.ui.ISsyViewSettings;
import com.prironix.commons.ui.SsyTitleAreaDialog;
import com.prironix.edp.clientsession.requests.implementations.entityidentifier.RestoreIdentifiersRequest;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.desktop.common.CancelableEwsRequestJob;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;

import java.io.File;

import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.ProgressIndicator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class IdentifierRestoreDialog extends SsyTitleAreaDialog {

	public static final int RESTORE_ID = 30;
	
	private static final int GRID_COLUMNS       = 3;
	private static final int PROGRESSBAR_HSPAN  = 3;
	
	private static final String EXTENSION_ZIP		=	"*.zip"; //$NON-NLS-1$
	
	/**
	 * Written by the job change listener, which the Jobs framework may call off the UI thread, and
	 * read through isRestored.
	 */
	private volatile boolean m_bRestored         = false;
	/**
	 * Null until the chooser has been used; afterwards it mirrors the read-only text field.
	 */
	private String  m_strFile;

	private Text   	m_lblFile;
	private Button 	m_btnChooseFile;
	
	public IdentifierRestoreDialog(Shell parentShell) {
		super(parentShell);
	}
	
	/**
	 * True only after the restore job finished with an OK status. The dialog closes as soon as the
	 * job is scheduled, so a caller checking right after open() returns may still see false.
	 */
	public boolean isRestored() {
		return m_bRestored;
	}
	
	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(Messages.getInstance().getStaticText("IdentifierRestoreDialog_ShellTitle")); //$NON-NLS-1$
	}

	@Override
	public int open() {
		// asyncExec runs after super.open() has created the widgets and entered the event loop, so
		// the button field is no longer null when focus is set.
		getParentShell().getDisplay().asyncExec(new Runnable()
		{
			@Override
			public void run() {
				m_btnChooseFile.setFocus();
			}
		});
		return super.open();
	}
	
	@Override
	protected Control createDialogArea(Composite parent) {
		Label lblSeparator1 = new Label(parent,SWT.HORIZONTAL|SWT.SEPARATOR);
		lblSeparator1.setLayoutData(new GridData(SWT.FILL,SWT.NONE,true,false));
		
		setTitle(Messages.getInstance().getStaticText("IdentifierRestoreDialog_Title")); //$NON-NLS-1$
		setMessage(Messages.getInstance().getStaticText("IdentifierRestoreDialog_Message")); //$NON-NLS-1$
		setTitleImage(EDPImageRegistry.getInstance().getImage("importIconLarge")); //$NON-NLS-1$
		
		Composite cmpMain = new Composite(parent,SWT.NONE);
		cmpMain.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,true));
		cmpMain.setLayout(new GridLayout(IdentifierRestoreDialog.GRID_COLUMNS,false));
		
		Label lblFile = new Label(cmpMain,SWT.NONE);
		lblFile.setText(Messages.getInstance().getStaticText("IdentifierRestoreDialog_File")); //$NON-NLS-1$
		
		// Read-only, so the path can only come from the chooser.
		m_lblFile = new Text(cmpMain,SWT.SINGLE | SWT.READ_ONLY);
		m_lblFile.setLayoutData(new GridData(SWT.FILL,SWT.CENTER,true,false));
		
		m_btnChooseFile = new Button(cmpMain,SWT.PUSH);
		m_btnChooseFile.setText("..."); //$NON-NLS-1$
		m_btnChooseFile.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e) {
				FileDialog dia = new FileDialog(getParentShell());
				String[] extensions	= new String[1];
				extensions[0]		= IdentifierRestoreDialog.EXTENSION_ZIP;
				dia.setFilterExtensions(extensions);
				dia.setFilterPath(EDPSessionManager.getActiveSession().getImportPath());
				String strFile = dia.open();

				// A null result means the chooser was cancelled; the field then keeps its earlier
				// value.
				if (strFile != null) {
					m_lblFile.setText(strFile);
					// Records the chosen file's folder as the session's last used import path.
					EDPSessionManager.getActiveSession().setLastUsedImportPath(new File(strFile).getParent());
				}

				// Re-read even after a cancel, so m_strFile always matches the field. Cancelling
				// on first use gives "", which disables Restore and shows the error.
				m_strFile 	= m_lblFile.getText();
				updateEnablement();
				getButton(IdentifierRestoreDialog.RESTORE_ID).setFocus();
			}
		});
		
		// Spans all three grid columns, so it sits on its own row below the file controls.
		ProgressIndicator progressIndicator = new ProgressIndicator(cmpMain,SWT.HORIZONTAL);
		GridData pbRestoreData = new GridData(SWT.FILL,SWT.BOTTOM,true,false);
		pbRestoreData.horizontalSpan = IdentifierRestoreDialog.PROGRESSBAR_HSPAN;
		progressIndicator.setLayoutData(pbRestoreData);
		
		return cmpMain;
	}
	
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		Button btnRestore = createButton(parent,IdentifierRestoreDialog.RESTORE_ID,
		Messages.getInstance().getStaticText("IdentifierRestoreDialog_Restore"),false); //$NON-NLS-1$
		// Enabled from the start; handleRestore itself rejects an empty path.
		btnRestore.setEnabled(true);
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
		setReturnCode(iButtonId);
		switch(iButtonId)
		{
			case RESTORE_ID:
			{
				handleRestore();
				break;
			}
			default:
			{
				close();
				break;
			}
		}
	}
	
	@Override
	protected void restoreDialogState(ISsyViewSettings ssyDialogSettings) { /* Nothing */ }

	@Override
	protected void persistDialogState(ISsyViewSettings ssyDialogSettings) { /* Nothing */ }

	/**
	 * Start restore in separate thread
	 */
	private void handleRestore() {
		// Covers Restore being pressed before any file was chosen.
		if (m_strFile == null || m_strFile.trim().isEmpty()) {
			setErrorMessage(Messages.getInstance().getStaticText("IdentifierRestoreDialog_Message_Error")); //$NON-NLS-1$
			return;
		}
		File srcFile = new File(m_strFile);
		RestoreIdentifiersRequest request = new RestoreIdentifiersRequest(EDPSessionManager.getActiveSession(),srcFile,EDPSessionManager.getActiveSession().getUserID());
		// The job's name is the localized task text followed by the file name, e.g. task text plus
		// "backup.zip".
		CancelableEwsRequestJob uploadJob = new CancelableEwsRequestJob(Messages.getInstance().getStaticText("IdentifierRestoreDialog_TaskName")+srcFile.getName(), request); //$NON-NLS-1$
		// Marks the job as user-initiated, so the workbench shows its progress to the user.
		uploadJob.setUser(true);
		uploadJob.addJobChangeListener(new JobChangeAdapter()
		{
			public void done(IJobChangeEvent evt) {
				// Cancelled or failed runs leave the flag false.
				if(evt.getResult().isOK()) {
					m_bRestored   = true;
				}
			}
		});
		uploadJob.schedule();
		// Closes right after scheduling, so the restore continues after the dialog is gone.
		close();
	}
	
	private void updateEnablement() {
		// Only called from the chooser listener right after m_strFile is assigned from the field,
		// so it is not null here.
		if(m_strFile.trim().isEmpty()) {
			setErrorMessage(Messages.getInstance().getStaticText("IdentifierRestoreDialog_Message_Error")); //$NON-NLS-1$
			getButton(IdentifierRestoreDialog.RESTORE_ID).setEnabled(false);
		} else {
			setErrorMessage(null);
			getButton(IdentifierRestoreDialog.RESTORE_ID).setEnabled(true);
		}
	}
}
