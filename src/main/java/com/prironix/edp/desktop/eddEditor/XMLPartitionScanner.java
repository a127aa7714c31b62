package com.prironix.edp.desktop.eddEditor;

import org.eclipse.jface.text.rules.IPredicateRule;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.MultiLineRule;
import org.eclipse.jface.text.rules.RuleBasedPartitionScanner;
import org.eclipse.jface.text.rules.Token;

/**
 * Splits the EDD source into comments, tags and the text between them.
 */
public class XMLPartitionScanner extends RuleBasedPartitionScanner {

	public static final String XML_COMMENT = "__xml_comment"; //$NON-NLS-1$
	public static final String XML_TAG = "__xml_tag"; //$NON-NLS-1$

	public XMLPartitionScanner() {
		final IToken xmlComment = new Token(XML_COMMENT);
		final IToken tag = new Token(XML_TAG);

		// The comment rule comes first, so "<!--" does not start a tag.
		setPredicateRules(new IPredicateRule[] {
				new MultiLineRule("<!--", "-->", xmlComment), //$NON-NLS-1$ //$NON-NLS-2$
				new MultiLineRule("<", ">", tag) }); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
