/*
 * Inverts the result of a single underlying predicate.
 */
package com.prironix.edp.commons.edd.definition.predicates;

import com.prironix.edp.commons.edd.definition.model.PredicateManager;

public class NotPredicate extends AbstractPredicate {

	private AbstractPredicate										m_UnderlyingPredicate;
	
	public NotPredicate(PredicateManager parentPredManager, AbstractPredicate underlyingPredicate) {
		super(parentPredManager);
		if (underlyingPredicate == null) throw new IllegalArgumentException("UnderlyingPrivilege must not be -null-!");
		m_UnderlyingPredicate = underlyingPredicate;
	}

	/**
	 * Leaves the underlying predicate unset; setUnderlyingPredicate must be called before test,
	 * because test calls the underlying predicate directly.
	 */
	public NotPredicate(PredicateManager parentPredManager) {
		super(parentPredManager);
		m_UnderlyingPredicate = null;
	}

	/**
	 * May replace a predicate that is already set; null is rejected here just as in the
	 * two-argument constructor.
	 */
	public void setUnderlyingPredicate(AbstractPredicate underlyingPredicate) {
		if (underlyingPredicate == null) throw new IllegalArgumentException("UnderlyingPrivilege must not be -null-!");
		m_UnderlyingPredicate = underlyingPredicate;
	}

	public AbstractPredicate getUnderlyingPredicate() {
		return m_UnderlyingPredicate;
	}

  	/**
  	 * Example: an underlying predicate that is true for the context makes this one false.
  	 */
  	@Override
	public boolean test(PredicateContext ctx) {
  		// Einfach Negation des Underlying-Privilege entscheiden lassen:
  		return !m_UnderlyingPredicate.test(ctx);
	}

}
