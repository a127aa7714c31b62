/*
 * Wires one damager-repairer per partition type into a presentation reconciler, so each region
 * XMLPartitionScanner marks is recoloured by its own scanner. Tags use XMLTagScanner; comments and
 * default text use scanners without rules. Colours come from the ColorManager passed in, which
 * every scanner built here shares.
 */
package com.prironix.edp.desktop.eddEditor;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.presentation.IPresentationReconciler;
import org.eclipse.jface.text.presentation.PresentationReconciler;
import org.eclipse.jface.text.rules.DefaultDamagerRepairer;
import org.eclipse.jface.text.rules.RuleBasedScanner;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.SourceViewerConfiguration;
import org.eclipse.swt.graphics.RGB;

/**
 * Source viewer configuration of the EDD source page: colours tags, quoted values, comments and
 * text by the partitions of XMLPartitionScanner.
 */
public class XMLConfiguration extends SourceViewerConfiguration {

	/**
	 * Used on each getPresentationReconciler call to turn the RGB constants into the colours of
	 * the scanners' tokens.
	 */
	private final ColorManager m_ColorManager;

	public XMLConfiguration(ColorManager colorManager) {
		m_ColorManager = colorManager;
	}

	@Override
	public String[] getConfiguredContentTypes(ISourceViewer sourceViewer) {
		// These must be the content type names XMLPartitionScanner assigns, or a partition gets no
		// damager-repairer and keeps no colour.
		return new String[] { IDocument.DEFAULT_CONTENT_TYPE, XMLPartitionScanner.XML_COMMENT,
				XMLPartitionScanner.XML_TAG };
	}

	@Override
	public IPresentationReconciler getPresentationReconciler(ISourceViewer sourceViewer) {
		final PresentationReconciler reconciler = new PresentationReconciler();

		final XMLTagScanner tagScanner = new XMLTagScanner(m_ColorManager);
		// Text inside a tag that no rule of XMLTagScanner matches falls back to the tag colour.
		tagScanner.setDefaultReturnToken(new Token(new TextAttribute(m_ColorManager.getColor(IXMLColorConstants.TAG))));
		addDamagerRepairer(reconciler, tagScanner, XMLPartitionScanner.XML_TAG);
		addDamagerRepairer(reconciler, scanner(IXMLColorConstants.XML_COMMENT), XMLPartitionScanner.XML_COMMENT);
		addDamagerRepairer(reconciler, scanner(IXMLColorConstants.DEFAULT), IDocument.DEFAULT_CONTENT_TYPE);
		return reconciler;
	}

	private RuleBasedScanner scanner(RGB rgb) {
		final RuleBasedScanner scanner = new RuleBasedScanner();
		// With no rules, every character yields this default token, so the whole partition takes
		// one colour.
		scanner.setDefaultReturnToken(new Token(new TextAttribute(m_ColorManager.getColor(rgb))));
		return scanner;
	}

	private static void addDamagerRepairer(PresentationReconciler reconciler, RuleBasedScanner scanner,
			String strContentType) {
		final DefaultDamagerRepairer dr = new DefaultDamagerRepairer(scanner);
		// The same object is both damager and repairer, so the region it marks as changed is the
		// one it recolours.
		reconciler.setDamager(dr, strContentType);
		reconciler.setRepairer(dr, strContentType);
	}
}
