/*
 * Declares what the report configuration editor needs from its data layer: storing, removing,
 * listing and loading configurations, moving them to and from files, and duplicating one under a
 * new name. All failures of requests to the manager are reported as RequestException.
 */
package com.prironix.edp.desktop.rcm.model;

import com.prironix.edp.commons.errorhandling.RequestException;
import com.prironix.edp.commons.reporting.IReportConfiguration;
import com.prironix.edp.commons.reporting.IReportConfigurationInfo;
import com.prironix.edp.desktop.rcm.editors.ReportConfigurationEditor;

import java.io.IOException;
import java.util.List;

public interface IReportConfigurationEditorModel
{
	public void saveReportConfiguration(IReportConfiguration rc) throws RequestException, IOException;
	public void deleteReportConfiguration(IReportConfigurationInfo rcInfo) throws RequestException;
	public List<IReportConfigurationInfo> getAllRCInfos()  throws RequestException;
	public IReportConfiguration getReportConfiguration(IReportConfigurationInfo rcInfo) throws RequestException;
	public void exportReportConfiguration(IReportConfigurationInfo rcInfo, String strAbsolutePath) throws RequestException, IOException;
	public void importReportConfiguration(String strPath) throws RequestException;
	/**
	 * The implementation also takes the editor here so that it can add the copy to the editor's
	 * configuration table before saving it.
	 */
	public void duplicateConfig(IReportConfigurationInfo rcInfo,
			ReportConfigurationEditor reportConfigurationEditor,
			String strDuplicateName) throws RequestException, IOException;
}
