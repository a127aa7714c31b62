package com.prironix.aps.desktop.singlemedia;

/**
 * The Interface IComboListSelectionListener.
 */
public interface IComboListSelectionListener
{
	/**
	 * List selection appeared.
	 *
	 * @param selection the selection
	 */
	void listSelectionAppeared(final String selection);
	
	/**
	 * Suggestion selected.
	 */
	void suggestSelected();
	
	/**
	 * List opened.
	 */
	void listOpened();
}
