/*
 * Workbench action that opens the deleted-documents history dialog, with its icon and label looked
 * up by fixed keys in the image registry and message bundle. Both entry points end in run(), which
 * builds a new dialog and opens it inside BusyIndicator.showWhile, so the busy cursor shows for as
 * long as open() runs.
 */
package com.prironix.edp.desktop.docVersions.actions;

import com.prironix.edp.desktop.docVersions.DeletedDocumentsHistoryDialog;
import com.prironix.edp.desktop.docVersions.Messages;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.actions.ActionFactory;

public class OpenDeletedDocsHistoryDialogAction extends Action implements ActionFactory.IWorkbenchAction {
    @Override
    public void dispose() {
    }

    @Override
    public ImageDescriptor getImageDescriptor() {
        return EDPImageRegistry.getInstance().getImageDescriptor("OpenDeletedDocsHistoryDialog"); //$NON-NLS-1$
    }

    @Override
    public void runWithEvent(Event event) {
        // The event is ignored, so menu, toolbar and programmatic invocations behave the same.
        this.run();
    }

    @Override
    public void run() {
        // A fresh dialog is built on every run.
        final DeletedDocumentsHistoryDialog dialog = new DeletedDocumentsHistoryDialog();

        BusyIndicator.showWhile(Display.getDefault(), new Runnable() {
            @Override
            public void run() {
                dialog.open();
            };
        });
    }

    @Override
    public boolean isEnabled() {
        // No session or selection state is consulted, so the action is enabled in every context.
        return true;
    }

    @Override
    public String getText() {
        return Messages.getInstance().getStaticText("OpenDeletedDocsHistoryDialogAction_Label"); //$NON-NLS-1$
    }
}
