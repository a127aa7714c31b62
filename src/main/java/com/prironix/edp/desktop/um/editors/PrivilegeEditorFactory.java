/*
 * Opens the privilege editor for a management item and reports whether the current session may
 * open it. createEditor wraps the item ID in a UMEditorInput and asks the active workbench page to
 * open the editor with a fixed editor ID. canBeOpened checks a single privilege of the active
 * session.
 */
package com.prironix.edp.desktop.um.editors;

import com.prironix.commons.ui.SsyMessageDialog;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.desktop.mgtframe.model.IMgtItemEditorFactory;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * Implements the <i>PrivilegeEditorFactory</i> for EDP "Foundation UI".
 *
 */
public class PrivilegeEditorFactory implements IMgtItemEditorFactory {

    /**
     * @see com.prironix.edp.desktop.mgtframe.model.IMgtItemEditorFactory#createEditor(java.lang.String)
     */
    public void createEditor(final String strMgtItemID) {
        UMEditorInput uei= new UMEditorInput(strMgtItemID);
        try {
            PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().openEditor(uei,
                "com.prironix.edp.desktop.um.privilegeeditor");
        } catch (PartInitException e) {
            // A failed open does not propagate; its localized message is shown in a warning dialog
            // and the method returns normally.
            SsyMessageDialog.openWarning(Display.getDefault().getActiveShell(), "PartInitException", e
                .getLocalizedMessage());
        }
    }

    /**
     * @see com.prironix.edp.desktop.mgtframe.model.IMgtItemEditorFactory#canBeOpened()
     */
    public boolean canBeOpened() {
        // True only when the active session holds this admin privilege.
        return EDPSessionManager.getActiveSession().hasPrivilege("system.um.privilege.admin");
    }

}
