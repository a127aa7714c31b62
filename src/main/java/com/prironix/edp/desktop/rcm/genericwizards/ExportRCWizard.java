/*
 * Export wizard that writes each report configuration checked on its single page to its own zip
 * file in the chosen folder. addPages must run first so that the page exists. performFinish
 * revalidates the page, then runs ExportRunnable under a busy cursor, which exports the
 * configurations one at a time through one shared model. A failure on one configuration shows an
 * error dialog and moves on to the rest, and the wizard closes only when every export succeeded.
 */
package com.prironix.edp.desktop.rcm.genericwizards;

import com.prironix.commons.sys.utils.FileUtils;
import com.prironix.commons.ui.SsyMessageDialog;
import com.prironix.edp.commons.errorhandling.RequestException;
import com.prironix.edp.commons.reporting.IReportConfigurationInfo;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;
import com.prironix.edp.desktop.rcm.Messages;
import com.prironix.edp.desktop.rcm.model.ReportConfigurationEditorModel;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IExportWizard;
import org.eclipse.ui.IWorkbench;

public class ExportRCWizard
	extends Wizard
	implements IExportWizard
	{
	private static final Logger LOGGER = LogManager.getLogger(ExportRCWizard.class);

	/**
	 * Created in addPages and null before that.
	 */
	private ExportRCWizardPage m_ExportRCWizardPage;

	public ExportRCWizard()
		{
		}

	/**
	 * 
	 * @see org.eclipse.ui.IWorkbenchWizard#init(org.eclipse.ui.IWorkbench,
	 *      org.eclipse.jface.viewers.IStructuredSelection)
	 */
	public void init(IWorkbench workbench, IStructuredSelection selection)
		{
		// nothing to do here
		}

	/**
	 * 
	 * @see org.eclipse.jface.wizard.Wizard#performFinish()
	 */
	public boolean performFinish()
		{
		// Re-checks the page, so finishing with no folder or no checked row keeps the wizard open
		// and shows the page's error text.
		if (!m_ExportRCWizardPage.checkPageComplete())
			{
			return false;
			}
		final ExportRCWizard.ExportRunnable runnable = new ExportRCWizard.ExportRunnable();
		BusyIndicator.showWhile(Display.getDefault(), runnable);
		// showWhile runs the runnable synchronously on this thread, so the flag is final by now.
		// False keeps the wizard open after a partial failure.
		return runnable.areAllConfigsExported();
		}

	private void exportSingleConfiguration(ReportConfigurationEditorModel model, String targetPath,
			IReportConfigurationInfo reportConfiguration)
		throws RequestException, IOException
		{
		String strFileName = reportConfiguration.getTitle();
		strFileName = FileUtils.getNormalizedFileName(strFileName);
		// The target is the absolute path of targetPath joined with the normalized title plus
		// .zip. For example, folder /exp and title Sales give /exp/Sales.zip when normalization
		// leaves the title unchanged.
		model.exportReportConfiguration(reportConfiguration,
				new File(targetPath, strFileName + ".zip").getAbsolutePath());
		}

	private final class ExportRunnable
		implements Runnable
		{
		/**
		 * Set to true at the start of run and cleared by the first failed export.
		 */
		boolean m_bAllExported;

		@Override
		public void run()
			{
			// One model instance serves every configuration in this run.
			final ReportConfigurationEditorModel model = new ReportConfigurationEditorModel();
			final String strTargetPath = m_ExportRCWizardPage.getExportPath();
			this.m_bAllExported = true;

			final List<IReportConfigurationInfo> configsToExport = m_ExportRCWizardPage
					.getReportConfigurationsToExport();
			for (final IReportConfigurationInfo rci : configsToExport)
				{
				try
					{
					exportSingleConfiguration(model, strTargetPath, rci);
					}
				catch (RequestException | IOException e)
					{
					LOGGER.error("Report configuration " + rci.getTitle() + " could not be exported", e);
					SsyMessageDialog.openError(getShell(),
							Messages.getInstance().getStaticText("ExportRCWizard_ExportRCFailed_Title"),
							Messages.getInstance().getStaticText("ExportRCWizard_ExportRCFailed_Message"));
					// Each failing configuration gets its own error dialog, and the loop
					// continues.
					m_bAllExported = false;
					}
				}
			// The success dialog appears only when no configuration failed.
			if (m_bAllExported)
				{
				SsyMessageDialog.openInformation(getShell(),
						Messages.getInstance().getStaticText("ExportRCWizard_ExportRCSuccess_Title"),
						Messages.getInstance().getStaticText("ExportRCWizard_ExportRCSuccess_Message"));
				}
			}

		public boolean areAllConfigsExported()
			{
			return m_bAllExported;
			}
		}

	/**
	 * 
	 * @see org.eclipse.jface.wizard.Wizard#addPages()
	 */
	public void addPages()
		{
		m_ExportRCWizardPage = new ExportRCWizardPage();
		addPage(m_ExportRCWizardPage);

		setDefaultPageImageDescriptor(EDPImageRegistry.getInstance().getImageDescriptor("wizardExportIcon"));

		setWindowTitle(Messages.getInstance().getStaticText("ExportRCWizard_wizardtitle"));
		}
	}
