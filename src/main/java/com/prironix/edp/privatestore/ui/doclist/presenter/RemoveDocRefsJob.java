/*
 * Removes a given list of document references from a DocRefList as a user job in Eclipse. The
 * constructor stores the references and takes their count as the total work. run wraps the removal
 * in startMassOperation and endMassOperation on the list. doIt passes the references to
 * IBODocRefList in batches of about STEP_SIZE and checks for cancellation between batches. The job
 * returns OK, CANCEL, or an ERROR status that wraps any exception.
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

public class RemoveDocRefsJob extends Job {
    private static final String JOBNAME                 = Messages.RemoveDocRefsJob_jobname;
    private static final int    STEP_SIZE               = 500;

    private final IBODocRefList    m_BODocRefList;
    private List<DocRef>        m_DocRefs;
    private final DocRefList    m_DocRefList;
    private int                 m_iTotalWork;

    private RemoveDocRefsJob(IBODocRefList boDocRefList, DocRefList docRefList) {
        super(JOBNAME);
        setSystem(false);
        setUser(true);
        m_BODocRefList = boDocRefList;
        m_DocRefList = docRefList;
    }
    
    public RemoveDocRefsJob(IBODocRefList boDocRefList, DocRefList docRefList, List<DocRef> docRefs) {
        this(boDocRefList, docRefList);
        m_DocRefs = docRefs;
        m_iTotalWork = docRefs.size();
    }

    @Override
    protected IStatus run(IProgressMonitor monitor) {
        IStatus result = Status.OK_STATUS;

        monitor.beginTask(JOBNAME, m_iTotalWork);
        // Every way out of the try, an exception included, reaches endMassOperation in the finally
        // block, so start and end stay paired.
        m_DocRefList.startMassOperation();
        try {
            doIt(monitor);
            if (monitor.isCanceled())
                result = Status.CANCEL_STATUS;
            monitor.worked(m_iTotalWork);
        } catch (Exception ex) {
            // Any exception ends the job with an error status. The finally block still runs.
            return new Status(IStatus.ERROR, Activator.PLUGIN_ID, JOBNAME, ex);
        } finally {
            monitor.done();
            m_DocRefList.endMassOperation();
        }
        return result;
    }

    private void doIt(IProgressMonitor monitor) {
        Vector<DocRef> toRemove = new Vector<DocRef>();
        for(int i = 0; i < m_DocRefs.size(); i++) {
            toRemove.add(m_DocRefs.get(i));
            // The first batch is sent at i = 500 and holds indices 0 to 500, which is 501
            // references; later batches hold 500. For 1200 references that gives 501 at i = 500,
            // 500 at i = 1000, and the remaining 199 after the loop.
            if(i % STEP_SIZE == 0 && i > 0) {
                // A cancel here drops the pending batch, including the reference just added, while
                // earlier batches stay removed.
                if(monitor.isCanceled())
                    return;
                if(!toRemove.isEmpty()) {
                    m_BODocRefList.removeDocRefsFromDocRefList(toRemove, m_DocRefList);
                    toRemove.clear();
                    monitor.worked(STEP_SIZE);
                }
            }
        }
        if(!toRemove.isEmpty()) {
            m_BODocRefList.removeDocRefsFromDocRefList(toRemove, m_DocRefList);
        }
    }
}
