/*
 * Feeds a virtual JFace table one row at a time. The viewer remembered in inputChanged is asked to
 * show, for each requested row, the query result that SearchResultsModel holds for it.
 */
package com.prironix.edp.desktop.searchresults.view;

import com.prironix.edp.clientsession.requests.implementations.results.QueryResult;
import com.prironix.edp.desktop.searchresults.model.SearchResultsModel;

import org.eclipse.jface.viewers.ILazyContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;

/**
 * Class ResultsViewContentProvider
 * 
 *
 */
public class ResultsViewContentProvider implements ILazyContentProvider {

	private TableViewer m_Viewer;

	/**
	 * Constructor
	 */
	public ResultsViewContentProvider() {
		super();
	}

	/**
	 * @see ILazyContentProvider#updateElement(int)
	 * @param iIndex
	 */
	public void updateElement(int iIndex) {
		// Until inputChanged has received a TableViewer, or after it received some other kind of
		// viewer, row requests are ignored.
		if (m_Viewer != null) {
			// Table rows count from zero but the model counts from one, so row 0 shows result 1
			// and row 9 shows result 10.
			QueryResult qR = SearchResultsModel.getInstance().getQueryResultDetails(iIndex + 1);
			m_Viewer.replace(qR, iIndex);
		}
	}

	/**
	 * @see ILazyContentProvider#dispose()
	 */
	@Override
	public void dispose() {
	}

	/**
	 * @see ILazyContentProvider#inputChanged(Viewer, Object, Object)
	 * @param viewer
	 * @param oldInput
	 * @param newInput
	 */
	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		if (viewer instanceof TableViewer) {
			m_Viewer = (TableViewer)viewer;
		}
		else {
			m_Viewer = null;
		}
	}
}
