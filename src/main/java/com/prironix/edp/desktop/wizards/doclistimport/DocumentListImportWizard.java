/*
 * Imports document entries from a CSV file into a chosen document list. init prepares the view
 * settings and remembers the source of an EDP document selection, and addPages hands both to the
 * single page, so init has to run first. When the user finishes, performFinish copies the path,
 * the target list and the clear decision from the page. It asks for confirmation only if the list
 * is to be cleared, then posts the import to the UI thread asynchronously. The posted runnable
 * parses the file, optionally empties the list, adds the entries and reports the outcome in
 * dialogs.
 */
package com.prironix.edp.desktop.wizards.doclistimport;

import com.prironix.commons.ui.ISsyViewSettings;
import com.prironix.commons.ui.SsyMessageDialog;
import com.prironix.commons.ui.SsyViewSettings;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.descriptorlist.ApsDescriptorListConstants;
import com.prironix.edp.commons.errorhandling.RequestException;
import com.prironix.edp.commons.worklists.model.DocList;
import com.prironix.edp.commons.worklists.model.DocListEntry;
import com.prironix.edp.commons.worklists.model.DocListManager;
import com.prironix.edp.commons.worklists.model.IDocListEntry;
import com.prironix.edp.commons.worklists.model.IDocListInfo;
import com.prironix.edp.desktop.wizards.WizardMessages;
import com.prironix.edp.desktop.worklists.ui.docs.DocListUIManager;
import com.prironix.edp.ui.core.Activator;
import com.prironix.edp.ui.editor.EDPDocumentSelection;
import com.prironix.edp.ui.editor.EDPDocumentSelectionSource;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IImportWizard;
import org.eclipse.ui.IWorkbench;

public class DocumentListImportWizard extends Wizard implements IImportWizard {

	private static final String DIALOG_SETTINGS_SECTION = "DocumentListImportWizard";

	private DocumentListImportWizardPage m_DocumentListImportWizardPage;

	/**
	 * Required value of the first column in every CSV record.
	 */
	private static String INDEX_XDBDTDN = "xdbdtdn";

	private Path m_PathOfFile;
	private IDocListInfo m_DocListInfo;
	private boolean m_bClearingList;
	private ISsyViewSettings m_ViewerSettings;
	private EDPDocumentSelectionSource m_selectedDoclist = null;
	/**
	 * Creates a new instance of the wizard.
	 */
	public DocumentListImportWizard() {
	}

	@Override
	public boolean performFinish() {

		// The runnable posted below reads these fields rather than the page.
		m_PathOfFile = m_DocumentListImportWizardPage.getPathOfFile();
		m_DocListInfo = m_DocumentListImportWizardPage.getSelectedDocList();
		m_bClearingList = m_DocumentListImportWizardPage.getDecisionToClearList();
		// Stores the chosen path in the active session as the last used import path.
		EDPSessionManager.getActiveSession().setLastUsedImportPath(m_PathOfFile.toString());

		boolean bConfirmation = showConfirmationDialogToImportDocList();

		if (bConfirmation) {
			// Persist that wizardpage data
			m_DocumentListImportWizardPage.persistViewSettings();

			// process asynch
			Display.getDefault().asyncExec(new Runnable() {
				public void run() {
					// read the document entries from the CSV file
					final ArrayList<IDocListEntry> listOfDTDNEntries = getListOfDTDNFromFile(m_PathOfFile);

					// Null means parsing failed and an error dialog was already shown.
					if (listOfDTDNEntries == null) {
						return;
					}

					// get/create list and store the documents into list
					try {
						// The target list is looked up by the name of its list key and cast to
						// DocList.
						DocList docList = (DocList) DocListManager.getInstance().getList(EDPSessionManager.getActiveSession(), m_DocListInfo.getListKey().name());

						// Clearing happens before the empty check, so an empty file with clearing
						// chosen still empties the list before the empty-file message appears.
						if (m_bClearingList) {
							DocListUIManager.getInstance().removeDocuments(docList, docList.getDocListEntries(), false);
						}
						if (listOfDTDNEntries.isEmpty()) {
							showFileIsEmptyDialog();
							return;
						}

						DocListUIManager.getInstance().addDocuments(docList, listOfDTDNEntries);
						SsyMessageDialog.openInformation(Display.getDefault().getActiveShell(),
								WizardMessages.getInstance().getStaticText("DocumentListImportWizard_InformationDialogTitle"),
								WizardMessages.getInstance().getStaticText("DocumentListImportWizard_InformationDialog_SuccesfulImportMessage",
										new Object[] { m_PathOfFile.getFileName() }));
						// show list with the documents
						DocListUIManager.getInstance().showDocListView(docList.getListKey());
					}
					catch (ExecutionException | RequestException e) {
						DocListUIManager.getInstance().showExceptionFeedback(e);
					}
				}
			});
		} else {
			// The user declined to clear the list, so the wizard stays open and nothing is
			// imported.
			return false;
		}
		return true;
	}

