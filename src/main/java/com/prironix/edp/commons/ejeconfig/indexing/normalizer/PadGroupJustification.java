/*
 * Defines a two-valued enum, LEFT or RIGHT, with no fields or behavior of its own.
 */
package com.prironix.edp.commons.ejeconfig.indexing.normalizer;

public enum PadGroupJustification {
  LEFT, RIGHT
}
