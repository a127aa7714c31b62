/*
 * A constant predicate whose test returns false for every context. It never reads the context, so
 * even a null one is accepted.
 */
package com.prironix.edp.commons.edd.definition.predicates;

import com.prironix.edp.commons.edd.definition.model.PredicateManager;

public class FalsePredicate extends AbstractPredicate 
{
  public FalsePredicate(PredicateManager parentPredManager)
  {
    super(parentPredManager);
  }

  /**
   * Liefert immer <code>false</code>.
   */
  @Override
  public boolean test(PredicateContext ctx) 
  {
    return false;
  }
}
