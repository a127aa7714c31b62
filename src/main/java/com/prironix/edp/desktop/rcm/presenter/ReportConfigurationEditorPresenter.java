/*
 * Links the report configuration editor view to its model. Each handler forwards to a model
 * created together with the presenter. Editing also opens a wizard dialog on the view's shell and
 * saves what the wizard returns. Editing and duplicating use the view, so they need the
 * constructor that takes the editor, because the no-argument constructor leaves the view null.
 */
package com.prironix.edp.desktop.rcm.presenter;

import com.prironix.commons.ui.SSYWizardDialog;
import com.prironix.edp.commons.errorhandling.RequestException;
import com.prironix.edp.commons.reporting.IReportConfiguration;
import com.prironix.edp.commons.reporting.IReportConfigurationInfo;
import com.prironix.edp.desktop.rcm.Messages;
import com.prironix.edp.desktop.rcm.editors.ReportConfigurationEditor;
import com.prironix.edp.desktop.rcm.model.IReportConfigurationEditorModel;
import com.prironix.edp.desktop.rcm.model.ReportConfigurationEditorModel;
import com.prironix.edp.desktop.rcm.wizards.ReportConfigurationEditorWizard;

import java.io.IOException;
import java.util.List;

import org.eclipse.jface.window.Window;

public class ReportConfigurationEditorPresenter implements IReportConfigurationEditorPresenter
{
	/**
	 * The localized label is looked up once, when the class is initialised.
	 */
	public static final String ALL = Messages.getInstance().getStaticText("ReportConfigurationPresenter_label_all");
    /**
     * Each presenter creates its own model, and that model captures the session that is active at
     * that moment.
     */
    private final IReportConfigurationEditorModel m_model = new ReportConfigurationEditorModel();
    private ReportConfigurationEditor m_view;
  
    public ReportConfigurationEditorPresenter()
    {
    }
    
	public ReportConfigurationEditorPresenter(ReportConfigurationEditor reportConfigurationEditor)
	{
		m_view = reportConfigurationEditor;
	}

	@Override
	public void handleAddConfig(IReportConfiguration rc) throws RequestException, IOException
	{
		m_model.saveReportConfiguration(rc);
	}

    @Override
    public List<IReportConfigurationInfo> handleGetAllRCIs() throws RequestException
    {
    	return m_model.getAllRCInfos();
    }

	@Override
	public void handleDeleteConfig(IReportConfigurationInfo rcInfo) throws RequestException 
	{
		m_model.deleteReportConfiguration(rcInfo);
	}

	@Override
	public IReportConfigurationInfo handleEditConfig(IReportConfigurationInfo rcInfo) throws RequestException, IOException
	{
		IReportConfiguration reportConfiguration = m_model.getReportConfiguration(rcInfo);
		// The active state is the package's state, which the stored data does not hold.
		reportConfiguration.setActive(rcInfo.isActive());
    	// The wizard works on the loaded configuration, with its active flag already set from the
    	// info, and the dialog page is sized 500 by 320.
    	ReportConfigurationEditorWizard rcWizard = new ReportConfigurationEditorWizard(reportConfiguration);
      	SSYWizardDialog dialog = new SSYWizardDialog(m_view.getShell(),rcWizard);
      	dialog.setPageSize(500,320);
   	    IReportConfiguration rc = null;
      	// On OK, the wizard's result is saved through handleAddConfig and returned. On cancel
      	// nothing is saved and the unchanged info is returned, so the caller gets a usable value
      	// either way.
      	if (dialog.open() == Window.OK)
      	{
      		rc = rcWizard.getReportConfiguration();
      		handleAddConfig(rc);
      		return rc;
      	}
      	else
      		return rcInfo;
	}

	@Override
	public void handleDuplicateConfig(IReportConfigurationInfo rcInfo,
			String strDuplicateName) throws RequestException, IOException
	{
		// m_view must be set here, because the model adds the copy to the view's table.
		m_model.duplicateConfig(rcInfo, m_view, strDuplicateName);
	}

	@Override
	public void handleExportConfig(IReportConfigurationInfo rcInfo,
			String strPath) throws RequestException, IOException
	{
		m_model.exportReportConfiguration(rcInfo, strPath);
	}

	@Override
	public void handleImportConfig(String strPath) throws RequestException
	{
		m_model.importReportConfiguration(strPath);
	}

	@Override
	public IReportConfiguration getReportConfigurationForInfo(
			IReportConfigurationInfo rcInfo) throws RequestException
	{
		return m_model.getReportConfiguration(rcInfo);
	}
}
