package com.prironix.edp.commons.edd.definition.model;

/**
 * Behavior eines ED-Nodes
 * 
 */
public enum Behaviour {
	SIMPLE(), STATIC(), LIST(), INDEX(), ATTACHMENT(), NOVALUE(), DOCNUM(), HYPERLINK(), REFERENCE(), TIMESTAMP(), ENTITYIDENTIFIER();

	private Behaviour() {
	}

	/**
	 * 
	 * @return Default value for the behaviour
	 */
	public static Behaviour getDefaultValue() {
		// An unspecified behaviour makes the node a plain SIMPLE node.
		return Behaviour.SIMPLE;
	}
}
