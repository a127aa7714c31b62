package com.prironix.edp.desktop.jm.model;

import com.prironix.commons.ui.SSYWizardDialog;
import com.prironix.edp.clientsession.requests.EdpsRequester;
import com.prironix.edp.clientsession.requests.implementations.jobs.ExecJobDefRequest;
import com.prironix.edp.clientsession.requests.implementations.jobs.GetJobDefRequest;
import com.prironix.edp.clientsession.session.EDPSessionInfo;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.edd.common.AbstractNotifyingModel;
import com.prironix.edp.commons.errorhandling.RequestException;
import com.prironix.edp.commons.jobs.ExecMode;
import com.prironix.edp.commons.jobs.IJobDefinitionManager;
import com.prironix.edp.commons.jobs.JobDefinition;
import com.prironix.edp.commons.massOp.bulkOperationExecutorParams.BulkOperationExecutorParams;
import com.prironix.edp.desktop.jm.requests.ListUserJobDefsRequest;
import com.prironix.edp.desktop.jm.services.IJobResponseHandlerFactory;
import com.prironix.edp.desktop.jm.services.JobResponseHandlerFactoryRegistry;
import com.prironix.edp.desktop.jm.wizards.massOp.view.wizard.MassOpCreationWizard;
import com.prironix.edp.desktop.osgi.EventBrokerManager;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.swt.widgets.Display;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventHandler;

/**
 * The {@link UserJobDefinitionsManager} manages the cache of user-defined-jobs
 * and can execute them.
 * 
 */
public final class UserJobDefinitionsManager extends AbstractNotifyingModel implements IJobDefinitionManager, EventHandler {

	/**
	 * The id for the listener of model incurred events.
	 */
	public static final String LISTENER_JOBDEFS_CHANGED = "jobdefchange";

	/**
	 * The models will be refreshed every 120 seconds.
	 */
	private static final long REFRESH_DELAY = 1000l * 60 * 2;

	/**
	 * The mutex to ensure only one refresh at a time.
	 */
	private static final Object JOBDEF_MANAGER_MUTEX = new Object();

	/**
	 * Created lazily by getInstance, which guards it with the class lock, not
	 * JOBDEF_MANAGER_MUTEX.
	 */
	private static UserJobDefinitionsManager s_Instance;
	/**
	 * The cache starts as null, so the first access loads regardless of this value.
	 */
	private long m_lLastRefresh = Long.MIN_VALUE;

	/**
	 * The cache for the job definitions that the user can execute.
	 */
	private List<JobDefinition> m_UserJobDefCache;

	/**
	 * Subscribing here means the single instance registers for restart events exactly once.
	 */
	private UserJobDefinitionsManager() {
		// subscribe for model restarts
		EventBrokerManager.getInstance().getEventBroker()
				.subscribe("com/prironix/edp/desktop/core/restart", this);

		m_UserJobDefCache = null;
	}

	public synchronized static UserJobDefinitionsManager getInstance() {
		if (null == s_Instance) {
			s_Instance = new UserJobDefinitionsManager();
		}
		return s_Instance;
	}

	/**
	 * Forces to clear internal caches for job definitions. Caches will be
	 * rebuild on demand.
	 */
	public void forceClearCache() {
		// force refresh on next access
		synchronized (JOBDEF_MANAGER_MUTEX) {
			// A null cache makes the next access reload regardless of its age.
			m_UserJobDefCache = null;
		}
	}

	/**
	 * Notifies the listeners with a "jobdefchange" event that the job
	 * definition list has changed.
	 */
	public void fireJobdefsChanged() {
		notifyListeners(LISTENER_JOBDEFS_CHANGED, null);
	}

	/**
	 * Refreshes the cache.
	 */
	private void refreshCacheIfNecessary() {
		// Check and reload happen under one lock so two threads never load at once; public callers
		// already hold it, and Java monitors are reentrant.
		synchronized (JOBDEF_MANAGER_MUTEX) {
			final long lCurrentTime = System.currentTimeMillis();
			// Example: loaded at time t, a call at t + 119 999 ms uses the cache and one at t +
			// 120 000 ms reloads.
			if (null == m_UserJobDefCache || (lCurrentTime - m_lLastRefresh >= REFRESH_DELAY)) {
				// If createCache throws, the cache stays null and the next access tries again.
				m_UserJobDefCache = null;
				createCache();
			}
		}
	}

	/**
	 * Returns the number of user-specific job definitions ({@link JobDefinition}
	 * ), which can be executed by the current user
	 * @return The number of user-specific job definitions.
	 */
	public int getNumJobDefs() {
		synchronized (JOBDEF_MANAGER_MUTEX) {
			refreshCacheIfNecessary();

			// createCache assigns a list in both branches, so after a normal return this is never
			// null.
			return m_UserJobDefCache.size();
		}
	}

