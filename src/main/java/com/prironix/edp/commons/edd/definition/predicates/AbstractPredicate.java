package com.prironix.edp.commons.edd.definition.predicates;

import com.prironix.edp.commons.edd.definition.model.PredicateManager;

import java.lang.ref.WeakReference;
import java.util.function.Predicate;

/**
 * Predicates hold their manager only weakly, so getParentPredicateManager returns null once the
 * manager has been garbage-collected.
 */
public abstract class AbstractPredicate implements Predicate<PredicateContext>
{
  private final WeakReference<PredicateManager>         m_ParentManager;
  
  /**
   * Constructor for the base class for all Predicates
   * @param parentPredManager the PredicateManager holding this instance
   */
  public AbstractPredicate(PredicateManager   parentPredManager)
  {
    m_ParentManager = new WeakReference<PredicateManager>(parentPredManager);
  }
  
  protected PredicateManager getParentPredicateManager()
  {
    return m_ParentManager.get();
  }
}
