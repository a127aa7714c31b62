/*
 * Mediates between a job-definition editor view and the JobDefinitionsManager model. It holds the
 * list filter and sort field, the selected definition, the translation filter and a dirty flag.
 * The editor reports selections and field edits through the action methods, which compare the
 * editor's values with the stored definition and mark it dirty. setJobDefinitionDetailsAction
 * copies the edited values onto the definition, validates the schedule and interval, and then
 * sends an update or reloads the details. Combo indices map to enum declaration order (ExecMode,
 * JobDefSelect, Usage), with Usage and language lists shifted by one because their first entry is
 * ALL.
 */
package com.prironix.edp.desktop.jm.presenter;

import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.errorhandling.RequestException;
import com.prironix.edp.commons.jobs.ExecMode;
import com.prironix.edp.commons.jobs.JobDefinition;
import com.prironix.edp.desktop.exception.BusinessException;
import com.prironix.edp.desktop.jm.Messages;
import com.prironix.edp.desktop.jm.editors.JobDefinitonEditorInput;
import com.prironix.edp.desktop.jm.model.JobDefSelect;
import com.prironix.edp.desktop.jm.model.JobDefSortField;
import com.prironix.edp.desktop.jm.model.JobDefinitionsManager;
import com.prironix.edp.desktop.jm.model.Usage;
import com.prironix.edp.desktop.jm.services.JobResponseHandlerFactoryRegistry;

import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.ui.IEditorInput;

public class JobDefinitionPresenter { 
	/**
	 * First entry of both the language and the usage filter lists and the initial language filter;
	 * translationFilterAction compares incoming codes against it with equals.
	 */
	public static final String ALL = Messages.getInstance().getStaticText("JobDefinitionPresenter_label_all"); 
	private static final String NO_RESPONSE_HANDLER = Messages.getInstance().getStaticText("JobDefinitionPresenter_label_noresponsehandler"); 
	private static final String NO_NOTE = Messages.getInstance().getStaticText("JobDefinitionPresenter_label_nonote"); 
	private static final String NO_SOURCE_CODE = Messages.getInstance().getStaticText("JobDefinitionPresenter_label_nodetails"); 
	private static final String ERROR_INVALID_NAME = Messages.getInstance().getStaticText("JobDefinitionPresenter_error_invalidname"); 
	private static final String ERROR_INVALID_TITLE = Messages.getInstance().getStaticText("JobDefinitionPresenter_error_invalidtitle"); 
	private static final String ERROR_INVALID_INFO = Messages.getInstance().getStaticText("JobDefinitionPresenter_error_invalidinfo"); 
	private static final String ERROR_NAME_CONTAINS_SPECIAL_CHARACTERS = Messages.getInstance().getStaticText("JobDefinitionPresenter_error_nameContainsSpecialCharacters"); 
	private static final String ERROR_INVALID_COMMAND = Messages.getInstance().getStaticText("JobDefinitionPresenter_error_invalidcommand"); 
	private static final String ERROR_INVALID_CATEGORY = Messages.getInstance().getStaticText("JobDefinitionPresenter_error_invalidcategory"); 
	private static final String ERROR_INVALID_SCHEDULED = Messages.getInstance().getStaticText("JobDefinitionPresenter_error_invalidscheduled"); 
	private static final String ERROR_INVALID_INTERVAL = Messages.getInstance().getStaticText("JobDefinitionPresenter_error_invalidintervall"); 
	private static final String JOBDEFSELECT_ALL = Messages.getInstance().getStaticText("JobDefinitionPresenter_label_jobdefselect_all"); 
	private static final String JOBDEFSELECT_SCHEDULED = Messages.getInstance().getStaticText("JobDefinitionPresenter_label_jobdefselect_scheduled"); 
	private static final String JOBDEFSELECT_MANUAL = Messages.getInstance().getStaticText("JobDefinitionPresenter_label_jobdefselect_manual"); 
	private static final String JOBDEFSELECT_BOTH = Messages.getInstance().getStaticText("JobDefinitionPresenter_label_jobdefselect_both"); 
	private static final String JOBDEFSELECT_DEFERRED = Messages.getInstance().getStaticText("JobDefinitionPresenter_label_jobdefselect_deferred"); 
	private static final String JOBDEFSELECT_ADHOC = Messages.getInstance().getStaticText("JobDefinitionPresenter_label_jobdefselect_adhoc"); 
	private static final String JOBDEFSELECT_MANAGED = Messages.getInstance().getStaticText("JobDefinitionPresenter_label_jobdefselect_managed"); 
	private static final String USAGE_TITLE = Messages.getInstance().getStaticText("JobDefinitionPresenter_label_usage_title"); 
	private static final String USAGE_DESCRIPTION = Messages.getInstance().getStaticText("JobDefinitionPresenter_label_usage_description"); 
	private static final String USAGE_CATEGORY = Messages.getInstance().getStaticText("JobDefinitionPresenter_label_usage_category"); 
	/**
	 * Whole-string pattern allowing letters, digits, underscore, hyphen, whitespace and the
	 * characters . : , ; + ! ( ) # / and backslash; the trailing * also accepts an empty string,
	 * so blank names must be rejected separately.
	 */
	private final Pattern m_vaildNamePattern = Pattern.compile("[a-zA-Z0-9_\\-\\s\\.\\:\\,\\;\\+\\!\\(\\)\\#\\/\\\\]*"); //$NON-NLS-1$ 
	private final IJobDefinitionEditor m_JobDefEditor;
	private final JobDefinitionsManager m_JobDefManager;
	/**
	 * Display names, kept parallel to m_strJobResponseHandlerIDs: index 0 holds the no-handler
	 * label in both arrays, and registry entries follow in registry order, so one index addresses
	 * the same handler in each.
	 */
	private final String[] m_strJobResponseHandlers;
	private final String[] m_strJobResponseHandlerIDs;
	/**
	 * Lowercased JobDefSelect constant name, sent to the manager together with m_strSortField on
	 * every list request.
	 */
	private String m_strSelect;
	private String m_strSortField;
	/**
	 * Translation filter state read by the translations viewer; ALL and a null m_Usage mean no
	 * filtering.
	 */
	private String m_strLangCode;
	private Usage m_Usage;
	private JobDefinition m_ActiveJobDef;
	/**
	 * Only setDirty writes this, so every change also notifies the editor.
	 */
	private boolean m_bIsDirty;

