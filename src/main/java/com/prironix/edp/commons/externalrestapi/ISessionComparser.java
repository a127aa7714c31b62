/*
 * Name of the SessionToken element used for session data.
 */
package com.prironix.edp.commons.externalrestapi;

public interface ISessionComparser {
  public static final String ELEM_SESSIONTOKEN = "SessionToken";
}
