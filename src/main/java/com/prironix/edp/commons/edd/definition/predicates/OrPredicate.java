/*
 * Combines any number of sub-predicates with a logical or, evaluated in the order they were added.
 */
package com.prironix.edp.commons.edd.definition.predicates;

import com.prironix.edp.commons.edd.definition.model.PredicateManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OrPredicate extends AbstractPredicate {

	private final List<AbstractPredicate>							m_SubPredicates =
		new ArrayList<AbstractPredicate>();

	public OrPredicate(PredicateManager parentPredManager) {
		super(parentPredManager);
	}

	public void addSubPredicate(AbstractPredicate pred) {
		m_SubPredicates.add(pred);
	}

	/**
	 * Callers get a read-only view; new sub-predicates can only be added through addSubPredicate.
	 */
	public List<AbstractPredicate> getSubPredicates() {
		return Collections.unmodifiableList(m_SubPredicates);
	}
	
	@Override
	public boolean test(PredicateContext ctx) {
		// With no children the result is true, so an empty OrPredicate behaves like TruePredicate.
		if (m_SubPredicates.isEmpty()) {
			// Leeres Oder ergibt gesetzte Bedingung:
			return true;
		}
		// Stops at the first true result, so later sub-predicates are not tested.
		for (AbstractPredicate curPred: m_SubPredicates) {
			if (curPred.test(ctx)) {
				return true;
			}
		}
		return false;
	}

}
