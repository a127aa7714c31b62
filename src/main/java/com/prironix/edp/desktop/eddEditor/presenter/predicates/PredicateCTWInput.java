/*
 * Builds the flat list of root nodes for a CTW tree widget from the presenter's named predicates,
 * pairing each predicate with its dictionary term in a PredicateCTWNode. The constructor does all
 * the work once, and getRootNodes returns that same list afterwards, so later changes in the
 * predicate manager do not show up.
 */
package com.prironix.edp.desktop.eddEditor.presenter.predicates;

import com.prironix.commons.ui.ctw.ICTWNode;
import com.prironix.commons.ui.ctw.impl.AbstractCTWInput;
import com.prironix.edp.commons.edd.definition.model.DictionaryTerm;
import com.prironix.edp.commons.edd.definition.predicates.NamedPredicateWrapper;
import com.prironix.edp.desktop.eddEditor.presenter.AbstractPresenter;

import java.util.ArrayList;
import java.util.List;

public class PredicateCTWInput extends AbstractCTWInput {

	private final ArrayList<PredicateCTWNode> rootNodes;
	private final AbstractPresenter			  m_presenter;
	
	public PredicateCTWInput(AbstractPresenter presenter, NamedPredicateWrapper activePredicate) {
		m_presenter=presenter;
		rootNodes = new ArrayList<PredicateCTWNode>();
		
		DictionaryTerm dictTerm;
		PredicateCTWNode curNode;
		for (NamedPredicateWrapper namedPredicate:m_presenter.getPredicateManager().getNamedPredicates()) {
			// When an active predicate is given, any predicate whose name matches it ignoring case
			// is left out, so an active "Foo" also drops "FOO". A null active predicate keeps
			// every one.
			if (activePredicate!=null){
				if (namedPredicate.getName().equalsIgnoreCase(activePredicate.getName())) {
					continue;
				}
			}
			dictTerm = m_presenter.getDictMangager().getTerm(namedPredicate);
			curNode = new PredicateCTWNode(namedPredicate, dictTerm);
			rootNodes.add(curNode);
		}
	}

	@Override
	public List<? extends ICTWNode> getRootNodes() {
		return rootNodes;
	}

}
