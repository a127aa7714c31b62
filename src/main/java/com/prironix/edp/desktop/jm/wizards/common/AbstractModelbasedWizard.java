/*
 * Keeps the wizard pages and their models in step. When the wizard is hosted in a WizardDialog, it
 * registers itself for page events. Before a page is left, that page writes its view into the
 * model, and after a page is shown, the page refreshes its view from the model. Pages that are not
 * IModelbasedPage are skipped.
 */
package com.prironix.edp.desktop.jm.wizards.common;

import org.eclipse.jface.dialogs.IPageChangedListener;
import org.eclipse.jface.dialogs.IPageChangingListener;
import org.eclipse.jface.dialogs.PageChangedEvent;
import org.eclipse.jface.dialogs.PageChangingEvent;
import org.eclipse.jface.wizard.IWizardContainer;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;

public abstract class AbstractModelbasedWizard<E extends IModelbasedPresenter> extends Wizard
	implements IPageChangingListener, IPageChangedListener {

    @Override
    public void pageChanged(PageChangedEvent event) {
	Object o = event.getSelectedPage();
	if (o != null && o instanceof IModelbasedPage) {
	    ((IModelbasedPage) o).updateViewFromModel();
	}
    }

    @Override
    public void handlePageChanging(PageChangingEvent event) {
	Object oldPage = event.getCurrentPage();
	if (oldPage != null && oldPage instanceof IModelbasedPage) {
	    ((IModelbasedPage) oldPage).updateModelFromView();
	}
    }

    @Override
    public void addPages() {
	IWizardContainer container = getContainer();
	// The listeners are added only for a WizardDialog container. Under any other container, pages
	// are not synced.
	if (container instanceof WizardDialog) {
	    WizardDialog wizardDialog = (WizardDialog) container;
	    wizardDialog.addPageChangingListener(this);
	    wizardDialog.addPageChangedListener(this);
	}
	super.addPages();
    }
}
