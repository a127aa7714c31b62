/*
 * Combines sub-predicates with logical AND. They are evaluated in the order they were added, and
 * evaluation stops at the first one that fails. With no sub-predicates, test returns true.
 */
package com.prironix.edp.commons.edd.definition.predicates;

import com.prironix.edp.commons.edd.definition.model.PredicateManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AndPredicate extends AbstractPredicate 
{
  private final List<AbstractPredicate>  m_SubPredicates;
  
  public AndPredicate(PredicateManager parentPredManager)
  {
    super(parentPredManager);
    m_SubPredicates = new ArrayList<AbstractPredicate>();
  }
  
  public void addSubPredicate(AbstractPredicate  pred)
  {
    m_SubPredicates.add(pred);
  }
  
  public List<AbstractPredicate> getSubPredicates()
  {
    // Callers get a read-only view, so sub-predicates can be added only through addSubPredicate.
    return Collections.unmodifiableList(m_SubPredicates);
  }
  
  @Override
  public boolean test(PredicateContext ctx) 
  {
    for (AbstractPredicate curPred : m_SubPredicates)
    {
      // Evaluation short-circuits: sub-predicates after the first false one are never evaluated.
      if (!curPred.test(ctx))
      {
        return false;
      }
    }
    return true;
  }
}
