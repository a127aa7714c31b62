/*
 * Skip or overwrite this file or all following ones, or abort.
 */
package com.prironix.edp.desktop.inbox;

public enum InboxSaveProblemSolveOption {
	SKIP,
	SKIP_ALL,
	OVERWRITE,
	OVERWRITE_ALL,
	ABORT;
}