	/**
	 * The input must be a JobDefinitonEditorInput, otherwise the cast throws ClassCastException;
	 * the handler arrays are built once here and never change afterwards.
	 */
	public JobDefinitionPresenter(IJobDefinitionEditor jobDefEditor, IEditorInput input) {
		m_JobDefEditor = jobDefEditor;
		JobDefinitonEditorInput jdei = (JobDefinitonEditorInput) input;
		m_JobDefManager = jdei.getJobDefManager();

		JobResponseHandlerFactoryRegistry registry = JobResponseHandlerFactoryRegistry.getInstance();
		Vector<IConfigurationElement> jobConfigElements = registry.getJobConfigurationElements();
		// One extra slot for the leading no-handler entry; for example, two registered factories
		// give arrays of length 3.
		int iSize = jobConfigElements.size() + 1;
		m_strJobResponseHandlers = new String[iSize];
		m_strJobResponseHandlerIDs = new String[iSize];
		m_strJobResponseHandlers[0] = NO_RESPONSE_HANDLER;
		m_strJobResponseHandlerIDs[0] = NO_RESPONSE_HANDLER;

		int iIndex = 1;
		for (IConfigurationElement jobConfigElement : jobConfigElements) {
			m_strJobResponseHandlers[iIndex] = jobConfigElement.getAttribute("Name");
			m_strJobResponseHandlerIDs[iIndex] = jobConfigElement.getAttribute("factoryId");
			iIndex++;
		}

		// Default Werte
		m_strSelect = JobDefSelect.getDefaultValue().name().toLowerCase();
		m_strSortField = JobDefSortField.getDefaultValue().name().toLowerCase();
		m_strLangCode = ALL;
		m_Usage = null;
	}

	/**
	 * Labels come in JobDefSelect declaration order, so a combo index equals the ordinal that
	 * changeSelectAction looks up.
	 */
	public String[] fillSelect() {
		JobDefSelect[] selects = JobDefSelect.values();
		String[] strSelects = new String[selects.length];

		for (int iCount = 0; iCount < strSelects.length; iCount++) {
			strSelects[iCount] = jobDefSelectToString(selects[iCount]);
		}

		return strSelects;
	}

