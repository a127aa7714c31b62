/*
 * An export wizard whose single page asks for a target file instead of a folder. The configuration
 * title is passed on as the suggested file name.
 */
package com.prironix.edp.desktop.rcm.wizards;

public class ExportReportConfigurationWizard extends ExportWizard
{
	private final String	m_strReportConfigurationTitle;

	public ExportReportConfigurationWizard(String strReportConfiguration)
	{
		m_strReportConfigurationTitle = strReportConfiguration;
	}

	@Override
	public void addPages()
	{
		m_Page = new ExportReportConfigurationWizardPage(m_strReportConfigurationTitle);
		addPage(m_Page);
	}
}
