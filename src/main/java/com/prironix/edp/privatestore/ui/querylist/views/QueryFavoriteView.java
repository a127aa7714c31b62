/*
 * Favorites view: it shows the shared query-list view on the favorites list, and when the active
 * session's server has a view entry for this view's ID, it uses that entry's title as the part
 * name.
 */
package com.prironix.edp.privatestore.ui.querylist.views;

import com.prironix.edp.clientsession.server.ViewDate;
import com.prironix.edp.clientsession.session.EDPSessionManager;

import org.eclipse.ui.IViewSite;
import org.eclipse.ui.PartInitException;

public class QueryFavoriteView extends AbstractQueryListView {

	/**
	 * Also the key used to look up the server-side view title.
	 */
	public static final String ID = "com.prironix.edp.privatestore.querylist.views.queryfavoritesview"; //$NON-NLS-1$

	public QueryFavoriteView() {
		
		super();
		
	}
	
	/* (non-Javadoc)
	 * @see com.prironix.edp.privatestore.ui.querylist.views.AbstractQueryListView#init(org.eclipse.ui.IViewSite)
	 */
	@Override
	public void init(IViewSite site) throws PartInitException {
		
		super.init(site);
		
	    // Runs after super.init, so the presenter already exists; when no entry is found, the
	    // default part name stays.
	    ViewDate view = EDPSessionManager.getActiveSession().getUsedServer().getViewDate(ID);
	    if (view!=null) {
	    	setPartName(view.getTitle());
	    }

	}
	
	/* (non-Javadoc)
	 * @see com.prironix.edp.privatestore.ui.querylist.views.AbstractQueryListView#getInitialQueryListName()
	 */
	@Override
	protected String getInitialQueryListName() {
		
		return "com.prironix.edp.privatestore.queryFavorites"; //$NON-NLS-1$
		
	}

}
