/*
 * A non-modal dialog lists the failed-archive jobs held by ErrorJobsModel and lets the user open,
 * save, delete, or delete all of them. The constructor resolves the user's error and upload
 * directories. createDialogArea builds a job tree with a button column, wires the buttons and
 * registers for error-directory change events, and those events rebuild the tree input on the UI
 * thread. Each action reads the tree selection as ErrorJob objects, runs the job operation,
 * reports any failure in one combined message, and then triggers a directory monitor run. A static
 * field keeps at most one instance open: open() and close() set and clear it.
 */
package com.prironix.edp.desktop.errorjobs;

import com.prironix.aps.desktop.structuredDocumentEditor.part.StructuredDocumentEditor;
import com.prironix.commons.sys.utils.TimeUtils;
import com.prironix.commons.ui.ISsyViewSettings;
import com.prironix.commons.ui.SsyMessageDialog;
import com.prironix.commons.ui.SsyTitleAreaDialog;
import com.prironix.commons.ui.ctw.ComfortTreeWidget;
import com.prironix.commons.ui.ctw.ICTWFilterDefinition;
import com.prironix.commons.ui.ctw.ICTWNode;
import com.prironix.commons.ui.ctw.impl.AbstractCTWInput;
import com.prironix.commons.ui.ctw.impl.CTWColumnDefinition;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.common.IModelChangedListener;
import com.prironix.edp.commons.common.ModelChangeEvent;
import com.prironix.edp.commons.edd.document.model.DocumentOrigin;
import com.prironix.edp.commons.edd.document.model.IEDPDocument;
import com.prironix.edp.commons.edd.readandwrite.EDPDocumentReader;
import com.prironix.edp.commons.system.EDPZipFile;
import com.prironix.edp.desktop.model.EDDProvider;
import com.prironix.edp.desktop.osgi.EventBrokerManager;
import com.prironix.edp.desktop.services.DirectoryStateModel;
import com.prironix.edp.desktop.services.EditorFactoryRegistry;
import com.prironix.edp.desktop.services.IEDPDocumentFactory;
import com.prironix.edp.ui.editor.EDPDocumentSelectionSource;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;

/**
 * Dialog for handling error jobs saved on failed archive of documents.
 */
public class ErrorJobsDialog extends SsyTitleAreaDialog implements IModelChangedListener {
    
    /**
     * Column header and message keys resolve through the ErrorJobMessages singleton; the shell
     * title is resolved once, when the class is loaded.
     */
    public static final String SHELL_TITLE = ErrorJobMessages.getInstance().getStaticText("ErrorJobsDialog_shelltitle");

    /**
     * Initial dialog size in pixels (650 by 500), returned by getInitialSize.
     */
    private static final int DIALOG_SIZE_X_DEFAULT = 650;

    private static final int DIALOG_SIZE_Y_DEFAULT = 500;
    
    /**
     * Pause between failed delete attempts in deleteFile; with DELETE_MAXTRIES at 10, a file that
     * never deletes costs at most nine pauses, about 45 ms.
     */
    private static final long SLEEP_TIME_MILIS = 5;
    
    private static final int DELETE_MAXTRIES = 10;
    
    /**
     * Key under which the tree's view settings are persisted and restored, so the column layout
     * carries over between openings.
     */
    private static final String VIEW_SETTINGS_CTW_KEY = "ErrorJobsCTW";
    
    /**
     * Column ids shared by the column definitions in createFileArea and the switch in
     * ErrorJobsCTWNode.getStringValue; the two must stay in step or cells render empty.
     */
    private static final String JOBNAME_COLUMN = "JobNameColumn";
    
    private static final String TIME_COLUMN = "TimeColumn";
    
    private static final String ENCRYPTED_COLUMN = "EncryptedColumn";
    
    /**
     * The currently open dialog, or null; open() reads it to refuse a second window, and close()
     * clears it.
     */
    private static ErrorJobsDialog s_OpenDialogInstance = null;
    
    private ErrorJobsComfortTreeWidget m_errorJobsCTW;
    
    private Button m_BtnOpen;
    
    private Button m_BtnSave;
    
    private Button m_BtnDelete;
    
    private Button m_BtnDeleteAll;
    
    /**
     * Source directory for the "delete all" action, which lists its files directly rather than
     * going through the model.
     */
    private final File m_ErrorDir;
    
