/*
 * A predicate that holds for every context and reads none of its fields.
 */
package com.prironix.edp.commons.edd.definition.predicates;

import com.prironix.edp.commons.edd.definition.model.PredicateManager;

public class TruePredicate extends AbstractPredicate {

	public TruePredicate(PredicateManager parentPredManager) {
		super(parentPredManager);
	}

	@Override
	public boolean test(PredicateContext ctx) {
		return true;
	}

}
