/*
 * Imports an EDD file chosen on the wizard's single page: it replaces the provider's current EDD
 * and opens the result in an editor marked as unsaved. The page passes the chosen path in through
 * setEDDFileName. Both canFinish and performFinish refuse to act while an EDDEditor is open in any
 * workbench window. On each page change the wizard checks the active session for the EDD admin
 * privilege, and closes the dialog with a warning if it is missing. setContainer keeps that
 * listener attached to whichever WizardDialog currently hosts the wizard.
 */
package com.prironix.edp.desktop.wizards.eddimport;

import com.prironix.commons.ui.SsyMessageDialog;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.desktop.eddEditor.EDDEditor;
import com.prironix.edp.desktop.eddEditor.EDDEditorInput;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;
import com.prironix.edp.desktop.model.EDDProvider;
import com.prironix.edp.desktop.wizards.WizardMessages;
import com.prironix.edp.ui.dialogues.WarningDialogues;

import org.eclipse.jface.dialogs.IPageChangedListener;
import org.eclipse.jface.dialogs.PageChangedEvent;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardContainer;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class ImportEDDWizard
	extends
		Wizard
	implements
		INewWizard,
		IPageChangedListener {

	public static final String	ID					= "com.prironix.edp.desktop.wizard.EDDImportWizard"; //$NON-NLS-1$
	/**
	 * Stays empty until the page reports a chosen file, and an empty name keeps canFinish false.
	 */
	private String				m_strEDDFileName	= ""; //$NON-NLS-1$

	public ImportEDDWizard() {
		super();
	}

	public void setEDDFileName(String strEDDFileName) {
		m_strEDDFileName = strEDDFileName;
	}

	public void init(IWorkbench workbench, IStructuredSelection selection) {
	}

	/**
	 * Moves the page changed listener from the previous wizard container to
	 * the new one.
	 */
	@Override
	public void setContainer(IWizardContainer wizardContainer) {
		// Both the old and new containers are cast to WizardDialog, because the page-changed
		// listener methods used here belong to that class.
		WizardDialog oldContainer =(WizardDialog) getContainer();
		if (oldContainer != null)
			oldContainer.removePageChangedListener(this);
		if (wizardContainer != null)
			((WizardDialog) wizardContainer).addPageChangedListener(this); // register
																		   // us
																		   // to
																		   // hear
																		   // page
																		   // changed
																		   // events
		super.setContainer(wizardContainer);
	}

	public void pageChanged(PageChangedEvent event) {
		// The privilege is checked again on every page change, not only once when the wizard
		// opens.
		boolean bAllowed =EDPSessionManager.getActiveSession().hasPrivilege("system.dm.edd.admin"); //$NON-NLS-1$
		if (!bAllowed) {
			WarningDialogues.showEDDModificationNotAllowed(WizardMessages.getInstance().getStaticText("ImportEDDWizard_dialogtitle_importedd_errormissingprivilege")); //$NON-NLS-1$
			((WizardDialog) getContainer()).close();
			return;
		}
	}

	@Override
	public void addPages() {
		// Whether an editor is open is sampled once, when the pages are built; the page uses this
		// to disable its browse button.
		super.addPage(new ImportEDDWizardPage(isEDDEditorExisting()));
		super.setDefaultPageImageDescriptor(EDPImageRegistry.getInstance().getImageDescriptor("wizardImportIcon")); //$NON-NLS-1$
		super.setWindowTitle(WizardMessages.getInstance().getStaticText("ImportEDDWizard_wizardtitle")); //$NON-NLS-1$

	}

	@Override
	public boolean canFinish() {
		// For example, a name of "a.xml" with no EDDEditor open gives true, while any open
		// EDDEditor gives false even when a file is set.
		if (!isEDDEditorExisting() && (m_strEDDFileName.length() > 0)) return true;
		return false;
	}

	private boolean isEDDEditorExisting() {
		boolean bisExisting = false;

		final IWorkbenchWindow[] wbWindows = PlatformUI.getWorkbench().getWorkbenchWindows();
		for (int iCount1 = 0; iCount1 < wbWindows.length; iCount1++) {
			final IWorkbenchWindow curWindow = wbWindows[iCount1];
			final IWorkbenchPage[] pages = curWindow.getPages();
			for (int iCount2 = 0; iCount2 < pages.length; iCount2++) {
				final IWorkbenchPage curPage = pages[iCount2];
				final IEditorReference[] editors = curPage.getEditorReferences();
				for (int iCount3 = 0; iCount3 < editors.length; iCount3++) {
					final IEditorReference curEditorRef = editors[iCount3];
					// With false, editors that have not been restored yet return null, so they do
					// not count as an existing EDDEditor.
					final IEditorPart curEditor = curEditorRef.getEditor(false);
					if (curEditor instanceof EDDEditor) {
						bisExisting = true;
						// The break only leaves the innermost loop; the outer loops keep scanning,
						// but the result stays true.
						break;
					}
				}
			}
		}

		return bisExisting;
	}

	@Override
	public boolean performFinish() {
		if (!isEDDEditorExisting()) {

			try {
				// The EDD is replaced before the editor opens, so the editor input wraps the newly
				// loaded EDD.
				EDDProvider.getInstance().replaceEDD(m_strEDDFileName);
				EDDEditorInput input = new EDDEditorInput(EDDProvider.getInstance().getEDD());
				EDDEditor newEDDEditor = (EDDEditor) (PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().openEditor(input,
						"com.prironix.edp.desktop.xmlEditor.EDDEditor")); //$NON-NLS-1$

				// Marking the editor dirty and firing the change makes the workbench show the
				// imported content as unsaved.
				newEDDEditor.getDDP().setDirty(true);
				newEDDEditor.fireDirtyChange();
			} catch (Exception e) {
				// A failure in loading or opening is reported as a warning instead of being
				// rethrown.
				SsyMessageDialog.openWarning(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "Failed to import EDD", e.getLocalizedMessage()); //$NON-NLS-1$
			}

		}
		// Returns true in every case, so the dialog closes even after a failure or when an editor
		// was already open.
		return true;
	}
}
