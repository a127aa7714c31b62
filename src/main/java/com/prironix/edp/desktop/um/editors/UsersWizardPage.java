/*
 * Wizard page that collects the e-mail, info text and active flag for a new user. createControl
 * builds the fields, and the e-mail and info fields re-validate on every change. The active
 * checkbox starts from the stored view setting under the key "Active". getUserData packs the
 * current widget values into a UserDataTransferObject. UsersWizard calls persistViewSettings on
 * both finish and cancel, so the checkbox state is remembered for the next run. The view settings
 * object is supplied by the wizard and shared between createControl and persistViewSettings.
 */
package com.prironix.edp.desktop.um.editors;

import com.prironix.commons.ui.ISsyViewSettings;
import com.prironix.edp.desktop.um.Messages;
import com.prironix.edp.desktop.um.presenter.UserDataTransferObject;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Seite zum Erzeugen des neuen Nutzerobjekts.
 * 
 */
public class UsersWizardPage extends WizardPage implements IWizardPage
{
	/** Titel der Seite. */
	private static final String TITLE = Messages.getInstance().getStaticText("UsersWizardPage_wizardpagetitle"); //$NON-NLS-1$
	
	/** Label für die E-Mail. */
	private static final String LABEL_EMAIL = Messages.getInstance().getStaticText("UsersWizardPage_label_email"); //$NON-NLS-1$
	
	/** Label für die Info. */
	private static final String LABEL_INFO = Messages.getInstance().getStaticText("UsersWizardPage_label_info"); //$NON-NLS-1$
	
	/** Label für den aktiven Zustand. */
	private static final String LABEL_ACTIVE = Messages.getInstance().getStaticText("UsersWizardPage_label_active"); //$NON-NLS-1$
	
	/** Warnung bei fehlender E-Mail. */
	private static final String WARNING_MESSAGE_EMPTY_EMAIL = Messages.getInstance().getStaticText("UsersWizardPage_wizardpagemessage_notextwarn_email"); //$NON-NLS-1$
	
	/** Warnung bei fehlendem Info-Text. */
	private static final String WARNING_MESSAGE_EMPTY_INFO = Messages.getInstance().getStaticText("UsersWizardPage_wizardpagemessage_notextwarn_info"); //$NON-NLS-1$
	
	/** Key für aktiven Zustand */
	private static final String PROPKEY_ACTIVE = "Active"; //$NON-NLS-1$
	
	/** Haupt-Container. */
	private Composite m_Container;

	/** Datenfeld. */
	private Text m_TextEmail;
	/** Datenfeld. */
	private Button m_CheckboxActive;
	/** Datenfeld. */
	private Text m_TextInfo;

    /** Hält die Ansicht Einstellungen für den Editor */
    private final ISsyViewSettings m_ViewSettings;

    /**
	 * Konstruktor.
	 * @param viewSettings Die Ansicht Einstellungen für den Editor
	 */
	protected UsersWizardPage(ISsyViewSettings viewSettings)
	{
		// The page name and the title are the same localized text.
		super(TITLE);
        setTitle(TITLE);
        setControl(m_TextEmail);
        setMessage(Messages.getInstance().getStaticText("UsersWizardPage_wizardpagemessage")); //$NON-NLS-1$
        // Needed later by createControl, to read the checkbox default, and by persistViewSettings,
        // to store it.
        m_ViewSettings = viewSettings;
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createControl(final Composite parent)
    {
		m_Container = new Composite(parent, SWT.NONE);
		final GridLayout layout = new GridLayout();
		m_Container.setLayout(layout);
		// Setting the column count after setLayout still works, because GridLayout reads its
		// fields when the composite is laid out.
		layout.numColumns = 2;
		// Used only by the e-mail field; the info field gets its own GridData, because each
		// control needs a separate layout-data instance.
		GridData gdFill = new GridData(GridData.FILL_HORIZONTAL);

		final Label name = new Label(m_Container, SWT.NONE);
		name.setText(LABEL_EMAIL);

		m_TextEmail = new Text(m_Container, SWT.BORDER | SWT.SINGLE);
		m_TextEmail.setText("");
		m_TextEmail.setLayoutData(gdFill);
		// Any edit of the e-mail re-runs validation; the checkbox has no listener because it is
		// never validated.
		m_TextEmail.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e){
				setPageComplete();
			}
		});

		final Label info = new Label(m_Container, SWT.NONE);
		info.setText(LABEL_INFO);

		m_TextInfo = new Text(m_Container, SWT.BORDER | SWT.SINGLE);
		m_TextInfo.setText("");
		m_TextInfo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// The info field is validated the same way as the e-mail field.
		m_TextInfo.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e){
				setPageComplete();
			}
		});

		final Label active = new Label(m_Container, SWT.NONE);
		active.setText(LABEL_ACTIVE);
	    m_CheckboxActive = new Button(m_Container, SWT.CHECK);
        // Without a stored value, a new user is marked active (default true).
        m_CheckboxActive.setSelection(m_ViewSettings.getBoolean(PROPKEY_ACTIVE, true));

		setControl(m_Container);
		// The page starts incomplete, so Finish is disabled until both text fields have content.
		setPageComplete(false);
	}
	
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.IDialogPage#getControl()
	 */
	public Control getControl(){
		return m_Container;
	}

	/**
	 * Testet die aktuelle Eingabe.
	 */
	private void setPageComplete(){
		// The e-mail is checked before the info text, so only one warning shows at a time. For
		// example, e-mail "a@b" with empty info shows the info warning and keeps the page
		// incomplete.
		if(m_TextEmail.getText().length() == 0){
			setMessage(WARNING_MESSAGE_EMPTY_EMAIL, WizardPage.WARNING);
			setPageComplete(false);			
		} else {
			if(m_TextInfo.getText().length() == 0){
				setMessage(WARNING_MESSAGE_EMPTY_INFO, WizardPage.WARNING);
				setPageComplete(false);			
			} else {
				// alles OK
				setMessage(Messages.getInstance().getStaticText("UsersWizardPage_wizardpagemessage")); //$NON-NLS-1$
				setPageComplete(true);
			}
		}
	}

	/**
	 * Speziellerer Getter für die neuen Nutzerdaten (Objekt). 
	 * 
	 * @return neue Nutzerdaten.
	 */
	public UserDataTransferObject getUserData()
    {
		// A new object is built on each call from the current widget values, so it needs
		// createControl to have run first.
		return new UserDataTransferObject(m_TextEmail.getText(), m_CheckboxActive.getSelection(), m_TextInfo.getText());
	}

    /**
     * Übernimmt den Zustand der Ansichteinstellungen in die Preferences.
     */
	public void persistViewSettings()
    {
        // Stores the current checkbox state under the same key that createControl reads.
        m_ViewSettings.putBoolean(PROPKEY_ACTIVE, m_CheckboxActive.getSelection());
    }
}
