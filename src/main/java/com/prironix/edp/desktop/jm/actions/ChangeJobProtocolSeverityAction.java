/*
 * Menu item that chooses one protocol severity filter. When run, it copies its label and icon onto
 * the shared drop-down action and then asks the presenter to apply that severity.
 */
package com.prironix.edp.desktop.jm.actions;

import com.prironix.edp.commons.jobs.JobMessageSeverity;
import com.prironix.edp.desktop.jm.presenter.JobPresenter;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;

public class ChangeJobProtocolSeverityAction extends Action
{

  private final JobPresenter m_JobPresenter;

  private final JobMessageSeverity m_JobProtocolSeverity;

  private final Action m_DropDownMenuAction;

  public ChangeJobProtocolSeverityAction(JobPresenter jobPresenter, JobMessageSeverity jobProtocolSeverity,
      Action dropDownMenuAction)
  {
    super();
    m_JobPresenter = jobPresenter;
    m_JobProtocolSeverity = jobProtocolSeverity;
    m_DropDownMenuAction = dropDownMenuAction;
  }

  public void run()
  {
    m_DropDownMenuAction.setText(getText());
    m_DropDownMenuAction.setImageDescriptor(getImageDescriptor());
    m_JobPresenter.changeJobProtocolSeverityAction(m_JobProtocolSeverity);
  }

  public String getText()
  {
    // The label and the icon both come from the presenter's display data for this severity, looked
    // up afresh on each call, so the drop-down shows the same text and image as the chosen item.
    return m_JobPresenter.getJobProtocolSeverityDisplayData(m_JobProtocolSeverity).getLabel();
  }

  public ImageDescriptor getImageDescriptor()
  {
    return m_JobPresenter.getJobProtocolSeverityDisplayData(m_JobProtocolSeverity).getImage();
  }

  public int getStyle()
  {
    return AS_RADIO_BUTTON;
  }

}
