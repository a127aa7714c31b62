package com.prironix.edp.clientsession.requests.implementations.results;

/**
 * Constant names are matched case-insensitively against the lockState attribute, so renaming one
 * changes parsing.
 */
public enum LockResultState
{
	NONE, // no locking information available or no locks
	SELF, // doc is locked by the authenticated user
	OTHER // doc is locked by some other user
}
