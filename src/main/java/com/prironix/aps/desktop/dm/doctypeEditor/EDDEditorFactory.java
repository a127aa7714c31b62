/*
 * Opens the EDD editor from the management frame, but only for sessions holding the EDD admin
 * privilege. createEditor loads the EDD model from the EDDProvider singleton, then tries to take
 * the EDD lock through checkEDDLock. If another user holds the lock, the user is asked whether to
 * open anyway, and that answer decides whether the editor opens. A PartInitException while opening
 * is reported in a warning dialog rather than thrown.
 */
package com.prironix.aps.desktop.dm.doctypeEditor;

import com.prironix.commons.ui.SsyMessageDialog;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.edd.definition.model.EDDModel;
import com.prironix.edp.desktop.eddEditor.EDDEditorInput;
import com.prironix.edp.desktop.eddEditor.eddLock.EDDLockManager;
import com.prironix.edp.desktop.mgtframe.model.IMgtItemEditorFactory;
import com.prironix.edp.desktop.model.EDDProvider;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public class EDDEditorFactory implements IMgtItemEditorFactory
{

    /*
     * (non-Javadoc)
     * @see com.prironix.edp.desktop.mgtframe.model.IMgtItemEditorFactory#createEditor(java.lang.String)
     */
    @Override
    public void createEditor(String strMgtItemID)
    {
        // The management item ID passed in is not used; the editor always works on the single
        // model returned by the provider.
        EDDProvider eddProvider = EDDProvider.getInstance();
        EDDModel eddModel;
        try
        {
            eddModel = eddProvider.getEDD();
            EDDEditorInput input = new EDDEditorInput(eddModel);
            // The model is fetched and wrapped before the lock is tried, so a refused lock still
            // costs one getEDD call.
            if (checkEDDLock())
            {
                PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
                    .openEditor(input, "com.prironix.edp.desktop.xmlEditor.EDDEditor");
            }
        }
        catch (PartInitException e)
        {
            // The title and message are looked up from this package's message bundle.
            SsyMessageDialog.openWarning(
                PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
                Messages.getInstance().getStaticText("EDDEditorFactory_errortitle_failedopeneditor"), //$NON-NLS-1$
                Messages.getInstance().getStaticText("EDDEditorFactory_errormessage_failedopeneditor")); //$NON-NLS-1$
        }
    }

    /*
     * (non-Javadoc)
     * @see com.prironix.edp.desktop.mgtframe.model.IMgtItemEditorFactory#canBeOpened()
     */
    @Override
    public boolean canBeOpened()
    {
        return EDPSessionManager.getActiveSession().hasPrivilege("system.dm.edd.admin");
    }

    /**
     * Lock acquisition counts as successful when the owner reported by lockEDD equals the current
     * session's user ID.
     */
    private boolean checkEDDLock()
    {
        String strLockOwner = EDDLockManager.getInstance().lockEDD();
        String strUserID = EDPSessionManager.getActiveSession().getUserID();
        // For example, owner "alice" with session user "bob" leads to the prompt, and the editor
        // opens only if that prompt returns true.
        if (!strLockOwner.equals(strUserID))
            return warnLockNotAcquired(strLockOwner);
        return true;
    }

    /**
     * Shows the prompt naming the current lock owner and returns the dialog's boolean result
     * unchanged.
     */
    private boolean warnLockNotAcquired(String strLockOwner)
    {
        return SsyMessageDialog.open(6, Display
            .getDefault().getActiveShell(),
            Messages.getInstance().getStaticText("EDDEditorFactory_questiontitle_openwithoutlock"), //$NON-NLS-1$
            Messages.getInstance().getStaticText("EDDEditorFactory_questionmessage_openwithoutlock", new Object[]
            {
                strLockOwner
            }), 8);
    }

}
