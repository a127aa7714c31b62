/*
 * Drives a wizard that builds a mass operation job from one shared BulkOperationExecutorParams
 * object: every page is constructed around that same object, and a MassOpWizardPresenter, given
 * this wizard at construction, turns the finished configuration into a job definition. Page order
 * follows addPages, except that getNextPage routes from the filter page to either the
 * whole-operation or the single-operation page and then straight to the execution plan.
 * handlePageChanging validates pages on specific transitions, vetoes moves that fail, and decides
 * when Finish is enabled. Finish and Cancel both persist the view settings of the same five pages.
 */
package com.prironix.edp.desktop.jm.wizards.massOp.view.wizard;

import com.prironix.commons.ui.ISsyViewSettings;
import com.prironix.commons.ui.SsyMessageDialog;
import com.prironix.commons.ui.SsyViewSettings;
import com.prironix.commons.ui.wizards.AbstractModelbasedWizard;
import com.prironix.edp.commons.jobs.JobDefinition;
import com.prironix.edp.commons.massOp.bulkOperationExecutorParams.BulkOperationExecutorParams;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;
import com.prironix.edp.desktop.jm.Activator;
import com.prironix.edp.desktop.jm.dialogs.ExecuteActionDialog;
import com.prironix.edp.desktop.jm.wizards.common.ValidationState;
import com.prironix.edp.desktop.jm.wizards.massOp.Messages;
import com.prironix.edp.desktop.jm.wizards.massOp.view.wizard.pages.AssignExecutionPrivilegePage;
import com.prironix.edp.desktop.jm.wizards.massOp.view.wizard.pages.DefineBasicSetPage;
import com.prironix.edp.desktop.jm.wizards.massOp.view.wizard.pages.DefineExecutionPlanPage;
import com.prironix.edp.desktop.jm.wizards.massOp.view.wizard.pages.DefineFilterPage;
import com.prironix.edp.desktop.jm.wizards.massOp.view.wizard.pages.DefineSelectionAndDescriptorPage;
import com.prironix.edp.desktop.jm.wizards.massOp.view.wizard.pages.DefineSingleOperationPage;
import com.prironix.edp.desktop.jm.wizards.massOp.view.wizard.pages.DefineWholeOperationPage;
import com.prironix.edp.desktop.jm.wizards.massOp.view.wizard.pages.DescriptionWizardPage;
import com.prironix.edp.desktop.jm.wizards.massOp.view.wizard.pages.IDefineExecutionPlanPage;
import com.prironix.edp.desktop.jm.wizards.massOp.view.wizard.pages.IDescriptionWizardPage;
import com.prironix.edp.desktop.jm.wizards.massOp.view.wizard.pages.SummaryPage;
import com.prironix.edp.desktop.jm.wizards.massOp.view.wizard.presenter.MassOpWizardPresenter;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.codehaus.jettison.json.JSONException;
import org.eclipse.jface.dialogs.PageChangingEvent;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Display;

public class MassOpCreationWizard extends AbstractModelbasedWizard implements IMassOpCreationWizard {

    private static final Logger LOGGER = LogManager.getLogger(MassOpCreationWizard.class);

    /**
     * Key for the SsyViewSettings instance shared by the pages that take view settings;
     * performFinish and performCancel persist them.
     */
    private static final String VIEW_SETTINGS_KEY = "MassOpCreationWizard";

    private final DescriptionWizardPage m_descriptionPage;
    private final DefineBasicSetPage m_basicSetPage;
    private final DefineSelectionAndDescriptorPage m_selectionDescPage;
    private final DefineFilterPage m_defineFilterPage;
    private final DefineWholeOperationPage m_wholeOperationPage;
    private final DefineSingleOperationPage m_singleOperationPage;
    private final DefineExecutionPlanPage m_executionPlanPage;
    private final AssignExecutionPrivilegePage m_assignExecutionPrivilegePage;
    private final SummaryPage m_summaryPage;

    /**
     * The one configuration instance handed to the presenter and to every page; getNextPage reads
     * its handler config to pick the operation page.
     */
    private final BulkOperationExecutorParams m_bulkOperation;
    private final MassOpWizardPresenter m_massOpWizardPresenter;
    
    private final ISsyViewSettings m_ViewSettings;
    
    /**
     * Finish-button state, set by the presenter through setCanFinish, recomputed on each page
     * change in handlePageChanging, and returned unchanged by canFinish.
     */
    private boolean m_bCanFinish;
    
    /**
     * Job definition taken from the presenter after a successful finish; null until then, and
     * exposed through getCreatedJobDefintion.
     */
    private JobDefinition m_createdJobDef;

    /**
     * Creation-mode shortcut: not in edit mode, and no description taken from the descriptor list.
     */
    public MassOpCreationWizard(BulkOperationExecutorParams bulkOperation, JobDefinition jobDef) {
        this(bulkOperation, jobDef, false, false);
    }

