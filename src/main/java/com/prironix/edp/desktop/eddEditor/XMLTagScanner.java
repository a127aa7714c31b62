package com.prironix.edp.desktop.eddEditor;

import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.rules.IRule;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.RuleBasedScanner;
import org.eclipse.jface.text.rules.SingleLineRule;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.jface.text.rules.WhitespaceRule;

/**
 * Colors quoted values inside XML tags with the string color.
 */
public class XMLTagScanner extends RuleBasedScanner {

	/**
	 * @see RuleBasedScanner
	 */
	public XMLTagScanner(ColorManager manager) {
		final IToken string = new Token(new TextAttribute(manager.getColor(IXMLColorConstants.STRING)));

		// Rules are tried in array order. A quote is colored only if it closes on the same line,
		// and a backslash escapes the quote character.
		final IRule[] rules = new IRule[3];

		// Add rule for double quotes
		rules[0] = new SingleLineRule("\"", "\"", string, '\\'); //$NON-NLS-1$//$NON-NLS-2$

		// Add a rule for single quotes
		rules[1] = new SingleLineRule("'", "'", string, '\\'); //$NON-NLS-1$//$NON-NLS-2$

		// Add generic whitespace rule
		rules[2] = new WhitespaceRule(new XMLWhitespaceDetector());

		setRules(rules);
	}
}
