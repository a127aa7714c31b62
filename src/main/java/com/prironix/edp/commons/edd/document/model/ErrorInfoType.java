package com.prironix.edp.commons.edd.document.model;

/**
 * Kind of problem reported by IError.getErrorType(), grouped by the rule that was broken.
 */
public enum ErrorInfoType {
	// Pattern errors
	PATTERN,

	// Pattern from EA base type not match
	BASE_TYPE_PATTERN,

	// Structure errors
	STRUCTURE_MAX,

	STRUCTURE_MIN,

	STRUCTURE_ALLOWEDLVL,

	STRUCTURE_MAXLVL,

	STRUCTURE_INVALIDOCCURANCE,

	// value required errors
	MISSING_VALUE,

	// disallowed entry errors
	LIST_NOTINLIST,
}
