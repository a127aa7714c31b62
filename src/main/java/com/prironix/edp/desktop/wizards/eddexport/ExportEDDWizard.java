/*
 * Exports the current EDD, taken from EDDProvider, as an XML file whose name the single
 * ExportEDDWizardPage supplies through setEDDFileName. While the wizard sits in a WizardDialog, it
 * listens to page changes. If the active session lacks the EDD admin privilege, it shows a warning
 * and closes the dialog. Finish is enabled only once a file name is set.
 */
package com.prironix.edp.desktop.wizards.eddexport;

import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.edd.readandwrite.EDDXmlWriter;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;
import com.prironix.edp.desktop.model.EDDProvider;
import com.prironix.edp.desktop.wizards.WizardMessages;
import com.prironix.edp.ui.dialogues.WarningDialogues;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;

import org.eclipse.jface.dialogs.IPageChangedListener;
import org.eclipse.jface.dialogs.PageChangedEvent;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardContainer;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

public class ExportEDDWizard extends Wizard implements INewWizard, IPageChangedListener {

	public static final String ID = "com.prironix.edp.desktop.wizard.EDDExportWizard";

	private ExportEDDWizardPage m_Page;

	/**
	 * Stays empty until the page's file dialog returns a path; canFinish depends on it.
	 */
	private String m_strEDDFileName = "";
	public void setEDDFileName(String strEDDFileName) {
		m_strEDDFileName = strEDDFileName;
	}

	public void init(IWorkbench workbench, IStructuredSelection selection) {
	}

	/**
	 * Moves the page-change listener from any previous dialog to the new one, so privilege checks
	 * come only from the dialog the wizard is in; both containers are expected to be
	 * WizardDialogs.
	 */
	@Override
	public void setContainer(IWizardContainer wizardContainer) {

		WizardDialog oldContainer = (WizardDialog)getContainer();
		if (oldContainer != null) {
			oldContainer.removePageChangedListener(this);
		}

		if (wizardContainer != null)
			((WizardDialog)wizardContainer).addPageChangedListener(this);

		super.setContainer(wizardContainer);
	}

	@Override
	public void pageChanged(PageChangedEvent event) {
		// Checked on every page change, so a missing privilege ends the wizard before anything is
		// written.
		boolean bAllowed = EDPSessionManager.getActiveSession().hasPrivilege("system.dm.edd.admin");

		if (!bAllowed) {
			WarningDialogues.showEDDModificationNotAllowed(WizardMessages.getInstance().getStaticText("ExportEDDWizard_dialogtitle_export_errormissingprivilege"));
			((WizardDialog)getContainer()).close();
		}

	}

	@Override
	public void addPages() {
		m_Page = new ExportEDDWizardPage();
		super.addPage(m_Page);

		super.setDefaultPageImageDescriptor(EDPImageRegistry.getInstance().getImageDescriptor("wizardExportIcon"));
		super.setWindowTitle(WizardMessages.getInstance().getStaticText("ExportEDDWizard_wizardtitle"));
	}

	@Override
	public boolean canFinish() {

		if (m_strEDDFileName.length() > 0)
			return true;

		return false;
	}

	@Override
	public boolean performFinish() {

		boolean bFinished = false;

		// Both streams are closed when the block ends, and closing the buffered stream flushes it
		// into the file.
		try (FileOutputStream fos = new FileOutputStream(m_strEDDFileName); BufferedOutputStream bos = new BufferedOutputStream(fos)) {
			EDDXmlWriter eddswr = new EDDXmlWriter();
			eddswr.writeXML(bos, EDDProvider.getInstance().getEDD());
			bFinished = true;

		} catch (Exception ex) {
			m_Page.showSaveFailed();
		}

		return bFinished;
	}

}
