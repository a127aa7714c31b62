/*
 * Declares a single yes/no query that receives an old report configuration and a new one.
 */
package com.prironix.edp.commons.reporting;

public interface IImportReportConfigurationCallback {

	boolean askOverwriteReportConfiguration(IReportConfigurationInfo old_config, IReportConfigurationInfo new_config);
}
