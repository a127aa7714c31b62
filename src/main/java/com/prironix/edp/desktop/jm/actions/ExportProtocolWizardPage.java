package com.prironix.edp.desktop.jm.actions;

import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.desktop.jm.Messages;
import com.prironix.edp.desktop.jm.editors.JobEditor;
import com.prironix.edp.desktop.jm.model.Job;

import java.io.File;
import java.util.Calendar;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * This class provides a wizard page that requests the filename to save protocol and, optional, the filter for protocol entries.
 *
 */
public class ExportProtocolWizardPage extends WizardPage implements IWizardPage
{	
	/** The title of the wizard page. */
	private static final String TITLE = Messages.getInstance().getStaticText("ExportProtocolWizardPage_wizardtitle");
	
	/** The label for the browse button. */
	private static final String LABEL_BROWSE = Messages.getInstance().getStaticText("ExportProtocolWizardPage_buttonlabel_browse");
	
	/** The label for the text with the destination file name. */
	private static final String LABEL_DESTINATIONFILE = Messages.getInstance().getStaticText("ExportProtocolWizardPage_label_destinationfile");
	
	/** The label of the radio button to export the complete protocol. */
	private static final String LABEL_FULL_EXPORT = Messages.getInstance().getStaticText("ExportProtocolWizardPage_radiobuttonlabel_fullexport");
	
	/** The label of the radio button to export messages only. */
	private static final String LABEL_MIN_EXPORT = Messages.getInstance().getStaticText("ExportProtocolWizardPage_radiobuttonlabel_messagesonly");
	
	/** The label for the group with the filter settings. */
	private static final String FILTER_TITLE = Messages.getInstance().getStaticText("ExportProtocolWizardPage_label_filter");
	
	/** the labels of the filter for severity. */
	private static final String LABEL_SEVERITY = Messages.getInstance().getStaticText("ExportProtocolWizardPage_label_severity");
	
	/** the labels of the filter for source. */
	private static final String LABLE_SOURCE = Messages.getInstance().getStaticText("ExportProtocolWizardPage_label_source");
	
	/** The title of the file dialog to select the file where the protocol to be saved.*/
	private static final String FILE_DIALOG_TITLE = Messages.getInstance().getStaticText("ExportProtocolWizardPage_browsefiledialog_dialogtitle");
	
	/** The extension of the filter with plain text files. */
	private static final String FILTER_EXTENSION_TXT = "*.txt";
	
	/** The name of the filter with plain text files. */
	private static final String FILTER_NAME_TXT = Messages.getInstance().getStaticText("ExportProtocolWizardPage_filtername_txt");
	
	/** The file extensions of filters. */
	private static final String[] FILTER_EXTENSIONS = {FILTER_EXTENSION_TXT};
	
	/** The labels of the filters. */
	private static final String[] FILTER_NAMES = {FILTER_NAME_TXT};
	
	/** The corresponding job editor. */
	private final JobEditor m_JobEditor;
	
	/** Displays the file name where the protocol should be saved. */
	private Text m_TextFileName;
	
	/** The button to select a file. */
	private Button m_ButtonChooseFile;
	
	/** The radio button to specify a complete export of the protocol. */
	private Button m_RadioFullExport;
	
	/** The radio button to specify a protocol export for messages only. */
	private Button m_RadioMinExport;
	
	/** The combo box to select the severity. */
	private Combo m_ComboJobProtocolSeverity;
	
	/** The combo box to select the source. */
	private Combo m_ComboJobProtocolSource;
	
	/**
	 * Constructs the wizard page.
	 * 
	 * @param jobEditor The corresponding job editor.
	 */
	protected ExportProtocolWizardPage(final JobEditor jobEditor)
	{
		// TITLE serves as both the page name and the visible title.
		super(TITLE);
		setTitle(TITLE);
		m_JobEditor = jobEditor;
	}

	/**
	 * This method returns the file name as entered.
	 * 
	 * @return The file name.
	 */
	public String getFileName()
	{
		// Only valid after createControl has built the page. It returns an empty string until a
		// file is chosen.
		return m_TextFileName.getText();
	}
	
	/**
	 * This method checks if the user wants a full export of the job protocol.
	 * 
	 * @return <code>true</code> if the radio button for full export is selected, <code>false</code> otherwise.
	 */
	public boolean isFullExport()
	{
		// Exactly one of this and isMinExport is true, since the two radio buttons form one group.
		return m_RadioFullExport.getSelection();
	}
	
	/**
	 * This method checks if the user wants an export for messages only.
	 * 
	 * @return <code>true</code> if the radio button for message export is selected, <code>false</code> otherwise.
	 */
	public boolean isMinExport()
	{
		return m_RadioMinExport.getSelection();
	}
	
