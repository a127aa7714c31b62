package com.prironix.edp.ui.suggests;

/**
 * Listener for selection in Combo field.
 * 
 */
public interface IComboListSelectionListener {
	public void listSelectionAppeared(String string);

	public void suggestSelected();
}
