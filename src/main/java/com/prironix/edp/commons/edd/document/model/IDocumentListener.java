package com.prironix.edp.commons.edd.document.model;

/**
 * To be notified about changes in the document the user should implement the IDocumentListener interface and register with the document.
 * @see IEDPDocument#addDocumentListener(IDocumentListener)
 * @see IEDPDocument#removeDocumentListener(IDocumentListener)
 */
public interface IDocumentListener {
	/**
	 * Called when on attribute of an {@link IEDNode} of the observed {@link IEDPDocument} was changed e.g. a new value was set.
	 * @param node The node that was changed
	 */
	void documentChanged(IEDNode node);
	
	/**
	 * Called when a fundamental change e.g. a delete or move of nodes in the document happened.
	 */
	void documentChanged();
}
