/*
 * Exports the structured documents that the user checks on a single page into a target directory,
 * one file per document. addPages builds that page from the exportable inputs of the editors open
 * in the active workbench page. setContainer registers the wizard as a page-change listener on its
 * dialog, and pageChanged closes the dialog when the session lacks the export privilege. On finish
 * each checked document is written through its document factory. Every failure sets one shared
 * flag, which then triggers a single error dialog.
 */
package com.prironix.edp.desktop.wizards.docexport;

import com.prironix.commons.ui.SsyMessageDialog;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.edd.document.model.IEDPDocument;
import com.prironix.edp.desktop.core.Activator;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;
import com.prironix.edp.desktop.model.EDPGenericEditorInput;
import com.prironix.edp.desktop.services.EditorFactoryRegistry;
import com.prironix.edp.desktop.services.IEDPDocumentFactory;
import com.prironix.edp.desktop.wizards.WizardMessages;
import com.prironix.edp.ui.dialogues.WarningDialogues;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.List;
import java.util.Vector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.jface.dialogs.IPageChangedListener;
import org.eclipse.jface.dialogs.PageChangedEvent;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardContainer;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IExportWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PartInitException;

public class StructuredDocumentXMLExportWizard extends Wizard implements IExportWizard, IPageChangedListener {

	private static final Logger LOGGER = LogManager.getLogger();
	
	private StructuredDocumentXMLExportWizardPage m_Page;
	/**
	 * Set when creating the directory fails or when any single document export fails; read once,
	 * after all documents have been attempted.
	 */
	private boolean m_bErrorOccured = false;

	/**
	 * @see org.eclipse.jface.wizard.Wizard#performFinish()
	 */
	@Override
	public boolean performFinish() {
		// Always returns true, so the dialog closes even when some exports failed; those failures
		// are reported by the error dialog shown inside exportSelectedContent.
		exportSelectedContent();
		return true;
	}

	/**
	 * Konstruktor der Klasse StructuredDocumentXMLExportWizard.
	 */
	public StructuredDocumentXMLExportWizard() {
		setDefaultPageImageDescriptor(EDPImageRegistry.getInstance().getImageDescriptor("wizardExportIconXml"));
		setWindowTitle(WizardMessages.getInstance().getStaticText("StructuredDocumentXMLExportWizard_wizardtitle"));
	}

