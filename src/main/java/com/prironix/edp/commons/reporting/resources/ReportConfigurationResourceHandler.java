/*
 * Records each incoming report resource in a map keyed by its full path and, when a temp directory
 * is given, mirrors it on disk. handleResource splits the name at its last slash and stores a
 * container. It then checks the target with isInsideDirectory, creates the parent folders and the
 * file, and writes bytes only for non-folder entries. getResources hands out the map itself, not a
 * copy.
 */
package com.prironix.edp.commons.reporting.resources;

import com.prironix.edp.commons.reporting.IReportConfigurationResourceHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ReportConfigurationResourceHandler implements IReportConfigurationResourceHandler {
  private static final Logger LOGGER = LogManager.getLogger(ReportConfigurationResourceHandler.class);
  Map<String, ReportConfigurationDataContainer> m_resources = new HashMap<>();

  @Override
  public void handleResource(final byte[] resourceBytes, final String strFilename, final File tempDirPath,
                             boolean bIsFolder) {
    String strPath = "";
    // Adding 1 turns "not found" (-1) into 0, so names without any slash are ignored entirely;
    // e.g. "a/b.xml" gives 2, path "a/" and file name "b.xml".
    int iLastPathSepIndex = strFilename.lastIndexOf("/") + 1;
    if (iLastPathSepIndex >= 1) {
      String strNewFileName = strFilename.substring(iLastPathSepIndex);
      strPath = strFilename.substring(0, iLastPathSepIndex);
      m_resources.put(strFilename, new ReportConfigurationDataContainer(resourceBytes, bIsFolder));
      if (tempDirPath != null) {
        File parentFile = new File(tempDirPath, strPath);
        File file = new File(parentFile, strNewFileName);
        // Both paths are made absolute and normalized, so ".." segments are resolved; a name like
        // "../x/y" ends up outside and returns before any directory is created.
        if (!isInsideDirectory(tempDirPath, file)) {
          LOGGER.error("Resource path lies outside of the target directory: {}", strFilename);
          return;
        }
        parentFile.mkdirs();
        if (!file.exists()) {
          try {
            file.createNewFile();
          } catch (IOException e) {
            LOGGER.error("Failed to create new File", e);
          }
        }
        if (!bIsFolder) {
          try (FileOutputStream fos = new FileOutputStream(file)) {
            fos.write(resourceBytes);
          } catch (IOException ioe) {
            LOGGER.error("Failed to write File", ioe);
          }
        }
      }
    }
  }

  @Override
  public Map<String, ReportConfigurationDataContainer> getResources() {
    return m_resources;
  }

  private static boolean isInsideDirectory(File baseDir, File file) {
    Path basePath = baseDir.toPath().toAbsolutePath().normalize();
    Path filePath = file.toPath().toAbsolutePath().normalize();
    // Path.startsWith compares whole name elements, so "/tmp/ab" is not counted as inside
    // "/tmp/a".
    return filePath.startsWith(basePath);
  }

}
