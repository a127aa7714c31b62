/*
 * Menu item that chooses one job state filter. When run, it first copies its label and icon onto
 * the shared drop-down action and then asks the presenter to apply the state.
 */
package com.prironix.edp.desktop.jm.actions;

import com.prironix.edp.desktop.jm.model.JobState;
import com.prironix.edp.desktop.jm.presenter.JobPresenter;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;

public class ChangeJobStateAction extends Action
{

  private final JobPresenter m_JobPresenter;

  private final JobState m_JobState;

  private final Action m_DropDownMenuAction;

  public ChangeJobStateAction(JobPresenter jobPresenter, JobState jobState, Action dropDownMenuAction)
  {
    super();
    m_JobPresenter = jobPresenter;
    m_JobState = jobState;
    m_DropDownMenuAction = dropDownMenuAction;
  }

  public void run()
  {
    m_DropDownMenuAction.setText(getText());
    m_DropDownMenuAction.setImageDescriptor(getImageDescriptor());
    m_JobPresenter.changeJobStateAction(m_JobState);
  }

  public String getText()
  {
    // Text and image come from the presenter's display data for this state on every call, so the
    // drop-down mirrors the chosen item exactly.
    return m_JobPresenter.getJobStateDisplayData(m_JobState).getLabel();
  }

  public ImageDescriptor getImageDescriptor()
  {
    return m_JobPresenter.getJobStateDisplayData(m_JobState).getImage();
  }

  public int getStyle()
  {
    return AS_RADIO_BUTTON;
  }
}
