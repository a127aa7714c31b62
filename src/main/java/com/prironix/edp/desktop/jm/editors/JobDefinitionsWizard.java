/*
 * Empty class with no fields, methods or behavior.
 */
package com.prironix.edp.desktop.jm.editors;

public class JobDefinitionsWizard
{
}
