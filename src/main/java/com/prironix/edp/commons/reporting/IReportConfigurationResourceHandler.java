/*
 * Takes resources one at a time, each as bytes, a file name, a File and a case flag. It returns a
 * map from string keys to data containers.
 */
package com.prironix.edp.commons.reporting;

import com.prironix.edp.commons.reporting.resources.ReportConfigurationDataContainer;

import java.io.File;
import java.util.Map;

public interface IReportConfigurationResourceHandler {

	void handleResource(byte[] p_Data, String p_strFileName, File p_File, boolean p_fIgnoreCase);

	Map<String, ReportConfigurationDataContainer> getResources();

}
