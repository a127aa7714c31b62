package com.prironix.edp.desktop.jm.wizards;

import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;
import com.prironix.edp.desktop.jm.Messages;

import java.io.File;

import org.eclipse.jface.dialogs.IMessageProvider;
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
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Second wizard page for export job definitions<br>
 * Option page - here you can select the target file for the export
 * and the password parameters.
 * 
 *
 */
public class ExportJobDefinitionsOptionWizardPage extends WizardPage {
	
	/// The title of this page
	private static final String TITLE = Messages.getInstance().getStaticText(
							"ExportJobDefinitionsOptionWizardPage_title"); //$NON-NLS-1$
	/// The description of this page
	private static final String DESCRIPTION = Messages.getInstance().getStaticText(
							"ExportJobDefinitionsOptionWizardPage_descriptions"); //$NON-NLS-1$
	/// The label for the target file text field
	private static final String LABEL_TARGETFILE = Messages.getInstance().getStaticText(
							"ExportJobDefinitionsOptionWizardPage_label_targetfile"); //$NON-NLS-1$
	/// The label for the browse button
	private static final String BUTTONLABEL_BROWSE = Messages.getInstance().getStaticText(
							"ExportJobDefinitionsOptionWizardPage_buttonlabel_browse"); //$NON-NLS-1$
	/// The label for the password protection check box
	private static final String BUTTONLABEL_PASSWORDPROTECTION = 
							Messages.getInstance().getStaticText(
							"ExportJobDefinitionsOptionWizardPage_buttonlabel_passwordprotection"); //$NON-NLS-1$
	/// The label for the password text field
	private static final String LABEL_PASSWORD = Messages.getInstance().getStaticText(
							"ExportJobDefinitionsOptionWizardPage_label_password"); //$NON-NLS-1$
	/// The label for the reply password text field
	private static final String LABEL_REPLYPASSWORD = Messages.getInstance().getStaticText(
							"ExportJobDefinitionsOptionWizardPage_label_replypassword"); //$NON-NLS-1$
	/// Error message when no target file path is selected/entered
	private static final String ERRORMESSAGE_NOVALIDTARGETFILE 
						= Messages.getInstance().getStaticText(
							"ExportJobDefinitionsOptionWizardPage_errormessage_novalidtargetfile"); //$NON-NLS-1$

	/// The name of this page
    public static final String PAGE_NAME = "ExportJobDefinitionsOption"; //$NON-NLS-1$
	
	/// The file extensions
	private static final String[] FILE_EXTENSIONS = new String[] {"*.jda"}; //$NON-NLS-1$
	/// The file descriptions 
	private static final String[] FILE_DESCRIPTIONS = new String[] {
					Messages.getInstance().getStaticText(
							"ExportJobDefinitionsOptionWizardPage_filedescription_jda")
	};//$NON-NLS-1$
   
    /// The Composite
    private Composite m_Container;
    /// The text field for the target file
    private Text m_TextTargetFile;
    /// The browse button
    private Button m_ButtonBrowse;
    /// The "Password protected" button
    private Button m_CheckPasswordProtected;
    /// The Password text field
    private Text m_TextPassword;
    /// The reply Password text field
    private Text m_TextReplyPassword;

	/**
	 * Constructor
	 */
	protected ExportJobDefinitionsOptionWizardPage() {
		super(PAGE_NAME);
		setTitle(TITLE);
		setDescription(DESCRIPTION);
		setImageDescriptor(EDPImageRegistry.getInstance().getImageDescriptor(
							"wizardExportIcon")); //$NON-NLS-1$
	}

	/**
	 * Gets the target file path.
	 * @return The target file path.
	 */
	public String getTargetFilePath() {
		return m_TextTargetFile.getText();
	}
	
	/**
	 * Returns true, if password protection is selected.
	 * @return true if selected
	 */
	public boolean isPasswordProtected() {
		return m_CheckPasswordProtected.getSelection();
	}
	