	/**
	 * This methods returns the selection index of the severity combo box.
	 * 
	 * @return The selection index of the severity combo box.
	 */
	public int getJobProtocolSeveritySelectionIndex()
	{
		// Returns -1 when nothing is selected. The index refers to the editor's severity label
		// array.
		return m_ComboJobProtocolSeverity.getSelectionIndex();
	}
	
	/**
	 * This methods returns the selection index of the source combo box.
	 * 
	 * @return The selection index of the source combo box.
	 */
	public int getJobProtocolSourceSelectionIndex()
	{
		return m_ComboJobProtocolSource.getSelectionIndex();
	}
	
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	public void createControl(Composite parent)
	{
		Composite container = new Composite(parent, SWT.NONE);
		GridLayout containerGridLayout = new GridLayout();
		container.setLayout(containerGridLayout);
		setControl(container);
		createChooseFilePart(container);
		createChooseContentPart(container);
		// The page stays incomplete until a file has been picked with the browse button.
		setPageComplete(false);
	}
	
	
	/**
	 * This method creates GUI elements to select the file the protocol is exported to.
	 * 
	 * @param container The parental container.
	 */
	private void createChooseFilePart(final Composite container)
	{		
		Composite chooseFileComposite = new Composite(container, SWT.None);
		{
			chooseFileComposite.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
			GridLayout chooseFileCompositeGridLayout = new GridLayout();
			chooseFileCompositeGridLayout.numColumns = 3;
			chooseFileComposite.setLayout(chooseFileCompositeGridLayout);
			
			Label xmlFileLabel = new Label(chooseFileComposite, SWT.None);
			{
				xmlFileLabel.setText(LABEL_DESTINATIONFILE);
			}
			m_TextFileName = new Text(chooseFileComposite, SWT.BORDER);
			{
				m_TextFileName.setData("TEST_COMP_NAME", "ExportProtocolWizard_Text_File");
				m_TextFileName.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
				// The field is read-only, so a name can only come from the dialog. That is the
				// only place that marks the page complete.
				m_TextFileName.setEditable(false);
			}
			m_ButtonChooseFile = new Button(chooseFileComposite, SWT.None);
			{
				m_ButtonChooseFile.setText(LABEL_BROWSE);
				m_ButtonChooseFile.setData("TEST_COMP_NAME", "ExportProtocolWizard_Button_Browse");
				m_ButtonChooseFile.addSelectionListener(new SelectionAdapter() {
					/**
					 * {@inheritDoc}
					 */
					public void widgetSelected(SelectionEvent e)
					{
						Job activeJob = m_JobEditor.getActiveJob();
						
						FileDialog dialog = new FileDialog(ExportProtocolWizardPage.this.getShell(), SWT.SAVE);
						dialog.setText(FILE_DIALOG_TITLE);
						dialog.setFilterExtensions(FILTER_EXTENSIONS);
						dialog.setFilterNames(FILTER_NAMES);
						// The dialog opens in the session's export path.
						dialog.setFilterPath(EDPSessionManager.getActiveSession().getExportPath());

						Calendar calendar = Calendar.getInstance();
						// activeJob must not be null here, and Calendar.setTime throws on a null
						// submission date.
						calendar.setTime(activeJob.getSubmitted());
						
						String strDay = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
						// Calendar.MONTH counts from 0, so adding 1 gives months 1 to 12.
						String strMonth = String.valueOf(calendar.get(Calendar.MONTH) + 1);
						String strHour = String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
						String strMin = String.valueOf(calendar.get(Calendar.MINUTE));
						String strSec = String.valueOf(calendar.get(Calendar.SECOND));
						
						// Each part under 10 is padded to two digits, so 5 becomes "05" and every
						// stamp has the same width.
						if (strDay.length() < 2)
						{
							strDay = "0" + strDay;
						}
						if (strMonth.length() < 2)
						{
							strMonth = "0" + strMonth;
						}
						if (strHour.length() < 2)
						{
							strHour = "0" + strHour;
						}
						if (strMin.length() < 2)
						{
							strMin = "0" + strMin;
						}
						if (strSec.length() < 2)
						{
							strSec = "0" + strSec;
						}
						int iYear = calendar.get(Calendar.YEAR);
						
						String strSubmitted = strDay + "." + strMonth + "." + iYear;
						
						// Builds the suggested name as "<title> - <day>.<month>.<year>
						// <hour>h<min>m<sec>s". For example, day 5, month 3, 9:07:03 gives
						// "05.03.<year> 09h07m03s". The year is not padded.
						dialog.setFileName(activeJob.getTitle() + " - " + strSubmitted + " " + strHour + "h" + strMin + "m" + strSec + "s");
						String strFileName = dialog.open();
						// open() returns null when the dialog is cancelled. The text keeps its
						// earlier value, but the page becomes incomplete, so Finish needs a new
						// choice.
						if (strFileName != null)
						{
							m_TextFileName.setText(strFileName);
							// The chosen file's folder becomes the last used export path for this
							// session.
							EDPSessionManager.getActiveSession().setLastUsedExportPath(new File(strFileName).getParent());
							setPageComplete(true);
						}
						else
						{
							setPageComplete(false);
						}
					}
				});
			}
		}
	}

