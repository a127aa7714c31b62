package com.prironix.edp.commons.ejeconfig.indexing.normalizer;

/**
 * <p>
 * This class is used together with the PadCommand class. It is used for pad
 * information of a specific regular expression matching group.
 * </p>
 * 
 * @see PadCommand#addGroup(int, PadGroup)
 *
 */
public class PadGroup {
  /** Constant <code>DEFAULT_CHAR='0'</code> */
  public static final char DEFAULT_CHAR = '0';
  /** Constant <code>DEFAULT_JUSTIFICATION</code> */
  public static final PadGroupJustification DEFAULT_JUSTIFICATION = PadGroupJustification.LEFT;

  /**
   * Minimum width of the padded value; a longer value stays whole, e.g. width 3 leaves "12345" as
   * it is.
   */
  private final int m_iWidth;
  private final char m_cChar;
  /**
   * Must not be null when used, since PadCommand switches on it and a null switch throws
   * NullPointerException.
   */
  private final PadGroupJustification m_Justification;

  /**
   * <p>
   * Constructor for class PadGroup.
   * </p>
   * <p>
   * The PadGroup class is used for pad information of a specific padded
   * regular expression matching group.
   * </p>
   * 
   * @param iWidth
   *            the pad width
   * @param cChar
   *            the char value that will be used to pad the group
   * @param justification
   *            the {@link PadGroupJustification} that defines the output
   *            alignment of the padded string
   */
  public PadGroup(int iWidth, char cChar, PadGroupJustification justification) {
    // No defaults are applied here; DEFAULT_CHAR and DEFAULT_JUSTIFICATION have to be passed in by
    // the caller.
    m_iWidth = iWidth;
    m_cChar = cChar;
    m_Justification = justification;
  }

  /**
   * Get the width that has been used for the group padding
   * 
   * @return the pad width.
   */
  public int getWidth() {
    return m_iWidth;
  }

  /**
   * Get the character that has been used for the group padding
   * 
   * @return the pad character.
   */
  public char getChar() {
    return m_cChar;
  }

  /**
   * Get the justification type that has been used for the group padding
   * 
   * @return This method returns the used justification type for the padded
   *         group.
   */
  public PadGroupJustification getJustification() {
    return m_Justification;
  }
}
