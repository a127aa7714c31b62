/*
 * Shows a read-only summary of the current user's account, with name, info, language and
 * privileges filled in from a UserPresenter, and offers a button to change the user's own
 * password. The dialog creates the presenter with itself as the IUserAccountDlg view. The
 * presenter supplies the displayed data and handles the change-password click. The dialog's
 * getNewOwnUserPasswordData and showWarningMessage give it a way to run the password wizard and to
 * report failures. No dialog state is saved or restored between openings.
 */
package com.prironix.aps.desktop.useraccount;

import com.prironix.aps.desktop.useraccount.presenter.IUserAccountDlg;
import com.prironix.aps.desktop.useraccount.presenter.UserPresenter;
import com.prironix.commons.ui.ISsyViewSettings;
import com.prironix.commons.ui.SSYWizardDialog;
import com.prironix.commons.ui.SsyMessageDialog;
import com.prironix.commons.ui.SsyTitleAreaDialog;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class UserAccountDlg extends SsyTitleAreaDialog implements IUserAccountDlg
{
	private static final String 	WINDOW_TITLE				= Messages.getInstance().getStaticText("UserAccountDlg_window_title");
	private static final String 	DIALOG_TITLE				= Messages.getInstance().getStaticText("UserAccountDlg_dialog_title");
	private static final String 	MESSAGE						= Messages.getInstance().getStaticText("UserAccountDlg_message");
	private static final String 	LABEL_NAME					= Messages.getInstance().getStaticText("UserAccountDlg_label_name");
	private static final String 	LABEL_INFO					= Messages.getInstance().getStaticText("UserAccountDlg_label_info");
	private static final String 	LABEL_LANGUAGE				= Messages.getInstance().getStaticText("UserAccountDlg_label_language");
	private static final String 	LABEL_PRIVILEGES			= Messages.getInstance().getStaticText("UserAccountDlg_label_privileges");
	private static final String 	BUTTON_CHANGE_PASSWORD		= Messages.getInstance().getStaticText("UserAccountDlg_buttonlabel_changepassword");
	private static final String 	BUTTON_CLOSE				= Messages.getInstance().getStaticText("UserAccountDlg_buttonlabel_close");
	private static final String 	WARNING_FAILED_CHANGE_OWN_PASSWORD	= Messages.getInstance().getStaticText("UserAccountDlg_warningmessage_failedchangeownpassword");

	/**
	 * Built during construction with this dialog as its view, so it already exists when open()
	 * builds the dialog area and the button bar that query it.
	 */
	private final UserPresenter 	m_UserPresenter = new UserPresenter(this);

	private Text					m_TextInfo;
	private Text					m_TextName;
	private Text					m_TextLang;
	private List 					m_ListPrivileges;

	public UserAccountDlg(final Shell parentShell) 
	{
		super(parentShell);
	}

	
	/**
	 * Opens the password wizard modally on this dialog's shell. The result is non-null only when
	 * the wizard ends with OK, which requires performFinish to have passed both checks; a
	 * cancelled or closed wizard yields null.
	 */
	@Override
	public Object getNewOwnUserPasswordData() 
	{
		Object 				newOwnUserPwdData 	= null;

		final OwnUserPasswordsWizard 		wizard 		= new OwnUserPasswordsWizard(m_UserPresenter);
		final SSYWizardDialog               dialog		= new SSYWizardDialog(getShell(),wizard);
        
		if (dialog.open() == Window.OK) 
		{
			newOwnUserPwdData = wizard.getOwnNewUserPasswordData();
		}
		
		return newOwnUserPwdData;
	}
	
	@Override
	public void showWarningMessage(final String strMsg) 
	{
		// The title is the fixed failed-password-change text; only the body comes from the caller.
		SsyMessageDialog.openWarning(getShell(), WARNING_FAILED_CHANGE_OWN_PASSWORD, strMsg);
	}

	@Override
	protected Control createDialogArea(final Composite parent) 
	{
		// The superclass supplies the area below the title bar; the two-column container and a
		// separator are added to it.
		final Composite 	area 			= (Composite) super.createDialogArea(parent);	
		
		this.setTitleImage(EDPImageRegistry.getInstance().getImage("myAccount.titleImage"));
		this.setTitle(DIALOG_TITLE);
		this.setMessage(MESSAGE);
		
		final Composite		container 		= new Composite(area, SWT.NONE);
		final GridLayout 	gridLayout 		= new GridLayout();
		gridLayout.numColumns 	= 2;
		container.setLayout(gridLayout);
		container.setLayoutData(new GridData(GridData.FILL_BOTH));

		final Label lblName = new Label(container, SWT.NONE);
		lblName.setText(LABEL_NAME);
		
		m_TextName = new Text(container, SWT.BORDER);
		m_TextName.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		m_TextName.setText(m_UserPresenter.getName());
		// Disabling the field keeps the presenter's value visible but not editable; the same
		// applies to info and language below.
		m_TextName.setEnabled(false);
		
		final Label lblInfo = new Label(container, SWT.NONE);
		lblInfo.setText(LABEL_INFO);
		
		m_TextInfo = new Text(container, SWT.BORDER);
		m_TextInfo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		m_TextInfo.setText(m_UserPresenter.getInfo());
		m_TextInfo.setEnabled(false);
		
		final Label lblLang = new Label(container, SWT.NONE);
		lblLang.setText(LABEL_LANGUAGE);
		
		m_TextLang = new Text(container, SWT.BORDER);
		m_TextLang.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		m_TextLang.setText(m_UserPresenter.getLanguage());
		m_TextLang.setEnabled(false);
		
		final Label lblPrivileges = new Label(container, SWT.NONE);
		// Top alignment keeps the label beside the first privilege row while the list grows to
		// fill the remaining height.
		lblPrivileges.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false));
		lblPrivileges.setText(LABEL_PRIVILEGES);
		
		m_ListPrivileges = new List(container, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
		m_ListPrivileges.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		m_ListPrivileges.setItems(m_UserPresenter.getPrivileges());
		
		final Label lblSeparator = new Label(area, SWT.HORIZONTAL | SWT.SEPARATOR);
		lblSeparator.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));

		return area;
	}
	
	@Override  
	protected void createButtonsForButtonBar(final Composite parent) 
	{
		// The enabled state is read once when the button bar is built, so it does not follow later
		// changes in the presenter.
		final Button 	buttonChangeOwnPwd = createButton(parent, 3, BUTTON_CHANGE_PASSWORD, false);
		buttonChangeOwnPwd.setEnabled(m_UserPresenter.isChangeOwnUserPasswordEnabled());
		// Close is the default button, so pressing Enter in the dialog triggers it.
		final Button 	buttonClose = createButton(parent, IDialogConstants.CLOSE_ID, BUTTON_CLOSE, true);
		
		buttonChangeOwnPwd.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e) 
			{
				m_UserPresenter.changeOwnUserPasswordAction();
			}
		});
		
		buttonClose.addSelectionListener(new SelectionAdapter()
	    {
			@Override
			public void widgetSelected(SelectionEvent e) 
			{
				getShell().close();
			}
	    });
	}
	
	@Override
	protected Point getInitialSize() 
	{
		// Dialog units scale with the dialog font. Horizontally, each unit is about a quarter of
		// the average character width; vertically, about an eighth of the character height. With a
		// 7-pixel average width and a 16-pixel height, the initial size is therefore about 595 by
		// 450 pixels.
		final int iPixelHorizontal = this.convertHorizontalDLUsToPixels(340);
		final int iPixelVertical   = this.convertVerticalDLUsToPixels(225);
		
		return new  Point(iPixelHorizontal, iPixelVertical);
	}

	@Override
	protected void configureShell( final Shell 	passedShell ) 
	{
		super.configureShell( passedShell );
		passedShell.setText( WINDOW_TITLE );
	}

	/**
	 * Left empty, as is persistDialogState below, so no settings for this dialog are read or
	 * written.
	 */
	@Override
	protected void restoreDialogState(ISsyViewSettings ssyDialogSettings) { }

	@Override
	protected void persistDialogState(ISsyViewSettings ssyDialogSettings) { }
}
