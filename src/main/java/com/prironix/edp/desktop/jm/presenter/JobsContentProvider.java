package com.prironix.edp.desktop.jm.presenter;

import com.prironix.edp.desktop.jm.editors.JobEditorInput;
import com.prironix.edp.desktop.jm.model.Job;
import com.prironix.edp.desktop.jm.model.JobsCache;

import org.eclipse.jface.viewers.ILazyContentProvider;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;

/**
 * Implementation of <code>ILazyContentProvider</code> to provide
 * content for a virtual table that displays 
 * <code>Job</code> objects.
 * 
 */
@SuppressWarnings({"PMD.AvoidDuplicateLiterals", "PMD.CommentRequired"})
public class JobsContentProvider implements ILazyContentProvider, IStructuredContentProvider {

    private TableViewer m_JobsViewer;
    
    private JobsCache m_JobsCache;
    
    private int m_iNumJobs;
    
	public JobsContentProvider() {
		super();
	}
	
	/* Returns the number of jobs shown in the virtual table */
    public int getItemCount() {
		return m_iNumJobs;
	}
	
	public Job getTopJob() {
	    // Requires inputChanged to have run first, since the cache is only set there. The top job
	    // is the one at index 0.
	    return m_JobsCache.getJob(0);
	}

	@Override
    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		m_JobsViewer = (TableViewer) viewer;
		if (newInput != null) {
		    JobEditorInput input = (JobEditorInput) newInput;
		    m_JobsCache = input.getJobsCache();
		}
		else if (oldInput != null) {
		    // With no new input the old input's cache is kept, so a non-null oldInput must then be a
		    // JobEditorInput.
		    JobEditorInput input = (JobEditorInput) oldInput;
		    m_JobsCache = input.getJobsCache();
		}
		// The count is read once per input change. Jobs added to the cache later need a new input
		// before they get rows.
		m_iNumJobs = m_JobsCache != null ? m_JobsCache.getNumJobs() : 0;
	}

	@Override
    public Object[] getElements(Object inputElement) {
	    return m_JobsCache.getJobs().values().toArray();
	}

	@Override
    public void updateElement(int iIndex) {
	    Job job = m_JobsCache.getJob(iIndex);
		// Only rows that are still empty are filled. A row that already holds a job keeps it even
		// if the cache changed at that index.
		if (m_JobsViewer.getElementAt(iIndex) == null) {
		    m_JobsViewer.replace(job, iIndex);
		}
	}

	@Override
    public void dispose() {
		// Nothing to do in here
	}
}
