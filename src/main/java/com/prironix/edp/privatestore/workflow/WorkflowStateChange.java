/*
 * One transition rule of a workflow: in the current state, the named event leads to the next
 * state, tagged with the owning workflow's ID. ListWorkflow builds these with addTransition,
 * collects its state IDs from the current and next IDs, and picks the ones matching an event
 * through reactsOnEvent.
 */
package com.prironix.edp.privatestore.workflow;

@SuppressWarnings("unused")
public class WorkflowStateChange
{
  // the workflow to be handled
  private String m_strWorkflowId;
  // the state to fire the event
  private String m_CurrentStateId;
  // the event-identifier
  private String m_strEventId;
  // the state to transition to
  private String m_NextStateId;

  public WorkflowStateChange(String strWorkflowId, String currStateId, String transEventId, String nextStateId)
  {
    super();
    m_strWorkflowId = strWorkflowId;
    m_CurrentStateId = currStateId;
    m_strEventId = transEventId;
    m_NextStateId = nextStateId;
  }

  public WorkflowStateChange()
  {
    super();
  }

  public void setCurrentStateId(String currStateId)
  {
    m_CurrentStateId = currStateId;
  }

  public String getCurrentStateId()
  {
    return m_CurrentStateId;
  }

  public void setNextStateId(String nextStateId)
  {
    m_NextStateId = nextStateId;
  }

  public String getNextStateId()
  {
    return m_NextStateId;
  }

  /**
   * @param strEventId
   * @return <code>true</code>, if this state change reacts on this event
   */
  public boolean reactsOnEvent(String strEventId)
  {
    // Exact, case-sensitive match on the event ID; a change made with the no-argument constructor
    // and no event ID set throws NullPointerException here.
    return m_strEventId.equals(strEventId);
  }

  public void setEventId(String strEventId)
  {
    m_strEventId = strEventId;
  }

  public String getEventId()
  {
    return m_strEventId;
  }

  public void setWorkflowId(String strWorkflowId)
  {
    m_strWorkflowId = strWorkflowId;
  }

  public String getWorkflowId()
  {
    return m_strWorkflowId;
  }

  @Override
  public String toString()
  {
    StringBuilder sb = new StringBuilder();
    // Renders as workflow: current+event->next, for example edp.ql.workflow.system.history:
    // edp.drl.state.system.new+edp.ql.event.system.execute->edp.ql.workflow.system.history.executed;
    // null fields print as null.
    sb.append(m_strWorkflowId).append(": ")
        .append(m_CurrentStateId).append("+").append(m_strEventId).append("->").append(m_NextStateId);
    return sb.toString();
  }

}
