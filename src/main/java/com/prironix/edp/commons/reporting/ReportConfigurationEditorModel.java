package com.prironix.edp.commons.reporting;

/**
 * The Class ReportConfigurationEditorModel.
 */
public class ReportConfigurationEditorModel implements IReportConfigurationEditorModel
{

	/* (non-Javadoc)
	 * @see com.prironix.edp.commons.reporting.IReportConfigurationEditorModel#setActiveReportConfiguration(com.prironix.edp.commons.reporting.ReportConfigurationInfo)
	 */
	@Override
	public void setActiveReportConfiguration( final ReportConfigurationInfo rcInfo )
	{
	}

	/**
	 * Send active report configuration.
	 */
	@Override
	public void sendActiveReportConfiguration()
	{
	}

	/**
	 * Delete report configuration.
	 *
	 * @param rcInfo the rc info
	 */
	@Override
	public void deleteReportConfiguration( ReportConfigurationInfo rcInfo )
	{
	}

}
