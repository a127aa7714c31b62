package com.prironix.edp.desktop.um.editors;

import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;
import com.prironix.edp.desktop.um.Messages;

import org.eclipse.jface.wizard.Wizard;

/**
 * Der Wizard zum Ändern der Nutzerpasswörter.
 * 
 */
public class UserPasswordsWizard extends Wizard {

	/** Titel des Wizards. */
	private static final String TITLE = Messages.getInstance().getStaticText("UserPasswordsWizard_wizardtitle"); //$NON-NLS-1$

	/** Paging-Automatismus */
	private UserPasswordsWizardPage m_UserPwdWizardPage;

	/** Hält die Erledigtdaten */
	private Object m_NewUserPwdData;

    /**
     * Standard Konstruktor
     */
	public UserPasswordsWizard() {
		super();
		
		setDefaultPageImageDescriptor(EDPImageRegistry.getInstance().getImageDescriptor("change_password")); //$NON-NLS-1$
		setWindowTitle(TITLE);
	}

	/**
	 * Speziellerer Getter für das neue Passwort. 
	 * @return Das neue Passwort.
	 */
	public Object getNewUserPasswordData() {
		// This is null until performFinish has run, and it stays null after a cancel.
		return m_NewUserPwdData;
	}

	/**
	 * Fügt den Seiten hinzu. 
	 */
	public void addPages() {
		m_UserPwdWizardPage = new UserPasswordsWizardPage();
		addPage(m_UserPwdWizardPage);		
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.wizard.Wizard#performFinish()
	 */
	public boolean performFinish() {
		// The value is copied here because the page's widgets are disposed once the wizard dialog
		// closes.
		m_NewUserPwdData = m_UserPwdWizardPage.getNewPassword();
		return true;
	}

}
