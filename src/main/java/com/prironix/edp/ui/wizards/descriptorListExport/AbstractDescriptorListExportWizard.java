/*
 * Builds a three-page export wizard: a file and format page, a page for choosing the content
 * columns, and a CSV settings page. All three pages store their settings under one view-settings
 * key. The format picked on the file page drives the other two pages through updateSelectedFormat,
 * both when the pages are first created and on each later change. Finishing asks the user to
 * confirm when the export is large, then hands the export itself to the subclass. addPages must
 * run before createPageControls or updateSelectedFormat, because both use the page fields it sets.
 */
package com.prironix.edp.ui.wizards.descriptorListExport;

import com.prironix.commons.ui.ISsyViewSettings;
import com.prironix.commons.ui.SsyMessageDialog;
import com.prironix.commons.ui.SsyViewSettings;
import com.prironix.edp.ui.core.Activator;
import com.prironix.edp.ui.util.ProvidedExportableInformation;
import com.prironix.edp.ui.wizards.WizardMessages;

import java.util.List;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IExportWizard;
import org.eclipse.ui.IWorkbench;

public abstract class AbstractDescriptorListExportWizard extends Wizard implements IExportWizard {

	public static final String EXPORTABLE_INFORMATION_ID_INDEX = "index";
	public static final String EXPORTABLE_INFORMATION_ID_DESCRIPTOR = "descriptor";
	/**
	 * A descriptor count at or above this value makes performFinish ask for confirmation first.
	 */
	private static final int DESCRIPTOR_WARNING_THRESHOLD = 10000;

	/**
	 * Handed to the content page, which makes its own copy for the table input.
	 */
	protected final List<ProvidedExportableInformation> m_ExportableInformation;
	protected DescriptorListExportFileSelectionWizardPage m_FileChooseWizardPage;
	protected DescriptorListExportSelectContentWizardPage m_SelectContentWizardPage;
	protected CsvConfigurationWizardPage m_CSVConfigurationWizardPage;

	protected AbstractDescriptorListExportWizard(final List<ProvidedExportableInformation> exportableInformation) {
		m_ExportableInformation = exportableInformation;
	}

	@Override
	public void init(IWorkbench workbench, IStructuredSelection structuredSelection) {
		setNeedsProgressMonitor(true);
	}

	@Override
	public void addPages() {
		// One settings object is shared by all three pages, and each page opens its own named
		// section inside it.
		final ISsyViewSettings wizardViewSettings = getViewSettings();
		final DescriptorSelectionInfo selection = getSelection();

		m_FileChooseWizardPage = new DescriptorListExportFileSelectionWizardPage(selection, wizardViewSettings);
		addPage(m_FileChooseWizardPage);

		m_SelectContentWizardPage = new DescriptorListExportSelectContentWizardPage(m_ExportableInformation, selection,
				wizardViewSettings);
		addPage(m_SelectContentWizardPage);

		m_CSVConfigurationWizardPage = new CsvConfigurationWizardPage(selection, wizardViewSettings);
		addPage(m_CSVConfigurationWizardPage);
	}

	@Override
	public void createPageControls(final Composite pageContainer) {
		super.createPageControls(pageContainer);
		// The format the file page starts with (restored or the first) sets the other pages as a
		// later choice of format does; else the CSV page kept its own settings (with a header line
		// that an APS list has not).
		if (getSelectedFormat() != null) {
			updateSelectedFormat(getSelectedFormat());
		}
	}

	/**
	 * EXCEL and CUSTOM leave the choice of columns to the user. Every other format forces exactly
	 * the index and descriptor columns. Both pages touch widgets here, so this may only be called
	 * after their controls exist.
	 */
	public void updateSelectedFormat(final DescriptorListExportFormat exportFormat) {
		List<String> forcedContent = null;
		if (exportFormat == DescriptorListExportFormat.EXCEL || exportFormat == DescriptorListExportFormat.CUSTOM) {
			forcedContent = null;
		} else {
			forcedContent = List.of(EXPORTABLE_INFORMATION_ID_INDEX, EXPORTABLE_INFORMATION_ID_DESCRIPTOR);
		}
		m_SelectContentWizardPage.setForcedColumnSelection(forcedContent);
		m_CSVConfigurationWizardPage.setSelectedExportFormat(exportFormat);
	}

	public DescriptorListExportFormat getSelectedFormat() {
		return m_FileChooseWizardPage.getSelectedFormat();
	}

	public void persistDialogSettings() {
		m_FileChooseWizardPage.persistDialogSettings();
		m_SelectContentWizardPage.persistDialogSettings();
		m_CSVConfigurationWizardPage.persistDialogSettings();
	}

	@Override
	public boolean performFinish() {
		// For example, 10000 descriptors triggers the question and 9999 does not.
		if (getDescriptorToExportCount() >= DESCRIPTOR_WARNING_THRESHOLD) {
			if (!SsyMessageDialog.openQuestion(
					getShell(), getWindowTitle(), WizardMessages.getInstance()
							.getStaticText("AbstractDescriptorListExportWizard_Export_DescCountExceedsWarningThreshould"))) {
				// Returning false keeps the wizard open, so the user can still change settings or
				// cancel.
				return false;
			}
		}	
		return customPerformFinish();
	}

	protected abstract int getDescriptorToExportCount();

	/**
	 * Builds a new settings object on each call; addPages calls it only once, so all pages share
	 * the same instance.
	 */
	private ISsyViewSettings getViewSettings() {
		return new SsyViewSettings(getViewSettingsKey(), Activator.getDefault());
	}

	protected abstract String getViewSettingsKey();

	protected abstract DescriptorSelectionInfo getSelection();

	/**
	 * Runs the actual export; it is reached only when the count check passed or the user
	 * confirmed.
	 */
	protected abstract boolean customPerformFinish();
}
