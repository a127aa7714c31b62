/*
 * Asks for a profile name in a title-area dialog, in create mode or, when a current name is given,
 * in edit mode. Unlike a check made only when OK is pressed, every change to the text runs
 * validate. validate sets the header to an error or to the normal mode message and turns the OK
 * button on or off. OK starts disabled in both modes, so the user must edit the text once before
 * confirming. okPressed then stores the text as typed, and getProfileName returns it, or null if
 * the dialog was cancelled.
 */
package com.prironix.edp.desktop.rcm.wizards;

import com.prironix.commons.ui.ISsyViewSettings;
import com.prironix.commons.ui.SsyTitleAreaDialog;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;
import com.prironix.edp.desktop.rcm.Messages;

import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class CreateProfileDialog extends SsyTitleAreaDialog
{
	private static final String	DIALOG_CREATE_TITLE						= Messages.getInstance().getStaticText("CreateProfileDialog_Create_Profile_Dialog_Create_Title"); //$NON-NLS-1$ 
	private static final String	PROFILE_DIALOG_SHELL_TITLE				= Messages.getInstance().getStaticText("CreateProfileDialog_dialogtitle");									//$NON-NLS-1$
	private static final String	DIALOG_CREATE_MESSAGE					= Messages.getInstance().getStaticText("CreateProfileDialog_Create_Profile_Dialog_Create_Message");			//$NON-NLS-1$
	private static final String	PROFILE_NAME_ALREADY_EXISTS_MESSAGE		= Messages.getInstance().getStaticText("CreateProfileDialog_Name_Already_exists_Message");					//$NON-NLS-1$
	private static final String	PROFILE_NAME_EMPTY_MESSAGE				= Messages.getInstance().getStaticText("CreateProfileDialog_Empty_Profilename");								//$NON-NLS-1$
	private static final String	PROFILE_NAME_LABEL						= Messages.getInstance().getStaticText("CreateProfileDialog_Profilename_Label") + ":";							//$NON-NLS-1$
	private static final String	DIALOG_EDIT_TITLE						= Messages.getInstance().getStaticText("CreateProfileDialog_Create_Profile_Dialog_Edit_Title");				//$NON-NLS-1$
	private static final String	DIALOG_EDIT_MESSAGE						= Messages.getInstance().getStaticText("CreateProfileDialog_Create_Profile_Dialog_Edit_Message");			//$NON-NLS-1$

	private Text				m_txtName;
	private String				m_strName;
	/**
	 * Names that count as taken; validate compares them against the untrimmed text.
	 */
	private final List<String>	m_existingProfileNames;

	/**
	 * Null selects create mode; otherwise it is the starting text and selects the edit title and
	 * message.
	 */
	private final String		m_strCurrentProfileName;

	public CreateProfileDialog(Shell parent, List<String> existingProfileNames)
	{
		super(parent);

		m_existingProfileNames = existingProfileNames;
		m_strCurrentProfileName = null;
	}

	public CreateProfileDialog(Shell parent, List<String> existingProfileNames, String strCurrentProfileName)
	{
		super(parent);

		m_existingProfileNames = existingProfileNames;
		m_strCurrentProfileName = strCurrentProfileName;
	}

	@Override
	protected Control createContents(Composite parent)
	{
		// The button bar exists only after super.createContents, so getButton can return the OK
		// button here and not earlier. Because OK starts disabled, even an unchanged edit-mode
		// name cannot be confirmed until a modification passes validate.
		Control contents = super.createContents(parent);

		Button btn = getButton(IDialogConstants.OK_ID);
		btn.setEnabled(false);

		return contents;
	}

	@Override
	public Control createDialogArea(Composite parent)
	{
		final Image image = EDPImageRegistry.getInstance().getImage("reportConfiguration"); //$NON-NLS-1$
		setTitleImage(image);

		Composite cmpMain = createCompositeMain(parent, 2);

		Label label = new Label(cmpMain, SWT.NONE);
		label.setText(PROFILE_NAME_LABEL);

		m_txtName = new Text(cmpMain, SWT.SINGLE | SWT.BORDER);
		m_txtName.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

		// setText runs before the modify listener is attached, so prefilling does not trigger
		// validate.
		if(m_strCurrentProfileName != null)
		{
			m_txtName.setText(m_strCurrentProfileName);
			setTitle(DIALOG_EDIT_TITLE);
			setMessage(DIALOG_EDIT_MESSAGE);
		}
		else
		{
			setTitle(DIALOG_CREATE_TITLE);
			setMessage(DIALOG_CREATE_MESSAGE);
		}

		// Runs validate on every text change. This is the only path that enables OK.
		m_txtName.addModifyListener(new ModifyListener()
		{
			@Override
			public void modifyText(ModifyEvent e)
			{
				validate();
			}
		});

		return parent;
	}

	public String getProfileName()

	{
		return m_strName;
	}

	@Override
	protected void okPressed()
	{
		// The raw text is stored without trimming. OK can only be pressed after validate found the
		// trimmed text non-empty and the raw text not in the taken list.
		m_strName = m_txtName.getText();
		super.okPressed();
	}


	@Override
	protected void configureShell(Shell newShell)
	{
		super.configureShell(newShell);
		newShell.setText(PROFILE_DIALOG_SHELL_TITLE);
	}


	@Override
	protected void restoreDialogState(ISsyViewSettings ssyDialogSettings)
	{
	}


	@Override
	protected void persistDialogState(ISsyViewSettings ssyDialogSettings)
	{
	}

	private void showProfileNameEmptyError()
	{
		setMessage(PROFILE_NAME_EMPTY_MESSAGE, IMessageProvider.ERROR);
	}

	private void showProfileNameAlreadyExistsError()
	{
		setMessage(PROFILE_NAME_ALREADY_EXISTS_MESSAGE, IMessageProvider.ERROR);
	}

	private void enableOK(boolean bEnable)
	{
		Button btn = getButton(IDialogConstants.OK_ID);
		btn.setEnabled(bEnable);
	}

	/**
	 * Checks run in order: empty, then taken, then success. On success the header goes back to the
	 * mode's normal message, which clears any error an earlier keystroke left there.
	 */
	private void validate()
	{
		if (m_txtName.getText().trim().isEmpty())
		{
			showProfileNameEmptyError();
			enableOK(false);
		}
		else if (m_existingProfileNames.contains(m_txtName.getText()))
		{
			showProfileNameAlreadyExistsError();
			enableOK(false);
		}
		else
		{
			enableOK(true);
			if(m_strCurrentProfileName != null)
				setMessage(DIALOG_EDIT_MESSAGE);
			else
				setMessage(DIALOG_CREATE_MESSAGE);
		}
	}
}
