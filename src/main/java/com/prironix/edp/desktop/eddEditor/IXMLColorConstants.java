/*
 * Fixed RGB colours that XMLConfiguration resolves through its ColorManager for tags, comments and
 * default text.
 */
package com.prironix.edp.desktop.eddEditor;

import org.eclipse.swt.graphics.RGB;

/**
 * Colours of the EDD source page.
 */
public interface IXMLColorConstants {
	RGB XML_COMMENT = new RGB(128, 0, 0);
	RGB PROC_INSTR = new RGB(128, 128, 128);
	RGB STRING = new RGB(0, 128, 0);
	RGB DEFAULT = new RGB(0, 0, 0);
	RGB TAG = new RGB(0, 0, 128);
}
