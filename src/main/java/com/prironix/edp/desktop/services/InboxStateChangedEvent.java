/*
 * An event that carries a new inbox tree state and whether the check producing it was forced. Both
 * values are fixed when the event is built.
 */
package com.prironix.edp.desktop.services;

import com.prironix.edp.clientsession.requests.implementations.dyndata.InboxTreeState;
import com.prironix.edp.commons.common.ModelChangeEvent;

public class InboxStateChangedEvent extends ModelChangeEvent
{
  private final InboxTreeState   m_NewState;
  private final boolean m_bForcedCheck;

  public InboxStateChangedEvent(InboxTreeState newState, boolean bForcedCheck)
  {
    m_NewState = newState;
    m_bForcedCheck = bForcedCheck;
  }

  public InboxTreeState getNewState()
  {
    return m_NewState;
  }

  public boolean wasCheckForced()
  {
    return m_bForcedCheck;
  }
}
