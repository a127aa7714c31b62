package com.prironix.edp.privatestore.ui.doclist.actions;

/**
 * This class represents a handler for the (radio style) menu entries for the
 * sorting of the favorites document entries in the corresponding view.
 */
public class DocRefListFavoriteSorting extends AbstractDocRefListSorting {

	/**
	 * Command id given to refreshElements. It must be the id of the command this handler serves so
	 * its radio items get updated.
	 */
	public static final String ID = "com.prironix.edp.privatestore.ui.doclist.views.favoritesorting";  //$NON-NLS-1$
	
	/**
	 * {@inheritDoc}
	 * @see com.prironix.edp.privatestore.ui.doclist.actions.AbstractDocRefListSorting#getID()
	 */
	protected String getID() {
		return ID;
	}	
	
	/**
	 * {@inheritDoc}
	 * @see com.prironix.edp.privatestore.ui.doclist.actions.AbstractDocRefListSorting#getViewID()
	 */
	protected String getViewID() {
		// Id of the view whose sort key decides which radio item updateElement marks as checked.
		return "com.prironix.edp.privatestore.doclist.views.docsfavoriteview"; 
	}
}
