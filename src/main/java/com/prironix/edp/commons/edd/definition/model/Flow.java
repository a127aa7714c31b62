/*
 * Enumerates three flow values, and a static method returns RIGHT as the default.
 */
package com.prironix.edp.commons.edd.definition.model;

public enum Flow {
  RIGHT,
  LEFT,
  FREE;

  public static Flow getDeafultValue() {
    return Flow.RIGHT;
  }

}
