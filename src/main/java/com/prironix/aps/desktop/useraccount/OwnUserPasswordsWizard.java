/*
 * Wraps a single password page in a wizard and checks its entries on Finish. The old password is
 * validated through the UserPresenter, then the new entry must equal its repetition. Only when
 * both checks pass is a transfer object with old and new password stored, for the caller to read
 * after the dialog closes.
 */
package com.prironix.aps.desktop.useraccount;

import com.prironix.aps.desktop.useraccount.presenter.OwnUserPasswordTransferObject;
import com.prironix.aps.desktop.useraccount.presenter.UserPresenter;

import org.eclipse.jface.wizard.Wizard;

public class OwnUserPasswordsWizard extends Wizard
{
	private static final String 				TITLE 				= Messages.getInstance().getStaticText("OwnUserPasswordsWizard_title");
	
	private final UserPresenter 				m_UserPresenter;
	private OwnUserPasswordsWizardPage			m_OwnUserPwdWizardPage;
	/**
	 * Stays null until performFinish succeeds, so a cancelled wizard leaves it null.
	 */
	private Object 								m_NewOwnUserPwdData;
	
	public OwnUserPasswordsWizard(final UserPresenter passedUserPresenter) 
	{
		super();
		
		setWindowTitle(TITLE);
		
		m_UserPresenter = passedUserPresenter;		
	}

	public Object getOwnNewUserPasswordData()
	{
		return m_NewOwnUserPwdData;
	}
	
	@Override
	public void addPages()
	{
		m_OwnUserPwdWizardPage = new OwnUserPasswordsWizardPage();
		addPage(m_OwnUserPwdWizardPage);
	}
	
	@Override
	public boolean performFinish() 
	{
		boolean 	bPeformFinish;
		
		final String 	strOldPwd = m_OwnUserPwdWizardPage.getOldPassword();
		final String 	strNewPwd = m_OwnUserPwdWizardPage.getNewPassword();
		final String 	strRetryNewPwd = m_OwnUserPwdWizardPage.getRetryNewPassword();

		// Returning false keeps the wizard open with the page's warning shown. Because the
		// old-password check comes first, a wrong old password is reported even when the new
		// entries also differ.
		if (m_UserPresenter.isValidOldOwnUserPassword(strOldPwd)) 
		{
			if (strNewPwd.equals(strRetryNewPwd)) 
			{
				m_NewOwnUserPwdData = new OwnUserPasswordTransferObject(strOldPwd, strNewPwd);
				bPeformFinish	    = true;
			} 
			else 
			{
				m_OwnUserPwdWizardPage.showWarningInvalidNewPassword();
				bPeformFinish = false;	
			}
		} 
		else 
		{
			m_OwnUserPwdWizardPage.showWarningInvalidOldPassword();
			bPeformFinish = false;
		}
		
		return bPeformFinish;
	}
}
