/*
 * Keeps the filter and sort choices of a job list and of the protocol (message) list of one
 * selected job, and turns user actions into list requests. Job list changes go to the shared
 * JobsCache; protocol changes go to the active Job. Each action then asks the IJobEditor to
 * refresh the matching viewer. Filter and sort choices are stored as lower-case enum names and
 * compared ignoring case. The label and icon helpers build combo entries in enum declaration
 * order, so a combo index equals the enum ordinal, which the index-based export, delete and index
 * getters rely on.
 */
package com.prironix.edp.desktop.jm.presenter;

import com.prironix.edp.commons.errorhandling.RequestException;
import com.prironix.edp.commons.jobs.JobMessageSeverity;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;
import com.prironix.edp.desktop.jm.Messages;
import com.prironix.edp.desktop.jm.editors.JobEditorInput;
import com.prironix.edp.desktop.jm.model.Job;
import com.prironix.edp.desktop.jm.model.JobPeriod;
import com.prironix.edp.desktop.jm.model.JobProtocolSortField;
import com.prironix.edp.desktop.jm.model.JobProtocolSource;
import com.prironix.edp.desktop.jm.model.JobSortField;
import com.prironix.edp.desktop.jm.model.JobState;
import com.prironix.edp.desktop.jm.model.JobsCache;
import com.prironix.edp.desktop.jm.model.TimeLimit;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IEditorInput;

/**
 * Presenter that sits between the job editor view and the job model; one instance serves one
 * editor and its editor input.
 */
public class JobPresenter {

	/**
	 * Serves both as the first entry of the user combo and as the marker in m_strJobUser meaning
	 * "no user argument", in which case the shorter setListJobRequest overloads are used.
	 */
	private static final String DEFAULT_JOB_USER = Messages.getInstance().getStaticText("JobPresenter_jobuser_default");
	/**
	 * Value stored in m_strJobUser and sent to the cache as the user argument when the "all users"
	 * label is picked; the label itself is never stored.
	 */
	private static final String JOB_USER_ALL = "all";
	private static final String JOB_USER_ALL_LABEL = Messages.getInstance().getStaticText("JobPresenter_label_jobsuser_all");
	private static final String JOB_STATE_ALL_LABEL = Messages.getInstance().getStaticText("JobPresenter_label_jobstate_all");
	private static final String JOB_STATE_READY_LABEL = Messages.getInstance().getStaticText("JobPresenter_label_jobstate_ready");
	private static final String JOB_STATE_ENQUEUED_LABEL = Messages.getInstance().getStaticText("JobPresenter_label_jobstate_enqueued");
	private static final String JOB_STATE_RUNNING_LABEL = Messages.getInstance().getStaticText("JobPresenter_label_jobstate_running");
	private static final String JOB_STATE_SUCCESS_LABEL = Messages.getInstance().getStaticText("JobPresenter_label_jobstate_success");
	private static final String JOB_STATE_WARN_LABEL = Messages.getInstance().getStaticText("JobPresenter_label_jobstate_warn");
	private static final String JOB_STATE_ERROR_LABEL = Messages.getInstance().getStaticText("JobPresenter_label_jobstate_error");
	/**
	 * Labels are looked up once, when the class is loaded, and reused for every combo built later.
	 */
	private static final String TIME_LIMIT_ALL_LABEL = Messages.getInstance().getStaticText("JobPresenter_label_timelimit_all");;
	private static final String TIME_LIMIT_ONE_DAY_LABEL = Messages.getInstance().getStaticText("JobPresenter_label_timelimit_olderthanoneday");;
	private static final String TIME_LIMIT_THREE_DAY_LABEL = Messages.getInstance().getStaticText("JobPresenter_label_timelimit_olderthanthreedays");;
	private static final String TIME_LIMIT_ONE_WEEK_LABEL = Messages.getInstance().getStaticText("JobPresenter_label_timelimit_olderthanoneweek");;
	private static final String TIME_LIMIT_ONE_MONTH_LABEL = Messages.getInstance().getStaticText("JobPresenter_label_timelimit_olderthanonemonth");;
	private static final String JOB_PERIOD_ALL_LABEL = Messages.getInstance().getStaticText("JobPresenter_label_jobperiod_all");;
	private static final String JOB_PERIOD_TODAY_LABEL = Messages.getInstance().getStaticText("JobPresenter_label_jobperiod_today");;
	private static final String JOB_PERIOD_YESTERDAY_LABEL = Messages.getInstance().getStaticText("JobPresenter_label_jobperiod_yesterday");;
	private static final String JOB_PERIOD_TWO_DAYS_LABEL = Messages.getInstance().getStaticText("JobPresenter_label_jobperiod_daybeforeyesterday");;
	private static final String JOB_PERIOD_THIS_WEEK_LABEL = Messages.getInstance().getStaticText("JobPresenter_label_jobperiod_thisweek");;
	private static final String JOB_PERIOD_LAST_WEEK_LABEL = Messages.getInstance().getStaticText("JobPresenter_label_jobperiod_lastweek");;
	private static final String JOB_PERIOD_THIS_MONTH_LABEL = Messages.getInstance().getStaticText("JobPresenter_label_jobperiod_thismonth");;
	private static final String JOB_PERIOD_LAST_MONTH_LABEL = Messages.getInstance().getStaticText("JobPresenter_label_jobperiod_lastmonth");;
	private static final String JOB_PERIOD_THIS_YEAR_LABEL = Messages.getInstance().getStaticText("JobPresenter_label_jobperiod_thisyear");;
	private static final String JOB_PERIOD_OLDER_LABEL = Messages.getInstance().getStaticText("JobPresenter_label_jobperiod_older");;

