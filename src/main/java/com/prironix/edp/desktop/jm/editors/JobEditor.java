/*
 * Eclipse editor part that shows a table of jobs above a table of the protocol messages of the
 * active job. A vertical sash splits the two, and each has a toolbar with filter drop-downs,
 * export and delete actions. A JobPresenter is built in init from the editor input and this
 * editor; the editor forwards clicks, selections and filter choices to it, and its refresh,
 * confirm and warn methods, which nothing in this class calls itself, are the ways the presenter
 * can update the view. Order matters: init runs before createPartControl, which builds the jobs
 * area first because that sets the top job active before the protocol table reads it as input, and
 * adds listeners only at the very end. Both tables are virtual and are refilled by dropping the
 * item count to zero, attaching a new content provider and taking its reported count. The sash
 * weights are read from view settings on creation and stored again when the editor closes.
 */
package com.prironix.edp.desktop.jm.editors;

import com.prironix.commons.ui.ISsyViewSettings;
import com.prironix.commons.ui.SsyMessageDialog;
import com.prironix.commons.ui.SsyViewSettings;
import com.prironix.commons.ui.util.IdentifiableActionContributionItem;
import com.prironix.commons.ui.widgets.DropDownRadioMenuAction;
import com.prironix.edp.commons.jobs.JobMessageSeverity;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;
import com.prironix.edp.desktop.jm.Activator;
import com.prironix.edp.desktop.jm.Messages;
import com.prironix.edp.desktop.jm.actions.ChangeJobPeriodAction;
import com.prironix.edp.desktop.jm.actions.ChangeJobProtocolSeverityAction;
import com.prironix.edp.desktop.jm.actions.ChangeJobProtocolSourceAction;
import com.prironix.edp.desktop.jm.actions.ChangeJobStateAction;
import com.prironix.edp.desktop.jm.actions.ChangeJobUserAction;
import com.prironix.edp.desktop.jm.actions.DeleteProtocolsAction;
import com.prironix.edp.desktop.jm.actions.DeleteSpecifyProtocolsAction;
import com.prironix.edp.desktop.jm.actions.ExportProtocolAction;
import com.prironix.edp.desktop.jm.dialogs.DeleteSpecifyJobsActionDialog;
import com.prironix.edp.desktop.jm.model.Job;
import com.prironix.edp.desktop.jm.model.JobPeriod;
import com.prironix.edp.desktop.jm.model.JobProtocolSource;
import com.prironix.edp.desktop.jm.model.JobState;
import com.prironix.edp.desktop.jm.presenter.IJobEditor;
import com.prironix.edp.desktop.jm.presenter.JobFilterDisplayData;
import com.prironix.edp.desktop.jm.presenter.JobPresenter;
import com.prironix.edp.desktop.jm.presenter.JobProtocolsContentProvider;
import com.prironix.edp.desktop.jm.presenter.JobProtocolsLabelProvider;
import com.prironix.edp.desktop.jm.presenter.JobsContentProvider;
import com.prironix.edp.desktop.jm.presenter.JobsLabelProvider;
import com.prironix.edp.desktop.jm.presenter.SpecifyDeleteJobsOption;

import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.part.EditorPart;

/**
 * <p>
 * Die Klasse <code>JobEditor</code> ist die SWT Implementierung des Editor für
 * Jobs. Dieser bietet die Übersicht für alle seit einer bestimmten Zeit gelaufenen
 * Jobs an.
 * </p>
 * <p>
 * Aufgaben des <code>JobEditors</code> sind:
 * <ul>
 * <li>Anzeigen einer Übersichtstabelle der Jobs</li>
 * <li>Anzeigen von Job Warnungen und Meldungen für einen ausgewählten Job</li>
 * <li>Export der Meldungen der Jobs</li>
 * </ul>
 * </p>
 */