    /**
     * Target directory passed to ErrorJob.save when the user saves selected jobs.
     */
    private final File m_UploadDir;
    
    public ErrorJobsDialog(Shell parentShell) throws IOException
    {
        super(parentShell);
        // The RESIZE style makes the dialog resizable; getInitialSize gives only the starting
        // size.
        setShellStyle(getDefaultOrientation() |
                SWT.DIALOG_TRIM |
                SWT.RESIZE );
        // Both directories come from the active session at construction, so a dialog instance
        // keeps these paths even if the session's values change later.
        m_ErrorDir = new File(EDPSessionManager.getActiveSession().getCurrentUserErrorDir());
        m_UploadDir = new File(EDPSessionManager.getActiveSession().getCurrentUserUploadDir());
        // Non-blocking, so open() returns at once and the user can keep working while the dialog
        // stays up; model events refresh it meanwhile.
        setBlockOnOpen(false);
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite dialogArea = (Composite) super.createDialogArea(parent);
        
        Composite myDialogArea = new Composite(dialogArea, SWT.NONE);
        myDialogArea.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        // Two columns: the job tree fills the left cell and grows, and the button column sits on
        // the right.
        myDialogArea.setLayout(new GridLayout(2, false));
        
        createFileArea(myDialogArea);
        createButtonArea(myDialogArea);
        // Listeners are attached only after createFileArea and createButtonArea, because they
        // reference the tree and button fields those methods assign.
        createUIListener();
        createModelListener();
        
        setTitle(ErrorJobMessages.getInstance().getStaticText("ErrorJobsDialog_dialogtitle"));
        setMessage(ErrorJobMessages.getInstance().getStaticText("ErrorJobsDialog_dialogmessage"));
        // Sets the initial button state; with nothing selected yet, only "delete all" can be
        // enabled, and only if the tree has rows.
        updateButtonEnablement();
        return dialogArea;
    }
    
    private void createFileArea(Composite parent)
    {
        m_errorJobsCTW = new ErrorJobsComfortTreeWidget(parent);
        m_errorJobsCTW.addColumn(new CTWColumnDefinition(JOBNAME_COLUMN, 
                ErrorJobMessages.getInstance().getStaticText("ErrorJobsDialog_columntitle_jobtitle"), 
                new ColumnWeightData(55, true)));
        m_errorJobsCTW.addColumn(new CTWColumnDefinition(TIME_COLUMN, 
                ErrorJobMessages.getInstance().getStaticText("ErrorJobsDialog_columntitle_jobtime"), 
                new ColumnWeightData(25, false)));
        m_errorJobsCTW.addColumn(new CTWColumnDefinition(ENCRYPTED_COLUMN, 
                ErrorJobMessages.getInstance().getStaticText("ErrorJobsDialog_columntitle_jobencryption"), 
                new ColumnWeightData(20, false)));
        m_errorJobsCTW.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        // The input snapshots the model's jobs now; later changes arrive via modelChanged, which
        // replaces the input.
        m_errorJobsCTW.setInput(new ErrorJobsCTWInput());
    }
    