	private static final String JOB_MESSAGE_ALL_LABEL = Messages.getInstance().getStaticText("JobPresenter_label_messages_all");
	private static final String JOB_MESSAGE_INFO_LABEL = Messages.getInstance().getStaticText("JobPresenter_label_messages_info");
	private static final String JOB_MESSAGE_WARN_LABEL = Messages.getInstance().getStaticText("JobPresenter_label_messages_warn");
	private static final String JOB_MESSAGE_ERROR_LABEL = Messages.getInstance().getStaticText("JobPresenter_label_messages_error");
	private static final String JOB_MESSAGE_DEBUG_LABEL = Messages.getInstance().getStaticText("JobPresenter_label_messages_debug");

	private static final String JOB_SOURCE_ALL_LABEL = Messages.getInstance().getStaticText("JobPresenter_label_source_all");
	private static final String JOB_SOURCE_SYSTEM_LABEL = Messages.getInstance().getStaticText("JobPresenter_label_source_system");
	private static final String JOB_SOURCE_COMMAND_LABEL = Messages.getInstance().getStaticText("JobPresenter_label_source_command");

	/** the cache for all job information */
	private final JobsCache m_JobsCache;

	/** the used Job Editor */
	private final IJobEditor m_JobEditor;

	/** current job state for all Job Presenter data */
	private String m_strJobState;

	/** current job period for all Job Presenter data */
	private JobPeriod m_JobPeriod;

	/** current job user for all Job Presenter data */
	private String m_strJobUser;

	/** current job sort order for all Job Presenter data */
	private String m_strJobSortField;

	/** current job protocol message severity for all Job Protocol Presenter data */
	private String m_strJobProtocolSeverity;

	/** current job protocol source for all Job Protocol Presenter data */
	private String m_strJobProtocolSource;

	/** current job protocol sort field for all Job Protocol Presenter data */
	private String m_strJobProtocolSortField;

	/** current job protocol sort order for all Job Protocol Presenter data */
	private boolean m_bJobProtocolSortDirectionAsc;

	/** current selected job protocol */
	private Job m_ActiveJob;

	/**
	 * the constructor
	 * @param input is the editor input
	 * @param jobEditor is the used job editor
	 */
	public JobPresenter(IEditorInput input, IJobEditor jobEditor) {
		// The input must be a JobEditorInput, otherwise the cast throws ClassCastException; the
		// editor takes its JobsCache from it.
		JobEditorInput jeInput = (JobEditorInput) input;
		m_JobsCache = jeInput.getJobsCache();
		m_JobEditor = jobEditor;
		// Defaults are kept as lower-case enum names, the form later sent in requests and compared
		// ignoring case; only the period is kept as the enum itself.
		m_strJobState = JobState.getDefaultValue().name().toLowerCase();
		m_JobPeriod = JobPeriod.getDefaultValue();
		m_strJobUser = DEFAULT_JOB_USER;
		m_strJobSortField = JobSortField.getDefaultValue().name().toLowerCase();
		m_strJobProtocolSeverity = JobMessageSeverity.getDefaultValue().name().toLowerCase();
		m_strJobProtocolSource = JobProtocolSource.getDefaultValue().name().toLowerCase();
		m_strJobProtocolSortField = JobProtocolSortField.getDefaultValue().name().toLowerCase();
		// Protocol messages start in ascending order until a protocol column header is clicked.
		m_bJobProtocolSortDirectionAsc = true;
	}

