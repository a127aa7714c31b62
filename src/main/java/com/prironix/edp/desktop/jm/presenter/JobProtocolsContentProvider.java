/*
 * Supplies the JobProtocol entries of one Job to a virtual TableViewer. inputChanged records the
 * viewer and the job, and caches the protocol count that getItemCount reports. The viewer then
 * calls updateElement for each row it has to show, and that method puts the protocol at that index
 * into the row.
 */
package com.prironix.edp.desktop.jm.presenter;

import com.prironix.edp.desktop.jm.model.Job;
import com.prironix.edp.desktop.jm.model.JobProtocol;

import org.eclipse.jface.viewers.ILazyContentProvider;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;

/**
 * Implementation of <code>ILazyContentProvider</code> to provider 
 * content for an virtual <code>TableViewer</code> that displays 
 * <code>JobProtocol</code> objects.
 *
 */
@SuppressWarnings({"PMD.AvoidDuplicateLiterals", "PMD.CommentRequired", "PMD.CommentSize"})
public class JobProtocolsContentProvider implements ILazyContentProvider, IStructuredContentProvider {

    // Set on every inputChanged, so updateElement uses it only after the input has been set once.
    private TableViewer m_JobProcotolsViewer;
    private Job m_Job;

    // Cached at inputChanged and not refreshed by the other methods, so a job that gains protocols
    // later keeps the old count.
    private int m_iNumProcotols;
    
    /**
     * Konstruktor
     */
    public JobProtocolsContentProvider() {
        super();
    }

    /* Returns the number of protocols shown in the virtual table */
    public int getItemCount() {
        return m_iNumProcotols;
    }

    @Override
    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
        m_JobProcotolsViewer = (TableViewer) viewer;
        if (newInput != null) {
            m_Job = (Job) newInput;
            m_iNumProcotols = m_Job.getNumProtocols();
        } else {
            // With no new input the previous job stays referenced, but the count drops to 0, so
            // the table shows no rows.
            m_Job = (Job) oldInput;
            m_iNumProcotols = 0;
        }
    }

    @Override
    public Object[] getElements(Object inputElement) {
        Object[] elements = new Object[0];
        if (m_Job != null) {
            // The values come from the map returned by getJobProtocols, so they follow that map's
            // iteration order.
            elements = m_Job.getJobProtocols().values().toArray();
        }
        return elements;
    }

    @Override
    public void updateElement(int iIndex) {
        if (m_Job != null) {
            JobProtocol jobProtocol = m_Job.getJobProtocol(iIndex);
            // replace hands the element to the virtual table for exactly this row index.
            m_JobProcotolsViewer.replace(jobProtocol, iIndex);
        }
    }

    @Override
    public void dispose() {
        // Nothing to do in here
    }
}