	private ArrayList<IDocListEntry> getListOfDTDNFromFile(Path pathOfFile) {
		ArrayList<IDocListEntry> listOfDocListEntry = new ArrayList<>();
		CSVRecord currentRecord = null;

		// The parser is closed by try-with-resources, and its encoding and CSV format come from
		// ApsDescriptorListConstants.
		try (CSVParser parser = CSVParser.parse(pathOfFile, ApsDescriptorListConstants.ENCODING, ApsDescriptorListConstants.getCSVFormat())) {

			Iterator<CSVRecord> itRecords = parser.iterator();
			while (itRecords.hasNext()) {
				// Kept outside the loop so the UncheckedIOException handler can tell which row
				// followed the last good record.
				currentRecord = itRecords.next();
				// Each record must have exactly two fields, and the first must be "xdbdtdn"; any
				// other shape aborts the whole import.
				if (currentRecord.size() != 2) {
					showFormatNotValidDialog(currentRecord.getRecordNumber());
					return null;
				}
				if (!currentRecord.get(0).equals(INDEX_XDBDTDN)) {
					showFormatNotValidDialog(currentRecord.getRecordNumber());
					return null;
				}
				// Splits the second field at whitespace characters, and only the first two parts
				// are used: "A B C" becomes an entry of A and B.
				String[] partsDTDN = currentRecord.get(1).split("\\s");
				if (partsDTDN.length < 2) {
					showFormatNotValidDialog(currentRecord.getRecordNumber());
					return null;
				}
				DocListEntry docListEntry = new DocListEntry(partsDTDN[0], partsDTDN[1]);
				listOfDocListEntry.add(docListEntry);
			}
		}
		catch (UncheckedIOException e) {
			showUncheckedIOExceptionDialog(currentRecord);
			return null;
		}
		catch (IOException e) {
			showIOExceptionDialog();
			return null;
		}
		return listOfDocListEntry;
	}

	private void showUncheckedIOExceptionDialog(CSVRecord currentRecord) {
		// With no record parsed yet, the error is reported at row 1; otherwise it is reported one
		// past the last good record, so a failure after record 3 reports row 4.
		if (currentRecord == null) {
			showFormatNotValidDialog(1);
		} else {
			showFormatNotValidDialog(currentRecord.getRecordNumber() + 1);
		}
	}

	private void showFileIsEmptyDialog() {
		SsyMessageDialog.openInformation(getShell(), WizardMessages.getInstance().getStaticText("DocumentListImportWizard_InformationDialogTitle"),
				WizardMessages.getInstance().getStaticText("DocumentListImportWizard_InformationDialog_FileIsEmpty", new Object[] { m_PathOfFile.getFileName() }));
	}

	/**
	 * The row number is appended directly to the end of the localized message.
	 */
	private void showFormatNotValidDialog(long iRowNumberOfMistake) {
		SsyMessageDialog.openError(getShell(), WizardMessages.getInstance().getStaticText("DocumentListImportWizard_ErrorDialogTitle"),
				WizardMessages.getInstance().getStaticText("DocumentListImportWizard_ErrorDialog_FailedImportMessage", new Object[] { m_PathOfFile.getFileName(), m_DocListInfo.getName() })
						+ iRowNumberOfMistake);
	}

	private void showIOExceptionDialog() {
		SsyMessageDialog.openError(getShell(), WizardMessages.getInstance().getStaticText("DocumentListImportWizard_ErrorDialogTitle"),
				WizardMessages.getInstance().getStaticText("DocumentListImportWizard_ErrorDialog_IOExceptionMessage"));
	}

	private boolean showConfirmationDialogToImportDocList() {
		boolean bConfirmation = true;

		// Without clearing, no question is asked and the import proceeds.
		if (m_DocumentListImportWizardPage.getDecisionToClearList()) {
			bConfirmation = SsyMessageDialog.openQuestionWithCancel(getShell(),
					WizardMessages.getInstance().getStaticText("DocumentListImportWizard_InformationDialogTitle"), WizardMessages.getInstance()
							.getStaticText("DocumentListenImportWizard_ConfirmationDialog_MessageClearingList", new Object[] { m_DocListInfo.getName() }),
					true);
		}
		return bConfirmation;
	}

	/**
	 * Adds the pages to this wizard
	 */
	public void addPages() {
		// Uses the settings and the list source set up in init.
		m_DocumentListImportWizardPage = new DocumentListImportWizardPage(m_ViewerSettings, m_selectedDoclist);
		addPage(m_DocumentListImportWizardPage);
	}

	@Override
	public String getWindowTitle() {
		return WizardMessages.getInstance().getStaticText("DocumentListImportWizard_ShellTitle");
	}

	@Override
	public boolean canFinish() {
		// Finish stays disabled while the source file name is empty or only whitespace.
		if (m_DocumentListImportWizardPage.getTxtSourceFileName().getText().isBlank()) {
			return false;
		}
		return true;
	}
	@Override
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		m_ViewerSettings = new SsyViewSettings(DIALOG_SETTINGS_SECTION, Activator.getDefault());
		
		// at this time we can not take the Selection because after the link of the edpEditor the dtdn list can be change
		if (selection instanceof EDPDocumentSelection edpDocumentSelectionSource) {
			// Only the selection's source is kept; without an EDP document selection it stays
			// null.
			m_selectedDoclist = (edpDocumentSelectionSource).getSource();
		}
	}
}
