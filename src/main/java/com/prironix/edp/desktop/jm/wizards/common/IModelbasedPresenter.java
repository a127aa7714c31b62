/*
 * Copies data between a model and a given wizard page, in either direction.
 */
package com.prironix.edp.desktop.jm.wizards.common;

import org.eclipse.jface.wizard.IWizardPage;

public interface IModelbasedPresenter {

    void updateModelFromPage(IWizardPage page);

    void updatePageFromModel(IWizardPage page);

}
