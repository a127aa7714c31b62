/*
 * Exposes the documents of the current search result to the shared document-selection machinery.
 * It also supplies per-document export rows, either for the active selection or for the whole
 * result set. There are four exportable columns: index, descriptor, title and the current sort
 * value. Whole-set methods walk result indices from 1 to SearchModel's total hit count and pull
 * each entry from SearchResultsModel. They report one unit of progress per entry and stop with
 * UserCancellationException when the monitor is cancelled.
 */
package com.prironix.edp.desktop.searchresults.view;

import com.prironix.edp.clientsession.requests.implementations.results.QueryResult;
import com.prironix.edp.commons.edd.document.model.IDTDN;
import com.prironix.edp.commons.errorhandling.UserCancellationException;
import com.prironix.edp.desktop.searchresults.SearchResultMessages;
import com.prironix.edp.desktop.searchresults.model.SearchResultsModel;
import com.prironix.edp.ui.editor.AbstractEDPDocumentSelectionProvider;
import com.prironix.edp.ui.editor.EDPDocumentSelection;
import com.prironix.edp.ui.editor.EDPDocumentSelectionSource;
import com.prironix.edp.ui.search.model.SearchModel;
import com.prironix.edp.ui.util.ProvidedExportableInformation;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;

/**
 * Class ResultsViewSelectionProvider
 * 
 *
 */
public class ResultsViewSelectionProvider extends AbstractEDPDocumentSelectionProvider {

	/**Provided document info: Title*/
	private static final String PROVIDED_INFORMATION_TITLE = "title";

	/**Provided document info: Sort Value*/
	private static final String PROVIDED_INFORMATION_SORT_VALUE = "sortValue";

	/**
	 * Constructor
	 * 
	 * @param underlyingSelectionProvider
	 * @param source
	 */
	public ResultsViewSelectionProvider(ISelectionProvider underlyingSelectionProvider, EDPDocumentSelectionSource source) {
		// The column list is built once here, so it stays fixed for the lifetime of this provider.
		super(underlyingSelectionProvider, getAvailableDocumentInfosCore(), 
				source, SearchResultMessages.getInstance().getStaticText("ResultsView_selectionsource_label"));
	}

	/**
	 * Creates the list of ProvidedExportableInformation from the ResultsView
	 * 
	 * @return the list of ProvidedExportableInformation from the ResultsView
	 */
	private static List<ProvidedExportableInformation> getAvailableDocumentInfosCore() {
		final List<ProvidedExportableInformation> availableDocumentInfos = new ArrayList<ProvidedExportableInformation>();
		availableDocumentInfos.add(
				new ProvidedExportableInformation(
						"index", 
						SearchResultMessages.getInstance().getStaticText("ResultsViewSelectionProvider_ProvidedInformation_Index"),
						true));
		availableDocumentInfos.add(
				new ProvidedExportableInformation(
						"descriptor", 
						SearchResultMessages.getInstance().getStaticText("ResultsViewSelectionProvider_ProvidedInformation_Descriptor"), 
						true));
		availableDocumentInfos.add(
				new ProvidedExportableInformation(
						PROVIDED_INFORMATION_TITLE, 
						SearchResultMessages.getInstance().getStaticText("ResultsViewSelectionProvider_ProvidedInformation_Title"), 
						false));
		// Unlike the other three columns, this one takes its label from the sort option in effect
		// at construction time rather than from a message key.
		availableDocumentInfos.add(
				new ProvidedExportableInformation(
						PROVIDED_INFORMATION_SORT_VALUE, 
						SearchModel.getInstance().getSortOption().getLabel(), 
						false));
		return availableDocumentInfos;
	}

