/*
 * Wizard page that collects a new user password twice and only allows finishing when both entries
 * match. createControl builds two masked text fields whose modify listeners re-run the match check
 * on every keystroke. The check sets the page's completion flag and error message. The overridden
 * setErrorMessage also refreshes the container's message area. UserPasswordsWizard reads the
 * result through getNewPassword once the user finishes.
 */
package com.prironix.edp.desktop.um.editors;

import com.prironix.edp.desktop.um.Messages;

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

/**
 * Seite zum Erzeugen des neuen Nutzerpassworts.
 * 
 */
public class UserPasswordsWizardPage extends WizardPage implements IWizardPage
{
	/**  Titel der Seite. */
	private static final String TITLE = Messages.getInstance().getStaticText("UserPasswordsWizardPage_wizardpagetitle"); //$NON-NLS-1$
	
	/**  Label für das neue Passwort. */
	private static final String LABEL_NEW_PASSWORD = Messages.getInstance().getStaticText("UserPasswordsWizardPage_label_newpassword"); //$NON-NLS-1$
	
	/**  Label für die Wiederholung des neuen Passworts. */
	private static final String LABEL_NEW_PASSWORD_REPEAT = Messages.getInstance().getStaticText("UserPasswordsWizardPage_label_newpassword_repeat"); //$NON-NLS-1$
	
	/**  Fehlermeldung bei ungleichen Passwörtern. */
	private static final String ERROR_MESSAGE_UNEQUAL_PASSWORDS = Messages.getInstance().getStaticText("UserPasswordsWizardPage_errormessage_passwordes_unequal"); //$NON-NLS-1$
	
	/** Hauptcontainer. */
    private Composite m_Container;
   
    /** Datenfeld. */
    private Text m_TextNewPwd;
    /** Datenfeld. */
    private Text m_TextNewPDWRepeat;
	
	/**
	 * Konstruktor.
	 */
	protected UserPasswordsWizardPage(){
		// Title and message are set in createControl, not here.
		super(TITLE);
	}

	/**
	 * Speziellerer Getter für das neue Passwort. 
	 * @return Das neue Passwort.
	 */
	public String getNewPassword(){
		// Returns the first field's raw text. The repeat field only serves validation. This is
		// valid only after createControl has built the widgets.
		return m_TextNewPwd.getText();
	}

	/**
	 * Erzeugt das UI und die Listener.
	 * (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createControl(Composite parent) {
		setTitle(TITLE);
		setMessage(Messages.getInstance().getStaticText("UserPasswordsWizardPage_wizardpagemessage")); //$NON-NLS-1$

        // Two columns give one label-plus-field row per input.
        m_Container = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		m_Container.setLayout(layout);

        Label newPasswort = new Label(m_Container, SWT.NONE);
        newPasswort.setText(LABEL_NEW_PASSWORD);

        // SWT.PASSWORD masks the typed characters.
        m_TextNewPwd = new Text(m_Container, SWT.BORDER | SWT.SINGLE | SWT.PASSWORD);
        m_TextNewPwd.setText("");
        m_TextNewPwd.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        // Registered after setText(""), so the initial empty text does not trigger validation.
        m_TextNewPwd.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                setPageComplete();
            }
        });
        
        Label newPasswortrepeat = new Label(m_Container, SWT.NONE);
        newPasswortrepeat.setText(LABEL_NEW_PASSWORD_REPEAT);

        m_TextNewPDWRepeat = new Text(m_Container, SWT.BORDER | SWT.SINGLE | SWT.PASSWORD);
        m_TextNewPDWRepeat.setText("");
        m_TextNewPDWRepeat.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        m_TextNewPDWRepeat.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                setPageComplete();
            }
        });
		// The page starts incomplete, so Finish stays disabled until the first edit makes both
		// fields match.
		setControl(m_Container);
		setPageComplete(false);
	}
	
	/** 
	 * Aktualisiert ebenso die Anzeige der Dialog-Leiste.
	 * 
	 * {@inheritDoc}
	 */ 	
	@Override
	public void setErrorMessage(String newErrorMessage) {
		super.setErrorMessage(newErrorMessage);
        // The container's message area is only refreshed while this page is the one shown, so the
        // new error is visible immediately.
        if (isCurrentPage()) {
            getContainer().updateMessage();
        }
	}
	

    /**
     * Testet die aktuelle Eingabe.
     */
    private void setPageComplete()
    {
        // Exact, case-sensitive comparison: "Abc" against "abc" fails and shows the mismatch
        // error. Two empty fields count as equal and complete the page.
        if(m_TextNewPwd.getText().equals(m_TextNewPDWRepeat.getText())){
        	// alles OK
        	setPageComplete(true);
        	setErrorMessage(null);
        } else {
        	// nicht ok
        	setPageComplete(false);
        	setErrorMessage(ERROR_MESSAGE_UNEQUAL_PASSWORDS);
        }
    }

	/**
	 * Speziellerer Getter für den Haupt-Container.
	 * @return Der Haupt-Container.
	 */
	public Control getControl() {
		// Returns null until createControl has run.
		return m_Container;
	}

}
