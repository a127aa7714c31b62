package com.prironix.commons.sys.utils.filesystem;

import com.sun.jna.platform.win32.Shell32Util;
import com.sun.jna.platform.win32.ShlObj;

/**
 * The known folders of Windows, read from the shell. Only to be called on Windows.
 */
public final class WindowsSystemDirProvider
{
    private WindowsSystemDirProvider()
    {
    }

    /** @return e.g. C:\Users\&lt;user&gt;\AppData\Local */
    public static String getLocalAppDataPath()
    {
        return Shell32Util.getFolderPath( ShlObj.CSIDL_LOCAL_APPDATA );
    }

    /** @return e.g. C:\ProgramData */
    public static String getCommonAppDataPath()
    {
        return Shell32Util.getFolderPath( ShlObj.CSIDL_COMMON_APPDATA );
    }

    /** @return e.g. C:\Users\&lt;user&gt;\Documents */
    public static String getMyDocumentsPath()
    {
        return Shell32Util.getFolderPath( ShlObj.CSIDL_PERSONAL );
    }
}
