package com.prironix.edp.desktop.uploadJob;

import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.common.IModelChangedListener;
import com.prironix.edp.commons.common.ModelChangeEvent;
import com.prironix.edp.desktop.osgi.EventBrokerManager;
import com.prironix.edp.desktop.preferences.EDPDesktopPreferenceStore;
import com.prironix.edp.desktop.services.DirectoryStateChangedEvent;
import com.prironix.edp.desktop.services.DirectoryStateModel;

import java.io.File;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.IJobChangeListener;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.widgets.Display;

/**
 * Singleton that turns *.job files reported for the upload directory into UploadJobs. At most
 * m_iNumUploadJobs run at a time; the rest wait in m_Jobs.
 */
public class JobQueue implements IJobChangeListener, IPropertyChangeListener, IModelChangedListener {
	private static final Logger LOGGER = LogManager.getLogger();
	private static final int JOB_QUEUE_SIZE = 100;
	private static final int DEFAULT_NUM_UPLOAD_JOBS = 5;
	private static JobQueue s_instance = null;
	private int m_iNumUploadJobs;
	// no need for synchronization because all internal synchronization is handled by queue itself
	private final ConcurrentLinkedQueue<UploadJob> m_Jobs;
	/**
	 * Absolute paths of job files that are queued or running, guarded by m_QueueLock. A path is
	 * removed in done() or when its queued job is dropped, so until then it blocks duplicates and
	 * counts toward JOB_QUEUE_SIZE.
	 */
	private final Set<String> m_Filenames = new HashSet<String>();
	//a lock to access the filename list
	private final Object m_QueueLock = new Object();
	private final AtomicInteger m_iActiveJobs;
	private final AtomicBoolean m_bProcessJobs;
	
	private JobQueue() {		
		m_iNumUploadJobs = EDPDesktopPreferenceStore.getInstance().getUploadJobSize();
		// A stored size of 0 falls back to 5 parallel jobs.
		if (m_iNumUploadJobs == 0) {
			m_iNumUploadJobs = DEFAULT_NUM_UPLOAD_JOBS;
		}
		m_iActiveJobs = new AtomicInteger();
		EDPDesktopPreferenceStore.getInstance().addPropertyChangeListener(this);
		DirectoryStateModel.getInstance().addModelChangedListener(DirectoryStateModel.DirectoryEnum.upload.toString(), this);
		m_Jobs = new ConcurrentLinkedQueue<UploadJob>();
		m_bProcessJobs = new AtomicBoolean(true);
	}
	
	public synchronized static void createInstance(){
		if(s_instance == null){
			s_instance = new JobQueue();
		}
	}
	
	public synchronized static void releaseInstance(){
		s_instance = null;
	}
	
	/**
	 * Null before createInstance() and after releaseInstance().
	 */
	public static JobQueue getInstance(){
		return s_instance;
	}
	