	private String jobDefSelectToString(JobDefSelect select) {
		String strValue = ""; //$NON-NLS-1$

		switch (select) {
		case ALL:
			strValue = JOBDEFSELECT_ALL;
			break;
		case SCHEDULED:
			strValue = JOBDEFSELECT_SCHEDULED;
			break;
		case MANUAL:
			strValue = JOBDEFSELECT_MANUAL;
			break;
		case BOTH:
			strValue = JOBDEFSELECT_BOTH;
			break;
		case DEFERRED:
			strValue = JOBDEFSELECT_DEFERRED;
			break;
		case ADHOC:
			strValue = JOBDEFSELECT_ADHOC;
			break;
		case MANAGED:
			strValue = JOBDEFSELECT_MANAGED;
			break;
		default:
			break;
		}

		return strValue;
	}

	/**
	 * Index 0 is the first JobDefSelect constant, which is also the first label fillSelect
	 * returns.
	 */
	public int getDefaultSelectIndex() {
		return 0;
	}

	/**
	 * An index outside JobDefSelect.values() throws ArrayIndexOutOfBoundsException; the current
	 * sort field is kept and the two-argument request is used.
	 */
	public void changeSelectAction(int iSelectIndex) {
		JobDefSelect[] selects = JobDefSelect.values();
		JobDefSelect select = selects[iSelectIndex];
		m_strSelect = select.name().toLowerCase();
		m_JobDefManager.setListJobDefRequest(m_strSelect, m_strSortField);
		m_JobDefEditor.refreshJobDefinitionsViewer();
	}

	public boolean isJobDefListEmpty() {
		return m_JobDefManager.getJobDefinitions().isEmpty();
	}

	/**
	 * Column names match case-insensitively; an unknown column keeps the previous sort field but
	 * still re-requests the list with the new direction.
	 */
	public void selectColumnAction(String strColName, boolean bAsc) {
		if (strColName.compareToIgnoreCase(IJobDefinitionEditor.COLUMN_NAME) == 0) {
			m_strSortField = JobDefSortField.NAME.name().toLowerCase();
		} else if (strColName.compareToIgnoreCase(IJobDefinitionEditor.COLUMN_COMMAND) == 0) {
			m_strSortField = JobDefSortField.COMMAND.name().toLowerCase();
		} else if (strColName.compareToIgnoreCase(IJobDefinitionEditor.COLUMN_EXECMODE) == 0) {
			m_strSortField = JobDefSortField.EXECMODE.name().toLowerCase();
		}

		m_JobDefManager.setListJobDefRequest(m_strSelect, m_strSortField, bAsc);
		m_JobDefEditor.refreshJobDefinitionsViewer();
	}

	/**
	 * Anything that is not a JobDefinition, null included, clears the selection; a definition has
	 * its details loaded immediately, and load errors are shown rather than thrown.
	 */
	public void setActiveJobDefinition(Object activeJobDef) {
		if (activeJobDef instanceof JobDefinition) {
			m_ActiveJobDef = (JobDefinition) activeJobDef;
			getJobDefinionDetailsAction();
		} else
			m_ActiveJobDef = null;
	}

	public JobDefinition getActiveJobDefinition() {
		return m_ActiveJobDef;
	}

	public boolean isDirty() {
		return m_bIsDirty;
	}

	/**
	 * Fires only on a real change, so repeated setDirty(true) calls during editing notify the
	 * editor once.
	 */
	public void setDirty(boolean bIsDirty) {
		if (m_bIsDirty != bIsDirty) {
			m_bIsDirty = bIsDirty;
			m_JobDefEditor.fireDirtyChange();
		}
	}

	public String getName() {
		String strName = ""; //$NON-NLS-1$

		if (m_ActiveJobDef != null)
			strName = m_ActiveJobDef.getName();

		return strName;
	}

	public String getCommand() {
		String strCommand = ""; //$NON-NLS-1$

		if (m_ActiveJobDef != null)
			strCommand = m_ActiveJobDef.getCommand();

		return strCommand;
	}

	/**
	 * With no selection the combo gets a single no-handler entry instead of the full list.
	 */
	public String[] getResponseHandlers() {
		String[] strResponseHandlers = new String[] { NO_RESPONSE_HANDLER };

		if (m_ActiveJobDef != null)
			strResponseHandlers = m_strJobResponseHandlers;

		return strResponseHandlers;
	}

