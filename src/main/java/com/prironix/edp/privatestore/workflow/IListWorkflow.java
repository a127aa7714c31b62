package com.prironix.edp.privatestore.workflow;

import java.util.Set;

/**
 * Read access to a workflow; ListWorkflow leaves the system-new pseudo state out of its state IDs.
 */
public interface IListWorkflow
{
  /**
   * @return the ID of the Workflow
   */
  public String getId();

  /**
   * @return the number of workflow-states
   */
  public int getStateCount();

  /**
   * @return the workflow-state-ids
   */
  public Set<String> getStateIDs();

  /**
   * @return the initial-state-id (where the new-state-transitions point to)
   */
  public String getInitialState();
}
