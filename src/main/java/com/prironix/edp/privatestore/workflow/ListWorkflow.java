package com.prironix.edp.privatestore.workflow;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

/**
 * The no-arg constructor leaves the ID and the initial state null until the setters are called.
 */
@SuppressWarnings("unused")
public class ListWorkflow implements IListWorkflow
{
  // the work-flow-id
  private String m_strID;

  private String m_strName;
  // the states-changes
  private Set<WorkflowStateChange> m_StateChanges;
  // the initial-state
  private String m_strInitialState;
  // the (calculated) states-keys
  private Set<String> m_States = new HashSet<String>();

  /**
   * The ID must be set before addTransition, since each transition copies the workflow ID when it
   * is created.
   */
  public ListWorkflow(String strID, String initialState)
  {
    this();
    m_strID = strID;
    m_strInitialState = initialState;
  }

  public ListWorkflow()
  {
    m_StateChanges = new HashSet<WorkflowStateChange>();
  }

  /**
   * Adds a (possible) transition to the ListWorkflow
   *
   * @param src
   * @param event
   * @param tgt
   */
  public void addTransition(String src, String event, String tgt)
  {
    // WorkflowStateChange does not override equals, so adding the same transition twice stores two
    // entries.
    WorkflowStateChange wfStateChange = new WorkflowStateChange(m_strID, src, event, tgt);
    m_StateChanges.add(wfStateChange);
    // Recomputed after every add, so the state IDs and the state count match the transitions.
    calculateStates();
  }

  public String getName()
  {
    return m_strName;
  }

  public void setName(String strName)
  {
    m_strName = strName;
  }

  public Set<WorkflowStateChange> getStateChanges()
  {
    return m_StateChanges;
  }

  public void setStateChanges(Set<WorkflowStateChange> wfStatesChanges)
  {
    // The passed set itself is kept; later changes to it from outside don't update the state IDs.
    m_StateChanges = wfStatesChanges;

    calculateStates();
  }

  @Override
  public int getStateCount()
  {
    return m_States.size();
  }

  @Override
  public Set<String> getStateIDs()
  {
    // Returns the internal set. Recalculation replaces it instead of changing it, so a reference
    // held earlier goes stale.
    return m_States;
  }

  @Override
  public String getId()
  {
    return m_strID;
  }

  public void setID(String strID)
  {
    m_strID = strID;
  }

  public void setInitialState(String strInitialState)
  {
    m_strInitialState = strInitialState;
  }

  @Override
  public String getInitialState()
  {
    return m_strInitialState;
  }

  /**
   * History gives the single state executed, count 1; favorites gives added and executed, count 2.
   */
  private void calculateStates()
  {
    Set<String> dlgtStates = new HashSet<String>();
    for (WorkflowStateChange wfStateChange : m_StateChanges)
    {
      // skip the system-new state, it is no real state
      if (!wfStateChange.getCurrentStateId().equals(WorkflowState.STATE_ID_SYSTEM_NEW))
      {
        dlgtStates.add(wfStateChange.getCurrentStateId());
      }
      // skip the system-new state, it is no real state
      if (!wfStateChange.getNextStateId().equals(WorkflowState.STATE_ID_SYSTEM_NEW))
      {
        dlgtStates.add(wfStateChange.getNextStateId());
      }
    }
    m_States = dlgtStates;
  }

  /**
   * # fetch all transitions that react on the passed event
   *
   * @param strNotifyType
   * @return list of (to-be-applied) WorkflowStateChanges to be handled
   */
  public Collection<WorkflowStateChange> getTransitions(String strNotifyType)
  {
    // Empty when no transition matches; the order follows HashSet iteration and is not stable.
    Collection<WorkflowStateChange> res = new Vector<>();
    for (WorkflowStateChange stateChange : m_StateChanges)
    {
      // collect all state changes that react on the event
      if (stateChange.reactsOnEvent(strNotifyType))
      {
        res.add(stateChange);
      }
    }
    return res;
  }

}
