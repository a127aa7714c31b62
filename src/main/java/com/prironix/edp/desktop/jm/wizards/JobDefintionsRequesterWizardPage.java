/*
 * Lets the user choose an existing .jda file through a file dialog and shows the chosen path in a
 * read-only text field. createControl builds a three-column row of label, text field and browse
 * button, marks the page incomplete, and then attaches the browse listener. The listener opens the
 * dialog at the session's import path and accepts only an existing file whose path ends with .jda.
 * On acceptance it stores the file's parent folder as the session's last used import path, then
 * rechecks completeness. getSourceFilePath reads the text field, so createControl must have run
 * first.
 */
package com.prironix.edp.desktop.jm.wizards;

import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;
import com.prironix.edp.desktop.jm.Messages;

import java.io.File;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class JobDefintionsRequesterWizardPage extends WizardPage
{
	public static final String PAGE_NAME = "JobDefinitionsRequester";
	
	/**
	 * Every text is resolved once, when the class loads, and shared by all instances.
	 */
	private static final String TITLE = Messages.getInstance().getStaticText("JobDefintionsRequesterWizardPage_title");
	
	private static final String DESCRIPTION = Messages.getInstance().getStaticText("JobDefintionsRequesterWizardPage_description");

	private static final String LABEL_SOURCEFILE = Messages.getInstance().getStaticText("JobDefintionsRequesterWizardPage_label_sourcefile");
	
	private static final String BUTTONLABEL_BROWSE = Messages.getInstance().getStaticText("JobDefintionsRequesterWizardPage_buttonlabel_browse");
	
	private static final String ERRORMESSAGE_NOVALIDSOURCEFILE = Messages.getInstance().getStaticText("JobDefintionsRequesterWizardPage_errormessage_novalidsourcefile");
	
	private static final String JDA_EXTENSION = ".jda";

	/**
	 * FILE_EXTENSIONS and FILE_DESCRIPTIONS are parallel arrays: the dialog pairs the filter at
	 * each index with the name at the same index, so both need one entry per filter.
	 */
	private static final String FILE_EXTENSIONS[] =
	{
		"*" + JDA_EXTENSION
	};

	private static final String FILE_DESCRIPTIONS[] =
	{
		Messages.getInstance().getStaticText("JobDefintionsRequesterWizardPage_filedescription_jda")
	};
	
	
	private Composite m_Container;
	private Text m_TextSourceFile;
	private Button m_ButtonBrowse;

	
	public JobDefintionsRequesterWizardPage()
	{
		super (PAGE_NAME);
		
		setTitle(TITLE);
		
		setDescription(DESCRIPTION);
		
		setImageDescriptor(EDPImageRegistry.getInstance().getImageDescriptor("wizardImportIcon"));
	}

	
	/**
	 * Returns an empty string until a file has passed the browse checks, because only the browse
	 * listener writes this field.
	 */
	public String getSourceFilePath()
	{
		return m_TextSourceFile.getText();
	}
	
	
	@Override
	public void createControl(Composite parent)
	{
		m_Container = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 3;
		m_Container.setLayout(layout);

		Label lblSourceFile = new Label(m_Container, SWT.NONE);
		lblSourceFile.setText(LABEL_SOURCEFILE);
		
		// READ_ONLY means the user cannot type a path, so the field holds either nothing or a path
		// that passed the checks in the browse listener.
		m_TextSourceFile = new Text(m_Container, SWT.BORDER | SWT.SINGLE | SWT.READ_ONLY);
		m_TextSourceFile.setData("TEST_COMP_NAME", "JobDefinitionRequesterWizardPage_Text_SourceFile");
		GridData sourceFileData = new GridData(GridData.FILL_HORIZONTAL);
		m_TextSourceFile.setLayoutData(sourceFileData);
		
		m_ButtonBrowse = new Button(m_Container, SWT.PUSH);
		m_ButtonBrowse.setData("TEST_COMP_NAME", "JobDefinitionRequesterWizardPage_Button_Browse");
		m_ButtonBrowse.setText(BUTTONLABEL_BROWSE);
		
		setControl(m_Container);
		// The page stays incomplete until a file is accepted.
		setPageComplete(false);
		
		// Listeners are attached only after the button exists.
		initListerners();
	}

	@Override
	public Control getControl()
	{
		return m_Container;
	}
	
	
	private void initListerners()
	{
		m_ButtonBrowse.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				FileDialog fd = new FileDialog(getShell(), SWT.OPEN);
				fd.setFilterExtensions(FILE_EXTENSIONS);
				fd.setFilterNames(FILE_DESCRIPTIONS);
				fd.setFilterPath(EDPSessionManager.getActiveSession().getImportPath());
				// open returns null when the dialog is cancelled.
				String strPath = fd.open();
				if (strPath != null)
				{
					File sourceFile = new File(strPath);
					// The extension test is case-sensitive, so "jobs.JDA" is rejected while
					// "jobs.jda" is accepted.
					if (!sourceFile.exists() || !strPath.endsWith(JobDefintionsRequesterWizardPage.JDA_EXTENSION))
					{
						// A rejected path is turned into null so that cancel and rejection share
						// the single branch below.
						strPath = null;
					}
				}
				
				if  (strPath != null)
				{	
					m_TextSourceFile.setText(strPath);
					
					// Only the folder is kept: for "/data/in/jobs.jda" the stored path is
					// "/data/in".
					EDPSessionManager.getActiveSession().setLastUsedImportPath((new File(strPath)).getParent());
				}
				
				// This runs even after a cancel or a rejection. The field is not cleared then, so
				// an earlier valid path keeps the page complete.
				checkPageComplete();
			}
		});
	}
	
	private void checkPageComplete()
	{
		// Completeness depends only on whether the field holds text. An empty field shows the
		// error message instead of the description.
		boolean bPageComplete = !m_TextSourceFile.getText().isEmpty();
		if(bPageComplete)
		{	
			setMessage(DESCRIPTION);
		}
		else
		{
			setMessage(ERRORMESSAGE_NOVALIDSOURCEFILE, IMessageProvider.ERROR);
		}
		
		setPageComplete(bPageComplete);
	}
}
