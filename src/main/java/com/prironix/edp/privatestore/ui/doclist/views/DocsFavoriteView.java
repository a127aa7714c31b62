/*
 * Opens the favorites document list: getInitialDocRefListName names that list. After the base
 * setup, init replaces the part name with the title that the active session's server gives for
 * this view's ID, if the server gives one.
 */
package com.prironix.edp.privatestore.ui.doclist.views;

import com.prironix.edp.clientsession.server.ViewDate;
import com.prironix.edp.clientsession.session.EDPSessionManager;

import org.eclipse.ui.IViewSite;
import org.eclipse.ui.PartInitException;

/**
 * Diese Klasse implementiert die View "Favoritenliste".<br>
 */
public class DocsFavoriteView extends AbstractDocRefListView {
    /**
     * Also serves as the key for the server's title lookup in init.
     */
    public static final String  ID = "com.prironix.edp.privatestore.doclist.views.docsfavoriteview"; //$NON-NLS-1$

    @Override
    public void init(final IViewSite site) throws PartInitException {
        super.init(site);

        ViewDate viewDate = EDPSessionManager.getActiveSession().getUsedServer().getViewDate(ID);
        if(viewDate != null) {
            setPartName(viewDate.getTitle());
        }
    }

    @Override
    protected String getInitialDocRefListName() {
        return "com.prironix.edp.privatestore.docFavorites"; //$NON-NLS-1$
    }
}
