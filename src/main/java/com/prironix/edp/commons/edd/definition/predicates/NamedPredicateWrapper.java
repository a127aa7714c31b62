/*
 * Attaches a name to another predicate and passes test straight through to it; instances sort by
 * name ignoring case.
 */
package com.prironix.edp.commons.edd.definition.predicates;

import com.prironix.edp.commons.edd.definition.model.PredicateManager;

public class NamedPredicateWrapper extends AbstractPredicate
	implements Comparable<NamedPredicateWrapper>
{
	private String 													m_strName;
	/**
	 * This is final, so setName renames the wrapper but keeps the same underlying predicate.
	 */
	private final AbstractPredicate									m_UnderlyingPredicate;
	
	public NamedPredicateWrapper(PredicateManager parentPredManager,
			String strName, AbstractPredicate underlyingPredicate)
	{
		super(parentPredManager);
		if (strName == null) throw new IllegalArgumentException("Name must not be -null-!");
		if (underlyingPredicate == null) throw new IllegalArgumentException("UnderlyingPrivilege must not be -null-!");
		m_strName = strName;
		m_UnderlyingPredicate = underlyingPredicate;
	}

	public void setName(String strNewName) {
		m_strName = strNewName;
	}

	public String getName() {
		return m_strName;
	}

	public AbstractPredicate getUnderlyingPredicate() {
		return m_UnderlyingPredicate;
	}

  	@Override
	public boolean test(PredicateContext ctx) {
  		// Einfach Underlying-Privilege entscheiden lassen:
  		return m_UnderlyingPredicate.test(ctx);
	}

  	/**
  	 * Names that differ only in case, such as Admin and ADMIN, compare as 0, so a sorted set would
  	 * keep only one of them.
  	 */
  	@Override
	public int compareTo(NamedPredicateWrapper other) {
		// Nach Name, ohne Groß-/Kleinschreibung:
		return getName().compareToIgnoreCase(other.getName());
	}
  	
}
