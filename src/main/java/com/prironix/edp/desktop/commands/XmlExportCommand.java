/*
 * Opens the XML export wizard registered under the export-wizards extension point. execute scans
 * every contribution to that point and lowercases each one's name attribute. For each name that
 * contains the marker text, it instantiates the class attribute and shows it in a wizard dialog
 * when it is an IWizard. Each dialog gets its own temporary shell, which is disposed once the
 * dialog returns. If creating the class fails, an error dialog is shown on another temporary
 * shell.
 */
package com.prironix.edp.desktop.commands;

import com.prironix.commons.ui.SSYWizardDialog;
import com.prironix.commons.ui.SsyMessageDialog;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.swt.widgets.Shell;

public class XmlExportCommand extends AbstractHandler {

	private static final String EXTENSION_ORG_ECLIPSE_UI_EXPORTWIZARDS = "org.eclipse.ui.exportWizards";
	private static final String ELEMENT_NAME = "name";
	private static final String ELEMENT_NAME_XML = "xml-export";
	private static final String ELEMENT_CLASS = "class";

  /* (non-Javadoc)
   * @see org.eclipse.core.commands.IHandler#execute(org.eclipse.core.commands.ExecutionEvent)
   */
  public Object execute(ExecutionEvent event) throws ExecutionException {
      IExtensionRegistry registry = Platform.getExtensionRegistry();
      IExtensionPoint extensionPoint = registry.getExtensionPoint(EXTENSION_ORG_ECLIPSE_UI_EXPORTWIZARDS);
      // If the extension point is not there, nothing is shown and null is returned.
      if (extensionPoint != null) {
          IConfigurationElement[] elements = extensionPoint.getConfigurationElements();
          for (int i = 0; i < elements.length; i++) {
              IConfigurationElement parent = elements[i];
              String strName = parent.getAttribute(ELEMENT_NAME).toLowerCase();
              // Every matching contribution is handled, so several matches open several wizards.
              // The marker is already lowercase, so the match ignores the case of the name.
              if (strName.contains(ELEMENT_NAME_XML)) {

                  try {
                    final Object o = parent.createExecutableExtension(ELEMENT_CLASS);
                    // A class that is not an IWizard is skipped without any message.
                    if(o instanceof IWizard) {
                        Shell dialogShell = new Shell();
                        try {
                            SSYWizardDialog w = new SSYWizardDialog(dialogShell, (IWizard) o);
                            w.open();
                        } finally {
                            // Disposing in finally releases the shell even when opening the dialog
                            // throws.
                            dialogShell.dispose();
                        }
                    }
                  } catch (CoreException e) {
                       Shell errorShell = new Shell();
                       try {
                           SsyMessageDialog.openError(errorShell,
                                   Messages.getInstance().getStaticText("XmlExportCommand_title_openfailed"),
                                   Messages.getInstance().getStaticText("XmlExportCommand_message_openfailed"));
                       } finally {
                           errorShell.dispose();
                       }
                  }
              }
          }
      }
      return null;
  }
}
