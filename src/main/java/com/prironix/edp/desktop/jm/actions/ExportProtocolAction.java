package com.prironix.edp.desktop.jm.actions;

import com.prironix.commons.ui.SSYWizardDialog;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;
import com.prironix.edp.desktop.jm.Messages;
import com.prironix.edp.desktop.jm.editors.JobEditor;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Display;

/**
 * <i>ExportProtocolAction</i> exports a job protocol plus job information to CSV-files.
 */
public class ExportProtocolAction extends Action
{
  /**
   * reference to job editor of this action
   */
  private final JobEditor m_JobEditor;

  /**
   * Constructor
   * 
   * @param jobEditor the job editor of this action
   */
  public ExportProtocolAction(final JobEditor jobEditor)
  {
    super();
    m_JobEditor = jobEditor;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void run()
  {
    // A new wizard on each run, so page input does not carry over between exports.
    ExportProtocolWizard wizard = new ExportProtocolWizard(m_JobEditor);
    // Display.getCurrent() is non-null only on the UI thread, so run must be invoked there.
    SSYWizardDialog wizardDialog = new SSYWizardDialog(Display.getCurrent().getActiveShell(), wizard);

    // The export itself is started from the wizard's performFinish.
    wizardDialog.open();
  }

  /**
   * Returns the string to use as the action’s text label. Must not return <b>null</b>.
   * 
   * @return the string to use as the action’s text label
   */
  public String getText()
  {
    return Messages.getInstance().getStaticText("ExportProtocolAction_action_title");
  }

  /**
   * Returns the string to use as the action’s tooltip text. Returns <b>null</b> if there is no tooltip.
   * 
   * @return the string to use as the action’s tooltip text
   */
  public String getToolTipText()
  {
    return Messages.getInstance().getStaticText("ExportProtocolAction_action_tooltip");
  }

  /**
   * ImageDescriptor. Returns the description of the main icon to use when rendering the action. Returns
   * <b>null</b> if the action does not have a main icon (other than the off icon).
   * 
   * @return the description of the main icon (or H icon) to use when rendering the action, or <b>null</b>
   */
  public ImageDescriptor getImageDescriptor()
  {
    return EDPImageRegistry.getInstance().getImageDescriptor("actionExportProtocolIcon");
  }

  /**
   * If this action is enabled. By default, actions are enabled.
   * 
   * @return the action’s enabled state
   */
  @Override
  public boolean isEnabled()
  {
    // Export needs an active job; without one the action is disabled.
    if (m_JobEditor.getActiveJob() != null)
    {
      return true;
    }
    return false;
  }

}
