/*
 * Builds application directory paths per operating system using JNA's Platform checks: a per-user
 * local data directory, a machine-wide directory and a per-user documents directory. The instance
 * holds no state; the first two paths come through the synchronized lazy singleton, while the
 * documents path is a static method. Paths are only assembled as strings, and nothing is created
 * on disk.
 */
package com.prironix.edp.clientsession.session;

import com.prironix.commons.sys.utils.filesystem.MacOSXSystemDirProvider;
import com.prironix.commons.sys.utils.filesystem.WindowsSystemDirProvider;
import com.prironix.edp.commons.system.ISystemProperties;
import com.sun.jna.Platform;

import org.eclipse.core.runtime.Path;

public class SystemTools
{

  private static final String PROVIDER_DIR = "Stegmann Systems";
  private static final String APPLICATION_DIR = "APS";
  private static final String SUBPATH_EDP_DEFAULT = "." + APPLICATION_DIR;
  /**
   * The Windows subpath is the provider folder plus APS; the Linux-style branch instead uses the
   * hidden .APS folder in the home directory.
   */
  private static final String SUBPATH_EDP_WIN = PROVIDER_DIR + ISystemProperties.FILE_SEPARATOR + APPLICATION_DIR;

  private static SystemTools s_Instance = null;

  private SystemTools()
  {
  }

  public synchronized static SystemTools getInstance()
  {
    if (s_Instance == null)
      s_Instance = new SystemTools();
    return s_Instance;
  }

  /**
   * On Windows this means:
   * 
   * C:\Users\<Username>\AppData\Local\Stegmann Systems\APS
   * 
   * On MAC: the Eclipse user location
   * 
   * On all other OS: $home/.APS
   * 
   * @return
   */
  public String getLocalAppDataAPSDir()
  {
    String strRes = null;
    if (Platform.isWindows())
    {
      strRes = WindowsSystemDirProvider.getLocalAppDataPath();
      strRes += ISystemProperties.FILE_SEPARATOR + SUBPATH_EDP_WIN;
    }
    else if (Platform.isMac())
    {
      // On Mac the Eclipse user location is used without the APS suffix the other branches add;
      // its URL file part is converted to an OS path string.
      strRes = new Path(org.eclipse.core.runtime.Platform.getUserLocation().getURL().getFile()).toOSString();
    }
    else
    {
      // For example, with home /home/user and separator /, the result is /home/user/.APS.
      strRes = ISystemProperties.USER_HOME;
      strRes += ISystemProperties.FILE_SEPARATOR + SUBPATH_EDP_DEFAULT;
    }
    return strRes;
  }

  /**
   * On Windows this means:
   * 
   * C:\ProgramData\Stegmann Systems\APS
   * 
   * On MAC:
   * 
   * /Library
   * 
   * On all other OS: /etc
   * 
   * @return
   */
  public String getCommonAppDataAPSDir()
  {
    String strRes = null;
    if (Platform.isWindows())
    {
      strRes = WindowsSystemDirProvider.getCommonAppDataPath();
      strRes += ISystemProperties.FILE_SEPARATOR + SUBPATH_EDP_WIN;
    }
    else if (Platform.isMac())
    {
      // No APS subfolder is appended on Mac or other non-Windows systems: the result is just the
      // separator followed by Library or etc.
      strRes = ISystemProperties.FILE_SEPARATOR
               + "Library";
    }
    else
    {
      // The machine-wide folder an administrator fills, as /Library on Mac.
      strRes = ISystemProperties.FILE_SEPARATOR
               + "etc";
    }
    return strRes;
  }

  /** 
   * On Windows this means:
   * 
   * C:\Users\<xyz>\Documents\APS
   * 
   * On MAC this means:
   * 
   * /Users/<xyz>/Documents/APS
   * 
   * On all other OS: $home/Documents/APS
   * 
   * @return
   */
  public static String getUserDocumentsAPSDir()
  {
    String strRes = null;
    if (Platform.isWindows())
    {
      strRes = WindowsSystemDirProvider.getMyDocumentsPath() + ISystemProperties.FILE_SEPARATOR + APPLICATION_DIR;
    }
    else if (Platform.isMac())
    {
      // If the Mac provider throws, the path falls back to user.home/Documents/APS, the same form
      // as the last branch.
      try
      {
        strRes = MacOSXSystemDirProvider.getUserDocumentsPath() + ISystemProperties.FILE_SEPARATOR + APPLICATION_DIR;
      }
      catch (Exception e)
      {
        strRes = System.getProperty("user.home")
                 + ISystemProperties.FILE_SEPARATOR
                 + "Documents"
                 + ISystemProperties.FILE_SEPARATOR
                 + APPLICATION_DIR;
      }
    }
    else
    {
      // This branch reads user.home directly, whereas getLocalAppDataAPSDir uses
      // ISystemProperties.USER_HOME.
      strRes = System.getProperty("user.home")
               + ISystemProperties.FILE_SEPARATOR
               + "Documents"
               + ISystemProperties.FILE_SEPARATOR
               + APPLICATION_DIR;
    }
    return strRes;
  }

}
