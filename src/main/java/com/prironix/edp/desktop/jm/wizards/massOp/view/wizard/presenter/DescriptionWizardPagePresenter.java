package com.prironix.edp.desktop.jm.wizards.massOp.view.wizard.presenter;

import com.prironix.edp.commons.jobs.JobDefinition;
import com.prironix.edp.commons.massOp.bulkOperationExecutorParams.BulkOperationExecutorParams;
import com.prironix.edp.desktop.jm.wizards.common.ValidationState;
import com.prironix.edp.desktop.jm.wizards.massOp.Messages;
import com.prironix.edp.desktop.jm.wizards.massOp.view.wizard.pages.IDescriptionWizardPage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Presenter for a WizardPage to define the description of a BulkOperation.
 */
public class DescriptionWizardPagePresenter extends AbstractMassOpWizardPresenter 
{
    /** Regex for valid names **/
    private static final Pattern VALID_NAME_PATTERN = Pattern.compile("[a-zA-Z0-9_\\-\\s\\.\\:\\,\\;\\+\\!\\(\\)\\#\\/\\\\]*");
    /**
     * The view
     */
    private final IDescriptionWizardPage m_descriptionWizardPage;
    /**
     * The BulkOperation model
     */
    private final BulkOperationExecutorParams m_bulkOperation;

    /**
     * The job being edited, or null when a new one is created. When set, the view's name,
     * description and category come from it rather than from the model.
     */
    private final JobDefinition m_oldJobDef;

    /**
     * Creates a presenter for the given view and model.
     * 
     * @param bulkOperation
     *            The BulkOperation model
     * @param descriptionWizardPage
     *            The view
     * @param bEditMode <code>true</code> if a exists element is edited
     */
    public DescriptionWizardPagePresenter(final BulkOperationExecutorParams bulkOperation, final JobDefinition jobDef, final IDescriptionWizardPage descriptionWizardPage, final boolean bEditMode) {

        super(bEditMode);

        m_bulkOperation = bulkOperation;
        m_descriptionWizardPage = descriptionWizardPage;
        m_oldJobDef = jobDef;
    }

    public void updateModelFromView() {
        
        // The category is not written to the model here.
        m_bulkOperation.setDescription(m_descriptionWizardPage.getOpDescription());
        m_bulkOperation.setName(m_descriptionWizardPage.getOpName());
        m_bulkOperation.getHandlerConfig().setBulkMode(m_descriptionWizardPage.isBulkMode());
    }

    public void updateViewFromModel() {
        
        // A blank name shows a default title instead. getName must not return null at this point.
        if (m_bulkOperation.getName().trim().equals("")) {
            
            m_descriptionWizardPage.setTitle(Messages.getInstance().getStaticText("MassOperation_DescriptionWizardPagePresenter_DefaultMassOperationName"));
        } 
        else {
            
            m_descriptionWizardPage.setTitle(m_bulkOperation.getName());
        }
        
        m_descriptionWizardPage.setDescription(Messages.getInstance().getStaticText("MassOperation_DescriptionWizardPagePresenter_Title_Message"));
        
        if(m_oldJobDef != null) {
            
            // A saved operation's details hold no name; the job definition's name titles the page.
            m_descriptionWizardPage.setTitle(m_oldJobDef.getName());
            m_descriptionWizardPage.setOpName(m_oldJobDef.getName());
            m_descriptionWizardPage.setOpDescription(m_oldJobDef.getDescription());
            m_descriptionWizardPage.setCategory(m_oldJobDef.getCategory());
            
        }
        
        m_descriptionWizardPage.setBulkMode(m_bulkOperation.getHandlerConfig().isBulkMode());        
    }

    /**
     * Validates the passed name, category, bulk and reviser flags. The following checks are made:
     * <ul>
     * <li>The name must not be empty.</li>
     * <li>The category must not be empty.</li>
     * <li>Exactly one of the flags bulkMode and reviserMode must be set <code>true</code>.</li>
     * </ul>
     * 
     * @param strName
     *            The name field content
     * @param strCategory
     *            The category field content
     * @param bBulkMode
     *            The state of the bulk flag
     * @param bReviserMode
     *            The state of the reviser flag
     * @return This WizardPage's state.
     */
    public ValidationState validate(final String strName, final String strCategory, final boolean bBulkMode, final boolean bReviserMode) {

        // Checks run in the listed order and stop at the first failure, so only one message is
        // reported.
        ValidationState state = new ValidationState(ValidationState.STATUS_OK, "");
        
        if (strName.trim().isEmpty()) {
            
            state = new ValidationState(ValidationState.STATUS_ERROR, Messages.getInstance().getStaticText("MassOperation_DescriptionWizardPagePresenter_Error_NoName"));
        } 
        else if(!isNameValid(strName)) {
            
            state = new ValidationState(ValidationState.STATUS_ERROR, Messages.getInstance().getStaticText("MassOperation_DescriptionWizardPagePresenter_Error_NameContainsSpecialCharacters"));
        }
        else if (strCategory.trim().isEmpty()) {
            
            state = new ValidationState(ValidationState.STATUS_ERROR, Messages.getInstance().getStaticText("MassOperation_DescriptionWizardPagePresenter_Error_NoCategory"));
        }
        else if (!(bBulkMode ^ bReviserMode)) {
            
            state = new ValidationState(ValidationState.STATUS_ERROR, Messages.getInstance().getStaticText("MassOperation_DescriptionWizardPagePresenter_Error_NoMode"));
        }
        return state;
    }
    
    /**
     * Allows letters, digits, underscore, hyphen, whitespace, backslash and . : , ; + ! ( ) # /.
     * The pattern also accepts the empty string, so validate checks emptiness first.
     */
    private boolean isNameValid(final String strName) {

        final Matcher m = VALID_NAME_PATTERN.matcher(strName);   
        
        return m.matches();
    }
}
