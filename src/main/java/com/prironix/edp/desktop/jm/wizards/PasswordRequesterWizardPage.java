/*
 * Asks for the password of a source file and lets the wizard go on only when the controller
 * accepts it. The owner hands over the file path through setSourceFilePath. createControl builds a
 * label and a masked text field, starts the page incomplete, and then attaches a listener. On
 * every edit, the listener passes the stored path and the current text to the controller's
 * password check and sets completeness from the result.
 */
package com.prironix.edp.desktop.jm.wizards;

import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;
import com.prironix.edp.desktop.jm.Messages;
import com.prironix.edp.desktop.jm.contollers.JobDefinitionsController;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class PasswordRequesterWizardPage extends WizardPage
{
	public static final String PAGE_NAME = "PasswordRequester";

	private static final String TITLE = Messages.getInstance().getStaticText("PasswordRequesterWizardPage_title");

	private static final String DESCRIPTION = Messages.getInstance().getStaticText("PasswordRequesterWizardPage_description");

	private static final String LABEL_PASSWORD = Messages.getInstance().getStaticText("PasswordRequesterWizardPage_label_password");

	
	private final JobDefinitionsController m_JobDefsController;
	/**
	 * Stays null until setSourceFilePath is called, and is passed to the controller unchanged.
	 */
	private String m_strSourceFilePath;

	private Composite m_Container;
	private Text m_TextPassword;
	
	
	protected PasswordRequesterWizardPage(JobDefinitionsController jobDefsController)
	{
		super (PAGE_NAME);
		
		setTitle(TITLE);
		
		setDescription(DESCRIPTION);
		
		setImageDescriptor(EDPImageRegistry.getInstance().getImageDescriptor("wizardImportIcon"));
		
		this.m_JobDefsController = jobDefsController;
		this.m_strSourceFilePath = null;
	}
	

	/**
	 * Setting the path does not trigger a recheck; the new path only takes effect at the next edit
	 * of the password field.
	 */
	public void setSourceFilePath(String strSourceFilePath)
	{
		this.m_strSourceFilePath = strSourceFilePath;
	}
	
	
	/**
	 * Requires createControl to have built the field.
	 */
	public String getPassword()
	{
		return m_TextPassword.getText();
	}
	
	
	@Override
	public void createControl(Composite parent)
	{
		m_Container = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		m_Container.setLayout(layout);
		
		Label lblPassword = new Label(m_Container, SWT.NONE);
		lblPassword.setText(LABEL_PASSWORD);
		
		// SWT.PASSWORD masks the typed characters.
		m_TextPassword = new Text(m_Container, SWT.BORDER | SWT.SINGLE | SWT.PASSWORD);
		m_TextPassword.setData("TEST_COMP_NAME", "SelectImportJobDefinitionWizwardPage_Text_Password");
		GridData pwdData = new GridData(GridData.FILL_HORIZONTAL);
		m_TextPassword.setLayoutData(pwdData);
		
		setControl(m_Container);
		setPageComplete(false);
		
		initListerners();
	}

	@Override
	public Control getControl()
	{
		return m_Container;
	}
	
	
	private void initListerners()
	{
		// The listener fires on each change to the text, so the controller check runs once per
		// keystroke.
		m_TextPassword.addModifyListener(new ModifyListener()
		{
			@Override
			public void modifyText(ModifyEvent evt)
			{
				checkPageComplete();
			}
		});
	}
	
	private void checkPageComplete()
	{
		// No message is set here: a rejected password only leaves the page incomplete.
		setPageComplete(m_JobDefsController.isSourceFilePasswordValid(m_strSourceFilePath, getPassword()));
	}
}
