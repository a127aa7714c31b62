/*
 * Extends the report configuration info with read and write access to its attached
 * ReportConfigurationResource.
 */
package com.prironix.edp.commons.reporting;

import com.prironix.edp.commons.reporting.resources.ReportConfigurationResource;

public interface IReportConfiguration
	extends
	IReportConfigurationInfo {

	ReportConfigurationResource getReportConfigurationResources();

	void setResources(ReportConfigurationResource resources);
}
