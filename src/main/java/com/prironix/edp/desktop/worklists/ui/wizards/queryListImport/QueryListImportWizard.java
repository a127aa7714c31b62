/*
 * Runs a one-page Eclipse import wizard that loads query list entries from a chosen file into the
 * custom query list. addPages creates the file-selection page and gives it view settings stored
 * under this wizard's key. canFinish enables Finish once that page holds a non-blank path.
 * performFinish saves the page's checkbox, clears the custom list if the user asked for that and
 * confirms, then imports the file and shows a success message.
 */
package com.prironix.edp.desktop.worklists.ui.wizards.queryListImport;

import com.prironix.commons.ui.ISsyViewSettings;
import com.prironix.commons.ui.SsyMessageDialog;
import com.prironix.commons.ui.SsyViewSettings;
import com.prironix.edp.commons.worklists.model.QueryListKey;
import com.prironix.edp.desktop.worklists.ui.Activator;
import com.prironix.edp.desktop.worklists.ui.queries.QueryListUIManager;
import com.prironix.edp.desktop.worklists.ui.wizards.WizardMessages;

import java.nio.file.Path;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IImportWizard;
import org.eclipse.ui.IWorkbench;

public class QueryListImportWizard extends Wizard implements IImportWizard
{
    /** key under which the view settings of this wizard are stored */
    private static final String VIEW_SETTING_KEY = "QueryListImportWizard";

    private QueryListImportWizardPage m_FileSelectionWizardPage;

    @Override
    public boolean performFinish()
    {
    	// The checkbox state is stored before the import starts, so it is kept even when the
    	// import fails.
    	m_FileSelectionWizardPage.persistViewSettings();
    	Path importFilePath = m_FileSelectionWizardPage.getFilePath();

    	// Clearing needs both the checkbox and a positive answer; if the dialog returns false, the
    	// import still runs, just without clearing.
    	if (m_FileSelectionWizardPage.isClearingListSelected() 
    			&& showConfirmationDialogToClearList()) {
    		QueryListUIManager.getInstance().clearQueryList(QueryListKey.QUERYLIST_CUSTOM);    		
    	}
    	
    	boolean bImportSuccessful = QueryListUIManager.getInstance().importEntriesFromFile(importFilePath, QueryListKey.QUERYLIST_CUSTOM);
    	if (bImportSuccessful)
    		showSuccessfulImportMessageDialog(importFilePath);
    	// A false result keeps the wizard open, as the JFace Wizard contract defines, so the user
    	// can pick another file.
    	return bImportSuccessful;
    };

    @Override
    public void addPages() 
    {
        // These settings are handed to the page, which reads and writes the clear-list flag
        // through them.
        ISsyViewSettings wizardViewSettings = new SsyViewSettings(VIEW_SETTING_KEY, Activator.getDefault());
        m_FileSelectionWizardPage = new QueryListImportWizardPage(wizardViewSettings, "");
        addPage(m_FileSelectionWizardPage);
    }

    @Override
    public String getWindowTitle() 
    {
        return WizardMessages.getInstance().getStaticText("QueryListImportWizard_ShellTitle");
    }

    /**
     * Nur wenn die Import-Datei angegeben ist, kann der Wizard beendet werden.
     */
    @Override
    public boolean canFinish() 
    {
        // An empty text field gives an empty Path whose string is blank, so Finish stays disabled
        // until a file has been chosen.
        if (m_FileSelectionWizardPage.getFilePath() != null
                && !m_FileSelectionWizardPage.getFilePath().toString().isBlank()) {
            return true;
        }
        return false;
    }

    @Override
    public void init(IWorkbench workbench, IStructuredSelection selection) {
    }
    
    private void showSuccessfulImportMessageDialog(Path importFilePath) {
    	Path fileName = importFilePath.getFileName();
    	// getFileName returns null for a path with no name elements, such as a root; then no
    	// message is shown.
    	if (fileName != null) {
        	SsyMessageDialog.openInformation(
        			Display.getDefault().getActiveShell(), 
        			WizardMessages.getInstance().getStaticText("QueryListImportWizard_InformationDialogTitle"), 
        			WizardMessages.getInstance().getStaticText("QueryListImportWizard_InformationDialog_SuccesfulImportMessage", 
        			fileName.toString()));    		
    	}

    }
    
    private boolean showConfirmationDialogToClearList() {
		// The wizard's own shell is the parent here, while the success dialog uses the display's
		// active shell.
		return SsyMessageDialog.openQuestionWithCancel(
					getShell(), 
        			WizardMessages.getInstance().getStaticText("QueryListImportWizard_InformationDialogTitle"), 
        			WizardMessages.getInstance().getStaticText("QueryListImportWizard_ConfirmationDialog_MessageClearingList"), 
        			true);    		
    }
}
