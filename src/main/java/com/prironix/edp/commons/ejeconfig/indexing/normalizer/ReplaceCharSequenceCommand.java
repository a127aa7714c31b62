package com.prironix.edp.commons.ejeconfig.indexing.normalizer;

/**
 * <p>
 * <b>ReplaceCharSequenceCommand</b> implements a {@link INormalizerCommand} object
 * which searches inside a given string for a given sub {@link CharSequence}
 * (old sub char sequence) and replaces every occurrence of this old {@link CharSequence}
 * with a given new {@link CharSequence}.
 * The given string is never changed, a new string is returned.
 * </p>
 * 
 * @see CharSequence
 */
public class ReplaceCharSequenceCommand implements INormalizerCommand {
  private CharSequence m_toReplace = null;
  private CharSequence m_replacement = null;
  
  private static final String COMMAND_NAME = "Replace Character Sequence";
  
  //=========================
  // Constructor
  //=========================
  /**
   * <p>
   * Constructs this <code>ReplaceCharSequenceCommand</code> with a given 
   * {@link CharSequence} that should be replaced and a {@link CharSequence}
   * that will replace the old one.
   * </p>
   * 
   * @param toReplace the {@link CharSequence} that should be replaced
   * @param replacement the {@link CharSequence} that is used instead of the old
   *   {@link CharSequence} that is searched for during replacement
   */
  public ReplaceCharSequenceCommand(CharSequence toReplace, CharSequence replacement){
    m_toReplace = toReplace;
    m_replacement = replacement;
  }
  
  //==========================================
  // Replacing
  //==========================================
  /** {@inheritDoc} */
  @Override
  public String performNormalization(String str) {
    String result = null;
    // Null input yields null. The replacement is literal, not regex, scanning left to right
    // without overlap: "aa" by "b" in "aaa" gives "ba". An empty search sequence inserts the
    // replacement around every char: "" by "-" on "ab" gives "-a-b-". A null search or replacement
    // sequence makes String.replace throw NullPointerException.
    if(str != null)
      result = str.replace(m_toReplace, m_replacement);
    return result;
  }
  
  /** {@inheritDoc} */
  @Override
  public String getNormalizerCommandName() {
    return COMMAND_NAME;
  }
  
  //=======================================
  // GETTER
  //=======================================
  /** {@inheritDoc} */
  @Override
  public String toString() {
    return "NormalizerCommand: " + COMMAND_NAME;
  }
  
  /**
   * This method returns the search {@link CharSequence} of the current
   * replacement. This method returns the sequence that is searched for to be replaced.
   * 
   * @return the search sequence
   */
  public CharSequence getMatch() {
    return m_toReplace;
  }
  
  /**
   * This method returns the replacement sequence for the search sequence
   * of this command.
   * 
   * @return the replacement sequence
   */
  public CharSequence getReplace() {
    return m_replacement;
  }

}
