package com.prironix.edp.desktop.jm.actions;

import com.prironix.edp.clientsession.session.EDPSessionInfo;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;
import com.prironix.edp.desktop.jm.Messages;
import com.prironix.edp.desktop.jm.editors.JobEditor;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;

/**
 * <i>DeleteProtocolsAction</i> deletes the actual job.
 */
public class DeleteProtocolsAction extends Action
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
  public DeleteProtocolsAction(final JobEditor jobEditor)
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
    m_JobEditor.deleteJobs();
  }

  /**
   * Returns the string to use as the action’s text label. Must not return <b>null</b>.
   * 
   * @return the string to use as the action’s text label
   */
  public String getText()
  {
    return Messages.getInstance().getStaticText("DeleteProtocolsAction_action_title");
  }

  /**
   * Returns the string to use as the action’s tooltip text. Returns <b>null</b> if there is no tooltip.
   * 
   * @return the string to use as the action’s tooltip text
   */
  public String getToolTipText()
  {
    return Messages.getInstance().getStaticText("DeleteProtocolsAction_action_tooltip");
  }

  /**
   * ImageDescriptor. Returns the description of the main icon to use when rendering the action. Returns
   * <b>null</b> if the action does not have a main icon (other than the off icon).
   * 
   * @return the description of the main icon (or H icon) to use when rendering the action, or <b>null</b>
   */
  public ImageDescriptor getImageDescriptor()
  {
    return EDPImageRegistry.getInstance().getImageDescriptor("actionDeleteProtocolIcon");
  }

  /**
   * If this action is enabled. By default, actions are enabled.
   * 
   * @return the action’s enabled state
   */
  @Override
  public boolean isEnabled()
  {
    // Enabled only when the editor has an active job and the session holds either privilege.
    EDPSessionInfo sessionInfo = EDPSessionManager.getActiveSession();

    // Because of short-circuit evaluation, the session is only queried when a job is active.
    // Either privilege on its own is enough, and admin is not required as well.
    if (m_JobEditor.getActiveJob() != null && (sessionInfo.hasPrivilege("system.jm.job.deleteOwnJobs")
        || sessionInfo.hasPrivilege("system.jm.job.admin")))
    {
      return true;
    }
    return false;
  }

}
