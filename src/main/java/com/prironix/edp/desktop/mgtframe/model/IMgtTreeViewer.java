/*
 * Tree view abstraction that is given input and reports its selection.
 */
package com.prironix.edp.desktop.mgtframe.model;

public interface IMgtTreeViewer 
{
	void setInput( Object object );
	
	AbstractMgtElement getSelection();
	
	public void setExpandedElements();
}
