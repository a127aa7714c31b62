/*
 * Checked exception thrown when a permanent delete does not get a 200 response.
 */
package com.prironix.edp.desktop.docVersions.provider;

public class ExtinctDocumentException extends Exception {
    private static final long serialVersionUID = 9054967228607628389L;
}