	/**
	 * An empty ID is mapped to NO_RESPONSE_HANDLER, which is the ID at index 0; an ID not in the
	 * list also yields 0. An ID equal to the second registry factoryId yields 2.
	 */
	public int getResponseHandlerIndex() {
		int iRespHandlerIndex = 0;

		if (m_ActiveJobDef != null) {
			String strRespHandlerID = m_ActiveJobDef.getResponseHandlerID();

			if (strRespHandlerID.equals("")) { //$NON-NLS-1$
				strRespHandlerID = NO_RESPONSE_HANDLER;
			}

			boolean bIsFound = false;

			for (int iIndex = 0; iIndex < m_strJobResponseHandlerIDs.length && !bIsFound; iIndex++) {
				if (strRespHandlerID.equals(m_strJobResponseHandlerIDs[iIndex])) {
					iRespHandlerIndex = iIndex;
					bIsFound = true;
				}
			}
		}

		return iRespHandlerIndex;
	}

	public String[] getExecModes() {
		String[] strExecModes = new String[] { "" }; //$NON-NLS-1$

		if (m_ActiveJobDef != null) {
			strExecModes = fillExecModes();
		}

		return strExecModes;
	}

	/**
	 * Matches each lowercased constant name against the stored string, e.g. "both" gives the
	 * ordinal of BOTH; no match leaves 0.
	 */
	public int getExecModeIndex() {
		int iExecModeIndex = 0;

		if (m_ActiveJobDef != null) {
			ExecMode[] execModes = ExecMode.values();
			boolean bIsExecMode = false;

			for (int iIndex = 0; !bIsExecMode && iIndex < execModes.length; iIndex++) {
				ExecMode execMode = execModes[iIndex];
				if (execMode.name().toLowerCase().equals(m_ActiveJobDef.getExecMode())) {
					iExecModeIndex = iIndex;
					bIsExecMode = true;
				}
			}
		}

		return iExecModeIndex;
	}

	/**
	 * Without a selection the current time is returned.
	 */
	public Date getScheduled() {
		Date scheduled = new Date();

		if (m_ActiveJobDef != null) {
			scheduled = m_ActiveJobDef.getScheduled();
		}

		return scheduled;
	}

	public String getInterval() {
		String strInterval = ""; //$NON-NLS-1$

		if (m_ActiveJobDef != null) {
			// Rendered as a decimal string so changeIntervalAction can compare it textually with
			// the editor field.
			strInterval = String.valueOf(m_ActiveJobDef.getInverval());
		}

		return strInterval;
	}

	/**
	 * Pads day, month, hour, minute and second to two digits and adds 1 to the zero-based
	 * Calendar.MONTH; 5 March, 9:07:03 gives "05", "03", "09", "07", "03". The message arguments
	 * are submitter, day, month, year, hour, minute, second.
	 */
	public String getNote() {
		String strNote = ""; //$NON-NLS-1$

		if (m_ActiveJobDef != null) {
			Date submitted = m_ActiveJobDef.getSubmitted();
			Calendar calendar = java.util.Calendar.getInstance();
			calendar.setTime(submitted);
			int iYear = calendar.get(java.util.Calendar.YEAR);
			String strYear = String.valueOf(iYear);
			String strMonth = String.valueOf((calendar.get(java.util.Calendar.MONTH) + 1));
			if (strMonth.length() < 2)
				strMonth = "0" + strMonth;
			String strDay = String.valueOf(calendar.get(java.util.Calendar.DAY_OF_MONTH));
			if (strDay.length() < 2)
				strDay = "0" + strDay;
			String strHour = String.valueOf(calendar.get(java.util.Calendar.HOUR_OF_DAY));
			if (strHour.length() < 2)
				strHour = "0" + strHour;
			String strMin = String.valueOf(calendar.get(java.util.Calendar.MINUTE));
			if (strMin.length() < 2)
				strMin = "0" + strMin;
			String strSec = String.valueOf(calendar.get(java.util.Calendar.SECOND));
			if (strSec.length() < 2)
				strSec = "0" + strSec;
			String strSubmittedBy = m_ActiveJobDef.getSubmittedBy();

			strNote = Messages.getInstance().getStaticText("JobDefinitionPresenter_label_note",
					new Object[] { strSubmittedBy, strDay, strMonth, strYear, strHour, strMin, strSec });
		}

		// Reached blank when nothing is selected or the formatted message is blank.
		if (strNote.trim().equals(""))
			strNote = NO_NOTE;

		return strNote;
	}

	/**
	 * Blank details become the NO_SOURCE_CODE placeholder; setJobDefinitionDetailsAction maps that
	 * placeholder back to an empty string before saving.
	 */
	public String getDetails() {
		String strDetails = ""; //$NON-NLS-1$

		if (m_ActiveJobDef != null) {
			strDetails = m_ActiveJobDef.getDetailsAsString();
		}

		if (strDetails.trim().equals("")) { //$NON-NLS-1$
			strDetails = NO_SOURCE_CODE;
		}

		return strDetails;
	}

