package com.prironix.edp.ui.editor;

import com.prironix.edp.commons.edd.document.model.IDTDN;
import com.prironix.edp.commons.errorhandling.UserCancellationException;
import com.prironix.edp.ui.util.ProvidedExportableInformation;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.viewers.IStructuredSelection;

/**
 * Object that represents the currently selected documents in the UI.
 * <p>
 * It keeps the {@link #m_Source where you came from} and forwards the selection
 * of documents using the same signatures as an {@link IStructuredSelection}.
 * </p>
 * <p>
 * The purpose of this class is to always have the information to (potentially,
 * asynchronously) determine the documents contained in it - which in turn often
 * requires access to the original selection provider!<br>
 * To not keep the selection provider alive only because events using an
 * instance of this class are alive, {@link #m_Provider} is a
 * {@link WeakReference} of the original {@link AbstractEDPDocumentSelectionProvider selection provider}.
 * </p>
 */
public class EDPDocumentSelection implements IStructuredSelection {

	/** {@link WeakReference} of the original {@link AbstractEDPDocumentSelectionProvider selection provider}. */
	private final WeakReference<AbstractEDPDocumentSelectionProvider> m_Provider;
	private final EDPDocumentSelectionSource m_Source;
	private final String m_strSourceLabel;
	private final IStructuredSelection m_UnderlyingSelection;

	public EDPDocumentSelection(final AbstractEDPDocumentSelectionProvider provider,
			final EDPDocumentSelectionSource source, final String sourceLabel,
			final IStructuredSelection underlyingSelection) {
		// Only the provider is held weakly. The underlying selection is held strongly, so isEmpty,
		// size and the element accessors keep working after the provider is gone.
		m_Provider = new WeakReference<>(provider);
		m_Source = source;
		m_strSourceLabel = sourceLabel;
		m_UnderlyingSelection = underlyingSelection;
	}

	public EDPDocumentSelectionSource getSource() {
		return m_Source;
	}

	public String getSourceLabel() {
		return m_strSourceLabel;
	}

	@Override
	public boolean isEmpty() {
		return m_UnderlyingSelection.isEmpty();
	}

	/**
	 * @return {@link IDTDN} of the first selected document
	 */
	@Override
	public IDTDN getFirstElement() {
		// Returns null for an empty selection; otherwise the element is expected to be an IDTDN.
		return (IDTDN) m_UnderlyingSelection.getFirstElement();
	}

	@Override
	public Iterator<? extends IDTDN> iterator() { // UNCHECK
		// Returns the underlying iterator unchanged. The IDTDN element type is assumed, not
		// verified, so a different element type shows up where the caller uses the element.
		return m_UnderlyingSelection.iterator();
	}

	@Override
	public int size() {
		return m_UnderlyingSelection.size();
	}

	/**
	 * @return all selected elements converted to {@link IDTDN}
	 */
	@Override
	public IDTDN[] toArray() {
		final Object[] elements = m_UnderlyingSelection.toArray();
		final IDTDN[] documents = new IDTDN[elements.length];
		System.arraycopy(elements, 0, documents, 0, elements.length);
		return documents;
	}

	/**
	 * @return all selected elements as a {@link List} of {@link IDTDN}
	 */
	@Override
	public List<? extends IDTDN> toList() { // UNCHECK
		return m_UnderlyingSelection.toList();
	}

	/**
	 * Tries to determine the amount of documents available from the original selection
	 */
	public int getAllDocumentsFromSourceSize() {
		// The weak reference is read once into a local so the provider cannot be collected between
		// the null check and the call.
		final AbstractEDPDocumentSelectionProvider prov = m_Provider.get();
		if (null != prov) {
			return prov.getAllDocumentsCount();
		}
		// 0 here means the provider is gone, not necessarily that the source has no documents.
		return 0;
	}

	/**
	 * Convenience getter of all available documents of the original selection as a {@link List} of {@link IDTDN}
	 * 
	 * @param progressMonitor {@link IProgressMonitor} usually grabbed from the UI when triggering the exports.
	 * @throws UserCancellationException
	 */
	public List<? extends IDTDN> getAllDocumentsFromSource(final IProgressMonitor progressMonitor)
			throws UserCancellationException {
		final AbstractEDPDocumentSelectionProvider prov = m_Provider.get();
		if (null != prov) {
			return prov.getAllDocuments(progressMonitor);
		}
		// Empty when the provider is gone, whereas a live provider may return null on
		// cancellation. Callers must handle both.
		return Collections.emptyList();
	}

	/**
	 * @return list of defined document infos to provide
	 */
	public List<ProvidedExportableInformation> getAvailableDocumentInfos() {
		final AbstractEDPDocumentSelectionProvider prov = m_Provider.get();
		if (null != prov) {
			return prov.getAvailableDocumentInfos();
		}
		return Collections.emptyList();
	}

	/**
	 * Will be performant if non-blocking, or <code>null</code>.<br>
	 * (Result = <code>null</code> -> user canceled). 
	 * 
	 * @param documentInfos
	 * 			Selected info columns that are available and now should be
	 *            included in the export / result.<br>
	 *            Use {@link AbstractEDPDocumentSelectionProvider#PROVIDED_INFORMATION_INDEX PROVIDED_INFORMATION_INDEX}
	 *            and {@link AbstractEDPDocumentSelectionProvider#PROVIDED_INFORMATION_DESCRIPTOR PROVIDED_INFORMATION_DESCRIPTOR}
	 *            as the identifiers of well-known infos.
	 * @return <code>null</code> if this operation requires blocking the UI (i.e.:
	 *         it is currently not known which documents will be exported; they
	 *         first need to be resolved...!).<br>
	 *         Otherwise performant {@link List list containing all current documents}
	 *         in the same order as provided documents.<br>
	 *         If the selection provider is no longer available, this returns an
	 *         empty list.
	 */
	public List<List<String>> getDocumentInfosForSelection(final List<String> documentInfos) {
		final AbstractEDPDocumentSelectionProvider prov = m_Provider.get();
		if (null != prov) {
			// A live provider may return null when the documents first have to be resolved. Here
			// an empty list only means the provider is gone.
			return prov.getDocumentInfosForActiveSelection(documentInfos);
		}
		return Collections.emptyList();
	}

	/**
	 * This may not be that performant as it is highly likely that it will need to
	 * access the whole (!) list of all document TO PREPARE it!<br>
	 * So if there are many documents (hundreds, thousands) it will potentially
	 * block for a while!
	 * 
	 * @param documentInfos
	 * 			Selected info columns that are available and now should be
	 *            included in the export / result.<br>
	 *            Use {@link AbstractEDPDocumentSelectionProvider#PROVIDED_INFORMATION_INDEX PROVIDED_INFORMATION_INDEX}
	 *            and {@link AbstractEDPDocumentSelectionProvider#PROVIDED_INFORMATION_DESCRIPTOR PROVIDED_INFORMATION_DESCRIPTOR}
	 *            as the identifiers of well-known infos.
	 * @param progressMonitor
	 * @throws UserCancellationException type that will be thrown when a user cancels this operation
	 */
	public List<List<String>> getDocumentInfosAllDocuments(final List<String> documentInfos,
			final IProgressMonitor progressMonitor) throws UserCancellationException {
		final AbstractEDPDocumentSelectionProvider prov = m_Provider.get();
		if (null != prov) {
			return prov.getAllDocumentInfos(documentInfos, progressMonitor);
		}
		return Collections.emptyList();
	}

}
