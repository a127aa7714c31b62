package com.prironix.edp.desktop.um.editors;

import com.prironix.commons.ui.ISsyViewSettings;
import com.prironix.commons.ui.SsyViewSettings;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;
import com.prironix.edp.desktop.um.Activator;
import com.prironix.edp.desktop.um.Messages;
import com.prironix.edp.desktop.um.presenter.UserDataTransferObject;

import org.eclipse.jface.wizard.Wizard;

/**
 * Der Wizard zum Erzeugen eines neuen Benutzers.
 * 
 */
public class UsersWizard extends Wizard
{
  /** Titel des Wizards. */
	private static final String TITLE = Messages.getInstance().getStaticText("UsersWizard_wizardtitle"); //$NON-NLS-1$

    /** Identifier für den {@link ISsyViewSettings} Service */
    private static final String VIEW_SETTINGS_KEY = "UsersWizard"; //$NON-NLS-1$

	/** Paging-Automatismus */
    private UsersWizardPage m_UsersWizardPage;

    /** Hält die Erledigtdaten */
	private UserDataTransferObject m_NewUserData;

	/** Hält die Ansicht Einstellungen für diesen Editor */
    private final ISsyViewSettings m_ViewSettings;

    /**
     * Standard Konstruktor.
     */
	public UsersWizard()
    {
		super();
		setWindowTitle(TITLE);

		setDefaultPageImageDescriptor(EDPImageRegistry.getInstance().getImageDescriptor("create_user")); //$NON-NLS-1$
        // Values are stored under the key "UsersWizard" for this plug-in and survive between
        // wizard runs.
        m_ViewSettings = new SsyViewSettings(VIEW_SETTINGS_KEY, Activator.getDefault());
	}

	/**
	 * Speziellerer Getter für die neuen Daten. 
	 * 
	 * @return Die neuen Userdaten.
	 */
	public UserDataTransferObject getUserData()
    {
		return m_NewUserData;
	}

	/**
	 * Fügt den Seiten hinzu. 
	 */
	public void addPages()
    {
		// The page writes into the same settings object that the wizard owns.
		m_UsersWizardPage = new UsersWizardPage(m_ViewSettings);
		addPage(m_UsersWizardPage);		
	}

	/*
	 * (non-Javadoc)
	 * 
	 * {@inheritDoc}
	 */
	public boolean performFinish()
    {
		// The data is read before the dialog closes and disposes the page widgets. It stays null
		// if the wizard is cancelled.
		m_NewUserData = m_UsersWizardPage.getUserData();
        // Settings are persisted on both finish and cancel, so the next run starts with the last
        // checkbox state either way.
        m_UsersWizardPage.persistViewSettings();
		return true;
	}

    /*
     * (non-Javadoc)
     * 
     * {@inheritDoc}
     */
    public boolean performCancel()
    {
        m_UsersWizardPage.persistViewSettings();
        // Returning true lets cancel always close the wizard.
        return true;
    }
}
