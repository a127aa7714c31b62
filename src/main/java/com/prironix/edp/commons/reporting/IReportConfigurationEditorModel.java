package com.prironix.edp.commons.reporting;

/**
 * The Interface IReportConfigurationEditorModel.
 */
public interface IReportConfigurationEditorModel
{

	/**
	 * Sets the active report configuration.
	 *
	 * @param rcInfo the new active report configuration
	 */
	public void setActiveReportConfiguration( final ReportConfigurationInfo rcInfo );

	/**
	 * Send active report configuration.
	 */
	public void sendActiveReportConfiguration();

	/**
	 * Delete report configuration.
	 *
	 * @param rcInfo the rc info
	 */
	public void deleteReportConfiguration( final ReportConfigurationInfo rcInfo );

}
