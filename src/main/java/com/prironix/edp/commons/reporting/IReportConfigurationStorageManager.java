/*
 * Declares save, delete and lookup of report configurations, where lookups return ZIP input
 * streams, either all of them or one per name ID.
 */
package com.prironix.edp.commons.reporting;

import java.io.OutputStream;
import java.util.zip.ZipInputStream;

public interface IReportConfigurationStorageManager {

    void saveRC(OutputStream outputStream);

    void deleteRC(IReportConfigurationInfo info);

    ZipInputStream[] getRCs();

    ZipInputStream getRCZip(String nameID);
}