	public boolean isCreateJobDefinitionEnabled() {
		boolean bIsCreateJobDefEnabled = false;

		if (EDPSessionManager.getActiveSession().hasPrivilege("system.jm.jobdef.admin"))
			bIsCreateJobDefEnabled = true;

		return bIsCreateJobDefEnabled;
	}

	public boolean isManageEnabled() {
		boolean bIsManageEnabled = false;

		if (m_ActiveJobDef != null && EDPSessionManager.getActiveSession().hasPrivilege("system.jm.jobdef.admin"))
			bIsManageEnabled = true;

		return bIsManageEnabled;
	}

	/**
	 * Reads the exec mode currently selected in the editor, not the stored one, so the result
	 * follows unsaved combo changes; only SCHEDULED and BOTH return true.
	 */
	public boolean isEnabled() {
		boolean bIsEnabled = false;

		if (m_ActiveJobDef != null) {
			ExecMode[] execModes = ExecMode.values();
			ExecMode execMode = execModes[m_JobDefEditor.getExecModeIndex()];
			if (execMode == ExecMode.SCHEDULED || execMode == ExecMode.BOTH)
				bIsEnabled = true;
		}

		return bIsEnabled;
	}

	/**
	 * ALL first, then the union of session and dictionary languages; the HashSet removes
	 * duplicates and gives no fixed order. For example, session {de, en} and dictionary {en, fr}
	 * give ALL plus three codes.
	 */
	public String[] fillLangCodes() {
		String[] strLangCodes = new String[] { ALL };

		if (m_ActiveJobDef != null) {
			Set<String> langCodes = getLangCodes(m_ActiveJobDef);

			strLangCodes = new String[langCodes.size() + 1];
			strLangCodes[0] = ALL;

			int iIndex = 1;
			for (String strLangCode : langCodes) {
				strLangCodes[iIndex] = strLangCode;
				iIndex++;
			}

			return strLangCodes;
		}

		return strLangCodes;
	}

	public Set<String> getLangCodes(JobDefinition jobDef) {
		Set<String> langCodes = new HashSet<String>();
		langCodes.addAll(EDPSessionManager.getActiveSession().getLanguages());
		langCodes.addAll(jobDef.getDictionary().getLanguages());

		return langCodes;
	}

	/**
	 * Usage labels follow ALL, so label i is Usage ordinal i-1; translationFilterAction subtracts
	 * the same offset.
	 */
	public String[] fillUsages() {
		String[] strUsages = new String[] { ALL };

		if (m_ActiveJobDef != null) {
			Usage[] usages = Usage.values();
			strUsages = new String[usages.length + 1];
			strUsages[0] = ALL;

			for (int iIndex = 1; iIndex < strUsages.length; iIndex++) {
				strUsages[iIndex] = usageToString(usages[iIndex - 1]);
			}

			return strUsages;
		}

		return strUsages;
	}

	private String usageToString(Usage usage) {
		String strValue = ""; //$NON-NLS-1$

		switch (usage) {
		case TITLE:
			strValue = USAGE_TITLE;
			break;
		case INFO:
			strValue = USAGE_DESCRIPTION;
			break;
		case CATEGORY:
			strValue = USAGE_CATEGORY;
			break;
		default:
			break;
		}

		return strValue;
	}

	/**
	 * The change actions only ever set the flag to true; it is cleared after a successful save,
	 * duplicate or delete.
	 */
	public void changeCommandAction() {
		if (m_ActiveJobDef != null && !m_JobDefEditor.getCommand().equals(this.getCommand())) {
			setDirty(true);
		}
	}

	/**
	 * settingControls runs even when the index is unchanged, so controls that depend on the exec
	 * mode are refreshed on every selection.
	 */
	public void changeExecModeAction() {
		if (m_ActiveJobDef != null) {
			if (!(m_JobDefEditor.getExecModeIndex() == this.getExecModeIndex())) {
				setDirty(true);
			}
			m_JobDefEditor.settingControls();
		}
	}

	/**
	 * Compares the editor calendar's Date with the stored date by exact millisecond value.
	 */
	public void changeScheduldedAction() {
		if (m_ActiveJobDef != null && !(m_JobDefEditor.getScheduled().getTime().compareTo(this.getScheduled()) == 0))
			setDirty(true);
	}