	/**
	 * sets the active job for the job protocol editor
	 * @param activeJob is the selected element
	 */
	public void setActiveJob(Object activeJob) {
		// Anything that is not a Job, including null, clears the active job, so the protocol
		// actions below become no-ops.
		if (activeJob instanceof Job) {
			m_ActiveJob = (Job) activeJob;
			// The newly selected job gets the current protocol filters so its message list matches
			// the filter combos at once.
			m_ActiveJob.setListJobProtocolRequest(m_strJobProtocolSeverity, m_strJobProtocolSource, m_strJobProtocolSortField, m_bJobProtocolSortDirectionAsc);
		}
		else {
			m_ActiveJob = null;
		}
	}

	public Job getActiveJob() {
		return m_ActiveJob;
	}

	/**
	 * With rights to see other users, the entries are the default user, the "all users" label,
	 * then the cache's users, for example default, all, and two user names from the cache gives
	 * four entries; without those rights only the default user is offered.
	 */
	public String[] getJobUsers() {
		String[] strUsers;
		if (canSeeOtherUsers()) {
			List<String> users = new ArrayList<String>();
			users.add(DEFAULT_JOB_USER);
			users.add(JOB_USER_ALL_LABEL);
			users.addAll(m_JobsCache.getUsers());
			strUsers = users.toArray(new String[users.size()]);
		}
		else {
			strUsers = new String[] { DEFAULT_JOB_USER };
		}
		return strUsers;
	}

	public String getDefaultJobUser() {
		return DEFAULT_JOB_USER;
	}

	/**
	 * Entries follow JobMessageSeverity declaration order; a severity with no display data (null)
	 * is skipped.
	 */
	public List<JobFilterDisplayData> getJobProtocolSeverityDisplayData() {
		List<JobFilterDisplayData> severityData = new ArrayList<JobFilterDisplayData>();
		for (JobMessageSeverity severity : JobMessageSeverity.values()) {
			JobFilterDisplayData data = getJobProtocolSeverityDisplayData(severity);
			if (data != null) {
				severityData.add(data);
			}
		}
		return severityData;
	}

	/**
	 * One label per JobProtocolSource in declaration order, so the combo index equals the enum
	 * ordinal as used by getJobProtocolSourceIndex and exportJobProtocolMessages.
	 */
	public String[] getJobProtocolSourceLabels() {
		JobProtocolSource[] sources = JobProtocolSource.values();
		String[] sourceLabels = new String[sources.length];
		for (int iIndex = 0; iIndex < sourceLabels.length; iIndex++) {
			sourceLabels[iIndex] = getJobProtocolSourceLabel(sources[iIndex]);
		}
		return sourceLabels;
	}

	public void jobSelectionChangeAction(ISelection selection) {
		// The selection must be a StructuredSelection; with several selected jobs only the first
		// element becomes the active job.
		StructuredSelection structuredSelection = (StructuredSelection) selection;
		if (structuredSelection.size() > 0) {
			setActiveJob(structuredSelection.getFirstElement());
			if (m_ActiveJob != null) {
				m_ActiveJob.setListJobProtocolRequest(m_strJobProtocolSeverity, m_strJobProtocolSource, m_strJobProtocolSortField, m_bJobProtocolSortDirectionAsc);
			}
		}
		else {
			setActiveJob(null);
		}
		// The protocol viewer is refreshed in every case, including an empty selection that
		// cleared the active job.
		m_JobEditor.refreshJobProtocolsViewer();
	}

