package com.prironix.edp.desktop.searchresults.model;

/**
 * Three-valued lock state that each QueryResult carries and returns from getLockResultState.
 */
public enum LockResultState {
	NONE, SELF, OTHER;
}
