/*
 * Value object for a workflow state with an ID and a name; equality and hash code use the ID
 * alone, so the same ID with different names is equal.
 */
package com.prironix.edp.privatestore.workflow;

@SuppressWarnings("unused")
public class WorkflowState
{
  /**
   * Pseudo-state before any transition; ListWorkflow leaves it out of its computed state sets.
   */
  public final static String STATE_ID_SYSTEM_NEW = "edp.drl.state.system.new";

  private String m_strId;

  private String m_strName;

  public WorkflowState()
  {
    super();
  }

  public WorkflowState(String strId, String strName)
  {
    super();
    m_strId = strId;
    m_strName = strName;
  }

  public String getName()
  {
    return m_strName;
  }

  public void setName(String strName)
  {
    m_strName = strName;
  }

  public String getId()
  {
    return m_strId;
  }

  public void setId(String strId)
  {
    m_strId = strId;
  }

  @Override
  public int hashCode()
  {
    return m_strId == null ? 0 : m_strId.hashCode();
  }

  @Override
  public boolean equals(Object an)
  {
    if (an instanceof WorkflowState)
    {
      WorkflowState an2 = (WorkflowState) an;

      // Two null IDs count as equal, while a null ID against a non-null one falls through to
      // false.
      if (an2.m_strId != null && m_strId != null)
        return m_strId.equals(an2.m_strId);
      if (an2.m_strId == null && m_strId == null)
        return true;

    }
    return false;
  }
}
