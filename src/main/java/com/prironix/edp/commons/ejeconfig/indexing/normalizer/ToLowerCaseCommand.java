package com.prironix.edp.commons.ejeconfig.indexing.normalizer;

import java.util.Locale;

/**
 * <p>
 * <b>ToLowerCaseCommand</b> implements a {@link INormalizerCommand} object
 * which performs a complete lower case conversion of the given string.
 * </p>
 * <p>
 * The conversion uses the java {@link String#toLowerCase()} or the
 * {@link String#toLowerCase(Locale)} method.
 * </p>
 *
 */
public class ToLowerCaseCommand implements INormalizerCommand {
  /**
   * Null means the JVM default locale at call time, so results can vary by platform, e.g. "I"
   * becomes dotless "ı" under a Turkish locale.
   */
  private Locale m_locale = null;
  
  private static final String COMMAND_NAME = "ToLowerCase";  
  //=========================
  // Constructor
  //=========================
  /**
   * <p>
   * Constructs the <code>ToLowerCaseCommand</code> with the default java
   * locale which results in the usage of the {@link String#toLowerCase()}
   * method.
   * </p>
   * <p>
   * If no parameter for <code>locale</code> is set, the java-builtin method
   * is default.
   * </p>
   */
  public ToLowerCaseCommand(){
    m_locale = null;
  }
  
  /**
   * <p>
   * Constructs the <code>ToLowerCaseCommand</code> with a given java locale
   * which results in the usage of the {@link String#toLowerCase(Locale)}
   * method. This method is able to transform the given string by using the
   * locale parameter.
   * </p>
   * 
   * @param locale If the default java locale is not wanted, a proper
   *   locale has to be specified.
   */
  public ToLowerCaseCommand(Locale locale){
    // A null locale here behaves like the no-argument constructor.
    m_locale = locale;
  }
  
  //===========================
  // Conversion
  //===========================
  /** {@inheritDoc} */
  @Override
  public String performNormalization(String str) {
    String result = null;
    // Null input returns null rather than throwing.
    if(str != null){
      if(m_locale == null)
        result = str.toLowerCase();
      else
        result = str.toLowerCase(m_locale);
    }
    return result;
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
}
