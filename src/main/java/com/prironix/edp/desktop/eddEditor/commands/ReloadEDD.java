/*
 * Reloads the EDD model held by EDDProvider, but only when no editor that depends on it is open.
 * It scans the editor references of the active part's page and flags an open EDD editor or
 * structured document editor by its editor ID. If either is open, it shows an information dialog
 * for the first blocking kind; otherwise it resets the provider and builds it again at once.
 */
package com.prironix.edp.desktop.eddEditor.commands;

import com.prironix.commons.ui.SsyMessageDialog;
import com.prironix.edp.desktop.eddEditor.EDDEditorMessages;
import com.prironix.edp.desktop.model.EDDProvider;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.handlers.HandlerUtil;

public class ReloadEDD
    extends AbstractHandler
{

    @Override
    public Object execute( ExecutionEvent event )
        throws ExecutionException
    {
        boolean bOpenEDDEditor = false;
        boolean bOpenSDEs = false;

        // With no active part the scan is skipped, both flags stay false, and the reload goes
        // ahead.
        IWorkbenchPart activePart = HandlerUtil.getActivePart( event );
        if( activePart != null )
        {
            IEditorReference [] openEditorRefs = activePart.getSite().getPage().getEditorReferences();
            IEditorReference[] references = openEditorRefs;
            // The loop does not stop at the first match, so both flags can end up true; the branch
            // order below then gives the EDD editor message priority over the structured document
            // one.
            for( IEditorReference curRef : references )
            {
                if( curRef.getId().equals( "com.prironix.edp.desktop.xmlEditor.EDDEditor" ) )
                {
                    bOpenEDDEditor = true;
                }
                else if( curRef.getId().equals( "com.prironix.aps.desktop.structuredDocumentEditor.part.StructuredDocumentEditor" ) )
                {
                    bOpenSDEs = true;
                }
            }
        }

        if( bOpenEDDEditor )
        {
            SsyMessageDialog.openInformation( Display.getDefault().getActiveShell(), EDDEditorMessages.getInstance().getStaticText(
                "ReloadEDD_cannotrefresh_openeddeditor_dialogtitle" ), EDDEditorMessages.getInstance().getStaticText(
                "ReloadEDD_cannotrefresh_openeddeditor_dialogmessage" ) );
        }
        else if( bOpenSDEs )
        {
            SsyMessageDialog.openInformation( Display.getDefault().getActiveShell(), EDDEditorMessages.getInstance().getStaticText(
                "ReloadEDD_cannotrefresh_openstrucdoceditors_dialogtitle" ), EDDEditorMessages.getInstance().getStaticText(
                "ReloadEDD_cannotrefresh_openstrucdoceditors_dialogmessage" ) );
        }
        else
        {
            // reset drops the current provider, and the getInstance call right after creates a
            // fresh one, so the model is reloaded now rather than on its next use.
            EDDProvider.reset();
            EDDProvider.getInstance();
        }

        return null;
    }

}