	public boolean allRunningJobsFinished() {
		if (m_iActiveJobs.get() == 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * Queued jobs are dropped and no new ones are accepted; running ones are allowed to finish.
	 * SWT events are pumped while waiting, and readAndDispatch must be called on the display
	 * thread.
	 */
	public void stopProcessingAndWaitForJobsToFinish() {
		m_bProcessJobs.set(false);
		synchronized (m_QueueLock) {
			for (final UploadJob queued : m_Jobs) {
				m_Filenames.remove(queued.getFileToUpload().getAbsolutePath());
			}
			m_Jobs.clear();
		}

		final Display display = Display.getDefault();
		while (m_iActiveJobs.get() != 0) {
			display.readAndDispatch();
		}	
	}
	public void startProcessing() {
		m_bProcessJobs.set(true);
	}
	
	/**
	 * Called just before the scheduled job is about to be run. This gets called before the job has acquired
	 * any scheduling rules. Thus this allows clients to acquire
	 * extra locks or even reschedule the job and reject the run. As a result,
	 * clients should be aware that there is a chance that the same job instance
	 * may re-enter the #aboutToRun state multiple times before actually entering
	 * the #running state.
	 */
	@Override
	public void aboutToRun(IJobChangeEvent event) {
	}
	
	/**
	 * Called when the Job is scheduled to be woken up after it was sleeping.
	 */
	@Override
	public void awake(IJobChangeEvent event) {
	}
	
	/**
	 * Called when the run method has completed. At this point the job listeners
	 * are notified that the execution has finished.
	 * This method may or may not be called in the same thread as the
	 * associated job.
	 */
	@Override
	public void done(IJobChangeEvent event) {
		Job j = event.getJob();
		if(j instanceof UploadJob){
			// Counts down what scheduled() counted up.
			m_iActiveJobs.decrementAndGet();

			UploadJob job = (UploadJob)j;
			String strFN = job.getFileToUpload().getAbsolutePath();
			synchronized (m_QueueLock) {
				m_Filenames.remove(strFN);
			}						

			// A failed job whose getHandled() is true is handed back for retry. Otherwise its zip
			// and job file go to the error directory.
			if(event.getResult() != Status.OK_STATUS){
				if (job.getHandled()) {
					DirectoryStateModel.getInstance().addRetryJob(job.getFileToUpload());
				}
				else {
					moveToErrorDir(job.getZipFileName(), strFN);
				}
			}

			// A slot is free now, so the next waiting job can start.
			scheduleJob();
		}
	}
	
	/**
	 * Called when the run method is about to be run. This is called in the
	 * same thread in which the job's execution will be performed.
	 */
	@Override
	public void running(IJobChangeEvent event) {
	}
	
	/**
	 * Called when a job is added to the queue of actually processing
	 * jobs.
	 */
	@Override
	public void scheduled(IJobChangeEvent event) {
		// The only place the active count rises. scheduleJob() relies on this count to enforce the
		// limit.
		m_iActiveJobs.incrementAndGet();
	}
	
	/**
	 * Called when the job that has been scheduled to wake up after sleeping.
	 */
	@Override
	public void sleeping(IJobChangeEvent event) {
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		if(event.getProperty().compareToIgnoreCase("EDP.Upload.Job.Size") == 0){
			// A non-numeric value throws NumberFormatException here.
			m_iNumUploadJobs = Integer.valueOf(event.getNewValue().toString()).intValue();
		}
	}

	@Override
	public void modelChanged(final ModelChangeEvent e) {
		if(e instanceof DirectoryStateChangedEvent){
			final Set<File> files = ((DirectoryStateChangedEvent)e).getChildrenFiles();
			for (final File jobFile : files) {
				// JobDescriptor's files end in "edp.upload.job" and so match. The zip files in the
				// same directory do not.
				if(jobFile.getAbsolutePath().endsWith(".job")) {
					UploadJob job = new UploadJob(jobFile);
					job.addJobChangeListener(this);
					job.setSystem(false);
					job.setUser(false);
					addUploadJob(job);
				}
			}
		}
	}

	private void scheduleJob() {
		// Stops once the active count reaches the limit. The count is raised in scheduled(), not
		// in this loop.
		synchronized (m_QueueLock) {
			while (!m_Jobs.isEmpty() && m_iActiveJobs.get() < m_iNumUploadJobs) {
				final UploadJob job = m_Jobs.poll();
				if (job != null) {
					job.schedule();
				}
			}
		}
	}
	
	private boolean addUploadJob(final UploadJob job) {
		boolean bRes = false;
		
		String strFN = job.getFileToUpload().getAbsolutePath();
		synchronized (m_QueueLock) {
			// Rejected when processing is stopped, 100 paths are already tracked, the path is
			// already known, or checkJobFile() fails. A rejected file is not tracked, so a later
			// directory change can offer it again.
			if (m_bProcessJobs.get() && m_Filenames.size() < JOB_QUEUE_SIZE && !m_Filenames.contains(strFN)) {
				if (job.checkJobFile()) {									
					m_Filenames.add(strFN);
					m_Jobs.add(job);
					scheduleJob();
					bRes = true;
				}
			}
		}
		
		return bRes;
	}
	
	private void moveToErrorDir(String strZipFilename, String strJobFilename) {
		String strErrorDir;

		try {
			strErrorDir = EDPSessionManager.getActiveSession().getCurrentUserErrorDir();
		} 
		catch (Exception e) {
			// Without an error directory nothing can be moved, so this is raised as an unchecked
			// exception.
			throw new RuntimeException(e);
		}
		File zipFile = new File(strZipFilename);
		File jobFile = new File(strJobFilename);
		
		LOGGER.error("Upload was not handled by server. File[" + zipFile.getName() + "] moved to errror-dir[" + strErrorDir + "]");
		
		// Plain concatenation, so the error directory string must end with a separator. A failed
		// move is only logged.
		if (!zipFile.renameTo(new File(strErrorDir + zipFile.getName()))) {
			LOGGER.warn("Failed to move job zip to error directory: " + zipFile.getAbsolutePath());
		}
		
		if (!jobFile.renameTo(new File(strErrorDir + jobFile.getName()))) {
			LOGGER.warn("Failed to move job file to error directory: " + jobFile.getAbsolutePath());
		}
		
		// refresh directory state
		EventBrokerManager.getInstance().getEventBroker().
		sendEvent("com/prironix/edp/desktop/services/directorystatechange");
	}
	
}
