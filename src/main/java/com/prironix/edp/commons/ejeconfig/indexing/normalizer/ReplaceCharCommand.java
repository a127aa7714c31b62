package com.prironix.edp.commons.ejeconfig.indexing.normalizer;

/**
 * <p>
 * <b>ReplaceCharCommand</b> implements a {@link INormalizerCommand} object
 * which searches inside a given string for a given character
 * (old character) and replaces every occurrence of this old character with
 * a given new character.
 * The given string is never changed, a new string is returned.
 * </p>
 */
public class ReplaceCharCommand implements INormalizerCommand {
  /**
   * Boxed from primitive arguments, so never null; unboxed again in performNormalization.
   */
  private Character m_oldChar = null;
  private Character m_newChar = null;
  
  private static final String COMMAND_NAME = "Replace Character";
  
  //=========================
  // Constructor
  //=========================
  /**
   * <p>
   * Constructs this <code>ReplaceCharCommand</code> with a given old character
   * that should be replaced and a new character that will replace the old one.
   * </p>
   * 
   * @param oldChar the character that should be replaced
   * @param newChar the character that is used instead of the old character
   *   during replacement
   */
  public ReplaceCharCommand(char oldChar, char newChar){
    m_oldChar = oldChar;
    m_newChar = newChar;
  }
  
  //========================
  // Replacing
  //========================
  /** {@inheritDoc} */
  @Override
  public String performNormalization(String str) {
    String result = null;
    // Null input yields null. The match is exact per char value and case-sensitive, e.g. replacing
    // '-' by '_' turns "a-b-c" into "a_b_c".
    if(str != null)
      result = str.toString().replace(m_oldChar.charValue(), m_newChar.charValue());
    return result;
  }
  
  /** {@inheritDoc} */
  @Override
  public String getNormalizerCommandName() {
    return COMMAND_NAME;
  }
  
  //==================================
  // GETTER
  //==================================
  /** {@inheritDoc} */
  @Override
  public String toString() {
    return "NormalizerCommand: " + COMMAND_NAME;
  }
  
  /**
   * This method returns the character that has to be replaced.
   * 
   * @return the match character
   */
  public Character getMatch() {
    return m_oldChar;
  }
  
  /**
   * This method returns the replacement character of this command.
   * 
   * @return the replacement character
   */
  public Character getReplace() {
    return m_newChar;
  }

}
