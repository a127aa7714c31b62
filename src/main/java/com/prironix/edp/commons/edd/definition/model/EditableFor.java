/*
 * Defines three editing-permission constants, and a static accessor returns ANYONE as the default.
 */
package com.prironix.edp.commons.edd.definition.model;

public enum EditableFor {
  ANYONE,
  NOONE,
  PRIVILEGED;

  public static EditableFor getDefaultValue() {
    return EditableFor.ANYONE;
  }

}
