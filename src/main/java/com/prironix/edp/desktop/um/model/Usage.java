/*
 * Declares a two-constant enumeration with no fields or methods of its own.
 */
package com.prironix.edp.desktop.um.model;

public enum Usage
{
    TITLE,
    INFO
}
