/*
 * Two constants, NUMBERRANGESEDITOR and DOCUMENTMANAGEMENT, with no fields or behavior.
 */
package com.prironix.edp.desktop.common;

public enum CallSource {
	NUMBERRANGESEDITOR,
	DOCUMENTMANAGEMENT;
}
