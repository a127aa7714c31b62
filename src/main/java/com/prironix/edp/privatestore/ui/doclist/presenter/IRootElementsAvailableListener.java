/*
 * Notified by DocRefListPresenter when the tree fills the last root index.
 */
package com.prironix.edp.privatestore.ui.doclist.presenter;

public interface IRootElementsAvailableListener
{
	public void rootElementsAvailable();
}
