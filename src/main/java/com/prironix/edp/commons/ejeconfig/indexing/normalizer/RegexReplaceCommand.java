package com.prironix.edp.commons.ejeconfig.indexing.normalizer;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p>
 * <b>RegexReplaceCommand</b> implements a {@link INormalizerCommand} object
 * which is able to replace a given search pattern by a defined value inside the
 * given string. Because this normalizer is based on the java regex system any
 * given search string is interpreted as a regular expression, so the search
 * string has to be a valid regular expression.
 * </p>
 * 
 * @see Pattern
 *
 */
public class RegexReplaceCommand implements INormalizerCommand {
  private Pattern m_pattern = null;
  private String m_strReplacement = null;
  /**
   * Compared ignoring case: "true" replaces all matches, "iterative" repeats until stable, and any
   * other value replaces only the first match.
   */
  private String m_strGlobalReplaceMode = "false";
  
  private static final String COMMAND_NAME = "RegexReplace";  
  
  //====================================
  // Constructor
  //====================================
  /**
   * <p>
   * Constructs the <code>RegexReplaceCommand</code> with the given match
   * pattern and the given replacement string.
   * </p>
   * <p>
   * The given replacement string could contain references to group
   * identifiers. This is done by using a *$* character followed by the
   * identifier which respresents the grouping of the match pattern.
   * In this case the <code>RegexReplaceCommand</code> inserts the group
   * value of each group, that is defined by the related group number, in case
   * the given match pattern matches successfully.
   * </p>  
   * 
   * @param pattern The search pattern for this command
   * @param strReplacement The replacement string for this command
   */
  public RegexReplaceCommand(Pattern pattern, String strReplacement){
    m_pattern = pattern;
    m_strReplacement = strReplacement;
  }
  
  /**
   * <p>
   * Constructs the <code>RegexReplaceCommand</code> with the given match
   * pattern and the given replacement string.
   * </p>
   * <p>
   * The given replacement string could contain references to group
   * identifiers. This is done by using a *$* character followed by the
   * identifier which respresents the grouping of the match pattern.
   * In this case the <code>RegexReplaceCommand</code> inserts the group
   * value of each group, that is defined by the related group number, in case
   * the given match pattern matches successfully.
   * </p>
   * <p>
   * The parameter <code>strGlobalReplaceMode</code> defines whether only the
   * first match is replaced (<code>false</code>), every match is replaced
   * (<code>true</code>) or every match is replaced repeatedly until the
   * result no longer changes (<code>iterative</code>).
   * </p>
   * 
   * @param pattern The search pattern for this command
   * @param strReplacement The replacement string for this command
   * @param strGlobalReplaceMode The replace mode
   *   (<code>false, true, iterative</code>)
   */
  public RegexReplaceCommand(Pattern pattern, String strReplacement,
      String strGlobalReplaceMode){
    this(pattern, strReplacement);
    m_strGlobalReplaceMode = strGlobalReplaceMode;
  }
  
  //====================================
  // Replacing
  //====================================
  /** {@inheritDoc} */
  @Override
  public String performNormalization(String str) {
    // In the replacement, $n refers to group n and a backslash escapes, following Matcher
    // replacement rules, so a literal dollar sign or backslash must be escaped.
    Matcher m = m_pattern.matcher(str);
    String result = "";
    if(m_strGlobalReplaceMode.equalsIgnoreCase("true"))
      result = m.replaceAll(m_strReplacement);
    else if(m_strGlobalReplaceMode.equalsIgnoreCase("iterative"))
    {
      // Iterative mode reapplies the pattern to its own output until a pass changes nothing.
      // Example: two spaces replaced by one on "a    b" gives "a  b", then "a b", then stops.
      result = m.replaceAll(m_strReplacement);
      // Starting from "" means an empty first result skips the loop.
      String strOldResult = "";
      // The pattern and replacement must reach a fixed point; a replacement that keeps growing the
      // text, such as "a" by "aa", never ends.
      while(!result.equals(strOldResult))
      {
        strOldResult = result;
        Matcher currentMatcher = m_pattern.matcher(result);
        result = currentMatcher.replaceAll(m_strReplacement);
      }
    }
    else
      result = m.replaceFirst(m_strReplacement);
    return result;
  }
  
  /** {@inheritDoc} */
  @Override
  public String getNormalizerCommandName() {
    return COMMAND_NAME;
  }
  
  //=================================
  // GETTER
  //=================================
  /** {@inheritDoc} */
  @Override
  public String toString() {
    return "NormalizerCommand: " + COMMAND_NAME;
  }
  
  /**
   * This method returns the search pattern string. The returned string is the
   * raw pattern with possible regular expression syntax objects.
   * 
   * @return the search pattern
   */
  public String getPatternAsString() {
    return m_pattern.toString();
  }
  
  /**
   * This method returns the string, that will replace the content that matches
   * to the search pattern.
   * 
   * @return the replacement string
   */
  public String getReplace() {
    return m_strReplacement;
  }
  
  /**
   * This method returns the global replace mode that is used by this
   * normalizer.
   * 
   * @return the global replace mode
   */
  public String getGlobalReplaceMode() {
    return m_strGlobalReplaceMode;
  }

}