    private void createButtonArea(Composite parent)
    {
        Composite buttonArea = new Composite(parent, SWT.NONE);
        GridData buttonAreaLayoutData = new GridData(SWT.FILL, SWT.FILL, false, true);
        // Each button gets its own GridData because SWT layout data cannot be shared between
        // controls; the later buttons add a 5-pixel gap above themselves.
        buttonAreaLayoutData.verticalIndent = 0;
        buttonArea.setLayoutData(buttonAreaLayoutData);
        GridLayout buttonAreaLayout = new GridLayout(1, false);
        buttonAreaLayout.marginWidth = 0;
        buttonAreaLayout.marginHeight = 0;
        buttonArea.setLayout(buttonAreaLayout);
       
        GridData topBtnLayoutData = new GridData(SWT.FILL, SWT.FILL, true, false);
        topBtnLayoutData.verticalIndent = 0;
        m_BtnOpen = new Button(buttonArea, SWT.NONE);
        m_BtnOpen.setLayoutData(topBtnLayoutData);
        m_BtnOpen.setText(ErrorJobMessages.getInstance().getStaticText("ErrorJobsDialog_buttonlabel_openerrorjobdocument"));
        m_BtnOpen.setToolTipText(ErrorJobMessages.getInstance().getStaticText("ErrorJobsDialog_buttontooltip_openerrorjobdocument"));
        
        GridData btnLayoutData = new GridData(SWT.FILL, SWT.FILL, true, false);
        btnLayoutData.verticalIndent = 5;
        m_BtnSave = new Button(buttonArea, SWT.NONE);
        m_BtnSave.setText(ErrorJobMessages.getInstance().getStaticText("ErrorJobsDialog_buttonlabel_saveerrorjob"));
        m_BtnSave.setLayoutData(btnLayoutData);
        m_BtnSave.setToolTipText(ErrorJobMessages.getInstance().getStaticText("ErrorJobsDialog_buttontooltip_saveerrorjob"));
        
        GridData btnLayoutData2 = new GridData(SWT.FILL, SWT.FILL, true, false);
        btnLayoutData2.verticalIndent = 5;
        m_BtnDelete = new Button(buttonArea, SWT.NONE);
        m_BtnDelete.setLayoutData(btnLayoutData2);
        m_BtnDelete.setText(ErrorJobMessages.getInstance().getStaticText("ErrorJobsDialog_buttonlabel_deleteerrorjob"));
        m_BtnDelete.setToolTipText(ErrorJobMessages.getInstance().getStaticText("ErrorJobsDialog_buttontooltip_deleteerrorjob"));
        
        GridData btnLayoutData3 = new GridData(SWT.FILL, SWT.FILL, true, false);
        btnLayoutData3.verticalIndent = 5;
        m_BtnDeleteAll = new Button(buttonArea, SWT.NONE);
        m_BtnDeleteAll.setText(ErrorJobMessages.getInstance().getStaticText("ErrorJobsDialog_buttonlabel_deleteallerrorjobs"));
        m_BtnDeleteAll.setLayoutData(btnLayoutData3);
        m_BtnDeleteAll.setToolTipText(ErrorJobMessages.getInstance().getStaticText("ErrorJobsDialog_buttontooltip_deleteallerrorjobs"));  
    }
    
    private void createUIListener()
    {
        m_BtnOpen.addSelectionListener(new SelectionAdapter(){

            @Override
            public void widgetSelected(SelectionEvent event) {
                handleOpenSelectedJobs();
            }
        });
        m_BtnSave.addSelectionListener(new SelectionAdapter(){

            @Override
            public void widgetSelected(SelectionEvent event) {
                handleSaveSelectedJobs();
            }
        });
        m_BtnDelete.addSelectionListener(new SelectionAdapter(){

            @Override
            public void widgetSelected(SelectionEvent event) {
                handleDeleteSelectedJobs();
            }
        });
        m_BtnDeleteAll.addSelectionListener(new SelectionAdapter(){

            @Override
            public void widgetSelected(SelectionEvent event) {
                handleDeleteAll();
            }
        });
    }
    
    private void createModelListener()
    {
        // Subscribes only to the error-directory topic; close() removes this same registration.
        DirectoryStateModel.getInstance().addModelChangedListener(DirectoryStateModel.DirectoryEnum.error.toString(), this);
    }
    
    private void handleOpenSelectedJobs()
    {
        // Jobs are opened one by one; a failure in one job sets the flag but does not stop the
        // remaining jobs, and all failures produce a single error dialog at the end.
        List<ErrorJob> selectedJobs = getSelectedJobs();
        boolean bErrorOccured = false;
        for (ErrorJob curJob : selectedJobs)
        {
            try {
                openSingleJob(curJob);
            } catch (Exception e) {
                bErrorOccured = true;
            }
        }
        if (bErrorOccured)
        {
            SsyMessageDialog.openError(getParentShell(), 
                    ErrorJobMessages.getInstance().getStaticText("ErrorJobsDialog_dialogtitle_openjobs_errorsoccurred"), 
                    ErrorJobMessages.getInstance().getStaticText("ErrorJobsDialog_dialogmessage_openjobs_errorsoccurred"));
        }
    }
    
