package com.prironix.edp.commons.ejeconfig.indexing.normalizer;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p>
 * PadCommand pads the value of the matching groups according to the pad
 * definitions.
 * </p>
 * 
 */
public class PadCommand implements INormalizerCommand {
	private static final String COMMAND_NAME = "Padding";
	/**
	 * Finds $n references in the replace mask; n may have several digits, so "$12" refers to group
	 * 12.
	 */
	private static final Pattern REPLACEMENTS_PATTERN = Pattern.compile("\\$(\\d+)");
	private final Pattern m_pattern;
	private final String m_strReplace;
	private final Map<Integer, PadGroup> m_Groups;

	/**
	 * <p>
	 * Constructor for PadCommand.
	 * </p>
	 * 
	 * @see #addGroup(int, PadGroup)
	 * 
	 * @param pattern
	 *            The pattern of this PadCommand
	 * @param strReplace
	 *            The replacement String, which is applied if the given pattern
	 *            matched to the input. This inserts the padded regex group
	 *            content into the given replace mask.
	 */
	public PadCommand(Pattern pattern, String strReplace) {
		m_pattern = pattern;
		m_strReplace = strReplace;
		m_Groups = new HashMap<Integer, PadGroup>();
	}

	/** {@inheritDoc} */
	@Override
	public String performNormalization(String strValue) {
		String strNormalizeValue;

		Matcher matcher = m_pattern.matcher(strValue);

		// Only a match of the whole input applies the mask; otherwise the value passes through
		// unchanged.
		if (matcher.matches()) {
			// The result built from the replace mask
			StringBuilder sbNormalizeValue = new StringBuilder();

			int iMatchGroupCount = matcher.groupCount();

			Matcher matchReplacements = REPLACEMENTS_PATTERN.matcher(m_strReplace);

			// String part before the first replacement string
			int iValuePartBeginIndex = 0;
			while (matchReplacements.find()) {
				// A digit run too long for an int makes parseInt throw NumberFormatException.
				int iReplacementPos = Integer.parseInt(matchReplacements.group(1));

				// Fill in the constant replacement string part between two
				// replacements
				sbNormalizeValue.append(m_strReplace.substring(iValuePartBeginIndex, matchReplacements.start()));

				// $0 stands for the whole match; a number above the group count, e.g. $4 with
				// three groups, is copied literally.
				if (iReplacementPos <= iMatchGroupCount) {
					String strValuePart = matcher.group(iReplacementPos) != null ? matcher.group(iReplacementPos) : "";
					PadGroup group = m_Groups.get(iReplacementPos);
					if (group == null) {
						sbNormalizeValue.append(strValuePart);
					}
					else {
						StringBuilder sbFormat = new StringBuilder();
						sbFormat.append('%');
						// LEFT yields "%5s", which puts the padding before the value; RIGHT yields
						// "%-5s", which puts it after. With width 5 and '0', "42" becomes "00042"
						// or "42000".
						switch (group.getJustification()) {
						case LEFT:
							// do nothing, this is the default
							break;
						case RIGHT:
							sbFormat.append('-');
							break;
						}
						sbFormat.append(group.getWidth());
						sbFormat.append('s');

						// Every space in the formatted text becomes the pad character, including
						// spaces inside the group value itself.
						sbNormalizeValue.append(String.format(sbFormat.toString(), strValuePart).replace(' ', group.getChar()));
					}
				}
				else {
					// Group number doesn't exist, do not replace at all
					sbNormalizeValue.append(matchReplacements.group(0));
				}

				iValuePartBeginIndex = matchReplacements.end();
			}

			// Appends the mask's tail after the last reference, or the whole mask when it has no
			// reference.
			sbNormalizeValue.append(m_strReplace.substring(iValuePartBeginIndex, m_strReplace.length()));

			strNormalizeValue = sbNormalizeValue.toString();
		}
		else {
			strNormalizeValue = strValue;
		}
		return strNormalizeValue;
	}

	/** {@inheritDoc} */
	@Override
	public String getNormalizerCommandName() {
		return COMMAND_NAME;
	}

	/** {@inheritDoc} */
	@Override
	public String toString() {
		return "NormalizerCommand: " + COMMAND_NAME;
	}

	/**
	 * Get the match pattern of this pad command
	 * 
	 * @return a {@link java.lang.String} object.
	 */
	public String getMatch() {
		return m_pattern.pattern();
	}

	/**
	 * Get the replace string of this pad command
	 * 
	 * @return a {@link java.lang.String} object.
	 */
	public String getReplace() {
		return m_strReplace;
	}

	/**
	 * Adds a PadGroup to this PadCommand. A PadGroup defines the padding-length
	 * and the fill character of the pad operation on a matching group. The pad
	 * positions are referenced by their group number of the match pattern
	 * ({@link #m_pattern}).
	 * <p>
	 * 
	 * @param iNumber
	 *            the group number (starts with 1)
	 * @param group
	 *            the pad group which holds the pad information
	 */
	public void addGroup(int iNumber, PadGroup group) {
		m_Groups.put(iNumber, group);
	}
}
