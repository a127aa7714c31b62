/*
 * Names of the NumberRanges container and of each NumberRange entry.
 */
package com.prironix.edp.commons.externalrestapi;

public interface INumberrangeComparser {
  public static final String ELEM_NUMBEREANGES = "NumberRanges";

  public static final String ELEM_NUMBEREANGE = "NumberRange";
}