	public void changeIntervalAction() {
		if (m_ActiveJobDef != null && !m_JobDefEditor.getInterval().equals(this.getInterval()))
			setDirty(true);
	}

	/**
	 * Details of the bulkoperationexecutor command are not tracked. Line endings are normalised
	 * first, so "a\r\nb" and "a\nb" count as equal.
	 */
	public void changeDetailsAction() {
		if (m_ActiveJobDef != null && !m_ActiveJobDef.getCommand().equalsIgnoreCase("bulkoperationexecutor")) {
			String strNorm1 = m_JobDefEditor.getDetails().replace("\r\n", "\n").replace("\r", "\n");
			String strNorm2 = this.getDetails().replace("\r\n", "\n").replace("\r", "\n");
			if (!strNorm1.equals(strNorm2))
				setDirty(true);

		}
	}

	/**
	 * Copies command, schedule, exec mode, translation terms and details from the editor, parses
	 * the interval, and validates schedule and interval for scheduled modes; it then updates or
	 * reloads the definition. It returns true only when the update succeeds, and false when
	 * nothing is selected.
	 */
	public boolean setJobDefinitionDetailsAction() {
		if (m_ActiveJobDef != null) {
			boolean bFailed = false;
			m_ActiveJobDef.setCommand(m_JobDefEditor.getCommand());
			java.util.Calendar calendar = m_JobDefEditor.getScheduled();
			Date curDate = new Date();
			// A scheduled time not after now is not written, so the previously stored date
			// remains.
			if (calendar.getTime().after(curDate))
				m_ActiveJobDef.setScheduled(calendar.getTime());

			ExecMode[] states = ExecMode.values();
			ExecMode state = states[m_JobDefEditor.getExecModeIndex()];
			m_ActiveJobDef.setExecMode(state.name().toLowerCase());

			List<JobDefTermData> dataList = m_JobDefEditor.getJobDefTermDataList();
			for (JobDefTermData curTermData : dataList) {
				// Any usage other than TITLE or INFO is stored as a category.
				if (curTermData.getUsage() == Usage.TITLE)
					m_ActiveJobDef.setTitle(curTermData.getLanguageCode(), curTermData.getTerm());
				else if (curTermData.getUsage() == Usage.INFO)
					m_ActiveJobDef.setDescription(curTermData.getLanguageCode(), curTermData.getTerm());
				else
					m_ActiveJobDef.setCategory(curTermData.getLanguageCode(), curTermData.getTerm());
			}

			String strDetails = m_JobDefEditor.getDetails();
			// Keeps the placeholder text from being saved as real details.
			if (NO_SOURCE_CODE.equals(strDetails))
				strDetails = "";
			if (!m_ActiveJobDef.getCommand().equalsIgnoreCase("bulkoperationexecutor"))
				m_ActiveJobDef.setDetailsFormString(strDetails);

			// setting informations to backend
			try {
				String strInterval = m_JobDefEditor.getInterval();
				// An empty field stores 0; non-numeric text throws NumberFormatException, which is
				// handled below by reloading the details.
				if (strInterval.length() > 0)
					m_ActiveJobDef.setInterval(Integer.valueOf(strInterval));
				else
					m_ActiveJobDef.setInterval(0);
				// checking if the exec mode needs a schedule and an interval
				if (this.isEnabled()) {
					// checking if scheduled is in the future
					Calendar currentCalendar = java.util.Calendar.getInstance();
					// The time must be strictly after now, and the interval must be at least 10:
					// "9" fails, "10" passes, and an empty field counts as 0 and fails.
					if (!calendar.after(currentCalendar)) {
						m_JobDefEditor.showUpdateFailedAction(ERROR_INVALID_SCHEDULED);
						bFailed = true;
					} else {
						int iInterval = 0;
						if (strInterval.length() > 0)
							iInterval = Integer.valueOf(strInterval);
						if (iInterval < 10) {
							m_JobDefEditor.showUpdateFailedAction(ERROR_INVALID_INTERVAL);
							bFailed = true;
						}

					}
				}
				// On a validation failure the manager is asked for the definition's details again
				// instead of updating it, and the dirty flag stays set.
				if (!bFailed) {
					m_JobDefManager.updateJobDefinitionDetails(m_ActiveJobDef);
					setDirty(false);
				} else
					m_JobDefManager.getJobDefinitionDetails(m_ActiveJobDef);

				// The list viewer is refreshed on both success and validation failure.
				TableViewer jobDefViewer = m_JobDefEditor.getJobDefViewer();
				jobDefViewer.refresh();
			} catch (BusinessException e) {
				m_JobDefEditor.showUpdateFailedAction(e.getLocalizedMessage());
				bFailed = true;
			} catch (NumberFormatException e) {
				m_JobDefEditor.showUpdateFailedAction(ERROR_INVALID_INTERVAL);
				bFailed = true;
				getJobDefinionDetailsAction();
			} catch (RequestException e) {
				m_JobDefEditor.showUpdateFailedAction(e.getLocalizedMessage());
				bFailed = true;
			}
			return (!bFailed);
		}
		return false;

	}

