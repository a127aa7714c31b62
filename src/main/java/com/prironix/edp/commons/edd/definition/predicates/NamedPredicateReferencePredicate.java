/*
 * Evaluates a predicate that is registered under a name in the parent predicate manager, so one
 * definition can be reused by several others.
 */
package com.prironix.edp.commons.edd.definition.predicates;

import com.prironix.edp.commons.edd.definition.model.PredicateManager;

public class NamedPredicateReferencePredicate extends AbstractPredicate {

	private String 													m_strReferencedPredicateName;

	public NamedPredicateReferencePredicate(PredicateManager parentPredManager,
			String strReferencedPredicateName)
	{
		super(parentPredManager);
		if (strReferencedPredicateName == null) throw new IllegalArgumentException("ReferencedPredicateName must not be -null-!");
		m_strReferencedPredicateName = strReferencedPredicateName;
	}

	public void setReferencedPredicateName(String strNewReferencedPredicateName) {
		m_strReferencedPredicateName = strNewReferencedPredicateName;
	}

	public String getReferencedPredicateName() {
		return m_strReferencedPredicateName;
	}

	@Override
	public boolean test(PredicateContext ctx) {
		// The name is looked up on every call, so replacing the named predicate in the manager
		// changes this result without touching this object. An unknown name yields false.
		AbstractPredicate referencedPred = getParentPredicateManager().getNamedPredicate(m_strReferencedPredicateName);
		if (referencedPred != null) {
			return referencedPred.test(ctx);
		} else {
			return false;
		}
	}

}
