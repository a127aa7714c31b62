/*
 * Opens an item editor; callers check canBeOpened before createEditor.
 */
package com.prironix.edp.desktop.mgtframe.model;

public interface IMgtItemEditorFactory 
{
	boolean canBeOpened();
	
	void createEditor( String strItemID );
}