public class JobEditor extends EditorPart implements
        IJobEditor,
        ControlListener {

    // Die eindeutige ID des JobEditor
    public final static String ID = "com.prironix.edp.desktop.jm.jobeditor"; //$NON-NLS-1$

    /**
     * All message texts below are looked up once through Messages when the class is initialised,
     * and every JobEditor instance shares them. This one is the tooltip of the job state drop-down
     * built in createJobToolbar.
     */
    private static final String TOOLTIP_JOB_STATE = Messages.getInstance().getStaticText("JobEditor_combotooltip_filterstatus"); //$NON-NLS-1$

    private static final String TOOLTIP_JOB_PERIOD = Messages.getInstance().getStaticText("JobEditor_combotooltip_filtertime"); //$NON-NLS-1$

    /**
     * Tooltip of the user drop-down, which stays on the toolbar even when createJobToolbar
     * disables it for users who may not see other users' jobs.
     */
    private static final String TOOLTIP_JOB_USER = Messages.getInstance().getStaticText("JobEditor_combotooltip_filteruser"); //$NON-NLS-1$

    /**
     * Tooltip of the severity drop-down in the protocol toolbar; the source drop-down's tooltip
     * follows.
     */
    private static final String TOOLTIP_PROTOCOL_SEVERITY = Messages.getInstance().getStaticText("JobEditor_combotooltip_filterseverity"); //$NON-NLS-1$

    private static final String TOOLTIP_PROTOCOL_SOURCE = Messages.getInstance().getStaticText("JobEditor_combotooltip_filtersource"); //$NON-NLS-1$

    // Jobs
    private static final String DELETE_PROTOCOLS_TITLE = Messages.getInstance().getStaticText("JobEditor_dialogtitle_deleteprotocols"); //$NON-NLS-1$

    /**
     * Question shown under DELETE_PROTOCOLS_TITLE by confirmDeleteJobs, whose boolean answer is
     * returned to the caller.
     */
    private static final String DELETE_PROTOCOLS_QUESTION = Messages.getInstance().getStaticText("JobEditor_dialogmessage_deleteprotocols"); //$NON-NLS-1$

    /**
     * Titles for the warn methods; in each of them the message text comes from the caller, except
     * for the two illegal-delete warnings below, which use fixed texts.
     */
    private static final String WARN_FAILED_EXPORT_JOB = Messages.getInstance().getStaticText("JobEditor_dialogtitle_exportfailed"); //$NON-NLS-1$

    private static final String WARN_FAILED_DELETE_JOBS = Messages.getInstance().getStaticText("JobEditor_dialogtitle_deleteselectedfailed"); //$NON-NLS-1$

    private static final String WARN_FAILED_DELETE_SPECIFY_JOBS = Messages.getInstance().getStaticText("JobEditor_dialogtitle_deletefailed"); //$NON-NLS-1$

    /**
     * Title shared by both illegal-delete warnings; warnFailedDeleteIllegalJob picks one of the
     * two fixed messages that follow by its bAll flag.
     */
    private static final String WARN_FAILED_DELETE_ILLEGAL_JOBS = Messages.getInstance().getStaticText("JobEditor_dialogtitle_illegaldelete"); //$NON-NLS-1$

    private static final String WARN_FAILED_DELETE_ILLEGAL_JOBS_MESSAGE = Messages.getInstance().getStaticText("JobEditor_dialogmessage_illegaldelete"); //$NON-NLS-1$

    private static final String WARN_FAILED_DELETE_ALL_ILLEGAL_JOBS_MESSAGE = Messages.getInstance().getStaticText("JobEditor_dialogmessage_illegaldeleteall"); //$NON-NLS-1$

    // Layout-Konstanten für die Table der Job-Messages
    private static final int COLUMN_SEVERITY_WIDTH = 80;

    /**
     * Width shared by the Submitted, Started and Stopped columns of the jobs table and the Logged
     * column of the protocol table, and used as the start width of the message column.
     */
    private static final int COLUMN_LOGGED_WIDTH = 113;

    /**
     * init passes this key to SsyViewSettings together with the plug-in's Activator, so every
     * JobEditor reads and writes the same stored settings.
     */
    private static final String VIEW_SETTINGS_KEY = "JobEditor"; //$NON-NLS-1$

    /**
     * Property holding the two sash weights, written in partClosed and read back in
     * createPartControl.
     */
    private static final String PROPKEY_SASHWEIGHTS = "SashWeights"; //$NON-NLS-1$

    // Presenter für die Logik des Editors
    private JobPresenter m_JobPresenter;

    /**
     * Created in init and used only for the sash weights, so it exists before createPartControl
     * reads from it.
     */
    private ISsyViewSettings m_ViewSettings;

    // Das Applikationsfenster
    private Shell m_Shell;

    // SashForm zum Trennen der Jobs- und der Job-Warnings-Messages-Table
    private SashForm m_SashForm;

    // Toolbar für die Jobs
    private ToolBarManager m_tbmJobs;

    // Toolbar für die Job-Warnings-Messages
    private ToolBarManager m_tbmJobProtocol;

    // TableViewer für die Jobs
    private TableViewer m_JobsViewer;

    // Spalten der Jobs-Table
    private TableViewerColumn m_StateCol;

    /**
     * Not user-resizable, fixed at 68 pixels and given no sort listener, so clicking its header
     * does nothing.
     */
    private TableViewerColumn m_CmdStateCol;

    private TableViewerColumn m_NameCol;

    private TableViewerColumn m_CommandCol;

    /**
     * Resizable and tracked by controlResized, but unlike the other resizable job columns it gets
     * no sort listener in handleListeners.
     */
    private TableViewerColumn m_TitleCol;

    /**
     * Not user-resizable; resizeJobsColumns sets its width to whatever room the other columns
     * leave, and because it has no control listener that change does not trigger another resize.
     */
    private TableViewerColumn m_InfoCol;

    private TableViewerColumn m_StartedCol;

    private TableViewerColumn m_StoppedCol;

    private TableViewerColumn m_SubmittedByCol;

    /**
     * Initial sort column of the jobs table, marked SWT.DOWN in createJobComposite, so the first
     * click on its header switches it to ascending.
     */
    private TableViewerColumn m_SubmittedCol;

    // Das Label für die Anzeige der aktuellen Anzahl der Jobs
    private Label m_LabelJobCount;

    // TableViewer für die Job-Warnings-Messages
    private TableViewer m_JobProtocolViewer;

    /**
     * Fixed at COLUMN_SEVERITY_WIDTH and not resizable; updateJobProtocolsOrder finds this column
     * by comparing its header text, so that text doubles as its sort key.
     */
    private TableViewerColumn m_SeverityCol;

    /**
     * Initial sort column of the protocol table, marked ascending, and the only protocol column
     * the user can resize.
     */
    private TableViewerColumn m_LoggedCol;

    private TableViewerColumn m_MsgCol;

    // Das Label für die Anzeige der aktuellen Anzahl der Job-Warnings-Messages
    private Label m_LabelJobProtocolCount;

    /**
     * Default-Konstruktor
     */
    public JobEditor() {
        super();
    }

    /**
     * Liefert den aktiven Job
     */
    public Job getActiveJob() {
        // Only usable after init, which creates the presenter; before that m_JobPresenter is null.
        return m_JobPresenter.getActiveJob();
    }

    /**
     * Exportiert den aktiven Job
     */
    public void exportJob(String strFileName) {
        // The file name is passed through unchanged; which job gets written is decided by the
        // presenter's active job.
        m_JobPresenter.exportJobAction(strFileName);
    }

    /**
     * Exportiert die Meldungen des aktiven Jobs unter Berücksichtigung der gesetzen Filter (Severity und Source).
     * 
     * @param strFileName
     *            Name der Datei, in die die Meldungen exportiert werden sollen
     * @param iSeveritySelectionIndex
     *            Die Auswahl des Severity-Filters
     * @param iSourceSelectionIndex
     *            Die Auswahl des Source-Filters
     */
    public void exportJobProtocolMessages(String strFileName, int iSeveritySelectionIndex, int iSourceSelectionIndex) {
        // Both filter indices are passed through unchanged, so the export follows whatever
        // severity and source selection the caller supplies.
        m_JobPresenter.exportJobProtocolMessages(strFileName, iSeveritySelectionIndex, iSourceSelectionIndex);
    }

    /**
     * Liefert die auswählbaren Severity-Filter
     */
    public String[] getJobProtocolSeverityLabels() {
        // Builds the label array in the presenter's list order, so index i of the result belongs
        // to entry i of the display data; an empty list gives an empty array.
        List<JobFilterDisplayData> jobProtocolSeverityData = m_JobPresenter.getJobProtocolSeverityDisplayData();
        String[] jobProtocolSeverityLabels = new String[jobProtocolSeverityData.size()];
        for (int iIndex = 0; iIndex < jobProtocolSeverityLabels.length; iIndex++)
            jobProtocolSeverityLabels[iIndex] = jobProtocolSeverityData.get(iIndex).getLabel();
        return jobProtocolSeverityLabels;
    }

    /**
     * Liefert die auswählbaren Quellen-Filter
     * 
     * @return Die Labels der auswählbaren Quellen-Filter
     */
    public String[] getJobProtocolSourceLabels() {
        // Unlike the severity labels, the presenter already returns an array here, which is handed
        // on without building a new one.
        return m_JobPresenter.getJobProtocolSourceLabels();
    }

    /**
     * Löscht die ausgewählten Jobs
     */
    public void deleteJobs() {
        // The cast holds because a TableViewer's selection is structured. The jobs table is
        // SWT.MULTI, so several jobs can be passed at once; with nothing selected an empty array
        // goes to the presenter.
        IStructuredSelection structuredSelection = (IStructuredSelection) m_JobsViewer.getSelection();
        m_JobPresenter.deleteJobsAction(structuredSelection.toArray());
    }

    /**
     * Löscht Jobs nach bestimmten Kriterien
     */
    public void deleteSpecifyJobs() {
        // The criteria are not gathered here; getSpecifyDeleteJobsOption is the method that opens
        // the dialog for them.
        m_JobPresenter.deleteSpecifyJobsAction();
    }

    @Override
    public void init(IEditorSite site, IEditorInput input) throws PartInitException {
        // The workbench calls init before createPartControl, so site, input, presenter and view
        // settings are all set by the time any widget is built.
        setSite(site);
        setInput(input);
        // The presenter gets the input and this editor; the toolbars, filters, users and active
        // job read in createPartControl all come from it.
        m_JobPresenter = new JobPresenter(input, this);
        m_ViewSettings = new SsyViewSettings(VIEW_SETTINGS_KEY, Activator.getDefault());
    }

    @Override
    public void createPartControl(Composite parent) {
        // The shell is kept as the parent for every dialog opened by the warn and confirm methods
        // and by getSpecifyDeleteJobsOption.
        m_Shell = getEditorSite().getShell();
        GridLayout parentLayout = new GridLayout();
        parent.setLayout(parentLayout);

        // SashForm zum prozentualen Teilen der Tables
        m_SashForm = new SashForm(parent, SWT.VERTICAL);
        GridData sashFormData = new GridData(SWT.FILL, SWT.FILL, true, true);
        // The sash fills the whole editor area in both directions, so the two tables share all of
        // its height.
        m_SashForm.setLayoutData(sashFormData);

        // --------------- Jobs
        createJobComposite(m_SashForm);
        // --------------- Job-Warnings-Messages
        createJobProtocolComposite(m_SashForm);

        // SashForm.setWeights needs one weight per child, so the stored array must have two
        // entries to match the two composites created just above; without saved settings each
        // table gets half, 50 to 50.
        m_SashForm.setWeights(m_ViewSettings.getIntArray(PROPKEY_SASHWEIGHTS, new int[] { 50, 50 }));

        // Damit direkt beim Aufruf der Editor der (erste) Job angezeigt wird, muss hier selektiert werden
        Object activeJob = m_JobPresenter.getActiveJob();
        // This runs before handleListeners, so the selection does not reach
        // jobSelectionChangeAction; the protocol table was already filled for this job in
        // createJobProtocolComposite. With no jobs the active job is null and nothing is selected.
        if (null != activeJob) {
            StructuredSelection selection = new StructuredSelection(activeJob);
            m_JobsViewer.setSelection(selection);
        }

        // Registered as the handler for the workbench's global Refresh action, so that command,
        // while this editor is the active part, asks the presenter to reload the view.
        IAction refreshAction = new Action() {

            @Override
            public void run() {
                // Aktualisiert (refresh) die Ansicht
                m_JobPresenter.refreshJobEditorAction();
            }
        };
        getEditorSite().getActionBars().setGlobalActionHandler(ActionFactory.REFRESH.getId(), refreshAction);

        // Listeners are added last, once every viewer and column exists, since handleListeners
        // dereferences all of the column fields.
        handleListeners();
    }

    @Override
    public void setFocus() {
        // Focus always goes to the jobs table, not to the protocol table.
        m_JobsViewer.getTable().setFocus();
    }

    /**
     * Nothing is ever saved here: isDirty returns false and Save As is not allowed, so the editor
     * holds no unsaved state.
     */
    @Override
    public void doSave(IProgressMonitor monitor) {
    }

    @Override
    public void doSaveAs() {
    }

    @Override
    public boolean isDirty() {
        return false;
    }

    @Override
    public boolean isSaveAsAllowed() {
        return false;
    }

    /**
     * Rebuilds the jobs table from scratch: a new content provider gets the input, and its item
     * count becomes the virtual table's row count, the label text and the basis for refitting
     * Info. With bKeepSelection false the provider's top job becomes active; with true the
     * presenter's current active job is kept and reselected.
     */
    @Override
    public void refreshJobsViewer(boolean bKeepSelection) {
        // Dropping the count to zero first clears every existing virtual row, so no row of the old
        // list survives under the new count.
        m_JobsViewer.setItemCount(0);

        // Den ContentProvider für die Jobs
        JobsContentProvider jobsContentProvider = new JobsContentProvider();
        m_JobsViewer.setContentProvider(jobsContentProvider);
        // Input wird über ContentProvider vorgegeben, daher unwichtig
        m_JobsViewer.setInput(getEditorInput());
        // Einzig aktuell gültige Anzahl der Jobs
        int iJobCount = jobsContentProvider.getItemCount();
        m_JobsViewer.setItemCount(iJobCount);
        setJobCountLabel(iJobCount);
        // Info is refitted after the count changes, because the number of rows can decide whether
        // a vertical scroll bar takes part of the client width.
        resizeJobsColumns();

        // With false the previously selected job is dropped and the provider's top job replaces it
        // as the active job.
        if (!bKeepSelection)
            m_JobPresenter.setActiveJob(jobsContentProvider.getTopJob());
        Object activeJob = m_JobPresenter.getActiveJob();
        // Selecting the active job notifies the listener from handleListeners, which hands the
        // selection to the presenter and updates both toolbars. With no active job, for example an
        // empty list, nothing can be selected, so the presenter is asked directly to refresh the
        // protocol table.
        if (null != activeJob) {
            StructuredSelection selection = new StructuredSelection(activeJob);
            m_JobsViewer.setSelection(selection);
        } else
            m_JobPresenter.refreshJobProtocolAction();

        // update(true) forces every toolbar item to refresh, and laying out the parent with both
        // flags true lets the wrapping toolbar take a new height.
        m_tbmJobs.update(true);
        m_tbmJobs.getControl().getParent().layout(true, true);
    }

    /**
     * Refills the protocol table for the presenter's active job after the presenter updates its
     * protocol order, keeps the selected row position rather than the selected message, and refits
     * the message column.
     */
    @Override
    public void refreshJobProtocolsViewer() {
        m_JobPresenter.updateJobProtocolOrder();

        // The row index is read before the count is cleared, because clearing removes the
        // selection; -1 means no row was selected.
        int iSelectionIndex = m_JobProtocolViewer.getTable().getSelectionIndex();
        m_JobProtocolViewer.setItemCount(0);

        // Den ContentProvider für die Job-Messages
        JobProtocolsContentProvider jobProtocolsContentProvider = new JobProtocolsContentProvider();
        m_JobProtocolViewer.setContentProvider(jobProtocolsContentProvider);
        m_JobProtocolViewer.setInput(m_JobPresenter.getActiveJob());
        // Einzig aktuell gültige Anzahl der Job-Messages
        int iJobProtocolCount = jobProtocolsContentProvider.getItemCount();
        m_JobProtocolViewer.setItemCount(iJobProtocolCount);
        // Table.setSelection(int) clears the selection and then selects that row, ignoring an
        // index outside the new range, so -1 or an index past a shortened list leaves nothing
        // selected. The index is positional: if the list changed, a different message can end up
        // selected.
        m_JobProtocolViewer.getTable().setSelection(iSelectionIndex);

        m_JobProtocolViewer.getTable().getParent().layout(true, true);

        setJobProtocolCountLabel(iJobProtocolCount);
        resizeJobProtocolsColumns();
    }

    /**
     * The dialog title is fixed; strMessage is shown exactly as the caller passes it.
     */
    @Override
    public void warnFailedExportJob(String strMessage) {
        SsyMessageDialog.openWarning(m_Shell, WARN_FAILED_EXPORT_JOB, strMessage);
    }

    @Override
    public boolean confirmDeleteJobs() {
        // Opens a modal question over the editor's shell and returns its boolean answer directly.
        return SsyMessageDialog.openQuestion(m_Shell, DELETE_PROTOCOLS_TITLE, DELETE_PROTOCOLS_QUESTION);
    }

    @Override
    public void warnFailedDeleteJob(String strMessage) {
        SsyMessageDialog.openWarning(m_Shell, WARN_FAILED_DELETE_JOBS, strMessage);
    }

    @Override
    public void warnFailedDeleteIllegalJob(boolean bAll) {
        // bAll picks the message stored under the illegaldeleteall key, otherwise the
        // illegaldelete one; both use the same title.
        if (bAll)
            SsyMessageDialog.openWarning(m_Shell, WARN_FAILED_DELETE_ILLEGAL_JOBS, WARN_FAILED_DELETE_ALL_ILLEGAL_JOBS_MESSAGE);
        else
            SsyMessageDialog.openWarning(m_Shell, WARN_FAILED_DELETE_ILLEGAL_JOBS, WARN_FAILED_DELETE_ILLEGAL_JOBS_MESSAGE);
    }

    @Override
    public SpecifyDeleteJobsOption getSpecifyDeleteJobsOption() {
        // Stays null unless the dialog closes with Window.OK, so callers must treat null as a
        // cancelled request.
        SpecifyDeleteJobsOption specifyOption = null;
        DeleteSpecifyJobsActionDialog dialog = new DeleteSpecifyJobsActionDialog(m_Shell, m_JobPresenter);
        if (Window.OK == dialog.open()) {
            specifyOption = dialog.getSpecifyDeleteJobsOption();
        }
        return specifyOption;
    }

    @Override
    public void warnFailedDeleteSpecifyJobs(String strMessage) {
        SsyMessageDialog.openWarning(m_Shell, WARN_FAILED_DELETE_SPECIFY_JOBS, strMessage);
    }

    /**
     * Maps a column name back to a header by exact comparison with the header texts. Only the
     * severity and logged columns can become the sort column; any other name leaves the sort
     * column unchanged but still sets the direction, UP for ascending and DOWN otherwise.
     */
    @Override
    public void updateJobProtocolsOrder(String strColumnName, boolean bAsc) {
        if (strColumnName.equals(m_SeverityCol.getColumn().getText()))
            m_JobProtocolViewer.getTable().setSortColumn(m_SeverityCol.getColumn());
        else if (strColumnName.equals(m_LoggedCol.getColumn().getText()))
            m_JobProtocolViewer.getTable().setSortColumn(m_LoggedCol.getColumn());

        if (bAsc)
            m_JobProtocolViewer.getTable().setSortDirection(SWT.UP);
        else
            m_JobProtocolViewer.getTable().setSortDirection(SWT.DOWN);
    }

    @Override
    public int getJobProtocolSeverityIndex() {
        return m_JobPresenter.getJobProtocolSeverityIndex();
    }

    @Override
    public int getJobProtocolSourceIndex() {
        return m_JobPresenter.getJobProtocolSourceIndex();
    }

    /**
     * Moving a column does not change any width, so nothing is recomputed.
     */
    @Override
    public void controlMoved(ControlEvent e) {
    }

    /**
     * Registered on both tables and on each resizable column. Whether a table or one of its
     * columns changed size, the fill column of that table is recomputed, which never re-enters
     * here because Info and the message column carry no listener. Example: widening Name by 20
     * pixels narrows Info by 20.
     */
    @Override
    public void controlResized(ControlEvent e) {
        Object source = e.getSource();
        if (source.equals(m_JobsViewer.getTable()))
            resizeJobsColumns();
        else if (source.equals(m_JobProtocolViewer.getTable()))
            resizeJobProtocolsColumns();
        else if (source instanceof TableColumn) {
            TableColumn column = (TableColumn) source;
            Table table = column.getParent();
            if (table.equals(m_JobsViewer.getTable()))
                resizeJobsColumns();
            else if (table.equals(m_JobProtocolViewer.getTable()))
                resizeJobProtocolsColumns();
        }
    }

    /**
     * Erzeugt die Table für die Jobs
     * 
     * @param parent
     *            Das SashForm-Composite
     */
    private void createJobComposite(Composite parent) {
        // A GridLayout with its default single column stacks the toolbar, table and count label in
        // the order they are created.
        Composite jobViewComp = new Composite(parent, 64);
        GridLayout jobViewCompLayout = new GridLayout();
        jobViewComp.setLayout(jobViewCompLayout);

        // The toolbar is created before the table so it sits above it; building it reads filter
        // defaults and users from the presenter.
        createJobToolbar(jobViewComp);

        // -------------------
        Table jobsTable = new Table(jobViewComp, SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION | SWT.VIRTUAL);
        jobsTable.setData("TEST_COMP_NAME", "JobEditor_Table_Jobs");
        jobsTable.setHeaderVisible(true);
        GridData jobsTableData = new GridData(SWT.FILL, SWT.FILL, true, true);
        jobsTable.setLayoutData(jobsTableData);

        // TableViewer für die Jobs
        m_JobsViewer = new TableViewer(jobsTable);
        // The count starts at zero so the virtual table asks for no rows before the content
        // provider and input are in place.
        m_JobsViewer.setItemCount(0);
        // Den ContentProvider für die Jobs
        JobsContentProvider jobsContentProvider = new JobsContentProvider();
        m_JobsViewer.setContentProvider(jobsContentProvider);

        // Resizes of the table reach controlResized, which refits the Info column to the new
        // width.
        jobsTable.addControlListener(this);

        // -----------------
        // Spalten:
        // 1. Status des Jobs
        m_StateCol = new TableViewerColumn(m_JobsViewer, SWT.LEFT);
        // Columns are created in display order, which is also the order getColumns returns for the
        // width sum in resizeJobsColumns.
        m_StateCol.getColumn().setText(COLUMN_STATE);
        m_StateCol.getColumn().setResizable(false);
        // Fixed columns like this one are not user-resizable and get no control listener; the
        // resizable ones add this editor as listener so their resizes refit Info.
        m_StateCol.getColumn().setWidth(44);

        // 2. Status des gesamten Laufs
        m_CmdStateCol = new TableViewerColumn(m_JobsViewer, SWT.LEFT);
        m_CmdStateCol.getColumn().setText(COLUMN_COMMAND_STATE);
        m_CmdStateCol.getColumn().setResizable(false);
        m_CmdStateCol.getColumn().setWidth(68);

        // 3. Zeitpunkt des Auslösens des Jobs
        m_SubmittedCol = new TableViewerColumn(m_JobsViewer, SWT.LEFT);
        m_SubmittedCol.getColumn().setText(COLUMN_SUBMITTED);
        m_SubmittedCol.getColumn().setWidth(COLUMN_LOGGED_WIDTH);
        // Submitted is third in the table, yet its sort listener is the last one added in
        // handleListeners; the two orders are independent.
        m_SubmittedCol.getColumn().addControlListener(this);

        // 4. Name des Jobs
        m_NameCol = new TableViewerColumn(m_JobsViewer, SWT.LEFT);
        m_NameCol.getColumn().setText(COLUMN_NAME);
        m_NameCol.getColumn().setWidth(50);
        m_NameCol.getColumn().addControlListener(this);

        // 5. Kommando des Jobs
        m_CommandCol = new TableViewerColumn(m_JobsViewer, SWT.LEFT);
        m_CommandCol.getColumn().setText(COLUMN_COMMAND);
        m_CommandCol.getColumn().setWidth(75);
        m_CommandCol.getColumn().addControlListener(this);

        // 6. Job-Titel
        m_TitleCol = new TableViewerColumn(m_JobsViewer, SWT.LEFT);
        m_TitleCol.getColumn().setText(COLUMN_TITLE);
        m_TitleCol.getColumn().setWidth(50);
        m_TitleCol.getColumn().addControlListener(this);

        // 7. Info
        m_InfoCol = new TableViewerColumn(m_JobsViewer, SWT.LEFT);
        m_InfoCol.getColumn().setText(COLUMN_INFO);
        m_InfoCol.getColumn().setResizable(false);
        m_InfoCol.getColumn().setWidth(85);

        // 8. Startzeit des Jobs
        m_StartedCol = new TableViewerColumn(m_JobsViewer, SWT.LEFT);
        m_StartedCol.getColumn().setText(COLUMN_STARTED);
        m_StartedCol.getColumn().setWidth(COLUMN_LOGGED_WIDTH);
        m_StartedCol.getColumn().addControlListener(this);

        // 9. Stop Zeit des Jobs
        m_StoppedCol = new TableViewerColumn(m_JobsViewer, SWT.LEFT);
        m_StoppedCol.getColumn().setText(COLUMN_STOPPED);
        m_StoppedCol.getColumn().setWidth(COLUMN_LOGGED_WIDTH);
        m_StoppedCol.getColumn().addControlListener(this);
        // Fortschritt
        TableViewerColumn progressCol = new TableViewerColumn(m_JobsViewer, SWT.LEFT);
        // The progress column is kept only in a local variable; it is fixed at 70 pixels and has
        // neither a sort nor a resize listener.
        progressCol.getColumn().setText(COLUMN_PROGRESS);
        progressCol.getColumn().setResizable(false);
        progressCol.getColumn().setWidth(70);

        // abgesendet von
        m_SubmittedByCol = new TableViewerColumn(m_JobsViewer, SWT.LEFT);
        m_SubmittedByCol.getColumn().setText(COLUMN_SUBMITTED_BY);
        m_SubmittedByCol.getColumn().setWidth(70);
        m_SubmittedByCol.getColumn().addControlListener(this);
        // -----------------
        m_JobsViewer.setLabelProvider(new JobsLabelProvider());
        // setSortColumn and setSortDirection only draw the header arrow; they do not reorder any
        // rows.
        m_JobsViewer.getTable().setSortColumn(m_SubmittedCol.getColumn());
        m_JobsViewer.getTable().setSortDirection(SWT.DOWN);
        // Input wird über ContentProvider vorgegeben, daher unwichtig
        m_JobsViewer.setInput(getEditorInput());
        // Anzahl der Jobs
        int iJobCount = jobsContentProvider.getItemCount();
        // The count is read only after setInput, so it reflects the provider once it is attached
        // to the editor input.
        m_JobsViewer.setItemCount(iJobCount);

        // Setzen des obersten Jobs im Presenter als aktiven Job
        m_JobPresenter.setActiveJob(jobsContentProvider.getTopJob());

        // ---------------
        // Anzeige der aktuellen Anzahl der Jobs
        m_LabelJobCount = new Label(jobViewComp, SWT.NONE);
        GridData labelJobCountData = new GridData(GridData.FILL_HORIZONTAL);
        m_LabelJobCount.setLayoutData(labelJobCountData);
        m_LabelJobCount.setBackground(m_Shell.getDisplay().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
        setJobCountLabel(iJobCount);

        // The context menu is hooked only after the viewer exists, since it is attached to the
        // viewer's control.
        hookContextMenu();
        m_tbmJobs.update(true);
    }

    /**
     * Erzeugt die Toolbar für die Jobs
     * 
     * @param parent
     *            Das Composite für den Viewteil
     */
    private void createJobToolbar(Composite parent) {
        // SWT.WRAP lets the jobs toolbar break into more rows when the editor is narrow; the
        // protocol toolbar is built without it.
        ToolBar tbJobs = new ToolBar(parent, SWT.RIGHT | SWT.HORIZONTAL | SWT.WRAP);
        tbJobs.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        m_tbmJobs = new ToolBarManager(tbJobs);

        // ---------------- Status
        MenuManager mmState = new MenuManager();
        // Each filter follows one pattern: a MenuManager, given the toolbar as parent, holds one
        // radio action per value; a DropDownRadioMenuAction on that manager sits on the toolbar;
        // and the action for the default value starts checked so menu and label agree.
        mmState.createContextMenu(tbJobs);
        DropDownRadioMenuAction stateDropDownAction = new DropDownRadioMenuAction(mmState);
        // The initial text and image come from the presenter's display data for the default state,
        // the same state whose action is checked below.
        JobFilterDisplayData stateData = m_JobPresenter.getJobStateDisplayData(JobState.getDefaultValue());
        stateDropDownAction.setText(stateData.getLabel());
        stateDropDownAction.setToolTipText(TOOLTIP_JOB_STATE);
        stateDropDownAction.setImageDescriptor(stateData.getImage());
        IdentifiableActionContributionItem itemState = new IdentifiableActionContributionItem(stateDropDownAction,
                "JobEditor_ToolItem_JobState");
        // MODE_FORCE_TEXT shows the label next to the image, so the chosen filter value stays
        // readable on the toolbar.
        itemState.setMode(ActionContributionItem.MODE_FORCE_TEXT);
        m_tbmJobs.add(itemState);
        // Iterates over every enum value, so each state gets a menu entry; each action is given
        // the presenter, its value and the shared drop-down.
        for (JobState curState : JobState.values()) {
            ChangeJobStateAction stateAction = new ChangeJobStateAction(m_JobPresenter, curState, stateDropDownAction);
            mmState.add(stateAction);
            if (curState == JobState.getDefaultValue())
                stateAction.setChecked(true);
        }

        // ---------------- Zeitraum
        MenuManager mmPeriod = new MenuManager();
        mmPeriod.createContextMenu(tbJobs);
        DropDownRadioMenuAction periodDropDownAction = new DropDownRadioMenuAction(mmPeriod);
        // Unlike the state drop-down, the period drop-down uses a fixed icon from the image
        // registry instead of per-value display data.
        periodDropDownAction.setText(m_JobPresenter.getJobPeriodLabel(JobPeriod.getDefaultValue()));
        periodDropDownAction.setToolTipText(TOOLTIP_JOB_PERIOD);
        periodDropDownAction.setImageDescriptor(EDPImageRegistry.getInstance().getImageDescriptor("periodIcon"));
        IdentifiableActionContributionItem itemPeriod = new IdentifiableActionContributionItem(periodDropDownAction,
                "JobEditor_ToolItem_JobPeriod");
        itemPeriod.setMode(ActionContributionItem.MODE_FORCE_TEXT);
        m_tbmJobs.add(itemPeriod);
        for (JobPeriod curPeriod : JobPeriod.values()) {
            ChangeJobPeriodAction periodAction = new ChangeJobPeriodAction(m_JobPresenter, curPeriod, periodDropDownAction);
            mmPeriod.add(periodAction);
            if (curPeriod == JobPeriod.getDefaultValue())
                periodAction.setChecked(true);
        }

        // ---------------- Benutzer
        MenuManager mmUser = new MenuManager();
        mmUser.createContextMenu(tbJobs);
        DropDownRadioMenuAction userDropDownAction = new DropDownRadioMenuAction(mmUser);
        // The user list and default user are read from the presenter once, when the toolbar is
        // built, so the menu entries are fixed from then on.
        userDropDownAction.setText(m_JobPresenter.getDefaultJobUser());
        userDropDownAction.setToolTipText(TOOLTIP_JOB_USER);
        userDropDownAction.setImageDescriptor(EDPImageRegistry.getInstance().getImageDescriptor("userContraintIcon"));
        IdentifiableActionContributionItem itemUser = new IdentifiableActionContributionItem(userDropDownAction,
                "JobEditor_ToolItem_JobUser");
        itemUser.setMode(ActionContributionItem.MODE_FORCE_TEXT);
        m_tbmJobs.add(itemUser);
        for (String strCurUser : m_JobPresenter.getJobUsers()) {
            ChangeJobUserAction userAction = new ChangeJobUserAction(m_JobPresenter, strCurUser, userDropDownAction);
            mmUser.add(userAction);
            // getDefaultJobUser is called on every pass; each user equal to it starts checked, and
            // if none matches, no entry is checked while the label still shows the default.
            if (strCurUser.equals(m_JobPresenter.getDefaultJobUser()))
                userAction.setChecked(true);
        }
        // Wenn der Benutzer für andere keine Protokolldaten einsehen darf, so wird die Benutzerauswahl deaktiviert.
        if (!m_JobPresenter.canSeeOtherUsers())
            userDropDownAction.setEnabled(false);

        // ---------------- Export
        IdentifiableActionContributionItem itemExport = new IdentifiableActionContributionItem(new ExportProtocolAction(this),
                "JobEditor_ToolItem_JobExport");
        // The export, delete-selected and delete-specific actions are given this editor, so they
        // can reach its public methods such as exportJob, deleteJobs and deleteSpecifyJobs.
        itemExport.setMode(ActionContributionItem.MODE_FORCE_TEXT);
        m_tbmJobs.add(itemExport);

        // ---------------- Delete Selection
        IdentifiableActionContributionItem itemDelete = new IdentifiableActionContributionItem(new DeleteProtocolsAction(this),
                "JobEditor_ToolItem_DeleteSelectedJobs");
        itemDelete.setMode(ActionContributionItem.MODE_FORCE_TEXT);
        m_tbmJobs.add(itemDelete);

        // ---------------- Delete Specify
        IdentifiableActionContributionItem itemDeleteSpecific = new IdentifiableActionContributionItem(new DeleteSpecifyProtocolsAction(this),
                "JobEditor_ToolItem_DeleteSpecificJobs");
        itemDeleteSpecific.setMode(ActionContributionItem.MODE_FORCE_TEXT);
        m_tbmJobs.add(itemDeleteSpecific);
    }

    /**
     * Setzt den Text für das Label mit der aktuellen Anzahl der Jobs
     * 
     * @param iJobCount
     *            Die Anzahl der Jobs, die dargestellt werden
     */
    private void setJobCountLabel(int iJobCount) {
        // Any count other than exactly one, including zero, uses the plural key, and the count
        // goes in as a string argument. Example: 0 and 2 give the multiple text, 1 the single
        // text.
        String strMsgKey = "JobEditor_label_protocolcount_multiple";
        if (1 == iJobCount)
            strMsgKey = "JobEditor_label_protocolcount_single";
        String strMsg = Messages.getInstance().getStaticText(strMsgKey, new Object[] { String.valueOf(iJobCount) });
        m_LabelJobCount.setText(strMsg);
    }

    /**
     * Erzeugt das Kontextmenü für die JobTable
     */
    private void hookContextMenu() {
        // setRemoveAllWhenShown(true) empties the menu before each showing and the listener
        // refills it, so fresh ExportProtocolAction and DeleteProtocolsAction instances are made
        // every time the menu opens.
        MenuManager menuManager = new MenuManager();
        menuManager.setRemoveAllWhenShown(true);
        menuManager.addMenuListener(new IMenuListener() {
            @Override
            public void menuAboutToShow(IMenuManager manager) {
                fillContextMenu(manager);
            }
        });
        // The menu belongs to the jobs table only; the protocol table gets no context menu.
        Menu menu = menuManager.createContextMenu(m_JobsViewer.getControl());
        m_JobsViewer.getControl().setMenu(menu);
    }

    /**
     * Füllt das Kontextmenü der JobTable
     * 
     * @param manager
     *            Der Manager für das Erzeugen des Kontextmenüs
     */
    private void fillContextMenu(IMenuManager manager) {
        // The same export and delete-selected actions as on the jobs toolbar, without the
        // delete-specific one.
        manager.add(new ExportProtocolAction(this));
        manager.add(new DeleteProtocolsAction(this));
    }

    /**
     * Erzeugt die Table für die Job-Warnung-Messages
     * 
     * @param parent
     *            Das SashForm-Composite
     */
    private void createJobProtocolComposite(Composite parent) {
        Composite jobProtocolViewComp = new Composite(parent, 64);
        GridLayout jobProtocolViewCompLayout = new GridLayout();
        jobProtocolViewComp.setLayout(jobProtocolViewCompLayout);

        createJobProtocolToolbar(jobProtocolViewComp);

        // Unlike the jobs table this one has no SWT.MULTI, so at most one message is selected,
        // which refreshJobProtocolsViewer restores by its index.
        Table jobProtocolsTable = new Table(jobProtocolViewComp, SWT.BORDER | SWT.FULL_SELECTION | SWT.VIRTUAL);
        jobProtocolsTable.setData("TEST_COMP_NAME", "JobEditor_Table_JobProtocols");
        jobProtocolsTable.setHeaderVisible(true);
        GridData jobProtocolsTableData = new GridData(SWT.FILL, SWT.FILL, true, true);
        jobProtocolsTableData.horizontalSpan = 4;
        jobProtocolsTable.setLayoutData(jobProtocolsTableData);

        // TableViewer für die Job-Warnings-Messages
        m_JobProtocolViewer = new TableViewer(jobProtocolsTable);
        m_JobProtocolViewer.setItemCount(0);
        // Den ContentProvider für die Job-Warnings-Messages
        JobProtocolsContentProvider jobProtocolsContentProvider = new JobProtocolsContentProvider();
        m_JobProtocolViewer.setContentProvider(jobProtocolsContentProvider);

        // Resizes of this table reach controlResized, which refits the message column.
        jobProtocolsTable.addControlListener(this);

        // Spalten:
        // Meldungsschwere
        m_SeverityCol = new TableViewerColumn(m_JobProtocolViewer, SWT.LEFT);
        m_SeverityCol.getColumn().setText(COLUMN_SEVERITY);
        m_SeverityCol.getColumn().setResizable(false);
        m_SeverityCol.getColumn().setWidth(COLUMN_SEVERITY_WIDTH);
        // Meldungszeit
        m_LoggedCol = new TableViewerColumn(m_JobProtocolViewer, SWT.LEFT);
        m_LoggedCol.getColumn().setText(COLUMN_LOGGED);
        m_LoggedCol.getColumn().setWidth(COLUMN_LOGGED_WIDTH);
        // Logged is the only resizable protocol column, so it alone forwards its resizes to
        // controlResized.
        m_LoggedCol.getColumn().addControlListener(this);
        // Meldungstext
        m_MsgCol = new TableViewerColumn(m_JobProtocolViewer, SWT.LEFT);
        m_MsgCol.getColumn().setText(COLUMN_MESSAGE);
        // resizeJobProtocolsColumns gives this column whatever space is left, and because it has
        // no resize listener, that does not loop back. A start width keeps it shown until then.
        m_MsgCol.getColumn().setWidth(COLUMN_LOGGED_WIDTH);
        // With severity and message both fixed, the user can change only the Logged width, and the
        // message column absorbs the difference.
        m_MsgCol.getColumn().setResizable(false);
        // -----------------
        m_JobProtocolViewer.setLabelProvider(new JobProtocolsLabelProvider());
        // Header arrow only: the protocol table starts marked as Logged ascending, so the first
        // click on that header turns it to descending.
        m_JobProtocolViewer.getTable().setSortColumn(m_LoggedCol.getColumn());
        m_JobProtocolViewer.getTable().setSortDirection(SWT.UP);
        // Input ist der aktive Job
        m_JobProtocolViewer.setInput(m_JobPresenter.getActiveJob());
        // Anzahl der Messages
        int iJobProtocolCount = jobProtocolsContentProvider.getItemCount();
        // The input used above is the active job set by createJobComposite, which is why the jobs
        // area has to be created before this one.
        m_JobProtocolViewer.setItemCount(iJobProtocolCount);

        // ---------------
        // Anzeige der aktuellen Anzahl der Job-Warnung-Messages
        m_LabelJobProtocolCount = new Label(jobProtocolViewComp, SWT.NONE);
        GridData jobProtocolCountData = new GridData(GridData.FILL_HORIZONTAL);
        m_LabelJobProtocolCount.setLayoutData(jobProtocolCountData);
        m_LabelJobProtocolCount.setBackground(m_Shell.getDisplay().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
        setJobProtocolCountLabel(iJobProtocolCount);

        m_tbmJobProtocol.update(true);
    }

    /**
     * Erzeugt die Toolbar für die Job-Warnung-Messages
     * 
     * @param parent
     *            Das Composite für den Viewteil
     */
    private void createJobProtocolToolbar(Composite parent) {
        // Unlike the jobs toolbar, this toolbar gets no layout data and does not wrap.
        ToolBar tbJobProtocol = new ToolBar(parent, SWT.RIGHT | SWT.HORIZONTAL);
        m_tbmJobProtocol = new ToolBarManager(tbJobProtocol);

        // ---------------- Severity
        MenuManager mmSeverity = new MenuManager();
        // Same pattern as the job filters: one radio action per severity value, the default
        // checked, and the drop-down showing the default's label and image from the presenter.
        mmSeverity.createContextMenu(tbJobProtocol);
        DropDownRadioMenuAction severityDropDownAction = new DropDownRadioMenuAction(mmSeverity);
        JobFilterDisplayData severityData = m_JobPresenter.getJobProtocolSeverityDisplayData(JobMessageSeverity.getDefaultValue());
        severityDropDownAction.setText(severityData.getLabel());
        severityDropDownAction.setToolTipText(TOOLTIP_PROTOCOL_SEVERITY);
        severityDropDownAction.setImageDescriptor(severityData.getImage());
        IdentifiableActionContributionItem itemSeverity = new IdentifiableActionContributionItem(severityDropDownAction,
                "JobEditor_ToolItem_JobProtocolSeverity");
        itemSeverity.setMode(ActionContributionItem.MODE_FORCE_TEXT);
        m_tbmJobProtocol.add(itemSeverity);
        for (JobMessageSeverity curSeverity : JobMessageSeverity.values()) {
            ChangeJobProtocolSeverityAction severityAction = new ChangeJobProtocolSeverityAction(m_JobPresenter, curSeverity,
                    severityDropDownAction);
            mmSeverity.add(severityAction);
            if (curSeverity == JobMessageSeverity.getDefaultValue())
                severityAction.setChecked(true);
        }

        // ---------------- Quelle
        MenuManager mmSource = new MenuManager();
        mmSource.createContextMenu(tbJobProtocol);
        DropDownRadioMenuAction sourceDropDownAction = new DropDownRadioMenuAction(mmSource);
        // Source uses a plain label lookup and a fixed registry icon, like the period filter.
        sourceDropDownAction.setText(m_JobPresenter.getJobProtocolSourceLabel(JobProtocolSource.getDefaultValue()));
        sourceDropDownAction.setToolTipText(TOOLTIP_PROTOCOL_SOURCE);
        sourceDropDownAction.setImageDescriptor(EDPImageRegistry.getInstance().getImageDescriptor("sourceIcon"));
        IdentifiableActionContributionItem itemSource = new IdentifiableActionContributionItem(sourceDropDownAction,
                "JobEditor_ToolItem_JobProtocolSource");
        itemSource.setMode(ActionContributionItem.MODE_FORCE_TEXT);
        m_tbmJobProtocol.add(itemSource);
        for (JobProtocolSource curSource : JobProtocolSource.values()) {
            ChangeJobProtocolSourceAction sourceAction = new ChangeJobProtocolSourceAction(m_JobPresenter, curSource, sourceDropDownAction);
            mmSource.add(sourceAction);
            if (curSource == JobProtocolSource.getDefaultValue())
                sourceAction.setChecked(true);
        }
    }

    /**
     * Setzt den Text für das Label mit der aktuellen Anzahl der Job-Warnung-Messages
     * 
     * @param iJobProtocolCount
     *            Die Anzahl der Job-Warnung-Messages, die dargestellt werden
     */
    private void setJobProtocolCountLabel(int iJobProtocolCount) {
        // Same plural rule as setJobCountLabel with the messages keys: only a count of exactly 1
        // uses the single text.
        String strMsgKey = "JobEditor_label_messagescount_multiple";
        if (1 == iJobProtocolCount)
            strMsgKey = "JobEditor_label_messagescount_single";
        String strMsg = Messages.getInstance().getStaticText(strMsgKey, new Object[] { String.valueOf(iJobProtocolCount) });
        m_LabelJobProtocolCount.setText(strMsg);
    }

    /**
     * Behandelt die Listener der Table
     */
    private void handleListeners() {
        // Listener fuer mehrfache Selektionen und wechselnde Zeilen
        m_JobsViewer.addSelectionChangedListener(new ISelectionChangedListener() {
            // Every selection change, including those made by setSelection in refreshJobsViewer,
            // passes the selection to the presenter, then asks it to update the protocol order and
            // redraws both toolbars.
            @Override
            public void selectionChanged(SelectionChangedEvent event) {
                // The presenter gets the raw selection, which can hold several jobs because the
                // jobs table is SWT.MULTI.
                m_JobPresenter.jobSelectionChangeAction(event.getSelection());
                // Aktualisieren der Sortierung der Job-Warnungs-Messages
                m_JobPresenter.updateJobProtocolOrder();
                m_tbmJobs.update(true);
                m_tbmJobProtocol.update(true);
            }
        });
        // Listener fuer Sortierung
        // 1. Job-Status
        m_StateCol.getColumn().addSelectionListener(new SelectionAdapter() {
            // The seven job sort listeners share one rule: clicking the current sort column flips
            // between SWT.UP and SWT.DOWN, and clicking another column makes it the sort column,
            // ascending. The presenter gets the header text and true for ascending. Example: State
            // is not the initial sort column, so its first click gives UP and true, the second
            // DOWN and false.
            @Override
            public void widgetSelected(SelectionEvent e) {
                // Setzt die Sortierrichtung
                TableColumn sortColumn = m_JobsViewer.getTable().getSortColumn();
                if (m_StateCol.getColumn().equals(sortColumn)) {
                    int iSortDirection = m_JobsViewer.getTable().getSortDirection();
                    // Any direction other than DOWN, including SWT.NONE, becomes DOWN and is
                    // reported as descending.
                    if (SWT.DOWN == iSortDirection) {
                        m_JobsViewer.getTable().setSortDirection(SWT.UP);
                        m_JobPresenter.selectJobColumnAction(m_StateCol.getColumn().getText(), true);
                    } else {
                        m_JobsViewer.getTable().setSortDirection(SWT.DOWN);
                        m_JobPresenter.selectJobColumnAction(m_StateCol.getColumn().getText(), false);
                    }
                } else {
                    m_JobsViewer.getTable().setSortColumn(m_StateCol.getColumn());
                    m_JobsViewer.getTable().setSortDirection(SWT.UP);
                    m_JobPresenter.selectJobColumnAction(m_StateCol.getColumn().getText(), true);
                }
            }
        });

        // 2. Name des Jobs
        m_NameCol.getColumn().addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // Setzt die Sortierrichtung
                TableColumn sortColumn = m_JobsViewer.getTable().getSortColumn();
                if (m_NameCol.getColumn().equals(sortColumn)) {
                    int iSortDirection = m_JobsViewer.getTable().getSortDirection();
                    if (SWT.DOWN == iSortDirection) {
                        m_JobsViewer.getTable().setSortDirection(SWT.UP);
                        m_JobPresenter.selectJobColumnAction(m_NameCol.getColumn().getText(), true);
                    } else {
                        m_JobsViewer.getTable().setSortDirection(SWT.DOWN);
                        m_JobPresenter.selectJobColumnAction(m_NameCol.getColumn().getText(), false);
                    }
                } else {
                    m_JobsViewer.getTable().setSortColumn(m_NameCol.getColumn());
                    m_JobsViewer.getTable().setSortDirection(SWT.UP);
                    m_JobPresenter.selectJobColumnAction(m_NameCol.getColumn().getText(), true);
                }
            }
        });

        // 3. Job-Kommando
        m_CommandCol.getColumn().addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // Setzt die Sortierrichtung
                TableColumn sortColumn = m_JobsViewer.getTable().getSortColumn();
                if (m_CommandCol.getColumn().equals(sortColumn)) {
                    int iSortDirection = m_JobsViewer.getTable().getSortDirection();
                    if (SWT.DOWN == iSortDirection) {
                        m_JobsViewer.getTable().setSortDirection(SWT.UP);
                        m_JobPresenter.selectJobColumnAction(m_CommandCol.getColumn().getText(), true);
                    } else {
                        m_JobsViewer.getTable().setSortDirection(SWT.DOWN);
                        m_JobPresenter.selectJobColumnAction(m_CommandCol.getColumn().getText(), false);
                    }
                } else {
                    m_JobsViewer.getTable().setSortColumn(m_CommandCol.getColumn());
                    m_JobsViewer.getTable().setSortDirection(SWT.UP);
                    m_JobPresenter.selectJobColumnAction(m_CommandCol.getColumn().getText(), true);
                }
            }
        });

        // 4. Startzeit des Jobs
        m_StartedCol.getColumn().addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // Setzt die Sortierrichtung
                TableColumn sortColumn = m_JobsViewer.getTable().getSortColumn();
                if (m_StartedCol.getColumn().equals(sortColumn)) {
                    int iSortDirection = m_JobsViewer.getTable().getSortDirection();
                    if (SWT.DOWN == iSortDirection) {
                        m_JobsViewer.getTable().setSortDirection(SWT.UP);
                        m_JobPresenter.selectJobColumnAction(m_StartedCol.getColumn().getText(), true);
                    } else {
                        m_JobsViewer.getTable().setSortDirection(SWT.DOWN);
                        m_JobPresenter.selectJobColumnAction(m_StartedCol.getColumn().getText(), false);
                    }
                } else {
                    m_JobsViewer.getTable().setSortColumn(m_StartedCol.getColumn());
                    m_JobsViewer.getTable().setSortDirection(SWT.UP);
                    m_JobPresenter.selectJobColumnAction(m_StartedCol.getColumn().getText(), true);
                }
            }
        });

        // 5. Stop Zeit des Jobs
        m_StoppedCol.getColumn().addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // Setzt die Sortierrichtung
                TableColumn sortColumn = m_JobsViewer.getTable().getSortColumn();
                if (m_StoppedCol.getColumn().equals(sortColumn)) {
                    int iSortDirection = m_JobsViewer.getTable().getSortDirection();
                    if (SWT.DOWN == iSortDirection) {
                        m_JobsViewer.getTable().setSortDirection(SWT.UP);
                        m_JobPresenter.selectJobColumnAction(m_StoppedCol.getColumn().getText(), true);
                    } else {
                        m_JobsViewer.getTable().setSortDirection(SWT.DOWN);
                        m_JobPresenter.selectJobColumnAction(m_StoppedCol.getColumn().getText(), false);
                    }
                } else {
                    m_JobsViewer.getTable().setSortColumn(m_StoppedCol.getColumn());
                    m_JobsViewer.getTable().setSortDirection(SWT.UP);
                    m_JobPresenter.selectJobColumnAction(m_StoppedCol.getColumn().getText(), true);
                }
            }
        });

        // 6. Der Benutzer
        m_SubmittedByCol.getColumn().addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // Setzt die Sortierrichtung
                TableColumn sortColumn = m_JobsViewer.getTable().getSortColumn();
                if (m_SubmittedByCol.getColumn().equals(sortColumn)) {
                    int iSortDirection = m_JobsViewer.getTable().getSortDirection();
                    if (SWT.DOWN == iSortDirection) {
                        m_JobsViewer.getTable().setSortDirection(SWT.UP);
                        m_JobPresenter.selectJobColumnAction(m_SubmittedByCol.getColumn().getText(), true);
                    } else {
                        m_JobsViewer.getTable().setSortDirection(SWT.DOWN);
                        m_JobPresenter.selectJobColumnAction(m_SubmittedByCol.getColumn().getText(), false);
                    }
                } else {
                    m_JobsViewer.getTable().setSortColumn(m_SubmittedByCol.getColumn());
                    m_JobsViewer.getTable().setSortDirection(SWT.UP);
                    m_JobPresenter.selectJobColumnAction(m_SubmittedByCol.getColumn().getText(), true);
                }
            }
        });

        // 7. Zeitpunkt des Auslösens des Jobs
        m_SubmittedCol.getColumn().addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // Setzt die Sortierrichtung
                TableColumn sortColumn = m_JobsViewer.getTable().getSortColumn();
                // Submitted starts as the sort column with DOWN, so its first click gives UP and
                // reports ascending as true.
                if (m_SubmittedCol.getColumn().equals(sortColumn)) {
                    int iSortDirection = m_JobsViewer.getTable().getSortDirection();
                    if (SWT.DOWN == iSortDirection) {
                        m_JobsViewer.getTable().setSortDirection(SWT.UP);
                        m_JobPresenter.selectJobColumnAction(m_SubmittedCol.getColumn().getText(), true);
                    } else {
                        m_JobsViewer.getTable().setSortDirection(SWT.DOWN);
                        m_JobPresenter.selectJobColumnAction(m_SubmittedCol.getColumn().getText(), false);
                    }
                } else {
                    m_JobsViewer.getTable().setSortColumn(m_SubmittedCol.getColumn());
                    m_JobsViewer.getTable().setSortDirection(SWT.UP);
                    m_JobPresenter.selectJobColumnAction(m_SubmittedCol.getColumn().getText(), true);
                }
            }
        });

        // The two protocol sort listeners use the same toggle, but they change the protocol
        // table's arrow and report to selectJobProtocolColumnAction instead.
        m_SeverityCol.getColumn().addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // Setzt die Sortierrichtung
                TableColumn sortColumn = m_JobProtocolViewer.getTable().getSortColumn();
                if (m_SeverityCol.getColumn().equals(sortColumn)) {
                    int iSortDirection = m_JobProtocolViewer.getTable().getSortDirection();
                    if (SWT.DOWN == iSortDirection) {
                        m_JobProtocolViewer.getTable().setSortDirection(SWT.UP);
                        m_JobPresenter.selectJobProtocolColumnAction(m_SeverityCol.getColumn().getText(), true);
                    } else {
                        m_JobProtocolViewer.getTable().setSortDirection(SWT.DOWN);
                        m_JobPresenter.selectJobProtocolColumnAction(m_SeverityCol.getColumn().getText(), false);
                    }
                } else {
                    m_JobProtocolViewer.getTable().setSortColumn(m_SeverityCol.getColumn());
                    m_JobProtocolViewer.getTable().setSortDirection(SWT.UP);
                    m_JobPresenter.selectJobProtocolColumnAction(m_SeverityCol.getColumn().getText(), true);
                }
            }
        });
        // Logged starts as the protocol sort column with UP, so its first click gives DOWN and
        // reports false.
        m_LoggedCol.getColumn().addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // Setzt die Sortierrichtung
                TableColumn sortColumn = m_JobProtocolViewer.getTable().getSortColumn();
                if (m_LoggedCol.getColumn().equals(sortColumn)) {
                    int iSortDirection = m_JobProtocolViewer.getTable().getSortDirection();
                    if (SWT.DOWN == iSortDirection) {
                        m_JobProtocolViewer.getTable().setSortDirection(SWT.UP);
                        m_JobPresenter.selectJobProtocolColumnAction(m_LoggedCol.getColumn().getText(), true);
                    } else {
                        m_JobProtocolViewer.getTable().setSortDirection(SWT.DOWN);
                        m_JobPresenter.selectJobProtocolColumnAction(m_LoggedCol.getColumn().getText(), false);
                    }
                } else {
                    m_JobProtocolViewer.getTable().setSortColumn(m_LoggedCol.getColumn());
                    m_JobProtocolViewer.getTable().setSortDirection(SWT.UP);
                    m_JobPresenter.selectJobProtocolColumnAction(m_LoggedCol.getColumn().getText(), true);
                }
            }
        });

        // Speichert beim Schließen des Editors die Aufteilung der SashForm
        getSite().getPage().addPartListener(new IPartListener2() {
            @Override
            public void partActivated(IWorkbenchPartReference partRef) {
            }

            @Override
            public void partBroughtToTop(IWorkbenchPartReference partRef) {
            }

            // The page reports the closing of every part, so the reference is compared with this
            // editor first; after storing the weights the listener removes itself from the page.
            @Override
            public void partClosed(IWorkbenchPartReference partRef) {
                if (partRef.getPart(false) == JobEditor.this) {
                    // The live weights of the sash are stored, and createPartControl reads them
                    // back the next time the editor opens.
                    m_ViewSettings.putIntArray(PROPKEY_SASHWEIGHTS, m_SashForm.getWeights());
                    partRef.getPage().removePartListener(this);
                }
            }

            @Override
            public void partDeactivated(IWorkbenchPartReference partRef) {
            }

            @Override
            public void partOpened(IWorkbenchPartReference partRef) {
            }

            @Override
            public void partHidden(IWorkbenchPartReference partRef) {
            }

            @Override
            public void partVisible(IWorkbenchPartReference partRef) {
            }

            @Override
            public void partInputChanged(IWorkbenchPartReference partRef) {
            }
        });
    }

    /**
     * Angepasstes Verändern der Breite der Info-Spalte. Die übrigen Spaltenbreiten bleiben
     * unverändert und nur die der Info-Spalte wird passend dazu gesetzt.
     */
    private void resizeJobsColumns() {
        // The client area already excludes a shown vertical scroll bar.
        Rectangle area = m_JobsViewer.getTable().getClientArea();
        // Called after each refresh of the jobs table and from controlResized; the loop reads the
        // current widths, so a column the user has resized is already counted.
        int iWidth = area.width;
        TableColumn[] columns = m_JobsViewer.getTable().getColumns();
        for (int iIndex = 0; iIndex < columns.length; iIndex++)
            iWidth -= columns[iIndex].getWidth();
        // The loop above also subtracted the Info column, so its own width is added back, and the
        // result is the space the Info column can fill. With the start widths the columns add up
        // to 44+68+113+50+75+50+85+113+113+70+70 = 851. A client width of 900 then gives 900 - 851
        // + 85 = 134.
        // If the other columns already fill the area, the result is zero or negative: a client
        // width of 700 gives 700 - 851 + 85 = -66.
        iWidth += m_InfoCol.getColumn().getWidth();
        m_InfoCol.getColumn().setWidth(iWidth);
    }

    /**
     * Angepasstes Verändern der Breite der Meldungstext-Spalte. Die übrigen Spaltenbreiten bleiben
     * unverändert und nur die der Meldungstext-Spalte wird passend dazu gesetzt.
     */
    private void resizeJobProtocolsColumns() {
        // Called after each refresh of the protocol table and from controlResized for this table
        // and for its Logged column.
        Rectangle area = m_JobProtocolViewer.getTable().getClientArea();
        int iWidth = area.width;
        TableColumn[] columns = m_JobProtocolViewer.getTable().getColumns();
        for (int iIndex = 0; iIndex < columns.length; iIndex++)
            iWidth -= columns[iIndex].getWidth();
        // Same rule as for the Info column. With a severity width of 80, a logged width of 113 and
        // the message column at 0, a client width of 700 gives 700 - 193 + 0 = 507.
        iWidth += m_MsgCol.getColumn().getWidth();
        m_MsgCol.getColumn().setWidth(iWidth);
    }
}
