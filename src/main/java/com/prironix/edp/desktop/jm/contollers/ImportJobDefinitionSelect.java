/*
 * Lists the ways an imported definition can be handled; importJobDefinition switches on these, and
 * NEW is the default.
 */
package com.prironix.edp.desktop.jm.contollers;

public enum ImportJobDefinitionSelect
{
  NEW,
  OVERRIDE,
  IGNORE,
  AUTODUPLICATE,
  MANUALDUPLICATE;

  public static ImportJobDefinitionSelect getDefaultValue()
  {
    return NEW;
  }

}
