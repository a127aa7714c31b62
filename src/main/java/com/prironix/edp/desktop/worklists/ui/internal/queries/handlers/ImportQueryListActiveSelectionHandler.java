/*
 * Handles the import command by opening the query list import wizard in a wizard dialog whose
 * parent is the currently active shell.
 */
package com.prironix.edp.desktop.worklists.ui.internal.queries.handlers;

import com.prironix.commons.ui.SSYWizardDialog;
import com.prironix.edp.desktop.worklists.ui.wizards.queryListImport.QueryListImportWizard;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.widgets.Display;

public class ImportQueryListActiveSelectionHandler extends AbstractHandler
{
    public ImportQueryListActiveSelectionHandler()
    {
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.core.commands.IHandler#execute(org.eclipse.core.commands.ExecutionEvent)
     */
	@Override
    public Object execute(ExecutionEvent executionEvent) throws ExecutionException
    {
        // Each run builds a fresh wizard instance. Display.getDefault().getActiveShell() yields
        // null when no shell has focus, and that null then becomes the dialog's parent.
        SSYWizardDialog wizardDialog = new SSYWizardDialog(Display.getDefault().getActiveShell(), new QueryListImportWizard());
        wizardDialog.open();

        // Whatever open() reported is dropped, and the handler gives no result.
        return null;
    }
}
