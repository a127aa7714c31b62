/*
 * Keeps one shared, lazily created tree of search categories and their nodes, loads node levels
 * from the server on demand and turns a chosen node's path into tree query elements for the search
 * model. Categories come from the active session and are cached in m_Categories. Node lists are
 * filled by synchronous GetTreeNodeListRequests, which carry the search model's query elements
 * while improved search is on. Search changes from SearchModel reach tree listeners as
 * SearchTreeChangeEvents. A restart event from the event broker disposes the singleton, so the
 * next getInstance builds a fresh model.
 */
package com.prironix.edp.ui.search.model;

import com.prironix.edp.clientsession.requests.EdpsRequester;
import com.prironix.edp.clientsession.requests.implementations.login.Category;
import com.prironix.edp.clientsession.requests.implementations.login.LevelDetail;
import com.prironix.edp.clientsession.requests.implementations.searchtree.GetTreeNodeListRequest;
import com.prironix.edp.clientsession.requests.implementations.searchtree.TreeNode;
import com.prironix.edp.clientsession.session.EDPSessionInfo;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.common.IModelChangedListener;
import com.prironix.edp.commons.common.ModelChangeEvent;
import com.prironix.edp.commons.edd.common.AbstractNotifyingModel;
import com.prironix.edp.commons.search.ClientIndexInfo;
import com.prironix.edp.commons.search.QueryElement;
import com.prironix.edp.ui.osgi.EventBrokerManager;
import com.prironix.edp.ui.search.presenter.ISearchTreeModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Vector;

import org.osgi.framework.ServiceRegistration;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventHandler;

public class SearchTreeModel extends AbstractNotifyingModel implements IModelChangedListener, ISearchTreeModel, EventHandler {

	// contains all categories of all tree nodes of the user session
	private LinkedHashSet<Category> m_Categories = getCategoriesInternal();
	
	// ChangeTypes
	
	private static final String TYPE_ANY = "any";

	/**
	 * Records whether improved search was on at the last search change, so listeners get one more
	 * notification after filtering is switched off.
	 */
	private boolean m_bFiltered;
	
	/**
	 * Volatile so the unsynchronised first read in getInstance sees a fully constructed instance.
	 */
	private static volatile SearchTreeModel s_Instance = null;
	
	private static final Object CLASS_LOCK = SearchTreeModel.class;
	
	private final ServiceRegistration<?> m_eventBrokerRegistration;
	
	/**
	 * Private so instances come only from getInstance; dispose undoes both registrations made
	 * here.
	 */
	private SearchTreeModel() {
		super();
		m_bFiltered = false;
		// subscribe to restart events
		m_eventBrokerRegistration =
			EventBrokerManager.getInstance().getEventBroker()
		  .subscribe("com/prironix/edp/desktop/core/restart", this);
		// listen to changes in the search model
		SearchModel.getInstance().addSearchResultChangedListener(this);
	}
	
	
	@Override
	public void modelChanged(ModelChangeEvent evt) {
		// Notifies when improved search is on now or was on before. Off to on and on to off both
		// notify; off to off does not, because the unfiltered tree has not changed.
		if (evt instanceof SearchChangedEvent) {
			boolean bIsImprovedSearch = SearchModel.getInstance().isImprovedSearch();
			if (bIsImprovedSearch || m_bFiltered) {
				notifyListeners(SearchTreeModel.TYPE_ANY, new SearchTreeChangeEvent());
			} 
			m_bFiltered = bIsImprovedSearch;
		}
	}

	
	/* BEGIN ISearchTreeModel */
	
	@Override
	public void addChangeListener(IModelChangedListener listener) {
		addModelChangedListener(SearchTreeModel.TYPE_ANY, listener);
	}

	@Override
	public void removeChangeListener(IModelChangedListener listener) {
		removeModelChangedListener(SearchTreeModel.TYPE_ANY, listener);
	}

	@Override
	public LinkedHashSet<Category> getCategories() {
        return getCategoriesInternal();
	}	

	@Override
	public void clearElements() {
		// Clears each node's subtree depth first, then the category's own node list. The cached
		// categories stay, so the next getNodes loads their first level again.
		for (final Category category : m_Categories) {
			for (final TreeNode node : category.getNodes()) {
				clearChildren(node);
			}
			category.clearNodes();
		}
	}
	
	@Override
	public boolean hasCategories() {
		// Goes through getCategoriesInternal, so the check also loads categories from the session
		// when none are cached.
		if (getCategoriesInternal().size() > 0) {
			return true;
		} else {
			return false;
		}
	}
	
    private LinkedHashSet<Category> getCategoriesInternal() {
    	// check if we need to load categories from current session
    	if (m_Categories == null || m_Categories.isEmpty()) {
    		m_Categories = EDPSessionManager.getActiveSession().getCategories();			
    	}
		return m_Categories;
	}


