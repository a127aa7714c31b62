/*
 * Lists three identifier modes, and getDefault returns PRIMARY as the default choice.
 */
package com.prironix.edp.commons.edd.definition.model;

public enum EntityIdentifierMode {

  PRIMARY,
  REFERENCE,
  ALTERNATIVE;

  public static EntityIdentifierMode getDefault() {
    return PRIMARY;
  }
}
