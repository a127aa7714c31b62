/*
 * Keeps the current list of error jobs and rebuilds it from scratch whenever the directory state
 * model reports the files of the error directory. Each file whose path ends in .edp.upload.job
 * becomes an ErrorJob, and job files that cannot be read are dropped. For single-document jobs
 * with a known doc type and number, only the newest job per pair is kept, and older duplicates are
 * deleted from disk. After each rebuild, listeners get a changed event, preceded by a new-job
 * event when the newest job date moved forward.
 */
package com.prironix.edp.desktop.errorjobs;

import com.prironix.edp.commons.common.IModelChangedListener;
import com.prironix.edp.commons.common.ModelChangeEvent;
import com.prironix.edp.commons.edd.common.AbstractNotifyingModel;
import com.prironix.edp.desktop.services.DirectoryStateChangedEvent;
import com.prironix.edp.desktop.services.DirectoryStateModel;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ErrorJobsModel extends AbstractNotifyingModel implements IModelChangedListener {
	public static final String    LISTENER_ERRORJOBSCHANGED      = "errorJobsChanged";
	public static final String    LISTENER_NEWERRORJOBADDED      = "newErrorJobAdded";
	private static final Object   JOBLIST_MUTEX                  = new Object();
	/**
	 * The pattern is matched against the whole absolute path, so "/err/a.edp.upload.job" matches
	 * but "/err/a.edp.upload.job.bak" does not.
	 */
	private static final Pattern  PATTERN_JOBFILE                = Pattern.compile(".*\\.edp\\.upload\\.job");
	private static ErrorJobsModel s_Instance                     = null;
	
	private List<ErrorJob>        m_ErrorJobs;
	/**
	 * Keyed by doc type directly followed by doc number, so "INV" and "42" give "INV42". With no
	 * separator, "IN" and "V42" give the same key.
	 */
	private Map<String, ErrorJob> m_WellKnownSingleDocErrorJobs;
	/**
	 * Holds the latest ZIP timestamp seen so far. It is kept across rebuilds and not reset.
	 */
	private Date                  m_NewestJobDate                = null;

	private ErrorJobsModel(){
		this.m_ErrorJobs = new Vector<ErrorJob>();
		this.m_WellKnownSingleDocErrorJobs = new HashMap<String, ErrorJob>();
		// Only the error directory is subscribed, and the list stays empty until the first event
		// arrives.
		DirectoryStateModel.getInstance().addModelChangedListener(DirectoryStateModel.DirectoryEnum.error.toString(), this); 
	}
	
    /**
     * Returns the live list, not a copy. A rebuild assigns a new list to the field instead of
     * changing the one a caller already holds.
     */
    public List<ErrorJob> getErrorJobs(){
    	synchronized(JOBLIST_MUTEX) {
		   return this.m_ErrorJobs;
	    } 
	}
	
    /**
     * Deletes the files of the job kept for that pair, but the job stays in the list and map until
     * the next rebuild.
     */
    public void clearSingleDocJobs(String strDT, String strDN) {
    	synchronized(JOBLIST_MUTEX) {
    	   String strKey=strDT+strDN;
    	   ErrorJob job = this.m_WellKnownSingleDocErrorJobs.get(strKey);
	       if (job!=null) {
	    	  job.delete();
	       }
    	}
    }
    
    @Override
	public void addModelChangedListener(String strType, IModelChangedListener listener) {
		super.addModelChangedListener(strType, listener);
		
		// A listener added after jobs are loaded is notified at once under its own type, so it
		// does not wait for the next directory event.
		if (!getErrorJobs().isEmpty()) {
		   this.notifyListeners(strType, null);
		}
	}

	@Override
	public void modelChanged(ModelChangeEvent event) {
		if (event instanceof DirectoryStateChangedEvent){
			DirectoryStateChangedEvent dirEvent = (DirectoryStateChangedEvent)event;
			Set<File>                 files     = dirEvent.getChildrenFiles();
			boolean                   newerJob;

			synchronized(JOBLIST_MUTEX) {
			   Date previousNewest = this.m_NewestJobDate;
			   this.m_ErrorJobs = new Vector<ErrorJob>();
			   this.m_WellKnownSingleDocErrorJobs = new HashMap<String, ErrorJob>();

		       for (File curFile : files) {
			       handleSingleFile(curFile);
			   }
			   // This is a reference comparison. The field changes only when putNewJob stores a
			   // strictly newer date, so a rebuild that finds only older or equal jobs raises no
			   // new-job event.
			   newerJob = (this.m_NewestJobDate!=previousNewest);
			}
		    // Listeners are notified outside the lock.
		    if (newerJob) {
		       this.notifyListeners(LISTENER_NEWERRORJOBADDED, null);
		    }
		    this.notifyListeners(LISTENER_ERRORJOBSCHANGED, null);
		}
	}
	
	private void handleSingleFile(File f) {
		try {
			Matcher m = PATTERN_JOBFILE.matcher(f.getAbsolutePath());
			if (m.matches()) {
				ErrorJob job = new ErrorJob(f);
			    putNewJob(job);
			}
		}catch(Exception e) {
			//Nicht lesbare Job-Dateien ignorieren
		}	
	}
	
	private void putNewJob(ErrorJob newJob) {
		if (this.m_NewestJobDate!=null) {
			// Only a strictly newer timestamp replaces the stored one.
			if (this.m_NewestJobDate.compareTo(newJob.getLastModified())<0) {
				this.m_NewestJobDate=newJob.getLastModified();
			}
		} else {
			this.m_NewestJobDate=newJob.getLastModified();
		}
		
		if ((newJob.isSingleDocJob())&&(newJob.isWellKnown())) { 
			String strKey=newJob.getDT()+newJob.getDN();
			ErrorJob existingJob = this.m_WellKnownSingleDocErrorJobs.get(strKey);
			if (existingJob!=null) {
				// On equal timestamps the incoming job is deleted and the existing one kept, so
				// which one survives depends on the order in which the directory's files are
				// iterated.
				if (existingJob.getLastModified().compareTo(newJob.getLastModified())>=0) {
					//Es gibt schon einen gleich alten oder neueren Job --> diesen Job löschen 
					newJob.delete();
				} else {
					//Es gibt schon einen älteren Job --> dieser wird gelöscht
					this.m_ErrorJobs.remove(existingJob);
					this.m_WellKnownSingleDocErrorJobs.put(strKey, newJob);
					this.m_ErrorJobs.add(newJob);
					existingJob.delete();
				}
			} else {
				this.m_WellKnownSingleDocErrorJobs.put(strKey, newJob);
	    		this.m_ErrorJobs.add(newJob);
			}
		}else{
			this.m_ErrorJobs.add(newJob);
		}
	}
	
	public static synchronized ErrorJobsModel getInstance(){
		if (s_Instance==null){
			s_Instance = new ErrorJobsModel();
		}
		return s_Instance;
	}
}