	public void changeJobStateAction(JobState jobState) {
		// Nothing is requested or refreshed if the chosen state equals the current one, ignoring
		// case.
		if (m_strJobState.compareToIgnoreCase(jobState.name().toLowerCase()) != 0) {
			m_strJobState = jobState.name().toLowerCase();
			// The default user uses the overload without a user argument; any other value, "all"
			// or a user name, is passed as the user.
			if (DEFAULT_JOB_USER.equals(m_strJobUser)) {
				m_JobsCache.setListJobRequest(m_strJobState, m_JobPeriod, m_strJobSortField);
			}
			else {
				m_JobsCache.setListJobRequest(m_strJobState, m_JobPeriod, m_strJobUser, m_strJobSortField);
			}
			// Filter changes pass false here, whereas refreshJobEditorAction passes true.
			m_JobEditor.refreshJobsViewer(false);
		}
	}

	public void changeJobPeriodAction(JobPeriod jobPeriod) {
		// Enum constants are compared by identity; choosing the current period again does nothing.
		if (m_JobPeriod != jobPeriod) {
			m_JobPeriod = jobPeriod;
			if (DEFAULT_JOB_USER.equals(m_strJobUser)) {
				m_JobsCache.setListJobRequest(m_strJobState, m_JobPeriod, m_strJobSortField);
			}
			else {
				m_JobsCache.setListJobRequest(m_strJobState, m_JobPeriod, m_strJobUser, m_strJobSortField);
			}
			m_JobEditor.refreshJobsViewer(false);
		}
	}

	public void changeJobUserAction(String strJobUserLabel) {
		// Three cases: the default label drops the user argument, the "all users" label stores
		// JOB_USER_ALL, and any other label is taken as a user name; each one requests and
		// refreshes only if the stored user changes.
		if (DEFAULT_JOB_USER.equals(strJobUserLabel)) {
			if (!DEFAULT_JOB_USER.equals(m_strJobUser)) {
				m_strJobUser = DEFAULT_JOB_USER;
				m_JobsCache.setListJobRequest(m_strJobState, m_JobPeriod, m_strJobSortField);
				m_JobEditor.refreshJobsViewer(false);
			}
		}
		else if (JOB_USER_ALL_LABEL.equals(strJobUserLabel)) {
			if (!JOB_USER_ALL.equals(m_strJobUser)) {
				m_strJobUser = JOB_USER_ALL;
				m_JobsCache.setListJobRequest(m_strJobState, m_JobPeriod, m_strJobUser, m_strJobSortField);
				m_JobEditor.refreshJobsViewer(false);
			}
		}
		else {
			// Here the label itself is the user name sent to the cache.
			if (!m_strJobUser.equals(strJobUserLabel)) {
				m_strJobUser = strJobUserLabel;
				m_JobsCache.setListJobRequest(m_strJobState, m_JobPeriod, m_strJobUser, m_strJobSortField);
				m_JobEditor.refreshJobsViewer(false);
			}
		}
	}

	public void selectJobColumnAction(String strColName, boolean bAsc) {
		// Column names match ignoring case; an unknown column keeps the previous sort field but
		// still sends a new request with the given direction.
		if (strColName.compareToIgnoreCase(IJobEditor.COLUMN_STATE) == 0) {
			m_strJobSortField = JobSortField.STATE.name().toLowerCase();
		}
		else if (strColName.compareToIgnoreCase(IJobEditor.COLUMN_NAME) == 0) {
			m_strJobSortField = JobSortField.NAME.name().toLowerCase();
		}
		else if (strColName.compareToIgnoreCase(IJobEditor.COLUMN_COMMAND) == 0) {
			m_strJobSortField = JobSortField.COMMAND.name().toLowerCase();
		}
		else if (strColName.compareToIgnoreCase(IJobEditor.COLUMN_TITLE) == 0) {
			m_strJobSortField = JobSortField.TITLE.name().toLowerCase();
		}
		else if (strColName.compareToIgnoreCase(IJobEditor.COLUMN_INFO) == 0) {
			m_strJobSortField = JobSortField.INFO.name().toLowerCase();
		}
		else if (strColName.compareToIgnoreCase(IJobEditor.COLUMN_STARTED) == 0) {
			m_strJobSortField = JobSortField.STARTED.name().toLowerCase();
		}
		else if (strColName.compareToIgnoreCase(IJobEditor.COLUMN_STOPPED) == 0) {
			m_strJobSortField = JobSortField.STOPPED.name().toLowerCase();
		}
		else if (strColName.compareToIgnoreCase(IJobEditor.COLUMN_SUBMITTED_BY) == 0) {
			m_strJobSortField = JobSortField.SUBMITTEDBY.name().toLowerCase();
		}
		else if (strColName.compareToIgnoreCase(IJobEditor.COLUMN_SUBMITTED) == 0) {
			m_strJobSortField = JobSortField.SUBMITTED.name().toLowerCase();
		}
		// Unlike the filter actions, this always requests and refreshes, even when the column and
		// direction are unchanged. The direction is passed to the cache but not stored here, so
		// later state, period or user changes use the overloads without it.
		if (DEFAULT_JOB_USER.equals(m_strJobUser)) {
			m_JobsCache.setListJobRequest(m_strJobState, m_JobPeriod, m_strJobSortField, bAsc);
		}
		else {
			m_JobsCache.setListJobRequest(m_strJobState, m_JobPeriod, m_strJobUser, m_strJobSortField, bAsc);
		}
		m_JobEditor.refreshJobsViewer(false);

	}

