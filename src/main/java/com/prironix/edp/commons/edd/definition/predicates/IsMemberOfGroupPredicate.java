/*
 * Tests whether the active session of the context's service context belongs to a group name fixed
 * at construction. The constructor rejects a null name with IllegalArgumentException.
 */
package com.prironix.edp.commons.edd.definition.predicates;

import com.prironix.edp.commons.edd.definition.model.PredicateManager;

public class IsMemberOfGroupPredicate extends AbstractPredicate 
{
  private final String                          m_strTestedGroupName;

  public IsMemberOfGroupPredicate(PredicateManager  parentPredManager, 
                                  String            strTestedGroupName)
  {
    super(parentPredManager);

    if (strTestedGroupName == null)
    {
      throw new IllegalArgumentException("TestedGroupName must not be -null-!");
    }

    m_strTestedGroupName = strTestedGroupName;
  }

  public String getTestedGroupName()
  {
    return m_strTestedGroupName;
  }

  @Override
  public boolean test(PredicateContext ctx) 
  {
    // The context must provide a service context with an active session. The stored group name is
    // passed to it unchanged.
    return ctx.getEDPServiceContext().getActiveSession().isMemberOfGroup(m_strTestedGroupName);
  }
}
