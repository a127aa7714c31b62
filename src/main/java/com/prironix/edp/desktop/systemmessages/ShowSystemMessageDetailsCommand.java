package com.prironix.edp.desktop.systemmessages;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.handlers.HandlerUtil;

public class ShowSystemMessageDetailsCommand extends AbstractHandler {

	public Object execute(ExecutionEvent event) throws ExecutionException {

		// Only acts when the active part is an ISystemMessageView; otherwise the command does
		// nothing.
		IWorkbenchPart part = HandlerUtil.getActivePart(event);
		if (part instanceof ISystemMessageView)
			((ISystemMessageView) part).handleShowDetailsClicked();

		return null;
	}

}
