package com.prironix.edp.desktop.eddEditor;

import com.prironix.edp.desktop.eddEditor.presenter.NamespacesPresenter;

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
 * Innerhalb eines NamespaceAssi wird ueber die Wizard Page eine neue Namespace definiert
 */
public class AddNamespaceWizardPage 
		extends WizardPage 
		implements IWizardPage 
{
	private static final String PAGENAME = "Neues Namespace definieren"; 
	
	private final NamespacesPresenter m_NamespacesPresenter;
	
	/**
	 * Master-Container zur Aufnahme der Eingabe- und Editierelemente des Wizard eines neuen zu definierenden Namespace
	 */
	private Composite m_Container;
	/**
	 * Mithilfe der Text Box ist der Prefix durch den Bedienbenutzer zu definieren
	 */
	private Text m_TextPrefix;
	/**
	 * Mithilfe der Text Box ist der URI durch den Bedienbenutzer zu definieren
	 */
	private Text m_TextURI;
	
	/**
	 * Einsprungpunkt zum Ermitteln der neu definierten Namespace durch den Aufrufer des Assistenten
	 * @return Der neu zu benuetzende Namespace-Prefix
	 */
	public String getPrefix() 
	{
		return m_TextPrefix.getText();
	}
	
	/**
	 * Einsprungpunkt zum Ermitteln des neu definierten Namespace durch den Aufrufer des Assistenten
	 * @return Der neu zu benuetzende Namespace
	 */
	public String getURI() 
	{
		return m_TextURI.getText();
	}

	/**
	 * Konstruktor zur Anzeige der einzelnen Wizard Page innerhalb des Parent Wizard 'AddNamespaceWizard'
	 * @param namespacesPresenter OOP-bedingter Einsprungpunkt in den Presenter fuer das Anlegen eines neuen Namespace
	 */
	protected AddNamespaceWizardPage(NamespacesPresenter namespacesPresenter) 
	{
		super(PAGENAME);
		
		// Pflicht
		setTitle(EDDEditorMessages.getInstance().getStaticText("AddNamespaceWizardPage_wizardpagetitle")); //$NON-NLS-1$
		setMessage(EDDEditorMessages.getInstance().getStaticText("AddNamespaceWizardPage_wizardpagemessage")); //$NON-NLS-1$
		setControl(m_TextPrefix);
		
		m_NamespacesPresenter = namespacesPresenter;
	}
	
	@Override
	public void createControl(Composite parent) 
	{
		/*
         * Hauptbereich der Wizard Page ==========================================================
         */
        m_Container = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout();
        layout.numColumns = 2;
        m_Container.setLayout(layout);
		GridData fillHorizontalData = new GridData(GridData.FILL_HORIZONTAL);

		/*
         * Prefix des Namespace definieren ------------------------------------------------------
         */
		final Label prefixLabel = new Label(m_Container, SWT.NONE);
		prefixLabel.setText(EDDEditorMessages.getInstance().getStaticText("AddNamespaceWizardPage_label_prefix")); //$NON-NLS-1$
		m_TextPrefix = new Text(m_Container, SWT.BORDER | SWT.SINGLE);
		m_TextPrefix.setLayoutData(fillHorizontalData);
		m_TextPrefix.setText(""); //$NON-NLS-1$
		m_TextPrefix.addModifyListener(new ModifyListener() 
		{
			@Override
			public void modifyText(ModifyEvent e) 
			{
				setPageComplete();
			}
		});
		
		/*
		 * URI des Namespace definieren
		 */
		final Label uriLabel = new Label(m_Container, SWT.NONE);
		uriLabel.setText(EDDEditorMessages.getInstance().getStaticText("AddNamespaceWizardPage_label_uri")); //$NON-NLS-1$
		m_TextURI = new Text(m_Container, SWT.BORDER | SWT.SINGLE);
		m_TextURI.setLayoutData(fillHorizontalData);
		m_TextURI.setText(""); //$NON-NLS-1$
		m_TextURI.addModifyListener(new ModifyListener() 
		{
			@Override
			public void modifyText(ModifyEvent e) 
			{
				setPageComplete();
			}
		});
		
		// Hauptbereich positionieren
        setControl(m_Container);
        // Initialisierungsstatus ermitteln. Aufgrund der initialen Leere darf die Seite noch
        // nicht vollstaendig sein!
        setPageComplete(false);
	}
	
	/**
	 * Liefert den Hauptbereich der Wizard Page
	 */
	@Override
	public Control getControl () 
	{
		return m_Container;
	}

	/**
	 * Plausibilisiert Prefix und URI und setzt danach den Status der Seite
	 */
	private void setPageComplete () 
	{
		try 
		{
			m_NamespacesPresenter.checkValidNameSpace(getPrefix(), getURI());
			setPageComplete(true);
			setMessage(null);
		}
		catch (final IllegalArgumentException e) 
		{
	    	setPageComplete(false);
	    	setMessage(e.getLocalizedMessage(), WARNING);
		}
	}
}