    private void openSingleJob(ErrorJob job) throws Exception
    {
        InputStream in = null;
        EDPZipFile zip = null;
        try {
            // Every job is opened through the single-document editor factory.
            IEDPDocumentFactory fac = EditorFactoryRegistry.getInstance().getDocumentFactory("edp.singledoc");
            EDPDocumentReader docReader = new EDPDocumentReader(EDDProvider.getInstance().getEDD());
            zip = job.getErrorEDPZIPFile();
            Enumeration<? extends ZipEntry> entries = zip.entries();
            /*
             * Only single document jobs can be opened,
             * so the first entry is the document.
             */
            ZipEntry singleDocEntry = entries.nextElement();
            
            in = zip.getInputStream(singleDocEntry);
            
            
            // The document is marked as having another origin, and the editor is then set dirty so
            // the restored content counts as unsaved work.
            IEDPDocument doc = docReader.readEDPDocFile(in, DocumentOrigin.doOther);
            IEditorPart openedEditor = fac.openEditor(doc, EDPDocumentSelectionSource.OTHER);
            if (openedEditor instanceof StructuredDocumentEditor)
            {
                ((StructuredDocumentEditor)openedEditor).setDirty(true, null);
            }
        }
        finally 
        {
            // Stream and archive are closed in the finally block whether reading or opening
            // succeeded; close errors are ignored so they cannot mask the original exception.
            if (in != null)
            {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
            if (zip != null)
            {
                try {
                    zip.close();
                } catch (IOException e) {
                }
            }
        }
        // Runs only if opening succeeded; an unknown single-document type still opens but triggers
        // a warning, once per such job.
        if (job.isSingleDocJob() && !job.isWellKnown())
        {
            SsyMessageDialog.openWarning(getParentShell(), 
                    ErrorJobMessages.getInstance().getStaticText("ErrorJobsDialog_dialogtitle_opensinglejob_errorunknowndoctype"),
                    ErrorJobMessages.getInstance().getStaticText("ErrorJobsDialog_dialogmessage_opensinglejob_errorunknowndoctype"));
        }
    }
    
    private void handleSaveSelectedJobs()
    {
        List<ErrorJob> selectedJobs = getSelectedJobs();
        boolean bSuccess = true;
        for (ErrorJob curJob : selectedJobs)
        {
            // The non-short-circuit &= makes every selected job attempt its save even after an
            // earlier one failed; one false result turns the whole run into an error report.
            bSuccess &= curJob.save(m_UploadDir);
        }
        if (!bSuccess)
        {
            SsyMessageDialog.openError(getParentShell(), 
                    ErrorJobMessages.getInstance().getStaticText("ErrorJobsDialog_dialogtitle_savejobs_errorsoccurred"), 
                    ErrorJobMessages.getInstance().getStaticText("ErrorJobsDialog_dialogmessage_savejobs_errorsoccurred"));
        }
        // Fires the directory monitor whether or not saving succeeded, so the model and this
        // dialog pick up whatever files actually changed.
        EventBrokerManager.getInstance().getEventBroker().sendEvent("com/prironix/edp/desktop/services/backgrounddirectorymonitorrun");
    }
    
    private void handleDeleteSelectedJobs()
    {
        // Delete asks for confirmation first; answering no returns before any file is touched.
        boolean bSure = SsyMessageDialog.openQuestion(getParentShell(), 
                ErrorJobMessages.getInstance().getStaticText("ErrorJobsDialog_dialogtitle_deletejobs_confirm"), 
                ErrorJobMessages.getInstance().getStaticText("ErrorJobsDialog_dialogmessage_deletejobs_confirm"));
        if (!bSure)
        {
            return;
        }
        List<ErrorJob> selectedJobs = getSelectedJobs();
        boolean bSuccess = true;
        for (ErrorJob curJob : selectedJobs)
        {
            // As with save, every job is attempted, and failures are only aggregated.
            bSuccess &= curJob.delete();
        }
        if (!bSuccess)
        {
            SsyMessageDialog.openError(getParentShell(), 
                    ErrorJobMessages.getInstance().getStaticText("ErrorJobsDialog_dialogtitle_deletejobs_errorcsoccurred"), 
                    ErrorJobMessages.getInstance().getStaticText("ErrorJobsDialog_dialogmessage_deletejobs_errorcsoccurred"));
        }
        EventBrokerManager.getInstance().getEventBroker().sendEvent("com/prironix/edp/desktop/services/backgrounddirectorymonitorrun");
    }
    
    private void handleDeleteAll()
    {
        boolean bSure = SsyMessageDialog.openQuestion(getParentShell(), 
                ErrorJobMessages.getInstance().getStaticText("ErrorJobsDialog_dialogtitle_deletealljobs_confirm"), 
                ErrorJobMessages.getInstance().getStaticText("ErrorJobsDialog_dialogmessage_deletealljobs_confirm"));
        if (!bSure)
        {
            return;
        }
        boolean bSuccess = true;
        // Deletes every file found in the error directory, not just the jobs shown in the tree.
        // listFiles yields null if the directory is missing or unreadable; then nothing is deleted
        // and no error is reported.
        File[] allFiles = m_ErrorDir.listFiles();
        if (allFiles != null)
        {
            for (File curFile : allFiles)
            {
                bSuccess &= deleteFile(curFile);
            }
        }
        if (!bSuccess)
        {
            SsyMessageDialog.openError(getParentShell(), 
                    ErrorJobMessages.getInstance().getStaticText("ErrorJobsDialog_dialogtitle_deletealljobs_errorsoccurred"), 
                    ErrorJobMessages.getInstance().getStaticText("ErrorJobsDialog_dialogmessage_deletealljobs_errorsoccurred"));
        }
        EventBrokerManager.getInstance().getEventBroker().sendEvent("com/prironix/edp/desktop/services/backgrounddirectorymonitorrun");
    }
    
    /**
     * Retries File.delete up to DELETE_MAXTRIES times and sleeps between attempts but not after
     * the last. Example: a file that deletes on the third try costs two 5 ms sleeps and returns
     * true. An exception, such as an interrupted sleep, still uses up its try, and the loop
     * continues.
     */
    private boolean deleteFile(File f)
    {
        int iTries = 0;
        boolean bSuccess = false;
        while (iTries < DELETE_MAXTRIES && !bSuccess)
        {
            iTries++;
            try {
                bSuccess = f.delete();
                if (iTries < DELETE_MAXTRIES && !bSuccess)
                {
                    Thread.sleep(SLEEP_TIME_MILIS);
                }
            } catch (Exception e) {
            }
        }
        return bSuccess;
    }
    
    /**
     * Converts the tree selection into jobs, skipping any node that is not a job node; after the
     * tree is disposed it returns an empty list, so callers then do nothing.
     */
    private List<ErrorJob> getSelectedJobs()
    {
        List<ErrorJob> jobs = new ArrayList<ErrorJob>();
        if (m_errorJobsCTW.isDisposed())
        {
            return jobs;
        }
        List<ICTWNode> sel = m_errorJobsCTW.getSelections();
        for (ICTWNode node : sel)
        {
            if (node instanceof ErrorJobsCTWNode)
            {
                jobs.add(((ErrorJobsCTWNode)node).getErrorJob());
            }
        }
        return jobs;
    }
    
    private void updateButtonEnablement()
    {
        if (m_errorJobsCTW.isDisposed())
        {
            return;
        }
        // "Delete all" depends on visible rows, not selection; it is disabled only when the tree
        // shows no jobs.
        if (m_errorJobsCTW.getVisibleRootItemCount() > 0)
        {
            m_BtnDeleteAll.setEnabled(true);
        }
        else
        {
            m_BtnDeleteAll.setEnabled(false);
        }
        List<ErrorJob> selectedJobs = getSelectedJobs();
        if (selectedJobs.isEmpty())
        {
            m_BtnOpen.setEnabled(false);
            m_BtnSave.setEnabled(false);
            m_BtnDelete.setEnabled(false);
            return;
        }
        // Save is enabled here but may be switched off again below if any selected job is
        // unencrypted.
        m_BtnSave.setEnabled(true);
        m_BtnDelete.setEnabled(true);
        boolean bSingleDocJobs = true;
        boolean bEncryptedJobs = true;
        // Both flags start true and are ANDed over the selection. Example: one encrypted
        // single-entry job plus one unencrypted three-entry job leaves both false, so Open and
        // Save are disabled while Delete stays enabled.
        for (ErrorJob curJob : selectedJobs)
        {
            bSingleDocJobs &= curJob.getZIPEntriesCount() == 1;
            bEncryptedJobs &= curJob.isEncrypted();
        }
        if (bSingleDocJobs)
        {
            m_BtnOpen.setEnabled(true);
        }
        else
        {
            m_BtnOpen.setEnabled(false);
        }
        if (bEncryptedJobs)
        {
            m_BtnSave.setEnabled(true);
        }
        else
        {
            m_BtnSave.setEnabled(false);
        }
    }

    @Override
    public void modelChanged(ModelChangeEvent event) {
        // The event may arrive off the UI thread, and SWT widgets may only be touched on it, so
        // the refresh is posted asynchronously. The disposed check covers a dialog closed before
        // the runnable runs.
        Display.getDefault().asyncExec(new Runnable(){
            
            @Override
            public void run() {
                if (m_errorJobsCTW.isDisposed())
                {
                    return;
                }
                m_errorJobsCTW.setInput(new ErrorJobsCTWInput());
            }
        });
    }
    
    /**
     * Brings an already open dialog to the front and focuses its tree; open() calls it when a
     * second open is attempted.
     */
    public void show()
    {
        if (!getShell().isDisposed())
        {
            getShell().setActive();
        }
        if (!m_errorJobsCTW.isDisposed())
        {
            m_errorJobsCTW.setFocus();
        }
    }
    
    @Override
    public boolean close()
    {
        // Unregisters before closing so no further model events post refreshes for this dialog,
        // and clears the instance so the next open() creates a window again.
        DirectoryStateModel.getInstance().removeModelChangedListener(DirectoryStateModel.DirectoryEnum.error.toString(), this);
        setInstance(null);
        return super.close();
    }
    
    @Override
    public int open()
    {
        // If another dialog is already open, this instance never creates a shell; it activates the
        // existing one and reports CANCEL.
        if (s_OpenDialogInstance == null)
        {
            setInstance(this);
            return super.open();
        }
        s_OpenDialogInstance.show();
        return Window.CANCEL;
    }
    
    /**
     * Synchronized on the class, so writes to the shared field are serialized.
     */
    private static synchronized void setInstance(ErrorJobsDialog dialog)
    {
        s_OpenDialogInstance = dialog;
    }
    
    @Override
    protected void configureShell(Shell shell) {
        shell.setText(SHELL_TITLE);
        super.configureShell(shell);
    }
    
    @Override 
    protected Point getInitialSize() {
        return new Point(DIALOG_SIZE_X_DEFAULT, DIALOG_SIZE_Y_DEFAULT);
    }
    
    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        // The only button-bar button is a default Close button with OK_ID; all job actions live in
        // the side button column.
        createButton(parent, IDialogConstants.OK_ID, IDialogConstants.CLOSE_LABEL, true);
    }
    