	/**
	 * Index 0 means no usage filter; otherwise index-1 is the Usage ordinal. The viewer refreshes
	 * only when the language or usage actually changes.
	 */
	public void translationFilterAction(String strLangCode, int iUsageIndex) {
		Usage usage;

		if (iUsageIndex == 0) {
			usage = null;
		} else {
			Usage[] usages = Usage.values();
			usage = usages[iUsageIndex - 1];
		}

		if (!m_strLangCode.equals(strLangCode) || m_Usage != usage) {
			m_strLangCode = strLangCode;
			m_Usage = usage;
			m_JobDefEditor.getTranslationsViewer().refresh();
		}
	}

	public String getLangCode() {
		return m_strLangCode;
	}

	public Usage getUsage() {
		return m_Usage;
	}

	/**
	 * Labels come in ExecMode declaration order, which is why every ExecMode.values()[index]
	 * lookup in this class can use a combo index directly.
	 */
	public String[] fillExecModes() {
		ExecMode[] execModes = ExecMode.values();
		String[] strExecModes = new String[execModes.length];

		for (int iCount = 0; iCount < strExecModes.length; iCount++) {
			strExecModes[iCount] = execModetoString(execModes[iCount]);
		}

		return strExecModes;
	}

	private String execModetoString(ExecMode execMode) {
		String strValue = ""; //$NON-NLS-1$

		switch (execMode) {
		case SCHEDULED:
			strValue = Messages.getInstance().getStaticText("JobDefinitionsLabelProvider_label_execmode_scheduled");
			break;
		case MANUAL:
			strValue = Messages.getInstance().getStaticText("JobDefinitionsLabelProvider_label_execmode_manual");
			break;
		case BOTH:
			strValue = Messages.getInstance().getStaticText("JobDefinitionsLabelProvider_label_execmode_both");
			break;
		case DEFERRED:
			strValue = Messages.getInstance().getStaticText("JobDefinitionsLabelProvider_label_execmode_deferred");
			break;
		case ADHOC:
			strValue = Messages.getInstance().getStaticText("JobDefinitionsLabelProvider_label_execmode_adhoc");
			break;
		case MANAGED:
			strValue = Messages.getInstance().getStaticText("JobDefinitionsLabelProvider_label_execmode_managed");
			break;
		default:
			break;
		}

		return strValue;
	}

	public String[] fillResponseHandlers() {
		return m_strJobResponseHandlers;
	}

	/**
	 * An index outside ExecMode.values() throws ArrayIndexOutOfBoundsException.
	 */
	public boolean isScheduled(int iExecModeIndex) {
		boolean bFlag = false;
		ExecMode[] execModes = ExecMode.values();
		ExecMode execMode = execModes[iExecModeIndex];

		if (execMode == ExecMode.SCHEDULED || execMode == ExecMode.BOTH)
			bFlag = true;

		return bFlag;
	}

	public boolean isJobDefNameValid(String strName) {
		return !strName.isBlank();
	}

