/*
 * Shows the exportable information items as a checklist and requires at least one item to be
 * checked. Check states come from the page's own settings section; when nothing is saved, they
 * come from each item's initial-selection flag. The wizard can force a fixed set of items, which
 * disables the table and turns off saving. Only the CUSTOM format leads on to the CSV page; with
 * any other format the wizard finishes from this page.
 */
package com.prironix.edp.ui.wizards.descriptorListExport;

import com.prironix.commons.ui.ISsyViewSettings;
import com.prironix.commons.ui.SsyViewSettings;
import com.prironix.edp.ui.jubula.componentKeys.descriptorlistexport.IJubulaKeysDescriptorListExport;
import com.prironix.edp.ui.util.ProvidedExportableInformation;
import com.prironix.edp.ui.wizards.WizardMessages;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TableColumn;

public class DescriptorListExportSelectContentWizardPage extends AbstractDescriptorListExportWizardPage {

	private static final String VIEW_SETTINGS_SECTION = "DescriptorListExportSelectContentWizardPage";
	private static final String VIEW_SETTING_EXPORTED_INFORMATION = "exportedInformation";

	/**
	 * A copy, so that later changes to the caller's list do not change the table input.
	 */
	private final List<ProvidedExportableInformation> m_AvailableDocumentInfos;

	private final ISsyViewSettings m_viewSettings;
	/**
	 * Set while the wizard forces the columns; it stops persistDialogSettings from saving the
	 * forced set over the user's own choice.
	 */
	private boolean m_bForcedContentSelection;

	private CheckboxTableViewer m_ctvExportableInformation;

	public DescriptorListExportSelectContentWizardPage(List<ProvidedExportableInformation> availableDocumentInfos,
			final DescriptorSelectionInfo selection, ISsyViewSettings parentViewSettings) {
		super(CsvConfigurationWizardPage.class.getSimpleName(), selection);
		IDialogSettings dialogSettings = parentViewSettings.getSection(VIEW_SETTINGS_SECTION);
		if (dialogSettings == null) {
			dialogSettings = parentViewSettings.addNewSection(VIEW_SETTINGS_SECTION);
		}
		m_viewSettings = new SsyViewSettings(dialogSettings);
		m_AvailableDocumentInfos = new ArrayList<ProvidedExportableInformation>(availableDocumentInfos);

		setTitle(WizardMessages.getInstance().getStaticText("DescriptorListExportSelectContentWizardPage_Title"));
		setDescription(WizardMessages.getInstance().getStaticText("DescriptorListExportSelectContentWizardPage_Message"));
		setPageComplete(false);
	}

	/**
	 * A null list frees the table again and keeps whatever is checked at that moment. A non-null
	 * list checks exactly the available items whose IDs it contains; IDs with no matching item are
	 * ignored. For example, forcing [index, descriptor] when the items are index, descriptor and
	 * title checks the first two and unchecks title. Must be called after createControl.
	 */
	public void setForcedColumnSelection(List<String> forcedColumns) {
		m_bForcedContentSelection = forcedColumns == null ? false : true;
		m_ctvExportableInformation.getTable().setEnabled(!m_bForcedContentSelection);		
		if (m_bForcedContentSelection) {
			List<ProvidedExportableInformation> exportableInformationToSelect = new ArrayList<ProvidedExportableInformation>();
			for (ProvidedExportableInformation curInfo : m_AvailableDocumentInfos) {
				if (forcedColumns.contains(curInfo.getDocInfoID())) {
					exportableInformationToSelect.add(curInfo);
				}
			}
			m_ctvExportableInformation.setCheckedElements(exportableInformationToSelect.toArray());
		}
		validate();
	}

	private DescriptorListExportFormat getSelectedFormat() {
		// Assumes the page belongs to an AbstractDescriptorListExportWizard; any other wizard
		// makes this cast fail.
		return ((AbstractDescriptorListExportWizard) getWizard()).getSelectedFormat();
	}

	@Override
	public IWizardPage getNextPage() {
		DescriptorListExportFormat format = getSelectedFormat();
		// For formats other than CUSTOM there is no next page, so the CSV settings page is
		// skipped.
		if (format != DescriptorListExportFormat.CUSTOM) {
			return null;
		}

		return super.getNextPage();
	}

	@Override
	public boolean canFlipToNextPage() {
		// The Next button is enabled only for CUSTOM and only when at least one item is checked.
		if (isPageComplete() && (getSelectedFormat() == DescriptorListExportFormat.CUSTOM)) {
			return true;
		}

		return false;
	}

