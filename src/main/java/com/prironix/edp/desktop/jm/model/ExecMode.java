/*
 * Six execution modes; JobDefinition matches ADHOC by name, ignoring case.
 */
package com.prironix.edp.desktop.jm.model;

public enum ExecMode
{
  SCHEDULED,
  MANUAL,
  BOTH,
  DEFERRED,
  ADHOC,
  MANAGED
}
