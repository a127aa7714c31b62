/*
 * Asks for a folder name in a title-area dialog. It opens either empty for creating a folder or
 * filled with an existing name for editing, depending on which constructor was used. The name is
 * checked only when OK is pressed: the trimmed text must not be empty and must not appear in the
 * sibling list. On failure the header shows an error and the dialog stays open. On success the
 * trimmed name is stored and the dialog closes, so getName returns null unless OK succeeded.
 */
package com.prironix.edp.desktop.rcm.wizards;

import com.prironix.commons.ui.ISsyViewSettings;
import com.prironix.commons.ui.SsyTitleAreaDialog;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;
import com.prironix.edp.desktop.rcm.Messages;

import java.util.List;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class CreateFolderDialog extends SsyTitleAreaDialog
{
	private static final String	CREATE_FOLDER_DIALOG_SHELL_TITLE			= Messages.getInstance().getStaticText("CreateFolderDialog_dialogtitle"); //$NON-NLS-1$
	private static final String	CREATE_FOLDER_DIALOG_CREATE_TITLE			= Messages.getInstance().getStaticText("CreateFolderDialog_Create_Title"); //$NON-NLS-1$
	private static final String	CREATE_FOLDER_DIALOG_CREATE_MESSAGE			= Messages.getInstance().getStaticText("CreateFolderDialog_Create_Message"); //$NON-NLS-1$
	private static final String	NAME_ALREADY_EXISTS_MESSAGE					= Messages.getInstance().getStaticText("CreateFolderDialog_Name_Already_Exists_Message"); //$NON-NLS-1$
	private static final String	NAME_EMPTY_MESSAGE							= Messages.getInstance().getStaticText("CreateFolderDialog_Empty_Name"); //$NON-NLS-1$

	private static final String	CREATE_FOLDER_DIALOG_EDIT_TITLE				= Messages.getInstance().getStaticText("CreateFolderDialog_Edit_Title"); //$NON-NLS-1$
	private static final String	CREATE_FOLDER_DIALOG_EDIT_MESSAGE			= Messages.getInstance().getStaticText("CreateFolderDialog_Edit_Message"); //$NON-NLS-1$

	private Text				m_txtName;
	private String				m_strName;
	/**
	 * Names the new folder must not reuse, checked with List.contains, which uses exact,
	 * case-sensitive String.equals against the trimmed input.
	 */
	private final List<String>	m_siblingNames;

	/**
	 * Null means create mode; a non-null value means edit mode and is put into the text field as
	 * the starting value.
	 */
	private final String		m_strCurrentResourceName;

	public CreateFolderDialog(Shell parent, List<String> siblingNames)
	{
		super(parent);

		m_siblingNames = siblingNames;
		m_strCurrentResourceName = null;
	}

	public CreateFolderDialog(Shell parent, List<String> siblingNames, String strCurrentResourceName)
	{
		super(parent);

		m_siblingNames = siblingNames;
		m_strCurrentResourceName = strCurrentResourceName;
	}

	@Override
	public Control createDialogArea(Composite parent)
	{
		final Image image = EDPImageRegistry.getInstance().getImage("reportConfiguration"); //$NON-NLS-1$
		setTitleImage(image);

		Composite cmpMain = createCompositeMain(parent, 2);

		Label label = new Label(cmpMain, SWT.NONE);
		label.setText("Name:"); //$NON-NLS-1$
		m_txtName = new Text(cmpMain, SWT.SINGLE | SWT.BORDER);
		m_txtName.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));

		// The mode chosen in the constructor decides the header title and message, and whether the
		// field starts filled.
		if (m_strCurrentResourceName != null)
		{
			setTitle(CREATE_FOLDER_DIALOG_EDIT_TITLE);
			setMessage(CREATE_FOLDER_DIALOG_EDIT_MESSAGE);
			m_txtName.setText(m_strCurrentResourceName);
		}
		else
		{
			setTitle(CREATE_FOLDER_DIALOG_CREATE_TITLE);
			setMessage(CREATE_FOLDER_DIALOG_CREATE_MESSAGE);
		}

		return parent;
	}

	public String getName()
	{
		return m_strName;
	}

	@Override
	protected void okPressed()
	{
		// The empty check runs before the duplicate check, so a blank or whitespace-only entry
		// always reports "empty". An entry such as "  Reports " is checked and stored as
		// "Reports".
		if (m_txtName.getText().trim().isEmpty())
			showNameEmptyError();
		else if (m_siblingNames.contains(m_txtName.getText().trim()))
			showFolderNameAlreadyExistsError();
		else
		{
			// The result is set only here, before super.okPressed closes the dialog; cancelling
			// leaves it null.
			m_strName = m_txtName.getText().trim();
			super.okPressed();
		}
	}

	@Override
	protected void configureShell(Shell newShell)
	{
		super.configureShell(newShell);
		newShell.setText(CREATE_FOLDER_DIALOG_SHELL_TITLE);
	}


	/**
	 * This dialog restores and saves no settings, so both state hooks are empty.
	 */
	@Override
	protected void restoreDialogState(ISsyViewSettings ssyDialogSettings)
	{
	}


	@Override
	protected void persistDialogState(ISsyViewSettings ssyDialogSettings)
	{
	}

	private void showNameEmptyError()
	{
		setMessage(NAME_EMPTY_MESSAGE, IMessageProvider.ERROR);
	}

	private void showFolderNameAlreadyExistsError()
	{
		setMessage(NAME_ALREADY_EXISTS_MESSAGE, IMessageProvider.ERROR);
	}
}