	/**
	 * Initialisierung: Icon und Titel werden erneut gesetzt.
	 */
	@Override
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		// Repeats the constructor's image and title setup, so both ways of creating the wizard end
		// with the same appearance.
		setDefaultPageImageDescriptor(EDPImageRegistry.getInstance().getImageDescriptor("wizardExportIconXml"));
		setWindowTitle(WizardMessages.getInstance().getStaticText("StructuredDocumentXMLExportWizard_wizardtitle"));
	}

	/**
	 * @see org.eclipse.jface.wizard.IWizard#addPages()
	 */
	@Override
	public void addPages() {
		// The page receives the Vector from createContent directly; its content provider builds
		// rows only for Vector input.
		m_Page = new StructuredDocumentXMLExportWizardPage(createContent());
		addPage(m_Page);
	}

	/**
	 * @see org.eclipse.jface.wizard.Wizard#setContainer(org.eclipse.jface.wizard.IWizardContainer)
	 */
	@Override
	public void setContainer(IWizardContainer wizardContainer) {
		// Both the old and the new container are cast to WizardDialog, so the wizard must be
		// hosted in a WizardDialog. Detaching from the old dialog first stops the wizard from
		// listening to two dialogs at once.
		WizardDialog oldContainer = (WizardDialog) getContainer();
		if (oldContainer != null) {
			oldContainer.removePageChangedListener(this);
		}
		if (wizardContainer != null) {
			((WizardDialog) wizardContainer).addPageChangedListener(this);
		}
		super.setContainer(wizardContainer);
	}

	/**
	 * @see org.eclipse.jface.dialogs.IPageChangedListener#pageChanged(org.eclipse.jface.dialogs.PageChangedEvent)
	 */
	@Override
	public void pageChanged(PageChangedEvent event) {
		// Re-evaluated on each page change event; without the privilege a warning is shown and the
		// dialog is closed, so no export can run.
		boolean bAllowed = EDPSessionManager.getActiveSession().hasPrivilege("system.dm.xml.export");
		if (!bAllowed) {
			WarningDialogues.showExportNotAllowed();
			((WizardDialog) getContainer()).close();
			return;
		}
	}

	/**
	 * Sucht alle offene DMS-Dokumente heraus und seperiert diese an Hand des
	 * editorPartId.
	 */
	private Vector<EDPGenericEditorInput> createContent() {
		Vector<EDPGenericEditorInput> openStrucDocEditors = new Vector<EDPGenericEditorInput>();

		// Requires an active workbench window and page; only references with the structured
		// document editor id below are considered.
		IEditorReference[] openEditors = Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getActivePage().getEditorReferences();
		for (int i = 0; i < openEditors.length; i++) {
			IEditorReference curEditorRef = openEditors[i];

			if (curEditorRef.getId().equals("com.prironix.aps.desktop.structuredDocumentEditor.part.StructuredDocumentEditor")) {
				try {
					// The input of an editor with this id is assumed to be an
					// EDPGenericEditorInput; an input that cannot be obtained throws
					// PartInitException and that editor is skipped.
					EDPGenericEditorInput curEditorInput = ((EDPGenericEditorInput) curEditorRef.getEditorInput());
					// Only documents that report canBeExported are offered on the page.
					if (curEditorInput.getDocument().canBeExported()) {
						openStrucDocEditors.add(curEditorInput);
					}
				}
				catch (PartInitException e) {
					// Editoren, deren Input nicht ermittelt werden kann, werden übersprungen
				}
			}
		}

		return openStrucDocEditors;
	}

	/**
	 * Exportiert die ausgewählten Dokumente
	 */
	private void exportSelectedContent() {
		try {
			// The page is complete only with a non-null directory, so Finish is reached only with
			// a path. createDirectories creates missing parent directories and also succeeds when
			// the directory already exists.
			Path targetPath = Path.of( m_Page.getSelectedDirectory() );
			Files.createDirectories( targetPath );

			List<IEDPDocument> savingDocs = m_Page.getSaveContent();
			// Each document is exported on its own; a failure is caught inside exportSingleDoc and
			// the loop moves on to the next document.
			for (int i = 0; i < savingDocs.size(); i++) {
				exportSingleDoc( savingDocs.get(i), targetPath );	
			}
		}
		catch (IOException ioException) {
			// Only directory creation reaches this handler, because exportSingleDoc catches its
			// own exceptions; in that case no document is written.
			m_bErrorOccured = true;
			LOGGER.error("Failed to create target directory", ioException);
		}

		// One dialog sums up every failure instead of showing one dialog per document.
		if (m_bErrorOccured) {
			SsyMessageDialog.openError(getShell(), WizardMessages.getInstance().getStaticText("StructuredDocumentXMLExportWizard_dialogtitle_exportdocs_errorsoccurred"),
					WizardMessages.getInstance().getStaticText("StructuredDocumentXMLExportWizard_dialogmessage_exportdocs_errorsoccurred"));
		}
	}

	private void exportSingleDoc( IEDPDocument doc, Path targetPath ) 
	{
		try {
			// The factory is looked up by the document's factory id and performs the actual
			// serialisation.
			IEDPDocumentFactory fac = EditorFactoryRegistry.getInstance().getDocumentFactory(doc.getFactoryID());
			Path fullFilePath = targetPath.resolve( doc.getUniqueFilename() );
			// CREATE together with TRUNCATE_EXISTING overwrites an existing file with the same
			// unique filename. try-with-resources closes the stream even when export throws.
			try (OutputStream outputStream = Files.newOutputStream( fullFilePath, StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING ) ) 
			{
				fac.export( doc, outputStream );
			}
		} 
		catch (Exception e) 
		{
			// Catching Exception covers factory lookup, file and export failures alike, so one bad
			// document does not stop the rest.
			m_bErrorOccured = true;
			LOGGER.error(WizardMessages.getInstance().getStaticText("StructuredDocumentXMLExportWizard_systemmessage_errorexportingdoc"), e);
		}
	}

}
