package com.prironix.edp.desktop.requests;

/**
 * The scope used for filtering document version infos.
 */
public enum DocumentVersionInfoScope {
  /**
   * Sent lower-cased as the scope parameter: "user" or "all".
   */
  USER, ALL;
}
