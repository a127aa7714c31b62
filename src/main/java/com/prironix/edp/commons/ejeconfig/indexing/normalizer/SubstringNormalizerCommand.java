package com.prironix.edp.commons.ejeconfig.indexing.normalizer;

/**
 * <p>
 * <b>SubstringNormalizerCommand</b> implements a {@link INormalizerCommand} object
 * which returns the normalized string as a substring of the given input
 * string or the input string itself.
 * </p>
 * <p>
 * The command has to be initialized with one or two integers which define
 * the beginning and the end index of the substring, that this implemenation
 * has to return. 
 * </p>
 * <p>
 * In the first case there are two integers given. In this case the end index
 * has to be greater than the start index, the start index must not be
 * negative and the end index must not exceed the length of the input string.
 * Both integers are interpreted as beginning and end of a substring in java
 * {@link String} style.
 * <br>
 * If these conditions are not met, the input string is returned unchanged.
 * </p>
 * <p>
 * In the second case there is only one integer that is interpreted
 * as beginning of the substring, which ends at the end of the input string.
 * <br>
 * If the start index is negative or greater than the length of the input
 * string, the input string is returned unchanged.
 * </p>
 */
public class SubstringNormalizerCommand implements INormalizerCommand {
  private int m_iStartIndex = 0;
  /**
   * -1 is the sentinel for "up to the end"; any other negative end fails the range test and leaves
   * the input unchanged.
   */
  private int m_iEndIndex = -1;

  private static final String COMMAND_NAME = "Substring";

  /**
   * <p>
   * Constructs this <code>SubstringNormalizerCommand</code> with the start index
   * of the substring. The end index is set to -1 which means that the substring
   * reaches up to the end of the input string, starting from the given start index.
   * </p>
   * 
   * @param iStartIndex
   *          the start index of the substring
   */
  public SubstringNormalizerCommand(int iStartIndex) {
    this(iStartIndex, -1);
  }

  /**
   * <p>
   * Constructs this <code>SubstringNormalizerCommand</code> with the start index
   * of the substring. The end index is set to the given value, so this defines
   * the end of the substring.
   * </p>
   * <p>
   * This constructor defines that a substring has to be returned during the
   * normalization step, if the given input string has at least the given
   * length. The beginning of the substring equals the given start index, and
   * the end of the substring equals the given end index.
   * </p>
   * 
   * @param iStartIndex
   *          the start index of the substring
   * @param iEndIndex
   *          the end index of the substring
   */
  public SubstringNormalizerCommand(int iStartIndex, int iEndIndex) {
    m_iStartIndex = iStartIndex;
    m_iEndIndex = iEndIndex;
  }

  @Override
  public String getNormalizerCommandName() {
    return COMMAND_NAME;
  }

  /**
   * Out-of-range indices never throw; the input is returned as is. Null input gives null.
   */
  @Override
  public String performNormalization(String str) {

    String strNormalizedStr = null;
    if (str != null) {
      strNormalizedStr = str;
      if (-1 == m_iEndIndex) { // to prevent values which couldn't be cut
        // The start may equal the length, giving "": start 2 on "abcdef" gives "cdef", start 6
        // gives "".
        if (m_iStartIndex >= 0 && m_iStartIndex <= str.length()) {
          strNormalizedStr = str.substring(m_iStartIndex);
        }
      }
      else if (m_iEndIndex > m_iStartIndex && m_iStartIndex >= 0 && m_iEndIndex <= str.length()) {
        strNormalizedStr = str.substring(m_iStartIndex, m_iEndIndex);
      }
    }
    return strNormalizedStr;
  }
}
