/*
 * Removes a given list of query definitions from a query list as a user-visible background Eclipse
 * job. It works in batches, so progress can be reported and the user can cancel between batches.
 * The list's mass-operation mode is entered before the first removal and left in a finally block,
 * so it ends even when removal fails.
 */
package com.prironix.edp.privatestore.ui.querylist.presenter;

import com.prironix.edp.privatestore.querylist.IBOQueryList;
import com.prironix.edp.privatestore.querylist.QueryDefinition;
import com.prironix.edp.privatestore.querylist.QueryList;
import com.prironix.edp.privatestore.ui.Activator;
import com.prironix.edp.privatestore.ui.Messages;

import java.util.List;
import java.util.Vector;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

public class RemoveQueryDefinitionsJob extends Job
{
	private static final String JOBNAME = Messages.RemoveQueryDefinitionsJob_jobname;
	
    /**
     * Batch size; the pending batch is flushed whenever the loop index is a multiple of it.
     */
    private static final int STEP_SIZE = 500;
    
	private final IBOQueryList m_BOQueryList;
	private final QueryList m_QueryList;
	private List<QueryDefinition> m_QueryDefs;
	private int m_iTotalWork;

	private RemoveQueryDefinitionsJob(final IBOQueryList boQueryList, final QueryList queryList) {
		super(JOBNAME);
		setSystem(false);
		setUser(true);
		
		m_BOQueryList = boQueryList;
		m_QueryList = queryList;
	}
	public RemoveQueryDefinitionsJob(final IBOQueryList boQueryList, final QueryList queryList, final List<QueryDefinition> queryDefs) {
		this(boQueryList, queryList);
		m_QueryDefs = queryDefs;
		// Total work is the number of definitions to remove.
		m_iTotalWork = m_QueryDefs.size();
	}

	@Override
	protected IStatus run(final IProgressMonitor monitor) {
		IStatus retval = Status.OK_STATUS;
        monitor.beginTask(JOBNAME, m_iTotalWork);
        m_QueryList.startMassOperation();
		try
		{
		    doIt(monitor);
		    // A cancel seen inside doIt stops removal early and is reported as CANCEL_STATUS
		    // instead of OK.
		    if(monitor.isCanceled()) {
		    	retval = Status.CANCEL_STATUS;
		    }
			monitor.worked(m_iTotalWork);
		}
		catch (final Exception e)
		{
			// Any exception is reported as an error, with the exception attached.
			retval = new Status(IStatus.ERROR, Activator.PLUGIN_ID, JOBNAME, e);
		}
		finally
		{
		    monitor.done();
	        m_QueryList.endMassOperation();
		}
		return retval;
	}
	private void doIt(final IProgressMonitor monitor)
	{
	    final Vector<QueryDefinition> vecQueryDefsToRemove = new Vector<QueryDefinition>();
		for( int i = 0; i < m_QueryDefs.size(); i++ ) {
			
			vecQueryDefsToRemove.add(m_QueryDefs.get(i));
			// Flushes happen at i = 0, 500, 1000 and so on, so the first batch holds one item.
			// With 1201 definitions the batches are 1, 500, 500 and, after the loop, 200.
			if ((i % STEP_SIZE) == 0)
			{
			    // Cancel is checked only at flush points. Returning here leaves the batch just
			    // collected, including item i, unremoved.
			    if(monitor.isCanceled()) {
			    	return;
			    }
			    if(!vecQueryDefsToRemove.isEmpty())
                {
			        m_BOQueryList.removeQueryDefinitionsFromQueryList(vecQueryDefsToRemove, m_QueryList);
			        vecQueryDefsToRemove.clear();
			        monitor.worked(STEP_SIZE);
                }
			}
		}
		if(!vecQueryDefsToRemove.isEmpty())
		{
		    m_BOQueryList.removeQueryDefinitionsFromQueryList(vecQueryDefsToRemove, m_QueryList);
		}
	}
}
