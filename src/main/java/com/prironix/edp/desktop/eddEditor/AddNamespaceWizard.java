package com.prironix.edp.desktop.eddEditor;

import com.prironix.edp.desktop.eddEditor.presenter.NamespaceDataTransferObject;
import com.prironix.edp.desktop.eddEditor.presenter.NamespacesPresenter;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;

import org.eclipse.jface.wizard.Wizard;

/**
 * Innerhalb eines Add-Wizards wird ueber die Wizard Page eine neue Namespace definiert
 */
public class AddNamespaceWizard extends Wizard
{
	private final NamespacesPresenter m_NamespacesPresenter;
	private AddNamespaceWizardPage m_AddNamespaceWizardPage;
	
	private NamespaceDataTransferObject m_NewNamespaceData;
	
	/**
	 * Konstruktor des Add-Wizards zur Aufnahme einer Namespace
	 * @param namespacesPresenter OOP-Pattern
	 */
    public AddNamespaceWizard(NamespacesPresenter namespacesPresenter) 
    {
    	// Pflicht
        setWindowTitle(EDDEditorMessages.getInstance().getStaticText("AddNamespaceWizard_wizardtitle")); //$NON-NLS-1$
        setDefaultPageImageDescriptor(EDPImageRegistry.getInstance().getImageDescriptor("namespace_new")); //$NON-NLS-1$
		m_NamespacesPresenter = namespacesPresenter;
    }
    
    /**
     * Einsprungpunkt zum Exportieren der neu angelegten Namespace aus dem Aufrufer des Assistents 
     * @return
     */
    public NamespaceDataTransferObject getNewNamespaceData() 
    {
    	return m_NewNamespaceData;
    }
    
    /*
     * (non-Javadoc)
     * @see org.eclipse.jface.wizard.Wizard#addPages()
     */
    @Override
	public void addPages () 
    {
    	/*
		 * Seite 1 laden
		 */
		m_AddNamespaceWizardPage = new AddNamespaceWizardPage(m_NamespacesPresenter);
		addPage(m_AddNamespaceWizardPage);
    }
	
    /*
     * (non-Javadoc)
     * @see org.eclipse.jface.wizard.Wizard#performFinish()
     */
    @Override
	public boolean performFinish() 
    {
    	// Namespace-Daten zwischenspeichern
    	m_NewNamespaceData = new NamespaceDataTransferObject(
    			m_AddNamespaceWizardPage.getPrefix(),
    			m_AddNamespaceWizardPage.getURI());
    	// Wizard darf nun beendet werden
        return true;
    }
}