    public MassOpCreationWizard(BulkOperationExecutorParams bulkOperation, JobDefinition jobDef, boolean bEditMode, boolean bUseDocRefListDesc) {
        m_bulkOperation = bulkOperation;
        String strDescFromDocRefList = null;
        // Only when asked is the collector config's descriptor list name handed to the description
        // page; otherwise the page receives null.
        if (bUseDocRefListDesc) {
            strDescFromDocRefList = m_bulkOperation.getCollectorConfig().getDescriptorListName();
        }
        this.m_ViewSettings = new SsyViewSettings(VIEW_SETTINGS_KEY, Activator.getDefault());
        // The presenter receives this wizard itself, which implements IMassOpCreationWizard for
        // messages, the Finish flag and access to the plan, description and privilege pages.
        m_massOpWizardPresenter = new MassOpWizardPresenter(this, m_bulkOperation, bEditMode, jobDef);
        m_descriptionPage = new DescriptionWizardPage(m_bulkOperation, jobDef, bEditMode, strDescFromDocRefList);
        m_basicSetPage = new DefineBasicSetPage(m_bulkOperation, bEditMode, this.m_ViewSettings);
        m_selectionDescPage = new DefineSelectionAndDescriptorPage(m_bulkOperation, bEditMode, this.m_ViewSettings);
        m_defineFilterPage = new DefineFilterPage(m_bulkOperation, bEditMode, this.m_ViewSettings);
        m_wholeOperationPage = new DefineWholeOperationPage(m_bulkOperation, bEditMode);
        m_singleOperationPage = new DefineSingleOperationPage(m_bulkOperation, bEditMode, this.m_ViewSettings);
        m_executionPlanPage = new DefineExecutionPlanPage(m_bulkOperation, jobDef, bEditMode);
        m_assignExecutionPrivilegePage = new AssignExecutionPrivilegePage(m_bulkOperation, bEditMode, jobDef, this.m_ViewSettings);
        m_summaryPage = new SummaryPage(m_bulkOperation, bEditMode);

        setDefaultPageImageDescriptor(EDPImageRegistry.getInstance().getImageDescriptor("massOp.wizardIcon"));
        setWindowTitle(Messages.getInstance().getStaticText("MassOperation_CreationWizardTitle"));
    }

    /**
     * Runs the presenter's handleFinish under a busy cursor. On an OK state it stores the created
     * job and, for a manual plan with execute-after-creation chosen, opens ExecuteActionDialog for
     * that job; otherwise it shows the state's message in an error dialog.
     */
    public boolean performFinish() {
        FinishRunnable runnable = new FinishRunnable();
        // show a busy/waiting cursor while the action in progress
        BusyIndicator.showWhile(Display.getDefault(), runnable);
        ValidationState state = runnable.getValidationState();
        if (state.getStatus() == ValidationState.STATUS_OK) {
            m_createdJobDef = m_massOpWizardPresenter.getCreatedJobDefinition();
            if (m_executionPlanPage.isManualExecution() 
            		&& m_executionPlanPage.executeAfterCreation()) {
            	ExecuteActionDialog ead = new ExecuteActionDialog(m_createdJobDef);
            	ead.open();
            }
        } else {
            SsyMessageDialog.openError(getShell(), Messages.getInstance().getStaticText("MassOperation_Wizard_ErrorDialogTitle"),
            		state.getMessage());
        }
        // View settings are persisted whether or not finishing succeeded, the same five pages as
        // in performCancel.
        m_basicSetPage.persistViewSettings();
        m_selectionDescPage.persistViewSettings();
        m_defineFilterPage.persistViewSettings();
        m_singleOperationPage.persistViewSettings();
        m_assignExecutionPrivilegePage.persistViewSettings();
        // Only an OK state reports success to the caller.
        if (state.getStatus() == ValidationState.STATUS_OK) {
        	return true;
        } else {
        	return false;
        }
    }

    /**
     * Carries the presenter's result out of BusyIndicator.showWhile, which runs it on the calling
     * thread and returns once it completes.
     */
    private class FinishRunnable implements Runnable {
        /**
         * Starts as an error with an empty message, so if handleFinish throws IOException or
         * JSONException the failure is only logged and performFinish sees this error state and
         * returns false.
         */
        ValidationState m_ValidationState = new ValidationState(ValidationState.STATUS_ERROR, "");

        public void run() {
            try {
                m_ValidationState = m_massOpWizardPresenter.handleFinish();
            } catch (IOException | JSONException e) {
                LOGGER.error("Validation of mass operation configuration failed.", e);
            }
        }

        public ValidationState getValidationState() {
            return m_ValidationState;
        }
    }

    @Override
    public boolean performCancel() {
        // Saves the same view settings as performFinish; cancelling is never refused, since the
        // method always returns true.
        m_basicSetPage.persistViewSettings();
        m_selectionDescPage.persistViewSettings();
        m_defineFilterPage.persistViewSettings();
        m_singleOperationPage.persistViewSettings();
        m_assignExecutionPrivilegePage.persistViewSettings();
        return true;
    }

