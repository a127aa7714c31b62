/*
 * Opens the sources editor for a management item, and allows opening only when the active session
 * holds a specific privilege.
 */
package com.prironix.aps.desktop.dm.identifiersourcesEditor;

import com.prironix.commons.ui.SsyMessageDialog;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.desktop.mgtframe.model.IMgtItemEditorFactory;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public class IdentifierSourcesEditorFactory implements IMgtItemEditorFactory {

  @Override
  public void createEditor(final String strMgtItemID) {
    final IdentifierSourcesEditorInput input = new IdentifierSourcesEditorInput(strMgtItemID);
    try {
      // The page activates an open editor with an equal input instead of creating a new one, so
      // item IDs differing only in case share one editor.
      PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
          .openEditor(input, "com.prironix.edp.desktop.dm.identifiersourceseditor");
    } catch (final PartInitException e) {
      // A failure to create the editor is shown as a warning dialog instead of being propagated.
      SsyMessageDialog.openWarning(Display.getDefault().getActiveShell(),
          "PartInitException", e.getLocalizedMessage());
    }
  }

  @Override
  public boolean canBeOpened() {
    return EDPSessionManager.getActiveSession().hasPrivilege("system.dm.identifiers.admin");
  }
}
