/*
 * Colours one StyledText line per call by running the patterns added in the constructor, in list
 * order, over that line only. A per-call array of flags records which characters are already
 * coloured, so the first pattern to claim a character wins. Each accepted match becomes a copy of
 * its pattern's template range, moved to the match's document offset.
 */
package com.prironix.edp.desktop.common;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.LineStyleEvent;
import org.eclipse.swt.custom.LineStyleListener;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.widgets.Display;

/**
 * Colours XML in a StyledText line by line: comments, quoted values, attribute names and tags.
 * Each line is matched against the highlights in their order; a match that overlaps an earlier
 * one is skipped.
 */
public class XmlHighlightTextStyling implements LineStyleListener {

	/**
	 * List order is priority. Comments come first, so a tag inside a comment, as in "<!-- <a>
	 * -->", stays comment-coloured.
	 */
	private final List<RegexHighlight> m_Highlights = new ArrayList<RegexHighlight>();

	public XmlHighlightTextStyling() {
		final Display display = Display.getDefault();
		// Matching is per line, so "$" colours an unclosed comment to the end of its line only.
		// Later lines of that comment are not coloured as comment.
		m_Highlights.add(new RegexHighlight("comment", "<!--.*?(-->|$)", //$NON-NLS-1$ //$NON-NLS-2$
				new StyleRange(0, 0, display.getSystemColor(SWT.COLOR_DARK_GREEN), null)));
		m_Highlights.add(new RegexHighlight("string", "\"[^\"]*\"|'[^']*'", //$NON-NLS-1$ //$NON-NLS-2$
				new StyleRange(0, 0, display.getSystemColor(SWT.COLOR_BLUE), null)));
		// The lookahead colours only the name, not the "=" after it.
		m_Highlights.add(new RegexHighlight("attribute", "[\\w:.-]+(?=\\s*=)", //$NON-NLS-1$ //$NON-NLS-2$
				new StyleRange(0, 0, display.getSystemColor(SWT.COLOR_DARK_MAGENTA), null)));
		m_Highlights.add(new RegexHighlight("tag", "</?[\\w:.-]*|/?>|<\\?|\\?>", //$NON-NLS-1$ //$NON-NLS-2$
				new StyleRange(0, 0, display.getSystemColor(SWT.COLOR_DARK_RED), null)));
	}

	@Override
	public void lineGetStyle(LineStyleEvent event) {
		final String strLine = event.lineText;
		final List<StyleRange> ranges = new ArrayList<StyleRange>();
		final boolean[] bTaken = new boolean[strLine.length()];

		for (RegexHighlight highlight : m_Highlights) {
			final Matcher matcher = highlight.getRegexPattern().matcher(strLine);
			while (matcher.find()) {
				final int iStart = matcher.start();
				final int iEnd = matcher.end();
				// An overlap rejects the whole match, not only its overlapping part. In "a='x=1'",
				// the string pattern claims the quotes first, so the later attribute match "x" is
				// skipped.
				if (iEnd <= iStart || isTaken(bTaken, iStart, iEnd)) {
					continue;
				}
				for (int i = iStart; i < iEnd; i++) {
					bTaken[i] = true;
				}
				// The clone keeps the shared template's start and length unchanged.
				final StyleRange range = (StyleRange)highlight.getStyleRange().clone();
				// For example, a match at index 4 on a line starting at offset 100 gets start 104.
				range.start = event.lineOffset + iStart;
				range.length = iEnd - iStart;
				ranges.add(range);
			}
		}
		// Ranges come out grouped by pattern, but StyledText expects them in ascending start
		// order.
		ranges.sort(Comparator.comparingInt(range -> range.start));
		event.styles = ranges.toArray(new StyleRange[ranges.size()]);
	}

	private static boolean isTaken(boolean[] bTaken, int iStart, int iEnd) {
		for (int i = iStart; i < iEnd; i++) {
			if (bTaken[i]) {
				return true;
			}
		}
		return false;
	}
}
