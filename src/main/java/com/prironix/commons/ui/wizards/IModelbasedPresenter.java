package com.prironix.commons.ui.wizards;

import org.eclipse.jface.wizard.IWizardPage;

/**
 * Moves values between a wizard page and its model, in both directions.
 */
public interface IModelbasedPresenter {

    /**
     * Initializes the page to reflect the state of the model instance
     * 
     * @param page The page to be initialized. Widgets to be initialized can be get via the
     *        {@link IWizardPage#getControl()} method
     */
    void updatePageFromModel(IWizardPage page);

    /**
     * Takes the values from the given page and updates the model with these values
     * 
     * @param page The page to be read out. Values to be read on can be get via the
     *        {@link IWizardPage#getControl()} method
     */
    void updateModelFromPage(IWizardPage page);

}
