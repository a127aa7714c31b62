/*
 * Builds the first CSV-import wizard page, where the user picks a source file through a file
 * dialog and sets delimiter, line separator, quote, escape and encoding in an embedded
 * CsvConfigurationWidget. createControl lays out the widgets, restores saved settings, then wires
 * the listeners. Both the browse button and every settings change run checkInputs, which sets the
 * error message and page completion. The wizard reads the result through getCsvFile, getCharset
 * and getCSVFormat, and calls persistViewSettings to store the widget settings under the same
 * ISsyViewSettings they were restored from.
 */
package com.prironix.edp.desktop.wizards.docimport.csv;

import com.prironix.commons.sys.utils.csv.CSVConfiguration;
import com.prironix.commons.ui.ISsyViewSettings;
import com.prironix.commons.ui.widgets.csv.CsvConfigurationWidget;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.desktop.wizards.WizardMessages;
import com.prironix.edp.ui.wizards.common.CSVConfigurationUtil;

import java.io.File;

import org.apache.commons.csv.CSVFormat;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class ChooseCsvFileWizardPage extends WizardPage {
	private static final String COMPONENT_BASE_KEY = "ChooseCsvFileWizardPage";
	
	/**
	 * Parallel to FILE_DESCRIPTIONS: the file dialog pairs each extension filter with the
	 * description at the same index, so both arrays must keep the same length and order.
	 */
	public static final String[] FILE_EXTENSIONS = {"*.csv","*.*"};
	
	public static final String[] FILE_DESCRIPTIONS = {WizardMessages.getInstance().getStaticText("ChooseCsvFileWizardPage_filepattern_desc_csvfile"),
													  WizardMessages.getInstance().getStaticText("ChooseCsvFileWizardPage_filepattern_desc_allfiles")};
	
	private Text m_txtCsvFilePath;
	
	private CsvConfigurationWidget m_CSVConfigurationWidget;

	private final ISsyViewSettings m_ViewSettings;

	private Button m_btnBrowseFile;
	
	protected ChooseCsvFileWizardPage(ISsyViewSettings viewSettings) {
		super(COMPONENT_BASE_KEY);
		// The page starts incomplete and can only become complete once checkInputs runs, which
		// happens after a file is browsed or a setting changes.
		setPageComplete(false);
		m_ViewSettings = viewSettings;
	}
	
	@Override
	public void createControl(Composite cmpParent) 
	{
		Composite cpMainArea = new Composite(cmpParent, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		// Three columns hold the label, path field and browse button on one row; the configuration
		// widget below spans all three.
		gridLayout.numColumns = 3;
		cpMainArea.setLayout(gridLayout);
		setControl(cpMainArea);
		
		Label lblSourceFile = new Label(cpMainArea, SWT.NONE);
		lblSourceFile.setText(WizardMessages.getInstance().getStaticText("ChooseCsvFileWizardPage_sourcefile_label"));
		
		m_txtCsvFilePath = new Text(cpMainArea, SWT.BORDER);
		m_txtCsvFilePath.setLayoutData(new GridData(SWT.FILL, SWT.DEFAULT, true, false));
		// The field is read-only, so the path can only come from the file dialog and typed paths
		// never need validating.
		m_txtCsvFilePath.setEditable(false);
		
		m_btnBrowseFile = new Button(cpMainArea, SWT.NONE);
		m_btnBrowseFile.setText(WizardMessages.getInstance().getStaticText("ChooseCsvFileWizardPage_browseffile_label"));
		m_btnBrowseFile.setToolTipText(WizardMessages.getInstance().getStaticText("ChooseCsvFileWizardPage_browse_tooltip_text"));
		
		m_CSVConfigurationWidget = new CsvConfigurationWidget(cpMainArea, true, COMPONENT_BASE_KEY);
		m_CSVConfigurationWidget.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1));
		
		// Settings are restored before initUI registers the settings-changed listener, so
		// restoring does not trigger validation through that listener.
		restoreViewSettings();
		initUI();
	}
	
	private void initUI() 
	{
		setTitle(WizardMessages.getInstance().getStaticText("ChooseCsvFileWizardPage_pagetitle"));
		setDescription(WizardMessages.getInstance().getStaticText("ChooseCsvFileWizardPage_pagedescription"));
		
		m_CSVConfigurationWidget.addSettingsChangedListener(
				new CsvConfigurationWidget.ISettingsChangedListener() {					
					@Override
					public void settingsChanged() {
						checkInputs();					
					}
				});
		
		m_btnBrowseFile.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				FileDialog fd = new FileDialog(getShell());
				fd.setText(WizardMessages.getInstance().getStaticText("ChooseCsvFileWizardPage_filedialog_description"));
				fd.setFilterExtensions(FILE_EXTENSIONS);
				fd.setFilterNames(FILE_DESCRIPTIONS);
				// The dialog opens in the session's import path, and after a choice the chosen
				// file's parent directory is stored as the last used import path.
				fd.setFilterPath(EDPSessionManager.getActiveSession().getImportPath());
				String strPath = fd.open();
				// open returns null when the user cancels, and the previous path and page state
				// then stay untouched.
				if(strPath != null) {
					EDPSessionManager.getActiveSession().setLastUsedImportPath(new File(strPath).getParent());
					m_txtCsvFilePath.setText(strPath);
					checkInputs();
				}
			}				
		});
	}

	
	private void checkInputs() 
	{
		// Validation starts from a complete page, and each failing check clears completion;
		// nothing later sets it back to true.
		setErrorMessage(null);
		setPageComplete(true);
		
		// A missing file does not return early, so the configuration checks still run and may
		// replace this message with their own while the page stays incomplete.
		if (m_txtCsvFilePath.getText().isEmpty())
		{
			setErrorMessage(WizardMessages.getInstance().getStaticText("ChooseCsvFileWizardPage_error_no_file"));
			setPageComplete(false);
		}
		
		String strDelimiter = m_CSVConfigurationWidget.getDelimiter();
		String strLineSeparator = m_CSVConfigurationWidget.getLineSeparator();
		
		Character chrQuote = m_CSVConfigurationWidget.getQuote();
		Character chrEscape = m_CSVConfigurationWidget.getEscape();
		
		if (strDelimiter.isEmpty()) {
			setErrorMessage(WizardMessages.getInstance().getStaticText("ChooseCsvFileWizardPage_Error_EmptyDelimiter"));
			setPageComplete(false);
			return;
		}
		
		if (strLineSeparator.isEmpty()) {
			setErrorMessage(WizardMessages.getInstance().getStaticText("ChooseCsvFileWizardPage_Error_LineSeparator"));
			setPageComplete(false);
			return;
		}		
		
		if (m_CSVConfigurationWidget.getQuoteMode() == CSVConfiguration.QuoteMode.NONE &&
			chrEscape == null) {
			setErrorMessage(WizardMessages.getInstance().getStaticText("ChooseCsvFileWizardPage_Error_EmptyEscape"));
			setPageComplete(false);
			return;
		}
			
		// Quote and escape are optional; null means none and skips every check that involves them.
		String strQuote = (chrQuote == null) ? null : chrQuote.toString();		
		String strEscape = (chrEscape == null) ? null : chrEscape.toString();		
				
		// Only the first failing relation in this chain is reported. Single quote and escape
		// characters are tested by containment in the possibly multi-character delimiter and
		// separator. For example, quote ';' with delimiter ';' fails the first branch, and
		// delimiter '\n' with line separator '\r\n' fails the last because the separator contains
		// the delimiter.
		if (strQuote != null && strDelimiter.contains(strQuote)) {
			setErrorMessage(WizardMessages.getInstance().getStaticText("ChooseCsvFileWizardPage_Error_SameDelimiterAndQuote"));
			setPageComplete(false);
		} else if (strQuote != null && strLineSeparator.contains(strQuote)) {
			setErrorMessage(WizardMessages.getInstance().getStaticText("ChooseCsvFileWizardPage_Error_LineSeparatorContainsQuote"));
			setPageComplete(false);
		} else if (strQuote != null && strEscape != null && strQuote.equals(strEscape)) {
			setErrorMessage(WizardMessages.getInstance().getStaticText("ChooseCsvFileWizardPage_Error_SameEscapeAndQuote"));
			setPageComplete(false);
		} else if (strEscape != null && strDelimiter.contains(strEscape)) {
			setErrorMessage(WizardMessages.getInstance().getStaticText("ChooseCsvFileWizardPage_Error_SameDelimiterAndEscape"));
			setPageComplete(false);
		} else if (strEscape != null && strLineSeparator.contains(strEscape)) {
			setErrorMessage(WizardMessages.getInstance().getStaticText("ChooseCsvFileWizardPage_Error_LineSeparatorContainsEscape"));
			setPageComplete(false);
		} else if (strDelimiter.contains(strLineSeparator) || 
				strLineSeparator.contains(strDelimiter)) {
		setErrorMessage(WizardMessages.getInstance().getStaticText("ChooseCsvFileWizardPage_Error_LineSeparatorAndDelimiterAreEquals"));
			setPageComplete(false);
		}
	}
	

	private void restoreViewSettings() {
		// An empty prefix is passed both here and in persistViewSettings, so restore and persist
		// address the same keys.
		m_CSVConfigurationWidget.restoreSettings(m_ViewSettings, "");
	}
	
	public void persistViewSettings() {
		m_CSVConfigurationWidget.persistSettings(m_ViewSettings, "");
	}

	public File getCsvFile() {
		return new File(m_txtCsvFilePath.getText());
	}

	public String getCharset() {
		return m_CSVConfigurationWidget.getEncoding();
	}

	/**
	 * The format is built fresh from the widget's current configuration on each call; the wizard
	 * reads it on entering the document-definition page.
	 */
	public CSVFormat getCSVFormat() {
		return CSVConfigurationUtil.getCSVFormatForImport(m_CSVConfigurationWidget.getConfiguration());
	}

}
