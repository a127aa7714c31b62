/*
 * Handler that takes the query definitions selected in the active query list view and asks the
 * server for each one's current hit count. It records the count on the definition, then adds the
 * definitions to the history list and copies of them to the favorites list. The query list model
 * and both lists come from the OSGi IPrivatestoreManager service on the first execution and stay
 * in fields. Each selected definition costs one synchronous SearchDefineRequest, so execution
 * waits until every request has returned.
 */
package com.prironix.edp.privatestore.ui.querylist.actions;

import com.prironix.edp.clientsession.requests.EdpsRequester;
import com.prironix.edp.clientsession.requests.implementations.search.SearchDefineRequest;
import com.prironix.edp.clientsession.session.EDPSessionInfo;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.search.ClientIndexInfo;
import com.prironix.edp.privatestore.manager.IPrivatestoreManager;
import com.prironix.edp.privatestore.querylist.IBOQueryList;
import com.prironix.edp.privatestore.querylist.QueryDefinition;
import com.prironix.edp.privatestore.querylist.QueryElement;
import com.prironix.edp.privatestore.querylist.QueryList;
import com.prironix.edp.privatestore.ui.Activator;
import com.prironix.edp.privatestore.ui.querylist.presenter.IQueryListView;

import java.util.List;
import java.util.Vector;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.handlers.HandlerUtil;
import org.osgi.framework.ServiceReference;

public class AddQueryDefToFavorites extends AbstractHandler {

	
	/**
	 * Null until initQueryListModel runs; the two list fields below are filled at the same time.
	 */
	private IBOQueryList m_QueryListModel = null;
	private QueryList m_FavoritesQueryList = null;
	private QueryList m_HistoryQueryList = null;
	
	
	
	public Object execute(ExecutionEvent event) throws ExecutionException {
		IWorkbenchPart activePart = HandlerUtil.getActivePart(event);
		if(activePart instanceof IQueryListView) {
			
			IQueryListView qlView = (IQueryListView) activePart;
			
			// Lazy lookup, so the service only needs to be registered by the first execution.
			if(m_QueryListModel == null) {
				initQueryListModel();
			}
			
			List<QueryDefinition> defs = qlView.getSelectedQueryDefinitions();
			List<QueryDefinition> crossedDefs = new Vector<QueryDefinition>();
			for(QueryDefinition queryDef : defs) {
				
				// Stays -1 when the request fails, marking the hit count as unknown.
				int numHits = -1;
				
			
				// The stored elements are converted into search elements with the session's index, so
				// the server counts the hits as the search does.
				List<com.prironix.edp.commons.search.QueryElement> queryElements = new Vector<>();
				
				for(QueryElement qe:queryDef.getQueryElements()) {
					
					// When the session does not know the index, a ClientIndexInfo built from just
					// the stored index name is used instead.
					ClientIndexInfo index = EDPSessionManager.getActiveSession().getIndex(qe.getIndex());
					if(index == null)
						index = new ClientIndexInfo(qe.getIndex());
					com.prironix.edp.commons.search.QueryElement ssqe = new com.prironix.edp.commons.search.QueryElement(
							index, qe.getExpression(), 0, qe.isExcluded());
					
					queryElements.add(ssqe);
					
				}
				
				EDPSessionInfo currSession = EDPSessionManager.getActiveSession();
				
				SearchDefineRequest requ = new SearchDefineRequest(currSession, queryElements, null, currSession.requiresDocmeta());
				EdpsRequester<SearchDefineRequest> clientSession = new EdpsRequester<SearchDefineRequest>();
				
				// Blocks until the server answers; success false leaves numHits at -1.
				boolean success = clientSession.syncSendRequest(requ);
				
				if (success) {
					numHits = requ.getSearchDefineResult().getTotalHits();
				}
				// Set before copying so the favorites copy carries the same hit count.
				queryDef.setTotalHits(numHits);
				
				// Copies go to favorites while the original objects go to history.
				crossedDefs.add(queryDef.copy());
				
			}

			m_QueryListModel.addQueryDefinitionsToQueryList(defs, 
					m_HistoryQueryList, true);
			
			m_QueryListModel.addQueryDefinitionsToQueryList(crossedDefs, 
					m_FavoritesQueryList, true);
			
		}
		return null;
	}

	/**
	 * Resolves the IPrivatestoreManager service from the bundle context and fetches the favorites
	 * and history lists by their fixed IDs.
	 */
	private void initQueryListModel() {

		ServiceReference actualRef = Activator.getContext().
				getServiceReference(IPrivatestoreManager.class.getName());

		m_QueryListModel = ((IPrivatestoreManager) 
				(Activator.getContext()
						.getService(actualRef))).getBOQueryList();
		
		m_FavoritesQueryList = m_QueryListModel.getQueryList(
				"com.prironix.edp.privatestore.queryFavorites");
		m_HistoryQueryList = m_QueryListModel.getQueryList(
				"com.prironix.edp.privatestore.queryHistory");
		
	}
}
