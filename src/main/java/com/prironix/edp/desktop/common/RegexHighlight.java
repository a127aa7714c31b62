/*
 * Holds a name, a compiled regular expression and an SWT StyleRange together in final fields.
 */
package com.prironix.edp.desktop.common;

import java.util.regex.Pattern;

import org.eclipse.swt.custom.StyleRange;

public class RegexHighlight {

	private final String m_strName;
	private final Pattern m_RegexPattern;
	private final StyleRange m_StyleRange;
	
	
	public RegexHighlight(String strName, String strRegex,  StyleRange styleRange) {
		this.m_strName = strName;
		// Compiling here means an invalid expression throws PatternSyntaxException at
		// construction. The one compiled Pattern is then returned on every getRegexPattern call.
		this.m_RegexPattern = Pattern.compile(strRegex);
		this.m_StyleRange = styleRange;
	}

	public String getName() {
		return m_strName;
	}

	public Pattern getRegexPattern() {
		return m_RegexPattern;
	}

	public StyleRange getStyleRange() {
		return m_StyleRange;
	}
}