	public void changeJobProtocolSeverityAction(JobMessageSeverity severity) {
		// Without an active job the choice is neither stored nor applied, so the severity filter
		// only changes while a job is selected.
		if ((m_ActiveJob != null) && (m_strJobProtocolSeverity.compareToIgnoreCase(severity.name().toLowerCase()) != 0)) {
			m_strJobProtocolSeverity = severity.name().toLowerCase();
			m_ActiveJob.setListJobProtocolRequest(m_strJobProtocolSeverity, m_strJobProtocolSource, m_strJobProtocolSortField, m_bJobProtocolSortDirectionAsc);
			m_JobEditor.refreshJobProtocolsViewer();
		}
	}

	public void changeJobProtocolSourceAction(JobProtocolSource jobProtocolSource) {
		// Like the severity action, ignored without an active job; this request passes three
		// values and leaves out the sort direction.
		if ((m_ActiveJob != null) && (m_strJobProtocolSource.compareToIgnoreCase(jobProtocolSource.name().toLowerCase()) != 0)) {
			m_strJobProtocolSource = jobProtocolSource.name().toLowerCase();
			m_ActiveJob.setListJobProtocolRequest(m_strJobProtocolSeverity, m_strJobProtocolSource, m_strJobProtocolSortField);
			m_JobEditor.refreshJobProtocolsViewer();
		}
	}

	public void selectJobProtocolColumnAction(String strColName, boolean bAsc) {
		// Without an active job neither the sort field nor the direction is stored, but the
		// protocol viewer is still refreshed.
		if (m_ActiveJob != null) {
			if (strColName.compareToIgnoreCase(IJobEditor.COLUMN_SEVERITY) == 0) {
				m_strJobProtocolSortField = JobProtocolSortField.SEVERITY.name().toLowerCase();
			}
			else if (strColName.compareToIgnoreCase(IJobEditor.COLUMN_LOGGED) == 0) {
				m_strJobProtocolSortField = JobProtocolSortField.LOGGED.name().toLowerCase();
			}
			else if (strColName.compareToIgnoreCase(IJobEditor.COLUMN_MESSAGE) == 0) {
				m_strJobProtocolSortField = JobProtocolSortField.MESSAGE.name().toLowerCase();
			}
			// Unlike the job list, the protocol direction is kept here and reused by later
			// severity requests and by setActiveJob.
			m_bJobProtocolSortDirectionAsc = bAsc;
			m_ActiveJob.setListJobProtocolRequest(m_strJobProtocolSeverity, m_strJobProtocolSource, m_strJobProtocolSortField, m_bJobProtocolSortDirectionAsc);

			// The sort indicator is taken back from the job, so the viewer shows the job's own
			// sort field and direction.
			updateJobProtocolOrder();
		}
		m_JobEditor.refreshJobProtocolsViewer();
	}

	/**
	 * Rebuilds the request from the stored state and user even when nothing changed, then
	 * refreshes with true.
	 */
	public void refreshJobEditorAction() {
		if (DEFAULT_JOB_USER.equals(m_strJobUser)) {
			m_JobsCache.setListJobRequest(m_strJobState, m_JobPeriod, m_strJobSortField);
		}
		else {
			m_JobsCache.setListJobRequest(m_strJobState, m_JobPeriod, m_strJobUser, m_strJobSortField);
		}
		m_JobEditor.refreshJobsViewer(true);
	}

