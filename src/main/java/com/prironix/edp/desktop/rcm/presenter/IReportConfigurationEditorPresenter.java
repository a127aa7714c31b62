/*
 * Declares the handlers the report configuration editor calls for user actions on configurations.
 * Request failures surface as RequestException, and operations that write files or save also allow
 * IOException.
 */
package com.prironix.edp.desktop.rcm.presenter;

import com.prironix.edp.commons.errorhandling.RequestException;
import com.prironix.edp.commons.reporting.IReportConfiguration;
import com.prironix.edp.commons.reporting.IReportConfigurationInfo;

import java.io.IOException;
import java.util.List;

public interface IReportConfigurationEditorPresenter
{
	public void handleAddConfig(IReportConfiguration rc) throws RequestException, IOException;
    /**
     * Returns the configuration as edited when the user confirms. Otherwise it returns the info
     * that was passed in.
     */
    public IReportConfigurationInfo handleEditConfig(IReportConfigurationInfo rcInfo) throws RequestException, IOException;
    public void handleDeleteConfig(IReportConfigurationInfo rcInfo) throws RequestException;
    public List<IReportConfigurationInfo> handleGetAllRCIs() throws RequestException;
	public void handleDuplicateConfig(IReportConfigurationInfo rcInfo, String strDuplicateName) throws RequestException, IOException;
	public void handleImportConfig(String strPath) throws RequestException;
	public void handleExportConfig(IReportConfigurationInfo rcInfo, String strAbsolutePath) throws RequestException, IOException; 
	public IReportConfiguration getReportConfigurationForInfo(IReportConfigurationInfo rcInfo) throws RequestException;
}
