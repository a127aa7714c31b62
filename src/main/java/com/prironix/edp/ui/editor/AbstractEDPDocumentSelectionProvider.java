package com.prironix.edp.ui.editor;

import com.prironix.edp.commons.edd.document.model.IDTDN;
import com.prironix.edp.commons.errorhandling.UserCancellationException;
import com.prironix.edp.ui.util.ProvidedExportableInformation;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;

/**
 * Abstract class to extend for all selection providers that want to provide EDP
 * documents, which will then be wrapped by an {@link EDPDocumentSelection}.
 */
public abstract class AbstractEDPDocumentSelectionProvider implements ISelectionProvider {

	/** identifier of ID values for {@link #m_availableDocumentInfos} */
	public static final String PROVIDED_INFORMATION_INDEX = "index"; //$NON-NLS-1$
	/** identifier of Descriptor values for {@link #m_availableDocumentInfos} */
	public static final String PROVIDED_INFORMATION_DESCRIPTOR = "descriptor"; //$NON-NLS-1$

	protected final ISelectionProvider m_UnderlyingSelectionProvider;
	protected final EDPDocumentSelectionSource m_Source;
	protected final String m_strSourceLabel;
	protected final List<ProvidedExportableInformation> m_availableDocumentInfos;

	/**
	 * Creates a new provider.
	 * 
	 * @param underlyingSelectionProvider
	 *            The original {@link ISelectionProvider} to wrap.
	 * @param availableDocumentInfos
	 *            defines which additional information fields are available
	 *            which can then be exported on demand.<br>
	 *            <li>Use {@link #PROVIDED_INFORMATION_INDEX} as the constant
	 *            for the first column.
	 *            <li>Use {@link #PROVIDED_INFORMATION_DESCRIPTOR} as the
	 *            constant for the descriptor column
	 * @param source
	 *            The type of {@link EDPDocumentSelectionSource} to wrap.
	 * @param sourceLabel
	 *            The explicit (UI) label of the {@link EDPDocumentSelectionSource source}
	 *            to show as hint to the user.<br>
	 *            It is stored as passed and returned by
	 *            {@link EDPDocumentSelection#getSourceLabel()}.
	 */
	public AbstractEDPDocumentSelectionProvider(final ISelectionProvider underlyingSelectionProvider,
			final List<ProvidedExportableInformation> availableDocumentInfos, final EDPDocumentSelectionSource source,
			final String sourceLabel) { // copy passed list contents!
		m_UnderlyingSelectionProvider = underlyingSelectionProvider;
		// Copied so later changes to the caller's list do not affect this provider. A null list
		// throws NullPointerException here.
		m_availableDocumentInfos = new ArrayList<>(availableDocumentInfos);

		m_Source = source;
		m_strSourceLabel = sourceLabel;
	}

	/**
	 * @return the selected documents
	 */
	@Override
	public ISelection getSelection() {
		ISelection sel = m_UnderlyingSelectionProvider.getSelection();
		// Only structured selections are wrapped. Any other selection kind, or null, is passed
		// through unchanged.
		if (sel instanceof IStructuredSelection) {
			// Each call builds a new wrapper that holds this provider only weakly.
			return new EDPDocumentSelection(this, m_Source, m_strSourceLabel, (IStructuredSelection) sel);
		}
		return sel;
	}

	@Override
	public void setSelection(final ISelection selection) {
		// Forwarded as is; an EDPDocumentSelection passed in is not unwrapped.
		m_UnderlyingSelectionProvider.setSelection(selection);
	}

	@Override
	public void addSelectionChangedListener(final ISelectionChangedListener listener) {
		// Listeners are registered on the wrapped provider, so change events carry its raw
		// selection. Only getSelection returns the wrapped form.
		m_UnderlyingSelectionProvider.addSelectionChangedListener(listener);
	}

	@Override
	public void removeSelectionChangedListener(final ISelectionChangedListener listener) {
		m_UnderlyingSelectionProvider.removeSelectionChangedListener(listener);
	}

	/**
	 * Unmodifiable list of {@link ProvidedExportableInformation} that defines
	 * which additional information of documents are available.
	 * 
	 * @return a defensive copy of {@link #m_availableDocumentInfos}.
	 */
	public List<ProvidedExportableInformation> getAvailableDocumentInfos() {
		// List.copyOf returns an unmodifiable list and throws NullPointerException if any element
		// is null.
		return List.copyOf(m_availableDocumentInfos);
	}

	/**
	 * Returns all documents filling the custom implementation of this provider.
	 * <p>
	 * <b>ATTENTION</b><br>
	 * It is up to the implementation to check the progress monitor and stop when
	 * the underlying operation was cancelled.<br>
	 * To provide reasonable feedback to the user, a good practice may be emptying
	 * the data structure for the resulting list (and reset the progress
	 * accordingly).
	 * </p>
	 * 
	 * @param progressMonitor
	 *            some strictly valid progress monitor that may offer
	 *            {@link IProgressMonitor#isCanceled() canceling operation mode}.
	 * @return the list containing all current documents (ordered according to
	 *         underlying implementation).<br>
	 *         <code>null</code> if the user canceled the underlying selection
	 *         (identified to be up to the monitor implementation!)
	 * @throws UserCancellationException
	 *             if the operation was canceled by the user (i.e.: the same
	 *             monitor has been provided to the underlying implementation and we
	 *             can work on a properly canceled content basis)
	 */
	public abstract List<? extends IDTDN> getAllDocuments(final IProgressMonitor progressMonitor)
			throws UserCancellationException;

	/**
	 * Will either be most performant if non-blocking, or <code>null</code>.
	 * 
	 * @param documentInfos
	 * @return <code>null</code> if this operation requires blocking the UI (i.e.:
	 *         it is currently not known which documents will be exported; they
	 *         first need to be resolved...!).<br>
	 *         Otherwise performant {@link List list containing all current documents}
	 *         in the same order as provided documents.<br>
	 */
	public abstract List<List<String>> getDocumentInfosForActiveSelection(final List<String> documentInfos);

	/**
	 * Returns all document infos filling the custom implementation of this
	 * provider. This may not be that performant as it is highly likely that it will
	 * need to access the whole (!) list of all document TO PREPARE it!<br>
	 * So if there are many documents (hundreds, thousands) it will potentially
	 * block for a while - but we have a progress monitor here, so we can at least
	 * show that something is in progress and there may be a cancel button.<br>
	 * *
	 * <p>
	 * <b>ATTENTION</b><br>
	 * It is up to the implementation to check the progress monitor and stop when
	 * the underlying operation was cancelled.<br>
	 * To provide reasonable feedback to the user, a good practice may be emptying
	 * the data structure for the resulting list (and reset the progress
	 * accordingly).
	 * </p>
	 * 
	 * @param documentInfos
	 * @param progressMonitor
	 * @return <code>null</code> if the user canceled the underlying selection
	 *         (identified to be up to the monitor implementation!)
	 * @throws UserCancellationException
	 *             if the operation was canceled by the user (i.e.: the same
	 *             monitor has been provided to the underlying implementation and we
	 *             can work on a properly canceled content basis)
	 */
	public abstract List<List<String>> getAllDocumentInfos(final List<String> documentInfos,
			final IProgressMonitor progressMonitor) throws UserCancellationException;

	/**
	 * @return how many documents are currently available as
	 *         {@link #getAllDocuments(IProgressMonitor)}.
	 */
	public abstract int getAllDocumentsCount();

}