	/**
	 * Gets the password of the export file.
	 * @return The password.
	 */
	public String getPassword() {
		return m_TextPassword.getText();
	}
    
    /* (non-Javadoc)
     * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
     */
    public void createControl(Composite parent) {
    	// Three columns: target label, target text and browse button; the password group below
    	// spans all three.
    	m_Container = new Composite(parent, SWT.NULL);
        GridLayout layout = new GridLayout();
        layout.numColumns = 3;
        m_Container.setLayout(layout);
        
        Label lblExportPath = new Label(m_Container, SWT.NULL);
        lblExportPath.setText(LABEL_TARGETFILE); 
        
        // Read-only, so the path can only come from the browse dialog; that is why the browse
        // listener, not a modify listener, rechecks the target.
        m_TextTargetFile = new Text(m_Container, SWT.BORDER | SWT.SINGLE | SWT.READ_ONLY);
        // The TEST_COMP_NAME data only tags the widget with a fixed name; it plays no part in the
        // page logic here.
        m_TextTargetFile.setData("TEST_COMP_NAME", "ExportJobDefinitiosnOptionWizardPage_Text_TargetFile"); //$NON-NLS-1$ //$NON-NLS-2$
        GridData exportPathData = new GridData(GridData.FILL_HORIZONTAL);
        m_TextTargetFile.setLayoutData(exportPathData);
        
        m_ButtonBrowse = new Button(m_Container, SWT.PUSH);
        m_ButtonBrowse.setText(BUTTONLABEL_BROWSE);
        m_ButtonBrowse.setData("TEST_COMP_NAME", "ExportJobDefinitionsOptionWizardPage_Button_Browse"); //$NON-NLS-1$ //$NON-NLS-2$
        
        Group groupPwdProtected = new Group(m_Container, SWT.NONE);
        GridLayout pwdProtectedLayout = new GridLayout();
        pwdProtectedLayout.numColumns = 2;
        groupPwdProtected.setLayout(pwdProtectedLayout);
        GridData pwdProtectedData = new GridData(SWT.FILL, SWT.FILL, true, false);
        pwdProtectedData.horizontalSpan = layout.numColumns;
        groupPwdProtected.setLayoutData(pwdProtectedData);
        
        // Spans both group columns so the label and text pairs below line up under it.
        m_CheckPasswordProtected = new Button(groupPwdProtected, SWT.CHECK);
        m_CheckPasswordProtected.setData("TEST_COMP_NAME", "ExportJobDefinitionOptionsWizardPage_Button_PasswordProtected"); //$NON-NLS-1$ //$NON-NLS-2$
        GridData checkData = new GridData();
        checkData.horizontalSpan = pwdProtectedLayout.numColumns;
        m_CheckPasswordProtected.setLayoutData(checkData);
        m_CheckPasswordProtected.setText(BUTTONLABEL_PASSWORDPROTECTION);
        
        GridData txtPwdData = new GridData(GridData.FILL_HORIZONTAL);
        Label lblPwd = new Label(groupPwdProtected, SWT.NULL);
        lblPwd.setText(LABEL_PASSWORD);
        m_TextPassword = new Text(groupPwdProtected, SWT.PASSWORD | SWT.BORDER | 
        											SWT.SINGLE);
        m_TextPassword.setData("TEST_COMP_NAME", "ExportJobDefinitionsOptionWizardPage_Text_Password"); //$NON-NLS-1$ //$NON-NLS-2$
        m_TextPassword.setLayoutData(txtPwdData);
        // The password fields start enabled only if the box is already checked, matching what the
        // selection listener does later.
        m_TextPassword.setEnabled(m_CheckPasswordProtected.getSelection());
        
        Label lblReplyPwd = new Label(groupPwdProtected, SWT.NULL);
        lblReplyPwd.setText(LABEL_REPLYPASSWORD);
        m_TextReplyPassword = new Text(groupPwdProtected, SWT.PASSWORD | SWT.BORDER |
        													SWT.SINGLE);
        m_TextReplyPassword.setData("TEST_COMP_NAME", "ExportJobDefinitionsOptionWizardPage_Text_ReplyPassword"); //$NON-NLS-1$ //$NON-NLS-2$
        m_TextReplyPassword.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        m_TextReplyPassword.setEnabled(m_CheckPasswordProtected.getSelection());
        
        setControl(m_Container);
        // Incomplete at first because the target text stays empty until a file is chosen.
        setPageComplete(false);
        
        initListeners();
   }
    
