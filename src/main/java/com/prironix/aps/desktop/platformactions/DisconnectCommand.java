/*
 * Asks the user to confirm a disconnect in a dialog on the current display's active shell, and
 * restarts the session through the startup handler only when the user agrees; a declined dialog
 * leaves the session as it is and the handler still returns null.
 */
package com.prironix.aps.desktop.platformactions;

import com.prironix.aps.desktop.SessionStartupHandler;
import com.prironix.commons.ui.SsyMessageDialog;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.widgets.Display;

public class DisconnectCommand extends AbstractHandler
{
    /**
     * Title and message text are looked up once, when the class loads, from this package's message
     * bundle.
     */
    private static final String CONFIRMTITLE_DISCONNECT = Messages.getInstance().getStaticText("DisconnectCommand_confirmtitle_disconnect"); //$NON-NLS-1$
    private static final String CONFIRMMESSAGE_DISCONNECT = Messages.getInstance().getStaticText("DisconnectCommand_confirmmessage_disconnect"); //$NON-NLS-1$

	/*
	 * (non-Javadoc)  
	 * @see org.eclipse.core.commands.AbstractHandler#execute(org.eclipse.core.commands.ExecutionEvent)
	 */
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException
	{
		boolean bSure = SsyMessageDialog.openConfirm(Display.getCurrent().getActiveShell(), CONFIRMTITLE_DISCONNECT, CONFIRMMESSAGE_DISCONNECT);
		if (bSure)
			SessionStartupHandler.restart();
		
		return null;
	}

}
