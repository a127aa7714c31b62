/*
 * Ties a JFace tool bar manager to its SWT tool bar: once the tool bar is disposed, the manager
 * drops all contribution items and disposes itself.
 */
package com.prironix.commons.ui.widgets;

import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.ToolBar;

public class SSYToolBarManager extends ToolBarManager
{
	public SSYToolBarManager( ToolBar toolBar)
	{
		super( toolBar);

		toolBar.addDisposeListener( new DisposeListener()
		{
			@Override
			public void widgetDisposed(DisposeEvent event)
			{
				removeAll();
				dispose();
			}
		});
	}
}
