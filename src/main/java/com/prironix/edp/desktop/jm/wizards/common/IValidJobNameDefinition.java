/*
 * Defines the set of characters a valid job name may contain.
 */
package com.prironix.edp.desktop.jm.wizards.common;

public interface IValidJobNameDefinition
{
    String VALID_NAME_REGEX = "[a-zA-Z0-9_\\-\\s\\.\\:\\,\\;\\+\\!\\(\\)\\#\\/\\\\]*"; //$NON-NLS-1$
}
