package com.prironix.edp.commons.usermanagement;

/** Enum type for account selections. */
public enum Select {
	ALL,  		// all records
	ACTIVE,  	// active records
	INACTIVE; 	// inactive records


	/** @return The default value for the enum. */
	public static Select getDefaultValue() {
		// ALL applies no restriction by account state.
		return ALL;
	}
}
