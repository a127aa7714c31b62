package com.prironix.edp.desktop.wizards.doclistexport;

import com.prironix.commons.ui.SsyMessageDialog;
import com.prironix.edp.commons.edd.document.model.IDTDN;
import com.prironix.edp.commons.errorhandling.UserCancellationException;
import com.prironix.edp.desktop.documents.DocUIManager;
import com.prironix.edp.desktop.wizards.WizardMessages;
import com.prironix.edp.ui.editor.EDPDocumentSelection;
import com.prironix.edp.ui.util.ProvidedExportableInformation;
import com.prironix.edp.ui.wizards.common.CSVConfigurationUtil;
import com.prironix.edp.ui.wizards.descriptorListExport.AbstractDescriptorListExportWizard;
import com.prironix.edp.ui.wizards.descriptorListExport.DescriptorSelectionInfo;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class DocumentListExportWizard extends AbstractDescriptorListExportWizard {

	private static final String DIALOG_SETTINGS_SECTION = "DocumentListExportWizard";

	private EDPDocumentSelection m_Selection;

	/**
	 * Creates a new instance of the wizard.
	 */
	public DocumentListExportWizard() {
		// The available infos come from the workbench selection at construction time, before init
		// runs, and are empty without a window or without an EDPDocumentSelection.
		super(getAvailableDocumentInfos());
	}

	public void init(IWorkbench workbench, IStructuredSelection structuredSelection) {
		this.setNeedsProgressMonitor(true);
		// Stays null when no EDPDocumentSelection is active; getViewSettingsKey and getSelection
		// handle that.
		m_Selection = getActiveWorkbenchSelection();
	}

	private EDPDocumentSelection getActiveWorkbenchSelection() {
		IWorkbenchWindow activeWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		if (activeWindow == null) {
			return null;
		}
		ISelection activeSelection = activeWindow.getSelectionService().getSelection();
		if (!(activeSelection instanceof EDPDocumentSelection)) {
			return null;
		}
		return (EDPDocumentSelection) activeSelection;
	}

	@Override
	public String getWindowTitle() {
		return WizardMessages.getInstance().getStaticText("DocumentListExportWizard_ShellTitle");
	}

	@Override
	protected String getViewSettingsKey() {
		if (m_Selection == null || m_Selection.getSource() == null) {
			return null;
		}

		// Settings are kept apart per selection source, keyed by its enum name.
		return "DocumentListExportWizard_" + m_Selection.getSource().name();
	}

	@Override
	public boolean customPerformFinish()
	{
		List<String> informationToExport = m_SelectContentWizardPage.getSelectedExportInformation();

		// The workbench selection is read again at finish time, not taken from m_Selection.
		List<List<String>> selectedDocumentInfos = getActiveSelectedDocumentInfos(m_FileChooseWizardPage.getExportOnlySelectedDocuments(), informationToExport);
		if (selectedDocumentInfos == null) {
			return false;
		}

		DocUIManager.getInstance().exportDocumentList(m_FileChooseWizardPage.getExportFilePath(), selectedDocumentInfos, m_CSVConfigurationWizardPage.getEncoding(),
				CSVConfigurationUtil.getCSVFormatForExport(m_CSVConfigurationWizardPage.getExportConfiguration(), informationToExport.toArray(new String[0])));

		// Reached even when loading was cancelled, so an export with no document rows
		// still happens and the wizard closes.
		persistDialogSettings();
		return true;
	}

	/**
	 * gets all available Document informations from current document selection
	 */
	private static List<ProvidedExportableInformation> getAvailableDocumentInfos() {
		IWorkbenchWindow activeWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		if (activeWindow == null) {
			return Collections.emptyList();
		}
		ISelection activeSelection = activeWindow.getSelectionService().getSelection();
		if (!(activeSelection instanceof EDPDocumentSelection)) {
			return Collections.emptyList();
		}
		return ((EDPDocumentSelection) activeSelection).getAvailableDocumentInfos();
	}

	/**
	 * delivers the list of DTDN for the selected documents depending if all documents should be exported<br>
	 * it already filters the information for export <br>
	 * <sub>DTDN shall always be exported</sub>
	 * 
	 * @param bOnlySelected
	 *            if only the selected documents should be exported
	 * @param informationToExport
	 *            the infos that should be exported
	 * @return the List of all DTDN for selected documents that should be exported
	 */
	private List<List<String>> getActiveSelectedDocumentInfos(boolean bOnlySelected, List<String> informationToExport) {
		IWorkbenchWindow activeWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		if (activeWindow == null) {
			return Collections.emptyList();
		}
		ISelection activeSelection = activeWindow.getSelectionService().getSelection();
		if (!(activeSelection instanceof EDPDocumentSelection)) {
			return Collections.emptyList();
		}
		EDPDocumentSelection documentSelection = (EDPDocumentSelection) activeSelection;
		return getDTDNForActiveSelection(documentSelection, bOnlySelected, informationToExport);
	}

	private List<List<String>> getDTDNForActiveSelection(EDPDocumentSelection documentSelection, boolean bOnlySelected, List<String> informationToExport) {

		if (bOnlySelected) {

			// only the selected information shall be exported
			if ((informationToExport != null) && (!informationToExport.isEmpty())) {
				// With information chosen, the selection builds the filtered rows itself.
				return documentSelection.getDocumentInfosForSelection(informationToExport);
			}

			// only DTDN shall be exported
			List<List<String>> documentInfos = new ArrayList<List<String>>();

			for (IDTDN dtdn : documentSelection.toList()) {
				documentInfos.add(getEntryForDTDN(dtdn));
			}
			return documentInfos;
		} else {
			GetExtendedDocumentInfosRunnable getAllDocumentsRunnable = new GetExtendedDocumentInfosRunnable(documentSelection, informationToExport);
			try {
				// Forked and cancelable; an InvocationTargetException is reported and yields null,
				// an interruption yields an empty list.
				getContainer().run(true, true, getAllDocumentsRunnable);
			}
			catch (InvocationTargetException e) {
				SsyMessageDialog.openError(getShell(), getWindowTitle(), String.valueOf(e.getCause()));
				return null;
			}
			catch (InterruptedException e) {
				return Collections.emptyList();
			}
			return getAllDocumentsRunnable.getAllDocuments();
		}
	}

	/**
	 * a single DTDN as a "descriptor"
	 * 
	 * @param dtdn
	 *            the DTDN that shall be formatted
	 * @return as descriptor of a single Document
	 */
	static List<String> getEntryForDTDN(IDTDN dtdn) {
		// Each row is a tag and a descriptor; DocumentListImportWizard accepts only rows with
		// exactly these two fields, the first being "xdbdtdn".
		List<String> documentInfo = new ArrayList<String>();

		documentInfo.add("xdbdtdn");
		documentInfo.add(IDTDN.asDescriptor(dtdn));

		return documentInfo;
	}

	@Override
	protected int getDescriptorToExportCount() {
		if (m_FileChooseWizardPage.getExportOnlySelectedDocuments()) {
			return m_Selection.size();
		} else {
			return m_Selection.getAllDocumentsFromSourceSize();
		}
	}

	static class GetExtendedDocumentInfosRunnable implements IRunnableWithProgress {
		final EDPDocumentSelection m_edpDocumentSelection;
		final List<String> m_DocumentInfos;

		/**
		 * Starts empty so getAllDocuments returns an empty list when loading is cancelled before a
		 * result is assigned.
		 */
		List<List<String>> m_documentSelection = Collections.emptyList();

		public GetExtendedDocumentInfosRunnable(EDPDocumentSelection edpDocumentSelection, List<String> documentInfos) {
			super();
			m_edpDocumentSelection = edpDocumentSelection;
			// The list is copied, so later changes by the page do not affect the running load;
			// null here throws a NullPointerException.
			m_DocumentInfos = new ArrayList<String>(documentInfos);
		}

		public List<List<String>> getAllDocuments() {
			return m_documentSelection;
		}

		@Override
		public void run(final IProgressMonitor progressMonitor) throws InvocationTargetException, InterruptedException {
			// The loading runs on the display thread; the forked thread blocks until it has
			// finished.
			Display.getDefault().syncExec(new Runnable() {
				public void run() {
					try {
						// Only an exact request for "index" plus "descriptor", or none at all,
						// takes the plain DTDN path.
						if (m_DocumentInfos.isEmpty() || ((m_DocumentInfos.size() == 2) && m_DocumentInfos.contains("index") && m_DocumentInfos.contains("descriptor"))) {
							// DTDN requested, no need for further loading
							m_documentSelection = new ArrayList<List<String>>();
							for (IDTDN dtdn : m_edpDocumentSelection.getAllDocumentsFromSource(progressMonitor)) {
								m_documentSelection.add(DocumentListExportWizard.getEntryForDTDN(dtdn));
							}
						} else {
							// This result is unmodifiable, unlike the list built in the DTDN
							// branch.
							m_documentSelection = Collections.unmodifiableList(m_edpDocumentSelection.getDocumentInfosAllDocuments(m_DocumentInfos, progressMonitor));
						}
					}
					catch (UserCancellationException e) {
						// nothing to do, user has cancelled the export - just show wizard again
					}
				}
			});
		}
	}

	@Override
	protected DescriptorSelectionInfo getSelection() {
		if (m_Selection == null) {
			return null;
		}

		return new DescriptorSelectionInfo(m_Selection.getSourceLabel(), m_Selection.getAllDocumentsFromSourceSize(), m_Selection.size(), true);
	}

}
