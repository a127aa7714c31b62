/*
 * Six named execution modes for a job; declaration order fixes each constant's ordinal.
 */
package com.prironix.edp.commons.jobs;

public enum ExecMode
  {
    SCHEDULED, MANUAL, BOTH, DEFERRED, ADHOC, MANAGED;
  }