	/**
	 * @return the list of all Documents from the ResultsView
	 * @param progressMonitor the Progress Monitor
	 * @throws UserCancellationException if the user cancels
	 */
	public List<? extends IDTDN> getAllDocuments(IProgressMonitor progressMonitor) 
			throws UserCancellationException 
	{
		final ArrayList<IDTDN> documentIds = new ArrayList<IDTDN>();
		// The hit count is read once; it serves both as the loop bound and as the monitor's total
		// work. A count of 0 returns an empty list at once.
		final int iTotalDocuments = SearchModel.getInstance().getTotalHits();
		progressMonitor.beginTask(SearchResultMessages.getInstance().
				getStaticText("ResultsViewSelectionProvider_LoadDocumentsTask_Text"), 
				iTotalDocuments);
		try {
			for (int iCounter = 1; iCounter <= iTotalDocuments; iCounter++) {
				if (progressMonitor.isCanceled()) {
					throw new UserCancellationException();
				}
				// Indices start at one. Entries the model returns as null are skipped but still
				// count as progress, so the list can be shorter than the hit count.
				final IDTDN documentId = SearchResultsModel.getInstance().getDtDnByIndex(iCounter);
				if (documentId != null) {
					documentIds.add(documentId);
				}
				progressMonitor.worked(1);
			}
			return documentIds;
		}
		finally {
			// done() runs on a normal return and on cancellation alike, closing the task that
			// beginTask opened.
			progressMonitor.done();
		}
	}

	public List<List<String>> getDocumentInfosForActiveSelection(List<String> documentInfoIDs) {
		final List<List<String>> documentInfos = new ArrayList<List<String>>();
		final ISelection selection = this.getSelection();
		// Only an EDPDocumentSelection yields rows, and within it only QueryResult elements; any
		// other selection gives an empty list.
		if (selection instanceof EDPDocumentSelection edpSelection) {
			for (final IDTDN dtdn : edpSelection.toList()) {
				if (dtdn instanceof QueryResult) {
					documentInfos.add(getDocumentInfosForQueryResult((QueryResult)dtdn, documentInfoIDs));
				}
			}
			return documentInfos;
		}
		return documentInfos;
	}

	public List<List<String>> getAllDocumentInfos(List<String> documentInfoIDs, 
			IProgressMonitor progressMonitor) throws UserCancellationException 
	{
		final List<List<String>> documentInfos = new ArrayList<List<String>>();
		final int iTotalDocuments = SearchModel.getInstance().getTotalHits();
		progressMonitor.beginTask(SearchResultMessages.getInstance().
				getStaticText("ResultsViewSelectionProvider_LoadDocumentsTask_Text"), 
				iTotalDocuments);
		try {
			for (int iCounter = 1; iCounter <= iTotalDocuments; iCounter++) {
				if (progressMonitor.isCanceled()) {
					throw new UserCancellationException();
				}
				// This is the same walk as getAllDocuments, but each hit is fetched with full
				// details, so its title and sort value can fill the row.
				final QueryResult curResult = SearchResultsModel.getInstance().getQueryResultDetails(iCounter);
				if (curResult != null) {
					documentInfos.add(getDocumentInfosForQueryResult(curResult, documentInfoIDs));
				}
				progressMonitor.worked(1);
			}	
		}
		finally {
			progressMonitor.done();
		}
		return documentInfos;
	}

	/**
	 * The row's values always follow the order index, descriptor, title, sort value, whatever
	 * order the requested IDs come in. Unrequested columns are left out, so asking for title and
	 * sortValue gives a two-element row.
	 */
	private List<String> getDocumentInfosForQueryResult(QueryResult qr, List<String> documentInfoIDs) {
		final List<String> docDetails = new ArrayList<String>();
		if (documentInfoIDs.contains(
				"index")) {
			docDetails.add("xdbdtdn");
		}
		if (documentInfoIDs.contains(
				"descriptor")) {
			docDetails.add(IDTDN.asDescriptor(qr));
		}
		if (documentInfoIDs.contains(
				PROVIDED_INFORMATION_TITLE)) {
			docDetails.add(qr.getTitle());
		}
		if (documentInfoIDs.contains(
				PROVIDED_INFORMATION_SORT_VALUE)) {
			docDetails.add(qr.getSortedValue());
		}
		return docDetails;
	}

	@Override
	public int getAllDocumentsCount() {
		return SearchModel.getInstance().getTotalHits();
	}
}
