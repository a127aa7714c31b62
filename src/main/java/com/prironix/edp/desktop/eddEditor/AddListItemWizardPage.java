/*
 * Collects the text of one new list item in a single-line field and checks it through the
 * presenter on each edit. An IllegalArgumentException from checkValidListItem becomes a warning
 * and blocks completion; otherwise the message is cleared.
 */
package com.prironix.edp.desktop.eddEditor;

import com.prironix.edp.desktop.eddEditor.presenter.DataTypePresenter;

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

public class AddListItemWizardPage extends WizardPage implements IWizardPage
{
	private final static String	PAGENAME		= "Neues Item zur Liste definieren";  //$NON-NLS-1$
	private final DataTypePresenter		m_DataTypePresenter;
	private Composite							m_Container;
	private Text								m_TextListItem;

	protected AddListItemWizardPage(DataTypePresenter dataTypePresenter)
	{
		super(PAGENAME);
		setTitle(EDDEditorMessages.getInstance().getStaticText("AddListItemWizardPage_wizardpagetitle")); //$NON-NLS-1$
		setMessage(EDDEditorMessages.getInstance().getStaticText("AddListItemWizardPage_wizardpagemessage")); //$NON-NLS-1$
		setControl(m_TextListItem);
		m_DataTypePresenter = dataTypePresenter;
	}

	/**
	 * Reads the live field text, so it works only after createControl has created the field.
	 */
	public String getItem()
	{
		return m_TextListItem.getText();
	}

	@Override
	public void createControl(Composite parent)
	{
		m_Container = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		m_Container.setLayout(layout);

		setControl(m_Container);
		
		GridData fillHorizontalData = new GridData(GridData.FILL_HORIZONTAL);

		Label itemLabel = new Label(m_Container, SWT.NONE);
		itemLabel.setText(EDDEditorMessages.getInstance().getStaticText("AddListItemWizardPage_label_item")); //$NON-NLS-1$

		m_TextListItem = new Text(m_Container, SWT.BORDER | SWT.SINGLE);
		m_TextListItem.setLayoutData(fillHorizontalData);
		// This setText runs before the modify listener is attached, so it triggers no check.
		m_TextListItem.setText(""); //$NON-NLS-1$
		m_TextListItem.addModifyListener(new ModifyListener()
		{
			public void modifyText(ModifyEvent e)
			{
				setPageComplete();
			}
		});

		setControl(m_Container);
		
		// The page starts complete with empty text that the presenter has not yet checked; the
		// first edit runs the check.
		setPageComplete(true);
	}

	@Override
	public Control getControl()
	{
		return m_Container;
	}

	private void setPageComplete()
	{
		try
		{
			// A normal return accepts the item; the presenter signals rejection by throwing
			// IllegalArgumentException, whose localized message is shown as a warning.
			m_DataTypePresenter.checkValidListItem(getItem());
			setPageComplete(true);
			setMessage(null);
		}
		catch (IllegalArgumentException argExc)
		{
			setPageComplete(false);
			setMessage(argExc.getLocalizedMessage(), WizardPage.WARNING);
		}
	}
}
