package com.prironix.edp.desktop.eddEditor.presenter;

/** Helper enumeration for distinction of predicate types */
public enum PredicateTestType {
	/**
	 * Each constant names one kind of predicate test the editor distinguishes.
	 */
	AndPredicate, OrPredicate, NotPredicate, 
	TruePredicate, FalsePredicate, 
	HasPrivilegePredicate, HasReferencedPrivilege,
	MatchContentPredicate, TestPredicate, 
	IsReferencedUser, IsMemberOfGroup, IsMemberOfReferencedGroup
}
