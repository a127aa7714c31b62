/*
 * Builds the wizard page where the user types the current password, a new one and its repetition
 * into three masked single-line fields. It exposes their texts and two error messages to the
 * owning wizard. The wizard reads the fields only at Finish, so the page does no validation of its
 * own and is marked complete as soon as it is built. Any edit in one of the fields clears the
 * message line, so an error shown after a failed Finish disappears once the user starts
 * correcting.
 */
package com.prironix.aps.desktop.useraccount;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.wizard.IWizardPage;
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

public class OwnUserPasswordsWizardPage extends WizardPage implements IWizardPage
{
	private static final String TITLE 							= Messages.getInstance().getStaticText("OwnUserPasswordsWizardPage_title");
	private static final String LABEL_OLD_PASSWORD 				= Messages.getInstance().getStaticText("OwnUserPasswordsWizardPage_label_oldpassword");
	private static final String LABEL_NEW_PASSWORD 				= Messages.getInstance().getStaticText("OwnUserPasswordsWizardPage_label_newpassword");
	private static final String LABEL_RETRY_NEW_PASSWORD		= Messages.getInstance().getStaticText("OwnUserPasswordsWizardPage_label_retrynewpassword");
	private static final String WARNING_INVALID_OLD_PASSWORD_MESSAGE	= Messages.getInstance().getStaticText("OwnUserPasswordsWizardPage_warningmessage_invalidoldpassword");
	private static final String WARNING_INVALID_NEW_PASSWORD_MESSAGE	= Messages.getInstance().getStaticText("OwnUserPasswordsWizardPage_warningmessage_invalidnewpassword");
	
	private Composite 		m_Container;
	private Text 			m_TextOldPwd;
	private Text 			m_TextNewPwd;
	private Text 			m_TextRetryNewPwd;
	
	/**
	 * The text fields exist only after createControl has run, so the getters below must not be
	 * called before the page's controls are created.
	 */
	protected OwnUserPasswordsWizardPage() 
	{
		super(TITLE);
		
		setTitle(TITLE);
		setControl(m_TextOldPwd);
	}

	public String getOldPassword()
	{
		return m_TextOldPwd.getText();
	}

	public String getNewPassword()
	{
		 return m_TextNewPwd.getText();
	}
	
	public String getRetryNewPassword()
	{
		 return m_TextRetryNewPwd.getText();
	}
	
	/**
	 * Shown at error level in the page's message area; it stays there until any field is edited.
	 */
	public void showWarningInvalidOldPassword()
	{
		 setMessage(WARNING_INVALID_OLD_PASSWORD_MESSAGE, IMessageProvider.ERROR);
	}
	
	public void showWarningInvalidNewPassword()
	{
		 setMessage(WARNING_INVALID_NEW_PASSWORD_MESSAGE, IMessageProvider.ERROR);
	}
	
	@Override
	public void createControl(final Composite parent) 
	{
		m_Container 		= new Composite(parent, SWT.NONE);
		final GridLayout 	layout = new GridLayout();
		// Two columns give each row a label on the left and its text field filling the remaining
		// width.
		layout.numColumns 		= 2;
		m_Container.setLayout(layout);
		final GridData fillHorizontalData = new GridData(GridData.FILL_HORIZONTAL);
		
		final Label oldPasswort = new Label(m_Container, SWT.NONE);
		oldPasswort.setText(LABEL_OLD_PASSWORD);
		// SWT.PASSWORD masks the typed characters and SWT.SINGLE keeps each entry to one line.
		m_TextOldPwd = new Text(m_Container, SWT.BORDER | SWT.SINGLE | SWT.PASSWORD);
		m_TextOldPwd.setText("");
		m_TextOldPwd.setLayoutData(fillHorizontalData);
		m_TextOldPwd.addModifyListener(new ModifyListener() 
		{
			@Override
			public void modifyText(final ModifyEvent e) 
			{
				setMessage(null);
			}
		});

		final Label newPasswort = new Label(m_Container, SWT.NONE);
		newPasswort.setText(LABEL_NEW_PASSWORD);
		m_TextNewPwd = new Text(m_Container, SWT.BORDER | SWT.SINGLE | SWT.PASSWORD);
		m_TextNewPwd.setText("");
		m_TextNewPwd.setLayoutData(fillHorizontalData);
		m_TextNewPwd.addModifyListener(new ModifyListener() 
		{
			@Override
			public void modifyText(final ModifyEvent e) 
			{
				setMessage(null);
			}
		});
		
		final Label retryNewPasswort = new Label(m_Container, SWT.NONE);
		retryNewPasswort.setText(LABEL_RETRY_NEW_PASSWORD);
		m_TextRetryNewPwd = new Text(m_Container, SWT.BORDER | SWT.SINGLE | SWT.PASSWORD);
		m_TextRetryNewPwd.setText("");
		m_TextRetryNewPwd.setLayoutData(fillHorizontalData);
		m_TextRetryNewPwd.addModifyListener(new ModifyListener() 
		{
			@Override
			public void modifyText(final ModifyEvent e) 
			{
				setMessage(null);
			}
		});
		
		setControl(m_Container);
		// Marking the page complete at once enables Finish even with empty fields, so empty
		// strings can reach the wizard's checks at Finish.
		setPageComplete(true);
	}

	/**
	 * Returns the container built in createControl, or null before it has run.
	 */
	@Override
	public Control getControl()
	{
		return m_Container;
	}
}
