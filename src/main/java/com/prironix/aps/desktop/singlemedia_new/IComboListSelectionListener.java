package com.prironix.aps.desktop.singlemedia_new;

/**
 * This interface should be implemented by everybody who wants to be informed about the opening and selections of a combo list.
 */
public interface IComboListSelectionListener {

	/**
	 * Receives the list selection as a plain string.
	 */
	void listSelectionAppeared(String s);
	void suggestSelected();
	void listOpened();
	
}
