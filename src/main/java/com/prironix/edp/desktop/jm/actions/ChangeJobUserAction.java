/*
 * Menu item that chooses one job user. When run, it puts its label on the shared drop-down action
 * and passes that same string to the presenter as the user to filter by.
 */
package com.prironix.edp.desktop.jm.actions;

import com.prironix.edp.desktop.jm.presenter.JobPresenter;

import org.eclipse.jface.action.Action;

public class ChangeJobUserAction extends Action
{

  private final JobPresenter m_JobPresenter;

  private final String m_strJobUserLabel;

  private final Action m_DropDownMenuAction;

  public ChangeJobUserAction(JobPresenter jobPresenter, String strJobUserLabel, Action dropDownMenuAction)
  {
    super();
    m_JobPresenter = jobPresenter;
    m_strJobUserLabel = strJobUserLabel;
    m_DropDownMenuAction = dropDownMenuAction;
  }

  public void run()
  {
    m_DropDownMenuAction.setText(getText());
    m_JobPresenter.changeJobUserAction(m_strJobUserLabel);
  }

  public String getText()
  {
    // The stored string serves both as the shown label and as the value sent to the presenter.
    return m_strJobUserLabel;
  }

  public int getStyle()
  {
    return AS_RADIO_BUTTON;
  }

}
