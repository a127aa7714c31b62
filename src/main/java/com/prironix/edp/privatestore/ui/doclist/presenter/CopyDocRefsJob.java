/*
 * Copies a list of document references into a target DocRefList as an Eclipse job. run opens a
 * mass operation on the target list and lets doIt copy each reference and hand the copies to the
 * business object in batches. It closes the mass operation in a finally block, so the operation is
 * ended even when copying throws. Progress is reported per batch, and cancellation is checked only
 * between batches.
 */
package com.prironix.edp.privatestore.ui.doclist.presenter;

import com.prironix.edp.privatestore.doclist.DocRef;
import com.prironix.edp.privatestore.doclist.DocRefList;
import com.prironix.edp.privatestore.doclist.IBODocRefList;
import com.prironix.edp.privatestore.ui.Activator;
import com.prironix.edp.privatestore.ui.Messages;

import java.util.List;
import java.util.Vector;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

public class CopyDocRefsJob extends Job
{
	private static final String JOBNAME = Messages.CopyDocRefsJob_jobname;
	
	/**
	 * Batch size: copies are passed to the business object, and progress advances, in steps of
	 * this many.
	 */
	private static final int STEP_SIZE = 50; 
	
	private IBODocRefList m_BODocRefList;
	private DocRefList m_DocRefList;
	private List<DocRef> m_DocRefs;
	
	private int m_iTotalWork;

	private CopyDocRefsJob(IBODocRefList boDoclist, DocRefList docreflist)
	{
		super(JOBNAME);
		setSystem(false);
		setUser(true);
		m_BODocRefList = boDoclist;
		m_DocRefList = docreflist;
	}
	
	public CopyDocRefsJob(IBODocRefList boDoclist, DocRefList docreflist, List<DocRef> docrefs)
	{
		this(boDoclist, docreflist);
		m_DocRefs = docrefs;
		// The total is fixed here from the list's size, so docrefs must be non-null, and later
		// changes to the list do not change the progress total.
		m_iTotalWork = m_DocRefs.size();
	}

	@Override
	protected IStatus run(IProgressMonitor monitor)
	{
		IStatus ret = Status.OK_STATUS;
		
		monitor.beginTask(JOBNAME, m_iTotalWork);
		m_DocRefList.startMassOperation();
		try
		{
			doIt(monitor);
			if(monitor.isCanceled())
				ret = Status.CANCEL_STATUS;			
			monitor.worked(m_iTotalWork);
		}		
		catch(Exception e)
		{
			// Any exception from copying is reported as an error carrying the exception.
			ret = new Status(IStatus.ERROR, Activator.PLUGIN_ID, JOBNAME, e);
		}
		finally
		{
			monitor.done();
			m_DocRefList.endMassOperation();
		}
	
		return ret;
	}
	
	private void doIt(IProgressMonitor monitor)
	{
		Vector<DocRef> copyDocRefs = new Vector<DocRef>();
		for(int i = 0; i < m_DocRefs.size(); i++)
		{
			DocRef docref = m_DocRefs.get(i);
			copyDocRefs.add(docref.copy());
			// The first flush happens at i = 50 and holds indices 0 to 50, which is 51 copies;
			// later flushes at 100, 150 and so on hold 50 each. On cancel, the copies collected
			// since the last flush are never added.
			if(i % STEP_SIZE == 0 && i > 0)
			{
				if(monitor.isCanceled())
					return;
				if(!copyDocRefs.isEmpty())
				{
					m_BODocRefList.addDocRefsToDocRefList(copyDocRefs, m_DocRefList, true);
					copyDocRefs.clear();
					monitor.worked(STEP_SIZE);
				}
			}
		}
		// Adds the remainder. For example, 120 references give flushes of 51 and 50 in the loop
		// and a final 19 here.
		if(!copyDocRefs.isEmpty())
			m_BODocRefList.addDocRefsToDocRefList(copyDocRefs, m_DocRefList, true);
	}
}