    @Override
    protected void restoreDialogState(ISsyViewSettings ssyDialogSettings)
    {
        m_errorJobsCTW.restoreViewSettings(ssyDialogSettings, VIEW_SETTINGS_CTW_KEY);
    }
    
    @Override
    protected void persistDialogState(ISsyViewSettings ssyDialogSettings)
    {
        m_errorJobsCTW.persistViewSettings(ssyDialogSettings, VIEW_SETTINGS_CTW_KEY);
    }
    
    /**
     * Inner class so selection and double-click events can reach the dialog's buttons and handlers
     * directly.
     */
    private final class ErrorJobsComfortTreeWidget extends ComfortTreeWidget
    {
        private ErrorJobsComfortTreeWidget(Composite cmp)
        {
            super(cmp, SWT.NONE, null, false, null, ErrorJobsDialog.class.getSimpleName());
        }
        
        @Override
        protected void handleCustomSelectionChange(SelectionChangedEvent e) {
            updateButtonEnablement();
        }

        @Override
        protected void handleDoubleClick(DoubleClickEvent e) {
            // A double-click opens the selection only when the Open button is enabled, that is,
            // when every selected job has a single ZIP entry.
            if (m_BtnOpen.isEnabled())
            {
                handleOpenSelectedJobs();
            }
        }

