package com.prironix.edp.desktop.jm.wizards.massOp.view.wizard.presenter;

import com.prironix.edp.commons.massOp.bulkOperationExecutorParams.BulkOperationExecutorParams;
import com.prironix.edp.commons.massOp.documentTest.IDocumentTest;
import com.prironix.edp.commons.massOp.handlerConfig.reviserOperation.IOperation;
import com.prironix.edp.desktop.jm.wizards.common.ValidationState;
import com.prironix.edp.desktop.jm.wizards.massOp.Messages;
import com.prironix.edp.desktop.jm.wizards.massOp.view.wizard.input.OperationInput;
import com.prironix.edp.desktop.jm.wizards.massOp.view.wizard.pages.DefineSingleOperationPage;
import com.prironix.edp.desktop.jm.wizards.massOp.view.wizard.pages.IDefineSingleOperationPage;
import com.prironix.edp.desktop.jm.wizards.massOp.view.wizard.presenter.validator.ConditionValidator;

import java.util.List;
import java.util.Vector;

/**
 * Presenter for a WizardPage which shows an editable list of operations.
 */
public class DefineSingleOperationPagePresenter extends AbstractMassOpWizardPresenter {

    /**
     * The BulkOperation model
     */
    private final BulkOperationExecutorParams m_bulkOperation;
    /**
     * The view
     */
    private final IDefineSingleOperationPage m_singleOpertaionPage;
    
    /**
     * One validator instance is created per presenter and used for every condition this page
     * checks.
     */
    private final ConditionValidator m_conditionValidator;

    /**
     * Creates a presenter for the given view and model.
     * 
     * @param bulkOperation
     *            The BulkOperation model
     * @param defineSingleOperationPage
     *            The view
     * @param bEditMode <code>true</code> if a exists element is edited
     */
    public DefineSingleOperationPagePresenter(final BulkOperationExecutorParams bulkOperation, final DefineSingleOperationPage defineSingleOperationPage, final boolean bEditMode) {

        super(bEditMode);
        
        m_bulkOperation = bulkOperation;
        m_singleOpertaionPage = defineSingleOperationPage;
        
        m_conditionValidator = new ConditionValidator();
    }

    /**
     * Rebuilds the whole operation list for the view from the model. Every change method below
     * calls this afterwards so the view shows the new state.
     */
    public void updateViewFromModel() {

        m_singleOpertaionPage.setTitle(Messages.getInstance().getStaticText("MassOperation_DefineSingleOperationPagePresenter_Title_Addition", 
                new Object[] {m_bulkOperation.getName()}));
        m_singleOpertaionPage.setDescription(Messages.getInstance().getStaticText("MassOperation_DefineSingleOperationPagePresenter_Title_Message"));

        // A new input is built on each refresh, so the view never keeps entries from an earlier
        // state of the model.
        final OperationInput operationInput = new OperationInput(this);
        operationInput.addOperations(m_bulkOperation.getHandlerConfig().getReviserOperation().getOperations());
        m_singleOpertaionPage.setOperations(operationInput);
    }

    /**
     * Nothing to copy here: the add, remove, update and move methods write each change into the
     * model as soon as it happens.
     */
    public void updateModelFromView() {}

    /**
     * Adds an operation to the model.
     * 
     * @param operation
     *            The operation to add
     */
    public void addOpeartion(IOperation operation) {

        // The description is made unique before the operation enters the list, so it is compared
        // only against operations already there.
        setUniqueDescriptionToOperation(operation, false);    
        m_bulkOperation.getHandlerConfig().getReviserOperation().addOperation(operation);
        updateViewFromModel();
        // Adding or removing changes the number of operations, so the page's validity is checked
        // again. Replacing and reordering here do not trigger this check.
        m_singleOpertaionPage.checkPageValid();
    }

    /**
     * Returns all operations of the model.
     * 
     * @return All operations of the model
     */
    public List<IOperation> getOperations() {

        return m_bulkOperation.getHandlerConfig().getReviserOperation().getOperations();
    }

    /**
     * Removes an operation from the model.
     * 
     * @param operation
     *            The operation to remove
     */
    public void removeOperation(final IOperation operation) {

        m_bulkOperation.getHandlerConfig().getReviserOperation().getOperations().remove(operation);
        updateViewFromModel();
        m_singleOpertaionPage.checkPageValid();
    }

    /**
     * Replaces the passed operation's description with the result of getUniqueName. The names
     * given to it are the descriptions of all operations currently in the model.
     */
    private void setUniqueDescriptionToOperation(final IOperation operation, final boolean bEditMode) {

        // Get other operations
        final List<IOperation> operations = m_bulkOperation.getHandlerConfig().getReviserOperation().getOperations();

        // Copy other names to list
        final List<String> operationNames = new Vector<String>();
        for (final IOperation compareOperation : operations) {
           
            operationNames.add(compareOperation.getDescription());
        }

        // Create a new name
        final String newUniqueName = getUniqueName(operation.getDescription(), operationNames, bEditMode);

        operation.setDescription(newUniqueName);
    }

    /**
     * Replaces an old operation with a new one.
     * 
     * @param oldOperation
     *            The old operation
     * @param newOperation
     *            The new operation
     */
    public void updateOperation(final IOperation oldOperation, final IOperation newOperation) {
        
        // The old operation is still in the list at this point, so its description is among the
        // names compared. Passing true marks this as an edit.
        setUniqueDescriptionToOperation(newOperation, true);
        m_bulkOperation.getHandlerConfig().getReviserOperation().updateOperation(oldOperation, newOperation);
        updateViewFromModel();
    }

    /**
     * Change the element position in the list
     * 
     * @param operation1
     *            One element
     * @param operation2
     *            The other element
     */
    public void changePosition(final IOperation operation1, final IOperation operation2) {
        
        m_bulkOperation.getHandlerConfig().getReviserOperation().changeOperationsPosition(operation1, operation2);
        updateViewFromModel();
    }

    /**
     * Move an element up
     * 
     * @param operation
     *            The element
     */
    public void moveItemUp(final IOperation operation) {
        
        m_bulkOperation.getHandlerConfig().getReviserOperation().moveOperationUp(operation);
        updateViewFromModel();
    }

    /**
     * Move an element down
     * 
     * @param operation
     *            The element
     */
    public void moveItemDown(final IOperation operation) {
        
        m_bulkOperation.getHandlerConfig().getReviserOperation().moveOperationDown(operation);
        updateViewFromModel();
    }

    /**
     * Validates the passed condition with a {@link ConditionValidator <code>ConditionValidator</code>}.
     * 
     * @param docTest
     *            The condition to validate
     * @return The ValidationState of the validation
     */
    public ValidationState validateCondition(final IDocumentTest docTest) {

        return m_conditionValidator.validateCondition(docTest);
    }
}
