/*
 * Exports query list entries to a file chosen on a single page. The entry lists and the active
 * view's title are read once when the wizard is constructed and handed to the page in addPages. On
 * finish, the page's radio choice picks which of the two lists goes to the manager's export,
 * together with the chosen path.
 */
package com.prironix.edp.desktop.worklists.ui.wizards.queryListExport;

import com.prironix.commons.ui.ISsyViewSettings;
import com.prironix.commons.ui.SsyViewSettings;
import com.prironix.edp.commons.worklists.model.IQueryListEntry;
import com.prironix.edp.desktop.worklists.ui.Activator;
import com.prironix.edp.desktop.worklists.ui.queries.QueryListUIManager;
import com.prironix.edp.desktop.worklists.ui.wizards.WizardMessages;

import java.nio.file.Path;
import java.util.List;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IExportWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;

/**
 * Export of query list entries into file.
 */
public class QueryListExportWizard extends Wizard implements IExportWizard {
	
	private static final String VIEW_SETTING_KEY = "QueryListExportWizard";
	
	private final QueryListUIManager m_queryListUiManager = QueryListUIManager.getInstance();
	/**
	 * Both lists are fetched from the active query list view during construction, before any page
	 * exists.
	 */
	private final List<IQueryListEntry> m_selectedQueryListEntries = m_queryListUiManager.getSelectedEntriesFromActiveQueryListView();
	private final List<IQueryListEntry> m_allQueryListEntries = m_queryListUiManager.getAllEntriesFromActiveQueryListView();

	/**
	 * Title of the active workbench part, passed on so the page's radio button labels can name the
	 * view.
	 */
	private final String m_strSourceOfAction = getActiveViewName();
	
	private QueryListExportWizardPage m_ChooseEntriesAndPathPage;
	
	@Override
	public void init(IWorkbench workbench, IStructuredSelection selection) {
	}

	@Override
	public boolean performFinish() {
		// Stores the radio choice before exporting, so it is kept even when the export returns
		// false.
		m_ChooseEntriesAndPathPage.persistViewSettings();
		Path exportTargetFilePath = Path.of(m_ChooseEntriesAndPathPage.getPathOfFile());
		// All entries are exported when the all-queries radio is selected; otherwise only the
		// selected ones.
		List<IQueryListEntry> queryListEntries = m_ChooseEntriesAndPathPage.isAllQueriesSelected() ? m_allQueryListEntries : m_selectedQueryListEntries;
		return m_queryListUiManager.exportEntriesToFile(exportTargetFilePath, queryListEntries);
	}

	@Override
	public void addPages() {
		ISsyViewSettings wizardViewSettings = new SsyViewSettings(VIEW_SETTING_KEY, Activator.getDefault());
		m_ChooseEntriesAndPathPage = new QueryListExportWizardPage(wizardViewSettings, m_strSourceOfAction, m_selectedQueryListEntries, m_allQueryListEntries);
		addPage(m_ChooseEntriesAndPathPage);
	}

	@Override
	public String getWindowTitle() {	
		return WizardMessages.getInstance().getStaticText("QueryListExportWizard_Context");
	}
	
	@Override
	public boolean canFinish() {
		// A null list blocks finishing here, even though the page turns null into an empty list.
		if (m_allQueryListEntries == null || m_selectedQueryListEntries == null) {
			return false;
		} else {
			// The page returns null for a blank or never-built text field, so finishing needs a
			// non-blank path.
			if (m_ChooseEntriesAndPathPage.getPathOfFile() != null) {
				return !m_ChooseEntriesAndPathPage.getPathOfFile().isBlank();
			} else {
				return false;
			}
		}	
	} 
	
	private String getActiveViewName() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart().getTitle();			
	}
}
