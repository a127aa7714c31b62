/*
 * Adapts an EDPDocumentSelection, which may be null, to the JFace IStructuredSelection interface
 * so it can be passed wherever a structured selection is expected. Each method delegates to the
 * wrapped selection when it is present. Otherwise it returns an empty answer: no elements, size
 * zero, source OTHER and a fixed placeholder label. Counts reported by the wrapped selection are
 * clamped, so callers never see a negative number.
 */
package com.prironix.edp.desktop.worklists.ui.docs;

import com.prironix.edp.commons.edd.document.model.IDTDN;
import com.prironix.edp.commons.errorhandling.UserCancellationException;
import com.prironix.edp.ui.editor.EDPDocumentSelection;
import com.prironix.edp.ui.editor.EDPDocumentSelectionSource;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.viewers.IStructuredSelection;

public class SimpleEDPDocumentSelection implements IStructuredSelection
{
	/**
	 * May be null, and every accessor checks it before delegating, so a wrapper built from null
	 * behaves as an empty selection.
	 */
	private final EDPDocumentSelection m_underlyingDocumentSelection;
	
	public SimpleEDPDocumentSelection(EDPDocumentSelection existingDocumentSelection)
	{
		m_underlyingDocumentSelection = existingDocumentSelection;
	}
	
	@Override
	public boolean isEmpty()
	{
		if (m_underlyingDocumentSelection == null)
			return true;
		
		return m_underlyingDocumentSelection.isEmpty();
	}

	@Override
	public Object getFirstElement()
	{
		if (m_underlyingDocumentSelection == null)
			return null;
		
		return m_underlyingDocumentSelection.getFirstElement();
	}

	@Override
	public Iterator<? extends IDTDN> iterator()
	{
		if (m_underlyingDocumentSelection == null)
			return Collections.emptyIterator();
		
		return m_underlyingDocumentSelection.iterator();
	}

	@Override
	public int size()
	{
		if (m_underlyingDocumentSelection == null)
			return 0;
		
		// A negative count from the wrapped selection is reported as 0 (for example -1 becomes 0),
		// so callers can use the result directly as an array size or loop bound.
		final int size = m_underlyingDocumentSelection.size();
		if (size < 0)
			return 0;
		else
			return size;
	}

	@Override
	public Object[] toArray()
	{
		if (m_underlyingDocumentSelection == null)
			return new Object[0];
		
		return m_underlyingDocumentSelection.toArray();
	}

	@Override
	public List<? extends IDTDN> toList()
	{
		if (m_underlyingDocumentSelection == null)
			return Collections.emptyList();
		
		return m_underlyingDocumentSelection.toList();
	}
	
	public EDPDocumentSelectionSource getSource()
	{
		if (m_underlyingDocumentSelection == null)
			return EDPDocumentSelectionSource.OTHER;
		
		return m_underlyingDocumentSelection.getSource();
	}
	
	public String getSourceLabel()
	{
		if (m_underlyingDocumentSelection == null)
			return "<Empty Selection>";
		
		return m_underlyingDocumentSelection.getSourceLabel();
	}
	
	public int getAllDocumentsFromSourceSize()
	{
		if (m_underlyingDocumentSelection == null)
			return 0;
		
		// Clamped the same way as size(), so a negative source count reads as 0.
		final int size = m_underlyingDocumentSelection.getAllDocumentsFromSourceSize();
		if (size < 0)
			return 0;
		else
			return size;
	}
	
	public List<? extends IDTDN> getAllDocumentsFromSource(final IProgressMonitor progressMonitor) throws UserCancellationException
	{
		if (m_underlyingDocumentSelection == null)
			return Collections.emptyList();
		
		return m_underlyingDocumentSelection.getAllDocumentsFromSource(progressMonitor);
	}
	
	public boolean isDocumentSelectionPresent()
	{
		if (m_underlyingDocumentSelection == null)
			return false;
		
		// True when either the selection itself has elements or its source reports documents, so
		// an empty selection backed by a non-empty source still counts as present.
		if (m_underlyingDocumentSelection.size() > 0 || m_underlyingDocumentSelection.getAllDocumentsFromSourceSize() > 0)
			return true;
		
		return false;
	}
}
