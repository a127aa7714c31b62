package com.prironix.edp.privatestore.ui.doclist.actions;

/**
 * This class represents a handler for the (radio style) menu entries for the
 * grouping of the favorites document entries in the corresponding view.
 */
public class DocRefListFavoriteGrouping extends AbstractDocRefListGrouping {

	/**
	 * Command id given to refreshElements. It must be the id of the command this handler serves so
	 * its radio items get updated.
	 */
	private static final String ID = "com.prironix.edp.privatestore.ui.doclist.views.favoritegrouping";  //$NON-NLS-1$
	
	/**
	 * {@inheritDoc}
	 * @see com.prironix.edp.privatestore.ui.doclist.actions.AbstractDocRefListGrouping#getID()
	 */
	protected String getID() {
		return ID;
	}	
	
	/**
	 * {@inheritDoc}
	 * @see com.prironix.edp.privatestore.ui.doclist.actions.AbstractDocRefListGrouping#getViewID()
	 */
	protected String getViewID() {
		// Id of the view whose grouping decides which radio item updateElement marks as checked.
		return "com.prironix.edp.privatestore.doclist.views.docsfavoriteview"; 
	}
}
