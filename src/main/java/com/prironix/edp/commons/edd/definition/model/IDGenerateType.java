/*
 * Enumerates three ID generation types, and the static accessor returns AUTONUMBER as the default.
 */
package com.prironix.edp.commons.edd.definition.model;

public enum IDGenerateType {
  MANUAL,
  AUTONUMBER,
  BYFILENAME;

  public static IDGenerateType getDefaultValue() {
    return IDGenerateType.AUTONUMBER;
  }
}
