/*
 * Lets the user pick a CSV file and starts a background job that imports it as static mappings,
 * then closes at once. The "..." button opens a file chooser limited to *.csv that starts in the
 * session's import path; the chosen path is shown read-only, copied into m_strFile, and its
 * directory is saved as the last used import path. updateEnablement enables Import only for a
 * non-blank path. handleImport schedules the request as a user job and closes without waiting, so
 * isImported becomes true only when the job later finishes OK, possibly after the dialog is gone.
 */
package com.prironix.aps.desktop.dm.identifierEditor.dialogs;

import com.prironix.aps.desktop.dm.identifierEditor.Messages;
import com.prironix.commons.ui.ISsyViewSettings;
import com.prironix.commons.ui.SsyTitleAreaDialog;
import com.prironix.edp.clientsession.requests.implementations.staticmapping.ImportMappingFileRequest;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.desktop.common.CancelableEwsRequestJob;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;

import java.io.File;

import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.jface.dialogs.IDialogConstants;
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

/**
 * A {@link StaticMappingImportDialog} to import static mappings.
 */
public class StaticMappingImportDialog extends SsyTitleAreaDialog {
   
   /**
    * Import button id.
    */
   public static final int IMPORT_ID = 30;
   
   /**
    * Three grid columns hold the label, the path text field and the choose button on one row.
    */
   private static final int GRID_COLUMNS = 3;
   
   private static final String EXTENSION_CSV = "*.csv";
   
   /**
    * Written from the job's done callback, which can run after the dialog has closed.
    */
   private boolean m_bImported = false;
   
   private Button m_btnChooseFile;
   
   private Text m_txtFile;
   
   /**
    * Starts empty, so Import stays disabled until a file has been chosen.
    */
   private String m_strFile = "";
   
   /**
    * Constructor.
    * @param parentShell
    */
   public StaticMappingImportDialog(Shell parentShell) {
      super(parentShell);
   }
   
   /**
    * @return true, if the import job finished successfully.
    */
   public boolean isImported() {
      return m_bImported;
   }
   
   @Override
   protected void configureShell(Shell newShell) {
      super.configureShell(newShell);
      
      newShell.setText(Messages.getInstance().getStaticText(
            "StaticMappingImportDialog_ShellTitle"));
   }
   
   @Override
   public int open() {
      // Focus is posted through asyncExec because the button is only created inside super.open;
      // the runnable runs later, once the widgets exist.
      getParentShell().getDisplay().asyncExec(new Runnable() {
         
         @Override
         public void run() {
            m_btnChooseFile.setFocus();
         }
      });
      return super.open();
   }
   
   /**
    * {@inheritDoc}
    */
   @Override
   protected Control createDialogArea(Composite parent) {
      Label lblSeparator1 = new Label(parent, SWT.HORIZONTAL | SWT.SEPARATOR);
      lblSeparator1.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
      
      // set the title
      setTitle(Messages.getInstance().getStaticText("StaticMappingImportDialog_Title"));
      setMessage(Messages.getInstance().getStaticText("StaticMappingImportDialog_Message"));
      
      // set the icon
      setTitleImage(EDPImageRegistry.getInstance().getImage("importIconLarge"));
      
      Composite cmpMain = new Composite(parent, SWT.NONE);
      GridLayout mainLayout = new GridLayout(GRID_COLUMNS, false);
      cmpMain.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
      cmpMain.setLayout(mainLayout);
      
      Label lblFile = new Label(cmpMain, SWT.NONE);
      lblFile.setText(Messages.getInstance().getStaticText("IdentifierRestoreDialog_File"));
      
      // components
      m_txtFile = new Text(cmpMain, SWT.SINGLE | SWT.READ_ONLY);
      m_txtFile.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
      
      m_btnChooseFile = new Button(cmpMain, SWT.PUSH);
      m_btnChooseFile.setText("...");
      m_btnChooseFile.addSelectionListener(new SelectionAdapter() {
         
         @Override
         public void widgetSelected(SelectionEvent e) {
            final FileDialog dia = new FileDialog(getParentShell());
            String[] extensions = { EXTENSION_CSV };
            dia.setFilterExtensions(extensions);
            dia.setFilterPath(EDPSessionManager.getActiveSession().getImportPath());
            final String strFile = dia.open();
            // A cancelled chooser returns null; the text keeps its earlier value, and m_strFile is
            // reread from it, so a previous choice survives cancelling.
            if (strFile != null) {
               m_txtFile.setText(strFile);
               EDPSessionManager.getActiveSession().setLastUsedImportPath(
                     new File(strFile).getParent());
            }
            
            m_strFile = m_txtFile.getText();
            updateEnablement();
            getButton(IMPORT_ID).setFocus();
         }
      });
      
      return cmpMain;
   }
   
   /**
    * {@inheritDoc}
    */
   @Override
   protected void createButtonsForButtonBar(Composite parent) {
      // Import stays disabled until updateEnablement sees a non-blank path.
      final Button btnImport = createButton(parent, IMPORT_ID,
            Messages.getInstance().getStaticText("StaticMappingImportDialog_Import"), false);
      btnImport.setEnabled(false);
      
      createButton(parent, IDialogConstants.CLOSE_ID, IDialogConstants.CLOSE_LABEL, false);
   }
   
   /**
    * Handles all pressed buttons.
    */
   @Override
   protected void buttonPressed(int iButtonId) {
      // The pressed id becomes the return code before dispatch; Import also closes the dialog.
      setReturnCode(iButtonId);
      
      switch (iButtonId) {
         case IMPORT_ID: {
            handleImport();
            break;
         }
         default: {
            close();
         }
      }
   }
   
   private void handleImport() {
      File sourceFile = new File(m_strFile);
      // The request carries the chosen file and the session's user id.
      ImportMappingFileRequest request = new ImportMappingFileRequest(EDPSessionManager
            .getActiveSession(), sourceFile, EDPSessionManager.getActiveSession()
            .getUserID());
      CancelableEwsRequestJob importJob = new CancelableEwsRequestJob(Messages
            .getInstance().getStaticText("StaticMappingImportDialog_TaskName",
                  new Object[] { sourceFile.getName() }), request);
      importJob.setUser(true);
      importJob.schedule();
      importJob.addJobChangeListener(new JobChangeAdapter() {
         
         @Override
         public void done(IJobChangeEvent evt) {
            // Only an OK job result marks the import as done; a failed or cancelled job leaves the
            // flag false.
            if (evt.getResult().isOK()) {
               m_bImported = true;
            }
         }
      });
      // The dialog closes right after scheduling, without waiting for the import result.
      close();
   }
   
   private void updateEnablement() {
      // A path made only of whitespace counts as empty, shows the error message and keeps Import
      // disabled.
      if (m_strFile.trim().isEmpty()) {
         setErrorMessage(Messages.getInstance().getStaticText(
               "IdentifierRestoreDialog_Message_Error"));
         getButton(StaticMappingImportDialog.IMPORT_ID).setEnabled(false);
         
      } else {
         setErrorMessage(null);
         getButton(StaticMappingImportDialog.IMPORT_ID).setEnabled(true);
      }
   }
   
   /**
    * No view settings are restored or persisted for this dialog.
    */
   @Override
   protected void restoreDialogState(ISsyViewSettings ssyDialogSettings) {
      // nothing to do
   }
   
   @Override
   protected void persistDialogState(ISsyViewSettings ssyDialogSettings) {
      // nothing to do
   }
   
}
