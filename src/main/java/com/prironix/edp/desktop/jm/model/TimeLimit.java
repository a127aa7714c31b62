package com.prironix.edp.desktop.jm.model;

/**
 * Definition of default ages of job entries in the EDP job management.
 * 
 */
public enum TimeLimit {

	/** Relevant for all entries. */
	ALL,
	/** Relevant for one-day ago entries. */
	ONE_DAY,
	/** Relevant for three-day ago entries. */
	THREE_DAY, /** Relevant for one-week ago entries. */
	ONE_WEEK, /** Relevant for one-month ago entries. */
	ONE_MONTH;

	/**
	 * The default value is {@link #ONE_DAY}.
	 * 
	 * @return The default value.
	 */
	public static TimeLimit getDefaultValue() {
		// The default is ONE_DAY, not the first constant ALL, so declaration order does not give
		// the default.
		return ONE_DAY;
	}
}