    /* (non-Javadoc)
     * @see org.eclipse.jface.dialogs.IDialogPage#getControl()
     */
    public Control getControl() {
    	return m_Container;
    }
    
    /**
     * Initializes the listeners.
     */
    private void initListeners() {
    	m_ButtonBrowse.addSelectionListener(new SelectionAdapter() {
    		
    		@Override 
    		public void widgetSelected(SelectionEvent event) {
    			// SWT.SAVE lets the user name a file that does not exist yet. The dialog opens in
    			// the session's export path, and the chosen file's parent folder is stored back as
    			// the last used export path.
    			FileDialog fd = new FileDialog(getShell(), SWT.SAVE);
    			fd.setFilterExtensions(FILE_EXTENSIONS);
    			fd.setFilterNames(FILE_DESCRIPTIONS);
    			fd.setFilterPath(EDPSessionManager.getActiveSession().getExportPath()); 
    			String strPath = fd.open();
    			// Null means the dialog was cancelled; the old path is kept, but completeness is
    			// still rechecked.
    			if (strPath != null) {
    				m_TextTargetFile.setText(strPath);
    				EDPSessionManager.getActiveSession().setLastUsedExportPath(
    						new File(strPath).getParent()); 
    			}
    			checkPageComplete();
    		}
    	});
    	
    	// Toggling protection enables or disables both password fields and rechecks, since a
    	// mismatch only matters while the box is checked.
    	m_CheckPasswordProtected.addSelectionListener(new SelectionAdapter() {
    		@Override
    		public void widgetSelected(SelectionEvent evt) {
    			boolean bPwdProtected = m_CheckPasswordProtected.getSelection();
    			m_TextPassword.setEnabled(bPwdProtected);
    			m_TextReplyPassword.setEnabled(bPwdProtected);
    			checkPageComplete();
    		}
    	});

    	m_TextPassword.addModifyListener(new ModifyListener() {
    		public void modifyText(ModifyEvent evt) {
    			checkPageComplete();
    		}
    	});
    	
    	m_TextReplyPassword.addModifyListener(new ModifyListener() {
    		public void modifyText(ModifyEvent evt) {
    			checkPageComplete();
    		}
    	});
    }
    
    /**
     * Checks if the page is complete and update the status of the wizard.
     */
    private void checkPageComplete() {
    	// Rules: no target file means incomplete; with protection on, the two passwords must be
    	// equal, two empty texts included; otherwise complete.
    	boolean bPageComplete = true;
    	if (m_TextTargetFile.getText().isEmpty()) {
    		bPageComplete = false;
    	} else 
    	if (m_CheckPasswordProtected.getSelection()) {
    		if (m_TextPassword.getText().equals(m_TextReplyPassword.getText())) {
    			bPageComplete = true;
    		} else {
    			bPageComplete = false;
    		}
    	} else {
    		bPageComplete = true;
    	}
    	// Only a missing target shows an error message; a password mismatch keeps Finish disabled
    	// but restores the normal description.
    	if (m_TextTargetFile.getText().isEmpty() && !bPageComplete) {
    		setMessage(ERRORMESSAGE_NOVALIDTARGETFILE, IMessageProvider.ERROR);
    	} else {
    		setMessage(DESCRIPTION);
    	}
    	setPageComplete(bPageComplete);
    }

}
