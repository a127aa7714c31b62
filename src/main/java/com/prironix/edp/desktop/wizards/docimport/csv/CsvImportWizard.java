/*
 * Three-page import wizard: choose a CSV file and format, choose a document definition, then map
 * CSV columns to elements, after which a background job performs the import. The wizard listens to
 * its own page changes. On each change it first checks the import privilege, then copies the
 * previous page's results into the shared CsvImportConfiguration and feeds the column page from
 * it. init must run before addPages, since addPages hands m_ViewSettings to the first page and the
 * page handlers use m_Config.
 */
package com.prironix.edp.desktop.wizards.docimport.csv;

import com.prironix.commons.ui.ISsyViewSettings;
import com.prironix.commons.ui.SsyViewSettings;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.desktop.core.Activator;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;
import com.prironix.edp.desktop.wizards.WizardMessages;
import com.prironix.edp.desktop.wizards.docimport.csv.importer.CsvImportConfiguration;
import com.prironix.edp.desktop.wizards.docimport.csv.importer.CsvImporter;
import com.prironix.edp.desktop.wizards.docimport.csv.importer.ImportCsvDocumentJob;
import com.prironix.edp.ui.dialogues.WarningDialogues;

import java.util.Map;

import org.eclipse.jface.dialogs.IPageChangedListener;
import org.eclipse.jface.dialogs.PageChangedEvent;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardContainer;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IImportWizard;
import org.eclipse.ui.IWorkbench;

public class CsvImportWizard extends Wizard 
											 implements IImportWizard, IPageChangedListener {

	private static final String WIZARD_TITLE = WizardMessages.getInstance().getStaticText("CsvImportWizard_wizardtitle");

	private static final String VIEW_SETTING_KEY ="CsvImportWizard";

	public static final String ID = "com.prironix.edp.desktop.wizards.docimport.csv.CsvImportWizard";
	
	private ChooseCsvFileWizardPage m_ChooseCsvFilePage;
	private SelectDocDefWizardPage m_SelectDocDefPage;
	private AssignColumnsToElementsWizardPage m_AssignColumnsToElementsPage;

	private Object m_CurrentPage = null;
	private CsvImportConfiguration m_Config;
	private ISsyViewSettings m_ViewSettings;
	private boolean m_bCanFinish;
	
	@Override
	public boolean performFinish() {
		// Column assignments are collected only here. The import then runs asynchronously as a
		// user-visible job, and the wizard returns true at once without waiting for it.
		m_Config.setElementToColumns(m_AssignColumnsToElementsPage.getCsvRowInfos());
		ImportCsvDocumentJob job = new ImportCsvDocumentJob(WIZARD_TITLE, m_Config);
		job.setSystem(false);
		job.setUser(true);
		job.schedule();
		m_ChooseCsvFilePage.persistViewSettings();
		return true;
	}
	
	public boolean performCancel() {
		// The first page's settings are saved on cancel just as on finish.
		m_ChooseCsvFilePage.persistViewSettings();
		return true;
	}
	
	public void addPages() {
		m_ChooseCsvFilePage = new ChooseCsvFileWizardPage(m_ViewSettings);
		m_SelectDocDefPage = new SelectDocDefWizardPage();
		m_AssignColumnsToElementsPage = new AssignColumnsToElementsWizardPage();
		
		addPage(m_ChooseCsvFilePage);
		addPage(m_SelectDocDefPage);
		addPage(m_AssignColumnsToElementsPage);
	}
	
	@Override
	public boolean canFinish() {
		// Finishing also requires being on the column page, which setConfigurations tracks in
		// m_bCanFinish.
		if (super.canFinish() && m_bCanFinish)
			return true;
		else
			return false;
	}
	
	@Override
	public void setContainer(IWizardContainer wizardContainer) {
		// The listener is moved from any previous container to the new one so that page changes
		// are reported once; the casts require both containers to be WizardDialog instances.
		WizardDialog oldContainer = (WizardDialog) getContainer();
		if (oldContainer != null) {
			oldContainer.removePageChangedListener(this);
		}
		
		if (wizardContainer != null) {
			((WizardDialog) wizardContainer).addPageChangedListener(this);
		}
		
		super.setContainer(wizardContainer);
	}
	
	@Override
	public void pageChanged(PageChangedEvent event) 
	{
		// The privilege is checked on each page change, and without it the dialog is closed before
		// any configuration is read.
		if(!EDPSessionManager.getActiveSession().hasPrivilege("system.dm.xml.import")) {
			WarningDialogues.showImportNotAllowed();
			((WizardDialog) getContainer()).close();
			return;
		}
		
		m_CurrentPage = event.getSelectedPage();
		
		preparePage(m_CurrentPage);
		
		if (getContainer() != null) {
			getContainer().updateButtons();
		}
	}

	private void preparePage(Object selectedPage) {
		// Reading must come before writing: on entering the column page, the document-definition
		// choice is first stored in m_Config, and setConfigurations then passes it on.
		getConfigurations(selectedPage);
		setConfigurations(selectedPage);		
	}
	
	private void setConfigurations(Object selectedPage) 
	{		
		if (selectedPage == m_AssignColumnsToElementsPage) {
			// A CsvImporter built from the current configuration reads the header line as a map
			// from integer keys to header text for the column page.
			CsvImporter importer = new CsvImporter(m_Config, null);			
			Map<Integer, String> headline = importer.getHeaderLine();			
			
			m_AssignColumnsToElementsPage.setCreateNewDocDef(m_Config.createNewDocDef());
			m_AssignColumnsToElementsPage.setHeadLine(headline);
			m_AssignColumnsToElementsPage.setDocDefID(m_Config.getDocDefID());
			m_AssignColumnsToElementsPage.setErrorMessage(null);
			m_bCanFinish = true;
		} else {
			m_bCanFinish = false;
		}
	}

	
	private void getConfigurations(Object selectedPage) {		
		// Each page's results are read when the following page is entered: file, charset and
		// format on reaching the second page, and the definition choice on reaching the third.
		// Going back to the first page reads nothing.
		if (selectedPage == m_SelectDocDefPage) {
			m_Config.setExcelFile(m_ChooseCsvFilePage.getCsvFile());
			m_Config.setCharset(m_ChooseCsvFilePage.getCharset());
			m_Config.setCSVFormat(m_ChooseCsvFilePage.getCSVFormat());
		} else if (selectedPage == m_AssignColumnsToElementsPage) {
			m_Config.setCreateNewDocDef(m_SelectDocDefPage.createNewDocDef());
			m_Config.setDocDefID(m_SelectDocDefPage.getDocDefID());
		} 		 
	}

	@Override
	public void init(IWorkbench workbench, IStructuredSelection selection) 
	{
		super.setDefaultPageImageDescriptor(EDPImageRegistry.getInstance().getImageDescriptor("wizardImportIconCsv"));
		super.setWindowTitle(WIZARD_TITLE);
		m_Config = new CsvImportConfiguration();
		
		// View settings are keyed by VIEW_SETTING_KEY under the plugin's Activator and are shared
		// with the first page for restore and persist.
		m_ViewSettings = new SsyViewSettings(VIEW_SETTING_KEY, Activator.getDefault());
	}
	
}