	public void refreshJobProtocolAction() {
		// Re-sends the current severity, source and sort field to the active job, without the
		// direction; the viewer is refreshed even with no job selected.
		if (m_ActiveJob != null) {
			m_ActiveJob.setListJobProtocolRequest(m_strJobProtocolSeverity, m_strJobProtocolSource, m_strJobProtocolSortField);
		}
		m_JobEditor.refreshJobProtocolsViewer();
	}

	public void exportJobAction(String strFileName) {
		// Without an active job nothing is exported and no warning is shown; an IOException is
		// reported through the editor and not rethrown.
		if (m_ActiveJob != null) {
			try {
				m_JobsCache.exportJob(m_ActiveJob, strFileName);
			}
			catch (IOException e) {
				m_JobEditor.warnFailedExportJob(e.getLocalizedMessage());
			}
		}
	}

	public void exportJobProtocolMessages(String strFileName, int iSeveritySelectionIndex, int iSourceSelectionIndex) {
		if (m_ActiveJob != null) {
			try {
				// The indexes come from the severity and source combos, built in enum order, so
				// each index is used directly as an ordinal. An index out of range throws
				// ArrayIndexOutOfBoundsException, which is not caught here. The export uses these
				// selections, not the stored protocol filters.
				JobMessageSeverity[] selects = JobMessageSeverity.values();
				JobMessageSeverity select = selects[iSeveritySelectionIndex];
				String strJobProtocolSelect = select.name().toLowerCase();
				JobProtocolSource[] sourceSelects = JobProtocolSource.values();
				JobProtocolSource sourceSelect = sourceSelects[iSourceSelectionIndex];
				String strJobProtocolSourceSelect = sourceSelect.name().toLowerCase();
				m_JobsCache.exportJobProtocolMessages(m_ActiveJob, strFileName, strJobProtocolSelect, strJobProtocolSourceSelect);
			}
			catch (IOException e) {
				m_JobEditor.warnFailedExportJob(e.getLocalizedMessage());
			}
		}
	}

	/**
	 * Declining the confirmation leaves everything unchanged and skips the refresh. Each element
	 * must be a Job, or the cast throws ClassCastException.
	 */
	public void deleteJobsAction(Object[] elements) {
		// Löschen bestätigen
		if (m_JobEditor.confirmDeleteJobs()) {

			List<Job> illegalJobs = new ArrayList<Job>();

			// Löschen durchführen
			for (Object element : elements) {
				Job job = (Job) element;
				try {
					// The job's state string is upper-cased and parsed as a JobState; a string
					// that names no constant throws IllegalArgumentException, which is not caught.
					JobState state = JobState.valueOf(job.getState().toUpperCase());

					// Only jobs that are not enqueued, running or ready are deleted; those are
					// collected instead and reported together after the loop.
					if (JobState.ENQUEUED != state && JobState.RUNNING != state && JobState.READY != state) {
						m_JobsCache.deleteJob(job);
					} else {
						illegalJobs.add(job);
					}
				}
				catch (RequestException e) {
					// A failed delete is reported and the loop goes on with the next job; such a
					// job does not count as illegal.
					m_JobEditor.warnFailedDeleteJob(e.getLocalizedMessage());
				}
			}

			// Löschen nicht möglich, da illegale Aufträge dabei waren
			if (!illegalJobs.isEmpty()) {
				// true when every selected job was in a blocked state (nothing deleted for that
				// reason), false when only some were; for example 3 selected with 1 running gives
				// false.
				if (elements.length == illegalJobs.size()) {
					m_JobEditor.warnFailedDeleteIllegalJob(true);
				} else {
					m_JobEditor.warnFailedDeleteIllegalJob(false);
				}
			}

			// The job list is refreshed even when some or all deletions failed.
			m_JobEditor.refreshJobsViewer(false);
		}
	}

