/*
 * Builds the wizard page where the user picks a query list file and decides whether the list is
 * emptied before the import. createControl lays out a three-column grid: a label, a read-only path
 * field that only the browse button's file dialog fills, the button, and a checkbox row whose
 * state is taken from the view settings. The owning wizard reads the chosen path and the checkbox
 * through getFilePath and isClearingListSelected. It calls persistViewSettings to store the
 * checkbox value. All three need createControl to have run first, because they use widgets that it
 * creates.
 */
package com.prironix.edp.desktop.worklists.ui.wizards.queryListImport;

import com.prironix.commons.ui.ISsyViewSettings;
import com.prironix.commons.ui.util.BundleResourceManager;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.desktop.worklists.ui.wizards.WizardMessages;

import java.io.File;
import java.nio.file.Path;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class QueryListImportWizardPage extends WizardPage 
{
	/**
	 * Key under which the checkbox state is kept in the shared view settings.
	 */
	private static final String VIEW_SETTING_CLEARQUERIES = "ClearQueries";

    /**
     * Resolves the page image from resources of the named bundle.
     */
    protected final BundleResourceManager m_BundleResourceManager = new BundleResourceManager("com.prironix.edp.desktop.worklists.ui");
		
	/** enthält den Dateinamen der Importdatei */
	private Text						m_txtSourceFileName;

	private Button m_cbClearQueryList;
	
	private final ISsyViewSettings m_viewSettings;
	
	/**
	 * The only filter pattern offered, so the dialog lists just .qdl files.
	 */
	private static final String FILE_EXTENSION_QDL = "*.qdl";


    /**
     * The page name goes straight to WizardPage, and title, message and image come from the
     * message catalog and bundle resources.
     */
    protected QueryListImportWizardPage(ISsyViewSettings viewSettings, String strPageName) 
    {
        super(strPageName);
        this.setTitle(WizardMessages.getInstance().getStaticText("QueryListImportWizardPage_QueryList_Title"));
        this.setMessage(WizardMessages.getInstance().getStaticText("QueryListImportWizardPage_QueryList_Message"));
        this.setImageDescriptor(m_BundleResourceManager.getImageDescriptor("res/icons/QuerydefinitionList_75.png"));
        this.m_viewSettings = viewSettings;
    }

    @Override
	public void createControl(Composite cmpParent)
	{
		Composite cmpMain = new Composite(cmpParent, SWT.NONE);
		cmpMain.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		// Three columns hold label, path field and browse button; the checkbox row fills its first
		// cell with an empty label so the checkbox lines up under the path field.
		cmpMain.setLayout(new GridLayout(3, false));
		this.setControl(cmpMain);

		
		// Source Directory-Dateipfad
		Label lblTargetFile = new Label(cmpMain, SWT.NONE);
		lblTargetFile.setText(WizardMessages.getInstance().getStaticText("QueryListImportWizardPage_LabelSourceFile"));
	   
		// Read-only, so the path can only come from the file dialog; setText from code still fires
		// the modify listener below.
		m_txtSourceFileName = new Text(cmpMain, SWT.BORDER | SWT.READ_ONLY);
		m_txtSourceFileName.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		m_txtSourceFileName.setData("TEST_COMP_NAME", "QueryListImportWizardPage_Text_ImportPath");
	    m_txtSourceFileName.addModifyListener(new ModifyListener()
	    {
	    	@Override
	        public void modifyText(ModifyEvent modifyEvent) 
	    	{
                // Completion follows the field content, so the page turns complete as soon as a
                // chosen path is written into the field.
                setPageComplete(!m_txtSourceFileName.getText().isBlank());
	    	}
		});

	    
	    Button btnChooseFile = new Button(cmpMain, SWT.NONE);
	    btnChooseFile.setLayoutData(new GridData(SWT.END, SWT.FILL, false, false));
		btnChooseFile.setText(WizardMessages.getInstance().getStaticText("QueryListImportWizardPage_ButtonSourceFile_Text"));
		btnChooseFile.setData("TEST_COMP_NAME", "QueryListImportWizardPage_Buttton_ChooseFile");
		btnChooseFile.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e) 
            {
                FileDialog fileDialog = new FileDialog(Display.getCurrent().getActiveShell(), SWT.NONE);
                fileDialog.setText(WizardMessages.getInstance().getStaticText("QueryListImportWizard_ShellTitle"));

                // The first time, the dialog opens in the session's import path. After that, it
                // opens in the folder of the current selection.
                if (m_txtSourceFileName.getText().isBlank()) {
                	fileDialog.setFilterPath(EDPSessionManager.getActiveSession().getImportPath());
                } else {
                	// Opens in the parent folder of the previous choice, for example
                	// "/data/lists/a.qdl" gives "/data/lists".
                	fileDialog.setFilterPath(new File(m_txtSourceFileName.getText()).getParent());
                }

                fileDialog.setFilterExtensions(new String[] {FILE_EXTENSION_QDL});
                fileDialog.setFilterNames(new String[] {WizardMessages.getInstance().getStaticText("QueryListImportWizardPage_FileDialogFilterName_QDL")});
                fileDialog.setOverwrite(true);

                String strFilePath = fileDialog.open();

                // open returns null when the user cancels, and then the field and the stored
                // folder keep their values.
                if (strFilePath != null)
                {
                	m_txtSourceFileName.setText(strFilePath);
            		// The folder of the chosen file, not the file itself, is stored on the active
            		// session as its last used import path.
            		EDPSessionManager.getActiveSession().setLastUsedImportPath((new File(strFilePath).getParent()));
                }
            }
        });		


		// Checkbox zum Leeren der Abfrageliste vor dem Import
		new Label(cmpMain, SWT.NONE);
		m_cbClearQueryList = new Button(cmpMain, SWT.CHECK);
		m_cbClearQueryList.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
		// The initial selection is loaded from the view settings, so the previous run's choice
		// carries over.
		m_cbClearQueryList.setText(WizardMessages.getInstance().getStaticText("QueryListImportWizardPage_LabelCheckbox_ClearList"));
		
		// Wert aus Viewsetting eintragen
		m_cbClearQueryList.setSelection(m_viewSettings.getBoolean(VIEW_SETTING_CLEARQUERIES));
		m_cbClearQueryList.setData("TEST_COMP_NAME", "QueryListImportWizardPage_CheckBox_ClearQueryList");
	}

    
    public Path getFilePath() {
    	// Wraps the field text as is: empty text gives an empty Path, and a string the file system
    	// cannot parse makes Path.of throw InvalidPathException.
    	return Path.of(m_txtSourceFileName.getText());
    }
    
    public boolean isClearingListSelected() {
    	return m_cbClearQueryList.getSelection();    	
    }
        
    public void persistViewSettings()
    {
    	// ------ Persist checkbox value ----------------------------------
    	m_viewSettings.putBoolean(VIEW_SETTING_CLEARQUERIES, m_cbClearQueryList.getSelection());    	
    }
}
