package com.prironix.edp.commons.reporting;

/**
 * The Interface IReportConfigurationEditorModel.
 */
public interface IReportConfigurationEditorModel
{

	/**
	 * Sets the active report configuration.
	 *
	 * @param bRcInfo the new active report configuration
	 */
	public void setActiveReportConfiguration( final ReportConfigurationInfo bRcInfo );

	/**
	 * Send active report configuration.
	 */
	public void sendActiveReportConfiguration();

	/**
	 * Delete report configuration.
	 *
	 * @param bRcInfo the b rc info
	 */
	public void deleteReportConfiguration( final ReportConfigurationInfo bRcInfo );

}
