/*
 * Tests whether the active session of the context's service context holds a privilege name fixed
 * at construction. The constructor rejects a null name with IllegalArgumentException.
 */
package com.prironix.edp.commons.edd.definition.predicates;

import com.prironix.edp.commons.edd.definition.model.PredicateManager;

public class HasPrivilegePredicate extends AbstractPredicate 
{
  private final String                          m_strTestedPrivilege;

  public HasPrivilegePredicate(PredicateManager  parentPredManager, 
                               String            strTestedPrivilege)
  {
    super(parentPredManager);

    if (strTestedPrivilege == null)
    {
      throw new IllegalArgumentException("TestedPrivilege must not be -null-!");
    }

    m_strTestedPrivilege = strTestedPrivilege;
  }

  public String getTestedPrivilege()
  {
    return m_strTestedPrivilege;
  }

  @Override
  public boolean test(PredicateContext ctx) 
  {
    // The context must provide a service context with an active session. The stored privilege name
    // is passed to it unchanged.
    return ctx.getEDPServiceContext().getActiveSession().hasPrivilege(m_strTestedPrivilege);
  }
}
