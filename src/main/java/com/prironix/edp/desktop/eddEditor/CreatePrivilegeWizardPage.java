/*
 * Wizard page with three single-line fields for a privilege's name, title and description. Each
 * edit reruns one check: a warning when any field is empty, an error when the name begins with the
 * system prefix in any letter case, otherwise the message is cleared and the page marked complete.
 * The page starts incomplete, so finishing needs at least one edit that passes the check.
 */
package com.prironix.edp.desktop.eddEditor;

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

public class CreatePrivilegeWizardPage extends WizardPage implements	IWizardPage 
{
	private static final String PAGENAME = "Privileg anlegen";
	/**
	 * Compared with the lowercased name, so "System.x" and "SYSTEM.x" are refused as well as
	 * "system.x".
	 */
	private static final String FORBIDDEN_PREFIX = "system.";
	
	private Composite m_Container;
	private Text m_TextName;
	private Text m_TextTitle;
	private Text m_TextDescr;
	
	protected CreatePrivilegeWizardPage() 
	{
		super(PAGENAME);
		
		this.setTitle(EDDEditorMessages.CreatePrivilegeWizardPage_wizardpagetitle);
		this.setControl(m_TextName);
	}
	
	/**
	 * The getters read the text widgets directly, so createControl must have run first, since the
	 * fields are created there.
	 */
	public String getName()
	{
		return m_TextName.getText();
	}

	public String getPrivTitle()
	{
		return m_TextTitle.getText();
	}
	
	public String getPrivDescription()
	{
		return m_TextDescr.getText();
	}
	
	public void createControl(Composite parent) 
	{
		// layout
		m_Container = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		m_Container.setLayout(layout);
		// Two columns put each label beside its field; setting numColumns after setLayout still
		// takes effect because the layout reads it when laying out.
		layout.numColumns = 2;
		
		Label lName = new Label(m_Container, SWT.NONE);
		lName.setText(EDDEditorMessages.CreatePrivilegeWizardPage_label_name);

		
		m_TextName = new Text(m_Container, SWT.BORDER | SWT.SINGLE);
		// Starting empty means the first edit shows the empty-data warning until all three fields
		// are filled.
		m_TextName.setText("");
		m_TextName.addModifyListener(new ModifyListener()
		{
			public void modifyText(ModifyEvent e) 
			{
				setPageComplete();
			}
		});
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		m_TextName.setLayoutData(gd);
		
		Label lTitle = new Label(m_Container, SWT.NONE);
		lTitle.setText(EDDEditorMessages.CreatePrivilegeWizardPage_label_title);
		m_TextTitle = new Text(m_Container, SWT.BORDER | SWT.SINGLE);
		m_TextTitle.setText("");
		m_TextTitle.addModifyListener(new ModifyListener()
		{
			public void modifyText(ModifyEvent e) 
			{
				setPageComplete();
			}
		});
		GridData gd1 = new GridData(GridData.FILL_HORIZONTAL);
		m_TextTitle.setLayoutData(gd1);
		
		Label lDescr = new Label(m_Container, SWT.NONE);
		lDescr.setText(EDDEditorMessages.CreatePrivilegeWizardPage_label_description);
		m_TextDescr = new Text(m_Container, SWT.BORDER | SWT.SINGLE);
		m_TextDescr.setText("");
		m_TextDescr.addModifyListener(new ModifyListener()
		{
			public void modifyText(ModifyEvent e) 
			{
				setPageComplete();
			}
		});
		GridData gd2 = new GridData(GridData.FILL_HORIZONTAL);
		m_TextDescr.setLayoutData(gd2);
		
		
		this.setControl(m_Container);
		// Blocks finishing until a modify listener has run the check and found all fields valid.
		this.setPageComplete(false);
	}

	public Control getControl() 
	{
		return m_Container;
	}

	private void setPageComplete()
	{
		// Emptiness is tested before the prefix, so the name "system.a" with an empty title gets
		// the warning, not the error.
		if ( m_TextName.getText().length() == 0 || m_TextDescr.getText().length() == 0
				|| m_TextTitle.getText().length() == 0)
		{
			this.setMessage(EDDEditorMessages.CreatePrivilegeWizardPage_wizardpagemessage_warn_emptydata, IMessageProvider.WARNING);
			this.setPageComplete(false);
		}
		else if ( m_TextName.getText().toLowerCase().startsWith(FORBIDDEN_PREFIX ))
		{
			this.setMessage(EDDEditorMessages.CreatePrivilegeWizardPage_wizardpagemessage_error_cannotcreatesystemprivilege, IMessageProvider.ERROR);
			this.setPageComplete(false);
		}
		else
		{
			// Passing null removes any earlier warning or error once the input is valid.
			this.setMessage(null);
			this.setPageComplete(true);
		}
	}
	
}