	@Override
	public List<TreeNode> getNodes(final Category category) {
		final EDPSessionInfo sessionInfo = EDPSessionManager.getActiveSession();
		final EdpsRequester<GetTreeNodeListRequest> requester = new EdpsRequester<GetTreeNodeListRequest>();
		// Without improved search the request carries no query elements, so the level is loaded
		// unfiltered.
		List<QueryElement> queryElements = Collections.emptyList();
		if (SearchModel.getInstance().isImprovedSearch()) {
			queryElements = SearchModel.getInstance().getQueryElements();
		}
		// Loads the first level, entry 0 of the category's level list. The result is read from the
		// category after the synchronous send returns, not from the requester.
		final GetTreeNodeListRequest request = new GetTreeNodeListRequest(sessionInfo, category, category.getLevelIndeces().get(0), queryElements);
		requester.syncSendRequest(request);
		return category.getNodes();
	}
	
	
	@Override
	public List<TreeNode> getChildren(final TreeNode node) {
		final EDPSessionInfo sessionInfo = EDPSessionManager.getActiveSession();
		final EdpsRequester<GetTreeNodeListRequest> requester = new EdpsRequester<GetTreeNodeListRequest>();
        // The level below the node decides which index to load. When it is null, no request is
        // sent and the node's current children are returned.
        final LevelDetail levelDetail = node.getCategory().getLevelIndeces().get(node.getLevel()+1);
        if (levelDetail != null) {
    		List<QueryElement> queryElements = Collections.emptyList();
    		if (SearchModel.getInstance().isImprovedSearch()) {
    			queryElements = SearchModel.getInstance().getQueryElements();
    		}
    		final GetTreeNodeListRequest request = new GetTreeNodeListRequest(sessionInfo, node, levelDetail, queryElements);
			requester.syncSendRequest(request);
        } 
        return node.getChildren();
	}

	@Override
	public String getPath(final Object objElement) {
		String strPath = "";
		if (objElement instanceof Category) {
			final Category category = (Category)objElement;
			strPath = category.getLabel();
		} else if (objElement instanceof TreeNode) {
			TreeNode node = (TreeNode)objElement;
			final Category category = node.getCategory();
			final List<String> nodeLabels = new Vector<String>();
			int iMaxLevel = node.getLevel();
			// Walks up at most level + 1 steps and prepends each label, so the list runs root
			// first; the null check stops early if a parent is missing. For a level 1 node y under
			// x in category A, the result is "A: x > y".
			for (int iLevel=0; iLevel<=iMaxLevel; iLevel++) {
				if (node != null) {
		    		nodeLabels.add(0,node.getLabel());
		        	node = node.getParent();
		        }
			}
			final StringBuilder info = new StringBuilder();
			info.append(category.getLabel());
			boolean bFirst = true;
            for(String strNodeLabel : nodeLabels) {
            	if (bFirst) {
            		bFirst = false;
            		info.append(": "+strNodeLabel);
            	} else {
            		info.append(" > "+strNodeLabel);
            	}
            }
            strPath = info.toString();
		}
		return strPath;
	}

	@Override
	public void commitPath(final Object curTreeNode) {
		// Only a TreeNode commits a path; any other object, such as a Category, leaves the tree
		// filters as they are.
		if (curTreeNode instanceof TreeNode) {
			final List<QueryElement> queryElements = new ArrayList<QueryElement>();
			// walk up path
			TreeNode node = (TreeNode) curTreeNode;
			final Category category = node.getCategory();
			int iMaxLevel = node.getLevel();
			// Builds one filter per node on the path, from the index name of that node's level,
			// the node's descriptor and its reference count as hit count.
			for (int iLevel=0; iLevel<=iMaxLevel; iLevel++) {
				if (node != null) {
					String strIndex = category.getLevelIndeces().get(node.getLevel()).getIndex();
            		String strDescription = node.getDescriptor();
            		addFilter(queryElements, strIndex, strDescription, node.getRefCount());
		        	node = node.getParent();
		        }
			}
			// pass the path filters to the search model
			SearchModel.getInstance().setTreeQueryElements(queryElements);
		}
	}

	private void addFilter(List<QueryElement> filters, String strIndex, String strDescription, int iHits) {
		ClientIndexInfo idx = new ClientIndexInfo(strIndex, strIndex, true, true, true);
		// Inserts at the front because the caller walks from the leaf upward, which keeps
		// root-level filters first.
		filters.add(0, new QueryElement(idx, strDescription, iHits, false));
	}

	/* END ISearchTreeModel */

	private void clearChildren(final TreeNode node) {
		// Recurses before clearing, so every descendant list is emptied, not only the direct
		// children.
		for (final TreeNode child : node.getChildren()) {
			clearChildren(child);
		}
		node.clearChildren();
	}

	@Override
	protected void dispose() {
		// Calls the base dispose first, then detaches from SearchModel and the event broker, so a
		// disposed instance no longer reacts to search changes or restarts.
		super.dispose();
		// remove listener from search model
		SearchModel.getInstance().removeSearchResultChangedListener(this);
		// unregister event broker
		m_eventBrokerRegistration.unregister();
	}
	
	
	/* BEGIN EventHandler */

	@Override
	public void handleEvent(final Event event) {
		// Only the restart topic subscribed in the constructor is acted on.
		if (event.getTopic().equals("com/prironix/edp/desktop/core/restart")) {
			resetSingleton();
		}
	}
	
	/** Deletes the singleton instance of this class. **/
	public static void resetSingleton() {
		synchronized (CLASS_LOCK) {
			// Clears the field before disposing, inside the lock, so a later getInstance builds a
			// new model and only the old one is disposed.
			SearchTreeModel instance = s_Instance;
			s_Instance = null;
			// Dispose the old instance but leave the
			// new instance untouched
			if (instance != null) {
				instance.dispose();
			}
		}
	}
	
	/**
	 * Returns the singleton, the singleton will be created if
	 * necessary.
	 */
	public static SearchTreeModel getInstance() {
		// Double-checked creation: the local copy saves a second volatile read in the common case,
		// and the re-check under CLASS_LOCK stops two threads from each building an instance.
		SearchTreeModel res = s_Instance;
		if (res == null) {
			synchronized (CLASS_LOCK) { 
				if (s_Instance == null) {
					s_Instance = new SearchTreeModel();
				}
				res = s_Instance;
			}
		}
		return res;
	}
	
	/* END EventHandler */

}
