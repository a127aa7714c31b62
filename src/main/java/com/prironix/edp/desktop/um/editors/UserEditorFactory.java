/*
 * Opens the user editor for a management-tree item and decides whether that item may be opened at
 * all. createEditor wraps the item id in a UMEditorInput and asks the active workbench page to
 * open the user editor with it. canBeOpened checks the active session's privileges.
 */
package com.prironix.edp.desktop.um.editors;

import com.prironix.commons.ui.SsyMessageDialog;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.desktop.mgtframe.model.IMgtItemEditorFactory;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * Die Implementierung für die Nutzerbearbeitung als Editor.
 * 
 */
public class UserEditorFactory implements IMgtItemEditorFactory
{

    /*
     * (non-Javadoc)
     * @see com.prironix.edp.desktop.mgtframe.model.IMgtItemEditorFactory#createEditor(String)
     */
    public void createEditor( String strMgtItemID )
    {
        // UMEditorInput compares ids case-insensitively, so the workbench treats a repeated
        // request for the same item (in any letter case) as the same input.
        final UMEditorInput uei = new UMEditorInput(strMgtItemID);
        try
        {
            // Needs an active workbench window and page, so it must run on the UI thread while the
            // workbench is up.
            PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().openEditor(uei, "com.prironix.edp.desktop.um.usereditor"); //$NON-NLS-1$
        }
        catch( PartInitException e )
        {
            // An editor that fails to start is reported to the user as a warning dialog instead of
            // being thrown to the caller.
            SsyMessageDialog.openWarning(Display.getDefault().getActiveShell(), "PartInitException", e.getLocalizedMessage()); //$NON-NLS-1$
        }
    }

    /*
     * (non-Javadoc)
     * @see com.prironix.edp.desktop.mgtframe.model.IMgtItemEditorFactory#canBeOpened()
     */
    public boolean canBeOpened()
    {
        // Only sessions holding the user-admin privilege may open the editor.
        return EDPSessionManager.getActiveSession().hasPrivilege("system.um.user.admin"); //$NON-NLS-1$
    }
}
