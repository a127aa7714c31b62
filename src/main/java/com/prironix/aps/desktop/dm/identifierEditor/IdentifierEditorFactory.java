/*
 * Opens the identifier editor for a management item, only for sessions holding the identifier
 * admin privilege. Inputs for the same item ID compare equal, so the workbench reuses an editor
 * that is already open for that item.
 */
package com.prironix.aps.desktop.dm.identifierEditor;

import com.prironix.commons.ui.SsyMessageDialog;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.desktop.mgtframe.model.IMgtItemEditorFactory;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public class IdentifierEditorFactory implements IMgtItemEditorFactory
{
    /**
     * {@inheritDoc}
     */
    @Override
    public void createEditor(String strMgtItemID)
    {
        // The item ID becomes the editor input's identity, and equality ignores case.
        IEditorInput input = new IdentifierEditorInput(strMgtItemID);
        try
        {
            PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
                .openEditor(input, IdentifierEditor.ID);
        }
        catch (PartInitException e)
        {
            // The exception type is used as the literal title, and the message comes from the
            // exception itself.
            SsyMessageDialog.openWarning(Display.getDefault().getActiveShell(),
                "PartInitException", e.getLocalizedMessage());
        }

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean canBeOpened()
    {
        return EDPSessionManager.getActiveSession().hasPrivilege(
            "system.dm.identifiers.admin");
    }
}