	public void deleteSpecifyJobsAction() {
		// A null option means the dialog returned no choice, and nothing is deleted or refreshed.
		SpecifyDeleteJobsOption specifyOption = m_JobEditor.getSpecifyDeleteJobsOption();
		if (specifyOption != null) {
			try {
				TimeLimit[] timeLimits = TimeLimit.values();
				// The time limit index is a combo index from getTimeLimitLabels, built in
				// TimeLimit declaration order, so it maps straight to the ordinal.
				TimeLimit timeLimit = timeLimits[specifyOption.getTimeLimitIndex()];

				m_JobsCache.deleteSpecificyJobs(specifyOption.isAll(), timeLimit);
			}
			catch (RequestException e) {
				m_JobEditor.warnFailedDeleteSpecifyJobs(e.getLocalizedMessage());
			}
			// Refreshes after a failed request as well as after success.
			m_JobEditor.refreshJobsViewer(false);
		}
	}

	/**
	 * Reads the sort field and direction from the active job, not from the presenter, and passes
	 * the matching column name to the editor; any other sort field falls to the empty default
	 * branch and changes nothing.
	 */
	public void updateJobProtocolOrder() {
		if (m_ActiveJob != null) {
			JobProtocolSortField sortField = m_ActiveJob.getSortField();
			boolean bAsc = m_ActiveJob.isAsc();
			switch (sortField) {
			case LOGGED:
				m_JobEditor.updateJobProtocolsOrder(IJobEditor.COLUMN_LOGGED, bAsc);
				break;
			case MESSAGE:
				m_JobEditor.updateJobProtocolsOrder(IJobEditor.COLUMN_MESSAGE, bAsc);
				break;
			case SEVERITY:
				m_JobEditor.updateJobProtocolsOrder(IJobEditor.COLUMN_SEVERITY, bAsc);
				break;
			default:
			}
		}
	}

	/**
	 * Labels in TimeLimit declaration order so the chosen index can be used as an ordinal in
	 * deleteSpecifyJobsAction.
	 */
	public String[] getTimeLimitLabels() {
		TimeLimit[] timeLimits = TimeLimit.values();
		String[] strTimeLimits = new String[timeLimits.length];
		for (int iIndex = 0; iIndex < strTimeLimits.length; iIndex++) {
			strTimeLimits[iIndex] = getTimeLimitLabel(timeLimits[iIndex]);
		}
		return strTimeLimits;
	}

	/**
	 * Decides whether getJobUsers offers other users; the answer comes from the cache.
	 */
	public boolean canSeeOtherUsers() {
		return m_JobsCache.canSeeOtherUsers();
	}
	public int getJobProtocolSeverityIndex() {
		// Turns the stored lower-case name back into its enum ordinal, i.e. the combo index; for
		// example "warn" becomes WARN and its ordinal.
		return JobMessageSeverity.valueOf(m_strJobProtocolSeverity.toUpperCase()).ordinal();
	}

	public int getJobProtocolSourceIndex() {
		// Same conversion as for severity, for the source combo.
		return JobProtocolSource.valueOf(m_strJobProtocolSource.toUpperCase()).ordinal();
	}

	/**
	 * Pairs each state's label with an icon from the image registry; a state without a case here
	 * yields null.
	 */
	public JobFilterDisplayData getJobStateDisplayData(JobState state) {
		JobFilterDisplayData data = null;
		EDPImageRegistry registry = EDPImageRegistry.getInstance();
		switch (state) {
		case ALL:
			data = new JobFilterDisplayData(JOB_STATE_ALL_LABEL, registry.getImageDescriptor("stateAllIcon"));
			break;
		case READY:
			data = new JobFilterDisplayData(JOB_STATE_READY_LABEL, registry.getImageDescriptor("ReadyIcon"));
			break;
		case ENQUEUED:
			data = new JobFilterDisplayData(JOB_STATE_ENQUEUED_LABEL, registry.getImageDescriptor("EnqueuedIcon"));
			break;
		case RUNNING:
			data = new JobFilterDisplayData(JOB_STATE_RUNNING_LABEL, registry.getImageDescriptor("RunningIcon"));
			break;
		case SUCCESS:
			data = new JobFilterDisplayData(JOB_STATE_SUCCESS_LABEL, registry.getImageDescriptor("SuccessIcon"));
			break;
		case WARN:
			data = new JobFilterDisplayData(JOB_STATE_WARN_LABEL, registry.getImageDescriptor("WarnIcon"));
			break;
		case ERROR:
			data = new JobFilterDisplayData(JOB_STATE_ERROR_LABEL, registry.getImageDescriptor("ErrorIcon"));
			break;
		}
		return data;
	}