        @Override
        protected int getTreeStyle() {
            // MULTI allows selecting several jobs; every handler iterates over that selection.
            return SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION | SWT.V_SCROLL;
        }   
    }

    /**
     * A flat, read-only snapshot of the model's jobs, sorted newest first; a fresh instance is
     * built on each model change instead of being updated in place.
     */
    static final class ErrorJobsCTWInput extends AbstractCTWInput
    {
        private final List<ErrorJobsCTWNode> m_rootNodes = new ArrayList<ErrorJobsCTWNode>();
        
        private ErrorJobsCTWInput()
        {
            for (ErrorJob errorJob : ErrorJobsModel.getInstance().getErrorJobs())
            {
                m_rootNodes.add(new ErrorJobsCTWNode(errorJob));
            }
            Collections.sort(m_rootNodes, new Comparator<ErrorJobsCTWNode>(){

                @Override
                public int compare(ErrorJobsCTWNode first, ErrorJobsCTWNode second) {
                    // Comparing second to first reverses the natural order. Example: jobs last
                    // modified at 100 and 200 sort as 200, then 100.
                    return second.getErrorJob().getLastModified().compareTo(first.getErrorJob().getLastModified());
                }
            });
        }
        
        @Override
        public List<? extends ICTWNode> getRootNodes() {
            return Collections.unmodifiableList(m_rootNodes);
        }
    } 
    
