/*
 * Runs the merge view's delete-element action when the command fires while a MergeDocView is the
 * active part; for any other part it does nothing, and execute always returns null.
 */
package com.prironix.aps.desktop.views.mergeview.actions;

import com.prironix.aps.desktop.views.mergeview.part.MergeDocView;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.handlers.HandlerUtil;

public class MergeDocViewDeleteElementCommandHandler extends AbstractHandler
{
	
	@Override
	public Object execute (ExecutionEvent event) throws ExecutionException
	{
		IWorkbenchPart viewPart = HandlerUtil.getActivePart (event);
		if (viewPart instanceof MergeDocView)
		{
			((MergeDocView)viewPart).handleDeleteElementClicked ();
			
		}
		return null;
	}

	

}
