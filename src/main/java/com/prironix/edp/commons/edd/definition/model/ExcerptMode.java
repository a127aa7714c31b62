/*
 * Defines three excerpt modes, and getDefaultValue returns EXTRACT_NONE as the default.
 */
package com.prironix.edp.commons.edd.definition.model;

public enum ExcerptMode {
  EXTRACT_NONE,
  EXTRACT_ALL,
  EXTRACT_FIRST;

  public static ExcerptMode getDefaultValue() {
    return EXTRACT_NONE;
  }
}
