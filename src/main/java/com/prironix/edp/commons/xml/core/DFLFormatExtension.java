/*
 * Implements the XPath function "formatDFL", which turns a template with numbered placeholders
 * ($001, $002, ...) and "{macros#...}" groups into escaped markup for a named output format. The
 * arguments are the output format, the template, then n labels followed by n values, one pair per
 * placeholder. Each call runs a fixed pipeline over the fields of its call object. It reads and
 * escapes the values, deletes placeholders whose value is empty, cleans the template with group
 * three, wraps macro groups with prefixes and suffixes from DFLTargetFormats, applies group one,
 * pastes the values, applies group two and then the single final rule. The rule lists and the
 * placeholder cache are static and shared by every call.
 */
package com.prironix.edp.commons.xml.core;

import com.prironix.edp.commons.xml.AbstractEDPSaxonExtension;

import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sf.saxon.expr.XPathContext;
import net.sf.saxon.om.Item;
import net.sf.saxon.om.Sequence;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.value.SequenceType;
import net.sf.saxon.value.StringValue;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DFLFormatExtension extends AbstractEDPSaxonExtension {
	private static final Logger LOGGER = LogManager.getLogger(DFLFormatExtension.class);

	private static final long serialVersionUID = -4523169734287101001L;
	private static final String FUNCTION_NAME = "formatDFL";

	/**
	 * Finds a macro header: '{', one or more characters other than '#', '{' and '}', then '#'.
	 * Group 1 is the comma list, e.g. "{b,i#$001}" gives "b,i".
	 */
	private static final Pattern RESOLVE_MACROS_PATTERN = Pattern.compile("\\{([^\\#\\{\\}]+)\\#");
	/**
	 * Used with matches(), so the whole token must fit: "cl" plus exactly six hex digits, e.g.
	 * "clFF0000" carries "FF0000"; the "kl" form accepts one or more hex digits.
	 */
	private static final Pattern PARAMETRIZED_MACRO_PATTERN_CL = Pattern.compile("cl([A-Fa-f0-9]{6})");
	private static final Pattern PARAMETRIZED_MACRO_PATTERN_KL = Pattern.compile("kl([A-Fa-f0-9]+)");

	/**
	 * Filled once by the static block and only read afterwards; list order is the order in which
	 * rules run within a pass.
	 */
	private static final List<DFLReplacement> REPLACEMENTS1;
	private static final List<DFLReplacement> REPLACEMENTS2;
	private static final List<DFLReplacement> REPLACEMENTS3;
	private static final List<DFLReplacement> REPLACEMENTS4;
	/**
	 * Applied once after group two, to the whole result including pasted values.
	 */
	private static final DFLReplacement REPLACEMENT_LAST = new DFLReplacement("\\\\n", "<br/>");

	static {
		REPLACEMENTS1 = new Vector<DFLReplacement>();
		REPLACEMENTS2 = new Vector<DFLReplacement>();
		REPLACEMENTS3 = new Vector<DFLReplacement>();
		REPLACEMENTS4 = new Vector<DFLReplacement>();

		REPLACEMENTS1.add(new DFLReplacement("\\\\n", "<br/>")); // Replace literal \n with XML line fold
		REPLACEMENTS1.add(new DFLReplacement("\\\\r", "<br/>"));
		REPLACEMENTS1.add(new DFLReplacement("\\s+,", ","));
		REPLACEMENTS1.add(new DFLReplacement("\\s*\\\\n\\s*$", "")); // Kill trailing \n's
		REPLACEMENTS1.add(new DFLReplacement("\\s*([;,:])\\s*\\\\n", "$1 ")); // Ensure proper line folding
		REPLACEMENTS1.add(new DFLReplacement("^\\s*\\\\n\\s*", "")); // Delete leading single \n's, i.e. empty lines

		// Group two runs after values are pasted, so its rules edit value text as well as template
		// text. This first rule moves punctuation out before a closing tag, e.g. "a,</b>" becomes
		// "a</b>".
		REPLACEMENTS2.add(new DFLReplacement("[,\\.:;]\\s*<\\/([^>]+)>", "</$1>"));
		REPLACEMENTS2.add(new DFLReplacement("\\{[\\s^{^}^,]*,[\\s^{^}^,]*\\}", ""));
		REPLACEMENTS2.add(new DFLReplacement("^\\s*;\\s*", ""));
		// Strips the braces of any group holding no '{', '}' or '^', e.g. "{<b>x</b>}" becomes
		// "<b>x</b>".
		REPLACEMENTS2.add(new DFLReplacement("\\{([^{^}]+)\\}", "$1"));
		REPLACEMENTS2.add(new DFLReplacement("\\/\\s*\\)", ")"));
		REPLACEMENTS2.add(new DFLReplacement("^\\s*;", ""));
		REPLACEMENTS2.add(new DFLReplacement("\\(\\s*\\/\\s*", "("));
		REPLACEMENTS2.add(new DFLReplacement(",\\s*-", ","));
		REPLACEMENTS2.add(new DFLReplacement("-\\s*-", "-"));
		REPLACEMENTS2.add(new DFLReplacement(";\\s*;", ";"));
		REPLACEMENTS2.add(new DFLReplacement("^\\s*,\\-\\s*", ""));
		// Folds two U+02D9 dots and the spaces around them into one; the next rule drops a
		// trailing dot.
		REPLACEMENTS2.add(new DFLReplacement("\\s*\\u02D9\\s*\\u02D9", "˙"));
		REPLACEMENTS2.add(new DFLReplacement("\\s*\\u02d9\\s*$", "", false));

		REPLACEMENTS2.add(new DFLReplacement(";\\s*;", ";"));
		REPLACEMENTS2.add(new DFLReplacement("\\(,\\s*", "("));
		REPLACEMENTS2.add(new DFLReplacement("\\(\\)", ""));
		REPLACEMENTS2.add(new DFLReplacement(":\\s*,", ":"));

		REPLACEMENTS2.add(new DFLReplacement("^\\s*,\\s*$", "")); // Pure comma

		REPLACEMENTS2.add(new DFLReplacement("^:", ""));
		REPLACEMENTS2.add(new DFLReplacement(",\\s*\\(", " ("));
		REPLACEMENTS2.add(new DFLReplacement("\\s*\\(\\s*\\)", ""));
		REPLACEMENTS2.add(new DFLReplacement(",\\s*$", ""));
		REPLACEMENTS2.add(new DFLReplacement(":\\s*$", ""));

		REPLACEMENTS2.add(new DFLReplacement("\\s+\\.$", "."));
		REPLACEMENTS2.add(new DFLReplacement("\\s+,", ","));
		REPLACEMENTS2.add(new DFLReplacement(",\\s*,", ","));
		REPLACEMENTS2.add(new DFLReplacement(",\\s*\\<BR,", "<BR"));
		REPLACEMENTS2.add(new DFLReplacement("\\<BR\\>\\s*,\\s*", "<BR>"));

		// Escaping replaces '<' before '&', so a value "<" becomes "&amp;lt;"; these rules fold
		// such double escapes back to one entity.
		REPLACEMENTS2.add(new DFLReplacement("\\&amp\\;amp\\;", "&amp;"));
		REPLACEMENTS2.add(new DFLReplacement("\\&amp\\;lt\\;", "&lt;"));
		REPLACEMENTS2.add(new DFLReplacement("\\&amp\\;gt\\;", "&gt;"));
		REPLACEMENTS2.add(new DFLReplacement("\\&amp\\;quot\\;", "&quot;"));
		REPLACEMENTS2.add(new DFLReplacement("\\&amp\\;apos\\;", "&#39;"));
		REPLACEMENTS2.add(new DFLReplacement("\\&amp\\;#39\\;", "&#39;"));

		REPLACEMENTS2.add(new DFLReplacement("^\\s*,\\s*$", "")); // Pure comma
		REPLACEMENTS2.add(new DFLReplacement("\\\\c", ","));
		REPLACEMENTS2.add(new DFLReplacement("^\\s*,\\s*$", ""));
		REPLACEMENTS2.add(new DFLReplacement("\\s*,\\s*\\-", ","));
		REPLACEMENTS2.add(new DFLReplacement("\\<BR\\>", "<br/>"));
		REPLACEMENTS2.add(new DFLReplacement("\\s+,", ","));
		// Collapses each run of whitespace to one space; the two rules after it trim both ends.
		REPLACEMENTS2.add(new DFLReplacement("\\s+", " "));
		REPLACEMENTS2.add(new DFLReplacement("^\\s+", "", false));
		REPLACEMENTS2.add(new DFLReplacement("\\s+$", "", false));

		REPLACEMENTS2.add(new DFLReplacement("^\\/", "", false));
		REPLACEMENTS2.add(new DFLReplacement("\\/\\s*$", "", false));
		REPLACEMENTS2.add(new DFLReplacement("\\/\\s*,", ",", false));

		// Dropping a trailing ';' also cuts a trailing entity, e.g. "a &lt;" becomes "a &lt". The
		// rules below restore it in the same pass, so the pass settles on "a &lt;".
		REPLACEMENTS2.add(new DFLReplacement(";$", "", false));

		REPLACEMENTS2.add(new DFLReplacement("&amp$", "&amp;", false));
		REPLACEMENTS2.add(new DFLReplacement("&lt$", "&lt;", false));
		REPLACEMENTS2.add(new DFLReplacement("&gt$", "&gt;", false));
		REPLACEMENTS2.add(new DFLReplacement("&quot$", "&quot;", false));
		REPLACEMENTS2.add(new DFLReplacement("&apos$", "&#39;", false));
		REPLACEMENTS2.add(new DFLReplacement("^\\s*;\\s*", ""));

		// Runs on the template after empty placeholders are deleted. Any brace group with no '$',
		// '{', '}' or '^' inside is removed together with its literal text, e.g. "x{, $002}" ends
		// as "x" once $002 is gone.
		REPLACEMENTS3.add(new DFLReplacement("\\{[^{^}^$]*\\}", ""));
		REPLACEMENTS3.add(new DFLReplacement(",\\s*,", ","));
		REPLACEMENTS3.add(new DFLReplacement(",\\s*-", ","));
		REPLACEMENTS3.add(new DFLReplacement(";\\s*[;,]", ";"));
		REPLACEMENTS3.add(new DFLReplacement(",\\s*;", ";"));
		// Drops punctuation right after an opening bracket, e.g. "(, a" becomes "(a".
		REPLACEMENTS3.add(new DFLReplacement("([\\{\\(\\[])[,\\.:;]\\s*", "$1"));
		REPLACEMENTS3.add(new DFLReplacement("[,]([\\}\\)])\\s*", "$1"));
		REPLACEMENTS3.add(new DFLReplacement("\\(\\s*\\)", ""));
		REPLACEMENTS3.add(new DFLReplacement("^,", ""));
		REPLACEMENTS3.add(new DFLReplacement("^:", ""));
		REPLACEMENTS3.add(new DFLReplacement(":\\s*[,\\*]", ":"));
		REPLACEMENTS3.add(new DFLReplacement(",\\s*\\(", " ("));
		REPLACEMENTS3.add(new DFLReplacement(",\\s*\\)", ")"));
		REPLACEMENTS3.add(new DFLReplacement(",\\s*$", ""));
		REPLACEMENTS3.add(new DFLReplacement(",\\s*\\}$", "\\\\}"));
		REPLACEMENTS3.add(new DFLReplacement("\\s+\\.$", "."));
		REPLACEMENTS3.add(new DFLReplacement("\\s+,", ","));
		REPLACEMENTS3.add(new DFLReplacement(",\\s*,", ","));
		REPLACEMENTS3.add(new DFLReplacement("\\/\\s*\\/", "/"));
		REPLACEMENTS3.add(new DFLReplacement(",\\s*\\.", "."));
		REPLACEMENTS3.add(new DFLReplacement(",\\s+\\\\n", "\\\\n"));
		REPLACEMENTS3.add(new DFLReplacement("\\s+\\\\n", "\\\\n"));
		REPLACEMENTS3.add(new DFLReplacement("\\\\n\\s*,\\s*", "\\\\n"));
		REPLACEMENTS3.add(new DFLReplacement(";\\s*$", ""));
		REPLACEMENTS3.add(new DFLReplacement(":\\s*\\*", ": "));
		REPLACEMENTS3.add(new DFLReplacement("\\s*\\*\\s*$", ""));

		/*
		 * Replace xml-relevant substrings with their replacements in order to avoid XML violations
		 */
		REPLACEMENTS4.add(new DFLReplacement("\\<", "&lt;"));
		REPLACEMENTS4.add(new DFLReplacement("\\>", "&gt;"));
		REPLACEMENTS4.add(new DFLReplacement("\\&", "&amp;"));
		REPLACEMENTS4.add(new DFLReplacement("\\'", "&#39;"));
		REPLACEMENTS4.add(new DFLReplacement("\"", "&quot;"));
		// Values made only of '!', '/', '?' or '-', or a single x, X, y or Y, become empty. Since
		// fetchParameters applies this before deleteEmptyNodes, a value such as "---" removes its
		// placeholder.
		REPLACEMENTS4.add(new DFLReplacement("^\\!+$", ""));
		REPLACEMENTS4.add(new DFLReplacement("^\\/+$", ""));
		REPLACEMENTS4.add(new DFLReplacement("^\\?+$", ""));
		REPLACEMENTS4.add(new DFLReplacement("^\\-+$", ""));
		REPLACEMENTS4.add(new DFLReplacement("^[xXyY]$", ""));
	}

	/**
	 * One placeholder replacer per number, shared by all calls and filled lazily by
	 * getPlaceholderReplacer.
	 */
	private static final Map<Integer, DFLReplacer> PLACEHOLDER_REPLACER = new ConcurrentHashMap<Integer, DFLReplacer>();

	@Override
	public int getMinimumNumberOfArguments() {
		return 2;
	}

	/**
	 * At most 1000 arguments gives at most (1000 - 2) / 2 = 499 placeholders, so the three-digit
	 * $NNN names always fit.
	 */
	public int getMaximumNumberOfArguments() {
		return 1000;
	}

	@Override
	public SequenceType[] getArgumentTypes() {
		// The first two arguments are single strings. Later ones are typed ANY_SEQUENCE, and
		// fetchParameters reads an empty value sequence as "".
		return new SequenceType[] { SequenceType.SINGLE_STRING, SequenceType.SINGLE_STRING, SequenceType.ANY_SEQUENCE };
	}
	
	@Override
	protected String getFunctionName() {
		return FUNCTION_NAME;
	}

	@Override
	protected AbstractEDPSaxonExtensionCall createNewEDPExtensionCall() {
		return new DFLFormatExtensionCall();
	}

	@Override
	public SequenceType getResultType(SequenceType[] arg0) {
		return SequenceType.SINGLE_STRING;
	}

	private class DFLFormatExtensionCall extends AbstractEDPSaxonExtensionCall {
		private static final long serialVersionUID = 3198156243135628946L;

		private static final String SUBSTITUTE_GROUP_ONE = "Replacements1";
		private static final String SUBSTITUTE_GROUP_TWO = "Replacements2";
		private static final String SUBSTITUTE_GROUP_THREE = "Replacements3";
		private static final String SUBSTITUTE_GROUP_FOUR = "Replacements4";
		
		/**
		 * Stores parameters highest number first; every step of call reads or rewrites this list
		 * and the two strings below.
		 */
		private final Vector<Parameter> m_Parameters = new Vector<Parameter>();

		private String m_strFormat;
		private String m_strOutputFormat;
		private final boolean m_bIsHighlightingEnabled = false;

		@Override
		public synchronized Sequence call(XPathContext context, Sequence[] paramSequence) throws XPathException {
			LOGGER.debug("Starting formatting routine");

			// The object is reused, so parameters left from an earlier call would otherwise shift
			// the placeholder numbering.
			m_Parameters.clear();
			fetchParameters(paramSequence);
			// Order matters here. Empty placeholders go before group three, so brace groups left
			// without any '$' are deleted. Macros are resolved before values are pasted, so value
			// text is never read as a macro header.
			deleteEmptyNodes();
			m_strFormat = substituteGroups(m_strFormat, REPLACEMENTS3, SUBSTITUTE_GROUP_THREE, 100);

			resolveMacros();
			m_strFormat = substituteGroups(m_strFormat, REPLACEMENTS1, SUBSTITUTE_GROUP_ONE, 100);
			pasteValues();
			m_strFormat = substituteGroups(m_strFormat, REPLACEMENTS2, SUBSTITUTE_GROUP_TWO, 100);
			m_strFormat = REPLACEMENT_LAST.replace(m_strFormat);

			return new StringValue(m_strFormat);
		}

		private void pasteValues() {
			int iCount = m_Parameters.size();
			// Parameters are stored highest number first, so counting down from the size gives
			// each its placeholder, e.g. three parameters fill $003, $002, $001. Values are
			// escaped here a second time; group two folds the resulting "&amp;amp;" back.
			for (Parameter curParameter : m_Parameters) {
				String strCurValue = curParameter.getValue();
				if (!strCurValue.isEmpty()) {
					strCurValue = substituteGroups(strCurValue, REPLACEMENTS4, SUBSTITUTE_GROUP_FOUR, 1);
				}

				// Number 12, for example, uses the cached pattern for "$012".
				DFLReplacer r = getPlaceholderReplacer(iCount);
				m_strFormat = r.replace(m_strFormat, strCurValue, true);

				iCount--;
			}
		}

		/**
		 * Wraps each "{macros#...}" group with the prefixes and suffixes of its macros for the output format.
		 */
		private void resolveMacros() {
			// The matcher is rebuilt after each rewrite because m_strFormat has changed. Each pass
			// removes one "macros#" header, so the next find reaches the next group, including one
			// nested inside.
			for (Matcher mResolveCurrentMacro = RESOLVE_MACROS_PATTERN.matcher(m_strFormat); mResolveCurrentMacro.find(); 
			mResolveCurrentMacro = RESOLVE_MACROS_PATTERN.matcher(m_strFormat)) {

				String[] strMacros = mResolveCurrentMacro.group(1).split(",");

				DFLTargetFormats.Macro curMacro = null;
				String strOpening = "";
				String strClosing = "";

				// Walking the list backwards prepends prefixes and appends suffixes, so they nest:
				// "b,i" yields prefix(b) prefix(i) ... suffix(i) suffix(b).
				for (int i = strMacros.length - 1; i >= 0; i--) {
					String strMacroParamValue = null;
					Matcher mCL = PARAMETRIZED_MACRO_PATTERN_CL.matcher(strMacros[i]);
					if (mCL.matches()) {
						strMacroParamValue = mCL.group(1);
						// The hex value is stripped so that the macro is looked up as plain "cl"
						// or "kl".
						strMacros[i] = "cl";
					}
					Matcher mKL = PARAMETRIZED_MACRO_PATTERN_KL.matcher(strMacros[i]);
					if (mKL.matches()) {
						strMacroParamValue = mKL.group(1);
						strMacros[i] = "kl";
					}
					
					curMacro = DFLTargetFormats.getInstance().getMacro(m_strOutputFormat, strMacros[i]);

					if (curMacro != null) {
						strOpening = curMacro.getPrefix() + strOpening;

						if (strMacroParamValue != null) {
							// Runs on the whole opening built so far. Turning '#' into "%hash%"
							// keeps it out of the text the next scan reads, where '{' followed by
							// '#' would look like a new header.
							strOpening = strOpening.replace("#", "%hash%");
							strOpening = strOpening.replace("%param%", strMacroParamValue);
						}

						strClosing = strClosing + curMacro.getSuffix();

					} else {
						// An unknown name leaves an XML comment in the opening and adds no closing
						// text.
						strOpening = "<!-- Unknown DFL Macro:" + strMacros[i] + "-->" + strOpening;
					}
				}

				// Example: for "{b#$001}" at position 0 the match "{b#" has length 3, so scanning
				// starts at 3, the character after '#', at depth 1 for the opening brace.
				int iMatchLength = mResolveCurrentMacro.group().length();
				int iStartPos = mResolveCurrentMacro.start() + iMatchLength + 1;
				char[] c = m_strFormat.toCharArray();
				int iBraces = 1;

				// Counts braces from just after '#'. Depth 0 marks the group's own closing brace,
				// and the loop stops there.
				for (int i = iStartPos - 1; i < c.length && iBraces != 0; i++) {
					if (c[i] == '{') {
						iBraces++;
					} else if (c[i] == '}') {
						iBraces--;
					}
					if (iBraces == 0) {
						// Trace: "{b#$001}" with prefix "<b>" and suffix "</b>" finds '}' at 7, so
						// strNew is "{b#$001</b>}". The first part keeps "{" and the last part
						// starts at "$001", giving "{<b>$001</b>}".
						String strNew = m_strFormat.substring(0, i) + strClosing + m_strFormat.substring(i);
						// Cut original RESOLVE_MACROS_PATTERN from string to preprocess main Pattern
						// sides
						String strFirstPart = strNew.substring(0, iStartPos - iMatchLength);
						String strLastPart = strNew.substring(iStartPos - 1);
						m_strFormat = strFirstPart + strOpening + strLastPart;
					}
				}
			}
		}

		/**
		 * leeren Knoten werden entfernt.
		 */
		private void deleteEmptyNodes() {
			for (int i = m_Parameters.size() - 1; i >= 0; i--) {
				if (m_Parameters.get(i).isValueEmpty()) {
					// List index i holds parameter size - i; with three parameters, index 0 is
					// $003 and index 2 is $001.
					m_strFormat = getPlaceholderReplacer(m_Parameters.size() - i).replace(m_strFormat, "", true);
				}
			}
		}

		private void fetchParameters(Sequence[] seqIterator) {
			LOGGER.debug("Parsing all given parameters");
			try {
				m_strOutputFormat = seqIterator[0].head().getStringValue();
				m_strFormat = seqIterator[1].head().getStringValue();

				Item NodeItem = null;
				Item DebugItem;
				// After the first two arguments come n labels, then n values. With six arguments n
				// is 2: labels are at 0-based indexes 2 and 3, values at 4 and 5. With an odd
				// count the last argument is never read.
				int iParameterLenght = (seqIterator.length - 2) / 2;
				// Counting down stores the highest-numbered parameter first, the order that
				// pasteValues and deleteEmptyNodes rely on.
				for (int i = iParameterLenght; i > 0; i--) {
					NodeItem = seqIterator[iParameterLenght + i + 1].head();
					DebugItem = seqIterator[i + 1].head();
					String strNodeValue = "";
					// An empty value sequence has a null head and is read as "".
					if (NodeItem != null) {
						strNodeValue = NodeItem.getStringValue();
					}
					// Escaped before deleteEmptyNodes runs, so values that group four empties
					// count as empty.
					strNodeValue = substituteGroups(strNodeValue, REPLACEMENTS4, SUBSTITUTE_GROUP_FOUR, 1);
					m_Parameters.add(new Parameter(NodeItem, DebugItem.getStringValue(), strNodeValue));
				}

			} catch (XPathException e) {
				LOGGER.fatal("Error while parsing parameter list!", e);
				// Fallback strings. Group three's first rule later matches "{error}" whole, since
				// it holds no '$'.
				m_strOutputFormat = "erroneous";
				m_strFormat = "{error}";
			}
		}

		private DFLReplacer getPlaceholderReplacer(int iPlaceholderNumber) {
			DFLReplacer rRes = PLACEHOLDER_REPLACER.get(iPlaceholderNumber);
			if (rRes == null) {
				// Checked again under the lock, so two threads that miss at once still create one
				// replacer per number.
				synchronized (PLACEHOLDER_REPLACER) {
					rRes = PLACEHOLDER_REPLACER.get(iPlaceholderNumber);
					if (rRes == null) {
						// For example, 7 gives the pattern "\$007", which matches the literal text
						// "$007".
						rRes = new DFLReplacer("\\$" + String.format("%03d", iPlaceholderNumber));
						PLACEHOLDER_REPLACER.put(iPlaceholderNumber, rRes);
					}
				}
			}
			return rRes;
		}

		/**
		 * Applies every rule in list order, repeating whole passes until one changes nothing or
		 * iMaxIterations is reached. Null or empty input gives "". Group four gets 1, since
		 * escaping again would keep growing "&amp;".
		 */
		private String substituteGroups(String strValue, List<DFLReplacement> substitutionGroup, String strGroupName,
				int iMaxIterations) {
			String strRes = "";
			if (strValue != null && !strValue.isEmpty()) {
				strRes = strValue;
			}

			int iIterationsCount = 0;

			String strPreviousValue = "";

			do {
				iIterationsCount++;
				strPreviousValue = strRes;
				for (int i = 0; i < substitutionGroup.size(); i++) {
					strRes = substitutionGroup.get(i).replace(strRes);
				}
			} while (strPreviousValue.compareTo(strRes) != 0 && iIterationsCount < iMaxIterations);

			return strRes;
		}
	}

	private class Parameter {
		private String m_strDebugMessage;
		private String m_strValue;
		private Item m_Original;

		public Parameter(Item Origianl, String strDebugMessage, String strValue) {
			m_strDebugMessage = "";
			m_strValue = "";
			m_Original = null;

			m_Original = Origianl;
			m_strDebugMessage = strDebugMessage;
			// Null becomes "", so getValue and isValueEmpty never see null.
			if (strValue == null) {
				strValue = "";
			}
			m_strValue = strValue;

		}

		public Item getOriginal() {
			return this.m_Original;
		}

		public String getDebugMessage() {
			return this.m_strDebugMessage;
		}

		public String getValue() {
			return this.m_strValue;
		}

		public boolean isValueEmpty() {
			return this.m_strValue.isEmpty();
		}
	}
}
