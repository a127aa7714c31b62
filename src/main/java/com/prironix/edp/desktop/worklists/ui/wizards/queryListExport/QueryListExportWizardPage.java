/*
 * Builds the single export page: two radio buttons choosing between the selected entries and all
 * entries, a read-only target path, and an info area below them. The path starts as a timestamped
 * default and can be changed only through a save dialog. When both entry lists are empty, the page
 * shows just a warning label and its radio and text fields stay null. The wizard reads the user's
 * choice through isAllQueriesSelected and getPathOfFile, and persistViewSettings stores the radio
 * choice so that initControls can restore it the next time the page opens.
 */
package com.prironix.edp.desktop.worklists.ui.wizards.queryListExport;

import com.prironix.commons.sys.utils.TimeUtils;
import com.prironix.commons.ui.ISsyViewSettings;
import com.prironix.commons.ui.util.BundleResourceManager;
import com.prironix.commons.ui.widgets.detailsViewer.DetailsViewer;
import com.prironix.commons.ui.widgets.detailsViewer.IDetailsLabelProvider;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.system.ISystemProperties;
import com.prironix.edp.commons.worklists.model.IQueryListEntry;
import com.prironix.edp.desktop.worklists.ui.wizards.WizardMessages;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Page for selection of queries to export and the file path into which the queries shall be exported.
 */
public class QueryListExportWizardPage extends WizardPage {
	
	/** Key for persisting whether all queries shall be exported or not. */
	private static final String VIEW_SETTING_ALLQUERIES = "AllQueries";
	
	/**
	 * Supplies the page icon, the info icon and the info background color for this bundle.
	 */
	protected final BundleResourceManager m_BundleResourceManager;
	
	private Button m_btnExportSelectedQuerylists;
	private Button m_btnExportAllQueryLists;
	private Text m_txtFileName;
	private Button m_btnChooseFile;
	
	/**
	 * View title inserted into both radio button labels.
	 */
	private final String m_Source;
	private final List<IQueryListEntry> m_listSelectedQueryListEntries;
	private final List<IQueryListEntry> m_listAllQueryListEntries;
	
	/** Persistence framework. */
    private final ISsyViewSettings m_viewSettings;
    
	/**
	 * The constructor.
	 * 
	 * @param viewSettings needed for persisting export of all or only the selected queries
	 * @param strSource is the view from which the export has been triggered
	 * @param selectedQueryLists give a list of the selected queries 
	 * @param listAllEntries give the list of all existing queries
	 */
	protected QueryListExportWizardPage(ISsyViewSettings viewSettings, String strSource, List<IQueryListEntry> selectedQueryLists, List<IQueryListEntry> listAllEntries) {
		// The class's simple name serves as the page name.
		super(QueryListExportWizardPage.class.getSimpleName());
		
		m_viewSettings = viewSettings;
		
		m_BundleResourceManager = new BundleResourceManager("com.prironix.edp.desktop.worklists.ui");
		m_Source = strSource;
		
		// Copies are made so a null argument becomes an empty list, and the empty check in
		// createControl never meets null.
		m_listSelectedQueryListEntries = new ArrayList<>();
		if (selectedQueryLists != null) {
			m_listSelectedQueryListEntries.addAll(selectedQueryLists);
		}
		
		m_listAllQueryListEntries = new ArrayList<>();
		if (listAllEntries != null) {
			m_listAllQueryListEntries.addAll(listAllEntries);
		}
		
		setTitle(WizardMessages.getInstance().getStaticText("QueryListExportWizardPage_QueryList_Title"));
		setMessage(WizardMessages.getInstance().getStaticText("QueryListExportWizardPage_QueryList_Message"));
		setImageDescriptor(m_BundleResourceManager.getImageDescriptor("res/icons/QuerydefinitionList_75.png"));//$NON-NLS-1$
	}

