package com.prironix.edp.desktop.rcm.wizards;

/**
 * The answer chosen when an imported report configuration already exists.
 */
public enum OverwriteResult {
	CANCEL,  //aborts all import actions
	OVERWRITE,  //overwrite ReportConfiguration
	IGNORE  //don't overwrite ReportConfiguration
}
