/*
 * Declares the calls the search tree presenter makes back into its view.
 */
package com.prironix.edp.ui.search.presenter;

public interface ISearchTreeView {

	Object getSelectedItem();

	void setInfo(String strText);
	
	void rebuild();
	
}
