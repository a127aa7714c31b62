/*
 * Runs the reference copy synchronously inside a JFace runnable context, such as a progress
 * dialog, rather than scheduling it as a job. It builds a CopyDocRefsJob and calls run directly on
 * the caller's thread and monitor, then turns an error status into an InvocationTargetException.
 */
package com.prironix.edp.privatestore.ui.doclist.presenter;

import com.prironix.edp.privatestore.doclist.DocRef;
import com.prironix.edp.privatestore.doclist.DocRefList;
import com.prironix.edp.privatestore.doclist.IBODocRefList;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.operation.IRunnableWithProgress;

public class CopyDocRefsRunnableWithProgress implements IRunnableWithProgress
{
	private final IBODocRefList m_BODocRefList;
	private final DocRefList m_DocRefList;
	private final List<DocRef> m_DocRefs;

	public CopyDocRefsRunnableWithProgress(IBODocRefList boDoclist, DocRefList docreflist, List<DocRef> docrefs)
	{
		m_BODocRefList = boDoclist;
		m_DocRefList = docreflist;
		m_DocRefs = docrefs;
	}

	@Override
	public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException
	{
		// run is reachable because the override sits in this package. A failed copy is passed on
		// to the caller.
		IStatus status = new CopyDocRefsJob(m_BODocRefList, m_DocRefList, m_DocRefs).run(monitor);
		// A cancelled copy returns normally, because only ERROR severity is rethrown.
		if(status.getSeverity() == IStatus.ERROR)
			throw new InvocationTargetException(status.getException());
	}

}
