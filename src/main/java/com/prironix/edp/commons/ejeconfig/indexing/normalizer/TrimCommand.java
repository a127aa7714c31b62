package com.prironix.edp.commons.ejeconfig.indexing.normalizer;

/**
 * <p>
 * <b>TrimCommand</b> implements a {@link INormalizerCommand} object
 * which removes leading and trailing whitespace of the given string
 * ({@link String#trim()}).
 * </p>
 */
public class TrimCommand implements INormalizerCommand {

  private static final String COMMAND_NAME = "Trim";

  /** {@inheritDoc} */
  @Override
  public String performNormalization(String str) {
    // Null input returns null rather than throwing.
    return str == null ? null : str.trim();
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
