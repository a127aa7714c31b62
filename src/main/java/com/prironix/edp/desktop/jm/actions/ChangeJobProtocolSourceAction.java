/*
 * Menu item that chooses one protocol source filter. When run, it copies its label onto the shared
 * drop-down action and then asks the presenter to switch to that source.
 */
package com.prironix.edp.desktop.jm.actions;

import com.prironix.edp.desktop.jm.model.JobProtocolSource;
import com.prironix.edp.desktop.jm.presenter.JobPresenter;

import org.eclipse.jface.action.Action;

public class ChangeJobProtocolSourceAction extends Action
{

  private final JobPresenter m_JobPresenter;

  private final JobProtocolSource m_JobProtocolSource;

  private final Action m_DropDownMenuAction;

  public ChangeJobProtocolSourceAction(JobPresenter jobPresenter, JobProtocolSource jobProtocolSource,
      Action dropDownMenuAction)
  {
    super();
    m_JobPresenter = jobPresenter;
    m_JobProtocolSource = jobProtocolSource;
    m_DropDownMenuAction = dropDownMenuAction;
  }

  public void run()
  {
    m_DropDownMenuAction.setText(getText());
    m_JobPresenter.changeJobProtocolSourceAction(m_JobProtocolSource);
  }

  public String getText()
  {
    // The label is not stored but is asked from the presenter each time, so both this item and the
    // drop-down text follow whatever the presenter returns.
    return m_JobPresenter.getJobProtocolSourceLabel(m_JobProtocolSource);
  }

  public int getStyle()
  {
    return AS_RADIO_BUTTON;
  }

}