	/**
	 * This method creates GUI element to specify the content of the protocol being exported. 
	 * 
	 * @param container The parental container.
	 */	
	private void createChooseContentPart(final Composite container)
	{	
		Composite selectContentComposite = new Composite(container, SWT.None);
		{
			selectContentComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
			GridLayout selectContentCompositeLayout = new GridLayout();
			selectContentComposite.setLayout(selectContentCompositeLayout);
			
			m_RadioFullExport = new Button(selectContentComposite, SWT.RADIO);
			m_RadioFullExport.setText(LABEL_FULL_EXPORT);
			// Both radio buttons share a parent, so SWT keeps exactly one selected, and full
			// export is the default.
			m_RadioFullExport.setSelection(true);
			m_RadioFullExport.setData("TEST_COMP_NAME", "ExportProtocolWizard_RadioButton_ExportAll");
			
			m_RadioMinExport = new Button(selectContentComposite, SWT.RADIO);
			m_RadioMinExport.setText(LABEL_MIN_EXPORT);
			m_RadioMinExport.setData("TEST_COMP_NAME", "ExportProtocolWizard_RadioButton_ExportMessages");
			
			Group filterGroup = new Group(selectContentComposite, SWT.NONE);
			{
				filterGroup.setText(FILTER_TITLE);
				
				GridData filterGroupData = new GridData(SWT.FILL, SWT.FILL, true, false);
				filterGroup.setLayoutData(filterGroupData);
				
				GridLayout filterGroupLayout = new GridLayout();
				filterGroupLayout.numColumns = 2;
				filterGroup.setLayout(filterGroupLayout);
				
				Label severityLabel = new Label(filterGroup, SWT.NONE);
				{
					severityLabel.setText(LABEL_SEVERITY);
				}
				GridData comboData = new GridData(GridData.FILL_HORIZONTAL);
				m_ComboJobProtocolSeverity = new Combo(filterGroup, SWT.DROP_DOWN | SWT.READ_ONLY);
				{
					m_ComboJobProtocolSeverity.setLayoutData(comboData);
					m_ComboJobProtocolSeverity.setItems(m_JobEditor.getJobProtocolSeverityLabels());
					// The combo starts at the editor's current severity index, so the export
					// filter matches the editor's. An out-of-range index leaves nothing selected.
					m_ComboJobProtocolSeverity.select(m_JobEditor.getJobProtocolSeverityIndex());
					m_ComboJobProtocolSeverity.setData("TEST_COMP_NAME", "ExportProtocolWizard_Combo_Severity");
				}
				Label sourceLabel = new Label(filterGroup, SWT.NONE);
				{
					sourceLabel.setText(LABLE_SOURCE);
				}
				m_ComboJobProtocolSource = new Combo(filterGroup, SWT.DROP_DOWN | SWT.READ_ONLY);
				{
					m_ComboJobProtocolSource.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
					m_ComboJobProtocolSource.setData("TEST_COMP_NAME", "ExportProtocolWizard_Combo_Source");
					m_ComboJobProtocolSource.setItems(m_JobEditor.getJobProtocolSourceLabels());
					// The combo starts at the editor's current source index; the returned index
					// refers to the editor's source label array.
					m_ComboJobProtocolSource.select(m_JobEditor.getJobProtocolSourceIndex());
				}
				
				// The combos start disabled because full export is selected by default; they only
				// matter for a messages-only export.
				m_ComboJobProtocolSeverity.setEnabled(false);
				m_ComboJobProtocolSource.setEnabled(false);
				
				m_RadioFullExport.addSelectionListener(new SelectionAdapter() {
					/**
					 * {@inheritDoc}
					 */
					public void widgetSelected(SelectionEvent e)
					{
						// SWT sends selection events to a radio button on deselection too, so the
						// state is checked before the combos are disabled.
						if (isFullExport())
						{
							m_ComboJobProtocolSeverity.setEnabled(false);
							m_ComboJobProtocolSource.setEnabled(false);
						}
					}
				});
				
				m_RadioMinExport.addSelectionListener(new SelectionAdapter() {
					/**
					 * {@inheritDoc}
					 */
					public void widgetSelected(SelectionEvent e)
					{
						// This also runs when the button is deselected; the check makes only the
						// new selection enable the filters.
						if (isMinExport())
						{
							m_ComboJobProtocolSeverity.setEnabled(true);
							m_ComboJobProtocolSource.setEnabled(true);
						}
					}
				});
			}
		}
	}
}