    /**
     * Add your wizard pages via addPage. This is called before the pages are actually created.
     */
    public void addPages() {
        super.addPages();
        // Registration order is the default page sequence; getNextPage departs from it only around
        // the two operation pages.
        addPage(m_descriptionPage);
        addPage(m_basicSetPage);
        addPage(m_selectionDescPage);
        addPage(m_defineFilterPage);
        addPage(m_wholeOperationPage);
        addPage(m_singleOperationPage);
        addPage(m_executionPlanPage);
        addPage(m_assignExecutionPrivilegePage);
        addPage(m_summaryPage);
    }

    /**
     * Branches after the filter page on the handler config's bulk mode: bulk goes to the
     * whole-operation page, otherwise to the single-operation page, and either one then jumps to
     * the execution plan, so the other operation page is skipped going forward. For example, in
     * bulk mode the path is filter, whole operation, execution plan, where the plain order would
     * be filter, whole operation, single operation. All other pages follow the base order.
     */
    @Override
    public IWizardPage getNextPage(IWizardPage page) {
        IWizardPage pageRet;
        if (page == m_defineFilterPage) {
            if (m_bulkOperation.getHandlerConfig().isBulkMode()) {
                pageRet = m_wholeOperationPage;
            } else {
                pageRet = m_singleOperationPage;
            }
        } else if (page == m_wholeOperationPage || page == m_singleOperationPage) {
            pageRet = m_executionPlanPage;
        } else {
            pageRet = super.getNextPage(page);
        }
        return pageRet;
    }

    /*
     * Hook for adding custom pages; this wizard adds its pages in addPages().
     */
    protected void customAddPages() {
    }

    @Override
    public void setCanFinish(boolean bCanFinish) {
        m_bCanFinish = bCanFinish;
    }

    /**
     * Reflects only the stored flag, not whether the pages are complete.
     */
    public boolean canFinish() {
        return m_bCanFinish;
    }

    /**
     * Checks only specific transitions, and the first matching branch wins; setting event.doit to
     * false vetoes the page change. Moves not listed here are never vetoed by this method.
     */
    public void handlePageChanging(PageChangingEvent event) {
        if (event.getCurrentPage().equals(m_selectionDescPage) && event.getTargetPage().equals(m_defineFilterPage)) {
            event.doit = (m_selectionDescPage.checkPageComplete().getStatus() == ValidationState.STATUS_OK);
            // Cleared after the first Next attempt from the selection page, whether or not its
            // check passed.
            m_selectionDescPage.setFirstNext(false);
        } else if (event.getCurrentPage().equals(m_singleOperationPage) && event.getTargetPage().equals(m_executionPlanPage)) {
            event.doit = (m_singleOperationPage.checkPageValid().getStatus() == ValidationState.STATUS_OK);
        } else if (event.getTargetPage().equals(m_selectionDescPage)) {
            // Reached for any other move onto this page, including Back; the result is ignored, so
            // navigation is not blocked here.
            m_selectionDescPage.checkPageComplete();
        } else if (event.getTargetPage().equals(m_summaryPage) && event.getCurrentPage().equals(m_assignExecutionPrivilegePage)) {
            event.doit = (m_assignExecutionPrivilegePage.checkPageComplete().getStatus() == ValidationState.STATUS_OK);
        } else if (event.getCurrentPage().equals(m_executionPlanPage)
                && event.getTargetPage().equals(m_assignExecutionPrivilegePage)) {
            // The privilege page is told about immediate execution only when the plan is manual
            // and execute-after-creation is chosen, the same condition performFinish uses to open
            // ExecuteActionDialog.
            m_assignExecutionPrivilegePage.setExecuteAfterCreation(m_executionPlanPage.executeAfterCreation() && m_executionPlanPage.isManualExecution());
            m_assignExecutionPrivilegePage.checkPageComplete();
        }

        // Finish is enabled only when landing on the summary page with the move allowed; any other
        // transition, such as going back from the summary, disables it and overwrites what the
        // presenter set earlier.
        m_bCanFinish = event.getTargetPage().equals(m_summaryPage) && event.doit;
        // The base class receives the event only after doit has been decided.
        super.handlePageChanging(event);
    }

    @Override
    public void showErrorMessage(String strErrorMessage) {
    	// Part of the interface offered to the presenter; opens an error dialog whose title marks
    	// it as an execution error.
    	SsyMessageDialog.openError(getShell(), Messages.getInstance().getStaticText("MassOperation_Wizard_ErrorDialogExecutionTitle"),
                strErrorMessage);
    }

    @Override
    public void showInfoMessage(String strInfoMessage) {
        SsyMessageDialog.openInformation(getShell(), Messages.getInstance().getStaticText("MassOperation_Wizard_InformationDialogTitle"),
                strInfoMessage);
    }

    @Override
    public IDefineExecutionPlanPage getExecutionPlanPage() {
        return m_executionPlanPage;
    }

    @Override
    public IDescriptionWizardPage getDescriptionWizardPage() {
        return m_descriptionPage;
    }
    
    @Override
    public AssignExecutionPrivilegePage getAssignExecutionPrivilegePage() {
    	return m_assignExecutionPrivilegePage;
    }
    
    /**
     * Null unless performFinish has succeeded.
     */
    public JobDefinition getCreatedJobDefintion() {
    	return m_createdJobDef;
    }

}
