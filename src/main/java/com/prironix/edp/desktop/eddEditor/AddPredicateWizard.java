package com.prironix.edp.desktop.eddEditor;

import com.prironix.edp.desktop.eddEditor.presenter.PredicatePresenter;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;

import org.eclipse.jface.wizard.Wizard;

/**
 * Innerhalb eines Add-Wizards wird ueber die Wizard Page ein neuer Predikat definiert
 */
public class AddPredicateWizard 
		extends Wizard 
{
	private final PredicatePresenter m_PredicatePresenter;
	private AddPredicateWizardPage m_AddPredicateWizardPage;
	
	private String m_strNewName;
	
	/**
	 * Nur bei Rename, bei AddPredicate uninteressant
	 */
	private final String m_strOldPredicateName;
	
	/**
	 * Konstruktor des Add-Wizards zur Aufnahme eines Prädikates
	 * @param predicatePresenter OOP-Pattern
	 * @param strOldPredicateName bisheriger Name bei Rename, sonst null
	 */
    public AddPredicateWizard(PredicatePresenter predicatePresenter, String strOldPredicateName) 
    {
		setDefaultPageImageDescriptor(EDPImageRegistry.getInstance().getImageDescriptor("predicate_new")); //$NON-NLS-1$
		m_PredicatePresenter = predicatePresenter;
		this.m_strOldPredicateName = strOldPredicateName;
		if (strOldPredicateName != null) 
		{
			this.setWindowTitle(EDDEditorMessages.getInstance().getStaticText("PredicateAddPredicateDialogWizard_wizardtitlerename")); //$NON-NLS-1$
		}
		else 
		{
			this.setWindowTitle(EDDEditorMessages.getInstance().getStaticText("PredicateAddPredicateDialogWizard_wizardtitle")); //$NON-NLS-1$
		}
    }
    
    /**
     * Einsprungpunkt zum Exportieren des neuen Prädikates aus dem Aufrufer des Assistents 
     * @return Das neu anzulegende Prädikat
     */
    public String getNewName() 
    {
    	return m_strNewName;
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
		this.m_AddPredicateWizardPage = new AddPredicateWizardPage(this.m_PredicatePresenter, this.m_strOldPredicateName);
		addPage(this.m_AddPredicateWizardPage);
    }
    
    /*
     * (non-Javadoc)
     * @see org.eclipse.jface.wizard.Wizard#performFinish()
     */
    @Override
	public boolean performFinish() 
    {
    	// Praedikatsnamen zwischenspeichern
    	this.m_strNewName = this.m_AddPredicateWizardPage.getNewName();
    	// Wizard darf nun beendet werden
        return true;
    }
}