    /**
     * A leaf row wrapping one job: it has no parent and no children, has no icons or tooltips, and
     * passes every filter.
     */
    static final class ErrorJobsCTWNode implements ICTWNode
    {
        
        private final ErrorJob m_errorJob;
        
        private ErrorJobsCTWNode(ErrorJob errorJob)
        {
            m_errorJob = errorJob;
        }

        final ErrorJob getErrorJob()
        {
            return m_errorJob;
        }
        
        @Override
        public String getStringValue(String strColumn) {
            if (strColumn.equals(JOBNAME_COLUMN))
            {
                return createJobname(m_errorJob);
            }
            if (strColumn.equals(TIME_COLUMN))
            {
                return TimeUtils.formatToLocalized(m_errorJob.getLastModified());
            }
            if (strColumn.equals(ENCRYPTED_COLUMN))
            {
                if (m_errorJob.isEncrypted()) {
                    return ErrorJobMessages.getInstance().getStaticText("ErrorJobsDialog_jobencryption_yes");
                } else {
                    return ErrorJobMessages.getInstance().getStaticText("ErrorJobsDialog_jobencryption_no");
                }
            }
            // Any column id other than the three known ones renders as an empty cell.
            return "";
        }

        @Override
        public Image getImage(String strColumn) {
            return null;
        }

        @Override
        public ICTWNode getParent() {
            return null;
        }

        @Override
        public List<? extends ICTWNode> getChildren() {
            return Collections.emptyList();
        }

        @Override
        public boolean matchesFilterDefinition(ICTWFilterDefinition filterDefinition) {
            return true;
        }
        
        /**
         * Builds the name column text. Empty or null type, name or source values are replaced by a
         * missing-information text. A single-document job is titled from type and name, and any
         * other job from entry count and source. Example: a three-entry job with source "scanner"
         * formats the mass-job text with "3" and "scanner".
         */
        private String createJobname(ErrorJob job)
        {
            String strJobname;
            String strDT = job.getDT();
            String strDN = job.getDN();
            String strSrc = job.getSource();
            String strZipEntriesCount = String.valueOf(job.getZIPEntriesCount());
            if (strDT == null || strDT.isEmpty())
            {
                strDT = ErrorJobMessages.getInstance().getStaticText("ErrorJobsDialog_jobtitle_part_missinginformation");
            }
            if (strDN == null || strDN.isEmpty())
            {
                strDN = ErrorJobMessages.getInstance().getStaticText("ErrorJobsDialog_jobtitle_part_missinginformation");
            }
            if (strSrc == null || strSrc.isEmpty())
            {
                strSrc = ErrorJobMessages.getInstance().getStaticText("ErrorJobsDialog_jobtitle_part_missinginformation");
            }
            if (job.isSingleDocJob())
            {
                strJobname = ErrorJobMessages.getInstance().getStaticText("ErrorJobsDialog_jobtitle_singlejob", 
                        new Object[]{strDT, strDN});
            }
            else
            {
                strJobname = ErrorJobMessages.getInstance().getStaticText("ErrorJobsDialog_jobtitle_massjob", 
                        new Object[]{strZipEntriesCount, strSrc});
            }
            return strJobname;
        }

        @Override
        public String getTooltip(String strColumn) {
            return null;
        }
    }
}
