/*
 * Enumerates three editor view modes; no behavior is attached.
 */
package com.prironix.edp.desktop.preferences;

public enum EditorViewMode {

	HTML, CONTENT, LAST_ACTIVE;
	
}