	/**
	 * Checks run in order and the first failure throws IllegalArgumentException with a localised
	 * message. Schedule and interval are checked only for SCHEDULED or BOTH, and an empty interval
	 * passes this check.
	 */
	public void checkValidJobDef(int iExecModeIndex, final String strName, final String strTitle, final String strInfo, final String strCommand, final String strCategory,
			Calendar scheduled, final String strInterval) {
		if (strName.trim().equals("")) { //$NON-NLS-1$
			throw new IllegalArgumentException(ERROR_INVALID_NAME);
		}
		// The pattern accepts an empty string, so it runs only after the blank check above.
		if(!isNameValid(strName)) {
			throw new IllegalArgumentException(ERROR_NAME_CONTAINS_SPECIAL_CHARACTERS);
		}
		
		if (strTitle.trim().equals("")) { //$NON-NLS-1$
			throw new IllegalArgumentException(ERROR_INVALID_TITLE);
		}
		if (strInfo.trim().equals("")) { //$NON-NLS-1$
			throw new IllegalArgumentException(ERROR_INVALID_INFO);
		}
		if (strCommand.trim().equals("")) { //$NON-NLS-1$
			throw new IllegalArgumentException(ERROR_INVALID_COMMAND);
		}
		if (strCategory.trim().equals("")) { //$NON-NLS-1$
			throw new IllegalArgumentException(ERROR_INVALID_CATEGORY);
		}
		if (isScheduled(iExecModeIndex)) {
			Calendar currentCalendar = java.util.Calendar.getInstance();
			// The scheduled time must be strictly after the current time.
			if (!scheduled.after(currentCalendar))
				throw new IllegalArgumentException(ERROR_INVALID_SCHEDULED);
			try {
				if (strInterval.length() > 0) {
					int iInterval = Integer.parseInt(strInterval);
					if (iInterval < 10) {
						throw new IllegalArgumentException(ERROR_INVALID_INTERVAL);
					}
				}
			} catch (NumberFormatException e) {
				throw new IllegalArgumentException(ERROR_INVALID_INTERVAL);
			}

		}
	}

	/**
	 * Nothing happens when the editor returns null. Title, description and category are stored
	 * under the JVM default locale's language code, the scheduled date is set without a future
	 * check, and manager errors are shown through showInvalidAction.
	 */
	public void createJobDefinitionAction() {
		JobDefinitionDataTransferObject data = (JobDefinitionDataTransferObject) m_JobDefEditor.getNewJobDefinitionData();

		if (data != null) {
			JobDefinition jobDef = new JobDefinition(data.getName(), data.getCommand());
			jobDef.setTitle(Locale.getDefault().getLanguage(), data.getTitle());
			jobDef.setDescription(Locale.getDefault().getLanguage(), data.getInfo());
			jobDef.setCategory(Locale.getDefault().getLanguage(), data.getCategory());

			ExecMode[] execModes = ExecMode.values();
			ExecMode execMode = execModes[data.getExecModeIndex()];
			jobDef.setExecMode(execMode.name().toLowerCase());

			java.util.Calendar calendar = data.getScheduled();
			jobDef.setScheduled(calendar.getTime());

			jobDef.setInterval(data.getInterval());

			try {
				m_JobDefManager.createJobDefinition(jobDef);
				m_JobDefEditor.refreshJobDefinitionsViewer();
			} catch (BusinessException e) {
				m_JobDefEditor.showInvalidAction(e.getLocalizedMessage());
			}
		}
	}

	/**
	 * A null name from the editor leaves everything unchanged; the dirty flag is cleared only
	 * after a successful duplicate.
	 */
	public void duplicateJobDefinitionAction() {
		if (m_ActiveJobDef != null) {
			String strName = m_JobDefEditor.getDuplicateJobDefinitionName();

			if (strName != null) {
				try {
					m_JobDefManager.duplicateJobDefinition(strName, m_ActiveJobDef);
					m_JobDefEditor.refreshJobDefinitionsViewer();
					setDirty(false);
				} catch (BusinessException e) {
					m_JobDefEditor.showInvalidAction(e.getLocalizedMessage());
				}
			}
		}
	}

	/**
	 * Deletes only after the editor confirms, then refreshes the list and clears the dirty flag.
	 */
	public void deleteJobDefinitionAction() {
		if (m_ActiveJobDef != null) {
			if (m_JobDefEditor.confirmDeleteJobDefinition()) {
				try {
					m_JobDefManager.deleteJobDefinition(m_ActiveJobDef);
					m_JobDefEditor.refreshJobDefinitionsViewer();
					setDirty(false);
				} catch (BusinessException e) {
					m_JobDefEditor.showInvalidAction(e.getLocalizedMessage());
				}
			}
		}
	}

	/**
	 * Expects m_ActiveJobDef to be set; request errors are shown in the editor instead of
	 * propagating.
	 */
	private void getJobDefinionDetailsAction() {
		try {
			m_JobDefManager.getJobDefinitionDetails(m_ActiveJobDef);
		} catch (RequestException e) {
			m_JobDefEditor.showUpdateFailedAction(e.getLocalizedMessage());
		}
	}
	/**
	 * matches() requires the whole name to consist of allowed characters, not just contain some.
	 */
	private boolean isNameValid(final String strName) {
		Matcher m = m_vaildNamePattern.matcher(strName);
		return m.matches();
	}
}
