/*
 * Builds the path of the macOS Documents folder from the JVM's home directory, through static
 * methods only.
 */
package com.prironix.commons.sys.utils.filesystem;

import java.io.File;

/**
 * The standard folders of macOS.
 */
public final class MacOSXSystemDirProvider
{
    private MacOSXSystemDirProvider()
    {
    }

    /** @return /Users/&lt;user&gt;/Documents */
    public static String getUserDocumentsPath()
    {
        // The path is joined, not checked, so the folder need not exist.
        return System.getProperty( "user.home" ) + File.separator + "Documents";
    }
}
