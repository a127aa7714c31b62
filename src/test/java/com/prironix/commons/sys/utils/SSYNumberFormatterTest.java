/*
 * Tests SSYNumberFormatter's plain, scientific, NaN and percent output, with the default locale
 * set to US for each test and restored after it, so results without an explicit locale do not
 * depend on the machine.
 */
package com.prironix.commons.sys.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class SSYNumberFormatterTest {

	private final SSYNumberFormatter m_nf = new SSYNumberFormatter();
	private Locale m_DefaultLocale;

	@Before
	public void setLocale() {
		// Saved before the change so resetLocale can put it back; otherwise later tests in the
		// same JVM would run under US.
		m_DefaultLocale = Locale.getDefault();
		Locale.setDefault(Locale.US);
	}

	@After
	public void resetLocale() {
		Locale.setDefault(m_DefaultLocale);
	}

	/** Plain numbers are rounded half up to decimal places or to significant digits. */
	@Test
	public void roundsToDecimalPlacesOrSignificantDigits() {
		assertEquals("3.14", m_nf.formatNumberV2("3.14159"));
		// Two decimal places by default, with ties rounded away from zero: 2.345 gives 2.35 and
		// -0.495 gives -0.50.
		assertEquals("2.35", m_nf.formatNumberV2("2.345"));
		assertEquals("-0.50", m_nf.formatNumberV2("-0.495"));
		assertEquals("1230", m_nf.formatNumberV2("1234.5", false, false, 3, 2, 2, 0, 0, false, null));
		// Three decimal places with the German locale: 3.14159 gives 3,142 with a comma.
		assertEquals("3,142", m_nf.formatNumberV2("3.14159", false, false, 0, 3, 2, 0, 0, false, Locale.GERMANY));
		// aligned at the separator: the missing fraction digits become figure spaces
		assertEquals("1.5\u2007\u2007", m_nf.formatNumberV2("1.5", false, false, 2, 3, 2, 0, 0, true, null));
	}

	/** Numbers beyond the boundaries switch to scientific notation; 0 stays plain. */
	@Test
	public void usesScientificNotationBeyondBoundaries() {
		assertEquals("1.23E-5", m_nf.formatNumberV2("0.00001234"));
		assertEquals("2.50E10", m_nf.formatNumberV2("2.5E10"));
		// Zero stays plain even though it is smaller than the small-number boundary.
		assertEquals("0.00", m_nf.formatNumberV2("0"));
		assertEquals("1234.57", m_nf.formatNumberV2("1234.567", false, false, 0, 2, 2, 0, 0, false, null));
		SSYNumberFormatterOptions options = new SSYNumberFormatterOptions();
		options.setUseENotationSmallNumbers(false);
		// With small-number E notation off, the value is rounded to two places and shows as 0.00.
		assertEquals("0.00", m_nf.formatNumberV3("0.00001234", options));
	}

	/** Text, NaN and infinities give an empty string unless they are to be shown. */
	@Test
	public void nanAndInfinityAreHiddenUnlessShown() {
		// Text that is no number is handled like NaN and hidden by default.
		assertEquals("", m_nf.formatNumberV2("abc"));
		assertEquals("NaN", m_nf.formatNumberV2("abc", true, false, 0, 2, 2, 0, 0, false, null));
		assertEquals("", m_nf.formatNumberV2("-INF"));
		assertEquals("-INF", m_nf.formatNumberV2("-INF", false, true, 0, 2, 2, 0, 0, false, null));
	}

	@Test
	public void formatsPercentAndTellsWhetherFormattingIsRequired() {
		assertEquals("50%", m_nf.formatNumberPercentV2("0.5", true, true, 0));
		assertEquals("0.13", m_nf.formatNumberPercentV2("0.125", false, false, 2));
		// Text that is no number comes back unchanged rather than empty.
		assertEquals("n/a", m_nf.formatNumberPercentV2("n/a", true, true, 1));
		assertFalse(m_nf.isFormattingRequired(Arrays.asList("", "text")));
		// Formatting is required once any entry is a number; empty strings and text do not count.
		assertTrue(m_nf.isFormattingRequired(Arrays.asList("", "1.5")));
	}
}
