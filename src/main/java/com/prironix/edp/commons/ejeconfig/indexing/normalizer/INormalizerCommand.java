package com.prironix.edp.commons.ejeconfig.indexing.normalizer;

/**
 * The command to normalize the input
 */
public interface INormalizerCommand {

  /**
   * Perform the normalization
   * @param strInput   Input to be normalized
   * @return Normalized input
   */
  public String performNormalization(String strInput);
  /**
   * Label of the command type, not of a single configured instance.
   */
  public String getNormalizerCommandName();
}