	@Override
	public void createControl(Composite cmpParent) {
		// Only when both lists are empty is the reduced page built; one selected entry and no
		// others still gets the full page.
		if (m_listSelectedQueryListEntries.isEmpty() && m_listAllQueryListEntries.isEmpty()) {
			createEmptyWizardPage(cmpParent);
		} else {
			// This layout is shared by cmpMain and chooseQueriesComposite; it has one column,
			// equal widths and no margins.
			GridLayout simpleContainerLayout = new GridLayout(1, true);
			simpleContainerLayout.marginWidth = 0;
			simpleContainerLayout.marginHeight = 0;
			
			// The vertical sash puts the wizard controls on top and the details area from
			// createDetailsArea below.
			SashForm sashForm = new SashForm(cmpParent, SWT.VERTICAL);
			sashForm.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true));
			
			Composite cmpMain = new Composite(sashForm, SWT.NONE);
			cmpMain.setLayout(simpleContainerLayout);
			
			Composite contentComposite = new Composite(cmpMain, SWT.NONE);
			contentComposite.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
			// Two columns: each label sits to the left of its control group.
			GridLayout contentCompositeAndGroupsLayout = new GridLayout(2, false);
			contentComposite.setLayout(contentCompositeAndGroupsLayout);
			
			Label labelQuerySelection = new Label(contentComposite, SWT.NONE);
			labelQuerySelection.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, false, false));
			labelQuerySelection.setText(WizardMessages.getInstance().getStaticText("QueryListExportWizardPage_LabelQuerySelection_Text"));
			
			Composite chooseQueriesComposite = new Composite(contentComposite, SWT.NONE);
			chooseQueriesComposite.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
			chooseQueriesComposite.setLayout(simpleContainerLayout);
			
			m_btnExportSelectedQuerylists = new Button(chooseQueriesComposite, SWT.RADIO);			
			m_btnExportAllQueryLists = new Button(chooseQueriesComposite, SWT.RADIO);
			
			Label labelTargetFile = new Label(contentComposite, SWT.NONE);
			labelTargetFile.setText(WizardMessages.getInstance().getStaticText("QueryListExportWizardPage_LabelTargetFile_Text"));
			
			GridLayout chooseTargetliestLayout = new GridLayout(2, false);
			chooseTargetliestLayout.marginWidth = 0;
			chooseTargetliestLayout.marginHeight = 0;
			Composite chooseTargetFileComposite = new Composite(contentComposite, SWT.NONE);
			chooseTargetFileComposite.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
			chooseTargetFileComposite.setLayout(chooseTargetliestLayout);
			
			// Read-only, so the path can only change through selectFile or initControls.
			m_txtFileName = new Text(chooseTargetFileComposite, SWT.SINGLE | SWT.READ_ONLY);	
			// This layout data is replaced in initControls.
			m_txtFileName.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false));
			
			m_btnChooseFile = new Button(chooseTargetFileComposite, SWT.NONE);
			m_btnChooseFile.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false));			
			m_btnChooseFile.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					selectFile();
				}
			});
			
			// Added after cmpMain, so it becomes the sash's second, lower child.
			createDetailsArea(sashForm);
			
			// Finish
			setControl(sashForm);
			
			// Must run after every control above exists, because it sets their texts, data and
			// selection.
			initControls();			
		}		
	}
	
	/** 
	 * Initializes all controls.
	 */
	private void initControls() {

		// With no selected entries, the selected-queries radio is disabled and the else branch
		// below forces the all-queries radio on.
		boolean bSelectedQueriesEnabled = m_listSelectedQueryListEntries.size() > 0;

		m_btnExportSelectedQuerylists.setData("TEST_COMP_NAME", "QueryListExportWizardPage_RadioButton_SelectedQueries");
		m_btnExportSelectedQuerylists.setLayoutData(new GridData(SWT.DEFAULT, SWT.DEFAULT, false, false, 2, 1));
		// The label text is formed from the view title and the number of selected entries.
		m_btnExportSelectedQuerylists.setText(WizardMessages.getInstance().getStaticText(
				"QueryListExportWizardPage_ButtonExportSelectedQueries_Text", 
				m_Source, m_listSelectedQueryListEntries.size()));
		m_btnExportSelectedQuerylists.setEnabled(bSelectedQueriesEnabled);
		
		m_btnExportAllQueryLists.setData("TEST_COMP_NAME", "QueryListExportWizardPage_RadioButton_AllQueries");
		m_btnExportAllQueryLists.setLayoutData(new GridData(SWT.DEFAULT, SWT.DEFAULT, false, false, 2, 1));
		m_btnExportAllQueryLists.setText(WizardMessages.getInstance().getStaticText(
				"QueryListExportWizardPage_ButtonExportAllQueries_Text", 
				m_Source, m_listAllQueryListEntries.size()));		
		
		m_txtFileName.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		m_txtFileName.setText(getInitialFilePath());
		m_txtFileName.setData("TEST_COMP_NAME", "QueryListExportWizardPage_Text_ExportPath");
		
		m_btnChooseFile.setText(WizardMessages.getInstance().getStaticText("QueryListExportWizardPage_ButtonTargetFile_Text"));
		m_btnChooseFile.setData("TEST_COMP_NAME", "QueryListExportWizardPage_Button_ChoosePath");
		
		// Example: with three selected entries and a stored AllQueries of false, the
		// selected-queries radio is chosen; with zero selected entries, all-queries is chosen
		// whatever is stored.
		if(bSelectedQueriesEnabled && !m_viewSettings.getBoolean(VIEW_SETTING_ALLQUERIES)) {
			m_btnExportSelectedQuerylists.setSelection(true);
			m_btnExportAllQueryLists.setSelection(false);
		} else {
			m_btnExportSelectedQuerylists.setSelection(false);
			m_btnExportAllQueryLists.setSelection(true);
		}
	}
	
	/**
	 * Creates the info label for export path.
	 * 
	 * @param sashForm the details area is add as second element, the left element is the wizard data area
	 */
	private void createDetailsArea(SashForm sashForm) {
		
		Composite cmpDetails = new Composite(sashForm, SWT.NONE);
		cmpDetails.setLayout(new FillLayout());
				
		// The info viewer gets an empty title and the system info background color.
		DetailsViewer formatDetailsViwer = new DetailsViewer(cmpDetails, SWT.NONE, "");
		formatDetailsViwer.setBackgroundColor(m_BundleResourceManager.getColor(SWT.COLOR_INFO_BACKGROUND));
		
	    formatDetailsViwer.setLabelProvider(new IDetailsLabelProvider() {
	    
		    @Override
			public List<Image> getStateImages(Object objElement) {
		    	// No state images are shown.
		    	return null;
			}

			@Override
			public String getMessage(Object objElement) {
				// Every method here ignores its element, so the same headline, message and icon
				// appear whatever input is set.
				return WizardMessages.getInstance().getStaticText("QueryListExportWizardPage_DetailsArea_Message");				
			}
			
			@Override
			public Image getIcon(Object objElement) {
				return m_BundleResourceManager.getBundleImage("res/icons/Info_16e.png");//$NON-NLS-1$
			}
			
			@Override
			public String getHeadline(Object objElement) {
				return WizardMessages.getInstance().getStaticText("QueryListExportWizardPage_DetailsArea_Headline");	
			}

			@Override
			public void dispose() {	
			}
		});
	    // A null input is enough, since the label provider does not read the element.
	    formatDetailsViwer.setInput(null);
	  }
	
	/**
	 * Create custom empty wizard for the case that no queries are available.
	 *
	 * @param cmpParent the control in which the empty wizard is created
	 */
	private void createEmptyWizardPage(Composite cmpParent) {
		// Replaces the title and message set in the constructor, and adds a warning-level message.
		setTitle(WizardMessages.getInstance().getStaticText("QueryListExportWizardPage_Empty_Title"));
		setDescription(WizardMessages.getInstance().getStaticText("QueryListExportWizardPage_Empty_Description"));
		setMessage(WizardMessages.getInstance().getStaticText("QueryListExportWizardPage_Empty_Message"), IMessageProvider.WARNING);
		
		Label lblNoDescriptorsAvailable = new Label(cmpParent, SWT.NONE);
		lblNoDescriptorsAvailable.setText(WizardMessages.getInstance().getStaticText("QueryListExportWizardPage_NoQueryDefinition_Text"));
		lblNoDescriptorsAvailable.setLayoutData(new GridData(SWT.FILL, SWT.DEFAULT, true, false));
		
		// The label alone becomes the page control, so none of the fields for the full page are
		// created.
		setControl(lblNoDescriptorsAvailable);		
	}
	
	/**
	 * Persists settings of the user.
	 */
	public void persistViewSettings() {
		
		// Reads the all-queries radio, so it can only run after the full page has been built.
		m_viewSettings.putBoolean(VIEW_SETTING_ALLQUERIES, m_btnExportAllQueryLists.getSelection());
	}
	
	/**
	 * With this method you can select the export file.
	 */
	private void selectFile() {

		FileDialog fileDialog = new FileDialog(getShell(), SWT.SAVE);
		fileDialog.setText(WizardMessages.getInstance().getStaticText("QueryListExportWizard_ShellTitle"));
		// Only the .qdl extension is offered as a filter.
		fileDialog.setFilterExtensions(new String[] { "*.qdl" });
		fileDialog.setFilterNames(new String[] { WizardMessages.getInstance().getStaticText(
			"QueryListExportWizardPage_FileDialogFilterName_QDL")});
		
		// Opens the dialog in the folder and under the name of the current path; the fallback
		// below uses a fixed name in the session's export folder.
		if ((m_txtFileName.getText() != null) && !m_txtFileName.getText().isEmpty()) {
			File f = new File(m_txtFileName.getText());
			fileDialog.setFilterPath(f.getParent());
			fileDialog.setFileName(f.getName());
		} else {
			fileDialog.setFileName("querylist");
			fileDialog.setFilterPath(EDPSessionManager.getActiveSession().getExportPath());
		}

		// open returns null when the dialog is cancelled, and the text field is then left
		// unchanged.
		String strFilePath = fileDialog.open();

		if (strFilePath != null) {
			m_txtFileName.setText(strFilePath);
			// The chosen folder is recorded in the session as the last used export path.
			EDPSessionManager.getActiveSession().setLastUsedExportPath(new File(strFilePath).getParent());
		}
	} 
	
	/**
	 * Delivers the initial file path with the initial file name.
	 * 
	 * @return file path
	 */
	private String getInitialFilePath() {
		
		String strLastUsedPath = EDPSessionManager.getActiveSession().getExportPath();
		// A null or blank session export path falls back to the user's home directory.
		if (strLastUsedPath == null || strLastUsedPath.isBlank()) {
			strLastUsedPath = ISystemProperties.USER_HOME;
		}
		
		// Joins the folder with the generated file name and makes the result absolute.
		return new File(strLastUsedPath, getInitialFileName()).getAbsolutePath();
	}
	
	/**
	 * Delivers the initial file name.
	 * 
	 * @return file name
	 */
	private String getInitialFileName() {
		
		// The name is "export_", then the current time as basic ISO 8601 UTC, then ".qdl", so each
		// opening of the page proposes a new name.
		String exportFileName = "export_";	
		// Add date
		exportFileName += TimeUtils.serializeToBasicISO8601UTC(new Date());		
		// Add extension
		exportFileName += ".qdl";
		
		return exportFileName;
	}
	
	/**
	 * Delivers the path of the file.
	 * 
	 * @return pathOfFile
	 */
	public String getPathOfFile() {
		// Returns null while the text field has not been created, as on the empty page, and also
		// when the path is blank.
		if (m_txtFileName != null && !m_txtFileName.getText().isBlank()) {
			return m_txtFileName.getText();
		} else {
			return null;
		}
	}
	
	/**
	 * Delivers the information whether all entries shall be exported or only the selected ones.
	 * @return true=all entries shall be exported
	 */
	public boolean isAllQueriesSelected() {
		// Reads the radio directly, so it expects the full page to have been built.
		return m_btnExportAllQueryLists.getSelection();
	}
}