	@Override
	public void createControl(final Composite cmpParent) {

		Composite cmpMain = new Composite(cmpParent, SWT.NONE);
		cmpMain.setLayoutData(new GridData(GridData.FILL_BOTH));

		// The single column gets weight 100 in this layout, so it fills the whole table width.
		TableColumnLayout tclExportColumns = new TableColumnLayout();
		cmpMain.setLayout(tclExportColumns);

		setControl(cmpMain);

		m_ctvExportableInformation = CheckboxTableViewer.newCheckList(cmpMain,
				SWT.SINGLE | SWT.V_SCROLL | SWT.BORDER);
		// Tags the table with a component name so UI tests can find it.
		m_ctvExportableInformation.getTable().setData("TEST_COMP_NAME",
				IJubulaKeysDescriptorListExport.DESCRIPTORLISTEXPORTFILESELECTIONWIZARDPAGE_TABLE_EXPORTABLEINFORMATION);

		TableViewerColumn tvcLabel = new TableViewerColumn(m_ctvExportableInformation, SWT.DEFAULT);
		TableColumn tcLabel = tvcLabel.getColumn();
		tcLabel.setResizable(false);
		tclExportColumns.setColumnData(tcLabel, new ColumnWeightData(100));

		initControls();
	}

	private void initControls() {
		m_ctvExportableInformation.addCheckStateListener(new ICheckStateListener() {

			@Override
			public void checkStateChanged(CheckStateChangedEvent event) {
				validate();
			}
		});
		m_ctvExportableInformation.setContentProvider(new ArrayContentProvider());
		m_ctvExportableInformation.setLabelProvider(new ExportableInformationLabelProvider());

		// Sets the input first, because restoreUISettings can only check elements the table
		// already holds.
		m_ctvExportableInformation.setInput(m_AvailableDocumentInfos.toArray(new ProvidedExportableInformation[0]));

		restoreUISettings();

		validate();
	}

	private void validate() {

		setErrorMessage(null);
		setPageComplete(true);

		// No checked items means there is nothing to export, so the page stays incomplete.
		if (m_ctvExportableInformation.getCheckedElements().length == 0) {
			setErrorMessage(WizardMessages.getInstance().getStaticText("DescriptorListExportSelectContentWizardPage_Error_NoExportableInformation"));
			setPageComplete(false);
			return;
		}
	}

	/**
	 * Returns the IDs of the checked items in table order; checked elements of any other type are
	 * skipped.
	 */
	public List<String> getSelectedExportInformation() {
		List<String> selectedExportInformation = new ArrayList<String>();
		for (Object checkedElement : m_ctvExportableInformation.getCheckedElements()) {
			if (checkedElement instanceof ProvidedExportableInformation) {
				selectedExportInformation.add(((ProvidedExportableInformation) checkedElement).getDocInfoID());
			}
		}

		return selectedExportInformation;
	}

	public void persistDialogSettings() {
		if (!m_bForcedContentSelection) {
			m_viewSettings.putStringList(VIEW_SETTING_EXPORTED_INFORMATION,
					getSelectedExportInformation());
		}
	}

	/**
	 * An empty saved list is treated as nothing saved, and the items' initial-selection flags are
	 * used instead. Saved IDs with no matching available item are ignored.
	 */
	private void restoreUISettings() {
		List<ProvidedExportableInformation> informationToSelect = new ArrayList<>();
		List<String> restoredExportableInformationCheckStates = m_viewSettings
				.getStringList(VIEW_SETTING_EXPORTED_INFORMATION, new ArrayList<>());
		if (restoredExportableInformationCheckStates.isEmpty()) {
			for (ProvidedExportableInformation documentInfoType : m_AvailableDocumentInfos) {
				if (documentInfoType.isInitiallySelected()) {
					informationToSelect.add(documentInfoType);
				}
			}
		} else {
			for (ProvidedExportableInformation information : m_AvailableDocumentInfos) {
				if (restoredExportableInformationCheckStates.contains(information.getDocInfoID())) {
					informationToSelect.add(information);
				}
			}
		}
		m_ctvExportableInformation.setCheckedElements(informationToSelect.toArray());
	}

	private static final class ExportableInformationLabelProvider extends LabelProvider {

		@Override
		public String getText(final Object element) {
			if (element instanceof ProvidedExportableInformation) {
				return ((ProvidedExportableInformation) element).getDocInfoLabel();
			}

			// Fallback label for elements that are not exportable-information items.
			return "<unknown Type>";
		}
	}
}