	/**
	 * A period not listed in the switch yields an empty label.
	 */
	public String getJobPeriodLabel(JobPeriod period) {
		String strLabel = "";
		switch (period) {
		case ALL:
			strLabel = JOB_PERIOD_ALL_LABEL;
			break;
		case TODAY:
			strLabel = JOB_PERIOD_TODAY_LABEL;
			break;
		case YESTERDAY:
			strLabel = JOB_PERIOD_YESTERDAY_LABEL;
			break;
		case TWO_DAYS:
			strLabel = JOB_PERIOD_TWO_DAYS_LABEL;
			break;
		case THIS_WEEK:
			strLabel = JOB_PERIOD_THIS_WEEK_LABEL;
			break;
		case LAST_WEEK:
			strLabel = JOB_PERIOD_LAST_WEEK_LABEL;
			break;
		case THIS_MONTH:
			strLabel = JOB_PERIOD_THIS_MONTH_LABEL;
			break;
		case LAST_MONTH:
			strLabel = JOB_PERIOD_LAST_MONTH_LABEL;
			break;
		case THIS_YEAR:
			strLabel = JOB_PERIOD_THIS_YEAR_LABEL;
			break;
		case OLDER:
			strLabel = JOB_PERIOD_OLDER_LABEL;
			break;
		}
		return strLabel;
	}

	/**
	 * Returns null for a severity without a case, which the list version above filters out.
	 */
	public JobFilterDisplayData getJobProtocolSeverityDisplayData(JobMessageSeverity severity) {
		JobFilterDisplayData data = null;
		EDPImageRegistry registry = EDPImageRegistry.getInstance();
		switch (severity) {
		case ALL:
			data = new JobFilterDisplayData(JOB_MESSAGE_ALL_LABEL, registry.getImageDescriptor("messageIcon"));
			break;
		case INFO:
			data = new JobFilterDisplayData(JOB_MESSAGE_INFO_LABEL, registry.getImageDescriptor("InfoIcon"));
			break;
		case WARN:
			data = new JobFilterDisplayData(JOB_MESSAGE_WARN_LABEL, registry.getImageDescriptor("WarnIcon"));
			break;
		case ERROR:
			data = new JobFilterDisplayData(JOB_MESSAGE_ERROR_LABEL, registry.getImageDescriptor("ErrorIcon"));
			break;
		case DEBUG:
			data = new JobFilterDisplayData(JOB_MESSAGE_DEBUG_LABEL, registry.getImageDescriptor("DebugIcon"));
			break;
		}
		return data;
	}

	/**
	 * A source not listed in the switch yields an empty label, keeping the array length equal to
	 * the enum count.
	 */
	public String getJobProtocolSourceLabel(JobProtocolSource source) {
		String strLabel = "";
		switch (source) {
		case ALL:
			strLabel = JOB_SOURCE_ALL_LABEL;
			break;
		case SYSTEM:
			strLabel = JOB_SOURCE_SYSTEM_LABEL;
			break;
		case COMMAND:
			strLabel = JOB_SOURCE_COMMAND_LABEL;
			break;
		}
		return strLabel;
	}

	/**
	 * A time limit not listed in the switch yields an empty label, so array positions still match
	 * enum ordinals.
	 */
	private String getTimeLimitLabel(TimeLimit timeLimit) {
		String strTimeLimit = "";
		switch (timeLimit) {
		case ALL:
			strTimeLimit = TIME_LIMIT_ALL_LABEL;
			break;
		case ONE_DAY:
			strTimeLimit = TIME_LIMIT_ONE_DAY_LABEL;
			break;
		case THREE_DAY:
			strTimeLimit = TIME_LIMIT_THREE_DAY_LABEL;
			break;
		case ONE_WEEK:
			strTimeLimit = TIME_LIMIT_ONE_WEEK_LABEL;
			break;
		case ONE_MONTH:
			strTimeLimit = TIME_LIMIT_ONE_MONTH_LABEL;
			break;
		}
		return strTimeLimit;
	}
}
