package com.prironix.edp.desktop.eddEditor;

import org.eclipse.jface.text.rules.IWhitespaceDetector;

/**
 * XML white space: blank, tab, line feed and carriage return.
 */
public class XMLWhitespaceDetector implements IWhitespaceDetector {

	@Override
	public boolean isWhitespace(char c) {
		return c == ' ' || c == '\t' || c == '\n' || c == '\r';
	}
}
