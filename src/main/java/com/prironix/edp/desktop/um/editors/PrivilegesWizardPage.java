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
 * Die WizardPage zur Erzeugung eines neuen Recht-Objekts. Es werden verlangt:
 * 
 *     der Name des Rechts, Der Titel des Rechts, Die Beschreibung des Rechts.
 * 
 * 
 */

public class PrivilegesWizardPage extends WizardPage implements IWizardPage
{
	/** Titel der Seite. */
	private static final String TITLE = Messages.getInstance().getStaticText("PrivilegesWizardPage_wizardpagetitle"); //$NON-NLS-1$
	
	/** Label für den Namen. */
	private static final String LABEL_NAME = Messages.getInstance().getStaticText("PrivilegesWizardPage_label_privilegename"); //$NON-NLS-1$
	
	/** Label für den Titel. */
	private static final String LABEL_TITLE = Messages.getInstance().getStaticText("PrivilegesWizardPage_label_privilegetitle"); //$NON-NLS-1$
	
	/** Label für die Beschreibung. */
	private static final String LABEL_DESCRIPTION = Messages.getInstance().getStaticText("PrivilegesWizardPage_label_privilegedescription"); //$NON-NLS-1$
	
	/** Warnung bei fehlenden Eingaben. */
	private static final String WARNING_MESSAGE = Messages.getInstance().getStaticText("PrivilegesWizardPage_wizardpagemessage_missingtextwarn"); //$NON-NLS-1$
	
	/** Fehlermeldung bei ungültigem Rechtenamen. */
	private static final String ERROR_MESSAGE = Messages.getInstance().getStaticText("PrivilegesWizardPage_wizardpagemessage_invalidprivnameerror"); //$NON-NLS-1$
	
	/**
	 * Names starting with this prefix are rejected. The check lowercases the name first, so
	 * "System.Foo" is blocked too. The user-editor privilege "system.um.user.admin" lies inside
	 * this namespace.
	 */
	private static final String FORBIDDEN_PREFIX = "system."; //$NON-NLS-1$

	/** Haupt-Gruppe */
	private Composite m_Container;

	/** Datenfeld. */
	private Text m_TextName;
	/** Datenfeld. */
	private Text m_TextTitle;
	/** Datenfeld. */
	private Text m_TextDescr;
 

	/**
	 * Konstruktor.
	 */
	protected PrivilegesWizardPage()
	{
		super(TITLE);
		setTitle(TITLE);
		setMessage(Messages.getInstance().getStaticText("PrivilegesWizardPage_wizardpagemessage")); //$NON-NLS-1$
		setControl(m_TextName);
	}

	/**
	 * Speziellerer Getter für die Daten.
	 * @return Der Name des Rechts.
	 */
	public String getPrivilegeName()
	{
		return m_TextName.getText();
	}

	/**
	 * Speziellerer Getter für die Daten.
	 * @return Der Titel des Rechts.
	 */
	public String getPrivilegeTitle()
	{
		return m_TextTitle.getText();		
	}

	/**
	 * Speziellerer Getter für die Daten.
	 * @return Die Beschreibung des Rechts.
	 */
	public String getPrivilegeDescription()
	{
		return m_TextDescr.getText();
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createControl(final Composite parent) {
		m_Container = new Composite(parent, SWT.NONE);
		final GridLayout layout = new GridLayout();
		m_Container.setLayout(layout);
		// GridLayout reads numColumns at layout time, so setting it after setLayout still works.
		// Controls fill two columns in creation order, so each label must be created directly
		// before its text field.
		layout.numColumns = 2;

		final Label name = new Label(m_Container, SWT.NONE);
		name.setText(LABEL_NAME);

		final GridData dataName;
		m_TextName = new Text(m_Container, SWT.BORDER | SWT.SINGLE);
		m_TextName.setData("TEST_COMP_NAME", "PrivilegesWizard_Text_Name");
		// Listeners are attached only later in initListeners, so these setText("") calls trigger
		// no validation.
		m_TextName.setText("");
		dataName = new GridData(GridData.FILL_HORIZONTAL);
		m_TextName.setLayoutData(dataName);

		final Label title = new Label(m_Container, SWT.NONE);
		title.setText(LABEL_TITLE);

		final GridData dataTitle;
		m_TextTitle = new Text(m_Container, SWT.BORDER | SWT.SINGLE);
		m_TextTitle.setData("TEST_COMP_NAME", "PrivilegesWizard_Text_Title");
		m_TextTitle.setText("");
		dataTitle = new GridData(GridData.FILL_HORIZONTAL);
		m_TextTitle.setLayoutData(dataTitle);

		final Label descr = new Label(m_Container, SWT.NONE);
		descr.setText(LABEL_DESCRIPTION);

		final GridData dataDescr;
		m_TextDescr = new Text(m_Container, SWT.BORDER | SWT.SINGLE);
		m_TextDescr.setData("TEST_COMP_NAME",
				"PrivilegesWizard_Text_Description");
		m_TextDescr.setText("");
		dataDescr = new GridData(GridData.FILL_HORIZONTAL);
		m_TextDescr.setLayoutData(dataDescr);

		setControl(m_Container);
		// The page starts incomplete and Finish stays disabled until a field is edited and all
		// three checks pass.
		setPageComplete(false);

		// Must run after all three text fields exist, since it dereferences each of them.
		initListeners();
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.IDialogPage#getControl()
	 */
	public Control getControl() {
		return m_Container;
	}

	/**
	 * Fügt Listener ein.
	 */
	private void initListeners() {
		m_TextName.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				setPageComplete();
			}
		});

		m_TextTitle.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				setPageComplete();
			}
		});

		m_TextDescr.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				setPageComplete();
			}
		});
	}

	/**
	 * Überprüft die Eingabefelder.
	 */
	private void setPageComplete() {
		// Emptiness is checked before the prefix, so the prefix error can only appear once all
		// three fields are filled. Whitespace-only text counts as filled.
		if (getPrivilegeName().length() == 0
				|| getPrivilegeTitle().length() == 0
				|| getPrivilegeDescription().length() == 0) {
			setMessage(WARNING_MESSAGE, WizardPage.WARNING);
			setPageComplete(false);
		} else if(getPrivilegeName().toLowerCase().startsWith(FORBIDDEN_PREFIX)){
			setMessage(ERROR_MESSAGE, WizardPage.ERROR);
			setPageComplete(false);
		}
		else {
			// On success the message area is cleared rather than restoring the initial instruction
			// text.
			setMessage(null);
			setPageComplete(true);
		}
	}
    
}
