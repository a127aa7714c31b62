package com.prironix.edp.privatestore.manager;

/**
 * Interface with property keys that are used in privatestore db.
 */
public interface IPropertyKeys {
  
  /** The key for property containing the db scheme version. */
  String SCHEME = "com.prironix.edp.privatestore.scheme.version";
}
