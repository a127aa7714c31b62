/*
 * Menu item that chooses one job period. When run, it copies its own label onto the shared
 * drop-down action and then asks the presenter to apply the period. The label is fetched from the
 * presenter on every call.
 */
package com.prironix.edp.desktop.jm.actions;

import com.prironix.edp.desktop.jm.model.JobPeriod;
import com.prironix.edp.desktop.jm.presenter.JobPresenter;

import org.eclipse.jface.action.Action;

public class ChangeJobPeriodAction extends Action
{

  private final JobPresenter m_JobPresenter;

  private final JobPeriod m_JobPeriod;

  private final Action m_DropDownMenuAction;

  public ChangeJobPeriodAction(JobPresenter jobPresenter, JobPeriod jobPeriod, Action dropDownMenuAction)
  {
    super();
    m_JobPresenter = jobPresenter;
    m_JobPeriod = jobPeriod;
    m_DropDownMenuAction = dropDownMenuAction;
  }

  public void run()
  {
    m_DropDownMenuAction.setText(getText());
    m_JobPresenter.changeJobPeriodAction(m_JobPeriod);
  }

  public String getText()
  {
    return m_JobPresenter.getJobPeriodLabel(m_JobPeriod);
  }

  /**
   * Reported as radio style, so the item shows as one exclusive choice.
   */
  public int getStyle()
  {
    return AS_RADIO_BUTTON;
  }

}
