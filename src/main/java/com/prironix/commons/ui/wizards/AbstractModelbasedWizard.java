/*
 * Keeps wizard page models and views in step. During addPages, if the container is a WizardDialog,
 * the wizard registers itself for page-changing and page-changed events. Leaving a page then
 * copies its view into the model, and entering a page refreshes its view from the model; this
 * applies only to pages implementing IModelbasedPage. Subclasses add their pages in
 * customAddPages, which runs after registration.
 */
package com.prironix.commons.ui.wizards;

import org.eclipse.jface.dialogs.IPageChangedListener;
import org.eclipse.jface.dialogs.IPageChangingListener;
import org.eclipse.jface.dialogs.PageChangedEvent;
import org.eclipse.jface.dialogs.PageChangingEvent;
import org.eclipse.jface.wizard.IWizardContainer;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;

public abstract class AbstractModelbasedWizard <E extends IModelbasedPresenter> extends Wizard implements IPageChangingListener, IPageChangedListener {

    public AbstractModelbasedWizard() {
        super();

    }

    public void pageChanged(final PageChangedEvent event) {
        Object targetPage = event.getSelectedPage();
        if(targetPage != null && targetPage instanceof IModelbasedPage) {
            IModelbasedPage targetMBP= (IModelbasedPage) targetPage;
            targetMBP.updateViewFromModel();
        }
    }

    /**
     * Fires before the switch, so the page being left stores its values before pageChanged has the
     * next page read the model.
     */
    public void handlePageChanging(final PageChangingEvent event) {
        Object curPage = event.getCurrentPage();
        if(curPage != null && curPage instanceof IModelbasedPage) {
            IModelbasedPage curMBP= (IModelbasedPage) curPage;
            curMBP.updateModelFromView();
        }
    }

    @Override
    public void addPages() {
        IWizardContainer wizContainer=getContainer();
        // Other containers get no listeners, so their pages are never synced automatically.
        if(wizContainer instanceof WizardDialog) {
            // remember changes automatically
            WizardDialog wd=(WizardDialog)wizContainer;
            wd.addPageChangingListener(this);
            wd.addPageChangedListener(this);
        }
        customAddPages();
        super.addPages();
    }

    /**
     * Adds the wizard's own pages; called by addPages.
     */
    protected void customAddPages() {
    }

}
