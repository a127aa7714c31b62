/*
 * Class with no fields or methods; instances differ only by identity.
 */
package com.prironix.edp.desktop.common;

public class MassOperationToken {
  
}