	/**
	 * Returns the user-specific job definitions ({@link JobDefinition}), which
	 * can be executed by the current user. The list contains all managed job
	 * definitions except the ad-hoc and the deferred job definitions.
	 * @return The user-specific job definitions.
	 */
	public List<JobDefinition> getJobDefinitions() {
		synchronized (JOBDEF_MANAGER_MUTEX) {
			refreshCacheIfNecessary();

			/*
			 * Copy into a new list without the ad-hoc and the deferred job
			 * definitions.
			 */
			Vector<JobDefinition> defs = new Vector<>();

			// Each call returns a new list, so callers may change it without touching the cache;
			// the definitions themselves are shared.
			for (JobDefinition curJobDef : m_UserJobDefCache) {
				// The exec mode is compared to the enum name ignoring case.
				if (!curJobDef.isAdHocJob() && !curJobDef.getExecMode().equalsIgnoreCase(ExecMode.DEFERRED.name())) {
					defs.add(curJobDef);
				}
			}
			return defs;
		}
	}

	/**
	 * Returns the ad-hoc job definitions ({@link JobDefinition}), which can be
	 * executed by the current user, mapped by their names.
	 * @return The user-specific ad-hoc job definitions.
	 */
	public Map<String, JobDefinition> getAdHocJobDefinitions() {
		synchronized (JOBDEF_MANAGER_MUTEX) {
			refreshCacheIfNecessary();

			final HashMap<String, JobDefinition> jobDefs = new HashMap<>();

			for (final JobDefinition curJobDef : m_UserJobDefCache) {
				if (curJobDef.isAdHocJob()) {
					// For duplicate names the later definition replaces the earlier one.
					jobDefs.put(curJobDef.getName(), curJobDef);
				}
			}
			return jobDefs;
		}
	}

	/**
	 * Creates the cache.
	 */
	private void createCache() {
		final EDPSessionInfo sessionInfo = EDPSessionManager.getActiveSession();
		// Without an initialized session nothing is requested; a refresh time of 0 makes every
		// access retry until the session is ready.
		if (sessionInfo.isInitialized()) {
			// Page 1 with Integer.MAX_VALUE rows fetches all definitions in one request.
			final ListUserJobDefsRequest request = new ListUserJobDefsRequest(sessionInfo, String.valueOf(1),
					String.valueOf(Integer.MAX_VALUE));
			final EdpsRequester<ListUserJobDefsRequest> requester = new EdpsRequester<>();
			requester.syncSendRequest(request);
			final Collection<JobDefinition> jobDefs = request.getJobDefinitions().values();
			m_UserJobDefCache = new Vector<>(jobDefs);
			m_lLastRefresh = System.currentTimeMillis();

			// Listeners are told only after a real load, not for the empty fallback, and this runs
			// while JOBDEF_MANAGER_MUTEX is held.
			fireJobdefsChanged();
		}
		else {
			m_UserJobDefCache = new Vector<>();
			m_lLastRefresh = 0;
		}
	}

	/**
	 * Executes a job definition and waits for the answer of the server. If the
	 * job is handled by the server, a possible inbox change event is posted.
	 * 
	 * @param jobDef
	 *            The job definition to execute.
	 * @return The ID of the job.
	 * @throws RequestException
	 *             If a problem occurs.
	 */
	@Override
	public int execJobDef(final JobDefinition jobDef) throws RequestException {
		final EDPSessionInfo sessionInfo = EDPSessionManager.getActiveSession();
		final EdpsRequester<ExecJobDefRequest> requester = new EdpsRequester<>();
		final ExecJobDefRequest request = new ExecJobDefRequest(sessionInfo, jobDef);
		requester.syncSendRequest(request);
		final String strMessage = request.getMessage();

		// No request infos means the server handled the job; the flag is set and the event posted
		// even if an error message follows.
		if (request.getRequestInfos().isEmpty()) {
			jobDef.setJobIsHandledByServer(true);
			postPossibleInboxChangeEvent();
		}
		if (strMessage.length() > 0) {
			throw new RequestException(strMessage);
		}
		return request.getJobID();
	}

	/**
	 * Executes a job definition without blocking the UI. The callback handler
	 * is informed after job execution.
	 * 
	 * @param jobDef
	 *            The job definition to execute.
	 * @param callbackHandler 
	 *            The callback handler is called after job
	 *            execution is performed.
	 */
	@Override
	public void execJobDefAsync(final JobDefinition jobDef, final IExecJobCallbackHandler callbackHandler) {
		// run in a separate thread
		final ExecuteJobThread execJobThread = new ExecuteJobThread(this, jobDef, callbackHandler);
		// Returns at once; the callback runs on the worker thread, not the SWT UI thread.
		execJobThread.start();
	}

