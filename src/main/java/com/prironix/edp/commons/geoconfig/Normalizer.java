package com.prironix.edp.commons.geoconfig;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Normalizer: A class to normalize Area Data (as delivered by a geo-coder service)
 */
public class Normalizer {

  private static final boolean GLOBAL_REPLACE_DEFAULT = false;

  private Pattern m_Pattern = null;
  private String m_strReplace = null;
  private GeoCoderSource m_Source = null;
  private boolean m_bGlobalReplace;

  /**
   *
   * @param source is the GeoCoderSource as which the information has been delivered
   * @param strPattern is the regex pattern to identify the problematic string
   * @param strReplacement to find the replacement to the string matching the pattern (if 1st parent group is part of regex in strPattern then the first parent group may be reference by $1 here)
   * @see #Normalizer(GeoCoderSource, String, String, boolean)
   */
  public Normalizer(GeoCoderSource source, String strPattern, String strReplacement) {
    this(source, strPattern, strReplacement, GLOBAL_REPLACE_DEFAULT);
  }

  /**
   *
   * @param source is the GeoCoderSource as which the information has been delivered
   * @param strPattern is the regex pattern to identify the problematic string
   * @param strReplacement to find the replacement to the string matching the pattern (if 1st parent group is part of regex in strPattern then the first parent group may be reference by $1 here)
   * @param bGlobalReplace true to replace every occurrence of the pattern, false to replace just the first found pattern; if set true then see {@link Matcher#replaceAll(String)}
   */
  public Normalizer(GeoCoderSource source, String strPattern, String strReplacement, boolean bGlobalReplace) {
    m_Source = source;
    // Compiled once here. An invalid regex throws PatternSyntaxException at construction, not
    // inside normalize.
    m_Pattern = Pattern.compile(strPattern);
    // In the replacement, $ and backslash are special. $1 inserts group 1, and a literal dollar
    // sign must be escaped.
    m_strReplace = strReplacement;
    m_bGlobalReplace = bGlobalReplace;
  }

  /**
   * getPattern
   *
   * @return a pattern object to be used to identify a string to replace
   */
  public Pattern getPattern() {
    return m_Pattern;
  }

  /**
   * getReplacement
   *
   * @return the replacement string
   * @see #Normalizer(GeoCoderSource, String, String)
   */
  public String getReplacement() {
    return m_strReplace;
  }

  /**
   * getSource - get the source of the information to normalize
   *
   * @return the field (source) definition of the geo information
   * @see com.prironix.edp.commons.geoconfig.GeoCoderSource
   */
  public GeoCoderSource getSource() {
    return m_Source;
  }

  /**
   * normalize - normalize a given string
   *
   * @param strText to be normalized
   * @return a normalized text from the input text
   */
  public String normalize(String strText) {
    String strRes = strText;
    // Null and empty input are returned unchanged.
    if (strText != null && !strText.isEmpty()) {
      Matcher matcher = m_Pattern.matcher(strText);
      // find() only tests whether there is a match; replaceAll and replaceFirst reset the matcher
      // and scan from the start. Without a match, the same input instance is returned.
      if (matcher.find()) {
        // For example, with pattern \s+ and replacement " " on "a  b   c", global replace gives "a
        // b c" and the default gives "a b   c".
        if (m_bGlobalReplace) {
          strRes = matcher.replaceAll(m_strReplace);
        } else {
          strRes = matcher.replaceFirst(m_strReplace);
        }
      }
    }
    return strRes;
  }
}
