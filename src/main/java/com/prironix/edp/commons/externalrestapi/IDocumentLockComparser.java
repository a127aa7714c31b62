/*
 * Name of the LockToken element used for document lock data.
 */
package com.prironix.edp.commons.externalrestapi;

public interface IDocumentLockComparser {
  static final String ELEM_LOCKTOKEN = "LockToken";
}
