/*
 * Exports descriptor search results to a CSV file through a wizard. The list of columns the user
 * can export is built once in the constructor from the descriptor search model. The workbench
 * selection is captured when the wizard object is created. On finish, the chosen columns, CSV
 * format, encoding and target path go to a background runnable. That runnable exports either the
 * captured selection or the whole descriptor list, and the wizard then stores the export directory
 * and its dialog settings.
 */
package com.prironix.edp.ui.wizards.descriptorListExport;

import com.prironix.commons.sys.utils.FileUtils;
import com.prironix.commons.ui.SsyMessageDialog;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.ui.descriptorSearch.APSDescriptorSelection;
import com.prironix.edp.ui.descriptorSearch.view.provider.DescriptorSearchModel;
import com.prironix.edp.ui.util.ProvidedExportableInformation;
import com.prironix.edp.ui.wizards.WizardMessages;
import com.prironix.edp.ui.wizards.common.CSVConfigurationUtil;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.Charset;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.csv.CSVFormat;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class DescriptorListExportWizard extends AbstractDescriptorListExportWizard
{
	private static final Logger LOGGER = LogManager.getLogger();

	protected static final String DIALOG_SETTINGS_SECTION = "DescriptorListExportWizard";

	private static final String EXPORTABLE_INFORMATION_ID_DESC_STATUS = "descStatus";
	private static final String EXPORTABLE_INFORMATION_ID_HIT_COUNT = "hitCount";

	/**
	 * Set during field initialisation, so it holds the selection at wizard creation time. It is
	 * null when there is no active window or the selection is not a descriptor selection.
	 */
	private final APSDescriptorSelection m_Selection = getActiveWorkbenchSelection();
	
	public DescriptorListExportWizard()
	{
		super(initExportableInformation());
	}
	
	/**
	 * Returns an empty list when descriptor search is unavailable. Otherwise it offers index and
	 * descriptor (flagged true), plus hit count (flagged false). The descriptor status column is
	 * added only when the current index is controlled. These ids are matched by contains checks in
	 * the runnable, so both places must use the same strings.
	 */
	private static List<ProvidedExportableInformation> initExportableInformation()
	{
		if (!DescriptorSearchModel.getInstance().isDescriptorSearchAvailable())
			return Collections.emptyList();

		final List<ProvidedExportableInformation> exportableInformation = new ArrayList<>();
		exportableInformation.add(new ProvidedExportableInformation("index", WizardMessages.getInstance().getStaticText("DescriptorListExportWizard_ExportableInformation_Index"), true));
		exportableInformation.add(new ProvidedExportableInformation("descriptor", WizardMessages.getInstance().getStaticText("DescriptorListExportWizard_ExportableInformation_Descriptor"), true));
		exportableInformation.add(new ProvidedExportableInformation(EXPORTABLE_INFORMATION_ID_HIT_COUNT, WizardMessages.getInstance().getStaticText("DescriptorListExportWizard_ExportableInformation_HitCount"), false));

		if (DescriptorSearchModel.getInstance().isCurrentIndexControlled())
			exportableInformation.add(new ProvidedExportableInformation(EXPORTABLE_INFORMATION_ID_DESC_STATUS, WizardMessages.getInstance().getStaticText("DescriptorListExportWizard_ExportableInformation_DescStatus"), false));

		return exportableInformation;
	}

	private APSDescriptorSelection getActiveWorkbenchSelection()
	{
		final IWorkbenchWindow activeWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		if (activeWindow == null)
			return null;

		final ISelection activeSelection = activeWindow.getSelectionService().getSelection();
		if (activeSelection instanceof APSDescriptorSelection)
			return (APSDescriptorSelection)activeSelection;

		return null;
	}

	@Override
	protected DescriptorSelectionInfo getSelection()
	{
		// Null here means no descriptor selection was captured, and the base class receives null
		// instead of selection info.
		if (m_Selection == null)
			return null;

		// Total count comes from the model and selection count from the captured selection. The
		// false argument marks the source as not a document list.
		return new DescriptorSelectionInfo("Descriptor Search View", DescriptorSearchModel.getInstance().getDescriptorCount(), m_Selection.size(), false);
	}

	@Override
	public String getWindowTitle()
	{
		return WizardMessages.getInstance().getStaticText("DescriptorListExportWizard_Context");
	}

	@Override
	protected String getViewSettingsKey()
	{
		return DIALOG_SETTINGS_SECTION;
	}

	@Override
	protected boolean customPerformFinish()
	{
		final List<String> informationToExport = m_SelectContentWizardPage.getSelectedExportInformation();
		// The selected ids both configure the CSV format and drive the runnable, which only tests
		// them for membership.
		final CSVFormat csvFormat = CSVConfigurationUtil.getCSVFormatForExport(m_CSVConfigurationWizardPage.getExportConfiguration(), informationToExport.toArray(new String[0]));

		try
		{
			// Forks to a non-UI thread with cancellation enabled. Failures are only logged, so the
			// wizard still saves the export directory and settings and returns true.
			getContainer().run(true, true, new ExportDescriptorsRunnable(m_FileChooseWizardPage.getExportOnlySelectedDocuments(), m_FileChooseWizardPage.getExportFilePath(), informationToExport,
					m_CSVConfigurationWizardPage.getEncoding(), csvFormat));
		}
		catch (InvocationTargetException | InterruptedException e)
		{
			LOGGER.error("Failed to export descriptor list.", e);
		}
		EDPSessionManager.getActiveSession().setLastUsedExportPath(m_FileChooseWizardPage.getExportFilePath().getParent().toString());
		persistDialogSettings();
		return true;
	}

	@Override
	protected int getDescriptorToExportCount()
	{
		// Dereferences m_Selection, so it relies on the selected-only option being set only when a
		// selection was captured.
		if (m_FileChooseWizardPage.getExportOnlySelectedDocuments())
			return m_Selection.size();
		else
			return DescriptorSearchModel.getInstance().getDescriptorCount();
	}

	private class ExportDescriptorsRunnable implements IRunnableWithProgress
	{
		private final boolean			m_bExportSelected;
		private final Path					m_TargetFile;
		private final List<String>				m_InformationToExport;
		private final Charset				m_Encoding;
		private final CSVFormat				m_CSVFormat;

		public ExportDescriptorsRunnable(boolean bExportSelected, Path targetFile, List<String> informationToExport, Charset encoding, CSVFormat csvFormat)
		{
			m_bExportSelected = bExportSelected;
			m_TargetFile = targetFile;
			// Copied so that later changes to the caller's list cannot reach the background run.
			m_InformationToExport = new ArrayList<>(informationToExport);
			m_Encoding = encoding;
			m_CSVFormat = csvFormat;
		}

		@Override
		public void run(IProgressMonitor progressMonitor) throws InvocationTargetException, InterruptedException
		{
			// A column that was never offered, such as descStatus on an uncontrolled index, simply
			// yields false here.
			final boolean bExportIndex = m_InformationToExport.contains("index");
			final boolean bExportDescriptor = m_InformationToExport.contains("descriptor");
			final boolean bExportHitCount = m_InformationToExport.contains(EXPORTABLE_INFORMATION_ID_HIT_COUNT);
			final boolean bExportDescriptorStatus = m_InformationToExport.contains(EXPORTABLE_INFORMATION_ID_DESC_STATUS);
			try
			{
				// Only the full-list export receives the progress monitor, so only that branch can
				// be cancelled partway.
				if (m_bExportSelected)
				{
					DescriptorSearchModel.getInstance().exportDescriptorList(m_Selection.toList(), m_TargetFile, m_Encoding, m_CSVFormat, bExportIndex, bExportDescriptor, bExportHitCount,
							bExportDescriptorStatus);
				}
				else
				{
					DescriptorSearchModel.getInstance().exportDescriptorList(m_TargetFile, m_Encoding, m_CSVFormat, bExportIndex, bExportDescriptor, bExportHitCount, bExportDescriptorStatus,
							progressMonitor);
				}

				// Mark a partially written export by renaming it
				if (!m_bExportSelected && progressMonitor.isCanceled())
				{
					final File oldFileName = m_TargetFile.toFile();
					// Inserts the suffix between the base name and the extension, keeping the file
					// in the same directory. A failed rename is logged and the partial file keeps
					// its name.
					final File newFileName = new File(oldFileName.getParentFile(),
							FileUtils.getFilenameWithoutExtensions(oldFileName) + "_canceled" + FileUtils.getFileExtension(oldFileName));
					if (!oldFileName.renameTo(newFileName))
					{
						LOGGER.error("Failed to rename canceled descriptor list export file: " + oldFileName.getAbsolutePath());
					}
				}
			}
			catch (IOException e)
			{
				// The runnable runs off the UI thread, so the dialog is opened through syncExec.
				// The exception is handled here and run returns normally, so the wizard's own
				// catch never sees it.
				Display.getDefault().syncExec(() -> {
					LOGGER.error("Failed to export descriptor CSV.", e);
					SsyMessageDialog.openError(getShell(), WizardMessages.getInstance().getStaticText("DescriptorListExportWizard_Context"),
							WizardMessages.getInstance().getStaticText("DescriptorListExportWizard_ExportFailed_IOException"));
				});
			}
		}
	}
}