	/**
	 * Opens the mass operation wizard in a dialog.
	 * @param bulkOperation The bulk operation parameters.
	 * @param jobDef The job definition.
	 * @param bEditMode Whether the wizard is opened in edit mode.
	 * @param bUseDocRefListDesc Whether the document reference list description is used.
	 */
	public void openMassOpWizard(final BulkOperationExecutorParams bulkOperation, final JobDefinition jobDef, final boolean bEditMode, final boolean bUseDocRefListDesc) {
		final MassOpCreationWizard massOpWizard = new MassOpCreationWizard(bulkOperation, jobDef, bEditMode, bUseDocRefListDesc);
		// SWT widgets must be created on the UI thread, so this must be called there.
		final SSYWizardDialog wizardDialog = new SSYWizardDialog(Display.getDefault().getActiveShell(), massOpWizard);
		wizardDialog.open();
	}

	/**
	 * If a job was executed, all interested 
	 * parties should be informed that probably 
	 * a change in the inbox has occurred
	 */
	private void postPossibleInboxChangeEvent() {
		// postEvent delivers asynchronously, so listeners run after this returns.
		EventBrokerManager.getInstance().getEventBroker().postEvent("inbox/possibleChange");
	}

	/**
	 * Obtains detailed information about the given job definition by calling the
	 * corresponding backend function.
	 * @param jobDef JobDefinition
	 * @throws RequestException On error.
	 */
	public void getJobDefinitionDetails(final JobDefinition jobDef) throws RequestException {
		final EDPSessionInfo sessionInfo = EDPSessionManager.getActiveSession();
		final GetJobDefRequest request = new GetJobDefRequest(sessionInfo, jobDef);
		final EdpsRequester<GetJobDefRequest> requester = new EdpsRequester<>();
		requester.syncSendRequest(request);
	}

	/**
	 * Thread to execute a job
	 */
	private static class ExecuteJobThread extends Thread {

		private static final Logger LOGGER = LogManager.getLogger();
		/** The reference to the JobDefManager */
		private final UserJobDefinitionsManager m_userJobDefManager;
		/** The job definition. */
		private final JobDefinition m_jobDef;
		/** The callback handler */
		private final IJobDefinitionManager.IExecJobCallbackHandler m_CallbackHandler;

		public ExecuteJobThread(final UserJobDefinitionsManager jobDefManager, final JobDefinition def, final IJobDefinitionManager.IExecJobCallbackHandler callbackHandler) {
			this.m_userJobDefManager = jobDefManager;
			this.m_jobDef = def;
			this.m_CallbackHandler = callbackHandler;
		}

		@Override
		public void run() {
			// -1 means no job ID was obtained; the response handler is skipped for it.
			int iJobID = -1;

			try {
				// Details are loaded before execution; an exception from either goes to
				// jobExecutionFailed and ends the run.
				m_userJobDefManager.getJobDefinitionDetails(m_jobDef);
				iJobID = m_userJobDefManager.execJobDef(m_jobDef);
				
				// The callback reports success before any response handler runs.
				m_CallbackHandler.jobExecuted(m_jobDef.isJobHandledByServer());
			}
			catch (final Exception e) {
				m_CallbackHandler.jobExecutionFailed(e);
				return; // exit here, in case of error
			}

			// Finished with success. Get the Resp-Handler ID 
			// from the job-definition and let it handle the 
			// job result if necessary.
			final String strRespHandlerID = m_jobDef.getResponseHandlerID();
			// A handler runs only with a non-empty handler ID and a real job ID.
			if (strRespHandlerID != null && !strRespHandlerID.isEmpty() && iJobID != -1) {
				try {
					final IJobResponseHandlerFactory factory =
							JobResponseHandlerFactoryRegistry.getInstance().getResponseHandlerFactory(strRespHandlerID);

					// found a responder? run it!
					if (factory != null) {
						// Handler exceptions are logged; they never reach the callback, which has
						// already reported success.
						factory.handleJobResult(iJobID);
					}
				}
				catch (final Exception e) {
					LOGGER.error("Failed to handle the result of job " + iJobID, e); //$NON-NLS-1$
				}
			}

		}
	}

	/**
	 * Clears the cache when the desktop core restarts.
	 */
	@Override
	public void handleEvent(final Event event) {
		// The topic must match the subscribed string exactly.
		if (event.getTopic().equals("com/prironix/edp/desktop/core/restart")) {
			forceClearCache();
		}
	}
}
